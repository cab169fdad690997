/*
 * After a successful command it marks the activity as cleaning and refreshes status before closing
 * the loading dialog. A failed command only closes the dialog.
 */
package com.lorvirex.sweeper.activity;

import com.ixvatia.util.LoadingDialog;

public class MapMainActivitty$6 implements MapMainActivitty.CallBack {
    public final MapMainActivitty this$0;

    public MapMainActivitty$6(MapMainActivitty activitty) {
        this.this$0 = activitty;
    }

    @Override
    public void onSuccess(String msg) {
        MapMainActivitty.setCleaning(this.this$0, true);
        MapMainActivitty.refreshStatus(this.this$0);
        LoadingDialog.dismissLoading();
    }

    @Override
    public void onFailure(String msg) {
        LoadingDialog.dismissLoading();
    }
}
