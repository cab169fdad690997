/*
 * Decodes response frames from a rice cooker into Android Handler messages. resolve hands each
 * frame to handleCommand, which converts the bytes into a list of hex strings. By command status
 * it then posts either a command result through sendCmdResult or a decoded T3WorkState through
 * sendWorkState. Fields are read from fixed positions in that list, and the small parse methods
 * map hex codes to enums or display strings. Every message goes to the one Handler given to the
 * constructor, which tells them apart by their what code and the Bundle keys set here.
 */
package com.lorvirex.t3ricecooker;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lorvirex.ricecooker.util.L;
import com.lorvirex.t3ricecooker.bean.T3FunctionEm;
import com.lorvirex.t3ricecooker.bean.T3WorkSchedule;
import com.lorvirex.t3ricecooker.bean.T3WorkState;
import com.lorvirex.t3ricecooker.bean.T3WorkStateEm;
import com.ixvatia.ssm.CMDStatu;
import com.ixvatia.util.ConverUtils;

import java.util.ArrayList;
import java.util.List;

public class T3Resolve {
    /**
     * Receives every message built here and must be non-null, since each send method calls
     * obtainMessage on it.
     */
    public Handler handler;

    public T3Resolve(Handler handler){
        this.handler=handler;
    }



    /**
     * 处理电饭煲命令的方法
     */
    private  void handleCommand(CMDStatu cmd, byte[] data) {
        ArrayList<String> frameHex = ConverUtils.bytesToHexList(data,data.length);

        // 通用应答结果
        String CMDcode = frameHex.get(14) + frameHex.get(15);
        // The result code is entries 14 and 15 joined, so "00" and "01" give "0001". It is posted
        // as cmdRes for the three response statuses and the unknown-command case, and statuses not
        // listed post nothing.
        switch (cmd) {
            case DEVICERESPONS:
                sendCmdResult(176, CMDcode, null);
                break;
            case DEVICECANCELRESPONS:
                sendCmdResult(177, CMDcode, null);
                break;
            case DEVICEWORKOVER:
                sendCmdResult(32928, CMDcode, null);
                break;
            case DEVICEWORKSTATU:
                sendWorkState(178, frameHex);
                break;
            case DEVICECMDUNKOWN:
                // For an unknown command, the request code in entries 10 and 11 is checked. Only
                // 8FFF or 80A1, in any letter case, post the error message, passing the whole
                // frame so sendCmdResult can read the error entry; any other request code is
                // ignored.
                String CMDrequestCode = frameHex.get(10) + frameHex.get(11);

                if (CMDrequestCode.equalsIgnoreCase("8FFF"))
                {
                    sendCmdResult(36863, CMDcode, frameHex);
                } else if (CMDrequestCode.equalsIgnoreCase("80A1")) {
                    sendCmdResult(36863, CMDcode, frameHex);
                }
                break;
            default:
                break;
        }

    }
    /**
     * 结果解析方法mapper
     */
    private T3WorkSchedule parseWorkSchedule(String hexCode){
        // Codes outside 01 to 05 map to UNWORKSCHEDULE rather than null.
        switch (hexCode) {
            case "01":
                return T3WorkSchedule.LOW_FIRE_HEAT;
            case "02":
                return T3WorkSchedule.MEDIUM_WARMWATER;
            case "03":
                return T3WorkSchedule.HIGHFLAMEHEATING;
            case "04":
                return T3WorkSchedule.WHOLEBOILING;
            case "05":
                return T3WorkSchedule.BRAISEDFOODFLAVOURING;
            default:
                return T3WorkSchedule.UNWORKSCHEDULE;
        }
    }

    /**
     * Returns NONE for 00 and an empty string for any unlisted code; parseSweet below follows the
     * same rules.
     */
    private String parseTaste(String hexCode){
        switch (hexCode) {
            case "00":
                return "NONE";
            case "01":
                return "香软";
            case "02":
                return "标准";
            case "03":
                return "劲道";
            default:
                return "";
        }
    }


    private String parseSweet(String hexCode){
        switch (hexCode) {
            case "00":
                return "NONE";
            case "01":
                return "微甜";
            case "02":
                return "标准";
            case "03":
                return "香甜";
            default:
                return "";
        }
    }


    /**
     * Unlike the schedule mapper, an unlisted code yields null. The caller uppercases first, so 0e
     * also matches 0E.
     */
    private T3WorkStateEm parseWorkState(String hexCode){
        switch (hexCode){
            case "01":
                return T3WorkStateEm.T3_STANDBY;
            case "02":
                return T3WorkStateEm.T3_SUBSCRIBE;
            case "03":
                return T3WorkStateEm.T3_COOKING;
            case "04":
                return T3WorkStateEm.T3_KEEP_WARM;
            case "0E":
                return T3WorkStateEm.T3_FAULT;
        }
        return null;
    }

    /**
     * Expects two joined entries uppercased by the caller, so "00" and "0a" become "000A".
     * Unmatched codes return null.
     */
    private T3FunctionEm parseFunction(String hexCode){
        switch (hexCode){
            case "0000":
                return T3FunctionEm.UNWORK;
            case "0001":
                return T3FunctionEm.KEEPINSULATION;
            case "0002":
                return T3FunctionEm.STANDARD_COOKING;
            case "0003":
                return T3FunctionEm.FAST_COOKING;
            case "0004":
                return T3FunctionEm.FINE_COOKING;
            case "0005":
                return T3FunctionEm.KITCHEN_COOKING;
            case "0006":
                return T3FunctionEm.HOT_COOKING;
            case "0007":
                return T3FunctionEm.WATERY_COOKING;
            case "0008":
                return T3FunctionEm.CAUDLE_COOKING;
            case "0009":
                return T3FunctionEm.CAKE_COOKING;
            case "000A":
                return T3FunctionEm.CHUNIANG_RICE;
            case "000B":
                return T3FunctionEm.CLAY_POT_COOKING;
            case "000C":
                return T3FunctionEm.STEWING_COOKING;
            case "000D":
                return T3FunctionEm.BABY_PORRIDGE;
            case "000E":
                return T3FunctionEm.SOUP_COOKING;
            case "000F":
                return T3FunctionEm.YOGHOURT_COOKING;
        }
        return null;
    }


    /**
     * Posts the rice presence flag under key riceState with what code 45488, independent of frame
     * decoding.
     */
    public void sendRiceState(boolean isHave){
        Message msg = handler.obtainMessage(45488);
        Bundle bd = new Bundle();
        bd.putBoolean("riceState", isHave);
        msg.setData(bd);
        handler.sendMessage(msg);
    }

    public void resolve(CMDStatu cmd, byte[] data){
        // Any exception while decoding, such as a frame too short for an index used or a non-hex
        // entry given to parseInt, is caught and discarded, so that frame produces no message.
        try {
            handleCommand(cmd,data);
        }catch (Exception e){

        }
    }


    private void sendCmdResult(int code, String res, List<String> frameHex) {
        Message msg = handler.obtainMessage(code);
        Bundle bd = new Bundle();
        // Only code 36863 reads frameHex, so other callers may pass null. The error code is byte 17,
        // uppercased.
        if (code == 36863) {
            bd.putString("errodcode", frameHex.get(17).toUpperCase());
        }

        bd.putString("cmdRes", res);
        msg.setData(bd);
        handler.sendMessage(msg);
    }

    /**
     * 工作状态解析方法
     */
    private void sendWorkState(int code, List<String> frameHex) {
        // An empty T3WorkState is still posted when entries 14 and 15 are not 0000, so receivers
        // get the object either way and must cope with unset fields.
        Message msg = handler.obtainMessage(code);
        T3WorkState workState = new T3WorkState();

        String ret = frameHex.get(14) + frameHex.get(15);
        if (ret.equalsIgnoreCase("0000")) {
            workState.setWorkstate(parseWorkState(frameHex.get(16).toUpperCase()));
            workState.setRunFunction(parseFunction((frameHex.get(17) + frameHex.get(18)).toUpperCase()));
            workState.setFunctionCode(frameHex.get(17) + frameHex.get(18));

            workState.setWorkSchedule(parseWorkSchedule(frameHex.get(19).toUpperCase()));
            L.d(frameHex.get(19).toUpperCase());

            // Hours and minutes are hex entries parsed to int: 0A gives 10 and 1E gives 30.
            workState.setWorkTime_hour(Integer.parseInt(frameHex.get(20), 16));
            workState.setWorkTime_min(Integer.parseInt(frameHex.get(21), 16));
            workState.setNetMenuCode(frameHex.get(22) + frameHex.get(23) + frameHex.get(24) + frameHex.get(25));

            workState.setWaterAbsorption(Integer.parseInt(frameHex.get(26), 16));
            workState.setStuffyRice(Integer.parseInt(frameHex.get(27), 16));
            // Entries 28, 29 and 30 become booleans that are false only for 00; any other value is
            // true.
            workState.setRicebarnState(!frameHex.get(28).equalsIgnoreCase("00"));
            workState.setTaste(parseTaste(frameHex.get(31)));
            workState.setSweet(parseSweet(frameHex.get(32)));

            workState.setKeepWarm(!frameHex.get(29).equalsIgnoreCase("00"));
            workState.setAppointment(!frameHex.get(30).equalsIgnoreCase("00"));

            // Reading entries 44 and 45 means a frame with result 0000 needs at least 46 entries,
            // or resolve drops the whole message.
            workState.setError_code(frameHex.get(44) + frameHex.get(45));
        }
        Bundle bd = new Bundle();
        bd.putSerializable("workState", workState);
        msg.setData(bd);
        handler.sendMessage(msg);
    }

}
