/*
 * Reads or shifts the current local time with Calendar and formats it with
 * SimpleDateFormat("HH:mm"), using the default time zone and locale. The methods give hours,
 * minutes, "HH:mm" strings, a labelled time after an offset, and the minutes left until the next
 * occurrence of a clock time. Each call builds its own Calendar or formatter, so the methods share
 * no state.
 */
package com.lorvirex.ricecooker.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {
    /**
     * Adding to HOUR_OF_DAY rolls into the next day, so at 20:00 this returns 4.
     */
    public static int getHourAfterEightHours() {
        Calendar calendarNow = Calendar.getInstance();
        calendarNow.add(Calendar.HOUR_OF_DAY, 8);
        return calendarNow.get(Calendar.HOUR_OF_DAY);
    }

    public static int getCurrentHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int getCurrentMinute() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    public static String formatHourMinute(long timeMillis) {
        return new SimpleDateFormat("HH:mm").format(new Date(timeMillis));
    }

    /**
     * The result counts as today when it falls on the same date as now. For example,
     * 10:00 plus 1h gives "今天 11:00", and 22:30 plus 3h gives "明天 01:30".
     */
    public static String formatTimeAfterOffset(int oHour, int oMinute) {
        Calendar calendarNow = Calendar.getInstance();
        int startHour = calendarNow.get(Calendar.HOUR_OF_DAY);
        int startDay = calendarNow.get(Calendar.DAY_OF_YEAR);
        // A negative offset moves the time backwards. Any result whose day of year differs from
        // today's, earlier or more than one day ahead, still gets the "明天" label.
        calendarNow.add(Calendar.HOUR_OF_DAY, oHour);
        calendarNow.add(Calendar.MINUTE, oMinute);
        int endHour = calendarNow.get(Calendar.HOUR_OF_DAY);
        int endDay = calendarNow.get(Calendar.DAY_OF_YEAR);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        StringBuilder ret = new StringBuilder();
        if (startDay == endDay) {
            ret.append("今天 ").append(simpleDateFormat.format(calendarNow.getTime()));
        } else {
            ret.append("明天 ").append(simpleDateFormat.format(calendarNow.getTime()));
        }
        return ret.toString();
    }

    /**
     * Seconds and milliseconds are zeroed on both calendars, so the result is in whole minutes. A
     * target at or before now is moved to the next day, so at 22:30 a target of 06:00 gives 450
     * minutes, and a target equal to now gives 1440 rather than 0.
     */
    public static int getMinutesUntil(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Calendar calendarNow = Calendar.getInstance();
        calendarNow.set(Calendar.SECOND, 0);
        calendarNow.set(Calendar.MILLISECOND, 0);
        if (calendar.after(calendarNow)) {
            return (int) ((calendar.getTimeInMillis() - calendarNow.getTimeInMillis()) / (1000 * 60));
        } else {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            return (int) ((calendar.getTimeInMillis() - calendarNow.getTimeInMillis()) / (1000 * 60));
        }
    }

    public static String getCurrentTimeString() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(new Date());
    }
}
