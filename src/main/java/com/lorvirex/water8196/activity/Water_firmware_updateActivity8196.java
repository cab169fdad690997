/*
 * Runs a device firmware update screen. On first start it asks the server for firmware info, and
 * on result code 0 starts a spinning ring and a timed percentage counter. When the counter's timer
 * ends it polls for the update result up to three times, five seconds apart. Result code 2 plays a
 * completion animation; otherwise a retry-or-cancel dialog appears. The updating flag is set when
 * the counter starts and cleared when the completion animation ends, and it blocks back presses
 * and closing taps.
 */
package com.lorvirex.water8196.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.bribenex.R;
import com.ixvatia.activity.JyActivity;
import com.ixvatia.data.FirmwareBean;
import com.ixvatia.datarespository.JYHttpDS1;

public class Water_firmware_updateActivity8196 extends JyActivity {
    /**
     * Built in onCreate only after setContentView, because its field initialisers call
     * findViewById when the object is constructed.
     */
    private ViewId viewIds;
    /**
     * Shown as a percentage and held at 99 while counting, so only a completed update shows 100%.
     */
    private volatile int progress = 0;
    private TextView progressText;
    /**
     * Counts result polls since the timer finished. It is reset in onFinish and compared with 3
     * after each response.
     */
    private int retryCount = 0;
    private boolean updating = false;
    /**
     * Read from the "time" extra; 0 means startProgress uses 10.
     */
    private int durationSeconds;//进度条时间，单位秒
    private CountDownTimer countDownTimer;
    private boolean requested = false;

    private class ViewId {
        ImageView lvProgressView = findViewById(R.id.iv_index_water_lv_progress);//进度条
        ImageView flowView = findViewById(R.id.iv_water_flow);//升级完成动画
        TextView successTipView = findViewById(R.id.tv_index_water_update_succes_tip);//升级成功tip
        TextView successTextView = findViewById(R.id.tv_index_water_update_succes_);//升级完成文字
        TextView valueTipView = findViewById(R.id.tv_index_water_value_tip);//升级中tip
        TextView hintView = findViewById(R.id.tv1);
    }

    //请求升级数据
    private void requestFirmwareInfo() {
        // Only code 0 starts the counter; a non-zero code and a transport failure both end in the
        // same dialog.
        new JYHttpDS1().getFirmwareInfo(new JYHttpDS1.LorvirexCallBack<BaseResult<Object>>() {
            @Override
            public void Success(BaseResult<Object> bean) {
                if (bean.getCode() != 0) {
                    showFailDialog();
                } else {
                    startProgress();
                }
            }

            @Override
            public void failed(String msg) {
                showFailDialog();
            }
        });

    }

    private void showFailDialog() {
        if (isFinishing())
            return;
        // Not cancelable, so only the two buttons close it. Skipped once the activity is
        // finishing.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Retry resets the shown percentage and repeats the sequence from the info request, so a
        // fresh timer is built if that succeeds.
        builder.setPositiveButton("重试", (dialog, which) -> {
            dialog.cancel();
            progressText.setText("0%");
            requestFirmwareInfo();
        })
                .setNegativeButton("取消", (dialog, which) -> {
                    dialog.cancel();
                    finish();
                })
                .setCancelable(false)
                .setTitle("\t\t\t\t\t\t\t\t固件升级失败")
                .show();
    }

    private void startProgress() {
        Animation animation = AnimationUtils.loadAnimation(Water_firmware_updateActivity8196.this, R.anim.circle_rotation);//旋转设置
        viewIds.lvProgressView.startAnimation(animation);
        progress = 0;
        if (durationSeconds == 0) {
            durationSeconds = 10;
        }
        // The timer runs five seconds past the nominal duration and ticks every hundredth of it.
        // With durationSeconds 10 it lasts 15000 ms at 100 ms per tick, so the count passes 100
        // after about 10 s and the cap keeps 99% shown until onFinish.
        countDownTimer = new CountDownTimer((durationSeconds + 5) * 1000, durationSeconds * 1000 / 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                ++progress;
                runOnUiThread(() -> {
                    if (progress >= 100)
                        progress = 99;
                    progressText.setText(progress + "%");
                });
            }

            @Override
            public void onFinish() {
                // Gives the polling below a fresh budget each time the counter completes.
                retryCount = 0;
                requestFirmware();
            }
        };
        updating = true;
        countDownTimer.start();
    }

    public void requestFirmware() {
        // Counted before the request, so the first call makes it 1. Calls 1 and 2 may schedule
        // another, giving three attempts before the dialog.
        ++retryCount;
        new JYHttpDS1().getNewDevFirmware(new JYHttpDS1.LorvirexCallBack<BaseResult<FirmwareBean>>() {
            @Override
            public void Success(BaseResult<FirmwareBean> bean) {
                // Any other code is treated as not finished and retried like a failure.
                if (bean.getCode() == 2) {//升级完成
                    progressText.setText("100%");//百分比修改为100%
                    viewIds.valueTipView.setVisibility(View.GONE);
                    progressText.setVisibility(View.GONE);//进度与隐藏
                    viewIds.lvProgressView.clearAnimation();//停止进度条倒计时动画
                    viewIds.lvProgressView.setVisibility(View.GONE);

                    Animation animation = AnimationUtils.loadAnimation(Water_firmware_updateActivity8196.this, R.anim.firmware_update_anim);//加载flowView动画
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            viewIds.successTipView.setVisibility(View.VISIBLE);
                            viewIds.successTextView.setVisibility(View.VISIBLE);
                            // Cleared only here, so back and taps stay blocked until the success
                            // text is visible.
                            updating = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    viewIds.flowView.startAnimation(animation);//播放动画
                } else if (retryCount < 3) {
                    new Handler().postDelayed(() -> requestFirmware(), 5000);
                } else {
                    showFailDialog();
                }
            }

            @Override
            public void failed(String msg) {
                if (retryCount < 3) {
                    new Handler().postDelayed(() -> requestFirmware(), 5000);
                } else {
                    showFailDialog();
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        if (updating)
            return;
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.layout_water_activity_firmware_update);
        viewIds = new ViewId();
        progressText = findViewById(R.id.tv_index_water_value);
        durationSeconds = getIntent().getIntExtra("time", 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on the first start only, so coming back to the page sends no new request.
        if (!requested) {
            requested = true;
            requestFirmwareInfo();
        }
    }

    @Override
    public void onDestroy() {
        // Stops a pending onFinish from starting result polling after the page is gone.
        if (countDownTimer != null)
            countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch closes the page when no update is running, including while the first info
        // request is still pending.
        if (!updating)
            finish();
        return super.onTouchEvent(event);
    }

}
