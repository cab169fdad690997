/*
 * Runs a device firmware update screen. On first resume it obtains a ControlEquiUtlis link,
 * registers itself for replies, sends CommandConst.byteTemplateIfNullBranch and starts a timed
 * spinner with a percentage. Device replies arrive in onCmdCallBack: an ff0a frame with a non-zero
 * flag ends the screen, and an offline event opens the failure dialog. When the timer runs out,
 * requestFirmware asks the server up to three times, five seconds apart, and a code of 2 plays the
 * success animation. The updating flag is set when the timer starts and cleared only after that
 * animation ends, and while it is set Back and tap-to-close are blocked.
 */
package com.lorvirex.waterpurifyingmachine.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.bribenex.R;
import com.ixvatia.data.FirmwareBean;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.ConverUtils;
import com.ixvatia.util.T;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class Water_firmware_updateActivity extends Activity implements OnCmdCallBack {
    public TextView progressText;

    /**
     * Seconds the update is expected to take, read from the "time" extra; 0 is replaced by 10 when
     * the timer starts.
     */
    public int timeSeconds;
    /**
     * Percentage shown on screen; it is reset to 0 on each timer start and held at 99 until the
     * server confirms.
     */
    public volatile  int  progress = 0;
    /**
     * Counts server checks in the current round; requestFirmware increments it and the timer's
     * onFinish resets it.
     */
    public int failCount = 0;
    public  boolean  updating = false;
    public ViewId viewId;

    public ControlEquiUtlis controlEqui;
    private CountDownTimer countDownTimer;
    /**
     * Runs the delayed server retries; its pending posts are dropped on each timer restart and on
     * destroy.
     */
    private final Handler handler = new Handler();
    /**
     * While an update runs, Back is swallowed so the screen cannot be left mid-update.
     */
    public void onBackPressed() {
        if(updating){
            return;
        }
        super.onBackPressed();
    }
    /**
     *发送数据回调接口
     */
    @Override
    public void onCmdCallBack(Message msg) {
        switch (msg.what) {
            case 0://接收到的数据
                Bundle bundle = msg.getData();
                byte[] bytes = bundle.getByteArray("cmd");

                // Frames shorter than 16 bytes are ignored. Bytes 10-11 hold the instruction id
                // and bytes 14-15 the result flag, joined as hex text.
                if (bytes != null && bytes.length >= 16) {
                    ArrayList<String> recemsglist = ConverUtils.bytesToHexList(bytes,bytes.length);
                    String instructionIdentify = recemsglist.get(10)+  recemsglist.get(11);
                    String successFlag = recemsglist.get(14)+  recemsglist.get(15);
                    // The match is on exact text, so it relies on the letter case of the hex
                    // strings ConverUtils returns.
                    switch (instructionIdentify) {
                        case "ff0a":
                            if(!successFlag.equals("0000")){
                                T.showToast(this, "升级固件异常");
                                finish();
                            }
                            break;
                    }
                }
                break;

            // Code 3 has no break and falls through to code 1, so both end in the failure dialog.
            case 3://离线
                T.showToast(Water_firmware_updateActivity.this,"设备离线");
            case 1://离线
                showFailDialog();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for the length of the update.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.layout_water_activity_firmware_update);
        viewId = new ViewId();
        progressText = (TextView) findViewById(R.id.tv_index_water_value);
        timeSeconds = getIntent().getIntExtra("time", 0);
    }


    @Override
    public void onDestroy() {
        // The timer and queued retries are stopped first so no late tick or queued retry runs
        // after destroy.
        if (countDownTimer != null)
            countDownTimer.cancel();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        // Pairs with the addCallback in onResume; nulling the field keeps the onResume guard
        // consistent.
        if (controlEqui != null) {
            controlEqui.removeCallback(this);
            controlEqui = null;
        }
    }
    @Override
    public void onPause() {
        //友盟统计
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        //友盟统计
        MobclickAgent.onResume(this);
        super.onResume();
        // The null check makes the link, the start command and the timer happen once per instance,
        // not again on every resume after a pause.
        if (controlEqui == null) {
            controlEqui = ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStaticField, 0);
            controlEqui.addCallback(this);
            controlEqui.sendCmd(CommandConst.byteTemplateIfNullBranch);
            startProgressTimer();
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches close the screen only when no update is running.
        if (!updating) {
            finish();
        }
        return super.onTouchEvent(event);
    }


    private void startProgressTimer() {

        Animation anim = AnimationUtils.loadAnimation(this, R.anim.circle_rotation);
        viewId.progressImage.startAnimation(anim);

        // Every start resets progress and cancels the previous timer and pending retries, so two
        // rounds never overlap.
        progress = 0;
        if (countDownTimer != null)
            countDownTimer.cancel();
        handler.removeCallbacksAndMessages(null);
        if (timeSeconds == 0) {
            timeSeconds = 10;
        }
        // Runs 5 s longer than timeSeconds and ticks every hundredth of timeSeconds. With
        // timeSeconds 10 it lasts 15000 ms at a 100 ms interval, about 150 ticks, so the shown
        // value reaches 99 and waits there.
        countDownTimer = new CountDownTimer((timeSeconds + 5) * 1000, timeSeconds * 1000 / 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                progress ++;
                runOnUiThread(() -> {
                    if (progress >= 100) {
                        progress = 99;
                    }
                    progressText.setText(progress + "%");
                });
            }

            @Override
            public void onFinish() {
                // A new server round starts here with its own three-try budget.
                failCount = 0;
                requestFirmware();
            }
        };
        updating = true;
        countDownTimer.start();
    }

    private void showFailDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        // Retry resends the start command and restarts the timer from 0%, repeating the whole
        // round.
        builder.setPositiveButton("重试", (dialog, which) -> {
            dialog.cancel();
            progressText.setText( "0%");
            controlEqui.sendCmd(CommandConst.byteTemplateIfNullBranch);
            startProgressTimer();
        });
        builder.setNegativeButton("取消",(dialog, which) -> {
            dialog.cancel();
            finish();
        });
        // Not cancelable, so the user must pick retry or cancel.
        builder.setCancelable(false);
        builder.setTitle("\t\t\t\t\t\t\t\t固件升级失败");
        builder.show();
    }

    /*
     * 请求最新固件
     */
    public void requestFirmware() {
        // Counted before the request. The first call makes it 1, so failures at 1 and 2 retry
        // after 5 s and the third failure shows the dialog: three requests in all.
        failCount ++;
        JYHttpDS1 userRespository = new JYHttpDS1();
        userRespository.getNewDevFirmware(new JYHttpDS1.LorvirexCallBack<BaseResult<FirmwareBean>>() {
            @Override
            public void Success(BaseResult<FirmwareBean> bean) {
                // Only code 2 counts as updated. The spinner, value and tip are hidden and the
                // flow image animation plays.
                if (bean.getCode() == 2) {//固件
                    progressText.setText( "100%");
                    viewId.valueTip.setVisibility(View.GONE);
                    progressText.setVisibility(View.GONE);
                    viewId.progressImage.clearAnimation();
                    viewId.progressImage.setVisibility(View.GONE);
                    Animation animation = AnimationUtils.loadAnimation(Water_firmware_updateActivity.this, R.anim.firmware_update_anim);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            //tv_index_water_update_succes_tip  tv_index_water_update_succes_
                            viewId.successTip.setVisibility(View.VISIBLE);
                            viewId.successText.setVisibility(View.VISIBLE);
                            // The screen becomes closable only after the success animation ends.
                            updating = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    viewId.flowImage.startAnimation(animation);

                } else {
                    // Any other code is handled the same way as a request failure.
                    if (failCount < 3) {
                        handler.postDelayed(() -> requestFirmware(), 5000);
                    } else {

                        showFailDialog();
                    }
                }
            }

            @Override
            public void failed(String message) {
                if (failCount < 3) {
                    handler.postDelayed(() -> requestFirmware(), 5000);
                } else {

                    showFailDialog();
                }
            }
        });
    }

    public class ViewId {
        public ImageView progressImage,flowImage;
        public TextView valueTip,successTip, successText,hintText;

        /**
         * Built in onCreate after setContentView, since the lookups need the inflated layout.
         */
        ViewId() {
            progressImage = (ImageView) findViewById(R.id.iv_index_water_lv_progress);
            flowImage = (ImageView) findViewById(R.id.iv_water_flow);
            valueTip = (TextView) findViewById(R.id.tv_index_water_value_tip);
            successTip = (TextView) findViewById(R.id.tv_index_water_update_succes_tip);
            successText = (TextView) findViewById(R.id.tv_index_water_update_succes_);
            hintText = (TextView) findViewById(R.id.tv1);
        }
    }
}
