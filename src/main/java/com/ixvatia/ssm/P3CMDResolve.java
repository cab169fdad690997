/*
 * Decodes replies from a second device protocol and reports each one as a message on the Handler
 * given to the constructor, using numeric what codes rather than named constants. resolve builds a
 * per-byte hex list, takes the two-byte result code at offsets 14 and 15, and routes by CMDStatu
 * to helpers. Each helper checks its own minimum length before reading fixed offsets. Work-state
 * replies are turned into a P3Response through the enum mappers toWorkStateEm and toProgressEm,
 * while other kinds carry plain strings, booleans or the raw bytes in the bundle.
 */
package com.ixvatia.ssm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lorvirex.p3.bean.P3Response;
import com.lorvirex.p3.bean.P3WorkProgressEm;
import com.lorvirex.p3.bean.P3WorkStateEm;
import com.ixvatia.util.ConverUtils;

import java.util.ArrayList;
import java.util.List;

public class P3CMDResolve {
    /**
     * Every message goes to this handler, so it must be set before resolve runs.
     */
    public Handler handler;

    public P3CMDResolve(Handler handler) {
        this.handler = handler;
    }

    /**
     * 机器工作状态
     * @param stateCode
     * @return
     */
    private P3WorkStateEm toWorkStateEm(String stateCode){
        // Codes not listed leave this null, so the response's work state is null for them. The
        // caller upper-cases the code first, so 0e matches 0E.
        P3WorkStateEm workStateEm = null;
        switch (stateCode){
            case "00":
            case "01":
                workStateEm = P3WorkStateEm.P3_STANDBY;
                break;
            case "02":
                workStateEm = P3WorkStateEm.P3_SUBSCRIBE;
                break;
            case "03":
                workStateEm = P3WorkStateEm.P3_COOKING;
                break;
            case "04":
                workStateEm = P3WorkStateEm.P3_COOKED;
                break;
            case "05":
                workStateEm = P3WorkStateEm.P3_KEEP_WARM;
                break;
            case "06":
                workStateEm = P3WorkStateEm.P3_KEEP_WARMED;
                break;
            case "07":
                workStateEm = P3WorkStateEm.P3_CLEANING;
                break;
            case "08":
                workStateEm = P3WorkStateEm.P3_CLEANOUT;
                break;
            case "0E":
                workStateEm = P3WorkStateEm.P3_FAULT;
                break;
        }
        return workStateEm;
    }


    public void resolve(CMDStatu cmd, byte[] bytes) {
        ArrayList<String> cmdarr = ConverUtils.bytesToHexList(bytes, bytes.length);
        String workCmd;
        // Packets shorter than 16 bytes make get throw, and the catch drops them without a
        // message.
        try {
            workCmd = cmdarr.get(14) + cmdarr.get(15);
        } catch (Exception e) {
            return;
        }
        switch (cmd) {
            case DEVICERESPONS:
                sendCmdResult(176,workCmd, cmdarr);
                break;
            case DEVICEWORKSTATU:
                sendWorkStateResponse(178,cmdarr);
                break;
            case DEVICECANCELRESPONS:
                // A cancel reply carries only cmdRes, so no list is passed and no length check
                // applies.
                sendCmdResult(177,workCmd, null);
                break;
            case DEVICEWORKOVER:
                // Work-over packets are not decoded here; the raw bytes are passed on under
                // resByte for the receiver to parse.
                Message msg = Message.obtain();
                msg.what = 32928;
                Bundle bundle = new Bundle();
                bundle.putByteArray("resByte", bytes);
                msg.setData(bundle);
                handler.sendMessage(msg);
                break;
            case DEVICECMDUNKOWN:
                // The two-byte command code becomes the what value; for example, 00 B3 gives 179
                // and 00 B5 gives 181.
                int resolveCode=Integer.parseInt(cmdarr.get(10) + cmdarr.get(11),16);
                sendCookbookResult(resolveCode,bytes, cmdarr);
                break;
            case DEVICEEXPTION:
                sendErrorCode(33024, cmdarr);
                break;
            default:
                break;
        }
    }

    /**
     * 设备异常
     * @param what
     * @param cmdarr
     */
    private void sendErrorCode(int what, ArrayList<String> cmdarr) {
        Message msg = handler.obtainMessage(what);
        Bundle bundle = new Bundle();
        // The error code is kept as the four-character hex text of offsets 14 and 15, not parsed
        // into a number.
        bundle.putString("errorCode", cmdarr.get(14) + cmdarr.get(15));
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    private void sendCookbookResult(int resolveCode,byte[] cmd,ArrayList<String> cmdArr){
        Handler handler = this.handler;
        String errorCode = cmdArr.get(14) + cmdArr.get(15);
        // Successful 179 and 181 replies read a cookbook code at offsets 16 to 19, so they are
        // dropped when shorter than 20 entries. Failed replies need no such bytes and pass
        // through.
        if ((resolveCode == 179 || resolveCode == 181) && errorCode.equals("0000") && cmdArr.size() < 20) {
            return;
        }
        // Any other resolveCode is still sent, with an empty bundle, under its own code as what.
        Message msg = handler.obtainMessage(resolveCode);
        Bundle bundle = new Bundle();
        switch (resolveCode) {
            case 179:
                if(errorCode.equals("0000")){
                    String cookbookCode = cmdArr.get(16)+cmdArr.get(17)+cmdArr.get(18)+cmdArr.get(19);
                    bundle.putString("cookbookCode",cookbookCode);
                }else if(errorCode.equals("0003")){
                    bundle.putString("cookbookCode","");
                }
                break;
            case 180:
                // success is true only for 0000 and false only for 0004. Other statuses omit the
                // key, so receivers cannot assume it is present.
                if(errorCode.equals("0000")){
                    bundle.putBoolean("success",true);
                }else if(errorCode.equals("0004")){
                    bundle.putBoolean("success",false);
                }
                break;
            case 181:
                if(errorCode.equals("0000")){
                    String cookbookCode = cmdArr.get(16)+cmdArr.get(17)+cmdArr.get(18)+cmdArr.get(19);
                    bundle.putBoolean("success",true);
                    bundle.putString("cookbookCode",cookbookCode);
                }else if(errorCode.equals("0004")){
                    bundle.putBoolean("success",false);
                }
                break;
        }
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * 命令状态处理
     *
     * @param what
     * @param cmdRes
     * @param cmdArr
     */
    private void sendCmdResult(int what,String cmdRes ,List<String> cmdArr) {
        // A 176 reply reads offsets 16 to 19 and a 36863 reply reads offset 17, so each needs a
        // non-null list of at least 20 or 18 entries. Other what values skip these checks and may
        // pass null.
        if (what == 176 && (cmdArr == null || cmdArr.size() < 20)) {
            return;
        }
        if (what == 36863 && (cmdArr == null || cmdArr.size() < 18)) {
            return;
        }
        Handler handler = this.handler;
        Message msg = handler.obtainMessage(what);
        Bundle bundle = new Bundle();

        if(what==36863){//命令错误
            bundle.putString("errorCode", cmdArr.get(17).toUpperCase());
        }
        // cmdRes is the result code from offsets 14 and 15, exactly as resolve passed it.
        bundle.putString("cmdRes", cmdRes);

        if(what==176){//成功的应答 获取烹饪码
            String cookbookCode = cmdArr.get(16)+cmdArr.get(17)+cmdArr.get(18)+cmdArr.get(19);
            bundle.putString("cookbookCode",cookbookCode);
        }
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    private P3WorkProgressEm toProgressEm(String progressCode) {
        P3WorkProgressEm workProgressEm = P3WorkProgressEm.P3_JMRH;
        // 各阶段暂未区分，统一返回 P3_JMRH
        switch (progressCode) {
            case "00":
            case "01":
            case "02":
            case "03":
            case "04":
            case "05":
            case "06":
            case "07":
            case "08":
                break;
        }
        return workProgressEm;
    }

    private void sendWorkStateResponse(int what, List<String> cmdArr) {
        Message msg = handler.obtainMessage(what);
        P3Response response = null;
        String errorCode = cmdArr.get(14) + cmdArr.get(15);
        // A successful reply reads through offset 45, so it needs 46 entries; a shorter one is
        // dropped.
        if ("0000".equalsIgnoreCase(errorCode) && cmdArr.size() < 46) {
            return;
        }
        // For any non-zero error code no fields are decoded, yet the message is still sent with a
        // null P3Response, so receivers must check for null.
        if ("0000".equalsIgnoreCase(errorCode)) {
            response = new P3Response();
            response.setResult(true);
            response.setWorkState(toWorkStateEm(cmdArr.get(16).toUpperCase()));
            // The function is kept as eight hex characters from four bytes rather than as a
            // number.
            String fun = cmdArr.get(17) + cmdArr.get(18) + cmdArr.get(19) + cmdArr.get(20);
            response.setFunction(fun);//4个字节
            response.setProgress(toProgressEm(cmdArr.get(21)));
            int workTime = Integer.parseInt(cmdArr.get(22),16);
            response.setWorkTime(workTime);
            int residualTime = Integer.parseInt(cmdArr.get(23),16);
            response.setResidualTime(residualTime);
            // Two-byte fields are big-endian; for example, 03 E8 gives 1000.
            int heatingPower = Integer.parseInt(cmdArr.get(24) + cmdArr.get(25),16);
            response.setHeatingPower(heatingPower);
            int speed = Integer.parseInt(cmdArr.get(26) + cmdArr.get(27),16);
            response.setSpeed(speed);
            int waterLevel = Integer.parseInt(cmdArr.get(28),16);
            response.setWaterLevel(waterLevel);
            int voltage = Integer.parseInt(cmdArr.get(29) + cmdArr.get(30),16);
            response.setVoltage(voltage);
            int electricCurrent = Integer.parseInt(cmdArr.get(31) + cmdArr.get(32),16);
            response.setElectricCurrent(electricCurrent);
            int temperature = Integer.parseInt(cmdArr.get(33),16);
            response.setTemperature(temperature);
            int antiOverflow = Integer.parseInt(cmdArr.get(34),16);
            response.setAntiOverflow(antiOverflow);
            int fullWorkingFrequency = Integer.parseInt(cmdArr.get(35) + cmdArr.get(36),16);
            response.setFullWorkingFrequency(fullWorkingFrequency);
            int pressure = Integer.parseInt(cmdArr.get(37),16);
            response.setPressure(pressure);
            int allAppointmentTime = Integer.parseInt(cmdArr.get(38) + cmdArr.get(39),16);
            response.setAllAppointmentTime(allAppointmentTime);
            int remainingAppointmentTime = Integer.parseInt(cmdArr.get(40) + cmdArr.get(41),16);
            response.setRemainingAppointmentTime(remainingAppointmentTime);
            // Unlike most fields, the fault code stays a four-character hex string.
            String faultCode = cmdArr.get(42) + cmdArr.get(43);
            response.setFaultCode(faultCode);
            // The pulping stage at offset 44 goes through the same mapper as the progress byte at
            // offset 21.
            response.setPulpingState(toProgressEm(cmdArr.get(44)));//打浆阶段
            int canCancelTime = Integer.parseInt(cmdArr.get(45),16);
            response.setCanCancelTime(canCancelTime);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("P3Response", response);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

}
