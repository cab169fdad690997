/*
 * Shows the end-of-cook screen for a menu passed in the fragment arguments and offers three exits:
 * cook again, finish, or, for the DIY menu, create a saved menu from the device's parameters.
 * Cook-again opens a parameter dialog, patches temperatures, time, light and turntable into the
 * shared command template, sends it, then swaps to the make screen. Finish and the back key both
 * go through goBack, which sends a fixed packet and returns to the main screen. Creating sends a
 * request packet, and the device reply handled in onCmdCallBack opens the menu-creation activity.
 * The controller is created lazily by initCMD, and every send path re-runs it after onDestroy has
 * cleared it.
 */
package com.lorvirex.toaster_38i95.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.lorvirex.cookingmachine.dialog.AgainMakeDialog;
import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.bribenex.R;
import com.lorvirex.ricecooker.util.L;
import com.lorvirex.toaster_38i95.activity.DiyCreateMenuActivity;
import com.lorvirex.toaster_38i95.dialog.Toaster38i95DialogFactory;
import com.lorvirex.toaster_38i95.javabean.CmdResolveUtils;
import com.lorvirex.toaster_38i95.javabean.Toaster38I95Status;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.activity.callback.KeyListenear;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.CommandUtils;
import com.ixvatia.util.ConverUtils;
import com.ixvatia.util.FUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.TitleBar;
import com.ixvatia.util.Utils;

import java.util.ArrayList;

/**
 * 完成页面
 */
public class Toaster38I95FinishFragment extends Fragment implements KeyListenear, View.OnClickListener, OnCmdCallBack {

    public View view;
    public TitleBar titleBar;
    public LinearLayout linear_icon;
    // 再做一份
    public Button workAgainButton;
    // 完成、返回
    public Button finishButton;
    /**
     * Device status read from the arguments; it is replaced by the parsed reply in onCmdCallBack
     * and given to the cook-again dialog as its starting values.
     */
    public Toaster38I95Status toaster38I95Status;
    // 文字提示信息
    public TextView kfive_tv_hint;
    /**
     * Created by initCMD and set to null in onDestroy, so each sender checks for null and
     * re-creates it first.
     */
    public ControlEquiUtlis controlEquiUtlis;
    /**
     * Menu read from the arguments under MODULE_KEY_38I95; it picks the screen variant, supplies
     * the id sent on finish, and is forwarded to the make screen on cook-again.
     */
    public MenuModule menuModule;
    public MenuModule extraMenuModule;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: the controller exists before any listener can send, and views are
        // bound before applyArguments uses them.
        this.view = inflater.inflate(R.layout.fragment_toaster38i95_finish, container, false);
        initCMD();
        bindViews();
        applyArguments();
        return this.view;
    }

    @Override
    public void onDestroy() {
        if (controlEquiUtlis != null) {
            controlEquiUtlis.removeCallback(this);
            controlEquiUtlis = null;
        }
        super.onDestroy();
    }

    private void bindViews() {
        linear_icon = (LinearLayout) view.findViewById(R.id.linear_icon);
        titleBar = (TitleBar) view.findViewById(R.id.titleBar);
        workAgainButton = (Button) view.findViewById(R.id.btn_work_again);
        finishButton = (Button) view.findViewById(R.id.btn_finish);
        kfive_tv_hint = view.findViewById(R.id.kfive_tv_hint);

    }

    private void applyArguments() {
        // This placeholder title stays only if no menu arrives in the arguments.
        titleBar.setTitle("菜谱名字");
        // The fragment becomes the activity's key listener so onKey sees the back key; each path
        // that moves to another fragment sets it back to null.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).setKeyListener(this);
        }
        titleBar.hideRightView();
        // Without arguments no status or menu is read, and neither button nor the back arrow gets
        // a listener.
        if (getArguments() != null) {
            toaster38I95Status = (Toaster38I95Status) getArguments().getSerializable("toaster38I95Status");
            menuModule = (MenuModule) getArguments().getSerializable("MODULE_KEY_38I95");
            if (menuModule != null) {
                titleBar.setTitle(menuModule.getMenuname());
                // The DIY branch is matched by menu name; it hides the device image and adds a 创建
                // action to the title bar.
                if (menuModule != null && menuModule.getMenuname() != null && menuModule.getMenuname().equals("DIY")) {
                    //如果是DIY菜单 隐藏图片 并且右上角显示文字
                    if (linear_icon == null) {
                        // A missing icon layout stops the method here, which also skips the back
                        // arrow and button listeners below.
                        return ;
                    }
                    //设备图片LayOut

                    linear_icon.setVisibility(View.INVISIBLE);
                    titleBar.setRightText("创建", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(controlEquiUtlis==null)
                                initCMD();
                            // The request carries code 1003; a reply whose bytes 10 and 11 read
                            // 1003 is what onCmdCallBack turns into the menu-creation screen.
                            controlEquiUtlis.sendCmd(CommandUtils.buildPacket(null, ConverUtils.hexStringToBytes("1003")));

                        }
                    });
                    titleBar.setRightTextColor(Color.rgb(255, 114, 91));//字体颜色
                    titleBar.showRightView();

                    kfive_tv_hint.setText("亲！您可以享受美味了!");
                } else if (menuModule.getMenuCode().equals("1")) {
                    linear_icon.setVisibility(View.INVISIBLE);

                    titleBar.setRightTextColor(Color.rgb(255, 114, 91));//字体颜色
                    titleBar.showRightView();

                    kfive_tv_hint.setText("亲！您可以享受美味了!");

                } else {
                    kfive_tv_hint.setText("亲！您可以享受美味了!");
                }
            }
            titleBar.setLeftImage(R.drawable.back_icon);
            titleBar.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
            workAgainButton.setOnClickListener(this);
            finishButton.setOnClickListener(this);
        }
    }


    /**
     * Only the first call obtains a controller and registers the callback; later calls do nothing,
     * so the callback cannot be registered twice. This screen passes control mode 1.
     */
    public void initCMD() {
        if (controlEquiUtlis == null) {
            controlEquiUtlis = ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStaticAt60, 1);
            controlEquiUtlis.addCallback(this);
        }
    }

    // 点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 继续工作，再做一份
            case R.id.btn_work_again:
                // The dialog needs a live activity, so the tap is ignored while the activity is
                // missing or destroyed.
                if (getActivity() == null) {
                    return;
                }
                if(getActivity().isDestroyed()){
                    return;
                }
                JYUmOnlineStatistics.logEventWithParam(getActivity(), "38i95", "Finishpage", "LaunchAgain");
                // Only selectStart has a body; the other dialog callbacks do nothing.
                Toaster38i95DialogFactory.changeParameter(getActivity(), toaster38I95Status, new Toaster38i95DialogFactory.DialogSelectCallBack() {
                            @Override
                            public void selectAppointment(MenuModule menuModule) {

                            }

                            @Override
                            public void selectTurret(int isOpen) {
                            }

                            @Override
                            public void selectLights(int isOpen) {
                            }

                            @Override
                            public void selectDetail(MenuModule menuModule) {

                            }

                            @Override
                            public void selectStart(Toaster38I95Status finish38i95Status, int status, MenuModule menuModule) {
                                // The values come from the status the dialog returns, not from
                                // this fragment's fields, and are written at offsets 18, 19 and
                                // 23. The menu type bytes and appointment bytes are not rewritten,
                                // so they keep their last values.
                                int upTemperatureValue = finish38i95Status.getUpTemperature(); // 上管温度
                                int bottomTemperatureValue = finish38i95Status.getBelowTemperature(); // 下管温度
                                int upAndBelowTime = finish38i95Status.getCookingTime(); // 烤制时长
                                byte[] upTemperature = CommandUtils.toSingleByte(upTemperatureValue);
                                byte[] downTemperature = CommandUtils.toSingleByte(bottomTemperatureValue);
                                byte[] upAndBelowTemperatureTime = CommandUtils.toTwoBytes(upAndBelowTime);
                                System.arraycopy(upTemperature, 0, CommandConst.byteTemplateCodeBlockAt60, 18, upTemperature.length);
                                System.arraycopy(downTemperature, 0, CommandConst.byteTemplateCodeBlockAt60, 19, downTemperature.length);
                                System.arraycopy(upAndBelowTemperatureTime, 0, CommandConst.byteTemplateCodeBlockAt60, 23, upAndBelowTemperatureTime.length);
                                // 灯光
                                if (finish38i95Status.getLightStatus() == 1) {
                                    CommandConst.byteTemplateCodeBlockAt60[CommandConst.byteTemplateCodeBlockAt60.length - 2] = 0x01;
                                } else {
                                    CommandConst.byteTemplateCodeBlockAt60[CommandConst.byteTemplateCodeBlockAt60.length - 2] = 0x00;
                                }
                                // 转台
                                if (finish38i95Status.getTurningStatus() == 1) {
                                    CommandConst.byteTemplateCodeBlockAt60[CommandConst.byteTemplateCodeBlockAt60.length - 1] = 0x01;
                                } else {
                                    CommandConst.byteTemplateCodeBlockAt60[CommandConst.byteTemplateCodeBlockAt60.length - 1] = 0x00;
                                }
                                L.d("指令重组", ConverUtils.bytesToLongHex(CommandConst.byteTemplateCodeBlockAt60, CommandConst.byteTemplateCodeBlockAt60.length));
                                if (controlEquiUtlis == null) {
                                    initCMD();
                                }
                                // The whole template array is sent directly, unlike the 创建 and
                                // goBack packets, which are wrapped by CommandUtils.buildPacket.
                                controlEquiUtlis.sendCmd(CommandConst.byteTemplateCodeBlockAt60);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("MODULE_KEY_38I95", Toaster38I95FinishFragment.this.menuModule);
                                // The make screen gets the menu this screen was opened with. The
                                // swap runs only while both the fragment manager and the activity
                                // exist, commitAllowingStateLoss keeps the removal from throwing
                                // after state is saved, and clearing the key listener stops back
                                // presses reaching this removed fragment.
                                if (getFragmentManager() != null && getActivity() != null) {
                                    FUtils.showFragmentWithArgs(Toaster38I95MakeFragment.class, getFragmentManager(), bundle);
                                    getFragmentManager().beginTransaction().remove(Toaster38I95FinishFragment.this).commitAllowingStateLoss();
                                    ((MainActivity) getActivity()).setKeyListener(null);
                                    AgainMakeDialog.dismiss();
                                }
                            }
                        }
                ).show();
                break;

            // 完成、返回
            case R.id.btn_finish:
                // The request carrying the menu id is skipped without a live activity or a menu,
                // but goBack still runs.
                if (getActivity() != null && !getActivity().isDestroyed() && menuModule != null) {
                    Utils.sendRequest(getActivity(), menuModule.getId());
                }
                goBack();
                break;
            default:
                break;
        }
    }


    @Override
    public void onCmdCallBack(Message msg) {
        // Only messages with what 0 carry reply bytes in obj; anything shorter than 16 bytes is
        // dropped, which also guarantees indices 10 and 11 exist.
        if (msg.what == 0) {
            byte[] bytes = (byte[]) msg.obj;
            ConverUtils.bytesToHexUpper(bytes);
            if (bytes.length < 16) {
                return;
            }
            ArrayList<String> cmdBack = ConverUtils.bytesToHexList(bytes, bytes.length);
            StringBuilder sb = new StringBuilder();
            for (String data : cmdBack) {
                sb.append(data);
            }
            String cmd = "cmd:" + sb.toString();
            // The command code is entries 10 and 11 of the hex list joined, e.g. "10" and "03"
            // give "1003".
            String command = cmdBack.get(10) + cmdBack.get(11);
            switch (command) {
                case "1003"://菜谱参数回传
                    // The status is parsed before the activity checks, so the field is updated
                    // even when the screen is already gone.
                    toaster38I95Status = CmdResolveUtils.devStatusResolveDiy(cmdBack);
                    if (getActivity() == null) {
                        return;
                    }
                    if(getActivity().isDestroyed()){
                        return;
                    }
                    // The creation activity receives the parsed status inside a nested bundle, and
                    // the host activity is then finished instead of returning to this fragment.
                    Intent intent = new Intent(getActivity(), DiyCreateMenuActivity.class);
                    Bundle bundle = new Bundle(); //创建bundle对象
                    bundle.putSerializable("toasterStatus", toaster38I95Status); //传入需要保存的Bundle
                    intent.putExtra("saveMenuBundle", bundle);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Back is consumed and routed through goBack, so it sends the same packet as the arrow and
        // the finish button; other keys return false and keep their default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                goBack();
                return true;
            default:
                return false;
        }
    }

    /**
     * 返回页面
     */
    private void goBack() {
        if(controlEquiUtlis==null)
            initCMD();
        // The 00b1 packet is sent before any lifecycle check, so it goes out even when the
        // navigation below is skipped because the activity is gone.
        controlEquiUtlis.sendCmd(CommandUtils.buildPacket(null, ConverUtils.hexStringToBytes("00b1")));
        if (getFragmentManager() != null) {
            if (getActivity() == null) {
                return;
            }
            if(getActivity().isDestroyed()){
                return;
            }
            // Shows the main screen, removes this fragment while allowing state loss, and clears
            // the key listener so back presses stop reaching it.
            FUtils.showFragment(Toaster38I95MainFragment.class, getFragmentManager());
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            ((MainActivity) getActivity()).setKeyListener(null);
        }
    }

}
