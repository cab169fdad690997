/*
 * Drives the control screen for one cooking appliance and its selected recipe. The constructor
 * binds the views and registers this object for device callbacks; onCmdCallBack hands replies to
 * resolver, which is given commandHandler, and that handler switches the screen through
 * setDeviceState. Button listeners send byte commands through equipmentControl, built by
 * startCooking, buildCommand and buildPacket. Timing values live in static fields (totalTime,
 * remainingTime, elapsedTime and the running flags) together with the fragment's homeMenuReady and
 * selectedMenu, so every instance, the pool-thread runnables and the handlers read and write the
 * same state. Runnables on the pool thread only count and post messages, and the handlers do all
 * view updates.
 */
package com.lorvirex.appointmentfor667;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.Vibrator;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.lorvirex.community.NotificationUtil;
import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.bribenex.R;
import com.lorvirex.ricecooker.util.L;
import com.ixvatia.data.jsondata.MenuDetail;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.ssm.CMDStatu;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.CommUtils;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.Cons;
import com.ixvatia.util.ConverUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.MsgEvent;
import com.ixvatia.util.T;
import com.ixvatia.util.ThreadPoolUtil;
import com.ixvatia.util.Utils;
import com.ixvatia.widget.kfive.ChooseTime;
import com.ixvatia.widget.kfive.RoundProgressBar;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Parcelable carries only a handful of scalar fields, and OnCmdCallBack is how equipmentControl
 * delivers device replies and link failures back to this screen.
 */
public class ContralUI implements Parcelable, OnCmdCallBack {
    public static final String TAG = "ContralUI";
    public ImageView bafflePlate;
    public Button startButton;
    public TextView stopButton;
    public Button appointmentButton;
    public ImageView topImage;
    public RoundProgressBar roundProgressBar;
    public TextView descriptionView;
    public TextView hourValue;
    public TextView minuteValue;
    public TextView hourLabel;
    public TextView minuteLabel;
    public TextView descText;
    public MenuModule menu;
    public String statusText;
    public TextView doingText;
    public TextView nameText;
    public ImageView menuIcon;
    public ImageView shareButton;
    public ImageView backButton;
    public TextView titleText;
    /**
     * Seconds shown on the stop button while countdownRunnable counts it down once elapsedTime has
     * reached totalTime; startCountdown resets it to 0, and 0 is what makes countdownHandler case
     * 2 show the running layout.
     */
    public int countdownSeconds = 0;
    /**
     * Static, so every instance and the worker threads share one value. It is the progress-bar
     * maximum: seconds when set by startCountdown, and the device's "ttime" value in the
     * appointment path.
     */
    public static int totalTime;
    /**
     * In the appointment path this holds hours*60+minutes and is split back with /60 and %60 for
     * display. In case 3 it is set from RTIME*60.
     */
    public static int remainingTime = 30;
    public static String lastCode;
    /**
     * Ticked up by progressRunnable and countdownRunnable until it reaches totalTime. Case 12 sets
     * it equal to totalTime, so the appointment timer loop does not tick it from there.
     */
    public static int elapsedTime;
    public static byte[] lastCommand;
    public static final int ONE_SECOND_MS = 1000;
    public ControlEquiUtlis equipmentControl;
    /**
     * Read only by sendStopCommand and carried through the parcel.
     */
    public boolean commandFlag = true;
    public int extraCounter = 0;
    public Resolve resolver;
    public boolean savedFlagH = true;
    public TextView menuDescText;
    public Vibrator vibrator;
    public ImageView progressIcon;
    public RelativeLayout progressBox;
    public ImageView progressBgSmall;
    /**
     * Guards one-time actions in commandHandler: case 12 sends the status query only while it is
     * true, and case 9 restarts the local countdown only then. Repeated status reports therefore
     * do not reset the timers.
     */
    public boolean isIdle = true;
    public ControlFragment_667 fragment;
    public AlertDialog dialog;
    public LinearLayout progressTimeBox;
    public byte[] rawData;
    public View rootView;

    /**
     * Stores the flag in the static field and returns the same value, so a call can be used inside
     * an expression.
     */
    public static boolean setDownloading(boolean isDownloading) {
        ContralUI.isDownloading = isDownloading;
        return isDownloading;
    }

    public static boolean heatingStarted;
    public static boolean extraFlagW = true;
    public static boolean extraFlagQ;
    public static boolean extraFlagR;
    /**
     * Set to true by the standby (11) and stop (8) replies and cleared by the working, appointment
     * and finished replies. It is not read anywhere in this class.
     */
    public boolean standbyMode = true;
    /**
     * Gate used by menuUpdateHandler. Once a lookup or a network fetch has set it, later passes
     * skip the database and network branches until a menu-code mismatch clears it.
     */
    public static boolean isDownloading;

    public static boolean isDownloading() {
        return isDownloading;
    }

    /**
     * Steps run in order. Views are bound first because updateMenuInfo writes into them, then
     * listeners are attached, and refreshMenuView comes last because it creates equipmentControl
     * and resolver. item must be usable: unless an appointment for the same recipe name is active,
     * refreshMenuView reads item's subscribe flag.
     */
    public ContralUI(View root, MenuModule item, ControlFragment_667 fragment) {
        isIdle = true;
        this.fragment = fragment;
        rootView = root;
        startButton = (Button) root.findViewById(R.id.btn_kfive_start);
        stopButton = (TextView) root.findViewById(R.id.btn_kfive_stop_and_clean);
        appointmentButton = (Button) root.findViewById(R.id.btn_kfive_appointment);
        topImage = (ImageView) root.findViewById(R.id.imageView2);
        progressIcon = (ImageView) root.findViewById(R.id.iv_dev_progress);
        progressBox = (RelativeLayout) root.findViewById(R.id.dev_progress_box);
        progressBgSmall = (ImageView) root.findViewById(R.id.progress_bg_small);
        progressTimeBox = (LinearLayout) root.findViewById(R.id.progress_time_box);
        hourValue = (TextView) root.findViewById(R.id.progress_text_hh_value);
        minuteValue = (TextView) root.findViewById(R.id.progress_text_mm_value);
        hourLabel = (TextView) root.findViewById(R.id.progress_text_hh_lable);
        minuteLabel = (TextView) root.findViewById(R.id.progress_text_mm_lable);
        descText = (TextView) root.findViewById(R.id.progress_text_desc);
        roundProgressBar = (RoundProgressBar) root.findViewById(R.id.roundProgressBar);
        bafflePlate = (ImageView) root.findViewById(R.id.dev_progress_box_baffle_plate);
        doingText = (TextView) root.findViewById(R.id.tv_drink_doing);
        nameText = (TextView) root.findViewById(R.id.tv_drik_name);
        menuIcon = (ImageView) root.findViewById(R.id.imageView4);
        menuDescText = (TextView) root.findViewById(R.id.tv_menu_descript);
        titleText = (TextView) root.findViewById(R.id.equiadd_tv_make_title);
        shareButton = (ImageView) root.findViewById(R.id.equiadd_bt_share);
        backButton = (ImageView) root.findViewById(R.id.equiadd_bt_back);
        // fragment must already be attached, since getActivity() is dereferenced here.
        vibrator = (Vibrator) fragment.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        this.menu = item;
        updateMenuInfo();
        startButton.setEnabled(true);
        bindListeners();
        // Cons.getModuleInfo() must be non-null when the screen is built.
        titleText.setText(Cons.getModuleInfo().getName());
        refreshMenuView();
    }

    /**
     * Shared by the share, back and name views. Only the back and name ids have branches, so a
     * click from any other id does nothing.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.equiadd_bt_back) {
                resetState();
            } else if (id == R.id.tv_drik_name) {
                // Recipes that are local or absent have no detail page to open.
                if (menu == null || menu.getIsLocation()) {
                    return;
                }
                CommUtils.openRecipeDetail(fragment.getActivity(), menu.getId());
            }
        }
    };
    public static boolean waitingFlag;
    public static boolean cookingFinished;
    public MenuModule resolvedMenu = new MenuModule();
    /**
     * Built with the no-argument Handler, so it binds to the Looper of the thread constructing
     * this object and runs its cases on that thread. Each case is a device status code, and most
     * of them end in a setDeviceState layout.
     */
    public Handler commandHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                // Appointment in progress. The bundle values are strings and parseInt throws on
                // null or non-numeric input. Example: rhh "1", rmm "30" gives remainingTime 90,
                // and progressHandler case 1 then shows 01 and 30.
                case 12:
                    if (isIdle) {
                        equipmentControl.sendCmd(CommandConst.byteTemplateGetStatic);
                        isIdle = false;
                    }
                    setDeviceState(4);
                    int remainingHours = Integer.parseInt(bundle.getString("rhh"));
                    int remainingMinutes = Integer.parseInt(bundle.getString("rmm"));
                    totalTime = Integer.parseInt(bundle.getString("ttime"));
                    remainingTime = remainingHours * 60 + remainingMinutes;
                    elapsedTime = totalTime;
                    // A zero or negative ttime leaves the bar's previous maximum in place.
                    if (totalTime > 0) {
                        roundProgressBar.setMax(totalTime);
                    }
                    Message progressMsg = new Message();
                    progressMsg.what = 1;
                    progressHandler.sendMessage(progressMsg);
                    // homeMenuReady makes sure only one progressRunnable is started per
                    // appointment, even when the device repeats this status.
                    if (!ControlFragment_667.homeMenuReady) {
                        ControlFragment_667.homeMenuReady = true;
                        timerRunning = true;
                        ThreadPoolUtil.getProxy().execute(progressRunnable);
                    }
                    isIdle = false;
                    standbyMode = false;
                    break;
                case 10:
                    setDeviceState(4);
                    break;
                // Device reports it is working. startCountdown runs only while idle, because it
                // resets totalTime, elapsedTime and remainingTime.
                case 9:
                    if (isIdle) {
                        startCountdown();
                    }
                    startButton.setVisibility(View.GONE);
                    appointmentButton.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    progressBox.setVisibility(View.VISIBLE);
                    roundProgressBar.setVisibility(View.VISIBLE);
                    standbyMode = false;
                    L.d("设备返回", "工作中");
                    break;
                // Cooking finished. cookingFinished makes a later stop click show a toast instead
                // of sending a request.
                case 6:
                    isIdle = true;
                    waitingFlag = false;
                    cookingFinished = true;
                    setDeviceState(3);
                    standbyMode = false;
                    break;
                // 4 and 20 are handled identically. With an appointment active, the timer thread
                // is started unless it is already running; without one, the local cooking
                // countdown begins.
                case 4:
                    equipmentControl.sendCmd(CommandConst.byteTemplateGetStatic);
                    if (ControlFragment_667.homeMenuReady) {
                        remainingTime++;
                        if (!timerRunning) {
                            timerRunning = true;
                            ThreadPoolUtil.getProxy().execute(progressRunnable);
                        }
                        Toast.makeText(rootView.getContext(), "预约成功", Toast.LENGTH_SHORT).show();
                    } else {
                        startCountdown();
                        startButton.setVisibility(View.GONE);
                        appointmentButton.setVisibility(View.GONE);
                    }
                    isIdle = false;
                    NotificationUtil.clearNotification(rootView.getContext());
                    break;
                case 20:
                    equipmentControl.sendCmd(CommandConst.byteTemplateGetStatic);
                    if (ControlFragment_667.homeMenuReady) {
                        remainingTime++;
                        if (!timerRunning) {
                            timerRunning = true;
                            ThreadPoolUtil.getProxy().execute(progressRunnable);
                        }
                        Toast.makeText(rootView.getContext(), "预约成功", Toast.LENGTH_SHORT).show();
                    } else {
                        startCountdown();
                        startButton.setVisibility(View.GONE);
                        appointmentButton.setVisibility(View.GONE);
                    }
                    isIdle = false;
                    NotificationUtil.clearNotification(rootView.getContext());
                    break;
                // The device names the recipe it is running. The code is stored in menuId, and an
                // empty message (what 0) makes menuUpdateHandler resolve it, since that handler
                // ignores what.
                case 5:
                    //菜谱id
                    menuId = bundle.getString("MENUID");
                    Message fmsg = new Message();
                    menuUpdateHandler.sendMessage(fmsg);
                    L.d("设备返回", "设备更新菜谱--" + menuId);
                    break;
                // Device stopped. Switching to standby also clears any appointment state held in
                // the fragment's static fields.
                case 8:
                    isIdle = true;
                    waitingFlag = false;
                    setDeviceState(2);
                    NotificationUtil.clearNotification(rootView.getContext());
                    standbyMode = true;
                    break;
                // RTIME and TTIME are multiplied by 60, so both are taken as minutes. Example:
                // RTIME 5 gives remainingTime 300 and countdownHandler shows minute 05. RTIME 0
                // clears countdownActive, which ends countdownRunnable's loop, and shows the
                // finished layout.
                case 3:
                    int RHH = bundle.getInt("RTIME");
                    int TTTIME = bundle.getInt("TTIME");
                    bundle.getInt("SMMPROGRESS");
                    roundProgressBar.setMax(TTTIME * 60);
                    if (RHH * 60 > 0) {
                        remainingTime = RHH * 60;
                        Message fmsg2 = new Message();
                        fmsg2.what = 2;
                        countdownHandler.sendMessage(fmsg2);
                    } else {
                        countdownActive = false;
                        Message fmsg3 = new Message();
                        fmsg3.what = 3;
                        countdownHandler.sendMessage(fmsg3);
                    }
                    break;
                // Logs an analytics event and shows the single cached network-error dialog.
                case 7:
                    JYUmOnlineStatistics.logEventWithParam(rootView.getContext(), "D667SG", "Error", "Error1");
                    showNetworkErrorDialog(rootView.getContext());
                    break;
                // Standby. totalTime and the waiting and finished flags are cleared so the next
                // start begins from a clean state.
                case 11:
                    standbyMode = true;
                    totalTime = 0;
                    cookingFinished = false;
                    waitingFlag = false;
                    startButton.setVisibility(View.VISIBLE);
                    appointmentButton.setVisibility(View.VISIBLE);
                    L.d("设备返回", "待机中" + totalTime);
                    setDeviceState(2);
                    break;
            }
        }
    };
    /**
     * The button is disabled first so a second tap cannot open a second dialog. The dialog buttons
     * and the finished-toast branch enable it again.
     */
    public View.OnClickListener stopClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            stopButton.setEnabled(false);
            // Branches are checked in this order: active cooking asks for confirmation; a pending
            // appointment asks only while its timer thread runs; finished food shows a toast;
            // otherwise a request is sent for menu's code and the screen is reset.
            if (cookingActive) {
                View contentView = LayoutInflater.from(rootView.getContext()).inflate(R.layout.kfive_dialog, null);
                showStopDialog(contentView, rootView.getContext());

            } else {
                if (ControlFragment_667.homeMenuReady) {
                    if (timerRunning) {
                        View contentView = LayoutInflater.from(rootView.getContext()).inflate(R.layout.kfive_dialog, null);
                        showStopDialog(contentView, rootView.getContext());
                    } else {
                        return;
                    }
                } else if (cookingFinished) {
                    stopButton.setEnabled(true);
                    T.showToast(rootView.getContext(), "美食已完成，请尽快品尝！");
                } else {
                    Utils.sendRequest(rootView.getContext(), menu.getMuneCode());
                    resetState();
                }


            }

        }
    };
    /**
     * Enables stop before sending, so the user can stop right after starting. Clearing isIdle
     * keeps status replies from treating the device as idle.
     */
    public View.OnClickListener startClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            JYUmOnlineStatistics.logEventWithParam(rootView.getContext(), "LaunchCook", "From_DeviceModule", menu.getName());
            L.i(TAG,"onMakeclick");
            stopButton.setEnabled(true);
            startCooking();
            isIdle = false;
        }
    };
    /**
     * The UI side of countdownRunnable. what 0 shows elapsed progress, 1 shows remaining hours and
     * minutes, 2 shows the grinding or preparing layout, and 3 shows the finished layout.
     */
    public Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    roundProgressBar.setProgress(elapsedTime);
                    break;
                case 1:
                    roundProgressBar.setProgress(remainingTime);
                    // Example: remainingTime 135 gives hours 2 and minutes 15.
                    int minutes = remainingTime % 60;
                    int hours = remainingTime / 60;
                    hourValue.setText(ChooseTime.chang2str(hours));
                    minuteValue.setText(ChooseTime.chang2str(minutes));
                    break;
                case 2:
                    // With no pre-start seconds left, the running layout is shown with
                    // remainingTime/60 as minutes, e.g. 300 becomes 05. Otherwise the remaining
                    // seconds appear on the stop button under the cancel text.
                    if (countdownSeconds == 0) {
                        roundProgressBar.setProgress(remainingTime);
                        int minute = remainingTime / 60;
                        hourValue.setText("00");
                        minuteValue.setText(ChooseTime.chang2str(minute));
                        descText.setText("正在研磨食材");
                        doingText.setText("稍等" + minute + "分钟，美食就在眼前了");
                        stopButton.setText("停止");
                        stopButton.setBackgroundResource(R.drawable.kfive_btn_stop);
                        stopButton.setTextColor(rootView.getResources().getColor(R.color.White));
                    } else {
                        descText.setText("制浆准备中....");
                        stopButton.setText("取消" + "\n" + countdownSeconds + "s");
                    }
                    break;
                case 3:
                    setDeviceState(3);
                    break;
            }

        }

    };
    public static int spareInt;
    /**
     * Loops while countdownActive. The first tick waits one second when elapsedTime is 0. After
     * that each pass posts what 0 and adds one with only a 1 ms pause, so the bar fills quickly.
     * After that, countdownSeconds drops once per second. The handler reads elapsedTime when it
     * runs, not the value at the time of posting.
     */
    public Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            while (countdownActive) {
                if (elapsedTime < totalTime) {
                    if (elapsedTime == 0) {
                        try {
                            Thread.sleep(ONE_SECOND_MS);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    Message msgHandle = new Message();
                    msgHandle.what = 0;
                    countdownHandler.sendMessage(msgHandle);
                    elapsedTime += 1;
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (countdownSeconds > 0) {
                        countdownSeconds--;
                        Message msgHandle = new Message();
                        msgHandle.what = 2;
                        countdownHandler.sendMessage(msgHandle);
                        try {
                            Thread.sleep(ONE_SECOND_MS);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        }
    };

    /**
     * startCountdown sets cookingActive. setDeviceState 2, 3 and 5 and resetState clear it, and
     * stop clicks use it to decide whether to confirm first.
     */
    public static boolean cookingActive;
    /**
     * Keeps countdownRunnable looping and makes resetState return without doing anything while it
     * is set.
     */
    public static boolean countdownActive;
    /**
     * The UI side of the appointment timer. Case 1 also writes the wait text; for example
     * remainingTime 125 gives 02 hours and 05 minutes.
     */
    public Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    roundProgressBar.setProgress(elapsedTime);
                    break;
                case 1://预约
                    setDeviceState(4);
                    roundProgressBar.setProgress(remainingTime);
                    int minutes = remainingTime % 60;
                    int hours = remainingTime / 60;
                    hourValue.setText(ChooseTime.chang2str(hours));
                    minuteValue.setText(ChooseTime.chang2str(minutes));
                    doingText.setText("稍等" + ChooseTime.chang2str(hours) + "小时" + ChooseTime.chang2str(minutes) + "分钟,美食就在眼前");
                    break;
                case 2:
                    setDeviceState(3);
                    break;
            }
        }
    };

    /**
     * Recipe code reported by the device (case 5) or set by a successful fetchMenuDetail. It is
     * the key that menuUpdateHandler resolves.
     */
    public String menuId;

    /**
     * Does nothing unless fragment is attached. The dialog is built once and cached in dialog, and
     * later calls only show it again if it is hidden. context must be an Activity because of the
     * cast. The width is 85% of the display width, e.g. 1080 px becomes 918.
     */
    public void showNetworkErrorDialog(Context context) {
        if (null != fragment && fragment.isAdded()) {
            if (null == dialog) {
                View contentView = LayoutInflater.from(rootView.getContext())
                        .inflate(R.layout.kfive_dialog, null);
                // show() creates the window first, and setContentView below then replaces its
                // content with the inflated layout.
                dialog = (new AlertDialog.Builder(context)).show();
                dialog.setCanceledOnTouchOutside(false);
                LinearLayout mDlgCancelOkBox = (LinearLayout) contentView
                        .findViewById(R.id.cancel_ok_box);
                mDlgCancelOkBox.setVisibility(View.GONE);
                LinearLayout mDlgIKnowBox = (LinearLayout) contentView.findViewById(R.id.i_kown_box);
                mDlgIKnowBox.setVisibility(View.VISIBLE);
                Button mIIKnow = (Button) contentView.findViewById(R.id.i_kown);
                descriptionView = (TextView) contentView
                        .findViewById(R.id.description1);
                descriptionView
                        .setText("网络故障，暂时无法连接设备，请检查网络！");
                mIIKnow.setText("我知道了");
                Window alertDialogWindow = dialog.getWindow();
                alertDialogWindow.setGravity(Gravity.CENTER);
                Display display = ((Activity) context).getWindowManager()
                        .getDefaultDisplay();
                WindowManager.LayoutParams lp = alertDialogWindow.getAttributes();
                lp.width = (int) (display.getWidth() * 0.85);
                lp.alpha = 1;
                alertDialogWindow.setAttributes(lp);
                alertDialogWindow.setContentView(contentView);
                mIIKnow.setOnClickListener((v) -> {
                    stopButton.setEnabled(true);
                    dialog.dismiss();
                });
            }
            if (!dialog.isShowing()) {
                dialog.show();
            }

        }

    }

    /**
     * Resolves menuId to a recipe. It tries the current menu, then localMenus by case-insensitive
     * code, then menuDao.getById. If the result has no name or empty nutrition, it tries the local
     * and the remote DAO lookups by product type, and finally a network fetch that posts back to
     * this handler. Found recipes are added to localMenus so later passes hit the in-memory list.
     */
    public Handler menuUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (null != menu && null != menuId && null != menu.getMuneCode() && menu.getMuneCode().equals(menuId)) {
                resolvedMenu = menu;
            }
            Iterator<MenuModule> iterator = ControlFragment_667.localMenus.iterator();
            if (null != menuId) {
                while (iterator.hasNext()) {
                    MenuModule next = iterator.next();
                    if (null != next) {
                        if (menuId.equalsIgnoreCase(next.getMuneCode())) {
                            resolvedMenu = next;
                            menu = next;
                            break;
                        }
                    }
                }

                // Reached when nothing in memory matched, or the match has no name.
                if (null == resolvedMenu || null == resolvedMenu.getName()
                        || resolvedMenu.getName().length() <= 0) {
                    try {
                        MenuModule menuModule = fragment.menuDao.getById(menuId);
                        if (null != menuModule && null != menuModule.getName() && menuModule.getName().length() > 0) {
                            menu = menuModule;
                            resolvedMenu = menu;
                            ControlFragment_667.localMenus.add(resolvedMenu);
                            setDownloading(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // A current menu whose code differs from menuId, or no menu at all, clears
            // isDownloading so a later message can look the code up again.
            if (null != menu && null != menu.getMuneCode() && null != menuId) {
                if (!menuId.equalsIgnoreCase(menu.getMuneCode())) {
                    setDownloading(false);
                } else {
                    resolvedMenu = menu;
                }
            } else {
                setDownloading(false);
            }
            // While an appointment is active, the fragment's selectedMenu follows the resolved
            // recipe, so refreshMenuView and cancelAppointment use it.
            if (null != menu && ControlFragment_667.homeMenuReady) {
                ControlFragment_667.selectedMenu = menu;
            }
            if (null != menuId) {
                if (null == resolvedMenu
                        || null == resolvedMenu.getName()
                        || resolvedMenu.getNutrition().equals("")) {
                    if (!isDownloading) {
                        if (null != fragment) {
                            try {
                                MenuModule menuModule = fragment.menuDao.getLocalByCode(menuId, Cons.getModuleInfo().getProductType());
                                if (null != menuModule && null != menuModule.getName() && menuModule.getName().length() > 0) {
                                    menu = menuModule;
                                    resolvedMenu = menu;
                                    ControlFragment_667.localMenus.add(resolvedMenu);
                                    setDownloading(true);
                                } else {
                                    menuModule = fragment.menuDao.getByCode(menuId, Cons.getModuleInfo().getProductType());
                                    if (null != menuModule && null != menuModule.getName() && menuModule.getName().length() > 0) {
                                        menu = menuModule;
                                        resolvedMenu = menu;
                                        ControlFragment_667.localMenus.add(resolvedMenu);
                                        setDownloading(true);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                    // Reached only when no lookup above set isDownloading. The flag is set right
                    // after starting the asynchronous fetch, so passes made before it returns skip
                    // this branch.
                    if (!isDownloading && null != fragment && null != fragment.getActivity()) {
                        T.showToast(fragment.getActivity(), "正在下载网络数据，请等待");
                        fetchMenuDetail(menuId);
                        setDownloading(true);
                    }
                }
            }
            if (null != resolvedMenu && null != resolvedMenu.getName() && resolvedMenu.getName().length() > 0) {
                nameText.setText(resolvedMenu.getName());
            } else {
                if (null != fragment && null != fragment.getActivity()) {
                    String value = fragment.getActivity().getResources().getString(R.string.not_data);
                    nameText.setText(value);
                }
            }
            stopButton.setVisibility(View.VISIBLE);
            if (null != menu && menu.getIsLocation()) {
                menuIcon.setVisibility(View.GONE);
                menuDescText.setVisibility(View.GONE);
            } else {
                menuIcon.setVisibility(View.VISIBLE);
            }
            // The text is updated in both branches, but the view is kept hidden.
            if (null != resolvedMenu && null != resolvedMenu.getSimple_info() && resolvedMenu.getSimple_info().length() > 0) {
                menuDescText.setText(resolvedMenu.getSimple_info());
                menuDescText.setVisibility(View.GONE);
            } else {
                menuDescText.setText(rootView.getContext().getString(R.string.make_menu_default_decript));
                menuDescText.setVisibility(View.GONE);
            }
        }
    };

    /**
     * volatile because the main thread clears it while progressRunnable reads it on a pool thread.
     * A cleared value is then seen by the loop, which ends.
     */
    public static volatile boolean timerRunning;

    /**
     * Counts elapsedTime up to totalTime like countdownRunnable, but has no pre-start countdown
     * phase and stops only when timerRunning is cleared.
     */
    public Runnable progressRunnable = () -> {
        while (timerRunning) {
            if (elapsedTime < totalTime) {
                if (elapsedTime == 0) {
                    try {
                        Thread.sleep(ONE_SECOND_MS);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }
                Message msgHandle = new Message();
                msgHandle.what = 0;
                progressHandler.sendMessage(msgHandle);
                elapsedTime += 1;
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * Codes "1" to "6" map to fixed templates. Any other code with no param uses the four-argument
     * template. Otherwise param is read as hex and wrapped by buildPacket, e.g. code "12" with
     * param "0A0B" sends bytes 0x0A 0x0B tagged with type 12. menu and its code must be non-null.
     */
    private byte[] buildCommand() {
        if (menu.getMuneCode().equalsIgnoreCase("1")) {
            return CommandConst.byteTemplateAreturnTwoArgs;
        } else if (menu.getMuneCode().equalsIgnoreCase("2")) {
            return CommandConst.byteTemplateAreturnSecond;
        } else if (menu.getMuneCode().equalsIgnoreCase("3")) {
            return CommandConst.byteTemplateAreturnThird;
        } else if (menu.getMuneCode().equalsIgnoreCase("4")) {
            return CommandConst.byteTemplateAreturnFourth;
        } else if (menu.getMuneCode().equalsIgnoreCase("5")) {
            return CommandConst.byteTemplateAreturnFifth;
        } else if (menu.getMuneCode().equalsIgnoreCase("6")) {
            return CommandConst.byteTemplateAreturnSixth;
        } else if (menu.getParam() == null) {
            return CommandConst.byteTemplateAreturnFourArgs;
        }
        return buildPacket(ConverUtils.hexStringToBytes(menu.getParam()), menu.getMuneCode());
    }

    /**
     * 停止命令
     */
    private void sendStopCommand() {
        if (commandFlag) {
            equipmentControl.sendCmd(CommandConst.byteTemplateReturnVoidStatic);
        } else {
            equipmentControl.sendCmd(CommandConst.byteTemplateReturnVoidStatic);
        }
    }

    /**
     * While an appointment for a recipe with the same name as menu is active, it shows the
     * appointment countdown layout. Otherwise it shows the idle layout, with the appointment
     * button styled by the recipe's subscribe flag. Both paths end by creating equipmentControl,
     * registering this object as its callback and building resolver. Any sendCmd made before that
     * would hit a null field.
     */
    public void refreshMenuView() {

        // selectedMenu's name must be non-null here, since equals is called on it.
        if (ControlFragment_667.homeMenuReady && null != ControlFragment_667.selectedMenu && null != menu
                && ControlFragment_667.selectedMenu.getName().equals(menu.getName())) {
            progressBox.setVisibility(View.GONE);
            bafflePlate.setVisibility(View.GONE);
            progressBox.setVisibility(View.VISIBLE);
            descText.setText("美食享用倒计时");
            stopButton.setVisibility(View.VISIBLE);
            stopButton.setBackgroundResource(R.drawable.kfive_btn_appointment);
            stopButton.setTextColor(rootView.getResources().getColor(R.color.orange));
            stopButton.setText("取消预约");
            startButton.setVisibility(View.GONE);
            appointmentButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            backButton.setEnabled(true);
            progressTimeBox.setVisibility(View.VISIBLE);
            roundProgressBar.setMax(totalTime);
            roundProgressBar.setProgress(remainingTime);
            roundProgressBar.setCricleProgressColor(rootView.getResources().getColor(R.color.lightgreen));
            progressBgSmall.setBackgroundResource(R.drawable.kfive_progress_bg_small);
            // 230 of 255 leaves the small progress background slightly see-through.
            progressBgSmall.getBackground().setAlpha(230);
            descText.setTextColor(rootView.getResources().getColor(R.color.Black));
            descText.setTextSize(20);
        } else {
            progressBox.setVisibility(View.GONE);
            bafflePlate.setVisibility(View.GONE);
            startButton.setEnabled(true);
            startButton.setVisibility(View.GONE);
            // A subscribe value of 0 means the recipe cannot be booked, so the appointment button
            // is disabled and greyed.
            if (menu.getSubscribe() == 0) {
                appointmentButton.setEnabled(false);
                appointmentButton.setBackgroundResource(R.drawable.btn_operate_disable);
                appointmentButton.setTextColor(rootView.getResources().getColor(R.color.Gray_footertext));
            } else {
                appointmentButton.setEnabled(true);
                appointmentButton.setBackgroundResource(R.drawable.kfive_btn_appointment);
                appointmentButton.setTextColor(rootView.getResources().getColor(R.color.orange));
            }
            appointmentButton.setVisibility(View.GONE);
            stopButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            backButton.setEnabled(true);
            progressTimeBox.setVisibility(View.VISIBLE);
            roundProgressBar.setProgress(0);
            roundProgressBar.setCricleProgressColor(rootView.getResources().getColor(R.color.lightgreen));
            progressBgSmall.setBackgroundResource(R.drawable.kfive_progress_bg_small);
            descText.setTextColor(rootView.getResources().getColor(R.color.Black));
            descText.setTextSize(20);
        }
        equipmentControl = ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStatic, 0);
        equipmentControl.addCallback(this);//设备状态监听回调
        resolver = new Resolve(commandHandler);

    }

    /**
     * statusText starts as a resource string and is replaced by the wait message built from the
     * recipe's work time. setDeviceState 2 and 5 reuse it as the doing text. The share and back
     * listeners are attached here, not in bindListeners.
     */
    public void updateMenuInfo() {
        statusText = rootView.getContext().getResources().getString(R.string.make_doing_stop);

        if (menu != null) {
            statusText = "稍等" + menu.getWork_time() + "分钟，美食就在眼前了";
            nameText.setText(menu.getName());
            if (menu.getIsLocation()) {
                menuIcon.setVisibility(View.GONE);
                menuDescText.setVisibility(View.GONE);
            } else {
                menuIcon.setVisibility(View.VISIBLE);
            }
            doingText.setVisibility(View.GONE);
            doingText.setTextColor(rootView.getResources().getColor(R.color.orange));
            doingText.setText(statusText);
            if (menu.getSimple_info() != null && menu.getSimple_info().length() > 0) {
                menuDescText.setText(menu.getSimple_info());
                menuDescText.setVisibility(View.GONE);
            } else {
                menuDescText.setText(rootView.getContext().getString(R.string.make_menu_default_decript));
                menuDescText.setVisibility(View.GONE);
            }
        }
        shareButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
    }

    /**
     * Sends whatever totalTime currently holds, since the field is shared. Values of 60 or less
     * are sent as 0, e.g. 45 becomes 0 while 90 stays 90. Local recipes go through
     * buildLocalMessage and others through buildMessage.
     */
    public void startCooking() {
        if (menu != null) {
            byte[] commandData = buildCommand();
            if (totalTime <= 60) {
                totalTime = 0;
            }
            byte[] messageData = null;
            if (menu.getIsLocation()) {
                messageData = Utils.buildLocalMessage(commandData, totalTime);//本地菜谱
            } else {
                messageData = Utils.buildMessage(commandData, totalTime);
            }
            equipmentControl.sendCmd(messageData);
        }
    }

    public void bindListeners() {
        startButton.setOnClickListener(startClickListener);
        stopButton.setOnClickListener(stopClickListener);
        nameText.setOnClickListener(clickListener);

    }

    @Override
    public void onCmdCallBack(Message msg) {
        // what 0 carries the reply bytes under "cmd" and a CMDStatu under "status", and both are
        // passed to resolver. what 3 is a link failure. Other codes are ignored.
        switch (msg.what) {
            //正确回到消息
            case 0:
                Bundle dataBundle = msg.getData();
                byte[] rawData = dataBundle.getByteArray("cmd");
                CMDStatu status = (CMDStatu) dataBundle.getSerializable("status");
                resolver.handleResponse(status, rawData);
                break;
            case 3: // 链接失败
                showNetworkErrorDialog(rootView.getContext());
                // A lost link cancels the local appointment tracking. Clearing timerRunning ends
                // progressRunnable, and clearing homeMenuReady lets the next appointment start a
                // new timer.
                if (ControlFragment_667.homeMenuReady) {
                    totalTime = 0;
                    remainingTime = 0;
                    timerRunning = false;
                    elapsedTime = 0;
                    roundProgressBar.setProgress(0);
                    ControlFragment_667.selectedMenu = null;
                    ControlFragment_667.homeMenuReady = false;
                }
                break;
        }
    }

    public static final Parcelable.Creator<ContralUI> CREATOR = new Parcelable.Creator<ContralUI>() {
        @Override
        public ContralUI createFromParcel(Parcel source) {
            return new ContralUI(source);
        }

        @Override
        public ContralUI[] newArray(int size) {
            return new ContralUI[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the order the Parcel constructor reads them back, so both must change
     * together. Views, menu, handlers and static timing fields are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.countdownSeconds);
        dest.writeString(this.statusText);
        dest.writeString(this.menuId);
        dest.writeByte(this.commandFlag ? (byte) 1 : (byte) 0);
        dest.writeInt(this.extraCounter);
        dest.writeByteArray(this.rawData);
        dest.writeByte(this.savedFlagH ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isIdle ? (byte) 1 : (byte) 0);
    }

    /**
     * No views are bound, so only the parceled fields are usable on the rebuilt object. Field
     * initializers still create the handlers, so it also has to be built on a thread with a
     * Looper.
     */
    public ContralUI(Parcel in) {
        this.countdownSeconds = in.readInt();
        this.statusText = in.readString();
        this.menuId = in.readString();
        this.commandFlag = in.readByte() != 0;
        this.extraCounter = in.readInt();
        this.rawData = in.createByteArray();
        this.savedFlagH = in.readByte() != 0;
        this.isIdle = in.readByte() != 0;
    }


    /**
     * Layout states: 0 stopping, 1 running, 2 standby, 3 finished, 4 appointment, 5 forced
     * standby. Other values change nothing. State 2 clears appointment tracking, with a toast,
     * only if an appointment is active, while 5 clears it unconditionally. Both reset totalTime
     * and the cooking flags.
     */
    public void setDeviceState(int state) {
        switch (state) {
            case 0:
                startButton.setEnabled(false);
                stopButton.setVisibility(View.VISIBLE);
                stopButton.setText(rootView.getContext().getString(R.string.stop));
                shareButton.setVisibility(View.GONE);
                backButton.setEnabled(false);
                doingText.setText(rootView.getContext().getResources().getString(R.string.make_doing_yanmo));
                break;
            case 1:
                startButton.setEnabled(false);
                // heatingStarted is static, so once set it stays set for every instance.
                if (!heatingStarted) {
                    heatingStarted = true;
                }
                stopButton.setVisibility(View.GONE);
                shareButton.setVisibility(View.GONE);
                backButton.setEnabled(false);
                backButton.setVisibility(View.GONE);
                doingText.setText("干黄豆80g，红枣20g");
                break;
            case 2://待机中
                startButton.setEnabled(true);
                startButton.setVisibility(View.VISIBLE);
                appointmentButton.setVisibility(View.VISIBLE);
                roundProgressBar.setProgress(0);
                if (menu.getSubscribe() == 0) {
                    appointmentButton.setEnabled(false);
                    appointmentButton.setBackgroundResource(R.drawable.btn_operate_disable);
                    appointmentButton.setTextColor(rootView.getResources().getColor(R.color.Gray_footertext));
                } else {
                    appointmentButton.setEnabled(true);
                    appointmentButton.setBackgroundResource(R.drawable.kfive_btn_appointment);
                    appointmentButton.setTextColor(rootView.getResources().getColor(R.color.orange));
                }
                if (null != menu && menu.getIsLocation()) {
                    menuIcon.setVisibility(View.GONE);
                    menuDescText.setVisibility(View.GONE);
                } else {
                    menuIcon.setVisibility(View.VISIBLE);
                }
                progressBox.setVisibility(View.GONE);
                stopButton.setVisibility(View.GONE);
                stopButton.setText(rootView.getContext().getString(R.string.stop));
                shareButton.setVisibility(View.GONE);
                backButton.setEnabled(true);
                backButton.setVisibility(View.VISIBLE);
                doingText.setText(statusText);
                if (ControlFragment_667.homeMenuReady) {
                    Toast.makeText(rootView.getContext(), "预约已取消", Toast.LENGTH_SHORT).show();
                    timerRunning = false;
                    ControlFragment_667.homeMenuReady = false;
                    ControlFragment_667.selectedMenu = null;
                }
                descText.setText("");
                totalTime = 0;
                countdownActive = false;
                cookingActive = false;
                isIdle = true;
                break;
            case 3://完成
                // Logs the device name, which requires Cons.getModuleInfo() to be non-null.
                Map<String, String> maps = new HashMap<>();
                maps.put("DevName", Cons.getModuleInfo().getDname());
                JYUmOnlineStatistics.logEventWithParams(rootView.getContext(), "funStopClick", maps);
                countdownActive = false;
                cookingActive = false;
                totalTime = 0;
                // Only an active appointment stops the timer thread and clears the fragment's
                // selection, with a completion toast.
                if (ControlFragment_667.homeMenuReady) {
                    Toast.makeText(rootView.getContext(), "预约已完成", Toast.LENGTH_SHORT).show();
                    timerRunning = false;
                    ControlFragment_667.homeMenuReady = false;
                    ControlFragment_667.selectedMenu = null;
                }
                roundProgressBar.setProgress(0);
                progressBox.setVisibility(View.GONE);
                nameText.setText(rootView.getContext().getResources().getString(R.string.make_doing_over));
                doingText.setVisibility(View.GONE);
                stopButton.setBackgroundResource(R.drawable.kfive_btn_start);
                stopButton.setTextColor(rootView.getResources().getColor(R.color.lightgreen));
                stopButton.setText("完成");
                shareButton.setVisibility(View.GONE);
                backButton.setEnabled(true);
                backButton.setVisibility(View.GONE);
                isIdle = true;
                break;
            case 4://预约
                progressBox.setVisibility(View.VISIBLE);
                descText.setText("美食享用倒计时");
                progressBgSmall.getBackground().setAlpha(230);
                stopButton.setVisibility(View.VISIBLE);
                stopButton.setBackgroundResource(R.drawable.kfive_btn_appointment);
                stopButton.setTextColor(rootView.getResources().getColor(R.color.orange));
                stopButton.setText("取消预约");
                startButton.setVisibility(View.GONE);
                appointmentButton.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                doingText.setVisibility(View.GONE);
                break;
            case 5:
                startButton.setEnabled(true);
                // countdownActive is checked before it is cleared below, so the start and
                // appointment buttons stay hidden if a countdown was running when this was called.
                if (countdownActive) {
                    startButton.setVisibility(View.GONE);
                    appointmentButton.setVisibility(View.GONE);
                } else {
                    startButton.setVisibility(View.VISIBLE);
                    appointmentButton.setVisibility(View.VISIBLE);
                }
                roundProgressBar.setProgress(0);
                if (menu.getSubscribe() == 0) {
                    appointmentButton.setEnabled(false);
                    appointmentButton.setBackgroundResource(R.drawable.btn_operate_disable);
                    appointmentButton.setTextColor(rootView.getResources().getColor(R.color.Gray_footertext));
                } else {
                    appointmentButton.setEnabled(true);
                    appointmentButton.setBackgroundResource(R.drawable.kfive_btn_appointment);
                    appointmentButton.setTextColor(rootView.getResources().getColor(R.color.orange));
                }
                if (null != menu && menu.getIsLocation()) {
                    menuIcon.setVisibility(View.GONE);
                    menuDescText.setVisibility(View.GONE);
                } else {
                    menuIcon.setVisibility(View.VISIBLE);
                }
                progressBox.setVisibility(View.GONE);
                stopButton.setVisibility(View.GONE);
                stopButton.setText(rootView.getContext().getString(R.string.stop));
                shareButton.setVisibility(View.GONE);
                backButton.setEnabled(true);
                backButton.setVisibility(View.VISIBLE);
                doingText.setText(statusText);
                timerRunning = false;
                ControlFragment_667.homeMenuReady = false;
                ControlFragment_667.selectedMenu = null;
                descText.setText("");
                totalTime = 0;
                countdownActive = false;
                cookingActive = false;
                isIdle = true;
                break;
        }
    }

    /**
     * Switches to the running layout and seeds the shared timers from the recipe's work time in
     * minutes. Example: work time 25 gives totalTime 1500. totalTime/60 is the whole-minute count
     * 25, so it goes into the minute field under hours "00". It does not start countdownRunnable.
     */
    public void startCountdown() {
        startButton.setEnabled(false);
        cookingActive = true;
        progressBox.setVisibility(View.VISIBLE);
        descText.setText("正在研磨食材");
        progressBgSmall.getBackground().setAlpha(230);
        stopButton.setVisibility(View.VISIBLE);
        stopButton.setText("停止");
        stopButton.setBackgroundResource(R.drawable.kfive_btn_stop);
        stopButton.setTextColor(rootView.getResources().getColor(R.color.White));
        startButton.setVisibility(View.GONE);
        appointmentButton.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        L.d("菜谱时间", menu.getWork_time() + "分钟");
        totalTime = menu.getWork_time() * 60;
        countdownActive = true;
        int minutes = totalTime % 60;
        int hours = totalTime / 60;
        roundProgressBar.setMax(totalTime);
        roundProgressBar.setVisibility(View.VISIBLE);
        roundProgressBar.setProgress(0);
        hourValue.setText("00");
        minuteValue.setText(ChooseTime.chang2str(hours));
        remainingTime = totalTime;
        elapsedTime = 0;
        countdownSeconds = 0;
        isIdle = false;
    }


    /**
     * 构造数据包
     */
    public byte[] buildPacket(byte[] command, String type) {
        // A null command returns null without building a packet.
        if (null == command) {
            return null;
        }
        // The header template is copied first, then the command bytes after it. The length and
        // type fields are then overwritten in place, so the template must be at least 14 bytes
        // long.
        byte[] buf = new byte[CommandConst.byteTemplateInvokeInterfaceA.length + command.length];
        System.arraycopy(CommandConst.byteTemplateInvokeInterfaceA, 0, buf, 0, CommandConst.byteTemplateInvokeInterfaceA.length);
        System.arraycopy(command, 0, buf, CommandConst.byteTemplateInvokeInterfaceA.length, command.length);
        // The command length is written as two bytes at indexes 12 and 13, e.g. 4 bytes gives hex
        // "4" padded to four digits. Indexes 5 and 6 get length plus 7, e.g. 11, and indexes 8 and
        // 9 get type parsed as a decimal integer, so a non-numeric type throws.
        byte[] buf2 = ConverUtils.hexStringToBytes(ConverUtils.padLeft(
                Integer.toHexString(command.length), 4));
        buf[12] = buf2[0];
        buf[13] = buf2[1];
        byte[] buf3 = ConverUtils.hexStringToBytes(ConverUtils.padLeft(
                Integer.toHexString(command.length + 7), 4));
        buf[5] = buf3[0];
        buf[6] = buf3[1];
        if (null != type) {
            byte[] buf4 = ConverUtils.hexStringToBytes(ConverUtils.padLeft(
                    Integer.toHexString(Integer.valueOf(type)), 4));
            buf[8] = buf4[0];
            buf[9] = buf4[1];
        }
        return buf;
    }

    /**
     * Asynchronous. On success the detail becomes a MenuModule in localMenus, and
     * menuUpdateHandler is posted again so its in-memory search now finds the recipe. The failure
     * callback is empty.
     */
    public void fetchMenuDetail(String creatorId) {
        JYHttpDS1 jyHttpDS = new JYHttpDS1();
        jyHttpDS.getMenuInfo(creatorId, null, new JYHttpDS1.LorvirexCallBack<BaseResult<MenuDetail>>() {
            @Override
            public void Success(BaseResult<MenuDetail> result) {
                ControlFragment_667.localMenus.add(result.getData().toMenuModule());
                menuId = creatorId;
                Message msgHandle = new Message();
                menuUpdateHandler.sendMessage(msgHandle);
            }

            @Override
            public void failed(String errorCode) {

            }
        });
    }

    /**
     * A new dialog is built on each call. The text depends on whether an appointment or active
     * cooking is being stopped. Both buttons enable the stop button again.
     */
    public void showStopDialog(View contentView, Context context) {
        AlertDialog dialog2 = (new AlertDialog.Builder(context)).show();
        dialog2.setCanceledOnTouchOutside(false);
        LinearLayout mDlgCancelOkBox = (LinearLayout) contentView
                .findViewById(R.id.cancel_ok_box);
        mDlgCancelOkBox.setVisibility(View.VISIBLE);
        LinearLayout mDlgIKnowBox = (LinearLayout) contentView.findViewById(R.id.i_kown_box);
        mDlgIKnowBox.setVisibility(View.GONE);
        Button mDlgOkButtont = (Button) contentView.findViewById(R.id.ok);
        Button mDlgCancelButton = (Button) contentView.findViewById(R.id.cancel);
        descriptionView = (TextView) contentView
                .findViewById(R.id.description1);
        if (ControlFragment_667.homeMenuReady) {
            descriptionView.setText("您确定要取消预约吗？");
            mDlgOkButtont.setText("继续取消");
            mDlgCancelButton.setText("不取消");
        } else if (cookingActive) {
            descriptionView.setText("停止运作之后再次操作只能重新开始！确定要停止吗？");
            mDlgOkButtont.setText("确定");
            mDlgCancelButton.setText("取消");
        }
        Window alertDialogWindow = dialog2.getWindow();
        alertDialogWindow.setGravity(Gravity.CENTER);
        Display display = ((Activity) context).getWindowManager()
                .getDefaultDisplay();
        WindowManager.LayoutParams lp = alertDialogWindow.getAttributes();
        lp.width = (int) (display.getWidth() * 0.85);
        lp.alpha = 1;
        alertDialogWindow.setAttributes(lp);
        alertDialogWindow.setContentView(contentView);
        mDlgOkButtont.setOnClickListener((v) -> {
            stopButton.setEnabled(true);
            sendStopCommand();
            // cancelAppointment must run before setDeviceState(2), because state 2 nulls
            // selectedMenu, whose code cancelAppointment reads.
            if (ControlFragment_667.homeMenuReady) {
                cancelAppointment();
                setDeviceState(2);
            } else {
                setDeviceState(2);
            }
            dialog2.dismiss();
        });
        mDlgCancelButton.setOnClickListener((v) -> {
            stopButton.setEnabled(true);
            dialog2.dismiss();
        });
    }

    /**
     * Sends "off" with the selected recipe's code, lastCode and totalTime as text. selectedMenu
     * must be non-null when this is called.
     */
    public void cancelAppointment() {
        JYHttpDS1 jyHttpDS = new JYHttpDS1();
        jyHttpDS.setDevSubscribe("off", ControlFragment_667.selectedMenu.getMuneCode(), lastCode, String.valueOf(totalTime));
    }

    /**
     * Does nothing while countdownActive is set. Otherwise it clears all shared timers and
     * appointment state, shows the fragment's root view and posts a MsgEvent on the default
     * EventBus for other subscribers.
     */
    public void resetState() {
        if (countdownActive) {
            return;
        }
        roundProgressBar.setProgress(0);
        timerRunning = false;
        ControlFragment_667.homeMenuReady = false;
        ControlFragment_667.selectedMenu = null;
        descText.setText("");
        totalTime = 0;
        countdownActive = false;
        cookingActive = false;
        isIdle = true;
        cookingFinished = false;
        ControlFragment_667.rootView.setVisibility(View.VISIBLE);
        EventBus.getDefault().post(new MsgEvent(58361, 0));
    }
}
