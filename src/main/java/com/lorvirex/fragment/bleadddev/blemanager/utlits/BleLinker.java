/*
 * Provisions Wi-Fi credentials to a nearby device over BLE: a singleton holds the SSID, password
 * and target device name, and start() runs a background task that scans for a device whose name
 * matches, connects to it, then writes the credentials as encrypted, checksummed frames. The task
 * and the Ble callbacks installed by init() share one LinkingStatus object as a monitor: the task
 * waits on it with timeouts, and callbacks store results under keys and call notifyAll to wake it.
 * Notifications that start with 0xB0 and pass the checksum are reassembled into a text payload for
 * the listener, and multi-frame messages with a nonzero tag get an acknowledgement frame written
 * back. init() must run before start(), and stop() or the timeout timer ends the flow.
 */
package com.lorvirex.fragment.bleadddev.blemanager.utlits;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lorvirex.fragment.bleadddev.blemanager.blelinker.Ble;
import com.lorvirex.fragment.bleadddev.blemanager.blelinker.BleCallback;
import com.lorvirex.fragment.bleadddev.blemanager.blelinker.LinkingCancelledException;
import com.lorvirex.fragment.bleadddev.blemanager.blelinker.LinkingError;
import com.lorvirex.fragment.bleadddev.blemanager.blelinker.LinkingProgress;
import com.lorvirex.fragment.bleadddev.blemanager.blelinker.OnLinkListener;
import com.ixvatia.util.T;
import com.ixvatia.util.kotlin.ExtensionFunctionKt;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 引用
 * BleLinker bleLinker = BleLinker.getInstance(context); 获取单例
 * bleLinker.init(context) 初始化
 * 保存ssid 密码等  最终会调用 start stop
 */
public class BleLinker {
    private static final String TAG = BleLinker.class.getSimpleName();

    private static final int FRAME_SIZE_LIMIT = 400;
    /**
     * Incoming notifications shorter than this are dropped in onDataReceived before any header
     * byte is read.
     */
    private static final int MIN_FRAME_LENGTH = 7;             // 帧头6字节 + 校验1字节
    private static final int SCAN_RETRY_COUNT = 6;             // 扫描蓝牙设备的最大次数
    /**
     * Used until setBleName is called, and restored by resetAll, so init() and destroy() bring it
     * back.
     */
    private static final String DEFAULT_BLE_NAME = "JY_0015";
    private static final String CONFIG_KEY = "JYBLE_Config";
    /**
     * Also the fixed wait per scan attempt in scanBle, which setTimeout does not change.
     */
    private static final int DEFAULT_TIMEOUT_MS = 20 * 1000; // 默认的超时时间
    /**
     * The service UUID and the two characteristic UUIDs below are handed to Ble on every start(),
     * before the task begins scanning.
     */
    private static final String SERVICE_UUID = "73657276-6963-655F-6A79-626C65000000";
    private static final String NOTIFY_CHAR_UUID = "72645F6E-6F74-6966-795F-6A79626C6500";
    private static final String WRITE_CHAR_UUID = "77745F77-6F72-7370-5F6A-79626C650000";
    private static final int SERVER_PORT = 49999;
    private static final int BACKUP_PORT = 33999;
    private Context context;
    private String bleName = DEFAULT_BLE_NAME;
    private String ssid;
    private String wifiPassword;
    /**
     * Order byte of the incoming message whose frames are being counted for an acknowledgement; -1
     * means no message is in progress. ackIndex is the next frame index expected, starting at 1.
     */
    private byte ackOrder = -1;
    private List<byte[]> ackFrames = new ArrayList<>();
    private int ackIndex = INITIAL_INDEX;

    private byte receivedOrder = -1; //接收到的数据 order 好与index  用于判断是否按序拼包
    private List<byte[]> receivedFrames = new ArrayList<>();
    private int receivedIndex = INITIAL_INDEX;

    /**
     * Overall deadline scheduled by start(); connectBle cancels that timer once connected, so the
     * config phase is bounded only by its own write budget.
     */
    private int timeoutMillis = DEFAULT_TIMEOUT_MS;
    private Ble ble;



    private OnLinkListener linkListener;
    /**
     * Set by start(); cleared by stop() and resetLinkProperties(). onProgress restarts the flow
     * after an unexpected disconnect only while this is true.
     */
    private boolean linking;
    private LinkingStatus linkingStatus = new LinkingStatus();
    private WifiManager wifiManager;
    private WifiManager.WifiLock wifiLock;
    private LinkingProgress linkingProgress;
    private LinkTask linkTask;
    /**
     * Set only by the timeout timer; onPostExecute reads it to report onTimeOut instead of ending
     * silently.
     */
    private boolean timedOut;
    private Timer timeoutTimer;
    /**
     * true compares the scanned device name with equals, false with contains; see onDeviceScanned.
     */
    private boolean exactNameMatch = true;
    private static final int INITIAL_INDEX = 1;
    //接收蓝牙推送-----------------------------------------------------------

    /**
     * 监听蓝牙开关状态，并回调给 linkListener
     */
    private BroadcastReceiver bluetoothStateReceiver;
    /**
     * The receiver is created here but registered only in init(). It reports STATE_ON as
     * onResult(true) and STATE_OFF as onResult(false); the turning-on and turning-off states are
     * ignored, and a listener that throws is caught so the receiver keeps working.
     */
    private BleLinker() {
        if (bluetoothStateReceiver == null) {
            bluetoothStateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    int bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                    if (bluetoothState == BluetoothAdapter.STATE_ON) {
                        if (linkListener != null) {
                            try {
                                linkListener.onResult(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (bluetoothState == BluetoothAdapter.STATE_OFF) {
                        if (linkListener != null) {
                            try {
                                linkListener.onResult(false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            };
        }
    }
    /**
     * The holder class creates the instance on first access. A context is kept only if none is
     * stored yet, so later calls ignore their argument until init() replaces it.
     */
    public static BleLinker getInstance(Context context) {
        BleLinker ins = BleLinkerHolder.getInstance();
        if (ins.context == null) {
            ins.context = context;
        }
        return BleLinkerHolder.getInstance();
    }
    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return wifiPassword;
    }

    public String getSsid() {
        return ssid;
    }


    /**
     * 是否支持ble
     *
     * @return
     */
    public boolean isBleSupported() {
        return Ble.isBleSupported(context);
    }

    /**
     * 蓝牙是否开启
     *
     * @return
     */
    public boolean isBluetoothEnabled() {
        // Asked before init() too, when this.ble is not set yet; Ble is a single instance.
        return Ble.getInstance(context).isEnabled();
    }

    /**
     * 查看是否在连接中
     *
     * @return
     */
    public boolean isLinking() {
        return linking;
    }

    /**
     * 开启蓝牙
     */
    public void enableBluetooth() {
        Ble.enableBluetooth(context);
    }

    /**
     * Initiate link process. Note that this method should only be called from
     * main-thread and will return immediately without any blocking.
     *
     * @throws Exception
     */
    public void start() throws Exception {
        // Input is checked before the linking flag, so bad input throws even during a link.
        // Accepted ranges: SSID 1 to 32 characters, password empty or at most 64 characters,
        // device name not empty.
        LogUtil.debug(TAG, "=========start start==============");

        if (TextUtils.isEmpty(ssid)) {
            throw new Exception("ssid is empty");
        } else if (ssid.length() > 32) {
            throw new Exception("ssid's length is large than 32");
        }
        if (!TextUtils.isEmpty(wifiPassword) && wifiPassword.length() > 64) {
            throw new Exception("Wi-Fi password's length is large than 64");
        }
        if (TextUtils.isEmpty(bleName)) {
            throw new Exception("bleName is empty");
        }
        // A second start() while a link runs is ignored rather than restarting it.
        if (linking) {
            return;
        }
        // Clears the previous timer, task reference and both frame buffers before the flag is
        // raised again.
        resetLinkProperties();
        linking = true;
        this.ble.setServiceUuid(SERVICE_UUID);
        this.ble.setNotifyCharacteristicUuid(NOTIFY_CHAR_UUID);
        this.ble.setWriteCharacteristicUuid(WRITE_CHAR_UUID);
        // Clears the cancelled flag left by an earlier stop(); without this the new task would see
        // itself cancelled at its first wait and exit at once.
        linkingStatus.reset();
        ExecutorService ex;
        // A new pool is made per start; shutdown() after submitting lets the queued task finish
        // and the threads end afterwards.
        ex = Executors.newFixedThreadPool(2);
        linkTask = new LinkTask();
        linkTask.executeOnExecutor(ex);
        ex.shutdown();
        timedOut = false;
        timeoutTimer = new Timer();
        // When the deadline passes, timedOut is set before stop(), so the task wakes cancelled and
        // onPostExecute reports onTimeOut.
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                LogUtil.error(TAG, "time out!");
                timedOut = true;
                stop();
            }
        }, timeoutMillis);
        LogUtil.debug(TAG, "=========start end==============");
    }

    /**
     * 停止连接
     * Stop link process. Note that this method can safely invoked from any thread.
     */
    public void stop() {
        // Clearing linking first keeps the disconnect callback from starting a new task. Setting
        // cancelled and calling notifyAll under the monitor wakes any wait in scanBle, connectBle
        // or configBle, which then throws LinkingCancelledException. The flag stays set until the
        // next start() resets it.
        LogUtil.error(TAG, "---------------->>>stop: ");
        linking = false;
        if (timeoutTimer != null) {
            try {
                timeoutTimer.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        synchronized (linkingStatus) {
            linkingStatus.setCancelled(true); //中断
            linkingStatus.notifyAll();
        }

        if (ble != null) {
            ble.stopScan();
            ble.disconnect();
        }
    }


    /**
     * 获取蓝牙设备名称
     *
     * @return
     */
    public String getBleName() {
        return bleName;
    }

    /**
     * 发送配网数据
     *
     * @return
     */
    private boolean configBle() throws LinkingCancelledException {
        // Writes each frame until Ble reports that exact byte array sent, then keeps resending
        // from the first frame while waiting up to one second per round for the device reply that
        // handleReceivedFrame records. The write budget is 12 times the frame count: with 3
        // frames, at most 36 writes.
        linkingStatus.setProgress(LinkingProgress.CONFIG_BLE);
        List<byte[]> frames = new ArrayList<>();
        try {
            // A failure while building or encrypting the packet is only printed; the empty list
            // then makes the task report CONFIG_BLE_FAILED.
            frames.addAll(getConfigFrames());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (frames.isEmpty()) {
            return false;
        }
        boolean configSucceed = false;
        boolean[] framesWriteStatus = new boolean[frames.size()];
        int index = 0;
        for (int i = 0, count = frames.size() * 6 * 2; i < count; i++) { //发送次数为帧数的12倍
            // Once every frame is confirmed, a TRUE success value ends with success and FALSE ends
            // the loop without success. With no value yet, the loop goes on and rewrites frame 0,
            // because index wrapped back to 0.
            if (allFramesAcked(framesWriteStatus)) {
                LogUtil.info(TAG, "All frames is written! time is :" + System.currentTimeMillis());
                synchronized (linkingStatus) {
                    try {
                        linkingStatus.wait(1000);
                    } catch (InterruptedException e) {
                    }
                    if (isLinkCancelled()) {
                        throw new LinkingCancelledException();
                    }
                    Boolean success = (Boolean) linkingStatus.getValue(LinkingStatus.CONFIG_BLE_SUCCESS_KEY);
                    LogUtil.debug(TAG, String.format("LinkingStatus.KEY_CONFIG_BLE_SUCCESS: %s", success));
                    if (Boolean.TRUE == success) {
                        configSucceed = true;
                        break;
                    } else if (Boolean.FALSE == success) { //匹配结束
                        break;
                    }
                }
            }
            LogUtil.info(TAG, "time is :" + System.currentTimeMillis());
            // Clears the stored echo before writing so the comparison below can only match bytes
            // reported for this write, not a stale one.
            linkingStatus.putValue(LinkingStatus.CONFIG_BLE_KEY, null);
            byte[] frame = frames.get(index);
            LogUtil.info(TAG, String.format("write config data, frame[%s]-%s", (index + 1), LinkerUtils.bytesToHexString(frame)));
            ble.write(frame);
            long now = System.currentTimeMillis();
            synchronized (linkingStatus) {
                try {
                    linkingStatus.wait(1000); //等待回应  超时自动结束 或者手动 notifyAll  结束
                } catch (InterruptedException e) {
                }
                if (isLinkCancelled()) {
                    LogUtil.error(TAG, "------->>>scanBle----2");
                    throw new LinkingCancelledException();
                }
                byte[] frameWritten = (byte[]) linkingStatus.getValue(LinkingStatus.CONFIG_BLE_KEY); //拿到回应判断是否一致
                LogUtil.debug(TAG, String.format("LinkingStatus.KEY_CONFIG_BLE: %s", LinkerUtils.bytesToHexString(frameWritten)));
                // onDataSent stores the bytes Ble reports sent. The frame counts as written only
                // when they equal this frame, and the flag is never cleared again.
                if (!framesWriteStatus[index] && Arrays.equals(frameWritten, frame)) {
                    framesWriteStatus[index] = true;
                }
            }
            // index advances only past a confirmed frame; an unconfirmed one is rewritten on the
            // next pass.
            if (framesWriteStatus[index]) {
                index++;
            }
            if (index >= frames.size()) {
                index = 0;
            }
            if (!allFramesAcked(framesWriteStatus)) {
                long elapsedMillis = System.currentTimeMillis() - now;
                // Only while frames remain unconfirmed, the start of each write is spaced at least
                // 450 ms from the previous one. Example: the echo wait returned after 120 ms, so
                // the loop sleeps another 330 ms.
                if (elapsedMillis < 450) { //两帧之间至少间隔450ms
                    sleepMillis(450 - elapsedMillis);
                }
            }
        }
        if (!configSucceed) {
            LogUtil.debug(TAG, "send blelink data to device failed");
            return false;
        } else {
            LogUtil.debug(TAG, "send blelink data to device succeed");
            return true;
        }
    }

    /**
     * Reads linkTask once so all checks apply to the same task. The worker comparison lets a task
     * replaced by the restart in onProgress see that it is stale and exit, even though that
     * restart clears the cancelled flag.
     */
    private boolean isLinkCancelled() {
        LinkTask task = linkTask;
        return linkingStatus.isCancelled() || task == null || task.isCancelled() || task.worker != Thread.currentThread();
    }

    /**
     * Returns true for an empty array, which configBle never passes because it returns early on no
     * frames.
     */
    private boolean allFramesAcked(boolean[] framesWriteStatus) {
        for (boolean frameAcked : framesWriteStatus) {
            if (!frameAcked) {
                return false;
            }
        }
        return true;
    }

    /**
     * An interrupt is printed and only ends the sleep early.
     */
    private void sleepMillis(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one message as frames that share a random order byte in 0..254, since nextInt(0xFF)
     * excludes 255. The payload is PackUtil's packet encrypted by XXTea with CONFIG_KEY, split
     * into chunks of up to 13 bytes. Example: 30 encrypted bytes give 30/13 = 2 full frames plus 1
     * for the 4-byte remainder, so 3 frames carrying 13, 13 and 4 bytes.
     */
    private List<byte[]> getConfigFrames() throws Exception {
        int order = new Random().nextInt(0xFF);
        int index = INITIAL_INDEX;
        byte[] data = PackUtil.buildPacket(ssid, wifiPassword);
        byte[] xxTeaData = XXTea.encrypt(data, CONFIG_KEY);
        // 每帧最多携带13字节数据
        int totalFrames = xxTeaData.length / 13;
        if (xxTeaData.length % 13 != 0) {
            totalFrames++;
        }
        List<byte[]> frames = new ArrayList<>();
        int roundLen = 0;
        for (int i = 0; i < totalFrames; i++) {
            int frameLen = Math.min(xxTeaData.length - roundLen, 13);
            // Layout: 0xa0, chunk length + 4, 0, order, total frames, 1-based index, the chunk,
            // then one checksum byte. Example: a 13-byte chunk gives a 20-byte frame with byte 1
            // equal to 17.
            byte[] frame = new byte[frameLen + 6 + 1];
            frame[0] = (byte) 0xa0;
            frame[1] = (byte) ((frameLen + 4) & 0xFF);
            frame[2] = 0x00;
            frame[3] = (byte) (order & 0xFF);
            frame[4] = (byte) (totalFrames & 0xFF);
            frame[5] = (byte) (index++ & 0xFF);
            System.arraycopy(xxTeaData, roundLen, frame, 6, frameLen);
            // The checksum is computed over the whole frame while its last byte is still zero.
            frame[frame.length - 1] = PackUtil.sumChecksum(frame, 0, frame.length);
            frames.add(frame);
            LogUtil.debug(TAG, String.format("getConfigFrames: NO.%s->%s", index - 1, LinkerUtils.bytesToHexString(frame)));
            roundLen += frameLen;
        }
        return frames;
    }

    /**
     * 重置连接相关的状态，启动连接时及任务结束时调用
     */
    private void resetLinkProperties() {
        // Touches only per-run fields: timer, task, progress and both reassembly buffers. User
        // settings and LinkingStatus are left alone.
        LogUtil.debug(TAG, "resetLinkProperties: ");
        linking = false;
        timedOut = false;
        linkTask = null;
        linkingProgress = null;
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        timeoutTimer = null;
        resetAckData();
        receiveDataReset();
    }

    /**
     * 清空配网参数并重置连接状态
     */
    private void resetAll() {
        // Also clears the listener and the user settings. Because init() calls this, any ssid,
        // password, name or listener set before init() is lost.
        ssid = null;
        wifiPassword = null;
        bleName = DEFAULT_BLE_NAME;
        linkListener = null;
        exactNameMatch = true;

        resetLinkProperties();
    }

    /**
     * 其他关联资源置空
     * Release all resources used by this instance.
     */
    public void destroy() {
        // Unregistering a receiver that was never registered throws; that is swallowed so
        // destroy() can run before init().
        try {
            context.unregisterReceiver(bluetoothStateReceiver);
        } catch (Exception e) {

        }
        LogUtil.error(TAG, "---------------->>>destroy(): ");
        stop();
        if (linkTask != null) {
            // cancel(true) interrupts the worker, and AsyncTask then calls onCancelled instead of
            // onPostExecute, so no end-of-link callbacks fire.
            linkTask.cancel(true);
        }
        resetAll();
    }

    /**
     * 扫描 设备
     *
     * @return
     */
    private BluetoothDevice scanBle() throws LinkingCancelledException {
        // Makes up to 6 attempts, each starting a scan and waiting up to 20 s. onDeviceScanned
        // stores a matching device and stops the scan without notifying; the wake-up comes from
        // the onStart callback or the wait timing out. Returns null when no attempt found a
        // device, which the task reports as BLE_NOT_FOUND.
        linkingStatus.setProgress(LinkingProgress.SCAN_BLE);
        LogUtil.warn(TAG, "=======scanBle============");
        boolean rs = false;
        for (int i = 0; i < SCAN_RETRY_COUNT; i++) {
            // The result of startScan is only logged; a failed start still waits out the attempt.
            rs = ble.startScan();
            LogUtil.error(TAG, String.format("--->>>start scan ble device with name '%s' NO.%s time %s", bleName, i + 1, rs ? "succeed" : "failed"));
            synchronized (linkingStatus) {
                try {
                    linkingStatus.wait(DEFAULT_TIMEOUT_MS);//等待扫描结果通知或超时
                } catch (InterruptedException e) {
                }
                if (isLinkCancelled()) {
                    LogUtil.error(TAG, "------->>>scanBle");
                    throw new LinkingCancelledException();
                }
                if (linkingStatus.getValue(LinkingStatus.SCANNED_BLE_KEY) instanceof BluetoothDevice) {
                    return (BluetoothDevice) linkingStatus.getValue(LinkingStatus.SCANNED_BLE_KEY);
                }
            }
        }

        return null;
    }

    /**
     * 根据mac 地址连接
     *
     * @param address
     * @return
     * @throws LinkingCancelledException
     */
    private boolean connectBle(String address) throws LinkingCancelledException {
        // Makes up to 12 attempts, each waiting 3 s for onCompleted(TRUE) to set the connect flag.
        // The flag is not cleared between attempts, so once set it ends the loop. The return value
        // of connect is only logged.
        linkingStatus.setProgress(LinkingProgress.CONNECT_BLE);
        boolean connectSucceed = false;
        for (int i = 0; i < 12; i++) { //最多连接12次
            LogUtil.error(TAG, String.format("start to connect ble device NO.%s time", (i + 1)));
            boolean connectStarted = ble.connect(address);
            LogUtil.error(TAG, String.format("connect ble device NO.%s time %s", (i + 1), connectStarted ? "succeed" : "failed"));
            synchronized (linkingStatus) {
                try {
                    linkingStatus.wait(1 * 3 * 1000);//等待连接回调通知  唤醒
                    LogUtil.error(TAG, "linkingStatus------>>>释放锁");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (isLinkCancelled()) {
                    throw new LinkingCancelledException();
                }
                if (Boolean.TRUE == linkingStatus.getValue(LinkingStatus.CONNECT_BLE_KEY)) {
                    // The overall deadline stops here; scanning and connecting are timed by it,
                    // the config phase is not.
                    if (timeoutTimer != null) {
                        LogUtil.error(TAG, "连接成功 取消定时");
                        timeoutTimer.cancel();
                    }
                    connectSucceed = true;
                    break;
                }
            }
        }
        return connectSucceed;
    }

    public WifiInfo getConnectionInfo() {
        // The WifiManager is fetched once from the application context and reused.
        if (wifiManager == null) {
            wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }
        return wifiManager.getConnectionInfo();
    }

    private byte[] toBytes(String ssid) {
        return TextUtils.isEmpty(ssid) ? new byte[0] : ssid.getBytes();
    }

    /**
     * Reassembles device messages. Bytes 1, 3, 4 and 5 are read as length, order, total and
     * 1-based index. This method and handleAckFrame are synchronized on the instance, so the
     * ackFrames list they share is not changed by both at once.
     */
    private synchronized void handleReceivedFrame(byte[] data) {

        int index, packetTol;
        packetTol = data[4] & 0xFF;
        index = data[5] & 0xFF;
        int frameLen = data[1] & 0xFF;

        // A total of zero is treated as an error frame: a toast, and the frame is not used.
        if (packetTol == 0) {
            // 此处为异常指令处理
            T.showToast(context, "收到异常指令");
            return;
        }

        LogUtil.error(TAG, "begin receive_order is " + receivedOrder + ", receive_index: " + receivedIndex);
        if (receivedOrder != -1) {
            // A continuation is accepted only with the current order and exactly the expected
            // index; frames out of sequence are ignored without resetting the buffer.
            if (receivedOrder == (data[3]) && receivedIndex == (index)) {//order 与包序号均匹配

                int dataLength = data.length;
                LogUtil.error(TAG, "i am here receive_index : " + receivedIndex);
                // A 7-byte frame is only header and checksum, so it carries no data and does not
                // advance the index.
                if (dataLength - 7 > 0) {
                    receivedIndex++;
                    byte[] t;
                    // Middle frames drop the trailing checksum. The final frame drops one more
                    // byte as well.
                    if (index != packetTol) {
                        t = Arrays.copyOfRange(data, 6, data.length - 1);
                    } else {
                        t = Arrays.copyOfRange(data, 6, data.length - 2);
                    }
                    receivedFrames.add(t);
                    LogUtil.error(TAG, "add receive_frames : "
                            + receivedIndex
                            + ", subarray is :"
                            + LinkerUtils.bytesToHexString(t)
                            + ", receive_frames size is :"
                            + receivedFrames.size());
                    // Example with total 3: the first frame set receivedIndex to 2, frame 2 moves
                    // it to 3, and frame 3 has index equal to total, so the chunks are joined,
                    // decoded as UTF-8, delivered, and configBle is woken with success.
                    if (index == packetTol) {
                        // 执行成功事件
                        if (linkListener != null) {
                            byte[] payload = ExtensionFunctionKt.concatBytes(receivedFrames);
                            String payloadText = new String(payload, Charset.forName("utf-8"));
                            LogUtil.error(TAG, "解析出的数据是：" + LinkerUtils.bytesToHexString(payload) + ", 转化字符串是：" + payloadText);
                            linkListener.onDeviceConnected(payloadText);
                        }
                        synchronized (linkingStatus) {
                            linkingStatus.putValue(LinkingStatus.CONFIG_BLE_SUCCESS_KEY, Boolean.TRUE);
                            linkingStatus.notifyAll();
                        }
                        receiveDataReset();
                    }
                }
            } else if (receivedOrder != (data[3]) && receivedIndex == 1) {

                LogUtil.error(TAG, "进来了 is " + receivedOrder);
                if (this.ackFrames != null) {
                    this.ackFrames.clear();
                } else {
                    this.ackFrames = new ArrayList<>();
                }
                byte[] t = null;
                if (frameLen > 7 && data.length > 16 && frameLen < data.length) {
                    // 匹配数据头部特征
                    if (data[6] == ((byte) 0xfa) && data[7] == (byte) 0xfb) {
                        if (frameLen - 10 > 1) {
                            if (data[12] == (byte) 0xde && data[13] == 1 && data[16] == 0) {
                                receivedOrder = (data[3]);
                                // The length byte is used as the start offset of the kept data.
                                // Example: length 12 in a 20-byte frame keeps bytes 12 to 18,
                                // leaving out the checksum.
                                t = Arrays.copyOfRange(data, frameLen, data.length - 1);
                                receivedFrames.add(t);
                                receivedIndex = 2;
                                LogUtil.error(TAG, "重新 第二次 i am is " + LinkerUtils.bytesToHexString(t));
                            }
                        }

                    }
                }

                int aSize = this.ackFrames.size();
                if (index == packetTol && aSize == packetTol) {
                    receiveDataReset();

                }

            }

        } else {

            byte[] t = null;
            // With no message in progress, a frame starts one only if it is over 16 bytes, its
            // length byte is between 12 and its size minus 1, bytes 6 and 7 are 0xfa 0xfb, byte 12
            // is 0xde, byte 13 is 1 and byte 16 is 0. Other frames are dropped.
            if (frameLen > 7 && data.length > 16 && frameLen < data.length) {
                // 匹配数据头部特征
                if (data[6] == ((byte) 0xfa) && data[7] == (byte) 0xfb) {
                    if (frameLen - 10 > 1) {
                        if (data[12] == (byte) 0xde && data[13] == 1 && data[16] == 0) {
                            receivedOrder = (data[3]);
                            LogUtil.error(TAG, "receive_order is " + receivedOrder);
                            t = Arrays.copyOfRange(data, frameLen, data.length - 1);
                            receivedFrames.add(t);
                            receivedIndex++;
                            LogUtil.error(TAG, "第一次 i am is " + LinkerUtils.bytesToHexString(t));
                        }
                    }

                }
            }
            int fSize;
            fSize = receivedFrames.size();

            // A message of one frame, with index 1 and total 1, is delivered here as soon as its
            // first frame is accepted.
            if (index == packetTol && fSize == packetTol) {
                // 执行成功事件
                if (linkListener != null) {
                    linkListener.onDeviceConnected(new String(ExtensionFunctionKt.concatBytes(receivedFrames), Charset.forName("utf-8")));
                }
                synchronized (linkingStatus) {
                    linkingStatus.putValue(LinkingStatus.CONFIG_BLE_SUCCESS_KEY, Boolean.TRUE);
                    linkingStatus.notifyAll();
                }
                receiveDataReset();

            }

        }

    }

    /**
     * Builds a 7-byte reply with 0xa0, length 4, tag 0 and index 0, echoing the order and total of
     * the frame it answers, then a checksum taken while the last byte is zero. Without a Ble
     * instance a toast is shown instead.
     */
    private void sendAck(byte[] data) {

        byte[] t = new byte[7];

        t[0] = (byte) 0xa0;
        t[1] = (byte) 0x04;
        t[2] = (byte) 0x00;
        t[3] = data[3];
        t[4] = data[4];
        t[5] = (byte) 0;
        t[6] = PackUtil.sumChecksum(t, 0, t.length);
        LogUtil.error(TAG, String.format("app ack data is : %s", LinkerUtils.bytesToHexString(t)));
        if (ble != null) {
            ble.write(t);
        } else {
            T.showToast(context, "蓝牙系统出现异常，请重试");
        }
    }


    private void resetAckData() {
        if (this.ackFrames != null) {
            this.ackFrames.clear();
        } else {
            this.ackFrames = new ArrayList<>();
        }
        this.ackOrder = -1;
        this.ackIndex = INITIAL_INDEX;
    }

    /**
     * Order -1 with index 1 is the state a new message needs in handleReceivedFrame; any other
     * order blocks the first-frame branch.
     */
    private void receiveDataReset() {
        LogUtil.error(TAG, "---------------->>>>receiveDataReset");
        if (this.receivedFrames != null) {
            this.receivedFrames.clear();
        } else {
            this.receivedFrames = new ArrayList<>();
        }
        this.receivedOrder = -1;
        this.receivedIndex = INITIAL_INDEX;
    }

    /**
     * 设置连接回调，并立即回调当前蓝牙开关状态
     *
     * @param listener
     */
    public void setOnLinkListener(OnLinkListener listener) {
        // Reports the current Bluetooth state to the new listener at once. Before init() ble is
        // null; the resulting exception is caught and printed, so no state is reported.
        linkListener = listener;
        if (listener != null) {
            try {
                listener.onResult(ble.isEnabled());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置 超时时间
     *
     * @param timeoutMillis
     */
    public void setTimeout(int timeoutMillis) {
        // Read only by start(), so a change applies from the next link.
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * 蓝牙设备名称匹配方式：true 为完全匹配，false 为包含匹配
     *
     * @param exactNameMatch
     */
    public void setExactNameMatch(boolean exactNameMatch) {
        this.exactNameMatch = exactNameMatch;
    }

    public void setPassword(String wifiPassword) {
        this.wifiPassword = wifiPassword;
    }

    /**
     * 设置 蓝牙设备名称
     *
     * @param bleName
     */
    public void setBleName(String bleName) {
        // Read through getBleName() on each scan result, so a change during a scan takes effect
        // for the next device seen.
        this.bleName = bleName;
    }

    /**
     * 初始化时 需调用
     *
     * @param context
     */
    public void init(Context context) {
        // Order matters: the receiver and Ble callback are installed first, then resetAll() wipes
        // user settings, so setters must be called after init().
        this.context = context;
        context.registerReceiver(bluetoothStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        this.ble = Ble.getInstance(context);
        ble.setCallback(new BleCallback() {
            @Override
            public void onCompleted(Boolean result) {
                super.onCompleted(result);
                LogUtil.debug(TAG, "BleCallback.onNotifyChanged: " + JSON.toJSONString(result));
                // Only a TRUE result is recorded; FALSE is ignored and connectBle waits out its 3
                // s attempt.
                if (Boolean.TRUE == result) {
                    synchronized (linkingStatus) {
                        linkingStatus.putValue(LinkingStatus.CONNECT_BLE_KEY, Boolean.TRUE);
                        linkingStatus.notifyAll();
                    }
                }
            }

            @Override
            public void onDeviceScanned(BluetoothDevice device, int rssi, byte[] scanRecord) {
                super.onDeviceScanned(device, rssi, scanRecord);
                //筛选名称匹配的蓝牙设备
                String bleName = device.getName();

                if (!TextUtils.isEmpty(bleName)) {
                    // Devices with an empty or missing name are skipped. A later match overwrites
                    // the stored device, and no notifyAll is done here; the wait in scanBle ends
                    // when onStart fires.
                    if (exactNameMatch && bleName.equals(getBleName()) || !exactNameMatch && bleName.contains(getBleName())) {//判断名称
                        synchronized (linkingStatus) {
                            linkingStatus.putValue(LinkingStatus.SCANNED_BLE_KEY, device);
                        }
                        ble.stopScan();
                    }
                }

            }

            @Override
            public void onProgress(int progress, int info) {
                LogUtil.error(TAG, "BleCallback.onConnectionChanged state:" + progress + " status:" + info);
                // Notifications are enabled once connected, which is what lets device replies
                // reach onDataReceived.
                if (BluetoothProfile.STATE_CONNECTED == progress) {
                    LogUtil.debug(TAG, "ble connection is created and enable notify");
                    ble.setNotifyEnabled(true);
                } else if (progress == BluetoothProfile.STATE_DISCONNECTED) {
                    LogUtil.debug(TAG, "ble connection is disconnected!");
                    Boolean ok = (Boolean) linkingStatus.getValue(LinkingStatus.CONFIG_BLE_SUCCESS_KEY);
                    // A drop with a non-success status before the device confirmed the config,
                    // while still linking, starts the whole flow again.
                    if (Boolean.TRUE != ok && info != BluetoothGatt.GATT_SUCCESS && linking) {
                        //配网未成功时异常断开，重新开始配网流程
                        ble.stopScan();
                        ble.disconnect();
                        if (linkTask != null) {
                            linkTask.cancel(true);
                        }
                        synchronized (linkingStatus) {
                            linkingStatus.setCancelled(true); //中断
                            // reset() clears the cancelled flag just set and all stored results,
                            // so the new task starts clean. The old thread still exits at its next
                            // check: its task is cancelled and is no longer linkTask. Being
                            // cancelled, its result goes to onCancelled, not onPostExecute, so it
                            // cannot reset the new run.
                            linkingStatus.reset();
                            linkingStatus.notifyAll();
                        }
                        LogUtil.info(TAG, "开始新的BLE大流程");
                        // The overall timer is not rescheduled here; if connectBle had already
                        // cancelled it, the new run has no overall deadline.
                        linkTask = new LinkTask();
                        ExecutorService ex;
                        ex = Executors.newFixedThreadPool(2);
                        linkTask.executeOnExecutor(ex);
                        ex.shutdown();
                    }
                }
            }

            @Override
            public void onDataSent(byte[] data, boolean success) {
                super.onDataSent(data, success);
                LogUtil.warn(TAG, String.format("BleCallback.onDataWritten: data-%s success-%s", LinkerUtils.bytesToHexString(data), success));
                // Only successful writes are stored; a failed write leaves the echo key null, so
                // configBle rewrites the same frame.
                if (success) {
                    synchronized (linkingStatus) {
                        linkingStatus.putValue(LinkingStatus.CONFIG_BLE_KEY, data);
                        linkingStatus.notifyAll();
                    }
                }
            }

            @Override
            public void onDataReceived(byte[] bytes) {
                super.onDataReceived(bytes);
                if (bytes == null) {
                    return;
                }
                String message = new String(bytes);
                LogUtil.warn(TAG, String.format("BleCallback.onDataNotified: hex-%s text-'%s'", LinkerUtils.bytesToHexString(bytes), message));
                // Accepts only frames of at least 7 bytes that start with 0xB0 and whose last byte
                // equals the checksum of all bytes before it. Each accepted frame goes to both the
                // reassembly and the acknowledgement handler.
                if (bytes != null && bytes.length >= MIN_FRAME_LENGTH && bytes[0] == (byte) 0xB0) {
                    boolean checkValidFromReceived = PackUtil.sumChecksum(bytes, 0, bytes.length - 1) == bytes[bytes.length - 1];//校验码位于最后一个字节
                    if (checkValidFromReceived) {
                        LogUtil.warn(TAG, "BleCallback.onDataNotified: 校验成功");
                        handleReceivedFrame(bytes);
                        handleAckFrame(bytes);
                    }
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                LogUtil.debug(TAG, "BleCallback.onScanFinished");
                // Wakes scanBle after a scan, including the scan that onDeviceScanned stops after
                // a match.
                synchronized (linkingStatus) {
                    linkingStatus.notifyAll();
                }
            }
        });
        resetAll();
    }

    /**
     * Counts frames of one incoming message and, after its last frame, writes one acknowledgement.
     * A tag byte of 0 means no reply is wanted. Example: total 2, order 0x35. Frame 1 sets
     * ackOrder and moves ackIndex to 2; frame 2 matches, the list reaches 2 equal to total, and
     * the state is reset before sendAck echoes order 0x35 and total 2.
     */
    private synchronized void handleAckFrame(byte[] data) {

        int index, packetTol;
        packetTol = data[4] & 0xFF;
        int tag = data[2] & 0xFF;
        index = data[5] & 0xFF;

        if (packetTol == 0) {
            T.showToast(context, "收到异常指令");
            return;
        }

        if (tag == 0) {
            // tag 为 0 的帧不需要回复确认
            return;

        }

        if (ackOrder != -1) {
            if (ackOrder == (data[3]) && ackIndex == (index)) {

                ackIndex++;
                this.ackFrames.add(data);
                int aSize = this.ackFrames.size();
                if (index == packetTol && aSize == packetTol) {
                    resetAckData();
                    sendAck(data);
                }
            } else if (ackOrder != (data[3]) && index == 1) {
                ackOrder = data[3];
                if (this.ackFrames != null) {
                    this.ackFrames.clear();
                } else {
                    this.ackFrames = new ArrayList<>();
                }
                ackIndex = 2;
                this.ackFrames.add(data);
                int aSize = this.ackFrames.size();
                if (index == packetTol && aSize == packetTol) {
                    resetAckData();
                    sendAck(data);
                }
            }
        } else {

            // With nothing in progress, the first frame seen is taken as the start whatever its
            // index.
            ackOrder = data[3];
            ackIndex++;
            this.ackFrames.add(data);
            int aSize = this.ackFrames.size();
            if (index == packetTol && aSize == packetTol) {
                resetAckData();
                sendAck(data);
            }
        }

    }

    /**
     * 任务类
     */
    public class LinkTask extends AsyncTask<Void, LinkingProgress, LinkingError> {

        /**
         * The thread running doInBackground, compared by isLinkCancelled to detect a task that has
         * been replaced.
         */
        private Thread worker;

        private LinkTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onProgressUpdate(LinkingProgress... progress) {
            // AsyncTask runs this on the main thread; it stores the latest progress and forwards
            // it to the listener.
            LogUtil.info(TAG, "LinkTask->scanBle: 3");
            BleLinker.this.linkingProgress = progress[0];
            if (linkListener != null) {
                try {
                    linkListener.onProgress(BleLinker.this.linkingProgress);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

        @Override
        public LinkingError doInBackground(Void... params) {
            worker = Thread.currentThread();
            LogUtil.info(TAG, "LinkTask->scanBle: 1");
            if (!ble.isEnabled()) {
                return LinkingError.BLUETOOTH_DISABLED;
            }
            try {
                LogUtil.info(TAG, "LinkTask->scanBle: 2");
                publishProgress(LinkingProgress.SCAN_BLE);
                BluetoothDevice scannedBleDevice = scanBle();
                if (scannedBleDevice == null) {
                    return LinkingError.BLE_NOT_FOUND;
                }
                publishProgress(LinkingProgress.CONNECT_BLE);
                if (!connectBle(scannedBleDevice.getAddress())) {
                    LogUtil.warn(TAG, String.format("LinkTask->connect ble device mac-%s failed", scannedBleDevice.getAddress()));
                    return LinkingError.CONNECT_BLE_FAILED;
                } else {
                    LogUtil.info(TAG, String.format("LinkTask->connect ble device mac-%s succeed", scannedBleDevice.getAddress()));
                }
                publishProgress(LinkingProgress.CONFIG_BLE);
                if (!configBle()) {
                    LogUtil.warn(TAG, String.format("LinkTask->config ble device mac-%s failed", scannedBleDevice.getAddress()));
                    return LinkingError.CONFIG_BLE_FAILED;
                } else {
                    LogUtil.info(TAG, String.format("LinkTask->config ble device mac-%s succeed", scannedBleDevice.getAddress()));
                }
            } catch (LinkingCancelledException exception) { //连接停止异常
                LogUtil.warn(TAG, "ap link task is canceled" + exception.getMessage());
                exception.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(LinkingError error) {
            LogUtil.debug(TAG, "onPostExecute: " + error);
            if (linkListener != null) {
                if (error == null) {
                    if (timedOut) {
                        try {
                            linkListener.onTimeOut();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    try {
                        linkListener.onError(error);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (linkListener != null)
                    try {
                        linkListener.onDeviceFound("BLE 结束");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
            resetLinkProperties();
            linkTask = null;
        }
    }

    /**
     * Shared between the task and the Ble callbacks: a monitor for wait and notifyAll, plus a key
     * store for results. Access from the callbacks is mostly done while holding its lock.
     */
    public class LinkingStatus {
        private static final String SCANNED_BLE_KEY = "KEY_SCANNED_BLE";
        private static final String CONNECT_BLE_KEY = "KEY_CONNECT_BLE";
        private static final String CONFIG_BLE_KEY = "KEY_CONFIG_BLE";
        private static final String CONFIG_BLE_SUCCESS_KEY = "KEY_CONFIG_BLE_SUCCESS";

        private boolean cancelled;
        private LinkingProgress progress;
        private Map<String, Object> values = new HashMap<>();

        public LinkingStatus(LinkingProgress progress) {
            this.progress = progress;
        }

        public void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }

        public void setProgress(LinkingProgress progress) {
            this.progress = progress;
        }

        public LinkingProgress getProgress() {
            return progress;
        }

        public void putValue(String key, Object value) {
            values.put(key, value);
        }

        public Object getValue(String key) {
            return values.get(key);
        }

        public Map<String, Object> getValues() {
            // Returns a copy, so callers cannot change the stored results.
            return new HashMap<>(values);
        }

        public LinkingStatus() {
        }

        public boolean isCancelled() {
            return cancelled;
        }

        /**
         * Clears the cancelled flag and all results; callers hold the monitor when a waiting task
         * must see a consistent state.
         */
        public void reset() {
            LogUtil.debug(TAG, "[reset] LinkingStatus");
            cancelled = false;
            values.clear();
            progress = null;
        }

        public String toJson() {
            // Serializes the outer instance's status object with fastjson.
            return JSON.toJSONString(LinkingStatus.this);
        }
    }

    private static class BleLinkerHolder {
        /**
         * Created when the holder class is first used, which the JVM does once and thread-safely.
         */
        private static final BleLinker INSTANCE = new BleLinker();

        public static BleLinker getInstance() {
            return INSTANCE;
        }
    }
}
