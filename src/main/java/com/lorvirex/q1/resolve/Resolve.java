/*
 * Turns a device reply, given as a status and raw bytes, into Android handler messages.
 * dispatchStatus converts the bytes to a list of hex strings, reads the result code from entries
 * 14 and 15, and picks a path by status. Each private sender builds a Bundle, attaches it to a
 * message from the shared handler and sends it. The work-state sender parses fixed offsets into a
 * Q1Response, using the lookup helpers for the state and progress fields. A reply too short to
 * hold entries 14 and 15 is dropped before any message is sent.
 */
package com.lorvirex.q1.resolve;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lorvirex.q1.bean.Q1Response;
import com.lorvirex.q1.bean.Q1WorkProgressEm;
import com.lorvirex.q1.bean.Q1WorkStateEm;
import com.ixvatia.ssm.CMDStatu;
import com.ixvatia.util.ConverUtils;

import java.util.ArrayList;
import java.util.List;

public class Resolve {


    /**
     * Receives every message this class produces, so it must be set before dispatchStatus is
     * called.
     */
    public Handler handler;

    public Resolve(Handler handler) {
        this.handler = handler;
    }

    /**
     * resByte must not be null, since its length is read first; a status without a case in the
     * switch sends nothing.
     */
    public void dispatchStatus(CMDStatu status, byte[] resByte) {
        ArrayList<String> stringList = ConverUtils.bytesToHexList(resByte, resByte.length);
        String errorCode = null;
        // Reading entries 14 and 15 up front also acts as a length check: a list with fewer than
        // 16 entries throws here, and the reply is ignored without a message.
        try {
            errorCode = stringList.get(14) + stringList.get(15);
        }catch (Exception e){
            return;
        }
        switch (status){
            case DEVICERESPONS:
                sendCmdResponse(176,errorCode,stringList);
                break;
            case DEVICECANCELRESPONS:
                // The cancel reply needs only the result code, so no list is passed;
                // sendCmdResponse reads the list only for codes 176 and 36863.
                sendCmdResponse(177,errorCode,null);
                break;
            case DEVICECMDUNKOWN:
                // the request code is carried in bytes 10 and 11
                int requestCode = Integer.parseInt(stringList.get(10)+stringList.get(11),16);
                // For example, entries "00" and "B3" give 0x00B3 = 179, which becomes the message
                // what and selects the cookbookCode branch.
                sendCookbookResult(requestCode,resByte,stringList);
                break;
            case DEVICEWORKSTATU:
                sendWorkStateResponse(178,(List<String>)stringList);
                break;
            case DEVICEWORKOVER:
                // Work-over replies are not parsed here; the raw bytes go to the receiver under
                // the key resByte.
                Message message =  Message.obtain();
                message.what = 32928;
                Bundle data = new Bundle();
                data.putByteArray("resByte",resByte);
                message.setData(data);
                handler.sendMessage(message);
                break;
            case DEVICEEXPTION:
                sendErrorCode(33024,stringList);
                break;
        }
    }

    /**
     * Joins the two result bytes as text, so "00" and "04" are sent as "0004" under errorCode.
     */
    private void sendErrorCode(int code,ArrayList<String> stringList){
        Message message = handler.obtainMessage(code);
        Bundle data = new Bundle();
        data.putString("errorCode",stringList.get(14) + stringList.get(15));
        message.setData(data);
        handler.sendMessage(message);
    }


    /**
     * The message what is the request code itself. Each branch fills the Bundle only for the
     * result codes it checks, so any other result, or a request code with no case, still sends a
     * message with an empty Bundle.
     */
    private void sendCookbookResult(int requestCode,byte[] resByte,ArrayList<String> stringList){
        Message message = handler.obtainMessage(requestCode);
        Bundle data = new Bundle();
        String errorCode = stringList.get(14) + stringList.get(15);
        switch (requestCode){
            case 179:
                if (errorCode.equals("0000")) {
                    // The four entries are joined as hex text, e.g. "00","00","00","2A" give
                    // "0000002A".
                    String code = stringList.get(16) + stringList.get(17) + stringList.get(18) + stringList.get(19);
                    data.putString("cookbookCode",code);
                }else if (errorCode.equals("0003")) {
                    // Result 0003 is reported as an empty code rather than an absent key.
                    data.putString("cookbookCode","");
                }
                break;
            case 180:
                if (errorCode.equals("0000")) {
                    data.putBoolean("success",true);
                }else if (errorCode.equals("0004")) {
                    data.putBoolean("success",false);
                }
                break;
            case 181:
                if (errorCode.equals("0000")) {
                    String code = stringList.get(16) + stringList.get(17) + stringList.get(18) + stringList.get(19);
                    data.putString("cookbookCode",code);
                    data.putBoolean("success",true);
                }else if (errorCode.equals("0004")) {
                    data.putBoolean("success",false);
                }
                break;

        }
        message.setData(data);
        handler.sendMessage(message);
    }

    /**
     * cmdRes always holds the result code passed in; stringList may be null only when code is
     * neither 176 nor 36863.
     */
    private void sendCmdResponse(int code,String errorCode,List<String> stringList){
        Message message = handler.obtainMessage(code);
        Bundle data = new Bundle();
        if (code == 36863)
            data.putString("errorCode",stringList.get(17).toUpperCase());
        data.putString("cmdRes",errorCode);
        if (code == 176){
            String cookbookCode = stringList.get(16) + stringList.get(17) + stringList.get(18) + stringList.get(19);
            data.putString("cookbookCode",cookbookCode);
        }
        message.setData(data);
        handler.sendMessage(message);
    }

    private void sendWorkStateResponse(int code,List<String> stringList){
        Message message = handler.obtainMessage(code);
        Q1Response res = null;
        // When the result is not 0000, a null Q1Response is still sent, so receivers must check
        // for null.
        if("0000".equalsIgnoreCase(stringList.get(14)+stringList.get(15))) {
            res = new Q1Response();
            res.setResult(true);
            res.setWorkState(toWorkState(stringList.get(16).toUpperCase()));
            res.setFunction(stringList.get(17) + stringList.get(18) + stringList.get(19) + stringList.get(20));
            res.setProgress(toProgress(stringList.get(21)));
            // Single-byte fields are read as unsigned hex, 0 to 255; two-byte fields join the high
            // then the low byte, e.g. "01"+"F4" gives 500.
            res.setWorkTime(Integer.parseInt(stringList.get(22),16));
            res.setResidualTime(Integer.parseInt(stringList.get(23),16));
            res.setHeatingPower(Integer.parseInt(stringList.get(24) + stringList.get(25),16));
            res.setSpeed(Integer.parseInt(stringList.get(26) + stringList.get(27),16));
            res.setWaterLevel(Integer.parseInt(stringList.get(28),16));
            res.setVoltage(Integer.parseInt(stringList.get(29) + stringList.get(30),16));
            res.setElectricCurrent(Integer.parseInt(stringList.get(31) + stringList.get(32),16));
            res.setTemperature(Integer.parseInt(stringList.get(33),16));
            res.setAntiOverflow(Integer.parseInt(stringList.get(34),16));
            res.setFullWorkingFrequency(Integer.parseInt(stringList.get(35) + stringList.get(36),16));
            res.setPressure(Integer.parseInt(stringList.get(37),16));
            res.setAllAppointmentTime(Integer.parseInt(stringList.get(38) + stringList.get(39),16));
            res.setRemainingAppointmentTime(Integer.parseInt(stringList.get(40) + stringList.get(41),16));
            // The fault code is kept as four hex characters, not converted to a number.
            String faultStr = stringList.get(42)+stringList.get(43);
            res.setFaultCode(faultStr);
            res.setPulpingState(toProgress(stringList.get(44)));
            res.setCanCancelTime(Integer.parseInt(stringList.get(45),16)); //可以取消预约烹饪报文
        }
        Bundle data = new Bundle();
        data.putSerializable("Q1Response",res);
        message.setData(data);
        handler.sendMessage(message);
    }


    /**
     * Keys match exactly and in upper case, which is why the caller upper-cases entry 16; "00" and
     * "01" both mean standby, and an unmatched key such as "09" yields null.
     */
    private Q1WorkStateEm toWorkState(String key){
        Q1WorkStateEm state = null;
        switch (key){
            case "00":
            case "01":
                state = Q1WorkStateEm.Q1_STANDBY;
                break;
            case "02":
                state = Q1WorkStateEm.Q1_SUBSCRIBE;
                break;
            case "03":
                state = Q1WorkStateEm.Q1_COOKING;
                break;
            case "04":
                state = Q1WorkStateEm.Q1_COOKED;
                break;
            case "05":
                state = Q1WorkStateEm.Q1_KEEP_WARM;
                break;
            case "06":
                state = Q1WorkStateEm.Q1_KEEP_WARMED;
                break;
            case "0E":
                state = Q1WorkStateEm.Q1_FAULT;
                break;
            case "07":
                state = Q1WorkStateEm.Q1_CLEANING;
                break;
            case "08":
                state = Q1WorkStateEm.Q1_CLEANOUT;
                break;
        }
        return state;
    }

    private Q1WorkProgressEm toProgress(String key){
        Q1WorkProgressEm state = Q1WorkProgressEm.Q1_JMRH;
        switch (key){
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
        return state;
    }

}
