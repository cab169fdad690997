/*
 * Does clock arithmetic on hour-and-minute Time values against the current local time from
 * Calendar, counting in minutes of the day and wrapping at 1440. getCurrentTime feeds the other
 * methods, and getTimeDifference and isBeyondOneHour treat a 0:00 target as unset.
 */
package com.lorvirex.t3ricecooker.utill;

import com.lorvirex.cooker.dto.Time;

import java.util.Calendar;

public class T3TimerUitll {

    public static Time getCurrentTime() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        return new Time(hour, minute);
    }

    public static String formatTimeUntil(Time time) {
        // Adds the given time to now as a duration and formats the clock time reached. For 2:30 at
        // 23:00 the sum is 1530 and interval is -90, giving 明天 followed by 01时30分钟. A sum below
        // 1440 formats the sum itself, and a sum of exactly 1440 gives an empty string.
        int timeMinite = time.getHour() * 60 + time.getMinute();
        Time currentTime = getCurrentTime();
        int currentTimeMinute = currentTime.getHour() * 60 + currentTime.getMinute();
        int curStemp = timeMinite + currentTimeMinute;
        int interval = 1440 - curStemp;
        if (interval < 0) {
            interval = -interval;
            int hour = interval / 60;
            int minute = interval % 60;
            return "明天" + ((hour < 10) ? ("0" + hour) : hour) + "时" + ((minute < 10) ? ("0" + minute) : minute) + "分钟";
        } else if (interval > 0) {
            int hour = curStemp / 60;
            int minute = curStemp % 60;
            return ((hour < 10) ? ("0" + hour) : hour) + "时" + ((minute < 10) ? ("0" + minute) : minute) + "分钟";
        }
        return "";
    }

    /** Minutes from currentTime to targetTime, wrapping past midnight; under an hour gives 0:00. */
    public static Time getTimeDifference(Time targetTime, Time currentTime) {
        Time result = new Time(0, 0);
        if (null == targetTime || null == currentTime) {
            return result;
        }
        if (targetTime.getHour() == 0 && targetTime.getMinute() == 0) {
            return result;
        }
        int interval = (targetTime.getHour() * 60 + targetTime.getMinute()) -
                (currentTime.getHour() * 60 + currentTime.getMinute());
        int minutes = 0;
        // A target earlier than now counts as tomorrow: target 1:00 at 23:30 gives -1350 + 1440 =
        // 90, so 1:30. A gap of 0-59 minutes leaves minutes at 0.
        if (interval < 0) {
            minutes = interval + 1440;
        } else if (interval >= 60 || interval < 0) {
            minutes = interval;
        }
        result.setHour(minutes / 60);
        result.setMinute(minutes % 60);
        return result;
    }

    public static boolean isBeyondOneHour(Time targetTime) {
        if (targetTime.getHour() == 0 && targetTime.getMinute() == 0) {
            return false;
        }
        Time currentTime = getCurrentTime();
        int interval = (targetTime.getHour() * 60 + targetTime.getMinute()) -
                (currentTime.getHour() * 60 + currentTime.getMinute());
        // A negative interval means the target has passed today, so it is taken as tomorrow and
        // counts as beyond an hour.
        if (interval >= 60 || interval < 0) {
            return true;
        }
        return false;
    }

}
