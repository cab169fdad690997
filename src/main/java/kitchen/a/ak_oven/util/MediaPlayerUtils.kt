/*
 * Keeps one shared MediaPlayer for voice clips and reports through AkBleService.isVoiceFinish
 * whether a clip has finished. initMediaPlayer must run first, because it builds the player whose
 * prepared listener starts playback. Both play methods only reset, load and prepare that player,
 * and they do nothing while it is null. stop releases and clears the player, so initMediaPlayer
 * must be called again before the next clip.
 */
package kitchen.a.ak_oven.util

import android.app.Activity
import android.content.res.AssetFileDescriptor
import android.media.AudioManager
import android.media.MediaPlayer
import android.text.TextUtils
import java.io.FileDescriptor
import java.io.IOException
import kitchen.a.ak_oven.api.AKNetworkUtil
import kitchen.a.ak_oven.service.AkBleService

object MediaPlayerUtils {

    /**
     * Null before initMediaPlayer and after stop; every safe call on it is then skipped, so
     * nothing plays.
     */
    private var mediaPlayer: MediaPlayer? = null

    fun getMediaPlayer(): MediaPlayer? {
        return mediaPlayer
    }

    fun setMediaPlayer(mediaPlayer: MediaPlayer?) {
        MediaPlayerUtils.mediaPlayer = mediaPlayer
    }

    fun initMediaPlayer(jcVideoPlayerAK: JCVideoPlayerAK) {
        try {
            mediaPlayer = MediaPlayer()
            mediaPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
            mediaPlayer?.setOnPreparedListener { mp -> mp.start() }
            // Once a clip plays to its end, this marks the voice as finished and gives up audio
            // focus through the passed player.
            mediaPlayer?.setOnCompletionListener {
                AkBleService.isVoiceFinish = true
                jcVideoPlayerAK.abandonAudioFocus()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun stop() {
        mediaPlayer?.let {
            it.stop()
            it.release()
            mediaPlayer = null
        }
    }

    fun playFileDescriptor(fileDescriptor: FileDescriptor, assetFileDescriptor: AssetFileDescriptor, activity: Activity) {
        try {
            // reset returns the player to idle from any state so a new source can be set; prepare
            // here blocks until the file is ready.
            mediaPlayer?.reset()
            mediaPlayer?.setDataSource(fileDescriptor, assetFileDescriptor.startOffset, assetFileDescriptor.length)
            mediaPlayer?.prepare()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns early when the clip is not cached and neither mobile data nor Wi-Fi is connected, or
     * when the url is empty. prepareAsync returns at once, and the prepared listener starts the
     * clip later.
     */
    fun playUrl(isCached: Boolean, url: String, activity: Activity) {
        if (!isCached && !AKNetworkUtil.isMobileConnected(activity)
            && !AKNetworkUtil.isWifiConnected(activity)
        ) {
            return
        }
        if (TextUtils.isEmpty(url)) return
        // Set to false before playback when a player exists; the completion listener, or a
        // failure below, sets it back to true.
        AkBleService.isVoiceFinish = mediaPlayer == null
        try {
            mediaPlayer?.reset()
            mediaPlayer?.setDataSource(url)
            mediaPlayer?.prepareAsync()
        } catch (e: IllegalArgumentException) {
            // A failed load leaves nothing playing, so the flag goes back to finished.
            AkBleService.isVoiceFinish = true
            e.printStackTrace()
        } catch (e: SecurityException) {
            AkBleService.isVoiceFinish = true
            e.printStackTrace()
        } catch (e: IllegalStateException) {
            AkBleService.isVoiceFinish = true
            e.printStackTrace()
        } catch (e: IOException) {
            AkBleService.isVoiceFinish = true
            e.printStackTrace()
        }
    }

}
