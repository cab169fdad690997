/*
 * Shown after cooking ends. It registers with ControlEquiUtlis for device replies and asks for the
 * device status on every resume. A status reply (00b2) stores the menu code, cook mode and total
 * time, and a 00b1 reply returns to the main fragment. For a menu named DIY, the title's 创建 action
 * turns the stored mode and time into a new local menu and opens CreateMenuActivity. For other
 * menus, work again rebuilds a start command from the stored values and swaps this fragment for a
 * WorkFragment. Both actions need a status reply to have arrived first.
 */
package com.lorvirex.cookingmachine.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.lorvirex.cookingmachine.activity.CreateMenuActivity;
import com.lorvirex.cookingmachine.bean.StepBean;
import com.lorvirex.cookingmachine.bean.WorkStatusBean;
import com.lorvirex.cookingmachine.dialog.AgainMakeDialog;
import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.cookingmachine.utils.CmdResolveUtils;
import com.lorvirex.bribenex.R;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.activity.callback.KeyListenear;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.Cons;
import com.ixvatia.util.ConverUtils;
import com.ixvatia.util.FUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.TitleBar;
import com.ixvatia.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;
import java.util.UUID;

public class FinishFragment extends Fragment implements KeyListenear, View.OnClickListener, OnCmdCallBack {

    public Context context;
    public MenuModule menuModule;
    public ControlEquiUtlis controlEquiUtlis;
    public TitleBar titleBar;
    public View rootView;
    public Button workAgain;
    public Button finish;
    public TextView tv_hint;
    /**
     * totalTime and cookMode are hex strings from the last status reply and stay null until one
     * arrives; the 创建 action needs both.
     */
    public String totalTime;
    public String cookMode;
    public MenuModule draftMenu;
    /**
     * Menu code bytes from a status reply, or derived once from menuModule's code when work again
     * runs before any reply.
     */
    public byte[] menuCodes;
    public String lastCookMode;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registering here routes device replies to onCmdCallBack; onDestroy and goBack undo it.
        controlEquiUtlis = ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStaticAt64, 1);
        controlEquiUtlis.addCallback(this);
        rootView = inflater.inflate(R.layout.fragment_cooking_machine_finish, container, false);
        Bundle bundle = getArguments();
        menuModule = new MenuModule();
        // With no arguments menuModule stays an empty module; with them it becomes whatever is
        // stored under MODULE_KEY, which may be null, hence the later null checks.
        if (bundle != null) {
            menuModule = (MenuModule) bundle.getSerializable("MODULE_KEY");
        }
        bindId();
        initData();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        controlEquiUtlis.removeCallback(this);
    }

    private void initData() {
        ((MainActivity) getActivity()).setKeyListener(this);
        titleBar.reset();
        if(menuModule != null) {
            titleBar.setTitle(menuModule.getMenuname());
            tv_hint.setText("亲!\n烹饪已经完成了您可以享受美味了!");
        }
        titleBar.setLeftImage(R.drawable.back_icon);
        titleBar.setLeftClickListener(v -> {
            goBack();
        });
        if(menuModule != null && (menuModule.getMenuname().equals("DIY"))) {
            titleBar.setRightText("创建", v -> {
                // If no status has arrived yet, this tap only requests one and builds nothing; the
                // user must tap again once onCmdCallBack has stored the values.
                if(totalTime == null || cookMode == null) {
                    controlEquiUtlis.sendCmd(CommandConst.byteTemplateGetStaticAt64);
                }else {
                    Intent intent = new Intent(context, CreateMenuActivity.class);
                    MenuModule module = new MenuModule();
                    module.setId(UUID.randomUUID().toString());
                    module.setMenuCode(UUID.randomUUID().toString());
                    module.setIsLocation(true);
                    module.setPname(Cons.getModuleInfo().getName());
                    module.setMtype("4");
                    module.setProductType(Cons.getModuleInfo().getProductType());
                    module.setUid(Cons.userInfo.getId());
                    module.setType("5");
                    module.setDiyCreateData("");
                    // The conversion of totalTime gives the two time bytes placed at cmds[24] and
                    // cmds[25], in the order hexToBytes returns them.
                    byte[] times = ConverUtils.hexToBytes(totalTime);
                    byte[] modes = ConverUtils.hexToBytes(cookMode);
                    // The template is cloned so the shared CommandConst array is left unchanged by
                    // the bytes written below.
                    byte[] cmds = CommandConst.byteTemplateReturnAt64.clone();
                    //标识位
                    cmds[14] = 0x03;
                    cmds[15] = 0x00;
                    cmds[16] = 0x00;
                    cmds[17] = 0x00;
                    cmds[18] = 0x00;
                    //mode
                    cmds[19] = modes[0];
                    cmds[24] = times[0];
                    cmds[25] = times[1];
                    module.setParam(ConverUtils.bytesToLongHex(cmds, cmds.length));
                    // totalTime is read as base-16 seconds and divided by 60 with truncation; for
                    // example, 00b4 is 180 seconds, which gives 3, and 005a is 90 seconds, which
                    // gives 1.
                    long timeToMin = Long.parseLong(totalTime, 16) / 60;
                    StepBean stepBean = new StepBean();
                    stepBean.setCooking_mode(WorkFragment.getCookModeName(cookMode));
                    stepBean.setCooking_time(timeToMin + "分");
                    Calendar calendar = Calendar.getInstance();
                    // Hour and minute are not zero-padded, so 9:05 is stored as 9:5.
                    stepBean.setCreate_time(calendar.get(Calendar.HOUR_OF_DAY)+":"+calendar.get(Calendar.MINUTE));
                    // Stores a JSON object with one step wrapped in stepList, built from the
                    // single mode and time of the finished run.
                    module.setDiyCreateData("{\"stepList\": [" + new Gson().toJson(stepBean) + " ]}");
                    intent.putExtra("menu", module);
                    startActivity(intent);
                }
            });
            titleBar.setRightTextColor(Color.rgb(255, 114, 91));
            titleBar.showRight();
        }
        // Work again is wired only for menus not named DIY; for DIY it becomes INVISIBLE, so it
        // still keeps its place in the layout.
        if(menuModule != null && (!menuModule.getMenuname().equals("DIY"))) {
            workAgain.setOnClickListener(this);
        }else {
            workAgain.setVisibility(View.INVISIBLE);
        }
        finish.setOnClickListener(this);
    }

    private void bindId() {
        titleBar = rootView.findViewById(R.id.titleBar);
        workAgain = rootView.findViewById(R.id.btn_work_again);
        finish = rootView.findViewById(R.id.btn_finish);
        tv_hint = rootView.findViewById(R.id.tv_hint);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if(keyCode == event.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return false;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_work_again: //再做一个
                // Without a stored cook mode, this tap only requests status and returns; a later
                // tap sends the command.
                if(lastCookMode == null) {
                    controlEquiUtlis.sendCmd(CommandConst.byteTemplateGetStaticAt64);
                    return;
                }
                byte[] cmds = CommandConst.byteTemplateReturnAt64.clone();
                // Fallback when no status reply has arrived: the menu code is read as a decimal
                // int, turned to hex (26 becomes 1a) and passed through padLeft to 8 characters
                // before becoming bytes.
                if(menuCodes == null) {
                    menuCodes = ConverUtils.hexToBytes(ConverUtils.padLeft(
                            Integer.toHexString(Integer.parseInt(menuModule.getMenucode())), 8));
                }
                //menu code
                System.arraycopy(menuCodes, 0, cmds, 15, menuCodes.length);
                //设置标志位
                cmds[14] = 0x05;
                // Cook mode 02 is written as 0x20 and any other mode as 0x10.
                if("02".equals(lastCookMode)) { //mode
                    cmds[19] = 0x20;
                }else {
                    cmds[19] = 0x10;
                }
                //工作时间
                cmds[24] = 0x00;
                cmds[25] = 30;
                controlEquiUtlis.sendCmd(cmds);
                JYUmOnlineStatistics.logEventWithParam(getActivity(), "J7", "Mode_DIY", lastCookMode);
                JYUmOnlineStatistics.logEventWithParam(getActivity(),
                        "J7", "Finishpage", "LaunchAgain");
                ((MainActivity) getActivity()).setKeyListener(null);
                AgainMakeDialog.dismiss();
                // The sent command is stored in the module so the new WorkFragment receives it
                // through its arguments.
                menuModule.setParam(ConverUtils.bytesToLongHex(cmds, cmds.length));
                Bundle bundle = new Bundle();
                bundle.putSerializable("MODULE_KEY", menuModule);
                WorkFragment workFragment = new WorkFragment();
                workFragment.setArguments(bundle);
                // Adding WorkFragment and removing this fragment in one transaction swaps the
                // screens in a single commit.
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.add(R.id.base_container, workFragment, WorkFragment.class.getName());
                transaction.show(workFragment);
                transaction.remove(this);
                transaction.commit();
                ((MainActivity) getActivity()).setKeyListener(null);
                break;
            case R.id.btn_finish:
                // On API levels below N this button only logs the statistics event below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (Objects.nonNull(menuModule) && !TextUtils.isEmpty(menuModule.getId())) {
                        Utils.sendRequest(getActivity(), menuModule.getId());
                    }
                    if (Objects.nonNull(controlEquiUtlis)){
                        controlEquiUtlis.sendCmd(CommandConst.byteTemplateReturnVoidAt64);
                    }
                }
                JYUmOnlineStatistics.logEventWithParam(getActivity(), "J7", "Finishpage", "ISeebutton");
                break;
        }
    }

    private void goBack() {
        // The callback is removed first so replies stop reaching a fragment that is being removed.
        controlEquiUtlis.removeCallback(this);
        FUtils.showFragment(CCJMainFragment.class, getFragmentManager());
        getFragmentManager().beginTransaction().remove(this).commit();
        ((MainActivity) getActivity()).setKeyListener(null);
    }

    @Override
    public void onCmdCallBack(Message msg) {
        // Only messages with what 0 are handled; the reply bytes become hex strings, one per
        // entry.
        if (msg.what == 0) {
            byte[] cmds = (byte[]) msg.obj;
            ArrayList<String> storages = ConverUtils.bytesToHexList(cmds, cmds.length);
            // Entries 10 and 11 form the reply code, so shorter replies are ignored.
            if (storages.size() < 12) {
                return;
            }
            String cmd = storages.get(10) + storages.get(11);
            if ("00b1".equalsIgnoreCase(cmd)) {
                goBack();
            } else if("00b2".equalsIgnoreCase(cmd)) {
                WorkStatusBean statusBean = CmdResolveUtils.parseWorkStatus(storages, 0);
                if (statusBean == null) {
                    return;
                }
                // cookMode and lastCookMode both take the reported mode: one feeds the 创建 action
                // and the other feeds work again.
                menuCodes = ConverUtils.hexToBytes(statusBean.getMenu_code());
                cookMode = statusBean.getCook_mode();
                totalTime = statusBean.getTotal_time();
                lastCookMode = statusBean.getCook_mode();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests status on every resume, so the stored code, mode and time are refreshed each
        // time the fragment returns.
        controlEquiUtlis.sendCmd(CommandConst.byteTemplateGetStaticAt64);
    }
}
