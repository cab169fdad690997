/*
 * Runs the main screen for a connected cooking device: a three-page tab pager with a recipe-tag
 * radio group and a mine radio group, plus a banner showing the device state. Replies from an
 * equipment controller reach onCmdCallBack, which keys on the command code in bytes 10 and 11 and
 * updates the banner, statusSuffix and workFinished. Starting a cook takes two steps: an event or
 * the activity intent sets cookRequested, a status query goes out, and only an idle reply sends
 * the launch; a later success reply opens the work or finish page. Child-page events arrive
 * through callbackEvent.
 */
package com.lorvirex.airburst.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.lorvirex.airburst.bean.WorkStatus;
import com.lorvirex.airburst.utils.CmdResolveUtils;
import com.lorvirex.cookingmachine.activity.CreateMenuActivity;
import com.lorvirex.cookingmachine.bean.TagInfo;
import com.lorvirex.cookingmachine.customview.MyViewPager;
import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.fragment.BaseFragment;
import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.bribenex.R;
import com.lorvirex.p3.dialog.DialogUtils;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.activity.callback.KeyListenear;
import com.ixvatia.adapter.CommunityViewPagerAdapter;
import com.ixvatia.data.jsondata.MenuDetail;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.db.MenuDAO;
import com.ixvatia.db.MenuDAOImpl;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.smart.ModuleInfo;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.Cons;
import com.ixvatia.util.ConverUtils;
import com.ixvatia.util.FUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.MsgEvent;
import com.ixvatia.util.T;
import com.ixvatia.util.TitleBar;
import com.ixvatia.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class AirburstMainFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, OnCmdCallBack {
    public Context context;
    public TabLayout tabLayout;
    public MyViewPager viewPager; // 自定义的ViewPager，用于切换Fragment
    // 存放Fragment的列表
    public List<Fragment> fragments;
    // Tab标题数组
    public String[] tabTitles;
    public RadioGroup recipeGroup;
    public MenuModule menuModule;
    public ControlEquiUtlis equipmentControl;
    public ModuleInfo moduleInfo;
    public RadioGroup meGroup;
    /**
     * Recipe button that currently carries the "\n<count>" suffix, so onCheckedChanged can strip
     * it before labeling the newly checked one.
     */
    public RadioButton checkedRecipeButton;
    public AlphaAnimation fadeOutAnimation;
    public AlphaAnimation fadeInAnimation;
    public List<TagInfo> tagInfos;
    /**
     * Set by events 58358 and 58359 or by the STARTCOOK intent extra; the next status reply reads
     * it to decide whether to launch, then clears it.
     */
    public boolean cookRequested = false;
    /**
     * Text appended to the banner and also the idle test: only the exact value "待机", set for
     * states 00 to 02, lets a requested cook start. A state not listed in onCmdCallBack leaves the
     * previous value in place.
     */
    public String statusSuffix;
    /**
     * Becomes true when the fade-out ends and false when the fade-in ends, so a second fade-out is
     * not started on a group that is already dimmed.
     */
    public boolean animationRunning = false;
    /**
     * Last animation event code received; the delayed fade-in runs only if this is still 58356
     * when the delay ends.
     */
    public int pendingMessageType;
    public LinearLayout promptLayout;
    public TextView promptText;
    /**
     * True only for device state 08; it picks the finish page over the work page in
     * navigateToWorkPage and is cleared by a 00b1 reply with result 0000.
     */
    public boolean workFinished;
    /**
     * Raw command from event 58358; when set, it is sent unchanged instead of a command built from
     * menuModule, then cleared.
     */
    public byte[] pendingCommand;
    public MenuDAO menuDao;
    /**
     * Static, so all instances share it; setupTitleBar refills it and onDestroy sets it to null.
     */
    public static List<String> titleMenuItems;
    public boolean errorShown = false;
    /**
     * Set after a launch command is sent; a 00b3 reply whose bytes 14 and 15 are 0000 consumes it
     * to open the work page once.
     */
    public boolean launchPending;
    // 是否正在请求菜谱信息，避免重复发起请求
    public boolean menuRequesting;

    /**
     * Shows the error dialog at most once while the fragment is visible: once errorShown is set,
     * later calls return true without a dialog unless the fragment is hidden, and nothing in this
     * class clears the flag. Confirming returns to the index screen and logs the error text.
     */
    private boolean showErrorDialog(String errText) {
        if (errorShown && !isHidden()) {
            return true;
        }
        errorShown = true;
        DialogUtils.showConfirmDialog(context, "异常提醒", errText,
                null, "知道了", new DialogUtils.SelectCallBack() {
                    @Override
                    public void selectYes() {
                        Utils.returnToIndex(context);
                        JYUmOnlineStatistics.logEventWithParam(getActivity(), "50G1", "Error", errText);
                    }

                    @Override
                    public void selectNo() {

                    }

                    @Override
                    public void selectNormal() {

                    }
                });
        return false;
    }

    /**
     * Banner text is the recipe name followed by the state, e.g. "烤鸡" with statusSuffix " — 烹饪中"
     * gives "烤鸡 — 烹饪中".
     */
    private void showPrompt(String status) {
        promptLayout.setVisibility(View.VISIBLE);
        promptText.setText(status + statusSuffix);
    }

    /**
     * The first call obtains the controller with the status-query template and registers this
     * fragment for replies. Later calls, made when the fragment is shown again, return early if
     * the stored device id equals the global one; otherwise they push this fragment's module info
     * to Cons, or adopt the global one when this fragment has no id.
     */
    private void initCMD() {
        if (equipmentControl == null) {
            equipmentControl = ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStaticAt68, Cons.getControlMode());
            equipmentControl.addCallback(this);
        } else {
            if (moduleInfo != null && !TextUtils.isEmpty(moduleInfo.getDid())) {
                if (moduleInfo.getDid().equals(Cons.getModuleInfo().getDid())) {
                    return;
                }
                Cons.setModuleInfo(moduleInfo);
            } else {
                moduleInfo = Cons.getModuleInfo();
            }
            if (equipmentControl == null) {
                equipmentControl = ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStaticAt68, Cons.getControlMode());
                equipmentControl.addCallback(this);
            }
        }

    }

    @Override
    public void onCmdCallBack(Message msg) {
        try {
            // Only what 0 carries reply bytes; other messages are ignored.
            if (msg.what == 0) {
                byte[] bb = (byte[]) msg.obj;
                if (bb == null) {
                    return;
                }
                // Each byte becomes a two-character hex string, so bytes 0x00 and 0xb2 at
                // positions 10 and 11 give the key "00" + "b2" = "00b2".
                ArrayList<String> arrayList = ConverUtils.bytesToHexList(bb, bb.length);
                // 第10、11字节为指令码
                switch (arrayList.get(10) + arrayList.get(11)) {
                    case "5000":
                    case "00b2":
                        WorkStatus workStatus = CmdResolveUtils.parseWorkStatus(arrayList);
                        // A non-empty error text stops here, before state handling and before any
                        // pending cook start is sent.
                        if (workStatus != null && !workStatus.getErrorText().equals("")) {
                            showErrorDialog(workStatus.getErrorText());
                            return;
                        }
                        if (workStatus != null && workStatus.getWorkStatu() != null) {
                            // Idle states hide the banner; states 04 to 08 go through
                            // applyWorkStatus, which resolves the menu from the code carried in
                            // the reply.
                            switch (workStatus.getWorkStatu()) {
                                case "00":
                                case "01":
                                case "02":
                                    statusSuffix = "待机";
                                    workFinished = false;
                                    promptLayout.setVisibility(View.GONE);
                                    break;
                                case "04"://预约
                                    statusSuffix = " — 预约中";
                                    workFinished = false;
                                    applyWorkStatus(workStatus);
                                    break;
                                case "05"://预热
                                    statusSuffix = " — 预热中";
                                    workFinished = false;
                                    applyWorkStatus(workStatus);
                                    break;
                                case "06"://预热保持
                                    statusSuffix = " — 预热保持中";
                                    workFinished = false;
                                    applyWorkStatus(workStatus);
                                    break;
                                case "07"://烹饪
                                    statusSuffix = " — 烹饪中";
                                    workFinished = false;
                                    applyWorkStatus(workStatus);
                                    break;
                                case "08"://完成
                                    statusSuffix = " — 烹饪完成";
                                    workFinished = true;
                                    applyWorkStatus(workStatus);
                                    break;
                            }
                        }
                        // Plain status replies end here; the rest runs only for the query sent on
                        // behalf of a cook request.
                        if (!cookRequested) {
                            return;
                        }
                        // Only the idle suffix passes; any working state shows a toast and drops
                        // the request.
                        if (statusSuffix != null && "待机".equals(statusSuffix)) {
                            // DIY path: the stored command is sent as is and menuModule becomes a
                            // DIY entry with code 8, the same code applyWorkStatus treats as DIY,
                            // so the later banner and work page match it.
                            if (pendingCommand != null) {
                                equipmentControl.sendCmd(pendingCommand);
                                menuModule = new MenuModule();
                                menuModule.setMenuname("DIY");
                                menuModule.setMenucode("8");
                                pendingCommand = null;
                                JYUmOnlineStatistics.logEventWithParam(context, "50G1", "HomeCategory", "DIY_Launch");
                            } else {
                                // Recipe path: the launch command is the fixed hex prefix followed
                                // by param2, which onStart copies from param. Bytes 31, 38 and 34
                                // of the result only choose which statistics events are logged
                                // before the command is sent.
                                byte[] bytes = ConverUtils.hexToBytes("cc000001000026003c0100b3001f" + menuModule.getParam2());
                                if (bytes[31] == 1) {
                                    JYUmOnlineStatistics.logEventWithParam(context, "50G1", "Cookbook_OrderLaunch", menuModule.getName());
                                } else {
                                    JYUmOnlineStatistics.logEventWithParam(context, "50G1", "Cookbook_Launch", menuModule.getName());
                                }
                                if (bytes[38] == 1) {
                                    JYUmOnlineStatistics.logEventWithParam(context, "50G1", "Cookbook_setStir", menuModule.getName());
                                }
                                if (bytes[34] == 1) {
                                    JYUmOnlineStatistics.logEventWithParam(context, "50G1", "Cookbook_setPreheat", menuModule.getName());
                                }
                                equipmentControl.sendCmd(bytes);
                                new JYHttpDS1().getUserMenu(menuModule.getId(), menuModule.getIscloud(), 1);
                            }
                            // Set on both paths so the following 00b3 reply can open the work
                            // page.
                            launchPending = true;
                        } else {
                            T.showToast(context, "设备正在工作");
                        }
                        // Cleared whether or not the device was idle, so a busy device needs a
                        // fresh request.
                        cookRequested = false;
                        break;
                    case "00b3":
                        // Opens the page only when bytes 14 and 15 read 0000 and a launch is
                        // pending; other results leave launchPending set.
                        if ("0000".equals(arrayList.get(14) + arrayList.get(15)) && launchPending) {
                            navigateToWorkPage();
                            launchPending = false;
                        }
                        break;
                    case "00b1":
                        // A 0000 result hides the banner and resets workFinished.
                        if ("0000".equals(arrayList.get(14) + arrayList.get(15))) {
                            promptLayout.setVisibility(View.GONE);
                            workFinished = false;
                        }
                        break;
                }
            }
        } catch (Exception e) {
            // A parse or UI failure is logged, and the controller stays attached for later replies.
            e.printStackTrace();
        }

    }

    private void setupViewPager() {
        CommunityViewPagerAdapter viewPagerAdapter =
                new CommunityViewPagerAdapter(getChildFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(viewPagerAdapter);

        // A limit of 2 keeps all three pages alive: from page 0, pages 1 and 2 are both retained,
        // so switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(2);
        // 将TabLayout绑定到ViewPager上
        tabLayout.setupWithViewPager(viewPager);


        // Each selection logs a "Category" event with the tab's getText() text, or an empty string when
        // it is null.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                JYUmOnlineStatistics.logEventWithParam(context, "50G1", "Category", tab.getText() != null ? tab.getText().toString() : "");
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Both fades take 300 ms between alpha 1.0 and 0.6 and keep their end value, so a faded group
     * stays at 0.6 until the fade-in or clearAnimation. Their end listeners keep animationRunning
     * in step with that dimmed state.
     */
    private void createAnimations() {
        fadeOutAnimation = new AlphaAnimation(1.0f, 0.6f);
        fadeOutAnimation.setDuration(300); // 设置动画持续时间
        fadeOutAnimation.setFillAfter(true); // 动画结束后保持状态
        fadeInAnimation = new AlphaAnimation(0.6f, 1.0f);
        fadeInAnimation.setDuration(300);
        fadeInAnimation.setFillAfter(true);
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animationRunning = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animationRunning = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Titles and fragments share indexes: 0 is the recipe page, 1 DIY, 2 mine, which
     * onCheckedChanged, onClick and the page listener rely on.
     */
    private void initFragments() {
        fragments = new ArrayList<>();
        tabTitles = new String[]{"食谱", "DIY", "我的"};
        fragments.add(new AirburstRecipeFragment());
        fragments.add(new AirburstDIYFragment());
        fragments.add(new AirburstMyFragment());
    }

    /**
     * Needs mTitleBar from bindViews and the device in Cons. The menu always lists upload, rename
     * and delete, with the share item placed first only when the share flag is "1".
     */
    private void setupTitleBar() {
        mTitleBar.setTitle(Cons.getModuleInfo().getName());
        // 返回图标
        mTitleBar.setLeftIcon(R.drawable.back_icon, this);
        mTitleBar.setRightIcon(R.drawable.redorange_icon_menu);
        if (titleMenuItems == null) {
            titleMenuItems = new ArrayList<>();
        }
        titleMenuItems.clear();
        if (Cons.getShareFlag().equals("1")) {
            // 设备共享
            titleMenuItems.add("设备共享");
        }
        // 上传食谱
        titleMenuItems.add("上传食谱");
        // 设备名称设置
        titleMenuItems.add("修改设备名");
        // 删除设备
        titleMenuItems.add("删除设备");
        mTitleBar.setMenuItems(titleMenuItems);
        // 上传食谱: the recipe editor the finish page saves through, which builds a new menu when it
        // is given no "menu" and returns to the device page itself; the step is added on its submit page.
        mTitleBar.setOnMenuMangerListener(() -> {
            startActivity(new Intent(getActivity(), CreateMenuActivity.class).putExtras(new Bundle()));
            getActivity().finish();
        });
    }

    /**
     * Passes menuModule under "menu"; workFinished, set by state 08, sends the user to the finish
     * page instead of the work page.
     */
    private void navigateToWorkPage() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("menu", menuModule);
        if (workFinished) {
            FUtils.showFragmentWithArgs(AirburstFinishFragment.class, getFragmentManager(), bundle);
        } else {
            FUtils.showFragmentWithArgs(AirburstWorkFragment.class, getFragmentManager(), bundle);
        }
    }

    @Override
    public void callbackEvent(MsgEvent msg) {
        super.callbackEvent(msg);
        // Each case casts msg.data to the type it expects, so a payload of another type throws
        // ClassCastException here.
        switch (msg.code) {
            case 58353:
                //隐藏设置
                boolean v = (boolean) msg.data;
                // True hides the mine group, false shows it.
                if (v) {
                    meGroup.setVisibility(View.GONE);
                } else {
                    meGroup.setVisibility(View.VISIBLE);
                }
                break;
            case 58349:
                // Values 0 to 3 check the matching mine button; others are ignored. check() does
                // not fire onClick, so the child page is not switched from here.
                switch ((Integer) msg.data) {
                    case 0:
                        meGroup.check(R.id.rb_recent);
                        break;
                    case 1:
                        meGroup.check(R.id.rb_collection);
                        break;
                    case 2:
                        meGroup.check(R.id.rb_upload);
                        break;
                    case 3:
                        meGroup.check(R.id.rb_draft);
                        break;
                }
                break;
            case 58348:
                // Tag names map to recipe buttons; checking one fires onCheckedChanged, which adds
                // the count and scrolls the recipe page. Unknown names are ignored.
                switch (((TagInfo) msg.data).getTagname()) {
                    case "常用":
                        recipeGroup.check(R.id.rb_default);
                        break;
                    case "肉类":
                        recipeGroup.check(R.id.rb_meat);
                        break;
                    case "果蔬":
                        recipeGroup.check(R.id.rb_fruit_vegetable);
                        break;
                    case "小食":
                        recipeGroup.check(R.id.rb_snacks);
                        break;
                    case "西点":
                        recipeGroup.check(R.id.rb_pastry);
                        break;
                    case "主食":
                        recipeGroup.check(R.id.rb_staple_food);
                        break;
                }
                break;
            case 1001://食谱
                // Contents are replaced in place, keeping the same list that onCheckedChanged
                // indexes by button tag.
                tagInfos.clear();
                tagInfos.addAll((List<TagInfo>) msg.data);
                break;
            case 58356:
                // The fade-in waits 500 ms and only runs if no other animation code arrives in
                // between.
                pendingMessageType = msg.code;
                startFadeInLater();
                break;
            case 58357:
                // Dims whichever group is shown, unless an earlier fade-out already left it
                // dimmed.
                pendingMessageType = msg.code;
                if (!animationRunning) {
                    if (recipeGroup.isShown()) {
                        recipeGroup.startAnimation(fadeOutAnimation);
                    } else {
                        meGroup.startAnimation(fadeOutAnimation);
                    }
                }
                break;
            case 58358:
                // Both cook requests first send a status query; the launch itself waits for the
                // idle reply in onCmdCallBack.
                cookRequested = true;
                pendingCommand = (byte[]) msg.data;
                equipmentControl.sendCmd(CommandConst.byteTemplateGetStaticAt68);
                break;
            case 58359:
                cookRequested = true;
                // The launch command built later reads this menu's param2.
                menuModule = (MenuModule) msg.data;
                equipmentControl.sendCmd(CommandConst.byteTemplateGetStaticAt68);
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreate, so the DAO built there gets this context; onDestroy sets
        // it to null.
        this.context = context;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Clearing a group reports id -1, for which findViewById returns null, so that case
        // returns.
        RadioButton radioButton = radioGroup.findViewById(checkedId);
        if (radioButton == null) {
            return;
        }
        switch (radioGroup.getId()) {
            case R.id.rg_recipe:
                // Skipped until tag data arrives through event 1001. Example: button "肉类" with tag
                // "1" and tagInfos.get(1) having 12 children becomes "肉类\n12" after the previously
                // checked button is trimmed; the logged text includes the count line.
                if (radioButton.isChecked() && tagInfos.size() > 0) {
                    trimCountSuffix(checkedRecipeButton);
                    String newText = radioButton.getText().toString();
                    int position = Integer.parseInt((String) radioButton.getTag());
                    radioButton.setText(newText + "\n" + tagInfos.get(position).getChildCount());
                    ((AirburstRecipeFragment) fragments.get(0)).scrollToTag(position);
                    JYUmOnlineStatistics.logEventWithParam(context, "50G1", "FoodMaterial_Cookbook", radioButton.getText().toString());
                    checkedRecipeButton = radioButton;
                }
                break;

        }
    }

    /**
     * Keeps only the text before the first line break, so "肉类\n12" becomes "肉类"; text without a
     * break is set back unchanged.
     */
    private void trimCountSuffix(RadioButton checkedButton) {
        if (checkedButton != null) {
            String oldText = checkedButton.getText().toString();
            String[] splits = oldText.split("\n");
            checkedButton.setText(splits[0]);
        }
    }

    @Override
    public void onClick(View v) {
        // Mine buttons carry their page index as a numeric string tag, passed to the fragment at
        // index 2.
        switch (v.getId()) {
            case R.id.rb_recent:
            case R.id.rb_collection:
            case R.id.rb_upload:
            case R.id.rb_draft:
                ((AirburstMyFragment) fragments.get(2)).setCurrentPage(Integer.parseInt((String) v.getTag()));
                break;
            case R.id.lienar_prompt:
                navigateToWorkPage();
                break;
            case R.id.iv_back:
                Utils.returnToIndex(context);
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tagInfos = new ArrayList<>();
        // Snapshot of the current device, which initCMD later compares with the global one.
        moduleInfo = Cons.getModuleInfo();
        menuDao = new MenuDAOImpl(context);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_airburst_mian, container, false);
    }

    @Override
    public void onDestroy() {
        ((MainActivity) context).setKeyListener((KeyListenear) null);
        // Detaches before dropping the reference, so the controller no longer holds this fragment
        // as a callback.
        if (equipmentControl != null) {
            equipmentControl.removeCallback(this);
            equipmentControl = null;
        }
        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }
        // The static list is dropped as well; the next setupTitleBar creates a new one.
        if (titleMenuItems != null) {
            titleMenuItems.clear();
            titleMenuItems = null;
        }
        // Runs before context is cleared, since clearGlideMemory needs it.
        clearGlideMemory();
        tabLayout = null;
        if (tagInfos != null) {
            tagInfos.clear();
        }
        tagInfos = null;
        context = null;
        super.onDestroy();
    }

    private void clearGlideMemory() {
        try {
            // Glide's memory clear must run on the main thread, so other threads skip it; any
            // exception is only printed.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Glide.get(context).clearMemory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-runs initCMD whenever the fragment is shown again, which may switch the global device
        // to this fragment's one.
        if (!hidden) {
            initCMD();
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Back returns to the index screen and consumes the key; other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Utils.returnToIndex(context);
            return true;
        }
        return super.onKey(v, keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-attaches the callback that onStop removed; on the first start the controller is
        // already set, since onViewCreated runs initCMD before onStart.
        if (equipmentControl != null) {
            equipmentControl.removeCallback(this);
            equipmentControl.addCallback(this);
        }
        // A start request in the intent is read once: the extra is reset to false so a later
        // onStart does not launch again, and param2 is copied from param for the launch command.
        // No query is sent here; the next status reply performs the launch.
        cookRequested = getActivity().getIntent().getBooleanExtra("DevUtils.STARTCOOK", false);
        if (cookRequested) {
            getActivity().getIntent().putExtra("DevUtils.STARTCOOK", false);

            menuModule = (MenuModule) getActivity().getIntent().getSerializableExtra("DevUtils.MenuModule");
            menuModule.setParam2(menuModule.getParam());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detaches while stopped so replies are not handled in the background; the reference is
        // kept for onStart.
        if (equipmentControl != null) {
            equipmentControl.removeCallback(this);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // bindViews sets mTitleBar and the views the other steps use, fragments must exist before
        // the adapter, and animations before any fade event; initCMD comes last so replies find
        // the views ready.
        bindViews(view);
        setupTitleBar();
        initFragments();
        setupViewPager();
        createAnimations();
        initCMD();
        super.onViewCreated(view, savedInstanceState);
    }

    private void bindViews(View view) {
        mTitleBar = (TitleBar) view.findViewById(R.id.titleBar);
        mTitleBar.requestFocus();
        promptLayout = (LinearLayout) view.findViewById(R.id.lienar_prompt);
        promptLayout.setOnClickListener(this);
        promptText = (TextView) view.findViewById(com.chad.library.R.id.tv_prompt);
        tabLayout = (TabLayout) view.findViewById(R.id.tablayout);
        viewPager = (MyViewPager) view.findViewById(R.id.vp_water_heater);
        recipeGroup = (RadioGroup) view.findViewById(R.id.rg_recipe);
        meGroup = (RadioGroup) view.findViewById(R.id.rg_me);
        // Mine buttons use click listeners, so only taps switch its page; the recipe group reacts
        // to any check change, programmatic ones included.
        meGroup.findViewById(R.id.rb_recent).setOnClickListener(this);
        meGroup.findViewById(R.id.rb_collection).setOnClickListener(this);
        meGroup.findViewById(R.id.rb_upload).setOnClickListener(this);
        meGroup.findViewById(R.id.rb_draft).setOnClickListener(this);
        recipeGroup.setOnCheckedChangeListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 shows the recipe group and page 2 the mine group; a hidden group has its
                // animation cleared so its dimmed alpha is not kept.
                if (0 == position) {
                    recipeGroup.setVisibility(View.VISIBLE);
                } else {
                    recipeGroup.setVisibility(View.GONE);
                    recipeGroup.clearAnimation();
                }
                if (2 == position) {
                    meGroup.setVisibility(View.VISIBLE);
                } else {
                    meGroup.setVisibility(View.GONE);
                    meGroup.clearAnimation();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The hex menu code is compared in decimal: "0a" becomes "10" and "08" becomes "8", the DIY
     * code; a non-hex code throws into onCmdCallBack's catch. DIY reuses an existing DIY
     * menuModule or makes one; other codes reuse menuModule when its code matches, else look it up
     * in the local DAO, keeping the previous menuModule if that throws.
     */
    private void applyWorkStatus(WorkStatus workStatus) {
        String menuCode = workStatus.getMenuCode();
        menuCode = String.valueOf(Long.parseLong(menuCode, 16));
        if ("8".equals(menuCode)) {
            if (menuModule == null || !"8".equals(menuModule.getMenucode())) {
                menuModule = new MenuModule();
                menuModule.setMenuname("DIY");
                menuModule.setMenucode(menuCode);
            }
        } else {
            if (menuModule == null || !menuCode.equals(menuModule.getMenucode())) {
                try {
                    menuModule = menuDao.getByCode(menuCode, Cons.getModuleInfo().getProductType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // With no local match, only one server request runs at a time; replies arriving meanwhile
        // return without touching the banner. The callback shows the server's menu name, or "未知食谱"
        // on an error result or empty data.
        if (menuModule == null) {
            // 避免重复发起请求
            if (menuRequesting) {
                return;
            }
            menuRequesting = true;
            new JYHttpDS1().getMenuInfo(menuCode, Cons.getModuleInfo().getProductType(), new JYHttpDS1.LorvirexCallBack<BaseResult<MenuDetail>>() {
                @Override
                public void failed(String message) {
                    menuRequesting = false;
                }

                @Override
                public void Success(BaseResult<MenuDetail> result) {
                    menuRequesting = false;
                    if (result != null && result.getCode() == 0 && result.getData() != null) {
                        // 从网络返回的 Menu 对象作为 menuModule
                        menuModule = result.getData().toMenuModule();
                        showPrompt(menuModule.getName());
                    } else {
                        // 服务端返回错误或数据为空，给出提示
                        showPrompt("未知食谱");
                    }
                }
            });
        } else {
            showPrompt(menuModule.getMenuname());
        }
    }

    /**
     * Handler() uses the calling thread's looper. After 500 ms the fade-in restores whichever
     * group is shown, but only if pendingMessageType is still 58356; a 58357 in between cancels
     * it.
     */
    public void startFadeInLater() {
        int delayMillis = 500; // 延迟 500 毫秒
        new Handler().postDelayed(() -> {
            if (pendingMessageType == 58356) {
                if (recipeGroup.isShown()) {
                    recipeGroup.startAnimation(fadeInAnimation);
                } else {
                    meGroup.startAnimation(fadeInAnimation);
                }
            }
        }, delayMillis);
    }

}
