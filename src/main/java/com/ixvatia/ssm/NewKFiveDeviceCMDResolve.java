/*
 * Decodes packets from one device protocol and posts each result to the Android Handler passed to
 * the constructor, with the message what taken from the MSG_ constants below. resolve is the entry
 * point and forwards to resolve3 when the configured device type matches. resolve3 turns the bytes
 * into a per-byte hex string list and switches on the CMDStatu kind. Status packets go through
 * dispatchWorkState, which picks the what from the state byte and calls fillStatus to copy
 * fixed-offset fields into a KFiveStatus carried under the bundle key kFiveStatus. Nothing is
 * returned: each packet either yields a Handler message or is dropped without one.
 */
package com.ixvatia.ssm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lorvirex.kfive_new.javabean.KFiveStatus;
import com.ixvatia.util.Cons;
import com.ixvatia.util.ConverUtils;

import java.util.ArrayList;

public class NewKFiveDeviceCMDResolve {
    /**
     * Sent for work states 0 and 1 of a status packet.
     */
    public static final int MSG_WORK_START = 0x01;
    /**
     * 应答成功
     */
    public static final int MSG_RESPONSE_OK = 0x02;
    /**
     * Sent for work state 3, unless the menu code is 13.
     */
    public static final int MSG_WORK_STATE_3 = 0x03;
    /**
     * Sent for work state 4, and also for a work-over packet whose menu code is not 13.
     */
    public static final int MSG_WORK_STATE_4 = 0x04;
    /**
     * 异常
     */
    public static final int MSG_EXCEPTION = 0x05;
    /**
     * 取消应答
     */
    public static final int MSG_CANCEL_RESPONSE = 0x06;
    /**
     * 未知命令应答成功
     */
    public static final int MSG_UNKNOWN_CMD_OK = 0x07;
    /**
     * 应答失败
     */
    public static final int MSG_EMPTY_NOTIFY = 0x08;
    /**
     * Sent for work state 2.
     */
    public static final int MSG_WORK_STATE_9 = 0x09;
    /**
     * Sent for work state 7, which also covers state 3 remapped when the menu code is 13.
     */
    public static final int MSG_WORK_STATE_10 = 0x0A;
    /**
     * 工作结束
     */
    public static final int MSG_WORK_OVER = 0x0B;

    /**
     * Every message this class produces is sent through this handler on the caller's thread, so it
     * must be non-null before resolve is called.
     */
    public Handler handler;

    public NewKFiveDeviceCMDResolve(Handler handler) {
        this.handler = handler;
    }

    /**
     * 处理协议响应
     *
     * @param cmd
     * @param bytes
     */
    private void resolve3(CMDStatu cmd, byte[] bytes) {
        // Offset 15 is read below for every packet kind, so shorter packets are dropped without
        // any message.
        if (bytes.length < 16) {
            return;
        }
        Message msg;
        Bundle bundle;
        // Each entry is read as one byte's hex text, so list indexes are byte offsets and two
        // adjacent entries concatenated form a big-endian 16-bit value.
        ArrayList<String> cmdarr = ConverUtils.bytesToHexList(bytes, bytes.length);
        // The status byte at offset 15 is only acted on in the response case; the unknown-command
        // case reads it again itself.
        String workCmd = cmdarr.get(15);
        switch (cmd) {
            case DEVICERESPONS://收到下位机响应
                // A status other than 00 or 01 produces no message at all.
                if (workCmd.equalsIgnoreCase("00")) {//00 成功
                    msg = new Message();
                    bundle = new Bundle();
                    msg.what = MSG_RESPONSE_OK;
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                } else if (workCmd.equalsIgnoreCase("01")) {//01 失败
                    handler.sendEmptyMessage(MSG_EMPTY_NOTIFY);

                }
                break;
            case DEVICEWORKSTATU:
                // fillStatus reads up to offset 42, so at least 43 entries are required.
                if(cmdarr.size()<43)
                    return;
                String menuCodePre=cmdarr.get(16);
                String menuCodeAfter=cmdarr.get(17)+cmdarr.get(18);
                // When the two-byte menu code is 13, state 03 is rewritten to 7 and 04 to 8. For
                // example, bytes 16 to 18 of 03 00 0D give 7 and so MSG_WORK_STATE_10 instead of
                // MSG_WORK_STATE_3, and 04 00 0D gives MSG_WORK_OVER.
                if(Integer.parseInt(menuCodeAfter,16)==13){
                    if(menuCodePre.equals("03"))
                        menuCodePre="7";
                    else if(menuCodePre.equals("04"))
                        menuCodePre="8";
                }
                dispatchWorkState(cmdarr, menuCodePre,true);//通用的工作状态回调
                break;
            case DEVICECANCELRESPONS://取消应答
                handler.sendEmptyMessage(MSG_CANCEL_RESPONSE);
                break;
            case DEVICEWORKOVER: {//工作结束
                // Offset 20 is the last byte read in this case.
                if (cmdarr.size() < 21) {
                    return;
                }
                KFiveStatus kFiveStatus = new KFiveStatus();
                msg = new Message();
                bundle = new Bundle();
                String workCodeHigh = cmdarr.get(16);
                String workCodeLow = cmdarr.get(17);
                // Unlike status packets, the menu code here sits at offsets 16 and 17. For
                // example, 00 0D gives 13 and so MSG_WORK_OVER, while any other code yields
                // MSG_WORK_STATE_4.
                String menucode=workCodeHigh+workCodeLow;
                Integer workCode = Integer.parseInt(menucode, 16);
                kFiveStatus.setMenuCode(workCode);
                kFiveStatus.setPulpingCapacity(Integer.parseInt(cmdarr.get(20),16));
                bundle.putSerializable("kFiveStatus", kFiveStatus);
                if(workCode==13){
                    msg.what = MSG_WORK_OVER;
                }else {
                    msg.what = MSG_WORK_STATE_4;
                }
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
            break;
            case DEVICEEXPTION://设备异常
                msg = new Message();
                bundle = new Bundle();
                KFiveStatus kFiveStatus = new KFiveStatus();
                // Only the single exception byte at offset 14 is set; the 16-byte minimum already
                // covers it.
                kFiveStatus.setWorkexption(Integer.parseInt(cmdarr.get(14),16));
                bundle.putSerializable("kFiveStatus", kFiveStatus);
                msg.what = MSG_EXCEPTION;
                msg.setData(bundle);
                handler.sendMessage(msg);
                break;
            case DEVICECMDUNKOWN://不支持命令应答
                String getCmdString = cmdarr.get(10) + cmdarr.get(11);
                String responseStatus = cmdarr.get(15);
                // Only replies to command ccd5 are reported, and the comparison ignores case.
                // Other commands, or statuses other than 00 and 01, post nothing.
                if (getCmdString.equalsIgnoreCase("ccd5")) {
                    if (responseStatus.equalsIgnoreCase("00")) {//00 成功
                        msg = new Message();
                        bundle = new Bundle();
                        msg.what = MSG_UNKNOWN_CMD_OK;
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    } else if (responseStatus.equalsIgnoreCase("01")) {//01 失败
                        handler.sendEmptyMessage(MSG_EMPTY_NOTIFY);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 处理机器上传的信息
     *
     * @param cmd
     * @param bytes
     */
    public void resolve(CMDStatu cmd, byte[] bytes) {
        // Packets are handled only when Cons.deviceType is "8" (any case); for every other
        // protocol type this call does nothing.
        if (Cons.deviceType.equalsIgnoreCase("8")) {
            resolve3(cmd, bytes);
        }
    }

    /**
     * 工作状态上传处理
     *
     * @param cmdarr
     * @param flag
     */
    private void dispatchWorkState(ArrayList<String> cmdarr, String menuCodePre, boolean flag) {
        // The state text is parsed as hex, so 0E becomes 14 and is reported as MSG_EXCEPTION. Any
        // value not listed in the cases, such as 5, 6 or 9 to 13, falls to default and posts
        // nothing.
        int cmd = Integer.valueOf(menuCodePre, 16);
        Message msg;
        Bundle bundle;
        KFiveStatus kFiveStatus = new KFiveStatus();
        switch (cmd) {
            case 0:
            case 1:
                msg = new Message();
                bundle = new Bundle();
                fillStatus(cmdarr, kFiveStatus);//将消息封装
                bundle.putSerializable("kFiveStatus", kFiveStatus);
                msg.what = MSG_WORK_START;
                msg.setData(bundle);
                handler.sendMessage(msg);
                break;
            case 2:
                msg = new Message();
                bundle = new Bundle();
                fillStatus(cmdarr, kFiveStatus);//将消息封装
                bundle.putSerializable("kFiveStatus", kFiveStatus);
                msg.setData(bundle);
                msg.what = MSG_WORK_STATE_9;
                handler.sendMessage(msg);
                break;
            case 3:
                msg = new Message();
                bundle = new Bundle();
                fillStatus(cmdarr, kFiveStatus);//将消息封装
                bundle.putSerializable("kFiveStatus", kFiveStatus);
                msg.what = MSG_WORK_STATE_3;
                msg.setData(bundle);
                handler.sendMessage(msg);
                break;
            case 4:
                msg = new Message();
                bundle = new Bundle();
                fillStatus(cmdarr, kFiveStatus);//将消息封装
                bundle.putSerializable("kFiveStatus", kFiveStatus);
                msg.what = MSG_WORK_STATE_4;
                msg.setData(bundle);
                handler.sendMessage(msg);
                break;
            case 8:
                msg = new Message();
                bundle = new Bundle();
                fillStatus(cmdarr, kFiveStatus);//将消息封装
                bundle.putSerializable("kFiveStatus", kFiveStatus);
                msg.what = MSG_WORK_OVER;
                msg.setData(bundle);
                handler.sendMessage(msg);
                break;
            case 7:
                msg = new Message();
                bundle = new Bundle();
                fillStatus(cmdarr, kFiveStatus);//将消息封装
                bundle.putSerializable("kFiveStatus", kFiveStatus);
                msg.what = MSG_WORK_STATE_10;
                msg.setData(bundle);
                handler.sendMessage(msg);
                break;
            case 14:
                msg = new Message();
                bundle = new Bundle();
                fillStatus(cmdarr, kFiveStatus);//将消息封装
                bundle.putSerializable("kFiveStatus", kFiveStatus);
                msg.what = MSG_EXCEPTION;
                msg.setData(bundle);
                handler.sendMessage(msg);
                break;
            default:
                break;
        }
    }

    /**
     * Copies the status fields at fixed offsets 16 to 42 into kFiveStatus, joining two entries
     * into one big-endian value where a field spans two bytes; for example, voltage bytes 00 DC
     * give 220. The list must hold at least 43 entries or get throws IndexOutOfBoundsException,
     * and an entry that is not hex makes parseInt throw NumberFormatException.
     */
    public void fillStatus(ArrayList<String> cmdString, KFiveStatus kFiveStatus) {
        // Stores the raw state byte, so a packet dispatched as state 7 or 8 after the menu-13
        // remap still carries workStatu 3 or 4.
        kFiveStatus.setWorkStatu(Integer.parseInt(cmdString.get(16),16));
        String menucode=cmdString.get(17)+cmdString.get(18);
        kFiveStatus.setMenuCode(Integer.parseInt(menucode,16));
        kFiveStatus.setWorkProgress(Integer.parseInt(cmdString.get(19),16));
        kFiveStatus.setWorkTime(Integer.parseInt(cmdString.get(20),16));
        kFiveStatus.setResidualTime(Integer.parseInt(cmdString.get(21),16));
        String heat=cmdString.get(22)+cmdString.get(23);
        kFiveStatus.setHeatingPower(Integer.parseInt(heat,16));
        String motorSpeed=cmdString.get(24)+cmdString.get(25);
        kFiveStatus.setMotorSpeed(Integer.parseInt(motorSpeed,16));
        kFiveStatus.setWaterLevel(Integer.parseInt(cmdString.get(26),16));
        String voltage=cmdString.get(27)+cmdString.get(28);
        kFiveStatus.setVoltage(Integer.parseInt(voltage,16));
        String electriccrrent=cmdString.get(29)+cmdString.get(30);
        kFiveStatus.setElectricCrrent(Integer.parseInt(electriccrrent,16));
        kFiveStatus.setTemperature(Integer.parseInt(cmdString.get(31),16));
        kFiveStatus.setAntiOverflow(Integer.parseInt(cmdString.get(32),16));
        String workfinishCount=cmdString.get(33)+cmdString.get(34);
        kFiveStatus.setWorkFinishCount(Integer.parseInt(workfinishCount,16));
        kFiveStatus.setPressure(Integer.parseInt(cmdString.get(35),16));
        String aptoTime=cmdString.get(36)+cmdString.get(37);
        kFiveStatus.setAppointmentTotalTime(Integer.parseInt(aptoTime,16));
        String aptReTime=cmdString.get(38)+cmdString.get(39);
        kFiveStatus.setAppointmentResidualTime(Integer.parseInt(aptReTime,16));
        kFiveStatus.setWorkexption(Integer.parseInt(cmdString.get(40),16));
        kFiveStatus.setPulpingState(Integer.parseInt(cmdString.get(41),16));
        kFiveStatus.setPreparationTime(Integer.parseInt(cmdString.get(42),16));
        // Offset 43 is optional; with exactly 43 entries the pulping capacity is not set.
        if(cmdString.size()>43){
            kFiveStatus.setPulpingCapacity(Integer.parseInt(cmdString.get(43),16));
        }

    }

}
