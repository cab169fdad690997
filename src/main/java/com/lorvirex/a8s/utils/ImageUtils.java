/*
 * Helpers for capturing the whole scrollable content of a ScrollView into a bitmap and writing a
 * bitmap to a JPEG file.
 */
package com.lorvirex.a8s.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.widget.ScrollView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 食材清单截图：截取 ScrollView 的全部内容并保存为图片文件。
 */
public class ImageUtils {

    /** 按子视图的总高度绘制，得到整个滚动内容（不只是可见部分）的位图 */
    public static Bitmap getScrollViewBitmap(ScrollView scrollView) {
        // The height is summed over the children because the content can be taller than the
        // ScrollView itself.
        int height = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
        }
        // Bitmap.createBitmap rejects a zero width or height, so an unlaid-out view still yields a
        // 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(scrollView.getWidth(), 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // JPEG has no alpha channel, so transparent areas are filled with white first.
        canvas.drawColor(Color.WHITE);
        scrollView.draw(canvas);
        return bitmap;
    }

    /** 保存为 JPEG（应用的图片目录下 name.jpg），返回文件路径；失败返回 null */
    public static String saveBitmap(Context context, Bitmap bitmap, String name) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Falls back to internal storage when getExternalFilesDir returns null because shared
        // storage is unavailable.
        if (dir == null) dir = context.getFilesDir();
        dir.mkdirs();
        // A file that already has the same name is overwritten.
        File file = new File(dir, name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
