/*
 * Repeats a callback on the main looper through one self-posting Runnable. The interval and
 * listener are fields, read each time a tick is scheduled and run.
 */
package com.brivania.core.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Ticks on the main thread every interval, the first one an interval after start, until stop.
 */
public class FYTimer {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int intervalSecond;
    private FYTimerListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Rescheduling before calling the listener lets onTick call stop and cancel the next
            // tick. With an interval of 3, the tick at 3 s posts the next one for 6 s.
            mHandler.postDelayed(this, intervalSecond * 1000L);
            if (listener != null) {
                listener.onTick();
            }
        }
    };

    public void setIntervalSecond(int intervalSecond) {
        this.intervalSecond = intervalSecond;
    }

    public void setListener(FYTimerListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Removing any pending tick first keeps a second start from running two chains of ticks.
        mHandler.removeCallbacks(tick);
        mHandler.postDelayed(tick, intervalSecond * 1000L);
    }

    public void stop() {
        mHandler.removeCallbacks(tick);
        // onFinish is called even when the timer was never started.
        if (listener != null) {
            listener.onFinish();
        }
    }

    public interface FYTimerListener {
        void onTick();

        void onFinish();
    }
}
