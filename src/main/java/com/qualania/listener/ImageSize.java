/*
 * Immutable pixel width and height pair, passed to the displaySizedImage methods.
 */
package com.qualania.listener;

/** A target size in pixels. */
public class ImageSize {
    private final int width, height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() { return width; }

    public int getHeight() { return height; }
}
