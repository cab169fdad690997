/*
 * Holds a share response's vcode and shareimage as two String fields with plain accessors. Nothing
 * is validated.
 */
package com.ixvatia.data;

/**
 * 分享模型接口
 */
public class ShareCodeInfo {
    public String vcode;
    public String shareimage;

    public String getShareimage() {
        return shareimage;
    }

    public String getVcode() {
        return vcode;
    }

    public void setShareimage(String shareimage) {
        this.shareimage = shareimage;
    }

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }
}
