/*
 * Turns a count of seconds into zero-padded hour, minute and second text, with unit labels
 * supplied by the caller.
 */
package kitchen.a.ak_oven.util

object DateUtil {

    /***
     * 转换时间格式
     */
    fun onTimer(secondsUntilFinished: Int, hourStr: String, minuteStr: String, secondStr: String): String {
        var remainingSeconds = secondsUntilFinished
        // Example: 3725 gives hour 1, leaves 125 seconds, then minute 2 and second 5, so the
        // result is "01"+hourStr+"02"+minuteStr+"05"+secondStr. More than 99 hours prints more
        // digits.
        val hour = remainingSeconds / 3600
        remainingSeconds -= hour * 3600
        val minute = remainingSeconds / 60
        val second = remainingSeconds - minute * 60

        return String.format("%02d", hour) + hourStr +
                String.format("%02d", minute) + minuteStr +
                String.format("%02d", second) + secondStr
    }

    /**
     * 转换时间格式
     *
     * @param secondsUntilFinished
     * @param minuteStr
     * @param secondStr
     * @return 形如 20分00秒
     */
    fun onTimer1(secondsUntilFinished: Int, minuteStr: String, secondStr: String): String {
        var remainingSeconds = secondsUntilFinished
        // With no hour part, minutes can pass 59. For example, 3725 gives
        // "62"+minuteStr+"05"+secondStr.
        val minute = remainingSeconds / 60
        return (String.format("%02d", minute)
                + minuteStr + String.format("%02d", remainingSeconds - minute * 60)
                + secondStr)

    }
}
