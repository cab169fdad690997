/*
 * Gives the app one shared thread pool, created on demand. getProxy lazily builds a single proxy
 * configured with 3 core threads, 6 maximum threads and a 1000 ms keep-alive. The proxy's execute
 * builds the underlying executor on first use, or again after it has been shut down, and then
 * submits the task.
 */
package com.ixvatia.util;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * @PackageName com.ixvatia.util
 * @ClassName ThreadPoolUtil
 * @Description 线程池工具类
 */
public class ThreadPoolUtil {
    /**
     * Holds the shared proxy; it stays null until the first getProxy call assigns it.
     */
    public static ThreadPollProxy proxy = null;

    /**
     * 获取线程池
     * @return
     */
    public static ThreadPollProxy getProxy(){
        // Locking on the class object means concurrent first calls create only one proxy.
        synchronized (ThreadPollProxy.class){
            if(proxy == null){
                proxy = new ThreadPollProxy(3,6,1000);
            }
        }
        return proxy;
    }

    public static class ThreadPollProxy{
        /**
         * These settings are only copied into the executor when it is built, so changing them
         * later affects only an executor created after a shutdown.
         */
        public int corePoolSize;
        public int maximumPoolSize;
        public long keepAliveTime;
        public ThreadPoolExecutor executor;

        /**
         * 创建线程池
         * @param corePoolSize
         * @param maximumPoolSize
         * @param keepAliveTime
         */
        public ThreadPollProxy(int corePoolSize,int maximumPoolSize,long keepAliveTime){
            this.corePoolSize = corePoolSize;
            this.maximumPoolSize = maximumPoolSize;
            this.keepAliveTime = keepAliveTime;
        }

        /**
         * 线程池执行任务
         * @param runnable
         */
        public synchronized void execute(Runnable runnable){
            if (executor == null || executor.isShutdown()) {
                executor = new ThreadPoolExecutor(
                        corePoolSize,//核心线程数的大小
                        maximumPoolSize,//线程池中的最大线程数
                        keepAliveTime,//空闲线程存活的时间
                        TimeUnit.MILLISECONDS,//keepAliveTime参数的单位
                        new LinkedBlockingQueue<>(),//任务队列
                        Executors.defaultThreadFactory()
                );
            }
            // Tasks that find no free thread wait in the LinkedBlockingQueue created without a
            // capacity argument.
            executor.execute(runnable);
        }

    }
}
