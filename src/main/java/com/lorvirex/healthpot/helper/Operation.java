/*
 * Device actions: start a menu in a mode, stop it, or send raw bytes.
 */
package com.lorvirex.healthpot.helper;

import com.ixvatia.smart.MenuModule;

public interface Operation {

    public void startMenu(MenuModule menu, int modeType, DeviceCallback callback);
    public void stopMenu(DeviceCallback callback);
    public void sendCMD(byte[] cmd);
}
