// Stand-in for NumberPickerView's picker view (the library is not served here).
package cn.carbswang.android.numberpickerview.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

// Shows the current value with its neighbours above and below; a tap on the upper or lower third
// steps to that neighbour and tells the listener.
public class NumberPickerView extends View {

    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }

    private String[] displayedValues;
    private int minValue, maxValue, value;
    private boolean wrapSelectorWheel = true;
    private OnValueChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
    }

    // Taps step the value here, so there is no fling to slow down.
    public void setFriction(float friction) {
    }

    public void setDisplayedValues(String[] values) {
        displayedValues = values;
        invalidate();
    }

    public void setMinValue(int min) {
        minValue = min;
        if (value < min) value = min;
        invalidate();
    }

    public void setMaxValue(int max) {
        maxValue = max;
        if (value > max) value = max;
        invalidate();
    }

    public void setValue(int v) {
        value = v;
        invalidate();
    }

    public void setWrapSelectorWheel(boolean wrap) {
        wrapSelectorWheel = wrap;
        invalidate();
    }

    public void setOnValueChangedListener(OnValueChangeListener l) {
        listener = l;
    }

    // The value one step away, or null past an end when not wrapping.
    private Integer step(int delta) {
        int v = value + delta;
        if (v >= minValue && v <= maxValue) return v;
        if (!wrapSelectorWheel || maxValue < minValue) return null;
        return v < minValue ? maxValue : minValue;
    }

    private String label(int v) {
        int i = v - minValue;
        return displayedValues != null && i >= 0 && i < displayedValues.length ? displayedValues[i] : String.valueOf(v);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getWidth() / 2f, third = getHeight() / 3f;
        float dy = -(paint.ascent() + paint.descent()) / 2;
        for (int d = -1; d <= 1; d++) {
            Integer v = d == 0 ? Integer.valueOf(value) : step(d);
            if (v == null) continue;
            paint.setColor(d == 0 ? Color.BLACK : Color.GRAY);
            canvas.drawText(label(v), x, third * (d + 1.5f) + dy, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float third = getHeight() / 3f;
            Integer v = event.getY() < third ? step(-1) : event.getY() > 2 * third ? step(1) : null;
            if (v != null) {
                int old = value;
                value = v;
                invalidate();
                if (listener != null) listener.onValueChange(this, old, value);
            }
        }
        return true;
    }
}
