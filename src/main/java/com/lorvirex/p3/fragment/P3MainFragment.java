/*
 * Drives the main screen for a cooking device: a grid of built-in cookbooks, a grid of the user's
 * saved cookbooks, and a floating bar that shows what the device is doing. Device replies reach
 * onCmdCallBack and go to a Resolve built around commandHandler. That handler turns them into
 * messages that update the static state flags (isIdle, hasError, currentCookbookCode,
 * isSubscribed, keepWarmState), the floating bar and both grids. Saved cookbooks load first from
 * the local MenuDAO in initLatest, and fetchMyCookbooks replaces them with the server list when
 * the server answers with code 0. findCookbook resolves a hex code reported by the device against
 * the in-memory lists, a copy cached through SPUtils, or a server lookup whose answer only arrives
 * later. The equipment controller is created in initObject and released on hide or destroy, so
 * initObject must run again before any later sendCmd.
 */
package com.lorvirex.p3.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.fragment.BaseFragment;
import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.bribenex.R;
import com.lorvirex.p3.activity.RecipesManageActivity;
import com.lorvirex.p3.adapter.CookbookItemAdapter;
import com.lorvirex.p3.bean.P3Cookbook;
import com.lorvirex.p3.bean.P3Response;
import com.lorvirex.p3.dialog.DialogUtils;
import com.lorvirex.p3.dialog.GeneralDialog;
import com.lorvirex.p3.dialog.OnStartDeviceTouchListener;
import com.lorvirex.p3.resolve.Resolve;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.activity.V2IndexActivity;
import com.ixvatia.activity.WebBarActivity;
import com.ixvatia.activity.callback.KeyListenear;
import com.ixvatia.data.jsondata.LocalBean;
import com.ixvatia.data.jsondata.MenuDetail;
import com.ixvatia.data.jsondata.MyMenuListBean;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.db.MenuDAO;
import com.ixvatia.db.MenuDAOImpl;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.ssm.CMDStatu;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.CommandUtils;
import com.ixvatia.util.Cons;
import com.ixvatia.util.ConverUtils;
import com.ixvatia.util.FUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.SPUtils;
import com.ixvatia.util.T;
import com.ixvatia.util.Utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Handles clicks for the title bar, the add button and the floating bar. It is also the key
 * listener installed on the host MainActivity and the command callback registered with the
 * equipment controller.
 */
@SuppressWarnings("ALL")
public class P3MainFragment extends BaseFragment implements View.OnClickListener, KeyListenear, OnCmdCallBack {
    private Button addCookbookButton;
    /**
     * Loaded in onCreate and applied in bindViews; onCreate runs before onViewCreated, so it is
     * set by then unless getActivity() was null at creation.
     */
    private Typeface typeface3;

    /**
     * Holds the nine entries from initLocalCookbooksSource, plus at most one selected cookbook
     * with type 2 appended at the end by onSelectedCookbookCode or by the server callback in
     * findCookbook.
     */
    private List<P3Cookbook> localCookbooks;
    private CookbookItemAdapter localCookbookAdapter;
    private GridView localCookbookGrid;

    private CookbookItemAdapter myCookbookAdapter;
    /**
     * Static, so it is shared by every instance; initData assigns a fresh list before the adapters
     * are built, and later refreshes clear and refill that same list object so the adapter sees
     * the changes after notifyDataSetChanged.
     */
    private static List<P3Cookbook> myCookbookList;
    private GridView myCookbookGrid;
    /**
     * Set by onSelectedCookbookCode and by the server callback inside findCookbook; exposed
     * through getSelectedCookbook.
     */
    private static P3Cookbook selectedCookbook;
    /**
     * Created lazily in initLatest; fetchMyCookbooks uses it from its callback, which works
     * because initData calls initLatest before fetchMyCookbooks.
     */
    private MenuDAO menuDao;

    /**
     * Set in onAttach and used as the context for dialogs, toasts and SPUtils reads and writes.
     */
    private static Activity attachedActivity;

    /**
     * Reset to true on start, on show, on a standby or reset message, and in onCookStarted; set to
     * false on a fault or a non-standby work state.
     */
    public static volatile boolean isIdle = true;

    public static volatile boolean hasError = false;

    /**
     * Lets a fault dialog appear once per distinct code. showFault records it, and a fault-free
     * work response clears it back to null.
     */
    private String lastFaultCode; //最近一次的故障码

    private TextView floatingBar;

    public static volatile String currentCookbookCode = ""; //标记当前正在烹饪的code

    public static volatile boolean isSubscribed = false; //标记是否预约

    /**
     * Set by deviceTouchListener when the user starts a cookbook from this screen. A non-null
     * value means the next start reply belongs to that request, which is why the failure toasts
     * are shown only then. onCookStarted clears it.
     */
    private Bundle pendingArgs = null;


    /**
     * Built without a Looper argument, so it binds to the looper of the thread that constructs the
     * fragment. Resolve posts the decoded device replies here, and each what value picks one
     * update below.
     */
    private Handler commandHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch(msg.what) {
                // The start reply arrives as a boolean "success"; a failure shows a toast only
                // when this screen sent the start.
                case 181:
                    if (bundle.getBoolean("success", false)) {
                        onCookStarted(bundle);
                    } else if (pendingArgs != null) {
                        T.showToast(getActivity(), "机器暂不能使用!");
                    }
                    break;
                // The same start reply in string form: "0000" counts as started, other non-empty
                // values show the toast for a pending request, and a null or empty value is
                // ignored.
                case 176:
                    String cmdRes = bundle.getString("cmdRes");
                    if (cmdRes != null && !cmdRes.equals("")) {
                        if (cmdRes.equals("0000")) {
                            onCookStarted(bundle);
                        } else {
                            if (pendingArgs != null) {
                                T.showToast(getActivity(), "机器暂不能使用!");
                            }
                        }
                    }
                    break;
                // On "0000" the device has stopped: time icons are cleared, state returns to idle
                // with no cookbook, and the bar hides. Any other value leaves the state unchanged.
                case 177:
                    String cmdRes1 = bundle.getString("cmdRes");
                    if (cmdRes1 != null && !cmdRes1.equals("")) {
                        if (cmdRes1.equals("0000")) {
                            //清除提示
                            clearTimeHintIcon();
                            isIdle = true;
                            hasError = false;
                            currentCookbookCode = "";
                            showFloatingBar(View.GONE, "");
                        }
                    }
                    break;
                // A fault makes the screen busy and in error. A dialog appears only for a code
                // that differs from lastFaultCode, so the same "0001" reported twice gives one
                // dialog.
                case 33024: //设备故障
                    isIdle = false;
                    hasError = true;
                    String errorCode = bundle.getString("errorCode");
                    if (errorCode != null) {
                        if(!errorCode.equals("")) {
                            if(lastFaultCode == null) {
                                showFault(errorCode);
                            } else {
                                //如果不同，更新最后一次错误的值，并提示
                                if(lastFaultCode != null && !lastFaultCode.equals(errorCode)) {
                                    showFault(errorCode);
                                }
                            }
                        }
                    }
                    showFloatingBar(View.GONE, "");
                    break;
                // Same reset as a successful stop reply, but with no result code to check.
                case 32928:
                    isIdle = true;
                    hasError = false;
                    clearTimeHintIcon();
                    currentCookbookCode = "";
                    showFloatingBar(View.GONE, "");
                    break;
                case 178:
                    onWorkResponse(bundle);
                    break;
                case 179:
                    onSelectedCookbookCode(bundle);
                    break;
                default:
            }
        }
    };

    // 记录当前工作中的菜谱，点击悬浮栏时传给相应的界面
    private Bundle stateBundle = new Bundle();

    /**
     * Filled only by the server callback in the type 2/3 path of findCookbook and searched on
     * later lookups, so a code seen once is found locally the next time. Being static, it outlives
     * this fragment.
     */
    private static ArrayList<P3Cookbook> fetchedCookbooks = new ArrayList<>();  //缓存从服务器获取到但没有添加到我的菜谱的菜谱

    public static Activity getAttachedActivity() {
        return attachedActivity;
    }

    /**
     * Null after onHiddenChanged(true) or onDestroy; initObject recreates it.
     */
    private ControlEquiUtlis equipmentController;

    private Resolve resolver;

    public static P3Cookbook getSelectedCookbook() {
        return selectedCookbook;
    }

    /**
     * An anonymous subclass whose instance initializer fills the title bar menu once, when the
     * field is created; the fifth item exists only when the share flag equals "1", ignoring case.
     */
    private LinkedList<String> menuItems = new LinkedList<String>() {
        private static final long serialVersionUID = 2383846286916491221L;

        {
            add("修改设备名");
            add("食谱管理");
            add("产品介绍");
            add("删除设备");
            if(Cons.getShareFlag().equalsIgnoreCase("1")) {
                add("设备共享");
            }
        }
    };

    /**
     * Remembers the last code handled by onSelectedCookbookCode so a repeated report of the same
     * code is skipped; cleared when the fragment is shown again.
     */
    private String lastCookbookCode = "";
    /**
     * Given to both adapters and to the main dialog. It stores the start bundle in pendingArgs
     * and, when the shared GeneralDialog is showing, keeps a reference to it in the inherited
     * mDialog field.
     */
    private OnStartDeviceTouchListener deviceTouchListener = bundle -> {
        pendingArgs = bundle;
        Dialog dialog = GeneralDialog.dialog;
        if (dialog != null && dialog.isShowing()) {
            mDialog = GeneralDialog.dialog;
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attachedActivity = getActivity();
    }

    /**
     * initObject runs first so the controller exists before initData hands it to the adapters. The
     * cast requires the host activity to be a MainActivity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initObject();
        if (getActivity() != null) {
            typeface3 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/FZLTHJW.TTF");
            ((MainActivity) getActivity()).setKeyListener(this);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_p3, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before listeners and data use them. The reply to getPreset comes
        // back through menuDataHandler with what 2048 and fills in images and flags for the
        // built-in cookbooks.
        bindViews(view);
        initListeners();
        initData();
        getPreset(Cons.getModuleInfo().getProductType(), menuDataHandler);

    }

    private void bindViews(View view) {
        mTitleBar = view.findViewById(R.id.main_titleBar);
        mTitleBar.getTitleView().setTypeface(typeface3);
        mTitleBar.setLeftIcon(R.drawable.back_icon);
        mTitleBar.setRightIcon(R.drawable.redorange_icon_menu);
        addCookbookButton = view.findViewById(R.id.main_btn_addcook);
        addCookbookButton.setTypeface(typeface3);
        localCookbookGrid = view.findViewById(R.id.main_gv_displayLocalCook);
        myCookbookGrid = view.findViewById(R.id.main_gv_displayMyCookbook);
        floatingBar = view.findViewById(R.id.tv_floatingBar);
        floatingBar.setOnClickListener(this);
    }

    private void initListeners() {
        mTitleBar.setTitleBarListener(this);
        addCookbookButton.setOnClickListener(this);
    }


    /**
     * The menu-manager entry opens RecipesManageActivity for the current product type and finishes
     * the host activity. The lists are created here; initLatest fills the saved list synchronously
     * from the database, and fetchMyCookbooks later replaces it from the server.
     */
    private void initData() {
        mTitleBar.setTitleText(Cons.getModuleInfo().getName());//名字
        mTitleBar.setMenuItems(menuItems);
        mTitleBar.setOnMenuMangerListener(() -> {
            Intent intent = new Intent(getActivity(), RecipesManageActivity.class);
            intent.putExtra("devicesCode", Cons.getModuleInfo().getProductType());
            startActivity(intent);

            if (getActivity() != null) {
                getActivity().finish();//关闭主界面
            }
        });


        localCookbooks = new ArrayList<>();
        myCookbookList = new ArrayList<>();
        initLocalCookbooksSource();
        initLatest();

        fetchMyCookbooks();

        if (getActivity() != null) {
            // Both adapters receive the list objects themselves, so later changes to
            // localCookbooks and myCookbookList show up once notifyDataSetChanged is called.
            localCookbookAdapter = new CookbookItemAdapter(this, localCookbooks,
                    getFragmentManager(), equipmentController, deviceTouchListener);
            myCookbookAdapter = new CookbookItemAdapter(this, myCookbookList,
                    getFragmentManager(), equipmentController, deviceTouchListener);

            localCookbookGrid.setAdapter(localCookbookAdapter);
            myCookbookGrid.setAdapter(myCookbookAdapter);
        }
    }

    // 返回FALSE，表示没有处理事件
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // The back key is consumed and leads to the index screen instead of the default back
        // handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            Utils.returnToIndex(getActivity());
            return true;

        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_titleBar:
                Utils.returnToIndex(getActivity());
                break;

            case R.id.main_btn_addcook: //添加菜谱
                // Product type "10" opens the recipe page with robottype=10; every other type uses
                // robottype=0005.
                if (Cons.getModuleInfo().getProductType().equals("10")) {
                    openRecipePage("/api/recipes/netrecipes/recipes.jsp?" + "robottype=10");
                } else {
                    openRecipePage("/api/recipes/netrecipes/recipes.jsp?" + "robottype=0005");
                }
                if (isAdded()) {
                    JYUmOnlineStatistics.logEventWithParam(getActivity(), "AddCookbook", "From_DeviceModule", "");
                }
                break;
            case R.id.tv_floatingBar://悬浮显示条，点击跳转到相应的工作或者完成界面
                // An empty current code opens the washing fragment, otherwise the work-and-finish
                // fragment, and the bar hides once it has been used.
                if (stateBundle != null) {
                    if (currentCookbookCode.equalsIgnoreCase(""))
                        FUtils.showFragmentWithArgs(P3WashingFragment.class, getFragmentManager(), stateBundle);
                    else
                        FUtils.showFragmentWithArgs(P3WorkAndFinishFragment.class, getFragmentManager(), stateBundle);
                    showFloatingBar(View.GONE, "");
                }
                break;
        }
    }


    /**
     * Finishes the host activity after launching the web page, so returning from it does not land
     * on this screen.
     */
    private void openRecipePage(String url) {
        Intent intent = new Intent(getActivity(), WebBarActivity.class);
        intent.putExtra("from", "CookerFragment");
        intent.putExtra("WebBarActivity.url", url);
        startActivity(intent);
        if (getActivity() != null)
            getActivity().finish();
    }

    /*
    * 设备开始工作后调用，用于记录状态
    * */
    private void onCookStarted(Bundle bundle) {
        // Runs for both forms of a successful start reply. With pendingArgs set, the pending
        // cookbook's code bytes are turned into hex text by ConverUtils and compared, ignoring
        // case, with the reported code. A match opens the matching work fragment with pendingArgs.
        // A mismatch while visible means another cookbook is running, so its name, or generic
        // text, goes on the floating bar.
        isIdle = true;
        hasError = false;
        if (pendingArgs != null) {
            P3Cookbook startedCookbook = (P3Cookbook) pendingArgs.getSerializable("P3Cookbook");
            String command = ConverUtils.bytesToLongHex(startedCookbook.getCookbookCode(), startedCookbook.getCookbookCode().length);

            String code = bundle.getString("cookbookCode");
            currentCookbookCode = code;

            if (command != null) {
                if (command.equalsIgnoreCase(code)) {

                    if (currentCookbookCode.equalsIgnoreCase("")) {
                        FUtils.showFragmentWithArgs(P3WashingFragment.class, getFragmentManager(), pendingArgs);
                    } else {
                        FUtils.showFragmentWithArgs(P3WorkAndFinishFragment.class, getFragmentManager(), pendingArgs);
                    }
                } else if(!isFragmentHidden()) {
                    P3Cookbook cookbook = findCookbook(code, 3);
                    if (cookbook != null && cookbook.getMenuname() != null) {
                        showFloatingBar(View.VISIBLE, cookbook.getMenuname() + "");
                    } else
                        showFloatingBar(View.VISIBLE, "有食谱正在制作中...");
                }
            }
            // Cleared whether or not the codes matched, so a later start reply with no new request
            // takes the branch below.
            pendingArgs = null; //将待发送的菜谱赋空
        } else {
            // No request from this screen: the device started on its own. The bar shows the
            // running cookbook, and stateBundle is updated only when the cookbook is found and the
            // fragment is visible.
            currentCookbookCode = bundle.getString("cookbookCode");
            P3Cookbook cookbook = findCookbook(currentCookbookCode, 3);
            if (cookbook != null) {
                if (!isFragmentHidden()) {
                    showFloatingBar(View.VISIBLE, cookbook.getMenuname() + "");
                    stateBundle.putSerializable("P3Cookbook", cookbook);
                }
            } else {
                showFloatingBar(View.VISIBLE, "有食谱正在制作中...");
            }
        }
    }


    /*
    * 根据设备返回的cookbookCode更新已选择的菜谱*/
    private void onSelectedCookbookCode(Bundle bundle) {
        // An empty code or "00000000" counts as no selection. A new code is looked up with type 1,
        // which searches the saved list, the SPUtils cache and then the server.
        String code = bundle.getString("cookbookCode");
        if (!TextUtils.isEmpty(code) && !"00000000".equals(code)) {
            if (TextUtils.isEmpty(lastCookbookCode) || !TextUtils.isEmpty(lastCookbookCode) && !lastCookbookCode.equals(code)) {
                lastCookbookCode = code;
                P3Cookbook cookbook = findCookbook(code, 1);
                selectedCookbook = cookbook;
                if (cookbook != null) {
                    // The found copy is marked type 2 and moved to the end of the local grid,
                    // replacing any earlier type 2 entry.
                    cookbook.setType(2);
                    localCookbooks.remove(selectedCookbook);
                    for (P3Cookbook temp : localCookbooks) { //去除上一个的已选择状态
                        if (temp.getType() == 2) {
                            // The loop breaks right after removing, because continuing to iterate
                            // the list after a removal would throw
                            // ConcurrentModificationException.
                            localCookbooks.remove(temp);
                            break;
                        }
                    }
                    localCookbooks.add(selectedCookbook);
                    localCookbookAdapter.notifyDataSetChanged();
                    return;
                }
                if (localCookbooks.contains(cookbook)) {
                    localCookbooks.remove(selectedCookbook);
                    localCookbookAdapter.notifyDataSetChanged();
                }
            }
        } else {
            // With no selection reported and a pending start whose flag is set, the pending
            // cookbook's param1 is appended to a command template and sent to the device.
            if (pendingArgs != null && pendingArgs.getBoolean("", false)) {
                P3Cookbook cookbook = (P3Cookbook) pendingArgs.getSerializable("P3Cookbook");
                if (cookbook != null) {
                    equipmentController.sendCmd(CommandUtils.appendPayload(CommandConst.byteTemplateGetFieldAt0Five, cookbook.getParam1()));
                }
            }
        }
    }


    private void showFault(String faultCode) {
        // Recorded before the switch, so a code with no case here still suppresses later dialogs
        // for that same code without showing one itself.
        lastFaultCode = faultCode;
        switch (faultCode) {
            case "0001":
                showErrorDialog("无水故障，请检查", "");
                break;
            case "0002":
                showErrorDialog("", "初始水温过高故障");
                break;
            case "0003":
                showErrorDialog("", "");
                break;
            case "0004":
                showErrorDialog("", "加热超时故障，");
                break;
            case "0005":
                showErrorDialog("", "");
                break;
            case "0006":
                showErrorDialog("", "过零信号跌势故障");
                break;
            case "0007":
                showErrorDialog("", "");
                break;
            case "0008":
                showErrorDialog("", "");
                break;
            case "0009":
                showErrorDialog("", "");
                break;
            case "":
                showErrorDialog("", "");
                break;
        }
    }

    private void showErrorDialog(String message, String detail) {
        // Shown only while the fragment is visible; the detail text goes to the statistics event,
        // and the message text goes to the dialog.
        if(!isFragmentHidden()) {
            JYUmOnlineStatistics.logEventWithParam(getActivity(), "", "Error", detail);
            DialogUtils.showConfirmDialog(attachedActivity, "", message, null, "", null);
        }
    }


    /**
     * Swaps every icon_time_on marker back to icon_time in both lists and refreshes only the
     * adapters whose list changed.
     */
    private void clearTimeHintIcon() {
        boolean isLocalRefresh = false;
        boolean isMyRefresh = false;
        for(P3Cookbook cookbook : localCookbooks) {
            if(cookbook.getTimeIconRes().intValue() == R.drawable.icon_time_on) {
                cookbook.setTimeIconRes(R.drawable.icon_time);
                isLocalRefresh = true;
            }
        }
        for(P3Cookbook cookbook : myCookbookList) {
            if(cookbook.getTimeIconRes().intValue() == R.drawable.icon_time_on) {
                cookbook.setTimeIconRes(R.drawable.icon_time);
                isMyRefresh = true;
            }
        }

        if(isLocalRefresh)
            localCookbookAdapter.notifyDataSetChanged();
        if(isMyRefresh)
            myCookbookAdapter.notifyDataSetChanged();
    }

    // 前4个字节按大端序转为int
    public static int bytesToInt(byte[] bArr) {
        // The array must hold at least four bytes. Each byte is masked with 0xFF so a negative
        // byte adds 255 rather than sign-extending; for example {0x00,0x00,0x00,0x01} gives 1 and
        // {0x01,0x02,0x03,0x04} gives 16909060.
        int value = 0;
        for(int i = 0; i < 4; i++) {
            value <<= 8;
            value |= (bArr[i] & 0xFF);

        }
        return value;
    }
    /**
     * Hiding unregisters and drops the controller so no device replies update a hidden screen.
     * Showing rebuilds the controller and reloads saved cookbooks first, because the two status
     * queries below need a non-null controller.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) { //不可见，自动释放回调函数
            floatingBar.setVisibility(View.GONE);
            floatingBar.setText("");

            equipmentController.removeCallback(this);
            equipmentController = null;
        } else { //可见，自动注册
            initObject();
            initLatest();
            isIdle = true;
            hasError = false;
            currentCookbookCode = "";
            lastCookbookCode = "";
            equipmentController.sendCmd(CommandConst.byteTemplateGetStaticAt0Five);
            equipmentController.sendCmd(CommandConst.byteTemplateLdcAt0Five);
        }
    }

    /**
     * what 3 shows a not-ready toast. what 0 carries the raw reply bytes and a CMDStatu, which
     * Resolve decodes and posts back to commandHandler.
     */
    @Override
    public void onCmdCallBack(Message msg) {
        switch (msg.what) {
            case 3:
                T.showToast(attachedActivity, "设备未准备好!");
                break;

            case 0:
                Bundle bundle = msg.getData();
                byte[] cmd = bundle.getByteArray("cmd");
                CMDStatu statu = (CMDStatu) bundle.getSerializable("status");
                resolver.dispatch(statu, cmd);
                break;
            default:
                break;
        }
    }

    /**
     * A fault code of "0000" with a known work state is normal operation: standby resets to idle,
     * and any other state marks the device busy with the cookbook code the response reports.
     */
    private void onWorkResponse(Bundle bundle) {
        P3Response response = (P3Response) bundle.getSerializable("P3Response");
        if (response != null && response.isResult()) {
            if (response.getFaultCode().equals("0000") && response.getWorkState() != null) {
                hasError = false;
                lastFaultCode = null;
                switch (response.getWorkState()) {
                    case P3_STANDBY: //空闲
                        isIdle = true;
                        currentCookbookCode = "";
                        showFloatingBar(View.GONE, "");

                        clearTimeHintIcon();//清除工作图标
                        break;
                    default:
                        P3Cookbook cookbook;
                        isIdle = false;
                        currentCookbookCode = response.getFunction();

                        // Type 3 searches the local, saved and fetched lists. A code not seen
                        // before returns null at once while a server lookup fills
                        // fetchedCookbooks, so the bar shows generic text until a later status
                        // response finds the cookbook.
                        cookbook = findCookbook(currentCookbookCode, 3);
                        if (cookbook != null) {
                            StringBuilder builder = new StringBuilder();
                            // Reset to 0 for each working response; the keep-warm states then
                            // raise it to 1 or 2, and the bundle always carries the latest value.
                            keepWarmState = 0;
                            stateBundle.putInt("isKeepWram", keepWarmState);
                            switch (response.getWorkState()) {
                                case P3_SUBSCRIBE:
                                    builder.append("");
                                    break;
                                case P3_KEEP_WARM: //保温中
                                    builder.append("");
                                    keepWarmState = 1;
                                    stateBundle.putInt("isKeepWram", keepWarmState);
                                    break;
                                case P3_KEEP_WARMED: //完成保温
                                    builder.append("");
                                    keepWarmState = 2;
                                    stateBundle.putInt("isKeepWram", keepWarmState);
                                    break;
                                case P3_COOKED: //完成烹饪
                                    builder.append("");
                                    break;
                                default:
                                    builder.append("");
                                    break;
                            }
                            if(!isFragmentHidden())
                                showFloatingBar(View.VISIBLE, cookbook.getMenuname() + builder.toString());
                            stateBundle.putSerializable("P3Cookbook", cookbook);

                            //获取当前是否预约
                            if (response.getAllAppointmentTime() == 0 && response.getRemainingAppointmentTime() == 0) {
                                isSubscribed = false;
                                stateBundle.putBoolean("isSubscribe", false);
                            } else {
                                isSubscribed = true;
                                for (P3Cookbook cbk : localCookbooks) {
                                    cbk.setTimeIconRes(R.drawable.icon_time);  //先对所有的成员进行复位
                                }
                                for (P3Cookbook cbk : myCookbookList) {
                                    cbk.setTimeIconRes(R.drawable.icon_time);
                                }
                                P3Cookbook currentCookbook = findCookbookByCode(currentCookbookCode);
                                if (currentCookbook != null) {
                                    currentCookbook.setTimeIconRes(R.drawable.icon_time_on);
                                    localCookbookAdapter.notifyDataSetChanged();
                                    myCookbookAdapter.notifyDataSetChanged();
                                }
                                stateBundle.putBoolean("isSubscribe", true);
                            }
                        } else {
                            showFloatingBar(View.VISIBLE, "有食谱正在制作中...");
                        }
                        break;
                }
            } else {  //有故障时
                // A fault is handled only when its code differs from the last one. The device is
                // then marked busy and in error, and time icons are cleared before the dialog.
                if (lastFaultCode == null || !lastFaultCode.equals(response.getFaultCode())) {
                    clearTimeHintIcon();

                    isIdle = false;
                    hasError = true;
                    showFault(response.getFaultCode());
                }
            }
        }
    }

    /**
     * Receives what 2048 from getPreset. Each built-in cookbook is matched by name against the
     * entries in the first element's data; the first match sets the image URL and subscribe flag,
     * and maps drinktype 1 to temperature type 2 and drinktype 2 to 1.
     */
    private Handler menuDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            if (msg.what == 2048) {
                List<LocalBean> mdatas = (List<LocalBean>) msg.getData().getSerializable("mdatas");
                if (mdatas != null) {
                    int num = localCookbooks.size();
                    P3Cookbook cooks;
                    for (int i = 0; i < num; i++) {
                        cooks = localCookbooks.get(i);
                        if (mdatas.get(0) != null
                                && mdatas.get(0).getData() != null
                                && mdatas.get(0).getData().size() > 0) {
                            for (int j = 0; j < mdatas.get(0).getData().size(); j++) {
                                if (mdatas.get(0).getData().get(j) != null) {
                                    MenuModule menu = mdatas.get(0).getData().get(j);
                                    if (menu != null && cooks.getMenuname().equals(menu.getMenuname())) {
                                        cooks.setImgUrl(menu.getIconpath());
                                        if (menu.getSubscribe() == 1) {
                                            cooks.setSubscribe(true);
                                        } else if (menu.getSubscribe() == 0) {
                                            cooks.setSubscribe(false);
                                        }
                                        if (menu.getDrinktype() == 1) {
                                            cooks.setTemperatureType(2);
                                        } else if (menu.getDrinktype() == 2) {
                                            cooks.setTemperatureType(1);
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    localCookbookAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Requests the user's menus for the current product type with the argument "4". Result code 0
     * wipes the database and the saved list, then stores each menu. A failed save stops further
     * saves, but every menu is still added to the grid. A failed request leaves the database copy
     * in place.
     */
    private void fetchMyCookbooks() {
        JYHttpDS1 httohds = new JYHttpDS1();
        httohds.getMyMenuList(Cons.getModuleInfo().getProductType(), "4", new JYHttpDS1.LorvirexCallBack<BaseResult<MyMenuListBean>>() {
            @Override
            public void Success(BaseResult<MyMenuListBean> result) {
                if (result != null) {
                    if (result.getCode() == 0) {

                        menuDao.deleteAll();//清空数据库已有的历史数据

                        myCookbookList.clear();
                        List<MenuModule> menuList=null;
                        menuList = result.getData().toMenuModules();
                        if (menuList != null) {
                            int count = menuList.size();
                            for (int i = 0; i < count; i++) {
                                try {
                                    MenuModule menu = menuList.get(i);
                                    menu.setProductType(Cons.getModuleInfo().getProductType());
                                    menuDao.save(menu);
                                }catch (Exception e){
                                    e.printStackTrace();
                                    break;
                                }

                            }

                            for(MenuModule menu : menuList) {
                                myCookbookList.add(toCookbook(menu));
                            }
                        }

                        if (myCookbookAdapter != null) {
                            myCookbookAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void failed(String errorMsg) {

            }
        });
    }

    /**
     * A database read failure is logged and leaves an empty list. The saved list is cleared in
     * every case, and the adapter is refreshed once it exists.
     */
    private void initLatest() {
        if (menuDao == null) {
            menuDao = new MenuDAOImpl(getActivity());
        }
        List<MenuModule> menuList = new ArrayList<>();
        try {
            menuList = menuDao.getByProductType(Cons.getModuleInfo().getProductType());

        } catch (Exception e) {
            e.printStackTrace();
        }
        myCookbookList.clear();
        for(MenuModule menu : menuList)
            myCookbookList.add(toCookbook(menu));

        if (myCookbookAdapter != null)
            myCookbookAdapter.notifyDataSetChanged();
    }


    /**
     * Resets the device state before reloading saved cookbooks and ensuring the controller, so
     * handleStartCookIntent can pass a live controller to its dialog.
     */
    @Override
    public void onStart() {
        super.onStart();
        isIdle = true;
        hasError = false;
        currentCookbookCode = "";
        initLatest();
        initObject();

        handleStartCookIntent();
    }

    private void handleStartCookIntent() {
        final Activity ctx = getActivity();
        if (ctx != null) {
            // The flag is read from the attached activity's intent and then set to false on the
            // current activity's intent, so a later onStart does not open the start dialog again.
            boolean startCook = ((MainActivity) attachedActivity).getIntent().getBooleanExtra("DevUtils.STARTCOOK", false);
            ctx.getIntent().putExtra("DevUtils.STARTCOOK", false);
            MenuModule menuModule = (MenuModule) getActivity().getIntent().getSerializableExtra("DevUtils.MenuModule");
            // Only device types "5" and "10" are handled. An offline module ("0") redirects to
            // V2IndexActivity on the kitchen tab and finishes this host. Online, the dialog opens
            // only when the intent carried both a menu and the start flag.
            if ("5".equalsIgnoreCase(Cons.deviceType) || "10".equalsIgnoreCase(Cons.deviceType)) {
                if ("0".equals(Cons.getModuleInfo().getIsonline())) {
                    Intent intent = new Intent(getActivity(), V2IndexActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putInt("V2IndexActivity.page", R.id.rb_kitchen);
                    intent.putExtras(bundle);

                    startActivity(intent);
                    getActivity().finish();
                } else {
                    if (menuModule != null && startCook) {
                       P3Cookbook cookbook = toCookbook(menuModule);
                        Dialog dialog = GeneralDialog.createMainDialog(getActivity(), cookbook, equipmentController, deviceTouchListener);
                        if (dialog != null) {
                            dialog.show();
                        }
                    }
                }
            }
        }
    }


    //判断当前fragment是否隐藏
    private boolean isFragmentHidden() {
        return isHidden();
    }
    public static volatile int keepWarmState = -1; //0 代表正常工作， 1代表保温中，2代表保温结束

    /**
     * Sets visibility and text together, so hiding always passes empty text as well.
     */
    private void showFloatingBar(int visibility, String content) {
        floatingBar.setVisibility(visibility);
        floatingBar.setText(content);
    }
    //通过cookbookCode，在已保存到本地的所有菜谱中找对应的菜谱
    public P3Cookbook findCookbook(String code, int type) {
        P3Cookbook cookBook;
        if(type != 3 && type != 2) {
            for (P3Cookbook temp : myCookbookList) {
                String currentCode = ConverUtils.bytesToLongHex(temp.getCookbookCode(), temp.getCookbookCode().length);
                if ((currentCode != null) && (code.equalsIgnoreCase(currentCode))) {
                    temp.setType(-1);
                    myCookbookAdapter.notifyDataSetChanged();
                    cookBook = copyCookbook(temp);
                    SPUtils.saveObject(attachedActivity, "", toMenuModule(cookBook));
                    return cookBook;
                }
            }
            MenuModule menuModule = (MenuModule) SPUtils.getObject(attachedActivity, "");
            if (menuModule != null
                    && (Integer.parseInt(menuModule.getMenuCode()) == Long.parseLong(code, 16))) {
               return toCookbook(menuModule);
            }
            JYHttpDS1 h = new JYHttpDS1();
            // When nothing matches, the server is asked, and its answer later caches the menu,
            // becomes selectedCookbook with type 2, and replaces the previous type 2 entry at the
            // end of the local grid.
            h.getMenuInfo("" + Long.parseLong(code, 16), Cons.getModuleInfo().getProductType(), new JYHttpDS1.LorvirexCallBack<BaseResult<MenuDetail>>() {
                @Override
                public void Success(BaseResult<MenuDetail> result) {
                    if (result != null) {
                        if (result.getCode() == 0) {
                            MenuModule menu = result.getData().toMenuModule();
                            if(menu != null) {
                                menu.setProductType(Cons.getModuleInfo().getProductType());

                                //保存临时菜单
                                SPUtils.saveObject(attachedActivity, "", menu);

                                //刷新菜谱
                                selectedCookbook = toCookbook(menu);
                                selectedCookbook.setType(2);
                                localCookbooks.remove(selectedCookbook);
                                for(P3Cookbook cookbook : localCookbooks) { //去除上一个的已选择状态
                                    if(cookbook.getType() == 2) {
                                        localCookbooks.remove(cookbook);
                                        break;
                                    }
                                }
                                localCookbooks.add(selectedCookbook);  //在最后添加
                                localCookbookAdapter.notifyDataSetChanged();
                            }

                        }
                    }
                }

                @Override
                public void failed(String errorMsg) {

                }
            });

            // The cache is checked again after the request starts, and null is returned when it
            // still does not match.
            MenuModule menu = (MenuModule) SPUtils.getObject(attachedActivity, "");
            if (menu != null
                    && (Integer.parseInt(menu.getMenuCode()) == Long.parseLong(code, 16)))
                return toCookbook(menu);
            return null;
        }

        // Copies are returned, so callers can change a result without affecting the grids.
        for (P3Cookbook temp : localCookbooks) {
            String currentCode = ConverUtils.bytesToLongHex(temp.getCookbookCode(), temp.getCookbookCode().length);
            if (code.equalsIgnoreCase(currentCode)) {
                return copyCookbook(temp);
            }
        }

        for (P3Cookbook temp : myCookbookList) {
            String currentCode = ConverUtils.bytesToLongHex(temp.getCookbookCode(), temp.getCookbookCode().length);
            if (code.equalsIgnoreCase(currentCode)) {
                return copyCookbook(temp);
            }
        }

        for (P3Cookbook temp : fetchedCookbooks) {
            String currentCode = ConverUtils.bytesToLongHex(temp.getCookbookCode(), temp.getCookbookCode().length);
            if (code.equalsIgnoreCase(currentCode)) {
                return copyCookbook(temp);
            }
        }

        // An unknown code triggers a server lookup whose answer goes into fetchedCookbooks for the
        // next search; this call returns null at once.
        JYHttpDS1 h = new JYHttpDS1();
        h.getMenuInfo("" + Long.parseLong(code, 16), Cons.getModuleInfo().getProductType(), new JYHttpDS1.LorvirexCallBack<BaseResult<MenuDetail>>() {
            @Override
            public void Success(BaseResult<MenuDetail> result) {
                if (result != null) {
                    if (result.getCode() == 0) {
                        MenuModule menu = result.getData().toMenuModule();
                        if(menu != null) {
                            menu.setProductType(Cons.getModuleInfo().getProductType());
                            P3Cookbook temp = toCookbook(menu);
                            fetchedCookbooks.add(temp);
                        }
                    }
                }
            }

            @Override
            public void failed(String errorMsg) {

            }
        });
        return null;
    }

    /**
     * Searches only the local and saved lists and returns their own objects, so changes the caller
     * makes show in the grids after a refresh.
     */
    public P3Cookbook findCookbookByCode(String code) {
        for (P3Cookbook temp : localCookbooks) {
            String currentCode = ConverUtils.bytesToLongHex(temp.getCookbookCode(), temp.getCookbookCode().length);
            if (code.equalsIgnoreCase(currentCode)) {
                return temp;
            }
        }
        for (P3Cookbook temp : myCookbookList) {
            String currentCode = ConverUtils.bytesToLongHex(temp.getCookbookCode(), temp.getCookbookCode().length);
            if (code.equalsIgnoreCase(currentCode)) {
                return temp;
            }
        }
        return null;
    }

    /**
     * Builds a new P3Cookbook field by field, so type and icon changes on the result do not touch
     * the original entry in a grid.
     */
    public static P3Cookbook copyCookbook(P3Cookbook temp) {
        P3Cookbook cookBook = new P3Cookbook();
        cookBook.setId(temp.getId());
        cookBook.setMenuname(temp.getMenuname());
        cookBook.setType(temp.getType());
        cookBook.setTemperatureType(temp.getTemperatureType());
        cookBook.setSubscribe(temp.isSubscribe());
        cookBook.setCookbookCode(temp.getCookbookCode());
        cookBook.setParam1(temp.getParam1());
        cookBook.setParam2(temp.getParam2());
        cookBook.setImgRes(temp.getImgRes());
        cookBook.setImgUrl(temp.getImgUrl());
        cookBook.setKeepWarm(temp.isKeepWarm());
        cookBook.setTimeIconRes(temp.getTimeIconRes());
        cookBook.setContent(temp.getContent());
        return cookBook;
    }

    /**
     * A new cookbook always starts with type 1. drinktype 1 maps to temperature type 2 with
     * subscribe on, drinktype 2 maps to temperature type 1 with subscribe off, and any other value
     * leaves both unset.
     */
    public static P3Cookbook toCookbook(MenuModule menu) {
        P3Cookbook cookBook = new P3Cookbook();
        cookBook.setId(menu.getId());
        cookBook.setTarget_url(menu.getTargeturl());
        cookBook.setMenuname(menu.getName());
        cookBook.setType(1);
        switch (menu.getDrinktype()) {
            case 1:
                cookBook.setTemperatureType(2);
                cookBook.setSubscribe(true);
                break;
            case 2:
                cookBook.setSubscribe(false);
                cookBook.setTemperatureType(1);
                break;
        }
        // Any exception is swallowed and the partly filled cookbook is still returned, so fields
        // set after the failing step stay unset.
        try {
            if( menu.getMenuCode() != null) {
                // The decimal menu code is parsed and packed into four bytes, the form that
                // findCookbook and bytesToInt compare.
                cookBook.setCookbookCode(CommandUtils.toFourBytes(Integer.parseInt(menu.getMuneCode())));
            } else {
                if( menu.getMenucode() != null) {
                    cookBook.setCookbookCode(CommandUtils.toFourBytes(Integer.parseInt(menu.getMenucode())));
                }
            }
            if (menu.getParam() != null && menu.getParam().length() > 0) {
                byte[] params1 = ConverUtils.hexStringToBytes(menu.getParam());
                cookBook.setParam1(params1);
                // Keep-warm comes from bit 0x04 of the fourth byte from the end of param1; for
                // example a byte of 0x05 there sets it. A param shorter than four bytes throws
                // here and ends conversion.
                if((params1[params1.length - 4] & 0x04) == 0x4)
                    cookBook.setKeepWarm(true);
                else
                    cookBook.setKeepWarm(false);
            }
            if (!"".equals(menu.getParam2()) && menu.getParam2() != null) {
                cookBook.setParam2( ConverUtils.hexStringToBytes(menu.getParam2()));
            }
            cookBook.setImgRes(0);
            cookBook.setImgUrl(menu.getImgurl());
            cookBook.setContent(menu.getContent());
        } catch (Exception e) {
        }
        return cookBook;
    }

    /**
     * The reverse of toCookbook: temperature types 1 and 2 map back to drinktype 2 and 1, and
     * subscribe becomes 1 or 0. The cookbook code needs at least four bytes, and param1 must be
     * non-null.
     */
    public static MenuModule toMenuModule(P3Cookbook cookbook) {
        MenuModule menu = new MenuModule();
        menu.setId(cookbook.getId());
        menu.setName(cookbook.getMenuname());
        switch (cookbook.getTemperatureType()) {
            case 1:
                menu.setDrinktype(2);
                break;
            case 2:
                menu.setDrinktype(1);
                break;
        }
        if (cookbook.isSubscribe()) {
            menu.setSubscribe(1);
        } else {
            menu.setSubscribe(0);
        }
        // Stores the code as decimal text; for example bytes {0,0,0,1} become "1", which the
        // numeric comparison in findCookbook matches against hex "00000001".
        menu.setMuneCode(""+bytesToInt(cookbook.getCookbookCode()));
        //把byte数组转为string数组，然后拼接，再存入到menu的param中
        ArrayList<String> paramList = ConverUtils.bytesToHexList(cookbook.getParam1(), cookbook.getParam1().length);
        StringBuilder builder = new StringBuilder();
        for (String str : paramList) {
            builder.append(str);
        }
        menu.setParam(builder.toString());

        if( cookbook.getParam2() != null && cookbook.getParam2().length > 0) {
            ArrayList<String> paramList2 = ConverUtils.bytesToHexList(cookbook.getParam2(), cookbook.getParam2().length);
            StringBuilder builder2 = new StringBuilder();
            for (String str : paramList2) {
                builder2.append(str);
            }
            menu.setParam2(builder2.toString());
        }
        menu.setImgurl(cookbook.getImgUrl());
        menu.setContent(cookbook.getContent());
        return menu;
    }

    /**
     * The order of the add calls is the display order of the built-in grid. Only the fourth entry
     * carries code bytes, {0x00,0x00,0x00,0x01}.
     */
    private void initLocalCookbooksSource() {
        P3Cookbook parargs1 = new P3Cookbook("", "", 0, new byte[] {}, 2, true, true);
        P3Cookbook parargs2 = new P3Cookbook("", "", 0, new byte[] {}, 2, true, true);
        P3Cookbook parargs3 = new P3Cookbook("", "", 0, new byte[] {}, 2, true, true);

        P3Cookbook parargs4 = new P3Cookbook("", "", 0, new byte[]{0x00, 0x00, 0x00, 0x01}, 1, false, false);

        P3Cookbook parargs5 = new P3Cookbook("", "", 0, new byte[] {}, 1, false, false);
        P3Cookbook parargs6 = new P3Cookbook("", "", 0, new byte[] {}, 2, false, true);
        P3Cookbook parargs7 = new P3Cookbook("", "", 0, new byte[] {}, 1, false, false);
        P3Cookbook parargs8 = new P3Cookbook("", "", 0, new byte[] {}, 2, false, true);

        P3Cookbook parargs9 = new P3Cookbook(
                "", "",
                3,
                new byte[] {});
        localCookbooks.add(parargs1);
        localCookbooks.add(parargs2);
        localCookbooks.add(parargs3);
        localCookbooks.add(parargs4);
        localCookbooks.add(parargs5);
        localCookbooks.add(parargs6);
        localCookbooks.add(parargs7);
        localCookbooks.add(parargs8);
        localCookbooks.add(parargs9);
    }

    /**
     * Each part is created only when missing, so repeated calls from onCreate, onStart and
     * onHiddenChanged register this fragment with a controller only when one is created.
     */
    private void initObject() {
        if(resolver == null)
            resolver = new Resolve(commandHandler);
        if (equipmentController == null) {
            equipmentController = ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStaticAt0Five, Cons.getControlMode());
            equipmentController.addCallback(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The status queries are delayed by 200 ms and skipped when the controller has been
        // dropped, as it is while the fragment is hidden.
        new Handler().postDelayed(() -> {
            if (equipmentController != null) {
                equipmentController.sendCmd(CommandConst.byteTemplateGetStaticAt0Five);
                equipmentController.sendCmd(CommandConst.byteTemplateLdcAt0Five);
            }
        }, 200);
    }

    @Override
    public void onDestroy() {
        // Unregisters so a shared controller cannot call back into a destroyed fragment.
        super.onDestroy();
        if(equipmentController != null) {
            equipmentController.removeCallback(this);
            equipmentController = null;
        }
    }
}
