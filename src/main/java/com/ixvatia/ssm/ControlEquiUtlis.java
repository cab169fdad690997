/*
 * Keeps one process-wide CMDResolve and a static list of OnCmdCallBack listeners; the Handler it
 * builds forwards every message CMDResolve posts to each listener in list order. obtain builds a
 * new instance when none exists or the device is not connected, otherwise reuses it and reconnects
 * or restarts. The static flags are written by CMDResolve and read here to choose that path.
 */
package com.ixvatia.ssm;

import android.os.Handler;
import android.os.Message;

import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.sdk.config.Cons_Sdk;
import com.ixvatia.util.Cons;

import java.util.ArrayList;
import java.util.List;

public class ControlEquiUtlis  {

    /**
     * Shared by all instances; the Handler reads it by index each time a message arrives.
     */
    public static final List<OnCmdCallBack> sCallbacks = new ArrayList<>();
    public CMDResolve mResolve;
    public static ControlEquiUtlis sInstance;
    public static boolean sSubscribed;
    public static boolean sConnected;

    public static String sDeviceSn;

    /**
     * Requires Cons.getModuleInfo() to be non-null.
     */
    public ControlEquiUtlis(byte[] bytes, int mode) {
        Cons_Sdk.deviceId = Cons.getModuleInfo().getDid();
        try {
            // Built with the no-argument constructor, it binds to the calling thread's Looper, so
            // the constructor must run on a thread that has one. An exception from any listener is
            // swallowed and skips the listeners after it for that message.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    try {
                        for (int i = 0; i < getCallbacks().size(); i++) {
                            ((OnCmdCallBack) getCallbacks().get(i)).onCmdCallBack(msg);
                        }

                    } catch (Exception e) {
                    }
                }
            };
            mResolve = new CMDResolve(mode, bytes, handler);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static List getCallbacks() {
        return sCallbacks;
    }

    /**
     * Does nothing without an instance or when the list is already empty; otherwise clears it and
     * resets the resolver's subscription and state.
     */
    public static void clearCallbacks() {
        if (sInstance == null) return;
        if (getCallbacks() != null && getCallbacks().size() >0) {
            getCallbacks().clear();
            if (sInstance.mResolve != null) {
                sInstance.mResolve.reset();
            }
        }
    }

    public void addCallback(OnCmdCallBack callBack) {
        if (callBack == null) return;
        getCallbacks().add(callBack);
    }

    /**
     * Connected and not subscribed: connect again with the new command. Connected and subscribed:
     * both branches restart, whether or not the stored SN differs from the module's. Otherwise a
     * new instance is built under the class lock, rechecked so two threads build only one.
     */
    public static ControlEquiUtlis obtain(byte[] bytes, int mode) {
        if (sInstance != null && sConnected) {

            if (!sSubscribed) {
                if (sInstance.mResolve != null) {
                    sInstance.mResolve.connectScheduled(bytes, mode);
                }
            } else {
                if (Cons.getModuleInfo() != null && Cons.getModuleInfo().getSn() != null && !Cons.getModuleInfo().getSn().equals("")
                        && sDeviceSn != null && !sDeviceSn.equals("")
                        && !sDeviceSn.equals(Cons.getModuleInfo().getSn())) {
                    if (sInstance.mResolve != null) {
                        sInstance.mResolve.restart(bytes, mode);
                    }
                } else {
                    if (sInstance.mResolve != null) {
                        sInstance.mResolve.restart(bytes, mode);
                    }
                }
            }
        } else {
            synchronized (ControlEquiUtlis.class) {
                if (sInstance == null || !sConnected) {
                    sInstance = new ControlEquiUtlis(bytes, mode);
                }
            }
        }

        return sInstance;
    }

    /**
     * The instance is kept, but clearing sConnected makes the next obtain build a new one.
     */
    public static void destroy() {
        if (sInstance != null) {
            clearCallbacks();
            if (sInstance.mResolve != null) {
                sInstance.mResolve.destroy();
            }
            sConnected = false;
        }
    }

    public void sendCmd(byte[] bytes) {
        if (bytes == null) return;
        if (mResolve != null) {
            mResolve.sendCmd(bytes);
        }
    }

    public void removeCallback(OnCmdCallBack callBack) {
        if (callBack == null) return;
        sCallbacks.remove(callBack);
        if (sCallbacks.size() == 0) {
            clearCallbacks();
        }
    }
}
