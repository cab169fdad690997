/*
 * Parses device frames that arrive as raw bytes and reports them to an Android Handler.
 * dispatchCmd turns the bytes into a list of hex strings and takes the result code from entries 14
 * and 15. Depending on the CMDStatu, it posts either a plain result message or a SF30WorkState
 * built from fixed byte positions. The private mapping helpers translate hex codes into T3 enums
 * or taste labels. Frames with fewer than 16 entries produce no message.
 */
package com.lorvirex.sf30ricecooker;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lorvirex.sf30ricecooker.bean.SF30WorkState;
import com.lorvirex.t3ricecooker.bean.T3FunctionEm;
import com.lorvirex.t3ricecooker.bean.T3WorkSchedule;
import com.lorvirex.t3ricecooker.bean.T3WorkStateEm;
import com.ixvatia.ssm.CMDStatu;
import com.ixvatia.util.ConverUtils;

import java.util.List;

public class SF30Resolve {

    /**
     * Every message is obtained from and sent through this handler, so it must be set before
     * resolve is called.
     */
    public Handler handler;

    public SF30Resolve(Handler handler) {
        this.handler = handler;
    }

    /**
     * data must be non-null, since its length is read before any check.
     */
    public void resolve(CMDStatu cmdstatu, byte[] data) {
        dispatchCmd(cmdstatu, data);
    }

    private void dispatchCmd(CMDStatu cmdStatu, byte[] data) {
        // Each byte becomes one hex-string entry, so list index equals byte offset in the frame.
        List<String> strList = ConverUtils.bytesToHexList(data, data.length);
        if (strList == null || strList.size() < 16) {
            return;
        }
        // e.g. bytes 0x00 and 0x00 give cmdRes "0000", which sendWorkState treats as success.
        String cmdRes = strList.get(14) + strList.get(15);
        switch (cmdStatu) {
            case DEVICERESPONS:
                sendCmdResult(176,
                        cmdRes, null);
                break;
            case DEVICEWORKSTATU:
                sendWorkState(178,
                        strList);
                break;
            case DEVICECANCELRESPONS:
                sendCmdResult(177,
                        cmdRes, null);
                break;
            case DEVICEWORKOVER:
                sendCmdResult(32928,
                        cmdRes, null);
                break;
            case DEVICECMDUNKOWN:
                // The command code is bytes 10 and 11. Only 8FFF and 80A1 post a message, using
                // what values 36863 and 32929, which are those same hex codes in decimal. Any
                // other code is dropped.
                String comand_code = strList.get(10) + strList.get(11);      //命令码
                if (comand_code.equalsIgnoreCase("8FFF")) {
                    sendCmdResult(36863,
                            cmdRes, strList);
                } else if (comand_code.equalsIgnoreCase("80A1")) {
                    sendCmdResult(32929,
                            cmdRes, strList);
                }
                break;
            // Statuses not listed post nothing.
            default:
        }
    }

    private void sendCmdResult(int msg, String cmdRes, List<String> strList) {
        Message msg_cmd = handler.obtainMessage(msg);
        Bundle bundle = new Bundle();
        // The error code is added only for what 36863 and only when entry 17 exists, i.e. at least
        // 18 entries.
        if (msg == 36863 && strList != null && strList.size() > 17) {//设备未知码或参数错误
            bundle.putString("errodcode", strList.get(17).toUpperCase());
        }
        bundle.putString("cmdRes", cmdRes);
        msg_cmd.setData(bundle);
        handler.sendMessage(msg_cmd);
    }

    /**
     * A message is always sent. If the frame is too short or its result is not 0000, it carries a
     * SF30WorkState with no fields set.
     */
    private void sendWorkState(final int what, List<String> datas){
        Message msg_cmd = handler.obtainMessage(what);
        SF30WorkState workState = new SF30WorkState();
        String res = datas.get(14) + datas.get(15);
        // Index 34 is the highest entry read below, hence the minimum of 35 entries.
        if (datas.size() > 34 && res.equalsIgnoreCase("0000")) {
            workState.setWorkstate(toWorkState(datas.get(16).toUpperCase()));//工作状态
            // The two function bytes are upper-cased for the switch lookup, while setFunctionCode
            // stores them in their original case.
            workState.setRunFunction(toFunctionEm((datas.get(17) + datas.get(18)).toUpperCase()));//运行功能
            workState.setFunctionCode(datas.get(17) + datas.get(18));
            workState.setWorkSchedule(toWorkSchedule(datas.get(19).toUpperCase()));//工作阶段
            // Hex entries are parsed as numbers, e.g. "0A" gives 10 hours.
            workState.setWorkTime_hour(Integer.parseInt(datas.get(20), 16));//运行时间——小时
            workState.setWorkTime_min(Integer.parseInt(datas.get(21), 16));//运行时间——分钟
            // The four menu bytes are kept as one 8-character hex string, not parsed.
            workState.setNetMenuCode(datas.get(22) + datas.get(23) + datas.get(24) + datas.get(25));//菜单编号—4字节
            workState.setWaterAbsorption(Integer.parseInt(datas.get(26), 16));//吸收水量
            workState.setStuffyRice(Integer.parseInt(datas.get(27), 16));//闷饭时间
            workState.setKeepWarm(
                    !datas.get(28).equalsIgnoreCase("00"));//保温功能——保温开关
            workState.setAppointment(
                    !datas.get(29).equalsIgnoreCase("00"));//预约开关
            workState.setTaste(tasteName(datas.get(30)));//口感
            // Entries 31 and 32 are not read; the error code is bytes 33 and 34 joined as hex.
            workState.setError_code(datas.get(33) + datas.get(34));//工作出错码—2字节
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("workState", workState);
        msg_cmd.setData(bundle);
        handler.sendMessage(msg_cmd);
    }



    /**
     * Only 0000 through 000F map to a function; any other code returns null.
     */
    private T3FunctionEm toFunctionEm(String code) {
        T3FunctionEm workHelp = null;
        switch (code) {
            case "0000":
                workHelp = T3FunctionEm.UNWORK;
                break;
            case "0001":
                workHelp = T3FunctionEm.KEEPINSULATION;
                break;
            case "0002":
                workHelp = T3FunctionEm.STANDARD_COOKING;
                break;
            case "0003":
                workHelp = T3FunctionEm.FAST_COOKING;
                break;
            case "0004":
                workHelp = T3FunctionEm.FINE_COOKING;
                break;
            case "0005":
                workHelp = T3FunctionEm.KITCHEN_COOKING;
                break;
            case "0006":
                workHelp = T3FunctionEm.HOT_COOKING;
                break;
            case "0007":
                workHelp = T3FunctionEm.WATERY_COOKING;
                break;
            case "0008":
                workHelp = T3FunctionEm.CAUDLE_COOKING;
                break;
            case "0009":
                workHelp = T3FunctionEm.CAKE_COOKING;
                break;
            case "000A":
                workHelp = T3FunctionEm.CHUNIANG_RICE;
                break;
            case "000B":
                workHelp = T3FunctionEm.CLAY_POT_COOKING;
                break;
            case "000C":
                workHelp = T3FunctionEm.STEWING_COOKING;
                break;
            case "000D":
                workHelp = T3FunctionEm.BABY_PORRIDGE;
                break;
            case "000E":
                workHelp = T3FunctionEm.SOUP_COOKING;
                break;
            case "000F":
                workHelp = T3FunctionEm.YOGHOURT_COOKING;
                break;
        }
        return workHelp;
    }

    /**
     * 口感转换
     *
     * @param waterscale 口感档位
     * @return 口感
     */
    private String tasteName(String waterscale) {
        // Unmatched levels return an empty string, while "00" gives "NONE"; since every case is
        // digits only, letter case of the input does not matter.
        String taste = "";
        switch (waterscale) {
            case "00":
                taste = "NONE";
                break;
            case "01":
                taste = "香软";
                break;
            case "02":
                taste = "标准";
                break;
            case "03":
                taste = "劲道";
                break;
        }
        return taste;
    }



    /**
     * Only 01 to 04 and 0E map to a state; anything else, such as "05", returns null.
     */
    private T3WorkStateEm toWorkState(String code) {
        T3WorkStateEm workState = null;
        switch (code) {
            case "01":
                workState = T3WorkStateEm.T3_STANDBY;
                break;
            case "02":
                workState = T3WorkStateEm.T3_SUBSCRIBE;
                break;
            case "03":
                workState = T3WorkStateEm.T3_COOKING;
                break;
            case "04":
                workState = T3WorkStateEm.T3_KEEP_WARM;
                break;
            case "0E":
                workState = T3WorkStateEm.T3_FAULT;
                break;
        }
        return workState;
    }

    private T3WorkSchedule toWorkSchedule(String code) {
        // Unlike the other mappers, unmatched codes (including "00") fall back to UNWORKSCHEDULE
        // rather than null.
        T3WorkSchedule workSchedule = T3WorkSchedule.UNWORKSCHEDULE;
        switch (code) {
            case "01":
                workSchedule = T3WorkSchedule.LOW_FIRE_HEAT;
                break;
            case "02":
                workSchedule = T3WorkSchedule.MEDIUM_WARMWATER;
                break;
            case "03":
                workSchedule = T3WorkSchedule.HIGHFLAMEHEATING;
                break;
            case "04":
                workSchedule = T3WorkSchedule.WHOLEBOILING;
                break;
            case "05":
                workSchedule = T3WorkSchedule.BRAISEDFOODFLAVOURING;
                break;
        }
        return workSchedule;
    }


}
