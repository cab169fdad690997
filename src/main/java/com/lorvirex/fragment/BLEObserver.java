/*
 * Callback invoked with a Bluetooth device that has been found.
 */
package com.lorvirex.fragment;

import android.bluetooth.BluetoothDevice;

public interface BLEObserver {

    void onDeviceFound(BluetoothDevice device);
}
