/*
 * Single-method callback reporting whether a device operation succeeded.
 */
package com.lorvirex.healthpot.helper;

public interface DeviceCallback {
    void onResult(boolean success);
}
