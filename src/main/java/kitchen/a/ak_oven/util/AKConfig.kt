package kitchen.a.ak_oven.util

/**
 * Several model codes share a value: LORVIREX_DCL, LORVIREX_IC1 and IC1 are all 0xD4, and
 * LORVIREX_CCJ, LORVIREX_A1 and CJ_A1 are all 0xD8, so comparisons cannot tell them apart.
 */
object AKConfig {
    val BASE_MODEL = "base_model"
    val CRASH_STEP = "CRASH_STEP3"
    val KNOW_PAUSE = "KNOW_PAUSE"
    val IS_DEBUG_UNCONNECT = "IS_DEBUG_UNCONNECT"
    val LORVIREX_DCL: Int = 0xD4   //设备类型（F，E系列都是这个）
    val LORVIREX_CCJ: Int = 0xD8   //设备类型（A1C车机）

    val LORVIREX_IC1: Int = 0xD4   //基础机型
    val LORVIREX_IC81: Int = 0xD5  //进阶机型

    val LORVIREX_A1: Int = 0xD8
    val LORVIREX_A8: Int = 0xD9

    val DEVICE_TYPE = "DEVICE_TYPE"
    val DEVICE_MAC = "DEVICE_MAC"
    val AGREE = "AGREE"
    val WEB_URL = "WEB_URL"
    val DEVICE_ID = "DEVICE_ID"
    val DEVICE_NAME = "DEVICE_NAME"
    var text: String = "欢迎使用【、友盟+】社会化组件U-Share，SDK包最小，集成成本最低，助力您的产品开发、运营与推广"
    var title: String = "【友盟+】社会化组件U-Share"

    //基础机型
    val IC1 = 0xD4
    //进阶机型
    val IC81 = 0xD5
    //车机基础
    val CJ_A1 = 0xD8
    //车机进阶
    val CJ_A8 = 0xD9

}
