/*
 * On success closes the loading dialog and sets the activity's cleaning flag to false, without
 * refreshing status; on failure only the dialog is closed.
 */
package com.lorvirex.sweeper.activity;

import com.ixvatia.util.LoadingDialog;

public class MapMainActivitty$4 implements MapMainActivitty.CallBack {
    public final MapMainActivitty this$0;

    public MapMainActivitty$4(MapMainActivitty activitty) {
        this.this$0 = activitty;
    }

    @Override
    public void onSuccess(String msg) {
        LoadingDialog.dismissLoading();
        MapMainActivitty.setCleaning(this.this$0, false);
    }

    @Override
    public void onFailure(String msg) {
        LoadingDialog.dismissLoading();
    }
}
