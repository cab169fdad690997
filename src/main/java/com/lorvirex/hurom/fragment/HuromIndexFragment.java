/*
 * Shows a device's home screen with two grids: preset local options, plus a quick-menu tile when
 * one is saved, and recipes that arrive as message 1024 on the fragment's handler. onCreate builds
 * the lists, onViewCreated wires the title bar, and onStart registers for device command replies,
 * loads recipes and rebuilds both adapters. Message 2048 copies icon and subscription data onto
 * local tiles whose names match. onCmdCallBack decodes each device reply and, when the device
 * reports it is running, opens the make, wash or DIY fragment, finding a recipe code in the cache
 * or by a server lookup. Most exits call releaseControl, which removes this fragment and drops its
 * command callback.
 */
package com.lorvirex.hurom.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.qualania.ImageLoader;
import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.fragment.BaseFragment;
import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.hurom.bean.HuromMessage;
import com.lorvirex.hurom.util.CmdResolveUtils;
import com.lorvirex.bribenex.R;
import com.lorvirex.p3.activity.RecipesManageActivity;
import com.lorvirex.ricecooker.timepicker.timepickutil.TextUtil;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.activity.WebBarActivity;
import com.ixvatia.activity.callback.KeyListenear;
import com.ixvatia.adapter.base.CommonAdapter;
import com.ixvatia.adapter.base.ViewHolder;
import com.ixvatia.data.jsondata.LocalBean;
import com.ixvatia.data.jsondata.MenuDetail;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.db.MenuDAO;
import com.ixvatia.db.MenuDAOImpl;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.Cons;
import com.ixvatia.util.ConverUtils;
import com.ixvatia.util.FUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.SPUtils;
import com.ixvatia.util.TitleBar;
import com.ixvatia.util.Utils;
import com.ixvatia.webapi.WebAPIConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener, title-bar menu listener and device-reply callback, so every
 * release path must remove the callback it registered in initCMD.
 */
public class HuromIndexFragment extends BaseFragment implements View.OnClickListener,
        TitleBar.OnMenuMangerListener, OnCmdCallBack {
    private View rootView;
    private Context context;
    /**
     * A path only, with no host; openRecipesWeb passes it as is to the web screen.
     */
    public static final String RECIPES_URL = "/api/recipes/netrecipes/recipes.jsp?robottype=12288";
    private CommonAdapter<MenuModule> localAdapter;
    private CommonAdapter<MenuModule> netAdapter;
    private List<MenuModule> netMenus; // 云端返回菜谱信息
    private List<MenuModule> localMenus; // 本地菜谱信息
    private GridView localGrid;
    private GridView netGrid;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private MenuDAO menuDao;
    private List<String> titleItems;
    /**
     * Guards requestMenuByCode so that repeated device replies for the same unknown recipe start
     * only one lookup.
     */
    private boolean requesting = false;
    private List<MenuModule> menuList; // 缓存菜单信息列表，避免重复请求
    private int quickMenuSpeed; // 快捷菜单转速
    /**
     * Null until initCMD registers, and set back to null by releaseControl and releaseResources,
     * so that a later initCMD registers again.
     */
    private ControlEquiUtlis controlEquip;
    /**
     * Holds the data Bundle of the latest device reply; startMenu and the reply branches add keys
     * to it and hand it on, so the raw "cmd" bytes go with it to the next fragment.
     */
    private Bundle cmdBundle;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        // Captured once at attach; every fragment switch and self-removal below goes through this
        // manager.
        fragmentManager = getFragmentManager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A stored value of 0, which is also the default, means no quick menu is saved, and then
        // no quick tile is built.
        quickMenuSpeed = (Integer) SPUtils.getPreference(getActivity(),
                "quick_menu", Integer.valueOf(0));
        // Runs before any view exists because the adapters built later in onStart wrap these same
        // list instances.
        initMenuData();
    }

    private void initMenuData() {
        netMenus = new ArrayList<>();
        menuList = new ArrayList<>();
        localMenus = new ArrayList<>();
        titleItems = new ArrayList<>();
        String[] localOptions = getResources().getStringArray(
                R.array.hurom_local_option);
        MenuModule menu;
        // Add the local option menus.
        for (int i = 0; i < localOptions.length; i++) {
            menu = new MenuModule();
            menu.setName(localOptions[i]);
            // Types start at 1, so the array's third entry gets type 3, which the click handler
            // opens with speed 75.
            menu.setOption_type(i + 1);
            menu.setIsLocation(true);
            localMenus.add(menu);
        }
        // add the quick operation view.
        if (quickMenuSpeed != 0) { // add the quick menu.
            menu = new MenuModule();
            menu.setName("快捷菜单");
            menu.setImageId(R.drawable.quick_hurom);
            menu.setOption_type(6);
            localMenus.add(menu);
        }
        titleItems.clear();
        titleItems.add("修改设备名");// 修改设备名称
        titleItems.add("食谱管理");// 食谱管理
        titleItems.add("产品介绍");
        titleItems.add("常见问题");
        titleItems.add("删除设备");// 删除设备

        // The share entry is added only when the flag equals "1", ignoring case.
        if (Cons.getShareFlag().equalsIgnoreCase("1")) titleItems.add("设备共享");// 设备共享
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hurom_index_fragment, container,
                false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootView = view;
        initViews();
        // 获取默认预设值
        getPreset(Cons.getModuleInfo().getProductType(), handler);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs before the command callback is registered, so a start request carried in the intent
        // can move straight to the make screen.
        checkStartCook(); // 检测是否需要直接进入制作界面
        initCMD();
        loadMyMenu(); // 加载我的菜谱
        // Built on every start over the same lists, so earlier handler updates to those lists show
        // in the new adapters.
        initAdapters();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Reloads recipes each time the fragment is shown again and takes back the back-key
            // listener, so the back key reaches onKey.
            loadMyMenu();
            ((MainActivity) getActivity()).setKeyListener(this);
        }
    }

    private void checkStartCook() {
        // 检测是否需要直接进入制作界面
        boolean isStart = getActivity().getIntent().getBooleanExtra(
                "DevUtils.STARTCOOK", false);
        // Resets the one-shot flag on the activity's intent so that a later start does not open
        // the make screen again.
        getActivity().getIntent().putExtra("DevUtils.STARTCOOK", false);

        // 菜单详情
        MenuModule menuModule = (MenuModule) getActivity().getIntent()
                .getSerializableExtra("DevUtils.MenuModule");
        // All three must hold: the flag was set, the device type equals "12288" ignoring case, and
        // a menu was passed.
        if (isStart
                && "12288".equalsIgnoreCase(Cons.deviceType)
                && menuModule != null) {
            Bundle bundle = new Bundle();
            bundle.putString("menuCode", menuModule.getMuneCode());
            bundle.putString("option_type", menuModule.getName());
            bundle.putString("param", menuModule.getParam());
            FUtils.showFragmentWithArgs(HuromMakeFragment_1.class,
                    fragmentManager, bundle);
            releaseControl();
        }
    }

    /**
     * 清理各种回调
     */
    private void releaseControl() {
        // The fragment is removed only while it is visible; when hidden, only the callback is
        // dropped.
        if (isVisible()) {
            transaction = fragmentManager.beginTransaction();
            transaction.remove(this);
            transaction.commit();
        }

        // Stops further device replies from reaching onCmdCallBack after navigation.
        if(controlEquip != null){
            controlEquip.removeCallback(this);
            controlEquip = null;
        }

    }

    @Override
    public void onReloadNetMenu() {
        // Opens recipe management for the current product type, then drops the callback and closes
        // the host activity.
        Intent intent = new Intent(getActivity(), RecipesManageActivity.class);
        intent.putExtra("devicesCode", Cons.getModuleInfo().getProductType());
        getActivity().startActivity(intent);

        releaseControl();
        getActivity().finish();
    }

    // >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>UI
    // start<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
    private void initViews() {
        mTitleBar = (TitleBar) rootView.findViewById(R.id.hurom_green_title);
        localGrid = (GridView) rootView.findViewById(R.id.hurom_grid);
        netGrid = (GridView) rootView.findViewById(R.id.hurom_grid_net);
        Button addMenu = (Button) rootView.findViewById(R.id.im_add_menu);
        addMenu.setOnClickListener(this);
        // This fragment handles both the left title icon, through onClick, and the title menu
        // entries.
        mTitleBar.setOnLeftClickListener((View.OnClickListener) this);
        mTitleBar.setMenuItems(titleItems);
        mTitleBar.setOnMenuMangerListener((TitleBar.OnMenuMangerListener) this);
        mTitleBar.setTitleBarColor(ContextCompat.getColor(mContext, R.color.f0));

    }

    private void initAdapters() {
        /* 本地的grid界面数据 */
        localAdapter = new CommonAdapter<MenuModule>(getActivity(),
                localMenus, R.layout.new_index_menu_item) {
            @Override
            public void convert(ViewHolder holder, MenuModule data) {
                holder.setText3(R.id.item_hurom_menu_name, data.getName());
                RelativeLayout relativeLayout = (RelativeLayout) holder
                        .findView(R.id.rl_menu_ll);
                TextView tvDiyWash = (TextView) holder.findView(R.id.tv_diy_wash);

                // Types 4 and 5 hide the image block and show a text label with a leading icon
                // instead.
                if(data.getOption_type() == 5 || data.getOption_type() == 4){

                    relativeLayout.setVisibility(View.INVISIBLE);
                    tvDiyWash.setVisibility(View.VISIBLE);

                    if(data.getOption_type() == 4){
                        tvDiyWash.setText("DIY");

                        // 获取图片
                        Drawable drawable = getResources().getDrawable(R.drawable.user_make_icon);
                        // 设置图片大小
                        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                        // 绘制图片
                        tvDiyWash.setCompoundDrawables(drawable,null,null,null);
                    }else if (data.getOption_type() == 5){
                        tvDiyWash.setText("轻松洗");

                        // 获取图片
                        Drawable drawable = getResources().getDrawable(R.drawable.sic_easy_wash);
                        // 设置图片大小
                        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                        // 绘制图片
                        tvDiyWash.setCompoundDrawables(drawable,null,null,null);
                    }

                }

                ImageView img = (ImageView) holder
                        .findView(R.id.item_hurom_img);

                // A null or empty icon path shows the default picture; paths are filled in by
                // message 2048.
                if (data.getIconpath() == null || data.getIconpath().equals("")) {
                    img.setImageResource(R.drawable.home_content1);
                } else {
                    ImageLoader.getInstance().loadImageWithSize(mContext,
                            data.getIconpath(), img, R.drawable.home_content1,
                            10);
                }
            }
        };
        localGrid.setAdapter(localAdapter);
        localGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // One Bundle is created with the listener and reused for every tile click.
            Bundle args = new Bundle();

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                    int position, long id) {
                MenuModule menuModule = localMenus.get(position);
                ((MainActivity) getActivity()).setKeyListener((KeyListenear) null);
                JYUmOnlineStatistics.logEventWithParam(getActivity(),
                        "JYZ_V915", "CookbookClick",  menuModule.getName());
                // The subscription event is logged only when subscribe equals 1; the click event
                // is logged every time.
                if (menuModule.getSubscribe() == 1) {
                    // 友盟订阅状态统计
                    JYUmOnlineStatistics.logEventWithParam(getActivity(),
                            "OrderOn", "Device", Cons.getModuleInfo().getProductType());
                }

                // Types 1 to 3 send fixed speeds of 115, 20 and 75; type 6 sends the saved quick
                // speed.
                switch (menuModule.getOption_type()) {
                case 1:
                    args.putInt("speed", 115);
                    args.putString("option_type", "硬果蔬");
                    FUtils.showFragmentWithArgs(HuromMakeFragment_1.class,
                            fragmentManager, args);

                    break;
                case 2:
                    args.putInt("speed", 20);
                    args.putString("option_type", "软果蔬");
                    FUtils.showFragmentWithArgs(HuromMakeFragment_1.class,
                            fragmentManager, args);
                    break;
                case 3:
                    args.putInt("speed",
                            75);
                    args.putString("option_type", "中性果蔬");
                    FUtils.showFragmentWithArgs(HuromMakeFragment_1.class,
                            fragmentManager, args);
                    break;
                case 4:
                    args.putString("option_type", "DIY");
                    FUtils.showFragmentWithArgs(DIYHruomMakeFragment.class,
                            fragmentManager, args);
                    break;
                case 5:
                    args.putString("option_type", "轻松洗");
                    FUtils.showFragmentWithArgs(WashingHuromFragment.class,
                            fragmentManager, args);
                    break;
                case 6:
                    args.putString("option_type", "快捷菜单");
                    // With no saved speed this returns before the release below, so the fragment
                    // stays and keeps its callback.
                    if (quickMenuSpeed == 0) return;
                    args.putInt("speed", quickMenuSpeed);
                    FUtils.showFragmentWithArgs(HuromMakeFragment_1.class,
                            fragmentManager, args);
                    break;
                }
                // Reached after every case except that early return.
                releaseControl(); // 跳转后释放控制回掉对象
            }
        });

        /* 后台的grid数据 */
        netAdapter = new CommonAdapter<MenuModule>(getActivity(),
                netMenus, R.layout.new_index_menu_item) {
            @Override
            public void convert(ViewHolder holder, MenuModule data) {
                holder.setText3(R.id.item_hurom_menu_name, data.getName());
                ImageView img = (ImageView) holder
                        .findView(R.id.item_hurom_img);
                final ImageView item_im_hurom_info = (ImageView) holder
                        .findView(R.id.item_im_hurom_info);
                // The info icon opens the recipe's web page, and the URL is chosen in three ways:
                // an empty target gives BASE_URL plus the DIY detail path plus "?id=" and the id;
                // a target that already contains "/api/recipes/list/" is used as is; any other
                // target is appended to BASE_URL plus "/api/recipes/list/", so "abc" becomes that
                // prefix followed by "abc".
                item_im_hurom_info.setVisibility(View.VISIBLE);
                item_im_hurom_info
                        .setOnClickListener(view -> {
                            item_im_hurom_info.setSelected(true);
                            Intent intent = new Intent(getActivity(),
                                    WebBarActivity.class);
                            intent.putExtra("from", "HuromIndexFragment");
                            intent.putExtra(
                                    "WebBarActivity.url",
                                    TextUtils.isEmpty(data.getTargeturl()) ? Cons.BASE_URL
                                            + WebAPIConstant.RECIPESDETAILURL_DIY
                                            + "?id=" + data.getId()
                                            : data.getTargeturl().contains(
                                            "/api/recipes/list/") ? data
                                            .getTargeturl() : Cons.BASE_URL
                                            + "/api/recipes/list/"
                                            + data.getTargeturl());
                            intent.putExtra("WebBarActivity.url.type", 1);
                            startActivity(intent);
                            // The web screen replaces this activity: the callback is dropped and
                            // the activity is finished.
                            releaseControl();
                            getActivity().finish();
                        });
                ImageLoader.getInstance().loadImageWithSize(mContext,
                        data.getImgurl(), img, R.drawable.home_content1, 10);
            }
        };
        netGrid.setAdapter(netAdapter);
        netGrid.setOnItemClickListener((adapterView, view, i, l) -> {
            MenuModule menuModule = netMenus.get(i);
            ((MainActivity) getActivity()).setKeyListener((KeyListenear) null);
            JYUmOnlineStatistics.logEventWithParam(getActivity(),
                    "JYZ_V915", "CookbookClick", menuModule
                            .getName());
            if (menuModule.getSubscribe() == 1) {
                // 友盟订阅状态统计
                JYUmOnlineStatistics.logEventWithParam(getActivity(),
                        "OrderOn", "Device", Cons.getModuleInfo().getProductType());
            }
            Bundle bundle = new Bundle();
            bundle.putString("menuCode", menuModule.getMenuCode());
            bundle.putString("option_type", menuModule.getName());
            // The param text is read as hexadecimal, so "73" gives speed 115; a param that is not
            // hex text throws NumberFormatException here.
            bundle.putInt("speed", Integer.parseInt(menuModule.getParam(), 16));
            bundle.putString("param", menuModule.getParam());
            FUtils.showFragmentWithArgs(HuromMakeFragment_1.class,
                    fragmentManager, bundle);
            releaseControl();
        });
    }
    // >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>UI
    // end<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
    // >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>编程>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
    private void openRecipesWeb() {
        // Opens the recipe web page on the fixed path, then drops the callback and finishes the
        // host activity.
        Intent webBarIntent = new Intent(context, WebBarActivity.class);
        webBarIntent.putExtra("WebBarActivity.url",
                RECIPES_URL);
        webBarIntent.putExtra("from", "HuromIndexFragment");
        startActivity(webBarIntent);
        releaseControl();
        ((MainActivity) context).finish();
    }

    private void loadMyMenu() {
        // The DAO is created once and reused; the handler is passed along with a key naming this
        // screen's recipe list.
        if (menuDao == null) {
            menuDao = new MenuDAOImpl(getActivity());
        }
        getMyMenu(handler, "hurom_mymenu");
    }

    // >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>编程结束>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
    // >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> LISTENER start
    // >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.im_add_menu:
            // openRecipesWeb has already released, so the second call finds the callback cleared.
            openRecipesWeb();
            releaseControl();
            break;
        case R.id.titlelayout_img_left:
            backToIndex();
            break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the back key is consumed; every other key is passed on by returning false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToIndex();
            return true;
        }
        return false;
    }

    // >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
    // LISTENER end<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
    // >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Back key event
    // start>>>>>>>>>>>>>>>>>>>>>>>>
    private void backToIndex() {
        transaction = fragmentManager.beginTransaction();
        transaction.remove(this);
        // Commits even after the state has been saved, so leaving by the back key does not fail
        // late in the lifecycle.
        transaction.commitAllowingStateLoss();
        ((MainActivity) context).setKeyListener((KeyListenear) null);
        Utils.returnToIndex(context);
        // Clears pending handler messages so that late recipe results do not reach this fragment's
        // views after it leaves.
        releaseResources();
    }
    // >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>Back key event
    // end>>>>>>>>>>>>>>>>>>>>>>>>>>>

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1024:
                Bundle bundle = msg.getData();
                netGrid.setFocusable(false);
                // A message without data leaves the grid unchanged; with data, the list is emptied
                // and refilled.
                if (bundle != null) {
                    if (netMenus != null && netMenus.size() > 0) {
                        netMenus.clear();
                    }
                    if (bundle.getSerializable("mdatas") != null) {
                        netMenus.addAll((List<MenuModule>) bundle.getSerializable(
                                "mdatas"));
                        // menuList mirrors the latest recipe list so that onCmdCallBack can match
                        // a running recipe code without a server request.
                        menuList.clear();
                        menuList.addAll(netMenus);
                    } else {
                        netMenus.clear();
                    }
                    netAdapter.notifyDataSetChanged();
                }
                break;
            case 2048:
                // 将处理后的菜谱数据信息在页面显示出来
                List<LocalBean> mdatas = (ArrayList<LocalBean>) msg.getData()
                        .getSerializable("mdatas");
                // Each local tile takes icon, drink type and subscribe from the first entry in the
                // first LocalBean's data whose menuname equals the tile name; tiles with no match
                // keep their old values.
                for (int i = 0; i < localMenus.size(); i++) {
                    MenuModule module = localMenus.get(i);
                    for (MenuModule remoteModule : mdatas.get(0).getData()) {
                        if (module.getName().equals(remoteModule.getMenuname())) {
                            module.setIconpath(remoteModule.getIconpath());
                            module.setDrinktype(remoteModule.getDrinktype());
                            module.setSubscribe(remoteModule.getSubscribe());
                            break;
                        }
                    }
                }
                // The adapter is built in onStart, so this message can arrive before it exists;
                // the lists are updated either way.
                if (localAdapter != null) {
                    localAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    };

    /**
     * 根据菜谱编号从服务器请求菜谱
     * 
     * @param menuCode 上传到服务器的菜谱编号
     */
    private void requestMenuByCode(int menuCode) {
        // Only one lookup can run at a time. The flag is cleared when a reply or a failure
        // arrives.
        if (requesting)
            return;
        requesting = true;
        JYHttpDS1 dataSource = new JYHttpDS1();
        dataSource.getMenuInfo(String.valueOf(menuCode), Cons.getModuleInfo().getProductType(),
                new JYHttpDS1.LorvirexCallBack<BaseResult<MenuDetail>>() {
                    @Override
                    public void Success(BaseResult<MenuDetail> data) {
                        requesting = false;
                        // Only result code 0 counts as success; the recipe is cached in menuList
                        // first, so the next reply with the same code is found locally.
                        if (data != null && data.getCode() == 0) {
                            menuList.add(data.getData().toMenuModule());
                            startMenu(data.getData().toMenuModule());
                        }
                    }

                    @Override
                    public void failed(String s) {
                        requesting = false;
                    }
                });
    }

    /**
     * 根据菜谱迁移启动该菜谱
     * 
     * @param menu 菜单信息
     */
    private void startMenu(MenuModule menu) {
        // Adds the recipe fields to the latest reply's Bundle and marks the device as running so
        // the make screen starts in its running state.
        cmdBundle.putString("menuCode", menu.getMenuCode());
        cmdBundle.putString("option_type", menu.getName());
        cmdBundle.putString("param", menu.getParam());
        cmdBundle.putBoolean("devIsRun", true);
        releaseControl();
        FUtils.showFragmentWithArgs(HuromMakeFragment_1.class, fragmentManager,
                cmdBundle);
        releaseControl();
    }

    /**
     * 清理资源
     */
    private void releaseResources() {
        // Passing null removes every pending message and callback on this handler.
        handler.removeCallbacksAndMessages(null);
        if(controlEquip != null) {
            controlEquip.removeCallback(this);
            controlEquip = null;
        }
    }

    /**
     * 初始化控制回调
     */
    public void initCMD(){
        // Registers only once while no controller is held; after a release, the next onStart
        // registers again.
        if(controlEquip == null){
            controlEquip = ControlEquiUtlis.obtain(
                    CommandConst.byteTemplateGetStaticAt48,
                    0);
            controlEquip.addCallback(this);
        }
    }

    @Override
    public void onCmdCallBack(Message msg) {
        // Only message code 0 is handled, and the reply must hold at least 16 bytes, because bytes
        // 10 and 11 are read next.
        if(msg.what == 0x00){
            cmdBundle = msg.getData();
            byte[] cmds = cmdBundle.getByteArray("cmd");
            if (cmds != null && cmds.length >= 0x10) {
                ArrayList<String> cmdHex = ConverUtils.bytesToHexList(cmds, cmds.length);
                // Bytes 10 and 11 as hex text are joined into a two-byte code; for example 0x90
                // then 0x00 give "9000". Replies with any other code are ignored.
                switch (cmdHex.get(10) + cmdHex.get(11)) {
                case "00b2":
                case "9000":
                    HuromMessage message = CmdResolveUtils.parseHuromMessage(cmdHex);
                    if (message != null) {
                        // Both the produced code and the rotation state must be present, and only
                        // the "运行" rotation state leads to navigation.
                        if (!TextUtil.isEmpty(message.getProduced())
                                && !TextUtil.isEmpty(message.getRotation())) {
                            if (message.getRotation().equals("运行")) {
                                switch (message.getWork_type()) {
                                case "硬果蔬":
                                case "软果蔬":
                                case "中性果蔬":
                                case "快捷菜单":
                                    cmdBundle.putString("option_type", message.getWork_type());
                                    // Converts the reported speed: 66 gives (66 - 47) * 5 + 20 =
                                    // 115, and 47 gives 20, matching the hard and soft tile
                                    // speeds.
                                    cmdBundle.putInt("speed", (message.getSpeed()-0x2f)*0x05+0x14);
                                    cmdBundle.putBoolean("devIsRun", true);
                                    FUtils.showFragmentWithArgs(HuromMakeFragment_1.class, fragmentManager, cmdBundle);
                                    break;
                                case "轻松洗":
                                    cmdBundle.putString("option_type", message.getWork_type());
                                    cmdBundle.putBoolean("devIsRun", true);
                                    FUtils.showFragmentWithArgs(WashingHuromFragment.class, fragmentManager, cmdBundle);
                                    break;
                                case "DIY":
                                    cmdBundle.putString("option_type", message.getWork_type());
                                    // DIY passes the reported speed unchanged, without the
                                    // conversion used above.
                                    cmdBundle.putInt("speed", message.getSpeed());
                                    cmdBundle.putBoolean("devIsRun", true);
                                    FUtils.showFragmentWithArgs(DIYHruomMakeFragment.class, fragmentManager, cmdBundle);
                                    break;
                                default:
                                    // 在线菜谱
                                    int menuCode = Integer.parseInt(message.getProduced(), 16);
                                    if(menuList != null && menuList.size() > 0){
                                        for(MenuModule m : menuList){
                                            if(String.valueOf(menuCode).equals(m.getMuneCode())){
                                                startMenu(m);
                                                return;
                                            }
                                        }
                                    }
                                    // No cached match, so the recipe is fetched by code and
                                    // started when the reply arrives; an empty cache goes straight
                                    // to this lookup.
                                    requestMenuByCode(menuCode);
                                    break;
                                }
                            }
                        }
                    }
                    break;
                }
            }
        }
    }
}
