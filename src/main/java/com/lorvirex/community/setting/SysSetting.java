package com.lorvirex.community.setting;

/**
 * Exposes five boolean settings for reading; SysSettingImpl loads them from shared preferences.
 */
public interface SysSetting {
    boolean isVibrate();

    boolean isSound();

    boolean isStateEnabled();

    boolean isFree();

    boolean isDevice();
}
