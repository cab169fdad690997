/*
 * Callback that, on success, closes the loading dialog, sets the activity's cleaning flag to true
 * and refreshes its status. On failure it only closes the dialog and leaves the flag as it was.
 */
package com.lorvirex.sweeper.activity;

import com.ixvatia.util.LoadingDialog;

public class MapMainActivitty$3 implements MapMainActivitty.CallBack {
    public final MapMainActivitty this$0;

    public MapMainActivitty$3(MapMainActivitty activitty) {
        this.this$0 = activitty;
    }

    @Override
    public void onSuccess(String msg) {
        LoadingDialog.dismissLoading();
        MapMainActivitty.setCleaning(this.this$0, true);
        MapMainActivitty.refreshStatus(this.this$0);
    }

    @Override
    public void onFailure(String msg) {
        LoadingDialog.dismissLoading();
    }
}
