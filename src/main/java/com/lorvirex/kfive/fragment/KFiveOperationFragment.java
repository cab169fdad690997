/*
 * Drives a K5 device home screen: a grid of four preset recipes, built from resource arrays and
 * merged with server preset data, and a second grid of the user's recipes, both of which open the
 * make screen when tapped. Device frames arrive through onCmdCallBack and reach processRes, which
 * reads hex bytes at fixed offsets and posts messages to mdHandler; mdHandler then opens the make
 * screen, records appointment state in ContralUI or shows dialogs. Connection changes go through
 * manHandler, which sets the status text, menuClickable and the static DEV_STATU. Recipe lookups
 * by code run through a fallback chain in getNetMenu and updMenuDescHandler over muneList, the
 * last resolved recipe, menuDao and MakeUtils. Many fields are static, so their values outlive
 * this instance and are shared with whatever else reads them.
 */
package com.lorvirex.kfive.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.fragment.BaseFragment;
import com.lorvirex.healthpot.utils.MakeUtils;
import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.bribenex.R;
import com.lorvirex.kfive.activity.ContralUI;
import com.lorvirex.kfive.adapter.RCRecipeAdapter;
import com.lorvirex.kfive.dialog.LunBoDialogUtil;
import com.lorvirex.p3.activity.RecipesManageActivity;
import com.lorvirex.ricecooker.util.L;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.activity.WebBarActivity;
import com.ixvatia.activity.callback.KeyListenear;
import com.ixvatia.data.jsondata.LocalBean;
import com.ixvatia.data.jsondata.MenuDetail;
import com.ixvatia.data.jsondata.MenuModules;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.db.MenuDAO;
import com.ixvatia.db.MenuDAOImpl;
import com.ixvatia.localcache.ImageCache;
import com.ixvatia.localcache.ObjetCache;
import com.ixvatia.smart.AllNetMenu;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.AnyDwonImage;
import com.ixvatia.util.AppUtils;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.Cons;
import com.ixvatia.util.ConverUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.T;
import com.ixvatia.util.TitleBar;
import com.ixvatia.util.TobBanary;
import com.ixvatia.util.Utils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * k5首页设备界面
 */
public class KFiveOperationFragment extends BaseFragment implements View.OnClickListener, KeyListenear, OnCmdCallBack {
    /**
     * Used as the log tag and also sent as the "from" extra when the add-recipe page is opened, so
     * the value itself is part of that page's input.
     */
    public static final String TAG = "KFiveOperationFragment";
    /**
     * Assigned in onCreateView; every handler that reads resources through it first returns early
     * while it is still null.
     */
    public static View baseView;
    /**
     * Backs the preset grid and is the first place searched by getNetMenu, updMenuDescHandler,
     * dwonMenu and the image download callbacks, so entries added or changed there show up in the
     * grid.
     */
    public static List<MenuModule> muneList = Collections.synchronizedList(new ArrayList<MenuModule>());
    /**
     * Backs the my-cookbook grid; queryMenuHandler clears it at the start of each reply and then
     * refills it.
     */
    public static List<MenuModule> netMenuList = Collections.synchronizedList(new ArrayList<MenuModule>());
    public RCRecipeAdapter adapter;
    public Vibrator vib;
    public TextView equi_head_title_status;
    /**
     * Set true by manHandler for states 1 and 2 and false for 0 and -1; onCmdCallBack and
     * onDestroy also write it.
     */
    public static boolean connecte = false;
    /**
     * Set true both when the make screen is opened and when a tap is refused, so it marks that a
     * tap or start request was handled.
     */
    public static boolean isGo = false;
    /**
     * Gates the -10 messages that processRes builds for cooking-started frames; while false, those
     * frames do not open the make screen.
     */
    public static boolean isAtuoGo = true;
    public GridView gv_home;
    /**
     * Set by onStart only when the cached AllNetMenu carries a serial number matching the current
     * device.
     */
    public static boolean hasAllNetMenu = false;

    /**
     * Built once when the class loads, from the device current at that moment, so Cons.getModuleInfo()
     * must be non-null by then.
     */
    public static String K5NETMENUURL = "/api/recipes/netrecipes/recipes.jsp?robottype=" + Cons.getModuleInfo().getProductType();

    public GridView main_gv_myCookbook;
    public Button main_btn_addcook;
    public RCRecipeAdapter netMenuAdapter;
    /**
     * Holds the what of the last status message manHandler handled (-1, 0, 1 or 2) so other
     * screens can read the state without this fragment.
     */
    public static int DEV_STATU = 1;
    //全局菜谱
    public AllNetMenu allNetMenu;
    /**
     * Recipe tied to the device's pending appointment; filled by updMenuDescHandler, getNetMenu
     * and getNetMenuForBurn, and reset to null by the stop message -11.
     */
    public static MenuModule appointmentMenuModule;
    /**
     * Copied from the activity intent extra DevUtils.STARTCOOK each time a connected state is
     * handled.
     */
    public boolean startByActivity;
    public MenuDAO menuDao;
    /**
     * Appointment end time as HH:mm, derived in mdHandler from ContralUI.timestamp.
     */
    public String time = "";
    /**
     * Tells the lookup chain that the recipe it resolves is the appointment recipe; the chain
     * resets it once it has assigned one.
     */
    public boolean isDownAppointment = false;
    /**
     * Tells getNetMenu that the resolved recipe belongs in netMenu; it is set by d3 frames and
     * reset once used.
     */
    public boolean isDownFireMenu = false;
    /**
     * Hex strings of the last frame processRes accepted, one entry per byte, so index n is byte n.
     */
    public ArrayList<String> cmdArray;
    /**
     * 0 after view creation or a stop frame, 2 while an appointment recipe has been found.
     */
    public static int equipmentStatus;

    public ControlEquiUtlis controlEquiUtlis;
    /**
     * Tap gate for both grids: manHandler sets it per state, processRes sets it from the device
     * work state, and a tap without network sets it false.
     */
    public boolean menuClickable = true;
    public int conn = 0;

    /**
     * The helper is obtained once, but the callback is added on every call; onDestroy removes it
     * again.
     */
    private void initCMD() {
        if (controlEquiUtlis == null) {
            controlEquiUtlis = ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStaticSeven, 0);
        }
        controlEquiUtlis.addCallback(this);
    }

    /**
     * Maps a connection state sent as what to a status label and the tap gate, then, once
     * connected, opens the make screen if the activity was started to cook.
     */
    public Handler manHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (baseView == null) {
                return;
            }
            String stateMsg = null;
            switch (msg.what) {
                case -1:
                    stateMsg = baseView.getResources().getString(R.string.dev_statu_connection_doing);
                    connecte = false;
                    menuClickable = false;
                    break;
                case 1:
                    if (baseView != null) {
                        stateMsg = baseView.getResources().getString(R.string.dev_statu_connection_has);
                        connecte = true;
                        menuClickable = true;
                    }
                    break;
                case 0:
                    stateMsg = baseView.getResources().getString(R.string.dev_statu_connection_not);
                    connecte = false;
                    menuClickable = false;
                    break;
                case 2:

                    if (baseView != null) {
                        stateMsg = baseView.getResources().getString(R.string.dev_statu_connection_yun);
                        connecte = true;
                        menuClickable = true;
                    }
                    break;
            }
            // A what outside -1..2 leaves stateMsg null, so an empty label is shown and stored.
            stateMsg = stateMsg == null ? "" : stateMsg;
            if (equi_head_title_status != null) {
                equi_head_title_status.setText(stateMsg);
            }
            // Stored so onHiddenChanged can restore the label after the fragment was hidden while
            // the state changed.
            Cons.statusText = stateMsg;
            DEV_STATU = msg.what;//给子页面赋值
            // Reading the extra and writing false back consumes it, so later connected states do
            // not reopen the make screen for the same intent.
            if (connecte && getActivity() != null) {
                startByActivity = getActivity().getIntent().getBooleanExtra("DevUtils.STARTCOOK", false);
                getActivity().getIntent().putExtra("DevUtils.STARTCOOK", false);
                //被网络后台等打开的
                if (startByActivity) {
                    startByActivity = false;
                    MenuModule mm = (MenuModule) getActivity().getIntent().getSerializableExtra("DevUtils.MenuModule");
                    // The found fragment is replaced by the return of openKFiveMake, which then
                    // receives the recipe from the intent and a reference back to this fragment.
                    KFiveMakeFragment kf = (KFiveMakeFragment) getFragmentManager().findFragmentByTag(KFiveMakeFragment.class.getName());
                    if (Cons.getModuleInfo() != null && Cons.getModuleInfo().getName() != null) {
                        MainActivity ma = ((MainActivity) getActivity());
                        kf = (KFiveMakeFragment) ma.getMainFragment().openKFiveMake();
                        kf.mm = mm;
                        kf.kFiveOperation = KFiveOperationFragment.this;
                        isGo = true;
                    } else {
                        Toast.makeText(getActivity(), "设备没有获取,请选择设备操作", Toast.LENGTH_LONG).show();
                    }
                }
            }
            super.handleMessage(msg);
        }

        ;
    };

    /**
     * Reacts to parsed device frames only when the device type is "4" and the fragment is
     * attached; any other case returns before super.handleMessage.
     */
    @SuppressLint("SimpleDateFormat")
    public Handler mdHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (!Cons.deviceType.equalsIgnoreCase("4")) {
                return;
            }
            if (getActivity() == null) {
                return;
            }
            if (msg.what == -3) {//烹饪完成
                Toast.makeText(getActivity(), getActivity().getString(R.string.make_finish_notify), Toast.LENGTH_LONG).show();
            } else if (msg.what == 2) {
                SimpleDateFormat sb = new SimpleDateFormat("HH:mm");
                ContralUI.betweenTime = msg.getData().getInt("ttime");
                ContralUI.tempprogress = msg.getData().getInt("rtime");
                ContralUI.isBeginAppointment = true;
                if (ContralUI.timestamp.equals("0")) {
                    ContralUI.timestamp = new Date().getTime() + ContralUI.tempprogress * 60 * 1000 + "";
                }

                String menuId = msg.getData().getString("menuId");
                time = sb.format(new Date(Long.valueOf(ContralUI.timestamp)));
                L.i("预约时间", "时间:" + time + "====menuId:" + menuId);
                // Set before the lookup so updMenuDescHandler or getNetMenu stores the found
                // recipe as appointmentMenuModule.
                isDownAppointment = true;
                // processRes builds menuId with Integer.parseInt, so both id bytes at zero give
                // "0", and no recipe is looked up.
                if (!menuId.equals("0")) {
                    updMenuDescHandler(menuId);
                    equipmentStatus = 2;//正在预约中
                }
            } else if (msg.what == -8) {//工作异常
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.kfive_dialog, null);
                int code = msg.getData().getInt("workExptionCode");
                if (code == 0) {
                    LunBoDialogUtil.getInstance(getActivity()).showIKnowDialog(view,
                            getActivity(), 0);
                } else if (code == 1) {
                    LunBoDialogUtil.getInstance(getActivity()).showIKnowDialog(view,
                            getActivity(), 1);
                } else if (code == 2) {
                    LunBoDialogUtil.getInstance(getActivity()).showIKnowDialog(view,
                            getActivity(), 2);
                } else if (code == 4) {
                    LunBoDialogUtil.getInstance(getActivity()).showIKnowDialog(view,
                            getActivity(), 4);
                } else if (code == 6) {
                    LunBoDialogUtil.getInstance(getActivity()).showIKnowDialog(view,
                            getActivity(), 6);
                } else {
                    LunBoDialogUtil.getInstance(getActivity()).showIKnowDialog(view,
                            getActivity(), 0);
                }
            } else if (msg.what == -10) {//设备开始烹饪
                if (Cons.connState != -1 && Cons.connState != 0 && Cons.deviceType.equalsIgnoreCase("4")) {
                    ContralUI.isAutoComeInFirst = true;
                    MainActivity ac = ((MainActivity) getActivity());
                    KFiveMakeFragment kf = (KFiveMakeFragment) ac.getSupportFragmentManager().findFragmentByTag(KFiveMakeFragment.class.getName());
                    if (kf == null) {
                        kf = (KFiveMakeFragment) ac.getMainFragment().openKFiveMake();
                    } else {
                        ac.getMainFragment().openKFiveMake();
                    }

                    // The make screen gets a fresh recipe with an empty name and, for b0 frames,
                    // the menu code; the raw frame goes to ContralUI.cmdArrayFromFrament.
                    if (kf != null && Cons.getModuleInfo() != null && Cons.getModuleInfo().getName() != null && Cons.getModuleInfo().getName().length() > 0) {
                        String menuCode = msg.getData().getString("menucode");
                        kf.mm = new MenuModule();
                        kf.mm.setName("");
                        if (menuCode != null) {
                            kf.mm.setMuneCode(menuCode);
                        }
                        ContralUI.cmdArrayFromFrament = msg.getData().getByteArray("cmd");
                        kf.kFiveOperation = KFiveOperationFragment.this;
                        L.d("gotoContral", "go");
                        // Returning here skips super.handleMessage when a cooking command has
                        // already been sent.
                        if (ContralUI.inmakingstatus) {//发送了烹饪命令就不做直接跳转
                            return;
                        }
                    }
                }
            } else if (msg.what == -11) {//设备停止
                if (Cons.deviceType.equalsIgnoreCase("4")) {
                    ContralUI.isBeginAppointment = false;
                    equipmentStatus = 0;
                    appointmentMenuModule = null;
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Receives the preset reply requested in onCreateView; the first LocalBean's data list becomes
     * the server data merged into the four presets.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2048) {
                ArrayList<LocalBean> mdatas = (ArrayList<LocalBean>) msg.getData().getSerializable("mdatas");
                initGridViewDate(mdatas.get(0).getData());
            }
        }
    };

    /**
     * Download callbacks post here with the image url under "image"; each one hides the progress
     * bar if shown and redraws the preset grid.
     */
    public Handler updateHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.getData().getString("image") != null) {
                if (pb != null && pb.getVisibility() == View.VISIBLE) {
                    pb.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            }
        }

        ;
    };
    public ProgressBar pb;

    private void initViews(View view) {
        if (view == null) {
            return;
        }
        // Reset on every view creation, so an appointment status is kept only until the next
        // onCreateView.
        equipmentStatus = 0;
        main_btn_addcook = (Button) view.findViewById(R.id.main_btn_addcook);
        gv_home = (GridView) view.findViewById(R.id.kfive_gv_home);
        main_gv_myCookbook = (GridView) view.findViewById(R.id.main_gv_myCookbook);
        mTitleBar = (TitleBar) baseView.findViewById(R.id.green_title);
    }

    /**
     * Downloaded bitmaps keyed by the url the downloader reported.
     */
    public Map<String, Bitmap> starImage = new HashMap<String, Bitmap>();
    /**
     * Last item list from the update request, replaced on each reply.
     */
    public ArrayList<MenuModule> tList = new ArrayList<MenuModule>();
    /**
     * Counts replies with no items and jumps to 3 after any non-empty reply.
     */
    public int j = 0;

    /**
     * Starts one AnyDwonImage per recipe, each with a one-entry map from ImageCache.getQueryValue
     * of the image url to the url. In the callback, the first muneList entry whose id equals the
     * reported url gets the saved local path, is written back through menuDao.updateByCode, and
     * triggers an "image" message to hand. The callback then sleeps one second on its own thread.
     * The synchronized lock covers only the loop that starts the threads.
     */
    public synchronized void dwongImageFromUpdate(final Handler hand, final List<MenuModule> tlist) {
        for (int i = 0; i < tlist.size(); i++) {
            final AnyDwonImage t = new AnyDwonImage(getActivity());
            List<Map<String, String>> imagemaps = new ArrayList<Map<String, String>>();
            Map<String, String> map = new HashMap<String, String>();
            map.put(ImageCache.getQueryValue(tlist.get(i).getImgurl()), tlist.get(i).getImgurl());
            imagemaps.add(map);
            t.imageMapLists = imagemaps;
            t.setListener(new AnyDwonImage.OndwonImageListener() {
                @Override
                public void dwonImageListener(Bitmap bitFromNet, String url) {
                    L.d(getClass().getCanonicalName(), "dwon");
                    if (bitFromNet != null) {
                        String localPath = ImageCache.saveToInternalStorage(url, Utils.compressBitmapToStream(bitFromNet), getActivity());
                        for (MenuModule mm : muneList) {
                            if (mm.getId().equalsIgnoreCase(url)) {
                                mm.setImgurl(localPath);
                                try {
                                    menuDao.updateByCode(mm.getMuneCode(), mm);
                                    starImage.put(url, bitFromNet);
                                    android.os.Message msg = new android.os.Message();
                                    Bundle b = new Bundle();
                                    b.putString("image", url);
                                    msg.setData(b);
                                    hand.sendMessage(msg);
                                    Thread.sleep(1000);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                        }
                    }
                }

            });
            t.start();
        }
    }

    /**
     * 网络菜谱
     */

    public MenuModule netMenu;
    /**
     * Receives the recipe resolved by getNetMenu; only what 2 is acted on here, and getNetMenu has
     * already made the same assignment before sending.
     */
    public Handler getNetMenuForBurn = new Handler() {
        public void handleMessage(Message msg) {
            MenuModule mm = (MenuModule) msg.getData().getSerializable("menuFromNet");
            if (mm != null && msg.what == 2) {
                appointmentMenuModule = mm;
            }
            super.handleMessage(msg);
        }

        ;
    };

    /**
     * Looks the code up once the server request succeeds, trying in order: a muneList entry with
     * that code, the named recipe from an earlier call, the local cache through menuDao (uppercase
     * code, accepted only if named and matching), and MakeUtils.loadModule. The first hit is
     * posted to getNetMenuForBurn and stored as the appointment or fire recipe according to the
     * flags. If both flags are set, what ends as 1 but both fields are set. A failed request does
     * nothing.
     */
    public void getNetMenu(final String menuCode) {
        new JYHttpDS1().getMenuInfo(menuCode, Cons.getModuleInfo().getProductType(), new JYHttpDS1.LorvirexCallBack<BaseResult<MenuDetail>>() {
            @Override
            public void Success(BaseResult<MenuDetail> result) {
                if (muneList != null) {
                    for (MenuModule mod : muneList) {
                        if (menuCode.equalsIgnoreCase(mod.getMuneCode())) {
                            menuFromMoudle = mod;
                            Message msg = new Message();
                            Bundle bu = new Bundle();
                            bu.putSerializable("menuFromNet", menuFromMoudle);
                            msg.setData(bu);
                            if (isDownAppointment) {
                                msg.what = 2;
                                appointmentMenuModule = menuFromMoudle;
                                isDownAppointment = false;
                            }
                            if (isDownFireMenu) {
                                msg.what = 1;
                                netMenu = menuFromMoudle;
                                isDownFireMenu = false;
                            }
                            getNetMenuForBurn.sendMessage(msg);
                            return;
                        }
                    }
                }

                // menuFromMoudle starts as an unnamed MenuModule, so on the first call this step
                // is passed over and the cache is tried.
                if (menuFromMoudle != null && menuFromMoudle.getName() != null && menuFromMoudle.getName().length() > 0) {
                    Message msg = new Message();
                    Bundle bu = new Bundle();
                    bu.putSerializable("menuFromNet", menuFromMoudle);
                    msg.setData(bu);
                    if (isDownAppointment) {
                        msg.what = 2;
                        appointmentMenuModule = menuFromMoudle;
                        isDownAppointment = false;
                    }
                    if (isDownFireMenu) {
                        msg.what = 1;
                        netMenu = menuFromMoudle;
                        isDownFireMenu = false;
                    }
                    getNetMenuForBurn.sendMessage(msg);
                    L.d(TAG, "来自控制页面的缓存");
                } else {
                    try {
                        menuFromMoudle = menuDao.getLocalById(menuCode.toUpperCase());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //判断缓存
                    if (menuFromMoudle != null && menuFromMoudle.getName() != null && menuFromMoudle.getName().length() > 0
                            && menuCode.equalsIgnoreCase(menuFromMoudle.getMuneCode())) {
                        Message msg = new Message();
                        Bundle bu = new Bundle();
                        bu.putSerializable("menuFromNet", menuFromMoudle);
                        msg.setData(bu);
                        if (isDownAppointment) {
                            msg.what = 2;
                            appointmentMenuModule = menuFromMoudle;
                            isDownAppointment = false;
                        }
                        if (isDownFireMenu) {
                            msg.what = 1;
                            netMenu = menuFromMoudle;
                            isDownFireMenu = false;
                        }
                        getNetMenuForBurn.sendMessage(msg);
                        L.d(TAG, "来自曾经只显示的缓存");
                    } else {
                        //本地菜谱
                        menuFromMoudle = MakeUtils.loadModule(menuCode,
                                getActivity());

                        // If this last source also yields no named recipe, nothing is posted and
                        // the flags stay set.
                        if (menuFromMoudle != null && menuFromMoudle.getName() != null && menuFromMoudle.getName().length() > 0) {
                            Message msg = new Message();
                            Bundle bu = new Bundle();
                            bu.putSerializable("menuFromNet", menuFromMoudle);
                            msg.setData(bu);
                            if (isDownAppointment) {
                                msg.what = 2;
                                appointmentMenuModule = menuFromMoudle;
                                isDownAppointment = false;
                            }
                            if (isDownFireMenu) {
                                msg.what = 1;
                                netMenu = menuFromMoudle;
                                isDownFireMenu = false;
                            }
                            getNetMenuForBurn.sendMessage(msg);
                        }

                    }
                }
            }

            @Override
            public void failed(String error) {
            }
        });
    }

    public boolean hasNetMenu = false;
    /**
     * Shared across getNetMenu calls as the last resolved recipe.
     */
    public MenuModule menuFromMoudle = new MenuModule();

    /**
     * Handles my-cookbook replies with what 1024. A "cache" reply creates the adapter over
     * netMenuList if needed, binds it, appends the items and requests the list again with this
     * handler. Other replies append or clear and rely on an adapter already made by a cache reply.
     * The "from" string must be present.
     */
    public Handler queryMenuHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            if (msg.what == 1024 && data != null) {
                if (netMenuList != null && netMenuList.size() > 0) {
                    netMenuList.clear();
                }
                if (data.getString("from").equals("cache")) {
                    if (netMenuAdapter == null && gv_home != null && baseView != null) {
                        LinkedList<Integer> drag = new LinkedList<Integer>();
                        netMenuAdapter = new RCRecipeAdapter(getActivity(), netMenuList, drag);
                    }
                    main_gv_myCookbook.setAdapter(netMenuAdapter);
                    if (data.getSerializable("mdatas") != null) {
                        netMenuList.addAll((List<MenuModule>) data.getSerializable("mdatas"));
                    }
                    getMyMenu(KFiveOperationFragment.this.queryMenuHandler, "kfive_mymenu");
                    netMenuAdapter.notifyDataSetChanged();
                } else {
                    if (data.getSerializable("mdatas") != null) {
                        netMenuList.addAll((List<MenuModule>) data.getSerializable("mdatas"));
                    } else {
                        netMenuList.clear();
                    }
                    netMenuAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Searches muneList by code, then the local cache, adding a cached hit to muneList. temp
     * starts as an empty MenuModule, never null, so the cache is tried whenever no named match is
     * found. If appointmentMenuModule is still unset or unnamed, it shows a toast and starts
     * getNetMenu instead of assigning temp.
     */
    public void updMenuDescHandler(String menucode) {
        Iterator<MenuModule> i = muneList.iterator();
        MenuModule temp = new MenuModule();
        if (menucode != null) {
            while (i.hasNext()) {
                MenuModule mod = i.next();
                if (mod == null) {
                    continue;
                }
                if (menucode.equalsIgnoreCase(mod.getMuneCode())) {
                    temp = mod;
                    if (isDownAppointment) {
                        appointmentMenuModule = mod;
                        isDownAppointment = false;
                    }
                    break;
                }
            }
            if (temp == null || temp.getName() == null || temp.getName().length() <= 0) {
                try {
                    MenuModule local = menuDao.getLocalById(menucode);
                    if (local != null && local.getName() != null && local.getName().length() > 0) {
                        temp = local;
                        muneList.add(local);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // A cached hit does not set appointmentMenuModule, so with no earlier appointment recipe
        // this still goes to the network path.
        if (menucode != null && (appointmentMenuModule == null || appointmentMenuModule.getName() == null)) {
            if (getActivity() != null) {
                Toast.makeText(getActivity(),
                        "正在下载网络数据，请等待", 1).show();
                getNetMenu(menucode);
            }
            return;
        }
        appointmentMenuModule = temp;

    }

    /**
     * 预设菜谱
     */
    public void initGridViewDate(List<MenuModule> netList) {
        // Rebuilds exactly four presets from the k5 resource arrays, which need at least four
        // entries each, with times parsing as integers. Codes are 1, 2 and 3 for i 0 to 2, and i 3
        // gets 3+2 = "5". Server items whose menuname equals a preset's name supply icon, drink
        // type and subscription; a later match overwrites an earlier one. netList must not be
        // null.
        muneList.clear();
        String[] menutitle = getResources()
                .getStringArray(R.array.home_mune_str_array_k5);
        String[] ids = getResources().getStringArray(R.array.home_menu_id_str_array_k5);
        String[] times = getResources().getStringArray(R.array.local_menu_time_array_k5);
        int[] iconIds = {R.drawable.home_content1,
                R.drawable.home_content1, R.drawable.home_content1, R.drawable.ic_easy_wash};

        for (int i = 0; i < 4; i++) {
            MenuModule be = new MenuModule();
            be.setWork_time(Integer.parseInt(times[i]));
            be.setName(menutitle[i]);
            be.setImageId(iconIds[i]);
            be.setIsLocation(true);
            be.setId(ids[i]);
            if (i == 3) {
                be.setMuneCode("" + (i + 2));
            } else {
                be.setMuneCode("" + (i + 1));
            }

            for (MenuModule mm : netList) {
                if (be.getName().equals(mm.getMenuname())) {
                    be.setIconpath(mm.getIconpath());
                    be.setDrinktype(mm.getDrinktype());
                   be.setSubscribe(mm.getSubscribe());
                }
            }
            muneList.add(be);
        }
        LinkedList<Integer> drag = null;

        // Saved item order for the grid; it stays null if the file cannot be read and is passed to
        // the adapter either way.
        try {
            drag = (LinkedList<Integer>) TobBanary.readObject(
                    "gridView_home" + "_" + "locahost" + ".bat");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter and click listener are set up once; later calls only refill muneList.
        if (adapter == null && gv_home != null && baseView != null) {

            adapter = new RCRecipeAdapter(getActivity(), muneList, drag);

            gv_home.setAdapter(adapter);

            // No network forces the gate false, and it stays false until a status message or
            // work-state frame sets it true again. With the gate closed and connState 0, a dialog
            // re-sends the status request; otherwise a toast is shown. With it open, the
            // MenuModule stored as the item view's tag is handed to the make screen.
            gv_home.setOnItemClickListener((parent, gradView, postion, resId) -> {
                if (!AppUtils.isNetworkAvailable(getActivity())) {
                    menuClickable = false;
                }
                if (!menuClickable) {
                    isGo = true;
                    if (Cons.connState == 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("您没有连接上设备，请打开您的网络");
                        builder.setTitle("提示");
                        builder.setPositiveButton("确认", (dialog, which) -> {
                            dialog.dismiss();
                            ((MainActivity) getActivity()).sendModuleChangeBroadcast();
                            if (controlEquiUtlis == null) {
                                initCMD();
                            }
                            controlEquiUtlis.sendCmd(CommandConst.byteTemplateGetStaticSeven);

                        });
                        builder.create().show();
                    } else {
                        T.showToast(getActivity(), "设备还没准备好哦");
                    }
                } else {
                    MenuModule mm = (MenuModule) gradView.getTag();
                    KFiveMakeFragment kf = (KFiveMakeFragment) getFragmentManager().findFragmentByTag(KFiveMakeFragment.class.getName());
                    if (Cons.getModuleInfo() != null && Cons.getModuleInfo().getName() != null) {
                        MainActivity ma = ((MainActivity) getActivity());
                        kf = (KFiveMakeFragment) ma.getMainFragment().openKFiveMake();
                        kf.mm = mm;
                        kf.kFiveOperation = KFiveOperationFragment.this;
                        isGo = true;
                        JYUmOnlineStatistics.logEventWithParam(getActivity(), "K5", "CookbookClick", mm.getName());
                    } else {
                        Toast.makeText(getActivity(), "设备没有获取,请选择设备操作", Toast.LENGTH_LONG).show();
                    }

                }

            });

        }
    }

    /**
     * Runs from onStart, after onCreateView has bound main_gv_myCookbook; it clears the list and
     * sets the same tap logic as the preset grid.
     */
    public void initNetMenu() {
        netMenuList.clear();
        new LinkedList<MenuModule>();
        main_gv_myCookbook.setOnItemClickListener((parent, gradView, postion, resId) -> {
            if (!AppUtils.isNetworkAvailable(getActivity())) {
                menuClickable = false;
            }
            if (!menuClickable) {
                isGo = true;
                if (Cons.connState == 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("您没有连接上设备，请打开您的网络");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确认", (dialog, which) -> {
                        dialog.dismiss();
                        ((MainActivity) getActivity()).sendModuleChangeBroadcast();
                        if (controlEquiUtlis == null) {
                            initCMD();
                        }
                        controlEquiUtlis.sendCmd(CommandConst.byteTemplateGetStaticSeven);

                    });
                    builder.create().show();
                } else {
                    T.showToast(getActivity(), "设备还没准备好哦");
                }
            } else {
                MenuModule mm = (MenuModule) gradView.getTag();
                KFiveMakeFragment kf = (KFiveMakeFragment) getFragmentManager().findFragmentByTag(KFiveMakeFragment.class.getName());
                if (Cons.getModuleInfo() != null && Cons.getModuleInfo().getName() != null) {
                    MainActivity ma = ((MainActivity) getActivity());
                    kf = (KFiveMakeFragment) ma.getMainFragment().openKFiveMake();
                    kf.mm = mm;
                    kf.kFiveOperation = KFiveOperationFragment.this;
                    isGo = true;
                    JYUmOnlineStatistics.logEventWithParam(getActivity(), "K5", "CookbookClick", mm.getName());
                } else {
                    Toast.makeText(getActivity(), "设备没有获取,请选择设备操作", Toast.LENGTH_LONG).show();
                }
            }

        });
    }

    /**
     * Marks the recipe as non-local with imageId -1, removes every muneList entry with the same id
     * and appends it to both muneList and the adapter. It then saves the record and image; if
     * either throws, it returns before the grid order is saved.
     */
    public void dwonMenu(MenuModule m, Bitmap dwonImage) {
        m.setImageId(-1);
        m.setIsLocation(false);
        Iterator<MenuModule> i = muneList.iterator();
        while (i.hasNext()) {
            MenuModule mm = i.next();
            if (mm.getId().equalsIgnoreCase(m.getId())) {
                i.remove();
            }
        }
        muneList.add(m);

        adapter.add(m);

        try {
            int c = menuDao.save(m);
            ImageCache.saveToInternalStorage(ImageCache.getQueryValue(m.getImgurl()), Utils.compressBitmapToStream(dwonImage), getActivity());
            L.d(TAG, "数据库保存菜单:" + c);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {//设置位置
            adapter.saveLocation();//保存位置信息
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // baseView must be assigned before initViews, which reads the title bar from it.
        // Cons.getModuleInfo() must be non-null here.
        baseView = inflater.inflate(R.layout.kfive_layout_equi_home, container, false);
        // pd_dwonload and menuDao are created below, so handler messages that use menuDao before
        // this point would fail.
        initViews(baseView);
        mTitleBar.setTitle(Cons.getModuleInfo().getName());
        pd_dwonload = new ProgressDialog(getActivity());
        menuDao = new MenuDAOImpl(baseView.getContext());
        onClickReg(baseView);
        vib = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // Replays the current connState through manHandler only when the network is up; otherwise
        // the label waits for a device callback.
        if (AppUtils.isNetworkAvailable(getActivity())) {
            manHandler.sendEmptyMessage(Cons.connState);
        }
        // Registers this fragment for device callbacks; onDestroy removes it.
        initCMD();
        ((MainActivity) getActivity()).setKeyListener(this);

        // The preset reply arrives in handler as what 2048 and builds the preset grid.
        getPreset(Cons.getModuleInfo().getProductType(), handler);
        return baseView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Loads the cached AllNetMenu and starts a fresh one with the current time when it is missing,
     * has no serial, or belongs to another device. When module info is null, a cached serial is
     * accepted as is. It then rebinds the my-cookbook grid and starts the update request.
     */
    @Override
    public void onStart() {
        try {
            Object s = ObjetCache.readCachedObject("allNetMenu", getActivity());
            if (s instanceof AllNetMenu) {
                allNetMenu = (AllNetMenu) s;
            } else {
                allNetMenu = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (allNetMenu == null || allNetMenu.getSn() == null || (Cons.getModuleInfo() != null && !allNetMenu.getSn().equals(Cons.getModuleInfo().getSn()))) {
            allNetMenu = new AllNetMenu();
            Date d = new Date();
            SimpleDateFormat sp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String date = sp.format(d);
            allNetMenu.setUpdateDate(date);
        } else if (allNetMenu != null && allNetMenu.getSn() != null) {
            hasAllNetMenu = true;
        }
        // updateService sleeps one second on the calling thread before sending its request, so
        // onStart returns at least that much later.
        initNetMenu();
        updateService();
        super.onStart();
    }

    /**
     * On show, takes back the activity key listener and restores the label from Cons.statusText;
     * on hide, sets hasNetMenu.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {//被显示
            ((MainActivity) getActivity()).setKeyListener(this);
        } else {//被隐藏
            hasNetMenu = true;
        }

        if (equi_head_title_status != null && !hidden) {
            equi_head_title_status.setText(Cons.statusText);
        }

        super.onHiddenChanged(hidden);
    }

    /**
     * Saves the grid order and removes the device callback so frames no longer reach this
     * fragment.
     */
    @Override
    public void onDestroy() {
        L.e(TAG, "TCP CONN onDestroy ");
        connecte = true;
        try {
            if (adapter != null) {
                adapter.saveLocation();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (controlEquiUtlis != null) {
            controlEquiUtlis.removeCallback(this);
        }
        super.onDestroy();
    }

    /**
     * Sets the title bar: the back button clears ContralUI.CANCANCELMAKING and finishes the
     * activity. The share item is added only when Cons.getShareFlag() is "1", which must not be
     * null.
     */
    public void onClickReg(View view) {
        mTitleBar.setLeftButton(R.drawable.back_icon, v -> {
            ContralUI.CANCANCELMAKING = false;
            getActivity().finish();
        });
        mTitleBar.setTitle(Cons.getModuleInfo().getName());
        if (popMneus == null) {
            popMneus = new ArrayList<String>();
        }
        popMneus.clear();
        popMneus.add("修改设备名");
        popMneus.add("食谱管理");
        popMneus.add("产品介绍");
        popMneus.add("删除设备");
        if (Cons.getShareFlag().equals("1")) {
            popMneus.add("设备共享");
        }
        mTitleBar.setMenuItems(popMneus);
        // Opens recipe management for this product type and finishes the current activity.
        mTitleBar.setOnMenuMangerListener(() -> {
            Intent intent = new Intent(getActivity(), RecipesManageActivity.class);
            intent.putExtra("devicesCode", Cons.getModuleInfo().getProductType());
            startActivity(intent);
            getActivity().finish();
        });
        main_btn_addcook.setOnClickListener(this);
    }

    /**
     * The add-recipe button opens WebBarActivity at K5NETMENUURL with this fragment's TAG, logs
     * the event only while attached and finishes the activity.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.equiadd_tv_title:
                ((MainActivity) getActivity()).sendModuleChangeBroadcast();
                controlEquiUtlis.sendCmd(CommandConst.byteTemplateGetStaticSeven);
                break;
            case R.id.btn_title_left:
                ContralUI.CANCANCELMAKING = false;
                getActivity().finish();
                break;
            case R.id.main_btn_addcook://添加菜谱
                Intent menuin = new Intent(getActivity(), WebBarActivity.class);
                menuin.putExtra("WebBarActivity.url", K5NETMENUURL);
                menuin.putExtra("from", TAG);
                startActivity(menuin);
                if (isAdded()) {
                    JYUmOnlineStatistics.logEventWithParam(getActivity(), "AddCookbook", "From_DeviceModule", "K5");
                }
                getActivity().finish();
                break;
        }
    }

    /**
     * Redraws the presets only when module info and its name are present.
     */
    @Override
    public void onResume() {
        if (Cons.getModuleInfo() != null && Cons.getModuleInfo().getName() != null) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

        }
        super.onResume();
    }

    /**
     * Saves grid order on each stop as well as on destroy.
     */
    @Override
    public void onStop() {
        try {
            if (adapter != null) {
                adapter.saveLocation();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onStop();

    }

    public ProgressDialog pd_dwonload;
    public static boolean hasUpdate;
    public static List<String> popMneus;

    /**
     * Asks the server for items; j counts empty replies. An empty reply with Cons.updateData set
     * only raises hasUpdate. Otherwise each item whose code matches a preset gets a detail request
     * by id saved with saveLocal, and images for all items are downloaded. For example, two items
     * where one has code "5" give one detail request and two downloads.
     */
    public void updateService() {
        try {
            L.d(TAG, "正在同步云服务的菜谱哦");
            Thread.sleep(1000);
            new JYHttpDS1().getNewFunction("1", new JYHttpDS1.LorvirexCallBack<BaseResult<MenuModules>>() {
                @Override
                public void Success(BaseResult<MenuModules> result) {
                    try {
                        tList = (ArrayList<MenuModule>) result.getData().getItems();
                        if (tList == null || tList.size() <= 0) {
                            tList = new ArrayList<MenuModule>();
                        }
                        if (tList != null && tList.size() <= 0) {
                            j++;
                        }
                        if (tList != null && tList.size() > 0) {
                            j = 3;
                        }
                        if (tList != null && tList.size() <= 0 && Cons.updateData != null) {
                            hasUpdate = true;
                        } else {
                            if (tList != null && muneList != null) {
                                for (int i = 0; i < tList.size(); i++) {
                                    for (int k = 0; k < muneList.size(); k++) {
                                        if (tList.get(i).getMuneCode().equalsIgnoreCase(muneList.get(k).getMuneCode())) {
                                            new JYHttpDS1().getMenuInfo(tList.get(i).getId(), null, new JYHttpDS1.LorvirexCallBack<BaseResult<MenuDetail>>() {
                                                @Override
                                                public void Success(BaseResult<MenuDetail> result) {
                                                    if (result.getData() != null) {
                                                        try {
                                                            menuDao.saveLocal(result.getData().toMenuModule());//保存缓存
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void failed(String error) {
                                                }
                                            });
                                            break;
                                        }

                                    }

                                }
                                ArrayList<MenuModule> dwonImages = new ArrayList<MenuModule>(tList);
                                dwongImageFromUpdate(updateHandler, dwonImages);
                            }
                        }
                    } catch (Exception e) {
                    }

                }

                @Override
                public void failed(String error) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set right after the request is sent, before its reply arrives, so it becomes true even
        // when the request fails.
        hasUpdate = true;
    }

    /**
     * Back releases the key listener and finishes the activity, consuming the key; other keys go
     * on.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ((MainActivity) getActivity()).setKeyListener(null);
            getActivity().finish();
            return true;
        }
        return false;
    }

    @Override
    public void onCmdCallBack(Message msg) {
        // What 0 carries a device frame under "cmd", 3 means the device went offline and 2 (a
        // command went through) or 4 means it is back online.
        switch (msg.what) {
            case 0:
                processRes(msg.getData().getByteArray("cmd"));
                break;
            case 3:
                T.showToast(getActivity(), "设备离线");
                connecte = false;
                // The assignment stores 0 in Cons.connState and passes the same 0 as what, so
                // manHandler shows the not-connected state.
                manHandler.sendEmptyMessage(Cons.connState = 0);
                break;
            case 2:
            case 4:
                connecte = true;
                // Same pattern with 2, giving the state whose label is dev_statu_connection_yun.
                manHandler.sendEmptyMessage(Cons.connState = 2);
                break;
        }
    }

    /**
     * Reads a frame as hex strings, with byte 11 as the frame type. Each branch checks the length
     * it reads up to before indexing, and shorter frames are dropped without any message.
     */
    public void processRes(byte[] cmd) {
        if (!Cons.deviceType.equalsIgnoreCase("4")) {
            return;
        }
        if (cmd == null) {
            return;
        }
        cmdArray = ConverUtils.bytesToHexList(cmd,
                cmd.length);
        if (cmdArray == null || cmdArray.size() < 12) {
            return;
        }

        String cmdType = cmdArray.get(11);
        L.d(TAG, cmdType);
        if (cmdType.equalsIgnoreCase("b2")) {
            if (cmdArray.size() < 17) {
                return;
            }
            // Byte 16 is the work state: 00 and 01 reopen taps, 02 is an appointment, 03 and 07
            // are cooking, 04 to 06 are finished, and 0e is an error.
            String pmtCode = cmdArray.get(16);
            if (pmtCode.equalsIgnoreCase("00") || pmtCode.equalsIgnoreCase("01")) {
                menuClickable = true;
            } else if (pmtCode.equalsIgnoreCase("02")) {
                if (cmdArray.size() < 40) {
                    return;
                }
                // Bytes 17-18 form the menu id, e.g. "00" and "2A" give parseInt("002A", 16) = 42;
                // the time pairs parse the same way, so "00" and "5A" give 90.
                final String tempString = cmdArray.get(17) + cmdArray.get(18);
                Message msg = new Message();
                Bundle b = new Bundle();
                b.putString("menuId", "" + Integer.parseInt(tempString, 16));
                String ttime = cmdArray.get(36) + cmdArray.get(37);
                int tt = Integer.parseInt(ttime, 16);
                String rtime = cmdArray.get(38) + cmdArray.get(39);
                int rt = Integer.parseInt(rtime, 16);
                b.putInt("ttime", tt);
                b.putInt("rtime", rt);
                msg.setData(b);
                msg.what = 2;
                mdHandler.sendMessage(msg);
            } else if (pmtCode.equalsIgnoreCase("03") || pmtCode.equalsIgnoreCase("07")) {
                if (isAtuoGo) {
                    Message msg = new Message();
                    Bundle b = new Bundle();
                    msg.what = -10;//正在烹饪中
                    b.putByteArray("cmd", cmd);
                    msg.setData(b);
                    mdHandler.sendMessage(msg);
                }
            } else if (pmtCode.equalsIgnoreCase("04") || pmtCode.equalsIgnoreCase("05") || pmtCode.equalsIgnoreCase("06")) {//烹饪完成
                mdHandler.sendEmptyMessage(-3);
                menuClickable = false;
            } else if (pmtCode.equalsIgnoreCase("0e")) {//烹饪异常
                if (cmdArray.size() < 41) {
                    return;
                }
                String code = cmdArray.get(40);
                Message msg = new Message();
                Bundle b = new Bundle();
                b.putInt("workExptionCode", Integer.parseInt(code, 16));
                msg.what = -8;//烹饪异常
                msg.setData(b);
                mdHandler.sendMessage(msg);
                menuClickable = false;
            } else if (pmtCode.equalsIgnoreCase("08")) {
            }
        } else if (cmdType.equalsIgnoreCase("d3")) {
            if (cmdArray.size() < 18) {
                return;
            }
            // A return value of "03" is compared case-sensitively and drops the frame.
            String returnT = cmdArray.get(15);
            if (returnT.equals("03")) {
                return;
            }
            // Bytes 16-17 give the recipe code on the device; zero means none, and any other value
            // starts a fire-recipe lookup.
            Integer menuCode = Integer.valueOf(cmdArray.get(16)
                    + cmdArray.get(17), 16);
            if (menuCode == 0) {
            } else {
                hasNetMenu = true;
                isDownFireMenu = true;
                getNetMenu(menuCode.toString());
                L.i(TAG, "从设备同步上来网络菜谱" + menuCode);
            }
        } else if (cmdType.equalsIgnoreCase("b0")) {//开始烹饪
            if (isAtuoGo) {
                Message msg = new Message();
                Bundle b = new Bundle();
                msg.what = -10;//正在烹饪中
                b.putByteArray("cmd", cmd);
                // The menu code is added only for frames of at least 20 bytes; shorter frames open
                // the make screen with an unnamed recipe that has no code.
                if (cmdArray.size() >= 20) {
                    Integer cm = Integer.valueOf(cmdArray.get(16)
                            + cmdArray.get(17), 16);
                    b.putString("menucode", cm + "");
                }
                msg.setData(b);
                mdHandler.sendMessage(msg);
            }
        } else if (cmdType.equalsIgnoreCase("b1")) {//停止烹饪
            mdHandler.sendEmptyMessage(-11);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
