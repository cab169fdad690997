/*
 * Connects a device command channel in the Lorvirex SDK to an Android Handler: it registers
 * LiveEventBus observers, sends commands through the SDK and turns bus events into Handler
 * messages. Incoming "commandConstKey" frames are classified by bytes 10 and 11 into a CMDStatu
 * and posted with what 0, while "send" results post the STATE_* codes as what. A "connectKey"
 * token "100" triggers connectScheduled or connectAndSend, which copy module info into SDK static
 * fields, subscribe and send mCmd. Because the init flags are static, only the first instance
 * built through each constructor registers observers, and those lambdas keep using that instance's
 * fields and Handler.
 */
package com.ixvatia.ssm;

import android.os.Bundle;
import android.os.Handler;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lorvirex.sdk.config.Cons_Sdk;
import com.lorvirex.sdk.info.Message;
import com.lorvirex.sdk.utils.LorvirexSDK;
import com.ixvatia.activity.V2IndexActivity;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.Cons;
import com.ixvatia.util.ConverUtils;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class CMDResolve {
    /**
     * Last command set by a constructor or connect call; the repeating task reads it at each run,
     * so a later connect changes what is resent.
     */
    public byte[] mCmd;
    /**
     * Chooses oldSendCMD for MODE_OLD and newSendCMD for any other value in sendCmd.
     */
    public int mMode;
    public Handler mHandler;
    public ScheduledExecutorService mScheduler;
    public static final int STATE_IDLE = 0;
    public static final int STATE_READY = 1;
    /**
     * Static, so the observers are registered at most once per process from the Handler
     * constructor path, whichever instance comes later.
     */
    public static boolean sInitDone = false;
    /**
     * Same once-per-process guard for the constructor without a Handler.
     */
    public static boolean sInitDoneAlt = false;
    private static boolean sListenAttached = false;
    /**
     * Final with constant values, so they are compile-time constants and can serve as case labels
     * in attachListeners.
     */
    public final int mOptionA = 1;
    public final int mOptionB = 2;

    public static final int MODE_OLD = 0;
    public static final int MODE_NEW = 1;
    /**
     * Last state posted from a send result; it keeps STATE_RUNNING and STATE_FAULT from being
     * posted again while unchanged, and reset sets it back to STATE_IDLE.
     */
    public int mState;

    public static final int STATE_ONLINE = 2;
    public static final int STATE_FAULT = 3;

    public static final int STATE_RUNNING = 4;

    /**
     * The CMS base URL is set before init2 so the SDK sees it when initialised.
     */
    public CMDResolve(int mode, byte[] bytes, Handler handler){
        mMode = mode;
        mHandler = handler;
        mCmd = bytes;
        Cons_Sdk.BASE_URL_CMS = Cons.CMS_BASE_URL;
        init2();
    }

    /**
     * Observers are attached once, but the SDK init runs on every construction with the current
     * activity and session keys.
     */
    public void init2() {
        if (!sInitDone) {
            sInitDone = true;
            observeCommandData();
            attachListeners(mOptionA);
            observeSendResult();
            observeError();
        }
        LorvirexSDK.getInstance().init(V2IndexActivity.getActivityInstance(), Cons_Sdk.sessionId, Cons_Sdk.sessionkey, Cons_Sdk.dataKey);
    }

    /**
     * Option 1 attaches the scheduled connect listener and 2 the direct one; any other value
     * attaches nothing.
     */
    private void attachListeners(int option) {
        switch (option) {
            case mOptionA:
                observeConnectKey();
                break;
            case mOptionB:
                observeConnectKeyDirect();
                break;
        }
    }


    /**
     * Unlike init2, this path does not observe command data, so the observers it registers post no
     * status frames.
     */
    private void initLegacy() {
        if (!sInitDoneAlt) {
            sInitDoneAlt = true;
            attachListeners(mOptionB);
            observeSendResult();
            observeError();
        }
        LorvirexSDK.getInstance().init(V2IndexActivity.getActivityInstance(), Cons_Sdk.sessionId, Cons_Sdk.sessionkey, Cons_Sdk.dataKey);
    }

    /**
     * Each message body must be JSON with a "data" field holding the frame as hex; a body without
     * it throws JSONException, which is logged and the frame dropped.
     */
    private void observeCommandData() {
        LiveEventBus
                .get("commandConstKey", Message.class)
                .observeForever(message -> {
                    try {
                        JSONObject object =new JSONObject(message.getMsg());
                        String data = object.getString("data");
                        byte[] byteData = ConverUtils.hexToBytes(data);
                        ArrayList<String> list = ConverUtils.bytesToHexList(byteData,byteData.length);
                        // Frames shorter than 12 bytes are dropped because the type is read from
                        // indices 10 and 11.
                        if (list.size() < 12) {
                            return;
                        }
                        CMDStatu status = null;
                        // The two hex strings are joined, so bytes 0x81 and 0x00 at indices 10 and
                        // 11 give "8100" and DEVICEEXPTION.
                        String flag = list.get(10) + list.get(11);
                        switch (flag) {
                            case "00b2":
                                status = CMDStatu.DEVICEWORKSTATU;
                                break;

                            case "00b0":
                                status = CMDStatu.DEVICERESPONS;
                                break;

                            case "00b1":
                                status = CMDStatu.DEVICECANCELRESPONS;
                                break;

                            case "80a0":
                                status = CMDStatu.DEVICEWORKOVER;
                                break;

                            case "8100":
                                status = CMDStatu.DEVICEEXPTION;
                                break;
                            case "ff20":
                            case "5000":
                                status = CMDStatu.DEVICEACTIVEREPORT;
                                break;
                            // "ff07" posts nothing. It re-attaches a connect listener, which
                            // happens only if TEMPLATE_LISTEN_MODE equals 1 or 2, and at most
                            // once per process.
                            case "ff07":
                                if (!sListenAttached) {
                                    // Any other mode leaves the flag false, so a later "ff07"
                                    // frame tries again.
                                    sListenAttached = CommandConst.TEMPLATE_LISTEN_MODE == mOptionA
                                            || CommandConst.TEMPLATE_LISTEN_MODE == mOptionB;
                                    attachListeners(CommandConst.TEMPLATE_LISTEN_MODE);
                                }
                                return;
                            // Any unlisted pair is still posted, as DEVICECMDUNKOWN, so the
                            // receiver can read the id itself.
                            default:
                                status = CMDStatu.DEVICECMDUNKOWN;
                        }
                        postStatus(status,byteData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Uses what 0, the same as postStatus, but carries the bytes only in obj with no bundle.
     */
    private void postRaw(byte[] bytes) {
        postMessage(0, bytes);
    }

    /**
     * Token "100" marks the device connected and runs connectScheduled with the stored command and
     * mode; "200" marks it disconnected; other tokens are ignored. The static flag is read by
     * ControlEquiUtlis.obtain.
     */
    private void observeConnectKey() {
        LiveEventBus
                .get("connectKey", Message.class)
                .observeForever(message -> {
                    switch (message.getToken()) {
                        case "100":
                            ControlEquiUtlis.sConnected = true;
                            connectScheduled(mCmd, mMode);
                            break;
                        case "200":
                            ControlEquiUtlis.sConnected = false;
                            break;
                    }
                });
    }

    /**
     * Same tokens as observeConnectKey, but a connect sends the command once through
     * connectAndSend, with no repeat.
     */
    private void observeConnectKeyDirect() {
        LiveEventBus
                .get("connectKey", Message.class)
                .observeForever(message -> {
                    switch (message.getToken()) {
                        case "100":
                            ControlEquiUtlis.sConnected = true;
                            connectAndSend(mCmd,mMode);
                            break;
                        case "200":
                            ControlEquiUtlis.sConnected = false;
                            break;
                    }
                });
    }

    /**
     * Code "0" posts STATE_ONLINE on every result and STATE_RUNNING only on the change into it.
     * Code "103" posts STATE_FAULT once; a further "103" while already in STATE_FAULT falls to the
     * last branch and posts STATE_READY, as any other code does. Null strings are ignored and
     * unparsable ones logged.
     */
    private void observeSendResult() {
        LiveEventBus
                .get("send", String.class)
                .observeForever(m -> {
                    if (m != null) {
                        try {
                            JSONObject object = new JSONObject(m);
                            if ("0".equals(object.getString("code"))) {
                                notifyOnlineStatus(true);
                                if (mState != STATE_RUNNING){
                                    postMessage(STATE_RUNNING, null);
                                    mState = STATE_RUNNING;
                                }
                            } else if ("103".equals(object.getString("code")) && STATE_FAULT != mState) {
                                postMessage(STATE_FAULT, null);
                                mState = STATE_FAULT;
                            } else {
                                notifyOnlineStatus(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void observeError() {
        LiveEventBus.get("error", String.class).observeForever(m -> {});
    }

    private void notifyOnlineStatus(boolean isSuccess) {
        if (isSuccess) {
            postMessage(STATE_ONLINE, null);
        } else {
            postMessage(STATE_READY,null);
        }
    }

    /**
     * Returns without effect when there is no module info. It subscribes without unsubscribing
     * first, then sends the command once in the given mode.
     */
    public void connectAndSend(byte[] cmd, int mode) {
        if (Cons.getModuleInfo() == null) {
            return;
        }
        mCmd = cmd;
        mMode = mode;
        Cons_Sdk.decryptKey = Cons.getModuleInfo().getAppkey();
        Cons_Sdk.deviceId = Cons.getModuleInfo().getDid();
        ControlEquiUtlis.sSubscribed = true;
        ControlEquiUtlis.sDeviceSn = Cons.getModuleInfo().getSn();

        LorvirexSDK.getInstance().subscription(Cons.getModuleInfo().getProductType(),
                Cons.getModuleInfo().getSn());

        sendCmd(mCmd);
    }

    /**
     * Unsubscribes before subscribing, so a repeat call moves the SDK to the current module's
     * product type and SN. Nothing is sent when cmd is null.
     */
    public void connectScheduled(byte[] cmd, int mode) {
        if (Cons.getModuleInfo() == null) {
            return;
        }
        mCmd = cmd;
        mMode = mode;
        Cons_Sdk.decryptKey = Cons.getModuleInfo().getAppkey();
        Cons_Sdk.deviceId = Cons.getModuleInfo().getDid();
        ControlEquiUtlis.sSubscribed = true;
        ControlEquiUtlis.sDeviceSn = Cons.getModuleInfo().getSn();
        LorvirexSDK.getInstance().unSubscription();
        LorvirexSDK.getInstance().subscription(Cons.getModuleInfo().getProductType(),
                Cons.getModuleInfo().getSn());
        if (mCmd != null) {
            if (mode == MODE_OLD) {
                // old-protocol devices get the command resent every 20 seconds
                if (mScheduler == null) {
                    // Created only when none exists, so repeat calls don't stack tasks; the
                    // initial delay of 0 sends at once, then every 20000 ms.
                    mScheduler = Executors.newScheduledThreadPool(1);
                    mScheduler.scheduleAtFixedRate(() -> sendCmd(mCmd), 0, 20000, TimeUnit.MILLISECONDS);
                }
            } else {
                // Leaving MODE_OLD stops any repeating task before the single send.
                if (mScheduler!= null && !mScheduler.isShutdown()) {
                    mScheduler.shutdownNow();
                    mScheduler = null;
                }
                sendCmd(mCmd);
            }
        }
    }

    /**
     * Uses mHandler without a null check; the command-data observer that calls it is registered
     * only from the constructor that takes a Handler. The frame goes both in the bundle under
     * "cmd" and in obj, with the status under "status".
     */
    private void postStatus(CMDStatu status,byte[] bytes){
        android.os.Message message = mHandler.obtainMessage();
        message.what = 0;
        Bundle bundle = new Bundle();
        bundle.putSerializable("status",status);
        bundle.putByteArray("cmd",bytes);
        message.setData(bundle);
        message.obj = bytes;
        mHandler.sendMessage(message);
    }

    /**
     * Drops the message when there is no Handler, as with the two-argument constructor; obj stays
     * unset for null bytes.
     */
    private void postMessage(int what, byte[] bytes) {
        if (mHandler != null) {
            android.os.Message message = mHandler.obtainMessage();
            message.what = what;
            if (bytes != null) {
                message.obj = bytes;
            }
            mHandler.sendMessage(message);
        }
    }

    /**
     * Releases the SDK and stops the repeating task but leaves the subscription fields and mState
     * as they are; reset clears those.
     */
    public void destroy() {
        LorvirexSDK.getInstance().onDestroy();
        if (mScheduler!= null && !mScheduler.isShutdown()) {
            mScheduler.shutdownNow();
            mScheduler = null;
        }
    }

    /**
     * Stops the repeating task before unsubscribing, so no new tick is scheduled afterwards, then
     * clears the shared SDK and ControlEquiUtlis fields.
     */
    public void reset() {
        if (mScheduler!= null && !mScheduler.isShutdown()) {
            mScheduler.shutdownNow();
            mScheduler = null;
        }
        LorvirexSDK.getInstance().unSubscription();
        ControlEquiUtlis.sSubscribed = false;
        ControlEquiUtlis.sDeviceSn = "";
        Cons_Sdk.decryptKey = null;
        Cons_Sdk.deviceId = null;
        mState = STATE_IDLE;
    }

    /**
     * For example restart(cmd, MODE_OLD) unsubscribes and clears state, then resubscribes and
     * starts a new 20-second repeat of cmd.
     */
    public void restart(byte[] bytes, int mode) {
        reset();
        connectScheduled(bytes, mode);
    }

    /**
     * No Handler is set, so postMessage discards every state change from this instance.
     */
    public CMDResolve(int mode,byte[] bytes){
        mMode = mode;
        mCmd = bytes;
        Cons_Sdk.BASE_URL_CMS = Cons.CMS_BASE_URL;
        initLegacy();
    }

    /**
     * MODE_OLD sends the raw bytes; other modes send a hex string built from them. SDK exceptions
     * are caught, which also keeps a scheduled repeat alive, since ScheduledExecutorService runs a
     * task that throws no more.
     */
    public void sendCmd(byte[] bytes){
        if (bytes != null) {
            try {
                if (mMode == MODE_OLD) {
                    LorvirexSDK.getInstance().oldSendCMD(bytes);
                } else {
                    LorvirexSDK.getInstance().newSendCMD(ConverUtils.bytesToLongHex(bytes, bytes.length));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



}
