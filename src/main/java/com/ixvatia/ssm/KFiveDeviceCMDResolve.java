/*
 * Decodes device frames into Handler messages and ignores every frame unless Cons.deviceType is
 * "4". The result code is the single entry 15, and most paths post an empty message whose what is
 * one of the MSG_ constants; some add small bundles for the menu id, times, progress or a fault
 * code. Work-status frames go through handleWorkStatus, which chooses messages by the state byte
 * in entry 16. Several paths also call sendMenuMessage and sendSmmProgress, so one frame can post
 * two or three messages in a fixed order. A response frame can also set the static
 * KFiveOperationFragment.equipmentStatus, which is shared with that fragment.
 */
package com.ixvatia.ssm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lorvirex.kfive.fragment.KFiveOperationFragment;
import com.ixvatia.util.Cons;
import com.ixvatia.util.ConverUtils;

import java.util.ArrayList;

public class KFiveDeviceCMDResolve {

    /**
     * Target of every message posted here; it is set only by the constructor.
     */
    public Handler handler;

    /**
     * The following constants are used as Message.what, and the receiver tells messages apart only
     * by these numbers, so they must stay distinct.
     */
    public static final int MSG_STANDBY = 1;

    public static final int MSG_SUBSCRIBE = 2;
    /**
     * 进度
     */
    public static final int MSG_PROGRESS = 3;
    /**
     * 指令响应
     */
    public static final int MSG_RESPONSE = 4;
    /**
     * 菜单ID
     */
    public static final int MSG_MENU_ID = 5;
    /**
     * 工作完成
     */
    public static final int MSG_WORK_OVER = 6;
    /**
     * 异常停机
     */
    public static final int MSG_EXCEPTION = 7;
    /**
     * 取消
     */
    public static final int MSG_CANCEL = 8;

    public static final int MSG_CLEAN = 9;

    public static final int MSG_TEN = 10;

    public static final int MSG_STANDBY_DONE = 11;

    public static final int MSG_COOKING = 12;
    /**
     * 工作结束
     */
    public static final int MSG_WORK_END = 15;
    /**
     * 保温中
     */
    public static final int MSG_KEEP_WARM = 16;

    public static final int MSG_KEEP_WARMED = 17;
    /**
     * 清洗
     */
    public static final int MSG_CLEANING = 18;

    public static final int MSG_CLEANOUT = 19;
    /**
     * 预备中
     */
    public static final int MSG_PREPARE = 20;

    public static final int MSG_FAULT_CLEAR = 21;

    public KFiveDeviceCMDResolve(Handler handler) {
        this.handler = handler;
    }

    /***
     * 处理设备通知命令
     *
     * @param cmdStatu
     * @param cmd
     */
    private void handleDeviceCommand(CMDStatu cmdStatu, byte[] cmd) {
        // Frames under 16 bytes are dropped before conversion without any message, because entry
        // 15 is read without a further check.
        if (cmd.length < 16) {
            return;
        }
        ArrayList<String> listData = ConverUtils.bytesToHexList(cmd, cmd.length);
        String responsCode = listData.get(15);
        switch (cmdStatu) {
            case DEVICERESPONS:
                if (responsCode.equalsIgnoreCase("00")) {
                    Message mgsRespons = new Message();
                    Bundle data = new Bundle();
                    // The menu id in entries 16 and 17 and the time in entries 18 and 19 are read
                    // only when there are at least 20 entries; a shorter frame still sends
                    // MSG_RESPONSE, with an empty bundle.
                    if (listData.size() >= 20) {
                        data.putString("MENUID", "" + Integer.valueOf(listData.get(16) + listData.get(17), 16));
                        int baoWeiTime = Integer.valueOf(listData.get(18) + listData.get(19), 16);
                        // A time above 30, for example "00" "3C" = 60, sets the shared
                        // equipmentStatus to 2 before the message is posted; a value of 30 or less
                        // leaves it unchanged.
                        if (baoWeiTime > 30) {
                            KFiveOperationFragment.equipmentStatus = 2;
                        }
                    }
                    mgsRespons.what = MSG_RESPONSE;
                    mgsRespons.setData(data);
                    handler.sendMessage(mgsRespons);
                } else if (responsCode.equalsIgnoreCase("04")) {
                    handler.sendEmptyMessage(MSG_EXCEPTION);
                }
                break;
            case DEVICECANCELRESPONS:
                if (responsCode.equalsIgnoreCase("00")) {
                    // Codes "00" and "01" both post MSG_CANCEL; "02" and "03" post progress and
                    // then the menu id; "04" to "06" post MSG_WORK_OVER and then the menu id.
                    handler.sendEmptyMessage(MSG_CANCEL);
                } else if (responsCode.equalsIgnoreCase("01")) {
                    handler.sendEmptyMessage(MSG_CANCEL);
                } else if (responsCode.equalsIgnoreCase("02")) {
                    sendSmmProgress(listData);
                    sendMenuMessage(listData);
                } else if (responsCode.equalsIgnoreCase("03")) {
                    sendSmmProgress(listData);
                    sendMenuMessage(listData);
                } else if (responsCode.equalsIgnoreCase("04")) {
                    handler.sendEmptyMessage(MSG_WORK_OVER);
                    sendMenuMessage(listData);
                } else if (responsCode.equalsIgnoreCase("05")) {
                    handler.sendEmptyMessage(MSG_WORK_OVER);
                    sendMenuMessage(listData);
                } else if (responsCode.equalsIgnoreCase("06")) {
                    handler.sendEmptyMessage(MSG_WORK_OVER);
                    sendMenuMessage(listData);
                    //异常停机
                } else if (responsCode.equalsIgnoreCase("0e") && listData.size() > 40) {
                    Message mgsException = new Message();
                    Bundle data = new Bundle();
                    data.putInt("workExptionCode", Integer.parseInt(listData.get(40), 16));
                    mgsException.what = MSG_EXCEPTION;
                    mgsException.setData(data);
                    handler.sendMessage(mgsException);
                }
                break;
            case DEVICEWORKSTATU:
                // cookCode reads entries 17 and 18, so a list with fewer than 19 entries ends the
                // method before any message is sent.
                if (listData.size() < 19) {
                    return;
                }
                String workCode = listData.get(16);
                boolean sendMsg = true;
                int cookCode = Integer.parseInt(listData.get(17) + listData.get(18), 16);
                // With cook code 5, state "03" becomes "7", so handleWorkStatus takes its state 7
                // branch instead of state 3; "7" parses the same as "07".
                if (cookCode == 5 && workCode.equals("03")) {
                    workCode = "7";
                }
                handleWorkStatus(listData, workCode, sendMsg);
                break;
            case DEVICEWORKOVER:
                handler.sendEmptyMessage(MSG_WORK_OVER);
                break;
            case DEVICEEXPTION:
                Message mgsException = new Message();
                Bundle data = new Bundle();
                // Here the fault code comes from entry 14, the first byte of the result field, not
                // from entry 40 as in the status paths.
                data.putInt("workExptionCode", Integer.parseInt(listData.get(14), 16));
                mgsException.what = MSG_EXCEPTION;
                mgsException.setData(data);
                handler.sendMessage(mgsException);
                break;
            case DEVICECMDUNKOWN:
                // Only command byte "d5" in entry 11 is handled; every other unknown command is
                // ignored.
                if (listData.get(11).equalsIgnoreCase("d5")) {
                    String state = listData.get(15);
                    if (state.equalsIgnoreCase("00")) {
                        if (listData.size() > 18) {
                            handler.sendEmptyMessage(MSG_PREPARE);
                        }
                    } else if (state.equalsIgnoreCase("04")) {
                        handler.sendEmptyMessage(MSG_EXCEPTION);
                    }
                }
                break;
        }
    }

    /**
     * Frames are processed only while Cons.deviceType equals "4", compared without regard to case.
     */
    public void dispatchCommand(CMDStatu cmdStatu, byte[] cmd) {
        if (Cons.deviceType.equalsIgnoreCase("4")) {
            handleDeviceCommand(cmdStatu, cmd);
        }
    }

    /***
     * 处理工作状态
     *
     * @param listData
     * @param stateCode
     * @param sendMsg
     */
    private void handleWorkStatus(ArrayList<String> listData, String stateCode, boolean sendMsg) {

        // The state text is parsed as hex, so "0E" or "0e" becomes 14 and reaches the fault
        // branch; a non-hex string throws NumberFormatException.
        int workState = Integer.valueOf(stateCode, 16);
        switch (workState) {
            case 0:
            case 1:
                handler.sendEmptyMessage(MSG_STANDBY_DONE);
                break;
            // State 2 needs entries 36 to 39 for the two times; it posts MSG_COOKING with "ttime",
            // "rtime" and "MENUID", then a separate MSG_MENU_ID.
            case 2:
                if (listData.size() <= 39) {
                    break;
                }
                Message mgsSubscribe = new Message();
                Bundle dataSubscribe = new Bundle();
                dataSubscribe.putInt("ttime", Integer.parseInt(listData.get(36) + listData.get(37), 16));
                dataSubscribe.putInt("rtime", Integer.parseInt(listData.get(38) + listData.get(39), 16));
                dataSubscribe.putString("MENUID", "" + Integer.parseInt(listData.get(17) + listData.get(18), 16));
                mgsSubscribe.what = MSG_COOKING;
                mgsSubscribe.setData(dataSubscribe);
                handler.sendMessage(mgsSubscribe);
                sendMenuMessage(listData);
                break;
            case 3:
                // State 3 reads entries 41 and 42, so it needs at least 43 entries; it posts
                // MSG_CLEAN, then the menu id, then progress, in that order.
                if (listData.size() <= 42) {
                    break;
                }
                Message msgCleanDown = new Message();
                Bundle resDataCleanDown = new Bundle();
                resDataCleanDown.putInt("makeStatu", Integer.parseInt(listData.get(41), 16));
                resDataCleanDown.putInt("prepareTime", Integer.parseInt(listData.get(42), 16));
                msgCleanDown.what = MSG_CLEAN;
                msgCleanDown.setData(resDataCleanDown);
                handler.sendMessage(msgCleanDown);
                sendMenuMessage(listData);
                sendSmmProgress(listData);
                break;
            case 4:
                sendMenuMessage(listData);
                break;
            // States 5 and 6 each post MSG_WORK_OVER first, then their own message, then the menu
            // id.
            case 5:
                //工作完成
                handler.sendEmptyMessage(MSG_WORK_OVER);
                handler.sendEmptyMessage(MSG_WORK_END);
                sendMenuMessage(listData);
                break;
            case 6:
                //工作完成
                handler.sendEmptyMessage(MSG_WORK_OVER);
                handler.sendEmptyMessage(MSG_KEEP_WARM);
                sendMenuMessage(listData);
                break;
            // State 7 needs entries 20 and 21 and sends MSG_KEEP_WARMED with the same times and
            // progress that sendSmmProgress computes.
            case 7:
                if (listData.size() <= 21) {
                    break;
                }
                Message mgsException = new Message();
                Bundle dataCook = new Bundle();
                String ttime = listData.get(20);
                String rtime = listData.get(21);
                if (!ttime.equalsIgnoreCase("00")) {
                    dataCook.putInt("TTIME", Integer.parseInt(ttime, 16));
                } else {
                    dataCook.putInt("TTIME", 0);
                }
                if (!rtime.equalsIgnoreCase("00")) {
                    dataCook.putInt("RTIME", Integer.parseInt(rtime, 16));
                } else {
                    dataCook.putInt("RTIME", 0);
                }
                int proTTime = Double.valueOf(
                        ((double) Integer.parseInt(ttime, 16) - Integer.parseInt(rtime, 16))
                                / Integer.parseInt(ttime, 16) * 100).intValue();
                dataCook.putInt("SMMPROGRESS", proTTime);
                mgsException.what = MSG_KEEP_WARMED;
                mgsException.setData(dataCook);
                handler.sendMessage(mgsException);
                sendMenuMessage(listData);
                break;
            case 8:
                //清洗中
                handler.sendEmptyMessage(MSG_CLEANING);
                break;
            // State 14 takes its fault code from entry 40 and posts nothing when there are 40 or
            // fewer entries; states not listed here post nothing.
            case 14:
                if (listData.size() <= 40) {
                    break;
                }
                Message mgsFault = new Message();
                Bundle data = new Bundle();
                //异常停机
                data.putInt("workExptionCode", Integer.parseInt(listData.get(40), 16));
                mgsFault.what = MSG_EXCEPTION;
                mgsFault.setData(data);
                handler.sendMessage(mgsFault);
                break;

        }

    }


    /***
     * 发送菜单编号消息
     *
     * @param listData
     */
    private void sendMenuMessage(ArrayList<String> listData) {
        // The menu id is entries 17 and 18 read as one hex number, so "00" "1A" gives 26, which is
        // sent as a decimal string under "MENUID".
        if (listData.size() < 19) {
            return;
        }
        Message msMenuMessage = new Message();
        Bundle data = new Bundle();
        data.putString("MENUID", "" + Integer.parseInt(listData.get(17) + listData.get(18), 16));
        msMenuMessage.setData(data);
        msMenuMessage.what = MSG_MENU_ID;
        handler.sendMessage(msMenuMessage);
    }

    /***
     * 发送做饭进度消息
     *
     * @param listData
     */
    private void sendSmmProgress(ArrayList<String> listData) {
        // Needs entries 20 and 21, the total and remaining times, which are one byte each.
        if (listData.size() < 22) {
            return;
        }
        Message msgPro = new Message();
        Bundle data = new Bundle();
        String ttime = listData.get(20);
        String rtime = listData.get(21);
        if (!ttime.equalsIgnoreCase("00")) {
            data.putInt("TTIME", Integer.parseInt(ttime, 16));
        } else {
            data.putInt("TTIME", 0);
        }
        if (!rtime.equalsIgnoreCase("00")) {
            data.putInt("RTIME", Integer.parseInt(rtime, 16));
        } else {
            data.putInt("RTIME", 0);
        }
        // Progress is the share of the total time already used, as a truncated percentage: total
        // "3C" = 60 and remaining "0F" = 15 give (60 - 15) / 60 * 100 = 75.
        int pro = Double.valueOf(((double) Integer.parseInt(ttime, 16) - Integer.parseInt(rtime, 16))
                / Integer.parseInt(ttime, 16) * 100).intValue();
        data.putInt("SMMPROGRESS", pro);
        msgPro.what = MSG_PROGRESS;
        msgPro.setData(data);
        handler.sendMessage(msgPro);
    }
}
