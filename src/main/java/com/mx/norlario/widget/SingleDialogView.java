/*
 * Shows a bottom-anchored popup that lets the user pick one string from a wheel and reports the
 * pick through a callback. The constructor inflates the layout, wires the cancel and OK buttons
 * and styles the wheel, and setStrings then feeds the wheel through an adapter over the given
 * array. show dims the host activity's window before displaying the popup, and dismiss restores
 * it, so every way of closing goes through the same undimming path.
 */
package com.mx.norlario.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.view.WheelView;
import com.mx.norlario.R;
import com.mx.norlario.utils.utils;

public class SingleDialogView extends PopupWindow {
    private TextView title;
    private View okBnt, cancelBtn;
    private WheelView wheelView;
    private AppCompatActivity appCompatActivity;
    private View rootview;
    private Window window;
    private String[] strings;
    private OnOkClickListener onOkClickListener;

    public SingleDialogView(Context context) {
        super(context);
        // The context must be an AppCompatActivity or this cast throws ClassCastException; its
        // window is kept so the popup can dim the activity behind it.
        appCompatActivity = (AppCompatActivity) context;
        window = appCompatActivity.getWindow();
        rootview = LayoutInflater.from(appCompatActivity).inflate(R.layout.singledialogview, null);
        setContentView(rootview);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable lets the popup take touches and the back key ahead of the activity.
        setFocusable(true);
        ColorDrawable drawable = new ColorDrawable();
        drawable.setColor(utils.getColor(R.color.colorWhile));
        setBackgroundDrawable(drawable);
        setAnimationStyle(R.style.popAnimation);
        wheelView = rootview.findViewById(R.id.singleDialog_wheelView);
        title = rootview.findViewById(R.id.singleDialog_title);
        cancelBtn = rootview.findViewById(R.id.singleDialog_cancelBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        okBnt = rootview.findViewById(R.id.singleDialog_okBtn);
        okBnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional: without one, OK only closes the popup, while cancel
                // never reports a selection.
                if (onOkClickListener != null) {
                    onOkClickListener.OnClick(getSelectIndex(), getSelectString());
                }
                dismiss();
            }
        });
        wheelView.setDividerColor(Color.parseColor("#EEEEEE"));
    }

    public String getSelectString() {
        // Returns null until setStrings has supplied an array; otherwise the wheel's current
        // position indexes that array, e.g. position 2 of {"a","b","c"} gives "c".
        return strings == null ? null : strings[wheelView.getCurrentItem()];
    }

    public int getSelectIndex() {
        return wheelView.getCurrentItem();
    }

    public void setStrings(String[] strings) {
        this.strings = strings;
        // The adapter reads the array passed here, so changing that array's contents later changes
        // what the wheel shows.
        WheelAdapter adapter = new WheelAdapter<String>() {
            @Override
            public int getItemsCount() {
                return strings.length;
            }

            @Override
            public String getItem(int index) {
                return strings[index];
            }

            @Override
            public int indexOf(String o) {
                return 0;
            }
        };
        wheelView.setAdapter(adapter);
    }

    public View getOkBnt() {
        return okBnt;
    }

    public View getCancelBtn() {
        return cancelBtn;
    }

    public TextView getTitleView() {
        return title;
    }

    public WheelView getWheelView() {
        return wheelView;
    }

    //设置窗口透明度
    private void darkenBackground(Float bgAlpha) {
        // Changes the alpha of the activity window itself, not the popup: show passes 0.6 and
        // dismiss passes 1 to undo it.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = bgAlpha;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(lp);
    }

    public void show() {
        darkenBackground(0.6f);
        showAtLocation(rootview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void dismiss() {
        // Restoring alpha before the super call means every dismissal path, including the cancel
        // and OK buttons, leaves the activity undimmed.
        darkenBackground(1f);
        super.dismiss();
    }

    public void setOnOkClickListener(OnOkClickListener onOkClickListener) {
        this.onOkClickListener = onOkClickListener;
    }

    public interface OnOkClickListener {
        /**
         * Receives the wheel position and the matching string, which is null if setStrings was
         * never called.
         */
        void OnClick(int select, String selectStr);
    }
}
