/*
 * Drives a water purifier's home screen. It shows each filter's remaining life as a coloured
 * progress bar, the current input and output TDS with a purification rate, a two-month daily water
 * chart and a flip image for water quality. Data arrives two ways: HTTP callbacks from JYHttpDS1
 * (lifetimes, daily water, last device status, firmware info), and raw byte frames passed to
 * onCmdCallBack by ControlEquiUtlis, which handleResponse sorts by a two-byte command code.
 * Lifetime results are posted as Handler messages, so the bars are restyled on the Handler's
 * thread. The lifecycle sets the order: onCreateView inflates rootView and builds the view holder,
 * onViewCreated wires listeners and the first UI, onResume fetches data, and onDestroy clears
 * flags, pending messages and the frame callback.
 */
package com.lorvirex.water8196.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.collection.ArrayMap;

import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.fragment.BaseFragment;
import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.bribenex.R;
import com.lorvirex.kfive.activity.ContralUI;
import com.lorvirex.water8196.activity.WaterPurifying_ErrorFragment;
import com.lorvirex.water8196.activity.Water_OneKeyBuyActivity8196;
import com.lorvirex.water8196.activity.Water_firmware_updateActivity8196;
import com.lorvirex.waterpurifyingmachine.activity.Water_usageActivity;
import com.lorvirex.waterpurifyingmachine.javabean.DailyWaterValue;
import com.lorvirex.waterpurifyingmachine.javabean.Lifetime;
import com.lorvirex.waterpurifyingmachine.widget.FlipImageView;
import com.lorvirex.waterpurifyingmachine.widget.K_Line_Y;
import com.lorvirex.waterpurifyingmachine.widget.K_line;
import com.lorvirex.waterpurifyingmachine.widget.ObservableScrollView;
import com.lorvirex.waterpurifyingmachine.widget.ParallaxScrollView;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.activity.SunShineActivity;
import com.ixvatia.data.FirmwareBean;
import com.ixvatia.data.WaterPurification;
import com.ixvatia.data.jsondata.Order;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.CommandUtils;
import com.ixvatia.util.Cons;
import com.ixvatia.util.ConverUtils;
import com.ixvatia.util.FUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.T;
import com.ixvatia.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;

/**
 * Registered as an OnCmdCallBack with ControlEquiUtlis in onCreateView and removed in onDestroy,
 * so device frames reach onCmdCallBack only between those two calls.
 */
public class PurifyingFragment8196 extends BaseFragment implements OnCmdCallBack {

    /**
     * Key inside the MODE_PREF preferences file that holds the filter mode string, "n" or "s";
     * getMode falls back to "n" when nothing is stored.
     */
    public static final String MODE_KEY = "modekey";
    /**
     * Static, so every instance shares it: once it is set true after the error fragment is shown,
     * handleResponse and handleQualityFrame skip showing that fragment again while it stays true.
     */
    public static boolean isShowError;
    /**
     * Static list shared across instances; onCreateView clears and refills it each time before
     * handing it to the title bar menu.
     */
    public static List<String> menuItem;
    public static final int MIN_TDS_VALUE = 5;
    public static final String MODE_PREF = "mode";

    /**
     * The hosting activity, set in onAttach; several callbacks cast it to MainActivity, so the
     * fragment expects that host.
     */
    public Context context;
    public View rootView;
    public boolean checkingFirmware = false; // 防止重复查询固件
    /**
     * Last input and output TDS shown, as decimal strings, with an empty string meaning nothing
     * shown yet; handleQualityFrame compares new frames against them to skip repeats, and the flip
     * listener parses the output one.
     */
    public String lastInputTds = "";
    public String lastOutputTds = "";
    /**
     * Volatile because handleQualityFrame writes it and a Runnable posted to the rate TextView
     * reads it later.
     */
    public volatile float purifyRate = 0.0f;           // 滤芯净化率
    public ControlEquiUtlis controlUtlis;
    public view views;    // 界面控件
    public Typeface typeface5;
    public ProgressDialog dialog;
    /**
     * Remaining-life percent per filter, keyed by filter number as a string "1" to "6"; initUi
     * fills all six with 100 and handleLifetimes replaces them with server values.
     */
    public Map<String, Integer> lifeByFilter = new HashMap<>(6);     // 每张滤芯的滤芯寿命
    /**
     * Holds 0 or 1; the flip listener toggles it and picks a new picture only on the change to 1.
     */
    public volatile int flipState = 0; // 水质翻转图状态
    /**
     * Last picked quality level, a multiple of 10 from 0 to 90; the next flip draws a level
     * outside the band from 25 below it up to it.
     */
    public volatile int targetQuality = 0;
    /**
     * Day labels for the chart's x axis; initUi sizes it from the current day, and drawWaterChart
     * may enlarge it and blank out days after today.
     */
    public String[] xData;
    public ProgressThread progressThread;
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Zero-based day index of the latest current-month point, set by drawWaterChart and used to
     * scroll the chart so that point comes into view.
     */
    public int lastDataIndex = 0;
    /**
     * Lets ProgressThread keep stepping; the thread returns as soon as it sees false, which
     * setRunning(false) sets in handleLifetimes and onDestroy.
     */
    public volatile boolean running = false;     // 控制进度条滚动

    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
     * the fragment. Message what 1 to 6 selects a filter bar and arg1 carries its percent; what 7
     * shows a connection-failure toast.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    int percent1 = msg.arg1;
                    // setProgress alone only moves the bar; updateProgress also swaps the bar
                    // drawable and tip colours according to the percent thresholds.
                    views.progressBar1.setProgress(percent1);
                    updateProgress(views.progressBar1, percent1, views.tvP1, views.circleTipView1, views.circleTipView1Bg);
                    break;
                case 2:
                    int percent2 = msg.arg1;
                    views.progressBar2.setProgress(percent2);
                    updateProgress(views.progressBar2, percent2, views.tvP2, views.circleTipView2, views.circleTipView2Bg);
                    break;
                case 3:
                    int percent3 = msg.arg1;
                    views.progressBar3.setProgress(percent3);
                    updateProgress(views.progressBar3, percent3, views.tvP3, views.circleTipView3, views.circleTipView3Bg);
                    break;
                case 4:
                    int percent4 = msg.arg1;
                    views.progressBar4.setProgress(percent4);
                    updateProgress(views.progressBar4, percent4, views.tvP4, views.circleTipView4, views.circleTipView4Bg);
                    break;
                case 5:
                    int percent5 = msg.arg1;
                    views.progressBar5.setProgress(percent5);
                    updateProgress(views.progressBar5, percent5, views.tvP5, views.circleTipView5, views.circleTipView5Bg);
                    break;
                case 6:
                    int percent6 = msg.arg1;
                    views.progressBar6.setProgress(percent6);
                    updateProgress(views.progressBar6, percent6, views.tvP6, views.circleTipView6, views.circleTipView6Bg);
                    break;
                case 7:
                    T.showToast(context, "连接服务器失败！");
                    break;
            }


        }

    };
    /**
     * Non-null while a firmware dialog is up; both firmware branches check it, so only one dialog
     * is built at a time, and confirming resets it to null.
     */
    public AlertDialog.Builder firmwareDialogBuilder;   // 固件升级弹出框


    // 逐步滚动滤芯进度条到目标值
    public class ProgressThread extends Thread {

        /**
         * Before start, the caller fills currentProgress with each filter key and its target
         * percent; run moves those targets into destinationProgress and reuses currentProgress as
         * a per-key step counter starting at 0.
         */
        public volatile Map<String, Integer> currentProgress = new HashMap<>(6);    // 缓存ProgressBar
        public volatile Map<String, Integer> destinationProgress = new HashMap<>(6);


        @Override
        public void run() {

            super.run();
            // A TreeSet returns the keys in sorted string order, so each pass steps the bars in
            // turn "1", "2" and so on.
            TreeSet<String> keys = new TreeSet<>(currentProgress.keySet());
            // Targets are copied out before the counters are zeroed; doing it the other way round
            // would lose them.
            destinationProgress.clear();
            destinationProgress.putAll(currentProgress);
            for (String key : keys) {
                currentProgress.put(key, 0);
            }
            int step = 0;
            List<String> finishes = new ArrayList<>();
            outer:
            while (active) {
                for (String key : keys) {
                    if (!active) {
                        return;
                    }
                    if (!running) {
                        return;
                    }
                    // Each key must parse as an integer, because the key is also the Handler
                    // message code that picks the bar.
                    int pos = Integer.parseInt(key);
                    int cP = currentProgress.get(key);
                    int sP = destinationProgress.get(key);
                    // Each bar counts down from 100: the shown value is 100 minus the steps taken,
                    // and stepping stops once that falls below the target. For a target of 70 the
                    // messages carry 100, 99 … 70; after 31 steps the value would be 69, so the
                    // key is marked finished.
                    int updateValue = 100 - cP;
                    if (updateValue >= sP) {
                        cP = cP + 1;
                        currentProgress.put(key, cP);
                        mHandler.sendMessage(mHandler.obtainMessage(pos, updateValue, 0));
                        try {
                            // The 5 ms pause per step sets the animation pace; an interrupt is
                            // only logged and the loop carries on.
                            Thread.sleep(5);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Each key is counted once even though later passes still visit it, so
                        // step counts distinct finished bars.
                        if (!finishes.contains(key)) {
                            step++;
                            finishes.add(key);
                        }

                    }
                    // 所有滤芯都已到达目标值
                    if (step >= destinationProgress.size()) {
                        // Leaves both loops once every target is reached; the labelled break is
                        // needed because a plain break would only end the inner for.
                        break outer;
                    }
                }
            }
        }
    }

    /**
     * 4.获取滤芯最新寿命
     */
    private void loadLifetimes() {
        // Asks the server for filter lifetimes for the stored mode. A success goes to
        // handleLifetimes; a failure is ignored, leaving any loading dialog to its 10 second
        // timeout.
        new JYHttpDS1().getLifetime(getMode(), new JYHttpDS1.LorvirexCallBack<BaseResult<List<Lifetime>>>() {
            @Override
            public void Success(BaseResult<List<Lifetime>> response) {
                handleLifetimes(response);
            }

            @Override
            public void failed(String response) {

            }

        });
    }

    private void loadDeviceState() {

        // Only device types 8201, 8202, 8203, 8204 and 8208 fetch today's water by serial number;
        // every other type calls syncTodayWater. Neither path updates views in this method.
        if (!Cons.deviceType.equals("8201") &&
                !Cons.deviceType.equals("8202") && !Cons.deviceType.equals("8203") && !Cons.deviceType.equals("8204") && !Cons.deviceType.equals("8208")) {
            new JYHttpDS1().syncTodayWater();
        } else {
            new JYHttpDS1().getTodayWater(Cons.getModuleInfo().getSn(), new JYHttpDS1.LorvirexCallBack<BaseResult<Object>>() {
                @Override
                public void Success(BaseResult<Object> response) {
                    response.getCode();
                }

                @Override
                public void failed(String message) {

                }
            });
        }


    }

    private void refreshData() {
        // Shows the cached lifetimes at once, so the filter rows have text and click handlers
        // before the network replies.
        updateFilterButtons(lifeByFilter);
        loadDeviceState();

        Calendar end = Calendar.getInstance();
        Calendar start = Calendar.getInstance();
        // The chart range runs from the first day of the previous month to today, covering the two
        // months drawWaterChart splits into layers. On the 15th, for example, it spans all of last
        // month plus 15 days.
        start.add(Calendar.MONTH, -1);
        start.set(Calendar.DAY_OF_MONTH, 1);
        String startTime = dateFormat.format(start.getTime());
        String endTime = dateFormat.format(end.getTime());
        loadDailyWater(startTime, endTime);
        // refreshData also requests lifetimes itself, besides the call onResume makes before it.
        loadLifetimes();
    }

    /**
     * 设置界面字体
     */
    private void applyTypeface() {
        // All fixed labels and the six percent texts share the one typeface loaded in
        // onCreateView, so this must run after views and typeface5 are set.
        views.tvIndexTip.setTypeface(typeface5);  // 界面提示文字的字体
        views.tvAvgDeRate.setTypeface(typeface5);
        views.tvDeRate.setTypeface(typeface5);
        views.tvWaterValueTip.setTypeface(typeface5);
        views.tvLifeTip.setTypeface(typeface5);
        views.tvP1.setTypeface(typeface5);
        views.tvP2.setTypeface(typeface5);
        views.tvP3.setTypeface(typeface5);
        views.tvP4.setTypeface(typeface5);
        views.tvP5.setTypeface(typeface5);
        views.tvP6.setTypeface(typeface5);
        views.tvTipValue.setTypeface(typeface5);
        views.tvProvisValue.setTypeface(typeface5);
        views.tvNowValue.setTypeface(typeface5);
    }

    /**
     * 显示进度框
     */
    private void showLoading() {
        // Does nothing before onCreateView has created the dialog, or while it is already showing,
        // so repeated calls from onViewCreated and initUi leave a single dialog.
        if (dialog != null && context != null) {
            if (dialog.isShowing()) {
                return;
            }
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage("");
            dialog.setIndeterminate(false);
            dialog.setCancelable(false);
            View tipView = LayoutInflater.from(context).inflate(R.layout.layout_pb_load_tip, null);
            dialog.setView(tipView);
            dialog.setMessage(getString(R.string.wait_please));
            dialog.setCancelable(false);
            dialog.show();
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setGravity(Gravity.CENTER);
            }
            // 10秒后自动关闭
            mHandler.postDelayed(() -> dismissLoading(), 10000);
        }
    }

    /**
     * 关闭进度框
     */
    private void dismissLoading() {
        // Can be called repeatedly: it returns when the dialog was never created and cancels only
        // a showing one.
        if (dialog == null) {
            return;
        }
        if (dialog.isShowing()) {
            dialog.cancel();
        }
    }


    private void handleResponse(byte[] data) {
        // Frames shorter than 15 bytes are ignored.
        if (data == null || data.length < 15) {
            return;
        }
        // The two-byte command code is compared as hex text, so both upper- and lower-case
        // spellings are listed as cases.
        String account = CommandUtils.sliceToHex(data, 11, 12, "");
        switch (account) {
            case "00b1":
            case "00B1":
                // For mode reports, status bytes 15 to 16 must read "0000"; byte 17 then selects
                // the mode, "01" giving "n" and anything else "s". setMode reloads lifetimes only
                // when this differs from the stored mode.
                String request = CommandUtils.sliceToHex(data, 15, 16, "");
                if (request.equals("0000")) {
                    String part = CommandUtils.sliceToHex(data, 17, 17, "");
                    setMode(part.equals("01") ? "n" : "s");
                }
                break;
            case "8100":
                CommandUtils.joinHex(data, "16");
                break;
            // "5000" frames carry the quality fields two bytes earlier than "00B2" frames, hence
            // offset 2 here against 0 below.
            case "5000":
                handleQualityFrame(data,2);
                break;
            case "00B2":
            case "00b2":
                // Quality reports are processed only when their status bytes 15 to 16 read "0000".
                if (!CommandUtils.sliceToHex(data, 15, 16, "").equals("0000")) {
                    return;
                }
                handleQualityFrame(data,0);
                break;

            case "00b4":
            case "00B4":
                // A "00B4" frame opens the error fragment unless isShowError is already set.
                if (!isShowError) {
                    FUtils.showFragment(WaterPurifying_ErrorFragment.class, getFragmentManager());
                    isShowError = true;
                }
                break;
        }

    }

    /**
     * 检查固件更新
     */
    public void checkFirmwareUpdate() {
        // Devices 8201, 8202, 8203, 8204 and 8208 are checked by device id and return one record;
        // every other type gets a list of firmware items whose spend times are summed. Both
        // branches then show the same confirm dialog, which opens the update screen with spendTime
        // as the "time" extra.
        if (Cons.deviceType.equals("8201") || Cons.deviceType.equals("8202") || Cons.deviceType.equals("8203") || Cons.deviceType.equals("8204") || Cons.deviceType.equals("8208")) {
            new JYHttpDS1().checkDevFirmware(Cons.getModuleInfo().getDid(), new JYHttpDS1.LorvirexCallBack<BaseResult<WaterPurification>>() {
                @Override
                public void Success(BaseResult<WaterPurification> response) {
                    // Only code 0 with isReminds and upgrade both "1" leads to a dialog; a
                    // non-zero code shows the server's message as a toast.
                    if (response.getCode() == 0) {
                        WaterPurification waterModel = response.getData();
                        if (waterModel != null) {
                            if (waterModel.getIsReminds().equals("1") && waterModel.getUpgrade().equals("1")) {
                                // spendTime is replaced with this check's value, which is
                                // sent to the update screen as "time".
                                spendTime = Integer.parseInt(waterModel.getSpendtime());
                                // Skips when a dialog already exists or the host is finishing; the
                                // cast requires the host to be MainActivity.
                                if (firmwareDialogBuilder == null && !((MainActivity) context).isFinishing()) {
                                    firmwareDialogBuilder = new AlertDialog.Builder(context,
                                            android.R.style.Theme_Material_Light_Dialog_Alert);
                                    // Confirm is the only button and the dialog cannot be
                                    // cancelled. Clearing firmwareDialogBuilder here lets a later
                                    // check show a new dialog.
                                    firmwareDialogBuilder.setPositiveButton("确认", (dialog, which) -> {
                                        dialog.dismiss();
                                        firmwareDialogBuilder = null;
                                        Intent intent = new Intent(context, Water_firmware_updateActivity8196.class);
                                        intent.putExtra("time", spendTime);
                                        startActivity(intent);
                                    });
                                    firmwareDialogBuilder.setCancelable(false);
                                    firmwareDialogBuilder.setTitle("\t\t\t\t\t\t\t\t\t\t固件升级");
                                    firmwareDialogBuilder.show();

                                }
                            }
                        }
                    } else {
                        T.showToast(getActivity(), response.getMsg());
                    }
                }

                @Override
                public void failed(String message) {

                }
            });
        } else {

            new JYHttpDS1().getNewDevFirmware(new JYHttpDS1.LorvirexCallBack<BaseResult<FirmwareBean>>() {
                @Override
                public void Success(BaseResult<FirmwareBean> response) {
                    // A missing or empty item list shows nothing. Otherwise spendTime restarts at
                    // 0 and becomes the sum over non-null items; items of 30 and 45 give 75.
                    if (response.getCode() == 0 && response.getData().getItems() != null
                            && !response.getData().getItems().isEmpty()) {
                        spendTime = 0;
                        for (int i = 0; i < response.getData().getItems().size(); i++) {
                            FirmwareBean.ItemsBean firmwareBean = response.getData().getItems().get(i);
                            if (firmwareBean != null) {
                                spendTime = spendTime + firmwareBean.getSpendtime();
                            }

                        }
                        // Same single-dialog and finishing-host guard as the device-id branch.
                        if (firmwareDialogBuilder == null && !((MainActivity) context).isFinishing()) {
                            firmwareDialogBuilder = new AlertDialog.Builder(context,
                                    android.R.style.Theme_Material_Light_Dialog_Alert);
                            firmwareDialogBuilder.setPositiveButton("确认", (dialog, which) -> {
                                dialog.dismiss();
                                firmwareDialogBuilder = null;
                                Intent intent = new Intent(context, Water_firmware_updateActivity8196.class);
                                intent.putExtra("time", spendTime);
                                startActivity(intent);
                            });
                            firmwareDialogBuilder.setCancelable(false);
                            firmwareDialogBuilder.setTitle("\t\t\t\t\t\t\t\t\t\t固件升级");
                            firmwareDialogBuilder.show();

                        }
                    }
                }

                @Override
                public void failed(String response) {

                }
            });


        }
    }

    /**
     * 当前UI控件
     */
    public class view {
        /**
         * Field initializers run before the constructor body and read rootView, so a view must be
         * built only after onCreateView has inflated rootView.
         */
        public TextView tvIndexTip = rootView.findViewById(R.id.tv_index_tip);
        public LinearLayout llIndexParents = rootView.findViewById(R.id.ll_index_parents);
        public TextView tvDeRate = rootView.findViewById(R.id.tv_de_rate);      // 净化率（瞬时）
        public TextView tvAvgDeRate = rootView.findViewById(R.id.tv_avg_de_rate);
        public ImageView ivWaterFlow = rootView.findViewById(R.id.iv_water_flow);
        public ImageView ivWaterLvProgress = rootView.findViewById(R.id.iv_index_water_lv_progress);
        public LinearLayout mapBottom;
        public RelativeLayout rlKLine;
        public K_line kLine;   // 净水量K线图
        public K_Line_Y kLineY;
        public TextView tvWaterValueTip;
        public TextView tvWaterValue;
        public TextView tvLifeTip;
        public TextView tvP1;
        public TextView tvP2;
        public TextView tvP3;
        public TextView tvP4;
        public TextView tvP5;
        public TextView tvP6;
        public ProgressBar progressBar1;
        public ProgressBar progressBar2;
        public ProgressBar progressBar3;
        public ProgressBar progressBar4;
        public ProgressBar progressBar5;
        public ProgressBar progressBar6;
        public LinearLayout llCoreLife;     // 核心配件使用情况容器
        public ObservableScrollView osScrollView;
        public TextView circleTipView1;
        public TextView circleTipView2;
        public TextView circleTipView3;
        public TextView circleTipView4;
        public TextView circleTipView5;
        public TextView circleTipView6;
        public FlipImageView fivQuality;  // 水质翻转图
        public TextView tvTipValue;
        public TextView tvProvisValue;
        public TextView tvNowValue;

        public ParallaxScrollView parallaxScrollView;
        public TextView circleTipView1Bg;   // 滤芯提示背景
        public TextView circleTipView2Bg;
        public TextView circleTipView3Bg;
        public TextView circleTipView4Bg;
        public TextView circleTipView5Bg;
        public TextView circleTipView6Bg;

        public HorizontalScrollView hsKLine;      // K线图的滚动视图

        public view() {
            FrameLayout circlebottomFrameLayout = rootView.findViewById(R.id.framelayout);
            // Device types 8203, 8204 and 8208 hide the level animation image and its frame here,
            // and the quality tip text further down.
            if (Cons.deviceType.equals("8203")
                    || Cons.deviceType.equals("8204") ||
                    Cons.deviceType.equals("8208")) {
                ivWaterLvProgress.setVisibility(View.GONE);
                circlebottomFrameLayout.setVisibility(View.GONE);
            }
            mapBottom = rootView.findViewById(R.id.map_bottom);
            rlKLine = rootView.findViewById(R.id.rl_k_line);
            kLine = rootView.findViewById(R.id.kline1);
            kLineY = rootView.findViewById(R.id.kLineY1);
            tvWaterValueTip = rootView.findViewById(R.id.tv_index_water_value_tip);
            tvWaterValue = rootView.findViewById(R.id.tv_index_water_value);
            tvLifeTip = rootView.findViewById(R.id.tv_lv_life_tip);
            tvP1 = rootView.findViewById(R.id.p1);
            tvP2 = rootView.findViewById(R.id.p2);
            tvP3 = rootView.findViewById(R.id.p3);
            tvP4 = rootView.findViewById(R.id.p4);
            tvP5 = rootView.findViewById(R.id.p5);
            tvP6 = rootView.findViewById(R.id.p6);
            progressBar1 = rootView.findViewById(R.id.progressBar1);
            progressBar2 = rootView.findViewById(R.id.progressBar2);
            progressBar3 = rootView.findViewById(R.id.progressBar3);
            progressBar4 = rootView.findViewById(R.id.progressBar4);
            progressBar5 = rootView.findViewById(R.id.progressBar5);
            progressBar6 = rootView.findViewById(R.id.progressBar6);
            llCoreLife = rootView.findViewById(R.id.layout_water_fragment_consider_core_life_);
            osScrollView = rootView.findViewById(R.id.os_jingshuishouye);
            circleTipView1 = rootView.findViewById(R.id.circleTipView1);
            circleTipView2 = rootView.findViewById(R.id.circleTipView2);
            circleTipView3 = rootView.findViewById(R.id.circleTipView3);
            circleTipView4 = rootView.findViewById(R.id.circleTipView4);
            circleTipView5 = rootView.findViewById(R.id.circleTipView5);
            circleTipView6 = rootView.findViewById(R.id.circleTipView6);
            fivQuality = rootView.findViewById(R.id.fiv_quality);
            tvTipValue = rootView.findViewById(R.id.tv_tip_value);
            tvProvisValue = rootView.findViewById(R.id.tv_provis_value);
            tvNowValue = rootView.findViewById(R.id.tv_now_value);
            parallaxScrollView = rootView.findViewById(R.id.scroll_view);

            circleTipView1Bg = rootView.findViewById(R.id.circleTipView1_bg);
            circleTipView2Bg = rootView.findViewById(R.id.circleTipView2_bg);
            circleTipView3Bg = rootView.findViewById(R.id.circleTipView3_bg);
            circleTipView4Bg = rootView.findViewById(R.id.circleTipView4_bg);
            circleTipView5Bg = rootView.findViewById(R.id.circleTipView5_bg);
            circleTipView6Bg = rootView.findViewById(R.id.circleTipView6_bg);

            hsKLine = rootView.findViewById(R.id.hs_kine);

            if (Cons.deviceType.equals("8203")
                    || Cons.deviceType.equals("8204") || Cons.deviceType.equals("8208"))
            {   // 隐藏水质提示语
                tvIndexTip.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Total update time passed to the firmware update screen; each firmware check rewrites it
     * before its dialog shows.
     */
    public int spendTime = 0;
    /**
     * Set in onStart and cleared in onDestroy; while it is false, ProgressThread stops and
     * updateProgress ignores messages.
     */
    public boolean active = true;

    /**
     * 加载订单信息
     */
    private void loadOrder() {
        // Fetches the device's last reported status and replays it through the same quality
        // handler as live frames, so readings show before the device sends any.
        new JYHttpDS1().getDevStatus(Cons.getModuleInfo().getSn(), new JYHttpDS1.LorvirexCallBack<BaseResult<Order>>() {
            @Override
            public void Success(BaseResult<Order> response) {
                if (response == null) {
                    return;
                }
                if (response.getCode() != 0 || response.getData() == null) {
                    return;
                }
                Order order = response.getData();
                // An empty command code is rebuilt from category plus resource before it is used
                // to build the frame and choose the case.
                if (order.getOrd() == null || order.getOrd().equals("")) {
                    order.setOrd(order.getCategory() + order.getResource());
                }
                String orderStr = order.getOrd();
                String pyhStr = order.getPayload();
                // A fixed hex header, the command code, a fixed field and the payload are joined
                // and turned into bytes, giving a frame for handleQualityFrame.
                String testOrder = "cc00000100002580200a" + orderStr + "001e" + pyhStr;
                byte[] bTestOrder = ConverUtils.hexToBytes(testOrder);
                ConverUtils.bytesToLongHex(bTestOrder, bTestOrder.length);
                // Lower-casing lets "00b2" and "5000" match whatever case the server returns;
                // other codes are ignored.
                switch (order.getOrd().toLowerCase()) {
                    case "00b2":
                        String part1 = CommandUtils.sliceToHex(bTestOrder, 15, 16, "");
                        if (!part1.equals("0000")) {
                            return;
                        }

                        handleQualityFrame(bTestOrder, 0);
                        break;
                    case "5000":
                        handleQualityFrame(bTestOrder, 2);
                        break;

                }
            }

            @Override
            public void failed(String message) {
                T.showToast(getActivity(), "网络异常");

            }
        });
    }

    /**
     * 固件升级检查
     */
    private void startFirmwareCheck() {
        // checkingFirmware makes this run once: a caller wanting a new check must clear it first,
        // as setupListeners and onHiddenChanged do.
        if (checkingFirmware) {
            return;
        }
        checkingFirmware = true;
        checkFirmwareUpdate();
    }

    /**
     * 初始化界面，包括滤芯、翻转图
     */
    private void initUi() {
        showLoading();
        int month = new Date().getMonth();
        String nowDate = Utils.getDateFormat().format(new Date());

        // One label per day up to the value ConverUtils.getDayOfMonth gives for now; 15 gives
        // labels "1" to "15".
        int i = ConverUtils.getDayOfMonth(new Date().getTime());
        xData = new String[i];
        for (int x = 1; x <= i; x++) {
            xData[x - 1] = String.valueOf(x);
        }

        // The flip image starts on the first quality picture, which is the band targetQuality 0
        // falls in.
        views.fivQuality.setFlippedDrawable(getResources().getDrawable(R.drawable.xiangdang11));

        views.circleTipView1.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_color_p));
        views.circleTipView2.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_color_p));
        views.circleTipView3.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_color_p));
        views.circleTipView4.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_color_p));

        views.circleTipView5.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_color_p));
        views.circleTipView6.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_color_p));

        // Every filter starts at 100 percent, so the rows show full life until server data
        // arrives; rows 5 and 6 are hidden for all types.
        lifeByFilter.put("1", 100);
        lifeByFilter.put("2", 100);
        lifeByFilter.put("3", 100);
        lifeByFilter.put("4", 100);
        lifeByFilter.put("5", 100);
        lifeByFilter.put("6", 100);
        rootView.findViewById(R.id.ll_p5).setVisibility(View.GONE);
        rootView.findViewById(R.id.ll_p6).setVisibility(View.GONE);

        // 滤芯名字
        switch (Cons.getModuleInfo().getProductType()) {
            // Types 8197, 8198, 8201 and 8202 name three filters and hide row 4; 8199, 8200, 8203,
            // 8204 and 8208 name two and hide rows 3 and 4; any other type names four.
            case "8197":
            case "8198":
            case "8201":
            case "8202":
                rootView.findViewById(R.id.ll_p4).setVisibility(View.GONE);
                views.circleTipView1.setText(R.string.water_p);
                views.circleTipView2.setText(R.string.water_ro);
                views.circleTipView3.setText(R.string.water_cb);
                break;
            case "8199":
            case "8200":
            case "8203":
            case "8204":
            case "8208":
                views.circleTipView1.setText(R.string.water_Decontamination);
                views.circleTipView2.setText(R.string.water_clearmetal_2);
                rootView.findViewById(R.id.ll_p3).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_p4).setVisibility(View.GONE);
                break;
            default:
                views.circleTipView1.setText(R.string.water_Decontamination);
                views.circleTipView2.setText(R.string.water_improvetaste);
                views.circleTipView3.setText(R.string.water_clearmetal);
                views.circleTipView4.setText(R.string.water_uv);
                break;
        }

    }

    public String getMode() {
        // Reads the mode from private preferences; with nothing stored it returns "n", the same
        // value a "01" mode frame maps to.
        return context.getSharedPreferences(MODE_PREF, Context.MODE_PRIVATE).getString(MODE_KEY, "n");
    }

    /**
     * 初始化动画和点击监听
     */
    public void setupListeners() {
        // Returns early when called before onCreateView, since every later step touches views.
        if (rootView == null) {
            return;
        }
        applyTypeface();
        // Both animations start one second later, through a Runnable posted on the flow image.
        views.ivWaterFlow.postDelayed(() -> {
            Animation rotateWater = AnimationUtils.loadAnimation(context, R.anim.flow_animation);
            rotateWater.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

            });
            views.ivWaterFlow.startAnimation(rotateWater);
            Animation rotateHead = AnimationUtils.loadAnimation(context, R.anim.circle_rotation);
            views.ivWaterLvProgress.startAnimation(rotateHead);
        }, 1000);
        // Opening the nearby water quality page also logs an analytics event whose code depends on
        // the product type, with a default code for types not listed.
        views.mapBottom.setOnClickListener(v -> {
            Intent intent = new Intent(context, SunShineActivity.class);
            intent.putExtra("url", "https://service.example/clearwater/waterlongitudelatitude/weixin/indexAPP.jsp");
            intent.putExtra("title", "周围人的水质");
            intent.putExtra("titleColor", getResources().getColor(R.color.main_blue_style));
            context.startActivity(intent);

            switch (Cons.getModuleInfo().getProductType()) {
                case "8197":
                    JYUmOnlineStatistics.logEventWithParam(context, "JR7501"
                            , "NearbyClick", "Nearby");
                    break;

                case "8198":
                    JYUmOnlineStatistics.logEventWithParam(context, "JR7502"
                            , "NearbyClick", "Nearby");
                    break;
                case "8201":
                    JYUmOnlineStatistics.logEventWithParam(context, "JR7505"
                            , "NearbyClick", "Nearby");
                    break;
                case "8202":
                    JYUmOnlineStatistics.logEventWithParam(context, "JR7506"
                            , "NearbyClick", "Nearby");
                    break;
                case "8199":
                case "8200":
                    JYUmOnlineStatistics.logEventWithParam(context, "JR5001"
                            , "NearbyClick", "Nearby");
                    break;
                default:
                    JYUmOnlineStatistics.logEventWithParam(context, "13T450B"
                            , "NearbyClick", "Nearby");
                    break;
            }
        });

        // Tapping the chart opens the water usage screen.
        views.kLine.setOnClickListener(v -> startActivity(new Intent(context, Water_usageActivity.class)));
        views.kLine.setTextColor(Color.GRAY);
        views.kLineY.setTextColor(Color.GRAY);

        // 水质图翻转
        views.fivQuality.setOnFlipListener(new FlipImageView.OnFlipListener() {
            @Override
            public void onFlipStart(FlipImageView view) {
                // Flipping toggles flipState; only the change to 1 picks a picture, so the flip
                // back keeps the previous one.
                if (flipState == 1) {
                    flipState = 0;
                } else {
                    flipState = 1;
                    // An output TDS of 60 or more always shows the fifth picture and leaves
                    // targetQuality alone. Parsing lastOutputTds here needs it to be empty or a
                    // number, which is how handleQualityFrame stores it.
                    if ((!TextUtils.isEmpty(lastOutputTds.trim())) &&
                            Integer.parseInt(lastOutputTds) >= 60) {
                        //水质图，等级显示
                        views.fivQuality.setFlippedDrawable(getResources().
                                getDrawable(R.drawable.xiangdang55));
                        return;
                    }
                    int num;
                    // Draws a level from 0 to 90 in steps of 10 until it lies above targetQuality
                    // or at least 25 below it. With targetQuality 30 only 0 or 40 to 90 pass; with
                    // 0, any of 10 to 90.
                    while (true) {
                        num = (int) (Math.random() * 10);
                        if (num * 10 > targetQuality || num * 10 <= targetQuality - 25) {
                            break;
                        }
                    }
                    // Bands: up to 25 shows the first picture, 26 to 50 the second, 51 to 75 the
                    // third, and above that the fourth; 40 gives the second.
                    if (num * 10 <= 25) {
                        views.fivQuality.setFlippedDrawable(getResources().getDrawable(R.drawable.xiangdang11));
                    } else if (num * 10 <= 50) {
                        views.fivQuality.setFlippedDrawable(getResources().getDrawable(R.drawable.xiangdang22));
                    } else if (num * 10 <= 75) {
                        views.fivQuality.setFlippedDrawable(getResources().getDrawable(R.drawable.xiangdang33));
                    } else if (num * 10 <= 100) {
                        views.fivQuality.setFlippedDrawable(getResources().getDrawable(R.drawable.xiangdang44));
                    }
                    // Saved so the next flip draws from outside this band.
                    targetQuality = num * 10;
                }
            }

            @Override
            public void onFlipEnd(FlipImageView view) {

            }

            @Override
            public void onClick(FlipImageView view) {

            }
        });
        //初始化
        initUi();
        // Clearing the flag first makes each setupListeners call start a fresh firmware check.
        checkingFirmware = false;
        startFirmwareCheck();
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Stores the activity before any view code runs, since inflation helpers, dialogs and
        // preferences all use context.
        this.context = context;
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent; rootView must be assigned before new view() below reads it.
        rootView = inflater.inflate(R.layout.layout_water_fragment_jingshuishouye, null);
        mTitleBar = rootView.findViewById(R.id.green_title);
        mTitleBar.setTitleText(Cons.getModuleInfo().getName());
        // The back button clears ContralUI.CANCANCELMAKING and finishes the host, cast to
        // MainActivity.
        mTitleBar.setLeftButton(R.drawable.back_icon, v -> {
            ContralUI.CANCANCELMAKING = false;
            ((MainActivity) context).finish();
        });
        mTitleBar.setTitleText(Cons.getModuleInfo().getName());
        // The static list is cleared before refilling, so returning to this screen does not
        // duplicate entries; the share item is added only when the share flag equals "1", ignoring
        // case.
        if (menuItem == null) {
            menuItem = new ArrayList<>();
        }
        menuItem.clear();
        String[] menuItems = {"修改设备名", "产品介绍", "删除设备"};
        Collections.addAll(menuItem, menuItems);

        if (Cons.getShareFlag().equalsIgnoreCase("1")) {
            menuItem.add("设备共享");
        }

        mTitleBar.setMenuItems(menuItem);

        // Order matters: views needs rootView, and dialog and controlUtlis must exist before
        // onViewCreated calls showLoading and onDestroy removes the callback.
        views = new view();
        typeface5 = Utils.getTypeface(context);
        dialog = new ProgressDialog(context);

        // After this registration, device frames can arrive through onCmdCallBack.
        controlUtlis = ControlEquiUtlis.obtain(null,1);
        controlUtlis.addCallback(this);
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only device type 8193 reacts. When the fragment is shown again under a different device
        // name, the screen scrolls to the top, resets to zero values, clears the cached TDS
        // strings so the next frame is not skipped as a repeat, and runs a new firmware check.
        if (!Cons.deviceType.equalsIgnoreCase("8193")) {
            return;
        }
        if (!hidden && !Cons.getModuleInfo().getName().trim().equals(mTitleBar.getTitleText().trim())) {
            views.osScrollView.smoothScrollTo(0, 0);
            views.tvWaterValue.setText("0");
            views.tvDeRate.setText("当前脱盐率：0.0%");
            String title = getString(R.string.water_quality);
            views.tvIndexTip.setText(title);
            lastInputTds = "";
            lastOutputTds = "";
            mTitleBar.setTitleText(Cons.getModuleInfo().getName());
            // 固件升级检查
            checkingFirmware = false;
            startFirmwareCheck();
        }
    }

    @Override
    public void onPause() {
        // Analytics page timing starts in onResume and ends here, under the same page name.
        MobclickAgent.onPageEnd("PurifyingFragment");
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PurifyingFragment");

        // Each resume refetches lifetimes, the chart and today's water, and replays the device's
        // last status.
        loadLifetimes();
        refreshData();
        loadOrder();
    }

    @Override
    public void onStart() {
        // Sets active before the fragment becomes visible, so Handler updates reach the bars.
        active = true;
        super.onStart();
    }

    @Override
    public void onViewCreated(@NotNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shows the loading dialog before listeners and the first UI are set up; initUi calls
        // showLoading again, which returns because the dialog is already showing.
        showLoading();
        setupListeners();
    }

    @Override
    public void onDestroy() {
        // Stops work in order: flags first, so ProgressThread and late Handler messages see the
        // inactive state; then the dialog, pending messages and the delayed dismiss; and last the
        // frame callback.
        active = false;
        checkingFirmware = false;
        firmwareDialogBuilder = null;
        setRunning(false);
        dismissLoading();
        mHandler.removeCallbacksAndMessages(null);
        controlUtlis.removeCallback(this);
        super.onDestroy();
    }

    public void loadDailyWater(String start, String end) {
        // A failure shows a toast. Any success, including a non-zero code, goes to drawWaterChart,
        // which then leaves the chart without points.
        new JYHttpDS1().getDailyWater(start, end, new JYHttpDS1.LorvirexCallBack<BaseResult<DailyWaterValue>>() {
            @Override
            public void Success(BaseResult<DailyWaterValue> response) {
                drawWaterChart(response);
            }

            @Override
            public void failed(String response) {
                T.showToast(context, "获取净水量失败");
            }
        });
    }

    private void drawWaterChart(BaseResult<DailyWaterValue> response) {
        // SecondObjectMap holds current-month points and firstObjectMap the previous month's, both
        // keyed by zero-based day and drawn as the chart's two layers.
        Map<Integer, Double> SecondObjectMap = new HashMap<>();
        Map<Integer, Double> firstObjectMap = new HashMap<Integer, Double>();
        int maxY = 0;
        if (response != null && response.getCode() == 0) {
            List<Long> dateTimeList = new ArrayList<>();
            Map<Long, String> dateMap = new ArrayMap<>();
            // Items are indexed by date so they can be sorted by time; a repeated date keeps only
            // its last value.
            for (int i = 0; i < response.getData().getItems().size(); i++) {
                dateTimeList.add(response.getData().getItems().get(i).getDate());
                dateMap.put(response.getData().getItems().get(i).getDate(), response.getData().getItems().get(i).getValue());
            }
            Collections.sort(dateTimeList);

            Calendar calendar = Calendar.getInstance();
            // Month identity is the year plus the zero-based month as an int, compared with the
            // same sum for each point.
            int currentMonthIndex = calendar.get(Calendar.YEAR) + calendar.get(Calendar.MONTH);
            maxY = response.getData().getMax();

            for (int i = 0; i < dateTimeList.size(); i++) {
                long date = dateTimeList.get(i);
                String value = dateMap.get(date);
                double val = value == null ? 0 : Double.parseDouble(value);
                int day = ConverUtils.getDayOfMonth(date) - 1;

                calendar.setTimeInMillis(date);
                int monthIndex = calendar.get(Calendar.YEAR) + calendar.get(Calendar.MONTH);
                // When the server maximum is below 20, every plotted value is raised by 1.
                if (maxY < 20) {
                    val = val + 1;
                }
                // 本月数据与上月数据分开
                if (monthIndex == currentMonthIndex) {
                    SecondObjectMap.put(day, val);
                    lastDataIndex = day;
                } else {
                    firstObjectMap.put(day, val);
                }
            }

            dateTimeList.clear();
            dateMap.clear();

            // The label array only grows, to the larger of its current length and the bigger
            // month's point count; days after today get empty labels.
            int xMax = Math.max(firstObjectMap.size(), SecondObjectMap.size());
            xData = new String[Math.max(xData.length, xMax)];
            int current = ConverUtils.getDayOfMonth(new Date().getTime());
            for (int x = 1; x <= xData.length; x++) {
                if (x > current) {
                    xData[x - 1] = "";
                } else {
                    xData[x - 1] = String.valueOf(x);
                }
            }

            views.kLine.setxData(xData);

            // 将最大值调整为4的倍数
            while (true) {
                if (maxY <= 0) {
                    break;
                }
                int max = maxY % 4;
                if (max == 0) {
                    break;
                } else {
                    maxY = maxY + max;
                }
            }
        }
        views.kLine.setUpdate(true);
        //K线第一层颜色
        views.kLine.setColor(Color.parseColor("#A2B854"));
        //K线第二层颜色
        views.kLine.setColor2(Color.parseColor("#56B3F5"));

        if (response != null && response.getData() != null) {
            // With no positive maximum only the points are set, and the axis keeps its previous
            // scale.
            if (maxY <= 0) {
                views.kLine.setCoordinate(firstObjectMap);
                views.kLine.setCoordinate2(SecondObjectMap);
                views.kLine.postInvalidate();
            } else {
                // The y range is maxY plus a quarter, raised to five grid steps when not divisible
                // by 4. maxY 16 gives 20 with step 5; maxY 20 gives 25 with step 6, and since 25 %
                // 4 = 1 it becomes 6 * 5 = 30.
                int maxFor4 = maxY + (maxY / 4);
                int perNum = maxFor4 / 4;
                if (maxFor4 % 4 != 0) {
                    maxFor4 = maxFor4 + (perNum * 5 - maxFor4);
                }
                views.kLine.setSizeY(maxFor4);
                views.kLine.setDashSpace(perNum);
                views.kLine.setCoordinate(firstObjectMap);
                views.kLine.setCoordinate2(SecondObjectMap);
                //设置Y轴上值的颜色
                views.kLineY.setTextColor(Color.GRAY);
                views.kLineY.setSizeY(maxFor4);
                views.kLineY.setDashSpace(perNum);
                views.kLineY.postInvalidate();
                views.kLine.postInvalidate();
                //添加滚动到最后一条数据，按K线x轴间距计算
                int toX = (int) (views.kLine.getSpaceX() * (lastDataIndex + 4));
                //获取屏幕宽度像素
                int width = ((MainActivity) context).getWindowManager().getDefaultDisplay().getWidth();
                // toX is the x position of lastDataIndex plus four spacings. Before layout the
                // scroll view width is 0, so the screen width is used instead. Either way it
                // scrolls only when toX lies past the visible width: toX 1500 against width 1080
                // scrolls to 420.
                if (views.hsKLine.getWidth() <= 0 && toX > width) {
                    views.hsKLine.scrollTo(toX - width, 0);
                } else if (toX > views.hsKLine.getWidth()) {
                    views.hsKLine.scrollTo(toX - views.hsKLine.getWidth(), 0);
                }
            }
        } else {   // 无数据时 为空
            // A null response or null data clears both layers, so old lines are not redrawn.
            firstObjectMap.clear();
            SecondObjectMap.clear();
            views.kLine.setCoordinate(firstObjectMap);
            views.kLine.setCoordinate2(SecondObjectMap);
            views.kLine.postInvalidate();
        }
    }

    // 滤芯进度条提示框 橙色
    private void applyOrangeStyle(ProgressBar progressBar, int value, View backgroundProgress,
                                  TextView progressText, TextView indicatorText) {
        // Swaps the bar drawable, both tip backgrounds and the percent text colour to the orange
        // set; the blue and red methods below do the same with their colours.
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.orange_energy_pregross_style));
        backgroundProgress.setBackgroundDrawable(getResources().getDrawable(R.drawable.orange_color_p));
        indicatorText.setBackgroundDrawable(getResources().getDrawable(R.drawable.orange_color_p));
        progressText.setTextColor(getResources().getColor(R.color.orange_lv_color));
    }

    // 滤芯进度条提示框 蓝色
    private void applyBlueStyle(ProgressBar progressBar, int value, View backgroundProgress,
                                TextView progressText, TextView indicatorText) {
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.bule_energy_pregross_style));
        backgroundProgress.setBackgroundDrawable(getResources().getDrawable(R.drawable.blude_color_p));
        indicatorText.setBackgroundDrawable(getResources().getDrawable(R.drawable.blude_color_p));
        progressText.setTextColor(getResources().getColor(R.color.blue_lv_color));
    }

    // 滤芯进度条提示框 红色
    private void applyRedStyle(ProgressBar progressBar, int value, View backgroundProgress,
                               TextView progressText, TextView indicatorText) {
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.red_energy_pregross_style));
        backgroundProgress.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_color_p));
        indicatorText.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_color_p));
        progressText.setTextColor(getResources().getColor(R.color.red_lv_color));
    }

    public void setMode(String mode) {
        // Stores the mode either way; only a change triggers loadLifetimes, since lifetimes are
        // requested per mode.
        if (!mode.equals(getMode())) {
            context.getSharedPreferences(MODE_PREF, Context.MODE_PRIVATE).edit().putString(MODE_KEY, mode).apply();
            loadLifetimes();
        } else {
            context.getSharedPreferences(MODE_PREF, Context.MODE_PRIVATE).edit().putString(MODE_KEY, mode).apply();
        }
    }

    /**
     * Synchronized setter for the volatile flag that ProgressThread polls.
     */
    public synchronized void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * 工具方法：设置 滤芯进度bar UI
     */
    public void updateProgress(ProgressBar progressBar, int value, View pv, TextView textView, TextView indicator) {
        // Ignores updates once active is false, so Handler messages arriving after onDestroy leave
        // the views alone.
        if (!active) {
            return;
        }
        // Products 8199, 8200 and 8203, and device types 8204 and 8208, use two colours: red below
        // 10, blue otherwise. Other types add orange from 10 to 19, so 15 is blue in the first
        // group and orange in the rest.
        if (Cons.getModuleInfo().getProductType().equals("8199")
                || Cons.getModuleInfo().getProductType().equals("8200")
                || Cons.getModuleInfo().getProductType().equals("8203") ||
                Cons.deviceType.equals("8204") || Cons.deviceType.equals("8208")) {
            if (value < 10) {
                applyRedStyle(progressBar, value, pv, textView, indicator);
            } else {
                applyBlueStyle(progressBar, value, pv, textView, indicator);
            }
        } else {
            if (value < 10) {
                applyRedStyle(progressBar, value, pv, textView, indicator);
            } else if (value < 20) {
                applyOrangeStyle(progressBar, value, pv, textView, indicator);
            } else {
                applyBlueStyle(progressBar, value, pv, textView, indicator);
            }
        }
    }

    /**
     * 工具方法：更新滤芯生命值
     */
    private void updateFilterButtons(Map<String, Integer> map) {

        // Each row shows its map value followed by "%". Rows 1 and 2 are always clickable; rows 3
        // to 6 only when the map holds a value for them. A click opens the one-key buy screen with
        // the row number as "pid" and logs an analytics event whose code depends on the product
        // type.
        views.tvP1.setText(map.get("1") + "%");  // 显示滤芯寿命
        rootView.findViewById(R.id.ll_p1).setClickable(true);
        rootView.findViewById(R.id.ll_p1).setOnClickListener(v -> {
            //进入一键购买
            Intent intent = new Intent(context, Water_OneKeyBuyActivity8196.class);
            intent.putExtra("pid", 1);
            startActivity(intent);

            switch (Cons.getModuleInfo().getProductType()) {
                case "8197":
                    JYUmOnlineStatistics.logEventWithParam(context, "JR7501"
                            , "Filter_Make", "滤芯1_去杂质");
                    break;

                case "8198":
                    JYUmOnlineStatistics.logEventWithParam(context, "JR7502"
                            , "Filter_Make", "滤芯1_去杂质");
                    break;
                case "8201":
                    JYUmOnlineStatistics.logEventWithParam(context, "JR7505"
                            , "Filter_Make", "滤芯1_去杂质");
                    break;
                case "8202":
                    JYUmOnlineStatistics.logEventWithParam(context, "JR7506"
                            , "Filter_Make", "滤芯1_去杂质");
                    break;
                case "8199":
                case "8200":
                    JYUmOnlineStatistics.logEventWithParam(context, "JR5001"
                            , "Filter_Make", "滤芯1_去杂质");
                    break;
                case "8203":
                    JYUmOnlineStatistics.logEventWithParam(context, "JR5002"
                            , "Filter_Make", "滤芯1_去杂质");
                    break;
                case "8204":
                    JYUmOnlineStatistics.logEventWithParam(context, "JR6001"
                            , "Filter_Make", "滤芯1_去杂质");
                    break;
                case "8208":
                    JYUmOnlineStatistics.logEventWithParam(context, "JR8002"
                            , "Filter_Make", "滤芯1_去杂质");
                    break;
                default:
                    JYUmOnlineStatistics.logEventWithParam(context, "13T450B"
                            , "Filter_Make", "滤芯1_去杂质");
                    break;
            }


        });
        views.tvP2.setText(map.get("2") + "%");
        rootView.findViewById(R.id.ll_p2).setClickable(true);
        rootView.findViewById(R.id.ll_p2).setOnClickListener(v -> {
            Intent intent = new Intent(context, Water_OneKeyBuyActivity8196.class);
            intent.putExtra("pid", 2);
            startActivity(intent);
            switch (Cons.getModuleInfo().getProductType()) {
                case "8197":
                    JYUmOnlineStatistics.logEventWithParam(context, "JR7501"
                            , "Filter_Make", "滤芯2_吸余氯");
                    break;

                case "8198":
                    JYUmOnlineStatistics.logEventWithParam(context, "JR7502"
                            , "Filter_Make", "滤芯2_吸余氯");
                    break;
                case "8201":
                    JYUmOnlineStatistics.logEventWithParam(context, "JR7505"
                            , "Filter_Make", "滤芯2_吸余氯");
                    break;
                case "8202":
                    JYUmOnlineStatistics.logEventWithParam(context, "JR7506"
                            , "Filter_Make", "滤芯2_吸余氯");
                    break;
                case "8199":
                case "8200":
                    JYUmOnlineStatistics.logEventWithParam(context, "JR5001"
                            , "Filter_Make", "滤芯2_吸余氯");
                    break;
                case "8203":
                    JYUmOnlineStatistics.logEventWithParam(context, "JR5002"
                            , "Filter_Make", "滤芯2_吸余氯");
                    break;
                case "8204":
                    JYUmOnlineStatistics.logEventWithParam(context, "JR6001"
                            , "Filter_Make", "滤芯2_吸余氯");
                    break;
                default:
                    JYUmOnlineStatistics.logEventWithParam(context, "13T450B"
                            , "Filter_Make", "滤芯2_吸余氯");
                    break;
            }
        });
        views.tvP3.setText(map.get("3") + "%");
        // Rows 3 to 6 lose clickability when their key is absent, for example after
        // handleLifetimes cleared the map and the server returned fewer filters.
        if (map.get("3") != null) {
            rootView.findViewById(R.id.ll_p3).setClickable(true);
            rootView.findViewById(R.id.ll_p3).setOnClickListener(v -> {
                Intent intent = new Intent(context, Water_OneKeyBuyActivity8196.class);
                intent.putExtra("pid", 3);
                startActivity(intent);
                if (Cons.getModuleInfo().getProductType().equals("8197")) {
                    JYUmOnlineStatistics.logEventWithParam(context, "JR7501"
                            , "Filter_Make", "滤芯3_除金属");
                } else if (Cons.getModuleInfo().getProductType().equals("8198")) {
                    JYUmOnlineStatistics.logEventWithParam(context, "JR7502"
                            , "Filter_Make", "滤芯3_除金属");
                } else if (Cons.getModuleInfo().getProductType().equalsIgnoreCase("8201")) {
                    JYUmOnlineStatistics.logEventWithParam(context, "JR7505"
                            , "Filter_Make", "滤芯3_除金属");
                } else if (Cons.getModuleInfo().getProductType().equalsIgnoreCase("8202")) {
                    JYUmOnlineStatistics.logEventWithParam(context, "JR7506"
                            , "Filter_Make", "滤芯3_除金属");
                } else {
                    JYUmOnlineStatistics.logEventWithParam(context, "13T450B"
                            , "Filter_Make", "滤芯3_除金属");
                }
            });
        } else {
            rootView.findViewById(R.id.ll_p3).setClickable(false);
        }

        views.tvP4.setText(map.get("4") + "%");
        if (map.get("4") != null) {
            rootView.findViewById(R.id.ll_p4).setClickable(true);
            rootView.findViewById(R.id.ll_p4).setOnClickListener(v -> {
                Intent intent = new Intent(context, Water_OneKeyBuyActivity8196.class);
                intent.putExtra("pid", 4);
                startActivity(intent);
                JYUmOnlineStatistics.logEventWithParam(context, "13T450B"
                        , "Filter_Make", "滤芯4_除金属");
            });
        } else {
            rootView.findViewById(R.id.ll_p4).setClickable(false);
        }
        views.tvP5.setText(map.get("5") + "%");
        if (map.get("5") != null) {
            rootView.findViewById(R.id.ll_p5).setClickable(true);
            rootView.findViewById(R.id.ll_p5).setOnClickListener(v -> {
                Intent intent = new Intent(context, Water_OneKeyBuyActivity8196.class);
                intent.putExtra("pid", 5);
                startActivity(intent);
                JYUmOnlineStatistics.logEventWithParam(context, "13T450B"
                        , "Filter_Make", "滤芯5_除金属");
            });
        } else {
            rootView.findViewById(R.id.ll_p5).setClickable(false);
        }
        views.tvP6.setText(map.get("6") + "%");
        if (map.get("6") != null) {
            rootView.findViewById(R.id.ll_p6).setClickable(true);
            rootView.findViewById(R.id.ll_p6).setOnClickListener(v -> {
                Intent intent = new Intent(context, Water_OneKeyBuyActivity8196.class);
                intent.putExtra("pid", 6);
                startActivity(intent);
                JYUmOnlineStatistics.logEventWithParam(context, "13T450B"
                        , "Filter_Make", "滤芯6_抑细菌");
            });
        } else {
            rootView.findViewById(R.id.ll_p6).setClickable(false);
        }
    }

    /**
     * 工具方法：处理滤芯生命值
     */
    public void handleLifetimes(BaseResult<List<Lifetime>> response) {
        if (response == null) {
            return;
        }
        // Only code 0 with a non-empty list replaces the map; otherwise the cached values stay.
        // The loading dialog is dismissed in both cases.
        if (response.getCode() == 0 && response.getData().size() > 0) {
            // Cleared first, so filters missing from this response become unclickable in
            // updateFilterButtons.
            lifeByFilter.clear();

            // Stops any ProgressThread animation, so it cannot overwrite the bars set directly
            // below.
            setRunning(false);
            int maxProgress = 100;

            for (int i = 0; i < response.getData().size(); i++) {
                // 计算进度
                double remainingBean = response.getData().get(i).getUsingtime();   // 已使用时间
                double lifetimeBean = response.getData().get(i).getLifetime();  // 滤芯总寿命
                if (lifetimeBean == 0) {
                    lifetimeBean = 1;
                }
                // Used percent is usingtime over lifetime times 100, truncated and capped at 100;
                // the bar shows 100 minus that. Usingtime 90 with lifetime 360 gives 25, so 75 is
                // shown; usingtime 400 gives 111, capped to 100, so 0. A lifetime of 0 is treated
                // as 1.
                int remaining = (int) ((remainingBean / lifetimeBean) * 100.0);
                if (maxProgress - remaining < 0) {
                    remaining = maxProgress;
                }

                int progress = maxProgress - remaining;
                lifeByFilter.put((i + 1) + "", progress);   // 按滤芯序号保存剩余寿命
                // Message what is the filter number, matching the bar cases 1 to 6 in mHandler,
                // and arg1 is the remaining percent.
                mHandler.sendMessage(mHandler.obtainMessage(i + 1, progress, 0));  // 刷新对应滤芯的进度条

            }

            updateFilterButtons(lifeByFilter);  // 每次更新完成 update一次

        }

        dismissLoading();
    }


    @Override
    public void onCmdCallBack(Message msg) {
        // Only messages with what 0 carry frames, and their obj must be a byte array.
        if (msg.what == 0) {
            byte[] data = (byte[]) msg.obj;
            if (data == null) {
                return;
            }
            handleResponse(data);
        }
    }


    private void handleQualityFrame(byte[] data, int offset) {
        // 故障码不为0时显示故障界面
        if (!(ConverUtils.bytesToShort(ConverUtils.copyRange(data, 31 - offset, 32 - offset)) + "").equals("0")) {
            ConverUtils.bytesToLongHex(data, data.length);
            if (!isShowError) {
                FUtils.showFragment(WaterPurifying_ErrorFragment.class, getFragmentManager());
                isShowError = true;
            }
            return;
        }

        String input = ConverUtils.bytesToShort(ConverUtils.copyRange(data, 23 - offset, 24 - offset)) + "";
        String output = ConverUtils.bytesToShort(ConverUtils.copyRange(data, 25 - offset, 26 - offset)) + "";
        //过滤相同的水质
        if (!(input.equalsIgnoreCase(lastInputTds) && output.equalsIgnoreCase(lastOutputTds))) {
            lastInputTds = input;
            lastOutputTds = output;
            float inputFloat = Float.parseFloat(lastInputTds);
            float outputFloat = Float.parseFloat(lastOutputTds);
            // Rate is (input - output) / input * 100; input 200 and output 10 give 95.0, and input
            // 0 gives 0.
            if (inputFloat > 0) {
                purifyRate = (((inputFloat - outputFloat) / inputFloat) * 100.0f);

            } else {
                purifyRate = 0.0f;
            }

            // 出水TDS最少显示为5
            int val = Integer.valueOf(lastOutputTds);
            // Output below 5 is shown as 5; the purification rate still uses the raw value.
            final String outText = val < 5 ? "5" : val + "";


            // Text is set through View.post, which runs the update on the UI thread.
            views.tvDeRate.post(() ->

                    {
                        String text = formatPercent(purifyRate);
                        views.tvDeRate.setText("当前净化率：" + text + "%");
                    }
            );
            views.tvIndexTip.post(() -> {
                // isAdded guards getString, which needs the fragment attached. Every "0" character
                // in the template is replaced by the input TDS, raised to 5 when lower.
                if (isAdded()) {
                    int textVal = Integer.parseInt(input);
                    int newTextVal = textVal < 5 ? 5 : textVal;
                    String textCon = getString(R.string.water_quality);
                    String newText = textCon.replace("0", Integer.toString(newTextVal));
                    views.tvIndexTip.setText(newText);
                }

            });
            views.tvWaterValue.post(() -> views.tvWaterValue.setText(outText));
        }
    }

    public static String formatPercent(double value) {

        // Formats with one decimal, so 95 becomes "95.0"; DecimalFormat rounds half-even by
        // default.
        DecimalFormat df = new DecimalFormat("0.0");
        return df.format(value);
    }
}
