/*
 * Click listener that ignores clicks within 2000 ms of the last accepted one: after a click at
 * 5000 ms, 6500 is dropped and 7001 reaches forbidClick.
 */
package com.mx.norlario.helper;

import android.view.View;

public abstract class forbidClickListener implements View.OnClickListener {
    private final int MIN_CLICK_TIME = 2000;
    private long lastTime = 0;
    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastTime > MIN_CLICK_TIME) {
            lastTime = currentTime;
            forbidClick();
        }
    }

    public abstract void forbidClick();
}
