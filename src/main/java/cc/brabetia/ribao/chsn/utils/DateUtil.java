package cc.brabetia.ribao.chsn.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Dates of the daily picks are "yyyyMMdd" strings, so their string order is their date order;
 * times are milliseconds. Lists of days run from newer to older, so the "next" day is the day
 * before.
 */
public final class DateUtil {

    private static final String DAY_PATTERN = "yyyyMMdd";

    private DateUtil() {

    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(time);
    }

    /**
     * "20151027" for a time on that day.
     */
    public static String getYMD(long time) {
        return format(DAY_PATTERN, time);
    }

    /**
     * "2015-10-27" for a time on that day.
     */
    public static String getY_M_D(long time) {
        return format("yyyy-MM-dd", time);
    }

    /**
     * Day and time of a message or comment: "10-27 08:30".
     */
    public static String getDateString(long time) {
        return format("MM-dd HH:mm", time);
    }

    /**
     * Start of the day "20151027" in milliseconds; 0 when the text is no such day.
     */
    public static long str2long(String day) {
        try {
            return new SimpleDateFormat(DAY_PATTERN, Locale.CHINA).parse(day).getTime();
        } catch (ParseException e) {
            LogUtil.d("str2long " + day + " " + e.toString());
            return 0L;
        }
    }

    public static String date2dd(long time) {
        return format("dd", time);
    }

    public static String date2yyyy(long time) {
        return format("yyyy", time);
    }

    /**
     * Short English month name, "Oct".
     */
    public static String getMMM(long time) {
        return new SimpleDateFormat("MMM", Locale.ENGLISH).format(time);
    }

    /**
     * Month of the day "20151027": "10".
     */
    public static String getMM(String day) {
        return format("MM", str2long(day));
    }

    /**
     * The day before "20151027": "20151026".
     */
    public static String getNextDay(String day) {
        return getNextDaysStr(day, 2).split(",")[1];
    }

    /**
     * count days from day back in time, joined by commas: ("20151027", 3) gives
     * "20151027,20151026,20151025".
     */
    public static String getNextDaysStr(String day, int count) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(str2long(day));
        StringBuilder days = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                days.append(",");
                calendar.add(Calendar.DATE, -1);
            }
            days.append(getYMD(calendar.getTimeInMillis()));
        }
        return days.toString();
    }
}
