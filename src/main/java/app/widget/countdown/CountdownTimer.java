/*
 * Adapts Android's CountDownTimer so callers receive tick and finish events by assigning the two
 * listener fields instead of subclassing. Either field may stay null, and that event is then
 * dropped.
 */
package app.widget.countdown;

import android.os.CountDownTimer;

/**
 * CountdownTimer.java
 * 倒计时
 */
public class CountdownTimer extends CountDownTimer {
	/** 任务完成监听器 */
	public OnFinishListener finishListener;

	/** 更新倒计时监听器 */
	public OnTickListener tickListener;

	/**
	 * @param millisInFuture 毫秒，表示从开始调用{@link #start()}到倒计时完成并且{@link #onFinish()}被调用的时间长度
	 * @param countDownInterval 毫秒, 接收的{@link #onTick(long)}回调的间隔
	 */
	public CountdownTimer(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	@Override
	public void onFinish() {
		// The listener is read when the timer fires, not at construction, so it can be assigned or
		// replaced after start().
		if (finishListener != null) {
			finishListener.onFinish();
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (tickListener != null) {
			tickListener.onTick(millisUntilFinished);
		}
	}
}
