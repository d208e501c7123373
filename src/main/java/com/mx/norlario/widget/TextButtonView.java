/*
 * Turns a radio button into a centered text button with its own background, removing the radio
 * circle.
 */
package com.mx.norlario.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.mx.norlario.R;

public class TextButtonView extends AppCompatRadioButton {
    Context context;
    public TextButtonView(Context context) {
        super(context);
        this.context = context;
        reset();
    }

    public TextButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        reset();
    }
    /**
     * Both constructors call this; calling it again reapplies the background, the centering and
     * the removal of the button drawable.
     */
    public void reset()
    {
        setBackground(context.getDrawable(R.drawable.textbuttonview));
        setGravity(Gravity.CENTER);
        setButtonDrawable(null);
    }
}
