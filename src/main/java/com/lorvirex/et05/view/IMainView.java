/*
 * Declares what the main screen must offer: methods that display device, temperature, appointment,
 * status, timing, duration, title, hint, mode and message data, plus loading toggles, a clear, a
 * refresh and a Context accessor.
 */
package com.lorvirex.et05.view;

import android.content.Context;

import com.lorvirex.et05.bean.DevMrod;
import com.lorvirex.et05.bean.EWHAppointment;
import com.lorvirex.et05.bean.EWHTiming;
import com.lorvirex.et05.domain.EWHStatus;

import java.util.List;

public interface IMainView {
    void showDevice(DevMrod res);
    void showTemperature(int res);
    void showAppointment(EWHAppointment res);
    void showStatus(EWHStatus status);
    void showMessage(String msg);
    void showTimings(List<EWHTiming> timingBeans);
    //显示温度（模式）时间
    void showDuration(int s);
    void showTitle(String title);
    void showHint(String msg);
    void showMode(int mode);
    void showLoading();
    void hideLoading();
    void clearView();
    //获取上下文对象
    Context getContext2();

    void refreshView();
}
