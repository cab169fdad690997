package kitchen.a.ak_oven.util;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;

import cn.jzvd.JZUserAction;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

/**
 * The module's video player (the standard JiaoZi player). With loop set it plays the video again
 * by itself when it ends; otherwise the end is reported to the JZUserAction listener
 * (ON_AUTO_COMPLETE) only while repeat is set, so the page can play it again.
 */
public class JCVideoPlayerAK extends JZVideoPlayerStandard {
    public boolean loop;
    private boolean repeat = true;

    public JCVideoPlayerAK(Context context) {
        super(context);
    }

    public JCVideoPlayerAK(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    @Override
    public void onAutoCompletion() {
        if (loop) {
            startVideo();
            return;
        }
        super.onAutoCompletion();
    }

    @Override
    public void onEvent(int type) {
        if (type == JZUserAction.ON_AUTO_COMPLETE && !repeat) return;
        super.onEvent(type);
    }

    /** Gives up the audio focus the player took, so a voice prompt can play. */
    public void abandonAudioFocus() {
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) audioManager.abandonAudioFocus(JZVideoPlayer.onAudioFocusChangeListener);
    }
}
