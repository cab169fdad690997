/*
 * Runs the home page of a cooking device that takes upper and lower heating temperatures. It
 * builds a grid of built-in recipes, tracks the device's reported state in workState, and turns
 * recipe taps into start, appointment, DIY or fermentation dialogs. Raw replies arrive in
 * onCmdCallBack and go to the resolver, which posts decoded states to cmdHandler. cmdHandler
 * updates workState and hands display work to uiHandler, which matches the reported menu code to a
 * recipe and keeps a floating status hint current. Dialog callbacks build byte commands from
 * recipe parameter strings and send them through controlEqui, which onStop drops and initDevice
 * rebuilds. context, currentMenu and the menu lists are static, so every instance shares them.
 */
package com.lorvirex.toaster_35i6.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.fragment.BaseFragment;
import com.lorvirex.bribenex.R;
import com.lorvirex.p3.dialog.MachineStateHint;
import com.lorvirex.ricecooker.util.L;
import com.lorvirex.toaster_35i6.activity.DiyCreateMenuActivity;
import com.lorvirex.toaster_35i6.adapter.Toaster35I6CookbookItemAdapter;
import com.lorvirex.toaster_35i6.dialog.Toaster35I6DialogFactory;
import com.lorvirex.toaster_35i6.javabean.MakeSteps;
import com.lorvirex.toaster_35i6.javabean.Toaster35I6Status;
import com.lorvirex.y18.fragment.Y18InternetCookFragment;
import com.lorvirex.y18.fragment.Y18MycookFragment;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.activity.V2IndexActivity;
import com.ixvatia.activity.WebBarActivity;
import com.ixvatia.data.jsondata.LocalBean;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.db.MenuDAOImpl;
import com.ixvatia.smart.MenuAttrList;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.ssm.CMDStatu;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.ssm.Toaster35I6DeviceCMDResolve;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.CommandUtils;
import com.ixvatia.util.Cons;
import com.ixvatia.util.ConverUtils;
import com.ixvatia.util.ExceptionDialogUtil;
import com.ixvatia.util.FUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.T;
import com.ixvatia.util.Utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Toaster35I6MainFragment extends BaseFragment implements View.OnClickListener, OnCmdCallBack {

    /**
     * The first grid shows localMenus through cookbookAdapter. The second is hidden in
     * onViewCreated, but onResume still binds a click listener to it that indexes myMenus.
     */
    public GridView localCookGrid, myCookbookGrid;

    /**
     * Opens the online recipe fragment through onClick. Its listener is attached in initListeners
     * on every onStart.
     */
    public Button addCookButton;

    /**
     * Static, so it holds the context of whichever instance attached last. It is set in onAttach
     * and used for toasts, dialogs, statistics and the DAO, and handleLaunchIntent casts it to
     * MainActivity.
     */
    public static Context context;

    /**
     * Static lists that all instances share. localMenus is rebuilt from resources each time
     * initMenus runs. myMenus is loaded from the DAO in onCreate and grows when uiHandler receives
     * message 1234567890 or 9999.
     */
    public static List<MenuModule> localMenus, myMenus;

    /**
     * autoJumpToCook scrolls this to the bottom when the launching intent carries isBottom.
     */
    public ScrollView scrollView;
    // 是否命令可以发送
    public static volatile boolean cmdReady = true;
    // 控制设备的相关工具
    public ControlEquiUtlis controlEqui;
    // 透传设备返回值的处理
    public Toaster35I6DeviceCMDResolve cmdResolver;
    // 菜谱列表Adapter
    public Toaster35I6CookbookItemAdapter cookbookAdapter;
    // 状态提示框
    public final MachineStateHint stateHint = new MachineStateHint();
    // 状态提示布局
    public View hintView = null;
    // 设备的状态Status
    public Toaster35I6Status status;
    // 设备的工作状态
    public int workState = 0;
    // 是否已下发启动指令
    public boolean waitingAppointment = false;
    // 菜谱是否可以被选中
    public boolean selectable = true;
    // 是否允许自动跳转
    public boolean refreshPending = true;
    // 当前选中的菜谱
    public static MenuModule currentMenu;

    /**
     * 重启重新获取设备当前状态
     */
    private void initDevice() {
        // Each object is built only when it is missing, so repeated calls are cheap. onStop nulls
        // controlEqui and onHiddenChanged nulls cmdResolver, and the next call here rebuilds
        // whichever is null. The resolver posts its decoded states to cmdHandler.
        if (cmdResolver == null) {
            // 用于处理设备返回值
            cmdResolver = new Toaster35I6DeviceCMDResolve(cmdHandler);
        }
        if (controlEqui == null) {
            // The connection object is obtained with an 00b2 packet and registers this fragment as
            // its callback, so raw replies arrive in onCmdCallBack. removeCallback in onStop and
            // onDestroy undoes the registration.
            controlEqui = ControlEquiUtlis.obtain(CommandUtils.buildPacket(null, ConverUtils.hexStringToBytes("00b2")), 0);
            controlEqui.addCallback(this);
        }
    }

    /**
     * 初始化菜谱列表
     */
    private void initMenus() {
        // menuDao is created only when missing. It is then used below to save built-in recipes,
        // and later by uiHandler to save downloaded ones.
        if (menuDao == null) {
            menuDao = new MenuDAOImpl(context);
        }
        // 设置顶部标题栏
        mTitleBar.setTitleText(Cons.getModuleInfo().getName());
        // An anonymous LinkedList subclass fills itself in an instance initializer. The sharing
        // entry is added only when the share flag equals "1", so the title menu has five or six
        // items.
        LinkedList<String> items = new LinkedList<String>() {
            public static final long serialVersionUID = 2383846286916491221L;
            {
                add("修改设备名");
                add("上传食谱");
                add("我的食谱");
                add("产品介绍");
                add("删除设备");
                if (Cons.getShareFlag().equals("1")) {
                    add("设备共享");
                }
            }
        };
        mTitleBar.setMenuItems(items);
        // 上传食谱: the DIY recipe editor, which returns to the device page itself; its steps are added on the submit page.
        mTitleBar.setOnMenuMangerListener(() -> {
            // The DIY editor replaces this page, because the host activity finishes right after
            // starting it.
            startActivity(new Intent(getActivity(), DiyCreateMenuActivity.class));
            getActivity().finish();
        });
        // The my-recipes entry opens the Y18 recipe fragment only while a fragment manager is
        // available. Otherwise the tap does nothing.
        mTitleBar.setOnMyCookListener(() -> {
            if (getFragmentManager() != null) {
                FUtils.showFragment(Y18MycookFragment.class, getFragmentManager());
            }
        });
        localMenus = new ArrayList<>();
        localMenus.clear();

        // 初始化本地菜谱列表
        String[] names = getResources().getStringArray(R.array.toast35I6_local_menu);
        String[] ids = getResources().getStringArray(R.array.toast35I6_local_menu_id_i);
        String[] codes = getResources().getStringArray(R.array.toast35I6_local_menu_code);
        String[] params = getResources().getStringArray(R.array.toast35I6_local_menu_param);
        int[] subscribes = getResources().getIntArray(R.array.toast35I6_local_menu_subscribe);
        String[] serviceTips = getResources().getStringArray(R.array.toast35I6_local_menu_servicetips);
        String[] targetUrl = getResources().getStringArray(R.array.toast35I6_local_menu_targeturl);
        // The seven resource arrays are parallel and are all read at index i, so each must be at
        // least as long as names, or the loop throws ArrayIndexOutOfBoundsException. Each entry
        // becomes a local MenuModule of type "0" for the current device type. Its raw parameter
        // string is stored in both MenuAttrList.param1 and param, and the later command builders
        // read either one.
        for (int i = 0; i < names.length; i++) {
            MenuModule menu = new MenuModule();
            menu.setId(ids[i]);
            menu.setName(names[i]);
            menu.setMenuname(names[i]);
            menu.setMuneCode(codes[i]);
            MenuAttrList attr = new MenuAttrList();
            attr.setParam1(params[i]);
            menu.setParams(attr);
            menu.setParam(params[i]);
            menu.setServicetips(serviceTips[i]);
            menu.setIsLocation(true);
            menu.setMtype("0");
            menu.setSubscribe(subscribes[i]);
            menu.setTargeturl(targetUrl[i]);
            menu.setProductType(Cons.deviceType);
            localMenus.add(menu);
            // 只保存前7个本地菜谱
            if(i<=6){
                // A failed save is only printed, and the recipe still stays in localMenus and in
                // the grid.
                try {
                    menuDao.save(menu);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The adapter receives adapterCallBack, so detail and appointment taps inside a cell go
        // there, while whole-cell taps go to the listener set below.
        cookbookAdapter = new Toaster35I6CookbookItemAdapter(context, localCookGrid, localMenus, adapterCallBack);
        localCookGrid.setAdapter(cookbookAdapter);
        localCookGrid.setOnItemClickListener((parent, view, position, id) -> {
            JYUmOnlineStatistics.logEventWithParam(context, "35i6-NewUI", "CookbookClick",
                    localMenus.get(position).getName() + "_Click");
            // States 2 to 5 mean a recipe is running. In those states, only a tap on the recipe
            // whose menu code equals currentMenu, and only while selectable, opens the make page.
            // The hint is removed and hintView cleared first, so uiHandler creates a fresh one
            // later. Any other tap shows a toast with the running recipe's name, or 未知食谱, followed
            // by statusText.
            if (workState == 2 || workState == 3 || workState == 4 || workState == 5) {
                // 工作模式为预约、或预热、或工作中、或完成时，点击菜谱列表，页面跳转；
                if (selectable && currentMenu != null
                        && localMenus.get(position).getMenuCode().equals(currentMenu.getMenuCode())) {
                    Bundle args = new Bundle();
                    args.putSerializable("menuMode", currentMenu);
                    stateHint.removeHintView(getActivity(), hintView);
                    MachineStateHint.showHint = false;
                    hintView = null;
                    FUtils.showFragmentWithArgs(Toaster35I6MakeFragment.class, getFragmentManager(), args);
                } else if (currentMenu != null) {
                    T.showToast(context, currentMenu.getName() + statusText);
                } else {
                    T.showToast(context, "未知食谱" + statusText);
                }
            } else {// 默认正常处理流程
                // In any other state the tapped recipe becomes currentMenu, and its MuneCode picks
                // the dialog. "8" gets the DIY dialog with argument 1, "9" gets the fermentation
                // dialog, and any other code gets the start dialog. All three report back through
                // dialogCallBack.
                currentMenu = localMenus.get(position);
                String menuCode = currentMenu.getMuneCode();
                Dialog dialog = null;
                switch (menuCode) {
                    case "8":// DIY
                        dialog = Toaster35I6DialogFactory.createDiyAndFermentationDialog(context, currentMenu, 1,
                                dialogCallBack);
                        break;
                    case "9":// 发酵
                        dialog = Toaster35I6DialogFactory.createFermentationDialog(context, currentMenu, dialogCallBack);
                        break;
                    default:// 其他
                        dialog = Toaster35I6DialogFactory.createStartDialog(context, currentMenu, dialogCallBack);
                        break;
                }
                if(currentMenu!=null){
                    dialog.show();
                }
            }
        });
    }

    /**
     * 绑定我的菜谱监听
     */
    private void bindMyCookbookClick() {
        // Follows the same busy-state rule as the local grid, but the match and the new
        // currentMenu come from myMenus, and only the start dialog is offered.
        myCookbookGrid.setOnItemClickListener((parent, view, position, id) -> {
            JYUmOnlineStatistics.logEventWithParam(context, "35i6-NewUI", "CookbookClick",
                    localMenus.get(position).getName() + "_Click");
            if (workState == 2 || workState == 3 || workState == 4 || workState == 5) {
                // 工作模式为预约、或预热、或工作中、或完成时，点击菜谱列表，页面跳转；
                if (selectable && currentMenu != null
                        && myMenus.get(position).getMenuCode().equals(currentMenu.getMenuCode())) {
                    Bundle args = new Bundle();
                    args.putSerializable("menuMode", currentMenu);
                    stateHint.removeHintView(getActivity(), hintView);
                    MachineStateHint.showHint = false;
                    hintView = null;
                    FUtils.showFragmentWithArgs(Toaster35I6MakeFragment.class, getFragmentManager(), args);
                } else if (currentMenu != null) {
                    T.showToast(context, currentMenu.getName() + statusText);
                } else {
                    T.showToast(context, "未知食谱" + statusText);
                }
            } else {// 默认正常处理流程
                currentMenu = myMenus.get(position);
                Dialog dialog = Toaster35I6DialogFactory.createStartDialog(context, currentMenu, dialogCallBack);
                dialog.show();
            }
        });
    }


    /**
     * 处理activity intent
     */
    private void handleLaunchIntent() {
        // MainActivity's intent carries the launch request. The STARTCOOK flag is read once and
        // overwritten with false, so any later read of that extra sees false, including the one in
        // autoJumpToCook.
        Intent intent = ((MainActivity) context).getIntent();
        boolean isNeedStartCook = intent.getBooleanExtra("DevUtils.STARTCOOK", false);
        ((MainActivity) context).getIntent().putExtra("DevUtils.STARTCOOK", false);
        MenuModule menu = (MenuModule) ((MainActivity) context).getIntent().getSerializableExtra("DevUtils.MenuModule");
        // Without a serialized menu, the MenuId extra is matched against local menu codes. With
        // one, the passed menu is swapped for the local recipe with the same code, taken from
        // MenuCode or, when that is blank, from Menucode. For example, a passed menu with a blank
        // MenuCode and Menucode "9" becomes the local recipe coded "9". If nothing matches, menu
        // stays null or stays the passed object.
        if (menu == null) {
            if(getActivity()!=null){
                String devcie_sn = getActivity().getIntent().getStringExtra("DevUtils.MenuId");
                for (MenuModule local_menu : localMenus) {
                    if (local_menu.getMenuCode().equals(devcie_sn)) {
                        menu = local_menu;
                        break;
                    }
                }
            }
        } else {
            for (MenuModule local_menu : localMenus) {
                String menuCode = menu.getMenuCode() != null && !menu.getMenuCode().trim().equals("") ? menu.getMenuCode()
                        : (menu.getMenucode() != null && !menu.getMenucode().trim().equals("") ? menu.getMenucode() : "");
                if (menuCode != null && !menuCode.trim().equals("") && menuCode.equals(local_menu.getMenuCode())) {
                    menu = local_menu;
                    break;
                }
            }
        }
        // The start request applies only to device types 15361 and 15363. If the module reports
        // "0" from getIsonline, the user is sent to the kitchen tab of V2IndexActivity and this
        // activity finishes. Otherwise the dialog for the resolved menu opens, and refreshPending
        // is cleared so cmdHandler stops calling autoJumpToCook.
        if (("15361".equalsIgnoreCase(Cons.deviceType) || "15363".equalsIgnoreCase(Cons.deviceType) ) && isNeedStartCook) {
            if ("0".equals(Cons.getModuleInfo().getIsonline())) {
                Intent intentTo = new Intent(context, V2IndexActivity.class);
                Bundle bundlep = new Bundle();
                bundlep.putInt("V2IndexActivity.page", R.id.rb_kitchen);
                intentTo.putExtras(bundlep);
                startActivity(intentTo);
                getActivity().finish();
            } else {
                if (menu != null) {
                    refreshPending = false;
                    Dialog dialog = null;
                    String menuCode = menu.getMenuCode();
                    switch (menuCode) {
                        case "8":// DIY
                            dialog = Toaster35I6DialogFactory.createDiyAndFermentationDialog(context, menu, 1, dialogCallBack);
                            break;
                        case "9":// 发酵
                            dialog = Toaster35I6DialogFactory.createFermentationDialog(context, menu, dialogCallBack);
                            break;
                        default:// 其他
                            dialog = Toaster35I6DialogFactory.createStartDialog(context, menu, dialogCallBack);
                            break;
                    }
                    dialog.show();
                }
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Stored in the static field so that handlers and lambdas can reach it. Each attach
        // replaces it, and nothing here clears it.
        Toaster35I6MainFragment.context = context;
    }

    @Override
    public void onClick(View v) {
        // The right title button closes the activity and returns to the index page. The add button
        // opens the online recipe fragment, and logs its event only while the fragment is still
        // added.
        switch (v.getId()) {
            case R.id.green_title_btn_right:
                if (getActivity() != null) {
                    getActivity().finish();
                    Utils.returnToIndex(getActivity());
                }
                break;
            case R.id.main_btn_addcook:
                if (getFragmentManager() != null) {
                    FUtils.showFragment(Y18InternetCookFragment.class, getFragmentManager());
                }
                if(isAdded()){
                    JYUmOnlineStatistics.logEventWithParam(context,"35i6-NewUI","HomeCategory","食谱");
                }

                break;
            default:
                break;
        }
    }

    /**
     * 指令回调
     */
    @Override
    public void onCmdCallBack(Message msg) {
        // Codes 3 and 4 switch cmdReady off and on. Code 0 carries raw bytes under "cmd" and a
        // CMDStatu under "status", and both are passed to the resolver. Raw data is dropped while
        // cmdResolver is null.
        switch (msg.what) {
            case 3:// 命令暂不可发送
                cmdReady = false;
                break;
            case 4: // 命令可以发送
                cmdReady = true;
                break;
            case 0:// 收到原始数据
                Bundle data = msg.getData();
                byte[] cmdstr = data.getByteArray("cmd");
                if (cmdstr != null) {
                    ConverUtils.bytesToLongHex(cmdstr, cmdstr.length);
                }
                CMDStatu status = (CMDStatu) data.getSerializable("status");
                if (cmdResolver != null) {
                    cmdResolver.resolve(status, cmdstr);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 处理设备返回的状态
     */
    public Handler cmdHandler = new Handler() {
        // Each resolver code maps to a workState: 1 (standby) sets 1, 19 (appointment) sets 2, 9
        // (preheat) sets 3, 3 (working) sets 4, and 4 (finished) sets 5. Code 6 resets the state
        // to 1, while codes 5 and 7 leave it unchanged. The grid and adapter click handlers and
        // selectStart all read workState, so this mapping decides what the user may do.
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            switch (msg.what) {
                case 1:// 待机中
                    L.d("设备返回", "待机中");
                    // Standby clears the selection and the hint, and sets firstLoad again so a
                    // later unknown code can be downloaded once. It also sends uiHandler message 1
                    // to clear the running marks, and then shows any error code carried in the
                    // status.
                    workState = 1;
                    selectable = true;
                    firstLoad = true;
                    currentMenu = null;
                    if (hintView != null) {
                        stateHint.removeHintView(getActivity(), hintView);
                        hintView = null;
                    }
                    uiHandler.sendEmptyMessage(1);
                    status = (Toaster35I6Status) data.getSerializable("toasterStatus");
                    if (status != null) {
                        if (status.getWorkexption() != null) {
                            showDeviceError(status.getWorkexption());
                        }
                    }
                    break;
                case 9:// 预热
                    L.d("设备返回", "预热工作");
                    workState = 3;
                    status = (Toaster35I6Status) data.getSerializable("toasterStatus");
                    // Each busy state sends uiHandler message 0 with the state text under "statu"
                    // and the device's menu code under "menuId". Appending "" turns the number
                    // into the string that uiHandler compares with MuneCode, so code 3 matches a
                    // recipe whose MuneCode is "3". Any open factory dialog is then dismissed,
                    // because the device is no longer idle.
                    Message msgtemp = new Message();
                    msgtemp.what = 0;
                    Bundle bundle = new Bundle();
                    bundle.putString("statu", "正在预热中...");
                    bundle.putString("menuId", status.getMenuCode()+"");
                    msgtemp.setData(bundle);
                    uiHandler.sendMessage(msgtemp);

                    if(Toaster35I6DialogFactory.myDialog!=null){
                        Toaster35I6DialogFactory.myDialog.dismiss();
                    }
                    if (status.getWorkexption() != null) {
                        showDeviceError(status.getWorkexption());
                    }
                    break;
                case 19:// 预约
                    L.d("设备返回", "预约工作");
                    workState = 2;
                    status = (Toaster35I6Status) data.getSerializable("toasterStatus");
                    msgtemp = new Message();
                    msgtemp.what = 0;
                    bundle = new Bundle();
                    bundle.putString("statu", "正在预约中...");
                    bundle.putString("menuId", status.getMenuCode()+"");
                    msgtemp.setData(bundle);
                    uiHandler.sendMessage(msgtemp);

                    if(Toaster35I6DialogFactory.myDialog!=null){
                        Toaster35I6DialogFactory.myDialog.dismiss();
                    }
                    if (status.getWorkexption() != null) {
                        showDeviceError(status.getWorkexption());
                    }
                    break;
                case 3:// 工作中
                    L.d("设备返回", "工作中");
                    workState = 4;
                    status = (Toaster35I6Status) data.getSerializable("toasterStatus");
                    msgtemp = new Message();
                    msgtemp.what = 0;
                    bundle = new Bundle();
                    bundle.putString("statu", "正在制作中...");
                    if(status!=null){
                        bundle.putString("menuId", status.getMenuCode()+"");
                    }else{
                        bundle.putString("menuId", "");
                    }
                    msgtemp.setData(bundle);
                    uiHandler.sendMessage(msgtemp);
                    if(Toaster35I6DialogFactory.myDialog!=null){
                        Toaster35I6DialogFactory.myDialog.dismiss();
                    }
                    if (status.getWorkexption() != null) {
                        showDeviceError(status.getWorkexption());
                    }
                    break;
                case 4:// 烹饪完成
                    L.d("设备返回", "工作完成");
                    workState = 5;
                    status = (Toaster35I6Status) data.getSerializable("toasterStatus");
                    msgtemp = new Message();
                    msgtemp.what = 0;
                    bundle = new Bundle();
                    bundle.putString("statu", "制作已完成");
                    bundle.putString("menuId", status.getMenuCode()+"");
                    msgtemp.setData(bundle);
                    uiHandler.sendMessage(msgtemp);
                    if(Toaster35I6DialogFactory.myDialog!=null){
                        Toaster35I6DialogFactory.myDialog.dismiss();
                    }
                    break;
                // An error report only refreshes status and shows the error dialog. workState and
                // the hint stay as they were.
                case 5:// 工作异常
                    L.d("设备返回", "工作异常");
                    if (data != null) {
                        status = (Toaster35I6Status) data.getSerializable("toasterStatus");
                    }
                    if (status != null) {
                        showDeviceError(status.getWorkexption());
                    }
                    break;
                case 6:// 重置为待机状态
                    // Mirrors standby code 1, but reads no status and shows no error.
                    selectable = true;
                    workState = 1;
                    firstLoad = true;
                    currentMenu = null;
                    if (hintView != null) {
                        stateHint.removeHintView(getActivity(), hintView);
                        hintView = null;
                    }
                    uiHandler.sendEmptyMessage(1);
                    break;
                case 7:// 启动后跳转制作页面
                    // Code 7 follows a start. When selectStart has set waitingAppointment and
                    // currentMenu is known, Mtype "0", "1" or "2" becomes menuType for
                    // getUserMenu, and any other value gives 0. The make page then opens and the
                    // flag is cleared, so a repeated 7 does not open the page again. With the flag
                    // set but no currentMenu, initDevice only rebuilds missing objects. Without
                    // the flag, the 00b2 packet is sent again.
                    if (waitingAppointment) {
                        if (currentMenu != null) {
                            if (currentMenu.getName() != null) {
                                JYUmOnlineStatistics.logEventWithParam(context, "35i6-NewUI", "CookbookClick",
                                        currentMenu.getName() + "_Launch");
                            }
                            Bundle args = new Bundle();
                            args.putSerializable("menuMode", currentMenu);
                            MachineStateHint.showHint = false;
                            int menuType;
                            if (currentMenu.getMtype().equals("0")) {
                                menuType = 0;
                            } else if (currentMenu.getMtype().equals("1")) {
                                menuType = 1;
                            } else if (currentMenu.getMtype().equals("2")) {
                                menuType = 2;
                            } else {
                                menuType = 0;
                            }
                            new JYHttpDS1().getUserMenu(currentMenu.getId(), menuType, 0);
                            FUtils.showFragmentWithArgs(Toaster35I6MakeFragment.class, getFragmentManager(), args);
                            waitingAppointment = false;
                        } else {
                            initDevice();
                        }
                    } else {
                        controlEqui.sendCmd(CommandUtils.buildPacket(null, ConverUtils.hexStringToBytes("00b2")));
                    }
                    break;
                default:// 未知
                    L.d("设备返回", "未知状态");
                    break;
            }
            // refreshPending stays true only while workState is still 0. autoJumpToCook therefore
            // runs on every reply up to and including the first one that reports a real state, and
            // then stops.
            if (refreshPending) {
                // 看是否需要自动跳转至制作页面
                refreshPending = workState == 0 ? true : false;
                autoJumpToCook();
            }
        }
    };

    // 当前的状态文字
    public String statusText = "";
    /**
     * 处理所有的UI更新事件
     */
    public Handler uiHandler = new Handler() {
        // Message.getData never returns null, so every message, including the empty message 1,
        // overwrites statusText. It becomes null when the bundle has no "statu" key.
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            if(data!=null){
                statusText = data.getString("statu");
            }
            switch (msg.what) {
                case 0:
                    // Message 0 first clears every running mark, so at most one recipe is marked
                    // afterwards. When localMenus is not empty, the local search sets currentMenu
                    // to null on each miss and stops at the first case-insensitive MuneCode match.
                    // Afterwards currentMenu is that recipe or null, whatever it held before, so
                    // both branches behave alike.
                    for (MenuModule menu : localMenus) {
                        menu.setRunningAppointment(false);
                    }
                    for (MenuModule menu : myMenus) {
                        menu.setRunningAppointment(false);
                    }
                    String menuId = null;
                    if(data!=null){
                        menuId = data.getString("menuId");
                    }
                    // 选择本地食谱
                    if (menuId != null && currentMenu == null) {
                        for (int i = 0; i < localMenus.size(); i++) {
                            if (menuId.equalsIgnoreCase(localMenus.get(i).getMuneCode())) {
                                currentMenu = localMenus.get(i);
                                // The running mark is set only in appointment state 2, and
                                // refreshItem redraws just that one cell.
                                if (workState == 2) {
                                    localMenus.get(i).setRunningAppointment(true);
                                } else {
                                    localMenus.get(i).setRunningAppointment(false);
                                }
                                cookbookAdapter.setMenus(localMenus);
                                cookbookAdapter.refreshItem(i);
                                selectable = true;
                                break;
                            } else {
                                currentMenu = null;
                            }
                        }
                    } else if (menuId != null && currentMenu != null) {
                        for (int i = 0; i < localMenus.size(); i++) {
                            if (menuId.equalsIgnoreCase(localMenus.get(i).getMuneCode())) {
                                currentMenu = localMenus.get(i);
                                if (workState == 2) {
                                    localMenus.get(i).setRunningAppointment(true);
                                } else {
                                    localMenus.get(i).setRunningAppointment(false);
                                }
                                cookbookAdapter.setMenus(localMenus);
                                cookbookAdapter.refreshItem(i);
                                selectable = true;
                                break;
                            } else {
                                currentMenu = null;
                            }
                        }
                    }
                    // 选择我的食谱
                    if (currentMenu == null && menuId != null) {
                        for (int i = 0; i < myMenus.size(); i++) {
                            if (menuId.equalsIgnoreCase(myMenus.get(i).getMuneCode())) {
                                currentMenu = myMenus.get(i);
                                if (workState == 2) {
                                    myMenus.get(i).setRunningAppointment(true);
                                } else {
                                    myMenus.get(i).setRunningAppointment(false);
                                }
                                selectable = true;
                                break;
                            }
                        }
                    }
                    // A hint view is created once, and later messages only change its text.
                    // Tapping the hint for a known recipe opens the completion page in state 5 and
                    // the make page in any other state.
                    if (hintView == null && currentMenu != null) {
                        hintView = stateHint.createHintView(getActivity(), currentMenu.getName()+statusText);
                        stateHint.setClickListener(() -> {
                            if (currentMenu != null) {
                                Bundle args = new Bundle();
                                args.putSerializable("menuMode", currentMenu);
                                stateHint.removeHintView(getActivity(), hintView);
                                MachineStateHint.showHint = false;
                                if (workState == 5) {
                                    FUtils.showFragmentWithArgs(CompleteFragment.class, getFragmentManager(), args);
                                } else {
                                    FUtils.showFragmentWithArgs(Toaster35I6MakeFragment.class, getFragmentManager(), args);
                                }
                            }
                        });
                    }
                    // The text is refreshed on every message 0, so it follows statusText as it
                    // changes, for example from preheating to working.
                    if(currentMenu!=null){
                        stateHint.setHintText(currentMenu.getName()+statusText);
                    }
                    // For example, menuId "12" with no matching recipe and firstLoad true clears
                    // firstLoad, passes the code and uiHandler to dowondNetMenu, and returns
                    // before the unknown-recipe hint is made. The next message 0 with the same
                    // code falls through to that hint. A code of "0" never triggers a download.
                    if (currentMenu == null && menuId != null && !menuId.equalsIgnoreCase("0") && firstLoad) {
                        firstLoad = false;
                        dowondNetMenu(menuId, uiHandler);
                        return;
                    }
                    if (currentMenu == null) {
                        selectable = false;
                    }
                    // Tapping the unknown-recipe hint sends the 00b1 packet in finished state 5,
                    // and in any other state only shows a toast.
                    if (hintView == null) {
                        hintView = stateHint.createHintView(getActivity(), "未知食谱"+statusText);
                        stateHint.setClickListener(() -> {
                            if (workState == 5) {
                                controlEqui.sendCmd(CommandUtils.buildPacket(null, ConverUtils.hexStringToBytes("00b1")));
                            } else {
                                T.showToast(context, "未知食谱"+statusText);
                            }
                        });
                    }
                    if (hintView != null) {
                        if(currentMenu == null){
                            stateHint.setHintText("未知食谱"+statusText);
                        }
                    }
                    break;
                case 1:
                    // Message 1 clears every running mark and redraws only the local cells that
                    // had one.
                    for (int i = 0; i < localMenus.size(); i++) {
                        MenuModule menu = localMenus.get(i);
                        if (menu.isRunningAppointment()) {
                            menu.setRunningAppointment(false);
                            if (cookbookAdapter != null) {
                                cookbookAdapter.setMenus(localMenus);
                                cookbookAdapter.refreshItem(i);
                            }
                        }
                    }
                    for (MenuModule menu : myMenus) {
                        if (menu.isRunningAppointment()) {
                            menu.setRunningAppointment(false);
                        }
                    }
                    break;
                // Message 1234567890 carries a MenuModule under "mdatas". It is saved to the DAO,
                // a failure is only printed, and the module is appended to myMenus in either case.
                case 1234567890:
                    MenuModule module = null;
                    if(data!=null){
                        module = (MenuModule) data.getSerializable("mdatas");
                    }
                    try {
                        menuDao.save(module);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    myMenus.add(module);
                    break;
                // Message 9999 also carries a menu under "mdatas", and that menu becomes
                // currentMenu. A menu with a non-empty name is shown in the hint, appended to
                // myMenus and made selectable. A missing or nameless menu gets the unknown-recipe
                // hint, which has the same 00b1 behaviour in state 5.
                case 9999:
                    if (data != null) {
                        currentMenu = (MenuModule) data.getSerializable("mdatas");
                        if (hintView == null && currentMenu != null) {
                            hintView = stateHint.createHintView(getActivity(), currentMenu.getName()+statusText);
                            stateHint.setClickListener(() -> {
                                if (currentMenu != null) {
                                    Bundle args = new Bundle();
                                    args.putSerializable("menuMode", currentMenu);
                                    stateHint.removeHintView(getActivity(), hintView);
                                    MachineStateHint.showHint = false;
                                    FUtils.showFragmentWithArgs(Toaster35I6MakeFragment.class, getFragmentManager(),
                                            args);
                                }
                            });
                        }
                        if (currentMenu != null && currentMenu.getName() != null && !"".equals(currentMenu.getName())) {
                            stateHint.setHintText(currentMenu.getName()+statusText);
                            if(myMenus!=null){
                                myMenus.add(currentMenu);
                            }
                            selectable = true;
                        } else {
                            selectable = false;
                            if (hintView == null) {
                                hintView = stateHint.createHintView(getActivity(), "未知食谱"+statusText);
                                stateHint.setClickListener(() -> {
                                    if (workState == 5) {
                                        controlEqui.sendCmd(CommandUtils.buildPacket(null, ConverUtils.hexStringToBytes("00b1")));
                                    } else {
                                        T.showToast(getActivity(), "未知食谱"+statusText);
                                    }
                                });
                            }
                        }
                    } else {
                        selectable = false;
                        if (hintView == null) {
                            hintView = stateHint.createHintView(getActivity(), "未知食谱"+statusText);
                            stateHint.setClickListener(() -> {
                                if (workState == 5) {
                                    controlEqui.sendCmd(CommandUtils.buildPacket(null, ConverUtils.hexStringToBytes("00b1")));
                                } else {
                                    T.showToast(context, "未知食谱"+statusText);
                                }
                            });
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 用于投递滚动任务
     */
    public Handler postHandler = new Handler();

    /**
     * Answering yes on the device-error dialog sends the byteTemplateReturnAt60 command and sets
     * workState to 6. The click handlers do not count 6 as busy, so they open dialogs again, but
     * selectStart starts only in state 1 and so answers with the in-use toast.
     */
    public ExceptionDialogUtil.SelectCallBack exceptionCallBack = new ExceptionDialogUtil.SelectCallBack() {
        @Override
        public void selectYes() {
            controlEqui.sendCmd(CommandConst.byteTemplateReturnAt60);
            workState = 6;
        }

        @Override
        public void selectNo() {
            // 取消
        }

        @Override
        public void selectNormal() {
            // 知道了
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Starts the preset download, whose result arrives on presetHandler as message 2048. It
        // then loads the saved recipes for the product type into myMenus, and a DAO failure is
        // printed and leaves myMenus as it was.
        super.onCreate(savedInstanceState);
        // 获取预设菜谱
        getPreset(Cons.getModuleInfo().getProductType(), presetHandler);
        try {
            myMenus = menuDao.getByProductType(Cons.getModuleInfo().getProductType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        initDevice();// 初始化设备
    }

    /**
     * Message 2048 merges server data into the built-in recipes by equal menu name. It copies
     * icon, subscribe, drink type and target URL, and replaces the id only for local ids "8" and
     * "9". The list comes from the first LocalBean. A null bean list or null data ends processing
     * before the adapter is touched.
     */
    public Handler presetHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2048:
                    Bundle data = msg.getData();
                    List<LocalBean> beans = (ArrayList<LocalBean>) data.getSerializable("mdatas");
                    if (beans == null) {
                        return;
                    }
                    List<MenuModule> menus = beans.get(0).getData();
                    if (menus == null) {
                        return;
                    }
                    // Each local recipe is compared with every server recipe and takes the first
                    // name match. A recipe without a match keeps its resource values.
                    for (int i = 0; i < localMenus.size(); i++) {
                        MenuModule localMenu = localMenus.get(i);
                        for (MenuModule netMenu : menus) {
                            if (localMenu.getMenuname().equals(netMenu.getMenuname())) {
                                localMenu.setIconpath(netMenu.getIconpath());
                                localMenu.setSubscribe(netMenu.getSubscribe());
                                localMenu.setDrinktype(netMenu.getDrinktype());
                                if(localMenu.getId().equals("8")||localMenu.getId().equals("9")){
                                    localMenu.setId(netMenu.getId());
                                }
                                localMenu.setTarget_url(netMenu.getTargeturl());
                                break;
                            }
                        }
                    }
                    cookbookAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflates the home layout without attaching it to the container. The views are looked up
        // in onViewCreated.
        return inflater.inflate(R.layout.toaster35i6_layout_home, container,
                false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // mTitleBar and both grids are assigned here, and initMenus runs last because it uses
        // them. initListeners in onStart also depends on these lookups. The recommendation block
        // and the saved-recipe grid are hidden.
        super.onViewCreated(view, savedInstanceState);
        scrollView = view.findViewById(R.id.main_sv);
        mTitleBar = view.findViewById(R.id.green_title);
        mTitleBar.setLeftImage(R.drawable.back_icon);
        mTitleBar.setRightImage(R.drawable.redorange_icon_menu);
        localCookGrid = view.findViewById(R.id.main_gv_localCook);
        myCookbookGrid = view.findViewById(R.id.main_gv_myCookbook);
        addCookButton = view.findViewById(R.id.main_btn_addcook);
        LinearLayout ll = view.findViewById(R.id.recommend_ll);
        ll.setVisibility(View.GONE);
        myCookbookGrid.setVisibility(View.GONE);
        initMenus();
    }

    @Override
    public void onStart() {
        // Listeners are attached before handleLaunchIntent can show a dialog. The hint is then
        // allowed again and currentMenu and hintView are cleared, so the next device reply
        // rebuilds both from the reported menu code.
        super.onStart();
        initListeners();
        handleLaunchIntent();
        MachineStateHint.showHint = true;
        currentMenu = null;
        hintView = null;
    }

    @Override
    public void onResume() {
        // Each resume rebinds the saved-recipe listener, allows one network download and selection
        // again, rebuilds the connection through initDevice, and sends the 00b2 packet.
        super.onResume();
        bindMyCookbookClick();
        firstLoad = true;
        selectable = true;
        // onStop clears controlEqui, so initDevice builds it again before the query is sent.
        initDevice();
        if(controlEqui!=null){
            controlEqui.sendCmd(CommandUtils.buildPacket(null, ConverUtils.hexStringToBytes("00b2")));
        }
    }

    @Override
    public void onStop() {
        // The callback is removed before the reference is dropped, so no replies reach the stopped
        // fragment. The resolver is kept for the next start.
        super.onStop();
        if (controlEqui != null) {
            controlEqui.removeCallback(this);
            controlEqui = null;
        }
    }

    @Override
    public void onDestroy() {
        // Drops the resolver, and unregisters and drops controlEqui if onStop has not already done
        // so.
        super.onDestroy();
        if (cmdResolver != null) {
            cmdResolver = null;
        }
        if (controlEqui != null) {
            controlEqui.removeCallback(this);
            controlEqui = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the fragment becomes visible again, it registers itself with MainActivity as the
        // key listener and clears cmdResolver, so initDevice builds a new resolver bound to
        // cmdHandler. It then refreshes the title and grid and sends 00b2. An existing controlEqui
        // is reused as it is.
        if (!hidden) {
            if (getActivity() != null) {
                ((MainActivity) getActivity()).setKeyListener(this);
            }
            MachineStateHint.showHint = true;
            cmdResolver = null;
            hintView = null;
            mTitleBar.setTitleText(Cons.getModuleInfo().getName());
            cookbookAdapter.notifyDataSetChanged();
            initDevice();
            controlEqui.sendCmd(CommandUtils.buildPacket(null, ConverUtils.hexStringToBytes("00b2")));
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * 分离出的监听类
     */
    private void initListeners() {
        // Runs on every onStart. Setting the same listeners again simply replaces the previous
        // ones.
        mTitleBar.setOnTitleClickListener(this);
        addCookButton.setOnClickListener(this);
    }

    // 是否允许下载网络菜谱
    public boolean firstLoad = true;
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Back closes the activity and returns to the index page. Returning true for every key,
        // not only back, marks all keys as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getActivity() != null) {
                getActivity().finish();
                Utils.returnToIndex(getActivity());
            }
        }
        return true;
    }

    /**
     * 根据启动参数自动弹出启动对话框，并按需滚动到底部
     */
    private void autoJumpToCook() {
        // cmdHandler calls this while refreshPending is set, so it can run on several replies. The
        // flag is reset right after it is read, so at most one read per intent can see it true,
        // and handleLaunchIntent already does the same reset in onStart.
        if (getActivity() != null) {
            boolean isNeedStartCook = getActivity().getIntent().getBooleanExtra("DevUtils.STARTCOOK", false);
            getActivity().getIntent().putExtra("DevUtils.STARTCOOK", false);
            MenuModule menu = (MenuModule) getActivity().getIntent().getSerializableExtra("DevUtils.MenuModule");
            L.i("自动跳转");
            Dialog startDialog;
            // The flag is required for both 15361 and 15363, together with a menu extra. In both
            // cases it opens only in state 0 or 1.
            if ((isNeedStartCook && ("15361".equalsIgnoreCase(Cons.deviceType) || "15363".equalsIgnoreCase(Cons.deviceType)))
                    && menu != null) {
                if(workState==1||workState==0){
                    currentMenu = menu;
                    startDialog = Toaster35I6DialogFactory.createStartDialog(context, menu, dialogCallBack);
                    startDialog.show();
                }
            }
            // The scroll is posted so it runs after the current main-thread message. isBottom is
            // never cleared, so every call scrolls again.
            if (getActivity() != null && getActivity().getIntent().getBooleanExtra("isBottom", false)) {
                postHandler.post(() -> scrollView.fullScroll(ScrollView.FOCUS_DOWN));
            }
        }
    }

    /**
     * 打开菜谱详情网页
     */
    private void openWebPage(String url) {
        // Opens the web page with ToasterFragment as its source and finishes the host activity, so
        // this page does not stay behind the web view.
        Intent intent = new Intent(context, WebBarActivity.class);
        intent.putExtra("from", "ToasterFragment");
        intent.putExtra("WebBarActivity.url", url);
        startActivity(intent);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * 菜谱列表点击回调
     */
    public Toaster35I6CookbookItemAdapter.AdapterSelectCallBack adapterCallBack = new Toaster35I6CookbookItemAdapter.AdapterSelectCallBack() {
        @Override
        public void selectDetail(MenuModule menu) {
            // In states 2 to 4, details open only for the current recipe. State 5 counts as free
            // here, unlike in the grid clicks. Opening marks the recipe as looked at and refreshes
            // the grid first, and a null target URL only sets the mark. The statistics event is
            // logged in every case.
            if (workState == 2 || workState == 3 || workState == 4) {
                // 工作中状态下，只允许查看当前菜谱的详情
                if (selectable && currentMenu != null
                        && menu.getMenuCode().equals(currentMenu.getMenuCode())) {
                    menu.setLookedInfo(true);
                    cookbookAdapter.notifyDataSetChanged();
                    if (menu.getTargeturl() != null) {
                        String link = menu.getTargeturl();
                        openWebPage(link);
                    }
                }
            } else {
                menu.setLookedInfo(true);
                cookbookAdapter.notifyDataSetChanged();
                if (menu.getTargeturl() != null) {
                    String link = menu.getTargeturl();
                    openWebPage(link);
                }
            }
            JYUmOnlineStatistics.logEventWithParam(context, "35i6", "CookbookClick","Information_"+menu.getName());
        }

        @Override
        public void onSelect(MenuModule menu) {

        }

        @Override
        public void selectAppointment(MenuModule menu) {
            // In states 2 to 4, the appointment icon opens the make page only for the running
            // recipe, and otherwise shows a toast naming it. When the device is free, the tapped
            // menu becomes currentMenu and the appointment dialog opens, reporting back to
            // dialogCallBack.
            if (workState == 2 || workState == 3 || workState == 4) {
                // 工作中状态下，只允许进入当前菜谱的制作页面
                if (selectable && menu != null && menu.getMenuCode() != null && currentMenu != null && currentMenu.getMenuCode() != null
                        && menu.getMenuCode().equals(currentMenu.getMenuCode())) {
                    if (currentMenu != null) {
                        Bundle args = new Bundle();
                        args.putSerializable("menuMode", currentMenu);
                        stateHint.removeHintView(getActivity(), hintView);
                        hintView = null;
                        FUtils.showFragmentWithArgs(Toaster35I6MakeFragment.class, getFragmentManager(), args);
                    }
                } else if (currentMenu != null && currentMenu.getName() != null) {
                    T.showToast(context, currentMenu.getName() + statusText);
                } else {
                    T.showToast(context, "未知食谱" + statusText);
                }
            } else {// 默认正常处理流程
                currentMenu = menu;
                Dialog dialog = Toaster35I6DialogFactory.createAppointmentDialog(context, menu, dialogCallBack);
                dialog.show();
            }
            // This runs after either branch. After a busy-state tap it therefore logs the running
            // recipe, not the tapped one.
            if (currentMenu != null && currentMenu.getName() != null) {
                JYUmOnlineStatistics.logEventWithParam(context, "35i6-NewUI", "CookbookClick",
                        currentMenu.getName() + "_OrderLaunch");
            }
        }

    };

    /**
     * 弹窗点击回调
     */
    public Toaster35I6DialogFactory.DialogSelectCallBack dialogCallBack = new Toaster35I6DialogFactory.DialogSelectCallBack() {
        @Override
        public void selectAppointment(MenuModule menu) {
            // The appointment choice replaces the current dialog with an appointment dialog for
            // the same recipe, reusing dialogCallBack, so the start chosen there comes back to
            // selectStart.
            currentMenu = menu;
            Toaster35I6DialogFactory.createAppointmentDialog(context, currentMenu, dialogCallBack).show();
            if (currentMenu.getName() != null) {
                JYUmOnlineStatistics.logEventWithParam(context, "35i6", "Order", "Orderlink" + currentMenu.getName());
            }
        }

        @Override
        public void selectStart(Toaster35I6Status status, int mode, MenuModule menu) {
            // waitingAppointment is set first. cmdHandler's code 7 reads it to open the make page
            // for currentMenu, and then clears it.
            waitingAppointment = true;
            currentMenu = menu;
            byte[] cmd = null;
            // There are two paths: a menu with no name but a non-empty Mname, and a named menu. A
            // null menu does nothing, because currentMenu has just been set to null and fails the
            // inner check.
            if (menu==null||menu.getName() == null) {
                if (currentMenu != null&&currentMenu.getMname()!=null&&!currentMenu.getMname().equals("")) {
                    if (workState == 1) {
                        if (currentMenu.getMuneCode().equals("8") || currentMenu.getMuneCode().equals("9")) { // DIY或发酵
                            // DIY and fermentation need all three values from the dialog. If any
                            // one is null, nothing is sent and no message is shown.
                            if (status.getUpTemperature() == null
                                    || status.getBelowTemperature() == null || status.getCookingTime() == null) {
                                return;
                            }
                            // DIY and fermentation write into the static CommandConst template in
                            // place. The menu code goes at offset 14, a flag at 18 is 1 only for
                            // "9", the upper and lower temperatures go at 24 and 25, the cooking
                            // time starts at 26, and the turning switch sits at 28. Because the
                            // array is shared, any byte not written here keeps its value from the
                            // template or from an earlier start.
                            byte[] packetName = CommandUtils.toFourBytes(Integer.parseInt(currentMenu.getMuneCode()));
                            byte[] time = CommandUtils.toSingleByte(status.getUpTemperature());
                            byte[] time1 = CommandUtils.toSingleByte(status.getBelowTemperature());
                            byte[] time2 = CommandUtils.toTwoBytes(status.getCookingTime());
                            System.arraycopy(packetName, 0, CommandConst.byteTemplateFieldWithAttrs, 14, packetName.length);
                            if (currentMenu.getMuneCode().equals("9")) {
                                CommandConst.byteTemplateFieldWithAttrs[18] = 1;
                            } else {
                                CommandConst.byteTemplateFieldWithAttrs[18] = 0;
                            }
                            System.arraycopy(time, 0, CommandConst.byteTemplateFieldWithAttrs, 24, time.length);
                            System.arraycopy(time1, 0, CommandConst.byteTemplateFieldWithAttrs, 25, time1.length);
                            System.arraycopy(time2, 0, CommandConst.byteTemplateFieldWithAttrs, 26, time2.length);
                            if (status.getTurningStatus() == 1) {
                                CommandConst.byteTemplateFieldWithAttrs[28] = 1;
                            } else {
                                CommandConst.byteTemplateFieldWithAttrs[28] = 0;
                            }
                            cmd = CommandConst.byteTemplateFieldWithAttrs;
                            L.d("指令重组",
                                    ConverUtils.bytesToLongHex(CommandConst.byteTemplateFieldWithAttrs, CommandConst.byteTemplateFieldWithAttrs.length));
                            controlEqui.sendCmd(cmd);
                            if (currentMenu.getMuneCode().equals("8")) {
                                JYUmOnlineStatistics.logEventWithParam(context, "35i6", "DIY", "DIY启动");
                            }
                        } else {// 其他
                            // Other recipes build a 00b3 packet from the stored hex parameter
                            // string, and then overwrite the menu code at offset 14. A packet of
                            // 14 bytes or fewer is rejected with a recipe-error toast before that
                            // copy.
                            cmd = CommandUtils.buildPacket(ConverUtils.hexStringToBytes(currentMenu.getParams().getParam1()), ConverUtils.hexStringToBytes("00b3"));
                            byte[] packetName = CommandUtils.toFourBytes(Integer.parseInt(currentMenu.getMuneCode()));
                            if (cmd != null && cmd.length <= 14) {
                                T.showToast(context, "食谱错误!");
                                return;
                            }
                            if (cmd != null) {
                                System.arraycopy(packetName, 0, cmd, 14, packetName.length);
                            }
                            // For an appointment, the user's time is read before parseStatus runs,
                            // because parseStatus overwrites the status appointment time with the
                            // recipe's own value. For example, appointment 60 with preheat 5 and
                            // total 30 leaves 25, so 60 is written at offset 19. Appointment 30
                            // leaves -5, so 0 is written.
                            if (mode == 1) {
                                int time1 = status.getAppointmentTime();
                                parseStatus(currentMenu.getParams().getParam1(), status);
                                byte[] appointTime = null;
                                if ((time1 - status.getPreheatingTime() - status.getTotalCookingTime()) > 0) {
                                    appointTime = CommandUtils.toTwoBytes(time1);
                                } else {
                                    appointTime = CommandUtils.toTwoBytes(0L);
                                }
                                if (cmd != null) {
                                    System.arraycopy(appointTime, 0, cmd, 19, appointTime.length);
                                }
                            }
                            if (cmd != null) {
                                L.d("指令重组", ConverUtils.bytesToLongHex(cmd, cmd.length));
                            }
                            if (workState == 1) {
                                controlEqui.sendCmd(cmd);
                            }else{
                                T.showToast(context,"该设备正在使用");
                            }
                        }
                    } else if (workState == 0) {
                        T.showToast(context, "设备正在连接，请稍等");
                    }else{
                        T.showToast(context,"该设备正在使用");
                    }
                }
            } else {
                // Named menus use the same byte layout as the path above. In the default case, the
                // parameter string comes from param1, or from param when param1 is missing or
                // empty.
                if (workState == 1) {
                    String menuCode = currentMenu.getMuneCode();
                    switch (menuCode){
                        case "8":// DIY
                        case "9":// 发酵
                            // Here cmd first holds the menu code, which is copied into the
                            // template. cmd is then pointed at the template itself, so the
                            // template is the array that gets sent.
                            cmd = CommandUtils.toFourBytes(Integer.parseInt(currentMenu.getMuneCode()));
                            byte[] time = CommandUtils.toSingleByte(status.getUpTemperature());
                            byte[] time1 = CommandUtils.toSingleByte(status.getBelowTemperature());
                            byte[] time2 = CommandUtils.toTwoBytes(status.getCookingTime());
                            System.arraycopy(cmd, 0, CommandConst.byteTemplateFieldWithAttrs, 14,
                                    cmd.length);
                            if (currentMenu.getMuneCode().equals("9")) {
                                CommandConst.byteTemplateFieldWithAttrs[18] = 1;
                            } else {
                                CommandConst.byteTemplateFieldWithAttrs[18] = 0;
                            }
                            System.arraycopy(time, 0, CommandConst.byteTemplateFieldWithAttrs, 24,
                                    time.length);
                            System.arraycopy(time1, 0, CommandConst.byteTemplateFieldWithAttrs, 25,
                                    time1.length);
                            System.arraycopy(time2, 0, CommandConst.byteTemplateFieldWithAttrs, 26,
                                    time2.length);
                            if (status.getTurningStatus() == 1) {
                                CommandConst.byteTemplateFieldWithAttrs[28] = 1;
                            } else {
                                CommandConst.byteTemplateFieldWithAttrs[28] = 0;
                            }
                            cmd = CommandConst.byteTemplateFieldWithAttrs;
                            L.d("指令重组",
                                    ConverUtils.bytesToLongHex(CommandConst.byteTemplateFieldWithAttrs,
                                            CommandConst.byteTemplateFieldWithAttrs.length));
                            if (controlEqui != null) {
                                controlEqui.sendCmd(cmd);
                            }
                            // 友盟统计
                            if(currentMenu.getMuneCode().equals("8")){
                                JYUmOnlineStatistics.logEventWithParam(context, "35i6-NewUI","HomeCategory","DIY_Launch");
                            }
                            break;
                        default:// 其他
                            if (currentMenu.getParams() != null && currentMenu.getParams().getParam1() != null
                                    && !currentMenu.getParams().getParam1().equals("")) {
                                cmd = CommandUtils.buildPacket(ConverUtils.hexStringToBytes(currentMenu.getParams().getParam1()),
                                        ConverUtils.hexStringToBytes("00b3"));
                            } else {
                                cmd = CommandUtils.buildPacket(ConverUtils.hexStringToBytes(currentMenu.getParam()),
                                        ConverUtils.hexStringToBytes("00b3"));
                            }
                            byte[] arr = CommandUtils.toFourBytes(Integer.parseInt(currentMenu.getMuneCode()));
                            if (cmd != null && cmd.length <= 14) {
                                T.showToast(context, "食谱错误!");
                                return;
                            }
                            if (cmd != null) {
                                System.arraycopy(arr, 0, cmd, 14, arr.length);
                            }
                            if (mode == 1) {
                                int appointmentTime = status.getAppointmentTime();
                                parseStatus(currentMenu.getParams().getParam1(), status);
                                byte[] appointTime = null;
                                // 如果预约时间大于预热时间+制作时间，则有效，反之置零
                                if ((appointmentTime - status.getPreheatingTime() - status.getTotalCookingTime()) > 0) {
                                    appointTime = CommandUtils.toTwoBytes(appointmentTime);
                                } else {
                                    appointTime = CommandUtils.toTwoBytes(0L);
                                }
                                if (cmd != null) {
                                    System.arraycopy(appointTime, 0, cmd, 19, appointTime.length);
                                }
                            }
                            if (cmd != null) {
                                L.d("指令重组", ConverUtils.bytesToLongHex(cmd, cmd.length));
                            }
                            if (workState == 1) {
                                if (controlEqui != null) {
                                    controlEqui.sendCmd(cmd);
                                }
                            }else{
                                T.showToast(context,"该设备正在使用");
                            }
                            break;
                    }
                } else if (workState == 0) {
                    T.showToast(context, "设备正在连接，请稍等");
                } else {
                    T.showToast(context, "该设备正在使用");
                }
            }
        }

        @Override
        public void selectDetail(MenuModule menu) {
            // The dialog's details link makes the menu current and marks it as looked at. It then
            // opens the target URL when one exists.
            currentMenu = menu;
            menu.setLookedInfo(true);
            cookbookAdapter.notifyDataSetChanged();
            if (currentMenu.getTargeturl() != null) {
                String link = currentMenu.getTargeturl();
                openWebPage(link);
            }
            JYUmOnlineStatistics.logEventWithParam(context, "35i6", "CookBookcooking","InformationLink");
        }

        @Override
        public void selectTurret(int position) {
            // Position 0 sends value 00 and any other position sends 01, both with code 1001, and
            // only the second logs an event. Nothing is sent while controlEqui is null, for
            // example after onStop.
            if(position == 0){
                if(controlEqui!=null){
                    controlEqui.sendCmd(CommandUtils.buildPacket(ConverUtils.hexStringToBytes("00"), ConverUtils.hexStringToBytes("1001")));
                }
            }else{
                if(controlEqui!=null){
                    controlEqui.sendCmd(CommandUtils.buildPacket(ConverUtils.hexStringToBytes("01"), ConverUtils.hexStringToBytes("1001")));
                }
                JYUmOnlineStatistics.logEventWithParam(context,"35i6","DIY","转叉开_1");
            }
        }

        @Override
        public void selectLights(int mode) {
            // Follows the same pattern with code 1000: mode 0 sends 00 and any other mode sends
            // 01.
            if(mode==0){// 关闭照明灯
                if(controlEqui!=null){
                    // 控制设备
                    controlEqui.sendCmd(CommandUtils.buildPacket(ConverUtils.hexStringToBytes("00"), ConverUtils.hexStringToBytes("1000")));
                }
            }else{// 打开照明灯
                if(controlEqui!=null){
                    // 控制设备
                    controlEqui.sendCmd(CommandUtils.buildPacket(ConverUtils.hexStringToBytes("01"), ConverUtils.hexStringToBytes("1000")));
                }
            }
        }

    };

    /**
     * 解析制作步骤
     */
    public void parseStatus(String param, Toaster35I6Status status) {
        // Reads a hex parameter string as fixed-width fields, each parsed in base 16 into status:
        // 8 characters of menu code, then 2 of cooking mode, 4 of appointment time, 2 of preheat
        // time, 2 of warm temperature and 2 of step count. A null string, or one shorter than 30
        // characters, leaves status untouched.
        if (param == null)
            return;
        // Example: 0000000102003C05B401C8B4000A01 gives menu code 1, mode 2, appointment 60,
        // preheat 5, warm 180 and one step. That step runs at 200 upper and 180 lower for 10, so
        // the total cooking time is 10 and turning is 1.
        if (param.length() >= 30) {
            int menuCode = Integer.parseInt(param.substring(0, 8), 16);
            status.setMenuCode(menuCode);
            int cookingMode = Integer.parseInt(param.substring(8, 10), 16);
            status.setCookingMode(cookingMode);
            int appointmentTime = Integer.parseInt(param.substring(10, 14), 16);
            status.setAppointmentTime(appointmentTime);
            int preheatingTime = Integer.parseInt(param.substring(14, 16), 16);
            status.setPreheatingTime(preheatingTime);
            int warmTemperature = Integer.parseInt(param.substring(16, 18), 16);
            status.setWarmTemperature(warmTemperature);
            int totalWorkStep = Integer.parseInt(param.substring(18, 20), 16);
            status.setTotalWorkStep(totalWorkStep);
            List<MakeSteps> steps = new ArrayList<>();
            int tempTotalCookingTime = 0;// 总的制作时间（不包括预热时间）
            // Step i reads its upper temperature at 20+8i, its lower temperature at 22+8i and its
            // time from 24+8i to 28+8i. For example, i = 0 uses characters 20-22, 22-24 and 24-28.
            // A step count larger than the string allows makes substring throw.
            for (int i = 0; i < totalWorkStep; i++) {
                MakeSteps step = new MakeSteps();
                int upTemperature = Integer.parseInt(param.substring(20 + i * 8, 22 + i * 8), 16);
                step.setUpTemperature(upTemperature);
                int belowTemperature = Integer.parseInt(param.substring(22 + i * 8, 24 + i * 8), 16);
                step.setBelowTemperature(belowTemperature);
                int cookingTime = Integer.parseInt(param.substring(24 + i * 8, 28 + i * 8), 16);
                tempTotalCookingTime += cookingTime;
                step.setCookingTime(cookingTime);
                steps.add(step);
            }
            // The total covers only the steps, which is why callers add the preheat time
            // separately when checking an appointment.
            status.setTotalCookingTime(tempTotalCookingTime);
            status.setMakeStepsList(steps);
            // The turning status follows the last step. With one step it is chars 28-30, which is
            // why 30 characters is the minimum. With two steps it is chars 36-38, and with a step
            // count of 0 it is chars 20-22.
            int turningStatus = Integer.parseInt(param.substring(28 + (totalWorkStep - 1) * 8, 30 + (totalWorkStep - 1) * 8), 16);
            status.setTurningStatus(turningStatus);
        }

    }

    /**
     * 显示设备异常dialog
     */
    public void showDeviceError(Integer error) {
        // Codes 1 to 8 map to open-circuit or short-circuit messages for the upper and lower
        // cavity sensors. Code 0, or any other value, gives an empty message and returns without
        // logging or a dialog.
        String errMsg = "";
        if (error == 0) {
            // 无异常
        } else if (error == 1) {
            errMsg = "上腔体传感器开路";
        } else if (error == 2) {
            errMsg = "上腔体传感器短路";
        } else if (error == 3) {
            errMsg = "下腔体传感器开路";
        } else if (error == 4) {
            errMsg = "下腔体传感器短路";
        } else if (error == 5) {
            errMsg = "上、下腔体传感器开路";
        } else if (error == 6) {
            errMsg = "上腔体短路，下腔体开路";
        } else if (error == 7) {
            errMsg = "上腔体开路，下腔体短路";
        } else if (error == 8) {
            errMsg = "上、下腔体传感器短路";
        }
        if (errMsg == null || errMsg.equals("")) {
            return;
        }
        // 产品统计
        JYUmOnlineStatistics.logEventWithParam(context, "35i6","Error", errMsg);
        // The dialog opens only while attached to an activity, and its yes answer goes to
        // exceptionCallBack.
        if (getActivity() != null) {
            ExceptionDialogUtil.getInstance(context).showToasterDialog(getActivity(), 0, exceptionCallBack, "设备异常", true, 0, errMsg,
                    "我知道了");
        }
    }

}
