/*
 * Shows a full-screen translucent dialog for picking a menu from a cover flow and setting its
 * options before confirming. The constructor loads the chosen menu's RCExtraParam from its extattr
 * JSON, or builds and stores a default. onCreate binds the views, and refresh redraws the panels
 * from extraParam on every gallery menu switch. Radio group listeners write choices into
 * extraParam.function, the pickers write minutes into its TimeScopes, and confirm hands
 * currentIndex, currentMenu and extraParam to the callback. Switching menus parses extattr again,
 * so unconfirmed edits made to the previous menu are dropped.
 */
package com.lorvirex.ricecooker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorvirex.bribenex.R;
import com.lorvirex.ricecooker.adapter.ImageAdapter;
import com.lorvirex.ricecooker.bean.RCExtraParam;
import com.lorvirex.ricecooker.util.DataTypeUtil;
import com.lorvirex.ricecooker.util.PreferenceUtils;
import com.lorvirex.ricecooker.util.RCBeanUtil;
import com.lorvirex.ricecooker.util.TimeUtils;
import com.lorvirex.ricecooker.view.DingshiPicker;
import com.lorvirex.ricecooker.view.IconRoundButton;
import com.lorvirex.ricecooker.view.RoundButton;
import com.lorvirex.ricecooker.view.TimePicker;
import com.lorvirex.ricecooker.view.coverflow.FancyCoverFlow;
import com.ixvatia.jyjson.LocalJsonParser;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.util.Cons;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.T;
import com.ixvatia.widget.SegmentedGroup;

import java.util.List;

public class RCMenuFlowDialog extends Dialog implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, SegmentedGroup.UncheckableListener {

    public TextView nameText;

    public SegmentedGroup kougaoGroup;

    public SegmentedGroup keepGroup;

    public IconRoundButton cancelButton;

    public RoundButton confirmButton;

    public SegmentedGroup yuyueGroup;

    public TextView yuyueTimeText;

    public DingshiPicker cookTimePicker;

    public SegmentedGroup riceTypeGroup;

    /**
     * These are the default buttons that setDefaultChecks checks again on every refresh.
     */
    public RadioButton riceTypeShortButton, kougaoStandardButton, keepYesButton, yuyueNoButton;

    public MenuModule currentMenu;

    public RCExtraParam extraParam;

    /**
     * This is an index into menuModules, not a gallery position; the gallery shows index i at
     * position i - 1.
     */
    public int currentIndex;

    /**
     * True when the time picker was opened from the time text rather than by checking the yes
     * button; in that case cancel leaves the yes choice in place.
     */
    public boolean fromYuyueTime;

    public Context context;

    public AlertDialog timePickerDialog;

    public int grayColor = Color.parseColor("#ff999999");

    /**
     * Swallows one gallery selection event; it is set when the dialog opens on index 0, which the
     * gallery never shows.
     */
    public boolean skipSelection = false;

    public RCMenuDialogConfirmCallback confirmCallback;

    public LinearLayout param1Layout, param2Layout;

    public List<MenuModule> menuModules;

    public View rootView;

    public View contentView;

    public RCMenuFlowDialog(Context context, List<MenuModule> menuModules, int currentIndex) {
        // setMenus runs here, before onCreate, because initViews reads currentMenu and extraParam.
        super(context, android.R.style.Theme_Translucent);
        this.context = context;
        setMenus(menuModules, currentIndex);
    }

    private void initCookTimePicker() {
        cookTimePicker = findViewById(R.id.rc_recipe_param_cooktime);
        cookTimePicker.setTime(extraParam.getCookTime().getStart(), extraParam.getCookTime().getEnd());
        cookTimePicker.setTimePickerListener((hour, minter) -> {
            // Stores the picked time as minutes; for example, 1 h 30 min is stored as 90.
            extraParam.getCookTime().setCurrent(hour * 60 + minter);
        });
    }

    private void initCoverFlow() {
        ImageAdapter adapter = new ImageAdapter(getContext(), menuModules);
        FancyCoverFlow gallery = findViewById(R.id.rc_recipe_coverflow);
        gallery.setAdapter(adapter);
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Gallery position p is menu index p + 1. When the dialog opened on index 0,
                // skipSelection ignores one selection so the first callback does not switch menus.
                // The else branch clears the flag once an event reaches it.
                if (position + 1 != currentIndex && !skipSelection) {
                    setCurrentMenu(position + 1);
                    refresh();
                } else {
                    skipSelection = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // For example, opening on index 3 selects position 2; its callback sees 2 + 1 == 3 and
        // does not reload.
        gallery.setSelection(currentIndex - 1);
    }

    private void initViews() {
        //名称显示
        nameText = findViewById(R.id.rc_recipe_name);
        nameText.setText(currentMenu.getName());

        contentView = findViewById(R.id.rc_recipe_dialog_content);
        rootView = findViewById(R.id.rc_recipe_dialog_rootView);

        //参数区域
        param1Layout = findViewById(R.id.rc_recipe_param_p1);
        param2Layout = findViewById(R.id.rc_recipe_param_p2);
        //口感
        kougaoGroup = findViewById(R.id.rc_recipe_kougao);
        kougaoGroup.setOnCheckedChangeListener(this);
        kougaoGroup.setUncheckableListener(this);
        kougaoStandardButton = findViewById(R.id.rc_recipe_kougao_biaozhun);
        //米种
        riceTypeGroup = findViewById(R.id.rc_recipe_ricetype);
        riceTypeGroup.setOnCheckedChangeListener(this);
        riceTypeGroup.setUncheckableListener(this);
        riceTypeShortButton = findViewById(R.id.rc_recipe_type_short);
        //保温
        keepGroup = findViewById(R.id.rc_recipe_keep);
        keepGroup.setOnCheckedChangeListener(this);
        keepYesButton = findViewById(R.id.rc_recipe_keep_yes);
        //取消和确认按钮
        cancelButton = findViewById(R.id.rc_recipe_cancel);
        cancelButton.setOnClickListener(this);
        confirmButton = findViewById(R.id.rc_recipe_confirm);
        confirmButton.setOnClickListener(this);
        //coverflow
        initCoverFlow();
        //预约
        initYuyueViews();
        //煮饭时间
        initCookTimePicker();

        // Runs last because it touches every view bound above.
        refresh();
    }

    private void initYuyueViews() {
        yuyueGroup = findViewById(R.id.rc_recipe_yuyue);
        yuyueGroup.setOnCheckedChangeListener(this);
        yuyueNoButton = findViewById(R.id.rc_recipe_yuyue_no);
        yuyueGroup.setUncheckableListener(this);
        yuyueTimeText = findViewById(R.id.rc_recipe_yuyue_time);
        yuyueTimeText.setOnClickListener(this);
    }

    private void refresh() {
        nameText.setText(currentMenu.getName());
        updateParamLayouts();
        updateTints();
        // These values are read before setDefaultChecks because checking the default buttons can
        // fire onCheckedChanged, which writes 2 into riceType and kougao. A menu that had 0 gets
        // its 0 restored, so updateSelectable still locks those groups.
        int riceType = extraParam.getFunction().getRiceType();
        int kougao = extraParam.getFunction().getKougao();
        setDefaultChecks();
        if (riceType == 0) {
            extraParam.getFunction().setRiceType(0);
        }
        if (kougao == 0) {
            extraParam.getFunction().setKougao(0);
        }
        updateSelectable();
    }

    private void setDefaultChecks() {
        keepYesButton.setChecked(true);
        kougaoStandardButton.setChecked(true);
        riceTypeShortButton.setChecked(true);
        yuyueNoButton.setChecked(true);
        // GONE is set after yuyueNoButton is checked, and it overrides the INVISIBLE that
        // onYuyueChecked sets.
        yuyueTimeText.setVisibility(View.GONE);
    }

    /**
     * Groups whose value is 0 are marked not selectable; uncheckable shows the matching toast for
     * these same three groups.
     */
    private void updateSelectable() {
        riceTypeGroup.setSelectable(extraParam.getFunction().getRiceType() != 0);
        kougaoGroup.setSelectable(extraParam.getFunction().getKougao() != 0);
        yuyueGroup.setSelectable(extraParam.getFunction().getYuyue() != 0);
    }

    private void showYuyueDialog() {
        logEvent("Order", "OrderOn_" + currentMenu.getMenuname());
        logOrderEvent();
        // The view is inflated with a null parent because showDialogView puts it into the dialog
        // window.
        View timeView = LayoutInflater.from(getContext()).inflate(R.layout.rc_recipe_timepicker, null);
        timePickerDialog = AlertDialogUtil.showDialogView(getContext(),timeView);
        timePickerDialog.show();

        RoundButton cancelButton = timeView.findViewById(R.id.rc_cooktime_cancel);
        RoundButton confirmButton = timeView.findViewById(R.id.rc_cooktime_confirm);
        TextView yuyueHintText = timeView.findViewById(R.id.rc_yuyue_hint);

        // start is in minutes and is split into hours and minutes; for example, 150 becomes 2 and
        // 30.
        String startTime = TimeUtils.formatTimeAfterOffset(extraParam.getYuyueTime().getStart() / 60,
                extraParam.getYuyueTime().getStart() % 60);
        String tomorrow = "明天";
        String now = TimeUtils.getCurrentTimeString();
        yuyueHintText.setText(getContext().getResources().getString(R.string.rc_yuyue_hint, startTime, tomorrow + now));

        // The last confirmed time is read from preferences. When no hour is saved, the picker
        // starts at TimeUtils.getHourAfterEightHours() and the current minute.
        int savedHour = PreferenceUtils.getInt2(getContext(), "yuyue_hour", -1);
        int savedMinute = PreferenceUtils.getInt2(getContext(), "yuyue_munite", -1);
        if (savedHour < 0) {
            savedHour = TimeUtils.getHourAfterEightHours();
            savedMinute = TimeUtils.getCurrentMinute();
        }
        yuyueTimeText.setText(DataTypeUtil.formatTwoDigits(savedHour) + ":" + DataTypeUtil.formatTwoDigits(savedMinute));
        TimePicker timePicker = (TimePicker) timeView.findViewById(R.id.rc_recipe_cooktime);
        timePicker.setWheelPosition(savedHour, savedMinute);
        confirmButton.setOnClickListener((view) -> {
            logEvent("Others", "Time_" + currentMenu.getMenuname());
            int hour = timePicker.getSelectedHour();
            int minute = timePicker.getSelectedMinute();
            // duration is the number of minutes from now to the picked clock time. A value below
            // yuyueTime.start only triggers a warning toast and is still stored as current.
            int duration = TimeUtils.getMinutesUntil(hour, minute);
            if (duration < extraParam.getYuyueTime().getStart()) {
                T.showToast(getContext(), "到预约时间过短，饭煲会直接进入工作。");
            }
            yuyueTimeText.setText(DataTypeUtil.formatTwoDigits(hour) + ":" + DataTypeUtil.formatTwoDigits(minute));
            PreferenceUtils.putInt2(getContext(), "yuyue_hour", hour);
            PreferenceUtils.putInt2(getContext(), "yuyue_munite", minute);
            extraParam.getYuyueTime().setCurrent(duration);
            timePickerDialog.dismiss();
        });
        // If the picker was opened by checking yes, cancel reverts to the no button, whose
        // listener clears yuyueTime.enabled. If it was opened from the time text, cancel only
        // closes the picker.
        cancelButton.setOnClickListener((v) -> {
            if (fromYuyueTime) {
                timePickerDialog.dismiss();
            } else {
                timePickerDialog.dismiss();
                yuyueNoButton.setChecked(true);
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Dispatches by group id; each handler maps the checked button to a number in
        // extraParam.function.
        switch (radioGroup.getId()) {
            case R.id.rc_recipe_keep:
                switch (checkedId) {
                    case R.id.rc_recipe_keep_yes:
                        extraParam.getFunction().setKeep(1);
                        break;
                    case R.id.rc_recipe_keep_no:
                        logEvent("Stop", "CancelWarm_" + currentMenu.getMenuname());
                        extraParam.getFunction().setKeep(0);
                        break;
                    // The default case covers a cleared group, where no button is checked, and
                    // sets keep to 0.
                    default:
                        extraParam.getFunction().setKeep(0);
                        break;
                }
                break;
            case R.id.rc_recipe_yuyue:
                onYuyueChecked(radioGroup, checkedId);
                break;
            case R.id.rc_recipe_kougao:
                onKougaoChecked(radioGroup, checkedId);
                break;
            case R.id.rc_recipe_ricetype:
                onRiceTypeChecked(radioGroup, checkedId);
                break;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rc_recipe_cancel:
                dismiss();
                break;
            case R.id.rc_recipe_confirm:
                // Confirm does nothing when no callback is set. Otherwise the dialog is dismissed
                // first, and then the callback gets the menu list index, not the gallery position.
                if (confirmCallback != null) {
                    dismiss();
                    confirmCallback.onConfirm(currentIndex, currentMenu, extraParam);
                }
                break;
            case R.id.rc_recipe_yuyue_time:
                fromYuyueTime = true;
                showYuyueDialog();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This call must come before setContentView, because Android rejects window features
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rc_recipe_dialog);
        initViews();
    }

    @Override
    public void show() {
        // super.show() runs onCreate on the first show, so contentView and rootView exist before
        // the animations start.
        super.show();
        Animation cAni = AnimationUtils.loadAnimation(context,
                R.anim.dialog_main_show_amination);
        contentView.startAnimation(cAni);
        Animation cAni1 = AnimationUtils.loadAnimation(context,
                R.anim.dialog_root_show_amin);
        rootView.startAnimation(cAni1);
    }

    @Override
    public void uncheckable(View v) {
        switch (v.getId()) {
            case R.id.rc_recipe_ricetype:
                T.showToast(getContext(), currentMenu.getName() + "不能选择米种");
                break;
            case R.id.rc_recipe_kougao:
                T.showToast(getContext(), currentMenu.getName() + "不能选择口感");
                break;
            case R.id.rc_recipe_yuyue:
                T.showToast(getContext(), currentMenu.getName() + "不能预约");
                break;
        }
    }

    /**
     * note holds the tint color string. Groups whose option value is 0 are painted gray instead,
     * while keep and the two buttons always take the tint.
     */
    private void updateTints() {
        int tintColor = DataTypeUtil.parseColor(extraParam.getNote());
        if (extraParam.getFunction().getRiceType() != 0) {
            riceTypeGroup.setTintColor(tintColor);
        } else {
            riceTypeGroup.setTintColor(grayColor);
        }
        if (extraParam.getFunction().getKougao() != 0) {
            kougaoGroup.setTintColor(tintColor);
        } else {
            kougaoGroup.setTintColor(grayColor);
            kougaoGroup.setSelected(false);
        }
        if (extraParam.getFunction().getYuyue() != 0) {
            yuyueGroup.setTintColor(tintColor);
        } else {
            yuyueGroup.setTintColor(grayColor);
        }
        keepGroup.setTintColor(tintColor);
        cancelButton.setButtonColor(tintColor);
        confirmButton.setButtonColor(tintColor);
    }

    private void updateParamLayouts() {
        // Modes 1 and 7 show the option groups. Any other mode shows the cook-time picker,
        // positioned from cookTime.current; for example, 95 minutes sets the wheels to 1 and 35.
        if (extraParam.getMode() == 1 || extraParam.getMode() == 7) {
            param1Layout.setVisibility(View.VISIBLE);
            param2Layout.setVisibility(View.GONE);
        } else {
            param1Layout.setVisibility(View.GONE);
            // cookTimePicker is assigned only in initCookTimePicker, so this check covers a call
            // made before that method has run.
            if (cookTimePicker != null) {
                cookTimePicker.setTime(extraParam.getCookTime().getStart(), extraParam.getCookTime().getEnd());
                int current = extraParam.getCookTime().getCurrent();
                cookTimePicker.setWheelPosition(current / 60, current % 60);
            }
            param2Layout.setVisibility(View.VISIBLE);
        }
    }

    private void setMenus(List<MenuModule> menuModules, int currentIndex) {
        this.menuModules = menuModules;
        // An out-of-range index falls back to 0, the first menu.
        if (currentIndex >= menuModules.size()) {
            currentIndex = 0;
        }
        if (currentIndex == 0) {
            skipSelection = true;
        }
        this.currentIndex = currentIndex;
        this.currentMenu = menuModules.get(currentIndex);
        String extraStr = currentMenu.getExtattr();
        // When there is no extattr, a default is built and written back to the menu as JSON, so
        // later opens parse it like any other menu.
        if (extraStr != null && extraStr.length() > 0) {
            this.extraParam = LocalJsonParser.fromJson(extraStr, RCExtraParam.class);
            this.extraParam.getYuyueTime().setEnabled(false);
        } else {
            this.extraParam = RCBeanUtil.buildExtraParam(7, "#ff00d6a0", 0, 0, 0, 0, 0, 0, 0, 0, 0);
            extraStr = LocalJsonParser.toJson(this.extraParam);
            this.currentMenu.setExtattr(extraStr);

        }
    }

    /**
     * Choosing yes enables yuyueTime and opens the time picker at once; setting fromYuyueTime to
     * false lets the picker's cancel revert to no.
     */
    private void onYuyueChecked(RadioGroup radioGroup, int checkedId) {
        switch (checkedId) {
            case R.id.rc_recipe_yuyue_yes:
                extraParam.getYuyueTime().setEnabled(true);
                yuyueTimeText.setVisibility(View.VISIBLE);
                fromYuyueTime = false;
                showYuyueDialog();
                break;
            case R.id.rc_recipe_yuyue_no:
                extraParam.getYuyueTime().setEnabled(false);
                yuyueTimeText.setVisibility(View.INVISIBLE);
                break;
            // The default case covers a cleared group and sets function.yuyue to 0, which the next
            // updateSelectable treats as not selectable.
            default:
                extraParam.getFunction().setYuyue(0);
                yuyueTimeText.setVisibility(View.INVISIBLE);
                break;
        }
    }

    private void onRiceTypeChecked(RadioGroup radioGroup, int checkedId) {
        // Maps each button to a value: long is 1, short is 2 and caomi is 3; a cleared group falls
        // back to 1.
        switch (checkedId) {
            case R.id.rc_recipe_type_long:
                extraParam.getFunction().setRiceType(1);
                break;
            case R.id.rc_recipe_type_short:
                extraParam.getFunction().setRiceType(2);
                break;
            case R.id.rc_recipe_type_caomi:
                extraParam.getFunction().setRiceType(3);
                break;
            default:
                extraParam.getFunction().setRiceType(1);
                break;
        }
    }

    /**
     * Loads a menu the same way as setMenus, but without a range check, and yuyueTime is disabled
     * in both branches. The caller passes gallery position + 1, which stays below the list size
     * because the adapter shows size - 1 items.
     */
    private void setCurrentMenu(int currentIndex) {
        this.currentIndex = currentIndex;
        this.currentMenu = menuModules.get(currentIndex);
        String extraStr = currentMenu.getExtattr();
        if (extraStr != null && extraStr.length() > 0) {
            this.extraParam = LocalJsonParser.fromJson(extraStr, RCExtraParam.class);
        } else {
            this.extraParam = RCBeanUtil.buildExtraParam(7, "#ff00d6a0", 0, 0, 0, 0, 0, 0, 0, 0, 0);
            this.currentMenu.setExtattr(LocalJsonParser.toJson(this.extraParam));
        }
        this.extraParam.getYuyueTime().setEnabled(false);
    }

    private void onKougaoChecked(RadioGroup radioGroup, int checkedId) {
        // Maps each button to a value: xiangruan is 1, biaozhun is 2 and jindao is 3; a cleared
        // group falls back to 2.
        switch (checkedId) {
            case R.id.rc_recipe_kougao_xiangruan:
                extraParam.getFunction().setKougao(1);
                break;
            case R.id.rc_recipe_kougao_biaozhun:
                extraParam.getFunction().setKougao(2);
                break;
            case R.id.rc_recipe_kougao_jindao:
                extraParam.getFunction().setKougao(3);
                break;
            default:
                extraParam.getFunction().setKougao(2);
                break;
        }
    }

    public void setConfirmCallback(RCMenuDialogConfirmCallback callback) {
        this.confirmCallback = callback;
    }

    /**
     * Sends the event only when the product type equals the one literal tested, using 65535 as the
     * no-match sentinel in the same way as AlertDialogUtil.logEvent.
     */
    public void logEvent(String label, String label2) {
        String productType = Cons.getModuleInfo().getProductType();
        char c = 65535;
        switch (productType.hashCode()) {
            case 46762064:
                if (productType.equals("11264")) {
                    c = 0;
                    break;
                }
                break;
        }
        switch (c) {
            case 0:
                JYUmOnlineStatistics.logEventWithParam(context, "40FS603", label, label2);
                break;
        }
    }

    /**
     * Uses the same product-type gate as logEvent, but with a fixed event name and fixed labels.
     */
    public void logOrderEvent() {
        String productType = Cons.getModuleInfo().getProductType();
        char c = 65535;
        switch (productType.hashCode()) {
            case 46762064:
                if (productType.equals("11264")) {
                    c = 0;
                    break;
                }
                break;
        }
        switch (c) {
            case 0:
                JYUmOnlineStatistics.logEventWithParam(context, "OrderOn", "40FS603", "预约");
                break;
        }
    }

    /**
     * Receives the menu list index, the selected MenuModule and the edited RCExtraParam after the
     * dialog has been dismissed.
     */
    public interface RCMenuDialogConfirmCallback {
        public void onConfirm(int index, MenuModule menu, RCExtraParam extraParam);
    }
}
