/*
 * Completion handler for an OSS file download. On success it streams the object into a file named
 * by val$fileName, in a lorvirex folder on external storage. Then, on the main thread, it sets the
 * status bar for the map file or shares a web link for any other name. On failure it asks the
 * activity to download again, choosing map or track paths by the same name.
 */
package com.lorvirex.sweeper.activity;

import android.os.Environment;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MapMainActivitty$36 implements OSSCompletedCallback<GetObjectRequest, GetObjectResult> {
    public final MapMainActivitty this$0;
    /**
     * The name of the saved file, and also the key that picks the follow-up: it is compared with
     * map.pbstream on both success and failure.
     */
    public final String val$fileName;

    public MapMainActivitty$36(MapMainActivitty activitty, String fileName) {
        this.this$0 = activitty;
        this.val$fileName = fileName;
    }

    @Override
    public void onSuccess(GetObjectRequest request, GetObjectResult result) {
        String path = Environment.getExternalStorageDirectory() + "/lorvirex/";
        File dirFile = new File(path);
        if (!dirFile.exists()) {
            // mkdir creates only the last folder level and its result is not checked, so a failure
            // here surfaces as an IOException when the file is opened.
            dirFile.mkdir();
        }

        InputStream inputStream = result.getObjectContent();

        int len;
        byte[] buffer = new byte[1024];

        String saveName = path + this.val$fileName;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(saveName);
            // Copies in chunks of up to 1024 bytes until read returns -1 at end of stream.
            while ((len = inputStream.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            inputStream.close();
            fos.close();
        } catch (IOException e) {
            String errorMessage = "IOException: " + e;
            e.printStackTrace();
        } finally {
            // Closes both streams again so they are released even when the copy throws; errors
            // from these closes are ignored.
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }

        // Runs even after a failed write, since the catch only logs. The follow-up is handed to
        // the activity's main thread rather than run on the callback's thread.
        this.this$0.runOnUiThread(() -> {
            if ("map.pbstream".equals(this.val$fileName)) {
                this.this$0.setStatusBar();
            } else {
                this.this$0.shareWebWithUrl();
            }

        });
    }

    @Override
    public void onFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
        // Either exception may be null, depending on whether the failure was local or on the service side
        String failureMessage = "onFailure: downloadFileFromOss clientException:" + (clientException != null ? clientException.getMessage() : null)
                + ",ServiceException:" + (serviceException != null ? serviceException.getErrorCode() : null)
                + ",serviceException detail:" + (serviceException != null ? serviceException.getMessage() : null);

        if ("map.pbstream".equals(this.val$fileName)) {
            // Retries through downloadMapFile: map.pbstream is requested again under its own name,
            // and any other name falls back to track.pbstream with the track path.
            this.this$0.downloadMapFile("map.pbstream", "map/a.pbstream", "map/a.pbstream");
        } else {
            this.this$0.downloadMapFile("track.pbstream", "track/a.pbstream", "track/a.pbstream");
        }

    }
}
