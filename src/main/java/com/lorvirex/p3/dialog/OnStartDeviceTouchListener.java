/*
 * Callback through which GeneralDialog reports a start, passing a Bundle with the keys 00b3,
 * isSubscribe and P3Cookbook.
 */
package com.lorvirex.p3.dialog;

import android.os.Bundle;

public interface OnStartDeviceTouchListener {
    void onStartTouch(Bundle bundle);
}
