/*
 * Rounds an epoch-millisecond time down to local midnight of the same day, in the device's default
 * time zone; for example, 14:30 on a day becomes 00:00:00.000 of that day.
 */
package com.velrotor.ezviz.util;

import java.util.Calendar;

public class CalendarUtil {

    public static long getDateStartTime(long startTime) {
        // Zero and negative times are returned unchanged.
        if (0 >= startTime) {
            return startTime;
        }

        Calendar calendar_start = Calendar.getInstance();
        calendar_start.setTimeInMillis(startTime);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, calendar_start.get(Calendar.YEAR));
        calendar.set(Calendar.MONTH, calendar_start.get(Calendar.MONTH));
        calendar.set(Calendar.DAY_OF_MONTH, calendar_start.get(Calendar.DAY_OF_MONTH));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
