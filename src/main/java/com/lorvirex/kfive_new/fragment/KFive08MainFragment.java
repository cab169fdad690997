/*
 * Shows a cooking device's home screen with a preset recipe grid and a user recipe grid, tracks
 * the state the device reports, and starts recipes or opens the work, wash and finish screens.
 * initCMD registers the fragment on a command channel and sends a status query. onCmdCallBack
 * hands each reply to a resolver built around deviceStatusHandler, which maps reports to
 * deviceState and posts what 0 messages to messageHandler. messageHandler finds the running recipe
 * by id in the preset, user and running lists and keeps a floating state hint up to date. Grid
 * taps and adapter callbacks open the factory's dialogs, and dialogCallBack builds the start
 * packet; cookPending and selectedMenu carry a start over to the device's reply. releaseEquipment
 * drops the channel before each move to another fragment, and onStart or onHiddenChanged rebuild
 * it.
 */
package com.lorvirex.kfive_new.fragment;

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
import android.widget.ScrollView;

import androidx.fragment.app.FragmentTransaction;

import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.fragment.BaseFragment;
import com.lorvirex.bribenex.R;
import com.lorvirex.kfive_new.javabean.KFiveStatus;
import com.lorvirex.kfive_new.utils.InitLocalMenu;
import com.lorvirex.kfive_new.utils.KFiveDialogFactory;
import com.lorvirex.p3.activity.RecipesManageActivity;
import com.lorvirex.p3.dialog.MachineStateHint;
import com.lorvirex.ricecooker.util.L;
import com.lorvirex.toaster_35i6.adapter.CookbookItemAdapter;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.activity.WebBarActivity;
import com.ixvatia.data.jsondata.LocalBean;
import com.ixvatia.db.MenuDAOImpl;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.ssm.CMDStatu;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.ssm.NewKFiveDeviceCMDResolve;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.CommandUtils;
import com.ixvatia.util.Cons;
import com.ixvatia.util.ConverUtils;
import com.ixvatia.util.ExceptionDialogUtil;
import com.ixvatia.util.FUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.T;
import com.ixvatia.util.TitleBar;
import com.ixvatia.util.Utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class KFive08MainFragment extends BaseFragment implements View.OnClickListener, OnCmdCallBack {
    /**
     * Title-bar menu entries, filled by an instance initializer of an anonymous LinkedList
     * subclass when the fragment is constructed. The sharing entry is added only when
     * Cons.getShareFlag() returns "1", so the list holds four or five items, and the flag is read
     * once per instance.
     */
    public LinkedList<String> menuItemNames = new LinkedList<String>() {
        public static final long serialVersionUID = 2383846286916491221L;

        {
            add("修改设备名");
            add("食谱管理");
            add("产品介绍");
            add("删除设备");
            if (Cons.getShareFlag().equals("1")) {
                add("设备共享");
            }
        }

    };
    public ScrollView scrollView;
    public GridView localCookGrid, myCookbookGrid;
    public Button addCookButton;
    /**
     * localMenus, myMenus and selectedMenu are static, so every instance of this fragment shares
     * them. initMenuGrid and initCookbookGrid reassign the lists, and many paths in the handlers
     * and callbacks reassign selectedMenu.
     */
    public static List<MenuModule> localMenus;
    public static List<MenuModule> myMenus;
    // 运行中的食谱对象
    public static MenuModule selectedMenu;
    public NewKFiveDeviceCMDResolve cmdResolver;
    public ControlEquiUtlis equipmentControl;
    public CookbookItemAdapter localAdapter, myAdapter;
    public FragmentTransaction transaction;
    public Context context;
    /**
     * Holds recipes that arrive through messageHandler what 9999. They are searched by menu code
     * as the third lookup in what 0, and this class never removes them.
     */
    public List<MenuModule> runningMenus = new ArrayList<MenuModule>();
    /**
     * stateView is the hint this helper currently shows, or null when there is none. Paths that
     * create a hint require stateView == null, and paths that remove it set it back to null.
     */
    public final MachineStateHint stateHint = new MachineStateHint();
    public View stateView = null, rootView;
    public boolean viewCreated = false;
    public ExecutorService executor = Executors.newFixedThreadPool(1);
    // 0 未连接 1 待机 2 预约中 3 工作中 4 制作完成 7 清洗中 8 清洗完成 14 工作异常
    public int deviceState = 0;
    /**
     * Set when a dialog confirms a start. It is cleared when the start reply (deviceStatusHandler
     * what 2 or 7) navigates away, or when nothing was sent. While it is set, a standby report
     * keeps selectedMenu.
     */
    public boolean cookPending = false;
    /**
     * False while the running recipe id matched nothing in any list. This stops busy-state taps
     * from opening a work screen for an unknown menu.
     */
    public boolean menuSelectable = true;
    /**
     * Armed by onResume and by onHiddenChanged(false), and cleared by messageHandler what 1. A run
     * of standby reports therefore triggers the running-appointment reset only once.
     */
    public boolean ready = true;
    /**
     * True when the last confirmed dialog passed options 1. It is copied as isAppointment into the
     * work screen arguments when the start reply arrives.
     */
    public boolean appointmentStarted = false;
    /**
     * Set whenever a status report changes deviceState, and cleared after one notifyDataSetChanged
     * in messageHandler what 0. Repeated reports of the same state therefore do not redraw the
     * grid.
     */
    public boolean adapterRefresh = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.toaster35i6_layout_home, container, false);
        // viewCreated gates hint creation in messageHandler, so hints are created only once a view
        // has been inflated. Nothing in this class sets it back to false.
        viewCreated = true;
        bindViews(rootView);
        // context must be assigned before initMenuGrid, which passes it to InitLocalMenu and uses
        // it for the statistics call in the click listener.
        context = getActivity();
        initTitleBar();
        initMenuGrid();
        // 请求预置食谱
        String productType = Cons.getModuleInfo().getProductType();
        // Passes menuSyncHandler. Its what 2048 branch merges the returned preset data into
        // localMenus by menu code.
        getPreset(productType, menuSyncHandler);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The call is posted rather than run directly, so initCMD runs on a later turn of the
        // handler's looper, after onStart returns.
        mainHandler.post(this::initCMD);
        // Replaces the placeholder menu listener that initTitleBar installed in onCreateView,
        // which runs before onStart.
        registerConnectivityReceiver();
        // Clearing the selection and the hint reference lets the next status report find the
        // running recipe afresh and create a new hint.
        selectedMenu = null;
        stateView = null;
    }

    private void bindViews(View rootView) {
        scrollView = (ScrollView) rootView.findViewById(R.id.main_sv);
        // mTitleBar is inherited. It has to be bound here before initTitleBar and
        // registerConnectivityReceiver use it.
        mTitleBar = (TitleBar) rootView.findViewById(R.id.green_title);
        mTitleBar.setLeftImage(R.drawable.back_icon);
        mTitleBar.setRightImage(R.drawable.redorange_icon_menu);
        localCookGrid = (GridView) rootView.findViewById(R.id.main_gv_localCook);
        myCookbookGrid = (GridView) rootView.findViewById(R.id.main_gv_myCookbook);
        addCookButton = (Button) rootView.findViewById(R.id.main_btn_addcook);
    }

    private void initTitleBar() {
        // menuDao is inherited and is created only once per instance. The empty onReloadNetMenu
        // below is a placeholder until onStart replaces it.
        if (menuDao == null) {
            menuDao = new MenuDAOImpl(getActivity());
        }
        mTitleBar.setTitleText(Cons.getModuleInfo().getName());
        mTitleBar.setMenuItems(menuItemNames);
        mTitleBar.setOnMenuMangerListener(new TitleBar.OnMenuMangerListener() {
            @Override
            public void onReloadNetMenu() {

            }
        });
    }

    /**
     * Builds the preset grid from InitLocalMenu. A tap depends on deviceState: in state 0 it is
     * ignored, in state 1 it opens a dialog, and in any other state it opens the running recipe or
     * shows a toast. menuSyncHandler later changes the same MenuModule objects in place, so
     * notifyDataSetChanged is enough to show the merge.
     */
    private void initMenuGrid() {
        localMenus = new ArrayList<>();
        localMenus.clear();
        localMenus = InitLocalMenu.getInstance().getLocalMenus(context);
        localAdapter = new CookbookItemAdapter(getActivity(), localMenus, adapterCallBack);
        localCookGrid.setAdapter(localAdapter);
        localCookGrid.setOnItemClickListener((parent, view, position, id) -> {
            // The event is logged on every tap, including taps while disconnected.
            JYUmOnlineStatistics.logEventWithParam(context, "K5", "CookbookClick", localMenus.get(position).getName());
            // 待机状态才能点
            if (deviceState == 0 || deviceState == 1) {
                // 点击的是未连接，则直接返回
                if (deviceState == 0) {
                    return;
                }
                selectedMenu = localMenus.get(position);
                // Menu code "13" gets the clear dialog instead of a start dialog. Later it leads
                // to WashFragment rather than WorkFragment.
                if (selectedMenu.getMenuCode().equals("13")) {
                    KFiveDialogFactory.createClearDialog(getActivity(), selectedMenu, dialogCallBack).show();
                }else {
                    // 如果选中的菜单不是冷泡类型
                    if (selectedMenu.getDrinktype() == 1) {
                        // 如果是洗杯则显示洗杯对话框
                        if (selectedMenu.getMenucode() != null && selectedMenu.getMenucode().equals("13")) {
                            KFiveDialogFactory.createClearDialog(getActivity(), selectedMenu, dialogCallBack).show();
                        }
                        // 否则显示正常的食谱对话框
                        else {
                            // Start dialog with 1, 1 as its last two arguments. The user grid and
                            // the pending-menu path pass 1, 2 instead.
                            KFiveDialogFactory.createStartDialog(getActivity(), selectedMenu, 1, 1, dialogCallBack).show();
                        }
                    }
                    // 如果是冷泡，则显示冷泡的对话框
                    else {
                        KFiveDialogFactory.createCoolDialog(getActivity(), selectedMenu, dialogCallBack).show();
                    }
                }
            } else {
                // In a busy state, the tap navigates only when the tapped recipe's code matches
                // the running selectedMenu and menuSelectable is true. The hint is removed and
                // releaseEquipment detaches this fragment from the command channel before the next
                // fragment is shown.
                if (menuSelectable && selectedMenu != null && localMenus.get(position).getMenuCode().equals(selectedMenu.getMenuCode())) {
                    // 点击的是运行中的菜单，跳转至工作页面
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("menuMode", selectedMenu);
                    stateHint.removeHintView(getActivity(), stateView);
                    stateView = null;
                    releaseEquipment();
                    if (selectedMenu.getMenucode() != null && selectedMenu.getMenucode().equals("13")) {
                        FUtils.showFragmentWithArgs(WashFragment.class, getFragmentManager(), bundle);
                    } else {
                        FUtils.showFragmentWithArgs(WorkFragment.class, getFragmentManager(), bundle);
                    }
                    // After navigating, the preset path also tears down this fragment's view
                    // through destoryView.
                    destoryView();
                } else {
                    // Otherwise a toast reports the state: statusText alone for code "13", the
                    // recipe name plus statusText for other recipes, "设备异常" for state 14 with no
                    // recipe, and "未知食谱" plus statusText in every other case.
                    if (selectedMenu != null) {
                        if (selectedMenu.getMenucode() != null && selectedMenu.getMenucode().equals("13")) {
                            T.showToast(context, statusText);
                        } else {
                            T.showToast(context, selectedMenu.getName() + statusText);
                        }
                    } else {
                        if (deviceState == 14) {
                            T.showToast(context, "设备异常");
                        } else {
                            T.showToast(context, "未知食谱" + statusText);
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs on every resume. myMenus becomes a new empty list. When an adapter already exists it is
     * replaced by one bound to that list. When none exists, messageHandler what 1024 creates it
     * after the user recipes arrive.
     */
    private void initCookbookGrid() {
        myMenus = new ArrayList<>();
        myMenus.clear();
        if (myAdapter != null) {
            myAdapter = new CookbookItemAdapter(getActivity(), myMenus, adapterCallBack);
            myCookbookGrid.setAdapter(myAdapter);
        }
        myCookbookGrid.setOnItemClickListener((parent, view, position, id) -> {
            // 待机状态才能点
            if (deviceState == 0 || deviceState == 1) {
                // 点击的是未连接，则直接返回
                if (deviceState == 0) {
                    return;
                }
                selectedMenu = myMenus.get(position);
                // Drink type 2 opens the cool dialog. Type 1 and every other value open the start
                // dialog with 1, 2.
                if (selectedMenu.getDrinktype() == 1) {
                    KFiveDialogFactory.createStartDialog(getActivity(), selectedMenu, 1, 2, dialogCallBack).show();
                } else if (selectedMenu.getDrinktype() == 2) {
                    KFiveDialogFactory.createCoolDialog(getActivity(), selectedMenu, dialogCallBack).show();
                } else {
                    KFiveDialogFactory.createStartDialog(getActivity(), selectedMenu, 1, 2, dialogCallBack).show();
                }
            } else {
                // Same busy-state rule as the preset grid, matched against myMenus. This path does
                // not call destoryView after navigating.
                if (menuSelectable && selectedMenu != null && myMenus.get(position).getMenuCode().equals(selectedMenu.getMenuCode())) {
                    // 点击的是运行中的菜单，跳转至工作页面
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("menuMode", selectedMenu);
                    stateHint.removeHintView(getActivity(), stateView);
                    stateView = null;
                    releaseEquipment();
                    if (selectedMenu.getMenucode() != null && selectedMenu.getMenucode().equals("13")) {
                        FUtils.showFragmentWithArgs(WashFragment.class, getFragmentManager(), bundle);
                    } else {
                        FUtils.showFragmentWithArgs(WorkFragment.class, getFragmentManager(), bundle);
                    }
                } else {
                    if (selectedMenu != null) {
                        if (selectedMenu.getMenucode() != null && selectedMenu.getMenucode().equals("13")) {
                            T.showToast(context, statusText);
                        } else {
                            T.showToast(context, selectedMenu.getName() + statusText);
                        }
                    } else {
                        if (deviceState == 14) {
                            T.showToast(context, "设备异常");
                        } else {
                            T.showToast(context, "未知食谱" + statusText);
                        }
                    }

                }
            }
        });
    }

    /**
     * Creates the resolver and the channel only when they are missing, so repeated calls from
     * onStart and onHiddenChanged reuse them. Every call sends the status query template, and its
     * reply arrives at onCmdCallBack. The resolver is given deviceStatusHandler.
     */
    public void initCMD() {
        if (cmdResolver == null) {
            cmdResolver = new NewKFiveDeviceCMDResolve(deviceStatusHandler);
        }
        if (equipmentControl == null) {
            equipmentControl = ControlEquiUtlis
                    .obtain(CommandConst.byteTemplateGetStaticAt48Pool, 0);
            // Registers this fragment for replies. releaseEquipment removes it again.
            equipmentControl.addCallback(this);
        }
        equipmentControl.sendCmd(CommandConst.byteTemplateGetStaticAt48Pool);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_btn_addcook:
                // Opens the web recipe page for robot type 8 with a relative path. openWebPage
                // also finishes the host activity.
                openWebPage("/api/recipes/netrecipes/recipes.jsp?robottype=8");
                break;

            case R.id.img_title_left:
                // Title back arrow: detach from the channel first, then tear down the view.
                releaseEquipment();
                destoryView();
                break;

            default:
                break;
        }
    }

    /**
     * Does nothing once the host is gone or destroyed. The host must be a MainActivity, because
     * its key listener is cleared before this fragment is removed in a new transaction.
     */
    public void popFragment() {
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        ((MainActivity) getActivity()).setKeyListener(null);
        transaction = getFragmentManager().beginTransaction();
        transaction.remove(this);
        transaction.commit();
    }

    /**
     * The path goes under "WebBarActivity.url", with "from" set to "ToasterFragment". The host
     * activity is finished right after the start, so callers treat this as their last step.
     */
    private void openWebPage(String url) {
        Intent intent = new Intent(getActivity(), WebBarActivity.class);
        intent.putExtra("from", "ToasterFragment");
        intent.putExtra("WebBarActivity.url", url);
        startActivity(intent);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The channel is released here only when a state hint is showing. With no hint, the
        // channel stays registered while the fragment is paused.
        if(stateView != null){
            stateHint.removeHintView(getActivity(), stateView);
            stateView = null;
            releaseEquipment();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // initCookbookGrid swaps myMenus for a new empty list on each resume, which the user's
        // menus for this device then fill (what 1024). The flags below allow one download, make
        // the grids selectable, arm the standby reset and allow one adapter redraw.
        initCookbookGrid();
        requestMyMenu(this, messageHandler, "newk5_mymenu");
        cacheLoadPending = true;
        menuSelectable = true;
        ready = true;
        adapterRefresh = true;
        checkPendingMenu();
    }

    // 检查是否有待处理的菜单
    private void checkPendingMenu() {
        // The extra is reset to false on the host intent right after it is read, so a later resume
        // does not reopen the same dialog.
        boolean startCook = getActivity().getIntent().getBooleanExtra("DevUtils.STARTCOOK", false);
        getActivity().getIntent().putExtra("DevUtils.STARTCOOK", false);
        MenuModule menu = (MenuModule) getActivity().getIntent()
                .getSerializableExtra("DevUtils.MenuModule");
        L.d("自动跳转");
        // Runs only for device type "8" with a menu in the intent, and only in state 0 or 1.
        // Unlike a grid tap, state 0 still opens the dialog, and onStatusSelected then reports
        // that the device is still connecting.
        if (startCook && "8".equalsIgnoreCase(Cons.deviceType) && menu != null) {
            if (deviceState == 1 || deviceState == 0) {
                if (menu.getDrinktype() == 1) {
                    KFiveDialogFactory.createStartDialog(getActivity(), menu, 1, 2, dialogCallBack).show();
                } else if (menu.getDrinktype() == 2) {
                    KFiveDialogFactory.createCoolDialog(getActivity(), menu, dialogCallBack).show();
                } else {
                    KFiveDialogFactory.createStartDialog(getActivity(), menu, 1, 2, dialogCallBack).show();
                }
            }
        }
    }

    /**
     * Routes title-bar clicks and the add button to onClick. The title menu's reload entry opens
     * RecipesManageActivity for the current product type and finishes the host.
     */
    private void registerConnectivityReceiver() {
        mTitleBar.setOnTitleClickListener(this);
        mTitleBar.setOnMenuMangerListener(new TitleBar.OnMenuMangerListener() {
            @Override
            public void onReloadNetMenu() {
                Intent i = new Intent(getActivity(), RecipesManageActivity.class);
                i.putExtra("devicesCode", Cons.getModuleInfo().getProductType());
                startActivity(i);
                getActivity().finish();
            }
        });
        addCookButton.setOnClickListener(this);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                releaseEquipment();
                Utils.returnToIndex(context);
                break;
        }

        return true;
    }

    /**
     * With cmdResolver null, onCmdCallBack ignores later replies. With equipmentControl null,
     * every null-guarded sendCmd in this class does nothing until initCMD runs again.
     */
    public void releaseEquipment() {
        if (cmdResolver != null) {
            cmdResolver = null;
        }
        if (equipmentControl != null) {
            equipmentControl.removeCallback(this);
            equipmentControl = null;
        }
    }

    @Override
    public void onCmdCallBack(Message msg) {
        switch (msg.what) {
            case 0:
                Bundle bundle = msg.getData();
                byte[] cmd = bundle.getByteArray("cmd");
                CMDStatu cmdStatu = (CMDStatu) bundle.getSerializable("status");
                if (cmdResolver != null) {
                    cmdResolver.resolve(cmdStatu, cmd);
                }
                break;
            case 1:
                break;
            case 3:
                T.showToast(getActivity(), "设备离线");
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases here as well, because onPause releases only when a hint is showing.
        releaseEquipment();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Becoming visible rebuilds the channel, clears the hint reference and selection, re-arms
        // ready and reloads the title from Cons. Becoming hidden releases the channel.
        if (!hidden) {
            initCMD();
            stateView = null;
            selectedMenu = null;
            ready = true;
            mTitleBar.setTitleText(Cons.getModuleInfo().getName());
        } else {
            releaseEquipment();
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * Bound to the looper of the thread that constructs the fragment. For what 2048, each preset
     * menu takes the name, icon path, subscribe flag and drink type of the first entry with the
     * same menu code in the first LocalBean. Presets with no match keep their own values. For
     * example, a preset coded "5" takes the server's name for "5".
     */
    public Handler menuSyncHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 2048:
                    List<LocalBean> mdatas = (List<LocalBean>) msg.getData().getSerializable("mdatas");
                    int length = localMenus.size();
                    for (int i = 0; i < length; i++) {
                        MenuModule m1 = localMenus.get(i);
                        // Only mdatas.get(0) is read. The break stops at the first entry with a
                        // matching code.
                        for (MenuModule m2 : mdatas.get(0).getData()) {
                            if (m1.getMenuCode().equals(m2.getMenuCode())) {
                                m1.setName(m2.getName());
                                m1.setIconpath(m2.getIconpath());
                                m1.setSubscribe(m2.getSubscribe());
                                m1.setDrinktype(m2.getDrinktype());
                                break;
                            }
                        }
                    }
                    localAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * 设备状态信息的handler
     */
    public Handler deviceStatusHandler = new Handler() {

        // Each what code is one resolved report. State reports 9, 3, 10, 11 and 4 store a fixed
        // state (2, 3, 7, 8 and 4) only when the reported work status differs from the current
        // deviceState, and then arm adapterRefresh. Each also posts a what 0 message carrying a
        // status text and the menu id, which messageHandler resolves.
        public void handleMessage(android.os.Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {


                case 1:// 待机
                    L.d("设备返回", "待机");
                    deviceState = 1;
                    // A standby report that answers an earlier query keeps the menu of a start
                    // still waiting for the device's reply (what 2 reads it).
                    if (!isCookPending(KFive08MainFragment.this)) {
                        selectedMenu = null;
                    }
                    // A hint still on screen is removed when the device returns to standby.
                    if (stateView != null) {
                        stateHint.removeHintView(getActivity(), stateView);
                        stateView = null;
                    }
                    // ready limits this reset: messageHandler what 1 clears it, so later standby
                    // reports skip the reset until onResume or onHiddenChanged arms it again.
                    if (isReady(KFive08MainFragment.this)) {
                        messageHandler.sendEmptyMessage(1);
                    }
                    break;

                // Start reply. If this screen has a start pending, the selected recipe goes to
                // WashFragment for code "13" or drink type 2 and to WorkFragment otherwise, with
                // the isAppointment flag. The channel is released first, and the pending flag is
                // cleared afterwards. If no start is pending, the 00b2 packet is sent instead.
                case 2:
                    L.d("设备返回", "设备启动后的回应");
                    // 如果是从本页启动的制作
                    if (isCookPending(KFive08MainFragment.this) && selectedMenu != null) {
                        Bundle b = new Bundle();
                        b.putSerializable("menuMode", selectedMenu);
                        b.putBoolean("isAppointment", isAppointmentStarted(KFive08MainFragment.this));
                        releaseEquipment();
                        if (selectedMenu.getMenuCode() != null && (selectedMenu.getMenuCode().equals("13")
                                || selectedMenu.getDrinktype() == 2)) {
                            FUtils.showFragmentWithArgs(WashFragment.class, getFragmentManager(), b);
                        } else {
                            FUtils.showFragmentWithArgs(WorkFragment.class, getFragmentManager(), b);
                        }
                        setCookPending(KFive08MainFragment.this, false);
                        resetView(KFive08MainFragment.this);
                    }
                    else {
                        if (equipmentControl != null) {
                            equipmentControl.sendCmd(CommandUtils.buildPacket(null,
                                    ConverUtils.hexToBytes("00b2")));
                        }
                    }

                    break;

                // Reply to a network-recipe start. It works like case 2, except that only drink
                // type 2 selects WashFragment.
                case 7:
                    L.d("设备返回", "设备启动网络菜谱后的回应");
                    // 如果是从本页启动的制作
                    if (isCookPending(KFive08MainFragment.this) && selectedMenu != null) {
                        Bundle b = new Bundle();
                        b.putSerializable("menuMode", selectedMenu);
                        b.putBoolean("isAppointment", isAppointmentStarted(KFive08MainFragment.this));
                        releaseEquipment();
                        if (selectedMenu != null && selectedMenu.getMenuCode() != null && selectedMenu.getDrinktype() == 2) {
                            FUtils.showFragmentWithArgs(WashFragment.class, getFragmentManager(), b);
                        } else {
                            FUtils.showFragmentWithArgs(WorkFragment.class, getFragmentManager(), b);
                        }
                        setCookPending(KFive08MainFragment.this, false);
                        exitView(KFive08MainFragment.this);
                    }
                    else {
                        if (equipmentControl != null) {
                            equipmentControl.sendCmd(CommandUtils.buildPacket(null,
                                    ConverUtils.hexToBytes("00b2")));
                        }
                    }
                    break;

                case 5:// 工作异常
                    L.d("设备返回", "工作异常");
                    // 更改设备状态
                    deviceState = 14;
                    KFiveStatus statu2 = (KFiveStatus) bundle
                            .getSerializable("kFiveStatus");
                    // selectedMenu is cleared so the next status report looks the recipe up again.
                    showErrorDialog(statu2.getWorkexption());
                    selectedMenu = null;
                    break;

                case 9: // 有预约
                    L.d("设备返回", "有预约返回");
                    KFiveStatus appointStatus = (KFiveStatus) bundle
                            .getSerializable("kFiveStatus");
                    // The appointment state 2 is stored only when the reported work status differs
                    // from the current state.
                    if (appointStatus.getWorkStatu() != getDeviceState(KFive08MainFragment.this)) {
                        deviceState = 2;
                        adapterRefresh = true;
                    }

                    Message appointMsg = Message.obtain();// 获取信息
                    appointMsg.what = 0;
                    Bundle appointBundle = new Bundle();// 捆绑包
                    appointBundle.putString("statu", "正在预约中...");
                    appointBundle.putString("menuId", appointStatus.getMenuCode() + "");// 食谱id
                    appointMsg.setData(appointBundle);
                    messageHandler.sendMessage(appointMsg);

                    // 关闭正在显示的对话框
                    if (KFiveDialogFactory.currentDialog != null) {
                        KFiveDialogFactory.currentDialog.dismiss();
                    }
                    // A non-null exception code in a busy report also goes through
                    // showErrorDialog, which dismisses the exception dialog for code 0.
                    if (appointStatus.getWorkexption() != null) {
                        showErrorDialog(appointStatus.getWorkexption());
                    }
                    break;

                case 3: // 工作中
                    L.d("设备返回", "工作中");
                    KFiveStatus busyStatus = (KFiveStatus) bundle
                            .getSerializable("kFiveStatus");
                    if (busyStatus.getWorkStatu() != getDeviceState(KFive08MainFragment.this)) {
                        deviceState = 3;
                        adapterRefresh = true;
                    }

                    // 返回不同的食谱id则置空
                    if (selectedMenu != null
                            && !busyStatus.getMenuCode().equals(selectedMenu.getMenuCode())) {
                        // Cleared so that messageHandler what 0 looks up the new id instead of
                        // labeling the hint with the old recipe.
                        selectedMenu = null;
                    }

                    Message busyMsg = Message.obtain();// 获取信息
                    busyMsg.what = 0;
                    Bundle busyBundle = new Bundle();// 捆绑包
                    busyBundle.putString("statu", "正在制作中...");
                    busyBundle.putString("menuId", busyStatus.getMenuCode() + "");// 食谱id
                    busyMsg.setData(busyBundle);
                    messageHandler.sendMessage(busyMsg);

                    // 关闭正在显示的对话框
                    if (KFiveDialogFactory.currentDialog != null) {
                        KFiveDialogFactory.currentDialog.dismiss();
                    }
                    if (busyStatus.getWorkexption() != null) {
                        showErrorDialog(busyStatus.getWorkexption());
                    }
                    break;

                case 10:// 清洗
                    L.d("设备返回", "清洗");
                    KFiveStatus washStatus = (KFiveStatus) bundle
                            .getSerializable("kFiveStatus");
                    // Washing is stored as state 7. Wash reports neither dismiss the factory
                    // dialog nor check exception codes.
                    if (washStatus.getWorkStatu() != getDeviceState(KFive08MainFragment.this)) {
                        deviceState = 7;
                        adapterRefresh = true;
                    }

                    Message washMsg = Message.obtain();
                    washMsg.what = 0;
                    Bundle washBundle = new Bundle();
                    washBundle.putString("statu", "正在清洗中...");
                    washBundle.putString("menuId", washStatus.getMenuCode() + "");
                    washMsg.setData(washBundle);
                    messageHandler.sendMessage(washMsg);
                    break;

                case 11:// 清洗完成
                    L.d("设备返回", "清洗完成");
                    KFiveStatus washEndStatus = (KFiveStatus) bundle
                            .getSerializable("kFiveStatus");
                    if (washEndStatus.getWorkStatu() != getDeviceState(KFive08MainFragment.this)) {
                        deviceState = 8;
                        adapterRefresh = true;
                    }

                    Message washEndMsg = Message.obtain();// 获取信息
                    washEndMsg.what = 0;
                    Bundle washEndBundle = new Bundle();// 捆绑包
                    washEndBundle.putString("statu", "清洗已完成");
                    washEndBundle.putString("menuId", washEndStatus.getMenuCode() + "");
                    washEndMsg.setData(washEndBundle);
                    messageHandler.sendMessage(washEndMsg);
                    break;

                case 4: // 工作完成
                    L.d("设备返回", "工作完成");
                    KFiveStatus finishStatus = (KFiveStatus) bundle
                            .getSerializable("kFiveStatus");
                    // A missing status is tolerated: the state stays as it was and the posted
                    // menuId is null, so what 0 skips every lookup and shows the unknown-recipe
                    // hint.
                    if (finishStatus != null) {
                        if (finishStatus.getWorkStatu() != getDeviceState(KFive08MainFragment.this)) {
                            deviceState = 4;
                            adapterRefresh = true;
                        }
                    }

                    Message finishMsg = Message.obtain();// 获取信息
                    finishMsg.what = 0;
                    Bundle finishBundle = new Bundle();// 捆绑包
                    finishBundle.putString("statu", "制作已完成");
                    finishBundle.putString("menuId", finishStatus != null ? finishStatus.getMenuCode() + "" : null);
                    finishMsg.setData(finishBundle);
                    messageHandler.sendMessage(finishMsg);
                    break;

                case 6:// 取消设备制作
                    // Cancel: back to standby with the selection and hint cleared. what 1 is
                    // posted without checking ready.
                    deviceState = 1;
                    selectedMenu = null;
                    L.d("设备返回", "取消设备制作");
                    if (stateView != null) {
                        stateHint.removeHintView(getActivity(), stateView);
                        stateView = null;
                    }

                    messageHandler.sendEmptyMessage(1);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Codes 0 and above 8 dismiss any exception dialog. Codes 1, 2, 4 and 6 map to a message,
     * which is logged and shown with exceptionCallBack. Any other value, such as 3, 7 or a
     * negative, returns without any change. For example, 6 shows "盖子未合上", while 7 does nothing.
     */
    public void showErrorDialog(Integer exption) {
        if (exption == 0 || exption > 8) {
            ExceptionDialogUtil.getInstance(getActivity()).dismiss();
            return;
        }

        String exptionName = "";
        switch (exption) {
            case 1:
                exptionName = "未放置浆杯";
                break;
            case 2:
                exptionName = "水量不足";
                break;
            case 4:
                exptionName = "物料过多";
                break;
            case 6:
                exptionName = "盖子未合上";
                break;
            default:
                return;
        }
        JYUmOnlineStatistics.logEventWithParam(getActivity(), "K5", "Error", exptionName);
        // The dialog is shown only while a host activity exists. The statistics call above runs
        // either way.
        if (getActivity() != null) {
            ExceptionDialogUtil.getInstance(getActivity()).showToasterDialog(getActivity(), 0,
                    exceptionCallBack, "设备异常", true, 0, exptionName, "我知道了");
        }
    }

    /**
     * Used only to post initCMD from onStart.
     */
    public Handler mainHandler = new Handler();
    /**
     * Confirming the dialog sends the return-void status template and sets deviceState to 6, which
     * is none of the listed states. Until the next report overwrites it, grid taps take the busy
     * branch and onStatusSelected shows "该设备正在使用". Nothing happens when the channel has already
     * been released.
     */
    public ExceptionDialogUtil.SelectCallBack exceptionCallBack = new ExceptionDialogUtil.SelectCallBack() {
        @Override
        public void selectYes() {
            if (equipmentControl != null) {
                equipmentControl.sendCmd(CommandConst.byteTemplateReturnVoidStatic);
                deviceState = 6;
            }
        }

        @Override
        public void selectNo() {
        }

        @Override
        public void selectNormal() {
        }

    };

    public KFiveDialogFactory.DialogSelectCallBack dialogCallBack = new KFiveDialogFactory.DialogSelectCallBack() {

        @Override
        public void onStatusSelected(KFiveStatus statu, int options, MenuModule menu) {
            // cookPending, selectedMenu and the appointment flag are set before the state check.
            // cookPending is cleared again wherever nothing is sent; the other two stay set on
            // every return path below, including the toasts for state 0 and busy states.
            // options == 1 marks an appointment start.
            setCookPending(KFive08MainFragment.this, true);
            selectedMenu = menu;
            setAppointmentStarted(KFive08MainFragment.this, options == 1);
            // Only state 1 sends a packet. State 0 shows a toast, clears the pending flag and
            // returns to the index screen. Any other state shows the in-use toast.
            if (getDeviceState(KFive08MainFragment.this) == 1) {
                // Local recipes with a code: getParam is decoded and its first two bytes are
                // overwritten with the code. The decoded array needs at least five bytes, and the
                // code must parse as an int. Bytes 2 and 3 then hold the appointment time, and
                // byte 4 holds the cup size.
                if (selectedMenu.getIsLocation() && selectedMenu.getMuneCode() != null) {
                    byte[] param = ConverUtils.hexToBytes(selectedMenu.getParam());
                    byte[] param0 = CommandUtils.toTwoBytes(Integer.parseInt(selectedMenu.getMuneCode()));
                    System.arraycopy(param0, 0, param, 0, param0.length);
                    if (selectedMenu.getMuneCode().equals("13")) {
                        // Code "13" zeroes the time bytes and the cup byte.
                        param0 = CommandUtils.toTwoBytes(0);
                        System.arraycopy(param0, 0, param, 2, param0.length);
                        param[4] = 0;
                    } else {
                        // statu must be non-null on this path. Its appointment total time fills
                        // bytes 2 and 3.
                        param0 = CommandUtils.toTwoBytes(statu.getAppointmentTotalTime());
                        System.arraycopy(param0, 0, param, 2, param0.length);
                        // 设置浆杯
                        if (statu.getPulpingCapacity() == 600) {
                            // Capacity 600 maps to 1, 800 to 2, 1000 to 3 and any other value to
                            // 0. A 1000 selection therefore sets param[4] = 3.
                            param[4] = 1;
                        } else if (statu.getPulpingCapacity() == 800) {
                            param[4] = 2;
                        } else if (statu.getPulpingCapacity() == 1000) {
                            param[4] = 3;
                        } else {
                            param[4] = 0;
                        }
                    }
                    if (equipmentControl != null) {
                        // Wrapped with the 00b0 command and sent. cookPending stays set until the
                        // start reply arrives in deviceStatusHandler.
                        equipmentControl.sendCmd(CommandUtils.buildPacket(param,
                                ConverUtils.hexToBytes("00b0")));
                    }
                } else {
                    byte[] param = null;
                    // Network recipes pick a pre-built param set by capacity, in reverse order:
                    // 600 uses param3, 800 param2, 1000 param1. Any other capacity leaves param
                    // null and the method returns without sending. A null status or capacity falls
                    // back to getParam, as does a recipe without param sets (one started from Discover).
                    if (statu != null && statu.getPulpingCapacity() != null && selectedMenu.getParams() != null) {
                        if (statu.getPulpingCapacity() == 600) {
                            param = ConverUtils.hexToBytes(selectedMenu.getParams().getParam3());
                        } else if (statu.getPulpingCapacity() == 800) {
                            param = ConverUtils.hexToBytes(selectedMenu.getParams().getParam2());
                        } else if (statu.getPulpingCapacity() == 1000) {
                            param = ConverUtils.hexToBytes(selectedMenu.getParams().getParam1());
                        }
                    } else {
                        param = ConverUtils.hexToBytes(selectedMenu.getParam());
                    }
                    if (param == null) {
                        setCookPending(KFive08MainFragment.this, false);
                        return;
                    }
                    // The appointment time overwrites the two bytes that start three from the end.
                    // For a 10-byte param these are positions 7 and 8, and the last byte stays as
                    // it was.
                    if (statu != null && statu.getAppointmentTotalTime() != null) {
                        byte[] time = CommandUtils.toTwoBytes(statu.getAppointmentTotalTime());
                        System.arraycopy(time, 0, param, param.length - 3, time.length);
                    }
                    byte[] toSendCmd = CommandUtils.buildPacket(param,
                            ConverUtils.hexToBytes("ccd5"));
                    // A built packet of 14 bytes or fewer counts as a recipe error: a toast is
                    // shown, the pending flag is cleared and nothing is sent.
                    if (toSendCmd != null && toSendCmd.length <= 14) {
                        T.showToast(getActivity(), "食谱错误!");
                        setCookPending(KFive08MainFragment.this, false);
                        return;
                    }
                    if (equipmentControl != null) {
                        equipmentControl.sendCmd(toSendCmd);
                    }
                }
            } else if (getDeviceState(KFive08MainFragment.this) == 0) {
                T.showToast(getActivity(), "设备正在连接，请稍等");
                setCookPending(KFive08MainFragment.this, false);
                Utils.returnToIndex(getActivity());
            } else {
                T.showToast(getActivity(), "该设备正在使用");
                setCookPending(KFive08MainFragment.this, false);
            }
        }

        @Override
        public void selectDetail(MenuModule menuModule) {
            // Marks the menu as viewed and redraws both grids. A target URL is turned into a
            // relative path and opened in WebBarActivity, which finishes the host.
            selectedMenu = menuModule;
            selectedMenu.setLookedInfo(true);
            localAdapter.notifyDataSetChanged();
            if (myAdapter != null) {
                myAdapter.notifyDataSetChanged();
            }
            if (selectedMenu.getTargeturl() != null) {
                String temp = selectedMenu.getTargeturl();
                String url = "";
                // A match at any index counts: "a/api/x" and "/api/x" become "/api/x", while "x"
                // gets "/api/recipes/list/" prepended.
                if (temp.indexOf("/api/") >= 0) {
                    url = temp.substring(temp.indexOf("/api/"));
                } else {
                    url = "/api/recipes/list/" + temp;
                }
                openWebPage(url);
            }
        }
    };

    // 找不到运行中的食谱时是否下载该食谱
    public boolean cacheLoadPending = true;
    /**
     * Last status text posted to messageHandler. Every message there overwrites it. A message
     * without "statu" sets it to null, because getData creates an empty bundle when none was
     * attached.
     */
    public String statusText = "";
    /**
     * UI updates for this screen. what 1024 refills the user recipe list, what 0 resolves the
     * running recipe and its hint, what 9999 takes a single recipe, and what 1 clears the
     * running-appointment marks.
     */
    public Handler messageHandler = new Handler() {

        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            if (data != null) {
                statusText = data.getString("statu");
            }
            switch (msg.what) {
                case 1024:
                    if (data == null) {
                        return;
                    }
                    // myMenus is cleared in place before it is refilled, so the adapter bound to
                    // it shows the new content on notify.
                    if (myMenus != null && myMenus.size() > 0) {
                        myMenus.clear();
                    }
                    // 获取数据来源
                    String from = data.getString("from");
                    // 获取菜谱更新列表
                    if (from.equals("cache")) {
                        if (data.getSerializable("mdatas") != null) {
                            myMenus.addAll((List<MenuModule>) data.getSerializable("mdatas"));
                            if (myAdapter == null) {
                                myAdapter = new CookbookItemAdapter(getActivity(), myMenus,
                                        adapterCallBack);
                                myCookbookGrid.setAdapter(myAdapter);
                                // The extra request is made only when the adapter has just been
                                // created. A later cache reply then only notifies, so the cycle
                                // does not repeat.
                                loadMyMenu(KFive08MainFragment.this, messageHandler, "newk5_mymenu");
                            } else {
                                myAdapter.notifyDataSetChanged();
                            }
                        } else {// 如果没有缓存数据则请求数据
                            requestMyMenu(KFive08MainFragment.this, messageHandler, "newk5_mymenu");
                        }
                    } else {
                        if (data.getSerializable("mdatas") != null) {
                            myMenus.addAll((List<MenuModule>) data.getSerializable("mdatas"));
                            if (myAdapter == null) {
                                myAdapter = new CookbookItemAdapter(getActivity(), myMenus,
                                        adapterCallBack);
                                myCookbookGrid.setAdapter(myAdapter);
                            } else {
                                myAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (myAdapter == null) {
                                myAdapter = new CookbookItemAdapter(getActivity(), myMenus,
                                        adapterCallBack);
                                myCookbookGrid.setAdapter(myAdapter);
                            } else {
                                myAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;

                case 0:
                    // The lookup order is presets, then user recipes, then runningMenus. Each
                    // search runs only while selectedMenu is still null, so a recipe already
                    // chosen by a start or an earlier report is kept. Matching ignores case:
                    // menuId "7" selects a preset coded "7" and stops.
                    String menuId = data.getString("menuId");
                    // 通过menuId搜索预置菜谱
                    if (menuId != null && selectedMenu == null) {
                        for (int i = 0, size = localMenus.size(); i < size; i++) {
                            if (menuId.equalsIgnoreCase(localMenus.get(i).getMuneCode())) {
                                selectedMenu = localMenus.get(i);
                                // State 2 marks the matched entry as a running appointment. Any
                                // other state clears the mark.
                                if (getDeviceState(KFive08MainFragment.this) == 2) {
                                    localMenus.get(i).setRunningAppointment(true);
                                } else {
                                    localMenus.get(i).setRunningAppointment(false);
                                }
                                // The grid is redrawn at most once per state change, guarded by
                                // adapterRefresh.
                                if (isAdapterRefresh(KFive08MainFragment.this)) {
                                    localAdapter.notifyDataSetChanged();
                                    setAdapterRefresh(KFive08MainFragment.this, false);
                                }
                                setMenuSelectable(KFive08MainFragment.this, true);
                                break;
                            } else {
                                selectedMenu = null;
                            }
                        }
                    }

                    // 通过menuId搜索我的菜谱
                    if (selectedMenu == null && menuId != null) {
                        for (int i = 0, size = myMenus.size(); i < size; i++) {
                            if (menuId.equalsIgnoreCase(myMenus.get(i).getMuneCode())) {
                                selectedMenu = myMenus.get(i);
                                if (getDeviceState(KFive08MainFragment.this) == 2) {
                                    myMenus.get(i).setRunningAppointment(true);
                                } else {
                                    myMenus.get(i).setRunningAppointment(false);
                                }
                                if (isAdapterRefresh(KFive08MainFragment.this)) {
                                    myAdapter.notifyDataSetChanged();
                                    setAdapterRefresh(KFive08MainFragment.this, false);
                                }
                                setMenuSelectable(KFive08MainFragment.this, true);
                                break;
                            }
                        }
                    }

                    // 通过食谱id搜索运行中的食谱菜谱
                    if (menuId != null && selectedMenu == null) {
                        for (int i = 0, size = runningMenus.size(); i < size; i++) {
                            if (menuId.equalsIgnoreCase(runningMenus.get(i).getMuneCode())) {
                                selectedMenu = runningMenus.get(i);
                                if (getDeviceState(KFive08MainFragment.this) == 2) {
                                    runningMenus.get(i).setRunningAppointment(true);
                                } else {
                                    runningMenus.get(i).setRunningAppointment(false);
                                }
                                // runningMenus has no adapter, so the flag is only cleared here.
                                if (isAdapterRefresh(KFive08MainFragment.this)) {
                                    setAdapterRefresh(KFive08MainFragment.this, false);
                                }
                                setMenuSelectable(KFive08MainFragment.this, true);
                                break;
                            }
                        }
                    }

                    // A hint is created only while stateView is null. Its click releases the
                    // channel and opens FinishFragment for states 4 and 8, WashFragment for 7, and
                    // WorkFragment with isAppointment for 2. Otherwise it opens WashFragment for
                    // drink type 2 or WorkFragment, and then calls destoryView.
                    if (viewCreated && stateView == null) {
                        if (selectedMenu != null) {
                            if (selectedMenu.getMenucode().equals("13")) {
                                stateView = stateHint.createHintView(getActivity(), statusText);
                            } else {
                                stateView = stateHint.createHintView(getActivity(), selectedMenu.getName()
                                        + statusText);
                            }
                            stateHint.setClickListener(() -> {
                                Bundle b = new Bundle();
                                b.putSerializable("menuMode", selectedMenu);
                                stateHint.removeHintView(getActivity(), stateView);
                                releaseEquipment();
                                if (getDeviceState(KFive08MainFragment.this) == 4) {
                                    FUtils.showFragmentWithArgs(FinishFragment.class, getFragmentManager(), b);
                                } else if (getDeviceState(KFive08MainFragment.this) == 8) {
                                    FUtils.showFragmentWithArgs(FinishFragment.class, getFragmentManager(), b);
                                } else if (getDeviceState(KFive08MainFragment.this) == 7) {
                                    FUtils.showFragmentWithArgs(WashFragment.class, getFragmentManager(), b);
                                } else if (getDeviceState(KFive08MainFragment.this) == 2) {
                                    b.putBoolean("isAppointment", true);
                                    FUtils.showFragmentWithArgs(WorkFragment.class, getFragmentManager(), b);
                                } else {
                                    if (selectedMenu.getMenuCode() != null && selectedMenu.getDrinktype() == 2) {
                                        FUtils.showFragmentWithArgs(WashFragment.class, getFragmentManager(), b);
                                    } else {
                                        FUtils.showFragmentWithArgs(WorkFragment.class, getFragmentManager(), b);
                                    }
                                }

                                recycleView(KFive08MainFragment.this);
                            });
                        }
                    }
                    // The text is refreshed on every report, so an existing hint follows changes
                    // such as from working to finished.
                    if (selectedMenu != null) {
                        if (selectedMenu.getMenucode() != null && selectedMenu.getMenucode().equals("13")) {
                            stateHint.setHintText(statusText);
                        } else {
                            stateHint.setHintText(selectedMenu.getName() + statusText);
                        }
                    }
                    // 搜索不到食谱，但是设备有工作状态则自动下载该食谱
                    if (selectedMenu == null && menuId != null && !menuId.equalsIgnoreCase("0") && cacheLoadPending) {
                        // Cleared before the download, so repeated reports of the same unknown id
                        // fetch it only once per resume. The break skips the unknown-recipe hint
                        // while the download is pending.
                        cacheLoadPending = false;
                        downloadNetMenu(KFive08MainFragment.this, menuId, messageHandler);
                        break;
                    }

                    if (selectedMenu == null) {
                        // Without a match, busy-state taps can no longer open a work screen.
                        setMenuSelectable(KFive08MainFragment.this, false);
                    }

                    // stateView can still be null here only when no recipe was found, because a
                    // found recipe created its hint above. The unknown-recipe hint gets a click
                    // listener that does nothing.
                    if (viewCreated && stateView == null) {
                        stateView = stateHint.createHintView(getActivity(), "未知食谱" + statusText);
                        stateHint.setClickListener(() -> {
                        });
                    }

                    if (stateView != null) {
                        if (stateHint != null) {
                            if (selectedMenu == null) {
                                stateHint.setHintText("未知食谱" + statusText);
                            }
                        }
                    }
                    break;

                case 9999:
                    if (data != null) {
                        // Takes a single MenuModule stored under "mdatas". A named recipe gets the
                        // hint text, is added to runningMenus so later id lookups find it, and is
                        // made selectable. An unnamed or missing recipe gets the unknown-recipe
                        // hint and disables selection.
                        selectedMenu = (MenuModule) data.getSerializable("mdatas");
                        if (viewCreated && stateView == null && selectedMenu != null) {
                            if (selectedMenu.getMenucode() != null && selectedMenu.getMenucode().equals("13")) {
                                stateView = stateHint.createHintView(getActivity(), statusText);
                            } else {
                                stateView = stateHint.createHintView(getActivity(), selectedMenu.getName()
                                        + statusText);
                            }
                            stateHint.setClickListener(() -> {
                                Bundle b = new Bundle();
                                b.putSerializable("menuMode", selectedMenu);
                                stateHint.removeHintView(getActivity(), stateView);
                                releaseEquipment();
                                if (getDeviceState(KFive08MainFragment.this) == 4) {
                                    FUtils.showFragmentWithArgs(FinishFragment.class, getFragmentManager(), b);
                                } else if (getDeviceState(KFive08MainFragment.this) == 8) {
                                    FUtils.showFragmentWithArgs(FinishFragment.class, getFragmentManager(), b);
                                } else if (getDeviceState(KFive08MainFragment.this) == 7) {
                                    FUtils.showFragmentWithArgs(WashFragment.class, getFragmentManager(), b);
                                } else if (getDeviceState(KFive08MainFragment.this) == 2) {
                                    b.putBoolean("isAppointment", true);
                                    FUtils.showFragmentWithArgs(WorkFragment.class, getFragmentManager(), b);
                                } else {
                                    if (selectedMenu.getMenuCode() != null && selectedMenu.getDrinktype() == 2) {
                                        FUtils.showFragmentWithArgs(WashFragment.class, getFragmentManager(), b);
                                    } else {
                                        FUtils.showFragmentWithArgs(WorkFragment.class, getFragmentManager(), b);
                                    }
                                }

                                closeView(KFive08MainFragment.this);
                            });
                        }
                        if (selectedMenu != null && selectedMenu.getName() != null && !"".equals(selectedMenu.getName())) {
                            if (selectedMenu.getMenucode().equals("13")) {
                                stateHint.setHintText(statusText);
                            } else {
                                stateHint.setHintText(selectedMenu.getName() + statusText);
                            }
                            runningMenus.add(selectedMenu);
                            setMenuSelectable(KFive08MainFragment.this, true);
                        } else {
                            setMenuSelectable(KFive08MainFragment.this, false);
                            if (viewCreated && stateView == null) {

                                stateView = stateHint.createHintView(getActivity(), "未知食谱" + statusText);
                                stateHint.setClickListener(() -> {
                                });
                            }
                        }
                    } else {
                        setMenuSelectable(KFive08MainFragment.this, false);
                        if (viewCreated && stateView == null) {
                            stateView = stateHint.createHintView(getActivity(), "未知食谱" + statusText);
                            stateHint.setClickListener(() -> {
                            });
                        }
                    }
                    break;

                case 1:
                    // Standby reset: ready is cleared, the running-appointment mark is cleared on
                    // every preset and user recipe, and both grids are redrawn.
                    setReadyFlag(KFive08MainFragment.this, false);
                    for (int i = 0, size = localMenus.size(); i < size; i++) {
                        localMenus.get(i).setRunningAppointment(false);
                    }
                    for (int i = 0, size = myMenus.size(); i < size; i++) {
                        myMenus.get(i).setRunningAppointment(false);
                    }

                    if (localAdapter != null) {
                        localAdapter.notifyDataSetChanged();
                    }
                    if (myAdapter != null) {
                        myAdapter.notifyDataSetChanged();
                    }
                    break;
            }

        }


    };

    public CookbookItemAdapter.AdapterSelectCallBack adapterCallBack = new CookbookItemAdapter.AdapterSelectCallBack() {

        // In states 2, 3 and 4, tapping the running recipe opens FinishFragment for 4,
        // WorkFragment with isAppointment for 2, WashFragment for drink type 2 and WorkFragment
        // otherwise; any other tap shows a toast. In every other state, including 0, the menu
        // becomes selectedMenu and the start dialog opens with 2, then 1 for local recipes or 2
        // for the rest.
        @Override
        public void selectAppointment(MenuModule menu) {
            if (getDeviceState(KFive08MainFragment.this) == 2 || getDeviceState(KFive08MainFragment.this) == 3
                    || getDeviceState(KFive08MainFragment.this) == 4) {
                if (menuSelectable && menu != null && menu.getMenuCode() != null && selectedMenu != null
                        && selectedMenu.getMenuCode() != null
                        && menu.getMenuCode().equals(selectedMenu.getMenuCode())) {
                    Bundle b = new Bundle();
                    b.putSerializable("menuMode", selectedMenu);
                    stateHint.removeHintView(getActivity(), stateView);
                    stateView = null;
                    releaseEquipment();
                    if (getDeviceState(KFive08MainFragment.this) == 4) {
                        FUtils.showFragmentWithArgs(FinishFragment.class, getFragmentManager(), b);
                    } else if (getDeviceState(KFive08MainFragment.this) == 2) {
                        b.putBoolean("isAppointment", true);
                        FUtils.showFragmentWithArgs(WorkFragment.class, getFragmentManager(), b);
                    } else if (selectedMenu.getMenuCode() != null && selectedMenu.getDrinktype() == 2) {
                        FUtils.showFragmentWithArgs(WashFragment.class, getFragmentManager(), b);
                    } else {
                        FUtils.showFragmentWithArgs(WorkFragment.class, getFragmentManager(), b);
                    }
                } else {
                    if (selectedMenu != null) {
                        T.showToast(context, selectedMenu.getName() + statusText);
                    } else {
                        T.showToast(context, "未知食谱" + statusText);
                    }

                }
            } else {
                selectedMenu = menu;
                if (menu.getIsLocation()) {
                    KFiveDialogFactory.createStartDialog(getActivity(), selectedMenu, 2, 1, dialogCallBack).show();
                } else {
                    KFiveDialogFactory.createStartDialog(getActivity(), selectedMenu, 2, 2, dialogCallBack).show();
                }
            }
        }

        @Override
        public void onSelect(MenuModule menuModule) {

        }

        @Override
        public void selectDetail(MenuModule menu) {
            // While the device is busy, details open only for the running recipe, and only when it
            // is selectable. In other states they open for any menu. The menu is marked as viewed,
            // both grids are redrawn, and a target URL is opened with the same "/api/" rule as
            // dialogCallBack.selectDetail.
            if (getDeviceState(KFive08MainFragment.this) == 2 || getDeviceState(KFive08MainFragment.this) == 3
                    || getDeviceState(KFive08MainFragment.this) == 4) {
                if (menuSelectable && selectedMenu != null
                        && menu.getMenuCode().equals(selectedMenu.getMenuCode())) {
                    menu.setLookedInfo(true);
                    localAdapter.notifyDataSetChanged();
                    if (myAdapter != null) {
                        myAdapter.notifyDataSetChanged();
                    }
                    if (menu.getTargeturl() != null) {
                        String temp = menu.getTargeturl();
                        String url = "";
                        if (temp.indexOf("/api/") >= 0) {
                            url = temp.substring(temp.indexOf("/api/"));
                        } else {
                            url = "/api/recipes/list/" + temp;
                        }
                        openWebPage(url);
                    }
                }
            } else {
                menu.setLookedInfo(true);
                localAdapter.notifyDataSetChanged();
                if (myAdapter != null) {
                    myAdapter.notifyDataSetChanged();
                }
                if (menu.getTargeturl() != null) {
                    String temp = menu.getTargeturl();
                    String url = "";
                    if (temp.indexOf("/api/") >= 0) {
                        url = temp.substring(temp.indexOf("/api/"));
                    } else {
                        url = "/api/recipes/list/" + temp;
                    }
                    openWebPage(url);
                }
            }

        }
    };

    /**
     * Each static accessor below reads or writes one field of the given fragment. The setters
     * return the value they stored.
     */
    public static LinkedList<String> getMenuItemNames(KFive08MainFragment fragment) {
        return fragment.menuItemNames;
    }

    public static int getDeviceState(KFive08MainFragment fragment) {
        return fragment.deviceState;
    }

    public static boolean isMenuSelectable(KFive08MainFragment fragment) {
        return fragment.menuSelectable;
    }

    public static List<MenuModule> getRunningMenus(KFive08MainFragment fragment) {
        return fragment.runningMenus;
    }

    public static MachineStateHint getStateHint(KFive08MainFragment fragment) {
        return fragment.stateHint;
    }

    public static ControlEquiUtlis getEquipmentControl(KFive08MainFragment fragment) {
        return fragment.equipmentControl;
    }

    public static int setDeviceState(KFive08MainFragment fragment, int deviceState) {
        fragment.deviceState = deviceState;
        return deviceState;
    }

    public static boolean isReady(KFive08MainFragment fragment) {
        return fragment.ready;
    }

    public static boolean setMenuSelectable(KFive08MainFragment fragment, boolean menuSelectable) {
        fragment.menuSelectable = menuSelectable;
        return menuSelectable;
    }

    public static boolean setReadyFlag(KFive08MainFragment myLinkFragment, boolean ready) {
        myLinkFragment.ready = ready;
        return ready;
    }

    public static void openUrl(KFive08MainFragment myLinkFragment, String url) {
        myLinkFragment.openWebPage(url);
    }

    /**
     * Forwards to the inherited dowondNetMenu with the id and the reply handler.
     */
    public static void downloadNetMenu(KFive08MainFragment fragment, String menuId, Handler handler) {
        fragment.dowondNetMenu(menuId, handler);
    }

    /**
     * loadMyMenu and requestMyMenu both call getMyMenu with the same arguments.
     */
    public static void loadMyMenu(KFive08MainFragment fragment, Handler handler, String key) {
        fragment.getMyMenu(handler, key);
    }

    public static void requestMyMenu(KFive08MainFragment fragment, Handler handler, String key) {
        fragment.getMyMenu(handler, key);
    }

    public static boolean isCookPending(KFive08MainFragment fragment) {
        return fragment.cookPending;
    }

    public static boolean setCookPending(KFive08MainFragment fragment, boolean cookPending) {
        fragment.cookPending = cookPending;
        return cookPending;
    }

    public static boolean isAppointmentStarted(KFive08MainFragment fragment) {
        return fragment.appointmentStarted;
    }

    public static boolean setAppointmentStarted(KFive08MainFragment fragment, boolean appointmentStarted) {
        fragment.appointmentStarted = appointmentStarted;
        return appointmentStarted;
    }

    /**
     * recycleView, closeView, resetView and exitView each call destoryView on the given fragment.
     */
    public static void recycleView(KFive08MainFragment myLinkFragment) {
        myLinkFragment.destoryView();
    }

    public static void closeView(KFive08MainFragment myLinkFragment) {
        myLinkFragment.destoryView();
    }

    public static void resetView(KFive08MainFragment fragment) {
        fragment.destoryView();
    }

    public static void exitView(KFive08MainFragment fragment) {
        fragment.destoryView();
    }

    public static boolean isAdapterRefresh(KFive08MainFragment fragment) {
        return fragment.adapterRefresh;
    }

    public static boolean setAdapterRefresh(KFive08MainFragment fragment, boolean adapterRefresh) {
        fragment.adapterRefresh = adapterRefresh;
        return adapterRefresh;
    }
}
