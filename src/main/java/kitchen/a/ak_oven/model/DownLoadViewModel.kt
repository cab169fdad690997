/*
 * Pairs a media download status code, from 200 to 203, with its timestamp. Progress, completion,
 * error and loading progress each have their own code.
 */
package kitchen.a.ak_oven.model

class DownLoadViewModel(status: Int, updateTime: Long) {
    companion object {
        val DOWNLOAD_MEDIA_PROGRESS = 200
        val DOWNLOAD_MEDIA_COMPLATED = 201
        val DOWNLOAD_MEDIA_ERROR = 202
        val DOWNLOAD_MEDIA_PROGRESS_LOADING = 203
    }

    var status: Int = 0
    var updateTime: Long = 0

    init {
        this.status = status
        this.updateTime = updateTime
    }
}
