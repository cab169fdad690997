/*
 * Runs a background Android service that fetches MQTT broker settings over HTTP, decrypts them,
 * connects an MQTT client and forwards received messages on LiveEventBus channels. The path is
 * onCreate → initMqtt → getmqtt → parsingmqttdate → an MQTTDATA message to mHandler → init →
 * connect, whose success sends CONNECT and starts a periodic check on scheduledExecutorService.
 * The mHandler callbacks, the Paho callbacks and the periodic task share the client, the options,
 * the topics, the isResetConnect and isDestroy flags and the static connectSum counter. Retries
 * are delayed handler messages rather than loops, and connectSum caps them at CONNECTMAX. Callers
 * bind to get the instance and then call subscription or unSubscription.
 */
package com.lorvirex.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lorvirex.eclipe.paho.android.service.MqttAndroidClient;
import com.lorvirex.sdk.config.Config;
import com.lorvirex.sdk.config.Cons_Sdk;
import com.lorvirex.sdk.info.BaseRequesRes;
import com.lorvirex.sdk.info.Device;
import com.lorvirex.sdk.utils.RetrofitInstance;
import com.lorvirex.sdk.utils.URLGenerateUtil;
import com.lorvirex.sdk.utils.encryptdecryptutil.XXTea;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apaches.commons.codec.binary.Hex;
import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.jetbrains.annotations.NotNull;

public class JoyounglinkServers extends Service implements Config {
    public static final String TAG = JoyounglinkServers.class.getName();
    /**
     * Payloads posted on the subscriptionKey channel by iMqttActionListener, one per subscribe
     * call.
     */
    public static final String SUBSCRIPTION_RUSELT_SUCCESS = "subscription";
    public static final String SUBSCRIPTION_RUSELT_ERROR = "error";

    /**
     * Message what codes read by NotLeakHandler; RESTART_CONNECT_INITMQTT and
     * RESTART_CONNECT_MQTTDATA take the same branch.
     */
    public static final int CONNECT = 2;
    public static final int RESTART_CONNECT = 3;
    public static final int RESTART_CONNECT_INITMQTT = 4;
    public static final int RESTART_CONNECT_MQTTDATA = 9;
    public static final int MQTTDATA = 5;
    /**
     * Upper bound for connectSum; once it is reached, createHandler and the refetch branch stop
     * scheduling work until connectComplete sets the counter back to zero.
     */
    public static final int CONNECTMAX = 100;
    public static final int RETRYTIMES_RESET =  14;

    /**
     * Static, so it counts retries across service instances; it is raised by createHandler and by
     * the refetch branch of the handler.
     */
    public static  int  connectSum = 0;
    public static int retryTimes;
    public  String myTopic;
    public  String topic;
    public  NotLeakHandler mHandler;
    public  MqttAndroidClient client;

    /**
     * One-shot gate for the CONNECT and RESTART_CONNECT branches: each clears it after acting.
     * connectionLost or a refetch sets it again.
     */
    public  boolean isResetConnect = true;
    public  MqttConnectOptions options;

    /**
     * Holds the service only through a WeakReference and drops any message that arrives after the
     * service has been collected.
     */
    public class NotLeakHandler extends Handler{
        public WeakReference<JoyounglinkServers> mMainActivityWeakReference;

        private NotLeakHandler(Looper looper, JoyounglinkServers services) {
            super(looper);
            mMainActivityWeakReference = new WeakReference<>(services);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            final JoyounglinkServers server = mMainActivityWeakReference.get();
            if (server == null) {
                return;
            }
           // Every branch checks isDestroy where it would start new work, so messages left in the
           // queue after onDestroy do nothing.
           switch (msg.what){
               case  CONNECT:{
                   // This post happens on every CONNECT, even when the guard below skips
                   // startReconnection.
                   LiveEventBus.get("connectKey").post(new com.lorvirex.sdk.info.Message("100"));
                   if (server.isResetConnect  &&  !server.isDestroy) {
                       server.startReconnection();
                       server.isResetConnect = false;
                   }
                   break;
                    }
               case RESTART_CONNECT:{
                   if (server.isResetConnect && !server.isDestroy ) {
                       server.connect();
                       server.isResetConnect = false;
                   }
                   break;

               }
               // Both codes refetch the broker settings. Example: with connectSum at 99, one more
               // refetch runs and the counter becomes 100, after which these messages are ignored.
               case RESTART_CONNECT_INITMQTT:
               case  RESTART_CONNECT_MQTTDATA:
                   if (connectSum < CONNECTMAX && !server.isDestroy){
                       server.isResetConnect =true;
                       server.initMqtt();
                       connectSum++;
                   }break;
               case MQTTDATA:{
                   Object obj = msg.obj;
                   // A MQTTDATA message whose obj is null or not a Device is ignored.
                   if (obj instanceof Device) {
                           server.init((Device) obj);
                   }break;
               }


           }

        }
    }


    //设置重连时间轴，
    public final long minBackoff = 1000L;
    public final long maxBackoff = 30000L;
    public final long defaultBackoff = 1000L;
    public final SecureRandom random = new SecureRandom();

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs on the main thread, so all handler messages and the work they trigger run
        // on the main looper.
        mHandler = new NotLeakHandler(Looper.myLooper(), this);
        // The client id is created once and reused by every MqttAndroidClient that init builds
        // later.
        if (TextUtils.isEmpty(Cons_Sdk.clientId)) {
            Cons_Sdk.clientId = UUID.randomUUID().toString();
        }
        initMqtt();
    }

    @Override
    public IBinder onBind(Intent intent) {

        // Gives in-process clients direct access to the service instance through getServers.
        return new MyBind();
    }

    //绑定服务后返回服务实例
    public class MyBind extends Binder {
        public JoyounglinkServers getServers(){
            return JoyounglinkServers.this;
        }
    }
    /**
     *
     * 通过sessionid和sessionKey 来获取mqtt连接信息
     */
    public void initMqtt(){
           try {
               // getmqtt returns at once when either session value is null, and nothing schedules
               // a retry in that case.
               getmqtt( Cons_Sdk.sessionId,  Cons_Sdk.sessionkey);
           } catch (Exception exception) {
               String msg = ""+exception.getLocalizedMessage();
           }

    }
    //创建订阅主题方法
    public   void subscription(String myTopic, String topic) {
        try {
            // The parameter myTopic hides the field. Example: myTopic "u1" and topic "d9" give
            // "/jy/app/u1/ctrlResp/d9" and "/jy/app/u1/devInfo/d9".
            this.myTopic = "/jy/app/"+myTopic+"/ctrlResp/"+topic;
            this.topic = "/jy/app/"+myTopic+"/devInfo/"+topic;
            // The topics are stored before this check, so the private subscription() can reuse
            // them after an automatic reconnect.
            if (client !=null  &&  client.isConnected()){
                client.subscribe(this.myTopic, 0, getApplicationContext(), iMqttActionListener);
                client.subscribe(this.topic, 0, getApplicationContext(), iMqttActionListener);
            }else {
                // When not connected, no subscribe is attempted. Instead the broker settings are
                // refetched after 10 seconds.
                mHandler.sendEmptyMessageDelayed(RESTART_CONNECT_MQTTDATA,10*1000);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }
    //解除订阅主题方法
    public  void unSubscription() {
        try {
            // Unsubscribes even if the client is disconnected. The retry branch is reached only
            // when a topic has never been set.
            if (client !=null  && this.myTopic!=null && this.topic!=null) {
                client.unsubscribe(new String[]{this.myTopic, this.topic});
            }else  if (client == null ||  !client.isConnected()){
                mHandler.sendEmptyMessageDelayed(RESTART_CONNECT_MQTTDATA,10*1000);
            }
        } catch (Exception exception) {
            String msg = ""+exception.getMessage();
        }

    }
 //服务销毁后的操作
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Set first so that connect(), createHandler and the handler branches refuse to start
            // new work during teardown.
            isDestroy = true;
            String clzz = TAG + "onDestroy";
            if (myTopic != null && topic != null) {
                unSubscription();
            }
            // Runs after unSubscription so that any delayed retry it posted is also removed.
            mHandler.removeCallbacksAndMessages(null);
            disconnected();
            if (scheduledExecutorService != null) {
                scheduledExecutorService.shutdownNow();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }
  //连接MQTT服务器
     private  void connect() {
        try {
            // options must already be set by setMqttConnectOptions; init calls that just before
            // this method.
            if (client !=null && !isDestroy ) {
                IMqttToken token = client.connect(options);
                token.setActionCallback(new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        if (client != null) {
                            // Buffers up to 100 outgoing messages in memory while disconnected,
                            // and refuses new ones instead of discarding the oldest when the
                            // buffer is full.
                            DisconnectedBufferOptions disconnectedBufferOptions = new DisconnectedBufferOptions();
                            disconnectedBufferOptions.setBufferEnabled(true);
                            disconnectedBufferOptions.setBufferSize(100);
                            disconnectedBufferOptions.setPersistBuffer(false);
                            disconnectedBufferOptions.setDeleteOldestMessages(false);
                            client.setBufferOpts(disconnectedBufferOptions);
                            android.os.Message message = new android.os.Message();
                            message.what = CONNECT;
                            // The CONNECT branch starts the periodic check only once, because it
                            // clears isResetConnect.
                            mHandler.sendMessage(message);
                        }else {
                            mHandler.sendEmptyMessageDelayed(RESTART_CONNECT_MQTTDATA,10*1000);
                        }

                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        //重连时轴
                        long jitter = random.nextInt(400);
                        int exponent = (int) Math.pow(2.0, retryTimes);
                        long exponentialDelay=(jitter + 800) * exponent;
                        long backoffMillis = (int) (exponentialDelay + minBackoff);



                        if (backoffMillis < maxBackoff) {
                        } else if (backoffMillis == maxBackoff) {
                        } else {
                        }
                        String msg = ""+exception.getMessage()+"-----------"+retryTimes+"--------"+Thread.currentThread().getName();
                    }
                });
            }else {
                // With no client, the settings are refetched after 10 seconds. Example: after a
                // failed fetch, createHandler waits 10 seconds, this line adds 10 more, and
                // initMqtt runs about 20 seconds after the failure.
                mHandler.sendEmptyMessageDelayed(RESTART_CONNECT_MQTTDATA,10*1000);
            }
        } catch (Exception e) {
           e.printStackTrace();
        }

    }

    /**
     * Shared retry for failed fetches and bad settings. It sends RESTART_CONNECT, which leads to
     * initMqtt through connect() when no client exists.
     */
    private void createHandler() {
        if (connectSum < CONNECTMAX && !isDestroy){
            mHandler.sendEmptyMessageDelayed(RESTART_CONNECT,10*1000);
            connectSum++;
        }
    }
    private final  static int THREAD_POOL_SIZE = 6;
    /**
     * The periodic task runs on these pool threads, so it only posts to mHandler. shutdownNow in
     * onDestroy stops it.
     */
    public final ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(THREAD_POOL_SIZE,Executors.defaultThreadFactory());
    public boolean isDestroy = false;

    //先判断是否已经销毁，然后判断线程池是否关闭或者是终止，然后再执行任务
    private void startReconnection() {
        if (scheduledExecutorService.isShutdown()  &&  scheduledExecutorService.isTerminated()  && isDestroy) {
            return;
        }
        try {
            // Scheduling happens only while connected, so the periodic check starts from a working
            // connection.
            if (client!=null) {
                if (client.isConnected()) {
                    mHandler.sendEmptyMessageDelayed(CONNECT,10*1000);
                    // First run after 1 second, then every 30 seconds. A
                    // RejectedExecutionException after shutdown is caught below.
                    scheduledExecutorService.scheduleAtFixedRate(mqttconnectRunnable, 1000,30000, TimeUnit.MILLISECONDS);
                }
            }
        } catch (RejectedExecutionException rejectedExecutionException) {
            rejectedExecutionException.printStackTrace();
        }
    }
    //断开连接
    private  void disconnected() {
        try {
            if (client != null) {
                // Disconnect comes before unregisterResources and close. A failed disconnect skips
                // the isDestroy assignment but the client is still released.
                client.disconnect();
            }
            isDestroy = true;
        } catch (MqttException ignored) {
        }
        if (client != null) {
            client.unregisterResources();
            client.close();
        }
    }
//生成url地址后请求mqtt连接信息
    private void getmqtt(String sessionId,String sessionkey) {
        if (sessionId != null && sessionkey != null){
            String urlPath ="/cms/v1/app/getPush";
            //单参方法
            String newurl = URLGenerateUtil.urlGenerateCMS(urlPath,null);
            RetrofitInstance.getInstance().getLorvirexApi()
                    .getMqtt(newurl)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseRequesRes<String>>() {
                        @Override
                        public void onSubscribe(@NotNull Disposable d) {
                        }

                        @Override
                        public void onNext(@NotNull BaseRequesRes<String> Baems) {
                            String data = Baems.getData();
                            // An empty data field counts as a failure and goes through the shared
                            // retry.
                            if (!TextUtils.isEmpty(data)) {
                                 parsingmqttdate(data);
                            }else {
                                createHandler();
                            }
                        }

                        @Override
                        public void onError(@NotNull Throwable e) {
                            String clzz = TAG;
                            createHandler();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

        }
    }

//解密
    private void parsingmqttdate(String hexPayload) {
        try {
            // The response data is read as text, turned into bytes with Hex.decodeHex and then
            // decrypted with Cons_Sdk.dataKey before JSON parsing.
            char[] chars = hexPayload.toCharArray();
            byte[] data = null;
            data = Hex.decodeHex(chars);
            byte[] key = Cons_Sdk.dataKey.getBytes();
             byte[] decrypt = XXTea.decrypt(data,key);
            String msg = new String(decrypt);
            BaseRequesRes<Device> baseRequesRes = new
                    Gson().fromJson(msg, new TypeToken<BaseRequesRes<Device>>() {
                    }.getType());
            // Only code 0 is accepted; any other code retries through createHandler.
            if (baseRequesRes.getCode() == 0) {
                Device device = baseRequesRes.getData();
                sendMqttaddress(mHandler, device);

            }else {
                createHandler();
            }
        } catch (Exception exception) {
           exception.printStackTrace();
            createHandler();
        }

    }
//初始化客户端，设置回调方法，配置链接，设置账号密码，连接服务器
    private  void init(Device info){
            String user = info.getUser();
           String pass = info.getPass();
           String addr = "tcp://"+info.getAddr();
           String port = info.getPort();
         // All of user, pass, addr and port must be non-empty before a client is built.
         if (!TextUtils.isEmpty(user) && !"".equals(user)  &&  !TextUtils.isEmpty(pass)
                 && !"".equals(pass)  && !TextUtils.isEmpty(addr)  && !TextUtils.isEmpty(port)  &&  !"".equals(port)) {

             String uri = addr+":"+port;

               // The previous client is disconnected, unregistered and closed first, so its
               // callbacks stop before the replacement takes over the same client id.
               if (client != null) {
                   try {
                       client.disconnect();
                   } catch (MqttException ignored) {
                   }
                   client.unregisterResources();
                   client.close();
               }
               client = new MqttAndroidClient(getApplicationContext(), uri ,Cons_Sdk.clientId);
               client.setCallback(callback);
               setMqttConnectOptions(user,pass);
               connect();

         }else {
             // Settings that fail validation trigger a refetch after 100 seconds instead of the
             // usual 10.
             mHandler.sendEmptyMessageDelayed(RESTART_CONNECT_INITMQTT,100*1000);
         }
    }
 //传输mqtt数据
    private void sendMqttaddress(NotLeakHandler handler, Device device) {
        // Goes through the handler so that init runs as a MQTTDATA message on the handler's
        // looper. obtain(handler) makes the handler the message target.
        android.os.Message message = android.os.Message.obtain(handler);
        message.obj = device;
        message.what = MQTTDATA;
        handler.sendMessage(message);
    }
//设置mqtt连接的回调方法
    public final MqttCallback callback = new MqttCallbackExtended() {
        @Override
        public void connectComplete(boolean b, String s) {
            // Any completed connection resets the retry budget to its full CONNECTMAX.
            connectSum = 0;
            // The flag is true only for automatic reconnects. A first connection does not
            // resubscribe here and relies on a call to the public subscription method.
            if (b) {
                //订阅
                subscription();
            }
        }

        @Override
        public void connectionLost(Throwable cause) {
            if (cause != null && !TextUtils.isEmpty(cause.getMessage())) {
                LiveEventBus.get("commandConstKey")
                        .post(new com.lorvirex.sdk.info.Message(cause.getMessage()));
            }
            // Re-arms the gate so that the next RESTART_CONNECT from the periodic check can call
            // connect() again.
            isResetConnect = true;
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) {

            String decryptKey = Cons_Sdk.decryptKey;
            if (!TextUtils.isEmpty(decryptKey) || message != null) {
                sendMqttMessage(decryptKey, topic, message);

            }

        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
            if (token != null && token.getResponse() != null && !TextUtils.isEmpty(token.getResponse().toString())) {
                LiveEventBus.get("commandConstKey")
                        .post(new com.lorvirex.sdk.info.Message(token.getResponse().toString()));
            }
        }
    };
    //解密收到的消息并分发
    private void sendMqttMessage(String decryptKey, String topic ,MqttMessage message) {
        String MqttMessage = new String(message.getPayload());
        // Only with a non-empty key is the payload decrypted and posted with its topic on
        // commandConstKey. Any Throwable is caught so that a bad payload cannot escape the MQTT
        // callback.
        if (decryptKey != null && !"".equals(decryptKey)) {
            try {
                byte[] bytes1 = message.getPayload();
                byte[] key = decryptKey.getBytes();
                byte[] decrypt = XXTea.decrypt(bytes1, key);
                String msg = new String(decrypt);
                LiveEventBus.get("commandConstKey")
                        .post(new com.lorvirex.sdk.info.Message(topic,msg));
            } catch (Throwable throwable) {
                String msg = throwable.getMessage();
                throwable.printStackTrace();
            }

        }
    }

    //订阅回调
    public IMqttActionListener iMqttActionListener = new IMqttActionListener() {
        @Override
        public void onSuccess(IMqttToken asyncActionToken) {
            LiveEventBus.get("subscriptionKey").post(new com.lorvirex.sdk.info.Message(SUBSCRIPTION_RUSELT_SUCCESS));
        }

        @Override
        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
            LiveEventBus.get("subscriptionKey").post(new com.lorvirex.sdk.info.Message(SUBSCRIPTION_RUSELT_ERROR));
        }
    };

    /**
     * Reuses the topics stored by the public subscription method. If they were never set, the
     * subscribe throws and the exception is caught.
     */
    private void subscription() {
        try {
            if (client != null && client.isConnected()) {
                client.subscribe(myTopic, 0, getApplicationContext(), iMqttActionListener);
                client.subscribe(topic, 0, getApplicationContext(), iMqttActionListener);
            }
        } catch (Exception e) {
           e.printStackTrace();
        }

    }

    //连接参数设置
    private  void setMqttConnectOptions(String mqttUsername, String mqttPassword) {
        // Empty credentials leave the previous options in place.
        if (!TextUtils.isEmpty(mqttUsername) && !TextUtils.isEmpty(mqttPassword)) {
            options = new MqttConnectOptions();
            // A persistent session asks the broker to keep subscriptions for this client id across
            // reconnects.
            options.setCleanSession(false);
            options.setUserName(mqttUsername);
            options.setPassword(mqttPassword.toCharArray());
            options.setConnectionTimeout(30);
            options.setKeepAliveInterval(120);
            // Paho also reconnects on its own, which is when connectComplete receives true.
            options.setAutomaticReconnect(true);
        }
    }

    //线程池运行执行的任务
    public final Runnable mqttconnectRunnable = new Runnable() {
        @Override
        public void run() {
            // No client leads to a refetch of the settings. A disconnected client leads to a
            // RESTART_CONNECT attempt. Both run 10 seconds later on the handler.
            if ((client != null && !client.isConnected()) ||  client == null) {
                if (client == null){
                    mHandler.sendEmptyMessageDelayed(RESTART_CONNECT_MQTTDATA,10*1000);
                }else {
                    mHandler.sendEmptyMessageDelayed(RESTART_CONNECT,10*1000);
                }

            } else {
                if (client != null) {
                    boolean connected = client.isConnected();
                }
            }
        }
    };
}
