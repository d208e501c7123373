/*
 * Countdown helper run on a java.util.Timer: every duration milliseconds it reports elapsed and
 * remaining ticks through overridable hooks and stops after count ticks. Subclasses override
 * TimeChanged, TimeChangedBack and TimeDone, which run on the timer's thread, not the UI thread.
 */
package com.mx.norlario.helper;

import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class MySuperTimerHelper {
    Timer timer;
    int tmpcount = 0;
    int duration = 1000;
    int count = 0;

    public MySuperTimerHelper(int count) {
        super();
        this.count = count;
        timer = new Timer();
    }

    public void startTimeing() {
        if (timer != null) {
            // The first tick fires at once; with count 3 the hooks receive (0,3), (1,2), (2,1),
            // then the timer is cancelled and TimeDone runs.
            timer.schedule(new TimerTask() {
                public void run() {
                    TimeChanged(tmpcount);
                    int retimers = count - tmpcount;
                    TimeChangedBack(retimers);
                    tmpcount++;
                    if (tmpcount >= count) {
                        CancelTimer();
                        TimeDone();
                    }
                }
            }, 0, duration);
        }
    }

    public void TimeChanged(int timers) {

    }

    public void CancelTimer() {
        if (timer != null) {
            // A cancelled Timer cannot be scheduled again, so startTimeing after this throws;
            // create a new helper instead.
            timer.cancel();
        }
    }

    public void TimeChangedBack(int timers) {
        Log.d("调试", "-------------------" + timers);
    }

    public void TimeDone() {
        Log.d("调试", "-------------------计时完成");
    }

}
