/*
 * Provides a button that requests a verification code and then runs a 60-second countdown, showing
 * the remaining seconds and staying disabled until the time runs out. The start time lives in the
 * static Constant.starttime rather than in the view, so all instances share one countdown and a
 * newly created VerifyBtnView resumes an unfinished one. A Handler reposts the same runnable every
 * second until resetbtn clears the start time and restores the button.
 */
package com.mx.norlario.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mx.norlario.Constant;
import com.mx.norlario.R;

public class VerifyBtnView extends FrameLayout {
    TextView btn;
    private onGetVerifyClickListener clickListener;
    private OnTimeChangedListener onTimeChangedListener;
    /**
     * Countdown length in milliseconds; the displayed text uses a separate fixed 60 below, so both
     * must change together.
     */
    private final long delayed;
    private Handler timerHandler;
    Context context;

    public VerifyBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        delayed = 60000;
        timerHandler = new Handler();
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.verifybtnview, this, false);
        btn = view.findViewById(R.id.verifybtnview_getVerify);
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap is ignored while a countdown is running or when no listener is set; the
                // timer starts before the listener runs.
                if (clickListener != null && Constant.starttime == 0) {
                    startTimer();
                    clickListener.onClick((TextView) v);
                }
            }
        });
        // A non-zero shared start time means a countdown begun from an earlier view is still
        // running, so this view continues it at once.
        if (Constant.starttime != 0) {
            btn.setEnabled(false);
            timerHandler.postDelayed(runnable, 0);
        }
        addView(view);
    }


    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            long time = System.currentTimeMillis();
            // Ends the countdown once 60 seconds have passed since the shared start time.
            if (time - delayed >= Constant.starttime) {
                resetbtn();
            } else {
                // Elapsed whole seconds minus 60 is negative, so stripping the minus sign yields
                // the seconds left: 12,500 ms elapsed gives 12 - 60 = -48, shown as "48s", and the
                // first tick shows "60s".
                String seconds = String.valueOf((time - Constant.starttime) / 1000 + -60);
                if (seconds.contains("-")) {
                    seconds = seconds.replace("-", "");
                }
                btn.setText(seconds + "s");
                if (onTimeChangedListener != null) {
                    onTimeChangedListener.OnChanged(seconds);
                }
                // Reposting each second keeps the loop alive until resetbtn removes it.
                timerHandler.postDelayed(this, 1000);
            }
        }
    };

    public TextView GetButton() {
        return btn;
    }

    public void setText(String text) {
        if (btn != null) {
            btn.setText(text);
        }
    }

    /**
     * Clearing the shared start time also makes any other instance still ticking reset on its next
     * run.
     */
    public void resetbtn() {
        if (timerHandler != null && runnable != null)
            timerHandler.removeCallbacks(runnable);
        Constant.starttime = 0;
        btn.setEnabled(true);
        btn.setText(context.getString(R.string.getverify));
    }

    private void startTimer() {
        btn.setEnabled(false);
        Constant.starttime = System.currentTimeMillis();
        timerHandler.postDelayed(runnable, 0);
    }

    public void setClickListener(onGetVerifyClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnTimeChangedListener(OnTimeChangedListener onTimeChangedListener) {
        this.onTimeChangedListener = onTimeChangedListener;
    }


    public interface onGetVerifyClickListener {
        void onClick(TextView view);
    }

    public interface OnTimeChangedListener {
        void OnChanged(String time);
    }
}
