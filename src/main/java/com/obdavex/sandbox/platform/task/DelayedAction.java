package com.obdavex.sandbox.platform.task;

import android.os.CountDownTimer;

/**
 * Calls task.run once delay has elapsed.
 */
public final class DelayedAction {
    public DialogTask task = null;
    private TickListener tickListener = null;
    public long delay = 0;
    private long duration = 0;
    private FinishTimer timer = null;

    /**
     * The listeners are copied into the timer only when it is first created. Changing task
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
                // The interval defaults to delay + 1000, which is longer than the countdown
                // itself; for example, 3000 ms gives a 4000 ms interval.
                this.duration = 1000 + this.delay;
            }
            this.timer = new FinishTimer(this.delay, this.duration);
            this.timer.tickListener = this.tickListener;
            this.timer.finishListener = this.task;
        }
        this.timer.start();
    }

    private static final class FinishTimer extends CountDownTimer {
        DialogTask finishListener;
        TickListener tickListener;

        public FinishTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override // android.os.CountDownTimer
        public final void onFinish() {
            // With no listener set, finishing does nothing.
            DialogTask dialogTask = this.finishListener;
            if (dialogTask != null) {
                dialogTask.run();
            }
        }

        @Override // android.os.CountDownTimer
        public final void onTick(long millisUntilFinished) {
        }
    }

    public interface DialogTask {
        void run();
    }

    public interface TickListener {
    }
}
