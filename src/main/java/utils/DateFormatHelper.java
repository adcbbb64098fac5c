/*
 * Builds display strings from epoch milliseconds with a fresh SimpleDateFormat per call, in the
 * default locale and time zone, and compares times against the current clock by calendar day.
 */
package utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import prefs.PreferenceHelper;

/**
 * Formats and compares dates. The date pattern follows the date_format preference: 0 is
 * dd-MM-yyyy, 1 is MM-dd-yyyy.
 */
public class DateFormatHelper {

    private static String datePattern() {
        // Any value other than 1, a missing preference included, gives dd-MM-yyyy.
        return PreferenceHelper.getInt("date_format", 0) == 1 ? "MM-dd-yyyy" : "dd-MM-yyyy";
    }

    private static String format(String pattern, long time) {
        // DateFormat.format accepts a Number as milliseconds, so the long is boxed and formatted
        // directly.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(time);
    }

    public static String formatDate(long time) {
        return format(datePattern(), time);
    }

    public static String formatDate(Calendar calendar) {
        return formatDate(calendar.getTimeInMillis());
    }

    public static String formatDateTime(long time) {
        return format(datePattern() + " HH:mm", time);
    }

    public static String formatMonth(long time) {
        return format("MMMM yyyy", time);
    }

    public static Calendar toCalendar(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the time fields, so the result is that day's midnight; month is
        // zero-based, as in Calendar.
        calendar.clear();
        calendar.set(year, month, day);
        return calendar;
    }

    public static boolean isSameDay(long time) {
        return format("yyyyMMdd", time).equals(format("yyyyMMdd", System.currentTimeMillis()));
    }

    public static boolean isPastDate(long time) {
        Calendar today = Calendar.getInstance();
        // Only times before today's midnight count as past, so an earlier hour of today does not.
        return time < toCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).getTimeInMillis();
    }

    public static boolean isFutureDate(long time) {
        return time > System.currentTimeMillis();
    }
}
