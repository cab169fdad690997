/*
 * Turns each received Bluetooth state broadcast into one onStateChanged call for subclasses to
 * handle.
 */
package com.lorvirex.fragment.bleadddev.blemanager.blelinker;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class OnBluetoothStateChangedListener extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent that lacks EXTRA_STATE is reported as STATE_OFF.
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
        onStateChanged(state);
    }

    public abstract void onStateChanged(int state);
}
