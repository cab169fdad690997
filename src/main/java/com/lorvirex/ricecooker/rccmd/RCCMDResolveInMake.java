/*
 * Dispatches device frames to a Handler like RCCMDResolve, except that a device response is
 * forwarded only when its code is zero, as an empty MSG_RESPONSE with no data. Nonzero response
 * codes send nothing. Cancel responses and work-status frames are handled the same way in both
 * classes.
 */
package com.lorvirex.ricecooker.rccmd;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixvatia.ssm.CMDStatu;
import com.ixvatia.util.ConverUtils;

public class RCCMDResolveInMake {
	
	public Handler handler;
	
	public static final int MSG_RESPONSE = 4;
	
	public static final int MSG_WORK_STATUS = 9;
	
	public static final int MSG_CANCEL_RESPONSE = 8;

	public RCCMDResolveInMake(Handler handler) {
		super();
		this.handler = handler;
	}
	
	public void handleCommand(CMDStatu statu, byte b[]) {
		switch (statu) {
		case DEVICERESPONS:
			int result = ConverUtils.combineBytes(b[14], b[15]);
			// A MSG_RESPONSE receiver therefore learns only of success; a combined code of 1
			// produces no message at all.
			if (result == 0) {
				handler.sendEmptyMessage(MSG_RESPONSE);
			}
			break;
		case DEVICECANCELRESPONS:
			// Unlike a plain response, a cancel response is sent whatever its code, under the
			// "result" key.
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
	
	private void handleWorkStatus(byte b[]) {
		RCQueryStatus status = RCQueryStatus.valueOf(b);
		Message msg = handler.obtainMessage();
		msg.what = MSG_WORK_STATUS;
		msg.obj = status;
		handler.sendMessage(msg);
	}
}
