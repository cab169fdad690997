/*
 * Decodes byte-array replies from an electric pressure cooker and turns them into Android messages
 * posted to this handler. Each static handle method checks the array length, reads fixed byte
 * positions and maps raw values to enum constants by position. It drops the frame silently when a
 * value is out of range. The result travels in Message.obj as a WorkState, DeviceState, Response
 * or Failure constant, with cookbook, taste, pressure and times added in the Bundle. Message.what
 * is never set here, so the receiver must branch on the type of obj.
 */
package com.lorvirex.cooker.handler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lorvirex.cooker.dto.Cookbook;
import com.lorvirex.cooker.dto.Failure;
import com.lorvirex.cooker.dto.Pressure;
import com.lorvirex.cooker.dto.StateInfo;
import com.lorvirex.cooker.dto.Taste;
import com.lorvirex.cooker.dto.Time;

/**
 * @description 电压力锅状态处理器
 */
public class PressureCookerStateHandler extends Handler {

    /**
     * 启动响应key
     */
    public static final String STARTUP_RESPONSE_KEY = "startup.response";
    /**
     * 菜谱extra的key
     */
    public static final String COOKBOOK_EXTRA_KEY = "cookbook.extra";
    /**
     * 口味extra的key
     */
    public static final String TASTE_EXTRA_KEY = "taste.extra";
    /**
     * 压力extra的key
     */
    public static final String PRESSURE_EXTRA_KEY = "pressure.extra";
    /**
     * 加压时间extra的key
     */
    public static final String PRESSURE_TIME_EXTRA_KEY = "pressureTime.extra";
    /**
     * 定时时间extra的key
     */
    public static final String APPOINT_TIME_EXTRA_KEY = "appointTime.extra";
    /**
     * 保温时间extra的key
     */
    public static final String INSULATION_TIME_EXTRA_KEY = "insulationTime.extra";

    public static final String TAG = PressureCookerStateHandler.class.getSimpleName();

    /**
     * 工作状态
     */
    public enum WorkState implements StateInfo {
        /**
         * 待机
         */
        STANDBY("待机"),
        /**
         * 猛火加热
         */
        RAGING("猛火加热"),
        /**
         * 省电保压
         */
        KEEP_PRESSURE("省电保压"),
        /**
         * 冷却降压
         */
        REDUCE_PRESSURE("冷却降压"),
        /**
         * 保温
         */
        INSULATION("保温"),

        /**
         * The order of these constants is part of the protocol: the work-status handlers use the
         * raw byte as an index into values(), so byte 2 means KEEP_PRESSURE, and inserting or
         * reordering a constant changes how frames are read.
         */
        APPOINTMENT_WAITING("预约等待中");

        WorkState(String info) {
            this.mInfo = info;
        }

        public final String mInfo;

        @Override
        public String info() {
            return mInfo;
        }

    }

    /**
     * 设备状态
     */
    public enum DeviceState {
        /**
         * 设备启动
         */
        DEVICESTARTUP,
        /**
         * 工作异常
         */
        WORKEXPTION,
        /**
         * 工作取消
         */
        WORKCANCEL,
        /**
         * 工作结束
         */
        WORKOVER,
        /**
         * 联网启动
         */
        NETSTARTUP,

        /**
         * DeviceState constants are not looked up from bytes here; onWorkException and onWorkOver
         * post them directly through sendEnumMessage.
         */
        DEVICECMDUNKOWN,
    }

    /**
     * 启动时，发送启动响应消息
     *
     * @param handler  处理器
     * @param cookbook 菜谱
     * @param response 响应
     */
    public static void sendStartupResponse(PressureCookerStateHandler handler, Cookbook cookbook, Response response) {
        // obj carries the Response, while the cookbook rides in the Bundle under
        // STARTUP_RESPONSE_KEY, so the receiver needs both.
        Message msg = Message.obtain();
        msg.obj = response;
        Bundle data = new Bundle();
        // setData keeps the Bundle reference, so the putSerializable after it still reaches the
        // sent message.
        msg.setData(data);
        data.putSerializable(STARTUP_RESPONSE_KEY, cookbook);
        handler.sendMessage(msg);
    }

    /**
     * 判断状态机当前异常的事件处理
     *
     * @param handler
     * @param command
     */
    public static void onWorkException(PressureCookerStateHandler handler, byte[] command) {
        // The command bytes are not inspected; every call posts WORKEXPTION.
        sendEnumMessage(handler, DeviceState.WORKEXPTION);
    }


    public static void handleStartupReply(PressureCookerStateHandler handler, byte[] command) {
        // Index 17 is the highest byte read, so a frame shorter than 18 bytes is ignored without
        // any message.
        if (command.length < 18) {
            return;
        }
        // 第15字节为启动结果，第17字节为菜谱序号
        int state = command[15];
        // Result codes other than 0, 1 and 4 leave response null and nothing is sent; for example
        // byte 15 = 2 produces no message.
        Response response = null;
        if (state == 0) {
            response = Response.STARTUP_SUCCESS;
        } else if (state == 1) {
            response = Response.STARTUP_NOT_DEFINE;
        } else if (state == 4) {
            response = Response.STARTUP_FAIL;
        }

        Cookbook cookbook = parseCookbook(command[17]);
        if (response != null && cookbook != null) {
            sendStartupResponse(handler, cookbook, response);
        }
    }

    public static void handleWorkStatus(PressureCookerStateHandler handler, byte[] command) {
        if (command.length < 12) {
            return;
        }
        // Masking reads byte 11 unsigned, so a raw 0xFF compares as 255 instead of -1; without the
        // mask the 0xFF branch below could never match.
        int temperature = command[11] & 0xff;
        // 0x00：正常状态数据；0xFF：第14字节为故障码
        if (temperature == 0x00) {
            if (command.length < 26) {
                return;
            }
            // The failure byte is checked before the state fields: any failure other than NONE is
            // posted alone, and an out-of-range code drops the frame.
            Failure failure = valueAt(Failure.values(), command[25]);
            if (failure == null) {
                return;
            }
            if (!failure.equals(Failure.NONE)) {
                sendEnumMessage(handler, failure);
                return;
            }
            Cookbook cookbook = parseCookbook(command[15]);
            WorkState workState = valueAt(WorkState.values(), command[16]);
            Taste taste = valueAt(Taste.values(), command[17]);
            Pressure pressure = valueAt(Pressure.values(), command[18]);
            // A bad state, taste or pressure byte drops the whole frame; the cookbook needs no
            // check because parseCookbook falls back to CLOUD_COOKBOOK.
            if (workState == null || taste == null || pressure == null) {
                return;
            }
            // Each Time is built from two consecutive bytes; how they combine is left to Time.
            Time pressureTime = new Time(command[19], command[20]);
            Time appointTime = new Time(command[21], command[22]);
            Time insulationTime = new Time(command[23], command[24]);
            // For a cloud recipe the enum cannot identify it, so raw bytes 14 and 15 are sent
            // instead, under the same COOKBOOK_EXTRA_KEY.
            if (cookbook.ordinal() != Cookbook.CLOUD_COOKBOOK.ordinal()) {
                sendWorkState(handler, cookbook, workState, taste, pressure, appointTime, pressureTime, insulationTime);
            } else {
                sendWorkStateRaw(handler, new byte[]{command[14], command[15]}, workState, taste, pressure, appointTime, pressureTime, insulationTime);
            }
            return;
        }
        // Any value of byte 11 other than 0x00 and 0xFF is ignored.
        if (temperature == 0xFF) {
            if (command.length < 15) {
                return;
            }
            Failure failure = valueAt(Failure.values(), command[14]);
            if (failure != null) {
                sendEnumMessage(handler, failure);
            }
        }
    }

    /**
     * Bounds-checked lookup that returns null instead of throwing. Bytes are sign-extended when
     * passed, so a raw 0xFF arrives as -1 and also yields null.
     */
    private static <E> E valueAt(E[] values, int index) {
        if (index < 0 || index >= values.length) {
            return null;
        }
        return values[index];
    }

    /**
     * 工作状态扩展
     *
     * @param handler 处理器
     * @param command 指令
     */
    public static void handleWorkStatusExtended(PressureCookerStateHandler handler, byte[] command) {
        // Extended frames place the cookbook at 17, state at 18, times at 21 to 26 and failure at
        // 27, hence the 28-byte minimum.
        if (command.length < 28) {
            return;
        }
        Cookbook cookbook = parseCookbook(command[17]);
        int workstate = command[18];
        // Both bounds must hold; with six WorkState constants, 0x05 and values().length agree, and
        // the length check still guards a shorter enum.
        if (workstate >= 0x00 && workstate <= 0x05 && workstate < WorkState.values().length) {
            WorkState workState = WorkState.values()[workstate];
            int taste = command[19];
            if (taste >= 0x00 && taste <= 0x03 && taste < Taste.values().length) {
                Taste tasteEnum = Taste.values()[taste];
                int pressure = command[20];
                if (pressure >= 0x00 && pressure <= 0x07 && pressure < Pressure.values().length) {
                    Pressure tempPressure = Pressure.values()[pressure];
                    Time pressureTime = new Time(command[21], command[22]);
                    Time appointTime = new Time(command[23], command[24]);
                    Time insulationTime = new Time(command[25], command[26]);
                    if (cookbook.ordinal() != Cookbook.CLOUD_COOKBOOK.ordinal()) {
                        sendWorkState(handler, cookbook, workState, tasteEnum, tempPressure, appointTime, pressureTime, insulationTime);
                    } else {
                        sendWorkStateRaw(handler, new byte[]{command[16], command[17]}, workState, tasteEnum, tempPressure, appointTime, pressureTime, insulationTime);
                    }
                    // Unlike handleWorkStatus, the failure is read after the state message and is
                    // posted even when it is NONE, so a valid extended frame can yield two
                    // messages.
                    Failure failure = valueAt(Failure.values(), command[27]);
                    if (failure != null) {
                        sendEnumMessage(handler, failure);
                    }
                }
            }
        }
    }

    /**
     * Enums go in as Serializable and the three times as Parcelable. The state sits in obj so a
     * receiver can test for WorkState before reading the Bundle.
     */
    public static void sendWorkState(Handler handler, Cookbook cookbook, WorkState state, Taste taste,
                                     Pressure pressure, Time pressureTime, Time appointTime, Time insulationTime) {
        Message msg = Message.obtain();
        msg.obj = state;
        Bundle data = new Bundle();
        data.putSerializable(COOKBOOK_EXTRA_KEY, cookbook);
        data.putSerializable(TASTE_EXTRA_KEY, taste);
        data.putSerializable(PRESSURE_EXTRA_KEY, pressure);
        data.putParcelable(PRESSURE_TIME_EXTRA_KEY, pressureTime);
        data.putParcelable(APPOINT_TIME_EXTRA_KEY, appointTime);
        data.putParcelable(INSULATION_TIME_EXTRA_KEY, insulationTime);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    /**
     * 发送工作状态
     *
     * @param handler
     * @param cookbook      云菜谱的序号字节
     * @param state
     * @param taste
     * @param pressure
     * @param pressureTime
     * @param appointTime
     * @param insulationTime
     */
    public static void sendWorkStateRaw(Handler handler, byte[] cookbook, WorkState state, Taste taste,
                                        Pressure pressure, Time pressureTime, Time appointTime, Time insulationTime) {
        // Same layout as sendWorkState except the cookbook extra is the two raw recipe bytes. A
        // receiver must read COOKBOOK_EXTRA_KEY as a byte array or a Serializable depending on
        // which sender produced it.
        Message msg = Message.obtain();
        msg.obj = state;
        Bundle data = new Bundle();
        data.putByteArray(COOKBOOK_EXTRA_KEY, cookbook);
        data.putSerializable(TASTE_EXTRA_KEY, taste);
        data.putSerializable(PRESSURE_EXTRA_KEY, pressure);
        data.putParcelable(PRESSURE_TIME_EXTRA_KEY, pressureTime);
        data.putParcelable(APPOINT_TIME_EXTRA_KEY, appointTime);
        data.putParcelable(INSULATION_TIME_EXTRA_KEY, insulationTime);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    /**
     * Posts only the constant, with no Bundle; used here for DeviceState and Failure values.
     */
    public static void sendEnumMessage(Handler handler, Enum<?> stateEnum) {
        Message msg = Message.obtain();
        msg.obj = stateEnum;
        handler.sendMessage(msg);
    }

    /**
     * The signed byte gives an index from -128 to 127. Indices 0 to 0x11 pick the constant at that
     * position when the enum is long enough, for example sn 5 gives values()[5]. Anything else,
     * such as 120 or a raw 0xC8 read as -56, yields CLOUD_COOKBOOK, so the result is never null.
     */
    public static Cookbook parseCookbook(byte sn) {
        int index = sn;
        if (index >= 0x00 && index <= 0x11 && index < Cookbook.values().length) {
            return Cookbook.values()[index];
        }
        if (index >= 100) {
            return Cookbook.CLOUD_COOKBOOK;
        }
        return Cookbook.CLOUD_COOKBOOK;
    }

    /**
     * The cookbook is stored under the literal key "CANCEL_SUCCESS", not a class constant, so
     * receivers must use that exact string whatever the Response is.
     */
    public static void sendCancelResponse(PressureCookerStateHandler handler, Cookbook cookbook, Response response) {
        String logMessage = "sendCancelResponseMessage" + response.toString();
        Message msg = Message.obtain();
        msg.obj = response;
        Bundle data = new Bundle();
        msg.setData(data);
        data.putSerializable("CANCEL_SUCCESS", cookbook);
        handler.sendMessage(msg);
    }

    /**
     * The command bytes are ignored; every call posts WORKOVER.
     */
    public static void onWorkOver(PressureCookerStateHandler handler, byte[] command) {
        sendEnumMessage(handler, DeviceState.WORKOVER);
    }

    /**
     * Mirrors handleStartupReply with cancel codes 0, 3 and 7; any other code at byte 15 sends
     * nothing.
     */
    public static void handleCancelReply(PressureCookerStateHandler handler, byte[] command) {
        if (command.length < 18) {
            return;
        }
        // 第15字节为取消结果，第17字节为菜谱序号
        int state = command[15];
        Response response = null;
        boolean isSuccess = state == 0;
        String logMessage = new StringBuilder().append("123").append(isSuccess).toString();
        new StringBuilder().append("456").append(state == 0).toString();
        if (state == 0) {
            response = Response.CANCEL_SUCCESS;
        } else if (state == 3) {
            response = Response.CANCEL_UNALLOWED;
        } else if (state == 7) {
            response = Response.CANCEL_FAIL;
        }
        Cookbook cookbook = parseCookbook(command[17]);
        if (cookbook != null && response != null) {
            sendCancelResponse(handler, cookbook, response);
        }
    }

    /**
     * Results posted in obj by sendStartupResponse and sendCancelResponse; info() gives the label
     * for display.
     */
    public enum Response implements StateInfo {
        /**
         * 启动成功
         */
        STARTUP_SUCCESS("启动成功"),
        /**
         * 菜谱未定义
         */
        STARTUP_NOT_DEFINE("菜谱未定义"),
        /**
         * 启动失败
         */
        STARTUP_FAIL("启动失败"),
        /**
         * 取消成功
         */
        CANCEL_SUCCESS("取消成功"),
        /**
         * 不允许取消
         */
        CANCEL_UNALLOWED("不允许取消"),
        /**
         * 取消失败
         */
        CANCEL_FAIL("取消失败"),

        /**
         * 工作成功
         */
        WORK_SUCCESS("工作成功"),

        /**
         * 工作失败
         */
        WORK_FAIL("工作失败");

        Response(String info) {
            this.mInfo = info;
        }

        public final String mInfo;

        @Override
        public String info() {
            return mInfo;
        }
    }

    /**
     * A null token matches everything, so every queued message and callback on this handler is
     * removed; call it when the receiver goes away to stop stale state messages arriving.
     */
    public void clearPendingCallbacks() {
        removeCallbacksAndMessages(null);
    }

    /**
     * The Callback sees each message before handleMessage. The handler binds to the constructing
     * thread's Looper, so that thread must have one.
     */
    public PressureCookerStateHandler(Callback cb) {
        super(cb);
    }

    /**
     * 默认构造函数
     */
    public PressureCookerStateHandler() {
        // Binds to the calling thread's Looper and throws a RuntimeException if that thread has
        // none.
        super();
    }

}
