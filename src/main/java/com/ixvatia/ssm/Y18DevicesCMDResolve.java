/*
 * Parses frames from a cooking appliance and posts one Handler Message for each recognised frame.
 * resolveDevice checks the frame against the length it declares, turns it into a list of hex
 * strings, and either decodes a full work state in sendWorkState or hands the command code from
 * bytes 10–11 to dispatch, which maps it to a message code through sendResult. All methods are
 * synchronized on the instance, so concurrent resolve calls run one at a time.
 */
package com.ixvatia.ssm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lorvirex.ricecooker.util.L;
import com.lorvirex.y18.bean.CookY18CMDResPonse;
import com.ixvatia.util.ConverUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 物联网协议处理
 */
public class Y18DevicesCMDResolve {
	public Handler   handler;

	public Y18DevicesCMDResolve(Handler handler) {
		this.handler = handler;
	}
	
	/**
	 * @Description: 协议解析
	 */
	private synchronized void resolveDevice(CMDStatu status,byte[] datas){
        if(datas.length < 16){
            return;
        }
        //获取协议中声明的数据长度
        int length=parseLength(ConverUtils.bytesToLongHex(datas,datas.length))+14;
        if(datas.length>length) return;
        ArrayList<String> contents = ConverUtils.bytesToHexList(datas,datas.length);
        
		switch (status) {
		   case DEVICEWORKSTATU:
		   		sendWorkState(contents); 
		   	    break;
		   case DEVICEWORKOVER:
		   case DEVICEEXPTION:
		   case DEVICECMDUNKOWN:
		        // Work-over, exception and unknown-command frames share one path: the command code
		        // from bytes 10–11 and a two-byte result from bytes 14–15.
		        String unkownCode = contents.get(10) + contents.get(11);
		        String unkownRespond = contents.get(14)+contents.get(15);
			    dispatch(unkownCode, unkownRespond,contents);
				break;
			default:
				break;
		}
	}
	//处理请求
	public synchronized void resolve(CMDStatu status,byte[] datas){ 
	      this.resolveDevice(status,datas);
	}
    /**
     * @Description: 获取真实的数据长度
     * @param length
     * @return int
     */
    private int parseLength(String length) {
        return Integer.parseInt(length.substring(10, 14),16);
    }
    
    /**
     * @Description: 多个执行分发,并返回结果
     * @param unkownCode
     * @param unkownRespond
     * @param contents void
     */
	private synchronized void dispatch(String unkownCode, String unkownRespond,ArrayList<String> contents) {
		// The Message code is the command code read as a hex number, e.g. "00d3" is 211 and "6001"
		// is 24577; a String switch is case-sensitive, so codes match only in lowercase, and
		// unlisted codes send nothing.
		switch (unkownCode) {
		case "00d3":
			sendResult(211,unkownRespond,null);
			break;

		case "00b3":
			sendResult(179,unkownRespond,null);
			break;

		case "00ea":
			sendResult(234,unkownRespond,contents);
			break;
		case "00eb":
			sendResult(235,unkownRespond,contents);
			break;
		case "00ec":
			sendResult(236,unkownRespond,contents);
			break;
		case "00ef":
			sendResult(239,unkownRespond,null);
			break;
		case "00e0":
			sendResult(224,unkownRespond,contents);
			break;
		case "00e1":
			sendResult(225,unkownRespond,null);
			break;
		case "00e2":
			sendResult(226,unkownRespond,null);
			break;
		case "00e3":
			sendResult(227,unkownRespond,null);
			break;
		case "00e4":
			sendResult(228,unkownRespond,null);
			break;
		case "00e5":
			sendResult(229,unkownRespond,null);
			break;
		case "00e6":
			sendResult(230,unkownRespond,null);
			break;
		case "6001":
			sendResult(24577,unkownRespond,null);
			break;
		case "8100":
			sendResult(33024, unkownRespond,contents);
			break;
		case "80a0":
			sendResult(32928, unkownRespond,null);
			break;
		case "5000":
			sendWorkState(contents); 
			break;
		default:
			break;
		}                                               

	}

	/**
	 * @Description: 处理子执行命令的结果
	 * @param msgWhat
	 * @param result
	 * @param contents void
	 */
	private synchronized void sendResult(int msgWhat,String result,List<String> contents) {
		// A null list skips the length check; only the menu-code branch below reads the list, and
		// dispatch always passes contents for those four codes.
		if(null != contents && contents.size()<20) return;
		Message msg=new Message();
	    msg.what = msgWhat; 
	    Bundle bundle = new Bundle();
	    if(msgWhat == 224 || msgWhat == 234 || msgWhat == 235 || msgWhat == 236){
	       String menuCodeString = contents.get(16)+contents.get(17)+contents.get(18)+contents.get(19);
	       int menuCode = Integer.parseInt(menuCodeString,16);
	       bundle.putInt("menucode", menuCode); // 菜谱ID
	    }
	    if(msgWhat ==36863){
		   bundle.putString("errodcode", contents.get(14).toUpperCase());
	    }
	    // "cmdRes" is bytes 14–15 read as one number, e.g. "0001" gives 1.
	    bundle.putInt("cmdRes", Integer.parseInt(result,16));
        msg.setData(bundle);
	    handler.sendMessage(msg);
	}
    
    /**
     * @Description: 工作状态更新
     */
    private synchronized void sendWorkState(ArrayList<String> contents) {
        // Fields run through offset 34, so shorter lists are dropped before anything is sent.
        if(contents.size()<35) return;
        CookY18CMDResPonse cookY18=new CookY18CMDResPonse();
        Message msg=new Message();
        String unkownCode = contents.get(10) + contents.get(11);
        String clockVman=contents.get(14)+contents.get(15)+contents.get(16)+contents.get(17);
        int workCode=Integer.parseInt(clockVman,16);
        cookY18.setWorkCode(workCode);
        String unkownRes = contents.get(18);
        L.d("工作状态："+(Integer.parseInt(unkownRes,16)==0?"待机":"工作中"));
        cookY18.setWorkstate(Integer.parseInt(unkownRes,16));
        cookY18.setCupstate(Integer.parseInt(contents.get(19),16));
        cookY18.setMotor_gear(Integer.parseInt(contents.get(20),16));
        cookY18.setHeating_gear(Integer.parseInt(contents.get(21),16));
        cookY18.setCurrent_Temp(Integer.parseInt(contents.get(22),16));
        cookY18.setTarget_Temperature(Integer.parseInt(contents.get(23),16));
        cookY18.setWork_time(Long.parseLong(contents.get(24)+contents.get(25),16));
        cookY18.setTime_remaining(Long.parseLong(contents.get(26)+contents.get(27),16));
        String downMenu=contents.get(28)+contents.get(29)+contents.get(30)+contents.get(31);
        cookY18.setDown_meunNo(Integer.parseInt(downMenu,16));
        cookY18.setTast(Integer.parseInt(contents.get(32),16));
        cookY18.setKeep_temp(Integer.parseInt(contents.get(33)+contents.get(34),16));
        
        Bundle bundle = new Bundle();
        bundle.putParcelable("cookY18", cookY18);
        msg.setData(bundle);
        // "00b2" maps to 178 and "5000" to 20480, each the code's hex value; any other code leaves
        // what at 0, and the message is still sent.
        switch (unkownCode) {
            case "00b2":
                msg.what = 178;
                break;
            case "5000":
                msg.what = 20480;
                break;
            default:
                break;
        }
        handler.sendMessage(msg);
    }
}
