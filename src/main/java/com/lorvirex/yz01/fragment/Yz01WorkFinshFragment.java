/*
 * Shows the finished-cooking screen for the cookbook passed in the arguments under
 * "mCookBookfinsh", and handles device command traffic while it is open. ControlEquiUtlis delivers
 * messages to onCmdCallBack, which hands raw command bytes to a Y18DevicesCMDResolve built around
 * this fragment's handler; the handler then reacts to code 228 with a toast and, on success,
 * caches the matching MenuModule. initCmd registers the callback, onHiddenChanged adds or removes
 * it as the fragment is shown or hidden, and onDestroy drops it. The back key, the title back
 * button and the acknowledge button all leave the same way: destoryView, then show
 * Yz01indexFragment.
 */
package com.lorvirex.yz01.fragment;

import android.annotation.SuppressLint;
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

public class Yz01WorkFinshFragment extends BaseFragment implements android.view.View.OnClickListener, OnCmdCallBack {

    public static final String TAG = Yz01WorkFinshFragment.class.getSimpleName();
    public TextView tvHint;
    public Button btnKnow;
    public Y18Cookbook cookbook;
    public TextView tvDiyCreate;
    public Y18DevicesCMDResolve cmdResolver;
    public ControlEquiUtlis controlEquip;

    /**
     * Receives results posted by cmdResolver, which is constructed with this handler in initCmd.
     * Any message code other than 228 is ignored, and "cmdRes" equal to 0 takes the success
     * branch.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int result = msg.getData().getInt("cmdRes");
            switch (msg.what) {
                case 228:
                    // 网络菜单传菜结果
                    if (result == 0) {
                        try {
                            if (getActivity() != null) {
                                T.showToast(getActivity(), "网络菜单烧录成功");
                                // The module is looked up by the cookbook id, converted to a
                                // string, plus the current product type; any exception here is
                                // caught below, so the success toast may appear without anything
                                // being saved.
                                MenuModule mm = menuDao.getByCode(String.valueOf(
                                                cookbook.getmId())
                                        , Cons.getModuleInfo().getProductType());
                                // The module is stored under "y18_netmenu" only when the lookup
                                // finds one; otherwise preferences are left unchanged.
                                if (mm != null) {
                                    SPUtils.saveObject(getActivity(), "y18_netmenu", mm);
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
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Dismisses the title bar popup and any visible dialog before removing the fragment.
     * commitAllowingStateLoss lets the removal go through even after the activity state has been
     * saved.
     */
    @Override
    public void destoryView() {
        if (mTitleBar != null && mTitleBar.getMenuPopup() != null) {
            mTitleBar.getMenuPopup().dismiss();
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (fragmentManager != null) {
            fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    /**
     * Reads the cookbook again from the arguments and fills the title and hint. A title of "DIY"
     * (any case) or funType 4 sets the button text that onClick checks and shows the save link. Id
     * 8 gets a fixed string resource; any other title "X" becomes the yz01tixing string, then "X",
     * then "已完成\n此刻尽享美味".
     */
    @SuppressLint("SetTextI18n")
    public void showCookbook() {
        if (getArguments() != null) {
            cookbook = (Y18Cookbook) getArguments().getParcelable("mCookBookfinsh");
            if (cookbook != null) {
                if (cookbook.getmTitle() != null) {
                    mTitleBar.setTitle(cookbook.getmTitle());
                    if (cookbook.getmTitle().equalsIgnoreCase("DIY") || cookbook.getFunType() == 4) {
                        btnKnow.setText("我知道了");
                        tvDiyCreate.setVisibility(View.VISIBLE);
                    }
                    if (cookbook != null && cookbook.getmId() == 8)
                        tvHint.setText(R.string.yz01tixingcomple);
                    else
                        tvHint.setText(getString(R.string.yz01tixing) + cookbook.getmTitle() + "已完成\n此刻尽享美味");
                }
            }

        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.mwork_finsh:
                // The button does something only after showCookbook has changed its text to
                // "我知道了"; for non-DIY cookbooks a click has no effect.
                if (btnKnow.getText().equals("我知道了") && getActivity() != null && fragmentManager != null) {
                    JYUmOnlineStatistics.logEventWithParam(getActivity(), "Y18-NewUI", "DIY", "ISeebutton");
                    destoryView();
                    FUtils.showFragment(Yz01indexFragment.class, fragmentManager);
                }
                break;
            case R.id.diycreate_tv:
                if (getActivity() != null) {
                    JYUmOnlineStatistics.logEventWithParam(getActivity(), "Y18-NewUI", "DIY", "SavetoCookbook");
                    Intent intent = new Intent(getActivity(), Y18DiyCreateMenuActivity.class);
                    // The create screen is opened with "submit" set to false, and the hosting
                    // activity is finished right after starting it.
                    intent.putExtra("submit", false);
                    startActivity(intent);
                    getActivity().finish();
                }
                break;
            // Takes the same exit path as the hardware back key in onKey.
            case R.id.ibBack:
                if (getActivity() != null && fragmentManager != null) {
                    destoryView();
                    FUtils.showFragment(Yz01indexFragment.class, fragmentManager);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called before the views are bound, so the command callback is already registered when
        // the cookbook is shown.
        initCmd();
        mTitleBar = view.findViewById(R.id.mTitle);
        mTitleBar.setLeftButton(R.drawable.back_icon, this);
        mTitleBar.setRightButton(R.drawable.redorange_icon_menu);
        mTitleBar.showRightButton();
        tvHint = view.findViewById(R.id.tv_work_finsh_hit);
        btnKnow = view.findViewById(R.id.mwork_finsh);
        tvDiyCreate = view.findViewById(R.id.diycreate_tv);
        btnKnow.setOnClickListener(this);
        tvDiyCreate.setOnClickListener(this);
        tvHint.setTypeface(tf);
        showCookbook();
    }

    /**
     * Creates each helper only when it is null, so a repeated onViewCreated does not register this
     * fragment as a callback a second time.
     */
    private void initCmd() {
        if (cmdResolver == null) {
            cmdResolver = new Y18DevicesCMDResolve(handler);
        }
        if (controlEquip == null) {
            controlEquip = ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStaticAt48Pool, 0);
            controlEquip.addCallback(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getFragmentManager() != null) {
            fragmentManager = getFragmentManager();
        }

        // Assumes the host is a MainActivity; registering as its key listener is what routes key
        // presses to onKey.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).setKeyListener(this);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_workfinsh_y18, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Removing the callback stops ControlEquiUtlis from calling into this fragment after it is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cmdResolver != null) {
            cmdResolver = null;
        }
        if (controlEquip != null) {
            controlEquip.removeCallback(this);
            controlEquip = null;
        }
    }

    /**
     * Re-reads the cookbook each time visibility changes. For any id other than 8, showing
     * refreshes the screen and hiding removes the fragment through destoryView; id 8 skips both.
     * The command callback is then added or removed to match the visibility.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        fragmentManager = getFragmentManager();
        cookbook = null;
        if (getArguments() != null) {
            cookbook = (Y18Cookbook) getArguments().getParcelable("mCookBookfinsh");
            if (cookbook != null && cookbook.getmId() != 8) {
                if (!hidden) {
                    showCookbook();
                } else {
                    destoryView();
                }
            }
        }
        if (hidden && controlEquip != null) {
            controlEquip.removeCallback(this);
        } else if (!hidden && controlEquip != null) {
            controlEquip.addCallback(this);
        }
    }

    /**
     * Non-back keys return false so other listeners can handle them. Back always returns true,
     * consuming the event even when no activity or fragment manager is available.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (getActivity() != null && fragmentManager != null) {
            destoryView();
            FUtils.showFragment(Yz01indexFragment.class, fragmentManager);
        }
        return true;
    }

    /**
     * Code 0 passes the command bytes and CMDStatu to the resolver, whose result comes back
     * through the handler. Code 3 only shows an offline toast, and any other code is ignored.
     */
    @Override
    public void onCmdCallBack(Message msg) {
        switch (msg.what) {
            case 0:
                Bundle data = msg.getData();
                byte[] cmd = data.getByteArray("cmd");
                CMDStatu status = (CMDStatu) data.getSerializable("status");
                if (cmdResolver != null) {
                    cmdResolver.resolve(status, cmd);
                }
                break;
            case 3:
                if (getActivity() != null)
                    T.showToast(getActivity(), "设备离线");
                break;

            default:
                break;
        }
    }

}
