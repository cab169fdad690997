/*
 * Lists linking stages as constants, declared from the BLE scan through finding the device.
 */
package com.lorvirex.fragment.bleadddev.blemanager.blelinker;

/**
 * 连接进度
 */
public enum LinkingProgress {

    SCAN_BLE,
    CONNECT_BLE,
    CONFIG_BLE,
    SCAN_AP,
    CONNECT_AP,
    CONFIG_AP,
    CONNECT_ORIGINAL_AP,
    FINDING_DEVICE,

    FIND_DEVICE
}
