package com.lorvirex.community;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The device pages clear the app's status-bar notifications (make finished, reminders) once the
 * user is looking at the device again.
 */
public class NotificationUtil {

    public static void clearNotification(Context context) {
        if (context == null) return;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) manager.cancelAll();
    }
}
