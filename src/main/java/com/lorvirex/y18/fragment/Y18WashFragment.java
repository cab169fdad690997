/*
 * Shows a wash-in-progress screen with a spinning image and a seconds countdown driven by device
 * status replies. setupDevices creates a resolver that posts decoded results to commandHandler and
 * registers this fragment with a control object, whose raw replies reach onCmdCallBack and go on
 * to the resolver. A background MyThread posts a tick to countdownHandler each second while
 * running is true. Each tick lowers remainingTime, and at zero the tick stops the spin and asks
 * for status. updateWorkState sets remainingTime from a status reply or switches to the index
 * fragment, and the stop button sends a command after confirmation.
 */
package com.lorvirex.y18.fragment;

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

import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.fragment.BaseFragment;
import com.lorvirex.bribenex.R;
import com.lorvirex.y18.bean.CookY18CMDResPonse;
import com.lorvirex.y18.dilog.Y18DialogFactory;
import com.ixvatia.ssm.CMDStatu;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.ssm.Y18DevicesCMDResolve;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.FUtils;
import com.ixvatia.util.T;
import com.ixvatia.util.ThreadPoolUtil;

public class Y18WashFragment extends BaseFragment implements View.OnClickListener, OnCmdCallBack {

    public ImageView workImage;
    public TextView stateHintText;
    public Animation rotateAnimation;
    public Y18DialogFactory dialogFactory;

    /**
     * devicesResolver turns replies into messages on commandHandler; controlUtils sends commands
     * and delivers replies to onCmdCallBack once this fragment is added as a callback.
     */
    public Y18DevicesCMDResolve devicesResolver;
    public ControlEquiUtlis controlUtils;

    /**
     * Dispatches decoded results by what: 178 or 20480 carry a parcel under "cookY18" for
     * updateWorkState, 224 carries a result code under "cmdRes", and 32928 triggers a status
     * query.
     */
    public final Handler commandHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();

            int wh = msg.what;

            if(wh == 178 || wh == 20480) {
                CookY18CMDResPonse cookY18 = bundle.getParcelable("cookY18");
                updateWorkState(cookY18);
            }
            else if(wh == 224){

                // Only a result of 0 clears running, which ends MyThread's loop after its current
                // sleep; any other code leaves the countdown ticking.
                if(bundle.getInt("cmdRes") == 0){

                    //设置成功，停止计时
                    running = false;
                }
                return;
            }
            else if(wh == 32928){

                // controlUtils is obtained again if it is missing before the status query goes
                // out.
                if(controlUtils == null){

                    // onDestroy nulls controlUtils, so setupDevices rebuilds and re-registers it
                    // before sendCmd is reached.
                    setupDevices();
                }
                controlUtils.sendCmd(CommandConst.byteTemplateGetStaticAt48Pool);
            }

        }
    };

    // 剩余时间，秒
    public long remainingTime = -1L;


    /**
     * Runs on the main thread for each tick from MyThread. Example: remainingTime 12 becomes 11
     * and the hint shows 11; -1 means no status has arrived yet, so nothing happens. Zero and any
     * other negative value fall to the last branch.
     */
    public final Handler countdownHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (remainingTime > 0) {
                --remainingTime;
                // The value is shown after the decrement, and single digits get a leading zero, so
                // 10 becomes 9 and displays as "09".
                stateHintText.setText("预计"  + (remainingTime < 10 ? "0" + remainingTime : remainingTime) + "秒后" + "完成");

            } else if (remainingTime == -1) {
                // 如果是这个时候，则肯定什么命令都不会发的

            } else {
                // 到了0秒，停止动画并查询状态
                clearWashAnimation();
                //获取状态
                if(controlUtils != null){

                    // remainingTime stays 0 here, so every later tick repeats this query until a
                    // status reply sets a new time or leaves the page.
                    controlUtils.sendCmd(CommandConst.byteTemplateGetStaticAt48Pool);
                }
            }
        }
    };

    /**
     * Read by MyThread's loop on a pool thread. Setting it true again in updateWorkState does not
     * restart a loop that has already ended, because only onViewCreated starts one.
     */
    public boolean running = true;

    /**
     * rotateAnimation is set only in onViewCreated, so before that nothing is cleared.
     */
    private void clearWashAnimation(){

        if(rotateAnimation != null){

            workImage.clearAnimation();
        }
    }

    /**
     * Posts what 1 to countdownHandler once per second. onKey, onDestroy and updateWorkState
     * remove those pending messages by that code.
     */
    public class MyThread implements Runnable {

        @Override
        public void run() {
            //每隔1秒发送一个消息给countdownHandler
            while (running) {

                try {
                    Thread.sleep(1000);
                    Message msg = new Message();
                    msg.what = 1;
                    countdownHandler.sendMessage(msg);

                } catch (InterruptedException e) {
                    // An interrupt is only logged, and the loop keeps going while running is true.
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // Only the back key leaves the page.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKey(v, keyCode, event);
        }
        // Ends the loop and drops queued ticks before leaving, so no tick touches the view
        // afterwards. Returning true consumes the back key.
        running = false;
        countdownHandler.removeMessages(1);

        destoryView();

        if(getFragmentManager() != null){

            FUtils.showFragment(Y18indexFragment.class, getFragmentManager());
        }

        return true;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Registering in onCreate lets status replies arrive before the view exists.
        setupDevices();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_wash_y18, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        dialogFactory = new Y18DialogFactory();


        mTitleBar = view.findViewById(R.id.mTitle);
        mTitleBar.setTitle("轻松洗");
        mTitleBar.initMenu();
        // The title back button follows the same exit as onKey, but it leaves any queued ticks in
        // place.
        mTitleBar.setOnBackClickListener(v -> {

            running = false;

            destoryView();

            if(getFragmentManager() != null){

                FUtils.showFragment(Y18indexFragment.class, getFragmentManager());
            }
        });

        workImage = view.findViewById(R.id.washWorkImg);
        stateHintText = view.findViewById(R.id.wash_state_hit_tv);


        Button washBtn = view.findViewById(R.id.mWashBtn);

        //旋转动画
        rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        //匀速旋转
        LinearInterpolator rotateInterpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(rotateInterpolator);

        workImage.setAnimation(rotateAnimation);

        washBtn.setOnClickListener(this);


        // Each onViewCreated starts one more tick loop.
        ThreadPoolUtil.getProxy().execute(new MyThread());

    }

    @Override
    public void onClick(View v) {

        if(v.getId() == R.id.mWashBtn){

            // The stop command goes out only on confirm, and its result comes back through the
            // resolver to commandHandler.
            mDialog = dialogFactory.showToolTipBox(getActivity(), "提示",
                    "您确定要停止本次清洗吗？",
                    true, new Y18DialogFactory.ToolTipboxEvent() {
                        @Override
                        public void onConfirm() {

                            mDialog.dismiss();

                            if(controlUtils == null){

                                setupDevices();
                            }
                            controlUtils.sendCmd(CommandConst.byteTemplateNewAt48Pool);


                        }

                        @Override
                        public void cancel() {

                            mDialog.dismiss();
                        }
                    });
            mDialog.show();

        }
    }

    /**
     * what 0 carries the raw reply bytes under "cmd" and a status under "status" for the resolver;
     * what 3 shows an offline toast, and other codes are ignored.
     */
    @Override
    public void onCmdCallBack(Message message) {

        int wh = message.what;

        switch (wh) {

            case 0:

                Bundle bundle = message.getData();

                byte[] cmdData = bundle.getByteArray("cmd");

                CMDStatu cmdStatu = (CMDStatu) bundle.getSerializable("status");

                // The resolver is null after onDestroy, so late replies are dropped.
                if (devicesResolver != null) {

                    devicesResolver.resolve(cmdStatu, cmdData);
                }
                break;

            case 3:
                T.showToast(getActivity(), "设备离线");

                break;
        }
    }


    /**
     * Only closes the title menu popup and the confirmation dialog; the countdown is stopped
     * separately by each caller.
     */
    @Override
    public void destoryView() {

        if ( mTitleBar != null && mTitleBar.getMenuPopup() != null){

            mTitleBar.getMenuPopup().dismiss();
        }
        if ( mDialog != null && mDialog.isShowing()) {

            mDialog.dismiss();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
        countdownHandler.removeMessages(1);
        // A null token removes every pending command result, so none reaches updateWorkState after
        // the fragment is destroyed.
        commandHandler.removeCallbacksAndMessages(null);
        if (devicesResolver != null) {

            devicesResolver = null;

        }

        if (controlUtils != null) {

            controlUtils.removeCallback(this);
            controlUtils = null;
        }
    }

    /**
     * 给控制结果消息处理器添加监听
     */
    private void setupDevices() {

        if (devicesResolver == null) {

            devicesResolver = new Y18DevicesCMDResolve(commandHandler);
        }
        if(controlUtils == null){

            controlUtils = ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStaticAt48Pool, 0);
        }
        // addCallback runs on every call, even when controlUtils already existed.
        controlUtils.addCallback(this);
    }


    /**
     * 更新工作信息
     */
    private void updateWorkState(CookY18CMDResPonse cookY18) {

        if(cookY18 != null){

            // State 0 and any state other than 1 leave for the index fragment; only the
            // other-state branch also clears the spin. Example: state 1 with 30 seconds left sets
            // remainingTime to 30, and the next tick shows 29.
            switch (cookY18.getWorkstate()){

                //应该跳转到主界面
                case 0:
                {
                    destoryView();

                    running = false;

                    countdownHandler.removeMessages(1);

                    if(getFragmentManager() != null){

                        FUtils.showFragment(Y18indexFragment.class, getFragmentManager());
                    }
                }
                break;

                //工作状态，更新剩余时间
                case 1:
                {
                    running = true;
                    // 剩余时间
                    this.remainingTime = cookY18.getTime_remaining();
                }
                break;

                //其他状态，跳转页面
                default:
                {
                    running = false;

                    clearWashAnimation();

                    destoryView();

                    countdownHandler.removeMessages(1);

                    if(getFragmentManager() != null){

                        FUtils.showFragment(Y18indexFragment.class, getFragmentManager());
                    }
                }
                break;
            }

        }


    }

}
