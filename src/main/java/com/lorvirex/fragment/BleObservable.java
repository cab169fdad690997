/*
 * Subject side of BLEObserver: adds and removes observers and passes found Bluetooth devices to
 * them.
 */
package com.lorvirex.fragment;

import android.bluetooth.BluetoothDevice;

public interface BleObservable {
    void addObserver(BLEObserver observer);//用于将观察者传入
    void removeObserver(BLEObserver observer);//用于将观察者移除掉
    void notifyDeviceFound(BluetoothDevice device);//用于通知观察者更新数据。
}
