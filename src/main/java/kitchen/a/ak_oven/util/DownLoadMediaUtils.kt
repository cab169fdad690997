/*
 * Downloads a recipe's media files into a per-recipe cache folder and reports status through a
 * LiveData. downloadMedia resets the shared state, builds a fresh listener, skips files already on
 * disk, counts the rest in mediaNum and starts them as one parallel queue set. The listener
 * decrements mediaNum on each completion and posts progress, completion or error. Every handler
 * compares task.listener with the current downloadListener, so callbacks from a replaced listener
 * are ignored.
 */
package kitchen.a.ak_oven.util

import androidx.lifecycle.MutableLiveData
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloadQueueSet
import com.liulishuo.filedownloader.FileDownloader
import java.io.File
import kitchen.a.ak_oven.AKitchenFactory
import kitchen.a.ak_oven.model.DownLoadViewModel

/**
 * 媒体资源下载工具类
 */
object DownLoadMediaUtils {

    /**
     * Assigned by downloadMedia before any task starts; a callback arriving before the first call
     * would hit an uninitialized lateinit property.
     */
    lateinit var downLoadMutableLiveData: MutableLiveData<DownLoadViewModel>

    //下载监听
    private var downloadListener: FileDownloadListener? = null

    /**
     * Files still to download for the latest call; reset to zero at the start of each call.
     */
    var mediaNum = 0

    private fun createLis(): FileDownloadListener {
        return object : FileDownloadListener() {
            override fun blockComplete(task: BaseDownloadTask?) {
                task!!
                if(task.listener != downloadListener) return
            }

            override fun completed(task: BaseDownloadTask) {
                if(task.listener != downloadListener) return
                // Example: three missing files give mediaNum 3; completions bring it to 2 and 1
                // (PROGRESS_LOADING), then 0 (COMPLATED).
                mediaNum--
                if (mediaNum < 1) {
                    downLoadMutableLiveData.value = DownLoadViewModel(DownLoadViewModel.DOWNLOAD_MEDIA_COMPLATED, System.currentTimeMillis())
                } else {
                    downLoadMutableLiveData.value = DownLoadViewModel(DownLoadViewModel.DOWNLOAD_MEDIA_PROGRESS_LOADING, System.currentTimeMillis())
                }
            }

            override fun pending(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                if(task.listener != downloadListener) return
            }

            override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                if(task.listener != downloadListener) return
            }

            override fun error(task: BaseDownloadTask, e: Throwable) {
                if(task.listener != downloadListener) return
                // Error posts a status but leaves mediaNum unchanged, so the completed status is
                // posted only when every counted file completes.
                downLoadMutableLiveData.value = DownLoadViewModel(DownLoadViewModel.DOWNLOAD_MEDIA_ERROR, System.currentTimeMillis())
            }

            override fun warn(task: BaseDownloadTask) {
                if(task.listener != downloadListener) return
            }

            override fun connected(task: BaseDownloadTask?, etag: String?, isContinue: Boolean, soFarBytes: Int, totalBytes: Int) {
                super.connected(task, etag, isContinue, soFarBytes, totalBytes)
                task!!
                if(task.listener != downloadListener) return
            }

            override fun retry(task: BaseDownloadTask?, ex: Throwable?, retryingTimes: Int, soFarBytes: Int) {
                super.retry(task, ex, retryingTimes, soFarBytes)
                task!!
                if(task.listener != downloadListener) return
            }

            override fun paused(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                if(task.listener != downloadListener) return
            }
        }
    }

    /**
     * 下载媒体资源
     */
    fun downloadMedia(recipeID: Int, mediaArray: ArrayList<String>, downLoadMutableLiveData: MutableLiveData<DownLoadViewModel>) {
        val initKitchen = AKitchenFactory.initKitchen
        this.downLoadMutableLiveData = downLoadMutableLiveData
        mediaNum = 0
        // A new listener object per call makes the identity check reject tasks started by earlier
        // calls.
        downloadListener = createLis()

        // 创建队列set
        val queueSet = FileDownloadQueueSet(downloadListener)
        val tasks = mutableListOf<BaseDownloadTask>()
        // cachePath is concatenated directly, so it must end with a separator for video-cache to
        // land inside it.
        val cacheDir = File(initKitchen.cachePath + "video-cache/")
        if (!cacheDir.exists()) {
            // mkdir creates one level only and its result is ignored, so the parent folder has to
            // exist already.
            cacheDir.mkdir()
        }
        val targetDir = File(initKitchen.cachePath + "video-cache/" + recipeID)
        if (!targetDir.exists()) {
            targetDir.mkdir()
        }
        val path = targetDir.path
        if (mediaArray.size > 0) {
            for (url in mediaArray) {
                // Example: ".../clip.mp4?v=2" gives last segment "clip.mp4?v=2", parts
                // ["clip.mp4", "v=2"] and file name "v=2clip.mp4"; without a query it is just
                // "clip.mp4".
                val segments   : Array<String> = url.split(Regex("/")).dropLastWhile { it.isEmpty() }.toTypedArray()
                val nameParts  : Array<String> = segments[segments.size - 1].split(Regex("\\?")).dropLastWhile { it.isEmpty() }.toTypedArray()
                val fileName  : String = if (nameParts.size > 1) { nameParts[1] + nameParts[0] } else { nameParts[0] }
                val file  : String = path + '/' + fileName
                // Only missing files are counted and queued, so repeated calls skip media already
                // cached.
                if (!FileUtils.isExists(file)) {
                    mediaNum++
                    tasks.add(FileDownloader.getImpl().create(url).setPath(file).setTag(url))
                }
            }
        }

        // With nothing to download, completion is posted at once and the queue is never started.
        if (mediaNum < 1) {
            downLoadMutableLiveData.setValue(DownLoadViewModel(DownLoadViewModel.DOWNLOAD_MEDIA_COMPLATED, System.currentTimeMillis()))
        } else {
            downLoadMutableLiveData.setValue(DownLoadViewModel(DownLoadViewModel.DOWNLOAD_MEDIA_PROGRESS, System.currentTimeMillis()))
            // Progress callbacks are turned off, and a failing task is retried once before error
            // fires.
            queueSet.disableCallbackProgressTimes()
            queueSet.setAutoRetryTimes(1)
            queueSet.downloadTogether(tasks)
            queueSet.start()
        }
    }
}
