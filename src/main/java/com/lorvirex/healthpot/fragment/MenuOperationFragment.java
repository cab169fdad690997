/*
 * Drives the cooking screen for one health-pot menu and mirrors the device's reported state on
 * screen. onCreateView reads the fragment arguments into fields first, and only then builds a
 * MenuOperationhelper from the menu bytes and the current working flag. The helper also acts as
 * the Operation that starts and stops the menu. The helper reports device events to the inner
 * Actionlistener. Those callbacks and startCooking share the flags isWorking, isWorkMode,
 * stopRequested, hasException, pendingUpdate and temperature, and they redraw views through
 * numeric MakeUtils.updateViewState codes. Start, stop and the back path all branch on those
 * flags, so the callbacks decide what the next button press does.
 */
package com.lorvirex.healthpot.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.lorvirex.fragment.BaseFragment;
import com.lorvirex.healthpot.helper.MenuOperationhelper;
import com.lorvirex.healthpot.helper.Operation;
import com.lorvirex.healthpot.helper.UpdateOperationUI;
import com.lorvirex.healthpot.utils.CommandBuilder;
import com.lorvirex.healthpot.utils.ErrorDialog;
import com.lorvirex.healthpot.utils.MakeUtils;
import com.lorvirex.healthpot.utils.ViewID;
import com.lorvirex.healthpot.utils.WUtils;
import com.lorvirex.bribenex.R;
import com.lorvirex.ricecooker.dialog.AlertDialogUtil;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.activity.callback.KeyListenear;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.util.CommUtils;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.Cons;
import com.ixvatia.util.FUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.LoadingDialog;
import com.ixvatia.util.T;
import com.ixvatia.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Implements KeyListenear because refreshUi registers this fragment on MainActivity, which routes
 * key events to onKey.
 */
public class MenuOperationFragment extends com.lorvirex.fragment.BaseFragment implements KeyListenear {
    public View rootView;
    public ViewID viewId;
    public Click clickListener;
    /**
     * findMenu searches this list. While it is null, findMenu returns null and never falls back to
     * the local load.
     */
    public List<MenuModule> menuModules;
    public MenuModule menuModule;
    public MenuOperationhelper helper;
    public Operation operation;
    /**
     * Raw menu data from the "mm" argument. initData passes it to the helper constructor, so it
     * must be set before initData runs.
     */
    public byte[] mmBytes;
    /**
     * 记录本页面工作中还是未工作
     */
    public boolean isWorking = false;
    /**
     * 记录操作状态
     */
    public boolean selected = false;
    //记录进度
    public int progress = 0;
    /**
     * Set true by onIdle. While true, startCooking stops without the confirm dialog. The stop
     * callback or onPowerChanged then clears it and returns to MenuChoiceFragment.
     */
    public boolean stopRequested = false;//处于停止工作还是未曾工作
    public boolean isWorkMode = false;//当前模式是否是工作模式
    public String[] descriptions;//菜名种类描述
    public String[] makeStatus;
    /**
     * Set by onStatus and onTemperature. The next onProgress saves the menu code once through
     * Utils.saveMenuCode and then clears it.
     */
    public boolean pendingUpdate = false;
    public boolean startedByOther;
    /**
     * Set true only by exception. It is cleared by the progress, temperature, status, idle and
     * finished callbacks, and by onPowerChanged when power is false.
     */
    public boolean hasException;
    /**
     * Sent to startMenu. It is overwritten by onTemperature's second argument and, for menu codes
     * "3" and "4", by onProgress's stepValue.
     */
    public int temperature = 0;//保温温度

    public String[] getDescriptions() {
        return descriptions;
    }

    public String[] getMakeStatus() {
        return makeStatus;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mmBytes = bundle.getByteArray("mm");
            // Called with temperature 0, so creating the view from arguments always resets the
            // stored temperature before the menu is read.
            setWorkData(bundle.getBoolean("work"), mmBytes, 0);
            startedByOther = bundle.getBoolean("startByOther");
            menuModule = (MenuModule) bundle.getSerializable("tm");

        }
        rootView = inflater.inflate(R.layout.healthpot_menu_operation, container, false);
        // viewId must exist before updateViewState, refreshUi and the Click constructor, because
        // all three reach views through it.
        viewId = new ViewID(rootView);
        // The more button stays hidden, although Click still registers on it. onClick has no case
        // for it.
        viewId.getMoreButton().setVisibility(View.GONE);
        initData();
        updateViewState();
        refreshUi();
        clickListener = new Click();
        return rootView;
    }

    public MenuModule getMenuModule() {
        return menuModule;
    }

    private void initData() {
        helper = null;
        // Built with isWorking as it stands now, which is false unless setWorking ran before the
        // view was created.
        helper = new MenuOperationhelper(getActivity(), mmBytes, isWorking);
        // Routes every device callback from the helper into Actionlistener. The next line makes
        // the same helper the target of startCooking's start and stop calls.
        helper.setUpdateUI(new Actionlistener());
        setOperation(helper);
        descriptions = getActivity().getResources().getStringArray(R.array.ysh_menu_descript);
        for (int i = 0; i < descriptions.length; i++) {
            // Entries 2 and 5 get an opened font tag with a time label. onProgress appends the
            // minutes and "min</font>" to close it, so these two entries must only be shown
            // through Html.fromHtml with that suffix.
            if (i == 2 || i == 5) {
                descriptions[i] += "<br/><font color='#ff9336'>" + "保温约剩时间  ";
            }
        }
        makeStatus = getActivity().getResources().getStringArray(R.array.ysh_make_statu);
    }

    private void updateViewState() {
        // Chooses a view-state code: -2 in work mode without a menu, 1 in work mode with a menu, 0
        // for a local menu outside work mode, and 4 otherwise. In the 0 case the detail icon is
        // hidden because local menus have no detail page.
        if (isWorkMode && menuModule == null) {
            MakeUtils.updateViewState(this, -2);
        } else if (isWorkMode) {
            MakeUtils.updateViewState(this, 1);
            // Only a fragment opened by another screen in work mode starts the WUtils progress-bar
            // animation here.
            if (startedByOther) {
                WUtils.create().start(getActivity(), viewId.getProgressBar());
            }
        } else {
            viewId.getMakeTime().setVisibility(View.GONE);
            if (menuModule != null && menuModule.getIsLocation()) {
                rootView.findViewById(R.id.iv_healthpot_look_dateil_icon)
                        .setVisibility(View.GONE);
                MakeUtils.updateViewState(this, 0);
            } else {
                rootView.findViewById(R.id.iv_healthpot_look_dateil_icon)
                        .setVisibility(View.VISIBLE);
                MakeUtils.updateViewState(this, 4);
            }
        }
    }

    /**
     * Read by initData when the helper is built and by startCooking to choose between starting and
     * stopping.
     */
    public void setWorking(boolean working) {
        isWorking = working;
    }

    /**
     * 获取当前页面Fragment状态
     *
     * @return boolean true:界面已经操作过  false:未操作过
     */
    public boolean isSelected() {
        return selected;
    }

    public void setWorkMode(boolean workMode) {
        isWorkMode = workMode;
    }

    public boolean isWorking() {
        return isWorking;
    }

    public boolean isWorkMode() {
        return isWorkMode;
    }

    public void setMenuModule(MenuModule menuModule) {
        this.menuModule = menuModule;
    }


    /**
     * Does nothing once the fragment is detached. A negative value is clamped, so -5 becomes 0.
     * isFlag picks orange #FF7200 over the yellow resource, and both time texts copy whatever
     * colour the bar ends up with.
     */
    public void updateProgress(boolean isFlag, int progress) {
        //未添加到 Activity 时不更新
        if (!isAdded()) return;
        this.progress = progress < 0 ? 0 : progress;
        if (isFlag) {
            viewId.getProgressBar().setCricleProgressColor(Color.parseColor("#FF7200"));
            viewId.getProgressBar().setProgress(this.progress);
        } else {
            viewId.getProgressBar().setCricleProgressColor(getResources().getColor(R.color.v1_style_yellow));
            viewId.getProgressBar().setProgress(this.progress);
        }
        viewId.getMakeTime().setTextColor(viewId.getProgressBar().getCricleProgressColor());
        viewId.getMakeTimeSmall().setTextColor(viewId.getProgressBar().getCricleProgressColor());
    }

    /**
     * Codes 0 and 2 give yellow and 1 gives white. Any other code falls through and returns 0.
     * With no activity attached it returns white without reading resources.
     */
    public int getStatusColor(int progress) {
        if (getActivity() == null) return Color.WHITE;
        int color = 0;
        switch (progress) {
            case 0:
            case 2:
                color = ContextCompat.getColor(mContext, R.color.v1_style_yellow);
                break;
            case 1:
                color = Color.WHITE;
                break;
        }
        return color;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // When the fragment becomes visible again while the device is running in work mode,
            // this skips the refresh. Otherwise resetProgress would overwrite the live progress
            // and temperature shown.
            if (isWorkMode && isWorking) {
                return;
            }
            updateViewState();
            refreshUi();
        }
    }

    /**
     * Each call re-registers the back-key listener and resets the bar to a full yellow ring. For a
     * local menu outside work mode it also calls startCooking, so showing such a fragment starts
     * cooking without a button press.
     */
    public void refreshUi() {
        //设置监听
        ((MainActivity) getActivity()).setKeyListener(this);
        viewId.getStatusText().setText(Cons.getModuleInfo().getName());
        MainActivity mainActivity = (MainActivity) getActivity();
        viewId.getMakeTitle().setText(Cons.s1);

        resetProgress();

        refreshName();
        if (!isWorkMode && null != getMenuModule() && getMenuModule().getIsLocation()) {
            startCooking();
        }
    }

    /**
     * Creating an instance wires all six views to it, so it must be constructed after viewId
     * exists. Tapping either the status text or the title sends the same query command.
     */
    public class Click implements View.OnClickListener {
        public Click() {
            viewId.getBackButton().setOnClickListener(this);
            viewId.getDrinkNameLayout().setOnClickListener(this);
            viewId.getStartupButton().setOnClickListener(this);
            viewId.getMakeTitle().setOnClickListener(this);
            viewId.getStatusText().setOnClickListener(this);
            viewId.getMoreButton().setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.equiadd_bt_back:
                    goBack();
                    break;
                case R.id.bt_startup:
                    startCooking();
                    break;
                case R.id.ll_drik_name:
                    openMenuDetail();
                    break;
                case R.id.equi_head_tv_makedrink_status:
                case R.id.equiadd_tv_make_title:
                    sendCommand();
                    break;

            }
        }
    }

    private void refreshName() {
        if (menuModule != null) {
            viewId.getDrinkName().setText(menuModule.getName());
        } else {
            viewId.getDrinkName().setText("暂无数据");
        }
    }

    private void openMenuDetail() {
        // Only menus that are not local have a detail page to open by id. This matches the detail
        // icon, which is shown only for them.
        if (menuModule != null && !menuModule.getIsLocation()) {
            CommUtils.openMenuDetail(getActivity(), menuModule.getId());
        }
    }

    private void sendCommand() {
        helper.controlUtil.sendCmd(CommandConst.byteTemplateGetStaticOffset);
    }

    private void resetProgress() {
        // Code 0 of getStatusColor is yellow, so this shows a full yellow ring as the idle
        // appearance.
        viewId.getProgressBar().setCricleProgressColor(getStatusColor(0));
        viewId.getProgressBar().setProgress(100);
    }

    private void goBack() {
        // In work mode the whole activity is closed. Otherwise this fragment is removed and the
        // menu choice screen is shown in its place.
        if (isWorkMode) {
            getActivity().finish();
        } else {
            fragmentManager.beginTransaction().remove(MenuOperationFragment.this).commitAllowingStateLoss();
            FUtils.showFragment(MenuChoiceFragment.class, getFragmentManager());
            fragmentManager.beginTransaction().commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Back is consumed and the listener is cleared, so later back presses no longer reach this
        // fragment. All other keys return false and pass on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            ((MainActivity) getActivity()).setKeyListener(null);
            return true;
        }
        return false;
    }

    /**
     * Without an operation nothing happens. When working or in work mode, it stops the device,
     * either directly after onIdle or after a confirm dialog. Otherwise it starts the current
     * menu.
     */
    private void startCooking() {
        if (null == operation) {
            return;
        }
        if (isWorking || isWorkMode) {
            if (stopRequested) {
                operation.stopMenu(power -> {
                    // In both stop callbacks isWorking ends up false whatever power is: true sets
                    // it true and then false, and false sets it false directly.
                    isWorking = power;
                    if (power) {
                        //关电成功
                        isWorking = false;
                        helper.setEnabled(false);
                        if (stopRequested) {
                            stopRequested = false;
                            // Returns to menu choice only when the stop began from the idle state
                            // that onIdle reported.
                            showMenuChoice();
                        }
                    }
                });
            } else {
                AlertDialogUtil.showMessageDialog(getActivity(), "是否停止设备工作", (dialog, witch) -> {
                    dialog.dismiss();
                    LoadingDialog.showSafely(getActivity());
                    // The event is logged only when a menu name exists, but the stop request
                    // itself goes out even with no menu.
                    if (menuModule != null && menuModule.getName() != null) {
                        // 统计点击停止烹饪的次数和哪一道菜名
                        JYUmOnlineStatistics.logEventWithParam(getActivity(), "LaunchCook", "From_DeviceModule", menuModule.getName());
                    }

                    operation.stopMenu(power -> {
                        isWorking = power;
                        if (power) {
                            //关电成功
                            isWorking = false;
                            helper.setEnabled(false);
                        }
                    });
                });
            }
        } else {
            // Starting needs a menu, because startMenu and the analytics event both take it.
            if (null == menuModule) {
                T.showToast(getActivity(), "没有可用食谱");
                return;
            }

            LoadingDialog.showWithListener(getActivity(), () -> {
                // The listener passed to the loading dialog reports an error and resets to view
                // state 4 only if, when it runs, isWorking is set outside work mode.
                if (!isWorkMode && isWorking) {
                    T.showToast(getActivity(), "操作异常,请尝试退出重启");
                    MakeUtils.updateViewState(MenuOperationFragment.this, 4);
                }
            });
            JYUmOnlineStatistics.logEventWithParam(getActivity(), "LaunchCook", "From_DeviceModule", menuModule.getName());
            // A true result enables the helper and sends the base frame. A false result leaves the
            // helper disabled and resets the view to state 4.
            operation.startMenu(menuModule, temperature, power -> {
                isWorking = power;
                helper.setEnabled(isWorking);
                if (isWorking) {
                    operation.sendCMD(CommandBuilder.baseFrame);
                } else {
                    T.showToast(getActivity(), "操作异常,请确认网络是否稳定");
                    MakeUtils.updateViewState(MenuOperationFragment.this, 4);
                }
            });
        }

    }


    @Override
    public void onDestroy() {
        // Releases the helper that initData created before the fragment itself is torn down.
        helper.unregister();
        super.onDestroy();
    }

    public void setOperation(Operation operation) {
        this.operation = operation;
    }

    public void showMenuChoice() {
        if (getActivity() != null) {
            FUtils.showFragment(MenuChoiceFragment.class, getFragmentManager());
        }
    }

    /**
     * Receives device events from the helper. Each callback rewrites the shared flags before
     * redrawing, so the latest event decides what startCooking and onHiddenChanged do next.
     */
    public class Actionlistener implements UpdateOperationUI {
        public WUtils wUtils;

        @Override
        public void onProgress(int stepValue, int runningStep, int percent, int minutes) {
            ErrorDialog.dismiss();
            // Local menus with code "3" or "4" use description 5 and all others use 2. For
            // example, minutes 25 appends "25min</font>" to close the tag opened in initData.
            if (getMenuModule() != null && getMenuModule().getIsLocation()) {
                if (getMenuModule().getMuneCode().equals("3") || getMenuModule().getMuneCode().equals("4")) {
                    viewId.getMenuDescript()
                            .setText(Html.fromHtml(getDescriptions()[5] + minutes + "min</font>"));
                } else {
                    viewId.getMenuDescript()
                            .setText(Html.fromHtml(getDescriptions()[2] + minutes + "min</font>"));
                }
            } else {
                viewId.getMenuDescript().setText(Html.fromHtml(getDescriptions()[2] + minutes + "min</font>"));
            }
            isWorkMode = true;
            isWorking = true;
            hasException = false;
            MakeUtils.updateViewState(MenuOperationFragment.this, 2);
            updateProgress(true, percent);
            // With no menu the method returns here, after the progress update. The code-based
            // temperature and the temperature texts below are then left unchanged.
            if (getMenuModule() == null) return;
            if (pendingUpdate) {
                Utils.saveMenuCode(getActivity(), getMenuModule().getMuneCode());
            }
            pendingUpdate = false;
            switch (getMenuModule().getMuneCode()) {
                case "3":
                case "4":
                    // Only codes "3" and "4" carry stepValue into temperature, so a later start
                    // sends it back to startMenu.
                    temperature = stepValue;
                    break;
            }
            viewId.getDoingTip().setText(stepValue + "℃保温\t当前温度");
            viewId.getDoingTip().setTextColor(Color.parseColor("#FF7200"));
            viewId.getMakeTimeLayout().setVisibility(View.VISIBLE);
            // runningStep is shown with a ℃ unit aligned to the top, while stepValue appears in
            // the tip text above.
            viewId.getMakeTime().setText(runningStep + "");
            viewId.getMakeTime().setVisibility(View.VISIBLE);
            viewId.getMakeTimeSmall().setText("℃");
            viewId.getMakeTimeSmall().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            viewId.getMakeTimeLayout().setVisibility(View.VISIBLE);
        }

        @Override
        public void onMenuChanged(MenuModule menuModule) {
            //更新helper中的识别码
            if (menuModule != null){
                // Keeps the helper's menu code in step with the device's menu. A null menu skips
                // this but still replaces menuModule below.
                helper.setMenuId(menuModule.getMuneCode());
            }
            //当无食谱详情时隐藏
            if (menuModule != null && !menuModule.getIsLocation())
                rootView.findViewById(R.id.iv_healthpot_look_dateil_icon)
                        .setVisibility(View.VISIBLE);
            else
                rootView.findViewById(R.id.iv_healthpot_look_dateil_icon)
                        .setVisibility(View.GONE);
            ErrorDialog.dismiss();
            // A null menu is stored as well, after which refreshName shows the fallback text.
            setMenuModule(menuModule);
            refreshName();
        }

        @Override
        public void onTemperature(int currentTemperature, int startTemperature, int percent) {
            ErrorDialog.dismiss();
            temperature = startTemperature;
            isWorkMode = true;
            isWorking = true;
            hasException = false;
            // Cleared before updateProgress, so the bar here always takes the yellow colour path.
            stopRequested = false;
            if (getActivity() != null && !getActivity().isFinishing()) {
                LoadingDialog.dismissLoading();
            }
            // Marks the menu code to be saved on the next onProgress.
            pendingUpdate = true;
            viewId.getMenuDescript().setText(getDescriptions()[1]);
            MakeUtils.updateViewState(MenuOperationFragment.this, 1);
            viewId.getMakeTimeLayout().setVisibility(View.VISIBLE);
            viewId.getMenuDescript().setText(getDescriptions()[1]);
            // The first argument is shown with a "min" unit aligned to the bottom, while the
            // second argument was stored in temperature.
            viewId.getMakeTime().setText(currentTemperature + "");
            viewId.getMakeTimeSmall().setText("min");
            viewId.getMakeTimeSmall().setGravity(Gravity.BOTTOM);
            viewId.getMakeTime().setVisibility(View.VISIBLE);
            viewId.getMakeTimeSmall().setVisibility(View.VISIBLE);
            updateProgress(stopRequested, percent);
        }

        @Override
        public void onStatus(int i) {
            ErrorDialog.dismiss();
            isWorkMode = true;
            isWorking = true;
            hasException = false;
            viewId.getMenuDescript().setText(getDescriptions()[0]);
            viewId.getDoingTip().setTextColor(getStatusColor(0));
            updateProgress(false, 100);
            pendingUpdate = true;
            MakeUtils.updateViewState(MenuOperationFragment.this, 0);
            viewId.getMakeTimeLayout().setVisibility(View.VISIBLE);
            viewId.getMakeTime().setText(i + "");
            viewId.getMakeTime().setVisibility(View.VISIBLE);
            viewId.getMakeTimeSmall().setText("℃");
            viewId.getMakeTimeSmall().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            viewId.getMakeTimeLayout().setVisibility(View.VISIBLE);
        }

        @Override
        public void onIdle() {
            ErrorDialog.dismiss();
            // Makes the next startCooking stop without the confirm dialog. Set before
            // updateProgress, so the ring turns orange right after resetProgress painted it
            // yellow.
            stopRequested = true;
            viewId.getMenuDescript().setText(getDescriptions()[3]);
            resetProgress();
            updateProgress(stopRequested, 100);
            isWorking = true;
            isWorkMode = true;
            hasException = false;
            LoadingDialog.dismissLoading();
            MakeUtils.updateViewState(MenuOperationFragment.this, 3);
        }

        @Override
        public void onFinished() {
            // Code "4" ends with an empty bar and a cleared tip. Other codes start a delayed
            // WUtils animation, which the stored wUtils keeps from starting twice while one is
            // running.
            LoadingDialog.dismissLoading();
            updateProgress(false, 100);
            isWorkMode = true;
            isWorking = true;
            hasException = false;
            // Overwritten again when code "4" calls updateProgress with 0.
            progress = 100;
            if (getMenuModule() != null
                    && getMenuModule().getMuneCode().equals("4")) {
                updateProgress(false, 0);
                viewId.getDoingTip().setText("");
            } else {
                viewId.getMenuDescript().setText(getDescriptions()[0]);
                if (wUtils != null && wUtils.isRunning()) {
                    return;
                }
                wUtils = WUtils.create();
                wUtils.startWithDelay(getActivity(), viewId.getProgressBar(), 5);
            }
        }

        @Override
        public void onWarning(String code, boolean isKey) {

        }

        @Override
        public void exception(String code) {
            viewId.getMakeTime().setText("");
            viewId.getMakeTimeSmall().setText("");
            isWorkMode = true;
            isWorking = true;
            hasException = true;
            // Disables the root view and shows the error icon, with view state -1 for every code.
            rootView.setEnabled(false);
            viewId.getErrorIcon().setVisibility(View.VISIBLE);
            MakeUtils.updateViewState(MenuOperationFragment.this, -1);
            updateProgress(false, 100);
            // "f1" is matched ignoring case and sends the extra frame. "e1" shows the same text
            // without sending it, "0e" shows the alarm text without sending it, and any other code
            // shows the alarm text and sends the frame.
            if ("f1".equalsIgnoreCase(code)) {
                viewId.getDoingTip().setText("壶体未放置在底座上");
                viewId.getMenuDescript().setText(Html.fromHtml("亲爱哒，请将壶体放置在底座上" +
                        "<br/><font color='#ff0000'>提壶3min 后设备将停止工作</font>"));
                helper.controlUtil.sendCmd(CommandBuilder.extraFrame);
            } else {
                switch (code) {
                    case "e1":
                        viewId.getDoingTip().setText("壶体未放置在底座上");
                        viewId.getMenuDescript().setText(Html.fromHtml("亲爱哒，请将壶体放置在底座上" +
                                "<br/><font color='#ff0000'>提壶3min 后设备将停止工作</font>"));
                        break;
                    case "0e":
                        viewId.getDoingTip().setText("高温报警");
                        viewId.getMenuDescript().setText(Html.fromHtml("亲爱哒，请检查机器"));
                        break;
                    default:
                        viewId.getDoingTip().setText("高温报警");
                        viewId.getMenuDescript().setText(Html.fromHtml("亲爱哒，请检查机器"));
                        helper.controlUtil.sendCmd(CommandBuilder.extraFrame);
                }
            }

        }

        /**
         * 根据食谱代码找到对应的食谱
         *
         * @param s 食谱代码
         * @return 食谱对象，如果在菜单列表找到对应菜单则返回菜单对象，没有则从本地加载；菜单列表为空时返回 null
         */
        @Override
        public MenuModule findMenu(String s) {
            // Copies the outer list into a local variable.
            List<MenuModule> menuModules = MenuOperationFragment.this.menuModules;
            if (menuModules == null) {
                return null;
            }
            // Looks in the outer list by code first and loads from local data only when nothing
            // matches.
            MenuModule menu = MakeUtils.findModuleByCode(s, menuModules);
            if (menu == null) {
                menu = MakeUtils.loadModule(s, getActivity());
            }
            return menu;
        }

        @Override
        public void onPowerChanged(boolean power) {
            // Re-enables the start button, stops any running WUtils animation and resets the ring
            // to full yellow.
            viewId.getStartupButton().setClickable(true);
            if (null != wUtils) {
                wUtils.stop();
            }
            updateProgress(false, 100);
            viewId.getMenuDescript().setText(getDescriptions()[0]);
            // Dismisses the loading dialog only while the activity is alive, since the event can
            // arrive as the screen closes.
            if (null != getActivity() && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
                LoadingDialog.dismissLoading();
            }
            // Resets to view state 4 for either power value. Only power false also clears the
            // working, work-mode and exception flags.
            MakeUtils.updateViewState(MenuOperationFragment.this, 4);
            if (!power) {
                // 关电成功
                hasException = false;
                isWorking = false;
                isWorkMode = false;
            }
            // A stop that began from the idle state ends here by returning to menu choice, and the
            // flag is cleared so this happens once.
            if (stopRequested) {
                stopRequested = false;
                showMenuChoice();
            }
        }

    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * 设置工作状态数据
     *
     * @param isWorkMode 是否工作模式
     * @param bytes      菜单数据
     * @param temperature 保温温度
     */
    public void setWorkData(boolean isWorkMode, byte[] bytes, int temperature) {
        // Must run before initData, as onCreateView does, because the helper receives mmBytes only
        // when it is constructed.
        this.isWorkMode = isWorkMode;
        this.mmBytes = bytes;
        this.temperature = temperature;
    }

    @Override
    public void onResume() {
        // Refreshes the module name each time the page resumes and opens the analytics page.
        // onPause closes it under the same name.
        viewId.getStatusText().setText(Cons.getModuleInfo().getName());
        MobclickAgent.onPageStart("MenuOperationFragment");
        super.onResume();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd("MenuOperationFragment");
        super.onPause();
    }
}
