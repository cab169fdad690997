package com.ixvatia.data;

import java.util.List;

/**
 * Reply of the picture upload: the stored images, relative to the image host.
 */
public class UploadImageBean {
    public List<Image> data;

    public List<Image> getData() {
        return data;
    }

    public static class Image {
        public String imgurl;

        public String getImgurl() {
            return imgurl;
        }
    }
}
