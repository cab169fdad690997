/*
 * Connects a view, a device command channel and an HTTP repository. The constructor builds a
 * Handler with this object as its callback, gives it to an ET05CMDResolve, and obtains a
 * ControlEquiUtlis channel that calls back into this presenter. Replies travel from onCmdCallBack
 * to mCMDResolve.dispatchStatus and come back as Handler messages, which handleMessage turns into
 * view calls. Commands for the device are framed by CommandUtils.buildPacket and go out through
 * sendCMD. Timing lists, appointments and device records come from JYHttpDS1 callbacks that update
 * the view only on result code 0. destoryCmd unregisters this presenter from the channel.
 */
package com.lorvirex.et05.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.et05.bean.DevMrod;
import com.lorvirex.et05.bean.EWHAppointment;
import com.lorvirex.et05.bean.EWHTiming;
import com.lorvirex.et05.domain.EWHStatus;
import com.lorvirex.et05.view.IMainView;
import com.lorvirex.hurom.bean.BaseResult;
import com.ixvatia.data.jsondata.EWHTimingListBean;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.ssm.CMDStatu;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.ssm.ET05CMDResolve;
import com.ixvatia.util.CommandUtils;
import com.ixvatia.util.Cons;
import com.ixvatia.util.ConverUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 电热水器 控制类
 */
public class ET05MainPresenter implements IET05MainPresenter, Handler.Callback, OnCmdCallBack {
    public IMainView mainView;

    /**
     * Static and volatile, so all presenter instances share one flag and other threads see the
     * latest write. It starts true; onCmdCallBack sets it false on what 3 and true on what 4.
     */
    public static volatile boolean isOnline = true;
    /**
     * Decodes raw channel replies into messages for this presenter's Handler; destoryCmd sets it
     * to null.
     */
    public ET05CMDResolve mCMDResolve;
    public ControlEquiUtlis cmdTools;//发送指令的 通用类
    /**
     * queryHeaterTask replaces this list with the fetched one on code 0 instead of appending, even
     * when the fetched list is null or empty.
     */
    public List<EWHTiming> EWHTimingList = new ArrayList<>();//定时预约 列表
 
    /**
     * new Handler(this) binds to the calling thread's Looper, so handleMessage runs on that
     * thread; a thread without a Looper makes this constructor throw.
     */
    public ET05MainPresenter(IMainView mainView, Context context) {
        this.mainView = mainView;
        Handler handler = new Handler(this);

        byte[] sn = CommandUtils.buildPacket(null, ConverUtils.hexStringToBytes(""));

        // Both fields start null on a new instance, so these branches always run here.
        if (mCMDResolve == null) {
            mCMDResolve = new ET05CMDResolve(handler);
        }
        if (cmdTools == null) {
            // Device type "5126" selects mode 1 of ControlEquiUtlis.obtain and every other type
            // mode 0. Because the constant comes first, a null Cons.deviceType simply takes the
            // else branch.
            if ("5126".equalsIgnoreCase(Cons.deviceType)) {
                cmdTools = ControlEquiUtlis.obtain(sn, 1);
            } else {
                cmdTools = ControlEquiUtlis.obtain(sn, 0);
            }

            cmdTools.addCallback(this);
        }
    }

    /**
     * Returns a new array holding data1 followed by data2, for example {1,2} and {3} give {1,2,3}.
     * Neither argument may be null, and an empty one yields a copy of the other.
     */
    public byte[] combineTwoByteArray(byte[] data1, byte[] data2) {
        byte[] data = new byte[data1.length + data2.length];
        for (int i = 0; i < data1.length; i++) {
            data[i] = data1[i];
        }
        for (int i = data1.length; i < data.length; i++) {
            data[i] = data2[i - data1.length];
        }
        return data;
    }

    /**
     * ****************************************************************************************************
     * 界面回调处理
     * ****************************************************************************************************
     */
    @Override
    public void destoryCmd() {

        // Unregisters only when a channel exists; mCMDResolve is cleared inside the same check,
        // while cmdTools itself is kept.
        if (cmdTools != null) {
            cmdTools.removeCallback(this);
            mCMDResolve = null;
        }
    }

    @Override
    public void deletDev() {

    }

    @Override
    public void setTemp() {

    }

    /**
     * Dispatches on msg.what as posted by ET05CMDResolve, with payloads under bundle key "data".
     * Two-byte result values are read from offsets 14 and 15 through ConverUtils.combineBytes.
     * Returning false lets the Handler run its own handleMessage as well.
     */
    @Override
    public boolean handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        switch (msg.what) {
            case 33024:

                // Requires at least 16 bytes; unlike case 225, no length check is made before
                // indexing.
                byte[] buffer = bundle.getByteArray("data");
                int temperStr = ConverUtils.combineBytes(buffer[14], buffer[15]);
                mainView.showTemperature(temperStr);
                break;
            case 178:
            case 20480:
                // This payload is a parcelled EWHStatus rather than raw bytes.
                EWHStatus s = bundle.getParcelable("data");
                mainView.showStatus(s);
                break;

            case 234:
                byte[] modeSource = bundle.getByteArray("data");
                int code = ConverUtils.combineBytes(modeSource[14], modeSource[15]);
                // showMode is only ever called with 0 here; any nonzero code goes to showMessage
                // instead.
                if (code == 0) {
                    mainView.showMode(code);
                } else {
                    mainView.showMessage("");
                }
                break;
            case 225://电热水器预约预约
                byte[] bookSource = bundle.getByteArray("data");
                // length > 15 guarantees that indexes 14 and 15 exist; null or short payloads
                // still reach the status query below.
                if (bookSource != null && bookSource.length > 15) {
                    int bookCode = ConverUtils.combineBytes(bookSource[14]
                            , bookSource[15]);
                    if (bookCode == 0) {
                        mainView.showMessage("");
                    } else {
                        mainView.showMessage("");
                    }
                } else {
                    mainView.showMessage("");
                }
                // Device status is queried again after every booking reply, whatever its outcome.
                sendQueryCMD();
                break;
            case 224://查询指定
                sendQueryCMD();
                break;
        }
        return false;
    }

    /**
     * what 3 marks the device offline and what 4 online. what 0 carries raw bytes under "cmd" and
     * a CMDStatu under "status", which mCMDResolve decodes. Other values are ignored.
     */
    @Override
    public void onCmdCallBack(Message msg) {
        switch (msg.what) {
            case 3:
                isOnline = false;
                break;
            case 0:
                Bundle bundle = msg.getData();
                byte[] source = bundle.getByteArray("cmd");
                CMDStatu status = (CMDStatu) bundle.getSerializable("status");
                mCMDResolve.dispatchStatus(status, source);
                break;
            case 4:
                isOnline = true;
                break;
        }
    }

    @Override
    public void queryHeaterTask(Context context) {
        final JYHttpDS1 repository = new JYHttpDS1();
        repository.getTimingTasks(new JYHttpDS1.LorvirexCallBack<BaseResult<EWHTimingListBean>>() {
            @Override
            public void Success(BaseResult<EWHTimingListBean> result) {
                if (result.getCode() == 0) {
                    EWHTimingList = result.getData().getItems();
                    // The view is told only when the list holds at least one timing; a null or
                    // empty result leaves the view unchanged.
                    if (EWHTimingList != null && EWHTimingList.size() > 0) {
                        mainView.showTimings(EWHTimingList);
                    }
                }
            }

            @Override
            public void failed(String msg) {

            }
        });
    }

    /**
     * 查询预约详情
     *
     * @param context
     */
    @Override
    public void queryHeaterBook(Context context) {
        final JYHttpDS1 repository = new JYHttpDS1();
        repository.getAppointment(new JYHttpDS1.LorvirexCallBack<BaseResult<EWHAppointment>>() {
            @Override
            public void Success(BaseResult<EWHAppointment> result) {
                if (result != null && result.getCode() == 0) {
                    EWHAppointment appointment = result.getData();
                    mainView.showAppointment(appointment);
                }

            }

            @Override
            public void failed(String msg) {

            }
        });
    }

    @Override
    public void queryMyDevMrod(Context context) {
        final JYHttpDS1 repository = new JYHttpDS1();
        repository.getHeaterMrod(new JYHttpDS1.LorvirexCallBack<BaseResult<DevMrod>>() {
            @Override
            public void Success(BaseResult<DevMrod> result) {
                if (result != null && result.getCode() == 0) {
                    DevMrod devMrod = result.getData();
                    // A record without msg is dropped, so showDevice never receives one with a
                    // null msg.
                    if (devMrod != null && devMrod.getMsg() != null) {
                        mainView.showDevice(devMrod);
                    }
                }

            }

            @Override
            public void failed(String msg) {

            }
        });
    }

    /**
     * 发送 Cmd
     *
     * @param cmd
     */
    @Override
    public void sendCMD(byte[] cmd) {
        // All device commands leave through the channel obtained in the constructor.
        cmdTools.sendCmd(cmd);
    }

    @Override
    public void sendCancelCMD() {
        byte[] cmd = CommandUtils.buildPacket(new byte[]{}, new byte[]{});
        sendCMD(cmd);
    }

    @Override
    public void sendModelCMD(int model) {
        // A model change is parameter code 1, so it also triggers the default-temperature
        // follow-up in sendParamCMD.
        sendParamCMD(1, model);
    }

    @Override
    public void sendParamCMD(int code, int value) {
        // The id block is code followed by value, each made two bytes by ConverUtils.intToBytes,
        // four bytes in all; the data block passed to buildPacket is empty.
        byte[] ids = combineTwoByteArray(ConverUtils.intToBytes(code, 2), ConverUtils.intToBytes(value, 2));
        byte[] cmd = CommandUtils.buildPacket(ids, new byte[]{});
        sendCMD(cmd);

        // a model change also sets that model's default temperature
        if (code == 1) {
            // Model 32 sends code 3 with 75, 16 with 45 and 4096 with 40; other models send
            // nothing more. The follow-up call uses code 3, so it never recurses further.
            switch (value) {
                case 32:
                    sendParamCMD(3, 75);
                    break;
                case 16:
                    sendParamCMD(3, 45);
                    break;
                case 4096:
                    sendParamCMD(3, 40);
                    break;
            }


        }
    }

    @Override
    public void sendPoweCMD(int power) {
        // Power level is parameter code 2, framed like any other parameter.
        sendParamCMD(2, power);
    }

    @Override
    public void sendQueryCMD() {
        // Besides direct callers, handleMessage calls this after each booking reply and on what
        // 224.
        byte[] cmd = CommandUtils.buildPacket(null, new byte[]{});
        sendCMD(cmd);
    }

    @Override
    public void sendStartCMD() {
        byte[] cmd = CommandUtils.buildPacket(null, new byte[]{});
        sendCMD(cmd);
    }

    @Override
    public void sendheatingMode(int model) {
        // model + "" turns the int into its decimal text before hexStringToBytes reads it, so
        // model 12 is passed as the text "12". The second part comes from composeValue with model
        // given twice.
        byte[] ids = combineTwoByteArray(ConverUtils.hexStringToBytes(model + ""), ConverUtils.toBytes(ConverUtils.composeValue(model, model)));
        byte[] cmd = CommandUtils.buildPacket(ids, new byte[]{});
        sendCMD(cmd);
    }

    /**
     * 同步定时
     *
     * @param context
     * @param appointment
     */
    @Override
    public void synHeaterBook(Context context, final EWHAppointment appointment) {
        // Each value goes through CommandUtils.toSingleByte, and the body is joined as temp, hour,
        // minute, second (always 0), open. For example, temp 50 at 6:30 with open 1 gives the
        // values 50, 6, 30, 0, 1 in that order.
        byte[] temp = CommandUtils.toSingleByte(appointment.getTemp());
        byte[] hour = CommandUtils.toSingleByte(appointment.getHour());
        byte[] minute = CommandUtils.toSingleByte(appointment.getMinute());
        byte[] second = CommandUtils.toSingleByte(0);
        byte[] open = CommandUtils.toSingleByte(appointment.getOpen());
        byte[] bookInfo = combineTwoByteArray(temp, hour);
        byte[] bookInfo2 = combineTwoByteArray(minute, second);
        byte[] bookInfo3 = combineTwoByteArray(bookInfo, bookInfo2);
        byte[] bookInfo4 = combineTwoByteArray(bookInfo3, open);//不包含长度和命令
        byte[] bookInfo5 = CommandUtils.buildPacket(bookInfo4, ConverUtils.hexStringToBytes(""));//包含长度和命令
        final JYHttpDS1 repository = new JYHttpDS1();
        // Device type "5126" syncs the appointment object through syncBookingTask. Every other
        // type uses syncHeaterBook and also sends the framed packet as text from
        // ConverUtils.bytesToLongHex.
        if (Cons.deviceType.equalsIgnoreCase("5126")) {
            repository.syncBookingTask(appointment, new JYHttpDS1.LorvirexCallBack<BaseResult<Object>>() {
                @Override
                public void Success(BaseResult<Object> result) {

                    // Only code 0 updates the view, and it shows the appointment that was sent
                    // rather than a server copy.
                    if (result.getCode() == 0) {
                        mainView.showAppointment(appointment);
                        if (appointment.getOpen() == 1) {
                            mainView.showMessage("");
                        } else {
                            mainView.showMessage("\u9884\u7ea6\u53d6\u6d88\u6210\u529f");
                        }
                    }
                }

                @Override
                public void failed(String msg) {
                }
            });
        } else {
            repository.syncHeaterBook(appointment, ConverUtils.bytesToLongHex(bookInfo5, bookInfo5.length), new JYHttpDS1.LorvirexCallBack<BaseResult<EWHAppointment>>() {
                @Override
                public void Success(BaseResult<EWHAppointment> result) {

                    // Same handling as the "5126" branch; the EWHAppointment returned in the
                    // result is not read.
                    if (result.getCode() == 0) {
                        mainView.showAppointment(appointment);
                        if (appointment.getOpen() == 1) {
                            mainView.showMessage("");
                        } else {
                            mainView.showMessage("\u9884\u7ea6\u53d6\u6d88\u6210\u529f");
                        }
                    }
                }

                @Override
                public void failed(String msg) {
                }
            });
        }


    }

    /**
     * 同步服务器 状态
     */
    @Override
    public void synService() {
        byte[] ids = new byte[]{};
        byte[] cmd = CommandUtils.buildPacket(ids, new byte[]{});
    }
}
