/*
 * Decodes reply frames from a toaster-type device and posts each result as an Android Message to
 * the Handler given at construction. resolve checks Cons.deviceType first. resolveDevice then
 * turns the bytes into a list of two-digit hex strings and branches on the CMDStatu the caller
 * supplies. Work-status frames go through dispatchWorkStatu, which picks a message code from the
 * main state byte and calls parseStatus to fill a Toaster35I6Status; the other branches read
 * single fields directly. Results travel as a Serializable under the Bundle key "toasterStatus",
 * and every field sits at a fixed offset in the hex list.
 */
package com.ixvatia.ssm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lorvirex.toaster_35i6.javabean.MakeSteps;
import com.lorvirex.toaster_35i6.javabean.Toaster35I6Status;
import com.ixvatia.util.Cons;
import com.ixvatia.util.ConverUtils;

import java.util.ArrayList;
import java.util.List;

public class Toaster35I6DeviceCMDResolve {
    /**
     * Receives every decoded result; sendMessage queues it, so the consumer handles it on the
     * thread of this handler's Looper.
     */
    public Handler   handler;
    public Toaster35I6DeviceCMDResolve(Handler handler2) {
        this.handler = handler2;
    }
    
    //发送给Handler的消息类型
    public static final int MSG_1 = 1;
    public static final int MSG_2 = 2;
    public static final int MSG_3 = 3;
    public static final int MSG_4 = 4;
    public static final int MSG_5 = 5;
    public static final int MSG_6 = 6;
    public static final int MSG_7 = 7;
    public static final int MSG_8 = 8;
    public static final int MSG_9 = 9;
    public static final int MSG_10 = 10;
    public static final int MSG_11 = 11;
    public static final int MSG_12 = 12;
    public static final int MSG_13 = 13;
    public static final int MSG_14 = 14;
    public static final int MSG_15 = 15;
    public static final int MSG_16 = 16;
    public static final int MSG_17 = 17;
    public static final int MSG_18 = 18;
    
    /**
     * Sent by dispatchWorkStatu for main work state 2; states 0 and 1 share MSG_1 instead.
     */
    public static final int MSG_19 = 19;
    
    /**
     * 协议解析
     * 根据当前状态解析返回的命令
     */
    private void resolveDevice(CMDStatu status,byte[] datas){
        // Frames shorter than 16 bytes are ignored because byte 15, the reply status read below,
        // would not exist; several branches add their own checks before reading higher offsets.
        if(datas.length < 16){return;}
        //获取协议包16进制的数组
        ArrayList<String> contents = ConverUtils.bytesToHexList(datas,datas.length);
        // Byte 15 as text such as "00" or "01"; DEVICERESPONS and the "00b3" command read it as
        // success or failure, and any other value sends nothing.
        String deviceResponStatu = contents.get(15);
        switch (status) {
            case DEVICERESPONS:
                if(deviceResponStatu.equalsIgnoreCase("00")){//成功
                    Message msg=new Message();
                    Bundle bundle = new Bundle();
                    msg.what = MSG_2;
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }else if(deviceResponStatu.equalsIgnoreCase("01")){//失败
                    handler.sendEmptyMessage(MSG_8);
                    
                }
                break;
            // Byte 20 holds the main work state; it is passed on still as hex text and parsed in
            // dispatchWorkStatu.
            case DEVICEWORKSTATU:
                if(contents.size()<21){return;}
                dispatchWorkStatu(contents,contents.get(20),true);
                break;
            case DEVICECANCELRESPONS://取消回复
            	// A cancel reply carries no fields here, so an empty MSG_6 is sent whatever the
            	// status byte holds.
            	handler.sendEmptyMessage(MSG_6);
                break;
            case DEVICEWORKOVER:
                Toaster35I6Status ts = new Toaster35I6Status();
                Message msg=new Message();
                Bundle bundle = new Bundle();
                if(contents.size()<21){return;}
                // Bytes 16–19 join into one 8-digit hex number, e.g. "00","00","01","2c" gives
                // 0x12c = 300; a value above 7fffffff does not fit an int and parseInt throws
                // NumberFormatException.
                int menuCode = Integer.parseInt(contents.get(16)+contents.get(17)+contents.get(18)+contents.get(19),16);
                ts.setMenuCode(menuCode);
                if(contents.size()<21){return;}
                // In a work-over frame the cooking mode is at byte 20, whereas parseStatus reads
                // it from byte 21 of a full status frame.
                int cookingMode = Integer.parseInt(contents.get(20),16);
                ts.setCookingMode(cookingMode);
                bundle.putSerializable("toasterStatus", ts);
                msg.what = MSG_4;
                msg.setData(bundle);
                handler.sendMessage(msg); 
                break;
            case DEVICEEXPTION:
            	//异常
            	Message msg2=new Message();
                Bundle bundle2 = new Bundle();
                Toaster35I6Status ts2 = new Toaster35I6Status();
                if(contents.size()<21){return;}
                // The exception code here is one byte at offset 20, while parseStatus reads a
                // two-byte code further along.
                int workexption = Integer.parseInt(contents.get(20),16);
                ts2.setWorkexption(workexption);
                bundle2.putSerializable("toasterStatus", ts2);
                msg2.what = MSG_5;
                msg2.setData(bundle2);
                handler.sendMessage(msg2);
                break;
            // A command code not matched in the chain below produces no message.
            case DEVICECMDUNKOWN:
                // Bytes 10 and 11 form the command code as text, e.g. "10" and "00" give "1000";
                // comparisons ignore case, so "80A1" also matches "80a1".
                String unkownCode = contents.get(10) + contents.get(11);
                String unkownRespond = contents.get(15);
                //解析不知道的命令码
                if(unkownCode.equalsIgnoreCase("8eff")){
                    //异常上报
                    Message msg22=new Message();
                    Bundle bundle22 = new Bundle();
                    Toaster35I6Status ts22 = new Toaster35I6Status();
                    // Same single-byte exception field at offset 20 as the DEVICEEXPTION branch,
                    // sent under the same MSG_5.
                    int workexption22 = Integer.parseInt(contents.get(20),16);
                    ts22.setWorkexption(workexption22);
                    bundle22.putSerializable("toasterStatus", ts22);
                    msg22.what = MSG_5;
                    msg22.setData(bundle22);
                    handler.sendMessage(msg22);
                }else if(unkownCode.equalsIgnoreCase("00b3")){
                    if(unkownRespond.equalsIgnoreCase("00")){//成功
                        Message msg1=new Message();
                        Bundle bundle1 = new Bundle();
                        msg1.what = MSG_7;
                        msg1.setData(bundle1);
                        handler.sendMessage(msg1);
                    }else if(unkownRespond.equalsIgnoreCase("01")){//失败
                        handler.sendEmptyMessage(MSG_8);
                    }
                }else if(unkownCode.equalsIgnoreCase("1000")){//灯状态
                    Toaster35I6Status ts1 = new Toaster35I6Status();
                    Message msg1 = new Message();
                    Bundle bundle1 = new Bundle();
                    // Light and turning status replies carry their value in byte 16 alone.
                    int lightStatus = Integer.parseInt(contents.get(16),16);
                    ts1.setLightStatus(lightStatus);
                    bundle1.putSerializable("toasterStatus", ts1);
                    msg1.what = MSG_10;
                    msg1.setData(bundle1);
                    handler.sendMessage(msg1);
                }else if(unkownCode.equalsIgnoreCase("1001")){//转动状态
                    Toaster35I6Status ts1 = new Toaster35I6Status();
                    Message msg1 = new Message();
                    Bundle bundle1 = new Bundle();
                    int turningStatus = Integer.parseInt(contents.get(16),16);
                    ts1.setTurningStatus(turningStatus);
                    bundle1.putSerializable("toasterStatus", ts1);
                    msg1.what = MSG_11;
                    msg1.setData(bundle1);
                    handler.sendMessage(msg1);
                }else if(unkownCode.equalsIgnoreCase("1002")){
                    Message msg1 = new Message();
                    Bundle bundle1 = new Bundle();
                    msg1.what = MSG_12;
                    msg1.setData(bundle1);
                    handler.sendMessage(msg1);
                }else if(unkownCode.equalsIgnoreCase("1003")){//参数
                    Message msg1 = new Message();
                    Bundle bundle1 = new Bundle();
                    Toaster35I6Status ts1 = new Toaster35I6Status();
                    // The whole frame is re-encoded as one hex string, its first 28 characters are
                    // dropped, and the rest is stored with "0000" in front.
                    String params = ConverUtils.bytesToLongHex(datas,datas.length);
                    ts1.setParams("0000" + params.substring(28));
                    bundle1.putSerializable("toasterStatus",ts1);
                    msg1.what = MSG_13;
                    msg1.setData(bundle1);
                    handler.sendMessage(msg1);
                }else if(unkownCode.equalsIgnoreCase("1004")){
                    Message msg1 = new Message();
                    Bundle bundle1 = new Bundle();
                    msg1.what = MSG_14;
                    msg1.setData(bundle1);
                    handler.sendMessage(msg1);
                }else if(unkownCode.equalsIgnoreCase("ccd6")){
                    Message msg1 = new Message();
                    Bundle bundle1 = new Bundle();
                    msg1.what = MSG_15;
                    msg1.setData(bundle1);
                    handler.sendMessage(msg1);
                }else if(unkownCode.equalsIgnoreCase("80A1")){
                    Message msg1 = new Message();
                    Bundle bundle1 = new Bundle();
                    msg1.what = MSG_16;
                    msg1.setData(bundle1);
                    handler.sendMessage(msg1);
                }else if(unkownCode.equalsIgnoreCase("1005")){
                    Message msg1 = new Message();
                    Bundle bundle1 = new Bundle();
                    msg1.what = MSG_17;
                    msg1.setData(bundle1);
                    handler.sendMessage(msg1);
                }else if(unkownCode.equalsIgnoreCase("1006")){
                    Message msg1 = new Message();
                    Bundle bundle1 = new Bundle();
                    msg1.what = MSG_18;
                    msg1.setData(bundle1);
                    handler.sendMessage(msg1);
                }
                break;
        }
    }
    
    //将请求到的命令进行解包处理
    public void resolve(CMDStatu status,byte[] datas){
        // Frames are parsed only when Cons.deviceType is "15361" or "15363", ignoring case; for
        // any other type resolve does nothing and no message is sent.
        if(Cons.deviceType.equalsIgnoreCase("15361") || Cons.deviceType.equalsIgnoreCase("15363") ){
            this.resolveDevice(status,datas);
        }
    }
    
    //根据返回的主状态编码，发送相应的消息
    private void dispatchWorkStatu(ArrayList<String> contents,String dealWork2,boolean isMake){
        // The main state is parsed from hex, e.g. "04" gives 4 and MSG_3; values above 6 reach
        // default and send nothing.
        int dealWork = Integer.valueOf(dealWork2,16);
        Toaster35I6Status ts = new Toaster35I6Status();
        // Mapping: 0 and 1 → MSG_1, 2 → MSG_19, 3 → MSG_9, 4 → MSG_3, 5 → MSG_4, 6 → MSG_5; each
        // case fills the fresh ts through parseStatus before sending.
        switch (dealWork) {
            case 0:
            case 1:
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    // parseStatus returns without setting anything when the list has fewer than 33
                    // entries, yet the message is still sent with the untouched status object.
                    parseStatus(contents,ts);
                    bundle.putSerializable("toasterStatus", ts);
                    msg.what = MSG_1;
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                break;
            case 2:
                    Message msg2 = new Message();
                    Bundle bundle2 = new Bundle();
                    parseStatus(contents,ts);
                    bundle2.putSerializable("toasterStatus", ts);
                    msg2.setData(bundle2);
                    msg2.what = MSG_19;
                    handler.sendMessage(msg2);
                break;
            case 3:
                    Message msg3 = new Message();
                    Bundle bundle3 = new Bundle();
                    parseStatus(contents,ts);
                    bundle3.putSerializable("toasterStatus", ts);
                    msg3.setData(bundle3);
                    msg3.what = MSG_9;
                    handler.sendMessage(msg3);
                break;
            case 4:
                    Message msg4 = new Message();
                    Bundle bundle4 = new Bundle();
                    parseStatus(contents,ts);
                    bundle4.putSerializable("toasterStatus", ts);
                    msg4.what = MSG_3;
                    msg4.setData(bundle4);
                    handler.sendMessage(msg4);
                break;
            case 5:
            	 Message msg5 = new Message();
                 Bundle bundle5 = new Bundle();
                 parseStatus(contents,ts);
                 bundle5.putSerializable("toasterStatus", ts);
                 msg5.setData(bundle5);
                 msg5.what = MSG_4;
                 handler.sendMessage(msg5);
                break;
            case 6:
            	Message msg6 = new Message();
                Bundle bundle6 = new Bundle();
                parseStatus(contents,ts);
                bundle6.putSerializable("toasterStatus", ts);
                msg6.setData(bundle6);
                msg6.what = MSG_5;
                handler.sendMessage(msg6);
                break;
            default:
                break;
        }
    }
    
    /**
     * @Description: 参数的解析
     */
    public void parseStatus(ArrayList<String> contents,Toaster35I6Status ts){
        // Fills ts in place; 33 entries reach offset 32, the last field of a frame with no cooking
        // steps.
        if(contents.size() < 33){return;}
        //菜单编码
        int menuCode = Integer.parseInt(contents.get(16)+contents.get(17)+contents.get(18)+contents.get(19),16);
        ts.setMenuCode(menuCode);
        //工作状态
        int workStatu = Integer.parseInt(contents.get(20),16);
        ts.setWorkStatu(workStatu);
        //烹饪执行模式
        int cookingMode = Integer.parseInt(contents.get(21),16);
        ts.setCookingMode(cookingMode);
        //预约时间 [22]:高位  [23]:低位
        int appointmentTime = Integer.parseInt(contents.get(22)+contents.get(23),16);
        ts.setAppointmentTime(appointmentTime);
        //预热时间
        int preheatingTime = Integer.parseInt(contents.get(24),16) + 1;
        ts.setPreheatingTime(preheatingTime);
        //保温温度
        int warmTemperature = Integer.parseInt(contents.get(25),16);
        ts.setWarmTemperature(warmTemperature);
        //总工作步骤
        String workStep = contents.get(26);
        int totalWorkStep = Integer.parseInt(workStep,16);
        ts.setTotalWorkStep(totalWorkStep);
        //当前工作步骤
        int presentStep = Integer.parseInt(contents.get(27),16) + 1;
        ts.setPresentStep(presentStep);
        
        // With zero steps, light, turning, exception and remaining seconds sit at offsets 28 to
        // 32, right after the step counters.
        if(Integer.parseInt(workStep,16) == 0 ){//没有工作步骤
            //照明状态
            int lightStatus = Integer.parseInt(contents.get(28),16);
            ts.setLightStatus(lightStatus);
            //转动状态
            int turningStatus = Integer.parseInt(contents.get(29),16);
            ts.setTurningStatus(turningStatus);
            //工作异常状况
            int workexption = Integer.parseInt(contents.get(30)+contents.get(31),16);
            ts.setWorkexption(workexption);
            //剩余烹饪时间
            int cookingSecond = Integer.parseInt(contents.get(32),16);
            ts.setCookingSecond(cookingSecond);
            
        }else{//有工作步骤,每步4个字节
            // Each step takes four bytes from offset 28 and pushes the trailing fields along, so
            // 33 + 4 * totalWorkStep entries are needed; with 2 steps the steps fill 28–35, light
            // is 36, turning 37, exception 38–39, seconds 40, and 41 entries are required.
            if(contents.size() < 33 + 4 * totalWorkStep){return;}
            List<MakeSteps> makeStepsList = new ArrayList<MakeSteps>();
            for(int i=0;i<totalWorkStep;i++){
                MakeSteps ms = new MakeSteps();
                // Step i starts at 28 + 4i: top temperature, bottom temperature, then a two-byte
                // cooking time.
                int pos = 4 * i +28;
                //上火温度
                int upTemperature = Integer.parseInt(contents.get(pos+0),16);
                ms.setUpTemperature(upTemperature);
                //下火温度
                int belowTemperature = Integer.parseInt(contents.get(pos+1),16);
                ms.setBelowTemperature(belowTemperature);
                //烹饪时间
                int cookingTime = Integer.parseInt(contents.get(pos+2)+contents.get(pos+3),16) + 1;
                ms.setCookingTime(cookingTime);
                
                makeStepsList.add(ms);
            }
            ts.setMakeStepsList(makeStepsList);
            //照明状态
            int lightStatus = Integer.parseInt(contents.get(32 + 4 * (totalWorkStep-1)),16);
            ts.setLightStatus(lightStatus);
            //转动状态
            int turningStatus = Integer.parseInt(contents.get(33 + 4 * (totalWorkStep-1)),16);;
            ts.setTurningStatus(turningStatus);
            //工作异常状况
            int workexption = Integer.parseInt(contents.get(34 + 4 * (totalWorkStep-1))+contents.get(35 + 4 * (totalWorkStep-1)),16);
            ts.setWorkexption(workexption);
            //剩余烹饪时间
            int cookingSecond = Integer.parseInt(contents.get(36 + 4 * (totalWorkStep-1)),16);
            ts.setCookingSecond(cookingSecond);
        }
    }
}
