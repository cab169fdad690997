/*
 * Runs a device home screen with three recipe grids and several shortcut tiles. Each opens a
 * parameter dialog whose confirm writes values into a byte command template and sends it through
 * ControlEquiUtlis. Replies enter onCmdCallBack and go to Y18DevicesCMDResolve, which was built
 * with cmdHandler. From there handleCmdResponse sets working, errorState, currentMenuId and
 * currentCookbook, and shows or removes a floating status hint. Recipe lists come from a database
 * read in onCreate and from the menuHandler reply that applyLocalMenuData unpacks. commandBusy
 * ties a launch to its acknowledgement, which then opens the work or wash screen.
 */
package com.lorvirex.y18.fragment;

import android.app.Activity;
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
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.qualania.ImageLoader;
import com.lorvirex.cooker.widget.SlidingDrawerGridView;
import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.fragment.BaseFragment;
import com.lorvirex.bribenex.R;
import com.lorvirex.bribenex.gen.DIYMenuBeanDao;
import com.lorvirex.p3.dialog.MachineStateHint;
import com.lorvirex.ricecooker.dialog.AlertDialogUtil;
import com.lorvirex.y18.activity.Y18DiyCreateMenuActivity;
import com.lorvirex.y18.bean.CookY18CMDResPonse;
import com.lorvirex.y18.bean.DIYMenuBean;
import com.lorvirex.y18.bean.Y18Cookbook;
import com.lorvirex.y18.dilog.Y18DialogFactory;
import com.lorvirex.y18.util.NetMenuAssemble;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.activity.SearchActivity;
import com.ixvatia.adapter.base.CommonAdapter;
import com.ixvatia.adapter.base.ViewHolder;
import com.ixvatia.data.jsondata.LocalBean;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.db.GreenDaoManager;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.ssm.CMDStatu;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.ssm.Y18DevicesCMDResolve;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.CommandUtils;
import com.ixvatia.util.Cons;
import com.ixvatia.util.ConverUtils;
import com.ixvatia.util.FUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.SPUtils;
import com.ixvatia.util.ThreadPoolUtil;
import com.ixvatia.util.TitleBar;
import com.ixvatia.util.T;
import com.ixvatia.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Y18首页
 */
public class Y18indexFragment extends BaseFragment implements OnCmdCallBack {

    /**
     * Created once in initDeviceControl with cmdHandler. onCmdCallBack hands it the raw device
     * traffic, and onDestroy nulls it, after which incoming traffic is dropped.
     */
    public Y18DevicesCMDResolve mCmdResolve;
    /**
     * Channel for every command sent from this fragment. onStop and onDestroy remove this fragment
     * as its callback and set it to null, which is why nearly every send first checks for null and
     * calls initDeviceControl.
     */
    public ControlEquiUtlis controlEquip;
    /**
     * Optional listener set through setStateChangeEvent; it sees every 178 or 20480 status reply
     * before this fragment updates its own state from it.
     */
    public OnStateChangEvent stateChangeEvent;
    /**
     * Written on each launch confirm, by status replies through findCookbookByMenuId and
     * refreshMenuState, and cleared on an idle reply when no launch is pending; the hint click and
     * openWorkFragment pass it on as mCookBook.
     */
    public Y18Cookbook currentCookbook;// 当前执行的食谱
    public Activity activity;
    /**
     * Mirrors the last onHiddenChanged value; while true, status replies still update the flags
     * but no hint view is shown.
     */
    public boolean hidden;
    /**
     * True only for work states 5 and 6; refreshMenuState copies it into the matched cookbook's
     * subscribe flag.
     */
    public boolean errorState;
    /**
     * Set before the request, so refreshMenuState asks for an unknown menu code at most once per
     * fragment instance; nothing in this class sets it back.
     */
    public boolean netMenuRequested;// 是否请求过联网菜单
    public boolean downMenuRequested;//是否请求过下位机菜单
    /**
     * Copied from every status reply; a value above zero makes handleCmdResponse download that
     * menu, and any nonzero value makes refreshMenuState build or restore netMenuCookbook.
     */
    public int downMenuNo;//下位机菜单编号
    /**
     * Set by handleCmdResponse: states 1, 2, 3, 5 and 6 make it true, 0 and 4 false, and
     * cmdHandler's message 0 also clears it. The tile handlers refuse new launches while it is
     * true.
     */
    public boolean working;// 机器是否处于工作状态。
    /**
     * Static, so all instances share one list; initTitleMenuItems clears and refills it before
     * setupTitleBar hands it to the title bar.
     */
    public static LinkedList<String> titLepItems = new LinkedList<String>();
    /**
     * Holds the folded menu code: refreshMenuState and findCookbookByMenuId both map 15, 16 and 17
     * to 1, 18 to 9 and 10 to 14, and the tile handlers compare taps against the result.
     */
    public int currentMenuId;// 当前的状态id
    public ScrollView sv;
    public DIYMenuBeanDao diyMenuDBdao;
    public AlertDialog alertDialog;
    /**
     * Used once, from onResume, to run task 3000 ms after the first-run help dialog opens;
     * onDestroy cancels it.
     */
    public Timer timer = new Timer();
    /**
     * Runs on the Timer's own thread and dismisses alertDialog, which onResume assigns before
     * scheduling this task.
     */
    public TimerTask task = new TimerTask() {

        @Override
        public void run() {
            alertDialog.dismiss();

        }
    };
    /**
     * Once true, onViewCreated no longer attaches the click listener to the network-recipe area
     * when the view is created again.
     */
    public boolean isHiddenWG;
    /**
     * 冷饮菜谱
     */
    public SlidingDrawerGridView gvColdDrink;
    /**
     * 热饮菜谱
     */
    public SlidingDrawerGridView gvHotDrinks;
    /**
     * 干磨菜谱
     */
    public SlidingDrawerGridView gvDryGrinding;

    /**
     * 本地预置食谱
     */
    public List<Y18Cookbook> cookbooks;
    /**
     * 食谱集合
     */
    public final List<Y18Cookbook> allCookbooks = new ArrayList<>();
    /**
     * Grid lists behind the three adapters. applyLocalMenuData fills them with new objects whose
     * menu types are forced to 1, 2 and 4, so changes to these entries do not reach the
     * allCookbooks copies.
     */
    public final List<Y18Cookbook> hotCookbooks = new ArrayList<>();
    public final List<Y18Cookbook> coldCookbooks = new ArrayList<>();
    public final List<Y18Cookbook> dryCookbooks = new ArrayList<>();
    /**
     * 适配器
     */
    public CommonAdapter<Y18Cookbook> hotAdapter, coldAdapter, dryAdapter;

    /**
     * Non-null from showStateView's first call until dismissStateView removes the view and resets
     * this to null.
     */
    public View mStatusView = null;// 当前正在工作的提示状态view
    public final MachineStateHint machineStateHint = new MachineStateHint();
    /**
     * Built by menuHandler from a downloaded menu. The network-recipe tile launches it, and
     * handleCmdResponse compares its id with downMenuNo to decide whether to download again.
     */
    public Y18Cookbook pendingCookbook;// 网络菜谱
    /**
     * Set by every launch and reservation; an acknowledgement with result 0 clears it and opens
     * the work screen, busyreq clears it after 500 ms, and while set, an idle reply keeps
     * currentCookbook.
     */
    public boolean commandBusy = false;
    /**
     * Copy of the device's downloaded menu, given id 11 and funType 5; refreshMenuState adds it to
     * allCookbooks and saves it under the key y18_netmenu.
     */
    public Y18Cookbook netMenuCookbook = null;// 网络菜谱
    public Y18DialogFactory dialogFactory;
    /**
     * Written by onCmdCallBack, where message 3 sets it false and 4 sets it true; volatile, so a
     * write is visible to reads on other threads.
     */
    public volatile boolean isOnline = true;

    /**
     * Acts as the guard for the unsupported-cup dialog: true while that dialog is up, so repeated
     * replies with result 2 do not open another; both dialog buttons reset it.
     */
    public boolean isSuppertCup = false;

    /**
     * 点击零散区域事件
     */
    public final View.OnClickListener cookbook_clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The two navigation areas switch screens at once; the four shortcut tiles act only
            // while working is false, and a tap on them while working does nothing.
            switch (v.getId()) {
                case R.id.y18_internet_cook_rl:// 联网食谱
                    // Stays true for this instance, so a view created again later leaves the
                    // network area without a listener.
                    isHiddenWG = true;
                    dismissStateView();
                    destoryView();
                    if (getFragmentManager() != null)
                        FUtils.showFragment(Y18InternetCookFragment.class,getFragmentManager());
                    // busyreq sleeps 500 ms on a pool thread and then clears commandBusy.
                    ThreadPoolUtil.getProxy().execute(busyreq);
                    break;
                case R.id.y18_my_cook_rl:// 我的食谱
                	dismissStateView();
                	destoryView();
                    if (getFragmentManager() != null) {
                        FUtils.showFragment(
                                Y18MycookFragment.class, getFragmentManager());
                    }
                    break;
                case R.id.y18home_tv_tepidity:// 保温
                    if (!working){
                        Y18Cookbook keepWarm = null;
                        // Scans the whole list and keeps the last entry with id 9; the keep-warm
                        // dialog opens only if that entry has a title.
                        for (Y18Cookbook cookbook : allCookbooks) {//查找本地食谱
                            if(cookbook.getmId()==9){
                                keepWarm = cookbook;
                            }
                        }
                        if(keepWarm != null && keepWarm.getmTitle()!=null){
                            // Assigned before the dialog opens, so replies that arrive meanwhile
                            // already name this cookbook; showStartDialog assigns it again on
                            // confirm.
                            currentCookbook = keepWarm;
                            showStartDialog(keepWarm);
                        }
                    }
                    break;
                case R.id.y18home_tv_wash:// 清洗
                    if (!working){
                        for (Y18Cookbook cookbook : allCookbooks) {//查找本地食谱
                            // Id 14 is the wash entry; showParmDialog opens the checked dialog for
                            // it with no subscribe handler.
                            if(cookbook.getmId()==14){
                                currentCookbook = cookbook;
                            }
                        }
                        if(currentCookbook != null&& currentCookbook.getmTitle()!=null){
                            showParmDialog(currentCookbook);
                        }
                    }
                    break;
                case R.id.y18home_tv_diy:// diy
                    if (!working){
                        for (Y18Cookbook cookbook : allCookbooks) {//查找本地食谱
                            if(cookbook.getmId()==1){
                                // Renames the shared allCookbooks entry in place, so later hints
                                // and logs show DIY for this cookbook.
                                cookbook.setmTitle("DIY");
                                currentCookbook = cookbook;
                            }
                        }
                        if(currentCookbook != null&& currentCookbook.getmTitle()!=null){
                            // showDiyDialog captures currentCookbook when it runs, so the id-1
                            // entry chosen here is the one sent on confirm.
                            showDiyDialog();
                        }
                        if(currentCookbook != null&& currentCookbook.getmTitle()!=null && activity != null){
                            JYUmOnlineStatistics.logEventWithParam(activity, "Y18-NewUI", "LocalMenu", currentCookbook.getmTitle() + "_Click");
                        }
                    }
                    break;

                case R.id.y18home_tv_internetcook: {// 联网菜谱
                    if (!working){

                        // pendingCookbook exists only after menuHandler has received a downloaded
                        // menu; before that, tapping this tile does nothing.
                        if(pendingCookbook!=null){
                            mDialog = dialogFactory.createNetMenuDialog(activity,
                                    pendingCookbook, () -> {
                                        currentCookbook=pendingCookbook;
                                        if(controlEquip==null){
                                            initDeviceControl();
                                        }
                                        // The network recipe's parameter string is turned into the
                                        // start command by NetMenuAssemble.assemblecmd with false
                                        // as its second argument.
                                        controlEquip.sendCmd(NetMenuAssemble.assemblecmd(currentCookbook.getParm(),false));
                                        if(currentCookbook!=null && currentCookbook.getmTitle()!=null){
                                            JYUmOnlineStatistics.logEventWithParam(activity, "Y18-NewUI", "CloudCookbook", currentCookbook.getmTitle() + "_Launch");
                                        }
                                        // Set after sending; cmdHandler needs it set to open the
                                        // work screen when the acknowledgement arrives.
                                        commandBusy=true;
                                    }, subscribeEvent);
                            mDialog.show();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }

    };

    /**
     * Sleeps its pool thread for 500 ms, then clears commandBusy; an interrupt during the sleep
     * skips the clear.
     */
    public final Runnable busyreq = new Runnable() {

        @Override
        public void run() {
            try {
                Thread.sleep(500);
                commandBusy = false;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * 冷饮菜谱监听事件
     */
   public final AdapterView.OnItemClickListener coldItemListener =
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view,
                                        int position, long id) {
                    // Every tap first asks the device for its status, whatever the tap then does.
                    if (controlEquip==null)
                    initDeviceControl();
                    controlEquip.sendCmd(CommandConst.byteTemplateGetStaticAt48Pool);
                    Y18Cookbook cookbook = coldCookbooks.get(position);
                    // Called partly for its side effect: it folds currentMenuId, turning 16 into 1
                    // or 10 into 14, so the comparisons below use the folded code.
                    Y18Cookbook cookbook2 = findCookbookByMenuId(currentMenuId);
                    if (working) { // 机器工作中

                        // While working, a tile whose id equals the folded code, or whose menucode
                        // does while that code is not 14, opens the work screen. A tile matching
                        // only by menucode 14 opens the wash screen. Any other tile shows a toast
                        // naming the running recipe, or an unknown-recipe toast that also clears
                        // currentCookbook.
                        if (currentMenuId == cookbook.getmId()
                                || (currentMenuId == cookbook.getMenucode() && currentMenuId != 14)) {// 点击的食谱就是当前工作的食谱。
                            // 当点击的当前的食谱时直接进入工作界面
                            openWorkWithCookbook(cookbook);
                        } else if (currentMenuId == cookbook.getmId()
                                || (currentMenuId == cookbook.getMenucode() && currentMenuId == 14)) {
                            // 洗杯
                            triggerOpenWash();
                        } else {
                            if (currentCookbook != null && cookbook2 != null && cookbook2.getmTitle() != null)
                                T.showToast(activity, cookbook2.getmTitle() + "制作中...");
                            else {
                                currentCookbook = null;
                                T.showToast(activity, "未知食谱正在制作中...");
                            }

                        }

                        // Returns without opening a dialog, so a tile never sends a second start
                        // while the machine works.
                        return;
                    }

                    // applyLocalMenuData gives every cold entry menu type 2, which selects the
                    // checked cookbook dialog below.
                    switch (cookbook.getMenuType()) {
                        case 1:
                        case 2:

                            mDialog = dialogFactory.createCookbookDialogChecked(activity, cookbook, temperature -> {
                                        currentCookbook = cookbook;
                                        // The cookbook id's bytes go to offset 14 of the template;
                                        // arraycopy writes into the array the constant refers to.
                                        byte[] cmd = CommandConst.byteTemplateInstanceOfAt48;
                                        byte[] bysteStota = CommandUtils.intToBytes(currentCookbook.getmId());
                                        System.arraycopy(bysteStota, 0, cmd, 14, bysteStota.length);

                                        commandBusy = true;
                                        if(controlEquip==null){
                                            initDeviceControl();
                                        }
                                        controlEquip.sendCmd(cmd);
                                        // The launch is logged here only for menu type 0.
                                        if (currentCookbook.getMenuType() == 0) {
                                            if (currentCookbook != null && currentCookbook.getmTitle() != null) {
                                                JYUmOnlineStatistics.logEventWithParam(activity, "Y18-NewUI", "LocalMenu", currentCookbook.getmTitle() + "_Launch");
                                            }
                                        }
                                    }, subscribeEvent);

                            mDialog.show();
                            // Runs right after show, before any confirm, so it logs the title
                            // currentCookbook holds from earlier.
                            if (currentCookbook != null && currentCookbook.getmTitle() != null) {
                                JYUmOnlineStatistics.logEventWithParam(activity, "Y18-NewUI", "LocalMenu", currentCookbook.getmTitle() + "_Click");
                            }

                            break;
                        case 3:

                            mDialog = dialogFactory.createStartConfirmDialog(activity, cookbook,
                                    type -> {
                                        currentCookbook = cookbook;

                                        byte[] cmd = CommandConst.byteTemplateInstanceOfAt48;
                                        // For id 2, dialog type 0 sends the id itself and any
                                        // other type sends 12; id 3 likewise sends 3 or 13. Other
                                        // ids write nothing at offset 14.
                                        if (currentCookbook.getmId() == 2) {
                                            if (type == 0) {
                                                byte[] bysteStota = CommandUtils
                                                        .intToBytes(currentCookbook.getmId());
                                                System.arraycopy(bysteStota, 0,
                                                        cmd, 14,
                                                        bysteStota.length);
                                            } else {
                                                byte[] bysteStota = CommandUtils
                                                        .intToBytes(12);
                                                System.arraycopy(bysteStota, 0,
                                                        cmd, 14,
                                                        bysteStota.length);
                                            }
                                        } else if (currentCookbook.getmId() == 3) {
                                            if (type == 0) {
                                                byte[] bysteStota = CommandUtils
                                                        .intToBytes(currentCookbook.getmId());
                                                System.arraycopy(bysteStota, 0,
                                                        cmd, 14,
                                                        bysteStota.length);
                                            } else {
                                                byte[] bysteStota = CommandUtils
                                                        .intToBytes(13);
                                                System.arraycopy(bysteStota, 0,
                                                        cmd, 14,
                                                        bysteStota.length);
                                            }
                                        }
                                        if(currentCookbook!=null && currentCookbook.getmTitle()!=null){
                                            JYUmOnlineStatistics.logEventWithParam(activity, "Y18-NewUI", "LocalMenu", currentCookbook.getmTitle() + "_Launch");
                                        }

                                        commandBusy = true;
                                        if(controlEquip==null){
                                            initDeviceControl();
                                        }
                                        controlEquip.sendCmd(cmd);

                                    },subscribeEvent);

                            mDialog.show();
                            if(currentCookbook!=null && currentCookbook.getmTitle()!=null){
                                JYUmOnlineStatistics.logEventWithParam(activity, "Y18-NewUI", "LocalMenu", currentCookbook.getmTitle() + "_Click");
                            }
                            break;

                    }

                }
            };
    /**
     * 干磨菜谱监听事件
     */
    public final AdapterView.OnItemClickListener dryItemListener =
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    if (controlEquip==null)
                        initDeviceControl();
                    // Same flow as the cold grid; dry entries carry menu type 4, which selects the
                    // plain cookbook dialog in case 4.
                    controlEquip.sendCmd(CommandConst.byteTemplateGetStaticAt48Pool);
                    Y18Cookbook cookbook = dryCookbooks.get(position);
                    Y18Cookbook cookbook2 = findCookbookByMenuId(currentMenuId);
                    if (working) { // 机器工作中

                        if (currentMenuId == cookbook.getmId()
                                || (currentMenuId == cookbook.getMenucode() && currentMenuId != 14)) {// 点击的食谱就是当前工作的食谱。
                            // 当点击的当前的食谱时直接进入工作界面
                            openWorkWithCookbook(cookbook);
                        } else if (currentMenuId == cookbook.getmId()
                                || (currentMenuId == cookbook.getMenucode() && currentMenuId == 14)) {
                            // 洗杯
                            triggerOpenWash();
                        } else {
                            if (currentCookbook != null && cookbook2 != null && cookbook2.getmTitle() != null)
                                T.showToast(activity, cookbook2.getmTitle() + "制作中...");
                            else {
                                currentCookbook = null;
                                T.showToast(activity, "未知食谱制作中...");
                            }

                        }

                        return;
                    }

                    // Ids 2 and 3 get the same type-dependent substitution as in the cold grid
                    // when they reach case 3.
                    switch (cookbook.getMenuType()) {
                        case 1:
                        case 2:
                            mDialog = dialogFactory.createCookbookDialogChecked(activity, cookbook,
                                    temperature -> {
                                        currentCookbook = cookbook;
                                        byte[] cmd = CommandConst.byteTemplateInstanceOfAt48;
                                        byte[] bysteStota = CommandUtils
                                                .intToBytes(currentCookbook.getmId());
                                        System.arraycopy(bysteStota, 0, cmd, 14,
                                                bysteStota.length);

                                        commandBusy = true;
                                        if(controlEquip==null){
                                            initDeviceControl();
                                        }
                                        controlEquip.sendCmd(cmd);
                                        if (cookbook.getMenuType() == 0) {
                                            if (currentCookbook != null && currentCookbook.getmTitle() != null) {
                                                JYUmOnlineStatistics.logEventWithParam(activity, "Y18-NewUI", "LocalMenu", currentCookbook.getmTitle() + "_Launch");
                                            }
                                        }
                                    }, subscribeEvent);

                            mDialog.show();
                            if(currentCookbook!=null && currentCookbook.getmTitle()!=null){
                                JYUmOnlineStatistics.logEventWithParam(activity, "Y18-NewUI", "LocalMenu", currentCookbook.getmTitle() + "_Click");
                            }
                            break;
                        case 3:
                            mDialog = dialogFactory.createStartConfirmDialog(activity, cookbook,
                                    type -> {
                                        currentCookbook = cookbook;

                                        byte[] cmd = CommandConst.byteTemplateInstanceOfAt48;
                                        if (currentCookbook.getmId() == 2) {
                                            if (type == 0) {
                                                byte[] bysteStota = CommandUtils
                                                        .intToBytes(currentCookbook.getmId());
                                                System.arraycopy(bysteStota, 0,
                                                        cmd, 14,
                                                        bysteStota.length);
                                            } else {
                                                byte[] bysteStota = CommandUtils
                                                        .intToBytes(12);
                                                System.arraycopy(bysteStota, 0,
                                                        cmd, 14,
                                                        bysteStota.length);
                                            }
                                        } else if (currentCookbook.getmId() == 3) {
                                            if (type == 0) {
                                                byte[] bysteStota = CommandUtils
                                                        .intToBytes(currentCookbook.getmId());
                                                System.arraycopy(bysteStota, 0,
                                                        cmd, 14,
                                                        bysteStota.length);
                                            } else {
                                                byte[] bysteStota = CommandUtils
                                                        .intToBytes(13);
                                                System.arraycopy(bysteStota, 0,
                                                        cmd, 14,
                                                        bysteStota.length);
                                            }
                                        }
                                        if(currentCookbook!=null && currentCookbook.getmTitle()!=null){
                                            JYUmOnlineStatistics.logEventWithParam(activity, "Y18-NewUI", "LocalMenu", currentCookbook.getmTitle() + "_Launch");
                                        }


                                        commandBusy = true;
                                        if(controlEquip==null){
                                            initDeviceControl();
                                        }
                                        controlEquip.sendCmd(cmd);

                                    }, subscribeEvent);
                            mDialog.show();
                            if(currentCookbook!=null && currentCookbook.getmTitle()!=null){
                                JYUmOnlineStatistics.logEventWithParam(activity, "Y18-NewUI", "LocalMenu", currentCookbook.getmTitle() + "_Click");
                            }
                            break;
                        case 4:
                            // Type 4 uses the plain cookbook dialog; the value it returns is not
                            // used, and only the id at offset 14 is sent.
                            mDialog = dialogFactory.createCookbookDialog(activity, cookbook,
                                    param -> {
                                        currentCookbook = cookbook;
                                        byte[] cmd = CommandConst.byteTemplateInstanceOfAt48;
                                        byte[] bysteStota = CommandUtils
                                                .intToBytes(currentCookbook.getmId());
                                        System.arraycopy(bysteStota, 0, cmd, 14,
                                                bysteStota.length);

                                        commandBusy = true;
                                        if(controlEquip==null){
                                            initDeviceControl();
                                        }
                                        controlEquip.sendCmd(cmd);
                                        if (currentCookbook.getMenuType() == 0) {
                                            if (currentCookbook != null && currentCookbook.getmTitle() != null) {
                                                JYUmOnlineStatistics.logEventWithParam(activity, "Y18-NewUI", "LocalMenu", currentCookbook.getmTitle() + "_Launch");
                                            }
                                        }
                                    }, subscribeEvent);

                            mDialog.show();
                            if(currentCookbook!=null && currentCookbook.getmTitle()!=null){
                                JYUmOnlineStatistics.logEventWithParam(activity, "Y18-NewUI", "LocalMenu", currentCookbook.getmTitle() + "_Click");
                            }
                            break;


                    }

                }
            };
    /**
     * 热饮菜谱监听事件
     */
    public AdapterView.OnItemClickListener hotItemListener =
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view,
                                        int position, long id) {
                	if (controlEquip==null)
                	initDeviceControl();
                	// Same flow as the cold grid, except that each confirm returns without sending
                	// when the cookbook has no title.
                	controlEquip.sendCmd(CommandConst.byteTemplateGetStaticAt48Pool);
                    Y18Cookbook cookbook = hotCookbooks.get(position);
                    Y18Cookbook   cookbook2 = findCookbookByMenuId(currentMenuId);

                    if (working) { // 机器工作中

                        if (currentMenuId == cookbook.getmId()
                                || (currentMenuId == cookbook.getMenucode() && currentMenuId != 14)) {// 点击的食谱就是当前工作的食谱。
                            // 当点击的当前的食谱时直接进入工作界面
                            openWorkWithCookbook(cookbook);
                        } else if (currentMenuId == cookbook.getmId()
                                || (currentMenuId == cookbook.getMenucode() && currentMenuId == 14)) {
                            // 洗杯
                            triggerOpenWash();
                        } else {
                            if (currentCookbook != null && cookbook2 != null && cookbook2.getmTitle() != null)
                                T.showToast(activity, cookbook2.getmTitle() + "制作中...");
                            else {
                                currentCookbook = null;
                                T.showToast(activity, "未知食谱正在制作中。。。");
                            }

                        }

                        return;
                    }
                    switch (cookbook.getMenuType()) {
                        case 1:
                        case 2:

                            mDialog = dialogFactory.createCookbookDialogChecked(activity, cookbook,
                                    temperature -> {
                                        currentCookbook = cookbook;
                                        // A cookbook without a title is still made current, but
                                        // nothing is sent and commandBusy is left as it was.
                                        if (currentCookbook.getmTitle() == null)
                                            return;
                                        byte[] cmd = CommandConst.byteTemplateInstanceOfAt48;
                                        byte[] bysteStota = CommandUtils
                                                .intToBytes(currentCookbook.getmId());
                                        System.arraycopy(bysteStota, 0, cmd, 14,
                                                bysteStota.length);
                                        commandBusy = true;
                                        if(controlEquip==null){
                                            initDeviceControl();
                                        }
                                        controlEquip.sendCmd(cmd);
                                        if (currentCookbook.getMenuType() == 0) {
                                            JYUmOnlineStatistics.logEventWithParam(activity, "Y18-NewUI", "LocalMenu", currentCookbook.getmTitle() + "_Launch");
                                        }
                                    },subscribeEvent);

                            mDialog.show();
                            if(currentCookbook!=null&& currentCookbook.getmTitle()!=null){
                                JYUmOnlineStatistics.logEventWithParam(activity, "Y18-NewUI", "LocalMenu", currentCookbook.getmTitle() + "_Click");
                            }

                            break;
                        case 3:
                            mDialog = dialogFactory.createStartConfirmDialog(activity, cookbook,
                                    type -> {
                                        currentCookbook = cookbook;
                                        if (currentCookbook.getmTitle() == null)
                                            return;
                                        byte[] cmd = CommandConst.byteTemplateInstanceOfAt48;
                                        if (currentCookbook.getmId() == 2) {
                                            if (type == 0) {
                                                byte[] bysteStota = CommandUtils.intToBytes(currentCookbook.getmId());
                                                System.arraycopy(bysteStota, 0, cmd, 14, bysteStota.length);
                                            } else {
                                                byte[] bysteStota = CommandUtils.intToBytes(12);
                                                System.arraycopy(bysteStota, 0, cmd, 14, bysteStota.length);
                                            }
                                        } else if (currentCookbook.getmId() == 3) {
                                            if (type == 0) {
                                                byte[] bysteStota = CommandUtils.intToBytes(currentCookbook.getmId());
                                                System.arraycopy(bysteStota, 0, cmd, 14, bysteStota.length);
                                            } else {
                                                byte[] bysteStota = CommandUtils.intToBytes(13);
                                                System.arraycopy(bysteStota, 0, cmd, 14, bysteStota.length);
                                            }
                                        }
                                        if(currentCookbook!=null && currentCookbook.getmTitle()!=null){
                                            JYUmOnlineStatistics.logEventWithParam(activity, "Y18-NewUI", "LocalMenu", currentCookbook.getmTitle() + "_Launch");
                                        }


                                        commandBusy = true;
                                        if(controlEquip==null){
                                            initDeviceControl();
                                        }
                                        controlEquip.sendCmd(cmd);
                                    }, subscribeEvent);
                            mDialog.show();
                            if(currentCookbook!=null && currentCookbook.getmTitle()!=null){
                                JYUmOnlineStatistics.logEventWithParam(activity, "Y18-NewUI", "LocalMenu", currentCookbook.getmTitle() + "_Click");
                            }

                                break;
                    } // end switch
                } // end onItemClick
            };

    /**
     * 控制指令回调句柄
     */
    public final Handler cmdHandler = new Handler(Looper.getMainLooper()) {
	@Override
	public void handleMessage(Message msg) {
	    super.handleMessage(msg);
	    // Every message carries a Bundle; cmdRes reads as 0 when the key is absent.
	    Bundle bundle = msg.getData();
	    int cmdRes = bundle.getInt("cmdRes");
	    switch (msg.what) {
	    // Message 0 marks the machine as not working and removes the hint, leaving currentCookbook
	    // as it is.
	    case 0:
		    working = false;
		    dismissStateView();
		break;
	    case 178:
	    case 20480:
	    	// Both 178 and 20480 carry a CookY18CMDResPonse under the key cookY18; a null one
	    	// still reaches the state listener and handleCmdResponse.
	    	CookY18CMDResPonse rpon = (CookY18CMDResPonse) bundle
		    .getParcelable("cookY18");
		    // 状态回调
		    if (stateChangeEvent != null) {
                stateChangeEvent.onStateChanged(rpon, controlEquip);
            }
		// A nonzero work code replaces currentCookbook with the folded lookup, which is null when
		// no list has that id; handleCmdResponse then builds its hint text from that value.
		if (rpon != null && rpon.getWorkCode() != 0)
		    currentCookbook = findCookbookByMenuId(rpon.getWorkCode());
		    handleCmdResponse(rpon);
	        break;
	    case 228:
	    	// Result 0 with a launch pending counts as the start acknowledgement: it clears
	    	// commandBusy and opens the work or wash screen. Result 2 opens the unsupported-cup
	    	// dialog unless one is already showing.
	    	if(cmdRes==0 && commandBusy){
	    		commandBusy=false;
	    		openWorkFragment();
	    	}else if(cmdRes == 2 && !isSuppertCup){
	    		showCupNotSupported();
	    	}
	    	break;
	    case 224:
	    case 225:
	    case 226:
	    case 227:
	    case 229:
	    case 230:
	    	if(Y18indexFragment.this.getActivity() != null){
			    // The message code itself is logged as the error event before the same result
			    // handling as 228 runs.
			    JYUmOnlineStatistics.logEventWithParam(Y18indexFragment.this.getActivity(), "Y18-NewUI", "Error", ""+msg.what);
			}
            if(cmdRes==0 && commandBusy){
                commandBusy=false;
                openWorkFragment();
            }else if(cmdRes == 2 && !isSuppertCup){
                showCupNotSupported();
            }
    		break;
	    case 235:
	    	// Result 0 triggers a fresh status query.
	    	if(cmdRes==0){
	    		if(controlEquip==null){
	    			initDeviceControl();
	    		}
	    		controlEquip.sendCmd(CommandConst.byteTemplateGetStaticAt48Pool);
	    	}
		break;
	    case 10086:
	    	if (sv != null) {
	    	    // Scrolls the page to its bottom.
	    	    sv.fullScroll(ScrollView.FOCUS_DOWN);
	    	}
	    	break;
	    default:
	    	break;
	    }
	}
    };

    /**
     * 获取Menu数据 句柄
     */
    public final Handler menuHandler = new Handler(Looper.getMainLooper()) {
	@Override
	public void handleMessage(Message msg) {
	    super.handleMessage(msg);
	    Bundle bundle = msg.getData();
	    switch (msg.what) {
	    // Message 2048 carries the grouped preset lists requested by getPreset in onCreate.
	    case 2048:
                    applyLocalMenuData(bundle);
	        break;
	    case 1234567890:
	        // A new cookbook replaces pendingCookbook on every such message; if mdatas is absent
	        // it stays unfilled.
	        pendingCookbook = new Y18Cookbook();
	        MenuModule menuModule = (MenuModule) msg.getData().getSerializable("mdatas");
	        if(menuModule!=null){
	            // A null menucode becomes 0; a non-numeric one throws NumberFormatException on the
	            // main thread.
	            pendingCookbook.setmId(Integer.parseInt(menuModule.getMenucode()==null?"0":menuModule.getMenucode()));
                pendingCookbook.setmTitle(menuModule.getMenuname());
                pendingCookbook.setmIconPath(menuModule.getIconpath());
                pendingCookbook.setSubscribe(menuModule.getSubscribe());
                pendingCookbook.setMenuType(menuModule.getDrinktype());
                pendingCookbook.setOptype(menuModule.getOptype());
                pendingCookbook.setContent(menuModule.getContent());
                // funType 5 makes openWorkFragment report help mode 1 for this recipe.
                pendingCookbook.setFunType(5);
                pendingCookbook.setParm(menuModule.getParam());
                pendingCookbook.setTargeturl(menuModule.getTargeturl());
	        }
	        break;
	    default:
	        break;
	    }

	}
    };
    /**
     * 预约提交事件
     */
    public final Y18DialogFactory.SubscribeEvent subscribeEvent = new Y18DialogFactory.SubscribeEvent() {
        @Override
        public void onSubscribe(int type, Y18Cookbook cookbook, int firepower,int subTime) {
            // Set first, so a reservation's acknowledgement opens the work screen just like a
            // direct launch.
            commandBusy = true;
            String title;
            if (type == 0) {
            	// Type 0 sends firepower 100 whatever the dialog returned, and logs without
            	// checking the title or activity; other types log only when both exist.
            	firepower=100;
                if(cookbook.isIslocal()){
                    JYUmOnlineStatistics.logEventWithParam(activity, "Y18-NewUI", "LocalMenu", cookbook.getmTitle() + "_OrderLaunch");
                }else{
                    JYUmOnlineStatistics.logEventWithParam(activity, "Y18-NewUI", "CloudCookbook", cookbook.getmTitle() + "_OrderLaunch");
                }
            }else {
                if (cookbook.isIslocal()) {
                    title = cookbook.getmTitle();
                    if (title != null && activity != null) {
                        JYUmOnlineStatistics.logEventWithParam(activity, "Y18-NewUI", "LocalMenu", cookbook.getmTitle() + "_OrderLaunch");
                    }
                } else {
                    title = cookbook.getmTitle();
                    if (title != null && activity != null) {
                        JYUmOnlineStatistics.logEventWithParam(activity, "Y18-NewUI", "CloudCookbook", cookbook.getmTitle() + "_OrderLaunch");
                    }
                }
            }
            // Field layout: the cookbook id at offset 18, subTime at 22 and firepower at 24.
            // Example: id 5, subTime 30 and type 0 write 5, 30 and 100 at those offsets.
            byte[] cmd = CommandConst.byteTemplateFieldDeclAt48;
            byte[] cmdStar = CommandUtils.intToBytes(cookbook.getmId());// 食谱编号
            System.arraycopy(cmdStar, 0, cmd, 18, cmdStar.length);
            byte[] cmdSubTime = CommandUtils.longToBytes((long) subTime);//预约时间
            System.arraycopy(cmdSubTime, 0, cmd, 22, cmdSubTime.length);
            byte[] cmdFire = CommandUtils.valueToBytes(firepower);//火力
            System.arraycopy(cmdFire, 0, cmd, 24, cmdFire.length);
            // Set before sending, so replies that arrive next already resolve to this cookbook.
            currentCookbook = cookbook;
            if(controlEquip==null){
                initDeviceControl();
            }
            controlEquip.sendCmd(cmd);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached for the fragment's lifetime; dialogs, toasts, logs and the intent check all use
        // it.
        this.activity = getActivity();
        diyMenuDBdao = GreenDaoManager.getInstance().getDaoSession().getDiyMenuBeanDao();
        // Sends the first status query before any recipe list has been loaded.
        initDeviceControl();

        // menuHandler is handed in; its 2048 case is where the grid lists and allCookbooks get
        // filled.
        getPreset(Cons.getModuleInfo().getProductType(), menuHandler);
        initDialogFactory();

        // The cast throws ClassCastException if the host activity is not a MainActivity; with it,
        // MainActivity forwards key events to onKey.
        registerMainActivity();
        initTitleMenuItems();


        cookbooks = new ArrayList<>();
        List<MenuModule> preMenus = null;
        // Loads the stored presets for this product into cookbooks. Any exception, such as a
        // non-numeric menucode in copyMenuToCookbook, is printed and leaves the list with the
        // entries added so far.
        try {
            preMenus = menuDao.getByProductType(Cons.getModuleInfo()
                    .getProductType());
            for (MenuModule m : preMenus) {
                Y18Cookbook cookbook = new Y18Cookbook();
                copyMenuToCookbook(cookbook, m);
                cookbooks.add(cookbook);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_y18, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTitleBar = (TitleBar) view.findViewById(R.id.main_titleBar);

        RelativeLayout rlInternetcook =  view.findViewById(R.id.y18_internet_cook_rl);
        RelativeLayout rlMycook =  view.findViewById(R.id.y18_my_cook_rl);
        gvColdDrink = view.findViewById(R.id.y18home_gv_colddrink);
        gvDryGrinding =  view.findViewById(R.id.y18home_gv_dry_grinding);
        gvHotDrinks =  view.findViewById(R.id.y18home_gv_hotdrinks);
        TextView diyV = view.findViewById(R.id.y18home_tv_diy);
        TextView itnternetcookV =  view.findViewById(R.id.y18home_tv_internetcook);
        TextView washV = view.findViewById(R.id.y18home_tv_wash);
        TextView tepidityF = view.findViewById(R.id.y18home_tv_tepidity);
        sv = (ScrollView) view.findViewById(R.id.main_sv);

        // The adapters must exist before a 2048 reply reaches applyLocalMenuData, which calls
        // notifyDataSetChanged on all three.
        initAdapters();
        refreshTitleBar();
        itnternetcookV.setOnClickListener(cookbook_clickListener);
        diyV.setOnClickListener(cookbook_clickListener);
        washV.setOnClickListener(cookbook_clickListener);
        tepidityF.setOnClickListener(cookbook_clickListener);

        // Skipped once the network area has been tapped, because isHiddenWG stays true.
        if (!isHiddenWG) {
            rlInternetcook.setOnClickListener(cookbook_clickListener);
        }
        rlMycook.setOnClickListener(cookbook_clickListener);
    }

    private void initAdapters() {
    	hotAdapter =  new CommonAdapter<Y18Cookbook>(activity, hotCookbooks, R.layout.item_main_y18) {
            @Override
            public void convert(ViewHolder holder, final Y18Cookbook cookbook) {

                ImageView view = (ImageView) holder.findView(R.id.cookbook_iv);
                LinearLayout item_ll_cansu = (LinearLayout) holder.findView(R.id.item_ll_cansu);
                item_ll_cansu.setVisibility(View.GONE);
                // A positive resource icon id is used when the cookbook is not id 11 and has no
                // icon path; otherwise the image URL is loaded, with home_content1 as the
                // placeholder.
                if (cookbook != null && cookbook.getmId() != 11 && cookbook.getmIconId() != -1
                        && cookbook.getmIconPath() == null && cookbook.getmIconId() > 0) {
                    ImageLoader.getInstance().loadImageWithSize(mContext, "drawable://" + cookbook.getmIconId(), view, R.drawable.home_content1, 10);
                } else if (cookbook != null) {
                    ImageLoader.getInstance().loadImageWithSize(mContext, cookbook.getImgurl(), view, R.drawable.home_content1, 10);
                }
                if (cookbook != null && cookbook.getmTitle() != null) {
                    holder.setText3(R.id.title_tv, cookbook.getmTitle());
                }
                // Every bind resets the title's layout params to full width with a 16-pixel top
                // margin and applies the typeface tf.
                TextView title_tv = (TextView) holder.findView(R.id.title_tv);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 16, 0, 0);
                title_tv.setLayoutParams(layoutParams);
                title_tv.setTypeface(tf);
            }

    	};

        coldAdapter = new CommonAdapter<Y18Cookbook>(activity, coldCookbooks, R.layout.item_main_y18) {
    		
    		@Override
                public void convert(ViewHolder holder, final Y18Cookbook cookbook) {
    			
    			ImageView view = (ImageView) holder.findView(R.id.cookbook_iv);
    			LinearLayout item_ll_cansu= (LinearLayout) holder.findView(R.id.item_ll_cansu);
    			item_ll_cansu.setVisibility(View.GONE);

    			if (cookbook != null && cookbook.getmId() != 11 && cookbook.getmIconId() != -1
    					&& cookbook.getmIconPath() == null && cookbook.getmIconId() > 0) {
                    ImageLoader.getInstance().loadImageWithSize(mContext, "drawable://" + cookbook.getmIconId(), view, R.drawable.home_content1, 10);
                } else if (cookbook != null && cookbook.getImgurl() != null) {
                    ImageLoader.getInstance().loadImageWithSize(mContext, cookbook.getImgurl(), view, R.drawable.home_content1, 10);
                } else {
                    view.setImageResource(R.drawable.home_content1);
                }
                if (cookbook != null && cookbook.getmTitle() != null) {
                    holder.setText3(R.id.title_tv, cookbook.getmTitle());
                }
                TextView title_tv = (TextView) holder.findView(R.id.title_tv);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 16, 0, 0);
                title_tv.setLayoutParams(layoutParams);
                title_tv.setTypeface(tf);
    		}

    	};
    	  dryAdapter = new CommonAdapter<Y18Cookbook>(activity, dryCookbooks,  R.layout.item_main_y18) {

    		  @Override
                  public void convert(ViewHolder holder, Y18Cookbook cookbook) {
			  LinearLayout item_ll_cansu= (LinearLayout) holder.findView(R.id.item_ll_cansu);
			  item_ll_cansu.setVisibility(View.GONE);
                ImageView view = (ImageView) holder.findView(R.id.cookbook_iv);
                if (cookbook != null && cookbook.getmId() != 11 && cookbook.getmIconId() != -1
                        && cookbook.getmIconPath() == null && cookbook.getmIconId() > 0) {
                    ImageLoader.getInstance().loadImageWithSize(mContext, "drawable://" + cookbook.getmIconId(), view, R.drawable.home_content1, 10);
                } else if (cookbook != null && cookbook.getImgurl() != null) {
                    ImageLoader.getInstance().loadImageWithSize(mContext, cookbook.getImgurl(), view, R.drawable.home_content1, 10);
                }
                if (cookbook != null && cookbook.getmTitle() != null)
                    holder.setText3(R.id.title_tv, cookbook.getmTitle());
                TextView title_tv = (TextView) holder.findView(R.id.title_tv);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 16, 0, 0);
                title_tv.setLayoutParams(layoutParams);
                title_tv.setTypeface(tf);
    		}

    	  };
          // Each grid gets its own adapter and its own item listener, which reads from the same
          // list the adapter shows, so positions match.
          gvHotDrinks.setAdapter(hotAdapter);
          gvColdDrink.setAdapter(coldAdapter);
    	  gvDryGrinding.setAdapter(dryAdapter);
          gvHotDrinks.setOnItemClickListener( hotItemListener);
          gvColdDrink.setOnItemClickListener(coldItemListener);
          gvDryGrinding.setOnItemClickListener(dryItemListener);
    }


    private void initDeviceControl(){
	// Creates the resolver and the channel only when they are missing, but sends a status query on
	// every call. A caller that runs this just before its own send therefore also produces a
	// status query.
	if(mCmdResolve==null)
        mCmdResolve = new Y18DevicesCMDResolve(cmdHandler);
	if(controlEquip == null){
	    controlEquip =   ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStaticAt48Pool,0);
	    // Registers this fragment, so device traffic reaches onCmdCallBack.
	    controlEquip.addCallback(this);
	}
	controlEquip.sendCmd(CommandConst.byteTemplateGetStaticAt48Pool);
    }
    private void refreshTitleBar() {
        setupTitleBar();
    }
    private void initDialogFactory() {
            dialogFactory = new Y18DialogFactory(
                    Y18indexFragment.this);
    }

    private void registerMainActivity() {
            if (getActivity() != null)
                ((MainActivity) getActivity()).setKeyListener(Y18indexFragment.this);
    }
    private void initTitleMenuItems() {

        // Rebuilds the shared list in the same order each time; the share entry is added only when
        // Cons.getShareFlag() returns "1".
        titLepItems.clear();
        titLepItems.add("上传食谱");
        titLepItems.add("修改设备名");
        titLepItems.add("删除设备");
        titLepItems.add("产品介绍");
        if ("1".equals(Cons.getShareFlag())) {
            titLepItems.add("设备共享");
        }
    }
    /**
     * 开启洗杯模块
     */
    private void triggerOpenWash(){
        // Closes the popup, the dialog and the hint before the wash fragment is shown through the
        // base fragmentManager.
        destoryView();
        dismissStateView();
        if(fragmentManager != null){
            FUtils.showFragment(Y18WashFragment.class, fragmentManager);
        }
    }
    private void setupTitleBar() {
            mTitleBar.setLeftIcon(R.drawable.back_icon);
            mTitleBar.setRightIcon(R.drawable.redorange_icon_menu);
            mTitleBar.setSearchIcon(R.drawable.home_search,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isAdded() && getActivity() != null) {
                                Intent intent4 = new Intent(getActivity(), SearchActivity.class);
                                // The product type goes to the search screen as the extra dcode.
                                intent4.putExtra("dcode", Cons.getModuleInfo().getProductType());
                                startActivity(intent4);
                            }
                        }
                    });
            mTitleBar.setTitleText( Cons.getModuleInfo().getName());
        mTitleBar.setLeftClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Back in the title bar finishes the whole activity, not just this
                        // fragment.
                        if (getActivity() != null)
                            getActivity().finish();
                    }
                });

        // Hands over the shared static list; initTitleMenuItems must have filled it first.
        mTitleBar.setMenuItems(titLepItems);
        // 上传食谱: the recipe editor, which returns to the device page itself; its steps are added on the submit page.
        // "submit": opened from a menu, not after a run.
        mTitleBar.setOnMenuMangerListener(() -> {
            if (getActivity() != null) {
                startActivity(new Intent(getActivity(), Y18DiyCreateMenuActivity.class).putExtra("submit", true));
                getActivity().finish();
            }
        });
    }
    /**
     * 显示DIY对话框
     */
    public void showDiyDialog(){
        final Y18Cookbook diy = currentCookbook; // a status while the dialog is open may clear currentCookbook
        if(controlEquip==null) initDeviceControl();
        // The dialog is built only when activity and controlEquip are both present; it is shown
        // below only if mDialog is non-null.
        if(activity!=null && controlEquip!=null)
        this.mDialog = dialogFactory.createDiyDialogSecond(activity, (diyType, sta, feirPower, temperature, stattTemperature, helprworkMode, workSpeed, workTime) -> {
            	// Set on confirm, so the acknowledgement opens the work screen for the captured
            	// DIY cookbook.
            	commandBusy = true;
            	currentCookbook = diy;
                if(diyType==0){
                    byte[] start_cmd = CommandConst.byteTemplateIfAt48;
                    if(helprworkMode==0){//搅拌
                        // Mode 0 example: time 30 and speed 5 send 300 at offset 19 and 50 at
                        // offset 22.
                        byte[] tempe = CommandUtils.longToBytes((long) (workTime*10));
                        byte[] heiperw = CommandUtils.valueToBytes(workSpeed * 10);
                        System.arraycopy(tempe, 0, start_cmd, 19, tempe.length);//工作时间
                        System.arraycopy(heiperw, 0, start_cmd, 22, heiperw.length);//调速
                        // The full command is also stored as hex with the DIY record; the -1
                        // values fill fields this mode does not use.
                        saveDiyMenu(diyType,-1,-1,-1,-1,helprworkMode,workSpeed,workTime, ConverUtils.bytesToLongHex(start_cmd,start_cmd.length));
                        if(controlEquip==null){
                            initDeviceControl();
                        }
                        controlEquip.sendCmd(start_cmd);
                    }else if(helprworkMode==1){
                        // Speeds up to 7 use a short assist phase, and faster speeds a long one.
                        // Example: speed 5 and time 20 give helpTime 2 (sent as 20), helpWork 1
                        // (sent as 10), mixTime 17 (sent as 170) and speed 50. Speed 9 and time 20
                        // give 80, 20, 100 and 90.
                        int helpTime =  workSpeed <= 7?2:8;//辅助工作时间
                        int helpWork = workSpeed <= 7?1:2;
                        int mixTime = workSpeed <= 7?workTime-3:workTime-10;//搅打时间
                        byte[] helptempe = CommandUtils.longToBytes((long) (helpTime*10));//辅助工作
                        byte[] helpworkTime = CommandUtils.longToBytes((long) (helpWork*10));
                        byte[] helprwork02 = CommandUtils.longToBytes((long) (mixTime*10));//搅打时间
                        byte[] andMode = CommandUtils.valueToBytes(workSpeed * 10);//调速
                        // Mode 1 uses a different template, and the four fields are written into
                        // it rather than into the mode-0 template.
                        start_cmd = CommandConst.byteTemplateTryCatchAt48;
                        System.arraycopy(helptempe, 0, start_cmd, 19, helptempe.length);//辅助工作时间
                        System.arraycopy(andMode, 0, start_cmd, 22, andMode.length);//调速
                        System.arraycopy(helpworkTime, 0, start_cmd, 24, helpworkTime.length);
                        System.arraycopy(helprwork02, 0, start_cmd, 29, helprwork02.length);//搅打时间
                        saveDiyMenu(diyType,-1,-1,-1,-1,helprworkMode,workSpeed,workTime, ConverUtils.bytesToLongHex(start_cmd,start_cmd.length));
                        if(controlEquip==null){
                            initDeviceControl();
                        }
                        controlEquip.sendCmd(start_cmd);

                    }
                    JYUmOnlineStatistics.logEventWithParam(activity, "Y18-NewUI", "LocalMenu","DIY");

                }else if(diyType==1){
                    // diyType 1: when sta is 0 the temperature becomes 100, giving 100/5*60*10 =
                    // 12000 at offset 19. Fire 0 sends 30 and any other value 70 at offset 21.
                    // Integer division drops remainders, so 62 and 60 both give 7200.
                    byte[] start_cmd = CommandConst.byteTemplateHandlerAt48;
                    if(sta==0){
                        temperature = 100;
                    }
                    byte[] heiperw = CommandUtils.valueToBytes(feirPower == 0?30:70);
                    byte[] tempe = CommandUtils.longToBytes((long) (temperature/5*60*10));
                    System.arraycopy(tempe, 0, start_cmd, 19, tempe.length);
                    System.arraycopy(heiperw, 0, start_cmd, 21, heiperw.length);
                    saveDiyMenu(diyType,sta,feirPower,temperature,stattTemperature,-1,-1,-1, ConverUtils.bytesToLongHex(start_cmd,start_cmd.length));
                    // Called unconditionally, so a status query goes out just before the start
                    // command.
                    initDeviceControl();
                    controlEquip.sendCmd(start_cmd);
                    JYUmOnlineStatistics.logEventWithParam(activity, "Y18-NewUI", "LocalMenu","DIY");
                }
        });

        if(mDialog!=null){
            mDialog.show();
        }
    }
    private void showStartParmDialog( final Y18Cookbook cookbook){
        // Same start as a checked grid tile: the id goes to offset 14 of the InstanceOf template,
        // with the shared subscribe handler. Only handleIntentStartCook calls this method.
        this.mDialog = dialogFactory.createCookbookDialogChecked(activity,cookbook,
                temperature -> {
                    currentCookbook = cookbook;
                    byte[] cmd = CommandConst.byteTemplateInstanceOfAt48;
                    byte[] bysteStota = CommandUtils.intToBytes(cookbook.getmId());
                    System.arraycopy(bysteStota, 0, cmd, 14,
                            bysteStota.length);

                    commandBusy = true;
                    if(controlEquip==null){
                        initDeviceControl();
                    }
                    controlEquip.sendCmd(cmd);
                } ,subscribeEvent);

        mDialog.show();
    }
/**
   * 保存DIY记录到本地数据库
   */
    public void saveDiyMenu(int diytype, int sta, int feirPower, int temperature,
                            int stattTemperature, int helprworkMode,
                            int workSpeed, int workTime, String srtartime) {
        DIYMenuBean diyMenu = new DIYMenuBean();
        // Type 0 records work mode, speed and time; any other type records taste, fire,
        // temperature and keep-warm temperature, so the -1 values callers pass are never stored.
        diyMenu.setDdmType(diytype);
        if(diytype==0){
            diyMenu.setDdmWorkType(helprworkMode);
            diyMenu.setDdmSpeed(workSpeed);
            diyMenu.setDdmTime(workTime);
        }else {
            diyMenu.setDdMtast(sta);
            diyMenu.setDdMfirepower(feirPower);
            diyMenu.setDdMtemperature(temperature);
            diyMenu.setDdMkeepTemp(stattTemperature);
        }
        // The date is stored as yyyy/MM/dd, and the time as hour and minute each padded to two
        // digits: 9 and 5 give 09:05.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
        Date curDate = new Date();
        String str = formatter.format(curDate);
        diyMenu.setDdmCreateDate(str);
        Calendar calendar = Calendar.getInstance();
        int second = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        diyMenu.setDdmCreateTime(new StringBuilder()
                .append(second < 10 ? "0" + second : second).append(":")
                .append(min < 10 ? "0" + min : min).toString());
        diyMenu.setMddProduct(Cons.getModuleInfo().getProductType());
        diyMenu.setDdmStartParm(srtartime);
        // Each launch inserts a new row; nothing here checks for an equal earlier record.
        diyMenuDBdao.insert(diyMenu);
    }

    /**
     * 显示机器工作状态提示
     */
    private void showStateView(final String cooking) {
        String cookName = cooking;
        if (cookName.equals("轻松洗"))
            cookName = "清洗";
        // The hint view is created once; later calls only change its text.
        if (mStatusView == null && machineStateHint != null) {
            mStatusView = machineStateHint.createHintView(activity, cookName);
        } else {
            machineStateHint.setHintText(cookName);
        }

      // The click listener is replaced on every call. A tap opens the wash screen for ids 10 and
      // 14 and the work screen for any other id, passing currentCookbook as mCookBook; with no
      // current cookbook it only shows a toast.
      machineStateHint.setClickListener(() -> {
		if (currentCookbook != null) {
		    Bundle bundle = new Bundle();
		    bundle.putParcelable("mCookBook", currentCookbook);
		    if (currentCookbook.getmId() == 10
			    || currentCookbook.getmId() == 14) {// 清洗的Id
			if (getFragmentManager() != null)
			    FUtils.showFragmentWithArgs(
				    Y18WashFragment.class, getFragmentManager(),
				    bundle);
		    } else {

			if (getFragmentManager() != null)
			    FUtils.showFragmentWithArgs(Y18WorkFragment.class, getFragmentManager(),bundle);
		    }
		    dismissStateView();
			    destoryView();
		} else {
		    T.showToast(
			    activity, "未知食谱正在烹饪中。。。。");
		}
	});

    }

    private void dismissStateView() {
	// After removal, mStatusView is reset to null, so the next showStateView creates a fresh view.
	if (mStatusView != null) {
	    machineStateHint.removeHintView(activity, mStatusView);
	    mStatusView = null;
	}
    }
    private void showCupNotSupported() {

        // Set before the dialog appears, so cmdHandler's guard sees it at once for the next
        // result-2 reply.
        isSuppertCup = true;
        if(getActivity() != null && isSuppertCup){
            mDialog = dialogFactory.showToolTipBox(activity,"异常提醒","当前杯体不支持，请更换成合适杯体！更换杯体后，请重新启动该食谱。", false, new Y18DialogFactory.ToolTipboxEvent() {
                @Override
                public void onConfirm() {
                    mDialog.dismiss();
                    isSuppertCup = false;
                }
                @Override
                public void cancel() {
                    mDialog.dismiss();
                    isSuppertCup = false;
                }
            });
            mDialog.show();
        }
    }
    /**
     * 处理设备状态应答
     *
     */
    private void handleCmdResponse(CookY18CMDResPonse rpon) {
        int menuState;

        if (rpon != null) {
            // A negative work code removes the hint before the work state is read.
            if(rpon.getWorkCode()<0){
                dismissStateView();
            }
            downMenuNo = rpon.getDown_meunNo();
            // Starts a download when the device reports a menu number and no menu is pending, or
            // the pending one has another id; the result arrives through menuHandler.
            if(downMenuNo>0 && pendingCookbook==null){
                dowondNetMenu(String.valueOf(downMenuNo),menuHandler);
            }else if(downMenuNo>0 &&pendingCookbook.getmId()!=downMenuNo){
                dowondNetMenu(String.valueOf(downMenuNo),menuHandler);
            }
            String strMS = "";
            if (currentCookbook != null)
                strMS = "" + currentCookbook.getmTitle();
            // States 0 and 4 clear working, and 1, 2, 3, 5 and 6 set it. Every working state
            // except 5 also calls refreshMenuState, and only 5 and 6 set errorState.
            menuState = rpon.getWorkstate();
            if (0 == menuState) {
            	working = false;
            	errorState = false;
                // Idle also forgets the current cookbook, so a later tap cannot reopen a finished
                // run; not while a start awaits its answer, as an earlier query's idle answer can
                // come after the start.
                dismissStateView();
                // A running recipe that has finished is forgotten here unless a launch is still
                // waiting for its acknowledgement.
                if (!commandBusy) currentCookbook=null;
            } else if (1 == menuState) {
            	working = true;
            	errorState = false;
            	dismissStateView();
            	if(!hidden){
            	    // The hint shows the current title followed by a state suffix, or 未知食谱 when
            	    // there is no current cookbook or its title is empty.
            	    String messageX =currentCookbook!=null && !"".equals(currentCookbook.getmTitle())?currentCookbook.getmTitle():"未知食谱";
		    showStateView( messageX+"正在制作中");
		}
				refreshMenuState(rpon.getWorkCode());
            } else if (2 == menuState) {
				errorState = false;
				working = true;
				dismissStateView();
            	if(!hidden){
            		String messageX =currentCookbook!=null && !"".equals(currentCookbook.getmTitle())?currentCookbook.getmTitle():"未知食谱";
                    showStateView(messageX + "正在暂停中");
            	}
				refreshMenuState(rpon.getWorkCode());
            } else if (3 == menuState) {
				errorState = false;
				working = true;
				errorState = false;
				dismissStateView();
            	if(!hidden){
            	    String messageX =currentCookbook!=null && !"".equals(currentCookbook.getmTitle())?currentCookbook.getmTitle():"未知食谱";
                    showStateView(messageX + "正在保温中");
            	}
				refreshMenuState(rpon.getWorkCode());
            } else if (4 == menuState) {
                // State 4 clears both flags but leaves any hint on screen.
                working = false;
				errorState = false;
                }else if (5 == menuState) {
                working = true;
				errorState = true;
				dismissStateView();
                if(!hidden){
                    String messageX =currentCookbook!=null && !"".equals(currentCookbook.getmTitle())?currentCookbook.getmTitle():"未知食谱";
                    showStateView(messageX + "工作异常");
                }
            }else if (6 == menuState) {
                working = true;
				errorState = true;
                dismissStateView();
                if(!hidden){
                    String messageX =currentCookbook!=null && !"".equals(currentCookbook.getmTitle())?currentCookbook.getmTitle():"未知食谱";
                    showStateView(messageX + "正在预约中");
                }
                refreshMenuState(rpon.getWorkCode());
            }
            // A reply that leaves the machine not working also checks for a launch request carried
            // by the activity's intent.
            if(!working){
                handleIntentStartCook();
            }
        }
    }
    private void handleIntentStartCook() {
	    if(working){
		    return;
	    }
	    if (!working) {
		    // Reads the start flag and then clears it in the activity's intent, so each request is
		    // handled once even though onResume also calls this method.
		    boolean startCook = activity.getIntent().getBooleanExtra(
			    "DevUtils.STARTCOOK", false);
		    activity.getIntent().putExtra("DevUtils.STARTCOOK", false);
		    MenuModule menuModuledata = (MenuModule) activity.getIntent()
			    .getSerializableExtra("DevUtils.MenuModule");

			// Acts only when the flag was set, Cons.deviceType equals 12289 and the intent carries
			// a menu.
			if (startCook
					&& "12289".equalsIgnoreCase(Cons.deviceType)
					&& menuModuledata != null) {
				Y18Cookbook cookbook = NetMenuAssemble.assembleBean(menuModuledata);
				// For mtype 0, drink types 1 and 2 open the checked parameter dialog. Drink type 5
				// chooses keep-warm, wash or DIY by menu code 9, 14 or 1. Any other mtype goes
				// through the network dialog with the assembled parameter command.
				if ("0".equals(menuModuledata.getMtype())) {//本地食谱
					if (menuModuledata.getDrinktype() == 2) {
						if (cookbook != null) {
							// 附加参数设置
							showParmDialog(cookbook);

						}
					}else if (menuModuledata.getDrinktype() == 5) {
						switch (menuModuledata.getMenuCode()) {
						case "9":
							// 保温
							if (cookbook != null) {
								showStartDialog(cookbook);
							}

							break;
						case "14":
							// 清洗
							if (cookbook != null) {

								showParmDialog(cookbook);

							}
							break;
						case "1":
							// diy
							if (cookbook != null) {
								currentCookbook = cookbook;
							}
							// Runs even when assembleBean returned null, using whatever
							// currentCookbook already holds.
							showDiyDialog();

							break;
						default:
							break;
						}


					}else if (menuModuledata.getDrinktype() == 1) {

						showParmDialog(cookbook);
					} else if (menuModuledata.getMenucode().equals("9")) {
						// 保温
						showStartDialog(cookbook);
					} else if (menuModuledata.getDrinktype() == 2) {
						showStartParmDialog(cookbook);

					}
				}else {//联网食谱
					mDialog = dialogFactory.createNetMenuDialog(activity,
							cookbook, () -> {
								currentCookbook = cookbook;
								if(controlEquip == null){
									initDeviceControl();
								}
								// Same start as the network-recipe tile, but without the launch
								// log.
								controlEquip.sendCmd(NetMenuAssemble.assemblecmd(cookbook.getParm(),false));
								commandBusy = true;
							},subscribeEvent);
					mDialog.show();
				}
			}
	    } else {
		    if (activity != null && currentCookbook != null && currentCookbook.getmTitle()!=null) {
			    T.showToast(activity, currentCookbook.getmTitle()+"制作中...");
		    }
	    }
    }

    /**
     * Menu 变化 刷新
     * @param msgs
     */
    private void refreshMenuState(int msgs) {
        // Like findCookbookByMenuId, this folds codes 15, 16 and 17 to 1. Both methods write
        // currentMenuId, so whichever ran last decides the value the tile handlers compare against.
        this.currentMenuId = msgs;
        switch (msgs) {
            case 1:
            case 15: // Code为15、16、17时统一为1
            case 16:
            case 17:
                this.currentMenuId = 1;
                break;
            case 9:
            case 18:
                this.currentMenuId = 9;
                break;
            case 10: // Code为10时统一为14
            case 14:
                this.currentMenuId = 14;
                break;
        }
        // A code of 0 skips the lookup and any download.
        if (this.currentMenuId != 0){

            Y18Cookbook cookbook;

            // The first entry with a matching id becomes currentCookbook, and its subscribe flag
            // takes errorState, so state 6 sets it while states 1 to 3 clear it.
            for (Object o : allCookbooks) {
                cookbook = (Y18Cookbook) o;
                if (this.currentMenuId == cookbook.getmId()) {
                    cookbook.setSubscribe(errorState);
                    this.currentCookbook = cookbook;
                    break;
                }
            }
            if (this.currentCookbook == null) {
               if (allCookbooks != null) {
                        for (Y18Cookbook y18Cookbook : this.allCookbooks) {
                            cookbook = y18Cookbook;
                            if (this.currentMenuId == cookbook.getmId()) {
                                cookbook.setSubscribe(errorState);
                                this.currentCookbook = cookbook;
                            break;
                        }
                    }
                }
            }
            // An unknown code is downloaded once per fragment instance, using the raw code msgs
            // rather than the folded one.
            if (this.currentCookbook == null && !netMenuRequested) {
                netMenuRequested = true;
                dowondNetMenu(String.valueOf(msgs),menuHandler);
            }
        }
        // For a nonzero menu number, netMenuCookbook is built from a local entry with that id.
        // Failing that it is restored from the saved preference, and failing both, a download is
        // requested once.
        if(downMenuNo!=0 ){
            if(netMenuCookbook==null)
                for (Y18Cookbook y18Cookbook : this.allCookbooks) {
                    if(downMenuNo == y18Cookbook.getmId()){
                        netMenuCookbook = new Y18Cookbook();
                        netMenuCookbook.setmIconPath(y18Cookbook.getmIconPath());
                        netMenuCookbook.setmId(11);
                        netMenuCookbook.setFunType(5);
                        netMenuCookbook.setMenuType(y18Cookbook.getMenuType());
                        netMenuCookbook.setIslocal(true);
                        netMenuCookbook.setParm(y18Cookbook.getParm());
                        netMenuCookbook.setmTitle(y18Cookbook.getmTitle());
                        netMenuCookbook.setTast(y18Cookbook.getTast());
                        netMenuCookbook.setMenucode(y18Cookbook.getMenucode());
                        netMenuCookbook.setTargeturl(y18Cookbook.getTargeturl());
                        // Saved, so a later instance with no matching local entry can restore it
                        // from the preference.
                        SPUtils.saveObject(activity, "y18_netmenu", NetMenuAssemble.y18BeanToMenu(netMenuCookbook));
                        allCookbooks.add(netMenuCookbook);
                        break;
                    }
                }
            if(netMenuCookbook==null){
                // Restores the saved copy; when it has no icon path, its image URL is used as one.
                netMenuCookbook =NetMenuAssemble.assembleBean((MenuModule) SPUtils.getObject(activity,"y18_netmenu"));
                if(netMenuCookbook!=null){
                    if(netMenuCookbook.getmIconPath() == null){
                        netMenuCookbook.setmIconPath(netMenuCookbook.getImgurl());
                    }
                    netMenuCookbook.setmId(11);
                    netMenuCookbook.setFunType(5);
                    netMenuCookbook.setMenuType(netMenuCookbook.getMenuType());
                    netMenuCookbook.setIslocal(true);
                    SPUtils.saveObject(activity, "y18_netmenu", NetMenuAssemble.y18BeanToMenu(netMenuCookbook));
                    allCookbooks.add(netMenuCookbook);
                }else{
                    if(!downMenuRequested){
                        downMenuRequested = true;
                        dowondNetMenu(String.valueOf(downMenuNo),menuHandler);
                    }
                }
            }
        }

    }
    private Y18Cookbook findCookbookByMenuId(int menuCode) {
        // Folds the code like refreshMenuState and then searches dry, hot, cold, the stored
        // presets and finally allCookbooks. The first match wins, so grid copies come back before
        // allCookbooks entries. Example: code 18 becomes 9 and returns the first entry with id 9.
        this.currentMenuId = menuCode;

	    switch (menuCode) {
        case 1:
        case 15: // Code为15、16、17时统一为1
        case 16:
        case 17:
            this.currentMenuId = 1;
            break;
        case 14:
        case 10: // Code为10时统一为14
            this.currentMenuId = 14;
            break;
        case 9:
        case 18:
            this.currentMenuId = 9;
            break;
        default:
            break;
	}
	    for (Y18Cookbook cookbook : dryCookbooks) {
		if (cookbook.getmId() == this.currentMenuId) {
		    return cookbook;
		}
	    }
	    for (Y18Cookbook cookbook : hotCookbooks) {
		if (cookbook.getmId() == this.currentMenuId) {
		    return cookbook;
		}
	    }
	    for (Y18Cookbook cookbook : coldCookbooks) {
		if (cookbook.getmId() == this.currentMenuId) {
		    return cookbook;
		}
	    }
	    for (Y18Cookbook cookbook : cookbooks) {
		if (cookbook.getmId() == this.currentMenuId) {
		    return cookbook;
		}
	    }
	for (Y18Cookbook cookbook : allCookbooks) {
	    if (cookbook.getmId() == this.currentMenuId) {
		return cookbook;
	    }
	}
	return null;
    }//end method

    @Override
    public void onHiddenChanged(boolean hidden) {
        this.hidden = hidden;
        if (!hidden) {// 显示状态

        	// On show, the channel that onStop may have released is set up again, along with the
        	// title items, the title bar and the key listener; hiding only removes the hint.
        	initDeviceControl();
            initTitleMenuItems();
            setupTitleBar();
            registerMainActivity();
        } else {
            dismissStateView();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void destoryView() {
        // Called before each fragment switch in this class, so no popup or dialog stays over the
        // next screen.
        if(mTitleBar!=null && mTitleBar.getMenuPopup() !=null ){
            mTitleBar.getMenuPopup().dismiss();
        }
        if(mDialog!=null && mDialog.isShowing()){
          mDialog.dismiss();
        }
    }

    /**
     * 全局共享指令回调处理
     */
    @Override
    public void onCmdCallBack(Message msg) {
        // Message 0 hands the raw bytes and status to the resolver, which was built with
        // cmdHandler; 3 and 4 track whether the device is online.
        switch(msg.what){
        case 0:
        	Bundle bundl = msg.getData();
            byte[] cmd =  bundl.getByteArray("cmd");
            CMDStatu statu = (CMDStatu) bundl.getSerializable("status");

	    // The resolver is null after onDestroy, and traffic that arrives then is dropped.
	    if (mCmdResolve != null) {
		mCmdResolve.resolve(statu, cmd);
	    }
            break;
        case 3:
            T.showToast(getActivity(), "设备离线");
            isOnline = false;
            break;
        case 4:
        	isOnline = true;
            break;
        }
    }
	@Override
    public void onResume() {
        super.onResume();
        // Creates the channel again after onStop released it.
        if(controlEquip==null){
            initDeviceControl();
        }
        if(getActivity()!=null ){
            SharedPreferences preferences = getActivity().getSharedPreferences("y18",  getActivity().MODE_PRIVATE);
            // First run only: the y18 flag in the y18 preferences is set as soon as the help
            // dialog opens, so it shows once. The timer closes it after 3 s, or its button closes
            // it earlier.
            Boolean isfrist = preferences.getBoolean("y18",false);

            if (isfrist== false && getActivity() != null) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.y18btjs_dialog,null,false);
                alertDialog = AlertDialogUtil.showDialogView(getActivity(), view);
                    View y18btjs_btn_zdl = view.findViewById(R.id.y18btjs_btn_zdl);
                    y18btjs_btn_zdl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("y18", true);
                    editor.apply();
                    timer.schedule(task, 3000);
                }
            }

        // The intent is checked on every resume; the working flag from the last status reply
        // decides whether a launch is offered.
        handleIntentStartCook();
        }
    @Override
    public void onDestroy() {
	super.onDestroy();
        if(mCmdResolve!=null)
        mCmdResolve = null;
        // Cancelling the timer drops the pending dismiss task if it has not run yet.
        timer.cancel();
        if(controlEquip!=null){
        controlEquip.removeCallback(this);
        controlEquip = null;
        }
    }
    @Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Back goes to the index screen and is consumed; any other key is passed on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Utils.returnToIndex(getActivity());
			return true;
		}
		return false;
	}
    @Override
    public void onStop() {
	super.onStop();
	// Stops receiving device callbacks while stopped; onResume and onHiddenChanged create the
	// channel again.
	if(controlEquip!=null){
	    controlEquip.removeCallback(this);
	    controlEquip=null; 
	}
    }
    public void setStateChangeEvent(OnStateChangEvent event){
        this.stateChangeEvent = event;
    }
    /**
     * 状态改变事件接口
     */
    public interface OnStateChangEvent {
        /**
         * Receives the raw reply, which may be null, together with the current channel, which is
         * null after onStop.
         */
        void onStateChanged(CookY18CMDResPonse response,
				ControlEquiUtlis control);
    }

    /**
     * 复制信息至Cookbook
     *
     * @param cookbook
     * @param menu
     */
    private void copyMenuToCookbook(Y18Cookbook cookbook, MenuModule menu) {
        cookbook.setId(menu.getId());
        // A menucode that is not an integer throws NumberFormatException here.
        cookbook.setmId(Integer.parseInt(menu.getMenucode()));

        // funType becomes 3 for menucode 14 and then 1 for mtype 1, which overrides it; otherwise
        // the cookbook's funType is left unchanged.
        if ("14".equals(menu.getMenucode())) {
	    cookbook.setFunType(3);
	}

	if (menu.getMtype() != null && "1".equals(menu.getMtype()))
	    cookbook.setFunType(1);

	if (menu.getParam() != null && !"".equals(menu.getParam())) {
	    cookbook.setParm(menu.getParam());
	}

	// The title comes from mname, then name, then menuname, whichever is first non-empty; if none
	// is, the title stays unset.
	if (menu.getMname() != null && !"".equals(menu.getMname())) {
	    cookbook.setmTitle(menu.getMname());
	} else if (menu.getName() != null && !"".equals(menu.getName())) {
	    cookbook.setmTitle(menu.getName());
        } else if(menu.getMenuname() != null && !"".equals(menu.getMenuname())){
            cookbook.setmTitle(menu.getMenuname());
	}
	cookbook.setImgurl(menu.getImgurl());
	cookbook.setmIconPath(menu.getIconpath());
	cookbook.setSubscribe(menu.getSubscribe());
	cookbook.setMenuType(menu.getDrinktype());

	cookbook.setOptype(menu.getOptype());
	cookbook.setContent(menu.getContent());
	cookbook.setRank(menu.getRank());

	// Only mtype 1 marks the cookbook as not local, which sends its reservation logs to the cloud
	// category.
	if (menu.getMtype() != null && "1".equals(menu.getMtype()))
	    cookbook.setIslocal(false);
	else
	    cookbook.setIslocal(true);

    }
    /**
     * 处理本地Menu
     * @param bundle
     */
    private void applyLocalMenuData(Bundle bundle) {
    	// Unchecked cast: the bundle's mdatas must hold a List of LocalBean.
    	List<LocalBean> datas = (List<LocalBean>) bundle
    	    .getSerializable("mdatas");
    	List<MenuModule> cookbooks = new ArrayList<>();
    	List<MenuModule> cookbooks2 = new ArrayList<>();
    	List<MenuModule> cookbooks3 = new ArrayList<>();
    	List<MenuModule> cookbooks4 = new ArrayList<>();
    	List<MenuModule> cookbooks5 = new ArrayList<>();
    	// 添加Menu
    	if (datas != null) {
            for (LocalBean bean : datas) {
                // Groups are matched by name; a group with any other name is dropped.
                if (bean.getName() != null && !bean.getName().equals("")
                        && bean.getName().equals("热饮")) {
                    cookbooks3.addAll(bean.getData());
                } else if (bean.getName() != null && !bean.getName().equals("")
                        && bean.getName().equals("冷饮")) {
                    cookbooks2.addAll(bean.getData());
                } else if (bean.getName() != null && !bean.getName().equals("")
                        && bean.getName().equals("干磨")) {
                    cookbooks4.addAll(bean.getData());
                } else if (bean.getName() != null && !bean.getName().equals("")
                        && bean.getName().equals("功能")) {
                    cookbooks5.addAll(bean.getData());
                }
            }
            // Cold and hot entries are sorted by their numeric sort field, and a non-numeric one
            // throws; dry and function entries keep their received order.
            Collections.sort(cookbooks2, new Comparator<MenuModule>() {
                @Override
                public int compare(MenuModule bean0, MenuModule bean1) {
                    return Integer.compare(Integer.parseInt(bean0.getSort()),
                            Integer.parseInt(bean1.getSort()));
                }
            });
            Collections.sort(cookbooks3, new Comparator<MenuModule>() {
                @Override
                public int compare(MenuModule bean0, MenuModule bean1) {
                    return Integer.compare(Integer.parseInt(bean0.getSort()),
                            Integer.parseInt(bean1.getSort()));
                }
            });

                // allCookbooks receives dry, then cold, then hot, then function entries.
                cookbooks.addAll(cookbooks4);
                cookbooks.addAll(cookbooks2);
                cookbooks.addAll(cookbooks3);
                cookbooks.addAll(cookbooks5);

            // Nothing clears the lists first, so each 2048 reply appends its entries again.
            for (MenuModule menu : cookbooks) {
                Y18Cookbook cookbook = new Y18Cookbook();
                copyMenuToCookbook(cookbook, menu);
                allCookbooks.add(cookbook);
            }

            // Function entries go only to allCookbooks; the other three groups also get grid
            // copies with forced menu types.
            for (MenuModule menuModule2 : cookbooks3) {
                Y18Cookbook hotcookbook = new Y18Cookbook();
                copyMenuToCookbook(hotcookbook, menuModule2);
                hotcookbook.setMenuType(1);
                hotCookbooks.add(hotcookbook);
            }
            for (MenuModule menuModule2 : cookbooks2) {
                Y18Cookbook coldcookbook = new Y18Cookbook();
                copyMenuToCookbook(coldcookbook, menuModule2);
                coldcookbook.setMenuType(2);
                coldCookbooks.add(coldcookbook);
            }
            for (MenuModule menuModule2 : cookbooks4) {
                Y18Cookbook dryModule = new Y18Cookbook();
                copyMenuToCookbook(dryModule, menuModule2);
                dryModule.setMenuType(4);
                dryCookbooks.add(dryModule);
            }
        }
	// 刷新列表
	hotAdapter.notifyDataSetChanged();
	coldAdapter.notifyDataSetChanged();
	dryAdapter.notifyDataSetChanged();
    }

    public void showStartDialog(Y18Cookbook cookbook) {
        this.mDialog = dialogFactory.createTepidityDialog(activity,
                cookbook, temperature -> {
                    currentCookbook = cookbook;
                    // Example: temperature 60 gives 60/5*60*10 = 7200 at offset 19 and 60 at
                    // offsets 22 and 32.
                    byte[] start_cmd = CommandConst.byteTemplateMethodBodyAltAt48;
                    byte[] tempe = CommandUtils.longToBytes((long) (temperature / 5 * 60 * 10));
                    byte[] heiperw = CommandUtils.valueToBytes(temperature);
                    System.arraycopy(tempe, 0, start_cmd, 19, tempe.length);//工作时间
                    System.arraycopy(heiperw, 0, start_cmd, 22, heiperw.length);//工作温度
                    System.arraycopy(heiperw, 0, start_cmd, 32, heiperw.length);//恒温温度
                    if(controlEquip==null){
                        initDeviceControl();
                    }
                    controlEquip.sendCmd(start_cmd);
                    // Set after the send, but before cmdHandler can run on the main thread, so it
                    // is set when the acknowledgement is handled.
                    commandBusy = true;
                });
        mDialog.show();
    }
    /**
     * 打开执行食谱界面
     */
    private void openWorkFragment(){
        // Requires a current cookbook and an attached activity; otherwise the acknowledgement
        // opens nothing.
        if(currentCookbook==null){
            return;
        }
       if(getActivity() == null){
           return;
       }
        Bundle bundle = new Bundle();
        bundle.putParcelable("mCookBook", currentCookbook);
        int funType = currentCookbook.getFunType();
        int mwHelpWorkMode;
        // Maps funType to a help mode: 0, 2, 3 and unlisted values give 0, 5 gives 1 and 6 gives
        // 2. The id flag is 1 only for funType 0 or 6. Example: a network recipe with funType 5
        // reports mode 1 and id 0.
        if (funType == 0 || funType == 2 || funType == 3) {
            mwHelpWorkMode = 0;
        } else if (funType == 5) {
            mwHelpWorkMode = 1;
        } else if (funType == 6) {
            mwHelpWorkMode = 2;
        } else {
            mwHelpWorkMode = 0;
        }
        int id = 0;
        if (funType == 0 || funType == 6) {
            id = 1;
        }

        // The wash recipe opens the wash screen and returns before the report below is sent.
        if (currentCookbook.getmId() == 14) {
            if (getActivity() != null) {
               dismissStateView();
               destoryView();
                if (getFragmentManager() != null)
                    FUtils.showFragmentWithArgs(Y18WashFragment.class, getFragmentManager(), bundle);
            }
            return;
        }
		destoryView();
        if (getFragmentManager() != null)
            FUtils.showFragmentWithArgs(Y18WorkFragment.class, getFragmentManager(),bundle);
        if(currentCookbook!=null){
            // Reports the cookbook's database id, help mode and id flag through
            // JYHttpDS1.getUserMenu.
            new JYHttpDS1().getUserMenu(currentCookbook.getId(),mwHelpWorkMode,id);
        }
    }

    /**
     * 打开工作界面
     */
    private void openWorkWithCookbook(Y18Cookbook cookbook) {
        // Opens the work screen for the tapped cookbook rather than currentCookbook, using the
        // base fragmentManager field.
        Bundle bundle = new Bundle();
        bundle.putParcelable("mCookBook", cookbook);
        destoryView();
        dismissStateView();
        if (fragmentManager != null) {
            FUtils.showFragmentWithArgs(Y18WorkFragment.class, fragmentManager, bundle);
        }
    }

    /**
     * 显示需要附加参数的食谱的启动方法
     * @param cookbook
     */
    public void showParmDialog(final Y18Cookbook cookbook){
        // No subscribe handler is passed, so this dialog sends only a direct start with the id at
        // offset 14.
        this.mDialog = dialogFactory.createCookbookDialogChecked(
            activity, cookbook, temperature -> {
                currentCookbook = cookbook;

                byte[] cmd = CommandConst.byteTemplateInstanceOfAt48;
                byte[] bysteStota = CommandUtils.intToBytes(cookbook
                        .getmId());
                System.arraycopy(bysteStota, 0, cmd, 14,
                        bysteStota.length);
                if(controlEquip == null){
                	initDeviceControl();
                }
                controlEquip.sendCmd(cmd);
                commandBusy = true;
            }, null);
        mDialog.show();
    }
}
