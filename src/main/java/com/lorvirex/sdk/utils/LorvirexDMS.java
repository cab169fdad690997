/*
 * A singleton that drives two device-setup paths. Discovery repeats a find command over a
 * ConfigUdpBroadcast once a second on a pooled thread. Provisioning hands the Wi-Fi SSID and
 * password to the shared MulticastSmartLinker. The discovery loop and deviceDiscovery share the
 * volatile configUdpBroadcast and isconncting fields. onDestroy stops both paths and clears the
 * static instance.
 */
package com.lorvirex.sdk.utils;

import android.content.Context;

import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.v7.MulticastSmartLinker;
import com.lorvirex.sdk.config.ILorvirexDMS;

public class LorvirexDMS implements ILorvirexDMS {
    public MulticastSmartLinker mSnifferSmartLinker;
    /**
     * Blocks a second deviceDms call while linking. Only onDestroy sets it back to false.
     */
    public boolean mIsConnoting = false;
    /**
     * Volatile because the pooled loop reads it. Setting it false ends the loop after its current
     * sleep.
     */
    public volatile boolean isconncting = false;
    public static LorvirexDMS lorvirexDMS = null;
    /**
     * May be replaced while the loop runs; the loop picks up the new one on its next pass.
     */
    public volatile ConfigUdpBroadcast configUdpBroadcast;

    /**
     * Builds the instance lazily. After onDestroy nulls the field, the next call creates a fresh
     * one.
     */
    public static synchronized LorvirexDMS getInstance() {
        if (lorvirexDMS == null) {
            synchronized (LorvirexDMS.class) {
                if (lorvirexDMS == null) {
                    lorvirexDMS = new LorvirexDMS();
                }
            }
        }
        return lorvirexDMS;
    }

    @Override
    public void deviceDiscovery(Context mContext, ConfigUdpBroadcast.ConnectCallBack connectCallBack) {
        // Stops the previous broadcast before replacing it, so repeated calls do not leave one
        // open.
        if (configUdpBroadcast != null) {
            configUdpBroadcast.stopConnection();
        }
        configUdpBroadcast = new ConfigUdpBroadcast(mContext, connectCallBack, true);
        // Only the first call starts the loop. Later calls just swap the broadcast that the
        // running loop uses.
        if (!isconncting) {
            isconncting = true;
            ThreadPoolUtil.getThreadPollProxy().execute(findMoudleThread);
        }
    }

    public final Runnable findMoudleThread = new Runnable() {
        @Override
        public void run() {
            while (isconncting) {
                // A local copy means a concurrent onDestroy that nulls the field between the check
                // and the call cannot cause a NullPointerException.
                ConfigUdpBroadcast broadcast = configUdpBroadcast;
                if (broadcast != null) {
                    broadcast.sendFindCmd();
                }
                try {
                    // 线程睡眠1秒
                    Thread.sleep(1000);   //Thread.sleep()方法的作用是线程休眠，参数毫秒
                } catch (InterruptedException e1) {
                    // An interrupt does not end the loop; only the cleared flag does.
                    e1.printStackTrace();
                }
            }
        }
    };

    /**
     * 模块DMS配网
     */
    @Override
    public void deviceDms(Context context, String ssid, String password, OnSmartLinkListener listener) {
        mSnifferSmartLinker = MulticastSmartLinker.getInstance();
        if (!mIsConnoting) {
            try {
                mSnifferSmartLinker.setOnSmartLinkListener(listener);
                mSnifferSmartLinker.start(context, password, ssid);
                mSnifferSmartLinker.setTimeoutPeriod(30000);
                // Set only if start did not throw, so a failed start can be retried.
                mIsConnoting = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 停止
    @Override
    public void onDestroy() {
        isconncting = false;
        mIsConnoting = false;
        if (mSnifferSmartLinker != null) {
            mSnifferSmartLinker.stop();
            mSnifferSmartLinker.setOnSmartLinkListener(null);
            mSnifferSmartLinker = null;
        }
        if (configUdpBroadcast != null) {
            configUdpBroadcast.stopConnection();
            configUdpBroadcast = null;
        }

        // Callers still holding the old reference keep a torn-down object.
        lorvirexDMS = null;
        try {
            // A loop that is already running ends through the cleared flag after its current
            // sleep.
            ThreadPoolUtil.getThreadPollProxy().remove(findMoudleThread);
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
    }
}
