/*
 * Shows progress while the device washes or makes a drink for the MenuModule passed as "menuMode".
 * Like the finish page, it registers as a ControlEquiUtlis callback and sends the status query.
 * Replies go through onCmdCallBack to a NewKFiveDeviceCMDResolve built with this page's handler,
 * and the handler turns each message code and its KFiveStatus into showStatus or showError.
 * showStatus updates the texts, the control button and the spinning arc on the UI thread, returns
 * to KFive08MainFragment, or opens FinishFragment with the same menuModule. The control button and
 * the error dialog can send the 00b1 packet.
 */
package com.lorvirex.kfive_new.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.bribenex.R;
import com.lorvirex.kfive_new.javabean.KFiveStatus;
import com.lorvirex.p3.dialog.DialogUtils;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.activity.callback.KeyListenear;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.ssm.CMDStatu;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.ssm.NewKFiveDeviceCMDResolve;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.CommandUtils;
import com.ixvatia.util.ConverUtils;
import com.ixvatia.util.ExceptionDialogUtil;
import com.ixvatia.util.FUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.T;
import com.ixvatia.util.TitleBar;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WashFragment extends Fragment implements View.OnClickListener, KeyListenear, OnCmdCallBack {
    public View rootView;
    public Context context;
    public ImageView arcView;
    public TextView washStatusText, washTimeText, prompt1Text, prompt2Text;
    public Button controlButton;
    public RotateAnimation rotateAnimation;
    public TitleBar titleBar;
    public MenuModule menuModule;

    public NewKFiveDeviceCMDResolve cmdResolver;
    public ControlEquiUtlis equipmentControl;

    public ExecutorService executor = Executors.newFixedThreadPool(1);
    /**
     * Maps each code to a showStatus action (see the comment above showStatus) or to an error.
     * Codes 1 and 6 leave the page, 3 shows making, 4 and 11 open the finish page, 10 shows
     * washing, and 5 reports getWorkexption(); any other code does nothing.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            KFiveStatus status = (KFiveStatus) msg.getData().getSerializable("kFiveStatus");
            switch (msg.what) {
                case 1:
                    showStatus(2, status);
                    break;
                case 3:
                    showStatus(4, status);
                    break;
                case 4:
                    showStatus(3, status);
                    break;
                case 5:
                    showError(status.getWorkexption());
                    break;
                case 6:
                    showStatus(2, status);
                    break;
                case 10:
                    showStatus(1, status);
                    break;
                case 11:
                    showStatus(3, status);
                    break;
            }
        }
    };

    public WashFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        context = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // This is the key that FinishFragment also reads; bindViews and setupUi dereference
            // menuModule, so the arguments must carry it.
            menuModule = (MenuModule) bundle.getSerializable("menuMode");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_k5_wash, container, false);
        // Order matters: setupUi and initCMD use the views and title bar that bindViews looks up.
        bindViews();
        setupUi();
        initCMD();

        return rootView;
    }

    /**
     * Builds each object only when absent. Because releaseCMD nulls the resolver, showing the page
     * again rebuilds the resolver but reuses the controller; the callback is added and the status
     * query is sent on every call.
     */
    public void initCMD() {
        if (cmdResolver == null) {
            cmdResolver = new NewKFiveDeviceCMDResolve(handler);
        }
        if (equipmentControl == null) {
            equipmentControl = ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStaticAt48Pool, 0);
        }
        equipmentControl.addCallback(this);
        equipmentControl.sendCmd(CommandConst.byteTemplateGetStaticAt48Pool);
    }

    /**
     * Nulls the resolver and removes the callback; initCMD adds it again when the page is shown.
     */
    public void releaseCMD() {
        if (cmdResolver != null) {
            cmdResolver = null;
        }
        if (equipmentControl != null) {
            equipmentControl.removeCallback(this);
        }
    }

    private void bindViews() {
        titleBar = (TitleBar) rootView.findViewById(R.id.k5_titleBar);
        arcView = (ImageView) rootView.findViewById(R.id.iv_arc);

        washStatusText = (TextView) rootView.findViewById(R.id.tv_washStatusPrompt);
        washTimeText = (TextView) rootView.findViewById(R.id.tv_washTimePrompt);

        controlButton = (Button) rootView.findViewById(R.id.btn_control);
        prompt1Text = (TextView) rootView.findViewById(R.id.tv_prompt1);
        prompt2Text = (TextView) rootView.findViewById(R.id.tv_prompt2);
    }


    private void setupUi() {
        Typeface fontFace = Typeface.createFromAsset(context.getAssets(), "fonts/FZLTHJW.TTF");
        washStatusText.setTypeface(fontFace);
        washTimeText.setTypeface(fontFace);
        controlButton.setTypeface(fontFace);
        prompt1Text.setTypeface(fontFace);
        prompt2Text.setTypeface(fontFace);

        ((MainActivity) getActivity()).setKeyListener(this);

        titleBar.initBar();
        titleBar.setLeftImage(R.drawable.back_icon);
        titleBar.setTitle(menuModule.getName());
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        controlButton.setOnClickListener(this);


        // drinktype 2 swaps the first prompt and the button text for the making case; other types
        // keep the text from the layout.
        if (menuModule.getDrinktype() == 2) {
            prompt1Text.setText("机器正在玩命的制作中，咱们暂时不去打扰它");
            controlButton.setText("取消制作");
        }
    }


    //动画开启
    public boolean animating = false;

    /**
     * The first call builds one full turn around the view's centre every 2000 ms at constant
     * speed, repeating without end (count -1), and attaches it to arcView. Later calls restart the
     * same object with start().
     */
    private void startRotation() {
        if (rotateAnimation == null) {
            rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            LinearInterpolator linearInterpolator = new LinearInterpolator(); // 设置插值器
            rotateAnimation.setInterpolator(linearInterpolator);
            rotateAnimation.setDuration(2000);
            rotateAnimation.setRepeatCount(-1);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setFillEnabled(true);
            arcView.startAnimation(rotateAnimation);
        } else {
            rotateAnimation.start();
        }
        animating = true;
    }

    /**
     * cancel leaves rotateAnimation in place, so the next startRotation reuses it; resetting
     * animating lets showStatus start the spin again.
     */
    private void stopRotation() {
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
        animating = false;
    }


    // 1: washing, 4: making, 2: leave this page, 3: show the finish page
    private void showStatus(final int action, final KFiveStatus statusinfo) {
        // Posts to the UI thread so that the view changes and fragment transactions below run
        // there, whichever thread calls showStatus.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (action) {
                    case 1:
                    case 4:
                        // The time is treated as seconds. For example, 5 shows the button and
                        // hides it after 5 * 1000 = 5000 ms, while 1 or less hides it at once.
                        if (statusinfo.getPreparationTime() > 1) {
                            controlButton.setVisibility(View.VISIBLE);
                            // Each status with a time above 1 posts another delayed hide, and
                            // earlier ones still fire, so the first pending timer to run hides the
                            // button.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    controlButton.setVisibility(View.GONE);
                                }
                            }, statusinfo.getPreparationTime() * 1000);
                        } else {
                            controlButton.setVisibility(View.GONE);
                        }
                        if (action == 1) {
                            washStatusText.setText("清洗中...");
                        } else {
                            washStatusText.setText("制作中...");
                        }
                        washTimeText.setText("预计" + statusinfo.getResidualTime() + "分钟后完成");
                        // This guard keeps repeated washing or making updates from restarting the
                        // spin each time.
                        if (!animating) {
                            startRotation();
                        }
                        break;
                    case 2:
                        goBack();
                        break;
                    case 3:
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("menuMode", menuModule);
                        // Passes menuModule under the "menuMode" key, which
                        // FinishFragment.onCreate reads.
                        FUtils.showFragmentWithArgs(FinishFragment.class, getFragmentManager(), bundle);
                        break;
                }
            }
        });
    }

    public void showError(Integer error) {


        // Codes 0 and above 8 are dropped here. Within 1 to 8 only 1, 2, 4 and 6 have a message,
        // so a code of 3 reaches the final else and returns without logging or a dialog.
        if (error == 0 || error > 8) {
            return;
        }
        String str;
        if (error == 1) {
            str = "未放置浆杯";
        } else if (error == 2) {
            str = "水量不足";
        } else if (error == 4) {
            str = "物料过多";
        } else if (error == 6) {
            str = "盖子未合上";
        } else {
            return;
        }
        // The error text is logged first; the dialog is shown only while the fragment is attached
        // to an activity.
        JYUmOnlineStatistics.logEventWithParam(getActivity(), "k5","Error",str);
        if (getActivity() != null) {
            ExceptionDialogUtil.getInstance(getActivity()).showToasterDialog(getActivity(), 0, selectCallBack, "设备异常", true, 0, str, "我知道了");
        }


    }

    /**
     * Confirming the error dialog sends the 00b1 packet and leaves the page; the other two choices
     * do nothing.
     */
    public ExceptionDialogUtil.SelectCallBack selectCallBack = new ExceptionDialogUtil.SelectCallBack() {
        @Override
        public void selectYes() {
            equipmentControl.sendCmd(CommandUtils.buildPacket(null, ConverUtils.hexStringToBytes("00b1")));
            goBack();
        }

        @Override
        public void selectNo() {

        }

        @Override
        public void selectNormal() {

        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_control) {
            // On confirm only the 00b1 packet is sent, and the page stays until a status message
            // or a back action leads away.
            DialogUtils.showConfirmDialog(context, "停止制作", "您确定要停止吗？", "取消", "确定", new DialogUtils.SelectCallBack() {
                @Override
                public void selectYes() {
                    equipmentControl.sendCmd(CommandUtils.buildPacket(null, ConverUtils.hexStringToBytes("00b1")));
                }

                @Override
                public void selectNo() {
                }

                @Override
                public void selectNormal() {

                }
            });
        }
    }

    @Override
    public void onCmdCallBack(Message msg) {
        // A reply is passed on only while cmdResolver is set, that is, between initCMD and
        // releaseCMD; what 3 shows an offline toast.
        switch (msg.what) {
            case 0:
                Bundle bundle = msg.getData();
                byte[] data = bundle.getByteArray("cmd");
                CMDStatu status = (CMDStatu) bundle.getSerializable("status");
                if (cmdResolver != null) {
                    cmdResolver.resolve(status, data);
                }
                break;
            case 3:
                //设备失去链接
                T.showToast(getActivity(), "设备离线");
                break;
        }
    }

    @Override
    public void onDestroy() {
        releaseCMD();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding drops the callback and stops the arc. Showing again re-registers and resends the
        // query, and the arc restarts with the next washing or making status because animating is
        // false.
        if (hidden) {
            releaseCMD();
            stopRotation();
        } else {
            initCMD();
        }
        super.onHiddenChanged(hidden);

    }

    @Override
    public void onStop() {
        // Only the arc is stopped here; the callback stays registered until the page is hidden or
        // destroyed.
        stopRotation();
        super.onStop();

    }

    private void goBack() {
        // Stops the arc, shows the main fragment, removes this one with commitAllowingStateLoss,
        // and clears the key listener so MainActivity stops routing keys here.
        stopRotation();
        FUtils.showFragment(KFive08MainFragment.class, getFragmentManager());
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        ((MainActivity) getActivity()).setKeyListener(null);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // The back key is consumed by returning true after leaving the page; other keys return
        // false so the caller handles them.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return false;
    }

}
