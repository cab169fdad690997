/*
 * Contract for the main presenter: teardown, HTTP queries and appointment sync that take a
 * Context, and send methods that frame commands for the device. ET05MainPresenter implements it in
 * this program.
 */
package com.lorvirex.et05.presenter;

import android.content.Context;

import com.lorvirex.et05.bean.EWHAppointment;

public interface IET05MainPresenter {
    void destoryCmd();
    void deletDev();
    void setTemp();

    void queryHeaterTask(Context context);
    void queryHeaterBook(Context context);
    void queryMyDevMrod(Context context);
    void synHeaterBook(Context context,EWHAppointment appointment);
    void synService();
    void sendCMD(byte[] cmd);
    void sendCancelCMD();
    void sendModelCMD(int model);
    void sendPoweCMD(int power);
    void sendQueryCMD();
    void sendStartCMD();
    void sendheatingMode(int model);
    void sendParamCMD(int code,int value);
}
