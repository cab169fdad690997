/*
 * Shows the rice cooker's home screen: one grid of built-in menus read from resource arrays and
 * one grid of downloaded or stored recipes, each feeding a parameter dialog that builds a command
 * with SF30CMDUtils and sends it through controlEqui. Device replies come back through
 * onCmdCallBack into resolver, which was created with handler; handleMessage then reacts to
 * command replies, work states and menu lists. A work state other than standby or fault makes
 * openWorkFragment look up the running menu and show the rice, porridge or keep-warm work screen.
 * initMenuData must run before onViewCreated and initCMD before any send, which the lifecycle
 * order onCreate, onViewCreated, onStart provides.
 */
package com.lorvirex.sf30ricecooker.fragment;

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

import com.lorvirex.cooker.dto.Time;
import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.fragment.BaseFragment;
import com.lorvirex.bribenex.R;
import com.lorvirex.p3.activity.RecipesManageActivity;
import com.lorvirex.sf30ricecooker.SF30Resolve;
import com.lorvirex.sf30ricecooker.bean.SF30MenuBean;
import com.lorvirex.sf30ricecooker.bean.SF30WorkState;
import com.lorvirex.sf30ricecooker.dialog.DUtil;
import com.lorvirex.sf30ricecooker.fragment.insulation.InsulationFragment;
import com.lorvirex.sf30ricecooker.fragment.meal.MealWorkFragment;
import com.lorvirex.sf30ricecooker.fragment.porridge.SF30PorridgeFragment;
import com.lorvirex.sf30ricecooker.util.SF30CMDUtils;
import com.lorvirex.sf30ricecooker.util.SF30MenuUtill;
import com.lorvirex.t3ricecooker.bean.T3FunctionEm;
import com.lorvirex.t3ricecooker.bean.T3WorkStateEm;
import com.lorvirex.t3ricecooker.utill.T3TimerUitll;
import com.ixvatia.activity.WebBarActivity;
import com.ixvatia.adapter.base.CommonAdapter;
import com.ixvatia.adapter.base.ViewHolder;
import com.ixvatia.data.jsondata.LocalBean;
import com.ixvatia.db.MenuDAO;
import com.ixvatia.db.MenuDAOImpl;
import com.ixvatia.dialog.MyDialog;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.ssm.CMDStatu;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.Cons;
import com.ixvatia.util.FUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.TitleBar;
import com.ixvatia.util.Utils;
import com.ixvatia.webapi.WebAPIConstant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own click, grid-item, title-bar menu and device-callback listener, so all user
 * input and device replies end up in methods of this one object.
 */
public class SF30IndexFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        TitleBar.OnMenuMangerListener, OnCmdCallBack{


    /**
     * Both adapters wrap the lists below directly, so every change to those lists must be followed
     * by notifyDataSetChanged on the matching adapter.
     */
    public CommonAdapter<SF30MenuBean> localMenuAdapter,dbMenuAdapter ;



    /**
     * Built once in onCreate from resource arrays; only handler message 2048 later changes its
     * icons and reservation flags.
     */
    public List<SF30MenuBean> localMenus = new ArrayList<>();
    /**
     * Refilled by loadMenus on every onStart and replaced or extended by handler messages 1024 and
     * 9999.
     */
    public List<SF30MenuBean> dbMenus = new ArrayList<>();

    /**
     * Filled in onCreate so it already exists when onViewCreated hands it to the title bar.
     */
    public List<String> menuItems;

    public Activity activity;

    /**
     * Set by a grid click or by selectMenuByCode; the dialog lambdas read this field only when the
     * user confirms, so they use whatever menu it holds at that moment.
     */
    public SF30MenuBean selectedMenu = null;

    /**
     * Holds only the most recently created dialog, which the 176 reply, openWorkFragment and
     * destoryView dismiss.
     */
    public Dialog dialog;

    public SF30Resolve resolver;

    /**
     * Set back to null by destoryView, and initCMD creates it again on the next onStart; every
     * send checks it for null first.
     */
    public ControlEquiUtlis controlEqui;
    public MenuDAO menuDao;

    /**
     * This static field is built when the class is first loaded and rebuilt from the current device
     * each time the add-recipe page is opened.
     */
    public static String recipesUrl = "/api/recipes/netrecipes/recipes.jsp?robottype="+ Cons.getModuleInfo().getProductType();
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the adapters, the DAO, intents and finish calls made later.
        this.activity=activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs here rather than in onViewCreated so that localMenus and menuItems are ready before
        // the views and adapters are built.
        initMenuData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.toaster_layout_equi_home, container, false);
    }

    /**
     * Creates the resolver before registering the device callback, so onCmdCallBack never sees a
     * null resolver. The null checks stop a repeated onStart from registering this fragment twice.
     */
    private void initCMD(){
        if (resolver == null){
            resolver=new SF30Resolve(handler);
        }

        if (controlEqui == null){
            controlEqui = ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStaticAt44Alt,0);
            controlEqui.addCallback(this);
        }


    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mTitleBar = (TitleBar) view.findViewById(R.id.green_title);
        GridView localMenuGridView = (GridView) view.findViewById(R.id.comm_cook);
        GridView dbMenuGridView = (GridView) view.findViewById(R.id.toaster_gv_home);
        Button im_add_menu = (Button) view.findViewById(R.id.im_add_menu);
        mTitleBar.setTitleBackground(ContextCompat.getColor(mContext, R.color.f0));
        mTitleBar.setOnMenuMangerListener((TitleBar.OnMenuMangerListener) this);


        // The recipe grid's adapter shows a remote icon when the bean has one, the name, and an
        // info button that opens the recipe page.
        dbMenuAdapter = new CommonAdapter<SF30MenuBean>(activity, dbMenus,
                R.layout.new_index_menu_item) { //后台菜单

            @Override
            public void convert(final ViewHolder helper, final SF30MenuBean item) {

                ImageView ivImg=(ImageView) helper.findView(R.id.item_hurom_img);
                if((item!=null&&item.getMenuiconUrl()!=null)){
                    com.qualania.ImageLoader.getInstance().loadImageWithSize(mContext,item.getMenuiconUrl(),ivImg,R.drawable.home_content1,10);
                }else{
                    ivImg.setImageResource(R.drawable.home_content1);
                }

                if (item!=null&&item.getMenuName()!=null){
                    helper.setText3(R.id.item_hurom_menu_name,item.getMenuName());
                }
                ImageView imMenuInfo = (ImageView) helper.findView(R.id.item_im_hurom_info);
                imMenuInfo.setVisibility(View.VISIBLE);
                // Picks the page URL in three cases: an empty target URL gives the DIY detail page
                // with "?id=" and the menu id; a target already holding "/api/recipes/list/" is
                // used as is; anything else, e.g. "abc.html", becomes Cons.baseUrl +
                // "/api/recipes/list/abc.html". The screen is then torn down and the activity
                // finished.
                imMenuInfo.setOnClickListener(v -> {
                    imMenuInfo.setSelected(true);

                    Intent intent_net = new Intent(activity, WebBarActivity.class);
                    intent_net.putExtra("from","SF30IndexFragment");
                    intent_net.putExtra("WebBarActivity.url",
                            TextUtils.isEmpty(item.getTargeturl()) ? Cons.baseUrl + WebAPIConstant.RECIPESDETAILURL_DIY+"?id="+item.getMenuid() :item.getTargeturl().contains("/api/recipes/list/")?
                                    item.getTargeturl():Cons.baseUrl +"/api/recipes/list/" + item.getTargeturl());
                    intent_net.putExtra("WebBarActivity.url.type", 1);
                    startActivity(intent_net);
                    destoryView();
                    activity.finish();
                });

            }
        };

        // The built-in grid's adapter loads an icon only for a non-empty URL, since these beans
        // start with no URL until message 2048 supplies one.
        localMenuAdapter = new CommonAdapter<SF30MenuBean>(activity,localMenus,R.layout.new_index_menu_item) {
            @Override
            public void convert(ViewHolder helper, SF30MenuBean item) {

                ImageView ivImg=(ImageView) helper.findView(R.id.item_hurom_img);
                if((item.getMenuiconUrl()!=null)&&(!item.getMenuiconUrl().equals(""))){

                    com.qualania.ImageLoader.getInstance().loadImageWithSize(mContext,item.getMenuiconUrl(),ivImg,R.drawable.home_content1,10);
                }else{
                    ivImg.setImageResource(R.drawable.home_content1);
                }

                if (item!=null&&item.getMenuName()!=null){
                    helper.setText3(R.id.item_hurom_menu_name,item.getMenuName());
                }

                if (item.isReservation()){//是否有预约功能
                    helper.findView(R.id.iv_reservation).setVisibility(View.VISIBLE);
                    helper.findView(R.id.tv_reservation).setVisibility(View.VISIBLE);
                }else {
                    // The icon is GONE, but the text is made INVISIBLE so it keeps its space in
                    // the item layout.
                    helper.findView(R.id.iv_reservation).setVisibility(View.GONE);
                    helper.findView(R.id.tv_reservation).setVisibility(View.INVISIBLE);
                }

            }
        };

        // The title bar's back button routes to onClick, where tmp_btn_goback is handled.
        mTitleBar.setBackClickListener((View.OnClickListener) this);

        mTitleBar.setMenuItems(menuItems);
        localMenuGridView.setAdapter(localMenuAdapter);
        dbMenuGridView.setAdapter(dbMenuAdapter);
        localMenuGridView.setOnItemClickListener(this);
        dbMenuGridView.setOnItemClickListener(this);
        im_add_menu.setOnClickListener(this);
        // Requests the preset list for the current product type, passing handler so that results
        // can be posted back as messages.
        getPreset(Cons.getModuleInfo().getProductType(), handler);
    }


    @Override
    public void onStart() {
        super.onStart();
        // initCMD must come before startCookFromIntent, whose confirm action sends through
        // controlEqui.
        initCMD();
        // Reloads the recipe grid each time the fragment starts, so recipes changed in other
        // screens appear on return.
        loadMenus();
        startCookFromIntent();
    }

    private void startCookFromIntent() {

        boolean intentCook=activity.getIntent().getBooleanExtra("DevUtils.STARTCOOK",false);
        // Clears the flag in the activity's intent, so a later onStart does not open the same
        // dialog again.
        activity.getIntent().putExtra("DevUtils.STARTCOOK",false);
        MenuModule intentMenuModule=(MenuModule)activity.getIntent().getSerializableExtra("DevUtils.MenuModule");
        // A cook is started from the intent only when all three hold: the start flag was set,
        // Cons.deviceType equals "11267", and a MenuModule was passed.
        if(intentCook&&"11267".equalsIgnoreCase(Cons.deviceType)&&intentMenuModule!=null){
            final SF30MenuBean t3MenuBean= SF30MenuUtill.toMenuBean(intentMenuModule);
            dialog=
                    DUtil.createNetMenuDialog(activity, t3MenuBean, () -> {
                        byte[] orderBytes = SF30CMDUtils.buildMenuCommand(t3MenuBean);
                        if(controlEqui!=null) controlEqui.sendCmd(orderBytes);
                        MyDialog.dismissProgressDialog();
                        MyDialog.getInstance().showProgressDialog(activity,"正在启动请稍后...", true);
                    });

            dialog.show();
        }
    }

    /**
     * Fills dbMenus from the local database for this product type, then asks for the user's own
     * menus with the key "sf30".
     */
    private void loadMenus() {
        List<MenuModule> dbData=new ArrayList<>();
        if(menuDao == null){
            menuDao=new MenuDAOImpl(activity);
        }
        try {
            // If the query throws, dbData stays the empty list, so dbMenus ends up cleared instead
            // of keeping stale entries.
            dbData= menuDao.getByProductType(Cons.getModuleInfo().getProductType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(dbMenus!=null){
            dbMenus.clear();
            for (int i = 0; i < dbData.size(); i++) {
                dbMenus.add(SF30MenuUtill.toMenuBean(dbData.get(i)));
            }
        }
        // Requires onViewCreated to have built dbMenuAdapter; onStart runs after it, so the order
        // holds.
        dbMenuAdapter.notifyDataSetChanged();
        getMyMenu(handler,"sf30");
    }

    private void initMenuData() {

        if (localMenus==null){
            // localMenus is created where it is declared, so this branch runs only if it was set
            // to null elsewhere.
            localMenus=Collections.synchronizedList(new ArrayList<>());
        }
        localMenus.clear();
        loadLocalMenus();
        if(menuItems==null){
            menuItems=new ArrayList<>();
        }
        menuItems.clear();
        menuItems.add("修改设备名");
        menuItems.add("食谱管理");
        menuItems.add("产品介绍");
        menuItems.add("删除设备");
        // The fifth entry, device sharing, appears only when the share flag equals "1", ignoring
        // case.
        if(Cons.getShareFlag().equalsIgnoreCase("1")){
            menuItems.add("设备共享");
        }

    }

    /**
     * Builds one built-in menu per entry of sf30_local_menu by reading the same index i from each
     * parallel resource array and from the reservations table below. The table only gives
     * defaults; message 2048 can override them per menu.
     */
    private void loadLocalMenus() {
        boolean[] reservations = new boolean[]{
                true ,
                false,
                true ,
                true,
                false ,
                true ,
                true,
                true ,
                true,
                false ,
                false };
        // The loop bound comes from sf30_local_menu alone, so every other array used here, and
        // reservations, needs at least as many entries or indexing throws
        // ArrayIndexOutOfBoundsException. Each getStringArray2 call reads the resource again.
        for (int i = 0; i < getStringArray2(R.array.sf30_local_menu).length; i++) {
            SF30MenuBean menuBean=new SF30MenuBean();
            // Integer.valueOf throws NumberFormatException if a resource entry is not a plain
            // decimal number.
            menuBean.setFuncioncode(Integer.valueOf(getStringArray2(R.array.sf30_local_menu_code)[i]));
            menuBean.setMenuName(getStringArray2(R.array.sf30_local_menu)[i]);
            menuBean.setIslocation(true);
            menuBean.setLocaimgId(-1);
            // The net menu code is the same decimal text as the function code; selectMenuByCode
            // matches device-reported codes against it after converting them from hex.
            menuBean.setNetMenuCode(getStringArray2(R.array.sf30_local_menu_code)[i]);
            menuBean.setMenuType(Integer.valueOf(getStringArray2(R.array.sf30_local_menu_type)[i]));
            menuBean.setRicekind(Integer.valueOf(getStringArray2(R.array.sf30_rice_type_array)[i]));
            menuBean.setTaste(Integer.valueOf(getStringArray2(R.array.sf30_taste_array)[i]));

            // The default cooking time and end time each come from an hour array and a minute
            // array at the same index.
            Time time=new Time(Integer.valueOf(getStringArray2(R.array.sf30_cook_defal_time_hour)[i]),
                    Integer.valueOf(getStringArray2(R.array.sf30_cook_defal_time_min)[i]));
            menuBean.setmCookingTime(time);

            Time time1=new Time(Integer.valueOf(getStringArray2(R.array.sf30_cook_end_time_hour)[i]),
                    Integer.valueOf(getStringArray2(R.array.sf30_cook_end_time_min)[i]));
            menuBean.setEndTimer(time1);

            menuBean.setReservation(reservations[i]);
            localMenus.add(menuBean);

        }

    }



    /**
     * Stops device callbacks first, so no more replies reach this screen, then closes the popup
     * and dialog. It returns to the index only while the fragment is visible and its activity is
     * still alive.
     */
    @Override
    public void destoryView() {
        if(controlEqui!=null){
            controlEqui.removeCallback(this);
            controlEqui = null;
        }

        if(mTitleBar!=null){
            if( mTitleBar.getMenuPopup()!=null){
                mTitleBar.getMenuPopup().dismiss();
            }
        }

        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }

        if (isVisible()&&getActivity()!= null&&!getActivity().isDestroyed()){
            Utils.returnToIndex(getActivity());
        }
    }

    /**
     * Created with the no-argument constructor, so it runs on the Looper of the thread that
     * creates the fragment. Every case reads its payload from the message's Bundle.
     */
    public Handler handler=new Handler(){
      public void handleMessage(Message msg) {
          Bundle b = msg.getData();
          String result = b.getString("cmdRes");
          List<LocalBean> localData;
          switch (msg.what){
              case 176://控制指令回复
                  // On the "0000" result the parameter dialog is closed and the same command
                  // template that initCMD passed to obtain is sent again.
                  if (result.equalsIgnoreCase("0000")) {
                    if (dialog != null && dialog.isShowing()){
                        dialog.dismiss();
                    }
                    if (controlEqui != null) controlEqui.sendCmd(CommandConst.byteTemplateGetStaticAt44Alt);

                  }
                  break;
              case 178: // 工作状态
                  SF30WorkState workState = (SF30WorkState)b.getSerializable("workState");
                  // Switches screens only for a state that is neither standby nor fault, and
                  // closes the starting-up progress dialog only in that case.
                  if (workState != null && workState.getWorkstate() != T3WorkStateEm.T3_STANDBY && workState.getWorkstate() != T3WorkStateEm.T3_FAULT){
                      openWorkFragment(workState);
                      MyDialog.dismissProgressDialog();
                  }

                  break;
              case 1024://获取预设菜单
                  // Replaces the recipe list completely; a null payload leaves it empty.
                  ArrayList<MenuModule> presets = (ArrayList<MenuModule>) b.getSerializable("mdatas");
                  dbMenus.clear();
                  if (presets != null) {
                      for(MenuModule items:presets){
                          dbMenus.add(SF30MenuUtill.toMenuBean(items));
                      }
                  }
                  dbMenuAdapter.notifyDataSetChanged();
                  break;

              case 2048://get local server preset
                  // Matches each built-in menu by exact name against the first LocalBean's data
                  // and stops at the first match. It copies the icon path, and a subscribe value
                  // of 1 turns reservation on while 2 turns it off. Any other value keeps the
                  // default from loadLocalMenus.
                  localData = (List<LocalBean>) b.getSerializable("mdatas");
                  if (localMenus != null&&localMenus.size()>0) {
                      for (int i = 0, len = localMenus.size(); i < len; i++) {
                          SF30MenuBean menuBean = localMenus.get(i);
                          MenuModule mm = null;
                          for (MenuModule data : localData.get(0).getData()) {
                              if (menuBean.getMenuName().equals(data.getMenuname())) {
                                  mm = data;
                                  menuBean.setMenuiconUrl(mm.getIconpath());
                                  if (mm.getSubscribe() == 1) {
                                      menuBean.setReservation(true);
                                  }else if (mm.getSubscribe() == 2){
                                      menuBean.setReservation(false);
                                  }
                                  break;
                              }
                          }

                      }
                  }

                  localMenuAdapter.notifyDataSetChanged();
                  break;
              case 9999: //添加菜谱
                  // Appends one recipe without clearing the list, so receiving the same module
                  // twice shows it twice.
                  MenuModule addModule = (MenuModule) b.getSerializable("mdatas");
                  dbMenus.add(SF30MenuUtill.toMenuBean(addModule));
                  dbMenuAdapter.notifyDataSetChanged();
            break;
          }

      }
    };


    /**
     * Maps a running function to the work screen used by openWorkFragment: 1 for rice, 2 for
     * porridge-style functions, 3 for keep warm, and 0 for anything else, which shows no screen.
     */
    private int classifyFunction(T3FunctionEm fun){
        int menuType = 0;//未知
        switch (fun){
            case STANDARD_COOKING:
            case FAST_COOKING:
            case FINE_COOKING:
            case KITCHEN_COOKING:
            case CHUNIANG_RICE:
            case CLAY_POT_COOKING:
                menuType=1;//米饭
                break;
            case WATERY_COOKING:
            case CAUDLE_COOKING:
            case CAKE_COOKING:
            case BABY_PORRIDGE:
            case SOUP_COOKING:
            case YOGHOURT_COOKING:
            case HOT_COOKING:
            case STEWING_COOKING:
                menuType=2;//稀饭
                break;
            case KEEPINSULATION:
                menuType=3; //保温
                break;
            default:
                break;
        }

        return menuType;
    }


    /**
     * Finds the menu the device is running and opens the matching work fragment with that menu
     * under "menumode" and the state under "workstate". If no menu matches the code, selectedMenu
     * keeps its earlier value, which may be null.
     */
    public void openWorkFragment(SF30WorkState workState) {
        if(mTitleBar.getMenuPopup()!=null&&mTitleBar.getMenuPopup().isShowing()){
            mTitleBar.getMenuPopup().dismiss();
        }
        T3FunctionEm fun=null;
        Bundle b=new Bundle();
        if (workState!=null&&workState.getNetMenuCode()!=null){
            // The device reports the menu code in hex, but the beans store decimal text, e.g. "1A"
            // becomes 26 and then "26". Non-hex text makes parseLong throw NumberFormatException.
            String netCode=String.valueOf(Long.parseLong(workState.getNetMenuCode(),16));
            selectMenuByCode(netCode);
        }

        if (workState!=null &&  workState.getRunFunction()!=null){
            fun = workState.getRunFunction();
            int type=classifyFunction(fun);
            b.putParcelable("menumode",selectedMenu);
            b.putSerializable("workstate", workState);



            // The fragment is switched only while this screen is visible, but the popup and dialog
            // below are closed either way.
            if (isVisible()) {
                switch (type){
                    case 1:
                        FUtils.showFragmentWithArgs(MealWorkFragment.class, fragmentManager, b);
                        break;
                    case 2:
                        FUtils.showFragmentWithArgs(SF30PorridgeFragment.class, fragmentManager, b);
                        break;
                    case 3:
                        FUtils.showFragmentWithArgs(InsulationFragment.class, fragmentManager, b);
                        break;
                }
            }
            if (mTitleBar != null && mTitleBar.getMenuPopup() != null) {
                mTitleBar.getMenuPopup().dismiss();
            }
            if (dialog != null && dialog.isShowing()){
                dialog.dismiss();
            }

        }


    }

    /**
     * Searches built-in menus before recipes and keeps the first case-insensitive code match, so a
     * built-in menu wins over a recipe with the same code. With no match, selectedMenu is left
     * unchanged.
     */
    private void selectMenuByCode(String netMenuCode){
        List<SF30MenuBean> localMenuBeans = this.localMenus;
        if(localMenuBeans!=null&&localMenuBeans.size()>0){
            for(SF30MenuBean bean:localMenuBeans){
                if(bean.getNetMenuCode().equalsIgnoreCase(netMenuCode)){
                    selectedMenu=bean;
                    return;
                }
            }
        }
        List<SF30MenuBean> preMenuBeans = this.dbMenus;
        if (preMenuBeans!=null&&preMenuBeans.size()>0){
            for (SF30MenuBean bean:preMenuBeans){
                if(bean.getNetMenuCode().equalsIgnoreCase(netMenuCode)){
                    selectedMenu=bean;
                    return;
                }
            }
        }
    }

    /**
     * Built-in items choose a dialog by menu type: 0 opens the rice dialog, 1 the porridge dialog,
     * and 9 sends at once; other types do nothing. Recipe items always open the net-menu dialog.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        switch (parent.getId()) {
            case R.id.comm_cook: //local menu
                selectedMenu = localMenus.get(position);
                // A built-in click is reported twice, once with the "FrequentlyUsed_" prefix and
                // once with the bare name.
                reportEvent("CookbookClick", "FrequentlyUsed_" + selectedMenu.getMenuName());
               reportEvent("CookbookClick",selectedMenu.getMenuName());
                // Every bean built by loadLocalMenus has this set, so items in this grid pass the
                // check.
                if(selectedMenu.islocation()){
                        if(selectedMenu.getMenuType()==0){
                            dialog = DUtil.createMealParamDialog(activity, selectedMenu, true, (appointAt, isSucceedOrder, isOrder, keepWarm, riceKind, riceTaste, extra) -> {
                                if(isSucceedOrder){
                                    reportReservation();
                                }
                                String rice="";
                                // Only kinds 1 to 3 have a label; any other value is reported as
                                // an empty string, and taste below works the same way.
                                switch (riceKind){
                                    case 1:
                                        rice="长粒米";
                                        break;
                                    case 2:
                                        rice="短粒米";
                                        break;
                                    case 3:
                                        rice="糙米";
                                        break;
                                }
                                reportEvent("RiceType",rice);

                                String taste="";
                                switch (riceTaste){
                                    case 1:
                                        taste="香软";
                                        break;
                                    case 2:
                                        taste="标准";
                                        break;
                                    case 3:
                                        taste="劲道";
                                        break;
                                }
                                reportEvent("Taste",taste);
                                Time appointmentTime = T3TimerUitll.getTimeDifference(appointAt, T3TimerUitll.getCurrentTime());
                                // Converts the wait until the appointment into minutes, e.g. 2 h
                                // 05 min gives 125, which is over 120 and reports a reservation;
                                // exactly 2 h gives 120 and does not.
                                int time = appointmentTime.getHour()*60+appointmentTime.getMinute();
                                if(time > 120){
                                    reportEvent("Order","预约");
                                }

                                if(keepWarm){
                                    if(selectedMenu!=null&&selectedMenu.getMenuName()!=null){
                                        reportEvent("Others","KeepWarm_"+selectedMenu.getMenuName());
                                    }

                                }

                                if(selectedMenu!=null&&selectedMenu.getMenuName()!=null){
                                    reportEvent("Others","Time_"+selectedMenu.getMenuName());
                                }

                                // Stores the dialog's choices on the bean before building the
                                // command, because buildMenuCommand reads them from the bean.
                                if(selectedMenu!=null){
                                    selectedMenu.setmAppointTime(T3TimerUitll.getTimeDifference(appointAt,T3TimerUitll.getCurrentTime()));
                                    selectedMenu.setmKeepWarm(keepWarm);
                                    selectedMenu.setTaste(riceTaste);
                                    selectedMenu.setRicekind(riceKind);
                                }
                                byte[] orderBytes = SF30CMDUtils.buildMenuCommand(selectedMenu);
                                MyDialog.dismissProgressDialog();
                                MyDialog.getInstance().showProgressDialog(activity,"正在启动请稍后...", true);
                                if(controlEqui!=null) controlEqui.sendCmd(orderBytes);
                            });

                            dialog.show();

                        }else if(selectedMenu.getMenuType()==1){
                            int functioncode=selectedMenu.getFuncioncode();
                            // Function codes 6 and 7 use the common dialog, which sets no cooking
                            // time; every other type-1 menu uses the porridge dialog, which also
                            // stores the chosen cook time.
                            if (functioncode!=6&&functioncode!=7){
                                dialog = DUtil.createPorridgeParamDialog(activity, selectedMenu, (appointAt, isSucceedOrder,keepWarm,cookTime) -> {
                                    Time appointmentTime = T3TimerUitll.getTimeDifference(appointAt, T3TimerUitll.getCurrentTime());
                                    int time = appointmentTime.getHour()*60+appointmentTime.getMinute();
                                    if(time > 120){
                                        reportEvent("Order","预约");
                                    }

                                    if(keepWarm){
                                        reportEvent("Others","KeepWarm_"+selectedMenu.getMenuName());
                                    }
                                    if(isSucceedOrder){
                                        reportReservation();
                                    }
                                    reportEvent("Others","Time_"+selectedMenu.getMenuName());
                                    selectedMenu.setmAppointTime(T3TimerUitll.getTimeDifference(appointAt,T3TimerUitll.getCurrentTime()));
                                    selectedMenu.setmCookingTime(cookTime);
                                    selectedMenu.setmKeepWarm(keepWarm);
                                    byte[] orderBytes = SF30CMDUtils.buildMenuCommand(selectedMenu);
                                    MyDialog.dismissProgressDialog();
                                    MyDialog.getInstance().showProgressDialog(activity,"正在启动请稍后...", true);
                                    if(controlEqui!=null) controlEqui.sendCmd(orderBytes);
                                });
                                dialog.show();
                            }else{
                                dialog = DUtil.createCommonUseDialog(activity, false, selectedMenu, (appointAt, isSucceedOrder, keepWarm, extraFlag) -> {
                                    Time appointmentTime = T3TimerUitll.getTimeDifference(appointAt, T3TimerUitll.getCurrentTime());
                                    int time = appointmentTime.getHour()*60+appointmentTime.getMinute();
                                    if(time > 120){
                                        reportEvent("Order","预约");
                                    }

                                    if(keepWarm){
                                        reportEvent("Others","KeepWarm_"+selectedMenu.getMenuName());
                                    }
                                    if(isSucceedOrder){
                                        reportReservation();
                                    }
                                    reportEvent("Others","Time_"+selectedMenu.getMenuName());
                                    selectedMenu.setmAppointTime(T3TimerUitll.getTimeDifference(appointAt,T3TimerUitll.getCurrentTime()));
                                    selectedMenu.setmKeepWarm(keepWarm);
                                    byte[] orderBytes = SF30CMDUtils.buildMenuCommand(selectedMenu);
                                    MyDialog.dismissProgressDialog();
                                    MyDialog.getInstance().showProgressDialog(activity,"正在启动请稍后...", true);
                                    if(controlEqui!=null) controlEqui.sendCmd(orderBytes);
                                },null);
                                dialog.show();
                            }
                        }else if(selectedMenu.getMenuType()==9){
                            // Type 9 skips any dialog and sends the bean with the values set in
                            // loadLocalMenus.
                            byte[] orderBytes = SF30CMDUtils.buildMenuCommand(selectedMenu);
                            MyDialog.dismissProgressDialog();
                            MyDialog.getInstance().showProgressDialog(activity,"正在启动请稍后...", true);
                            if(controlEqui!=null) controlEqui.sendCmd(orderBytes);
                        }
                }
                break;

            case R.id.toaster_gv_home:
                selectedMenu = dbMenus.get(position);
                reportEvent("CookbookClick", "FrequentlyUsed_" + selectedMenu.getMenuName());
                // The net-menu dialog sends first and then shows progress, so if sending fails the
                // progress dialog still appears.
                dialog =  DUtil.createNetMenuDialog(activity, selectedMenu, ()-> {
                        byte[] orderBytes = SF30CMDUtils.buildMenuCommand(selectedMenu);
                        if(controlEqui!=null) controlEqui.sendCmd(orderBytes);
                        MyDialog.dismissProgressDialog();
                        MyDialog.getInstance().showProgressDialog(activity,"正在启动请稍后...", true);
                });
                dialog.show();
                break;
        }
    }

    public void reportReservation(){
        // Logs a reservation event under the same "40FS30" tag used by reportEvent.
        JYUmOnlineStatistics.logEventWithParam(activity,"OrderOn","40FS30","预约");
    }

    public void reportEvent(String key,String value){
        // Each call sends a single key-value pair as its own event.
        Map<String, String> params = new HashMap<>();
        params.put(key,value);
        JYUmOnlineStatistics.logEventWithParams(activity,"40FS30",params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_add_menu://add menu
                Intent intent = new Intent(activity, WebBarActivity.class);
                // Rebuilt here so the page uses the current device's product type instead of the
                // one read when the class loaded.
                recipesUrl = "/api/recipes/netrecipes/recipes.jsp?robottype="+ Cons.getModuleInfo().getProductType();
                intent.putExtra("WebBarActivity.url", recipesUrl);
                intent.putExtra("from", "SF30IndexFragment");
                startActivity(intent);
                // The statistics event and finish run only while the fragment is still added, so a
                // detached fragment does not finish its former activity.
                if(isAdded()){
                    JYUmOnlineStatistics.logEventWithParam(activity,"AddCookbook","From_DeviceModule","SF30");
                    activity.finish();
                }

                break;

            // Reached from the title bar's back button, which was registered in onViewCreated.
            case R.id.tmp_btn_goback:
                destoryView();
                activity.finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCmdCallBack(Message message) {
        try{
            // Only messages with what equal to 0 carry a device frame; the frame is under "cmd"
            // and its status under "status".
            if(message.what == 0){
                byte[] data = message.getData().getByteArray("cmd");
                CMDStatu status = (CMDStatu) message.getData().getSerializable("status");
                resolver.resolve(status, data);
            }
        }catch (Exception e){
            // Any exception while resolving, including one from the resolver itself, tears the
            // screen down through destoryView.
            destoryView();
        }

    }


    @NonNull
    public String[] getStringArray2(int arrayId) {
        // Needs the fragment's resources, so it is meant for calls made while the fragment is
        // attached, as in onCreate.
        return getResources().getStringArray(arrayId);
    }

    @Override
    public void onReloadNetMenu() {
        Intent intent = new Intent(activity, RecipesManageActivity.class);
        intent.putExtra("devicesCode", Cons.getModuleInfo().getProductType());
        activity.startActivity(intent);
        activity.finish();
    }
}
