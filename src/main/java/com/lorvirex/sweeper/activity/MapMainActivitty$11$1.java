/*
 * Callback for the mop-mode config sent by MapMainActivitty$11; both handlers are empty, so the
 * command's outcome changes nothing.
 */
package com.lorvirex.sweeper.activity;

public class MapMainActivitty$11$1 implements MapMainActivitty.CallBack {
    public final MapMainActivitty$11 this$1;

    public MapMainActivitty$11$1(MapMainActivitty$11 outer) {
        this.this$1 = outer;
    }

    @Override
    public void onSuccess(String msg) {
    }

    @Override
    public void onFailure(String msg) {
    }
}
