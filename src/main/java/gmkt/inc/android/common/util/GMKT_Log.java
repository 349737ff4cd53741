package gmkt.inc.android.common.util;

import android.util.Log;

/**
 * 로그 출력 클래스. 모든 로그는 같은 TAG로 출력된다.
 */
public class GMKT_Log {

	/** Log TAG */
	private static final String TAG = "GMKT";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	/**
	 * 호출 위치(파일명:라인)를 붙여서 출력. 호출하는 곳에서 new Throwable()을 넘긴다.
	 * 
	 * @param throwable 호출 위치에서 생성한 Throwable
	 * @param msg 메시지
	 */
	public static void i(Throwable throwable, String msg) {
		StackTraceElement[] stackTrace = throwable.getStackTrace();
		if (stackTrace.length > 0) {
			StackTraceElement caller = stackTrace[0];
			Log.i(TAG, "[" + caller.getFileName() + ":" + caller.getLineNumber() + " " + caller.getMethodName() + "] " + msg);
		} else {
			Log.i(TAG, String.valueOf(msg));
		}
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	/**
	 * Exception의 stack trace를 에러 로그로 출력
	 */
	public static void exceptionStackTrace(Exception e) {
		Log.e(TAG, String.valueOf(e.getMessage()), e);
	}
}
