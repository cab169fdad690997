/*
 * Shows the cooking-finished screen for a Y18 cookbook read from fragment arguments under
 * "mCookBookfinsh", with a completion message and buttons that lead back to the Yj08 index
 * fragment or on to the DIY create activity. On view creation it registers as a callback on the
 * device controller. Device messages with what 0 go to the resolver, which reports command results
 * to resultHandler; a result of what 228 and cmdRes 0 saves the matching menu through SPUtils
 * under "y18_netmenu". destoryView dismisses the popup and dialog, shuts the scheduler and removes
 * the fragment, and onDestroy unregisters the callback.
 */
package com.lorvirex.yj08.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.fragment.BaseFragment;
import com.lorvirex.bribenex.R;
import com.lorvirex.y18.activity.Y18DiyCreateMenuActivity;
import com.lorvirex.y18.bean.Y18Cookbook;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.ssm.CMDStatu;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.ssm.Y18DevicesCMDResolve;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.Cons;
import com.ixvatia.util.FUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.SPUtils;
import com.ixvatia.util.T;

import java.util.concurrent.ScheduledExecutorService;

/**
 * 菜单完成那页
 */

public class Yjo8WorkFinshFragment extends BaseFragment implements View.OnClickListener, OnCmdCallBack {
    public static final String TAG = Yjo8WorkFinshFragment.class.getSimpleName();
    public ScheduledExecutorService scheduler;
    public TextView hitText;
    public Button finishButton;
    public MenuModule menuModule;
    /**
     * Obtained once and kept; this fragment is added to it as a callback in initDevices.
     */
    public ControlEquiUtlis controlEquip;
    public Y18DevicesCMDResolve cmdResolver;
    /**
     * Reloaded from the arguments on each visibility change, so it always reflects the current
     * arguments.
     */
    public Y18Cookbook cookbook;
    public TextView diyCreateText;


    /**
     * 命令结果
     */
    public Handler resultHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Bundle.getInt returns 0 for a missing key, so a message without "cmdRes" is treated
            // as success.
            int cmdRes = msg.getData().getInt("cmdRes");
            if (msg.what == 228) {
                if (cmdRes == 0) {
                    // Any exception here, including one from a null cookbook, is printed and
                    // swallowed, so a failed lookup only skips the save.
                    try {
                        if (getActivity() != null) {
                            T.showToast(getActivity(), "网络菜单烧录成功");
                            MenuModule menuModules = menuDao.getByCode(String.valueOf(cookbook.getmId()), Cons.getModuleInfo().getProductType());
                            if (menuModules != null) {
                                SPUtils.saveObject(getActivity(), "y18_netmenu", menuModules);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (getActivity() != null) {
                        T.showToast(getActivity(), "网络菜单烧录失败");
                    }
                }
            }
        }
    };

    /**
     * Resolver and controller are created only once, but addCallback runs on every call, and
     * initDevices runs on each onViewCreated.
     */
    private void initDevices() {
        if (cmdResolver == null) {
            cmdResolver = new Y18DevicesCMDResolve(resultHandler);
        }
        //设备控制
        if (controlEquip == null) {
            controlEquip = ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStaticAt48Pool, 1);
        }
        controlEquip.addCallback(this);
    }

    @Override
    public void destoryView() {
        if (mTitleBar != null && mTitleBar.getMenuPopup() != null) {
            mTitleBar.getMenuPopup().dismiss();
        }
        if (scheduler != null && !scheduler.isShutdown()) {
            scheduler.shutdown();
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }

        if (getFragmentManager() != null) {
            // commitAllowingStateLoss lets removal go through even after the activity has saved
            // its state.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    public void loadCookbook() {
        // getArguments must be non-null here, since it is dereferenced without a check.
        cookbook = getArguments().getParcelable("mCookBookfinsh");
        if (cookbook != null) {
            mTitleBar.setTitle(cookbook.getmTitle());
        }
        // A "DIY" title in any case, or function type 4, relabels the finish button; onClick
        // compares that label to decide whether to log the DIY event.
        if (cookbook != null && ("DIY".equalsIgnoreCase(cookbook.getmTitle()) ||
                cookbook.getFunType() == 4)) {
            finishButton.setText("我知道了");
            diyCreateText.setVisibility(View.VISIBLE);
        }
        // Menu code 8 gets a fixed vacuum-finished message instead of the title-based one.
        if (cookbook != null && cookbook.getmId() == 8) {
            hitText.setText("小阳提醒您，您的本次抽真空已完成" + "\n" + "此刻尽享美味");
        } else if (cookbook != null && cookbook.getmTitle() != null) {
            hitText.setText("小阳提醒您，您的" + cookbook.getmTitle() + "已完成" + "\n" + "此刻尽享美味");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mwork_finsh:
                // The finish and back paths both tear down and show the index screen; only the
                // relabeled button also logs a statistics event.
                if ("我知道了".equals(finishButton.getText())) {
                    if (getActivity() != null) {
                        JYUmOnlineStatistics.logEventWithParam(getActivity(), "YJ08", "DIY", "ISeebutton");
                    }
                }
                destoryView();
                if (getFragmentManager() != null) {
                    FUtils.showFragment(Yj08IndexFragment.class, getFragmentManager());
                }
                break;
            case R.id.diycreate_tv:
                if (getActivity() != null) {
                    JYUmOnlineStatistics.logEventWithParam(getActivity(), "YJ08", "DIY", "SavetoCookbook");
                    // The create activity gets submit false, and the host activity is finished so
                    // the user does not return to it.
                    Intent intent = new Intent(getActivity(), Y18DiyCreateMenuActivity.class);
                    intent.putExtra("submit", false);
                    startActivity(intent);
                    getActivity().finish();
                }
                break;
            case R.id.back_iv:
                destoryView();
                if (getFragmentManager() != null) {
                    FUtils.showFragment(Yj08IndexFragment.class, getFragmentManager());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getFragmentManager() != null) {
            if (getActivity() != null) {
                ((MainActivity) getActivity()).setKeyListener(this);
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_workfinsh_y18, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cmdResolver != null) {
            cmdResolver = null;
        }
        if (controlEquip != null) {
            // Unregistering stops the controller from delivering device messages to a destroyed
            // fragment.
            controlEquip.removeCallback(this);
            controlEquip = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        cookbook = null;
        if (getArguments() != null) {
            cookbook = getArguments().getParcelable("mCookBookfinsh");
        }
        // Without a cookbook, or with menu code 8, a visibility change neither reloads the text
        // nor tears down the screen.
        if (cookbook != null && cookbook.getmId() != 8) {
            if (!hidden) {
                loadCookbook();
            } else {
                destoryView();
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // The back key tears down and returns to the index screen, once; other keys go on to the
        // activity.
        destoryView();
        if (getFragmentManager() != null) {
            FUtils.showFragment(Yj08IndexFragment.class, getFragmentManager());
        }
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initDevices();
        mTitleBar = view.findViewById(R.id.mTitle);
        mTitleBar.setBackButton(R.drawable.back_icon, this);
        mTitleBar.setRightIcon(R.drawable.redorange_icon_menu);
        mTitleBar.refreshView();
        hitText = view.findViewById(R.id.tv_work_finsh_hit);
        finishButton = view.findViewById(R.id.mwork_finsh);
        diyCreateText = view.findViewById(R.id.diycreate_tv);
        finishButton.setOnClickListener(this);
        diyCreateText.setOnClickListener(this);
        hitText.setTypeface(tf);
        // Must run after the views above are found, because it writes into the title bar, button
        // and text views.
        loadCookbook();
    }

    @Override
    public void onCmdCallBack(Message msg) {
        switch (msg.what) {
            // what 0 carries the raw frame under "cmd" and a CMDStatu under "status"; the resolver
            // is null after onDestroy, so the check keeps late messages from failing.
            case 0:
                Bundle bd = msg.getData();
                byte[] buffer = bd.getByteArray("cmd");
                CMDStatu cmdStatu = (CMDStatu) bd.getSerializable("status");
                if (cmdResolver != null) {
                    cmdResolver.resolve(cmdStatu, buffer);
                }
                break;
            // what 3 only shows an offline toast; any other what value is ignored.
            case 3:
                if (getActivity() != null) {
                    T.showToast(getActivity(), "设备离线");
                }
                break;
        }
    }
}
