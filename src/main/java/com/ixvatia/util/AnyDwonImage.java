/*
 * Worker thread that walks imageMapLists in order, fetches each entry's URL over
 * HttpURLConnection, decodes the body and calls the listener once per entry. imageMapLists and the
 * listener must be set before start(), since run reads them while it runs.
 */
package com.ixvatia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Thread that downloads the images of imageMapLists (each map: cache key to image URL) and hands
 * every result to the listener with its key; a failed download gives a null bitmap.
 */
public class AnyDwonImage extends Thread {
    public Context context;
    public List<Map<String, String>> imageMapLists;
    public OndwonImageListener listener;

    public interface OndwonImageListener {
        void dwonImageListener(Bitmap bitFromNet, String url);
    }

    public AnyDwonImage(Context context) {
        this.context = context;
    }

    public void setListener(OndwonImageListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // With no maps set, the thread ends without any callback.
        if (imageMapLists == null) return;
        for (Map<String, String> map : imageMapLists) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                Bitmap bitmap = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(e.getValue()).openConnection();
                    // Ten seconds each for connect and read; a timeout is caught and reported as a
                    // null bitmap.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    try (InputStream is = conn.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(is);
                    } finally {
                        conn.disconnect();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Runs on this worker thread, not the main thread, and passes the entry's key as
                // the second argument.
                if (listener != null) listener.dwonImageListener(bitmap, e.getKey());
            }
        }
    }
}
