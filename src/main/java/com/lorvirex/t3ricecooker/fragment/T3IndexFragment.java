/*
 * Builds the rice cooker home screen: one grid of built-in recipe tiles read from resource arrays,
 * one grid of stored or downloaded recipes, a title-bar option menu and an add-recipe button.
 * Tapping a tile opens a dialog from T3DialogFactory. Its callback fills the selected T3MenuBean,
 * often passes it through copyMenu to work out soak and stuffy times, builds a command with
 * T3CMDUtills.buildCommandBytes and sends it through the ControlEquiUtlis controller. Device
 * replies arrive in onCmdCallBack and go to T3Resolve, which was built around handler. The handler
 * then refreshes the grids, shows error dialogs or opens a work fragment for a running state. The
 * controller and resolver are created in initCMD during onStart, and destoryView drops the
 * controller again, so sends only work between those calls.
 */
package com.lorvirex.t3ricecooker.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.qualania.ImageLoader;
import com.lorvirex.cooker.dto.Time;
import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.fragment.BaseFragment;
import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.hurom.bean.CookingParameters;
import com.lorvirex.bribenex.R;
import com.lorvirex.p3.activity.RecipesManageActivity;
import com.lorvirex.t3ricecooker.T3Resolve;
import com.lorvirex.t3ricecooker.bean.T3MenuBean;
import com.lorvirex.t3ricecooker.bean.T3WorkState;
import com.lorvirex.t3ricecooker.bean.T3WorkStateEm;
import com.lorvirex.t3ricecooker.dialog.T3DialogFactory;
import com.lorvirex.t3ricecooker.fragment.meal.T3MealWorkFragment;
import com.lorvirex.t3ricecooker.fragment.porridge.T3PorridgeWorkFragment;
import com.lorvirex.t3ricecooker.utill.T3CMDUtills;
import com.lorvirex.t3ricecooker.utill.T3NetMenuToT3Menu;
import com.lorvirex.t3ricecooker.utill.T3SharePreferenceUtill;
import com.lorvirex.t3ricecooker.utill.T3TimerUitll;
import com.lorvirex.t3ricecooker.utill.UmEventCount;
import com.ixvatia.activity.WebBarActivity;
import com.ixvatia.adapter.base.CommonAdapter;
import com.ixvatia.adapter.base.ViewHolder;
import com.ixvatia.data.jsondata.LocalBean;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.db.MenuDAO;
import com.ixvatia.db.MenuDAOImpl;
import com.ixvatia.dialog.MyDialog;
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
import com.ixvatia.util.TitleBar;
import com.ixvatia.util.Utils;
import com.ixvatia.webapi.WebAPIConstant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主界面
 */
public class T3IndexFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener, TitleBar.OnMenuMangerListener, OnCmdCallBack {

    /*
    本地菜单
     */
    public List<T3MenuBean> localMenus = new ArrayList<>();
    /** 下拉菜单定义器 */
    public static List<String> optionNames;
    /** 网络菜单 */
    public List<T3MenuBean> netMenus = new ArrayList<>();
    /**
     * CMD控制器
     */
    public ControlEquiUtlis controller;
    /**
     * CMD解析器
     */
    public T3Resolve resolver;
    /**
     * Adapters are created in onViewCreated only when a host activity is present. localAdapter
     * feeds the comm_cook grid and netAdapter feeds the toaster_gv_home grid. Both wrap localMenus
     * and netMenus by reference, so the handler and loadNetMenus change those lists in place and
     * then call notifyDataSetChanged.
     */
    public CommonAdapter<T3MenuBean> localAdapter;
    public CommonAdapter<T3MenuBean> netAdapter;
    /**当前选中的菜单*/
    public T3MenuBean selectedMenu = null;
    /** 烹饪参数 */
    public CookingParameters cookingParams = null;
    /**
     * Relative recipe-page path that the add-recipe button hands to WebBarActivity. It is filled
     * once by the static block below.
     */
    public static String recipesUrl;

    /**
     * 对话框
     */
    public Dialog dialog;
    /**
     * Host activity stored in onAttach. Almost every callback returns early while it is null,
     * because dialogs, preferences and statistics all need it as their context.
     */
    public Activity activity;

    static {
        // Runs when the class is first loaded, so the product type in the query string is fixed
        // for the rest of the process even if the module info changes later.
        recipesUrl = "/api/recipes/netrecipes/recipes.jsp?robottype=" + Cons.getModuleInfo().getProductType();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the home layout without attaching it to the container. The grids, title bar and
        // button are looked up later in onViewCreated.
        return inflater.inflate(R.layout.toaster_layout_equi_home, container, false);
    }

    /**
     * Created lazily from the activity in loadNetMenus and used to read the recipes stored for the
     * current product type.
     */
    public MenuDAO menuDao;
    /**
     * Handler bound to the looper of the thread that creates the fragment. Each case reads its
     * payload from the message Bundle under a fixed key. The cases update the shared lists and
     * adapters, so they must run on the same thread that draws the grids.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle dataBundle = msg.getData();
            String cmdRes = null;
            switch (msg.what) {
                // For code 176, only the reply "0000" is acted on. It closes any open dialog and
                // sends the status-query template so the device reports its current state. Any
                // other reply is ignored.
                case 176://初始化状态
                    cmdRes = dataBundle.getString("cmdRes");
                    if (cmdRes.equalsIgnoreCase("0000")) {
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                        controller.sendCmd(CommandConst.byteTemplateGetStaticShortAt44);
                    }
                    break;

                // For code 178, only a work state other than standby or fault leaves the home
                // screen. Standby and fault keep the user here and leave the progress dialog open.
                case 178:
                    T3WorkState ws = (T3WorkState) dataBundle.getSerializable("workState");
                    if (ws != null) {
                        if (ws.getWorkstate() != T3WorkStateEm.T3_STANDBY && ws.getWorkstate() != T3WorkStateEm.T3_FAULT) {
                            dispatchWorkState(ws);
                            MyDialog.dismissProgressDialog();
                        }
                    }
                    break;

                // Replaces the whole downloaded list with the given modules. A null payload simply
                // empties the grid.
                case 1024://查询本机菜单
                    ArrayList<MenuModule> mdatas = (ArrayList<MenuModule>) dataBundle.getSerializable("mdatas");
                    netMenus.clear();
                    if (mdatas != null) {
                        for (MenuModule mm : mdatas) {
                            netMenus.add(T3NetMenuToT3Menu.fromNetMenu(mm));
                        }
                    }
                    netAdapter.notifyDataSetChanged();
                    break;

                // Appends a single module instead of replacing the list, so repeated 9999 messages
                // add tiles one by one. Duplicates are not filtered here.
                case 9999://查询远程菜单数据
                    MenuModule netMenu = (MenuModule) dataBundle.getSerializable("mdatas");
                    netMenus.add(T3NetMenuToT3Menu.fromNetMenu(netMenu));
                    netAdapter.notifyDataSetChanged();
                    break;

                // Enriches the built-in tiles from the first LocalBean's module list by exact
                // menu-name match. The icon URL is copied over. A subscribe value of 1 turns the
                // reservation badge on, 2 turns it off, and any other value keeps the default from
                // loadLocalMenus. The break stops at the first matching module for each tile.
                case 2048://查询本地菜单
                    List<LocalBean> menushu = (ArrayList<LocalBean>) msg.getData().getSerializable("mdatas");
                    for (int i = 0; i < localMenus.size(); i++) {
                        T3MenuBean m = localMenus.get(i);
                        for (int j = 0; j < menushu.get(0).getData().size(); j++) {
                            MenuModule mu = menushu.get(0).getData().get(j);
                            if (m.getMenuName().equals(mu.getMenuname())) {
                                m.setMenuiconUrl(mu.getIconpath());
                                if (mu.getSubscribe()==1){
                                    m.setReservation(true);
                                }else if (mu.getSubscribe()==2){
                                    m.setReservation(false);
                                }
                                break;
                            }
                        }
                    }
                    localAdapter.notifyDataSetChanged();
                    break;

                // The error dialog is opened only while the activity is alive and not finishing,
                // so a late device reply does not try to show a window over a closing screen.
                case 36863://发生错误代码
                    String ercodestr = dataBundle.getString("errodcode");
                    if (activity!=null&&!activity.isFinishing()){
                        T3DialogFactory.createErrorCodeDialog(activity, ercodestr);
                    }
                    break;

                // Writes the keep-warm flag as a single byte, 1 or 0, into the shared static
                // template at offset 14, then sends that template. The template array is changed
                // in place, so any later send of byteTemplateInvokeStaticShort carries the last
                // value written here.
                case 45488:
                    boolean isKeepWarm = dataBundle.getBoolean("riceState");
                    byte[] keepwarmcmd = CommandUtils.toSingleByte(isKeepWarm ? 1 : 0);
                    System.arraycopy(keepwarmcmd, 0, CommandConst.byteTemplateInvokeStaticShort, 14, keepwarmcmd.length);
                    controller.sendCmd(CommandConst.byteTemplateInvokeStaticShort);
                    break;
            }
        }
    };
    /**
     * True until the first-use dialog is confirmed. It is loaded from the t3firstinto preference
     * in onCreate and checked in onResume.
     */
    public boolean firstLaunch = false;

    /**
     * Title-bar recipe-management action. It opens RecipesManageActivity for the current product
     * type and finishes the host activity, so coming back starts a fresh screen instead of
     * resuming this one.
     */
    @Override
    public void onReloadNetMenu() {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, RecipesManageActivity.class);
        intent.putExtra("devicesCode", Cons.getModuleInfo().getProductType());
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Reads a string array through getResources, which needs the fragment to be attached. That
     * holds in onCreate, where loadLocalMenus calls it.
     */
    @NonNull
    public String[] stringArray(int arrayId) {
        return getResources().getStringArray(arrayId);
    }


    /**
     * Keeps the host reference before onCreate runs, because onCreate reads the first-launch
     * preference through it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preference defaults to true, so a fresh install with no stored value shows the
        // first-use dialog on the first resume.
        if (activity != null) {
            firstLaunch = (Boolean) SPUtils.getPreference(activity, "t3firstinto", true);
        }
        // Built-in tiles and title-bar options are built here, before onViewCreated binds the
        // adapters, so the local grid already has data on its first layout.
        setupMenus();
    }

    @Override
    public void onViewCreated(@NonNull View mView, Bundle savedInstanceState) {
        // mTitleBar and mContext are inherited fields that this screen fills and uses for colours,
        // listeners and the option popup.
        mTitleBar = mView.findViewById(R.id.green_title);
        GridView commonCook = mView.findViewById(R.id.comm_cook);
        GridView cookHome = mView.findViewById(R.id.toaster_gv_home);
        Button button = mView.findViewById(R.id.im_add_menu);
        mTitleBar.setTitleBarColor(ContextCompat.getColor(mContext, R.color.f0));
        mTitleBar.setOnMenuMangerListener(this);

        if (activity != null) {
            netAdapter = new CommonAdapter<T3MenuBean>(activity, netMenus, R.layout.new_index_menu_item) {

                @Override
                public void convert(ViewHolder holder, final T3MenuBean item) {
                    ImageView localImgview = (ImageView) holder.findView(R.id.item_hurom_img);
                    // A null or empty icon URL falls back to the bundled placeholder. The same
                    // drawable is passed to the image loader as the image shown while loading or
                    // on error.
                    if (item.getMenuiconUrl() == null || item.getMenuiconUrl().equals("")) {
                        localImgview.setImageResource(R.drawable.home_content1);
                    } else {
                        ImageLoader.getInstance().loadImageWithSize(T3IndexFragment.this.getActivity(), item.getMenuiconUrl(),
                                localImgview, R.drawable.home_content1, 10);
                    }
                    holder.setText3(R.id.item_hurom_menu_name, item.getMenuName());
                    final ImageView im = (ImageView) holder.findView(R.id.item_im_hurom_info);
                    im.setVisibility(View.VISIBLE);
                    // The info icon leaves this screen. It starts WebBarActivity, then calls
                    // destoryView to detach from the controller and close dialogs, then finishes
                    // the host activity.
                    im.setOnClickListener(v -> {
                        im.setSelected(true);
                        Intent intent = new Intent(activity, WebBarActivity.class);
                        intent.putExtra("from", "T3IndexFragment");
                        // With no target URL, the DIY detail page is built from the menu id. A
                        // target that already contains /api/recipes/list/ is used as is. Any other
                        // target is appended to WEB_BASE_URL after that path, so a target "abc"
                        // becomes WEB_BASE_URL + "/api/recipes/list/abc".
                        String url = TextUtils.isEmpty(item.getTargeturl()) ? Cons.WEB_BASE_URL + WebAPIConstant.RECIPESDETAILURL_DIY + "?id=" + item.getMenuid() : (item.getTargeturl().contains("/api/recipes/list/") ? item.getTargeturl() : Cons.WEB_BASE_URL + "/api/recipes/list/" + item.getTargeturl());
                        intent.putExtra("WebBarActivity.url", url);
                        intent.putExtra("WebBarActivity.url.type", 1);
                        startActivity(intent);
                        destoryView();
                        activity.finish();
                    });
                }
            };


            localAdapter = new CommonAdapter<T3MenuBean>(activity, localMenus, R.layout.new_index_menu_item) {
                @Override
                public void convert(ViewHolder viewHolder, T3MenuBean item) {
                    ImageView localImgview = (ImageView) viewHolder.findView(R.id.item_hurom_img);
                    if (item.getMenuiconUrl() == null || item.getMenuiconUrl().equals("")) {
                        localImgview.setImageResource(R.drawable.home_content1);
                    } else {
                        ImageLoader.getInstance().loadImageWithSize(T3IndexFragment.this.getActivity(), item.getMenuiconUrl(),
                                localImgview, R.drawable.home_content1, 10);
                    }
                    viewHolder.setText3(R.id.item_hurom_menu_name, item.getMenuName());
                    // Both visibilities are set in both branches because grid cells are recycled
                    // and could otherwise keep another tile's badge. The text uses INVISIBLE
                    // rather than GONE, so its space stays reserved.
                    if (item.isReservation()){
                        viewHolder.findView(R.id.iv_reservation).setVisibility(View.VISIBLE);
                        viewHolder.findView(R.id.tv_reservation).setVisibility(View.VISIBLE);
                    }else {
                        viewHolder.findView(R.id.iv_reservation).setVisibility(View.GONE);
                        viewHolder.findView(R.id.tv_reservation).setVisibility(View.INVISIBLE);
                    }
                }
            };
        }

        // The fragment itself handles back clicks, the button and both grids. The single
        // onItemClick tells the grids apart by the parent view's id.
        mTitleBar.setOnBackClickListener(this);
        mTitleBar.setMenuItems(optionNames);
        commonCook.setAdapter(localAdapter);
        cookHome.setAdapter(netAdapter);
        commonCook.setOnItemClickListener(this);
        cookHome.setOnItemClickListener(this);
        button.setOnClickListener(this);
        getPreset(Cons.getModuleInfo().getProductType(), handler);
    }

    @Override
    public void onStart() {
        // The order matters. initCMD must create the controller and resolver before
        // handleStartIntent opens a dialog whose callback sends through the controller.
        // loadNetMenus runs on every start, so coming back from another screen reloads the stored
        // recipes.
        initCMD();
        loadNetMenus();
        handleStartIntent();
        super.onStart();
    }

    /**
     * Fills the downloaded grid from the local database first. It then calls getMyMenu with the
     * handler and the "t3" tag, and the 1024 and 9999 cases above update the list further.
     */
    private void loadNetMenus() {
        //从数据库中读取数据
        List<MenuModule> menusFromDB = new ArrayList<>();
        if (menuDao == null && activity != null) {
            menuDao = new MenuDAOImpl(activity);
        }
        try {
            // If activity was null, menuDao is still null and this call throws a
            // NullPointerException. The catch absorbs it, and the list stays the empty one created
            // above, so the grid just clears.
            menusFromDB = menuDao.getByProductType(Cons.getModuleInfo().getProductType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (netMenus != null) {
            netMenus.clear();
            for (MenuModule mm : menusFromDB) {
                netMenus.add(T3NetMenuToT3Menu.fromNetMenu(mm));
            }
        }
        netAdapter.notifyDataSetChanged();
        getMyMenu(handler, "t3");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog is shown on every resume until the user confirms it. Confirming clears both
        // the in-memory flag and the stored preference, then logs the launch-page view.
        if (firstLaunch && activity != null) {
            dialog = T3DialogFactory.createFirstInDialog(activity, () -> {
                firstLaunch = false;
                SPUtils.putPreference(activity, "t3firstinto", false);
                reportStat("PageView", "LaunchPage");
            });

            dialog.show();
        }
    }

    /**
     * The synchronized list is only a fallback in case localMenus has been set to null. Clearing
     * before loading keeps a recreated fragment from doubling the tiles.
     */
    private void setupMenus() {
        if (localMenus == null) {
            localMenus = Collections.synchronizedList(new ArrayList<T3MenuBean>());
        }
        localMenus.clear();
        loadLocalMenus();

        // optionNames is static and shared by every instance, so it is cleared and rebuilt on each
        // create. The share entry is added only when the share flag equals "1", ignoring case.
        if (optionNames == null) {
            optionNames = new ArrayList<>();
        }
        optionNames.clear();
        optionNames.add("修改设备名");
        optionNames.add("食谱管理");
        optionNames.add("产品介绍");
        optionNames.add("删除设备");
        if (Cons.getShareFlag().equalsIgnoreCase("1")) {
            optionNames.add("设备共享");
        }
    }


    /**
     * Builds one tile per entry of t3_local_menu, reading the same index from each parallel
     * resource array. Every array must have at least as many entries as the name array. Every
     * numeric string must parse, or Integer.valueOf throws a NumberFormatException. The menu code
     * is stored both as the function code and as the net menu code.
     */
    private void loadLocalMenus() {
        String[] menuName = stringArray(R.array.t3_local_menu);
        String[] menuCode = stringArray(R.array.t3_local_menu_code);
        String[] menuType = stringArray(R.array.t3_local_menu_type);
        String[] menuRiceType = stringArray(R.array.t3_rice_type_array);
        String[] menuWaterTime = stringArray(R.array.t3_water_time);
        String[] menuStuffyTime = stringArray(R.array.t3_stewed_time);
        String[] menuSuger = stringArray(R.array.t3_cook_suge);
        String[] menuHour = stringArray(R.array.t3_cook_defal_time_hour);
        String[] menuMin = stringArray(R.array.t3_cook_defal_time_min);
        String[] menuTaste = stringArray(R.array.t3_taste_array);
        String[] menuEndTimeH = stringArray(R.array.t3_cook_end_time_hour);
        String[] menuEndTimeM = stringArray(R.array.t3_cook_end_time_min);
        // Default reservation badges by tile position. With nine entries, a name array longer than
        // nine would run past the end of this array.
        boolean[] isReservation = new boolean[]{true, false, true, true, false, true, true, false, false};
        for (int x = 0; x < menuName.length; x++) {
            T3MenuBean item = new T3MenuBean();
            item.setFuncioncode(Integer.valueOf(menuCode[x]));
            item.setMenuName(menuName[x]);
            item.setIslocation(true);
            item.setNetMenuCode(menuCode[x]);
            item.setMenuType(Integer.valueOf(menuType[x]));
            item.setRicekind(Integer.valueOf(menuRiceType[x]));
            item.setWaterTime(Integer.valueOf(menuWaterTime[x]));
            item.setStuffyTime(Integer.valueOf(menuStuffyTime[x]));
            item.setSuger(Integer.valueOf(menuSuger[x]));
            item.setTaste(Integer.valueOf(menuTaste[x]));
            // Cooking and end times come from paired hour and minute arrays. For example, hour "1"
            // and minute "30" give Time(1, 30).
            item.setmCookingTime(new Time(Integer.valueOf(menuHour[x]), Integer.valueOf(menuMin[x])));
            item.setEndTimer(new Time(Integer.valueOf(menuEndTimeH[x]), Integer.valueOf(menuEndTimeM[x])));
            item.setReservation(isReservation[x]);
            localMenus.add(item);
        }
    }


    /**
     * Only message 0 is handled. The raw reply bytes and the CMDStatu go to the resolver, which
     * was constructed with handler in initCMD.
     */
    @Override
    public void onCmdCallBack(Message msg) {
        switch (msg.what) {
            case 0:
                byte[] cmds = msg.getData().getByteArray("cmd");
                CMDStatu st = (CMDStatu) msg.getData().getSerializable("status");
                resolver.resolve(st, cmds);
                break;
        }
    }

    /**
     * Built-in tiles branch on menu type. Type 0 (meal) either requests saved cloud parameters or
     * shows the full meal dialog. Type 1 shows a start dialog or a porridge dialog. Type 9 sends
     * at once. Stored recipes always go through the common-use dialog. Every dialog is kept in the
     * dialog field so destoryView can close it.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        if (activity == null) {
            return;
        }
        switch (parent.getId()) {
            case R.id.comm_cook:
                // selectedMenu is the live list element at this point. The callbacks write the
                // chosen settings onto it before copyMenu replaces selectedMenu with a copy, so
                // the tile keeps the last settings the user picked.
                selectedMenu = localMenus.get(position);
                reportStat("CookbookClick", selectedMenu.getMenuName());
                if (selectedMenu.islocation()) {
                    reportStat("CookbookClick", "FrequentlyUsed_" + selectedMenu.getMenuName());
                    //参数菜式
                    if (selectedMenu.getMenuType() == 0) {
                        // A saved command string under "t3" plus the net code means this meal has
                        // been started before. In that case cloud parameters are fetched with a
                        // progress dialog. Otherwise the full meal parameter dialog is shown, and
                        // its confirm saves such a string.
                        if (T3SharePreferenceUtill.getString3(activity, "t3" + selectedMenu.getNetMenuCode(), null) != null) {
                            MyDialog.getInstance().showProgressDialog(activity, "正在获取烹饪参数请稍后...", false);
                            requestParams(selectedMenu);
                        } else {
                            dialog = T3DialogFactory.createMealParamDialog(activity, selectedMenu, true, (time, startfromwork, isopenriceBarn, keepInsule, ricekind, taste, sugerasis) ->  {
                                String code = "";
                                String tastestr = "";
                                // Taste and sweetness codes 1 to 3 map to labels for statistics,
                                // and an unknown sweetness reuses the taste label. The variable
                                // code is then reused for the rice-kind label. It keeps the
                                // sweetness label when ricekind is outside 1 to 3.
                                switch (taste) {
                                    case 1:
                                        tastestr = "香软";
                                        break;

                                    case 2:
                                        tastestr = "标准";
                                        break;

                                    case 3:
                                        tastestr = "劲道";
                                        break;

                                    default:
                                        break;
                                }
                                reportStat("TasteAdjust", "Adjust_" + tastestr);
                                switch (sugerasis) {
                                    case 1:
                                        code = "微甜";
                                        break;

                                    case 2:
                                        code = "标准";
                                        break;

                                    case 3:
                                        code = "香甜";
                                        break;

                                    default:
                                        code = tastestr;
                                        break;
                                }
                                reportStat("TasteAdjust", "Adjust_" + code);
                                switch (ricekind) {
                                    case 1:
                                        code = "长粒米";
                                        break;

                                    case 2:
                                        code = "短粒米";
                                        break;

                                    case 3:
                                        code = "糙米";
                                        break;

                                    default:
                                        break;
                                }
                                if (startfromwork) {
                                    reportOrderOn();
                                }
                                reportStat("Others", "RiceType_" + code);
                                // The picked clock time becomes a delay from now through
                                // getTimeDifference. The copy made next recomputes the water and
                                // stuffy times from rice kind, taste and sweetness before the
                                // bytes are built, so the command carries the recomputed values.
                                selectedMenu.setmAppointTime(T3TimerUitll.getTimeDifference(time, T3TimerUitll.getCurrentTime()));
                                selectedMenu.setmKeepWarm(keepInsule);
                                selectedMenu.setRicekind(ricekind);
                                selectedMenu.setTaste(taste);
                                selectedMenu.setSuger(sugerasis);
                                selectedMenu.setmRiceBarnState(isopenriceBarn);
                                T3MenuBean bean = selectedMenu = copyMenu(selectedMenu);
                                byte[] data = T3CMDUtills.buildCommandBytes(bean);
                                controller.sendCmd(data);
                                MyDialog.dismissProgressDialog();
                                MyDialog.getInstance().showProgressDialog(activity, "正在启动请稍后...", true);
                                String s = ConverUtils.bytesToLongHex(data, data.length);
                                // The sent command is stored as a hex string. Its mere presence
                                // switches later taps on this tile to the cloud-parameter path in
                                // requestParams.
                                T3SharePreferenceUtill.putString(activity, "t3" + selectedMenu.getNetMenuCode(), s);
                                reportMenuUse(bean);
                            }, resolver);
                            dialog.show();
                        }
                    } else if (selectedMenu.getMenuType() == 1) {
                        int funcode = selectedMenu.getFuncioncode();
                        // Function codes 6 and 7 get the simple start dialog, which returns the
                        // appointment delay directly. Other type-1 recipes return an end time that
                        // still has to be converted.
                        if (funcode == 06 || funcode == 07) {
                            dialog = T3DialogFactory.createStartDialog(activity, selectedMenu, (time, isReserved, isKeepwarm) ->  {
                                if (isReserved) {
                                    reportOrderOn();
                                }
                                selectedMenu.setmAppointTime(time);
                                selectedMenu.setmCookingTime(selectedMenu.getmCookingTime());
                                selectedMenu.setmKeepWarm(isKeepwarm);
                                byte[] data = T3CMDUtills.buildCommandBytes(selectedMenu);
                                controller.sendCmd(data);
                                MyDialog.dismissProgressDialog();
                                MyDialog.getInstance().showProgressDialog(activity, "正在启动请稍后...", true);
                                reportMenuUse(selectedMenu);
                            });
                        } else {
                            // The porridge dialog returns an end time and a cooking time. The
                            // delay is the end time minus the current time, and the cooking time
                            // replaces the resource default.
                            dialog = T3DialogFactory.createPorridgeParamDialog(activity, selectedMenu, (endTime, isStartFromResever, keepInsule, cookTime) ->  {
                                if (isStartFromResever) {
                                    reportOrderOn();
                                }
                                if (keepInsule) {
                                    reportStat("Others", "KeepWarmOn_" + selectedMenu.getMenuName());
                                }
                                reportStat("Others", "TimeAdjust_" + selectedMenu.getMenuName());
                                selectedMenu.setmAppointTime(T3TimerUitll.getTimeDifference(endTime, T3TimerUitll.getCurrentTime()));
                                selectedMenu.setmCookingTime(cookTime);
                                selectedMenu.setmKeepWarm(keepInsule);
                                byte[] data = T3CMDUtills.buildCommandBytes(selectedMenu);
                                controller.sendCmd(data);
                                MyDialog.dismissProgressDialog();
                                MyDialog.getInstance().showProgressDialog(activity, "正在启动请稍后...", true);
                                reportMenuUse(selectedMenu);
                            });
                        }
                        dialog.show();
                    } else if (selectedMenu.getMenuType() == 9) {
                        reportStat("Others", "KeepWarmOn_" + selectedMenu.getMenuName());
                        byte[] data = T3CMDUtills.buildCommandBytes(selectedMenu);
                        MyDialog.getInstance().showProgressDialog(activity, "正在启动请稍后...", true);
                        controller.sendCmd(data);
                    }
                }

                break;

            case R.id.toaster_gv_home:
                // Stored recipes are not passed through copyMenu, so their water and stuffy times
                // stay as T3NetMenuToT3Menu produced them.
                selectedMenu = netMenus.get(position);
                reportStat("CookbookClick", selectedMenu.getMenuName());
                dialog = T3DialogFactory.createCommonUseDialog(activity, false, selectedMenu, (time, keepIsuel, withBarn) -> {
                    if (keepIsuel) {
                        reportStat("Others", "KeepWarmOn_" + selectedMenu.getMenuName());
                    }
                    // The chosen hours and minutes are summed in minutes. For example, 2:01 gives
                    // 121, which is over 120 and is logged as a time adjustment, while exactly
                    // 2:00 is not.
                    if (time.getHour() * 60 + time.getMinute() > 120) {
                        reportStat("Others", "TimeAdjust_" + selectedMenu.getMenuName());
                    }
                    selectedMenu.setmAppointTime(T3TimerUitll.getTimeDifference(time, T3TimerUitll.getCurrentTime()));
                    selectedMenu.setmKeepWarm(keepIsuel);
                    selectedMenu.setmRiceBarnState(withBarn);
                    byte[] data = T3CMDUtills.buildCommandBytes(selectedMenu);
                    controller.sendCmd(data);
                    MyDialog.dismissProgressDialog();
                    MyDialog.getInstance().showProgressDialog(activity, "正在启动请稍后...", true);
                    reportMenuUse(selectedMenu);
                }, null, resolver);

                dialog.show();
                break;
        }

    }

    /**
     * 查询菜单参数
     *
     * @param selected 选中的菜单
     */
    private synchronized void requestParams(T3MenuBean selected) {
        if (activity == null) {
            return;
        }
        // The progress dialog opened by the caller stays up until a successful reply, a non-zero
        // code or a failure arrives.
        new JYHttpDS1().queryCookingParams(selected.getNetMenuCode(), new JYHttpDS1.LorvirexCallBack<BaseResult<CookingParameters>>() {

            @Override
            public void Success(BaseResult<CookingParameters> data) {
                // Only code 0 keeps the returned parameters. Any other code clears cookingParams
                // and closes the progress dialog. showCookDialog runs in both cases and shows
                // nothing when cookingParams is null. On a network failure it is not called at
                // all.
                if (data != null && data.getCode() == 0) {
                    cookingParams = data.getData();
                } else {
                    cookingParams = null;
                    MyDialog.dismissProgressDialog();
                }

                showCookDialog();
            }

            @Override
            public void failed(String msg) {
                MyDialog.dismissProgressDialog();
                com.ixvatia.util.T.showToast(activity, "获取烹饪参数失败,请稍后重试");
            }

        });
    }

    /**
     * Picks between two dialogs. An unrated recipe with reminders on gets the evaluate dialog,
     * whose answer goes to loadFeedback. Otherwise the common-use dialog is shown, and it applies
     * the cloud taste, sweetness and cooking time before sending. Both dialogs also accept
     * mealParamSelect for edits the user makes.
     */
    private void showCookDialog() {
        if (activity == null) {
            return;
        }
        if (cookingParams != null && cookingParams.getIsscore() == 0 && cookingParams.getIsremind() == 1) {//没有评分
            dialog = T3DialogFactory.createEvaluateDialog(activity, selectedMenu, (tasteadjust, sugerasis, noTipsAnymore) -> {
                selectedMenu.setTaste(tasteadjust);
                selectedMenu.setSuger(sugerasis);
                String code = "";
                String tasteStr = "";
                switch (tasteadjust) {
                    case 1:
                        tasteStr = "香软";
                        break;

                    case 2:
                        tasteStr = "标准";
                        break;

                    case 3:
                        tasteStr = "劲道";
                        break;

                    default:
                        break;
                }
                reportStat("TasteAdjust", "Adjust_" + tasteStr);
                switch (sugerasis) {
                    case 1:
                        code = "微甜";
                        break;

                    case 2:
                        code = "标准";
                        break;

                    case 3:
                        code = "香甜";
                        break;

                    default:
                        code = tasteStr;
                        break;
                }
                reportStat("TasteAdjust", "Adjust_" + code);
                reportStat("PageView", "UserFeedbackPage");
                if (noTipsAnymore) {
                    reportStat("PageView", "UserFeedbackPage_NOShow");
                }
                loadFeedback(selectedMenu, noTipsAnymore);

            }, mealParamSelect);
            dialog.show();
        } else {
            if (cookingParams != null) {

                dialog = T3DialogFactory.createCommonUseDialog(activity, true, selectedMenu, (appointTime, startfromWork, isOpenBarn) -> {
                    if (startfromWork) {
                        reportStat("Others", "KeepWarmOn_" + selectedMenu.getMenuName());
                    }
                    if (appointTime.getHour() * 60 + appointTime.getMinute() > 120) {
                        reportStat("Others", "TimeAdjust_" + selectedMenu.getMenuName());
                    }
                    reportStat("Feedback", "FeedbackPage_NOShow");
                    Time appTime = T3TimerUitll.getTimeDifference(appointTime, T3TimerUitll.getCurrentTime());
                    selectedMenu.setmAppointTime(appTime);
                    selectedMenu.setmRiceBarnState(isOpenBarn);
                    selectedMenu.setTaste(cookingParams.getPalate());
                    selectedMenu.setSuger(cookingParams.getSweet());
                    // The server cooking time is in minutes and is split into hours and minutes.
                    // For example, 95 gives Time(1, 35).
                    Time cooktime = new Time(cookingParams.getCooktime() / 60, cookingParams.getCooktime() % 60);
                    selectedMenu.setmCookingTime(cooktime);
                    selectedMenu.setmKeepWarm(startfromWork);
                    // The copy is made after the cloud values are applied, so copyMenu derives the
                    // water and stuffy times from them. The hex command is then stored on that
                    // copy, which is now selectedMenu.
                    T3MenuBean copy = selectedMenu = copyMenu(selectedMenu);
                    UmEventCount.reportRiceParams(activity, copy.getRicekind(), selectedMenu.getTaste(), selectedMenu.getSuger());
                    byte[] data = T3CMDUtills.buildCommandBytes(copy);
                    selectedMenu.setMenuParm(ConverUtils.bytesToLongHex(data, data.length));
                    controller.sendCmd(data);
                    MyDialog.dismissProgressDialog();
                    MyDialog.getInstance().showProgressDialog(activity, "正在启动请稍后...", true);
                }, mealParamSelect, resolver);

                dialog.show();
            }
        }

    }

    /**
     * 处理启动参数
     */
    private void handleStartIntent() {
        if (activity == null) {
            return;
        }
        // Runs only for device type "11266" when the intent carries a MenuModule and the start
        // flag. The flag is reset in the intent right away, so a later onStart of the same
        // activity does not reopen the dialog.
        boolean startCook = activity.getIntent().getBooleanExtra("DevUtils.STARTCOOK", false);
        activity.getIntent().putExtra("DevUtils.STARTCOOK", false);
        MenuModule extra = (MenuModule) activity.getIntent().getSerializableExtra("DevUtils.MenuModule");
        if (startCook && "11266".equalsIgnoreCase(Cons.deviceType) && extra != null) {
            final T3MenuBean start = T3NetMenuToT3Menu.fromNetMenu(extra);
            dialog = T3DialogFactory.createCommonUseDialog(activity, false, start, ((appointTime, startFromWork, isOpenBarn) ->  {
                if (startFromWork) {
                    reportStat("Others", "KeepWarmOn_" + start.getMenuName());
                }
                // Here the 120-minute threshold decides between OrderOn and OrderOff statistics,
                // unlike the other dialogs, which log a time adjustment. The barn choice is logged
                // either way.
                if (appointTime.getHour() * 60 + appointTime.getMinute() > 120) {
                    reportStat("Order", "OrderOn__" + start.getMenuName());
                } else {
                    reportStat("Order", "OrderOff__" + start.getMenuName());
                }
                if (isOpenBarn) {
                    reportStat("Order", "BarnOn_Confirm");
                } else {
                    reportStat("Order", "BarnOn_Cancel");
                }
                start.setmAppointTime(T3TimerUitll.getTimeDifference(appointTime, T3TimerUitll.getCurrentTime()));
                start.setmKeepWarm(startFromWork);
                start.setmRiceBarnState(isOpenBarn);
                byte[] data = T3CMDUtills.buildCommandBytes(start);
                controller.sendCmd(data);
                MyDialog.dismissProgressDialog();
                MyDialog.getInstance().showProgressDialog(activity, "正在启动请稍后...", true);
                reportMenuUse(start);
            }), null, resolver);

            dialog.show();
        }
    }

    /**
     * 根据菜单编码查找菜单
     */
    private void selectMenuByCode(String code) {
        // Searches the built-in tiles first, then the stored ones, and the first case-insensitive
        // match on the net menu code wins. When nothing matches, selectedMenu keeps its previous
        // value, which may be null.
        if (localMenus != null && localMenus.size() > 0) {
            for (T3MenuBean item : localMenus) {
                if (item.getNetMenuCode().equalsIgnoreCase(code)) {
                    selectedMenu = item;
                    return;
                }
            }
        }
        if (netMenus != null && netMenus.size() > 0) {
            for (T3MenuBean item : netMenus) {
                if (item.getNetMenuCode().equalsIgnoreCase(code)) {
                    selectedMenu = item;
                    return;
                }
            }
        }
    }

    /**
     * The add-recipe button opens the recipe web page, tears down through destoryView and finishes
     * the host only while the fragment is still added. The img_cook case just tears down and
     * finishes.
     */
    @Override
    public void onClick(View v) {
        if (activity == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.im_add_menu:
                Intent intent = new Intent(activity, WebBarActivity.class);
                intent.putExtra("WebBarActivity.url", recipesUrl);
                intent.putExtra("from", "T3IndexFragment");
                startActivity(intent);
                destoryView();
                if (isAdded()) {
                    JYUmOnlineStatistics.logEventWithParam(activity, "AddCookbook", "From_DeviceModule", "T3");
                    activity.finish();
                }
                break;

            case R.id.img_cook:
                destoryView();
                activity.finish();
                break;
        }
    }

    /**
     * Unregisters this fragment from the controller and drops the reference, so the next initCMD
     * obtains and registers a fresh controller. It also closes the title-bar popup and any dialog,
     * and returns to the index through Utils only while the fragment is visible.
     */
    @Override
    public void destoryView() {
        if (controller != null) {
            controller.removeCallback(this);
            controller = null;
        }
        if (mTitleBar != null && mTitleBar.getMenuPopup() != null) {
            mTitleBar.getMenuPopup().dismiss();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (isVisible()) {
            Utils.returnToIndex(getActivity());
        }
    }


    /**
     * Logs a single reservation event. Each dialog callback calls it when the user chose a delayed
     * start.
     */
    public void reportOrderOn() {
        if (activity == null) {
            return;
        }
        JYUmOnlineStatistics.logEventWithParam(activity, "OrderOn", "40T3", "预约");
    }

    /**
     * Returns a new bean with the fields listed below copied over. The water time comes from
     * waterTimeFor using rice kind and sweetness, and the stuffy time from the table below. Fields
     * not listed, such as the end timer, target URL and reservation flag, are not carried over.
     * Callers assign the result to selectedMenu, so later edits do not touch the list tile.
     */
    private T3MenuBean copyMenu(T3MenuBean bean) {
        T3MenuBean copy = new T3MenuBean();
        copy.setIslocation(bean.islocation());
        copy.setFuncioncode(bean.getFuncioncode());
        copy.setLocaimgId(bean.getLocaimgId());
        copy.setmAppointTime(bean.getmAppointTime());
        copy.setmCookingTime(bean.getmCookingTime());
        copy.setMenuid(bean.getMenuid());
        copy.setMenuName(bean.getMenuName());
        copy.setMenuParm(bean.getMenuParm());
        copy.setMenuType(bean.getMenuType());
        copy.setMenuiconUrl(bean.getMenuiconUrl());
        copy.setmKeepWarm(bean.ismKeepWarm());
        copy.setmRiceBarnState(bean.ismRiceBarnState());
        copy.setNetMenuCode(bean.getNetMenuCode());
        copy.setRicekind(bean.getRicekind());
        copy.setTaste(bean.getTaste());
        copy.setSuger(bean.getSuger());
        int waterTime = waterTimeFor(bean.getRicekind(), copy.getSuger());
        copy.setWaterTime(waterTime);
        // The stuffy time is set only for function codes 2 to 5 with taste and rice kind each in 1
        // to 3. Otherwise it keeps the new bean's default. Rice kinds 1 and 2 share a value. For
        // example, code 3, taste 2, rice kind 3 gives 8, and sweetness 2 with rice kind 3 gives a
        // water time of 12.
        switch (bean.getFuncioncode()) {
            case 2:
                switch (bean.getTaste()) {
                    case 1:
                        switch (bean.getRicekind()) {
                            case 1:
                                copy.setStuffyTime(10);
                                break;

                            case 2:
                                copy.setStuffyTime(10);
                                break;

                            case 3:
                                copy.setStuffyTime(15);
                                break;

                            default:
                                break;
                        }
                        break;

                    case 2:
                        switch (bean.getRicekind()) {
                            case 1:
                                copy.setStuffyTime(8);
                                break;

                            case 2:
                                copy.setStuffyTime(8);
                                break;

                            case 3:
                                copy.setStuffyTime(12);
                                break;

                            default:
                                break;
                        }
                        break;

                    case 3:
                        switch (bean.getRicekind()) {
                            case 1:
                                copy.setStuffyTime(6);
                                break;

                            case 2:
                                copy.setStuffyTime(6);
                                break;

                            case 3:
                                copy.setStuffyTime(12);
                                break;

                            default:
                                break;
                        }
                        break;

                    default:
                        break;
                }
                break;

            case 3:

                switch (bean.getTaste()) {
                    case 1:
                        switch (bean.getRicekind()) {
                            case 1:
                                copy.setStuffyTime(8);
                                break;

                            case 2:
                                copy.setStuffyTime(8);
                                break;

                            case 3:
                                copy.setStuffyTime(10);
                                break;

                            default:
                                break;
                        }
                        break;

                    case 2:
                        switch (bean.getRicekind()) {
                            case 1:
                                copy.setStuffyTime(6);
                                break;

                            case 2:
                                copy.setStuffyTime(6);
                                break;

                            case 3:
                                copy.setStuffyTime(8);
                                break;

                            default:
                                break;
                        }
                        break;

                    case 3:
                        switch (bean.getRicekind()) {
                            case 1:
                                copy.setStuffyTime(5);
                                break;

                            case 2:
                                copy.setStuffyTime(5);
                                break;

                            case 3:
                                copy.setStuffyTime(8);
                                break;

                            default:
                                break;
                        }
                        break;

                    default:
                        break;
                }
                break;

            case 4:
                switch (bean.getTaste()) {
                    case 1:
                        switch (bean.getRicekind()) {
                            case 1:
                                copy.setStuffyTime(12);
                                break;

                            case 2:
                                copy.setStuffyTime(12);
                                break;

                            case 3:
                                copy.setStuffyTime(18);
                                break;

                            default:
                                break;
                        }
                        break;

                    case 2:
                        switch (bean.getRicekind()) {
                            case 1:
                                copy.setStuffyTime(10);
                                break;

                            case 2:
                                copy.setStuffyTime(10);
                                break;

                            case 3:
                                copy.setStuffyTime(15);
                                break;

                            default:
                                break;
                        }
                        break;

                    case 3:
                        switch (bean.getRicekind()) {
                            case 1:
                                copy.setStuffyTime(8);
                                break;

                            case 2:
                                copy.setStuffyTime(8);
                                break;

                            case 3:
                                copy.setStuffyTime(12);
                                break;

                            default:
                                break;
                        }
                        break;

                    default:
                        break;
                }
                break;

            case 5:
                switch (bean.getTaste()) {
                    case 1:
                        switch (bean.getRicekind()) {
                            case 1:
                                copy.setStuffyTime(16);
                                break;

                            case 2:
                                copy.setStuffyTime(16);
                                break;

                            case 3:
                                copy.setStuffyTime(18);
                                break;

                            default:
                                break;
                        }
                        break;

                    case 2:
                        switch (bean.getRicekind()) {
                            case 1:
                                copy.setStuffyTime(18);
                                break;

                            case 2:
                                copy.setStuffyTime(18);
                                break;

                            case 3:
                                copy.setStuffyTime(20);
                                break;

                            default:
                                break;
                        }
                        break;

                    case 3:
                        switch (bean.getRicekind()) {
                            case 1:
                                copy.setStuffyTime(20);
                                break;

                            case 2:
                                copy.setStuffyTime(20);
                                break;

                            case 3:
                                copy.setStuffyTime(22);
                                break;

                            default:
                                break;
                        }
                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }
        return copy;
    }

    /**
     * Opens the work fragment that matches the device's running function, only while this fragment
     * is visible, and passes the work state and selectedMenu. Porridge-like functions, meal
     * functions and keep-warm each have their own fragment. Any other function leaves the screen
     * unchanged.
     */
    private void dispatchWorkState(T3WorkState wstate) {
        if (mTitleBar.getMenuPopup() != null && mTitleBar.getMenuPopup().isShowing()) {
            mTitleBar.getMenuPopup().dismiss();
        }
        Bundle bundle = new Bundle();
        String code = wstate.getNetMenuCode();
        if (code != null) {
            try {
                // The device reports the menu code in hex, and tile codes are stored in decimal,
                // so "1A" becomes "26" before the lookup. A code that is not hex is printed and
                // selectedMenu is left as it was.
                code = String.valueOf(Integer.parseInt(code, 16));
                selectMenuByCode(code);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (wstate.getRunFunction() != null) {
            switch (wstate.getRunFunction()) {
                case BABY_PORRIDGE:
                case CAKE_COOKING:
                case SOUP_COOKING:
                case YOGHOURT_COOKING:
                case CAUDLE_COOKING:
                case WATERY_COOKING:
                case HOT_COOKING:
                    bundle.putSerializable("workstate", wstate);
                    bundle.putParcelable("menumode", selectedMenu);
                    if (isVisible()) {
                        FUtils.showFragmentWithArgs(T3PorridgeWorkFragment.class, fragmentManager, bundle);
                    }
                    break;

                case CHUNIANG_RICE:
                case CLAY_POT_COOKING:
                case FAST_COOKING:
                case FINE_COOKING:
                case KITCHEN_COOKING:
                case STANDARD_COOKING:
                    bundle.putParcelable("menumode", selectedMenu);
                    bundle.putSerializable("workstate", wstate);
                    if (isVisible()) {
                        FUtils.showFragmentWithArgs(T3MealWorkFragment.class, fragmentManager, bundle);
                    }
                    break;

                case KEEPINSULATION:
                    bundle.putSerializable("workstate", wstate);
                    bundle.putParcelable("menumode", selectedMenu);
                    if (isVisible()) {
                        FUtils.showFragmentWithArgs(KeepwarmFragment.class, fragmentManager, bundle);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Uploads the menu's parameters under its net code. When the net code is "0", the function
     * code is used instead, so function code 2 is uploaded as "2".
     */
    private void reportMenuUse(T3MenuBean bean) {
        if (activity == null) {
            return;
        }
        String menuCode = bean.getNetMenuCode().equals("0") ? bean.getFuncioncode() + "" : bean.getNetMenuCode();
        new JYHttpDS1().uploadCookingParams(bean, menuCode);
    }

    /**
     * Sends the user's rating for this function code. On code 0 it shows a toast announcing 30
     * points and reopens the common-use dialog with the cloud parameters. Unlike showCookDialog,
     * that dialog shows no progress dialog and does not call reportMenuUse. A non-zero code shows
     * nothing, and a failure shows a toast.
     */
    private void loadFeedback(T3MenuBean bean, boolean noTipsNext) {
        if (activity == null) {
            return;
        }
        new JYHttpDS1().sendT3Feedback("" + bean.getFuncioncode(), bean.getTaste(), bean.getSuger(), noTipsNext, 0, new JYHttpDS1.LorvirexCallBack<BaseResult<CookingParameters>>() {
            @Override
            public void Success(BaseResult<CookingParameters> data) {
                // The String.format call fills %d with 30, so the toast always announces 30 points
                // whatever the server returns.
                if (data != null && data.getCode() == 0) {
                    String format = "     评价成功!\n您已获得%d积分!";
                    String msg = String.format(format, 30);
                    com.ixvatia.util.T.showToast(activity, msg);
                    T3DialogFactory.createCommonUseDialog(activity, true, selectedMenu, (appointTime, startFromWork, isOpenBarn) -> {
                        reportStat("feedBack", "FeedbackPage_FeedbackNext");
                        Time appTime = T3TimerUitll.getTimeDifference(appointTime, T3TimerUitll.getCurrentTime());
                        selectedMenu.setmAppointTime(appTime);
                        selectedMenu.setmRiceBarnState(isOpenBarn);
                        selectedMenu.setTaste(cookingParams.getPalate());
                        selectedMenu.setSuger(cookingParams.getSweet());
                        Time cookTime = new Time(cookingParams.getCooktime() / 60, cookingParams.getCooktime() % 60);
                        selectedMenu.setmCookingTime(cookTime);
                        selectedMenu.setmKeepWarm(startFromWork);
                        // Taste, sweetness and cooking time are taken from cookingParams here as
                        // well, so the values just rated are replaced by the cloud values before
                        // copyMenu recomputes the times.
                        T3MenuBean copy = selectedMenu = copyMenu(selectedMenu);
                        UmEventCount.reportRiceParams(activity, copy.getRicekind(), selectedMenu.getTaste(), selectedMenu.getSuger());

                        byte[] command = T3CMDUtills.buildCommandBytes(copy);
                        selectedMenu.setMenuParm(ConverUtils.bytesToLongHex(command, command.length));
                        controller.sendCmd(command);
                    }, mealParamSelect, resolver).show();
                }
            }

            @Override
            public void failed(String msg) {
                com.ixvatia.util.T.showToast(activity, "评价提交失败,请稍后重试");
            }
        });
    }

    /**
     * Shared callback handed to the evaluate and common-use dialogs for when the user edits
     * parameters. It applies every choice to selectedMenu and copies the bean so the water and
     * stuffy times are recomputed. It then sends, swaps the progress dialog for a starting one and
     * reports use.
     */
    public T3DialogFactory.T3MealParamSelect mealParamSelect = (time, startfromwork, riceopenBarn, keepWarm, ricekind, tasteadjust, sugerasis) -> {
        if (activity == null) {
            return;
        }
        selectedMenu.setmAppointTime(T3TimerUitll.getTimeDifference(time, T3TimerUitll.getCurrentTime()));
        selectedMenu.setmKeepWarm(keepWarm);
        selectedMenu.setRicekind(ricekind);
        selectedMenu.setTaste(tasteadjust);
        selectedMenu.setSuger(sugerasis);
        selectedMenu.setmRiceBarnState(riceopenBarn);
        selectedMenu = copyMenu(selectedMenu);
        byte[] data = T3CMDUtills.buildCommandBytes(selectedMenu);
        controller.sendCmd(data);
        MyDialog.dismissProgressDialog();
        MyDialog.getInstance().showProgressDialog(activity, "正在启动请稍后...", true);
        reportMenuUse(selectedMenu);
    };

    /**
     * Wraps a single key/value pair in a map and logs it under the "40T3" event.
     */
    public void reportStat(String item, String value) {
        if (activity == null) {
            return;
        }
        Map<String, String> values = new HashMap<>();
        values.put(item, value);
        JYUmOnlineStatistics.logEventWithParams(getActivity(), "40T3", values);
    }

    /**
     * Can be called repeatedly: the resolver and controller are only created while null. The
     * controller is obtained with the status-query template, and this fragment is registered so
     * replies reach onCmdCallBack. After destoryView only the controller is recreated, and the
     * resolver is kept.
     */
    private void initCMD() {
        if (resolver == null) {
            resolver = new T3Resolve(handler);
        }
        if (controller == null) {
            controller = ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStaticShortAt44, 0);
            controller.addCallback(this);
        }
    }

    private int waterTimeFor(int ricetype, int suger) {
        int timewater = 0;
        // Water time by rice kind and sweetness. Kinds 1 and 2 share 10, 6 and 13, and kind 3 uses
        // 15, 12 and 20. Any other rice kind or sweetness gives 0. For example, (1, 3) returns 13.
        if (ricetype == 1 || ricetype == 2) {
            switch (suger) {
                case 1:
                    timewater = 10;
                    break;

                case 2:
                    timewater = 6;
                    break;

                case 3:
                    timewater = 13;
                    break;

                default:
                    break;
            }
        } else if (ricetype == 3) {
            switch (suger) {
                case 1:
                    timewater = 15;
                    break;

                case 2:
                    timewater = 12;
                    break;

                case 3:
                    timewater = 20;
                    break;

                default:
                    break;
            }
        }
        return timewater;
    }
}
