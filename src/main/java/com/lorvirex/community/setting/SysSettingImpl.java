/*
 * Caches five boolean settings read from the private "messageSet" preferences file at
 * construction, each true when its key is absent. Getters return the cached fields. Each setter
 * updates its field and writes the key through one editor made in the constructor, with apply
 * writing the file in the background. Values that other code changes in that file after
 * construction are not seen here.
 */
package com.lorvirex.community.setting;

import android.content.Context;
import android.content.SharedPreferences;

public class SysSettingImpl implements SysSetting {

    public static final String PREFS_NAME = "messageSet";
    public SharedPreferences.Editor editor;

    public boolean vibrate;

    public boolean sound;

    public boolean stateEnabled;

    public boolean free;

    public boolean device;

    public static final String KEY_DEVICE = "pref_device";
    public static final String KEY_STATE = "pref_state";
    public static final String KEY_SOUND = "pref_sound";
    public static final String KEY_VIBRATE = "pref_vibrate";
    public static final String KEY_FREE = "pref_free";



    public SysSettingImpl(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        // One editor serves every setter, and each apply commits whatever it holds at that moment.
        editor = prefs.edit();

        // A fresh install, with no keys stored, reads all five as true.
        device = prefs.getBoolean(KEY_DEVICE, true);
        stateEnabled = prefs.getBoolean(KEY_STATE, true);
        sound = prefs.getBoolean(KEY_SOUND, true);
        vibrate = prefs.getBoolean(KEY_VIBRATE, true);
        free = prefs.getBoolean(KEY_FREE, true);
    }

    /**
     * The field and the preference are updated together so getters and later loads agree.
     */
    public void setFree(boolean isFreeBother) {
        this.free = isFreeBother;
        editor.putBoolean(KEY_FREE, isFreeBother);
        editor.apply();
    }

    public void setState(boolean isStateEnabled) {
        this.stateEnabled = isStateEnabled;
        editor.putBoolean(KEY_STATE, isStateEnabled);
        editor.apply();
    }

    public void setDevice(boolean isDevice) {
        this.device = isDevice;
        editor.putBoolean(KEY_DEVICE, isDevice);
        editor.apply();
    }

    public void setSound(boolean isSound) {
        this.sound = isSound;
        editor.putBoolean(KEY_SOUND, isSound);
        editor.apply();
    }

    public void setVibrate(boolean isVibrate) {
        this.vibrate = isVibrate;
        editor.putBoolean(KEY_VIBRATE, isVibrate);
        editor.apply();
    }

    @Override
    public boolean isVibrate() {
        return vibrate;
    }

    @Override
    public boolean isSound() {
        return sound;
    }

    @Override
    public boolean isStateEnabled() {
        return stateEnabled;
    }

    @Override
    public boolean isFree() {
        return free;
    }

    @Override
    public boolean isDevice() {
        return device;
    }
}
