/*
 * Drives the home screen of a drink-making appliance. It loads the local recipe catalogue into
 * hot, cold and flat lists and polls the device status every 30 seconds. It sends start commands
 * built from CommandConst byte templates and reacts to the device's replies. Replies come in
 * through onCmdCallBack, are parsed by a DevicesCMDResolve that feeds cmdHandler, and then update
 * the shared busy, subscribing, menuCode and currentCookbook state that the click handlers read. A
 * start is two steps: a dialog callback sends the command and sets commandPending, and only a
 * later successful acknowledgement in cmdHandler opens the work or wash fragment.
 */
package com.lorvirex.yj08.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.qualania.ImageLoader;
import com.lorvirex.cooker.widget.SlidingDrawerGridView;
import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.fragment.BaseFragment;
import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.bribenex.R;
import com.lorvirex.p3.dialog.MachineStateHint;
import com.lorvirex.ricecooker.dialog.AlertDialogUtil;
import com.lorvirex.y18.bean.Y18Cookbook;
import com.lorvirex.y18.util.NetMenuAssemble;
import com.lorvirex.yj08.dialog.Yj08DialogFactory;
import com.lorvirex.yz01.DevicesCMDResolve;
import com.lorvirex.yz01.DevicesCMDResolvePonse;
import com.lorvirex.yz01.fragment.Yz01InternetCookFragment;
import com.lorvirex.yz01.fragment.Yz01MycookFragment;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.activity.SearchActivity;
import com.ixvatia.adapter.base.CommonAdapter;
import com.ixvatia.adapter.base.ViewHolder;
import com.ixvatia.data.jsondata.LocalBean;
import com.ixvatia.data.jsondata.MenuDetail;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.db.MenuDAOImpl;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.ssm.CMDStatu;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.AppManager;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.CommandUtils;
import com.ixvatia.util.Cons;
import com.ixvatia.util.ConverUtils;
import com.ixvatia.util.DeviceUpdataUtils;
import com.ixvatia.util.ExceptionDialogUtil;
import com.ixvatia.util.FUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.SPUtils;
import com.ixvatia.util.T;
import com.ixvatia.util.ThreadPoolUtil;
import com.ixvatia.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 首页
 */
public class Yj08IndexFragment extends BaseFragment implements OnCmdCallBack {
    /**
     * Filled in onCreate from menuDao for the current product type; it stays null if that query
     * throws. findCookbook searches it last and converts a match through toCookbook.
     */
    public List<MenuModule> menuModules;
    /**
     * SharedPreferences key, used through SPUtils, under which refreshMenuState caches the
     * device's downloaded menu as a MenuModule, and from which it rebuilds localCookbook when no
     * list entry matches.
     */
    public static final String netMenuKey = "y18_netmenu";
    // 解析命令
    public DevicesCMDResolve cmdResolver;
    // 状态查询控制
    public ControlEquiUtlis equipmentControl;
    // 首次进入时的提示框
    public AlertDialog tipDialog;
    /**
     * Built by menuHandler for message code 1234567890 from a downloaded module. applyDeviceStatus
     * compares its mId with the device's download-menu number to decide whether another download
     * is needed.
     */
    public Y18Cookbook menuCookbook;
    // 页面是否隐藏
    public boolean hidden = false;
    /**
     * Captured in onAttach. onCreate passes it to MenuDAOImpl, which relies on onAttach having run
     * before onCreate, as the fragment lifecycle guarantees.
     */
    public Activity activity;
    /**
     * Holds every local menu in the order cold, hot, function, plus entries later appended by
     * menuHandler and refreshMenuState. The four function buttons, findCookbook and
     * refreshMenuState search it by mId.
     */
    public List<Y18Cookbook> cookbookList = new ArrayList<>();
    /**
     * Backs hotAdapter. loadMenuData appends to it and forces each entry's menu type to 1.
     */
    public List<Y18Cookbook> hotCookbooks = new ArrayList<>();
    /**
     * Backs coldAdapter. loadMenuData appends to it and forces each entry's menu type to 2.
     */
    public List<Y18Cookbook> coldCookbooks = new ArrayList<>();
    public CommonAdapter<Y18Cookbook> hotAdapter;
    public CommonAdapter<Y18Cookbook> coldAdapter;
    public RelativeLayout netRecipesLayout;
    public RelativeLayout myRecipesLayout;
    public TextView retainTv, tepidityTv, washTv, stirTv;
    public SlidingDrawerGridView hotDrinksGrid, coldDrinksGrid;
    /**
     * Optional observer set through setOnStateChangEvent. cmdHandler hands it each parsed status
     * reply before this fragment applies the reply to its own state.
     */
    public OnStateChangEvent stateChangeEvent;
    /**
     * Message code passed to requestMenu from refreshMenuState. menuHandler handles it by saving
     * the module and rebuilding currentCookbook from it.
     */
    public static final int menuRequestCode = 159258;
    /**
     * Single-thread executor created once by startStatusScheduler. releaseResources shuts it down
     * and nulls it, and nothing shown here restarts it afterwards.
     */
    public ScheduledExecutorService scheduler;
    /**
     * Non-null only while the machine-state hint is on screen. showCookingStatus creates the view
     * only when this is null and otherwise only changes its text, so destroyHintView must clear it
     * for a fresh view to appear.
     */
    public View loadingView = null;
    public final MachineStateHint stateHint = new MachineStateHint();
    // 用于记录是否已有异常弹窗显示
    public boolean errorShown;
    /**
     * True while the device reports status 1, 2, 3 or 6, and false for 0 and 4; status 5 leaves it
     * as it was. Every launch path from the grids and buttons checks it, so a busy device only
     * gets navigation or a toast.
     */
    public boolean busy;
    /**
     * True only for device status 6. refreshMenuState copies it into the subscribe flag of the
     * matched cookbook.
     */
    public boolean subscribing;
    /**
     * Created in onCreate. Every dialog except the wash dialog, which comes from a static factory
     * method, is built through this instance.
     */
    public Yj08DialogFactory dialogFactory;
    /**
     * The recipe the fragment treats as active. It is set when a launch is confirmed and when a
     * status reply names a function, and cleared whenever the fragment is shown again.
     * openWorkPage and the status-hint click pass it on as the "mCookBook" argument.
     */
    public Y18Cookbook currentCookbook;



    /**
     * Removes the hint through stateHint and forgets the view, so that the next showCookingStatus
     * builds a new one instead of updating a detached view.
     */
    private void destroyHintView() {
        if (loadingView != null) {
            stateHint.removeHintView(activity, loadingView);
            loadingView = null;
        }
    }
    /**
     * Raised right after a start command is sent. cmdHandler clears it on the first successful
     * acknowledgement and opens the work page, so one launch leads to at most one navigation;
     * resetTask also clears it 500 ms after the net-recipes page is opened.
     */
    public boolean commandPending = false;

    /**
     * Dismisses the title-bar popup, the status hint and the current dialog. Each path that
     * switches to another fragment calls it first, so nothing from this page stays over the next
     * one.
     */
    @Override
    public void destoryView() {
        if (mTitleBar != null && mTitleBar.getMenuPopup() != null) {
            mTitleBar.getMenuPopup().dismiss();
        }

        destroyHintView();

        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    // 用于关闭提示框的定时器
    public Timer timer = new Timer();
    // 标题栏菜单项
    public static LinkedList<String> menuTitles = new LinkedList<>();

    /**
     * Runs on the Timer thread 3000 ms after the first-run tip appears. A TimerTask can be
     * scheduled only once; onResume keeps to this because it schedules the task only while the
     * "y18" flag is unset and sets that flag in the same pass.
     */
    public TimerTask hideTask = new TimerTask() {
        @Override
        public void run() {
            tipDialog.dismiss();
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    /**
     * Receives the callbacks of equipmentControl, which registers this fragment in initControl.
     * Code 0 carries raw reply bytes under "cmd" and a CMDStatu under "status". Code 3 marks the
     * device offline and code 4 marks it online.
     */
    @Override
    public void onCmdCallBack(Message msg) {
        switch (msg.what) {
            case 0:
                Bundle b = msg.getData();
                byte[] cmd = b.getByteArray("cmd");
                // The raw bytes are posted on the EventBus before they are parsed, so other
                // subscribers see every reply even after releaseResources has nulled cmdResolver.
                EventBus.getDefault().post(cmd);
                CMDStatu status = (CMDStatu) b.getSerializable("status");

                if (cmdResolver != null) {
                    // cmdResolver was built around cmdHandler, so parsed replies continue into
                    // cmdHandler's switch.
                    cmdResolver.resolve(status, cmd);
                }
                break;
            case 3:
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }

                if (getActivity() != null && !getActivity().isFinishing()) {
                    // selectCallBack goes with the dialog; its selectNormal reloads the device
                    // modules and finishes MainActivity.
                    ExceptionDialogUtil.getInstance(getActivity()).showToasterDialog(getActivity(), 0, selectCallBack, "提示", true, 0, "亲，设备已离线", "我知道了");
                }
                deviceOnline = false;
                break;
            case 4:
                deviceOnline = true;
                break;
        }
    }

    /**
     * Called from cmdHandler once a start command is acknowledged. It maps the cookbook's funType
     * to the report type: 0, 2 and 3 give 0, 5 gives 1, 6 gives 2, and any other value keeps 0.
     * The net flag is 1 only for funType 0 or 6, so funType 6 reports (id, 2, 1) and funType 5
     * reports (id, 1, 0).
     */
    private void openWorkPage() {
        if (currentCookbook != null && getActivity() != null) {
            Bundle data = new Bundle();
            data.putParcelable("mCookBook", currentCookbook);

            int type = 0;

            if (currentCookbook.getFunType() == 0 || currentCookbook.getFunType() == 2 || currentCookbook.getFunType() == 3) {
                type = 0;
            } else if (currentCookbook.getFunType() == 5) {
                type = 1;
            } else if (currentCookbook.getFunType() == 6) {
                type = 2;
            }

            boolean isNet = false;

            if (currentCookbook.getFunType() == 0 || currentCookbook.getFunType() == 6) {
                isNet = true;
            }

            // Menu id 9 opens the wash page, and this branch returns before getUserMenu, so washes
            // are never reported.
            if (currentCookbook.getmId() == 9) {
                if (getActivity() != null) {
                    destroyHintView();
                    destoryView();
                    FUtils.showFragmentWithArgs(Yj08WashFragment.class, fragmentManager, data);
                }
                return;
            }

            if (getActivity() != null && currentCookbook != null) {
                destoryView();
                FUtils.showFragmentWithArgs(Yj08WorkFragment.class, fragmentManager, data);
                new JYHttpDS1().getUserMenu(currentCookbook.getId(), type, isNet ? 1 : 0);
            }
        }
    }

    /**
     * Used from the grid listeners when the device is already running the tapped recipe. It only
     * opens the work page and sends no command.
     */
    private void navigateWork(Y18Cookbook cookBook) {
        Bundle data = new Bundle();
        data.putParcelable("mCookBook", cookBook);
        destoryView();
        destroyHintView();
        FUtils.showFragmentWithArgs(Yj08WorkFragment.class, fragmentManager, data);
    }

    /**
     * The dialog's confirm callback writes the menu id as four bytes at offset 14 of the start
     * template and sends it. In cup mode 1, ids 5, 6 and 7 go out as 10, 11 and 12, and
     * findCookbook and refreshMenuState fold those codes back. Example: cookMode 1 and mId 6 send
     * toFourBytes(11). The reservation path goes through subscribeEvent instead.
     */
    private void showLaunchDialog(Y18Cookbook cookbook) {
        mDialog = dialogFactory.createCommViewDialog(activity, cookbook, i -> {
            currentCookbook = cookbook;
            JYUmOnlineStatistics.logEventWithParam(activity, "YZ01", "LocalMenu_Launch", cookbook.getmTitle() + "_click");
            byte[] data = CommandConst.byteTemplateInstanceOfAt48;
            byte[] menu = null;
            if (cookMode == 1) {
                switch (currentCookbook.getmId()){
                    case 5:
                        menu = CommandUtils.toFourBytes(10);
                        break;
                    case 6:
                        menu = CommandUtils.toFourBytes(11);
                        break;
                    case 7:
                        menu = CommandUtils.toFourBytes(12);
                        break;
                    default:
                        menu = CommandUtils.toFourBytes(currentCookbook.getmId());
                        break;

                }
            } else {
                menu = CommandUtils.toFourBytes(currentCookbook.getmId());
            }

            // The menu bytes are written straight into the array held by
            // CommandConst.byteTemplateInstanceOfAt48, which is not cloned here.
            System.arraycopy(menu, 0, data, 14, menu.length);
            if (equipmentControl == null) {
                initControl();
            }
            // The flag is raised before sending, so an acknowledgement arriving in cmdHandler
            // right after sendCmd still finds it set and opens the work page.
            commandPending = true;
            equipmentControl.sendCmd(data);

        }, subscribeEvent);
        mDialog.show();
    }

    // 处理通过 Intent 传入的启动烹饪请求
    private void handleStartIntent() {
        // Starts nothing while the device is busy; it only toasts the active recipe's title.
        // Otherwise it reads the start flag and the MenuModule that the launching Intent carries.
        if (!busy) {
            boolean startCook = activity.getIntent().getBooleanExtra("DevUtils.STARTCOOK", false);
            // The flag is reset on the Intent itself because onStart calls this method on every
            // start; without the reset, returning to the screen would offer the same launch again.
            activity.getIntent().putExtra("DevUtils.STARTCOOK", false);
            MenuModule module = (MenuModule) activity.getIntent().getSerializableExtra("DevUtils.MenuModule");
            try {
                // The module is saved even when no start was requested. Any exception from the
                // save, including one from a missing module, is only printed.
                menuDao.save(module);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A launch goes ahead only when the start flag is set, Cons.deviceType equals "12293"
            // (case-insensitive) and a module arrived.
            if (startCook && "12293".equalsIgnoreCase(Cons.deviceType) && module != null) {
                try {
                    menuDao.save(module);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Y18Cookbook cookbook = NetMenuAssemble.assembleBean(module);
                // mtype "0" routes to a local dialog by drink type and menu code. Drink type 2
                // with code 9 gives the simple launch dialog. Drink type 5 gives the
                // dual-parameter dialog for 16, the simple launch dialog for 9, only sets
                // currentCookbook for 1, the keep-warm dialog for 8 and the confirm dialog for 15.
                // Other drink type 1 or 2 menus get the standard launch dialog.
                if ("0".equals(module.getMtype())) {
                    if (module.getDrinktype() == 2 && module.getMenucode().equals("9")) {
                        if (cookbook != null) {
                            showSimpleLaunchDialog(cookbook);
                        }
                    } else if (module.getDrinktype() == 5) {
                        if (module.getMenuCode().equals("16")) {
                            if (cookbook != null) {
                                showDualParamDialog(cookbook);
                            }
                        } else if (module.getMenuCode().equals("9")) {
                            if (cookbook != null) {
                                showSimpleLaunchDialog(cookbook);
                            }
                        } else if (module.getMenuCode().equals("1")) {
                            if (cookbook != null) {
                                currentCookbook = cookbook;
                            }
                        } else if (module.getMenucode().equals("8")) {
                            if (cookbook != null) {
                                showTepidityDialog(cookbook);
                            }
                        } else if (module.getMenucode().equals("15") && cookbook != null) {
                            showConfirmDialog(cookbook);
                        }
                    } else if ((module.getDrinktype() == 2 || module.getDrinktype() == 1) && cookbook != null) {
                        showLaunchDialog(cookbook);
                    }
                } else {
                    // Any other mtype is a cloud menu. Its start command is assembled from the
                    // cookbook's parameter string by NetMenuAssemble.assemblecmd, and nothing is
                    // sent when the parameter is null.
                    currentCookbook = cookbook;
                    mDialog = dialogFactory.createNetMenuDialog(activity, cookbook, () -> {
                        if (cookbook != null) {
                            currentCookbook = cookbook;
                            JYUmOnlineStatistics.logEventWithParam(getActivity(), "YJ08", "CloudCookbook", currentCookbook.getmTitle() + "_Launch");
                            if (currentCookbook.getParm() != null) {
                                byte[] data = NetMenuAssemble.assemblecmd(cookbook.getParm(), false);
                                if (equipmentControl == null) {
                                    initControl();
                                }
                                equipmentControl.sendCmd(data);
                                commandPending = true;
                            }
                        }
                    }, subscribeEvent);
                    mDialog.show();
                }
            }
        } else if (activity != null) {
            if (currentCookbook != null && currentCookbook.getmTitle() != null) {
                T.showToast(activity, currentCookbook.getmTitle() + "制作中...");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: menuDao needs the activity from onAttach, and it must exist before
        // the preset load and the intent handling use it.
        menuDao = new MenuDAOImpl(activity);
        try {
            menuModules = menuDao.getByProductType(Cons.getModuleInfo().getProductType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 初始化控制设备的资源
        initControl();

        // 开启定时器获取电器状态
        startStatusScheduler();

        // The preset catalogue is requested with menuHandler as the receiver, and loadMenuData
        // fills the grids from it.
        getPreset(Cons.getModuleInfo().getProductType(), menuHandler);

        // 初始化dialog
        initDialogFactory();
        // 初始化fragment的管理实例
        initFragmentManager();
        // 注册按键监听
        registerWithMain();
        // 标题菜单
        initTitleMenu();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the polling executor and detaches this fragment from equipmentControl before the
        // image loader is paused.
        releaseResources();
        timer.cancel();

        if (activity != null) {
            ImageLoader.getInstance().pause(activity);
        }

        System.gc();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // applyDeviceStatus reads this flag and skips building status hints while the page is
        // hidden.
        this.hidden = hidden;

        if (!hidden) {
            // Clearing the active recipe here lets the next status reply assign it again from the
            // function the device reports, instead of keeping a recipe left over from another
            // page.
            currentCookbook = null;
            if (equipmentControl == null) {
                initControl();
            }
            // An immediate status query refreshes the busy state as soon as the page becomes
            // visible, rather than waiting up to 30 s for the next poll.
            equipmentControl.sendCmd(CommandConst.byteTemplateGetStaticAt48Pool);
            initTitleMenu();
            initTitleBar();
            // The key listener is set on MainActivity again because another fragment may have
            // replaced it while this one was hidden.
            registerWithMain();
        } else {
            destroyHintView();
        }

        super.onHiddenChanged(hidden);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            releaseResources();
            Utils.returnToIndex(getActivity());
            return true;
        }

        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() != null) {
            // The first-run tip is tracked by a boolean "y18" in a private preferences file also
            // named "y18". It is written with apply() immediately, so the tip appears once even if
            // the app closes before it is dismissed.
            SharedPreferences sp = getActivity().getSharedPreferences("y18", Context.MODE_PRIVATE);
            boolean showed = sp.getBoolean("y18", false);

            if (!showed) {
                View content = LayoutInflater.from(getActivity()).inflate(R.layout.yz01btjs_dialog, null, false);
                tipDialog = AlertDialogUtil.showDialogView(getActivity(), content);
                content.findViewById(R.id.btn_zdl).setOnClickListener(v1 -> tipDialog.dismiss());

                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("y18", true);
                editor.apply();
                // The tip closes either through its button or through hideTask after 3000 ms,
                // whichever comes first.
                timer.schedule(hideTask, 3000L);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so a launch request in the host Intent is acted on each time the
        // screen returns to the foreground, unless the flag was already cleared.
        handleStartIntent();
    }

    @Override
    public void onStop() {
        super.onStop();
    }



    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mTitleBar must be assigned before bindClickListeners, because that method calls
        // initTitleBar, which dereferences it.
        mTitleBar = view.findViewById(R.id.main_titleBar);


        ((TextView) view.findViewById(R.id.heat_cup)).setText("请使用不锈钢搅拌杯");//热饮
        ((TextView) view.findViewById(R.id.cold_cup)).setText("请使用真空搅拌杯");

        hotDrinksGrid = view.findViewById(R.id.gv_hotdrinks);
        coldDrinksGrid = view.findViewById(R.id.gv_colddrink);
        netRecipesLayout = view.findViewById(R.id.recipes_net);
        myRecipesLayout = view.findViewById(R.id.recipes_my_yz01);
        retainTv = view.findViewById(R.id.tv_retain);
        tepidityTv = view.findViewById(R.id.tv_tepidity);
        washTv = view.findViewById(R.id.tv_wash);
        stirTv = view.findViewById(R.id.tv_stir);

        // The adapters need the grid views found above, and they bind to the list fields that
        // loadMenuData later fills.
        initAdapters();
        bindClickListeners();
    }


    /**
     * Lets a host observe every parsed device status reply together with the controller that
     * produced it.
     */
    public interface OnStateChangEvent {
        /**
         * 处理设备控制信息变化事件
         */
        void onControlStateChanged(DevicesCMDResolvePonse resolve, ControlEquiUtlis controlEquiUtlis);
    }

    public void setOnStateChangEvent(OnStateChangEvent stateChangeEvent) {
        this.stateChangeEvent = stateChangeEvent;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_yz01, container, false);
    }

    /**
     * Handles the two recipe-entry panels and the four function buttons. Each function button
     * first searches cookbookList for a fixed menu id (8 keep warm, 16 tepid, 9 wash, 15 stir),
     * and the last match wins. When nothing matches, the dialog receives whatever currentCookbook
     * already held, or null for keep warm, and those dialogs do nothing for null or untitled
     * input.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.recipes_net:
                    destroyHintView();
                    destoryView();
                    FUtils.showFragment(Yz01InternetCookFragment.class, fragmentManager);
                    // 延时重置命令等待标志
                    ThreadPoolUtil.getProxy().execute(resetTask);
                    break;
                case R.id.recipes_my_yz01:
                    destroyHintView();
                    destoryView();
                    FUtils.showFragment(Yz01MycookFragment.class, fragmentManager);
                    break;
                case R.id.tv_retain:
                    if (!busy) {
                        Y18Cookbook keepWarm = null;
                        for (Y18Cookbook book : cookbookList) {
                            if (book.getmId() == 8) {
                                keepWarm = book;
                            }
                        }
                        if (keepWarm != null) {
                            currentCookbook = keepWarm;
                        }
                        showTepidityDialog(keepWarm);
                    }
                    break;
                case R.id.tv_tepidity:
                    if (!busy) {
                        for (Y18Cookbook book : cookbookList) {
                            if (book.getmId() == 16) {
                                currentCookbook = book;
                            }
                        }
                        showDualParamDialog(currentCookbook);
                    }
                    break;
                case R.id.tv_wash:
                    if (!busy) {
                        for (Y18Cookbook book : cookbookList) {
                            if (book.getmId() == 9) {
                                currentCookbook = book;
                            }
                        }
                        showSimpleLaunchDialog(currentCookbook);
                    }
                    break;
                case R.id.tv_stir:
                    if (!busy) {
                        for (Y18Cookbook book : cookbookList) {
                            if (book.getmId() == 15) {
                                currentCookbook = book;
                            }
                        }
                        showConfirmDialog(currentCookbook);
                    }
                    break;
            }
        }
    };

    /**
     * Sleeps on the calling thread; if the sleep is interrupted, commandPending keeps its value.
     */
    public Runnable resetTask = () -> {
        try {
            Thread.sleep(500);
            commandPending = false;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    };

    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the fragment.
     * Messages carry a result code under "cmdRes", and msg.what selects the reply kind.
     */
    public Handler cmdHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Bundle b = msg.getData();
            int cmdRes = b.getInt("cmdRes");
            switch (msg.what) {

                // Status replies (178 and 20480) carry a DevicesCMDResolvePonse under "cookYz01".
                // The cup status becomes cookMode, a non-zero function becomes menuCode and
                // currentCookbook, and then the work status is applied.
                case 178:
                case 20480:
                    DevicesCMDResolvePonse resolve = (DevicesCMDResolvePonse) b.getSerializable("cookYz01");

                    if (stateChangeEvent != null) {
                        stateChangeEvent.onControlStateChanged(resolve, equipmentControl);
                    }

                    cookMode = resolve.getCold_cupAndhot_cup_status();
                    if (resolve.getFunction() != 0) {
                        // menuCode must be set before findCookbook, because findCookbook searches
                        // by the field and may fold it. Example: function 11 leaves menuCode at 6.
                        menuCode = resolve.getFunction();
                        currentCookbook = findCookbook(resolve.getFunction());
                    }
                    applyDeviceStatus(resolve);
                    break;

                case 235:
                    // A reply of kind 235 with result 0 triggers a fresh status query.
                    if (cmdRes == 0) {
                        if (equipmentControl== null){
                            initControl();
                        }
                        equipmentControl.sendCmd(CommandConst.byteTemplateGetStaticAt48Pool);
                    }
                    break;

                // Start acknowledgements: result 0 opens the work page only if this fragment sent
                // a start and is still waiting for it. Result 2 shows the cup-mismatch dialog, and
                // errorShown keeps repeated replies from stacking dialogs.
                case 224:
                case 225:
                case 226:
                case 227:
                case 229:
                case 230:
                    if (cmdRes == 0) {
                        if (commandPending) {
                            commandPending = false;
                            openWorkPage();
                        }
                    } else if (cmdRes == 2 && !errorShown) {
                        errorShown = true;
                        showCupAbnormalDialog();
                    }
                    break;

                // Kind 228 handles only the success case and shows no cup-mismatch dialog.
                case 228:
                    if (cmdRes == 0) {
                        if (commandPending) {
                            commandPending = false;
                            openWorkPage();
                        }
                    }
                    break;
                // Fault reports: cmdRes 1 to 21 each map to a user-facing fault text, and several
                // codes share the same text. Any other value shows nothing. showErrorDialog drops
                // a fault while an earlier error dialog is still open.
                case 179:
                case 33024:
                    switch (cmdRes) {
                        case 1:
                            showErrorDialog("麻烦您将杯盖再次彻底清洗后，再开始启动工作。");
                            break;
                        case 2:
                            showErrorDialog("抱歉，因电压不稳，导致工作异常，需要等市电稳定后才能开始工作哦。");
                            break;
                        case 3:
                            showErrorDialog("麻烦您再次确认上盖是否盖紧、旋到位。上盖盖好后，10秒内产品将继续运行。");
                            break;
                        case 4:
                            showErrorDialog("抱歉，因电压不稳，导致工作异常，需要等市电稳定后才能开始工作哦。");
                            break;
                        case 5:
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
                            showErrorDialog("请联系星河售后人员处理。服务热线400-0000-000。");
                            break;
                        case 13:
                            showErrorDialog("请联系星河售后人员处理。服务热线400-0000-000。");
                            break;
                        case 14:
                            showErrorDialog("麻烦您将杯盖再次彻底清洗后，再开始启动工作。");
                            break;
                        case 15:
                            showErrorDialog("抽真空无法达到设定的保鲜气压。请您再确认投料盖、摇臂是否都已安装到位。");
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

                    }
                    break;
            }
        }

    };
    //初始化控制器
    private void initControl() {
        // Creates the resolver and the controller only when they are missing, so the many
        // null-guarded calls elsewhere reuse the same instances. Each call sends a status query,
        // including calls from handlers that are about to send a command.
        if (cmdResolver == null) {
            cmdResolver = new DevicesCMDResolve(cmdHandler);
        }
        if (equipmentControl == null) {
            equipmentControl = ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStaticAt48Pool, 1);
            equipmentControl.addCallback(this);
        }
        equipmentControl.sendCmd(CommandConst.byteTemplateGetStaticAt48Pool);
    }


    // 启动设备状态查询任务
    private void startStatusScheduler() {
        // Polls status at a fixed 30000 ms rate, starting immediately, on the executor's own
        // thread. The null check keeps repeated calls from starting a second poller.
        if (scheduler == null) {
            scheduler = Executors.newScheduledThreadPool(1);
            scheduler.scheduleAtFixedRate(() -> {
                equipmentControl.sendCmd(CommandConst.byteTemplateGetStaticAt48Pool);
            }, 0, 30000, TimeUnit.MILLISECONDS);
        }
    }

    // 初始化控件和事件监听器
    private void bindClickListeners() {
        // Sets up the title bar and attaches the shared clickListener to the two recipe panels and
        // four function buttons; clickListener tells them apart by view id.
        initTitleBar();

        netRecipesLayout.setOnClickListener(clickListener);
        myRecipesLayout.setOnClickListener(clickListener);
        retainTv.setOnClickListener(clickListener);
        tepidityTv.setOnClickListener(clickListener);
        washTv.setOnClickListener(clickListener);
        stirTv.setOnClickListener(clickListener);
    }

    // 注册监听事件
    private void registerWithMain() {
        // The cast requires the host activity to be MainActivity; any other host would throw a
        // ClassCastException here.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).setKeyListener(this);
        }
    }

    // 初始化fragment管理器
    private void initFragmentManager() {
        // Stores the manager that every FUtils navigation call in this class uses; it must be set
        // in onCreate, before any click can navigate.
        fragmentManager = getFragmentManager();
    }

    // 初始化标题菜单
    private void initTitleMenu() {
        // Rebuilds the shared menu labels. The sharing entry is added only when
        // Cons.getShareFlag() is "1", so the menu has three or four items.
        menuTitles.clear();
        menuTitles.add("修改设备名");
        menuTitles.add("删除设备");
        menuTitles.add("产品介绍");

        if (Cons.getShareFlag().equals("1")) {
            menuTitles.add("设备共享");
        }
    }

    // 释放资源
    private void releaseResources() {
        // Each step checks for null, so a second call does nothing. After it runs,
        // equipmentControl is null and any later handler recreates it through initControl, but the
        // status poller is not restarted.
        if (timer != null) {
            hideTask.cancel();
        }
        if (cmdResolver != null) {
            cmdResolver = null;
        }
        if (scheduler != null && !scheduler.isShutdown()) {
            scheduler.shutdown();
            scheduler = null;
        }
        if (equipmentControl != null) {
            equipmentControl.removeCallback(this);
            equipmentControl = null;
        }
    }

    // 初始化适配器
    private void initAdapters() {
        // Both grids use the same item layout and fillItemView. The adapters wrap the field lists
        // themselves, so the entries loadMenuData appends appear once notifyDataSetChanged is
        // called.
        hotAdapter = new CommonAdapter<Y18Cookbook>(activity, hotCookbooks, R.layout.item_main_y18) {
            @Override
            public void convert(ViewHolder holder, Y18Cookbook beans) {
                fillItemView(holder, beans);
            }
        };

        coldAdapter = new CommonAdapter<Y18Cookbook>(activity, coldCookbooks, R.layout.item_main_y18) {
            @Override
            public void convert(ViewHolder holder, Y18Cookbook beans) {
                fillItemView(holder, beans);
            }
        };

        hotDrinksGrid.setAdapter(hotAdapter);
        coldDrinksGrid.setAdapter(coldAdapter);

        // 设置点击监听
        hotDrinksGrid.setOnItemClickListener(hotItemClickListener);
        coldDrinksGrid.setOnItemClickListener(coldItemClickListener);
    }

    /**
     * When idle, a tap opens the launch dialog. When busy, the tile matching the running function
     * by mId, or by menu code other than 14, reopens the work page. A menu-code match on 14 opens
     * the wash page. Any other tile toasts the running recipe's title, or an unknown-recipe text.
     * Example: menuCode 14 and a tile with mId 3 and menu code 14 fail the first test and open the
     * wash page.
     */
    public AdapterView.OnItemClickListener coldItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int arg2, long arg3) {
            JYUmOnlineStatistics.logEventWithParam(activity, "YJ08", "LocalMenu", coldCookbooks.get(arg2).getmTitle() + "_click");

            if (equipmentControl == null) {
                initControl();
            }
            equipmentControl.sendCmd(CommandConst.byteTemplateGetStaticAt48Pool);
            Y18Cookbook coldCookbook = coldCookbooks.get(arg2);
            // Looked up only for the toast text; findCookbook may also fold menuCode from 10, 11
            // or 12 to 5, 6 or 7 before the comparisons below.
            Y18Cookbook menuCookbook = findCookbook(menuCode);

            if (busy) {
                if (menuCode == coldCookbook.getmId() || (menuCode == coldCookbook.getMenucode() && menuCode != 14)) {
                    navigateWork(coldCookbook);
                } else if (menuCode == coldCookbook.getmId() || (menuCode == coldCookbook.getMenucode() && menuCode == 14)) {
                    openWashPage();
                } else if (currentCookbook != null && menuCookbook != null && menuCookbook.getmTitle() != null) {
                    T.showToast(activity, menuCookbook.getmTitle() + "制作中...");
                } else {
                    T.showToast(activity, "未知食谱正在制作中...");
                }
            } else {
                showLaunchDialog(coldCookbook);
            }
        }
    };

    public final AdapterView.OnItemClickListener hotItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int arg2, long arg3) {
            // Same decision logic as coldItemClickListener, but it first checks that the hot list
            // is not empty.
            if (hotCookbooks != null && hotCookbooks.size() > 0) {

                JYUmOnlineStatistics.logEventWithParam(activity, "YJ08", "LocalMenu", hotCookbooks.get(arg2).getmTitle() + "_click");

                if (equipmentControl == null) {
                    initControl();
                }
                equipmentControl.sendCmd(CommandConst.byteTemplateGetStaticAt48Pool);
                Y18Cookbook hotCookbook = hotCookbooks.get(arg2);
                Y18Cookbook menuCookbook = findCookbook(menuCode);

                if (busy) {
                    // && binds tighter than ||, so this unparenthesised test has the same meaning
                    // as the parenthesised one in the cold listener.
                    if (menuCode == hotCookbook.getmId() || menuCode == hotCookbook.getMenucode() && menuCode != 14) {
                        navigateWork(hotCookbook);
                    } else if (menuCode == hotCookbook.getmId() || menuCode == hotCookbook.getMenucode() && menuCode == 14) {
                        openWashPage();
                    } else if (currentCookbook != null && menuCookbook != null && menuCookbook.getmTitle() != null) {
                        T.showToast(activity, menuCookbook.getmTitle() + "制作中...");
                    } else {
                        T.showToast(activity, "未知食谱正在制作中。。。");
                    }
                } else {
                    showLaunchDialog(hotCookbook);
                }
            }
        }
    };



    // 初始化标题栏
    private void initTitleBar() {
        // Needs menuTitles already filled, which onCreate does through initTitleMenu before
        // onViewCreated. The search icon opens SearchActivity with the product type under "dcode".
        // Back releases the device resources and finishes the host activity.
        mTitleBar.setBackIcon(R.drawable.back_icon);
        mTitleBar.setMenuIcon(R.drawable.redorange_icon_menu);

        mTitleBar.setSearchIcon(R.drawable.home_search, view -> {
            if (isAdded() && getActivity() != null) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("dcode", Cons.getModuleInfo().getProductType());
                startActivity(intent);
            }
        });

        mTitleBar.setTitle(Cons.getModuleInfo().getName());
        mTitleBar.setBackClickListener(view -> {
            releaseResources();
            if (getActivity() != null) {
                getActivity().finish();
            }
        });
        mTitleBar.setMenuItems(menuTitles);
    }

    /**
     * Confirming the dialog clones the template so the shared constant is not changed. It writes
     * temperature as one byte at offset 14 and duration as two bytes at offsets 15 to 16. Example:
     * temp 60 and time 300 give toSingleByte(60) at 14 and toTwoBytes(300) at 15. Nothing happens
     * for a null or untitled cookbook.
     */
    public void showDualParamDialog(Y18Cookbook menual) {
        if (menual != null) {
            if (menual.getmTitle() != null) {
                JYUmOnlineStatistics.logEventWithParam(activity, "YJ08", "LocalMenu", menual.getmTitle() + "_click");

                mDialog = dialogFactory.createTepidityDialog(activity, (temp, time) -> {
                    JYUmOnlineStatistics.logEventWithParam(activity, "YJ08", "LocalMenu_Launch", menual.getmTitle() + "_click");

                    byte[] data = CommandConst.byteTemplateFieldDeclPartAt48.clone();
                    byte[] msg_temp = CommandUtils.toSingleByte(temp);
                    // 设置时长 2个字节
                    byte[] msg_time = CommandUtils.toTwoBytes((long) time);
                    System.arraycopy(msg_temp, 0, data, 14, msg_temp.length);
                    System.arraycopy(msg_time, 0, data, 15, msg_time.length);
                    currentCookbook = menual;

                    if (equipmentControl == null) {
                        initControl();
                    }
                    equipmentControl.sendCmd(data);
                    commandPending = true;
                });
                mDialog.show();
            }
        }
    }

    /**
     * Folds codes 10, 11 and 12 into 5, 6 and 7 by writing menuCode, then searches by the menuCode
     * field rather than by the argument. The search order is hot list, cold list, cookbookList,
     * then the DAO modules, whose matches become fresh cookbooks through toCookbook. Callers keep
     * the two in step: cmdHandler sets menuCode to the code first, and the grid listeners pass
     * menuCode itself.
     */
    private Y18Cookbook findCookbook(int code) {
        if (code == 5 || code == 10) {
            menuCode = 5;
        }

        if (code == 6 || code == 11) {
            menuCode = 6;
        }

        if (code == 7 || code == 12) {
            menuCode = 7;
        }

        for (Y18Cookbook book : hotCookbooks) {
            if (book.getmId() == menuCode) {
                return book;
            }
        }

        for (Y18Cookbook book : coldCookbooks) {
            if (book.getmId() == menuCode) {
                return book;
            }
        }

        for (Y18Cookbook book : cookbookList) {
            if (book.getmId() == menuCode) {
                return book;
            }
        }

        for (MenuModule module : menuModules) {
            if (module == null || module.getMenucode() == null) {
                continue;
            }

            if (module.getMenucode().equals(String.valueOf(menuCode))) {
                return toCookbook(module);
            }
        }

        return null;
    }

    /**
     * Confirming the dialog first sends a status query, then writes the cookbook's mId as four
     * bytes at offset 14 of the start template and sends it. An mId of 0 stops after the status
     * query.
     */
    public void showTepidityDialog(Y18Cookbook menual) {
        if (menual != null && menual.getmTitle() != null) {
            JYUmOnlineStatistics.logEventWithParam(activity, "YJ08", "LocalMenu", menual.getmTitle() + "_click");

            mDialog = dialogFactory.createRetainDialog(activity, (temp, time) -> {
                JYUmOnlineStatistics.logEventWithParam(activity, "YJ08", "LocalMenu_Launch", menual.getmTitle() + "_click");

                if (equipmentControl == null) {
                    initControl();
                }
                equipmentControl.sendCmd(CommandConst.byteTemplateGetStaticAt48Pool);

                byte[] data = CommandConst.byteTemplateInstanceOfAt48;
                int tepidity = menual.getmId();

                if (tepidity == 0) {
                    return;
                }

                byte[] msg_menu = CommandUtils.toFourBytes(menual.getmId());
                System.arraycopy(msg_menu, 0, data, 14, msg_menu.length);

                commandPending = true;
                currentCookbook = menual;
                equipmentControl.sendCmd(data);
                currentCookbook = menual;
            });
            mDialog.show();
        }
    }

    /**
     * Does nothing when the activity is gone or finishing, or when an error dialog is already
     * open. Either button clears errorShown again, so the next fault can be shown.
     */
    private void showErrorDialog(String message) {
        if (getActivity() != null && !getActivity().isFinishing() && !errorShown) {
            errorShown = true;
            mDialog = dialogFactory.createTooltipDialog(getActivity(), "异常提醒", message, false, new Yj08DialogFactory.ToolTipboxEvent() {
                @Override
                public void onConfirm() {
                    errorShown = false;
                    mDialog.dismiss();
                }

                @Override
                public void cancel() {
                    errorShown = false;
                    mDialog.dismiss();
                }
            });
            mDialog.show();
        }
    }

    /**
     * Opens the wash fragment without arguments, after closing this page's dialogs and status
     * hint.
     */
    private void openWashPage() {
        destoryView();
        destroyHintView();
        FUtils.showFragment(Yj08WashFragment.class, fragmentManager);
    }

    /**
     * 显示异常提醒弹窗
     */
    private void showCupAbnormalDialog() {
        // The caller in cmdHandler sets errorShown before this runs; either button clears it
        // again.
        if (getActivity() != null) {
            mDialog = dialogFactory.createTooltipDialog(activity, "异常提醒", "当前杯体不支持，请更换成合适杯体！更换杯体后，请重新启动该食谱。", false, new Yj08DialogFactory.ToolTipboxEvent() {
                @Override
                public void onConfirm() {
                    errorShown = false;
                    mDialog.dismiss();
                }

                @Override
                public void cancel() {
                    errorShown = false;
                    mDialog.dismiss();
                }
            });
            mDialog.show();
        }
    }
    private void initDialogFactory() {
        // The factory is given this fragment, and every factory-built dialog in this class is
        // created through this instance.
        dialogFactory = new Yj08DialogFactory(this);
    }

    public Yj08DialogFactory.SubscribeEvent subscribeEvent = new Yj08DialogFactory.SubscribeEvent() {
        @Override
        public void onSubscribe(int basePrice, Y18Cookbook cookbook, int temperature, int period) {
            commandPending = true;
            JYUmOnlineStatistics.logEventWithParam(activity, "YJ08", "LocalMenu_OrderLaunch", cookbook.getmTitle() + "_click");

            byte[] data = CommandConst.byteTemplateFieldDeclPartAt48.clone();
            byte[] menu = CommandUtils.toFourBytes(cookbook.getmId());
            System.arraycopy(menu, 0, data, 18, menu.length);

            byte[] wt = CommandUtils.toTwoBytes((long) period);
            System.arraycopy(wt, 0, data, 22, wt.length);
            currentCookbook = cookbook;

            if (equipmentControl == null) {
                initControl();
            }
            equipmentControl.sendCmd(data);
        }
    };

    public void showSimpleLaunchDialog(Y18Cookbook cookbook) {
        // The wash dialog comes from a static factory method. Confirming sends a status query,
        // then the start template with the menu id as four bytes at offset 14, and raises
        // commandPending.
        if (cookbook != null) {
            if (cookbook.getmTitle() != null && activity != null) {
                JYUmOnlineStatistics.logEventWithParam(activity, "YJ08", "LocalMenu", cookbook.getmTitle() + "_click");

                mDialog = Yj08DialogFactory.createWashDialog(activity, (temp) -> {
                    JYUmOnlineStatistics.logEventWithParam(activity, "YJ08", "LocalMenu_Launch", cookbook.getmTitle() + "_click");

                    if (equipmentControl == null) {
                        initControl();
                    }
                    equipmentControl.sendCmd(CommandConst.byteTemplateGetStaticAt48Pool);

                    byte[] data = CommandConst.byteTemplateInstanceOfAt48;
                    byte[] msg_menu = CommandUtils.toFourBytes(cookbook.getmId());
                    System.arraycopy(msg_menu, 0, data, 14, msg_menu.length);
                    currentCookbook = cookbook;
                    if (equipmentControl == null) {
                        initControl();
                    }
                    //发送指令
                    equipmentControl.sendCmd(data);
                    commandPending = true;
                });
                mDialog.show();
            }

        }
    }

    public void showConfirmDialog(Y18Cookbook menual) {
        // The stir command uses its own template: tepidity times ten as two bytes at offsets 14 to
        // 15 and time as one byte at offset 16. Example: tepidity 35 and time 4 give
        // toTwoBytes(350) and toSingleByte(4). Nothing happens for a null or untitled cookbook.
        if (menual != null) {
            if (menual.getmTitle() != null) {
                JYUmOnlineStatistics.logEventWithParam(activity, "YJ08", "LocalMenu", menual.getmTitle() + "_click");

                mDialog = dialogFactory.createStirDialog(activity, (tepidity, time) -> {
                    JYUmOnlineStatistics.logEventWithParam(activity, "YJ08", "LocalMenu_Launch", menual.getmTitle() + "_click");

                    byte[] data = CommandConst.byteTemplateClassHeaderAt48;
                    // 2个字节
                    byte[] msg_temp = CommandUtils.toTwoBytes((long) (tepidity * 10));
                    // 1个字节
                    byte[] msg_time = CommandUtils.toSingleByte(time);
                    System.arraycopy(msg_temp, 0, data, 14, msg_temp.length);
                    System.arraycopy(msg_time, 0, data, 16, msg_time.length);
                    currentCookbook = menual;
                    if (equipmentControl == null) {
                        initControl();
                    }
                    equipmentControl.sendCmd(data);
                    commandPending = true;
                });
                mDialog.show();
            }
        }
    }

    private void showCookingStatus(String status) {
        // The "轻松洗" label is shown as "清洗" in the hint.
        if("轻松洗".equals(status)){
            status = "清洗";
        }
        if (loadingView == null) {
            loadingView = stateHint.createHintView(activity, status);
        } else {
            stateHint.setHintText(status);
        }
        // The click listener is set again on every call, so it always reads the current
        // currentCookbook. Menu id 9 opens the wash page with that cookbook, other ids open the
        // work page, and with no cookbook the click only toasts.
        stateHint.setClickListener(() -> {
            if (currentCookbook != null) {
                Bundle data = new Bundle();
                data.putParcelable("mCookBook", currentCookbook);

                if (currentCookbook.getmId() == 9) {
                    if (getActivity() != null) {
                        destroyHintView();
                        destoryView();
                        FUtils.showFragmentWithArgs(Yj08WashFragment.class, fragmentManager, data);
                    }

                    return;
                }
                FUtils.showFragmentWithArgs(Yj08WorkFragment.class, fragmentManager, data);
                destroyHintView();
                destoryView();
            }else {
                T.showToast(activity, "未知食谱正在烹饪中。。。。");
            }
        });
    }

    /**
     * The device's current function, with 10, 11 and 12 folded to 5, 6 and 7 by findCookbook and
     * refreshMenuState. The grid listeners compare tiles against it.
     */
    public int menuCode;
    /**
     * The download-menu number from the last status reply. Any non-zero value makes
     * refreshMenuState attach a matching local or cached menu.
     */
    public int downMenuNo;
    /**
     * Cup status from the last status reply. Mode 1 makes showLaunchDialog remap ids 5 to 7, and
     * modes 4 and 5 replace the status hint text with the new-cup message.
     */
    public int cookMode = 0;

    /**
     * Stores the handler as menuHandler. Only a response with code 0 is forwarded, under key
     * "mdatas" with the given what code; failures clear menuRequesting.
     */
    public synchronized void requestMenu(String items, final Handler handler, final int what) {
        // Because the method is synchronized, concurrent callers store their handler one at a
        // time, but the HTTP result arrives later through the callback.
        this.menuHandler = handler;
        JYHttpDS1 http = new JYHttpDS1();
        http.getMenuInfo(String.valueOf(items), Cons.getModuleInfo().getProductType(), new JYHttpDS1.LorvirexCallBack<BaseResult<MenuDetail>>() {

            @Override
            public void Success(BaseResult<MenuDetail> response) {
                if (response != null && response.getCode() == 0) {
                    MenuModule menuModule = response.getData().toMenuModule();
                    // The product type is stamped on the module so it matches the product type
                    // that onCreate and refreshMenuState pass to their DAO queries.
                    menuModule.setProductType(Cons.getModuleInfo().getProductType());
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("mdatas", menuModule);
                    msg.setData(bundle);
                    msg.what = what;
                    if (handler != null) {
                        handler.sendMessage(msg);
                    }
                } else {
                    menuRequesting = false;
                }
            }

            @Override
            public void failed(String failed) {
                menuRequesting = false;
            }
        });
    }

    /**
     * Static and volatile, so every instance and thread sees the last online or offline callback
     * from onCmdCallBack.
     */
    public static volatile boolean deviceOnline = true;
    /**
     * Bound to the main Looper, so its UI updates and adapter refreshes run on the UI thread
     * whichever thread the HTTP callbacks use. Code 2048 carries the preset catalogue; the two
     * other codes carry a single downloaded MenuModule under "mdatas".
     */
    public Handler menuHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            switch (msg.what) {
                case 2048:
                    if (data != null) {
                        loadMenuData(data);
                    }
                    break;
                case 1234567890:// 保存下载的菜单
                    MenuModule module = (MenuModule) msg.getData().getSerializable("mdatas");
                    if (module != null) {
                        try {
                            menuDao.save(module);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        menuCookbook = new Y18Cookbook();
                        // A null menu code becomes id 0; a non-numeric code throws
                        // NumberFormatException here, and nothing in this method catches it.
                        menuCookbook.setmId(Integer.parseInt(module.getMenucode() != null ? module.getMenucode() : "0"));
                        menuCookbook.setmTitle(module.getMenuname());
                        menuCookbook.setmIconPath(module.getIconpath());
                        menuCookbook.setSubscribe(module.getSubscribe());
                        menuCookbook.setMenuType(module.getDrinktype());
                        menuCookbook.setOptype(module.getOptype());
                        menuCookbook.setContent(module.getContent());
                        // Downloaded menus get funType 5, which openWorkPage reports as type 1
                        // with the net flag 0.
                        menuCookbook.setFunType(5);
                        menuCookbook.setParm(module.getParam());
                        menuCookbook.setTargeturl(module.getTargeturl());
                    }
                    break;
                case menuRequestCode:// 获取到下载的菜单时保存菜单
                    MenuModule module1 = (MenuModule) msg.getData().getSerializable("mdatas");
                    if (module1 != null) {
                        try {
                            menuDao.save(module1);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        currentCookbook = new Y18Cookbook();
                        currentCookbook.setmId(Integer.parseInt(module1.getMenucode() != null ? module1.getMenucode() : "0"));
                        currentCookbook.setmTitle(module1.getMenuname());
                        currentCookbook.setmIconPath(module1.getIconpath());
                        currentCookbook.setSubscribe(module1.getSubscribe());
                        currentCookbook.setMenuType(module1.getDrinktype());
                        currentCookbook.setOptype(module1.getOptype());
                        currentCookbook.setContent(module1.getContent());
                        currentCookbook.setFunType(5);
                        currentCookbook.setParm(module1.getParam());
                        currentCookbook.setTargeturl(module1.getTargeturl());
                    }
                    // The result is appended without checking for an existing entry with the same
                    // id, so findCookbook and refreshMenuState may find an earlier entry first.
                    cookbookList.add(currentCookbook);
                    break;
            }

        }
    };

    /**
     * Groups the preset categories by name: "热饮" is hot, "冷饮" is cold and "功能" is function. Hot
     * and cold keep only entries with a non-null ccid, while function entries are taken as they
     * are. The lists are appended to, not cleared, before both adapters are notified.
     */
    private void loadMenuData(Bundle bundle) {
        List<LocalBean> mData = (List<LocalBean>) bundle.getSerializable("mdatas");
        List<MenuModule> modules = new ArrayList<>();
        List<MenuModule> coldModules = new ArrayList<>();
        List<MenuModule> hotModules = new ArrayList<>();
        List<MenuModule> functionModules = new ArrayList<>();
        for (LocalBean localBean : mData) {
            if (localBean.getName() != null && !localBean.getName().equals("") && localBean.getName().equals("热饮")) {
                for (MenuModule m : localBean.getData()) {
                    if(m!=null &&m.getCcid()!=null)
                        hotModules.add(m);
                }

            } else if (localBean.getName() != null && !localBean.getName().equals("") && localBean.getName().equals("冷饮")) {
                for (MenuModule m : localBean.getData()) {
                    if(m!=null &&m.getCcid()!=null)
                        coldModules.add(m);
                }

            } else if (localBean.getName() != null && !localBean.getName().equals("") && localBean.getName().equals("功能")) {
                functionModules.addAll(localBean.getData());
            }
        }
        // The sort field is compared as an integer, so "10" sorts after "9". A null or non-numeric
        // sort value throws here.
        Collections.sort(hotModules, new Comparator<MenuModule>() {
            @Override
            public int compare(MenuModule lhs, MenuModule rhs) {
                return Integer.compare(Integer.parseInt(lhs.getSort()), Integer.parseInt(rhs.getSort()));
            }
        });
        Collections.sort(coldModules, new Comparator<MenuModule>() {
            @Override
            public int compare(MenuModule lhs, MenuModule rhs) {
                return Integer.compare(Integer.parseInt(lhs.getSort()), Integer.parseInt(rhs.getSort()));
            }
        });
        // The order matters: cookbookList holds cold, then hot, then function entries, and
        // first-match searches over it prefer cold menus.
        modules.addAll(coldModules);
        modules.addAll(hotModules);
        modules.addAll(functionModules);

        for (MenuModule m : modules) {
            Y18Cookbook book = new Y18Cookbook();
            fillCookbook(book, m);
            cookbookList.add(book);
        }

        for (MenuModule m : hotModules) {
            Y18Cookbook book = new Y18Cookbook();
            fillCookbook(book, m);
            book.setMenuType(1);
            hotCookbooks.add(book);
        }

        for (MenuModule m : coldModules) {
            Y18Cookbook book = new Y18Cookbook();
            fillCookbook(book, m);
            book.setMenuType(2);
            coldCookbooks.add(book);
        }
        hotAdapter.notifyDataSetChanged();
        coldAdapter.notifyDataSetChanged();
    }


    /**
     * mId comes from parsing the menu code, which must be numeric. funType is 3 for code "14" and
     * 1 for mtype "1"; the mtype check runs second and wins when both apply. The title is the
     * first non-empty of mname, name and menuname, and islocal is false only for mtype "1".
     */
    private void fillCookbook(Y18Cookbook book, MenuModule m) {
        book.setId(m.getId());
        book.setmId(Integer.parseInt(m.getMenucode()));
        if (m.getMenucode().equals("14")) {
            book.setFunType(3);
        }
        if (m.getMtype() != null && ((m.getMtype()).equals("1"))) {
            book.setFunType(1);
        }
        if (m.getParam() != null && !m.getParam().equals("")) {
            book.setParm(m.getParam());
        }
        if (m.getMname() != null && !m.getMname().equals("")) {
            book.setmTitle(m.getMname());
        } else if (m.getName() != null && !m.getName().equals("")) {
            book.setmTitle(m.getName());
        } else if (m.getMenuname() != null && !m.getMenuname().equals("")) {
            book.setmTitle(m.getMenuname());
        }
        book.setImgurl(m.getImgurl());
        book.setmIconPath(m.getIconpath());
        book.setSubscribe(m.getSubscribe());
        book.setMenuType(m.getDrinktype());
        book.setOptype(m.getOptype());
        book.setContent(m.getContent());
        book.setRank(m.getRank());
        book.setIslocal(!(m.getMtype() != null && "1".equals(m.getMtype())));
    }

    /**
     * Loads the image with home_content1 as the placeholder, sets the title text and replaces its
     * layout params with full width and a 16-pixel top margin, using the base class typeface tf.
     */
    private void fillItemView(ViewHolder holder, Y18Cookbook bean) {
        ImageView cookbookIV = (ImageView) holder.findView(R.id.cookbook_iv);
        ImageLoader.getInstance().loadImageWithSize(getActivity(), bean.getImgurl(), cookbookIV, R.drawable.home_content1, 10);
        TextView v = (TextView) holder.findView(R.id.title_tv);
        v.setText(bean.getmTitle());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 16, 0, 0);
        v.setLayoutParams(layoutParams);
        v.setTypeface(tf);
    }

    /**
     * Any negative function removes the hint. A positive download-menu number starts a download
     * when no downloaded menu is known yet or when its id differs. Statuses 6, 1, 2 and 3 set
     * busy, rebuild the hint while visible and update the active menu. Status 0 clears everything,
     * status 4 only clears the flags, and status 5 may send a follow-up packet.
     */
    private void applyDeviceStatus(DevicesCMDResolvePonse resolve) {
        if (resolve != null) {
            int status = resolve.getWorkstatus();
            if (resolve.getFunction() < 0) {
                destroyHintView();
            }
            downMenuNo = resolve.getDown_meunNo();
            // The first test covers the case where menuCookbook is null, so the second test only
            // runs with a non-null menuCookbook.
            if (downMenuNo > 0 && this.menuCookbook == null) {
                dowondNetMenu(String.valueOf(downMenuNo), menuHandler);
            } else if (downMenuNo > 0 && this.menuCookbook.getmId() != downMenuNo) {
                dowondNetMenu(String.valueOf(downMenuNo), menuHandler);
            }

            switch (status) {
                case 0:
                    busy = false;
                    subscribing = false;
                    destroyHintView();
                    break;

                case 6: //预约中
                    busy = true;
                    subscribing = true;
                    destroyHintView();
                    if (!hidden) {
                        if (cookMode == 4 || cookMode == 5) {
                            showCookingStatus("发现新杯体,功能请参考网络菜单或咨询厂家");
                        }else{
                            // The hint uses "未知食谱" when there is no active cookbook or its title
                            // is empty. It is built from currentCookbook before refreshMenuState
                            // runs, so it shows the recipe known before this reply.
                            showCookingStatus((currentCookbook == null || "".equals(currentCookbook.getmTitle())? "未知食谱" : currentCookbook.getmTitle()) + "正在预约中");
                        }

                    }
                    refreshMenuState(resolve.getFunction());
                    break;

                case 1: //工作中
                    busy = true;
                    subscribing = false;
                    destroyHintView();
                    if (!hidden) {
                        if (cookMode == 4 || cookMode == 5) {
                            showCookingStatus("发现新杯体,功能请参考网络菜单或咨询厂家");
                        }else{
                            showCookingStatus((currentCookbook == null || "".equals(currentCookbook.getmTitle())? "未知食谱" : currentCookbook.getmTitle()) + "正在制作中");
                        }

                    }
                    refreshMenuState(resolve.getFunction());
                    break;
                case 4:
                    busy = false;
                    subscribing = false;
                    break;
                case 2://暂停中.
                    subscribing = false;
                    busy = true;
                    destroyHintView();
                    if (!hidden) {
                        if (cookMode == 4 || cookMode == 5) {
                            showCookingStatus("发现新杯体,功能请参考网络菜单或咨询厂家");
                        }else{
                            showCookingStatus((currentCookbook == null || "".equals(currentCookbook.getmTitle())? "未知食谱" : currentCookbook.getmTitle()) + "正在暂停中");
                        }
                    }
                    refreshMenuState(resolve.getFunction());
                    break;

                case 3: //保温中
                    subscribing = false;
                    busy = true;
                    subscribing = false;
                    destroyHintView();
                    if (!hidden) {
                        if (cookMode == 4 || cookMode == 5) {
                            showCookingStatus("发现新杯体,功能请参考网络菜单或咨询厂家");
                        }else {
                            showCookingStatus((currentCookbook == null || "".equals(currentCookbook.getmTitle())? "未知食谱" : currentCookbook.getmTitle())+ "正在保温中");
                        }
                    }
                    refreshMenuState(resolve.getFunction());
                    break;
                case 5: //异常
                    // An exception field of 0 makes it send a packet built from the hex string
                    // "00b3" through CommandUtils.buildPacket. Unlike the other states, here the
                    // menu is refreshed before the hint, so the hint already uses the updated
                    // recipe.
                    if (resolve.getException() == 0) {
                        if (equipmentControl == null) {
                            initControl();
                        }
                        equipmentControl.sendCmd(CommandUtils.buildPacket(null, ConverUtils.hexToBytes("00b3")));
                    }
                    if (!hidden) {
                        refreshMenuState(resolve.getFunction());
                        if (cookMode == 4 || cookMode == 5) {
                            showCookingStatus("发现新杯体,功能请参考网络菜单或咨询厂家");

                        } else {
                            showCookingStatus((currentCookbook == null || "".equals(currentCookbook.getmTitle())? "未知食谱" : currentCookbook.getmTitle()) + "工作异常");
                        }
                    }
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * Sets menuCode to the reported function, folds 10, 11 and 12 to 5, 6 and 7, and marks the
     * first cookbookList match as active with its subscribe flag matching subscribing. It then
     * replaces that match with the DAO record for the unfolded function. If the DAO returns null,
     * toCookbook throws a NullPointerException that the catch absorbs, and the list match stays.
     * Only when no cookbook results does it start a single network request, guarded by
     * menuRequesting.
     */
    private void refreshMenuState(int function) {

        // 在本地菜单列表中查找当前功能对应的菜单
        menuCode = function;
        if (function != 0) {
            for (Y18Cookbook book : cookbookList) {
                if (menuCode == 5 || menuCode == 10) {
                    menuCode = 5;
                }
                if (menuCode == 6 || menuCode == 11) {
                    menuCode = 6;
                }
                if (menuCode == 7 || menuCode == 12) {
                    menuCode = 7;
                }
                if (menuCode == book.getmId()) {
                    if (subscribing) { //预约中
                        book.setSubscribe(true);
                    } else {
                        book.setSubscribe(false);
                    }
                    currentCookbook = book;
                    break;
                }
            }
            if (currentCookbook == null) {
                for (Y18Cookbook book : cookbookList) {
                    if (menuCode == book.getmId()) {
                        if (subscribing) {
                            book.setSubscribe(true);
                        } else {
                            book.setSubscribe(false);
                        }
                        currentCookbook = book;
                        break;
                    }
                }
            }
            // 从数据库中查询菜单
            try {
                currentCookbook = toCookbook(menuDao.getByCode(String.valueOf(function), Cons.getModuleInfo().getProductType()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 未获取到菜单时从网络请求
            if (currentCookbook == null && !menuRequesting) {
                // The flag is raised before the request, so status replies arriving during the
                // request do not start another one; the failure paths in requestMenu clear it.
                menuRequesting = true;
                requestMenu(String.valueOf(function), menuHandler, menuRequestCode);
            }
        }

        // 处理设备上报的下载菜单编号
        if (downMenuNo != 0) {
            // The first cookbookList entry whose mId equals the download number is copied into a
            // new entry with mId 11, funType 5 and islocal true. The copy is cached under
            // netMenuKey and appended to cookbookList.
            if (localCookbook == null) {
                for (Y18Cookbook book : cookbookList) {
                    if (downMenuNo == book.getmId()) {
                        localCookbook = new Y18Cookbook();
                        localCookbook.setmIconPath(book.getmIconPath());
                        localCookbook.setmId(11);
                        localCookbook.setFunType(5);
                        localCookbook.setMenuType(book.getMenuType());
                        localCookbook.setIslocal(true);
                        localCookbook.setParm(book.getParm());
                        localCookbook.setmTitle(book.getmTitle());
                        localCookbook.setTast(book.getTast());
                        localCookbook.setMenucode(book.getMenucode());
                        localCookbook.setTargeturl(book.getTargeturl());
                        // 缓存菜单
                        SPUtils.saveObject(activity, netMenuKey, NetMenuAssemble.y18BeanToMenu(localCookbook));
                        cookbookList.add(localCookbook);
                        break;
                    }
                }
            }
            // Without a list match, the cached menu is used, with imgurl filling in a missing icon
            // path. If nothing is cached, one download starts, and netMenuRequesting blocks repeat
            // requests.
            if (localCookbook == null) {
                localCookbook = NetMenuAssemble.assembleBean((MenuModule) SPUtils.getObject(activity, netMenuKey));
                if (localCookbook != null) {
                    if(localCookbook.getmIconPath()==null){
                        localCookbook.setmIconPath(localCookbook.getImgurl());
                    }
                    localCookbook.setmId(11);
                    localCookbook.setFunType(5);
                    localCookbook.setMenuType(localCookbook.getMenuType());
                    localCookbook.setIslocal(true);
                    SPUtils.saveObject(activity, netMenuKey, NetMenuAssemble.y18BeanToMenu(localCookbook));
                    cookbookList.add(localCookbook);
                } else if (!netMenuRequesting) {
                    netMenuRequesting = true;
                    dowondNetMenu(String.valueOf(downMenuNo), menuHandler);
                }
            }
        }
    }

    // 设备下载菜单对应的本地菜单
    public Y18Cookbook localCookbook = null;
    public boolean netMenuRequesting;
    // 防止重复请求菜单
    public boolean menuRequesting;

    /**
     * Converts a stored module into a cookbook with funType 5. mId is 0 for a null menu code, and
     * a non-numeric code throws NumberFormatException. A null module throws a NullPointerException
     * on its first line, which refreshMenuState catches.
     */
    private Y18Cookbook toCookbook(MenuModule m) {
        Y18Cookbook book = new Y18Cookbook();
        if (m.getMenucode() == null) {
            book.setmId(0);
        } else {
            book.setmId(Integer.parseInt(m.getMenucode() == null ? "0" : m.getMenucode()));
        }

        book.setmTitle(m.getMenuname());
        book.setmIconPath(m.getIconpath());
        book.setSubscribe(m.getSubscribe());
        book.setMenuType(m.getDrinktype());
        book.setOptype(m.getOptype());
        book.setContent(m.getContent());
        book.setFunType(5);
        book.setParm(m.getParam());
        book.setTargeturl(m.getTargeturl());
        return book;
    }

    /**
     * Only selectNormal acts: it reloads the device modules and finishes every MainActivity
     * through AppManager. selectYes and selectNo do nothing.
     */
    public ExceptionDialogUtil.SelectCallBack selectCallBack = new ExceptionDialogUtil.SelectCallBack() {
        @Override
        public void selectYes() {
        }

        @Override
        public void selectNo() {
        }

        @Override
        public void selectNormal() {
            DeviceUpdataUtils.getInstance().loadModules(getActivity());
            AppManager.getInstance().finishActivitiesOfClass(MainActivity.class);
        }
    };
}
