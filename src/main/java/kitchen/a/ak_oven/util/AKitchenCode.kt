/*
 * Groups integer codes for connection results, device checks, local device absence and the numeric
 * status codes compared against server responses.
 */
package kitchen.a.ak_oven.util

/**
 * 资源请求码、错误码
 */
object AKitchenCode {
    val CONNECT_SUCCESS = 2000
    val CONNECT_FAILURE = 4001
    val IS_AK_DEVICE = 2001
    val NOT_AK_DEVICE = 5001
    val LOCAL_NO_DEVICE = 5002        //本地没有添加设备

    /*
   * 接口状态码
   *
   * */
    //token过期
    val RESPONSE_NET_CODE1001 = 1001
    //用户不存在
    val RESPONSE_NET_CODE1004 = 1004
    //账号或者密码错误
    val RESPONSE_NET_CODE1005 = 1005
    //登录成功后第一步（添加用户信息即一系列操作）未完成
    val RESPONSE_NET_CODE1006 = 1006
}
