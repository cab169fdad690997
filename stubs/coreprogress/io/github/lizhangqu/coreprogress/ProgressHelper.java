// Stand-in for coreprogress (io.github.lizhangqu.coreprogress): only the members this app calls.
package io.github.lizhangqu.coreprogress;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import java.io.IOException;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

public final class ProgressHelper {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ProgressHelper() {
    }

    /** Wraps the body so that reading it reports start, progress (percent 0..1, bytes/ms speed) and finish to the listener. */
    public static ResponseBody withProgress(final ResponseBody body, final ProgressUIListener listener) {
        if (body == null || listener == null) return body;
        final long total = body.contentLength();
        final BufferedSource source = Okio.buffer(new ForwardingSource(body.source()) {
            private long read;
            private boolean started, finished;
            private final long startTime = SystemClock.elapsedRealtime();

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                if (!started) {
                    started = true;
                    MAIN.post(() -> listener.onUIProgressStart(total));
                }
                long n = super.read(sink, byteCount);
                if (n != -1) read += n;
                final long current = read;
                final float percent = total > 0 ? current / (float) total : 0f;
                final float speed = current / (float) Math.max(1, SystemClock.elapsedRealtime() - startTime);
                // Every read that returns bytes posts an update in this stub; the library limits
                // updates to a refresh interval.
                if (n != -1) MAIN.post(() -> listener.onUIProgressChanged(current, total, percent, speed));
                if ((n == -1 || (total > 0 && current >= total)) && !finished) {
                    finished = true;
                    MAIN.post(listener::onUIProgressFinish);
                }
                return n;
            }
        });
        return new ResponseBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() {
                return total;
            }

            @Override
            public BufferedSource source() {
                return source;
            }
        };
    }
}
