/*
 * Command callback holding the activity reference; both result handlers are empty, so success and
 * failure are treated alike.
 */
package com.lorvirex.sweeper.activity;

public class MapMainActivitty$14 implements MapMainActivitty.CallBack {
    public final MapMainActivitty this$0;

    public MapMainActivitty$14(MapMainActivitty activitty) {
        this.this$0 = activitty;
    }

    @Override
    public void onSuccess(String msg) {
    }

    @Override
    public void onFailure(String msg) {
    }
}
