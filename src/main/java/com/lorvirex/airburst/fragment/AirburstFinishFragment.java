/*
 * Screen shown after a cook ends. It displays the menu name and a done message, and lets the user
 * either run the cook again with edited parameters or finish and return to the main airburst
 * screen. It registers as a callback on a ControlEquiUtlis controller and dispatches device
 * replies by the two-byte code at list entries 10 and 11. A "00b2" reply refreshes the cached
 * workStatus. A successful "1003" reply opens CreateMenuActivity with a new local menu built from
 * the reported values. A successful "00b3" reply swaps this fragment for AirburstWorkFragment. The
 * controller field is shared by the click handlers and the lifecycle methods, which drop and
 * re-obtain it, so sends are skipped while it is null. The activity's key listener points here
 * from onCreate until the fragment leaves.
 */
package com.lorvirex.airburst.fragment;

import android.content.Context;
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.lorvirex.airburst.bean.AirburstStep;
import com.lorvirex.airburst.bean.WorkStatus;
import com.lorvirex.airburst.dialog.UpdateParamDialog;
import com.lorvirex.airburst.utils.CmdResolveUtils;
import com.lorvirex.cookingmachine.activity.CreateMenuActivity;
import com.lorvirex.cookingmachine.method.OnCmdCallBack;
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
import java.util.UUID;

public class AirburstFinishFragment extends Fragment implements KeyListenear, View.OnClickListener, OnCmdCallBack {

    public TextView hintText;
    public MenuModule menu;
    public TitleBar titleBar;
    public Button workAgainButton;
    public Button finishButton;
    public View rootView;
    public ControlEquiUtlis equipmentController;
    /**
     * Latest status parsed from a "00b2" reply. It is null until one arrives; in that case
     * work-again opens the dialog with temperature 0 and stir off.
     */
    public WorkStatus workStatus;
    public LinearLayout contentLayout;
    public Context context;
    public MenuModule lastMenu;

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        this.context = context;

    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainActivity) getActivity()).setKeyListener(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_toaster38i95_finish, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        findViews();
        initMenuView();
        // Once nulled by onStop, onHiddenChanged or onDestroy, the controller is obtained again
        // only here and in onStart.
        equipmentController = ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStaticAt68, Cons.getControlMode());
        equipmentController.addCallback(this);
    }

    private void findViews() {
        titleBar = rootView.findViewById(R.id.titleBar);
        workAgainButton = rootView.findViewById(R.id.btn_work_again);
        finishButton = rootView.findViewById(R.id.btn_finish);
        hintText = rootView.findViewById(R.id.kfive_tv_hint);
    }

    private void initMenuView() {
        titleBar.setTitle("菜谱名字");
        titleBar.hideRightView();
        // Needs arguments to be set. The menu itself may be absent, in which case the placeholder
        // title stays and no hint is set.
        menu = (MenuModule) getArguments().getSerializable("menu");
        if (menu != null) {
            titleBar.setTitle(menu.getMenuname());
            // Only menu code "8" gets a create action on the right title button. At click time it
            // sends a template command through whatever controller is held.
            if (menu != null && menu.getMenucode().equals("8")) {
                titleBar.setRightButton("创建", (v) -> {
                    equipmentController.sendCmd(CommandConst.byteTemplateIconstZeroAt68);
                });
                titleBar.setRightTextColor(Color.rgb(255, 114, 91));
                titleBar.showRightView();
                hintText.setText("亲！您可以享受美味了!");
            } else if (menu.getMenuCode().equals("1")) {
                titleBar.setRightTextColor(Color.rgb(255, 114, 91));
                titleBar.showRightView();
                hintText.setText("亲！您可以享受美味了!");
            } else {
                hintText.setText("亲！您可以享受美味了!");
            }
        }
        titleBar.setLeftImageResource(R.drawable.back_icon);
        titleBar.setLeftClickListener((v) -> {
            goBack();
        });
        workAgainButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
    }

    /**
     * Reached through the activity key listener set in onCreate; back is consumed and routed
     * through goBack.
     */
    @Override
    public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return false;
    }

    /**
     * Sends the return command if a controller is held, shows AirburstMainFragment, and removes
     * this fragment with state loss allowed. It then clears the activity key listener so back
     * presses stop reaching this fragment.
     */
    private void goBack() {
        if (equipmentController != null) {
            equipmentController.sendCmd(CommandConst.byteTemplateReturnVoidAt68);
        }
        FUtils.showFragment(AirburstMainFragment.class, getFragmentManager());
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        ((MainActivity) getActivity()).setKeyListener(null);
    }

    @Override
    public void onClick(final View v) {
        int i = v.getId();
        if (i == R.id.btn_work_again) {
            int temperature = 0;
            boolean isStir = false;
            if (workStatus != null) {
                temperature = workStatus.getCavityTemperature();
                isStir = workStatus.isStir();
            }
            // The dialog opens with the cached temperature and stir. Its result supplies the
            // temperature byte, two time bytes and the stir byte written below.
            UpdateParamDialog.show(context, temperature, 0, isStir, (p) -> {
                byte[] cmd = CommandConst.byteTemplateCodeBlockLongAt60.clone();
                // Bytes 14 to 17 hold the menu code. Code "8" is written directly as 0x00000008.
                // Any other code is parsed as decimal, turned to hex and left-padded to eight
                // digits, for example "26" gives "0000001a". Without a menu code those bytes keep
                // the template values.
                if (menu != null && menu.getMenucode() != null && menu.getMenucode().equals("8")) {
                    cmd[14] = 0;
                    cmd[15] = 0;
                    cmd[16] = 0;
                    cmd[17] = 0x08;
                } else if (menu != null && menu.getMenucode() != null) {
                    String hexCode = Integer.toHexString(Integer.parseInt(menu.getMenucode()));
                    for (int length = hexCode.length(); length < 8; length++) {
                        hexCode = "0" + hexCode;
                    }
                    byte[] hexData = ConverUtils.hexToBytes(hexCode);
                    cmd[14] = hexData[0];
                    cmd[15] = hexData[1];
                    cmd[16] = hexData[2];
                    cmd[17] = hexData[3];
                }
                cmd[18] = p.getTemperature();
                cmd[22] = p.getTime()[0];
                cmd[23] = p.getTime()[1];
                cmd[38] = p.getStir();
                // Skipped when onStop or hiding has dropped the controller, so no command is sent
                // then.
                if (equipmentController != null) {
                    equipmentController.sendCmd(cmd);
                }
                if (context != null && menu != null && menu.getMenuname() != null) {
                    JYUmOnlineStatistics.logEventWithParam(context, "50G1", "LaunchAgain", menu.getMenuname());
                }
            });

        } else if (i == R.id.btn_finish) {
            // The request for the menu id is sent before goBack removes the fragment; the
            // statistics event afterwards uses the context kept from onAttach.
            if (getActivity() != null && menu != null && menu.getId() != null) {
                Utils.sendRequest(getActivity(), menu.getId());
            }
            goBack();
            if (context != null && menu != null && menu.getMenuname() != null) {
                JYUmOnlineStatistics.logEventWithParam(context, "50G1", "ISeebutton", menu.getMenuname());
            }
        }
    }

    @Override
    public void onCmdCallBack(final Message msg) {
        // Only messages with what equal to 0 carry a reply here; other messages and a null payload
        // are ignored.
        if (msg.what == 0) {
            byte[] resbuf = (byte[]) msg.obj;
            if (resbuf == null) {
                return;
            }
            ArrayList cmdResult = ConverUtils.bytesToHexList(resbuf, resbuf.length);
            // Entries 10 and 11 joined give the reply code, for example bytes 0x00 and 0xb2 give
            // "00b2".
            switch ((String) cmdResult.get(10) + (String) cmdResult.get(11)) {
                // 工作状态
                case "00b2":
                    workStatus = CmdResolveUtils.parseWorkStatus(cmdResult);
                    break;
                case "1003":
                    // Entries 14 and 15 reading "0000" count as success; any other value leaves
                    // the screen unchanged.
                    String status = (String) cmdResult.get(14) + (String) cmdResult.get(15);
                    if (status.equals("0000")) {
                        WorkStatus data = CmdResolveUtils.parseBasicWorkStatus(cmdResult);
                        Intent intent = new Intent(this.context, CreateMenuActivity.class);
                        // This local menu shadows the field. It gets random UUIDs for id and code,
                        // is marked local, and takes product fields from Cons.
                        MenuModule menu = new MenuModule();
                        menu.setId(UUID.randomUUID().toString());
                        menu.setMenuCode(UUID.randomUUID().toString());
                        menu.setIsLocation(true);
                        menu.setPname(Cons.getModuleInfo().getName());
                        menu.setMtype("4");
                        menu.setProductType(Cons.getModuleInfo().getProductType());
                        menu.setUid(Cons.userInfo.getId());
                        menu.setType("5");
                        AirburstStep step = new AirburstStep();
                        // Step values are stored as display strings with units, for example 180
                        // and 20 become "180℃" and "20分". Stir and preheat become 开 or 关.
                        step.setTemperature(data.getCavityTemperature() + "℃");
                        step.setTime(data.getCookingTime() + "分");
                        if (data.isStir()) {
                            step.setStir("开");
                        } else {
                            step.setStir("关");
                        }
                        if (data.isPreheat()) {
                            step.setPreheat("开");
                        } else {
                            step.setPreheat("关");
                        }
                        String diyData = new Gson().toJson(step);
                        // Wraps the single serialized step in a stepList array to form the menu's
                        // DIY data.
                        diyData = "{\"stepList\": [" + diyData + " ]}";
                        menu.setDiyCreateData(diyData);
                        intent.putExtra("menu", menu);
                        startActivity(intent);
                    }
                    break;
                case "00b3":
                    String stat = (String) cmdResult.get(14) + (String) cmdResult.get(15);
                    if (stat.equals("0000")) {
                        Bundle bundle = new Bundle();
                        // The current menu is handed on so the work screen gets the same recipe.
                        // Unlike goBack, this removal uses commit rather than
                        // commitAllowingStateLoss.
                        bundle.putSerializable("menu", menu);
                        if (getFragmentManager() != null) {
                            FUtils.showFragmentWithArgs(AirburstWorkFragment.class, getFragmentManager(), bundle);
                            getFragmentManager().beginTransaction().remove(this).commit();
                            ((MainActivity) getActivity()).setKeyListener(null);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Drops the callback and controller, and closes any UpdateParamDialog opened by
        // work-again.
        if (equipmentController != null) {
            equipmentController.removeCallback(this);
            equipmentController = null;
        }
        UpdateParamDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The null check keeps the instance obtained in onViewCreated from being registered a
        // second time when onStart follows it.
        if (equipmentController == null) {
            equipmentController = ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStaticAt68, Cons.getControlMode());
            equipmentController.addCallback(this);
        }
    }

    @Override
    public void onStop() {
        // With the callback removed, device replies are not handled again until onStart obtains a
        // new controller.
        super.onStop();
        if (equipmentController != null) {
            equipmentController.removeCallback(this);
            equipmentController = null;
        }
    }

    @Override
    public void onHiddenChanged(final boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only hiding releases the controller; showing the fragment again does nothing here.
        if (hidden) {
            if (equipmentController != null) {
                equipmentController.removeCallback(this);
                equipmentController = null;
            }
        }
    }
}
