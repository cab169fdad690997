/*
 * Runs the main screen for one cooking device. It builds two recipe grids: fixed local entries,
 * plus this product type's recipes from the database, which are then refreshed from a server.
 * While the screen is visible it keeps a device controller registered. Raw controller results go
 * through onCmdCallBack to a Resolve object built around this fragment's handler. The handler
 * branches on message codes and updates the shared static flags (deviceReady, hasError,
 * currentCookbookCode), the floating hint and the recipe icons. Device-reported recipe codes are
 * matched by case-insensitive hex comparison across the local, mine and remote lists, with a
 * server lookup as fallback. The static lists and adapters exist only after initContent has run
 * from onCreateView.
 */
package com.lorvirex.g3.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.fragment.BaseFragment;
import com.lorvirex.g3.adapter.CookbookItemAdapter;
import com.lorvirex.g3.bean.G3Cookbook;
import com.lorvirex.g3.bean.G3Response;
import com.lorvirex.g3.dialog.GeneralDialog;
import com.lorvirex.g3.dialog.MachineStateHint;
import com.lorvirex.g3.dialog.OnStartDeviceTouchListener;
import com.lorvirex.g3.resolve.Resolve;
import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.bribenex.R;
import com.lorvirex.p3.activity.RecipesManageActivity;
import com.lorvirex.p3.dialog.DialogUtils;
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
import com.ixvatia.util.TitleBar;
import com.ixvatia.util.Utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as click listener for the title bar and add button, as the key listener registered with
 * MainActivity, and as the controller callback that receives raw device results.
 */
public class G3MainFragment extends BaseFragment implements View.OnClickListener, KeyListenear, OnCmdCallBack{

    /**
     * Obtained in initController and when the fragment is shown again; set to null when hidden or
     * destroyed, so any use must expect null between those points.
     */
    public ControlEquiUtlis controlEquipment;
    /**
     * Created once, around this fragment's handler, so device data it resolves is tied to this
     * instance's handler.
     */
    public Resolve resolver;

    /**
     * These flags are static, so every instance and any other class reading them share one value;
     * the handler branches and lifecycle methods below reset them.
     */
    public static volatile boolean deviceReady = true;           //该标志为ture时 可以制作,为false时,不能制作
    /**
     * Only handleDeviceResponse writes this, and it copies the value into cookbookExtras under the
     * isKeepWram key for the work screen.
     */
    public static volatile int keepWarmState = -1;              //用来标记当前保温状态
    /*
       0 为正常或者已烹饪完成状态
           1 为保温状态
               2 为保温结束状态
    */
    public static volatile boolean hasError = false;              //该标志为ture时表示有错误,制作状态隐藏
    /**
     * Holds the recipe code reported by the device. The hint's click listener and onCookbookBundle
     * open G3WashingFragment when it is empty, and G3WorkAndFinishFragment otherwise.
     */
    public static volatile String currentCookbookCode = "";       //当前菜谱Code(目前已使用)
    public static volatile boolean hasAppointment = false;       //是否有预约(目前已使用)

    /**
     * localCookbooks starts with the four default entries; handleCookbookCode and resolveCookbook
     * keep at most one extra type-2 entry for the running recipe at its end.
     */
    public static List<G3Cookbook> localCookbooks;
    /**
     * Rebuilt in place from the database or server, so the list object given to myCookAdapter in
     * initContent stays the same one.
     */
    public static List<G3Cookbook> myCookbooks;
    /**
     * This class only appends to it, from resolveCookbook's network callback, so a later lookup of
     * the same code can find the server result.
     */
    public static ArrayList<G3Cookbook> remoteCookbooks = new ArrayList<>();
    public static G3Cookbook currentCookbook;

    /**
     * Set by startTouchListener when a recipe start is requested, and cleared by onCookbookBundle.
     * While it is non-null, refused command results show a toast.
     */
    public Bundle startBundle = null;
    /**
     * hintView is null exactly when no hint is on screen. Every removal also nulls it, so the
     * hint-showing branches can test it to avoid stacking hints.
     */
    public final MachineStateHint machineStateHint = new MachineStateHint();
    public View hintView = null;
    /**
     * Arguments for the work or washing screen, filled by handleDeviceResponse and
     * onCookbookBundle and used when the hint is clicked.
     */
    public Bundle cookbookExtras = new Bundle();

    public GridView localCookGrid;
    public GridView myCookGrid;
    public Button addCookButton;

    public static CookbookItemAdapter localCookAdapter;
    public static CookbookItemAdapter myCookAdapter;

    //状态码
    public String faultCode;
    //上一次处理的菜谱Code
    public String lastCookbookCode = "";
    //标题栏菜单
    public LinkedList<String> titleMenuItems = new LinkedList<String>() {
        // Needed because the anonymous subclass inherits LinkedList's Serializable contract.
        public static final long serialVersionUID = 2383846286916491221L;

        {
            add("修改设备名");
            add("食谱管理");
            add("产品介绍");
            add("删除设备");
            // The share entry depends on Cons.getShareFlag() at construction time; a later change
            // to the flag does not update this list.
            if (Cons.getShareFlag().equalsIgnoreCase("1")) {
                add("设备共享");
            }
        }
    };

    /**
     * Set in onAttach; the static resolveCookbook uses it for SPUtils caching, and the hint and
     * toast calls use it as their context.
     */
    public static Activity hostActivity;
    /**
     * Loaded in onCreateView before initViews, which applies it to the title and add button.
     */
    public Typeface typeface2;
    /**
     * Created lazily by loadMyCookbooks. initContent calls loadMyCookbooks before loadRemoteMenus,
     * so the DAO exists when the remote callback deletes and saves rows.
     */
    public MenuDAO menuDao;

    /**
     * Uses the no-argument Handler constructor, so messages run on the looper of the thread that
     * constructs the fragment. Set to null in onDestroy.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                // A cmdRes of "0000" passes the bundle to onCookbookBundle; any other non-empty
                // result only warns, and only when a start is pending.
                case 176:
                    final String res = bundle.getString("cmdRes");
                    if (res == null || res.equals(""))
                        break;
                    if (res.equals("0000")) {
                        onCookbookBundle(bundle);
                    } else {
                        if (getStartBundle(G3MainFragment.this) != null) {
                            //提示
                            T.showToast(getActivity(), "机器暂不能使用!");
                        }
                    }
                    break;
                // Same outcome as the previous case, but keyed on a boolean success flag instead
                // of a result string.
                case 181:
                    if (bundle.getBoolean("success", false)) {
                        onCookbookBundle(bundle);
                    } else if (getStartBundle(G3MainFragment.this) != null) {
                        T.showToast(getActivity(), "机器暂不能使用!");
                    }
                    break;
                case 179:
                    handleCookbookCode(bundle);
                    break;
                case 178:
                    handleDeviceResponse(bundle);
                    break;
                // A reported error marks the device busy and faulty and removes any hint. The
                // dialog is shown only when the code differs from faultCode; for example, two
                // consecutive "0001" reports produce one dialog.
                case 33024:
                    deviceReady = false;
                    hasError = true;
                    String errorCode = bundle.getString("errorCode");
                    if (errorCode != null && !errorCode.equals("")) {
                        if (faultCode == null || !faultCode.equals(errorCode)) {
                            showFaultMessage(errorCode);
                        }
                    }
                    if (hintView != null) {
                        machineStateHint.removeHint(getHostActivity(), hintView);
                        hintView = null;
                    }
                    break;
                // Returns every shared flag to the idle state and drops appointment icons and the
                // hint, whatever the bundle contains.
                case 32928:
                    deviceReady = true;
                    hasError = false;
                    clearTimeIcons();
                    currentCookbookCode = "";
                    if (hintView != null) {
                        machineStateHint.removeHint(getHostActivity(), hintView);
                        hintView = null;
                    }
                    break;
                // Same reset as the previous case, applied only when the command result is exactly
                // "0000".
                case 177:
                    String res2 = bundle.getString("cmdRes");
                    if (res2 != null && !res2.equals("")) {
                        if (res2.equals("0000")) {
                            clearTimeIcons();
                            deviceReady = true;
                            hasError = false;
                            currentCookbookCode = "";
                            if (hintView != null) {
                                machineStateHint.removeHint(getHostActivity(), hintView);
                                hintView = null;
                            }
                        }
                    }
                    break;
                // Merges server menu data into the local entries by exact menu name. For each
                // local cookbook, the first menu in mdatas.get(0).getData() with the same name
                // supplies the image URL and subscribe flag. Drinktype 1 maps to temperature type
                // 2 and drinktype 2 to type 1; other values leave the entry unchanged.
                case 2048:
                    ArrayList<LocalBean> mdatas = (ArrayList<LocalBean>) msg.getData().getSerializable("mdatas");
                    if (mdatas == null) {
                        // Returning here skips the adapter refresh at the end of this case.
                        return;
                    }
                    int size = localCookbooks.size();
                    for (int i = 0; i < size; i++) {
                        G3Cookbook cookbook = localCookbooks.get(i);
                        // A null first element makes every iteration skip, so nothing changes
                        // except the refresh below.
                        if (mdatas.get(0) == null) {
                            continue;
                        }
                        // 只取第一个同名菜单
                        for (MenuModule menu : mdatas.get(0).getData()) {
                            if (cookbook.getMenuname().equals(menu.getMenuname())) {
                                cookbook.setImgUrl(menu.getIconpath());
                                if (menu.getSubscribe() == 1) {
                                    cookbook.setSubscribe(true);
                                } else if (menu.getSubscribe() == 0) {
                                    cookbook.setSubscribe(false);
                                }

                                if (menu.getDrinktype() == 1) {
                                    cookbook.setTemperatureType(2);
                                } else if (menu.getDrinktype() == 2) {
                                    cookbook.setTemperatureType(1);
                                }
                                break;
                            }
                        }
                    }
                    // One refresh after all entries are merged, rather than one per match.
                    getLocalAdapter().notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handed to both adapters and to GeneralDialog; the bundle it records is what onCookbookBundle
     * later compares with the device's reported code.
     */
    public OnStartDeviceTouchListener startTouchListener = new OnStartDeviceTouchListener() {

        @Override
        public void onStartDevice(Bundle bundle) {
            startBundle = bundle;
        }
    };

    // 清除所有时间的图标
    private void clearTimeIcons() {
        // Tracked per list so only the adapter whose data changed is refreshed. Both lists and
        // adapters must already exist, which holds only after initContent.
        boolean modified1 = false;
        boolean modified2 = false;

        for (G3Cookbook cook : localCookbooks) {
            if (cook.getTimeIconRes() == R.drawable.icon_time_on) {
                cook.setTimeIconRes(R.drawable.icon_time);
                modified1 = true;
            }

        }
        for (G3Cookbook cook : myCookbooks) {
            if (cook.getTimeIconRes() == R.drawable.icon_time_on) {
                cook.setTimeIconRes(R.drawable.icon_time);
                modified2 = true;
            }

        }
        if (modified1) {
            localCookAdapter.notifyDataSetChanged();
        }
        if (modified2) {
            myCookAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A database failure leaves modules empty, so the list is still cleared and the grid shows no
     * recipes. The adapter may be null during initContent, which builds the adapters after this
     * call.
     */
    private void loadMyCookbooks() {
        if(menuDao == null){
            menuDao = new MenuDAOImpl(getActivity());
        }
        List<MenuModule> modules = new ArrayList<>();
        try {
            //加载所有菜单并过滤出属于此设备的菜谱
            modules = menuDao.getByProductType(Cons.getModuleInfo().getProductType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        myCookbooks.clear();

        for (MenuModule m : modules) {
            G3Cookbook cookbook = createCookbook(m);
            myCookbooks.add(cookbook);
        }

        if(myCookAdapter != null) {
            myCookAdapter.notifyDataSetChanged();
        }
    }

    private void handleStartIntent() {
        // The flag is written back as false right after reading, so a later onResume does not open
        // the start flow again.
        boolean isCook = getActivity().getIntent().getBooleanExtra("DevUtils.STARTCOOK", false);
        getActivity().getIntent().putExtra("DevUtils.STARTCOOK", false);
        MenuModule menu = (MenuModule)getActivity().getIntent().getSerializableExtra("DevUtils.MenuModule");
        // Acts only for device type "6". When the module's isonline value is "0", the user is sent
        // to the kitchen tab and this activity finishes; otherwise the intent's menu opens as a
        // start dialog.
        if (isCook && "6".equalsIgnoreCase(Cons.deviceType)) {
            if ("0".equals(Cons.getModuleInfo().getIsonline())) {
                Intent willIntent = new Intent(getActivity(), V2IndexActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("V2IndexActivity.page", R.id.rb_kitchen);
                willIntent.putExtras(bundle);
                startActivity(willIntent);
                getActivity().finish();
            } else {
                if(menu!=null) {
                    G3Cookbook cookbook = createCookbook(menu);
                    Dialog dialog = GeneralDialog.createDialog(getActivity(), cookbook, controlEquipment, startTouchListener);
                    if(dialog!=null)
                        dialog.show();
                }
            }
        }
    }

    private void showFaultMessage(String faultCode) {
        // Stored before the switch, so even codes with no case here (default) suppress repeats of
        // the same code in the handler and in handleDeviceResponse.
        this.faultCode = faultCode;
        switch (faultCode) {
            case "0001":
                showError("无水故障，请检查", "");
                break;
            case "0002":
                showError("", "初始水温过高故障");
                break;
            case "0003":
                showError("", "");
                break;
            case "0004":
                showError("", "加热超时故障，");
                break;
            case "0005":
                showError("", "");
                break;
            case "0006":
                showError("", "过零信号跌势故障");
                break;
            case "0007":
                showError("", "");
                break;
            case "0008":
                showError("", "");
                break;
            case "0009":
                showError("", "");
                break;
            case "":
                showError("", "");
                break;
            default:
                break;
        }
    }

    private void openWebBar(String url) {
        // Passes the URL as given, together with a from marker, then finishes the host activity.
        Intent willIntent = new Intent(getActivity(), WebBarActivity.class);
        willIntent.putExtra("from", "CookerFragment");
        willIntent.putExtra("WebBarActivity.url", url);
        startActivity(willIntent);
        getActivity().finish();
    }

    /**
     * These static getters return the shared lists and adapters, which are null until initContent
     * has run.
     */
    public static List getLocalCookbooks() {
        return G3MainFragment.localCookbooks;
    }

    public static CookbookItemAdapter getLocalAdapter() {
        return localCookAdapter;
    }

    public static List getMyCookbooks() {
        return G3MainFragment.myCookbooks;
    }

    public static CookbookItemAdapter getMyAdapter() {
        return  myCookAdapter;
    }

    public static ArrayList getRemoteCookbooks() {
        return G3MainFragment.remoteCookbooks;
    }

    public static G3Cookbook getCurrentCookbook() {
        return G3MainFragment.currentCookbook;
    }

    public static Activity getHostActivity() {
        return G3MainFragment.hostActivity;
    }

    private void clearGlideMemory(){
        try {
            // Glide requires clearMemory on the main thread, so this call is skipped on any other
            // thread.
            if(Looper.myLooper()==Looper.getMainLooper()){
                Glide.get(hostActivity).clearMemory();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void bindListeners(){
        mTitleBar.setClickListener(this);
        addCookButton.setOnClickListener(this);
    }

    /**
     * Used to keep hints and dialogs from appearing while the fragment is hidden.
     */
    private boolean isFragmentHidden() {
        return isHidden();
    }

    private void loadRemoteMenus(){
        JYHttpDS1 request = new JYHttpDS1();
        // On a zero result code, the server list replaces both the stored menus and myCookbooks.
        // Each module gets this product type and flattened param fields before it is saved. If a
        // save throws, saving stops there, yet every module is still converted and added to the
        // grid. On failure nothing changes.
        request.getMyMenuList(Cons.getModuleInfo().getProductType(), "4", new JYHttpDS1.LorvirexCallBack<BaseResult<MyMenuListBean>>() {

            @Override
            public void Success(BaseResult<MyMenuListBean> bean) {
                if(bean!=null&&bean.getCode()==0){
                    menuDao.deleteAll();//删除原有数据
                    myCookbooks.clear();
                    List<MenuModule> modules = bean.getData().toMenuModules();
                    if(modules!=null){
                        for(int i=0,isize=modules.size();i<isize;i++){
                            try{
                                MenuModule item = modules.get(i);
                                item.setProductType(Cons.getModuleInfo().getProductType());
                                if(item.getParams()!=null) {
                                    item.setParam(item.getParams().getParam1());
                                    item.setParam2(item.getParams().getParam2());
                                    item.setParam3(item.getParams().getParam3());
                                }
                                menuDao.save(item);
                            }catch (Exception e){
                                e.printStackTrace();
                                break;
                            }
                        }
                        for(MenuModule item:modules){
                            G3Cookbook newModel = createCookbook(item);
                            myCookbooks.add(newModel);
                        }
                    }
                    if(myCookAdapter != null){
                        myCookAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void failed(String error) {
            }
        });
    }

    private void initController() {
        // Idempotent: each part is created only if missing, so onCreateView, onStart and the
        // delayed check in onResume can all call it.
        if (resolver == null)
            resolver = new Resolve(handler);
        if (controlEquipment == null) {
            controlEquipment = ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStaticAt0Six, 0);
            controlEquipment.addCallback(this);
        }
    }

    @Override
    public void onCmdCallBack(Message msg) {
        // Code 0 carries raw bytes and a status for the resolver, which initController creates
        // before the controller is registered. Code 3 only warns that the device is not ready.
        switch (msg.what) {
            case 0:
                Bundle bundle = msg.getData();
                byte[] sBytes = bundle.getByteArray("cmd");
                CMDStatu statu = (CMDStatu) bundle.getSerializable("status");
                resolver.handleDeviceCmd(statu, sBytes);
                break;
            case 3:
                T.showToast(hostActivity, "设备未准备好!");
                break;

            default:
                break;
        }
    }

    private void initContent() {
        // The lists are created fresh and filled before the adapters are built over them.
        // Reversing the order would hand the adapters null lists and break clearTimeIcons and the
        // grids.
        mTitleBar.setTitle(Cons.getModuleInfo().getName());
        mTitleBar.setMenuItems(titleMenuItems);
        // The menu manager callback opens recipe management for this product type and finishes the
        // current activity.
        mTitleBar.setOnMenuMangerListener(new TitleBar.OnMenuMangerListener() {
            @Override
            public void onReloadNetMenu() {
                Intent willIntent = new Intent(getActivity(), RecipesManageActivity.class);
                willIntent.putExtra("devicesCode", Cons.getModuleInfo().getProductType());
                startActivity(willIntent);
                getActivity().finish();
            }
        });

        //initial data before adapter creation
        localCookbooks = new ArrayList<>();
        myCookbooks = new ArrayList<>();
        addDefaultCookbooks();
        loadMyCookbooks();
        // Asynchronous; its callback refreshes myCookAdapter, which is non-null by then if the
        // response arrives after the adapters below are built.
        loadRemoteMenus();

        //prepare adapters
        localCookAdapter = new CookbookItemAdapter(getActivity(), localCookbooks, getFragmentManager(), controlEquipment,
                startTouchListener
        );
        myCookAdapter = new CookbookItemAdapter(getActivity(), myCookbooks, getFragmentManager(), controlEquipment,
                startTouchListener
        );

        //bind cookbook and adapter
        localCookGrid.setAdapter(localCookAdapter);
        myCookGrid.setAdapter(myCookAdapter);
    }

    private void addDefaultCookbooks() {
        // Builds the four fixed entries that always lead the local grid. Only the second carries a
        // non-empty code, {0,0,0,1}, which bytesToInt reads as 1.
        final G3Cookbook firstEmptyCodeCookbook = new G3Cookbook("", "", 0,
                new byte[]{},
                2,
                true, true
        );
        final G3Cookbook codeOneCookbook = new G3Cookbook("", "", 0,
                new byte[]{0x00, 0x00, 0x00, 0x01},
                2,
                true, true
        );
        final G3Cookbook secondEmptyCodeCookbook = new G3Cookbook("", "", 0,
                new byte[]{},
                2, true, true
        );
        final G3Cookbook thirdEmptyCodeCookbook = new G3Cookbook("", "", 0,
                new byte[]{},
                1, false, false
        );

        localCookbooks.add(firstEmptyCodeCookbook);
        localCookbooks.add(codeOneCookbook);
        localCookbooks.add(secondEmptyCodeCookbook);
        localCookbooks.add(thirdEmptyCodeCookbook);

    }

    @Override
    public void onAttach(Activity activity) {
        // The host is stored before super.onAttach so static helpers can use it as soon as
        // attachment begins.
        hostActivity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The recipe web page opens with a relative URL. The statistics event is logged only
            // while the fragment is still added, because openWebBar finishes the activity.
            case R.id.main_btn_addcook:
                openWebBar("/api/recipes/netrecipes/recipes.jsp?robottype=0006");
                if(isAdded()){
                    JYUmOnlineStatistics.logEventWithParam(getActivity(), "AddCookbook", "From_DeviceModule", "");
                }
                break;
            case R.id.G3_BTN_Back_ID:
                Utils.returnToIndex(getActivity());
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The typeface must exist before initViews. initController runs before initContent because
        // both adapters receive controlEquipment at construction.
        typeface2 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/FZLTHJW.TTF");
        ((MainActivity) getActivity()).setKeyListener(this);
        View mainView = inflater.inflate(R.layout.fragment_main_g3, container, false);
        initController();
        initViews(mainView);
        bindListeners();
        initContent();
        getPreset(Cons.getModuleInfo().getProductType(), handler);
        return mainView;
    }

    @Override
    public void onDestroy() {
        // Unregisters the callback, drops queued handler messages and nulls the handler, so late
        // device results no longer reach this instance through them.
        super.onDestroy();
        if (controlEquipment != null) {
            controlEquipment.removeCallback(this);
            controlEquipment = null;
        }
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        handler = null;

        clearGlideMemory();
        startTouchListener = null;
        typeface2 = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding releases the hint and the controller. Showing again re-registers, reloads my
        // recipes and resets the flags. It also clears lastCookbookCode so the next reported code
        // is processed, then sends two status queries to refresh the display.
        if (hidden) {
            if (hintView != null) {
                machineStateHint.removeHint(G3MainFragment.hostActivity, hintView);
                hintView = null;
            }
            controlEquipment.removeCallback(this);
            controlEquipment = null;
        } else {
            controlEquipment = ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStaticAt0Six, 0);
            controlEquipment.addCallback(this);
            loadMyCookbooks();

            deviceReady = true;
            hasError = false;
            currentCookbookCode = "";
            lastCookbookCode = "";
            controlEquipment.sendCmd(CommandConst.byteTemplateLdcAt0Six);
            controlEquipment.sendCmd(CommandConst.byteTemplateGetStaticAt0Six);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // The back key always returns to the index screen and reports the event as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Utils.returnToIndex(getActivity());
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        handleStartIntent();
        // The 200 ms delay lets the start intent handling above run first. If the controller was
        // dropped meanwhile, it is re-obtained instead of queried.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (controlEquipment != null) {
                    controlEquipment.sendCmd(CommandConst.byteTemplateGetStaticAt0Six);
                    controlEquipment.sendCmd(CommandConst.byteTemplateLdcAt0Six);
                } else {
                    initController();
                }
            }
        }, 200);
    }

    @Override
    public void onStart() {
        // Resets the shared flags to idle before reloading recipes, so a stale busy state from an
        // earlier screen does not block cooking.
        super.onStart();
        deviceReady = true;
        hasError = false;
        currentCookbookCode = "";
        //加载我的菜谱
        loadMyCookbooks();
        initController();
    }

    public static G3Cookbook setCurrentCookbook(G3Cookbook cookbook) {
        // Returns the value just assigned, so a caller can store and use it in one expression.
        return currentCookbook = cookbook;
    }

    private void handleCookbookCode(Bundle bundle) {
        // An empty or all-zero code with a pending start whose flag is set sends the field-query
        // command, with the pending cookbook's param1 appended.
        String code = bundle.getString("cookbookCode");

        if (TextUtils.isEmpty(code) || "00000000".equals(code)) {
            if (getStartBundle(this) != null) {
                boolean needResponse = getStartBundle(this).getBoolean("", false);
                if (needResponse) {
                    G3Cookbook cookbook = (G3Cookbook) getStartBundle(this).getSerializable("G3Cookbook");
                    if (cookbook != null) {
                        controlEquipment.sendCmd(
                                CommandUtils.appendPayload(
                                        CommandConst.byteTemplateGetFieldAt0Six,
                                        cookbook.getParam1()
                                )
                        );
                    }
                }
            }
        } else {
            // Equivalent to "no previous code, or a different one". For example, last "0000000A"
            // and code "0000000A" skips all work, so repeated reports cause no list churn.
            if (TextUtils.isEmpty(lastCookbookCode)
                    || (!TextUtils.isEmpty(lastCookbookCode)
                        && !lastCookbookCode.equals(code))) {
                lastCookbookCode = code;
                // Type 1 takes the my-recipes, cache and server path of resolveCookbook, which may
                // return null while its server request is still pending.
                currentCookbook = resolveCookbook(code, 1);

                if (currentCookbook != null) {
                    currentCookbook.setType(2);
                    localCookbooks.remove(currentCookbook);
                    // The loop breaks right after removing, because continuing a for-each after
                    // removal would throw ConcurrentModificationException. This keeps at most one
                    // type-2 entry at the end of the list.
                    for(G3Cookbook cook: localCookbooks){
                        if(cook.getType() == 2){
                            localCookbooks.remove(cook);
                            break;
                        }
                    }
                    localCookbooks.add(currentCookbook);
                    localCookAdapter.notifyDataSetChanged();
                } else {
                    if (localCookbooks.contains(currentCookbook)) {
                        localCookbooks.remove(currentCookbook);
                        localCookAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * 根据菜谱code查找菜谱
     */
    public G3Cookbook findCookbookByCode(String code) {
        // Returns the list element itself, not a copy, so the caller can change its icon on the
        // displayed grid. Local entries win over my recipes when both match.
        for (G3Cookbook c : localCookbooks) {
            String cCode = ConverUtils.bytesToLongHex(c.getCookbookCode(), c.getCookbookCode().length);
            if (code.equalsIgnoreCase(cCode)) {
                return c;
            }
        }
        for (G3Cookbook c : myCookbooks) {
            String cCode = ConverUtils.bytesToLongHex(c.getCookbookCode(), c.getCookbookCode().length);
            if (code.equalsIgnoreCase(cCode)) {
                return c;
            }
        }
        return null;
    }

    /**
     * 从我的菜谱或者本地菜谱中拷贝一份
     */
    public static G3Cookbook copyCookbook(G3Cookbook old) {
        // Field-by-field copy, so changing the copy's type or icon does not touch the entry shown
        // in the grid.
        G3Cookbook copy = new G3Cookbook();
        copy.setId(old.getId());
        copy.setContent(old.getContent());
        copy.setMenuname(old.getMenuname());
        copy.setType(old.getType());
        copy.setTemperatureType(old.getTemperatureType());
        copy.setSubscribe(old.isSubscribe());
        copy.setCookbookCode(old.getCookbookCode());
        copy.setParam1(old.getParam1());
        copy.setParam2(old.getParam2());
        copy.setImgRes(old.getImgRes());
        copy.setImgUrl(old.getImgUrl());
        copy.setKeepWarm(old.isKeepWarm());
        copy.setTimeIconRes(old.getTimeIconRes());
        return copy;
    }

    /**
     * 根据菜谱code查找菜谱，本地未找到时请求服务器
     * */
    public static G3Cookbook resolveCookbook(String code, int type) {
        // Types 2 and 3 search local, mine, then remote, and return a copy. On a miss, a server
        // request is sent and null is returned immediately. The code is hex and is sent in
        // decimal, for example "0000001A" becomes "26". A non-hex code throws
        // NumberFormatException before any request.
        if (type == 3 || type == 2) {
            for (G3Cookbook cookbook : localCookbooks) {
                String cCode = ConverUtils.bytesToLongHex(cookbook.getCookbookCode(), cookbook.getCookbookCode().length);
                if (code.equalsIgnoreCase(cCode)) {
                    return copyCookbook(cookbook);
                }
            }
            for (G3Cookbook cookbook : myCookbooks) {
                String cCode = ConverUtils.bytesToLongHex(cookbook.getCookbookCode(), cookbook.getCookbookCode().length);
                if (code.equalsIgnoreCase(cCode)) {
                    return copyCookbook(cookbook);
                }
            }
            for (G3Cookbook cookbook : remoteCookbooks) {
                String cCode = ConverUtils.bytesToLongHex(cookbook.getCookbookCode(), cookbook.getCookbookCode().length);
                if (code.equalsIgnoreCase(cCode)) {
                    return copyCookbook(cookbook);
                }
            }
            //在网络上查找
            JYHttpDS1 request = new JYHttpDS1();
            request.getMenuInfo("" + Long.parseLong(code, 16), Cons.getModuleInfo().getProductType(), new JYHttpDS1.LorvirexCallBack<BaseResult<MenuDetail>>() {
                @Override
                public void Success(BaseResult<MenuDetail> res) {
                    if(res!=null&&res.getCode()==0){
                        MenuModule menu = res.getData().toMenuModule();
                        menu.setProductType(Cons.getModuleInfo().getProductType());
                        if(menu!=null) {
                            G3Cookbook cookbook = G3MainFragment.createCookbook(menu);
                            remoteCookbooks.add(cookbook);
                        }
                    }
                }

                @Override
                public void failed(String error) {

                }
            });
            return null;

        } else {
            // Other types: a match in my recipes marks the grid entry type -1 and refreshes that
            // grid. It also caches a converted copy through SPUtils and returns the copy.
            for (G3Cookbook cookbook : myCookbooks) {
                String cCode = ConverUtils.bytesToLongHex(cookbook.getCookbookCode(), cookbook.getCookbookCode().length);
                if (code.equalsIgnoreCase(cCode)) {
                    cookbook.setType(-1);
                    myCookAdapter.notifyDataSetChanged();
                    G3Cookbook newCookbook = copyCookbook(cookbook);
                    MenuModule menuModule = cookbookToMenuModule(newCookbook);
                    SPUtils.saveObject(G3MainFragment.hostActivity, "", menuModule);
                    return newCookbook;
                }
            }

            MenuModule menuModule = (MenuModule) SPUtils.getObject(hostActivity, "");
            // The cached menu code is decimal and the reported code is hex. For example, cached
            // "26" and code "0000001A" compare 26 == 26, so the cached menu is used without a
            // request.
            if(menuModule!=null && (Integer.parseInt(menuModule.getMenuCode()) == Long.parseLong(code,16))) {
                return G3MainFragment.createCookbook(menuModule);
            }

            //在网络上查找
            JYHttpDS1 request = new JYHttpDS1();
            final String menuCode = "" + Long.parseLong(code, 16);
            // On success, the callback caches the menu and makes it the current cookbook. It also
            // replaces the running entry at the end of the local grid, the same way
            // handleCookbookCode does.
            request.getMenuInfo(menuCode, Cons.getModuleInfo().getProductType(), new JYHttpDS1.LorvirexCallBack<BaseResult<MenuDetail>>() {
                @Override
                public void Success(BaseResult<MenuDetail> res) {
                    if(res!=null&&res.getCode()==0){
                        MenuModule menu = res.getData().toMenuModule();
                        menu.setProductType(Cons.getModuleInfo().getProductType());
                        if(menu!=null) {
                            SPUtils.saveObject(G3MainFragment.hostActivity, "", menu);
                            currentCookbook = G3MainFragment.createCookbook(menu);
                            currentCookbook.setType(2);
                            localCookbooks.remove(currentCookbook);
                            for(G3Cookbook cook: localCookbooks){
                                if(cook.getType() == 2){
                                    localCookbooks.remove(cook);
                                    break;
                                }
                            }
                            localCookbooks.add(currentCookbook);
                            localCookAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void failed(String error) {
                }
            });

            //本地缓存中找到
            menuModule = (MenuModule) SPUtils.getObject(G3MainFragment.hostActivity, "");
            if (menuModule != null && (Integer.parseInt(menuModule.getMenuCode()) == Long.parseLong(code,16))) {
                return G3MainFragment.createCookbook(menuModule);
            }
            return null;
        }
    }

    public  static G3Cookbook createCookbook(MenuModule menuModule){
        // Single entry point for converting a MenuModule into a grid entry; it delegates to
        // menuModuleToCookbook.
        return menuModuleToCookbook(menuModule);
    }

    /*
    * 将菜单对象转换为菜谱
    * */
    public static  G3Cookbook menuModuleToCookbook(MenuModule menuModule){
        // Entries built here start as type 1. Drinktype 1 and 2 map to temperature types 2 and 1,
        // the reverse of cookbookToMenuModule. The decimal menu code becomes four code bytes.
        G3Cookbook cookbook = new G3Cookbook();
        cookbook.setId(menuModule.getId());
        cookbook.setContent(menuModule.getContent());
        cookbook.setMenuname(menuModule.getName());
        cookbook.setType(1);

        switch (menuModule.getDrinktype()) {
            case 1:
                cookbook.setTemperatureType(2);
                break;
            case 2:
                cookbook.setTemperatureType(1);
                break;
        }

        switch (menuModule.getSubscribe()) {
            case 0:
                cookbook.setSubscribe(false);
                break;
            case 1:
                cookbook.setSubscribe(true);
        }

        if(menuModule.getMenuCode()!=null){
            cookbook.setCookbookCode(CommandUtils.toFourBytes(Integer.parseInt(menuModule.getMuneCode())));
        }else if(menuModule.getMenucode() != null){
            cookbook.setCookbookCode(CommandUtils.toFourBytes(Integer.parseInt(menuModule.getMenucode())));
        }

        if(menuModule.getParam() != null){
            byte[]  param1 = ConverUtils.hexToBytes(menuModule.getParam());
            cookbook.setParam1(param1);
            // Keep-warm is bit 2 of the fourth-to-last param byte. For example, 0x06 & 4 = 4 sets
            // it. A param shorter than four bytes throws ArrayIndexOutOfBoundsException here.
            if ((param1[param1.length - 4] & 4) == 4) {
                cookbook.setKeepWarm(true);
            } else {
                cookbook.setKeepWarm(false);
            }
        }
        if(!"".equals(menuModule.getParam2()) && menuModule.getParam2()!=null){
            cookbook.setParam2(ConverUtils.hexToBytes(menuModule.getParam2()));
        }

        cookbook.setImgRes(0);
        cookbook.setImgUrl(menuModule.getImgurl());
        return cookbook;
    }

    private void handleDeviceResponse(Bundle bundle) {
        // Null or unsuccessful responses are ignored. Only fault code "0000" with a work state
        // updates recipe state; any other fault code goes to the fault branch at the end.
        G3Response response = (G3Response) bundle.getSerializable("G3Response");
        if (response == null || !response.isResult()) {
            return;
        }

        String faultCode = response.getFaultCode();

        if (faultCode.equals("0000") && response.getWorkState() != null) {
            hasError = false;
            this.faultCode = null;
            switch (response.getWorkState()) {
                // Standby returns to idle. Every other work state marks the device busy and looks
                // up the running recipe with type 3, which neither caches nor edits the grids.
                case G3_STANDBY:
                    deviceReady = true;
                    currentCookbookCode = "";
                    machineStateHint.removeHint(getHostActivity(), hintView);
                    hintView = null;
                    clearTimeIcons();
                    break;
                default:
                    deviceReady = false;
                    currentCookbookCode = response.getFunction();
                    G3Cookbook cookbook = resolveCookbook(currentCookbookCode, 3);
                    if (cookbook == null) {
                        // While the recipe is unknown, a generic hint is shown. A later report,
                        // after the server lookup fills remoteCookbooks, can replace its text
                        // below.
                        if (hintView == null && !isFragmentHidden()) {
                            hintView = machineStateHint.showHint(hostActivity, "有食谱正在制作中...");
                        }
                    } else {
                        StringBuilder sb = new StringBuilder();
                        // Reset to 0 first, so any state other than the two keep-warm ones reports
                        // 0.
                        keepWarmState = 0;
                        cookbookExtras.putInt("isKeepWram", keepWarmState);
                        switch (response.getWorkState()) {
                            case G3_SUBSCRIBE:
                                sb.append("");
                                break;
                            case G3_KEEP_WARM:
                                sb.append("");
                                keepWarmState = 1;
                                cookbookExtras.putInt("isKeepWram", keepWarmState);
                                break;
                            case G3_KEEP_WARMED:
                                sb.append("");
                                keepWarmState = 2;
                                cookbookExtras.putInt("isKeepWram", keepWarmState);
                                break;
                            case G3_COOKED:
                                sb.append("");
                                break;
                            default:
                                sb.append("");
                                break;
                        }
                        if (hintView == null && !isFragmentHidden()) {
                            hintView = machineStateHint.showHint(hostActivity, cookbook.getMenuname() + sb.toString());
                        } else if (hintView != null && !isFragmentHidden() && ((TextView) hintView).getText().equals("有食谱正在制作中...")) {
                            ((TextView) hintView).setText(cookbook.getMenuname() + sb.toString());
                        }
                        cookbookExtras.putSerializable("G3Cookbook", cookbook);

                        // An appointment exists when either time is nonzero. All icons are reset,
                        // then only the matching displayed entry is marked, and both grids refresh
                        // only if that entry was found.
                        if (response.getAllAppointmentTime() == 0 && response.getRemainingAppointmentTime() == 0) {
                            hasAppointment = false;
                            cookbookExtras.putBoolean("isSubscribe", false);
                        } else {
                            hasAppointment = true;
                            for (G3Cookbook c : localCookbooks) {
                                c.setTimeIconRes(R.drawable.icon_time);
                            }
                            for (G3Cookbook c : myCookbooks) {
                                c.setTimeIconRes(R.drawable.icon_time);
                            }
                            G3Cookbook c = findCookbookByCode(currentCookbookCode);
                            if (c != null) {
                                c.setTimeIconRes(R.drawable.icon_time_on);
                                localCookAdapter.notifyDataSetChanged();
                                myCookAdapter.notifyDataSetChanged();
                            }
                            cookbookExtras.putBoolean("isSubscribe", true);
                        }

                        // The listener keeps this fragment's cookbookExtras and reads
                        // currentCookbookCode when clicked, not when registered.
                        machineStateHint.setClickListener(() -> {
                            if (currentCookbookCode.equalsIgnoreCase("")) {
                                FUtils.showFragmentWithArgs(G3WashingFragment.class, getFragmentManager(), cookbookExtras);
                            } else {
                                FUtils.showFragmentWithArgs(G3WorkAndFinishFragment.class, getFragmentManager(), cookbookExtras);
                            }
                            machineStateHint.removeHint(getHostActivity(), hintView);
                            hintView = null;
                        });
                    }
                    break;
            }
        } else {
            // A new fault code clears appointment icons, marks the device faulty and shows the
            // dialog; a repeat of the last code changes nothing.
            if (this.faultCode == null || !this.faultCode.equals(faultCode)) {
                clearTimeIcons();
                deviceReady = false;
                hasError = true;
                showFaultMessage(faultCode);
            }
        }
    }

    /*
    * 将菜谱转换为菜单对象
    * */
    public static MenuModule cookbookToMenuModule(G3Cookbook cookbook){
        // Inverse of menuModuleToCookbook. The code bytes become a decimal string through
        // bytesToInt, and param1 becomes a concatenated hex string. Param1 must be non-null;
        // param2 is written only when non-empty.
        MenuModule menuModule = new MenuModule();
        menuModule.setId(cookbook.getId());
        menuModule.setName(cookbook.getMenuname());

        switch (cookbook.getTemperatureType()) {
            case 1:
                menuModule.setDrinktype(2);
                break;
            case 2:
                menuModule.setDrinktype(1);
                break;
        }

        if (cookbook.isSubscribe()) {
            menuModule.setSubscribe(1);
        } else {
            menuModule.setSubscribe(0);
        }
        menuModule.setMuneCode(G3MainFragment.bytesToInt(cookbook.getCookbookCode())+"");
        ArrayList<String> params = ConverUtils.bytesToHexList(cookbook.getParam1(), cookbook.getParam1().length);
        StringBuilder sb = new StringBuilder();
        for(String p:params){
            sb.append(p);
        }
        menuModule.setParam(sb.toString());
        if(cookbook.getParam2()!=null&&cookbook.getParam2().length>0){
            params = ConverUtils.bytesToHexList(cookbook.getParam2(), cookbook.getParam2().length);
            sb = new StringBuilder();
            for(String p:params){
                sb.append(p);
            }
            menuModule.setParam2(sb.toString());
        }
        menuModule.setImgurl(cookbook.getImgUrl());
        return menuModule;
    }

    /**
     * 取数组前四个字节转为int
     * @param bytes 传入的字节数组
     * @return 得到的值
     */
    public  static int bytesToInt(byte[] bytes) {
        // Reads the first four bytes big-endian. For example, {0,0,0,1} gives 1 and {0,0,1,2}
        // gives 258. {0xFF,0,0,0} gives -16777216, because the top bit is the sign. Fewer than
        // four bytes throws, and later bytes are ignored.
        int res = 0;
        for (int i = 0; i < 4; ++i) {
            res <<= 8;
            res |= (bytes[i] & 0xff);
        }
        return res;
    }

    /**
     * These static helpers let other classes reach a given instance's private state and handlers.
     */
    public static Bundle getStartBundle(G3MainFragment fragment){
        return fragment.startBundle;
    }

    public static MachineStateHint getMachineStateHint(G3MainFragment fragment){
        return fragment.machineStateHint;
    }

    public static String getFaultCode(G3MainFragment fragment){
        return fragment.faultCode;
    }

    public static View getHintView(G3MainFragment fragment){
        return fragment.hintView;
    }

    public static View setHintView(G3MainFragment fragment, View hintView){
        fragment.hintView = hintView;
        return hintView;
    }

    public static MenuDAO getMenuDao(G3MainFragment fragment){
        return fragment.menuDao;
    }

    public static void handleFaultCode(G3MainFragment fragment, String faultCode){
        fragment.showFaultMessage(faultCode);
    }

    public static void dispatchDeviceResponse(G3MainFragment fragment, Bundle bundle){
        fragment.handleDeviceResponse(bundle);
    }

    public static void dispatchCookbookCode(G3MainFragment fragment, Bundle bundle){
        fragment.handleCookbookCode(bundle);
    }

    public static void clearTimeIconsOf(G3MainFragment fragment){
        fragment.clearTimeIcons();
    }

    public static void dispatchCookbookBundle(G3MainFragment fragment, Bundle bundle){
        fragment.onCookbookBundle(bundle);
    }

    private void onCookbookBundle(Bundle bundle){
        // A pending start is compared with the reported code. A match opens the washing or work
        // screen with the start bundle; a mismatch shows a hint for whatever the device is
        // running. The pending start is cleared in both cases.
        deviceReady = true;
        hasError = false;
        if (startBundle != null) {
            final G3Cookbook cookbook = (G3Cookbook) startBundle.getSerializable("G3Cookbook");
            final String currents = ConverUtils.bytesToLongHex(cookbook.getCookbookCode(), cookbook.getCookbookCode().length);
            currentCookbookCode = bundle.getString("cookbookCode");
            if (currents.equalsIgnoreCase(currentCookbookCode)) {
                if(currentCookbookCode.equalsIgnoreCase("")){
                    FUtils.showFragmentWithArgs(G3WashingFragment.class, getFragmentManager(), startBundle);
                } else
                    FUtils.showFragmentWithArgs(G3WorkAndFinishFragment.class, getFragmentManager(), startBundle);
            } else if (hintView == null && !isFragmentHidden()) {
                final G3Cookbook cookbook1 = resolveCookbook(currentCookbookCode, 3);
                if (cookbook1 != null) {
                    hintView = machineStateHint.showHint(hostActivity, cookbook1.getMenuname() + "");
                } else {
                    hintView = machineStateHint.showHint(hostActivity, "有食谱正在制作中...");
                }
            }
            startBundle = null;
        }else {
            // With no pending start, the reported recipe is shown as a hint. cookbookExtras is
            // updated only when a new hint is actually created.
            currentCookbookCode = bundle.getString("cookbookCode");
            final G3Cookbook cookbook = resolveCookbook(currentCookbookCode, 3);
            if (cookbook != null) {
                if(hintView == null  && !isFragmentHidden()) {
                    hintView = machineStateHint.showHint(hostActivity, cookbook.getMenuname() + "");
                    cookbookExtras.putSerializable("G3Cookbook", cookbook);
                }
            } else if (hintView == null && !isFragmentHidden()) {
                hintView = machineStateHint.showHint(hostActivity, "有食谱正在制作中...");
            }
        }
    }

    /*
    * 判断菜谱结果中是否提取到菜谱数据
    * */
    private MenuModule parseMenuResult(BaseResult<MenuModule> bean){
        // Returns null for a non-zero code, and also when flattening the nested params throws, for
        // example when they are missing.
        if(bean!=null&&bean.getCode()==0){
            MenuModule newModel = bean.getData();
            newModel.setProductType(Cons.getModuleInfo().getProductType());
            try{
                newModel.setParam(newModel.getParams().getParam1());
                newModel.setParam2(newModel.getParams().getParam2());
                newModel.setParam3(newModel.getParams().getParam3());
            }catch(Exception e){
                e.printStackTrace();
                return null;
            }
            return newModel;
        }
        return null;
    }

    private void initViews(View v) {
        // Applies typeface2, so this must run after onCreateView has loaded it.
        mTitleBar = (TitleBar) v.findViewById(R.id.main_titleBar);
        mTitleBar.getTitleView().setTypeface(typeface2);
        mTitleBar.setLeftIcon(R.drawable.back_icon);
        mTitleBar.setRightIcon(R.drawable.redorange_icon_menu);

        addCookButton = (Button) v.findViewById(R.id.main_btn_addcook);
        addCookButton.setTypeface(typeface2);

        localCookGrid = (GridView) v.findViewById(R.id.main_gv_displayLocalCook);
        myCookGrid = (GridView) v.findViewById(R.id.main_gv_displayMyCookbook);

    }

    // 页面可见时统计错误并弹出故障提示
    private void showError(String message, String errorDesc) {
        // The message becomes the dialog text and errorDesc goes into the statistics event.
        // Neither happens while the fragment is hidden.
        if (!isFragmentHidden()) {
            JYUmOnlineStatistics.logEventWithParam(hostActivity, "", "Error", errorDesc);
            DialogUtils.showConfirmDialog(hostActivity, "", message, null, "", null);
        }
    }
}
