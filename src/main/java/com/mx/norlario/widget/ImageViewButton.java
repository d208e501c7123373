/*
 * An image view that drops to half opacity on ACTION_DOWN and returns to full opacity on any other
 * touch action, including move, up and cancel.
 */
package com.mx.norlario.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class ImageViewButton extends androidx.appcompat.widget.AppCompatImageView implements View.OnTouchListener {


    public ImageViewButton(Context context) {
        super(context);
        setOnTouchListener(this);
    }

    public ImageViewButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction()==MotionEvent.ACTION_DOWN){
            setAlpha(0.5f);
        }else {
            setAlpha(1f);
        }
        // Returning false leaves the event unconsumed, so normal click handling still runs.
        return false;
    }
}
