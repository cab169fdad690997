/*
 * Success sets the cleaning flag, refreshes status and only then closes the loading dialog.
 * Failure just closes it, so the dialog is dismissed on both outcomes.
 */
package com.lorvirex.sweeper.activity;

import com.ixvatia.util.LoadingDialog;

public class MapMainActivitty$5 implements MapMainActivitty.CallBack {
    public final MapMainActivitty this$0;

    public MapMainActivitty$5(MapMainActivitty activitty) {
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
