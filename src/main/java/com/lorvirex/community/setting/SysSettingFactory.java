/*
 * Keeps one process-wide SysSettingImpl behind a lazily created singleton. Only the first
 * getInstance call needs a non-null context, and it stores that context's application context.
 */
package com.lorvirex.community.setting;

import android.content.Context;

public class SysSettingFactory {
    public static SysSettingFactory instance;
    public SysSettingImpl settingImpl;

    public SysSettingFactory(Context context) {
        this.settingImpl = new SysSettingImpl(context);
    }

    public static SysSettingFactory getInstance(Context context){
        if (instance == null){
            if (context == null){
                throw new RuntimeException("Context can not be null!");
            }
            instance = new SysSettingFactory(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The argument is not used; the setting comes from the static instance.
     */
    public SysSetting getSetting(Context context){
        return instance.getSetting();
    }

    public SysSetting getSetting(){
        return settingImpl;
    }

    /**
     * Returns the concrete type, whose setters persist changes.
     */
    public SysSettingImpl getSettingImpl(){
        return settingImpl;
    }
}
