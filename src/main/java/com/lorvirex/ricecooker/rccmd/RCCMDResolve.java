/*
 * Turns decoded device frames into Handler messages. handleCommand switches on the CMDStatu:
 * response and cancel-response frames send their two-byte code in a Bundle, and a work-status
 * frame is parsed into an RCQueryStatus and sent as msg.obj. Any other status is ignored.
 */
package com.lorvirex.ricecooker.rccmd;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixvatia.ssm.CMDStatu;
import com.ixvatia.util.ConverUtils;

public class RCCMDResolve {
	
	/**
	 * Receives every message built here; it must be set before handleCommand runs, or
	 * obtainMessage throws a NullPointerException.
	 */
	public Handler handler;
	
	public static final int MSG_RESPONSE = 4;
	
	public static final int MSG_WORK_STATUS = 9;
	
	public static final int MSG_CANCEL_RESPONSE = 8;

	public RCCMDResolve(Handler handler) {
		super();
		this.handler = handler;
	}
	
	public void handleCommand(CMDStatu statu, byte b[]) {
		switch (statu) {
		case DEVICERESPONS:
			// The response code is bytes 14 and 15 combined by ConverUtils.combineBytes. Receivers
			// read it from the "result" key.
			int result = ConverUtils.combineBytes(b[14], b[15]);
			Message responseMsg = handler.obtainMessage();
			responseMsg.what = MSG_RESPONSE;
			Bundle responseData = new Bundle();
			responseData.putInt("result", result);
			responseMsg.setData(responseData);
			handler.sendMessage(responseMsg);
			break;
		case DEVICECANCELRESPONS:
			int _result = ConverUtils.combineBytes(b[14], b[15]);
			Message mg = handler.obtainMessage();
			mg.what = MSG_CANCEL_RESPONSE;
			Bundle data = new Bundle();
			data.putInt("result", _result);
			mg.setData(data);
			handler.sendMessage(mg);
			break;
		case DEVICEWORKSTATU:
			handleWorkStatus(b);
			break;

		default:
			break;
		}
	}
	
	/**
	 * The status goes out as msg.obj rather than in a Bundle, so receivers cast obj to
	 * RCQueryStatus. b must hold at least 35 bytes.
	 */
	private void handleWorkStatus(byte b[]) {
		RCQueryStatus status = RCQueryStatus.valueOf(b);
		Message msg = handler.obtainMessage();
		msg.what = MSG_WORK_STATUS;
		msg.obj = status;
		handler.sendMessage(msg);
	}
}
