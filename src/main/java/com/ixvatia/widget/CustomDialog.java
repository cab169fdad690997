package com.ixvatia.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

/** A dialog that remembers the activity it belongs to, so a finishing page's dialog can be dropped. */
public class CustomDialog extends Dialog {
    private final Activity mParentActivity;

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
        Context c = context;
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        mParentActivity = c instanceof Activity ? (Activity) c : null;
    }

    public Activity getmParentActivity() {
        return mParentActivity;
    }
}
