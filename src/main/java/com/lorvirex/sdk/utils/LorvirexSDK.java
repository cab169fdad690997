/*
 * Process-wide entry point for the SDK. init stores the session keys in Cons_Sdk and binds
 * JoyounglinkServers; the service connection then fills servers, which subscription,
 * unSubscription and resetMqtt go through. Each command send wraps the device id and command in
 * JSON, builds a URL from it and posts the JSON XXTEA-encrypted with dataKey. The shared observer
 * posts replies to the LiveEventBus "send" channel and errors to "error". init must run first,
 * because binding uses the stored context.
 */
package com.lorvirex.sdk.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lorvirex.sdk.config.Cons_Sdk;
import com.lorvirex.sdk.config.ILorvirexSDK;
import com.lorvirex.sdk.service.JoyounglinkServers;
import com.lorvirex.sdk.utils.encryptdecryptutil.XXTea;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public final class LorvirexSDK implements ILorvirexSDK {
    /**
     * resetMqtt needs this to be true. Within this class it is only ever cleared, when the service
     * disconnects.
     */
    public volatile boolean isConnect = false;
    /**
     * Prevents a second unbind in onDestroy. Reset to false on every bind.
     */
    public volatile boolean isUnbindService = false;
    public JoyounglinkServers servers;
    public Context mContext;

    // 私有化构造器
    private LorvirexSDK() {
    }

    //定义一个静态内部类
    public static class SingletonInstance {
        /**
         * The JVM initialises the holder class once, on the first getInstance call, which makes
         * creation lazy and thread-safe.
         */
        public static final LorvirexSDK INSTANCE = new LorvirexSDK();
    }

    // 获取实例
    public static LorvirexSDK getInstance() {
        return SingletonInstance.INSTANCE;
    }

    // 连接服务
    public final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            // servers stays null until this callback runs, so subscription calls made before it
            // only rebind.
            servers = ((JoyounglinkServers.MyBind) binder).getServers();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            servers = null;
            isConnect = false;
        }
    };

    /***
     * 绑定服务
     */
    private void startService() {
        // mContext is null until init runs, so calling this earlier throws.
        Intent intent = new Intent(mContext, JoyounglinkServers.class);
        mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        isUnbindService = false;

    }

    public void connectMqtt() {
        // 绑定服务
        startService();
    }

    // 初始化
    public void init(Context mContext, String sessionId, String sessionkey, String dataKey) throws NullPointerException {
        // Any null or empty argument throws before any state changes, so init never leaves partial
        // state.
        if (mContext == null || TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(sessionkey) || TextUtils.isEmpty(dataKey)) {
            throw new NullPointerException("初始化传入参数为空");
        }
        this.mContext = mContext;
        // Static fields, so every reader of Cons_Sdk sees these keys.
        Cons_Sdk.sessionId = sessionId;
        Cons_Sdk.sessionkey = sessionkey;
        Cons_Sdk.dataKey = dataKey;
        connectMqtt();
    }

    /**
     * 发送控制命令 新数据格式
     */
    @Override
    public void newSendCMD(String cmd) throws Exception {
        // 获取参数
        JSONObject devjson = new JSONObject();
        // The device id is read from Cons_Sdk and is not set anywhere in this class.
        devjson.put("devId", Cons_Sdk.deviceId);
        devjson.put("cmd", cmd);
        String url = URLGenerateUtil.urlGenerateCMS("/cms/v1/app/controlDev", devjson.toString());
        // The JSON bytes use the platform default charset. The key is dataKey's bytes.
        byte[] xxtea = XXTea.encrypt(String.valueOf(devjson).getBytes(), Cons_Sdk.dataKey.getBytes(Charset.defaultCharset()));
        RequestBody body =
                RequestBody.create(MediaType.parse("text/plain;charset=utf-8"),
                        xxtea);
        // The requests run one after another on one background thread, so the device gets the
        // commands in the order they are sent (a save, then the query of what it saved); results
        // arrive on the Android main thread; both send methods share one observer.
        RetrofitInstance.getInstance().getLorvirexApi().sendCmd(url, "1", body)
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Shared by both send methods. The Disposable is ignored, so requests cannot be cancelled from
     * here.
     */
    public Observer<String> observer = new Observer<String>() {
        @Override
        public void onSubscribe(@NotNull Disposable d) {
        }

        @Override
        public void onNext(@NotNull String cmd) {
            LiveEventBus.get("send").post(cmd);
        }

        @Override
        public void onError(Throwable e) {
            LiveEventBus.get("error").post(e.getMessage());
        }

        @Override
        public void onComplete() {
        }
    };

    /**
     * 发送控制命令 老数据格式
     */
    @Override
    public void oldSendCMD(byte[] cmdByte) throws Exception {
        // 获取参数
        JSONObject devjson = new JSONObject();
        devjson.put("devId", Cons_Sdk.deviceId);
        // "0" marks the old format, and the command is sent as a hex string of the whole byte
        // array.
        devjson.put("isNew", "0");
        devjson.put("cmd", DataUtils.bytesToHexString(cmdByte, cmdByte.length));
        String url = URLGenerateUtil.urlGenerateCMS("/cms/v1/app/controlDev", devjson.toString());
        byte[] xxtea = XXTea.encrypt(String.valueOf(devjson).getBytes(), Cons_Sdk.dataKey.getBytes(Charset.defaultCharset()));
        RequestBody body =
                RequestBody.create(MediaType.parse("text/plain;charset=utf-8"),
                        xxtea);
        RetrofitInstance.getInstance().getLorvirexApi().sendCmd(url, "1", body)
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 取消订阅
     */
    @Override
    public void unSubscription() {
        // Does nothing while the service is not bound.
        if (servers != null) {
            servers.unSubscription();
        }
    }

    /**
     * 订阅某个设备
     */
    @Override
    public void subscription(String subtopic, String ownerOpenId) {
        if (servers == null) {
            // When unbound, the subscription is dropped and only binding starts; the caller must
            // subscribe again once connected.
            startService();
        } else {
            // The existing subscription is cleared before the new one is made.
            unSubscription();
            servers.subscription(subtopic, ownerOpenId);
        }
    }

    /**
     * 释放相关资源
     */
    @Override
    public void onDestroy() {
        // Android rejects unbinding a connection that is not bound, hence the flag check.
        if (mContext != null && !isUnbindService) {
            // 解绑service
            mContext.unbindService(connection);
            isUnbindService = true;
        }
        System.gc();
    }

    @Override
    public void resetMqtt() throws Exception {
        // Throws unless the service is bound and isConnect is true.
        if (servers == null || !isConnect) {
            throw new Exception("服务未启动或服务被销毁");
        }
        servers.initMqtt();
    }

}
