/*
 * Runs a pressure cooker's recipe screen with two grids. One grid shows fifteen presets built in
 * code. The other shows downloaded recipes, first read from the local menu DAO and then refreshed
 * from the server. Tapping a tile while itemClickEnabled is true writes its settings into the
 * shared intent field through putLocalExtras or putNetExtras, then starts ParameterActivity with
 * request code 1. Device messages reach onCmdCallBack, go by status to PressureCookerStateHandler,
 * and return through handlerCallback as a WorkState that opens a working or insulation fragment.
 * networkModels is always the slice of myModels that came from menus, so every reload removes it
 * from myModels before rebuilding it.
 */
package com.lorvirex.cooker.controller;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.lorvirex.cooker.adapter.GridViewAdapter;
import com.lorvirex.cooker.dto.Cookbook;
import com.lorvirex.cooker.dto.CookerModel;
import com.lorvirex.cooker.dto.NetCookerModel;
import com.lorvirex.cooker.dto.Pressure;
import com.lorvirex.cooker.dto.Taste;
import com.lorvirex.cooker.dto.Time;
import com.lorvirex.cooker.handler.PressureCookerStateHandler;
import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.p3.activity.RecipesManageActivity;
import com.lorvirex.bribenex.R;
import com.lorvirex.ricecooker.timepicker.timepickutil.TextUtil;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.activity.WebBarActivity;
import com.ixvatia.activity.callback.KeyListenear;
import com.ixvatia.data.jsondata.LocalBean;
import com.ixvatia.data.jsondata.MenuDetail;
import com.ixvatia.data.jsondata.MyMenuListBean;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.db.EquimentDAO;
import com.ixvatia.db.EquimentDAOImpl;
import com.ixvatia.db.MenuDAO;
import com.ixvatia.db.MenuDAOImpl;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.smart.ModuleInfo;
import com.ixvatia.ssm.CMDStatu;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.Cons;
import com.ixvatia.util.DeviceUpdataUtils;
import com.ixvatia.util.ExceptionDialogUtil;
import com.ixvatia.util.FUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.T;
import com.ixvatia.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能菜谱
 */
public class CookerFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, OnCmdCallBack {

    /**
     * Static, so it is shared by every instance of this fragment. The loaders replace it with the
     * list they read, and fetchMenuDetail appends single menus to it.
     */
    public static List<MenuModule> menuModules;
    /**
     * Static, and assigned from getFragmentManager() each time initListeners runs.
     */
    public static FragmentManager fragmentManager;
    /**
     * Set by initCMD, which also registers this fragment as its callback. Hiding or destroying the
     * fragment unregisters the callback and nulls the field, so null means no device messages are
     * being received.
     */
    public ControlEquiUtlis controlEquip;
    /**
     * Wraps handlerCallback. dispatchCmdStatus recreates it whenever a message arrives after it
     * was nulled.
     */
    public PressureCookerStateHandler stateHandler;
    public EquimentDAO equipmentDao;
    public MenuDAO menuDao;
    public Button addButton;
    /**
     * Message 3 in onCmdCallBack sets this to false and message 4 sets it back to true. While it
     * is false, taps on either grid only show the offline toast.
     */
    public boolean itemClickEnabled = true;
    /**
     * onStart runs before onResume, so the first onStart sees true and skips reloading;
     * initListeners has already loaded both sources. Every later onStart reloads.
     */
    public boolean firstResume = true;
    /**
     * 添加的菜谱列表
     */
    public List<CookerModel> networkModels;
    /**
     * Backs myAdapter and holds the entries of networkModels. removeAll matches entries by equals,
     * which is how stale network entries are taken out before each reload.
     */
    public List<CookerModel> myModels;

    /**
     * Used as the product type for DAO reads and writes, and compared with Cons.deviceType in
     * handleStartupIntent. The same value appears as robottype in RECIPES_PATH.
     */
    public static final String PRODUCT_CODE = "13313";

    public static final String TAG = "CookerFragment";
    public static final String MESSAGE_EMPTY_DEVICE_NAME = "设备名不能为空";
    public static final String COOKBOOK_NAME_BEANS_TENDONS = "豆蹄筋";
    public static final String COOKBOOK_NAME_POULTRY_MEAT = "鸡鸭肉";
    public static final String COOKBOOK_NAME_SOUP = "煲汤";
    public static final String COOKBOOK_NAME_WHITE_RICE = "白米饭";
    public static final String COOKBOOK_NAME_RICE_GRAINS = "杂粮饭";
    public static final String COOKBOOK_NAME_FRAGRANT_RICE = "香米饭";
    public static final String COOKBOOK_NAME_FINE_COOKING = "精煮饭";
    public static final String COOKBOOK_NAME_BROWN_RICE = "糙米饭";
    public static final String COOKBOOK_NAME_PORRIDGE = "熬粥";
    public static final String COOKBOOK_NAME_FAST_COOKING = "快煮饭";
    public static final String COOKBOOK_NAME_BABY_FOOD = "宝宝饭";
    public static final String COOKBOOK_NAME_CAKE = "蛋糕";
    public static final String COOKBOOK_NAME_CLOUD = "云食谱";
    public static final String COOKBOOK_NAME_RICE_PUDDING = "八宝粥";
    public static final String COOKBOOK_NAME_BEEF_MUTTON = "牛羊肉";
    public static final String COOKBOOK_NAME_SPARERIBS = "排骨";
    /**
     * A relative path, which openWebPage passes to WebBarActivity when the add button is tapped.
     */
    public static final String RECIPES_PATH = "/api/recipes/netrecipes/recipes.jsp?robottype=13313";
    /**
     * 预设菜谱列表
     */
    public List<CookerModel> localModels;
    public GridViewAdapter localAdapter;
    public GridView localGridView;
    public GridViewAdapter myAdapter;
    public GridView myGridView;
    /**
     * A shared target. The grid listeners and handleStartupIntent assign a new Intent here before
     * calling put*Extras, because those helpers write into this field.
     */
    public Intent intent;
    public TextView titleText;
    public ImageView moreButton;
    public ImageView backButton;
    /**
     * Receives the preset data that getPreset is given this handler for. It only updates icon
     * paths of the preset tiles and never adds or removes entries.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message code 2048 is the only one handled; any other message is ignored.
            if (msg.what == 2048) {
                @SuppressWarnings("unchecked")
                List<LocalBean> result = (ArrayList<LocalBean>) msg.getData().getSerializable("mdatas");
                CookerModel model;
                int count = localModels.size();
                for (int i = 0; i < count; i++) {
                    model = localModels.get(i);
                    // Only the first LocalBean in the list is read. Each preset takes the icon
                    // path of the first module whose menuname equals the preset's name, so the
                    // "白米饭" preset gets the icon of the module named "白米饭". Presets with no match
                    // keep their current icon.
                    for (MenuModule x : result.get(0).getData()) {
                        if (model.getName().equals(x.getMenuname())) {
                            model.setIconPath(x.getIconpath());
                            break;
                        }
                    }

                }
                localAdapter.notifyDataSetChanged();
            }
        }

    };
    /**
     * Its selectYes branch unbinds the device and logs a Delete event; the other two choices do
     * nothing.
     */
    public ExceptionDialogUtil.SelectCallBack selectCallBack = new ExceptionDialogUtil.SelectCallBack() {

        @Override
        public void selectYes() {
            deleteDevice();
            JYUmOnlineStatistics.logEventWithParam(getActivity(), "Y_50C8", "RightCornerMenu", "Delete");
        }

        @Override
        public void selectNo() {
        }

        @Override
        public void selectNormal() {
        }
    };

    /**
     * Obtains the control helper, registers this fragment so onCmdCallBack receives device
     * messages, and creates a fresh state handler bound to handlerCallback. Called from onCreate
     * and whenever the fragment is shown again.
     */
    private void initCMD() {
        controlEquip = ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStaticAt52, 0);
        controlEquip.addCallback(this);
        stateHandler = new PressureCookerStateHandler(handlerCallback);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pressure_cookbook;
    }

    @Override
    public void initData() {

    }

    /**
     * Requests the product's menu list with the argument "4". On code 0 it rebuilds the stored and
     * displayed network recipes from the reply. On any other code, a null reply or failure, the
     * DAO and the lists are left as they were.
     */
    private void loadRemoteMenus() {
        final JYHttpDS1 httpDS1 = new JYHttpDS1();
        httpDS1.getMyMenuList(Cons.getModuleInfo().getProductType(), "4", new JYHttpDS1.LorvirexCallBack<BaseResult<MyMenuListBean>>() {

            @Override
            public void Success(BaseResult<MyMenuListBean> data) {
                if (data != null && data.getCode() == 0) {
                    // Clears every stored menu before saving, so the DAO holds only the latest
                    // server list.
                    menuDao.deleteAll();
                    // Stale network entries are taken out of myModels first, so a reload does not
                    // leave duplicate tiles. The list is created only on the first load.
                    if (networkModels != null && networkModels.size() > 0) {
                        myModels.removeAll(networkModels);
                        networkModels.clear();
                    } else {
                        networkModels = new ArrayList<CookerModel>();
                    }
                    List<MenuModule> list = data.getData().toMenuModules();
                    if (list != null) {
                        for (int j = 0, len = list.size(); j < len; j++) {
                            try {
                                MenuModule menu = list.get(j);
                                // Stamps each menu with the current module's product type before
                                // saving it. A later lookup by product type can only find menus
                                // whose type matches.
                                menu.setProductType(Cons.getModuleInfo().getProductType());
                                // Copies the nested params into the flat fields. buildModel reads
                                // the flat param first and falls back to params.param1 only when
                                // it is null.
                                if (menu.getParams() != null) {
                                    menu.setParam(menu.getParams().getParam1());
                                    menu.setParam2(menu.getParams().getParam2());
                                    menu.setParam3(menu.getParams().getParam3());
                                }
                                menuDao.save(menu);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A save that throws skips only that item. Every item is
                                // still shown, because menuModules is set to the whole list.
                                continue;
                            }

                        }
                        // From here on, menuModules refers to this server list, so the menus
                        // fetchMenuDetail appends later join it.
                        menuModules = list;
                        if (menuModules != null && menuModules.size() > 0) {
                            for (MenuModule menuModule : menuModules) {
                                // A menu whose param cannot be parsed yields null. It gets no
                                // tile, but it was still saved above.
                                CookerModel cookerModel = buildModel(menuModule);
                                if (cookerModel == null) {
                                    continue;
                                }
                                networkModels.add(cookerModel);
                            }
                            myModels.addAll(networkModels);
                        }
                    }

                    // Reached only on code 0, whether or not the reply contained a list.
                    myAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failed(String msg) {
            }
        });

    }

    /**
     * Creates the menu DAO on first use, then rebuilds networkModels from the stored rows of
     * PRODUCT_CODE. If the query throws, the static menuModules keeps its previous value, and the
     * tiles are rebuilt from that.
     */
    private void loadLocalMenus() {
        if (menuDao == null)
            menuDao = new MenuDAOImpl(getActivity());
        // Same reset as in loadRemoteMenus: old network entries are taken out of myModels before
        // new ones are added.
        if (networkModels != null && networkModels.size() > 0) {
            myModels.removeAll(networkModels);
            networkModels.clear();
        } else {
            networkModels = new ArrayList<CookerModel>();
        }
        try {
            menuModules = menuDao.getByProductType(PRODUCT_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (menuModules != null && menuModules.size() > 0) {
            for (MenuModule menuModule : menuModules) {
                CookerModel cookerModel = buildModel(menuModule);
                if (cookerModel == null) {
                    continue;
                }
                networkModels.add(cookerModel);
            }
            myModels.addAll(networkModels);
        }
        // Notifies even when nothing was loaded, so removals reach the screen at once.
        myAdapter.notifyDataSetChanged();


    }

    /**
     * Appends the presets to localModels, so a second call would duplicate them. Each preset holds
     * three taste times, a cookbook ordinal and a pressure ordinal. For example, white rice uses
     * 11, 13 and 15 with Pressure.ONE.
     */
    private void initDefaultModels() {
        CookerModel cookerModel = new CookerModel();
        cookerModel.setName(COOKBOOK_NAME_WHITE_RICE);
        cookerModel.setCookbook(Cookbook.WHITE_RICE.ordinal());
        cookerModel.setTaste_fragranceTime(11);
        cookerModel.setTaste_standardTime(13);
        cookerModel.setTaste_richTime(15);
        cookerModel.setPressure(Pressure.ONE.ordinal());
        localModels.add(cookerModel);

        cookerModel = new CookerModel();
        cookerModel.setName(COOKBOOK_NAME_RICE_GRAINS);
        cookerModel.setCookbook(Cookbook.RICE_GRAINS.ordinal());
        cookerModel.setTaste_fragranceTime(23);
        cookerModel.setTaste_standardTime(25);
        cookerModel.setTaste_richTime(27);
        cookerModel.setPressure(Pressure.TWO.ordinal());
        localModels.add(cookerModel);

        cookerModel = new CookerModel();
        cookerModel.setName(COOKBOOK_NAME_FRAGRANT_RICE);
        cookerModel.setCookbook(Cookbook.FRAGRANT_RICE.ordinal());
        cookerModel.setTaste_fragranceTime(13);
        cookerModel.setTaste_standardTime(15);
        cookerModel.setTaste_richTime(17);
        cookerModel.setPressure(Pressure.ONE.ordinal());
        localModels.add(cookerModel);

        cookerModel = new CookerModel();
        cookerModel.setName(COOKBOOK_NAME_FINE_COOKING);
        cookerModel.setCookbook(Cookbook.FINE_COOKING.ordinal());
        cookerModel.setTaste_fragranceTime(10);
        cookerModel.setTaste_standardTime(12);
        cookerModel.setTaste_richTime(15);
        cookerModel.setPressure(Pressure.TWO.ordinal());
        localModels.add(cookerModel);

        cookerModel = new CookerModel();
        cookerModel.setName(COOKBOOK_NAME_BROWN_RICE);
        cookerModel.setCookbook(Cookbook.BROWN_RICE.ordinal());
        cookerModel.setTaste_fragranceTime(15);
        cookerModel.setTaste_standardTime(20);
        cookerModel.setTaste_richTime(25);
        cookerModel.setPressure(Pressure.TWO.ordinal());
        localModels.add(cookerModel);

        cookerModel = new CookerModel();
        cookerModel.setName(COOKBOOK_NAME_PORRIDGE);
        cookerModel.setCookbook(Cookbook.PORRIDGE.ordinal());
        cookerModel.setTaste_fragranceTime(15);
        cookerModel.setTaste_standardTime(20);
        cookerModel.setTaste_richTime(25);
        cookerModel.setPressure(Pressure.THREE.ordinal());
        localModels.add(cookerModel);

        cookerModel = new CookerModel();
        cookerModel.setName(COOKBOOK_NAME_FAST_COOKING);
        cookerModel.setCookbook(Cookbook.FAST_COOKING.ordinal());
        cookerModel.setTaste_fragranceTime(9);
        cookerModel.setTaste_standardTime(10);
        cookerModel.setTaste_richTime(12);
        cookerModel.setPressure(Pressure.TWO.ordinal());
        localModels.add(cookerModel);

        cookerModel = new CookerModel();
        cookerModel.setName(COOKBOOK_NAME_BABY_FOOD);
        cookerModel.setCookbook(Cookbook.BABY_FOOD.ordinal());
        cookerModel.setTaste_fragranceTime(17);
        cookerModel.setTaste_standardTime(20);
        cookerModel.setTaste_richTime(25);
        cookerModel.setPressure(Pressure.THREE.ordinal());
        localModels.add(cookerModel);

        cookerModel = new CookerModel();
        cookerModel.setName(COOKBOOK_NAME_RICE_PUDDING);
        cookerModel.setCookbook(Cookbook.RICE_PUDDING.ordinal());
        cookerModel.setTaste_fragranceTime(25);
        cookerModel.setTaste_standardTime(30);
        cookerModel.setTaste_richTime(35);
        cookerModel.setPressure(Pressure.SEVEN.ordinal());
        localModels.add(cookerModel);

        cookerModel = new CookerModel();
        cookerModel.setName(COOKBOOK_NAME_BEEF_MUTTON);
        cookerModel.setCookbook(Cookbook.BEEF_MUTTON.ordinal());
        cookerModel.setTaste_fragranceTime(20);
        cookerModel.setTaste_standardTime(25);
        cookerModel.setTaste_richTime(30);
        cookerModel.setPressure(Pressure.SIX.ordinal());
        localModels.add(cookerModel);

        cookerModel = new CookerModel();
        cookerModel.setName(COOKBOOK_NAME_SPARERIBS);
        cookerModel.setCookbook(Cookbook.SPARERIBS.ordinal());
        cookerModel.setTaste_fragranceTime(10);
        cookerModel.setTaste_standardTime(12);
        cookerModel.setTaste_richTime(15);
        cookerModel.setPressure(Pressure.FOUR.ordinal());
        localModels.add(cookerModel);

        cookerModel = new CookerModel();
        cookerModel.setName(COOKBOOK_NAME_BEANS_TENDONS);
        cookerModel.setCookbook(Cookbook.BEANS_TENDONS.ordinal());
        cookerModel.setTaste_fragranceTime(30);
        cookerModel.setTaste_standardTime(35);
        cookerModel.setTaste_richTime(40);
        cookerModel.setPressure(Pressure.SEVEN.ordinal());
        localModels.add(cookerModel);

        cookerModel = new CookerModel();
        cookerModel.setName(COOKBOOK_NAME_POULTRY_MEAT);
        cookerModel.setCookbook(Cookbook.POULTRY_MEAT.ordinal());
        cookerModel.setTaste_fragranceTime(9);
        cookerModel.setTaste_standardTime(12);
        cookerModel.setTaste_richTime(15);
        cookerModel.setPressure(Pressure.THREE.ordinal());
        localModels.add(cookerModel);

        cookerModel = new CookerModel();
        cookerModel.setName(COOKBOOK_NAME_SOUP);
        cookerModel.setCookbook(Cookbook.SOUP.ordinal());
        cookerModel.setTaste_fragranceTime(18);
        cookerModel.setTaste_standardTime(20);
        cookerModel.setTaste_richTime(25);
        cookerModel.setPressure(Pressure.FIVE.ordinal());
        localModels.add(cookerModel);

        // The cake preset sets only a standard time of 40 and Pressure.ZERO; its fragrance and
        // rich times are 0.
        cookerModel = new CookerModel();
        cookerModel.setName(COOKBOOK_NAME_CAKE);
        cookerModel.setCookbook(Cookbook.CAKE.ordinal());
        cookerModel.setTaste_fragranceTime(0);
        cookerModel.setTaste_standardTime(40);
        cookerModel.setTaste_richTime(0);
        cookerModel.setPressure(Pressure.ZERO.ordinal());
        localModels.add(cookerModel);
    }

    /**
     * Starts cooking straight away when the host activity was opened with the start flag, a menu,
     * and a device type equal to PRODUCT_CODE. If the menu cannot be parsed, nothing is launched.
     */
    private void handleStartupIntent() {
        boolean startCook = getActivity().getIntent().getBooleanExtra(
                "DevUtils.STARTCOOK", false);
        // Clears the flag in the host activity's intent, so a later call from initListeners does
        // not launch ParameterActivity a second time.
        getActivity().getIntent().putExtra("DevUtils.STARTCOOK", false);
        MenuModule menu = (MenuModule) getActivity().getIntent()
                .getSerializableExtra("DevUtils.MenuModule");
        if (startCook) {
            if (PRODUCT_CODE.equalsIgnoreCase(Cons.deviceType) && menu != null) {
                CookerModel cookerModel = buildModel(menu);
                if (cookerModel == null) {
                    return;
                }
                intent = new Intent(getActivity(), ParameterActivity.class);
                intent.putExtra("isNetworkCookbook",
                        cookerModel.getIsNetworkCookbook());
                if (cookerModel.getIsNetworkCookbook()) {
                    // The taste ordinal is passed as the first argument and stored by putNetExtras
                    // under "Taste".
                    putNetExtras(cookerModel.getTaste().ordinal(),
                            cookerModel.getTaste_standardTime(),
                            cookerModel.getPressure(), cookerModel.getParam(), cookerModel.getName(),
                            cookerModel.getWorkType(), cookerModel.getCookbook(), cookerModel.getName());
                } else {
                    putLocalExtras(cookerModel.getTaste_fragranceTime(),
                            cookerModel.getTaste_standardTime(),
                            cookerModel.getTaste_richTime(),
                            cookerModel.getCookbook(),
                            cookerModel.getPressure(),
                            cookerModel.getName());
                }
                startActivityForResult(intent, 1);
            }
        }
    }

    /**
     * Builds the rename dialog from dilog_rename_dev. The dialog closes on either button. An empty
     * name shows a toast instead of calling renameDevice.
     */
    private void showRenameDialog() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final View inflate = inflater.inflate(R.layout.dilog_rename_dev, null);
        builder.setView(inflate);
        final EditText nameEdit = (EditText) inflate.findViewById(R.id.dialog_edit_name);
        TextView cancelText = (TextView) inflate.findViewById(R.id.dilog_city_cancel);
        TextView sureText = (TextView) inflate.findViewById(R.id.dilog_city_sure);
        final Dialog dialog = builder.show();
        cancelText.setOnClickListener(v -> dialog.dismiss());
        sureText.setOnClickListener(v -> {
            String s = nameEdit.getText().toString();
            if (!TextUtil.isEmpty(s)) {
                renameDevice(s);
            } else {
                T.showToast(getActivity(), MESSAGE_EMPTY_DEVICE_NAME);
            }
            dialog.dismiss();
        });
    }

    @Override
    public void initViews(View root) {
        // Every view found here is used by initListeners, which therefore has to run after this
        // method.
        mTitleBar = root.findViewById(R.id.titleBar);
        titleText = root.findViewById(R.id.cooker_tv_title);
        localGridView = root.findViewById(R.id.main_gv_displayLocalCook);
        myGridView = root.findViewById(R.id.main_gv_displayMyCookbook);
        moreButton = root.findViewById(R.id.cooker_bt_more);
        backButton = root.findViewById(R.id.cooker_bt_back);
        addButton = root.findViewById(R.id.main_btn_addcook);

    }

    @Override
    public void initListeners() {
        // The order below matters. myAdapter is created before the loaders run, because both
        // loaders call its notifyDataSetChanged. localAdapter is created before getPreset, whose
        // 2048 reply notifies it.
        fragmentManager = getFragmentManager();
        // Runs before the model lists exist; it only needs buildModel and the intent field.
        handleStartupIntent();
        moreButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        titleText.setText(Cons.getModuleInfo().getName());
        // 修改设备名 in the title menu renames the title bar's own title, which this page's header covers.
        mTitleBar.getTitleView().addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(Editable s) { titleText.setText(s); }
        });
        // 食谱管理
        mTitleBar.setOnMenuMangerListener(() -> {
            Intent manage = new Intent(getActivity(), RecipesManageActivity.class);
            manage.putExtra("devicesCode", Cons.getModuleInfo().getProductType());
            startActivity(manage);
            getActivity().finish();
        });
        addButton.setOnClickListener(v -> {
            // Finishing is only requested here; openWebPage still builds its Intent from
            // getActivity() on the next line.
            getActivity().finish();
            openWebPage(RECIPES_PATH);
        });
        // Fresh lists on each call. The presets go into localModels before its adapter is built
        // further down.
        localModels = new ArrayList<CookerModel>();
        myModels = new ArrayList<CookerModel>();
        initDefaultModels();
        myAdapter = new GridViewAdapter(myModels, getActivity());
        // The local read fills myModels right away. The remote request answers later and replaces
        // the same entries again.
        loadLocalMenus();
        loadRemoteMenus();
        myGridView.setAdapter(myAdapter);
        //item添加点击事件
        myGridView.setOnItemClickListener((parent, view, position, id) -> {
            if (itemClickEnabled) {
                intent = new Intent(getActivity(), ParameterActivity.class);
                CookerModel m = myModels.get(position);
                intent.putExtra("isNetworkCookbook",
                        m.getIsNetworkCookbook());
                if (m.getIsNetworkCookbook()) {
                    putNetExtras(m.getTaste().ordinal(),
                            m.getTaste_standardTime(), m.getPressure(),
                            m.getParam(), m.getName(),
                            m.getWorkType(), m.getCookbook(), m.getName());
                } else {
                    // If putLocalExtras throws, the exception is swallowed and the activity is
                    // still started with whatever extras were written.
                    try {
                        putLocalExtras(m.getTaste_fragranceTime(),
                                m.getTaste_standardTime(), m.getTaste_richTime(),
                                m.getCookbook(), m.getPressure(), m.getName());
                    } catch (Exception ignored) {
                    }
                }
                JYUmOnlineStatistics.logEventWithParam(getActivity(), "Y_50C8", "CookbookClick", m.getName());
                startActivityForResult(intent, 1);
            } else {
                Toast.makeText(getActivity(), "对不起,设备已离线.", Toast.LENGTH_LONG).show();
            }
        });

        localAdapter = new GridViewAdapter(localModels, getActivity());
        localGridView.setAdapter(localAdapter);
        // The same launch for the presets, without the try, keyed by position in localModels.
        localGridView.setOnItemClickListener((parent, view, position, id) -> {
            if (itemClickEnabled) {
                intent = new Intent(getActivity(), ParameterActivity.class);
                CookerModel m = localModels.get(position);
                intent.putExtra("isNetworkCookbook",
                        m.getIsNetworkCookbook());
                if (m.getIsNetworkCookbook()) {
                    putNetExtras(m.getTaste().ordinal(),
                            m.getTaste_standardTime(), m.getPressure(),
                            m.getParam(), m.getName(),
                            m.getWorkType(), m.getCookbook(), m.getName());
                } else {
                    putLocalExtras(m.getTaste_fragranceTime(),
                            m.getTaste_standardTime(), m.getTaste_richTime(),
                            m.getCookbook(), m.getPressure(), m.getName());
                }
                JYUmOnlineStatistics.logEventWithParam(getActivity(), "Y_50C8", "CookbookClick", m.getName());
                startActivityForResult(intent, 1);
            } else {
                Toast.makeText(getActivity(), "对不起,设备已离线.", Toast.LENGTH_LONG).show();
            }
        });

        // Called last, after localAdapter is set, because the reply is handled by handler's 2048
        // branch, which notifies that adapter.
        getPreset(Cons.getModuleInfo().getProductType(), handler);

    }

    /**
     * Unbinds the current module's serial number on the server. On code 0 it removes the local
     * equipment row keyed by the upper-cased serial and finishes the activity; any other code
     * shows a toast. A failed request does nothing.
     */
    public void deleteDevice() {
        final JYHttpDS1 httpDS1 = new JYHttpDS1();
        httpDS1.unbindDevice(Cons.getModuleInfo().getSn(), new JYHttpDS1.LorvirexCallBack<BaseResult<Object>>() {
            @Override
            public void Success(BaseResult<Object> data) {
                if (data.getCode() == 0) {
                    if (equipmentDao == null)
                        equipmentDao = new EquimentDAOImpl(getActivity());
                    // The cast to Object selects the delete overload that takes an Object key.
                    equipmentDao.delete((Object) Cons.getModuleInfo().getSn().toUpperCase());
                    getActivity().finish();
                } else {
                    T.showToast(getActivity(), "删除设备失败，请稍后重试");
                }
            }

            @Override
            public void failed(String msg) {

            }
        });

    }

    /**
     * Shown fragments register for device messages and hidden ones stop. The null check makes a
     * second hide do nothing, and pending handler callbacks are dropped so no queued state change
     * opens a fragment while hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            initCMD();
        } else {
            if (controlEquip != null) {
                controlEquip.removeCallback(this);
                this.controlEquip = null;
                stateHandler.clearPendingCallbacks();
                stateHandler = null;
            }
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * Only the back and more buttons are handled; any other view id is ignored.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cooker_bt_back) {
            Utils.returnToIndex(getActivity());
        } else if (id == R.id.cooker_bt_more) {
            showPopupMenu(v);
        }
    }

    /**
     * Empty; both grids use their own lambda listeners set in initListeners.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

    /**
     * Opens the given path in WebBarActivity, passing TAG under "from" and the path under
     * "WebBarActivity.url".
     */
    private void openWebPage(String url) {
        Intent intent = new Intent(getActivity(), WebBarActivity.class);
        intent.putExtra("from", TAG);
        intent.putExtra("WebBarActivity.url", url);
        startActivity(intent);
    }

    /**
     * Builds the menu labels and hands them to the title bar's showMenu. Nothing is shown when
     * mTitleBar is null.
     */
    public void showPopupMenu(View v) {
        View view = View.inflate(getActivity(), R.layout.cooker_popup, null);
        int width = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() + 40;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        PopupWindow popupWindow = new PopupWindow(view, width * 1 / 3, height, true);
        ListView listView = view.findViewById(R.id.cooker_pop_lv);
        List<String> list = new ArrayList<>();
        list.add("修改设备名");
        list.add("食谱管理");
        list.add("产品介绍");
        list.add("常见问题");
        list.add("删除设备");
        // The share entry is added only when the share flag equals "1", ignoring case, giving six
        // entries instead of five.
        if (Cons.getShareFlag().equalsIgnoreCase("1")) {
            list.add("设备共享");
        }
        if (mTitleBar != null) {
            mTitleBar.showMenu(list);
        }
    }

    /**
     * what 0 carries a CMDStatu under "status" and the raw command bytes under "cmd". what 3 and 4
     * switch taps off and on. Any other value is ignored.
     */
    @Override
    public void onCmdCallBack(Message msg) {
        switch (msg.what) {
            case 0: {
                Bundle b = msg.getData();
                dispatchCmdStatus((CMDStatu) b.getSerializable("status"), b.getByteArray("cmd"));
                break;
            }
            case 3:
                itemClickEnabled = false;
                break;
            case 4:
                itemClickEnabled = true;
                break;
        }

    }

    @Override
    public void onResume() {
        // Cleared here so that every onStart after the first reloads the menus.
        firstResume = false;
        super.onResume();
    }

    /**
     * On a first creation controlEquip is null, so initCMD registers this fragment. If the field
     * is already set, the old callback and pending messages are dropped and WorkStateFragment is
     * shown instead of registering again.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (controlEquip != null) {
            controlEquip.removeCallback(this);
            stateHandler.clearPendingCallbacks();
        }
        if (controlEquip == null) {
            initCMD();
        } else {
            FUtils.showFragment(WorkStateFragment.class, getFragmentManager());
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * The same teardown as hiding, done after super.onDestroy so no device message reaches a
     * destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (controlEquip != null) {
            controlEquip.removeCallback(this);
            controlEquip = null;
            stateHandler.clearPendingCallbacks();
            stateHandler = null;
        }
    }

    /**
     * Back removes the host's key listener and returns to the index, consuming the event. The cast
     * assumes the host is MainActivity. Other keys go to the base class.
     */
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ((MainActivity) getActivity()).setKeyListener((KeyListenear) null);
            Utils.returnToIndex(getActivity());
            return true;
        } else {
            return super.onKey(v, keyCode, event);
        }
    }

    /**
     * On each start after the first, both sources are reloaded while the fragment is visible.
     * localAdapter is notified as well so its tiles redraw.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!firstResume) {
            if (!isHidden()) {
                loadLocalMenus();
                loadRemoteMenus();
                localAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Looks up a cookbook code that no current tile has. If the DAO lacks it, the detail is
     * converted, stamped with PRODUCT_CODE and mtype "-1", saved, and added to menuModules and to
     * networkModels, which handleWorkState searches by code.
     */
    public void fetchMenuDetail(int code) {
        // Returns without a request when Cons.sessionKey is null.
        if (Cons.sessionKey == null) {
            return;
        }
        JYHttpDS1 httpDS1 = new JYHttpDS1();
        httpDS1.getMenuInfo(String.valueOf(code), Cons.getModuleInfo().getProductType(), new JYHttpDS1.LorvirexCallBack<BaseResult<MenuDetail>>() {
            @Override
            public void Success(BaseResult<MenuDetail> data) {
                // Any code other than 1 counts as success, provided data is present.
                if (data.getCode() != 1 && data.getData() != null) {
                    try {
                        selectedMenu = menuDao.getByCode(String.valueOf(code), PRODUCT_CODE);
                        if (selectedMenu == null) {
                            selectedMenu = data.getData().toMenuModule();
                            if (selectedMenu != null) {
                                selectedMenu.setProductType(PRODUCT_CODE);
                                selectedMenu.setMtype("-1");
                                menuDao.save(selectedMenu);
                                menuModules.add(selectedMenu);
                                CookerModel cookerModel = buildModel(selectedMenu);
                                if (cookerModel != null) {
                                    networkModels.add(cookerModel);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // selectedMenu holds a value only inside this callback and is set back to null
                    // here.
                    selectedMenu = null;
                }
            }

            @Override
            public void failed(String msg) {
            }
        });
    }

    /**
     * Applies the new name to the shared ModuleInfo before the request. It restores oldName on a
     * non-zero code, a null reply or failure. On success it updates the header and reloads the
     * modules while the fragment is attached.
     */
    public void renameDevice(String name) {
        final ModuleInfo moduleInfo = Cons.getModuleInfo();
        List<ModuleInfo> moduleInfoList = new ArrayList<>();
        final String oldName = moduleInfo.getName();
        moduleInfo.setName(name);
        moduleInfo.setIsActivate("1");
        moduleInfoList.add(moduleInfo);
        JYHttpDS1 httpDS1 = new JYHttpDS1();
        httpDS1.renameDevice(moduleInfo.getSn(), moduleInfo.getName(), new JYHttpDS1.LorvirexCallBack<BaseResult<Object>>() {
            @Override
            public void Success(BaseResult<Object> data) {
                if (data != null) {
                    if (data.getCode() == 0) {
                        if (moduleInfo != null && !TextUtil.isEmpty(moduleInfo.getSn())) {
                            titleText.setText(name);
                            if (getActivity() != null) {
                                DeviceUpdataUtils.getInstance().loadModules(getActivity());
                            }
                        }
                    } else {
                        moduleInfo.setName(oldName);
                    }
                } else {
                    moduleInfo.setName(oldName);
                }
            }

            @Override
            public void failed(String msg) {
                moduleInfo.setName(oldName);
            }
        });
    }

    /**
     * Routes a device status to the matching static method of PressureCookerStateHandler. The
     * handler is recreated if hiding cleared it, and statuses not listed are ignored.
     */
    private void dispatchCmdStatus(CMDStatu status, byte[] b) {
        if (stateHandler == null) {
            stateHandler = new PressureCookerStateHandler(handlerCallback);
        }
        switch (status) {
            case DEVICEWORKSTATU:
                PressureCookerStateHandler.handleWorkStatusExtended(stateHandler, b);
                break;
            case DEVICECMDUNKOWN:
                PressureCookerStateHandler.handleWorkStatus(stateHandler, b);
                break;
            case DEVICEEXPTION:
                PressureCookerStateHandler.onWorkException(stateHandler, b);
                break;
            case DEVICERESPONS:
                PressureCookerStateHandler.handleStartupReply(stateHandler, b);
                break;
            case DEVICEWORKOVER:
                PressureCookerStateHandler.onWorkOver(stateHandler, b);
                break;
            case DEVICECANCELRESPONS:
                PressureCookerStateHandler.handleCancelReply(stateHandler, b);
                break;
            default:
                break;
        }
    }

    /**
     * Acts only while the fragment is visible and the message object is a WorkState. It returns
     * true in every case, so the message counts as handled.
     */
    public Handler.Callback handlerCallback = message -> {
        Object workState = message.obj;
        if (isVisible() && workState instanceof PressureCookerStateHandler.WorkState) {
            handleWorkState((PressureCookerStateHandler.WorkState) workState, message.getData());
        }
        return true;
    };

    /**
     * Set only inside fetchMenuDetail's callback and read by handleWorkState.
     */
    public MenuModule selectedMenu = null;

    /**
     * A WorkState with ordinal 0 does nothing. Insulation with the insulation cookbook opens
     * DeviceInsulationFragment. Any other state opens WorkStateFragment with the cookbook, taste,
     * pressure and time, and stops this fragment's device callback.
     */
    public void handleWorkState(PressureCookerStateHandler.WorkState workState, Bundle extras) {
        if (workState.ordinal() != 0) {
            if (extras.getSerializable("cookbook.extra") instanceof Cookbook &&
                    ((Cookbook) extras.getSerializable("cookbook.extra")).ordinal() == Cookbook.INSULATION.ordinal()
                    && workState == PressureCookerStateHandler.WorkState.INSULATION) {
                //保温状态
                FUtils.showFragment(DeviceInsulationFragment.class, getFragmentManager());
                return;
            }
            Cookbook cookbook = null;
            byte[] cookbookCode = null;
            int cb = 0;
            // The cookbook extra is either a Cookbook enum or a byte array. For the array, only
            // index 1 is read as the code.
            if (extras.getSerializable("cookbook.extra") instanceof Cookbook) {
                cookbook = ((Cookbook) extras.getSerializable("cookbook.extra"));
            } else {
                cookbookCode = ((byte[]) extras.getSerializable("cookbook.extra"));
                if (cookbookCode == null) {
                    return;
                }
                // Reads the byte as unsigned, so a byte of -56 gives cb 200, while 20 stays 20.
                if (cookbookCode != null && cookbookCode[1] < 0) {
                    cb = (cookbookCode[1] & 0xff);
                } else {
                    cb = cookbookCode[1];
                }
            }
            Pressure pressure = (Pressure) extras.getSerializable("pressure.extra");
            Taste taste = (Taste) extras.getSerializable("taste.extra");
            Time time = extras.getParcelable("pressureTime.extra");
            Bundle arguments = new Bundle();
            // Reached only through the byte-array path. The code is looked up among the network
            // tiles by comparing their cookbook value as text, so cb 200 matches a tile whose
            // cookbook is 200.
            if (cookbook == null && cookbookCode != null && cookbookCode.length > 0) {
                boolean flag = false;
                for (CookerModel cookerModel : networkModels) {
                    if (cookerModel.getCookbook().toString().equals(cb + "")) {
                        flag = true;
                        arguments.putString("cookbookName", cookerModel.getName());
                        break;
                    }
                }
                if (!flag) {
                    // The request is asynchronous and resets selectedMenu to null when it
                    // finishes, so the name here falls back to "云食谱" unless selectedMenu already
                    // holds a value.
                    fetchMenuDetail(cb);
                    if (selectedMenu == null) {
                        arguments.putString("cookbookName", "云食谱");
                    } else {
                        arguments.putString("cookbookName", selectedMenu.getName());
                    }
                }
                // Downloaded recipes are sent with work type 1, cookbookCode 0 and cookbook 18
                // instead of an enum ordinal.
                arguments.putByte("workType", (byte) 1);
                arguments.putInt("cookbookCode", 0);
                arguments.putInt("cookbook", 18);
            } else {
                arguments.putInt("cookbook", cookbook.ordinal());
            }
            arguments.putInt("taste", taste.ordinal());
            arguments.putInt("pressure", pressure.ordinal());
            arguments.putString("customTime", time.getMinute() + "");
            // Only workState ordinal 5 passes the current hour and minute; every other state
            // passes "0" for both.
            if (workState.ordinal() == 5) {
                arguments.putString("curHour", time.getHour() + "");
                arguments.putString("curMin", time.getMinute() + "");
            } else {
                arguments.putString("curHour", "0");
                arguments.putString("curMin", "0");
            }
            FUtils.showFragmentWithArgs(WorkStateFragment.class, getFragmentManager(), arguments);
            // Unregistered so later device messages no longer reach this fragment once the working
            // fragment is shown.
            if (controlEquip != null) {
                controlEquip.removeCallback(this);
            }

        }
    }

    /**
     * 创建模型
     */
    private CookerModel buildModel(MenuModule data) {
        // Fields are filled in order. An error while reading the param drops the menu by
        // returning null.
        CookerModel cookerModel = new CookerModel();
        cookerModel.setId(data.getId());
        cookerModel.setName(data.getName());
        try {
            // A non-numeric menu code leaves the cookbook unset without dropping the menu.
            cookerModel.setCookbook(Integer.parseInt(data.getMuneCode()));
        } catch (Exception e) {
        }
        cookerModel.setIconPath(data.getImgurl());
        String param = data.getParam();
        try {
            // Falls back to params.param1 when the flat param is null. If both are missing, the
            // menu is dropped.
            if (param == null) {
                if (data.getParams() != null) {
                    param = data.getParams().getParam1();
                }
            }
            // The param is read at fixed positions: characters 4–5 give the taste index in
            // decimal, 6–7 the pressure in decimal, 14–15 the time in hex, and 16–17 the work type
            // in decimal. A time of "1E" gives 30. A param shorter than 18 characters throws,
            // which the outer catch turns into null.
            String taste = param.substring(4, 6);
            String presure = param.substring(6, 8);
            String time = param.substring(14, 16);
            String ext = param.substring(16, 18);
            try {
                // A taste index outside Taste.values() throws ArrayIndexOutOfBoundsException,
                // which the outer catch also turns into null.
                cookerModel.setTaste(Taste.values()[Integer.parseInt(taste)]);
                cookerModel.setTaste_standardTime(Integer.parseInt(time, 16));
            } catch (NumberFormatException e) {
                return null;
            }
            // Parsed in base 10 here, whereas buildNetModel parses the same field in base 16: "10"
            // gives 10 here and 16 there.
            cookerModel.setPressure(Integer.parseInt(presure));
            cookerModel.setIsNetworkCookbook(true);
            cookerModel.setWorkType(Byte.parseByte(ext));
        } catch (Exception e) {
            return null;
        }
        return cookerModel;
    }

    /**
     * Uses the same fixed positions as buildModel but has no try, so a short or non-numeric param
     * throws to the caller.
     */
    private CookerModel buildNetModel(NetCookerModel data) {
        CookerModel cookerModel = new CookerModel();
        cookerModel.setName(data.getCookbookname());
        cookerModel.setCookbook(Integer.parseInt(data.getMenucode()));
        cookerModel.setIconPath(data.getIconpath());
        String param = data.getParam();
        String taste = param.substring(4, 6);
        String presure = param.substring(6, 8);
        String time = param.substring(14, 16);
        String ext = param.substring(16, 18);
        cookerModel.setTaste(Taste.values()[Integer.parseInt(taste)]);
        cookerModel.setTaste_standardTime(Integer.parseInt(time, 16));
        cookerModel.setPressure(Integer.parseInt(presure, 16));
        // The menu code is read as hex for this test but as decimal for the cookbook above. "65"
        // is hex 101 and marks a network recipe with cookbook 65, while "64" is hex 100 and does
        // not.
        if (Integer.parseInt(data.getMenucode(), 16) > 100) {
            cookerModel.setIsNetworkCookbook(true);
        } else {
            cookerModel.setIsNetworkCookbook(false);
        }
        cookerModel.setWorkType(Byte.parseByte(ext));
        return cookerModel;
    }

    /**
     * Writes into the shared intent field, which the caller must assign first.
     */
    public void putLocalExtras(int fragranceTime, int standardTime, int richTime, int cookbook, int pressure, String name) {
        intent.putExtra("fragrance", fragranceTime);
        intent.putExtra("standard", standardTime);
        intent.putExtra("rich", richTime);
        intent.putExtra("cookbook", cookbook);
        intent.putExtra("pressure", pressure);
        intent.putExtra("title", name);
    }

    /**
     * The first argument goes under "Taste", name under "cookbookName" and cookbookName under
     * "title". All the callers shown pass the recipe name for both.
     */
    public void putNetExtras(int fragranceTime, int standardTime, int pressure, String param, String name, Byte workType, Integer cookbookCode, String cookbookName) {
        intent.putExtra("Taste", fragranceTime);
        intent.putExtra("time", standardTime);
        intent.putExtra("pressure", pressure);
        intent.putExtra("cookbookCode", cookbookCode);
        intent.putExtra("cookbookName", name);
        intent.putExtra("workType", workType);
        intent.putExtra("title", cookbookName);
    }

}
