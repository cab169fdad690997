/*
 * Confirmation-dialog handler for sweep-and-mop mode. On yes it moves the mode selector to 0,
 * checks the sweep-mop box and sends config 1 with value 0. No and normal leave everything
 * unchanged.
 */
package com.lorvirex.sweeper.activity;

import com.lorvirex.sweeper.utils.SweeperDialogUtils;

public class MapMainActivitty$9 implements SweeperDialogUtils.SelectCallBack {
    public final MapMainActivitty this$0;

    public MapMainActivitty$9(MapMainActivitty activitty) {
        this.this$0 = activitty;
    }

    @Override
    public void selectYes() {
        MapMainActivitty.getModeSelector(this.this$0).select(0);
        this.this$0.selectModeCheckBox(MapMainActivitty.getSweepMopCheckBox(this.this$0));
        this.this$0.sendConfigWithCallback(1, 0, new MapMainActivitty$9$1(this));
    }

    @Override
    public void selectNo() {
    }

    @Override
    public void selectNormal() {
    }
}
