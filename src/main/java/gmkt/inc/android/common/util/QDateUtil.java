package gmkt.inc.android.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * o 이름 : QDateUtil o 목적 : 각종 Date Util o 간략히 설명 :
 */
public class QDateUtil {
	/**
	 * Timestamp(00:00:00) 위치에 'Z'가 붙은 GMT 시간을 milliseconds로 변환.
	 * 파싱에 실패하면 현재 시간을 반환한다.
	 *
	 * @param strGMTDate
	 *            : ex) 2012-01-20T01:01:01.000Z
	 * @return milliseconds
	 */
	public static long getDateByDeviceDefaultTimeZone(String strGMTDate) {
		TimeZone defaultTimeZone = TimeZone.getDefault();
		// The fraction digits are read as a plain millisecond count, e.g. ".5Z" adds 5 ms, not
		// 500.
		SimpleDateFormat gmtFormatter = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss.SSSSSSS'Z'");
		// The input is read as GMT whatever the device zone is; the result is epoch milliseconds.
		gmtFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));

		// Kept when parsing fails, so a bad string yields the current time and getRemainingTimeMS
		// gives 0.
		Date date = new Date();
		try {
			date = gmtFormatter.parse(strGMTDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return date.getTime();
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" 형식의 시간을 주어진 TimeZone 기준으로 파싱.
	 * 파싱에 실패하면 현재 시간을 반환한다.
	 */
	public static Date getDateByTimeZone(String strDate, TimeZone timeZone) {
		// 시간 설정시에는 반드시 year는 yyyy를 써야한다. 아니면 이상한 날짜가 나온다~
		SimpleDateFormat gmtFormatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// Despite the variable name, the zone is whatever the caller passes.
		gmtFormatter.setTimeZone(timeZone);

		Date date = new Date();
		try {
			date = gmtFormatter.parse(strDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return date;
	}

	/**
	 * 현재시간과 strTargetDate와의 남은 시간 Timestamp(00:00:00) 위치에 'Z'가 붙은 시간을 변경
	 *
	 * @param strTargetDate
	 *            : ex) 2012-01-20T19:59:00.000Z
	 * @return leftMilliSeconds
	 */
	public static long getRemainingTimeMS(String strTargetDate) {
		long targetMS = getDateByDeviceDefaultTimeZone(strTargetDate);

		Date date = new Date(targetMS);
		long msNow = System.currentTimeMillis();

		long msTarget = date.getTime();

		// Clamped so a past target gives 0 rather than a negative duration.
		long remainingTime = msTarget - msNow;
		if (remainingTime < 0)
			remainingTime = 0;

		return remainingTime;
	}

	/**
	 * milliseconds로 표시된 시간을 strFormat 형식의 String로 변환
	 */
	public static String getMsTimeString(long msTime, String strFormat) {
		Date newDate = new Date(msTime);
		// Uses the device default zone and locale; "hh : mm a" is a 12-hour clock with an AM/PM
		// marker.
		SimpleDateFormat formatter = new SimpleDateFormat(strFormat);
		String retTime = formatter.format(newDate);

		return retTime;
	}

	/**
	 * milliseconds로 표시된 시간을 00 : 00 : 00 형태 String로 변환
	 *
	 * @return HH : MM : SS
	 */
	public static String getRemainingTimeMaxHour(long msTime) {
		// Example: 3,723,000 ms gives "01 : 02 : 03"; days are dropped by % 24.
		int sec = (int) (msTime / 1000) % 60;
		int min = (int) (msTime / (60 * 1000) % 60);
		int hour = (int) (msTime / (60 * 60 * 1000) % 24);
		
		return String.format("%02d : %02d : %02d", hour, min, sec);
	}

	/**
	 * 현재 시간이 strTargetDate와 같거나 이전인지 여부
	 *
	 * @param strTargetDate
	 *            : ex) 2012-01-20T19:59:00.000Z
	 */
	public static boolean isPrevTime(String strTargetDate) {
		long msNow = System.currentTimeMillis();
		long msTarget = getMSTime(strTargetDate);

		GMKT_Log.d("isPrevTime : msNow / " + msNow + " msTarget / " + msTarget);

		// Equal times count as true. An unparsable string falls back to a "now" read after msNow,
		// so it also returns true.
		return (msNow <= msTarget);
	}

	/**
	 * 날짜를 MS로 리턴.
	 *
	 * @param strTargetDate
	 *            : ex) 2012-01-20T19:59:00.000Z
	 */
	public static long getMSTime(String strTargetDate) {
		long targetMS = getDateByDeviceDefaultTimeZone(strTargetDate);
		return targetMS;
	}
	
	public static int getTodayDayOfWeek() {
		Calendar cal = Calendar.getInstance();
		// Calendar numbering: Sunday is 1 through Saturday is 7.
		int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
		return dayOfWeek;
	}

	public static String getToday() {
		// Create a date string
		Date today = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		String retTime = formatter.format(today);

		return retTime;
	}
}
