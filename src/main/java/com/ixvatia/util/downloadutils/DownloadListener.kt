/*
 * Callbacks through which a download task reports its progress and its final outcome.
 */
package com.ixvatia.util.downloadutils

interface DownloadListener {
    fun onProgress(progress:Int)

    fun onSuccess()

    fun onFailed()

    fun onPaused()

    fun onCanceled()
}
