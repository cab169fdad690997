/*
 * Handles the answer to a confirmation dialog. Yes moves the mode selector to position 0, checks
 * the mop box, then sends config 1 with value 2. No and normal do nothing.
 */
package com.lorvirex.sweeper.activity;

import com.lorvirex.sweeper.utils.SweeperDialogUtils;

public class MapMainActivitty$11 implements SweeperDialogUtils.SelectCallBack {
    public final MapMainActivitty this$0;

    public MapMainActivitty$11(MapMainActivitty activitty) {
        this.this$0 = activitty;
    }

    @Override
    public void selectYes() {
        MapMainActivitty.getModeSelector(this.this$0).select(0);
        this.this$0.selectModeCheckBox(MapMainActivitty.getMopCheckBox(this.this$0));
        this.this$0.sendConfigWithCallback(1, 2, new MapMainActivitty$11$1(this));
    }

    @Override
    public void selectNo() {
    }

    @Override
    public void selectNormal() {
    }
}
