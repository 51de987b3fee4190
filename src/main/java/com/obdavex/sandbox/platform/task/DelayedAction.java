package com.obdavex.sandbox.platform.task;

import android.os.CountDownTimer;

/**
 * Calls listener.onFinished once totalMillis has elapsed.
 */
public final class DelayedAction {
    public DialogTask listener = null;
    private TickListener tickListener = null;
    public long totalMillis = 0;
    private long duration = 0;
    private FinishTimer timer = null;

    /**
     * The listeners are copied into the timer only when it is first created. Changing listener
     * after the first start does not affect later runs, which reuse the same timer.
     */
    public final void start() {
        FinishTimer finishTimer = this.timer;
        if (finishTimer == null) {
            if (finishTimer != null) {
                finishTimer.cancel();
                this.timer = null;
            }
            if (this.duration <= 0) {
                // The interval defaults to totalMillis + 1000, which is longer than the countdown
                // itself; for example, 3000 ms gives a 4000 ms interval.
                this.duration = 1000 + this.totalMillis;
            }
            this.timer = new FinishTimer(this.totalMillis, this.duration);
            FinishTimer finishTimer2 = this.timer;
            finishTimer2.tickListener = this.tickListener;
            finishTimer2.finishListener = this.listener;
        }
        this.timer.start();
    }

    private static final class FinishTimer extends CountDownTimer {
        DialogTask finishListener;
        TickListener tickListener;

        public FinishTimer(long j, long j2) {
            super(j, j2);
        }

        @Override // android.os.CountDownTimer
        public final void onFinish() {
            // With no listener set, finishing does nothing.
            DialogTask dialogTask = this.finishListener;
            if (dialogTask != null) {
                dialogTask.onFinished();
            }
        }

        @Override // android.os.CountDownTimer
        public final void onTick(long j) {
        }
    }

    public interface DialogTask {
        void onFinished();
    }

    public interface TickListener {
    }
}
