/*
 * Makes a span of text clickable, drawing it in a fixed color without underline and passing each
 * tap to an optional listener set at construction or later.
 */
package com.mx.norlario.widget;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

public class SpannableClick extends ClickableSpan {
    private OnClickListener onclickListener;

    public SpannableClick(OnClickListener onclickListener) {
        this.setOnclickListener(onclickListener);
    }

    public void setOnclickListener(OnClickListener onclickListener) {
        this.onclickListener = onclickListener;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The super call applies the default link styling first; the color and underline set next
        // override it.
        super.updateDrawState(ds);
        ds.setColor(Color.parseColor("#ff3f8deb"));
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(@NonNull View widget) {
        if (onclickListener != null)
            onclickListener.click(widget);
    }

    public interface OnClickListener {
        void click(View v);
    }
}
