package com.lorvirex.q1.dialog;

import android.os.Bundle;

/**
 * 
 * 设备点击监听
 *
 */
public interface OnStartDeviceTouchListener {
	/**
	 * 开始设备监听参数
	 */
	public void onStartDevice(Bundle arguments);
}
