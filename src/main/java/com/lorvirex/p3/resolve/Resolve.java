/*
 * Turns raw device reply frames into Android Handler messages for the UI layer. dispatch expands
 * the frame into a list of hex byte strings and reads the two-byte result code at positions 14 and
 * 15. It then picks a sender by the CMDStatu the caller has already classified. Each sender fills
 * a Bundle and posts it to the one shared handler, and the message what code tells reply kinds
 * apart. Work-state replies are parsed field by field into a P3Response, while finished-work
 * frames are forwarded as raw bytes.
 */
package com.lorvirex.p3.resolve;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lorvirex.p3.bean.P3Response;
import com.lorvirex.p3.bean.P3WorkProgressEm;
import com.lorvirex.p3.bean.P3WorkStateEm;
import com.ixvatia.ssm.CMDStatu;
import com.ixvatia.util.ConverUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析从设备返回的数据
 */
public class Resolve {

    /**
     * Every message built here is posted to this handler, so it must be set before dispatch is
     * called.
     */
    public Handler handler;

    public Resolve(Handler handler) {
        this.handler = handler;
    }

    public void dispatch(CMDStatu cmdStatu, byte[] recData) {
        // Each byte becomes one list entry, so list index n is byte n of the frame, and all later
        // field reads use these fixed offsets.
        ArrayList<String> commandList = ConverUtils.bytesToHexList(recData, recData.length);
        String cmdRes;
        try {
            cmdRes = commandList.get(14) + commandList.get(15);
        } catch (Exception e) {
            return;
        }

        switch (cmdStatu) {
            case DEVICERESPONS:
                sendCommandResult(176, cmdRes, commandList);
                break;
            case DEVICECANCELRESPONS:
                sendCommandResult(177, cmdRes, null);
                break;
            case DEVICEWORKSTATU:
                sendWorkStateResponse(178, commandList);
                break;
            case DEVICEWORKOVER:
                Message msg = Message.obtain();
                msg.what = 32928;
                Bundle b = new Bundle();
                // Unlike the other cases, the work-over frame is passed on undecoded under
                // "resByte", so parsing is left to the receiver.
                b.putByteArray("resByte", recData);
                msg.setData(b);
                handler.sendMessage(msg);
                break;
            case DEVICECMDUNKOWN:
                // The message id comes from bytes 10 and 11 read as one hex number. For example,
                // "00" and "B3" give 0xB3 = 179, which selects the cookbook-code branch of
                // sendCookbookResult.
                sendCookbookResult(Integer.parseInt(commandList.get(10) + commandList.get(11), 16), recData, commandList);
                break;
            case DEVICEEXPTION:
                sendErrorMessage(33024, commandList);
                break;
            default:
                break;
        }
    }

    /**
     * Sends the two result-code bytes as a four-character "errorCode" string, with no further
     * decoding.
     */
    private void sendErrorMessage(int id, ArrayList<String> commands) {
        Message message = handler.obtainMessage(id);
        Bundle bundle = new Bundle();
        bundle.putString("errorCode", commands.get(14) + commands.get(15));
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * The bundle is filled only for known id and result-code pairs, but any other pair still posts
     * the message with an empty bundle, so receivers must cope with missing keys. For 179, "0003"
     * maps to an empty cookbook code; for 180 and 181, "0004" maps to success false.
     */
    private void sendCookbookResult(int id, byte[] recData, ArrayList<String> commandList) {
        Message message = handler.obtainMessage(id);
        Bundle bundle = new Bundle();
        String cmdRes = commandList.get(14) + commandList.get(15);

        switch (id) {
            case 179:
                // The size check needs at least 20 entries so that indexes 16 to 19 exist; a
                // shorter "0000" reply leaves the bundle empty.
                if (cmdRes.equals("0000") && commandList.size() > 19) {
                    bundle.putString("cookbookCode",
                            commandList.get(16) + commandList.get(17) + commandList.get(18) + commandList.get(19));
                } else if (cmdRes.equals("0003")) {
                    bundle.putString("cookbookCode", "");
                }
                break;
            case 180:
                if (cmdRes.equals("0000")) {
                    bundle.putBoolean("success", true);
                } else if (cmdRes.equals("0004")) {
                    bundle.putBoolean("success", false);
                }
                break;
            case 181:
                if (cmdRes.equals("0000") && commandList.size() > 19) {
                    bundle.putString("cookbookCode",
                            commandList.get(16) + commandList.get(17) + commandList.get(18) + commandList.get(19));
                    bundle.putBoolean("success", true);
                } else if (cmdRes.equals("0004")) {
                    bundle.putBoolean("success", false);
                }
                break;
            default:
                break;

        }
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * The cancel path passes a null list, so the cookbook-code read below sits behind a null
     * check.
     */
    private void sendCommandResult(int id, String cmdRes, List<String> commandList) {
        Message msg = handler.obtainMessage(id);
        Bundle b = new Bundle();

        if (id == 36863) {
            b.putString("errorCode", commandList.get(17).toUpperCase());
        }

        b.putString("cmdRes", cmdRes);
        // The cookbook code is bytes 16 to 19 joined into one eight-character hex string; for
        // example, "00","00","00","09" give "00000009".
        if (id == 176 && commandList != null && commandList.size() > 19) {
            b.putString("cookbookCode",
                    commandList.get(16) + commandList.get(17) + commandList.get(18) + commandList.get(19));
        }
        msg.setData(b);
        handler.sendMessage(msg);
    }

    /**
     * 返回设备状态信息
     */
    private void sendWorkStateResponse(int id, List<String> commandList) {
        Message message = handler.obtainMessage(id);
        // The response stays null unless the reply succeeded, and that null is still put into the
        // bundle, so receivers must check for it.
        P3Response response = null;

        String cmdRes = commandList.get(14) + commandList.get(15);

        // More than 45 entries means index 45, the last field read below, exists. Two-byte fields
        // are read high byte first, so "01" and "2C" give 0x012C = 300, while one-byte fields
        // range from 0 to 255.
        if ("0000".equalsIgnoreCase(cmdRes) && commandList.size() > 45) {
            response = new P3Response();
            response.setResult(true);
            // 工作状态
            response.setWorkState(parseWorkState(commandList.get(16).toUpperCase()));
            // 功能码
            response.setFunction(
                    commandList.get(17) + commandList.get(18) + commandList.get(19) + commandList.get(20));
            // 进度
            response.setProgress(parseProgress(commandList.get(21)));
            // 已工作时间
            response.setWorkTime(Integer.parseInt(commandList.get(22), 16));
            // 剩余时间
            response.setResidualTime(Integer.parseInt(commandList.get(23), 16));
            // 加热功率
            response.setHeatingPower(Integer.parseInt(commandList.get(24) + commandList.get(25), 16));
            // 马达转速
            response.setSpeed(Integer.parseInt(commandList.get(26) + commandList.get(27), 16));
            // 水位
            response.setWaterLevel(Integer.parseInt(commandList.get(28), 16));
            // 电压
            response.setVoltage(Integer.parseInt(commandList.get(29) + commandList.get(30), 16));
            // 电流
            response.setElectricCurrent(Integer.parseInt(commandList.get(31) + commandList.get(32), 16));
            // 温度
            response.setTemperature(Integer.parseInt(commandList.get(33), 16));
            // 防溢
            response.setAntiOverflow(Integer.parseInt(commandList.get(34), 16));
            response.setFullWorkingFrequency(Integer.parseInt(commandList.get(35) + commandList.get(36), 16));
            // 气压
            response.setPressure(Integer.parseInt(commandList.get(37), 16));
            // 全部预约时长
            response.setAllAppointmentTime(Integer.parseInt(commandList.get(38) + commandList.get(39), 16));
            // 剩余预约时长
            response.setRemainingAppointmentTime(Integer.parseInt(commandList.get(40) + commandList.get(41), 16));
            // 错误代码
            response.setFaultCode(commandList.get(42) + commandList.get(43));
            // 打浆状态
            response.setPulpingState(parseProgress(commandList.get(44)));
            // 可取消预约时长
            response.setCanCancelTime(Integer.parseInt(commandList.get(45), 16));
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("P3Response", response);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    private P3WorkProgressEm parseProgress(String str) {
        P3WorkProgressEm em = P3WorkProgressEm.P3_JMRH;
        switch (str) {
            case "00":
                break;
            case "01":
                break;
            case "02":
                break;
            case "03":
                break;
            case "04":
                break;
            case "05":
                break;
            case "06":
                break;
            case "07":
                break;
            case "08":
                break;
        }
        return em;
    }

    /**
     * Both "00" and "01" map to standby, and any value not listed returns null. The caller
     * upper-cases the byte first so that a lower-case "0e" still matches the fault case.
     */
    private P3WorkStateEm parseWorkState(String str) {
        P3WorkStateEm workState = null;
        switch (str) {
            case "00": // 待机
            case "01":
                workState = P3WorkStateEm.P3_STANDBY;
                break;
            case "02": // 预约
                workState = P3WorkStateEm.P3_SUBSCRIBE;
                break;
            case "03": // 正在煮
                workState = P3WorkStateEm.P3_COOKING;
                break;
            case "04": // 煮完成
                workState = P3WorkStateEm.P3_COOKED;
                break;
            case "05": // 保温中
                workState = P3WorkStateEm.P3_KEEP_WARM;
                break;
            case "06": // 保温完成
                workState = P3WorkStateEm.P3_KEEP_WARMED;
                break;
            case "0E": // 机器故障
                workState = P3WorkStateEm.P3_FAULT;
                break;
            case "07": // 清洗中
                workState = P3WorkStateEm.P3_CLEANING;
                break;
            case "08": // 清洗完成
                workState = P3WorkStateEm.P3_CLEANOUT;
                break;
        }
        return workState;
    }

}
