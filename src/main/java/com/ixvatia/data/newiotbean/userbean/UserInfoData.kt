package com.ixvatia.data.newiotbean.userbean

/**
 * 用户信息
 */
 class UserInfoData {

    /**
     * Every field is a nullable String, even dates, flags and version. Callers must null-check and
     * parse each one themselves.
     */
    var nickname: String? = null        //用户昵称

    var id: String? = null


    var uname: String? = null           //用户名

    var crtdate: String? = null           //注册时间

    var last_act_time: String? = null           //最后一次活动时间

    var gender: String? = null          //性别

    var birthdate: String? = null           //出生日期

    var version: String? = null           //版本号

    var img_url: String? = null           //头像url

    /**
     * This flag is stored as text, and no accepted values are fixed here.
     */
    var is_modify_nickname: String? = null          //是否修改过昵称

    var sourcetype: String? = null           //注册来源

    var openid3rd: String? = null           //第三方平台openid

    var passwd: String? = null          //密码

    var mobilenum: String? = null           //手机号码

    var email: String? = null           //邮箱

    var mobile_id: String? = null           //手机唯一标识

    var valid: String? = null           //是否有效

}
