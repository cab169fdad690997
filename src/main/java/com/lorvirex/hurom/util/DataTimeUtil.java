/*
 * Static time helpers: a shared seconds counter that a one-shot timer advances, a formatter that
 * turns seconds into a padded minutes/seconds or hours/minutes/seconds string, and conversion
 * between epoch milliseconds and "yyyy-MM-dd HH:mm:ss" text.
 */
package com.lorvirex.hurom.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.TimerTask;

public class DataTimeUtil {
    public static int seconds = 0;

    /**
     * Post-increment: returns the old value, then adds one; synchronized guards the shared
     * counter.
     */
    public static synchronized int tick() {
        return seconds++;
    }

    /**
     * Pads only 0 to 9: 5 gives "05", while 12 and negatives are returned unpadded.
     */
    public static String padTwoDigits(int number) {
        if (number >= 0 && number < 10) {
            return "0" + Integer.toString(number);
        } else {
            return "" + number;
        }
    }

    /**
     * A nonzero argument resets the counter and 0 keeps its current value. The return is formatted
     * at once, before the timer fires, and the single tick one second later adds one and cancels
     * its own timer.
     */
    public static synchronized String startCountdown(int second) {
        final Timer time = new Timer();
        if (second != 0) {
            seconds = second;
        }
        time.schedule(new TimerTask() {
            public void run() {
                tick();
                time.cancel();
            }
        }, 1000);
        return formatDuration(seconds);
    }

    public static String formatDuration(int second) {
        String strDuration;

        // 900 gives 15 minutes, so "15分00秒". 3725 gives 62 minutes, so hours 1, minutes 2 and
        // seconds 3725 - 3600 - 120 = 5, giving "01时02分05秒". More than 99 hours gives "99:59:59".
        if (second <= 0) {
            strDuration = "00分00秒";
        } else {
            int mins = second / 60;
            if (mins < 60) {
                strDuration = padTwoDigits(mins) + "分"
                        + padTwoDigits(second % 60) + "秒";
            } else {
                int hours = mins / 60;
                if (hours > 99) {
                    strDuration = "99:59:59";
                } else {
                    mins = mins % 60;
                    strDuration = padTwoDigits(hours) + "时"
                            + padTwoDigits(mins) + "分"
                            + padTwoDigits(second - hours * 3600 - mins * 60)
                            + "秒";
                }
            }
        }

        return strDuration;
    }

    public static String formatTimestamp(long timestamp) {
        String result = "";
        // Uses the default locale and time zone; HH is the 24-hour field.
        SimpleDateFormat formatX = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(timestamp);
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(curDate);
        result = formatX.format(gc.getTime());
        return result;
    }

    /**
     * Uses the same pattern and default time zone as formatTimestamp, so a formatted value parses
     * back to the same second; text that does not match the pattern throws ParseException.
     */
    public static long parseTimestamp(String dateString) throws ParseException {
        SimpleDateFormat formatX = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date date = formatX.parse(dateString);
        return date.getTime();
    }

    public static void main(String[] args) {
        System.out.println(formatDuration(900));
    }
}
