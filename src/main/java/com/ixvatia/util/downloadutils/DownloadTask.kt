/*
 * Downloads one file over HTTP on an AsyncTask background thread into a per-title folder on
 * external storage, resuming from the bytes already on disk. doInBackground first checks the
 * target path, then asks for the full size with one GET, then sends a second GET with a Range
 * header and appends the stream at the existing length. pause and cancel only set volatile flags,
 * and the copy loop checks them after each read. Progress and the final DownloadResult reach the
 * DownloadListener on the main thread through onProgressUpdate and onPostExecute.
 */
package com.ixvatia.util.downloadutils

import android.os.AsyncTask
import android.os.Environment

import com.ixvatia.util.kotlin.logCallerClass

import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile

import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * params[0] is the URL and params[1] the subfolder title under lorvirex/bundlejs. A file already
 * there is resumed from its current length.
 */
class DownloadTask(listener : DownloadListener) : AsyncTask<String?,Int?,DownloadTask.DownloadResult>(){

    var listener:DownloadListener
    /**
     * Written by pause on the caller's thread and read by the copy loop, hence volatile. Nothing
     * resets it, so resuming after a pause needs a new task.
     */
    @Volatile
    private var paused= false
    @Volatile
    private var canceled = false
    private var progress = 0

    init {
        this.listener = listener
    }

    enum class DownloadResult{
        SUCCESS,FAILED,PAUSED,CANCELED
    }

    override fun doInBackground(vararg params: String?): DownloadResult {
        var inputStream: InputStream? = null
        var randomAccessFile: RandomAccessFile? = null
        var downloadFile: File? = null
        try {
            var downloadLength: Long = 0
            val downloadUrl = params[0]
            val title = params[1]!!
            val fileName = downloadUrl!!.substring(downloadUrl.lastIndexOf("/")+1)
            val baseDirectory = Environment.getExternalStorageDirectory().path+ File.separator +"lorvirex" + File.separator +"bundlejs"
            val directory = baseDirectory + File.separator + title
            val file = File(directory)
            // The title folder may equal the base folder, but the file must lie strictly inside
            // the title folder. A title or file name containing '..' that resolves elsewhere
            // returns FAILED here.
            if (!isWithin(File(baseDirectory), file, true) || !isWithin(file, File(directory, fileName), false)) {
                return DownloadResult.FAILED
            }
            if (!file.exists()) {
                logCallerClass("创建文件夹：===》 ${file.mkdirs()}")
            }
            downloadFile = File(directory,fileName)
            // The existing file's length counts as bytes already downloaded. It is both the start
            // of the Range header and the seek position.
            if (downloadFile.exists()) {
                downloadLength = downloadFile.length()
                logCallerClass("创建zip文件：===》")
            }else{
                logCallerClass("创建zip文件不存在===》")
            }
            logCallerClass("已下载长度：===》$downloadLength")
            val contentLength = getContentLength(downloadUrl)
            logCallerClass("文件内容长度：===》$contentLength")
            // Equal lengths mean the file is already complete. For example, 5000 bytes on disk and
            // 5000 reported returns SUCCESS without a second request.
            if (contentLength == 0L) {
                return DownloadResult.FAILED
            } else if (contentLength == downloadLength) {
                return DownloadResult.SUCCESS
            }
            val client = OkHttpClient()

            val request: Request = Request.Builder()
                .addHeader("RANGE", "bytes=$downloadLength-") // 断点续传要用到的，指示下载的区间
                .url(downloadUrl)
                .build()
            val response = client.newCall(request).execute()
            val body = response?.body()
            if (!response.isSuccessful) {
                body?.close()
                return DownloadResult.FAILED
            }
            if (body != null) {
                inputStream = body.byteStream()
                // Mode "rwd" writes each chunk's content to the device synchronously. Seeking to
                // the old length makes the new bytes follow those already written.
                randomAccessFile = RandomAccessFile(downloadFile,"rwd")
                randomAccessFile.seek(downloadLength)  //跳过已下载的字节
                val bytes = ByteArray(1024)
                var total = 0
                var len : Int
                // The loop reads up to 1024 bytes at a time. The flags are checked after each
                // read, so the chunk just read is not written on pause or cancel, and the finally
                // block closes the stream.
                while (inputStream.read(bytes).also{len = it} != -1) {
                    if (canceled) {
                        return DownloadResult.CANCELED
                    } else if(paused){
                        return DownloadResult.PAUSED
                    } else {
                        total += len
                        randomAccessFile.write(bytes,0,len)
                        //计算已下载的进度
                        progress = ((total + downloadLength) * 100 / contentLength).toInt()
                        publishProgress(progress)
                    }
                }
                body.close()
                return DownloadResult.SUCCESS
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }finally {
            // Runs on every return path. On cancel, the partial file is deleted after the stream
            // and file are closed.
            try {
                inputStream?.close()
                randomAccessFile?.close()
                if(canceled){
                    downloadFile?.delete()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        return DownloadResult.FAILED
    }

    override fun onProgressUpdate(vararg values: Int?) {
        val progress = values[0]
        if (progress != null) {
            listener.onProgress(progress)
        }
        super.onProgressUpdate(*values)
    }

    override fun onPostExecute(result: DownloadResult?) {
        when(result){
            DownloadResult.SUCCESS -> listener.onSuccess()
            DownloadResult.FAILED -> listener.onFailed()
            DownloadResult.PAUSED -> listener.onPaused()
            DownloadResult.CANCELED -> listener.onCanceled()
            else -> super.onPostExecute(result)
        }
    }

    /**
     * Unlike AsyncTask.cancel, this leaves onPostExecute to run, so the listener still receives
     * onCanceled.
     */
    fun cancel(){
        canceled = true
    }

    /**
     * The separator suffix keeps '/a/bc' from matching the base '/a/b'. An IOException from
     * canonicalPath reaches doInBackground's catch and ends as FAILED.
     */
    @Throws(IOException::class)
    private fun isWithin(base: File, target: File, allowSame: Boolean): Boolean {
        val basePath = base.canonicalPath
        val targetPath = target.canonicalPath
        return (allowSame && targetPath == basePath) || targetPath.startsWith(basePath + File.separator)
    }

    fun pause(){
        paused = true
    }

    /**
     * Returns the body's declared length, which OkHttp gives as -1 when the length is unknown. It
     * returns 0 for a non-success status or a missing body, and the body is always closed in
     * finally.
     */
    @Throws(IOException::class)
    private fun getContentLength(downloadUrl:String) : Long{
        var contentLength : Long = 0
        val client = OkHttpClient()
        val request = Request.Builder().url(downloadUrl).build()
        val response = client.newCall(request).execute()
        try {
            if (response != null && response.isSuccessful) {
                val body = response.body()
                if (body != null) {
                    contentLength = body.contentLength()
                }
                return contentLength
            }
            return contentLength
        } finally {
            response?.body()?.close()
        }
    }

    companion object{
        val TAG = DownloadTask::class.java.simpleName

    }

}
