// Stand-in for Huawei HMS ScanKit (com.huawei.hms): the camera scanning view; no camera is used here, so frames are fed by a test (decodeFrame / deliverResult).
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

public class RemoteView extends FrameLayout {
    private final int formats;
    private final Rect boundingBox;
    private final boolean continuouslyScan;
    private OnResultCallback callback;
    private boolean resumed, delivered;

    RemoteView(Activity activity, boolean continuouslyScan, int formats, Rect boundingBox) {
        super(activity);
        this.continuouslyScan = continuouslyScan;
        this.formats = formats;
        this.boundingBox = boundingBox;
    }

    public static class Builder {
        private Activity activity;
        private Rect boundingBox;
        private int formats;
        private boolean continuouslyScan = true;

        public Builder setContext(Activity activity) { this.activity = activity; return this; }

        public Builder setBoundingBox(Rect rect) { boundingBox = rect; return this; }

        public Builder setFormat(int format, int... formats) {
            this.formats = format;
            if (formats != null) for (int f : formats) this.formats |= f;
            return this;
        }

        public Builder setContinuouslyScan(boolean continuouslyScan) { this.continuouslyScan = continuouslyScan; return this; }

        public RemoteView build() { return new RemoteView(activity, continuouslyScan, formats, boundingBox); }
    }

    public void setOnResultCallback(OnResultCallback callback) { this.callback = callback; }

    public void onCreate(Bundle savedInstanceState) { }

    public void onStart() { }

    public void onResume() { resumed = true; }

    public void onPause() { resumed = false; }

    public void onStop() { resumed = false; }

    public void onDestroy() { resumed = false; callback = null; }

    // ---- test-facing ----

    /** Hands scan results to the callback as the camera would; only while resumed (and once unless continuous). */
    public boolean deliverResult(HmsScan... results) {
        OnResultCallback c = callback;
        if (!resumed || c == null || (delivered && !continuouslyScan)) return false;
        delivered = true;
        c.onResult(results);
        return true;
    }

    /** Treats the bitmap as a camera frame: decodes it for this view's formats and delivers any barcode found. */
    public boolean decodeFrame(Bitmap frame) {
        HmsScan[] found = ScanUtil.decodeWithBitmap(getContext(), frame,
                new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(formats).create());
        return found.length > 0 && deliverResult(found);
    }
}
