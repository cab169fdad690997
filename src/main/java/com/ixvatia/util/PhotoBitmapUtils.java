package com.ixvatia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Photos taken or picked for upload: decoded at a reduced size, turned upright by their EXIF
 * orientation and saved as JPEG under the app's cache.
 */
public class PhotoBitmapUtils {

    /** The photo at path decoded with its longer side at most 1280 px; null if it cannot be read. */
    public static Bitmap decodeBitmap(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        int sample = 1;
        while (Math.max(o.outWidth, o.outHeight) / sample > 1280) sample *= 2;
        o.inJustDecodeBounds = false;
        o.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, o);
    }

    /** Degrees the photo at path is turned by, from its EXIF orientation. */
    private static int readDegree(String path) {
        try {
            int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            return o == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : o == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : o == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    /** bitmap saved as a JPEG file in the cache directory; its path, or null on failure. */
    public static String savePhoto(Bitmap bitmap, Context context) {
        if (bitmap == null) return null;
        File file = new File(context.getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    /** An upright, reduced copy of the photo at path; its path (the original path if it cannot be made). */
    public static String loadFromPath(Context context, String path) {
        Bitmap bitmap = decodeBitmap(path);
        int degree = readDegree(path);
        if (bitmap != null && degree != 0) {
            Matrix m = new Matrix();
            m.postRotate(degree);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        }
        String saved = savePhoto(bitmap, context);
        return saved == null ? path : saved;
    }

    public static Bitmap toBitmap(Context context, String path) {
        return BitmapFactory.decodeFile(path);
    }
}
