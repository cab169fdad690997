package com.ixvatia.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The result of picking a photo from the gallery or taking one with the camera: the listener gets
 * the local path of the image, which each caller then uploads its own way.
 */
public class CameraUtils {

    /**
     * A gallery pick brings a content Uri in data, copied first into joyoungicon/ on external storage,
     * where the callers' camera files are and which the FileProvider maps (a caller such as MyAccount
     * keeps the copy as its next camera target); a pick that can't be read is a failure, not the
     * caller's camera file. A camera shot (or a crop) was written to photoFile, whose result Intent
     * may carry nothing.
     */
    public static void handlePhotoResult(Activity activity, File photoFile, int requestCode, Intent data,
                                         DiyCookPhotoUpload.PhotoUploadListener listener) {
        String path = photoFile == null ? null : photoFile.getAbsolutePath();
        Uri uri = data == null ? null : data.getData();
        if (uri != null) {
            File dir = new File(Environment.getExternalStorageDirectory(), "joyoungicon");
            dir.mkdirs();
            File copy = new File(dir, "pick_" + System.currentTimeMillis() + ".jpg");
            try (InputStream in = activity.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                path = copy.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
                copy.delete();
                path = null;
            }
        }
        if (path == null || !new File(path).exists()) {
            listener.onFailure();
            return;
        }
        listener.onSuccess(path);
    }
}
