package app.widget.countdown;

/**
 * OnTickListener.java
 *
 */
public interface OnTickListener {

	/**
	 * 更新剩余时间
	 * 
	 * @param millisUntilFinished 剩余时间（毫秒）
	 */
	void onTick(long millisUntilFinished);
}
