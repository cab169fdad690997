/*
 * Gives every scan, connection, data and progress callback an empty default body, so a caller
 * subclasses this and overrides only the events it needs; any callback not overridden does
 * nothing.
 */
package com.lorvirex.fragment.bleadddev.blemanager.blelinker;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Bundle;

public class BleCallback {
    /**
     * The state constants are the distinct ints 0, 1 and 2; no callback in this class takes or
     * returns them.
     */
    public static final int STATE_IDLE = 0x00;

    public static final int STATE_SCANNING = 0x01;

    public static final int STATE_CONNECTED = 0x02;

    public void onStart() {
    }

    public void onProgress(int curr, int total) {
    }

    public void onDeviceScanned(BluetoothDevice dev, int rssi, byte[] scanRecord) {
    }

    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
    }

    public void onCompleted(Boolean success) {
    }

    public void onEvent(String event, Bundle extras) {
    }

    public void onSuccess(boolean isSuccess) {
    }

    public void onDataReceived(byte[] data) {
    }

    public void onDataSent(byte[] data, boolean isSuccess) {
    }

    public void onFinish() {
    }

    public void onConnectionChanged(Boolean aBoolean) {
    }

}
