package com.lorvirex.sdk.config;

import android.content.Context;

import com.hiflying.smartlink.OnSmartLinkListener;
import com.lorvirex.sdk.utils.ConfigUdpBroadcast;

/**
 * Wi-Fi provisioning: smart-link configuration and LAN discovery of the configured module.
 */
public interface ILorvirexDMS {
    void deviceDiscovery(Context mContext, ConfigUdpBroadcast.ConnectCallBack connectCallBack);

    void deviceDms(Context context, String ssid, String password, OnSmartLinkListener listener);

    void onDestroy();
}
