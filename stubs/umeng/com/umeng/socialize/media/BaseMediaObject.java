// Stand-in for Umeng U-Share (com.umeng.socialize): no share/login service or WeChat/QQ app is here; common fields of share media.
package com.umeng.socialize.media;

public abstract class BaseMediaObject {
    protected String a = "";
    protected String b = "";
    protected String d = "";
    protected UMImage e;
    public String mText;

    public BaseMediaObject() {
    }

    public BaseMediaObject(String url) {
        a = url;
    }

    public String getTitle() { return b; }

    public void setTitle(String title) { b = title; }

    public String getDescription() { return d; }

    public void setDescription(String description) { d = description; }

    public UMImage getThumbImage() { return e; }

    public void setThumb(UMImage thumb) { e = thumb; }

    public String toUrl() { return a; }

    public boolean isUrlMedia() { return a != null && a.length() > 0; }
}
