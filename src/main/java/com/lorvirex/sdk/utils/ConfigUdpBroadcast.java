/*
 * Finds modules on the local network over UDP. The constructor opens a broadcast socket and starts
 * receiveTask on the shared thread pool, which blocks on receive and parses each reply as JSON.
 * sendFindCmd broadcasts the find request and can be repeated while the receiver runs.
 * stopConnection clears the flag and closes the socket, which ends the loop.
 */
package com.lorvirex.sdk.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.lorvirex.sdk.info.ModuleInfo_Sdk;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * LAN discovery of provisioned modules: broadcasts a find command on UDP port 48899 and hands each
 * reply ({"sn":..,"productType":..,"name":..}) to the callback while connecting is true.
 */
public class ConfigUdpBroadcast {
    public static final int PORT = 48899;
    public static final byte[] FIND_CMD = "{\"cmd\":\"find\"}".getBytes();

    public interface ConnectCallBack {
        void onConnectTimeOut();

        void onConnectOk();

        void onConnect(ModuleInfo_Sdk mi);

        void findFilish();
    }

    public Context context;
    public ConnectCallBack callback;
    /**
     * The flag is volatile because the caller's thread writes it while the receive loop on a pool
     * thread reads it.
     */
    public volatile boolean connecting;
    public DatagramSocket socket;

    public final Runnable receiveTask = new Runnable() {
        @Override
        public void run() {
            // One 512-byte buffer is reused for every packet. Longer replies are cut, and only the
            // received length is turned into text.
            byte[] buffer = new byte[512];
            while (connecting && socket != null && !socket.isClosed()) {
                try {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    socket.receive(packet);
                    ModuleInfo_Sdk mi = new Gson().fromJson(new String(packet.getData(), 0, packet.getLength()), ModuleInfo_Sdk.class);
                    // Replies without sn, or that Gson maps to null, are dropped. A reply that is
                    // not JSON throws, is logged, and the loop goes on.
                    if (mi != null && mi.sn != null && callback != null) {
                        callback.onConnect(mi);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public ConfigUdpBroadcast(Context context, ConnectCallBack callback, boolean isconncting) {
        this.context = context;
        this.callback = callback;
        this.connecting = isconncting;
        try {
            socket = new DatagramSocket();
            socket.setBroadcast(true);
            ThreadPoolUtil.getThreadPollProxy().execute(receiveTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendFindCmd() {
        try {
            if (socket != null && !socket.isClosed()) {
                // The target comes from the system property lorvirex.lan.broadcast and falls back
                // to the limited broadcast address 255.255.255.255.
                socket.send(new DatagramPacket(FIND_CMD, FIND_CMD.length, InetAddress.getByName(System.getProperty("lorvirex.lan.broadcast", "255.255.255.255")), PORT));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopConnection() {
        connecting = false;
        ThreadPoolUtil.getThreadPollProxy().remove(receiveTask);
        if (socket != null) {
            // Closing the socket makes a blocked receive throw. The loop then wakes and, with
            // connecting false, exits.
            socket.close();
        }
    }
}
