/*
 * Runs a bound Android service that starts, pauses and cancels one DownloadTask at a time and
 * relays the task's callbacks to a Handler the caller supplies. A client binds, receives a
 * DownLoadBinder and calls startDownload with an UpGradeBean and a Handler. The binder builds the
 * task around this service's listener, and the listener turns each callback into a Message whose
 * what is a StatusCons code. Each terminal callback clears downloadTask, so the binder accepts a
 * new start only after the earlier task has ended.
 */
package com.ixvatia.util.downloadutils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.IBinder
import android.os.Message

import com.ixvatia.data.UpGradeBean
import com.ixvatia.util.kotlin.logCallerClass
import com.ixvatia.util.kotlin.logFileName

import java.io.File

class DownloadService : Service() {

    /**
     * Non-null only while a task runs. While it is set, startDownload ignores new calls, and every
     * terminal listener callback resets it.
     */
    private var downloadTask:DownloadTask? = null
    private var downloadUrl:String? = null
    private var downloadTitle:String? = null
    /**
     * Receives the status Messages. It is replaced on each accepted startDownload, so the most
     * recent caller's Handler gets every later event.
     */
    private var  handler:Handler? = null
    private val channelId = "DownLoadService"
    private val channelName = "Lorvirex"
    private var isForeground = false

    override fun onBind(intent: Intent?): IBinder? {
        return DownLoadBinder()
    }

    override fun onCreate() {
        super.onCreate()
        startForegroundNotification()
    }

    override fun onStart(intent: Intent?, startId: Int) {
        super.onStart(intent, startId)
        startForegroundNotification()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startForegroundNotification()
        return super.onStartCommand(intent, flags, startId)
    }
    /**
     * Returns true only when target resolves strictly below base after canonicalization, so a '..'
     * path that resolves elsewhere fails. Base itself also gives false, and an IOException while
     * resolving counts as outside.
     */
    private fun isInside(base: File, target: File): Boolean {
        return try {
            target.canonicalPath.startsWith(base.canonicalPath + File.separator)
        } catch (e: java.io.IOException) {
            false
        }
    }

    /**
     * Called from onCreate, onStart and onStartCommand, whichever runs first, and isForeground
     * keeps the setup to one run. Below Android 8.0 it does nothing. The notification uses id 1
     * and sets no content.
     */
    private fun startForegroundNotification() {
        //Android 8.0以上适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !isForeground) {

            (application.getSystemService(NOTIFICATION_SERVICE) as NotificationManager).apply {
                createNotificationChannel(
                    NotificationChannel(
                        channelId,
                        channelName,
                        NotificationManager.IMPORTANCE_HIGH
                    )
                )
            }
            //创建通知
            val notification: Notification = Notification.Builder(
                applicationContext,
                channelId
            ).build()
            //将服务设置为前台服务
            startForeground(1, notification)

            //标记为前台服务
            isForeground = true
        }
    }

    /**
     * AsyncTask calls these on the main thread. If startDownload never set a Handler, each message
     * is built and then dropped.
     */
    var listener: DownloadListener = object : DownloadListener {
        override fun onProgress(progress: Int) {
            logCallerClass("in process ===》 $progress %")
            val message = Message.obtain()
            message.what = StatusCons.MSG_PROGRESS
            message.arg1 = progress
            handler?.sendMessage(message)
        }

        override fun onSuccess() {
            downloadTask = null
            logCallerClass("in onSuccess ===》 ")
            val message = Message.obtain()
            message.what = StatusCons.MSG_SUCCESS
            handler?.sendMessage(message)
        }

        override fun onFailed() {
            downloadTask = null
            logCallerClass("in onFailed ===》 ")
            val message = Message.obtain()
            message.what = StatusCons.MSG_FAILED
            handler?.sendMessage(message)
        }

        override fun onPaused() {
            downloadTask = null
            logCallerClass("in onPaused ===》 ")
            val message = Message.obtain()
            message.what = StatusCons.MSG_PAUSED
            handler?.sendMessage(message)
        }

        override fun onCanceled() {
            downloadTask = null
            logCallerClass("in onCanceled ===》 ")
            val message = Message.obtain()
            message.what = StatusCons.MSG_CANCELED
            handler?.sendMessage(message)
        }
    }

    inner class DownLoadBinder : Binder() {

        /**
         * A call made while a task is active is ignored silently, and its Handler is ignored with
         * it. The task treats file_name as the name of its subfolder.
         */
        fun startDownload(upGradeBean: UpGradeBean,handler: Handler){
            if (downloadTask == null) {
                downloadUrl = upGradeBean.download_url
                downloadTitle = upGradeBean.file_name
                this@DownloadService.handler = handler
                downloadTask = DownloadTask(listener)
                downloadTask?.execute(downloadUrl,upGradeBean.file_name)
            }
        }
        //暂停下载
        fun pauseDownload(){
            // Only raises the task's flag. The task stops at its next read and reports onPaused,
            // and it leaves the partial file on disk so a later start can resume it.
            if (downloadTask != null) {
                downloadTask?.pause()
            }
        }

        //取消下载
        fun cancelDownload(){
            if (downloadTask != null) {
                downloadTask?.cancel()
            } else {
                if (downloadUrl != null) {
                    val fileName = downloadUrl?.substring(downloadUrl?.lastIndexOf("/")!!)
                    val directory = Environment.getExternalStorageDirectory().path + File.separator +"lorvirex/bundlejs"+File.separator+ downloadTitle + fileName
                    val file = File(directory)
                    val baseDirectory = File(Environment.getExternalStorageDirectory().path + File.separator + "lorvirex/bundlejs")
                    // Deletes the file only if it exists and resolves under the base folder, and
                    // logs the cancellation in every case.
                    if (file.exists() && isInside(baseDirectory, file)) {
                        file.delete()
                    }
                    logFileName("被取消===》")
                }
            }
        }
    }
}
