/*
 * Follow-up to config 7 sent from MapMainActivitty$7. Both outcomes close the loading dialog, and
 * only success goes on to MapMainActivitty.onCommandConfirmed through the outer activity.
 */
package com.lorvirex.sweeper.activity;

import com.ixvatia.util.LoadingDialog;

public class MapMainActivitty$7$1 implements MapMainActivitty.CallBack {
    public final MapMainActivitty$7 this$1;

    public MapMainActivitty$7$1(MapMainActivitty$7 outer) {
        this.this$1 = outer;
    }

    @Override
    public void onSuccess(String msg) {
        LoadingDialog.dismissLoading();
        MapMainActivitty.onCommandConfirmed(this.this$1.this$0);
    }

    @Override
    public void onFailure(String msg) {
        LoadingDialog.dismissLoading();
    }
}
