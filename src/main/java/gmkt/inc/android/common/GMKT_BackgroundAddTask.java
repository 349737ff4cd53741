package gmkt.inc.android.common;

/**
 * <b>GMKT_BackgroundAddTask</b> is an extra job that a {@link GMKT_AsyncTask} runs in its background thread,
 * right after the request and parsing have succeeded.
 */
public interface GMKT_BackgroundAddTask {

	/**
	 * Runs in the background thread of the task.
	 * 
	 * @return the result of the task: true success, false failure
	 */
	boolean addBackgroundTask();
}
