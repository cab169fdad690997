/*
 * Shows the finished screen for the recipe passed under "mCookBook", using its title in the title
 * bar and the hint. For a title equal to "DIY" in any case, or fun type 4, the finish button gets
 * another label and a link to the DIY menu creator appears. Raw device replies go from
 * onCmdCallBack to a resolver that posts to resultHandler. On message 228 with result 0,
 * resultHandler shows a toast and saves the matching menu in shared preferences under
 * "y18_netmenu".
 */
package com.lorvirex.y18.fragment;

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

public class Y18WorkFinshFragment extends BaseFragment implements View.OnClickListener, OnCmdCallBack {

    /**
     * Stays null when no arguments are given; the title and hint then keep the layout's text, and
     * resultHandler reads its id.
     */
    public Y18Cookbook cookbook;

    public Button finishButton;

    public Y18DevicesCMDResolve devicesResolver;
    public ControlEquiUtlis controlUtils;

    public MenuModule menuModule;


    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Registers here. The callback is dropped in onStop and when hidden, and registered again
        // when shown and in onStart while not hidden.
        setupDevices();

        mTitleBar = view.findViewById(R.id.mTitle);
        mTitleBar.setLeftButton(R.drawable.back_icon, this);
        mTitleBar.setRightImage(R.drawable.redorange_icon_menu);
        mTitleBar.initMenu();


        TextView hitTextview = view.findViewById(R.id.tv_work_finsh_hit);
        finishButton = view.findViewById(R.id.mwork_finsh);

        TextView dicTextView = view.findViewById(R.id.diycreate_tv);


        if (getArguments() != null) {
            cookbook = getArguments().getParcelable("mCookBook");
        }

        finishButton.setOnClickListener(this);

        dicTextView.setOnClickListener(this);

        if (cookbook != null) {
            mTitleBar.setTitle(cookbook.getmTitle());
        }

        // Example: a cookbook titled "diy" with any fun type matches, and so does one with a null
        // title and fun type 4.
        if(cookbook != null && ((cookbook != null && cookbook.getmTitle() != null && cookbook.getmTitle().equalsIgnoreCase("DIY")) || cookbook.getFunType() == 4)){

            // onClick compares the button text with this label to decide whether to log the
            // acknowledgement event.
            finishButton.setText("我知道了");

            dicTextView.setVisibility(View.VISIBLE);
        }


        if (cookbook != null && cookbook.getmTitle() != null) {

            hitTextview.setText("小阳提醒您，您的" + cookbook.getmTitle() + "已完成\n此刻尽享美味");
            hitTextview.setTypeface(tf);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.back_img:

                FUtils.showFragment(Y18indexFragment.class, fragmentManager);
                break;

            case R.id.mwork_finsh:

                // Either way the index fragment is shown next; the label only adds the statistics
                // event.
                if(finishButton.getText().equals("我知道了")){

                    if(getActivity() != null)
                        JYUmOnlineStatistics.logEventWithParam(getActivity(), "Y18-NewUI", "DIY", "ISeebutton");
                }
                FUtils.showFragment(Y18indexFragment.class, fragmentManager);

                break;

            case R.id.diycreate_tv:

                if(getActivity() != null){

                    JYUmOnlineStatistics.logEventWithParam(getActivity(), "Y18-NewUI", "DIY", "SavetoCookbook");
                    // Opens the DIY menu creator with submit false, then finishes the hosting
                    // activity, not just this fragment.
                    Intent intent = new Intent(getActivity(), Y18DiyCreateMenuActivity.class);
                    intent.putExtra("submit", false);
                    startActivity(intent);
                    getActivity().finish();
                }
                break;
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_workfinsh_y18, container, false);
    }

    /**
     * Same dispatch as the wash screen, except that the offline toast is skipped when the fragment
     * is detached.
     */
    @Override
    public void onCmdCallBack(Message message) {
        int wh = message.what;

        switch (wh) {

            case 0:

                Bundle bundle = message.getData();

                byte[] cmdData = bundle.getByteArray("cmd");

                CMDStatu cmdStatu = (CMDStatu) bundle.getSerializable("status");

                if (devicesResolver != null) {

                    devicesResolver.resolve(cmdStatu, cmdData);
                }
                break;

            case 3:

                if(getActivity() != null){

                    T.showToast(getActivity(), "设备离线");
                }
                break;
        }
    }

    /**
     * 给控制结果消息处理器添加监听
     */
    private void setupDevices() {

        // addCallback runs only when controlUtils is newly obtained, so repeated calls from
        // onStart and onHiddenChanged do not register again while it exists. The resolver survives
        // hiding and is rebuilt only after onStop or onDestroy nulls it.
        if (devicesResolver == null) {

            devicesResolver = new Y18DevicesCMDResolve(resultHandler);
        }
        if(controlUtils == null){

            controlUtils = ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStaticAt48Pool, 0);
            controlUtils.addCallback(this);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (devicesResolver != null) {

            devicesResolver = null;

        }

        if (controlUtils != null) {

            controlUtils.removeCallback(this);
            controlUtils = null;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Keys other than back are reported as unhandled; back switches to the index fragment and
        // then returns the base result.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }

        FUtils.showFragment(Y18indexFragment.class, fragmentManager);
        return super.onKey(v,keyCode, event);

    }

    @Override
    public void onStart() {
        super.onStart();
        if (!isHidden()) {
            setupDevices();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Both are cleared so that onStart can rebuild them together.
        if (devicesResolver != null) {

            devicesResolver = null;

        }

        if (controlUtils != null) {

            controlUtils.removeCallback(this);
            controlUtils = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Hiding drops only the control object; the existing resolver is reused when shown again.
        if (hidden) {

            if (controlUtils != null) {

                controlUtils.removeCallback(this);
                controlUtils = null;
            }
        } else {

            setupDevices();
        }
    }

    /**
     * Reads "cmdRes" before checking what, but only what 228 is acted on. The success toast is
     * shown before the menu lookup, and any exception from the lookup or the save is printed and
     * dropped.
     */
    public Handler resultHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            Bundle bundle = msg.getData();

            int res = bundle.getInt("cmdRes");

            int wh = msg.what;

            if(wh == 228){


                if(res == 0){

                    //成功

                    try {

                        if(getActivity() != null){

                            T.showToast(getActivity(), "网络菜单烧录成功");

                            //查询菜单并保存到Sp
                            MenuModule menuModule = menuDao.getByIdAndType(String.valueOf(cookbook.getmId()), Cons.getModuleInfo().getProductType());

                            if(menuModule != null){

                                SPUtils.saveObject(getActivity(), "y18_netmenu", menuModule);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                else {

                    //错误
                    if(getActivity() != null){

                        T.showToast(getActivity(), "网络菜单烧录失败");
                    }
                }
            }

        }
    };

}
