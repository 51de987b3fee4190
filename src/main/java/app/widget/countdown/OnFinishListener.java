package app.widget.countdown;

/**
 * OnFinishListener.java
 *
 */
public interface OnFinishListener {

	/**
	 * 任务完成
	 */
	void onFinish();
}
