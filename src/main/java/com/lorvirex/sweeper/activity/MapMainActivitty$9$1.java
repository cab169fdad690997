/*
 * Callback for the sweep-and-mop config sent by MapMainActivitty$9; both handlers are empty, so
 * the outcome has no effect.
 */
package com.lorvirex.sweeper.activity;

public class MapMainActivitty$9$1 implements MapMainActivitty.CallBack {
    public final MapMainActivitty$9 this$1;

    public MapMainActivitty$9$1(MapMainActivitty$9 outer) {
        this.this$1 = outer;
    }

    @Override
    public void onSuccess(String msg) {
    }

    @Override
    public void onFailure(String msg) {
    }
}
