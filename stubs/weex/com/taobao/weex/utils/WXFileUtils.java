// Stand-in for the Weex SDK (com.taobao.weex): no JS engine runs here; reads a file, or else an asset, as text (as the real one does).
package com.taobao.weex.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Paths naming no file are read as assets; read errors print a trace and give an empty string, but
 * loadAsset gives null for empty paths.
 */
public class WXFileUtils {
    public static String loadFileOrAsset(String path, Context context) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (!file.exists()) return loadAsset(path, context);
            try {
                return readStreamToString(new FileInputStream(file));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static String loadAsset(String path, Context context) {
        if (context == null || TextUtils.isEmpty(path)) return null;
        try {
            return readStreamToString(context.getAssets().open(path));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String readStreamToString(InputStream in) {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = is.read(buf)) != -1; ) out.write(buf, 0, n);
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
