/*
 * Converts a raw device frame into a list of hex byte strings, picks a path by its CMDStatu
 * category and posts an Android Message to the handler given at construction. The Message's what
 * code tells receivers which reply it is. Most paths read a two-byte result code from indices 14
 * and 15. Work-state frames are decoded field by field into a G3Response; finished-work frames are
 * forwarded as raw bytes.
 */
package com.lorvirex.g3.resolve;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lorvirex.g3.bean.G3Response;
import com.lorvirex.g3.bean.G3WorkProgressEm;
import com.lorvirex.g3.bean.G3WorkStateEm;
import com.ixvatia.ssm.CMDStatu;
import com.ixvatia.util.ConverUtils;

import java.util.ArrayList;
import java.util.List;

public class Resolve {
    /**
     * Every outgoing Message is obtained from and sent to this handler, so it must be non-null
     * before handleDeviceCmd is called.
     */
    public Handler handler;

    public Resolve(Handler handler) {
        this.handler = handler;
    }

    public void handleDeviceCmd(CMDStatu dataCmd, byte[] data) {
        // data must be non-null; each byte becomes one hex string, and later reads use fixed
        // indices into this list.
        ArrayList<String> bytes = ConverUtils.bytesToHexList(data, data.length);

        String curCmdRespons;
        // A frame with fewer than 16 bytes throws here and is dropped silently: no message is sent
        // for any category.
        try {
            curCmdRespons = bytes.get(14) + bytes.get(15);
        } catch (Exception e) {
            return;
        }
        switch (dataCmd) {
            case DEVICERESPONS: {
                // Uses what 176, which also makes sendCmdResponse read the cookbook code from
                // indices 16 to 19, so the frame needs at least 20 bytes.
                sendCmdResponse(176, curCmdRespons, bytes);
                break;
            }
            case DEVICECMDUNKOWN: {
                // The command id is two bytes read as one hex number, e.g. "00" and "B3" give
                // "00B3", which is 179, and it becomes the message's what.
                String cmdID = bytes.get(10) + bytes.get(11);
                sendUnknownCmdResult(
                         Integer.parseInt(cmdID, 16), bytes);
                break;
            }
            case DEVICEEXPTION: {
                sendErrorMessage(33024, bytes);
                break;
            }
            case DEVICECANCELRESPONS: {
                // Passing null is allowed only because what 177 enters neither branch in
                // sendCmdResponse that reads the list.
                sendCmdResponse(177, curCmdRespons, null);
                break;
            }
            case DEVICEWORKSTATU: {
                sendWorkState(178, bytes);
                break;
            }
            case DEVICEWORKOVER: {
                // The finished-work frame is not parsed: the original byte array is forwarded
                // under "resByte" with what 32928.
                Message deviceWork = Message.obtain();
                deviceWork.what = 32928;
                Bundle resbuderl = new Bundle();
                resbuderl.putByteArray("resByte", data);
                deviceWork.setData(resbuderl);
                handler.sendMessage(deviceWork);
                break;
            }
        }
    }

    /**
     * 发送未被识别的命令结果
     */
    private void sendUnknownCmdResult(int cmdid, ArrayList<String> cmdRes) {

        // Only ids 179, 180 and 181 fill the bundle; any other id, or a result code not matched
        // below, still sends a message with an empty bundle.
        Message msg = handler.obtainMessage(cmdid);
        Bundle data = new Bundle();
        String errorCode = cmdRes.get(14) + cmdRes.get(15);
        switch (cmdid) {
            case 179: {
                // For 179, "0000" yields the four-byte cookbook code, "0003" an empty string, and
                // any other code leaves the key absent.
                if (errorCode.equals("0000")) {
                    String cookbookCode = cmdRes.get(16) + cmdRes.get(17) + cmdRes.get(18)
                            + cmdRes.get(19);
                    data.putString("cookbookCode", cookbookCode);
                } else if (errorCode.equals("0003")) {
                    data.putString("cookbookCode", "");
                }
                break;
            }
            case 180: {
                 // For 180, only "0000" and "0004" set "success"; if the key is absent,
                 // Bundle.getBoolean returns false.
                 if (errorCode.equals("0000")) {
                     data.putBoolean("success", true);

                } else if (errorCode.equals("0004")) {
                     data.putBoolean("success", false);
                 }
                break;
            }
            case 181: {
                // For 181, a success carries both the cookbook code and the flag.
                if (errorCode.equals("0000")) {
                    String cookbookCode = cmdRes.get(16) + cmdRes.get(17) + cmdRes.get(18)
                            + cmdRes.get(19);
                    data.putString("cookbookCode", cookbookCode);
                    data.putBoolean("success", true);
                } else if (errorCode.equals("0004")) {
                    data.putBoolean("success", false);
                }
                break;
            }

        }
        msg.setData(data);
        handler.sendMessage(msg);
    }

    private void sendErrorMessage(int exception_msg, ArrayList<String> cmdRes) {
        Message msg = handler.obtainMessage(exception_msg);
        Bundle data = new Bundle();
        // The raw two-byte result code is passed through as hex text, without interpretation.
        String errorCode = cmdRes.get(14) + cmdRes.get(15);
        data.putString("errorCode", errorCode);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    /**
     * 发送命令的状态
     */
    private void sendCmdResponse(int cmdid, String resMsg, List<String> cmdRes) {
        Message msg = handler.obtainMessage(cmdid);
        Bundle data = new Bundle();
        if (cmdid == 36863){
            data.putString("errorCode", cmdRes.get(17).toUpperCase());
        }
        data.putString("cmdRes", resMsg);
        // The cookbook code is four consecutive bytes concatenated as hex text, e.g.
        // "00","00","01","2C" gives "0000012C".
        if (cmdid == 176){
            String cookbookCode = cmdRes.get(16) + cmdRes.get(17)
                    + cmdRes.get(18) + cmdRes.get(19);
            data.putString("cookbookCode", cookbookCode);
        }
        msg.setData(data);
        handler.sendMessage(msg);
    }

    /**
     * 获取机器的当前的值
     */
    private void sendWorkState(int cmdID, List<String> par) {
        Message msg = handler.obtainMessage(cmdID);
        String resCode = par.get(14) + par.get(15);
        // res stays null unless the result code is "0000", and the null is still sent, so
        // receivers must check for it.
        G3Response res = null;
        if ("0000".equalsIgnoreCase(resCode)) {
            res = new G3Response();
            res.setResult(true);
            // Upper-casing makes hex letters match the "0E" case in parseWorkState.
            res.setWorkState(parseWorkState(par.get(16).toUpperCase()));
            res.setFunction(par.get(17) + par.get(18) + par.get(19) + par.get(20));
            res.setProgress(parseProgress(par.get(21)));
            res.setWorkTime(Integer.parseInt(par.get(22), 16));
            res.setResidualTime(Integer.parseInt(par.get(23), 16));
            // Two-byte fields are joined high byte first, e.g. "01" and "F4" give "01F4", which is
            // 500.
            res.setHeatingPower(Integer.parseInt(par.get(24) + par.get(25), 16));
            res.setSpeed(Integer.parseInt(par.get(26) + par.get(27), 16));
            res.setWaterLevel(Integer.parseInt(par.get(28), 16));
            res.setVoltage(Integer.parseInt(par.get(29) + par.get(30), 16));
            res.setElectricCurrent(Integer.parseInt(par.get(31) + par.get(32), 16));
            res.setTemperature(Integer.parseInt(par.get(33), 16));
            res.setAntiOverflow(Integer.parseInt(par.get(34), 16));
            res.setFullWorkingFrequency(Integer.parseInt(par.get(35) + par.get(36), 16));
            res.setPressure(Integer.parseInt(par.get(37), 16));
            res.setAllAppointmentTime(Integer.parseInt(par.get(38) + par.get(39), 16));
            res.setRemainingAppointmentTime(Integer.parseInt(par.get(40) + par.get(41), 16));
            // The fault code is kept as a four-character hex string, not a number.
            res.setFaultCode(par.get(42) + par.get(43));
            res.setPulpingState(parseProgress(par.get(44)));
            res.setCanCancelTime(Integer.parseInt(par.get(45), 16));
        }

        Bundle data = new Bundle();
        data.putSerializable("G3Response", res);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    /**
     * Codes "00" and "01" both map to standby; any code not listed returns null.
     */
    private G3WorkStateEm parseWorkState(String workState) {
        G3WorkStateEm res = null;
        switch (workState) {
            case "00":
            case "01":
                res = G3WorkStateEm.G3_STANDBY;
                break;
            case "02":
                res = G3WorkStateEm.G3_SUBSCRIBE;
                break;
            case "03":
                res = G3WorkStateEm.G3_COOKING;
                break;
            case "04":
                res = G3WorkStateEm.G3_COOKED;
                break;
            case "05":
                res = G3WorkStateEm.G3_KEEP_WARM;
                break;
            case "06":
                res = G3WorkStateEm.G3_KEEP_WARMED;
                break;
            case "07":
                res = G3WorkStateEm.G3_CLEANING;
                break;
            case "08":
                res = G3WorkStateEm.G3_CLEANOUT;
                break;
            case "0E":
                res = G3WorkStateEm.G3_FAULT;
                break;
        }

        return res;
    }


    /**
     * Returns G3_JMRH for every input, including "00" and "01".
     */
    private G3WorkProgressEm parseProgress(String progress) {
        G3WorkProgressEm res = G3WorkProgressEm.G3_JMRH;
        switch (progress) {
            case "00":
            case "01":
                break;

        }

        return res;
    }
}
