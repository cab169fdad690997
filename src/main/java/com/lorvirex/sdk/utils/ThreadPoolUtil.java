package com.lorvirex.sdk.utils;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Pool of the SDK's long-running loops (discovery send and receive): each task gets its own thread.
 */
public class ThreadPoolUtil {
    public static ThreadPoolExecutor executor;

    public static synchronized ThreadPoolExecutor getThreadPollProxy() {
        if (executor == null || executor.isShutdown()) {
            executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<>());
        }
        return executor;
    }
}
