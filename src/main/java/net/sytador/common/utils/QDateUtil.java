package net.sytador.common.utils;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date helpers for the server's GMT times (ex. 2012-01-20T01:01:01.000Z). The methods shared with
 * gmkt.inc.android.common.util.QDateUtil hand over to it, so both read the server format the same
 * way.
 */
public class QDateUtil {

    /**
     * The server's GMT format, as written back by getCurrentGMTTime.
     */
    private static final String GMT_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final String DISPLAY_FORMAT = "yyyy-MM-dd HH:mm";

    private QDateUtil() {
    }

    /**
     * A GMT date string in milliseconds. Parsing failures give the current time.
     */
    public static long getDateByDeviceDefaultTimeZone(String strGMTDate) {
        return gmkt.inc.android.common.util.QDateUtil.getDateByDeviceDefaultTimeZone(strGMTDate);
    }

    /**
     * Milliseconds until strTargetDate, 0 once it has passed.
     */
    public static long getRemainingTimeMS(String strTargetDate) {
        return gmkt.inc.android.common.util.QDateUtil.getRemainingTimeMS(strTargetDate);
    }

    /**
     * "HH : MM : SS" of msTime, days dropped.
     */
    public static String getRemainingTimeMaxHour(long msTime) {
        return gmkt.inc.android.common.util.QDateUtil.getRemainingTimeMaxHour(msTime);
    }

    public static long getMSTime(String strTargetDate) {
        return gmkt.inc.android.common.util.QDateUtil.getMSTime(strTargetDate);
    }

    /**
     * True while now is at or before strTargetDate.
     */
    public static boolean isPrevTime(String strTargetDate) {
        return gmkt.inc.android.common.util.QDateUtil.isPrevTime(strTargetDate);
    }

    /**
     * msTime in strFormat, in the device time zone.
     */
    public static String getMsTimeString(long msTime, String strFormat) {
        return gmkt.inc.android.common.util.QDateUtil.getMsTimeString(msTime, strFormat);
    }

    /**
     * strDate read with strFormat as a GMT time. Parsing failures give 0, so a bad date never
     * falls inside a time window.
     */
    public static long getMSTime2(String strFormat, String strDate) {
        SimpleDateFormat formatter = new SimpleDateFormat(strFormat, Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return formatter.parse(strDate).getTime();
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Milliseconds since strGMTDate, 0 for a date still to come.
     */
    public static long getPassedTimeMS(String strGMTDate) {
        long passed = System.currentTimeMillis() - getMSTime(strGMTDate);
        return passed < 0 ? 0 : passed;
    }

    /**
     * The time passed in the platform's own words and language, ex. "5 minutes ago". Under a
     * minute reads as 0 minutes.
     */
    public static String passedTime(Context context, long passedMS) {
        long now = System.currentTimeMillis();
        return DateUtils.getRelativeTimeSpanString(now - passedMS, now, DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /**
     * "HH:MM" of the remaining time. Hours are not capped at a day.
     */
    public static String getRemainingTimeHourMinFormat(Context context, long msTime) {
        long min = msTime / (60 * 1000) % 60;
        long hour = msTime / (60 * 60 * 1000);
        return String.format(Locale.US, "%02d:%02d", hour, min);
    }

    /**
     * "HH:MM:SS" of the remaining time. Hours are not capped at a day.
     */
    public static String getRemainingTimeHourMinSecFormat(Context context, long msTime) {
        long sec = msTime / 1000 % 60;
        long min = msTime / (60 * 1000) % 60;
        long hour = msTime / (60 * 60 * 1000);
        return String.format(Locale.US, "%02d:%02d:%02d", hour, min, sec);
    }

    /**
     * Now in the server's GMT format, ex. 2012-01-20T01:01:01.000Z.
     */
    public static String getCurrentGMTTime() {
        SimpleDateFormat formatter = new SimpleDateFormat(GMT_FORMAT, Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        return formatter.format(new Date());
    }

    /**
     * Now in strFormat, in the device time zone.
     */
    public static String getCurrentTimeWithFormat(String strFormat) {
        return new SimpleDateFormat(strFormat, Locale.US).format(new Date());
    }

    /**
     * A GMT date string shown as "yyyy-MM-dd HH:mm" in the device time zone.
     */
    public static String getDateByDeviceDefaultTimeZoneToString(String strGMTDate) {
        return getMsTimeString(getDateByDeviceDefaultTimeZone(strGMTDate), DISPLAY_FORMAT);
    }

    /**
     * A time in epoch milliseconds (quoted or not, as a JSON value prints) shown as
     * "yyyy-MM-dd HH:mm:ss" in UTC. Text that is no number comes back unchanged.
     */
    public static String getDateStringByUTC(String msTime) {
        String value = msTime == null ? "" : msTime.replace("\"", "").trim();
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            return formatter.format(new Date(Long.parseLong(value)));
        } catch (NumberFormatException e) {
            return msTime;
        }
    }
}
