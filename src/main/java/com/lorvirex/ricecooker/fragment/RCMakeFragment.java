/*
 * Shows and drives the cooking screen for one rice-cooker run: it renders the current menu, mode
 * and device status, sends start, cancel and query commands through a ControlEquiUtlis controller,
 * and hands control back to the main fragment when the run ends or fails. Device replies arrive in
 * onCmdCallBack, are parsed by an RCCMDResolveInMake built around mRcmHandler, and come back as
 * handler messages that feed dispatchStatus and onCancelResult. Each accepted status passes
 * through updateUi, which redraws the header image, progress steps, status icon, tips and button
 * label and then records the status in lastStatus. Views must be bound in onCreateView before
 * showMakeFragment, startCooking or any status update touches them, and the active flag makes late
 * messages a no-op once deactivate has run.
 */
package com.lorvirex.ricecooker.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.bribenex.R;
import com.lorvirex.ricecooker.bean.RCExtraParam;
import com.lorvirex.ricecooker.dialog.AlertDialogUtil;
import com.lorvirex.ricecooker.rccmd.RCCMDResolveInMake;
import com.lorvirex.ricecooker.rccmd.RCQueryStatus;
import com.lorvirex.ricecooker.util.ActivityUtil;
import com.lorvirex.ricecooker.util.DataTypeUtil;
import com.lorvirex.ricecooker.util.L;
import com.lorvirex.ricecooker.util.RCBeanUtil;
import com.lorvirex.ricecooker.view.FlickerTextView;
import com.ixvatia.activity.callback.KeyListenear;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.smart.ModuleInfo;
import com.ixvatia.ssm.CMDStatu;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.Cons;
import com.ixvatia.util.ConverUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.LoadingDialog;
import com.ixvatia.util.T;
import com.ixvatia.util.Utils;

/**
 * Implements three roles at once: click handler for the title back arrow and control button, key
 * listener for the back key, and command callback registered on the device controller in
 * initEquipment.
 */
public class RCMakeFragment extends Fragment implements View.OnClickListener, KeyListenear, OnCmdCallBack {

    /**
     * 菜品
     */
    public MenuModule mMenuModule;
    /**
     * 全局参数
     */
    public RCExtraParam mExtraParam;
    /**
     * 是否开始烹饪
     */
    public boolean isCooking;


    /**
     * 首次进来的时候的查询
     */
    public RCQueryStatus mFirstQueryStatus;

    /**
     * Owner that this screen returns to through showRecipesHome and that is asked for a fallback
     * menu in updateModule; the handler drops every message while it is null.
     */
    public RCMainFragment mainFragment;

    /**
     * Created lazily in initEquipment and set to null again in destoryView, so any path that sends
     * a command after the view was torn down must call initEquipment first, as startCooking and
     * onHiddenChanged do.
     */
    public ControlEquiUtlis equiu;
    /**
     * 是否开始执行指令
     */
    public boolean startCmd;
    /**
     * Parses raw device replies handed over by onCmdCallBack and reports results back by posting
     * to mRcmHandler, which is why it is created with that handler.
     */
    public RCCMDResolveInMake mCMDResolve;
    /**
     * Cleared by deactivate and set again by onCreateView and showMakeFragment; while false the
     * handler ignores all messages, so a late status cannot redraw or deactivate a screen that has
     * already been left.
     */
    public boolean active = true;

    /**
     * Set only when the cancel dialog is opened during cooking (status 3), so that confirming the
     * dialog logs a confirm-stop event once and then resets the flag.
     */
    public boolean stopCooktag = false;


    /**
     * Empty constructor required so the framework can recreate the fragment; such an instance has
     * no mainFragment, so the handler ignores all messages for it.
     */
    public RCMakeFragment() {

    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds the fragment; messages come from the command resolver.
     */
    public Handler mRcmHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Checks run in this order so that a deactivated screen, a detached fragment or an
            // instance built by the empty constructor never reaches UI or controller calls.
            if (!active) {
                return;

            }

            if (getActivity() == null) {
                return;
            }
            if (mainFragment == null) {
                return;

            }

            Bundle data = msg.getData();
            switch (msg.what) {
                // Message 9 carries a parsed RCQueryStatus in obj; only successful queries are
                // passed on to the status dispatcher.
                case 9:

                    RCQueryStatus queryStatus = (RCQueryStatus) msg.obj;
                    if (queryStatus.isResult()) {
                        dispatchStatus(queryStatus);

                    }
                    break;
                // Message 8 carries the device answer to a cancel request as an int under the key
                // "result".
                case 8:
                    int changeCommandResult = data.getInt("result");
                    onCancelResult(changeCommandResult);

                    break;
                // Message 4 reports the result of a sent command; on result 0 the loading dialog
                // opened when the command was sent is closed and a status query is sent so the
                // screen catches up with the new device state.
                case 4:
                    int commandResult = data.getInt("result");
                    if (commandResult == 0) {
                        LoadingDialog.dismissLoading();
                        equiu.sendCmd(CommandConst.byteTemplateGetStaticAt44);

                    }
                    break;


            }


        }

    };

    /**
     * Called only for standby (status 1): if a run had been started locally or by this screen,
     * reaching standby means it is over, so the screen is closed; a pure preview of a
     * not-yet-started recipe stays open.
     */
    private void onIdleStatus(RCQueryStatus queryStatus) {

        if (mMenuModule.getIsLocation() || startCmd || queryStatus.getStatus() != 1) {
            deactivate();

        }


    }

    /**
     * Routes a query result by device status: standby goes to onIdleStatus, status 14 closes the
     * screen and logs an error event for one product type, and every other status is rendered
     * through updateModule.
     */
    private void dispatchStatus(RCQueryStatus queryStatus) {

        if (!queryStatus.isResult()) {
            return;
        }

        byte status = queryStatus.getStatus();
        switch (status) {
            case 1:
                onIdleStatus(queryStatus);
                break;
            case 14:
                onErrorStatus(queryStatus);
                switch (Cons.getModuleInfo().getProductType()) {
                    case "11264":
                        JYUmOnlineStatistics.logEventWithParam(getActivity(), "40FS603", "Error", "Error1");
                        break;
                }
                break;
            default:
                updateModule(queryStatus);
                break;
        }

    }

    /**
     * Idempotent: only missing objects are created, so it can be called from onCreateView,
     * onHiddenChanged and startCooking without registering this fragment twice on the controller.
     */
    public void initEquipment() {
        if (mCMDResolve == null) {
            mCMDResolve = new RCCMDResolveInMake(mRcmHandler);
        }
        if (equiu == null) {
            // Registers this fragment for controller callbacks; destoryView removes the
            // registration again.
            equiu = ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStaticAt44, 0);
            equiu.addCallback(this);
        }

    }

    /**
     * Keeps the shown menu in step with the device: when the device reports a function number
     * different from the current menu code, a new menu is looked up by three fallbacks in order,
     * first the built-in menu list, then the main fragment's menus, and last a module built
     * straight from the query, and fresh extra parameters are derived from it.
     */
    private void updateModule(RCQueryStatus queryStatus) {

        // The menu code is a string; it is parsed to an int only to compare it with the device's
        // function number.
        int id = DataTypeUtil.parseIntOrDefault(mMenuModule.getMuneCode());
        if (id != queryStatus.getFunction()) {
            MenuModule tempMenuModule = RCBeanUtil.createMenuModule(getActivity(), queryStatus.getFunction());

            if (tempMenuModule == null) {
                tempMenuModule = mainFragment.findMenuModule(queryStatus);

            }
            if (tempMenuModule == null) {

                tempMenuModule = RCBeanUtil.toMenuModule(queryStatus);
            }


            RCExtraParam extraParam = RCBeanUtil.createExtraParam(tempMenuModule);

            mMenuModule = tempMenuModule;
            mExtraParam = extraParam;


            /**保证这行代码放在下面一行代码之前*/
            if (lastStatus != null && lastStatus.getStatus() == 3 && queryStatus.getStatus() == 4) {
                // A status change from cooking (3) to keep-warm (4) together with a menu change
                // shows a toast with the new module's menu code; this needs the previous
                // lastStatus, which the next statement clears.
                showToast(mMenuModule.getMuneCode());
            }
            // Clearing lastStatus makes updateImage treat the next render as a change and reload
            // the header image for the new menu.
            lastStatus = null;


            updateUi(mMenuModule, mExtraParam, queryStatus);


        } else {

            updateUi(mMenuModule, mExtraParam, queryStatus);

        }

    }

    /**
     * Static entry point so code outside this class can deliver a cancel result to the private
     * handler.
     */
    public static void dispatchCancelResult(RCMakeFragment rcMakeFragment, int result) {

        rcMakeFragment.onCancelResult(result);

    }

    /**
     * Maps the device answer to a cancel request: 0 means cancelled and closes the screen, 3 means
     * cancelling is not allowed, 7 means it failed; any other code is ignored without feedback.
     */
    private void onCancelResult(int cancelResult) {

        switch (cancelResult) {
            case 7:
                T.showToast(getActivity(), "取消失败");
                break;
            case 3:
                T.showToast(getActivity(), "不允许取消");
                break;
            case 0:
                T.showToast(getActivity(), "取消成功");
                deactivate();
                break;

        }

    }

    /**
     * Logs a keep-warm event named after the menu only for mode 6; all other modes log nothing.
     */
    private void reportKeepWarm(int mode) {
        switch (mode) {
            case 6:
                String name = mMenuModule.getMenuname();
                reportStatistic("Others", "KeepWarm_" + name);
                break;
        }
    }

    /**
     * An error status ends the screen the same way a cancel or finished run does.
     */
    private void onErrorStatus(RCQueryStatus queryStatus) {

        deactivate();

    }

    /**
     * Static entry point that lets other classes feed a query result into the same dispatch path
     * as handler message 9.
     */
    public static void onQueryStatus(RCMakeFragment makeFragment, RCQueryStatus queryStatus) {

        makeFragment.dispatchStatus(queryStatus);

    }

    private void showToast(String desc) {

        Utils.showMessage(getContext(), desc);

    }

    /**
     * Unregisters from the controller and drops it so no further callbacks reach this fragment;
     * the hosting activity is left only when this fragment is currently visible.
     */
    private void destoryView() {

        if (equiu != null) {
            equiu.removeCallback(this);
            equiu = null;
        }
        if (isVisible()) {
            Utils.leaveActivity(getActivity());
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The control button starts the recipe, or opens the cancel dialog once something is
            // running.
            case R.id.rc_makefood_control:
                onControlClick();

                break;
            case R.id.equi_home_title_back:
                // 当前是可以被预约之前查询的信息，没有开始进行预约操作，直接返回不需要提醒
                if (!mMenuModule.getIsLocation() && !startCmd) {
                    deactivate();

                } else {
                    getActivity().finish();

                }
                break;
        }

    }

    /**
     * When nothing runs yet, the menu's stored hex parameter is converted to bytes, appended to
     * the start template and sent, and a loading dialog waits for the reply that closes it in
     * handler message 4. If the menu has no parameter, nothing is sent, but startCmd and the label
     * are still switched.
     */
    private void onControlClick() {

        if (mMenuModule.getIsLocation() || startCmd) {
            showCancelDialog();

        } else {
            startCmd = true;
            controlButton.setText("取消烹饪");
            String param = mMenuModule.getParam();
            if (param != null) {
                byte[] byteArray = ConverUtils.hexStringToBytes(param);
                byte[] data = ConverUtils.concat(CommandConst.byteTemplateNewAt44, byteArray);
                equiu.sendCmd(data);
                LoadingDialog.showDialog(getActivity());
            }

        }

    }

    /**
     * Common exit for finished, cancelled and failed runs: it stops the handler from acting on
     * later messages and asks the main fragment to show the recipe list.
     */
    private void deactivate() {

        active = false;

        mainFragment.showRecipesHome();

    }

    /**
     * Chooses the prompt from the last rendered status: 2 asks to cancel the reservation, 3 to
     * cancel cooking, 4 keeps the keep-warm prompt, and 1 passes a null prompt; statuses 1, 3 and
     * 4 also log a stop event named after the menu.
     */
    private void showCancelDialog() {

        RCQueryStatus queryStatus = lastStatus;

        byte status = queryStatus.getStatus();


        String desc = "是否取消保温？";
        switch (status) {
            case 2:
                desc = "是否取消预约？";
                break;
            case 3:


                stopCooktag = true;
                reportStatistic("Stop", "StopCooking_" + mMenuModule.getMenuname());
                desc = "是否取消烹饪？";
                break;
            case 4:
                reportStatistic("Stop", "CancelWarm_" + mMenuModule.getMenuname());

                break;
            case 1:
                reportStatistic("Stop", "Finish_" + mMenuModule.getMenuname());


                desc = null;
                break;
        }

        // Confirming the dialog sends the return command; the device's reply then arrives through
        // the normal command path.
        AlertDialogUtil.showMessageDialog(getActivity(), desc, (dialog, which) -> {

            equiu.sendCmd(CommandConst.byteTemplateReturnAt44);
            if (stopCooktag) {
                stopCooktag = false;
                reportStatistic("Stop", "ConfirmStopCooking_" + mMenuModule.getMenuname());
            }

        });

    }


    /**
     * Message 0 carries a raw reply under "cmd" and its CMDStatu under "status", both passed to
     * the resolver; message 3 closes the screen and releases the controller; other message codes
     * are ignored.
     */
    @Override
    public void onCmdCallBack(Message msg) {
        switch (msg.what) {
            case 0:
                Bundle data = msg.getData();
                byte[] cmd = data.getByteArray("cmd");
                CMDStatu cmdStatus = (CMDStatu) msg.getData().getSerializable("status");

                mCMDResolve.handleCommand(cmdStatus, cmd);

                break;
            case 3:
                deactivate();
                destoryView();
                break;
        }
    }

    /**
     * Order matters: the controller is prepared, views are bound, the first status is rendered,
     * and only then is cooking started, because startCooking and the label update need
     * controlButton to be bound.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        active = true;

        View rootView = inflater.inflate(R.layout.rc_make_food, container, false);

        initEquipment();

        bindViews(rootView);

        updateUi(mMenuModule, mExtraParam, mFirstQueryStatus);

        // isCooking means a start command still has to be sent from here; otherwise the run is
        // already under way and only the cancel label is needed.
        if (isCooking) {
            startCooking();

        } else {
            controlButton.setText("取消烹饪");
        }
        return rootView;
    }

    /**
     * Sends the full start command only for menus marked as located; for other menus it just
     * offers the start label and waits for onControlClick to send the menu's stored parameter.
     */
    private void startCooking() {
        if (mMenuModule.getIsLocation()) {
            // Example: menu code 300 with a 90-minute reservation becomes the 9-byte payload from
            // buildCommand, which is appended to the start template before sending.
            byte[] param = buildCommand(mMenuModule, mExtraParam);
            byte[] data = ConverUtils.concat(CommandConst.byteTemplateNewAt44, param);
            L.v(data);
            if (equiu == null) {
                initEquipment();
            }

            equiu.sendCmd(data);
            LoadingDialog.showDialog(getActivity());
        } else {
            controlButton.setText("启动食谱");
        }
    }


    /**
     * When the fragment is shown again the controller may have been dropped by destoryView, so it
     * is recreated, and the title bar is bound again so the back arrow still reaches onClick.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {

        if (!hidden) {

            initEquipment();

        }

        if (!hidden) {
            initTitleBar(getView());

        }
        super.onHiddenChanged(hidden);
    }

    /**
     * Consumes the back key: the controller is released and, when visible, the activity is left,
     * instead of the default back handling.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            destoryView();

            return true;
        }
        return false;
    }

    /**
     * Shows the device name from the global module info as the title, hides the more button and
     * routes the back arrow to onClick.
     */
    private void initTitleBar(View myview) {
        TextView mTextView = (TextView) myview.findViewById(R.id.equiadd_tv_title);

        ModuleInfo con = Cons.getModuleInfo();

        mTextView.setText(con.getName());


        ImageView mTextView_more = (ImageView) myview.findViewById(R.id.equi_home_title)

                .findViewById(R.id.equiadd_bt_more);
        ImageView mTextView_back = (ImageView) myview.findViewById(R.id.equi_home_title)
                .findViewById(R.id.equi_home_title_back);
        mTextView_more.setVisibility(View.GONE);
        mTextView_back.setOnClickListener(this);

    }

    public LinearLayout progressLayout;
    public FlickerTextView progressStep1;
    public FlickerTextView progressStep2;
    public FlickerTextView progressStep3;
    public FlickerTextView progressStep4;
    public FlickerTextView progressStep5;
    public ImageView workingImage;
    public TextView statusText;
    public TextView tipText;
    public TextView tipText2;
    public Button controlButton;
    public ImageView headImage;
    public TextView headHint;


    /**
     * 当前展示的状态
     */
    public RCQueryStatus lastStatus;

    /**
     * Reloads the header image only when the status differs from the last rendered one, since
     * decoding and scaling a bitmap on every query would be wasted work. Cooking (3) and every
     * status other than keep-warm (4) choose a per-mode picture from 1 to 5, mode 6 and keep-warm
     * use the keep-warm picture, and unknown modes fall back to the network-cook picture.
     */
    private void updateImage(MenuModule module, RCExtraParam extraParam, RCQueryStatus queryStatus) {
        if (lastStatus != null && lastStatus.getStatus() == queryStatus.getStatus()) {
        } else {
            byte status = queryStatus.getStatus();
            int resId = R.drawable.rc_baowen;
            if (status == 3) {
                switch (extraParam.getMode()) {
                    case 1:
                        resId = R.drawable.rc_cooking1;
                        break;
                    case 2:
                        resId = R.drawable.rc_cooking2;
                        break;
                    case 3:
                        resId = R.drawable.rc_cooking3;
                        break;
                    case 4:
                        resId = R.drawable.rc_cooking4;
                        break;
                    case 5:
                        resId = R.drawable.rc_cooking5;
                        break;
                    //保温
                    case 6:
                        resId = R.drawable.rc_baowen;
                        break;
                    default:
                        resId = R.drawable.rc_netcook;
                        break;

                }
            } else if (queryStatus.getStatus() != 4) {

                switch (extraParam.getMode()) {
                    case 1:
                        resId = R.drawable.rc_ordercook1;
                        break;
                    case 2:
                        resId = R.drawable.rc_ordercook2;
                        break;
                    case 3:
                        resId = R.drawable.rc_ordercook3;
                        break;
                    case 4:
                        resId = R.drawable.rc_ordercook4;
                        break;
                    case 5:
                        resId = R.drawable.rc_ordercook5;
                        break;
                    //保温
                    case 6:
                        resId = R.drawable.rc_baowen;
                        break;
                    default:
                        resId = R.drawable.rc_netcook;
                        break;

                }

            }

            // The decoded image is scaled to the screen width so it fills the header without
            // distortion.
            Bitmap testBitmap = BitmapFactory.decodeResource(this.getResources(), resId);
            Bitmap result = scaleBitmap(testBitmap, ActivityUtil.getScreenWidth(getActivity()));
            headImage.setImageBitmap(result);
        }

    }


    /**
     * Reuses an existing instance for a new run: the state is reset just as in the full
     * constructor, lastStatus is cleared so the image is redrawn, and the views must already be
     * bound because controlButton is used directly.
     */
    public void showMakeFragment(MenuModule menuModule, RCExtraParam extraParam, RCQueryStatus queryStatus, boolean isCooking) {

        active = true;

        // A run that this screen does not have to start is treated as already started, so the
        // control button offers cancelling instead of starting.
        startCmd = !isCooking;

        mMenuModule = menuModule;
        mExtraParam = extraParam;
        this.isCooking = isCooking;
        mFirstQueryStatus = queryStatus;
        lastStatus = null;
        updateUi(menuModule, extraParam, queryStatus);

        if (isCooking) {
            startCooking();

        } else {
            controlButton.setText("取消烹饪");
        }

        reportKeepWarm(mExtraParam.getMode());
    }

    /**
     * Constructor used to build the screen with its owner and first status; the lint rule against
     * non-default fragment constructors is suppressed here.
     */
    @SuppressLint("ValidFragment")
    public RCMakeFragment(RCMainFragment mainFragment, MenuModule menuModule, RCExtraParam extraParam, RCQueryStatus queryStatus, boolean isCooking) {

        this.mainFragment = mainFragment;
        mMenuModule = menuModule;
        mExtraParam = extraParam;

        this.isCooking = isCooking;
        startCmd = !isCooking;

        mFirstQueryStatus = queryStatus;
        lastStatus = null;
        reportKeepWarm(extraParam.getMode());

    }

    /**
     * Sets the button label from the device status: 1 return to menu, 2 cancel reservation, 3 and
     * any unknown status cancel cooking, 4 cancel keep-warm. A menu that is not located and has
     * not been started always shows the start-recipe label instead.
     */
    private void updateControlText(RCQueryStatus queryStatus) {

        byte status = queryStatus.getStatus();
        String text = "取消烹饪";
        switch (status) {
            case 1:
                text = "返回菜单";
                break;
            case 2:
                text = "取消预约";
                break;
            case 3:
                text = "取消烹饪";

                break;
            case 4:
                text = "取消保温";
                break;

        }
        if (mMenuModule.getIsLocation()) {

        } else {
            if (startCmd) {

            } else {
                text = "启动食谱";
            }
        }
        controlButton.setText(text);
    }


    private void bindTipViews(View myview) {
        tipText = (TextView) myview.findViewById(R.id.rc_makefood_tip);
        tipText2 = (TextView) myview.findViewById(R.id.rc_makefood_tip2);
    }

    /**
     * The first icon is picked from the first status, reservation or cooking, with the keep-warm
     * icon otherwise, and a rotation animation is started on it that later icon changes in
     * updateStatusIcon leave running.
     */
    private void bindStatusViews(View myview) {
        workingImage = (ImageView) myview.findViewById(R.id.rc_makefood_working);
        statusText = (TextView) myview.findViewById(R.id.rc_makefood_statu);
        RCQueryStatus queryStatus = mFirstQueryStatus;

        int imgRes = R.drawable.rc_makecook_baowen;
        if (queryStatus != null) {
            byte status = queryStatus.getStatus();
            switch (status) {
                case 2:
                    imgRes = R.drawable.rc_makecook_yuyue;
                    break;
                case 3:
                    imgRes = R.drawable.rc_makecook_working;
                    break;

            }
        }

        workingImage.setBackgroundResource(imgRes);
        /**创建动画*/
        Animation rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.circle_rotation);
        workingImage.startAnimation(rotateAnimation);

    }


    /**
     * Builds the main tip from the status and a second tip with the remaining or elapsed time; the
     * hour part is left out when the hour is 0. Example: reserving with hour 0 and minute 15 gives
     * a remaining-time tip with only the minutes.
     */
    private void updateTips(MenuModule mMenuModule, RCExtraParam mExtraParam, RCQueryStatus rcQueryStatus) {
        String foodName = mMenuModule.getName();

        String tip1 = null;
        String tip2 = null;
        switch (rcQueryStatus.getStatus()) {
            case 1:
                tip1 = "正在准备为您烹饪" + foodName;
                tipText2.setVisibility(View.GONE);
                break;
            case 2:
                tip1 = foodName + "预约中";
                if (rcQueryStatus.getHour() > 0) {
                    tip2 = "剩余时间:" + DataTypeUtil.formatTwoDigits(rcQueryStatus.getHour())
                            + "小时" + DataTypeUtil.formatTwoDigits(rcQueryStatus.getMinute())
                            + "分钟";
                } else {
                    tip2 = "剩余时间:" + DataTypeUtil.formatTwoDigits(rcQueryStatus.getMinute())
                            + "分钟";
                }
                break;
            case 3:
                tip1 = "正在为您烹饪" + foodName + ", 请耐心等待...";
                if (rcQueryStatus.getHour() > 0) {
                    tip2 = "剩余时间:" + DataTypeUtil.formatTwoDigits(rcQueryStatus.getHour())
                            + "小时" + DataTypeUtil.formatTwoDigits(rcQueryStatus.getMinute())
                            + "分钟";
                } else {
                    tip2 = "剩余时间:" + DataTypeUtil.formatTwoDigits(rcQueryStatus.getMinute())
                            + "分钟";
                }
                break;
            case 4:
                if (rcQueryStatus.getHour() > 0) {
                    tip1 = "已保温时间:"
                            + DataTypeUtil.formatTwoDigits(rcQueryStatus.getHour()) + "小时"
                            + DataTypeUtil.formatTwoDigits(rcQueryStatus.getMinute()) + "分钟";

                } else {
                    tip1 = "已保温时间:" + DataTypeUtil.formatTwoDigits(rcQueryStatus.getMinute()) + "分钟";

                }

                break;
            default:
                // Any status outside 1 to 4 is reported to the user as an incompatible version.
                tip1 = "版本不兼容";
                break;

        }
        tipText.setText(tip1);

        // In mode 1 the time tip is shown only while reserving with a nonzero time; in every other
        // mode it is shown whenever the hour or minute is nonzero.
        if (mExtraParam.getMode() == 1) {
            if (rcQueryStatus.getStatus() == 2) {
                if (rcQueryStatus.getHour() > 0 || rcQueryStatus.getMinute() > 0) {

                    tipText2.setVisibility(View.VISIBLE);
                    tipText2.setText(tip2);


                } else {
                    tipText2.setVisibility(View.GONE);
                }
            } else {
                tipText2.setVisibility(View.GONE);
            }

        } else {

            if (rcQueryStatus.getHour() > 0 || rcQueryStatus.getMinute() > 0) {
                tipText2.setVisibility(View.VISIBLE);
                tipText2.setText(tip2);
            } else {
                tipText2.setVisibility(View.GONE);
            }

        }
    }


    /**
     * The button's label is set later by updateControlText, startCooking or onCreateView, so only
     * binding and the click listener happen here.
     */
    private void bindControlButton(View myview) {
        controlButton = (Button) myview.findViewById(R.id.rc_makefood_control);
        controlButton.setOnClickListener(this);
        controlButton.postInvalidate();
    }

    /**
     * Renders only reservation, cooking and keep-warm (2 to 4), or a not-yet-started preview of a
     * menu that is not located; any other status closes the screen. lastStatus is set last because
     * updateImage compares against the previous value.
     */
    private void updateUi(MenuModule menuModule, RCExtraParam extraParam, RCQueryStatus queryStatus) {
        if (menuModule == null || extraParam == null || queryStatus == null)
            return;
        if ((queryStatus.getStatus() >= 2 && queryStatus.getStatus() <= 4) || (!menuModule.getIsLocation() && !startCmd)) {
            updateImage(menuModule, extraParam, queryStatus);
            updateProgress(menuModule, extraParam, queryStatus);
            updateStatusIcon(queryStatus);
            updateTips(menuModule, extraParam, queryStatus);
            updateControlText(queryStatus);
            lastStatus = queryStatus;
        } else {
            deactivate();
        }

    }


    /**
     * Standby and keep-warm both keep the keep-warm icon; only reservation and cooking switch the
     * picture, and an unknown status shows an unknown-state label.
     */
    private void updateStatusIcon(RCQueryStatus queryStatus) {
        byte status = queryStatus.getStatus();
        String text = "正在保温";
        int resId = R.drawable.rc_makecook_baowen;
        switch (status) {
            case 1:
                text = "待机中";
                break;
            case 2:
                text = "正在预约";
                resId = R.drawable.rc_makecook_yuyue;
                break;
            case 3:
                text = "正在烹饪";
                resId = R.drawable.rc_makecook_working;
                break;
            case 4:
                text = "正在保温";
                break;
            default:
                text = "未知状态";
        }

        workingImage.setBackgroundResource(resId);
        statusText.setText(text);
    }

    /**
     * Sends an analytics event only when the global module info reports product type 11264; for
     * every other product type nothing is logged.
     */
    public void reportStatistic(String typeId, String typeDesc) {
        switch (Cons.getModuleInfo().getProductType()) {
            case "11264":
                JYUmOnlineStatistics.logEventWithParam(getActivity(), "40FS603", typeId, typeDesc);

                break;


        }

    }

    /**
     * Scales both axes by the same factor so the width becomes newWidth and the aspect ratio is
     * kept. Example: a 400x300 image scaled to width 1080 gives factor 2.7, target height 810, and
     * a vertical factor of 810/300 = 2.7.
     */
    public Bitmap scaleBitmap(Bitmap origin, int newWidth) {
        int width = origin.getWidth();
        int height = origin.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        // The target height is cut to an int first, so the vertical factor can be a little smaller
        // than the horizontal one when the product is not whole.
        int scaleHeight = (int) (scaleWidth * height);
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight / (float) height);
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
    }

    /**
     * Only mode 1 uses the five-step progress row; mode 6 shows a keep-warm label in the header,
     * and all other modes show the menu name with no progress row.
     */
    private void updateProgress(MenuModule menuModule, RCExtraParam extraParam, RCQueryStatus queryStatus) {
        int mode = extraParam.getMode();

        if (mode == 1) {
            headHint.setVisibility(View.GONE);
            headHint.setText(menuModule.getName());
        } else if (mode == 6) {
            //保温的时候
            headHint.setVisibility(View.VISIBLE);
            headHint.setText("营养保温");
        } else {
            headHint.setText(menuModule.getName());
            headHint.setVisibility(View.VISIBLE);
        }
        if (mode == 1) {
            progressLayout.setVisibility(View.VISIBLE);
            // In mode 1, reserving freezes the steps, cooking makes only the step given by the
            // device's progress value (1 to 5) flicker, and keep-warm hides the row and shows the
            // menu name again; any other progress value leaves the steps as they were.
            switch (queryStatus.getStatus()) {
                case 2:
                    progressLayout.setVisibility(View.VISIBLE);
                    headHint.setVisibility(View.GONE);
                    progressStep1.stopFlicker();
                    progressStep2.stopFlicker();
                    progressStep3.stopFlicker();
                    progressStep4.stopFlicker();

                    break;
                case 3:
                    progressLayout.setVisibility(View.VISIBLE);
                    headHint.setVisibility(View.GONE);
                    switch (queryStatus.getProgress()) {
                        case 1:
                            progressStep1.startFlicker();
                            progressStep2.stopFlicker();
                            progressStep3.stopFlicker();
                            progressStep4.stopFlicker();
                            progressStep5.stopFlicker();
                            break;
                        case 2:
                            progressStep1.stopFlicker();
                            progressStep2.startFlicker();
                            progressStep3.stopFlicker();
                            progressStep4.stopFlicker();
                            progressStep5.stopFlicker();
                            break;
                        case 3:
                            progressStep1.stopFlicker();
                            progressStep2.stopFlicker();
                            progressStep3.startFlicker();
                            progressStep4.stopFlicker();
                            progressStep5.stopFlicker();
                            break;
                        case 4:
                            progressStep1.stopFlicker();
                            progressStep2.stopFlicker();
                            progressStep3.stopFlicker();
                            progressStep4.startFlicker();
                            progressStep5.stopFlicker();
                            break;
                        case 5:
                            progressStep1.stopFlicker();
                            progressStep2.stopFlicker();
                            progressStep3.stopFlicker();
                            progressStep4.stopFlicker();
                            progressStep5.startFlicker();
                            break;
                    }
                    break;
                case 4:
                    progressLayout.setVisibility(View.GONE);
                    headHint.setVisibility(View.VISIBLE);
                    headHint.setText(menuModule.getName());
                    progressStep1.stopFlicker();
                    progressStep2.stopFlicker();
                    progressStep3.stopFlicker();
                    progressStep4.stopFlicker();
                    progressStep5.stopFlicker();
                    break;
            }
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Packs the menu code, function bytes, reservation time and cook time
     * (hours, minutes) and the final flag into the 9-byte start command.
     */
    public byte[] buildCommand(MenuModule menuModule, RCExtraParam extraParam) {
        // Layout: bytes 0 and 1 hold the menu code in big-endian order, 2 the rice type, 3 the
        // taste setting, 4 and 5 the reservation hours and minutes, 6 and 7 the cook hours and
        // minutes, 8 the keep-warm flag. Example: code 300 gives 0x01 and 0x2C.
        byte[] data = new byte[9];
        int id = DataTypeUtil.parseIntOrDefault(menuModule.getMuneCode());
        // Only the low 16 bits of the menu code are sent; higher bits are dropped by the mask.
        data[0] = (byte) ((id & 0xFF00) >> 8);
        data[1] = (byte) (id & 0xFF);
        data[2] = (byte) extraParam.getFunction().getRiceType();
        data[3] = (byte) extraParam.getFunction().getKougao();
        // Reservation time is sent only when the function supports it and the user enabled it;
        // otherwise both bytes stay 0. Example: 90 minutes gives hour 1 and minute 30.
        if (extraParam.getFunction().getYuyue() != 0 && extraParam.getYuyueTime().isEnabled()) {
            int yuyueTime = extraParam.getYuyueTime().getCurrent();
            data[4] = (byte) ((yuyueTime) / 60);
            data[5] = (byte) ((yuyueTime) % 60);
        } else {
            data[4] = 0;
            data[5] = 0;
        }
        // Cook time is sent only for functions with a nonzero mode; 45 minutes gives hour 0 and
        // minute 45.
        if (extraParam.getFunction().getMode() != 0) {
            int mCookTime = extraParam.getCookTime().getCurrent();
            data[6] = (byte) ((mCookTime) / 60);
            data[7] = (byte) ((mCookTime) % 60);
        } else {
            data[6] = 0;
            data[7] = 0;
        }
        // Any nonzero keep value is sent as 1, so the device sees only 0 or 1.
        data[8] = (byte) (extraParam.getFunction().getKeep() != 0 ? 1 : 0);
        return data;
    }

    private void bindProgressViews(View myview) {
        progressLayout = (LinearLayout) myview.findViewById(R.id.rc_rmf_progress);
        progressStep1 = (FlickerTextView) myview.findViewById(R.id.rc_rmf_progress_s1);
        progressStep2 = (FlickerTextView) myview.findViewById(R.id.rc_rmf_progress_s2);
        progressStep3 = (FlickerTextView) myview.findViewById(R.id.rc_rmf_progress_s3);
        progressStep4 = (FlickerTextView) myview.findViewById(R.id.rc_rmf_progress_s4);
        progressStep5 = (FlickerTextView) myview.findViewById(R.id.rc_rmf_progress_s5);
        headHint = (TextView) myview.findViewById(R.id.rc_rmf_head_hint);

        // The step labels get a text size in pixels equal to the column width returned by
        // ActivityUtil.
        int size = ActivityUtil.getColumnWidth(getActivity());
        progressStep1.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        progressStep2.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        progressStep3.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        progressStep4.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        progressStep5.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

    }

    private void bindHeadImage(View myview) {
        headImage = (ImageView) myview.findViewById(R.id.rc_rmf_head);
    }

    /**
     * Every bound field is used by later updates, so all of these must run before updateUi,
     * startCooking or showMakeFragment touch the views.
     */
    private void bindViews(View rootView) {
        initTitleBar(rootView);
        bindHeadImage(rootView);
        bindProgressViews(rootView);
        bindStatusViews(rootView);
        bindTipViews(rootView);
        bindControlButton(rootView);
    }
}
