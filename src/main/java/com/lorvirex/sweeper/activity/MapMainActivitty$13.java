/*
 * Confirmation-dialog handler for sweep mode. On yes it checks the sweep box, moves the mode
 * selector to 0 and sends config 1 with value 1. The screen is not reverted if that command fails.
 */
package com.lorvirex.sweeper.activity;

import com.lorvirex.sweeper.utils.SweeperDialogUtils;

public class MapMainActivitty$13 implements SweeperDialogUtils.SelectCallBack {
    public final MapMainActivitty this$0;

    public MapMainActivitty$13(MapMainActivitty activitty) {
        this.this$0 = activitty;
    }

    @Override
    public void selectYes() {
        this.this$0.selectModeCheckBox(MapMainActivitty.getSweepCheckBox(this.this$0));
        MapMainActivitty.getModeSelector(this.this$0).select(0);
        this.this$0.sendConfigWithCallback(1, 1, new MapMainActivitty$13$1(this));
    }

    @Override
    public void selectNo() {
    }

    @Override
    public void selectNormal() {
    }
}
