/*
 * Drives a wash screen that spins an image, counts down a remaining time in a text view, and lets
 * the user stop the wash through a confirmation dialog. Commands go out through a ControlEquiUtlis
 * object whose callback passes raw bytes to a DevicesCMDResolve. That resolver was built with
 * cmdHandler, and cmdHandler passes parsed responses on to handleResponse. handleResponse stores
 * the remaining time while the device reports running, closes the screen on standby or any
 * unlisted status, and shows an error dialog for fault codes. A pool thread posts a tick every
 * second while running is true, and each tick counts remainTime down. The resolver and control
 * object are dropped when the fragment is hidden or destroyed, and initDevices rebuilds them when
 * they are needed again.
 */
package com.lorvirex.yz01.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.fragment.BaseFragment;
import com.lorvirex.bribenex.R;
import com.lorvirex.y18.dilog.Y18DialogFactory;
import com.lorvirex.yz01.DevicesCMDResolve;
import com.lorvirex.yz01.DevicesCMDResolvePonse;
import com.ixvatia.ssm.CMDStatu;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.FUtils;
import com.ixvatia.util.T;
import com.ixvatia.util.ThreadPoolUtil;

/**
 * Serves both as the click listener for the stop button and as the command callback registered on
 * controlEqui.
 */
public class Yz01WashFragment extends BaseFragment  implements View.OnClickListener, OnCmdCallBack {

    private ImageView washImage;

    private TextView stateHitText;

    private Animation rotateAnimation;

    private DevicesCMDResolve cmdResolver;

    private ControlEquiUtlis controlEqui;
    private Y18DialogFactory dialogFactory;
    /**
     * Shared between the UI thread and the pool thread; MyThread keeps ticking only while it is
     * true. It is cleared by the back button, destroy, destoryView and a successful 224 message,
     * and handleResponse sets it back to true on a running status.
     */
    private boolean running = true;
    /**
     * Given to DevicesCMDResolve in initDevices. Codes 178 and 20480 both carry a parsed response
     * under the key "cookYz01".
     */
    private Handler cmdHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 178:
                case 20480:
                    DevicesCMDResolvePonse ponse = (DevicesCMDResolvePonse) bundle
                            .getSerializable("cookYz01");
                    handleResponse(ponse);
                    break;
                case 224:
                    if (bundle.getInt("cmdRes") == 0) {//暂停成功
                        // Only a zero cmdRes clears the flag, which lets MyThread's loop end after
                        // its current sleep.
                        running = false;
                    }
                    break;
                case 234:
                    destoryView();
                    break;
                case 32928:
                    // The control object may have been dropped by onHiddenChanged, so it is
                    // rebuilt before the status request is sent.
                    if (controlEqui == null) {
                        initDevices();
                    }
                    controlEqui.sendCmd(CommandConst.byteTemplateGetStaticAt48Pool);
                    break;
            }

        }
    };
    /**
     * 请求倒计时
     */
    private long remainTime = -1;
    /**
     * Each tick decrements a positive remainTime and pads it to two digits, so 10 becomes 9 and
     * shows "预计09秒后完成". Once the value reaches 0, every later tick clears the animation and sends
     * another status request.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (remainTime > 0) {
                remainTime--;
                stateHitText.setText("预计"
                        + (remainTime < 10 ? "0" + remainTime : remainTime)
                        + "秒后完成");
            } else {
                // The initial value -1 means no running status has arrived yet, so ticks before
                // that do nothing.
                if (remainTime != -1) {
                    stopAnimation();
                    if (controlEqui != null) {
                        controlEqui.sendCmd(CommandConst.byteTemplateGetStaticAt48Pool);
                    }
                }
            }

        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container; the container only
        // supplies layout parameters.
        return inflater.inflate(R.layout.fragment_wash_y18, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dialogFactory = new Y18DialogFactory();
        mTitleBar = view.findViewById(R.id.mTitle);
        mTitleBar.setTitle("轻松洗");
        mTitleBar.showBackButton();
        // Stops the tick loop and tears the screen down; destoryView itself also shows the index
        // fragment before this line shows it.
        mTitleBar.setOnBackClickListener(view1 -> {
            running = false;
            destoryView();
            FUtils.showFragment(Yz01indexFragment.class, fragmentManager);
        });
        washImage = view.findViewById(R.id.washWorkImg);
        stateHitText = view.findViewById(R.id.wash_state_hit_tv);
        Button mWashBtn = view.findViewById(R.id.mWashBtn);
        rotateAnimation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.rotate);
        // A linear interpolator keeps the rotation at a constant speed instead of easing in and
        // out.
        LinearInterpolator interpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(interpolator);
        washImage.setAnimation(rotateAnimation);

        mWashBtn.setOnClickListener(this);
        // Starts the one-second tick loop. The loop posts to countdownHandler, so the text updates
        // run on that handler's thread and not on the pool thread.
        ThreadPoolUtil.getProxy().execute(new MyThread());
    }

    private class MyThread implements Runnable {
        /**
         * Each pass sleeps before it posts, so the first tick arrives one second after start. An
         * interruption is only logged, and the loop goes on while running stays true.
         */
        public void run() {
            while (running) {
                try {
                    Thread.sleep(1000);

                    Message msg = new Message();
                    msg.what = 1;
                    countdownHandler.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called here so the callback is registered before the view exists.
        initDevices();
    }

    /**
     * Builds each field only when it is null, so calling this again does not register a second
     * callback on the same control object. The control object is obtained with the status-request
     * template.
     */
    private void initDevices() {
        if (cmdResolver == null) {
            cmdResolver = new DevicesCMDResolve(cmdHandler);
        }
        if (controlEqui == null) {
            controlEqui = ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStaticAt48Pool,
                    1);
            controlEqui.addCallback(this);
        }
    }
    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // While hidden, incoming data is no longer parsed and the callback is removed. When
            // shown again, both are set up again.
            if (cmdResolver != null) {
                cmdResolver = null;
            }
            if (controlEqui != null) {
                controlEqui.removeCallback(this);
                controlEqui = null;
            }
        } else {
            initDevices();
        }
    }

    @Override
    public void onDestroy() {
        // Clears queued ticks and every pending cmdHandler message, so no queued response reaches
        // handleResponse after destroy.
        super.onDestroy();
        running = false;
        countdownHandler.removeMessages(1);
        cmdHandler.removeCallbacksAndMessages(null);
        if (cmdResolver != null) {
            cmdResolver = null;
        }
        if (controlEqui != null) {
            controlEqui.removeCallback(this);
            controlEqui = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mWashBtn:
                // The dialog is kept in mDialog so showErrorDialog can tell whether a dialog is
                // already showing.
                mDialog = dialogFactory.showToolTipBox(getActivity(), "提示", "您确定要停止本次清洗吗？", true, new Y18DialogFactory.ToolTipboxEvent() {
                    @Override
                    public void onConfirm() {
                        mDialog.dismiss();
                        if (controlEqui == null) {
                            initDevices();
                        }
                        // Confirming only sends the byteTemplateNewAt48Pool command; this handler
                        // does not close the screen, which is left to the status that later comes
                        // back through handleResponse.
                        controlEqui.sendCmd(CommandConst.byteTemplateNewAt48Pool);

                    }

                    @Override
                    public void cancel() {
                        mDialog.dismiss();
                    }
                });
                mDialog.show();
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // 返回键点击事件
        // The base handling tears the screen down once for the back key; other keys leave it.
        return super.onKey(v, keyCode, event);
    }

    /**
     * Reached from the back button, message 234, status 0x00 and any unlisted status. It stops
     * ticks and the device link, dismisses the popup and dialog, shows the index fragment, and
     * then removes this fragment.
     */
    @Override
    public void destoryView() {
        running = false;
        countdownHandler.removeMessages(1);
        if (cmdResolver != null) {
            cmdResolver = null;
        }
        if (controlEqui != null) {
            controlEqui.removeCallback(this);
            controlEqui = null;
        }
        if (mTitleBar != null && mTitleBar.getMenuPopup() != null) {
            mTitleBar.getMenuPopup().dismiss();
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        FUtils.showFragment(Yz01indexFragment.class, fragmentManager);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(this);
        // Allowing state loss avoids an exception when the removal happens after the activity has
        // saved its state.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 停止动画
     */
    private void stopAnimation() {
        // The null check is on the animation field, but it is the image's attached animation that
        // gets cleared.
        if (rotateAnimation != null) {
            washImage.clearAnimation();
        }
    }


    /**
     * A null response is ignored, so a missing "cookYz01" entry changes nothing.
     */
    private void handleResponse(DevicesCMDResolvePonse ponse) {
        if (ponse == null) {
            return;
        }
        // For example, status 0x05 with exception 3 shows the lid message. Fault codes not listed
        // below fall to the inner default and show nothing.
        switch (ponse.getWorkstatus()) {
            case 0x01://运行中
                running = true;
                // The full remaining time in seconds is kept for the countdown.
                remainTime = ponse.getRemain_work_time();
                break;
            case 0x00://待机状态,关闭机器
                destoryView();
                break;
            case 0x05:// 故障排除
                // Several codes share one text: 2, 4 and 5 share the voltage message; 6 and 7 the
                // temperature message; 1 and 14 the lid-cleaning message; 12 and 13 the service
                // message.
                switch (ponse.getException()) {
                    case 1:// 出现异常
                        showErrorDialog("麻烦您将杯盖再次彻底清洗后，再开始启动工作。");
                        break;
                    case 2:
                        showErrorDialog("抱歉，因电压不稳，导致工作异常，需要等市电稳定后才能开始工作哦。");
                        break;

                    case 5:
                        showErrorDialog("抱歉，因电压不稳，导致工作异常，需要等市电稳定后才能开始工作哦。");
                        break;
                    case 15:
                        showErrorDialog("抽真空无法达到设定的保鲜气压。请您再确认投料盖、摇臂是否都已安装到位。");

                        break;
                    case 3:
                        showErrorDialog("麻烦您再次确认上盖是否盖紧、旋到位。上盖盖好后，10秒内产品将继续运行。");
                        break;
                    case 4:
                        showErrorDialog("抱歉，因电压不稳，导致工作异常，需要等市电稳定后才能开始工作哦。");
                        break;
                    case 6:
                        showErrorDialog("测温出现异常，请您先断开电源，再重新通电开机工作。如未解决，请联系售后人员。");
                        break;
                    case 7:
                        showErrorDialog("测温出现异常，请您先断开电源，再重新通电开机工作。如未解决，请联系售后人员。");
                        break;
                    case 8:
                        showErrorDialog("通讯异常，请您先断开电源，再重新通电开机工作。如未解决，请联系售后人员。");
                        break;
                    case 9:
                        showErrorDialog("电机自动启动保护，请断电1小时后再开机使用。如未解决，请联系售后人员。");
                        break;
                    case 10:
                        showErrorDialog("请您将食材切成小块或增加水及其他液体，避免大块食材或过稠。");
                        break;
                    case 11:
                        showErrorDialog("1、杯底干烧，请加水等液体；\n" +
                                "2、食材超量或过浓，请您清理干净杯底，并按照说明书要求重新添加食材。");
                        break;
                    case 12:
                        showErrorDialog("请联系示例售后人员处理。服务热线400-000-0000。");
                        break;
                    case 13:
                        showErrorDialog("请联系示例售后人员处理。服务热线400-000-0000。");
                        break;
                    case 14:
                        showErrorDialog("麻烦您将杯盖再次彻底清洗后，再开始启动工作。");
                        break;
                    case 16:
                        showErrorDialog("您选择的是加热料理功能，请将投料盖对位标识别旋至“非真空／热料理”位置。");
                        break;
                    case 17:
                        showErrorDialog("您放置的杯体与选择功能不匹配哦。冷杯和保鲜杯不能做热饮，请您更换为热杯。");
                        break;
                    case 18:
                        showErrorDialog("您好，保鲜杯不能制做冷饮哦，请您更换为热杯或冷杯。");
                        break;
                    case 19:
                        showErrorDialog("搅拌杯内温度较高，此时不能抽空哦。如需粉碎食材可选择“奶昔”键等不带真空的功能。");
                        break;
                    case 20:
                        showErrorDialog("杯内食材温度过高，请更换为常温食材或加冷水后重新启动工作。");
                        break;
                    case 21:
                        showErrorDialog("您好，如果您需要使用“真空果汁”或“真空保鲜”功能，请将投料盖对位标识旋至“真空／冷料理”状态。");
                        break;
                    default:
                        break;
                }
                break;
            default:
                // Any status other than 0x00, 0x01 and 0x05 stops the spin and closes the screen.
                stopAnimation();
                destoryView();
                break;
        }
    }

    /**
     * Does nothing when the fragment has no activity. Confirming only closes the dialog, while its
     * cancel button sends the same byteTemplateNewAt48Pool command as the stop button before
     * dismissing.
     */
    private void showErrorDialog(String value) {
        if (getActivity() == null) {
            return;
        }
        // A dialog appears only while no other dialog is showing.
        if (mDialog == null || !mDialog.isShowing()) {
            mDialog = dialogFactory.showToolTipBox(getActivity(), "异常提醒", value, false, new Y18DialogFactory.ToolTipboxEvent() {
                @Override
                public void onConfirm() {
                    mDialog.dismiss();
                }

                @Override
                public void cancel() {
                    if (controlEqui == null) {
                        initDevices();
                    }
                    controlEqui.sendCmd(CommandConst.byteTemplateNewAt48Pool);
                    mDialog.dismiss();
                }
            });

            mDialog.show();
        }

    }
    @Override
    public void onCmdCallBack(Message msg) {
        // Code 0 carries raw bytes under "cmd" and a CMDStatu under "status". Code 3 shows an
        // offline toast, and any other code is ignored.
        switch (msg.what) {
            case 0:
                Bundle bundle = msg.getData();
                byte[] cmd = bundle
                        .getByteArray("cmd");
                CMDStatu status = (CMDStatu) bundle
                        .getSerializable("status");
                // The resolver is null while the fragment is hidden or after teardown, so data
                // arriving then is dropped without being parsed.
                if (cmdResolver != null) {
                    cmdResolver.resolve(status, cmd);
                }
                break;
            case 3:
                if (getActivity() == null) {
                    return;
                }
                T.showToast(getActivity(), "设备离线");
                break;
        }
    }
}
