/*
 * Provides image helpers: saving a bitmap as a PNG file when external storage is mounted, decoding
 * a file into a bitmap, and shrinking a photo into an in-memory JPEG stream of about 300 KB or
 * less. compressImageToStream gets its bitmap from PhotoBitmapUtils and then lowers JPEG quality
 * in steps.
 */
package com.ixvatia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ImageTools {
    /**
     * Does nothing unless storage is mounted. A null bitmap leaves an empty file at path; any
     * exception deletes the file.
     */
    public static void saveBitmapAsPng(Bitmap pBitmap, String path) {
        if (isExternalStorageMounted()) {
            File file = new File(path);
            FileOutputStream stream = null;

            try {
                stream = new FileOutputStream(file);
                if (pBitmap != null && pBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)) {
                    stream.flush();
                }
            } catch (Exception e) {
                file.delete();
                e.printStackTrace();
            } finally {
                try {
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

    }

    /**
     * Re-encodes the image as JPEG, starting at quality 100 and lowering it by 20 on each pass
     * until the output is at most 300 KB or quality reaches zero, then returns it as an in-memory stream.
     */
    public static InputStream compressImageToStream(String srcPath, Context context) {
        DisplayMetrics dm = new DisplayMetrics();

        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        float hh = dm.heightPixels * 1;
        float ww = dm.widthPixels * 1;
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        // 缩放比：宽高都不超过屏幕时不缩放，否则按较大的一边取2的幂
        newOpts.inSampleSize = (w <= ww && h <= hh) ? 1
                : (int) Math.pow(2.0D, Math.ceil(Math.log(w >= h ? (double) ((float) w / ww) : (float) h / hh) / Math.log(2.0D)));
        newOpts.inJustDecodeBounds = false;

        // If PhotoBitmapUtils yields null, the compress call below throws NullPointerException.
        Bitmap bitmap = PhotoBitmapUtils.toBitmap(context,
                PhotoBitmapUtils.loadFromPath(context, srcPath));

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        int options = 100;
        //压缩后的数据存放到os中
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, os);
        //判断如果图片大于300K,则循环进行压缩
        while (os.toByteArray().length / 1024 > 300 && options > 0) {
            os.reset();
            options -= 20;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, os);
        }
        // Closing a ByteArrayOutputStream has no effect, and the returned stream holds its own
        // copy of the bytes.
        ByteArrayInputStream is = null;

        try {
            is = new ByteArrayInputStream(os.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                os.flush();
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return is;
    }

    /**
     * Returns null when the file cannot be opened or its content cannot be decoded.
     */
    public static Bitmap decodeBitmapFile(String path) {
        Bitmap b = null;
        try (FileInputStream fis = new FileInputStream(path)) {
            b = BitmapFactory.decodeStream(fis);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return b;
    }

    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        // Compares against the literal value of Environment.MEDIA_MOUNTED.
        return state.equals("mounted");
    }
}
