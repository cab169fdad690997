package com.ixvatia.application;

import com.ixvatia.util.ActivityCtrlUtil;

public class CrashHandler implements
        Thread.UncaughtExceptionHandler {

    public static CrashHandler instance;

    public void install(LorvirexApplication application) {
        Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        ActivityCtrlUtil.finishAllActivities();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
        System.gc();
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        LorvirexApplication.setAppContext(null);
        return true;
    }

}
