/*
 * Confirmation-dialog handler. Yes sends config 7 with value 0 and leaves closing the loading
 * dialog to its callback. No and normal close it at once, so every choice ends with the dialog
 * dismissed.
 */
package com.lorvirex.sweeper.activity;

import com.lorvirex.sweeper.utils.SweeperDialogUtils;
import com.ixvatia.util.LoadingDialog;

public class MapMainActivitty$7 implements SweeperDialogUtils.SelectCallBack {
    public final MapMainActivitty this$0;

    public MapMainActivitty$7(MapMainActivitty activitty) {
        this.this$0 = activitty;
    }

    @Override
    public void selectYes() {
        this.this$0.sendConfigWithCallback(7, 0, new MapMainActivitty$7$1(this));
    }

    @Override
    public void selectNo() {
        LoadingDialog.dismissLoading();
    }

    @Override
    public void selectNormal() {
        LoadingDialog.dismissLoading();
    }
}
