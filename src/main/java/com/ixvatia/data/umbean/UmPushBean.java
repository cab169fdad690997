package com.ixvatia.data.umbean;

/**
 * Body of the push binding: the push channel, the platform and the device token (cid).
 */
public class UmPushBean {
    public String push_type;
    public String platform;
    public String cid;

    public UmPushBean(String pushType, String platform, String cid) {
        this.push_type = pushType;
        this.platform = platform;
        this.cid = cid;
    }
}
