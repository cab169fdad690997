/*
 * Turns a raw device frame into a message posted to the Handler given to the constructor.
 * dispatchCommand converts the bytes to a list of hex strings and reads a result code from entries
 * 14 and 15. It then branches on the CMDStatu the caller has already chosen, and each branch
 * builds a Bundle and posts it. Work-status frames are unpacked field by field into a G3Response,
 * and unknown-command frames are routed by the command id in entries 10 and 11. No state is kept
 * between frames apart from the handler reference.
 */
package com.ixvatia.ssm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lorvirex.g3.bean.G3Response;
import com.lorvirex.g3.bean.G3WorkProgressEm;
import com.lorvirex.g3.bean.G3WorkStateEm;
import com.ixvatia.util.ConverUtils;

import java.util.ArrayList;
import java.util.List;

public class G3CMDResolve {

    /**
     * Target of every message posted here; it is set only by the constructor, and a null value
     * makes each post throw NullPointerException.
     */
    public Handler handler;

    public G3CMDResolve(Handler uiHandler) {
        handler = uiHandler;
    }

    public void dispatchCommand(CMDStatu cmdStatu, byte[] cmd) {
        // Every later step reads fields from this list of hex strings by fixed position.
        ArrayList<String> listData = ConverUtils.bytesToHexList(cmd, cmd.length);
        String responsCode = "";
        try {
            // The two result entries are joined as text, so "00" and "03" give "0003"; a list with
            // fewer than 16 entries throws here, and the frame is dropped without any message.
            responsCode = listData.get(14) + listData.get(15);
        } catch (Exception e) {
            return;
        }
        switch (cmdStatu) {
            // Response frames pass the full list so a cookbook code can be added; cancel responses
            // pass null and carry only the result code.
            case DEVICERESPONS:
                sendCmdResult(176, responsCode, listData);
                break;
            case DEVICECANCELRESPONS:
                sendCmdResult(177, responsCode, null);
                break;
            case DEVICEWORKOVER:
                // Work-over frames are not parsed here; the untouched byte array goes under
                // "resByte" for the receiver to decode.
                Message makeMessage = Message.obtain();
                makeMessage.what = 32928;
                Bundle overData = new Bundle();
                overData.putByteArray("resByte", cmd);
                makeMessage.setData(overData);
                handler.sendMessage(makeMessage);
                break;
            case DEVICEEXPTION:
                sendErrorCode(33024, listData);
                break;
            case DEVICEWORKSTATU:
                sendWorkResponse(178, listData);
                break;
            case DEVICECMDUNKOWN:
                // The command id is entries 10 and 11 read as one hex number, so "00" "B3" gives
                // 0xB3 = 179 and is handled as a cookbook result; both entries exist because the
                // result code above needed 16 entries.
                String cmdStr = listData.get(10) + listData.get(11);
                int cmdId = Integer.parseInt(cmdStr, 16);
                handleCookbookResult(cmdId, listData);
                break;

        }

    }

    /**
     * The message's what is the command id itself, and the bundle is filled only for ids 179, 180
     * and 181; any other id or unmatched result code sends an empty bundle.
     */
    private void handleCookbookResult(int cmdId, ArrayList<String> listData) {
        Message msg = handler.obtainMessage(cmdId);
        Bundle bundle = new Bundle();
        String resCode = listData.get(14) + listData.get(15);
        switch (cmdId) {
            case 179:
                // A cookbook code is entries 16 to 19 joined into eight hex characters and needs
                // at least 20 entries; result "0003" reports an empty code instead.
                if (resCode.equals("0000") && listData.size() > 19) {
                    String cookbotStr = listData.get(16) + listData.get(17) + listData.get(18) + listData.get(19);
                    bundle.putString("cookbookCode", cookbotStr);
                } else if (resCode.equals("0003")) {
                    bundle.putString("cookbookCode", "");
                }

                break;
            case 180:
                // Only "0000" and "0004" set "success"; for any other code the key is absent, so
                // the receiver must handle a missing value.
                if (resCode.equals("0000")) {
                    bundle.putBoolean("success", true);
                } else if (resCode.equals("0004")) {
                    bundle.putBoolean("success", false);
                }
                break;
            case 181:
                if (resCode.equals("0000") && listData.size() > 19) {
                    String cookbotStr = listData.get(16) + listData.get(17) + listData.get(18) + listData.get(19);
                    bundle.putString("cookbookCode", cookbotStr);
                    bundle.putBoolean("success", true);
                } else if (resCode.equals("0004")) {
                    bundle.putBoolean("success", false);
                }

                break;
        }
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * The error code is the same two-entry result field that dispatchCommand reads, sent unchanged
     * as text.
     */
    private void sendErrorCode(int messge, ArrayList<String> listData) {
        Message bleErrorMsg = handler.obtainMessage(messge);
        Bundle bleError = new Bundle();
        String errorStr = listData.get(14) + listData.get(15);
        bleError.putString("errorCode", errorStr);
        bleErrorMsg.setData(bleError);
        handler.sendMessage(bleErrorMsg);
    }

    private void sendCmdResult(int messge, String responsStr, List<String> listData) {
        Message resMsg = handler.obtainMessage(messge);
        Bundle resData = new Bundle();
        // "errorCode" is added only when called with 36863 and more than 17 entries, using entry
        // 17 in upper case; "cmdRes" is set in every case.
        if (messge == 36863 && listData != null && listData.size() > 17) {

            resData.putString("errorCode", listData.get(17).toUpperCase());
        }
        resData.putString("cmdRes", responsStr);
        // For message 176 with at least 20 entries, entries 16 to 19 are added as the cookbook
        // code, as in handleCookbookResult.
        if (messge == 176 && listData != null && listData.size() > 19) {
            String cookbotStr = listData.get(16) + listData.get(17) + listData.get(18) + listData.get(19);
            resData.putString("cookbookCode", cookbotStr);
        }
        resMsg.setData(resData);
        handler.sendMessage(resMsg);
    }

    /**
     * The posted G3Response stays null unless the result is "0000" and the frame has at least 46
     * entries, so the receiver must check for null.
     */
    private void sendWorkResponse(int messge, List<String> listData) {
        Message resMsg = handler.obtainMessage(messge);
        String responsStr = listData.get(14) + listData.get(15);
        G3Response workResponse = null;
        // The size check covers the highest index read, 45, so every get below is in range.
        if ("0000".equalsIgnoreCase(responsStr) && listData.size() > 45) {
            workResponse = new G3Response();
            workResponse.setResult(true);
            workResponse.setWorkState(toWorkState(listData.get(16).toUpperCase()));
            workResponse.setFunction(listData.get(17) + listData.get(18) + listData.get(19) + listData.get(20));
            workResponse.setProgress(toWorkProgress(listData.get(21)));
            // Single-entry fields are one byte, from 0 to 255; paired entries are read as one
            // big-endian value, so "01" "F4" gives 0x01F4 = 500.
            workResponse.setWorkTime(Integer.parseInt(listData.get(22), 16));
            workResponse.setResidualTime(Integer.parseInt(listData.get(23), 16));
            workResponse.setHeatingPower(Integer.parseInt(listData.get(24) + listData.get(25), 16));
            workResponse.setSpeed(Integer.parseInt(listData.get(26) + listData.get(27), 16));
            workResponse.setWaterLevel(Integer.parseInt(listData.get(28), 16));
            workResponse.setVoltage(Integer.parseInt(listData.get(29) + listData.get(30), 16));
            workResponse.setElectricCurrent(Integer.parseInt(listData.get(31) + listData.get(32), 16));
            workResponse.setTemperature(Integer.parseInt(listData.get(33), 16));
            workResponse.setAntiOverflow(Integer.parseInt(listData.get(34), 16));
            workResponse.setFullWorkingFrequency(Integer.parseInt(listData.get(35) + listData.get(36), 16));
            workResponse.setPressure(Integer.parseInt(listData.get(37), 16));
            workResponse.setAllAppointmentTime(Integer.parseInt(listData.get(38) + listData.get(39), 16));
            workResponse.setRemainingAppointmentTime(Integer.parseInt(listData.get(40) + listData.get(41), 16));
            // The fault code is kept as four hex characters rather than parsed to a number.
            workResponse.setFaultCode(listData.get(42) + listData.get(43));
            workResponse.setPulpingState(toWorkProgress(listData.get(44)));
            workResponse.setCanCancelTime(Integer.parseInt(listData.get(45), 16));


        }
        Bundle resData = new Bundle();
        resData.putSerializable("G3Response", workResponse);
        resMsg.setData(resData);
        handler.sendMessage(resMsg);
    }

    /**
     * The caller upper-cases the value so that "0e" matches "0E"; "00" and "01" both map to
     * standby, and any unlisted value returns null.
     */
    private G3WorkStateEm toWorkState(String value) {
        G3WorkStateEm stateEm = null;
        switch (value) {
            case "00":
            case "01":
                stateEm = G3WorkStateEm.G3_STANDBY;
                break;
            case "02":
                stateEm = G3WorkStateEm.G3_SUBSCRIBE;
                break;
            case "03":
                stateEm = G3WorkStateEm.G3_COOKING;
                break;
            case "04":
                stateEm = G3WorkStateEm.G3_COOKED;
                break;
            case "05":
                stateEm = G3WorkStateEm.G3_KEEP_WARM;
                break;
            case "06":
                stateEm = G3WorkStateEm.G3_KEEP_WARMED;
                break;
            case "07":
                stateEm = G3WorkStateEm.G3_CLEANING;
                break;
            case "08":
                stateEm = G3WorkStateEm.G3_CLEANOUT;
                break;
            case "0E":
                stateEm = G3WorkStateEm.G3_FAULT;
                break;
        }
        return stateEm;
    }

    private G3WorkProgressEm toWorkProgress(String value) {
        G3WorkProgressEm workProgressEm = G3WorkProgressEm.G3_JMRH;
        switch (value) {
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
        return workProgressEm;
    }
}
