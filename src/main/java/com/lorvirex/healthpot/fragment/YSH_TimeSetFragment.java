/*
 * Lets the user pick a cooking time or a keep-warm temperature on a wheel for a health-pot menu,
 * then passes the choice back through the host activity's Intent. onCreateView inflates the layout
 * and calls initViews, which reads the menu type and menu from that Intent, configures the wheel
 * and calls setupWheelByMode to fill it with one of four value sets chosen by menuType. A wheel
 * listener keeps selectedTime in step with the wheel. onDevStart stores the choice, the menu and a
 * success flag as Intent extras and shows MenuChoiceFragment. While the fragment is shown, it is
 * MainActivity's key listener, so the back key also returns to the menu.
 */
package com.lorvirex.healthpot.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorvirex.bribenex.R;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.activity.callback.KeyListenear;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.Cons;
import com.ixvatia.util.FUtils;
import com.ixvatia.widget.kfive.ArrayWheelAdapter;
import com.ixvatia.widget.kfive.WheelView;

public class YSH_TimeSetFragment extends Fragment implements KeyListenear {
    public static final String MENU_TYPE_KEY = "healthpot_menu_type";
    public static final String MENU_KEY = "healthpot_menu";
    public static final String TEMP_HINT = "请设置烧开后的保温温度";
    public static final String TIME_HINT = "请设置熬煮时间";
    public static final String FRESH_WATER_HINT = "请使用净水或已烧开的水进行温热";
    /**
     * onDevStart writes EXTRA_TIME_KEY and RESULT_OK_KEY; initViews reads MENU_TYPE_KEY and
     * MENU_KEY, and onDevStart writes MENU_KEY back.
     */
    public static final java.lang.String EXTRA_TIME_KEY = "EXTRA_TIME";
    public static final java.lang.String RESULT_OK_KEY = "RESULT_OK";
    public MenuModule menuModule;
    public TextView titleView;
    public ControlEquiUtlis equiUtils;
    public View rootView;
    public WheelView mainWheel;
    public WheelView secondWheel;
    public TextView unitView;
    public TextView tipView;
    /**
     * Picks the wheel content in setupWheelByMode: 1 is time in 5-minute steps, 2 is 0–30 minutes,
     * 3 is keep-warm temperature with a switch, 4 is temperature without one. initViews overwrites
     * it from the Intent and falls back to 1.
     */
    public int menuType = 1;
    /**
     * Decimal labels of the current wheel, indexed like the wheel itself, so the change listener
     * and onDevStart can turn a wheel position into a number by parsing the label.
     */
    public String[] timeValues;
    /**
     * Minutes or degrees chosen; -1 marks keep-warm switched off (natural cooling) and is passed
     * on unchanged.
     */
    public int selectedTime;

    /**
     * Menu type 3: 11 labels from 40 to 90 in steps of 5, preselected at index 8 (length - 3),
     * which is 80 ℃. The switch is set on before its state is checked.
     */
    private void showKeepWarmTempWheel() {
        View timeChoiceView = rootView.findViewById(R.id.healthpot_keepwarm_time_choice_id);
        timeChoiceView.setVisibility(View.VISIBLE);
        unitView.setVisibility(View.VISIBLE);
        unitView.setText("温度(℃)");
        Switch keepWarmSwitch = rootView.findViewById(R.id.healthpot_switch);
        keepWarmSwitch.setChecked(true);
        if (!keepWarmSwitch.isChecked()) {
            tipView.setText("水烧开后，自然冷却");
            mainWheel.setVisibility(View.GONE);
            mainWheel.setVisibility(View.GONE);
            unitView.setVisibility(View.GONE);
            selectedTime = -1;
        } else {
            tipView.setText(TEMP_HINT);
            mainWheel.setVisibility(View.VISIBLE);
            unitView.setVisibility(View.VISIBLE);
        }
        timeValues = new String[11];
        int temp = 40;
        for (int i = 0; i < timeValues.length; i++) {
            timeValues[i] = "" + temp;
            temp += 5;
        }
        mainWheel.setAdapter(new ArrayWheelAdapter<>(timeValues));
        mainWheel.setCurrentItem(timeValues.length - 3);

        // Turning the switch off hides the wheel and sets -1. Turning it back on rebuilds the
        // adapter, reselects 80 and assigns selectedTime = 80 directly rather than waiting for a
        // wheel change event.
        keepWarmSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isChecked) {

                tipView.setText("水烧开后，自然冷却");
                mainWheel.setVisibility(View.GONE);
                unitView.setVisibility(View.GONE);
                selectedTime = -1;
            } else {
                tipView.setText(TEMP_HINT);
                mainWheel.setVisibility(View.VISIBLE);
                mainWheel.setAdapter(new ArrayWheelAdapter<>(timeValues));
                mainWheel.setCurrentItem(timeValues.length - 3);
                selectedTime = Integer.valueOf(timeValues[timeValues.length - 3]);
                unitView.setVisibility(View.VISIBLE);
                unitView.setText("温度(℃)");
            }
        });

    }

    /**
     * Hides the wheel block, unit label and keep-warm row first; each mode setup then shows only
     * what it needs.
     */
    private void hideTimeViews() {
        rootView.findViewById(R.id.healthpot_keepwarm_time_choice_id).setVisibility(View.GONE);
        rootView.findViewById(R.id.healthpot_time_dot).setVisibility(View.GONE);
        rootView.findViewById(R.id.healthpot_keepwarm_time_choice_id).setVisibility(View.GONE);
        rootView.findViewById(R.id.healthpot_time_choice_view).setVisibility(View.GONE);
    }

    /**
     * Menu type 2: 31 labels from 0 to 30 minutes, preselected at index 8, so 8 minutes.
     */
    private void setupMinuteWheel() {
        timeValues = new String[31];
        for (int i = 0; i < timeValues.length; i++) {
            timeValues[i] = "" + i;
        }
        tipView.setText(TIME_HINT);
        tipView.setVisibility(View.VISIBLE);
        unitView.setVisibility(View.VISIBLE);
        unitView.setText("分钟(min)");

        mainWheel.setAdapter(new ArrayWheelAdapter<>(timeValues));
        mainWheel.setCurrentItem(8);
        mainWheel.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.healthpot_keepwarm_time_choice_id).setVisibility(View.GONE);
    }

    /**
     * Types outside 1–4 leave the wheel as initViews left it. The preset values only decide
     * whether onDevStart treats the choice as set, because it re-reads the wheel whenever
     * selectedTime is not -1.
     */
    private void setupWheelByMode() {
        selectedTime = 0;
        switch (menuType) {
            case 3:
                selectedTime = 40;
                showKeepWarmTempWheel();
                break;
            case 4:
                selectedTime = 40;
                setupBoilWheel();
                break;
            case 1:
                setupTimeWheel();
                break;
            case 2:
                setupMinuteWheel();
                break;
        }
        // Registered after setup, so timeValues already holds this mode's labels. For example, in
        // mode 1, moving to index 6 reads "30", so selectedTime becomes 30.
        mainWheel.addChangingListener((wheel1, oldValue, newValue) -> selectedTime = Integer.valueOf(timeValues[newValue]));
    }

    /**
     * Runs on creation and on every reshow, re-reading the Intent and rebuilding the wheel each
     * time. tipView, mainWheel and unitView must be looked up before setupWheelByMode, which uses
     * all three.
     */
    private void initViews() {
        hideTimeViews();
        tipView = rootView.findViewById(R.id.health_shaoshui_tip);
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.setKeyListener(this);
        titleView.setText(Cons.getModuleInfo().getName());
        if (equiUtils == null) {
            // Obtained once and kept across reshows.
            equiUtils = ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStaticOffset, 0);
        }
        // Tapping the title sends the same command constant the helper was obtained with.
        titleView.setOnClickListener(v -> equiUtils.sendCmd(CommandConst.byteTemplateGetStaticOffset));
        rootView.findViewById(R.id.healthpot_time_choice_view).setVisibility(View.VISIBLE);

        // The activity's own Intent carries the menu type and MenuModule; onDevStart later writes
        // its results into this same Intent.
        Intent preActivityIntent = getActivity().getIntent();
        int type = preActivityIntent.getIntExtra(MENU_TYPE_KEY, 1);
        menuType = type;
        menuModule = (MenuModule) preActivityIntent.getSerializableExtra(MENU_KEY);
        mainWheel = rootView.findViewById(R.id.hh);
        mainWheel.setVisibleItems(7);
        mainWheel.setCurrentItem(3);
        mainWheel.setPressed(true);
        mainWheel.setCyclic(true);

        unitView = rootView.findViewById(R.id.healthpot_time_dot);

        // Assigned through the class, so this text size applies to every WheelView, not just this
        // one.
        WheelView.TEXT_SIZE = getResources().getDimensionPixelSize(lorvirex.com.akdevice.R.dimen.dp20);
        rootView.findViewById(R.id.healthpot_bt_back).setOnClickListener(v -> backToMenu());
        rootView.findViewById(R.id.healthpot_btn_start).setOnClickListener(this::onDevStart);
        rootView.findViewById(R.id.healthpot_bt_more).setOnClickListener(v -> {
        });

        setupWheelByMode();
    }

    /**
     * Menu type 4: the same 40–90 ℃ labels as keep-warm, preselected at index 4 (60 ℃), with the
     * fresh-water hint and no switch row.
     */
    private void setupBoilWheel() {
        rootView.findViewById(R.id.healthpot_keepwarm_time_choice_id).setVisibility(View.GONE);
        tipView.setVisibility(View.VISIBLE);
        tipView.setText(FRESH_WATER_HINT);
        unitView.setVisibility(View.VISIBLE);
        unitView.setText("温度(℃)");
        timeValues = new String[11];
        int temp = 40;
        for (int i = 0; i < timeValues.length; i++) {
            timeValues[i] = "" + temp;
            temp += 5;
        }
        mainWheel.setAdapter(new ArrayWheelAdapter<>(timeValues));
        mainWheel.setCurrentItem(4);
        mainWheel.setVisibility(View.VISIBLE);
    }

    /**
     * Menu type 1, the default: 19 labels from 0 to 90 minutes in steps of 5, preselected at index
     * 12 (60 minutes). This setup also makes the wheel block visible explicitly.
     */
    private void setupTimeWheel() {
        timeValues = new String[19];
        int temp = 0;
        for (int i = 0; i < timeValues.length; i++) {
            timeValues[i] = "" + temp;
            temp += 5;
        }
        tipView.setText(TIME_HINT);
        unitView.setVisibility(View.VISIBLE);
        unitView.setText("分钟(min)");
        mainWheel.setAdapter(new ArrayWheelAdapter<>(timeValues));
        mainWheel.setCurrentItem(12);
        mainWheel.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.healthpot_time_dot).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.healthpot_keepwarm_time_choice_id).setVisibility(View.GONE);
        rootView.findViewById(R.id.healthpot_time_choice_view).setVisibility(View.VISIBLE);
    }

    public void setMenuModule(MenuModule menuModule) {
        this.menuModule = menuModule;
    }

    /**
     * Unregisters the key listener first so MainActivity stops routing keys here, then swaps in
     * MenuChoiceFragment.
     */
    public void backToMenu() {
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.setKeyListener(null);
        FUtils.showFragment(MenuChoiceFragment.class, getFragmentManager());
    }


    public MenuModule getMenuModule() {
        return menuModule;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.healthpot_time_choice, container, false);
        titleView = rootView.findViewById(R.id.equiadd_tv_title);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Any type outside 1–4 sends -1. Otherwise, unless the switch set -1, the value is read from
     * the wheel's current position; for example, mode 2 at index 8 gives 8. The extras go onto the
     * activity's existing Intent, not a result Intent, so whatever reads that Intent next sees
     * them.
     */
    public void onDevStart(View view) {
        if (menuType == 1 || menuType == 2 || menuType == 3 || menuType == 4) {
        } else {
            selectedTime = -1;
        }

        if (selectedTime!=-1){
            selectedTime = Integer.parseInt(timeValues[mainWheel.getCurrentItem()]);
        }

        Intent intent = getActivity().getIntent();
        intent.putExtra(EXTRA_TIME_KEY, selectedTime);
        intent.putExtra(MENU_KEY, menuModule);
        intent.putExtra(RESULT_OK_KEY, true);
        backToMenu();
    }

    /**
     * Reshowing runs initViews again, which re-registers the key listener that backToMenu removed.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initViews();
        }
    }

    /**
     * Only the back key is consumed; other keys return false so normal handling continues.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToMenu();
            return true;
        }
        return false;
    }
}
