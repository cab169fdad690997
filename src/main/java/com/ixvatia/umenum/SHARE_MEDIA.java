package com.ixvatia.umenum;

/** The app's own share targets, reported to its share listeners (WeChat chat, Moments, QQ). */
public enum SHARE_MEDIA {
    weixin, weixincircle, qq
}
