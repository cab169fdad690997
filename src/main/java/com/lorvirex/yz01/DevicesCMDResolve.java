/*
 * Decodes byte frames from a device and reports them as Messages on a Handler. resolve passes each
 * frame to dispatchCmd. dispatchCmd checks the frame size against its length field, turns the
 * bytes into a list of hex strings and, depending on the CMDStatu category, either parses a full
 * status record in sendDeviceStatus or sends the two-byte command code at positions 10 and 11 to
 * dispatchByCode. dispatchByCode maps each known code to a message what value, and sendCmdResult
 * puts the status bytes, and for some codes a menu code, into the bundle. resolve, dispatchCmd,
 * dispatchByCode and sendDeviceStatus are synchronized on this object, so one frame is handled at
 * a time.
 */
package com.lorvirex.yz01;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixvatia.ssm.CMDStatu;
import com.ixvatia.util.ConverUtils;

import java.util.ArrayList;
import java.util.List;

public class DevicesCMDResolve {
    /**
     * Every message goes to this handler, so if it is null the first frame that produces a message
     * throws NullPointerException.
     */
    public Handler handler;

    public DevicesCMDResolve(Handler handler) {
        this.handler = handler;
    }
    private synchronized  void dispatchCmd(CMDStatu cmDstatu, byte[] data) {

        // Frames shorter than 15 bytes are dropped without a message, because every case below
        // reads index 14.
        if (data.length < 15) {
            return;
        } else {
            //判断长度
            String hexLenth = ConverUtils.bytesToLongHex(data, data.length);
            int lengthO = parseCmdCode(hexLenth);
            // The allowed size is the length field plus 14: a field of 0x0016 is 22, giving 36,
            // which is exactly enough for sendDeviceStatus to read indices 0 to 35.
            int length = lengthO + 14;

            // Only frames longer than the computed size are rejected; a shorter frame goes on, and
            // any read past its end throws IndexOutOfBoundsException.
            if (data.length > length) {
                return;
            }

            ArrayList<String> arrayList = ConverUtils.bytesToHexList(data, data.length);
            String cmdcode;
            switch (cmDstatu) {
                case DEVICEEXPTION:
                    cmdcode = arrayList.get(10) + arrayList.get(11);
                    // A 15-byte frame has a one-byte status at index 14; longer frames join bytes
                    // 14 and 15, so "01" alone gives 1 and "ff" followed by "00" gives 65280.
                    if (arrayList.size() == 15) {
                        dispatchByCode(cmdcode, arrayList.get(14), arrayList);
                    } else if (arrayList.size() > 15) {
                        dispatchByCode(cmdcode, arrayList.get(14)+arrayList.get(15), arrayList);
                    }
                    break;
                case DEVICEWORKOVER:
                    //转换cmdResolvePonse
                    cmdcode = arrayList.get(10) + arrayList.get(11);
                    // This reads index 15 without a size check, so this category needs at least 16
                    // bytes.
                    String cmDdstatuHex = arrayList.get(14) + arrayList.get(15);
                    dispatchByCode(cmdcode, cmDdstatuHex, arrayList);
                    break;
                case DEVICEWORKSTATU:
                    // A work-status frame is parsed as a full record whatever its command code.
                    sendDeviceStatus(arrayList);
                    break;
                case DEVICECMDUNKOWN:
                    // Handled the same way as DEVICEEXPTION; any CMDStatu value without a case
                    // here produces no message.
                    String cmdcodeUnKown = arrayList.get(10) + arrayList.get(11);
                    if (arrayList.size() == 15) {
                        dispatchByCode(cmdcodeUnKown, arrayList.get(14), arrayList);
                    } else if (arrayList.size() > 15) {
                        dispatchByCode(cmdcodeUnKown, arrayList.get(14)+arrayList.get(15), arrayList);
                    }
                    break;
            }
        }
    }
    public synchronized void resolve(CMDStatu cmDstatu, byte[] data) {
        dispatchCmd(cmDstatu, data);

    }


    /**
     * 根据cmd分发cmd
     */
    private synchronized  void dispatchByCode(String cmdcode, String cmdStatuStr, ArrayList<String> arrayList) {

        // The string switch is case-sensitive, so it matches only lowercase hex digits, and a code
        // not listed sends nothing. Each what value is the decimal form of its code, for example
        // "00ef" is 239 and "6001" is 24577.
        switch (cmdcode) {

            case "00ef":
                sendCmdResult(239, cmdStatuStr, null);
                break;
            case "00d3":
                sendCmdResult(211, cmdStatuStr, null);
                break;
            // Codes 00e0, 00ea, 00eb and 00ec pass the list on because sendCmdResult reads a menu
            // code from it; the other codes pass null.
            case "00e0":
                sendCmdResult(224, cmdStatuStr, arrayList);
                break;
            case "00e1":
                sendCmdResult(225, cmdStatuStr, null);
                break;
            case "00e2":
                sendCmdResult(226, cmdStatuStr, null);
                break;
            case "00e3":
                sendCmdResult(227, cmdStatuStr, null);
                break;
            case "00e4":
                sendCmdResult(228, cmdStatuStr, null);
                break;
            case "00e5":
                sendCmdResult(229, cmdStatuStr, null);
                break;
            case "00e6":
                sendCmdResult(230, cmdStatuStr, null);
                break;
            case "00b3":
                sendCmdResult(179, cmdStatuStr, null);
                break;
            case "00ea":
                sendCmdResult(234, cmdStatuStr, arrayList);
                break;
            case "00eb":
                sendCmdResult(235, cmdStatuStr, arrayList);
                break;
            case "00ec":
                sendCmdResult(236, cmdStatuStr, arrayList);
                break;
            case "6001":
                sendCmdResult(24577, cmdStatuStr, null);
                break;
            case "8100":
                sendCmdResult(33024, cmdStatuStr, arrayList);
                break;
            case "80a0":
                sendCmdResult(32928, cmdStatuStr, arrayList);
                break;
            case "5000":
                // Code 5000 carries a full status record, so it goes to sendDeviceStatus instead
                // of sendCmdResult.
                sendDeviceStatus(arrayList);
                break;
        }
    }


    /**
     * 解析设备当前状态
     */
    public synchronized  void sendDeviceStatus(List<String> arrayList) {
        Message message = new Message();
        DevicesCMDResolvePonse response;
        Bundle bundle = new Bundle();
        int filed;
        int workstatus;
        int cold_cupAndhot_cup_status;
        int down_meunNo;

        int electrical_machinery_gears;
        int hot_gears;
        int nowadays_temperature;
        int target_temperature;
        int taste;
        int total_work_time;
        int remain_work_time;
        int heat_preservation_time;
        int exception;

        // Frame layout: bytes 10 and 11 are the command code, 14 to 17 a four-byte value, 18 to 23
        // one byte each, 24 to 27 two two-byte times, 28 to 31 the menu number, 32 one byte, 33
        // and 34 a two-byte time and 35 the last byte, so the list needs at least 36 entries.
        String cmdcode = arrayList.get(10) + arrayList.get(11);
        String field = arrayList.get(14) + arrayList.get(15) + arrayList.get(16) + arrayList.get(17);
        String workstatusHex = arrayList.get(18);
        String cold_cupAndhotHex = arrayList.get(19);
        String electrical_machinery_gearsHex = arrayList.get(20);
        String hot_gearsHex = arrayList.get(21);
        String nowadays_temperatureHex = arrayList.get(22);
        String target_temperatureHex = arrayList.get(23);
        String total_work_timeHex = arrayList.get(24) + arrayList.get(25);
        String remain_work_timeHex = arrayList.get(26) + arrayList.get(27);
        String meunNoHex = arrayList.get(28) + arrayList.get(29) + arrayList.get(30) + arrayList.get(31);
        String tasteHex = arrayList.get(32);
        String heat_preservation_timeHex = arrayList.get(33) + arrayList.get(34);
        String exceptionHex = arrayList.get(35);

        // Multi-byte fields are joined in list order, so the first byte is the most significant:
        // "01" and "2c" become "012c", which is 300. A four-byte value whose top byte is 80 or
        // higher is too large for an int, and parseInt throws NumberFormatException.
        filed = Integer.parseInt(field, 16);
        workstatus = Integer.parseInt(workstatusHex, 16);
        cold_cupAndhot_cup_status = Integer.parseInt(cold_cupAndhotHex, 16);
        electrical_machinery_gears = Integer.parseInt(electrical_machinery_gearsHex, 16);
        hot_gears = Integer.parseInt(hot_gearsHex, 16);
        nowadays_temperature = Integer.parseInt(nowadays_temperatureHex, 16);
        target_temperature = Integer.parseInt(target_temperatureHex, 16);
        total_work_time = Integer.parseInt(total_work_timeHex, 16);
        remain_work_time = Integer.parseInt(remain_work_timeHex, 16);
        down_meunNo = Integer.parseInt(meunNoHex, 16);
        taste = Integer.parseInt(tasteHex, 16);
        heat_preservation_time = Integer.parseInt(heat_preservation_timeHex, 16);
        exception = Integer.parseInt(exceptionHex, 16);

        response = new DevicesCMDResolvePonse(cmdcode, filed, workstatus,
                cold_cupAndhot_cup_status, electrical_machinery_gears,
                hot_gears, nowadays_temperature,
                target_temperature, total_work_time,
                remain_work_time, down_meunNo,
                taste, heat_preservation_time, exception);


        // Receivers read the record under this key; it is the only entry in the bundle.
        bundle.putSerializable("cookYz01", response);
        message.setData(bundle);
        // Only 00b2 and 5000 set a what value; for any other code, what stays at the 0 a new
        // Message starts with.
        switch (cmdcode) {
            case "00b2":
                message.what = 178;
                break;
            case "5000":
                message.what = 20480;
                break;
        }
        //最后发送handler
        handler.sendMessage(message);
    }

    /**
     * Uses the same byte layout and parsing as sendDeviceStatus but returns the record instead of
     * posting it, so any layout change must be made in both methods.
     */
    public static DevicesCMDResolvePonse parseResponse(List<String> arrayList) {
        DevicesCMDResolvePonse response;

        int filed;
        int workstatus;
        int cold_cupAndhot_cup_status;
        int down_meunNo;

        int electrical_machinery_gears;
        int hot_gears;
        int nowadays_temperature;
        int target_temperature;
        int taste;
        int total_work_time;
        int remain_work_time;
        int heat_preservation_time;
        int exception;

        String cmdcode = arrayList.get(10) + arrayList.get(11);
        String field = arrayList.get(14) + arrayList.get(15) + arrayList.get(16) + arrayList.get(17);
        String workstatusHex = arrayList.get(18);
        String cold_cupAndhotHex = arrayList.get(19);
        String electrical_machinery_gearsHex = arrayList.get(20);
        String hot_gearsHex = arrayList.get(21);
        String nowadays_temperatureHex = arrayList.get(22);
        String target_temperatureHex = arrayList.get(23);
        String total_work_timeHex = arrayList.get(24) + arrayList.get(25);
        String remain_work_timeHex = arrayList.get(26) + arrayList.get(27);
        String meunNoHex = arrayList.get(28) + arrayList.get(29) + arrayList.get(30) + arrayList.get(31);
        String tasteHex = arrayList.get(32);
        String heat_preservation_timeHex = arrayList.get(33) + arrayList.get(34);
        String exceptionHex = arrayList.get(35);

        filed = Integer.parseInt(field, 16);
        workstatus = Integer.parseInt(workstatusHex, 16);
        cold_cupAndhot_cup_status = Integer.parseInt(cold_cupAndhotHex, 16);
        electrical_machinery_gears = Integer.parseInt(electrical_machinery_gearsHex, 16);
        hot_gears = Integer.parseInt(hot_gearsHex, 16);
        nowadays_temperature = Integer.parseInt(nowadays_temperatureHex, 16);
        target_temperature = Integer.parseInt(target_temperatureHex, 16);
        total_work_time = Integer.parseInt(total_work_timeHex, 16);
        remain_work_time = Integer.parseInt(remain_work_timeHex, 16);
        down_meunNo = Integer.parseInt(meunNoHex, 16);
        taste = Integer.parseInt(tasteHex, 16);
        heat_preservation_time = Integer.parseInt(heat_preservation_timeHex, 16);
        exception = Integer.parseInt(exceptionHex, 16);

        response = new DevicesCMDResolvePonse(cmdcode, filed, workstatus,
                cold_cupAndhot_cup_status, electrical_machinery_gears,
                hot_gears, nowadays_temperature,
                target_temperature, total_work_time,
                remain_work_time, down_meunNo,
                taste, heat_preservation_time, exception);

        return response;
    }


    /**
     * Posts one message per command result: what carries the code's value, cmdRes the parsed
     * status bytes and, for four codes, menucode.
     */
    private void sendCmdResult(int what, String cmdStatuStr, ArrayList<String> arrayList) {
        Message message = new Message();
        message.what = what;
        Bundle bundle = new Bundle();
        if (what == 224 || what == 234 || what == 235 || what == 236) {
            // Bytes 16 to 19 as one big-endian value. This needs at least 20 entries, and it
            // relies on dispatchByCode passing a non-null list for exactly these four codes.
            String menucodeHex = arrayList.get(16) + arrayList.get(17) + arrayList.get(18) + arrayList.get(19);
            int meuCode = Integer.parseInt(menucodeHex, 16);
            bundle.putInt("menucode", meuCode);
        }
        if (what == 36863) {
            bundle.putString("errodcode", arrayList.get(14).toUpperCase());
        }

        // The status is one or two bytes read as hex: "01" gives 1 and "0102" gives 258.
        bundle.putInt("cmdRes", Integer.parseInt(cmdStatuStr, 16));
        message.setData(bundle);
        handler.sendMessage(message);
    }

    private int parseCmdCode(String cmdHex) {
        // Four hex digits starting at character 10, so "0016" there gives 22; a string shorter
        // than 14 characters throws StringIndexOutOfBoundsException.
        String cmdCode = cmdHex.substring(10, 14);
        return Integer.parseInt(cmdCode, 16);
    }

}
