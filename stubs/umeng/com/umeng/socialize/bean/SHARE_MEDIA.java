// Stand-in for Umeng U-Share (com.umeng.socialize): no share/login service or WeChat/QQ app is here; the share platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA { SINA, QZONE, QQ, WEIXIN, WEIXIN_CIRCLE, WEIXIN_FAVORITE, MORE }
