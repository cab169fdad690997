/*
 * Decodes packets from a third device protocol, checking the length read from the header before
 * turning the bytes into a per-byte hex list. Status packets arrive either directly or through
 * dispatchByCode when command code 5000 appears in another packet kind. They are copied into a
 * SweeperCMDResPonse, which is sent to the Handler under sweeperBean. Firmware update packets with
 * code ff20 are also posted to the LiveEventBus channel firmwareUpdate. Every method synchronizes
 * on the instance, so packets passed to one resolver are handled one at a time, and the nested
 * calls re-enter the same monitor.
 */
package com.ixvatia.ssm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lorvirex.sweeper.bean.SweeperCMDResPonse;
import com.lorvirex.sweeper.bean.UpdateFirmwareBean;
import com.ixvatia.util.ConverUtils;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class SweeperCMDResolve {

    private synchronized void handleResponse(CMDStatu cmd, byte[] bytes) {

        // Fewer than 16 bytes cannot hold the header plus offsets 14 and 15, which are read later.
        if (bytes.length < 16) {
            return;
        }

        // Bytes 5 and 6 are read as a 16-bit value n, and the packet may be at most n plus 14
        // bytes long. For example, 00 1A gives 26, so any packet over 40 bytes is dropped.
        int length = parseCmdCode(ConverUtils.bytesToLongHex(bytes, bytes.length)) + 14;
        if (bytes.length > length) {
            return;
        }
        ArrayList<String> cmdArray = ConverUtils.bytesToHexList(bytes, bytes.length);
        switch (cmd) {
            case DEVICEWORKOVER:
            case DEVICEEXPTION:
            case DEVICECMDUNKOWN:
                // Only command code 5000 leads anywhere; other codes in these packet kinds are
                // dropped.
                String codel = cmdArray.get(10) + cmdArray.get(11);
                String cmdResl = cmdArray.get(14) + cmdArray.get(15);
                dispatchByCode(codel, cmdResl, cmdArray);
                break;
            case DEVICEWORKSTATU:
            case DEVICEACTIVEREPORT:
                handleStatusPacket(cmdArray);
                break;
        }
    }

    /**
     * Receiver of the status messages, so it must be set before resolve is called.
     */
    public Handler handler;

    public SweeperCMDResolve(Handler handler) {
        this.handler = handler;
    }

    public synchronized void resolve(CMDStatu cmd, byte[] bytes) {
        handleResponse(cmd, bytes);
    }

    private int parseCmdCode(String response) {
        // Assumes two hex characters per byte, so characters 10 to 13 are bytes 5 and 6.
        String cmdString = response.substring(5 * 2, 7 * 2);
        return Integer.parseInt(cmdString, 16);
    }

    /**
     * 按命令码分发
     *
     * @param code
     * @param cmdArr
     */
    private synchronized void dispatchByCode(String code, String cmdRes, ArrayList<String> cmdArr) {
        if ("5000".equals(code)) {
            handleStatusPacket(cmdArr);
        }
    }

    private synchronized void sendResult(int what, String cmd, List<String> cmdArr) {
        // A list shorter than 20 entries is dropped, but null passes. Null is only usable when
        // what needs neither menucode nor errodcode.
        if (cmdArr != null && cmdArr.size() < 20) {
            return;
        }

        Message msg = new Message();
        msg.what = what;
        Bundle bundle = new Bundle();
        if (what == 224 ||
                what == 234 ||
                what == 235 ||
                what == 236) {
            // The four-byte menucode is parsed into an int, so values above 7FFFFFFF make parseInt
            // throw NumberFormatException.
            bundle.putInt("menucode", Integer.parseInt(cmdArr.get(16) + cmdArr.get(17) + cmdArr.get(18) + cmdArr.get(19),16));
        }

        if (what == 0x8FFF) {//命令错误
            bundle.putString("errodcode", cmdArr.get(14).toUpperCase());
        }
        // cmd is parsed as hex; for example, 0000 gives 0.
        bundle.putInt("cmdRes", Integer.parseInt(cmd,16));//命令应答
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * 机器工作状态数据封装
     *
     * @param cmdArr
     */
    private synchronized void handleStatusPacket(ArrayList<String> cmdArr) {
        SweeperCMDResPonse sweeperBean = new SweeperCMDResPonse();
        Message msg = new Message();
        String code = cmdArr.get(10) + cmdArr.get(11);
        int requiredSize = 0;
        // Codes are compared case-sensitively against lowercase text. Any other code keeps
        // requiredSize 0, so no fields are set and the message goes out with what 0.
        if ("00b2".equals(code)) {
            requiredSize = 42;
        } else if ("5000".equals(code)) {
            requiredSize = 40;
        } else if ("ff20".equals(code)) {
            requiredSize = 26;
        }
        if (cmdArr.size() < requiredSize) {
            return;
        }

        if ("00b2".equals(code)) {
            // Clearing the sub-list removes entries 12 and 13 from cmdArr itself and shifts later
            // bytes down by two. This lets 00b2 use the same offsets 14 to 39 as 5000, and is why
            // it needs 42 entries rather than 40.
            List<String> sub = cmdArr.subList(12, 14);
            sub.clear();
        }
        if ("5000".equals(code) || "00b2".equals(code)) {
            String workState = cmdArr.get(14);
            // BigInteger.intValue keeps the low 32 bits, so four-byte values of 80000000 and above
            // come out negative instead of throwing; for example, FFFFFFFF gives -1.
            sweeperBean.setWorkState(new BigInteger(workState, 16).intValue());
            String work_stage = cmdArr.get(15);
            sweeperBean.setWorkStage(new BigInteger(work_stage, 16).intValue());
            String yk = cmdArr.get(16);
            sweeperBean.setYk(new BigInteger(yk, 16).intValue());
            String amount = cmdArr.get(17);
            sweeperBean.setAmount(new BigInteger(amount, 16).intValue());
            String water_level = cmdArr.get(18);
            sweeperBean.setWaterLevel(new BigInteger(water_level, 16).intValue());
            String warmRemainTimeSC = "";
            // The char loop index widens to int for get, and the loop joins offsets 19 to 22 into
            // one eight-character hex value.
            for (char i = 19; i < 23; i++) {
                warmRemainTimeSC += cmdArr.get(i);
            }
            sweeperBean.setWarmRemainTimeSc(new BigInteger(warmRemainTimeSC, 16).intValue());
            String warmSetTime = "";
            for (char i = 23; i < 27; i++) {
                warmSetTime += cmdArr.get(i);
            }
            sweeperBean.setWarmSetTime(new BigInteger(warmSetTime, 16).intValue());
            String cookbook_code = "";
            for (char i = 27; i < 29; i++) {
                cookbook_code += cmdArr.get(i);
            }
            sweeperBean.setCookbookCode(new BigInteger(cookbook_code, 16).intValue());
            String xz = cmdArr.get(29) +
                    cmdArr.get(30);
            // A two-byte value always fits in an int, so the long holds 0 to 65535.
            sweeperBean.setXz((long) new BigInteger(xz, 16).intValue());
            String wm = cmdArr.get(31) +
                    cmdArr.get(32) +
                    cmdArr.get(33) +
                    cmdArr.get(34);
            sweeperBean.setWm(new BigInteger(wm, 16).intValue());
            String km = cmdArr.get(35);
            sweeperBean.setKm(new BigInteger(km, 16).intValue());
            String pm = cmdArr.get(36);
            sweeperBean.setPm(new BigInteger(pm, 16).intValue());
            String ylm = cmdArr.get(37);
            sweeperBean.setYlm(new BigInteger(ylm, 16).intValue());
            String kb_cc = cmdArr.get(38);
            sweeperBean.setKbCc(new BigInteger(kb_cc, 16).intValue());
            String dxzt = cmdArr.get(39);
            sweeperBean.setDxzt(new BigInteger(dxzt, 16).intValue());

        }
        // Firmware fields stay as hex text, except progress at offset 25. After posting, a bean
        // with no fields set is still sent to the handler with what 0.
        if ("ff20".equals(code)) {//固件升级信息
            UpdateFirmwareBean firmwareBean = new UpdateFirmwareBean();
            firmwareBean.setFirmwareType(cmdArr.get(14) + cmdArr.get(15));
            firmwareBean.setCurrentVersion(cmdArr.get(16) + cmdArr.get(17));
            firmwareBean.setTargetVersion(cmdArr.get(18) + cmdArr.get(19));
            firmwareBean.setHardwareVersion(cmdArr.get(20) + cmdArr.get(21));
            firmwareBean.setSoftwareVersion(cmdArr.get(22) + cmdArr.get(23));
            firmwareBean.setUpdateState(cmdArr.get(24));
            firmwareBean.setProgress(Integer.parseInt(cmdArr.get(25), 16));
            LiveEventBus.get("firmwareUpdate").post(firmwareBean);
        }

        Bundle bundle = new Bundle();//传递数据到页面
        bundle.putParcelable("sweeperBean", sweeperBean);
        msg.setData(bundle);

        // 20480 is 0x5000, the same value as the command code.
        switch (code) {
            case "00b2":
                msg.what = 178;
                break;
            case "5000":
                msg.what = 20480;

                break;
        }


        handler.sendMessage(msg);


    }


}
