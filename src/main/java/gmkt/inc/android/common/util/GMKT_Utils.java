package gmkt.inc.android.common.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * 공통 Util 클래스
 */
public class GMKT_Utils {

	/**
	 * dip 값을 현재 화면 density의 pixel 값으로 변환 (반올림)
	 */
	public static int dipToPx(Context context, float dip) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}

	/**
	 * className의 Activity가 현재 최상위(Top)에서 실행 중인지 확인
	 * 
	 * @param className 확인할 Activity의 class name (패키지 포함)
	 * @return 최상위 Activity이면 true
	 */
	@SuppressWarnings("deprecation")
	public static boolean isTopRunningActivity(Context context, String className) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfoList = activityManager.getRunningTasks(1);
		if (taskInfoList == null || taskInfoList.isEmpty()) {
			return false;
		}
		ComponentName topActivity = taskInfoList.get(0).topActivity;
		return topActivity != null && topActivity.getClassName().equals(className);
	}

	/**
	 * InputStream을 끝까지 읽어 UTF-8 문자열로 반환. 각 줄 끝에는 "\n"이 붙고, stream은 닫힌다.
	 */
	public static String convertStreamToString(InputStream is) throws IOException {
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line).append("\n");
			}
		} finally {
			reader.close();
		}
		return sb.toString();
	}

	/**
	 * w x h 크기의 Bitmap을 모서리가 둥근 Bitmap으로 만든다.
	 * 
	 * @param roundPx 둥근 모서리의 반지름 (dip)
	 * @param squareTL true면 왼쪽 위 모서리는 둥글게 하지 않음
	 * @param squareTR true면 오른쪽 위 모서리는 둥글게 하지 않음
	 * @param squareBL true면 왼쪽 아래 모서리는 둥글게 하지 않음
	 * @param squareBR true면 오른쪽 아래 모서리는 둥글게 하지 않음
	 * @return 새로 만든 ARGB_8888 Bitmap
	 */
	public static Bitmap getRoundedCornerBitmap(Context context, Bitmap input, int roundPx, int w, int h,
			boolean squareTL, boolean squareTR, boolean squareBL, boolean squareBR) {
		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		float radius = roundPx * context.getResources().getDisplayMetrics().density;
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		Rect rect = new Rect(0, 0, w, h);

		// 마스크: 둥근 사각형 + 둥글게 하지 않을 모서리의 사분면
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		if (squareTL) {
			canvas.drawRect(0, 0, w / 2, h / 2, paint);
		}
		if (squareTR) {
			canvas.drawRect(w / 2, 0, w, h / 2, paint);
		}
		if (squareBL) {
			canvas.drawRect(0, h / 2, w / 2, h, paint);
		}
		if (squareBR) {
			canvas.drawRect(w / 2, h / 2, w, h, paint);
		}

		// 마스크 안쪽에만 이미지를 w x h 크기로 그림
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(input, new Rect(0, 0, input.getWidth(), input.getHeight()), rect, paint);

		return output;
	}
}
