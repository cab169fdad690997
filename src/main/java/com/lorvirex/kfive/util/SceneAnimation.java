package com.lorvirex.kfive.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;

/**
 * Frame animation of the K5 screens. The frames are the PNG files named in LunBoImages, unpacked
 * from the downloaded image.zip into the app's files/image folder; a frame that is not there is
 * skipped. The frames play once; with loop set they repeat (the loop frames when given, else the
 * same frames).
 */
public class SceneAnimation {
    private final Context context;
    private final ImageView view;
    private final String[] frames;
    private final String[] loopFrames;
    private final int duration;
    private final boolean loop;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String[] playing;
    private int index;
    private boolean running;

    public SceneAnimation(Context context, ImageView view, String[] frames, int duration, boolean loop) {
        this(context, view, frames, duration, loop, null);
    }

    public SceneAnimation(Context context, ImageView view, String[] frames, int duration, boolean loop, String[] loopFrames) {
        this.context = context;
        this.view = view;
        this.frames = frames;
        this.duration = duration;
        this.loop = loop;
        this.loopFrames = loopFrames;
        playing = frames;
        running = true;
        handler.post(step);
    }

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            if (index >= playing.length) {
                if (!loop) {
                    running = false;
                    return;
                }
                playing = loopFrames != null ? loopFrames : frames;
                index = 0;
                if (playing.length == 0) {
                    running = false;
                    return;
                }
            }
            File file = new File(new File(context.getFilesDir(), "image"), playing[index++]);
            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                if (bitmap != null) view.setImageBitmap(bitmap);
            }
            handler.postDelayed(this, duration);
        }
    };

    public boolean isRunning() {
        return running;
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(step);
    }
}
