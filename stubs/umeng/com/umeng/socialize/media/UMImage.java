// Stand-in for Umeng U-Share (com.umeng.socialize): no share/login service or WeChat/QQ app is here; an image to share (URL, file, resource, bitmap or bytes; kept, not loaded).
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class UMImage extends BaseMediaObject {
    public enum CompressStyle { SCALE, QUALITY }

    public CompressStyle compressStyle = CompressStyle.SCALE;
    private Object source;

    public UMImage(Context context, String url) { super(url); source = url; }

    public UMImage(Context context, File file) { source = file; }

    public UMImage(Context context, int resId) { source = resId; }

    public UMImage(Context context, Bitmap bitmap) { source = bitmap; }

    public UMImage(Context context, byte[] data) { source = data; }

    public File asFileImage() { return source instanceof File ? (File) source : null; }

    public String asUrlImage() { return source instanceof String ? (String) source : null; }
}
