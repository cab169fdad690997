/*
 * Catches uncaught exceptions on any thread: it logs the error, finishes all activities, passes
 * the error to the handler that was installed before it, then kills the process.
 */
package com.ixvatia.application;

import com.ixvatia.util.ActivityCtrlUtil;

public class CrashHandler implements
        Thread.UncaughtExceptionHandler {

    public static CrashHandler instance;

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public void install(LorvirexApplication application) {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Keeps the earlier handler unless this one is already installed, so calling install twice
        // does not make the handler delegate to itself.
        if (previous != this) {
            mDefaultHandler = previous;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        android.util.Log.e("CrashHandler", "Uncaught exception in thread " + thread.getName(), ex);
        ActivityCtrlUtil.finishAllActivities();
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
        System.gc();
    }

    /**
     * Created lazily on the first call.
     */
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
