/*
 * Calendar helpers for day boundaries and same-day checks, all in the given calendar's own time
 * zone.
 */
package tv.melnolia.android.utils;

import java.util.Calendar;

/**
 * Day boundaries; dayStart and dayEnd change the given calendar and return it.
 */
public class DateUtils {

    public static Calendar dayStart(Calendar calendar) {
        // For example, 14:35:20.123 becomes 00:00:00.000 of the same date, changed in place on the
        // caller's calendar.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public static Calendar dayEnd(Calendar calendar) {
        // For example, 14:35:20.123 becomes 23:59:59.999 of the same date, the last millisecond of
        // that day.
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar;
    }

    public static boolean isToday(Calendar calendar) {
        // now uses the calendar's time zone, so "today" is judged in that zone and not in the
        // device's default zone.
        Calendar now = Calendar.getInstance(calendar.getTimeZone());
        return now.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR);
    }
}
