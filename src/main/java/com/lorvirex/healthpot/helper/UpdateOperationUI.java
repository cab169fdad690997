/*
 * Callbacks through which device state, menus, progress and errors reach the UI; findMenu lets the
 * UI supply a known menu before any lookup.
 */
package com.lorvirex.healthpot.helper;

import com.ixvatia.smart.MenuModule;

public interface UpdateOperationUI {
    MenuModule findMenu(String menuCode);
    void onIdle();
    void onStatus(int status);
    void onTemperature(int targetTemperature, int servoTemperature, int progress);
    void onProgress(int totalTime, int countDown, int totalStep, int hasStep);
    void onMenuChanged(MenuModule menu);
    void onWarning(String code, boolean isKey);
    void onPowerChanged(boolean power);
    void onFinished();
    void exception(String error);
}
