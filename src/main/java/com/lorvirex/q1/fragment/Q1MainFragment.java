/*
 * Shows a connected cooking device's cookbooks in two grids, the built-in entries and the user's
 * saved recipes, and follows the device's live work state. Device replies reach onCmdCallBack, go
 * to a Resolve built around messageHandler, and come back as Handler messages whose codes pick the
 * start, stop, status, fault or menu-merge handling. Work state sits in static volatile flags
 * (idle, hasError, currentCookCode, keepWarmState, subscribed) and static lists that other classes
 * read through the static getters. The ControlEquiUtlis link is created in onCreateView and
 * onStart, dropped and rebuilt when the fragment is hidden and shown, and released in onDestroy.
 * The user list is first filled from MenuDAO and later replaced by the server list.
 */
package com.lorvirex.q1.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.fragment.BaseFragment;
import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.bribenex.R;
import com.lorvirex.p3.activity.RecipesManageActivity;
import com.lorvirex.p3.dialog.DialogUtils;
import com.lorvirex.q1.adapter.CookbookItemAdapter;
import com.lorvirex.q1.bean.Q1Cookbook;
import com.lorvirex.q1.bean.Q1Response;
import com.lorvirex.q1.bean.Q1WorkStateEm;
import com.lorvirex.q1.dialog.GeneralDialog;
import com.lorvirex.q1.dialog.MachineStateHint;
import com.lorvirex.q1.dialog.OnStartDeviceTouchListener;
import com.lorvirex.q1.dialog.ReserveDialog;
import com.lorvirex.q1.resolve.Resolve;
import com.lorvirex.ricecooker.util.LogUtil;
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
import com.ixvatia.util.ThreadPoolUtil;
import com.ixvatia.util.TitleBar;
import com.ixvatia.util.Utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Q1MainFragment extends BaseFragment implements View.OnClickListener, KeyListenear, OnCmdCallBack {
    /**
     * Title bar menu entries, built when the field is initialised; the fifth entry is added only
     * when Cons.getShareFlag() equals "1" ignoring case, so the share flag must be non-null before
     * the fragment is constructed.
     */
    public LinkedList<String> titleList = new LinkedList<String>() {
        public static final long serialVersionUID = 2383846286916491221L;

        {
            add("修改设备名");
            add("食谱管理");
            add("产品介绍");
            add("删除设备");
            if (Cons.getShareFlag().equalsIgnoreCase("1"))
                add("设备共享");
        }
    };
    /**
     * Static so the adapters and other screens can reach it through getLocalCookbooks; a new list
     * is created on every setupAdapters call.
     */
    public static List<Q1Cookbook> localCookbooks;
    public GridView localGridView;
    public static CookbookItemAdapter localCookbookAdapter;
    /**
     * Cleared and refilled in place by loadMyCookbooks and loadMenuFromServer, so
     * myCookbookAdapter keeps wrapping the same list instance.
     */
    public static List<Q1Cookbook> myCookbooks;
    public GridView myGridView;
    public CookbookItemAdapter myCookbookAdapter;
    /**
     * Set by startTouchListener when a cookbook start is requested, read once by showCookProgress
     * and then cleared there.
     */
    public Bundle pendingArgs = null;
    public final MachineStateHint stateHint = new MachineStateHint();
    /**
     * At most one hint view is kept: every add path first checks it is null, and every removal
     * sets it back to null.
     */
    public View hintView = null;
    public Button addCookButton;

    public MenuDAO menuDao;

    /**
     * Reset to idle and no error on onStart, on showing the fragment, and on stop replies; a fault
     * sets idle false and hasError true.
     */
    public static volatile boolean idle = true;
    public static volatile boolean hasError = false;
    public ControlEquiUtlis controlEquip;
    /**
     * -1 until a running status arrives; handleWorkState then stores 0, or 1 and 2 for the two
     * keep-warm states.
     */
    public static volatile int keepWarmState = -1;
    public Resolve resolver;

    /**
     * Code of the last fault handled; repeated status or error messages with the same code are
     * ignored, and a "0000" status clears it to null.
     */
    public String faultCode;
    /**
     * Arguments handed to Q1WorkAndFinishFragment when the state hint is clicked: the running
     * cookbook, keep-warm state and subscribe flag.
     */
    public Bundle statusBundle = new Bundle();

    /**
     * Hex string of the cookbook code the device reports as running, empty when idle or standby.
     */
    public static volatile String currentCookCode = "";

    public static volatile boolean subscribed = false;
    public final String fragmentTag = Q1MainFragment.class.getName();

    /**
     * Filled by the async server lookups in findCookbookByCode and searched as its last local
     * source; nothing here removes entries.
     */
    public static ArrayList<Q1Cookbook> cachedCookbooks = new ArrayList<>();

    public static ArrayList getCachedCookbooks() {
        return cachedCookbooks;
    }

    public static CookbookItemAdapter getLocalAdapter() {
        return localCookbookAdapter;
    }

    public static List getMyCookbooks() {
        return myCookbooks;
    }

    public static Activity getHostActivity() {
        return hostActivity;
    }

    public static List getLocalCookbooks() {
        return localCookbooks;
    }

    /**
     * Runs on the thread pool from onResume: makes sure the device link exists, then sends the
     * shared status-query template without the index-9 patch used elsewhere.
     */
    public class initRunable implements Runnable {
        private initRunable() {}

        @Override
        public void run() {
            if (getControlEquip(Q1MainFragment.this) == null) {
                initControlEquip();
            }
            getControlEquip(Q1MainFragment.this).sendCmd(CommandConst.byteTemplateGetStaticAt0Seven);
        }
    }

    public static Activity hostActivity;

    /**
     * Only stores the start arguments; the actual screen change waits for the device's start reply
     * in showCookProgress.
     */
    public OnStartDeviceTouchListener startTouchListener = args -> pendingArgs = args;

    /**
     * Built with the no-Looper Handler constructor, so it binds to the looper of the thread
     * constructing the fragment; Resolve posts the decoded device replies here.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                // Code 181 carries a "success" flag and shows progress only when it is true.
                case 181:
                    if (bundle.getBoolean("success", false)) {
                        showCookProgress(bundle);
                    }
                    break;
                // Code 177 resets to idle only when cmdRes is exactly "0000"; null, empty or other
                // results change nothing.
                case 177:
                    String cmdRes = bundle.getString("cmdRes");
                    if (null != cmdRes && !cmdRes.equals("")) {
                        if (cmdRes.equals("0000")) {
                            resetTimeIcons();
                            idle = true;
                            hasError = false;
                            currentCookCode = "";
                            if (getHintView(Q1MainFragment.this) != null) {
                                getStateHint(Q1MainFragment.this).removeHintView(getHostActivity(), getHintView(Q1MainFragment.this));
                                hintView = null;
                            }
                        }
                    }
                    break;
                // Code 176 reuses the start handling of code 181 when cmdRes is "0000".
                case 176:
                    cmdRes = bundle.getString("cmdRes");
                    if (null != cmdRes && !cmdRes.equals("")) {
                        if (cmdRes.equals("0000")) {
                            showCookProgress(bundle);
                        }
                    }
                    break;
                // Code 2048 merges server data into the built-in entries by matching menu names:
                // image URL, subscribe flag, and temperature type, where drinktype 1 gives type 2,
                // drinktype 2 gives type 1, and other values keep the old type. Only the first
                // LocalBean is read, and the inner loop stops at the first name match.
                case 2048:
                    @SuppressWarnings("unchecked") List<LocalBean> mdatas = (ArrayList<LocalBean>) msg.getData().getSerializable("mdatas");
                    if (null != mdatas) {
                        int size = getLocalCookbooks().size();
                        for (int i = 0; i < size; i++) {
                            if (null != getLocalCookbooks().get(i)) {
                                Q1Cookbook q1Cookbook = (Q1Cookbook) getLocalCookbooks().get(i);
                                if (mdatas.get(0) != null && mdatas.get(0).getData() != null && mdatas.get(0).getData().size() > 0) {
                                    for (int j = 0; j < mdatas.get(0).getData().size(); j++) {
                                        MenuModule menuModule = (MenuModule) mdatas.get(0).getData().get(j);
                                        if (menuModule != null && q1Cookbook.getMenuname().equals(menuModule.getMenuname())) {
                                            q1Cookbook.setImgUrl(menuModule.getIconpath());
                                            if (menuModule.getSubscribe() == 1) {
                                                q1Cookbook.setSubscribe(true);
                                            } else if (menuModule.getSubscribe() == 0) {
                                                q1Cookbook.setSubscribe(false);
                                            }
                                            if (menuModule.getDrinktype() == 1) {
                                                q1Cookbook.setTemperatureType(2);
                                            } else if (menuModule.getDrinktype() == 2) {
                                                q1Cookbook.setTemperatureType(1);
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        getLocalAdapter().notifyDataSetChanged();
                    }
                    break;

                // Code 32928 performs the same idle reset as code 177 without checking any result
                // string.
                case 32928:
                    idle = true;
                    hasError = false;
                    resetTimeIcons();
                    currentCookCode = "";
                    if (getHintView(Q1MainFragment.this) != null) {
                        getStateHint(Q1MainFragment.this).removeHintView(getHostActivity(), getHintView(Q1MainFragment.this));
                        hintView = null;
                    }
                    break;

                case 178:
                    handleWorkState(bundle);
                    break;

                // Code 33024 marks a fault. A status query is sent only when the error code
                // differs from the last handled faultCode; the hint is removed in every case.
                case 33024:
                    idle = false;
                    hasError = true;
                    String errCode = bundle.getString("errorCode");
                    if (null != errCode && !errCode.equals("")) {
                        if (getFaultCode(Q1MainFragment.this) == null || !getFaultCode(Q1MainFragment.this).equals(errCode)) {
                            // Cloned so the shared template is not changed; for product types
                            // other than "7" the byte at index 9 becomes 0x09.
                            byte[] cmd = CommandConst.byteTemplateGetStaticAt0Seven.clone();
                            if (!Cons.getModuleInfo().getProductType().equals("7"))
                                System.arraycopy(new byte[] { 0x09 }, 0, cmd, 9, 1);

                            if (getControlEquip(Q1MainFragment.this) != null)
                                getControlEquip(Q1MainFragment.this).sendCmd(cmd);
                            else
                                LogUtil.error(getFragmentTag(Q1MainFragment.this), "cmdTools is null, is a fatal error!");
                        }
                    }

                    if (getHintView(Q1MainFragment.this) != null) {
                        getStateHint(Q1MainFragment.this).removeHintView(getHostActivity(), getHintView(Q1MainFragment.this));
                        hintView = null;
                    }
                    break;
            }
        }
    };

    private void bindListeners() {
        mTitleBar.setOnTitleClickListener(this);
        addCookButton.setOnClickListener(this);
    }

    private boolean isHiddenState() {
        return isHidden();
    }

    /**
     * Fetches the user's menu list for the current product type with the fixed second argument
     * "4". On result code 0 the DAO rows and myCookbooks are both replaced; a failure callback
     * leaves everything as it was.
     */
    private void loadMenuFromServer() {
        JYHttpDS1 JYHttpDS = new JYHttpDS1();
        JYHttpDS.getMyMenuList(Cons.getModuleInfo().getProductType(), "4", new JYHttpDS1.LorvirexCallBack<BaseResult<MyMenuListBean>>() {
            @Override
            public void Success(BaseResult<MyMenuListBean> mMyMenuListBeanBaseResult) {
                if (mMyMenuListBeanBaseResult != null && mMyMenuListBeanBaseResult.getCode() == 0) {
                    // Rows are deleted before any new row is saved, so a save that throws stops
                    // the loop and leaves the remaining modules out of the database.
                    getMenuDao(Q1MainFragment.this).deleteAll();
                    getMyCookbooks().clear();
                    List<MenuModule> menuModuleList = mMyMenuListBeanBaseResult.getData().toMenuModules();
                    if (null != menuModuleList) {
                        int size = menuModuleList.size();
                        for (int i = 0; i < size; i++) {
                            try {
                                MenuModule menuModule = menuModuleList.get(i);
                                menuModule.setProductType(Cons.getModuleInfo().getProductType());
                                // Copies the nested params into the flat fields that buildCookbook
                                // reads; the same MenuModule objects are converted in the second
                                // loop, so they must be filled here first.
                                if (menuModule.getParams() != null) {
                                    menuModule.setParam(menuModule.getParams().getParam1());
                                    menuModule.setParam2(menuModule.getParams().getParam2());
                                    menuModule.setParam3(menuModule.getParams().getParam3());
                                }
                                getMenuDao(Q1MainFragment.this).save(menuModule);
                            } catch (Exception e) {
                                e.printStackTrace();
                                break;
                            }
                        }

                        // Converts every module in the list, including any that the first loop did
                        // not reach after an exception.
                        for (MenuModule m : menuModuleList) {
                            getMyCookbooks().add(convertModule(m));
                        }
                    }
                    if (getMyCookbookAdapter(Q1MainFragment.this) != null)
                        getMyCookbookAdapter(Q1MainFragment.this).notifyDataSetChanged();
                }
            }

            @Override
            public void failed(String errMessage) {
            }
        });
    }

    /**
     * Safe to call repeatedly: the Resolve is created once, and a link is created only when
     * controlEquip is null, with this fragment registered as its callback.
     */
    private void initControlEquip() {
        if (resolver == null) {
            resolver = new Resolve(messageHandler);
        }

        if (controlEquip == null) {
            byte[] cmd = CommandConst.byteTemplateGetStaticAt0Seven.clone();
            if (!Cons.getModuleInfo().getProductType().equals("7"))
                System.arraycopy(new byte[] { 0x09 }, 0, cmd, 9, 1);

            controlEquip = ControlEquiUtlis.obtain(cmd, 0);
            controlEquip.addCallback(this);
        }
    }

    /**
     * Static forwarders that let code outside this instance reach private methods and fields; each
     * only calls or reads the member of the given fragment.
     */
    public static void callShowCookProgress(Q1MainFragment q1MainFragment, Bundle bundle) {
        q1MainFragment.showCookProgress(bundle);
    }

    public static void callInitControlEquip(Q1MainFragment q1MainFragment) {
        q1MainFragment.initControlEquip();
    }

    public static void callResetTimeIcons(Q1MainFragment q1MainFragment) {
        q1MainFragment.resetTimeIcons();
    }

    public static void callHandleWorkState(Q1MainFragment q1MainFragment, Bundle bundle) {
        q1MainFragment.handleWorkState(bundle);
    }

    public static MenuDAO getMenuDao(Q1MainFragment q1MainFragment){
        return q1MainFragment.menuDao;
    }
    public static CookbookItemAdapter getMyCookbookAdapter(Q1MainFragment q1MainFragment){
        return q1MainFragment.myCookbookAdapter;
    }
    public static View getHintView(Q1MainFragment q1MainFragment) {
        return q1MainFragment.hintView;
    }
    public static MachineStateHint getStateHint(Q1MainFragment q1MainFragment) {
        return q1MainFragment.stateHint;
    }
    public static String getFaultCode(Q1MainFragment q1MainFragment) {
        return q1MainFragment.faultCode;
    }
    public static ControlEquiUtlis getControlEquip(Q1MainFragment q1MainFragment) {
        return q1MainFragment.controlEquip;
    }
    public static String getFragmentTag(Q1MainFragment q1MainFragment) {
        return q1MainFragment.fragmentTag;
    }
    public static View setHintView(Q1MainFragment q1MainFragment, View view) {
        q1MainFragment.hintView = view;
        return view;
    }
    public Typeface typeface4;
    /**
     * Order matters: the lists are created, defaults added, DB rows loaded, and the server request
     * started before the adapters wrap the same list instances, so later in-place changes appear
     * after notifyDataSetChanged.
     */
    private void setupAdapters() {
        mTitleBar.setTitle(Cons.getModuleInfo().getName());
        mTitleBar.setMenuItems(titleList);

        // Opens recipe management for the current product type and finishes the host activity.
        mTitleBar.setOnMenuMangerListener((TitleBar.OnMenuMangerListener) () -> {
            Intent intent = new Intent(getActivity(), RecipesManageActivity.class);
            intent.putExtra("devicesCode", Cons.getModuleInfo().getProductType());
            startActivity(intent);
            getActivity().finish();
        });
        localCookbooks = new ArrayList<>();
        myCookbooks = new ArrayList<>();

        // Product type "7" gets eight built-in entries; every other type gets those eight plus a
        // ninth made with the three-argument constructor.
        if (Cons.getModuleInfo().getProductType().equals("7"))
            addLocalDemoCookbooks();
        else
            addDefaultCookbooks();

        // myCookbookAdapter is still null on the first run, so this load fills the list without a
        // notify; the adapter created below picks up the content.
        loadMyCookbooks();

        // Asynchronous; the DB content is shown first and replaced when the server answers.
        loadMenuFromServer();
        localCookbookAdapter = new CookbookItemAdapter(getActivity(), localCookbooks, getFragmentManager(), controlEquip, startTouchListener);
        myCookbookAdapter = new CookbookItemAdapter(getActivity(), myCookbooks, getFragmentManager(), controlEquip, startTouchListener);
        localGridView.setAdapter(localCookbookAdapter);
        myGridView.setAdapter(myCookbookAdapter);

        getPreset(Cons.getModuleInfo().getProductType(), messageHandler);
    }

    /**
     * Eight entries that differ only in constructor arguments; only the sixth carries a non-empty
     * code array.
     */
    private void addLocalDemoCookbooks() {
        Q1Cookbook item1 = new Q1Cookbook("", "", 0, new byte[]{ }, 2, true, true);
        Q1Cookbook item2 = new Q1Cookbook("", "", 0, new byte[]{ }, 2, true, true);
        Q1Cookbook item3 = new Q1Cookbook("", "", 0, new byte[]{ }, 2, true, true);
        Q1Cookbook item4 = new Q1Cookbook("", "", 0, new byte[]{ }, 2, false, true);
        Q1Cookbook item5 = new Q1Cookbook("", "", 0, new byte[]{ }, 1, false, false);
        Q1Cookbook item6 = new Q1Cookbook("", "", 0, new byte[]{0, 0, 0, 1}, 1, false, false);
        Q1Cookbook item7 = new Q1Cookbook("", "", 0, new byte[]{ }, 1, false, false);
        Q1Cookbook item8 = new Q1Cookbook("", "", 5, new byte[]{ }, 1, false, false);

        localCookbooks.add(item1);
        localCookbooks.add(item2);
        localCookbooks.add(item3);
        localCookbooks.add(item4);
        localCookbooks.add(item5);
        localCookbooks.add(item6);
        localCookbooks.add(item7);
        localCookbooks.add(item8);
    }

    /**
     * Creates the DAO lazily. If the DB query throws, the list stays empty, so myCookbooks is
     * cleared and shown empty.
     */
    private void loadMyCookbooks() {
        if (menuDao == null)
            menuDao = new MenuDAOImpl(getActivity());
        List<MenuModule> mMenuModuleList = new ArrayList<>();
        try{
            mMenuModuleList = menuDao.getByProductType(Cons.getModuleInfo().getProductType());
        }catch (Exception e){
            e.printStackTrace();
        }
        // Cleared in place rather than reassigned so the adapter keeps pointing at this list.
        myCookbooks.clear();
        for (MenuModule m : mMenuModuleList) {
            myCookbooks.add(buildCookbook(m));
        }

        if (null != myCookbookAdapter)
            myCookbookAdapter.notifyDataSetChanged();

    }

    private void addDefaultCookbooks() {

        Q1Cookbook item1 = new Q1Cookbook("", "", 0, new byte[]{ }, 2, true, true);
        Q1Cookbook item2 = new Q1Cookbook("", "", 0, new byte[]{ }, 2, true, true);
        Q1Cookbook item3 = new Q1Cookbook("", "", 0, new byte[]{ }, 2, true, true);
        Q1Cookbook item4 = new Q1Cookbook("", "", 0, new byte[]{ }, 2, false, true);
        Q1Cookbook item5 = new Q1Cookbook("", "", 0, new byte[]{ }, 1, false, false);
        Q1Cookbook item6 = new Q1Cookbook("", "", 0, new byte[]{0, 0, 0, 1}, 1, false, false);
        Q1Cookbook item7 = new Q1Cookbook("", "", 0, new byte[]{ }, 1, false, false);
        Q1Cookbook item8 = new Q1Cookbook("", "", 5, new byte[]{ }, 1, false, false);
        Q1Cookbook item9 = new Q1Cookbook("", "", 4);

        localCookbooks.add(item1);
        localCookbooks.add(item2);
        localCookbooks.add(item3);
        localCookbooks.add(item4);
        localCookbooks.add(item5);
        localCookbooks.add(item6);
        localCookbooks.add(item7);
        localCookbooks.add(item8);
        localCookbooks.add(item9);
    }

    /**
     * Reads the start-cook extra and writes it back as false on the same intent, so a later
     * onResume does not start again. It acts only for device types "7" or "9": offline modules
     * ("0") go to the kitchen tab of V2IndexActivity and finish, otherwise a passed recipe opens
     * the start dialog.
     */
    private void handlePendingIntent() {
        Intent mIntent = getActivity().getIntent();
        boolean isQStartCook = mIntent.getBooleanExtra("DevUtils.STARTCOOK", false);
        mIntent.putExtra("DevUtils.STARTCOOK", false);
        MenuModule q1Recipe = (MenuModule) getActivity().getIntent().getSerializableExtra("DevUtils.MenuModule");
        if (isQStartCook && (Cons.deviceType.equalsIgnoreCase("7") || Cons.deviceType.equalsIgnoreCase("9"))) {
            if ("0".equals(Cons.getModuleInfo().getIsonline())) {
                Intent i = new Intent(getActivity(), V2IndexActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putInt("V2IndexActivity.page", R.id.rb_kitchen);
                i.putExtras(mBundle);
                startActivity(i);
                getActivity().finish();
            } else if (q1Recipe != null) {
                Q1Cookbook item = buildCookbook(q1Recipe);
                Dialog dialog = GeneralDialog.createMainDialog(getActivity(), item, controlEquip, startTouchListener);
                if (null != dialog) {
                    dialog.show();
                }
            }
        }
    }

    /**
     * 将之前高亮的订阅时间图标重置为正常状态
     */
    private void resetTimeIcons() {
        // Each adapter is notified only when at least one of its entries had the highlighted time
        // icon.
        boolean needUpdateLocal = false;
        boolean needUpdateMy = false;

        for (Q1Cookbook item : localCookbooks) {
            if (item.getTimeIconRes() == R.drawable.icon_time_on) {
                item.setTimeIconRes(R.drawable.icon_time);
                needUpdateLocal = true;
            }
        }

        for (Q1Cookbook item : myCookbooks) {
            if (item.getTimeIconRes() == R.drawable.icon_time_on) {
                item.setTimeIconRes(R.drawable.icon_time);
                needUpdateMy = true;
            }
        }

        if (needUpdateLocal) {
            localCookbookAdapter.notifyDataSetChanged();
        }
        if (needUpdateMy) {
            myCookbookAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The static hostActivity is what the hint view and static helpers use, so it is set
        // before the base class runs.
        hostActivity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textview_return:
                Utils.returnToIndex(getActivity());
                break;
            case R.id.main_btn_addcook:
                // The relative recipe page carries the product type as robottype; openWebPage
                // finishes the host, so the statistics event is logged only while the fragment is
                // still added.
                openWebPage("/api/recipes/netrecipes/recipes.jsp?robottype=" + Cons.getModuleInfo().getProductType());
                if (isAdded())
                    JYUmOnlineStatistics.logEventWithParam(getActivity(), "AddCookbook", "From_DeviceModule", "");
                break;
        }
    }

    @Override
    public void onCmdCallBack(Message msg) {
        // Only what == 0 is handled; the raw reply bytes and CMDStatu go to the resolver, which
        // posts the decoded result back to messageHandler.
        if (msg.what == 0) {
            Bundle b = msg.getData();
            byte[] responseCmd = b.getByteArray("cmd");
            CMDStatu status = (CMDStatu) b.getSerializable("status");
            resolver.dispatchStatus(status, responseCmd);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Loaded before bindViews, which applies it to the title and the add button.
        typeface4 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/FZLTHJW.TTF");
        ((MainActivity) getActivity()).setKeyListener(this);
        View view = inflater.inflate(R.layout.fragment_main_q1, container, false);
        // The link is created before setupAdapters because both adapters receive controlEquip at
        // construction.
        initControlEquip();
        bindViews(view);
        bindListeners();
        setupAdapters();
        return view;
    }

    @Override
    public void onDestroy() {
        // Removing the callback stops the shared link from calling into this fragment; the static
        // dialogs are dismissed because they can outlive the view.
        super.onDestroy();

        if (controlEquip != null) {
            controlEquip.removeCallback(this);
            controlEquip = null;
        }
        GeneralDialog.dismissDialog();
        ReserveDialog.dismissReserveDialog();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (hintView != null) {
                stateHint.removeHintView(hostActivity, hintView);
                hintView = null;
            }
            controlEquip.removeCallback(this);
            controlEquip = null;
        } else {
            byte[] cmd = CommandConst.byteTemplateGetStaticAt0Seven.clone();
            if (!Cons.getModuleInfo().getProductType().equals("7"))
                System.arraycopy(new byte[] { 0x09 }, 0, cmd, 9, 1);
            controlEquip = ControlEquiUtlis.obtain(cmd, 0);
            controlEquip.addCallback(this);
            idle = true;
            hasError = false;
            currentCookCode = "";
            controlEquip.sendCmd(cmd);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Utils.returnToIndex(getActivity());
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The intent is handled on the main thread; the status query runs on the pool.
        handlePendingIntent();
        ThreadPoolUtil.getProxy().execute(new initRunable());
    }

    @Override
    public void onStart() {
        super.onStart();
        idle = true;
        hasError = false;
        currentCookCode = "";
        loadMyCookbooks();
        initControlEquip();
    }

    /**
     * 处理开始制作的响应，打开工作页面或显示状态提示
     *
     * @param bundle
     */
    private void showCookProgress(Bundle bundle) {
        // With pendingArgs, the started cookbook's code hex is compared, ignoring case, with the
        // reported "cookbookCode": a match opens Q1WorkAndFinishFragment with those args; a
        // mismatch means another cookbook is running and only a hint is shown. Without
        // pendingArgs, a hint for the running cookbook is shown, and statusBundle is updated only
        // when that hint is newly added.
        idle = true;
        hasError = false;
        Bundle args = pendingArgs;
        if (args != null) {
            Q1Cookbook started = (Q1Cookbook) args.getSerializable("Q1Cookbook");
            // The started cookbook must have a non-null code array.
            String startedCode = ConverUtils.bytesToLongHex(started.getCookbookCode(), started.getCookbookCode().length);
            String cookCode = bundle.getString("cookbookCode");
            currentCookCode = cookCode;
            if (startedCode.equalsIgnoreCase(cookCode)) {
                if (getFragmentManager() != null) {
                    FUtils.showFragmentWithArgs(Q1WorkAndFinishFragment.class, getFragmentManager(), pendingArgs);
                }
            } else if (hintView == null && !isHiddenState()) {
                Q1Cookbook item = findCookbookByCode(cookCode);
                if (item != null) {
                    hintView = stateHint.addHintView(hostActivity, item.getMenuname() + "");
                } else {
                    hintView = stateHint.addHintView(hostActivity, "\u6709\u98df\u8c31\u6b63\u5728\u5236\u4f5c\u4e2d...");
                }
            }
            // Cleared on both branches, so one start request is matched against one reply only.
            pendingArgs = null;
        } else {
            currentCookCode = bundle.getString("cookbookCode");
            Q1Cookbook item = findCookbookByCode(currentCookCode);
            if (item != null) {
                if (hintView == null && !isHiddenState()) {
                    hintView = stateHint.addHintView(hostActivity, item.getMenuname() + "");
                    statusBundle.putSerializable("Q1Cookbook", item);
                }
            } else if (hintView == null && !isHiddenState()) {
                hintView = stateHint.addHintView(hostActivity, "\u6709\u98df\u8c31\u6b63\u5728\u5236\u4f5c\u4e2d...");
            }
        }
    }

    /**
     * faultCode is recorded before the dialog so handleWorkState does not repeat it for the same
     * code; codes not listed are recorded but show nothing.
     */
    private void showFaultMessage(String code) {
        faultCode = code;
        switch (code) {
            case "0001":
                showErrorDialog("\u65e0\u6c34\u6545\u969c\uff0c\u8bf7\u68c0\u67e5", "");
                break;
            case "0002":
                showErrorDialog("", "\u521d\u59cb\u6c34\u6e29\u8fc7\u9ad8\u6545\u969c");
                break;
            case "0003":
                showErrorDialog("", "");
                break;
            case "0004":
                showErrorDialog("", "\u52a0\u70ed\u8d85\u65f6\u6545\u969c\uff0c");
                break;
            case "0005":
                showErrorDialog("", "");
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
            default:
                break;
        }
    }

    /**
     * 按菜谱编码查找菜谱副本，找不到时从服务器加载到缓存
     */
    public static Q1Cookbook findCookbookByCode(String code) {
        for (Q1Cookbook item : localCookbooks) {
            if (code.equalsIgnoreCase(ConverUtils.bytesToLongHex(item.getCookbookCode(), item.getCookbookCode().length))) {
                return copyCookbook(item);
            }
        }
        for (Q1Cookbook item : myCookbooks) {
            if (code.equalsIgnoreCase(ConverUtils.bytesToLongHex(item.getCookbookCode(), item.getCookbookCode().length))) {
                return copyCookbook(item);
            }
        }
        for (Q1Cookbook item : cachedCookbooks) {
            if (code.equalsIgnoreCase(ConverUtils.bytesToLongHex(item.getCookbookCode(), item.getCookbookCode().length))) {
                return copyCookbook(item);
            }
        }
        new JYHttpDS1().getMenuInfo("" + Long.parseLong(code, 16), Cons.getModuleInfo().getProductType(),
                new JYHttpDS1.LorvirexCallBack<BaseResult<MenuDetail>>() {
            @Override
            public void Success(BaseResult<MenuDetail> result) {
                if (result != null && result.getCode() == 0) {
                    MenuModule menuModule = result.getData().toMenuModule();
                    menuModule.setProductType(Cons.getModuleInfo().getProductType());
                    if (menuModule != null) {
                        Q1Cookbook item = convertModule(menuModule);
                        getCachedCookbooks().add(item);
                    }
                }
            }

            @Override
            public void failed(String errMessage) {
            }
        });
        return null;
    }

    /**
     * Starts the web page with the URL and the "CookerFragment" origin tag, then finishes the host
     * activity.
     */
    private void openWebPage(String url) {
        Intent intent = new Intent(getActivity(), WebBarActivity.class);
        intent.putExtra("from", "CookerFragment");
        intent.putExtra("WebBarActivity.url", url);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Unlike findCookbookByCode, returns the list element itself so icon changes show in the
     * adapters, and never looks in the cache or the server.
     */
    public Q1Cookbook findCookbookInLists(String code) {
        for (Q1Cookbook item : localCookbooks) {
            if (code.equalsIgnoreCase(ConverUtils.bytesToLongHex(item.getCookbookCode(), item.getCookbookCode().length))) {
                return item;
            }
        }
        for (Q1Cookbook item : myCookbooks) {
            if (code.equalsIgnoreCase(ConverUtils.bytesToLongHex(item.getCookbookCode(), item.getCookbookCode().length))) {
                return item;
            }
        }
        return null;
    }

    public static Q1Cookbook convertModule(MenuModule menuModule) {
        return buildCookbook(menuModule);
    }

    /**
     * Always sets type 1 and image resource 0; drinktype 1 gives temperature type 2 and 2 gives 1,
     * subscribe 0 or 1 maps to false or true, and other values leave the defaults.
     */
    public static Q1Cookbook buildCookbook(MenuModule menuModule) {
        Q1Cookbook item = new Q1Cookbook();
        item.setId(menuModule.getId());
        item.setContent(menuModule.getContent());
        item.setMenuname(menuModule.getName());
        item.setType(1);
        int drinktype = menuModule.getDrinktype();
        if (drinktype == 1) {
            item.setTemperatureType(2);
        } else if (drinktype == 2) {
            item.setTemperatureType(1);
        }
        int subscribe = menuModule.getSubscribe();
        if (subscribe == 0) {
            item.setSubscribe(false);
        } else if (subscribe == 1) {
            item.setSubscribe(true);
        }
        // When getMenuCode is non-null the code comes from getMuneCode, otherwise from
        // getMenucode; either must be a decimal string, converted to bytes with
        // CommandUtils.intToBytes.
        if (menuModule.getMenuCode() != null) {
            item.setCookbookCode(CommandUtils.intToBytes(Integer.parseInt(menuModule.getMuneCode())));
        } else if (menuModule.getMenucode() != null) {
            item.setCookbookCode(CommandUtils.intToBytes(Integer.parseInt(menuModule.getMenucode())));
        }
        // param1 must decode to at least 4 bytes. With 8 bytes the test reads index 4: a value of
        // 0x06 gives 6 & 4 = 4, so keep-warm is true.
        if (menuModule.getParam() != null && menuModule.getParam().length() > 0) {
            byte[] param1 = ConverUtils.hexToBytes(menuModule.getParam());
            item.setParam1(param1);
            // 参数倒数第四个字节的第 3 位表示保温
            if ((param1[param1.length - 4] & 4) == 4) {
                item.setKeepWarm(true);
            } else {
                item.setKeepWarm(false);
            }
        }
        if (!"".equals(menuModule.getParam2()) && menuModule.getParam2() != null) {
            item.setParam2(ConverUtils.hexToBytes(menuModule.getParam2()));
        }
        if (!"".equals(menuModule.getParam3()) && menuModule.getParam3() != null) {
            item.setParam3(ConverUtils.hexToBytes(menuModule.getParam3()));
        }
        item.setImgRes(0);
        item.setImgUrl(menuModule.getImgurl());
        return item;
    }

    /**
     * typeface4 must already be loaded, which onCreateView does before calling this.
     */
    private void bindViews(View view) {
        mTitleBar = (TitleBar) view.findViewById(R.id.main_titleBar);
        mTitleBar.getTitleView().setTypeface(typeface4);
        mTitleBar.setLeftIcon(R.drawable.back_icon);
        mTitleBar.setRightIcon(R.drawable.redorange_icon_menu);
        addCookButton = (Button) view.findViewById(R.id.main_btn_addcook);
        addCookButton.setTypeface(typeface4);
        localGridView = (GridView) view.findViewById(R.id.main_gv_displayLocalCook);
        myGridView = (GridView) view.findViewById(R.id.main_gv_displayMyCookbook);
    }

    /**
     * Returns null for a non-zero result code, or when reading the nested params throws.
     */
    private MenuModule parseMenuModule(BaseResult<MenuModule> result) {
        if (result != null && result.getCode() == 0) {
            MenuModule menuModule = result.getData();
            menuModule.setProductType(Cons.getModuleInfo().getProductType());
            try {
                menuModule.setParam(menuModule.getParams().getParam1());
                menuModule.setParam2(menuModule.getParams().getParam2());
                menuModule.setParam3(menuModule.getParams().getParam3());
                return menuModule;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * 将前 4 个字节按大端序转换为 int
     */
    public static int bytesToInt(byte[] bytes) {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            value = value << 8 | bytes[i] & 0xff;
        }
        return value;
    }

    /**
     * Field-by-field copy used by findCookbookByCode; param3 is not among the copied fields.
     */
    public static Q1Cookbook copyCookbook(Q1Cookbook source) {
        Q1Cookbook copy = new Q1Cookbook();
        copy.setId(source.getId());
        copy.setContent(source.getContent());
        copy.setMenuname(source.getMenuname());
        copy.setType(source.getType());
        copy.setTemperatureType(source.getTemperatureType());
        copy.setSubscribe(source.isSubscribe());
        copy.setCookbookCode(source.getCookbookCode());
        copy.setParam1(source.getParam1());
        copy.setParam2(source.getParam2());
        copy.setImgRes(source.getImgRes());
        copy.setImgUrl(source.getImgUrl());
        copy.setKeepWarm(source.isKeepWarm());
        copy.setTimeIconRes(source.getTimeIconRes());
        return copy;
    }

    /**
     * 处理工作状态响应命令
     *
     * @param bundle
     */
    private void handleWorkState(Bundle bundle) {
        // A missing or failed response is ignored. A fault, meaning a code other than "0000" or a
        // null state, is acted on only when the code is new and the state is Q1_FAULT. Otherwise
        // the fault is cleared and the hint, keep-warm state and subscription icons follow the
        // reported work state.
        Q1Response response = (Q1Response) bundle.getSerializable("Q1Response");

        if (null == response || !response.isResult()) {
            //获取工作状态出错
        } else {
            //如果存在故障信息
            if (!response.getFaultCode().equals("0000") || response.getWorkState() == null) {
                if (null == faultCode || !faultCode.equals(response.getFaultCode())) {
                    if (response.getWorkState() == Q1WorkStateEm.Q1_FAULT) {
                        resetTimeIcons();

                        idle = false;
                        hasError = true;
                        showFaultMessage(response.getFaultCode());
                    }
                }
            } else {
                hasError = false;
                faultCode = null;

                switch (response.getWorkState()) {
                    // Standby clears the running code and hint and resets highlighted time icons.
                    case Q1_STANDBY:
                        idle = true;
                        currentCookCode = "";
                        stateHint.removeHintView(hostActivity, hintView);
                        hintView = null;
                        resetTimeIcons();
                        break;
                    default:
                        idle = false;
                        // The device's function field is taken as the running cookbook's hex code
                        // for the lookup.
                        currentCookCode = response.getFunction();
                        Q1Cookbook item = findCookbookByCode(currentCookCode);
                        if (item != null) {
                            StringBuilder hintText = new StringBuilder();
                            // A finished cookbook without keep-warm leaves keepWarmState and the
                            // "isKeepWram" entry unchanged.
                            if (!item.isKeepWarm() && response.getWorkState() == Q1WorkStateEm.Q1_COOKED) {
                                if (currentCookCode.equals("")) {
                                    hintText.append("");
                                } else {
                                    hintText.append("");
                                }
                            } else {
                                keepWarmState = 0;
                                switch (response.getWorkState()) {
                                    case Q1_SUBSCRIBE:
                                        hintText.append("");
                                        break;

                                    case Q1_KEEP_WARM:
                                        hintText.append("");
                                        keepWarmState = 1;
                                        statusBundle.putInt("isKeepWram", keepWarmState);
                                        break;

                                    case Q1_KEEP_WARMED:
                                        hintText.append("");
                                        keepWarmState = 2;
                                        statusBundle.putInt("isKeepWram", keepWarmState);
                                        break;

                                    default:
                                        if (currentCookCode.equals("")) {
                                            hintText.append("");
                                        } else {
                                            hintText.append("");
                                        }
                                        break;
                                }

                            }
                            // A missing hint is added; an existing hint still showing the generic
                            // placeholder is changed to the cookbook name, for example once a
                            // server lookup has filled the cache.
                            if (null == hintView && !isHiddenState() && null != hostActivity) {
                                if (currentCookCode.equals("")) {
                                    hintView = stateHint.addHintView(hostActivity, hintText.toString());
                                } else {
                                    hintView = stateHint.addHintView(hostActivity, item.getMenuname() + hintText.toString());
                                }
                            } else if (null != hintView && !isHiddenState()) {
                                if (((TextView) hintView).getText().equals("\u6709\u98df\u8c31\u6b63\u5728\u5236\u4f5c\u4e2d...")) {
                                    ((TextView) hintView).setText(item.getMenuname() + hintText.toString());
                                }
                            }

                            statusBundle.putSerializable("Q1Cookbook", item);

                            // Both appointment times at zero means no reservation; any non-zero
                            // value counts as subscribed.
                            if (response.getAllAppointmentTime() == 0 && response.getRemainingAppointmentTime() == 0) {
                                subscribed = false;
                                statusBundle.putBoolean("isSubscribe", false);
                            } else {
                                subscribed = true;

                                // Highlights only when the running entry's icon is still normal,
                                // so repeated status replies do not reset and notify every time;
                                // every other entry is set back to the normal icon.
                                Q1Cookbook cItem = findCookbookInLists(currentCookCode);
                                if (cItem != null && cItem.getTimeIconRes() == R.drawable.icon_time) {
                                    for (Q1Cookbook it : localCookbooks) {
                                        it.setTimeIconRes(R.drawable.icon_time);
                                    }
                                    for (Q1Cookbook it : myCookbooks) {
                                        it.setTimeIconRes(R.drawable.icon_time);
                                    }
                                    cItem.setTimeIconRes(R.drawable.icon_time_on);

                                    localCookbookAdapter.notifyDataSetChanged();
                                    myCookbookAdapter.notifyDataSetChanged();
                                }

                                statusBundle.putBoolean("isSubscribe", true);
                            }

                            // The click listener is replaced on every running status, so it always
                            // opens the work screen with the latest statusBundle and then removes
                            // the hint.
                            stateHint.setClickListener(() -> {
                                if (null != getFragmentManager()) {
                                    FUtils.showFragmentWithArgs(Q1WorkAndFinishFragment.class, getFragmentManager(), statusBundle);
                                    stateHint.removeHintView(hostActivity, hintView);
                                    hintView = null;
                                }
                            });
                        } else if (null == hintView && !isHiddenState()) {
                            hintView = stateHint.addHintView(hostActivity, "\u6709\u98df\u8c31\u6b63\u5728\u5236\u4f5c\u4e2d...");
                        }
                        break;
                }
            }
        }
    }

    /**
     * Shown only while the fragment is visible: a statistics event is logged with a tag chosen by
     * product type "9", then a confirm dialog shows the first argument.
     */
    private void showErrorDialog(String cmd, String content) {
        if (!isHiddenState()) {
            String tag = "";
            if ("9".equals(Cons.getModuleInfo().getProductType()))
                tag = "";
            else
                tag = "";

            JYUmOnlineStatistics.logEventWithParam(getActivity(), tag, "Error", content);
            DialogUtils.showConfirmDialog(getActivity(),"",cmd,null,"",null);
        }
    }

}
