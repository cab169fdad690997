/*
 * One feedback entry held in String fields plus a boolean flag, each exposed through a getter and
 * setter that pass the value through unchanged.
 */
package com.ixvatia.data;

public class FeedbackItemContent {
    public String type;
    public String FID;
    public String content;
    public String createtime;
    /**
     * count and hasNext are Strings, so callers compare text rather than numbers or booleans.
     */
    public String count;
    public String msg;
    public String hasNext;
    public String image;
    /**
     * The getter shares this field's name, which Java allows because methods and fields are looked
     * up separately.
     */
    public boolean isPersion;


    public boolean isPersion() {
        return isPersion;
    }

    public String getImage() {
        return image;
    }
    public void setImage(String image) {
        this.image = image;
    }
    /**
     * Needs no this. because the parameter name differs from the field; JavaBeans tools read this
     * pair as a property named persion.
     */
    public void setPersion(boolean persion) {
        isPersion = persion;
    }
    public String getContent() {
        return content;
    }

    public String getCount() {
        return count;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getFID() {
        return FID;
    }

    public String getHasNext() {
        return hasNext;
    }

    public String getMsg() {
        return msg;
    }

    public String getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setFID(String FID) {
        this.FID = FID;
    }

    public void setHasNext(String hasNext) {
        this.hasNext = hasNext;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setType(String type) {
        this.type = type;
    }
}
