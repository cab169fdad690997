/*
 * Dialog for a hold-to-talk voice recording flow with three displays: recording, release-to-cancel
 * and a progress spinner. onCreate sets the caller's layout and looks up four views by id, so that
 * layout must contain tips_loading_msg, recognize, volume and recognize_probar. The state setters
 * use those fields directly and need onCreate to have run first. updateVolume alone re-fetches its
 * view when the field is null.
 */
package com.ixvatia.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorvirex.bribenex.R;

public class LoadingDialog extends AlertDialog {
    public int layoutResId;
    public ProgressBar mProgressBar;//文件内加载进度条
    public TextView tips_loading_msg;//显示加载文字 上滑取消 手指松开，取消发送等

    public ImageView contentImageView;//内容图像 语音 或者停止语音时的图片


    public ImageView voiceImageView;//音量控制
    public String message = null;//需要显示的内容

    public LoadingDialog(Context context, int layoutResId) {
        super(context, R.style.dialog);
        this.layoutResId = layoutResId;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResId);
        tips_loading_msg = (TextView) findViewById(R.id.tips_loading_msg);
        contentImageView = (ImageView) findViewById(R.id.recognize);
        voiceImageView = (ImageView) findViewById(R.id.volume);
        mProgressBar = (ProgressBar) findViewById(R.id.recognize_probar);
    }

    /**
     * Cancel state: shows the cancel image, hides the volume indicator and shows the prompt
     * "release finger to cancel sending".
     */
    public void setCanceledImageView() {
        contentImageView.setVisibility(View.VISIBLE);
        contentImageView.setImageResource(R.drawable.voicecancelsend);

        voiceImageView.setVisibility(View.INVISIBLE);
        tips_loading_msg.setVisibility(View.VISIBLE);
        tips_loading_msg.setText("手指松开，取消发送");
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Recording state: shows the start image and the volume indicator, with the prompt "slide
     * finger up to cancel sending".
     */
    public void setStartSend() {
        contentImageView.setVisibility(View.VISIBLE);
        contentImageView.setImageResource(R.drawable.voicestart);
        voiceImageView.setVisibility(View.VISIBLE);
        tips_loading_msg.setVisibility(View.VISIBLE);
        tips_loading_msg.setText("手指上划，取消发送");
        mProgressBar.setVisibility(View.GONE);
    }


    /**
     * Hides every other view so that only the spinner is visible.
     */
    public void showProgress() {
        mProgressBar.setVisibility(View.VISIBLE);  // 显示进度条
        contentImageView.setVisibility(View.GONE);
        voiceImageView.setVisibility(View.GONE);
        tips_loading_msg.setVisibility(View.GONE);//隐藏显示内容
    }

    /**
     * 通过音量改变语音状态的图片
     */
    public void updateVolume(int resId) {


        // When the field is still null it looks the view up itself. That lookup only succeeds once
        // the content view holds a view with the volume id.
        if (null != voiceImageView) {
            voiceImageView.setImageResource(resId);
        } else {
            voiceImageView = (ImageView) findViewById(R.id.volume);
            voiceImageView.setImageResource(resId);
        }

    }


}
