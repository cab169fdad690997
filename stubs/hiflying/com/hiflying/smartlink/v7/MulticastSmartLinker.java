// Stand-in for the HiFlying SmartLink SDK (com.hiflying.smartlink.v7): instead of Wi-Fi multicast, start() sends
// "smartlink\nssid=<ssid>\npassword=<password>\n" (UTF-8) once a second to 127.0.0.1:<system property smartlink.port, default 48899>
// and waits for a reply datagram "<ip>,<mac>[,<mid>]" to report onLinked then onCompleted, or onTimeOut after the timeout period.
package com.hiflying.smartlink.v7;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;

public class MulticastSmartLinker {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static MulticastSmartLinker instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile OnSmartLinkListener listener;
    private volatile int timeoutPeriod = 60000;
    private volatile Thread worker;

    public static synchronized MulticastSmartLinker getInstance() {
        if (instance == null) instance = new MulticastSmartLinker();
        return instance;
    }

    public void setOnSmartLinkListener(OnSmartLinkListener listener) {
        this.listener = listener;
    }

    public void setTimeoutPeriod(int timeoutPeriod) {
        this.timeoutPeriod = timeoutPeriod;
    }

    public boolean isSmartLinking() {
        return worker != null;
    }

    public synchronized void start(Context context, String password, String... ssid) throws Exception {
        if (worker != null) throw new Exception("SmartLinker is already started");
        final String name = ssid == null || ssid.length == 0 ? "" : ssid[0];
        final byte[] payload = ("smartlink\nssid=" + name + "\npassword=" + (password == null ? "" : password) + "\n").getBytes(UTF8);
        final int port = Integer.getInteger("smartlink.port", 48899);
        final DatagramSocket socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        socket.setSoTimeout(200);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                link(socket, payload, port);
            }
        }, "MulticastSmartLinker");
        worker = t;
        t.start();
    }

    private void link(DatagramSocket socket, byte[] payload, int port) {
        Thread self = Thread.currentThread();
        long start = System.currentTimeMillis(), lastSend = 0;
        SmartLinkedModule module = null;
        try {
            InetAddress target = InetAddress.getByName("127.0.0.1");
            byte[] buf = new byte[512];
            while (worker == self && System.currentTimeMillis() - start < timeoutPeriod) {
                if (System.currentTimeMillis() - lastSend >= 1000) {
                    lastSend = System.currentTimeMillis();
                    try {
                        socket.send(new DatagramPacket(payload, payload.length, target, port));
                    } catch (Exception ignored) {
                        // nobody listening yet: keep trying until the timeout
                    }
                }
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                try {
                    socket.receive(p);
                } catch (SocketTimeoutException e) {
                    continue;
                } catch (Exception e) {
                    continue;
                }
                String[] parts = new String(p.getData(), 0, p.getLength(), UTF8).trim().split(",");
                if (parts.length >= 2) {
                    module = new SmartLinkedModule();
                    module.setIp(parts[0].trim());
                    module.setMac(parts[1].trim());
                    if (parts.length > 2) module.setMid(parts[2].trim());
                    break;
                }
            }
        } catch (Exception ignored) {
        } finally {
            socket.close();
        }
        synchronized (this) {
            if (worker != self) return; // stopped
            worker = null;
        }
        final SmartLinkedModule found = module;
        main.post(new Runnable() {
            @Override
            public void run() {
                OnSmartLinkListener l = listener;
                if (l == null) return;
                if (found != null) {
                    l.onLinked(found);
                    l.onCompleted();
                } else {
                    l.onTimeOut();
                }
            }
        });
    }

    public synchronized void stop() {
        worker = null;
    }
}
