/*
 * Message.what codes that DownloadService posts to the caller's Handler, one for each download
 * event.
 */
package com.ixvatia.util.downloadutils

class StatusCons {

    companion object{
        const val MSG_PROGRESS = 0x309
        const val MSG_SUCCESS = 0x30a
        const val MSG_FAILED = 0x30b
        const val MSG_PAUSED = 0x30c
        const val MSG_CANCELED = 0x30d
    }
}
