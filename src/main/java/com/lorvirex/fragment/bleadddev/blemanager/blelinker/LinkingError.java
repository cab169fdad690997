/*
 * Lists the failure kinds a linking attempt reports; compare by constant, as reordering entries
 * changes each ordinal.
 */
package com.lorvirex.fragment.bleadddev.blemanager.blelinker;

public enum LinkingError {
    NO_VALID_WIFI_CONNECTION,
    BLUETOOTH_DISABLED,
    BLE_NOT_FOUND,
    CONNECT_BLE_FAILED,
    CONFIG_BLE_FAILED,
    AP_NOT_FOUND,
    AP_CONNECT_FAILED,
    AP_CONFIG_FAILED,
    AP_RESTART_FAILED,

    CONNECT_ORIGINAL_AP_FAILED,

    FIND_DEVICE_FAILED
}
