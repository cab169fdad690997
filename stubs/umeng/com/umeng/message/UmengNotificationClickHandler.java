// Stand-in for Umeng U-Push (com.umeng.message): dispatches a notification click by its after_open action, with the real default actions.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.umeng.message.entity.UMessage;

/**
 * Routes a click by msg.after_open: a URL opens a view intent, an activity opens that class,
 * custom goes to dealWithCustomAction, and anything else relaunches the app; an empty url or
 * activity does nothing.
 */
public class UmengNotificationClickHandler {
    public void handleMessage(Context context, UMessage msg) {
        if (TextUtils.equals(UMessage.NOTIFICATION_GO_URL, msg.after_open)) openUrl(context, msg);
        else if (TextUtils.equals(UMessage.NOTIFICATION_GO_ACTIVITY, msg.after_open)) openActivity(context, msg);
        else if (TextUtils.equals(UMessage.NOTIFICATION_GO_CUSTOM, msg.after_open)) dealWithCustomAction(context, msg);
        else launchApp(context, msg);
    }

    public void launchApp(Context context, UMessage msg) {
        Intent i = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (i == null) return;
        i.setPackage(null);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(i);
    }

    public void openUrl(Context context, UMessage msg) {
        if (TextUtils.isEmpty(msg.url)) return;
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(msg.url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void openActivity(Context context, UMessage msg) {
        if (TextUtils.isEmpty(msg.activity)) return;
        context.startActivity(new Intent().setClassName(context, msg.activity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
