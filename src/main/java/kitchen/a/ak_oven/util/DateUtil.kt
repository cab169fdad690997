package kitchen.a.ak_oven.util

object DateUtil {

    /***
     * 转换时间格式
     */
    fun onTimer(millisUntilFinished: Int, hourStr: String, minuteStr: String, secondStr: String): String {
        var tempMillisUntilFinished = millisUntilFinished
        val hour = tempMillisUntilFinished / 3600
        tempMillisUntilFinished -= hour * 3600
        val minute = tempMillisUntilFinished / 60
        val second = tempMillisUntilFinished - minute * 60

        val timerStr = String.format("%02d", hour) + hourStr +
                String.format("%02d", minute) + minuteStr +
                String.format("%02d", second) + secondStr
        return timerStr
    }

    /**
     * 转换时间格式
     *
     * @param millisUntilFinished
     * @param minuteStr
     * @param secondStr
     * @return 形如 20分00秒
     */
    fun onTimer1(millisUntilFinished: Int, minuteStr: String, secondStr: String): String {
        var tempMillisUntilFinished = millisUntilFinished
        val minute = tempMillisUntilFinished / 60
        return (String.format("%02d", minute)
                + minuteStr + String.format("%02d", tempMillisUntilFinished - minute * 60)
                + secondStr)

    }
}
