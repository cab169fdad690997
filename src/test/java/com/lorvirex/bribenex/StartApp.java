/*
 * Walks the app from its manifest's launcher activity through each activity the last one started,
 * up to eight, saving a PNG of every screen and of any dialog showing over it. startBackend runs a
 * fresh backend before the test and points the app's host property at it; stopBackend shuts it
 * down after. Each activity is built from the intent its predecessor started and given five
 * seconds of main-looper time before it is drawn; the walk stops early when no activity, or one
 * without a component, was started.
 */
package com.lorvirex.bribenex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import stub.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): creates the application from the manifest, starts the launcher activity
 * through the launcher intent against the backend stand-in, follows the screens it opens, and writes a PNG
 * of each one under target/screens/. Run it with `mvn -B test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private StubServer server;
    /**
     * Output folder: the screens.dir system property if set, else target/screens.
     */
    private final File dir = new File(System.getProperty("screens.dir", "target/screens"));
    /**
     * Count of saved images, giving each file its two-digit prefix.
     */
    private int shot;

    @Before
    public void startBackend() {
        server = StubServer.start();
        // Set before any activity is built, so the app sends its requests to this backend.
        System.setProperty("lorvirex.host", server.baseUrl());
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        // The first resolved launcher activity is named on the intent so that it can be built
        // directly.
        Intent next = launch.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
        for (int i = 0; i < 8 && next != null && next.getComponent() != null; i++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            idle();
            save(type.getSimpleName(), activity.getWindow().getDecorView());
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only a dialog still showing is saved, under the activity's name plus "-dialog".
            if (dialog != null && dialog.isShowing()) save(type.getSimpleName() + "-dialog", dialog.getWindow().getDecorView());
            next = shadowOf(activity).getNextStartedActivity();
        }
    }

    private void idle() {
        // Five one-second idles, five seconds of main-looper time in all.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
    }

    private void save(String name, View view) throws Exception {
        // A view not yet laid out has zero size, so 1080 by 1920 is drawn instead.
        int w = view.getWidth() > 0 ? view.getWidth() : 1080, h = view.getHeight() > 0 ? view.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        dir.mkdirs();
        // ++shot numbers files in order, so the first screen is saved as "01-" followed by its
        // class name and ".png".
        File out = new File(dir, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screen: " + out);
    }
}
