/*
 * Runs the cooking machine's main screen: a four-page tab pager (two recipe lists, a DIY page and
 * a personal page), radio-button strips that jump within the lists, and a prompt bar showing what
 * the device is cooking. Device replies come through a ControlEquiUtlis controller that initCMD
 * registers with this fragment as callback. onCmdCallBack splits each reply into hex strings,
 * parses status frames into workStatusBean and passes them to handleWorkStatus. App events in
 * callbackEvent fill the tag lists, check radio buttons, request a menu start or drive the fade
 * animations. Starting a menu takes two steps: event 58350 stores the menu and queries status, and
 * handleWorkStatus sends the menu's command only if the device reports idle.
 */
package com.lorvirex.cookingmachine.fragment;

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
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.lorvirex.cookingmachine.activity.CreateMenuActivity;
import com.lorvirex.cookingmachine.bean.TagInfo;
import com.lorvirex.cookingmachine.bean.WorkStatusBean;
import com.lorvirex.cookingmachine.customview.MyViewPager;
import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.cookingmachine.utils.CmdResolveUtils;
import com.lorvirex.fragment.BaseFragment;
import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.bribenex.R;
import com.lorvirex.p3.dialog.DialogUtils;
import com.lorvirex.ricecooker.util.L;
import com.ixvatia.activity.WebBarActivity;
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

/**
 * 烹饪机
 */

public class CCJMainFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, OnCmdCallBack {
    private TabLayout tabLayout;
    private MyViewPager viewPager;
    /**
     * Static, so every instance shares one list; initTitleBar clears it before refilling to avoid
     * piling up entries each time a view is created.
     */
    public static List<String> titleMenuItems;
    private ControlEquiUtlis controlUtils;
    /**
     * Filled by events 1000 and 1001; each radio button's numeric tag indexes into the matching
     * list to read a child count.
     */
    private List<TagInfo> ingredientTags, processTags;
    /**
     * The button in each strip whose label currently carries a "\n<count>" suffix, so that suffix
     * can be removed when another button is checked.
     */
    private RadioButton checkedIngredientButton, checkedProcessButton;
    private String[] tagNames;
    private List<Fragment> fragments;
    /**
     * Chooses between FinishFragment and WorkFragment in openWorkPage; set true only for work
     * status "04" or a successful "80a0" reply.
     */
    private boolean cookFinished;//是否制作完成
    private boolean isErrorDialogShow;//异常弹窗显示标志
    /**
     * Set after a menu command is sent from handleWorkStatus so that the next successful "00b0"
     * reply opens the work page instead of re-querying status.
     */
    private boolean isDiyCmdSent;//是否已发送DIY启动命令
    /**
     * One-shot flag: handleWorkStatus clears it on the first status reply after event 58350 and
     * decides then whether to send the menu command.
     */
    private boolean isStartMenuEvent;//是否发起menu事件
    private MenuDAO menuDao;
    private WorkStatusBean workStatusBean;
    /**
     * Menu shown in the prompt bar and passed to the work page; replaced from the local database,
     * a server fetch or a DIY placeholder whenever the reported menu code differs.
     */
    private MenuModule currentMenu;
    private LinearLayout promptLayout;
    private TextView promptText;
    /**
     * Snapshot of the global module info taken at creation, compared in onResume against the
     * current global one to notice a device switch.
     */
    private ModuleInfo moduleInfo;
    private AlphaAnimation hideAnim, showAnim;
    /**
     * Last scroll event code (58356 or 58357), read again after the delay in startDelayedFade.
     */
    private int currentEvent;
    /**
     * Set by the end listeners in initAnim, not at animation start, so a second scroll-start event
     * during the fade-out still restarts it.
     */
    private boolean ismenuHide;//导航是否隐藏
    private Context mContext;
    private RadioGroup rgIngredients, rgProcess, rgMe;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        mContext = activity;
        menuDao = new MenuDAOImpl(activity);
        ingredientTags = new ArrayList<>();
        processTags = new ArrayList<>();
        // Taken here so onResume can restore this device as the global current module if another
        // screen changed it.
        moduleInfo = Cons.getModuleInfo();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cooking_machine, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Order matters: initView assigns mTitleBar and the views used by the later steps, and
        // initFragment must fill fragments before the adapter is built from it.
        initView(view);
        initTitleBar();
        initFragment();
        initTabLayoutAndViewPager();
        // The controller may already exist if the view is recreated without the fragment being
        // recreated, so it is not obtained twice.
        if (controlUtils == null) {
            initCMD();
        }
        initAnim();
        super.onViewCreated(view, savedInstanceState);
    }


    private void initView(View view) {
        mTitleBar = view.findViewById(R.id.titleBar);
        // Gives the title bar focus so key events are delivered to it rather than to a list.
        mTitleBar.requestFocus();
        promptLayout = view.findViewById(R.id.lienar_prompt);
        promptLayout.setOnClickListener(this);
        promptText = view.findViewById(com.chad.library.R.id.tv_prompt);
        tabLayout = view.findViewById(R.id.tablayout);
        viewPager = view.findViewById(R.id.vp_water_heater);
        rgIngredients = view.findViewById(R.id.rg_ingredients);
        rgProcess = view.findViewById(R.id.rg_process);
        rgMe = view.findViewById(R.id.rg_me);
        rgMe.findViewById(R.id.rb_recent).setOnClickListener(this);
        rgMe.findViewById(R.id.rb_collection).setOnClickListener(this);
        rgMe.findViewById(R.id.rb_upload).setOnClickListener(this);
        rgMe.findViewById(R.id.rb_draft).setOnClickListener(this);
        rgIngredients.setOnCheckedChangeListener(this);
        rgProcess.setOnCheckedChangeListener(this);
        rgMe.setOnCheckedChangeListener(this);
        // Shows only the strip that belongs to the selected page: page 0 the ingredient strip, 1
        // the process strip, 3 the personal strip, and page 2 (DIY) none; hidden strips lose any
        // running fade.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    rgIngredients.setVisibility(View.VISIBLE);
                } else {
                    rgIngredients.setVisibility(View.GONE);
                    rgIngredients.clearAnimation();
                }
                if (position == 1) {
                    rgProcess.setVisibility(View.VISIBLE);
                } else {
                    rgProcess.setVisibility(View.GONE);
                    rgProcess.clearAnimation();
                }
                if (position == 3) {
                    rgMe.setVisibility(View.VISIBLE);
                } else {
                    rgMe.setVisibility(View.GONE);
                    rgMe.clearAnimation();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // The personal-strip buttons carry numeric string tags, e.g. tag "2" on rb_upload selects
        // page 2 of MyFragment; a non-numeric tag would make parseInt throw.
        switch (view.getId()) {
            case R.id.back://返回到首页
                Utils.returnToIndex(mContext);
                break;
            case R.id.lienar_prompt:
                openWorkPage();
                break;
            case R.id.rb_recent:
            case R.id.rb_collection:
            case R.id.rb_upload:
            case R.id.rb_draft:
                // Index 3 is MyFragment only because initFragment adds the pages in this order.
                MyFragment myFragment = (MyFragment) fragments.get(3);
                int position = Integer.parseInt((String) view.getTag());
                myFragment.selectPage(position);
                break;
        }
    }

    private void initFragment() {
        fragments = new ArrayList<>();
        // These names are also the tab titles; the first two are passed to RecipeFragment as the
        // "tagName" argument so each list loads its own category.
        tagNames = new String[]{"食材", "工艺", "DIY", "我的"};
        Fragment fragment = new RecipeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tagName", tagNames[0]);
        fragment.setArguments(bundle);
        fragments.add(fragment);
        Fragment fragment1 = new RecipeFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putString("tagName", tagNames[1]);
        fragment1.setArguments(bundle1);
        fragments.add(fragment1);
        // List order fixes the page indexes that onClick and onCheckedChanged cast against: 0 and
        // 1 RecipeFragment, 2 DiyFragment, 3 MyFragment.
        DiyFragment diyFragment = new DiyFragment();
        fragments.add(diyFragment);
        fragments.add(new MyFragment());
    }

    private void initTabLayoutAndViewPager() {
        if (mContext != null && getChildFragmentManager() != null) {
            CommunityViewPagerAdapter adapter = new CommunityViewPagerAdapter(getChildFragmentManager(), fragments, tagNames);
            viewPager.setAdapter(adapter);
            // With four pages a limit of 3 keeps every page alive, so the recipe fragments fetched
            // by index are always the live ones and keep their scroll position.
            viewPager.setOffscreenPageLimit(3);
            tabLayout.setupWithViewPager(viewPager);
            // 类目点击统计
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Logs the selected tab's title as the category analytics parameter.
                    JYUmOnlineStatistics.logEventWithParam(mContext, "J7", "Category", tab.getText().toString());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        }
    }

    private void initTitleBar() {
        mTitleBar.setTitle(Cons.getModuleInfo().getName());
        mTitleBar.setLeftButton(R.drawable.back_icon, this);
        mTitleBar.setRightIcon(R.drawable.redorange_icon_menu);
        if (titleMenuItems == null) {
            titleMenuItems = new ArrayList<>();
        }
        // The share entry is added first and only when the share flag equals "1" in any letter
        // case.
        titleMenuItems.clear();
        if (Cons.getShareFlag().equalsIgnoreCase("1")) {
            titleMenuItems.add("设备共享");
        }
        titleMenuItems.add("上传食谱");
        titleMenuItems.add("修改设备名");
        titleMenuItems.add("删除设备");
        mTitleBar.setMenuItems(titleMenuItems);
        // 上传食谱: the recipe editor, which builds a new menu when it is given no "menu" and
        // returns to the device page itself; the step is added on its submit page.
        mTitleBar.setOnMenuMangerListener(() -> {
            // An empty bundle carries no "menu" extra, so the editor opens in create mode; the
            // host activity is finished right after.
            startActivity(new Intent(getActivity(), CreateMenuActivity.class).putExtras(new Bundle()));
            getActivity().finish();
        });
    }


    private void initCMD() {
        if (null == controlUtils) {
            // The status-query template is the request the controller is built around, and the
            // same bytes are sent later whenever a fresh status is needed.
            byte[] target = CommandConst.byteTemplateGetStaticAt64;
            controlUtils = ControlEquiUtlis.obtain(target, Cons.getControlMode());
            // Registering this fragment routes every device reply to onCmdCallBack until
            // removeCallback is called.
            controlUtils.addCallback(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters before dropping the reference so the shared controller stops calling back
        // into a destroyed fragment.
        if (null != controlUtils) {
            controlUtils.removeCallback(this);
            controlUtils = null;
        }
        clearImageMemory();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // The controller is dropped in onStop, so it may be missing when the fragment is shown
            // again.
            if (null == controlUtils) {
                initCMD();
            }
            // Querying status on show refreshes the prompt bar with whatever the device is doing
            // now.
            controlUtils.sendCmd(CommandConst.byteTemplateGetStaticAt64);
        }
    }

    @Override
    public void callbackEvent(MsgEvent msgEvent) {
        super.callbackEvent(msgEvent);
        int what = msgEvent.code;
        switch (what) {
            case 1000://设置rg的选中态
                // Replaces rather than appends, so a repeated event with a new list leaves no
                // stale counts behind.
                ingredientTags.clear();
                List<TagInfo> list = (List<TagInfo>) msgEvent.data;
                ingredientTags.addAll(list);
                break;
            case 1001:
                processTags.clear();
                List<TagInfo> list1 = (List<TagInfo>) msgEvent.data;
                processTags.addAll(list1);
                break;
            case 58348://滚动到指定fragment的tag处
                TagInfo tagInfo = (TagInfo) msgEvent.data;
                String tagname = tagInfo.getTagname();
                // Names that match none of the cases leave position at -1, which the second switch
                // ignores, so nothing is checked.
                int position = -1;
                // Maps a tag name to a slot: 0 to 6 are ingredient buttons and 7 to 10 process
                // buttons, e.g. "红烧" gives 8, which checks rb_sauce in the process strip.
                switch (tagname) {
                    case "特色菜":
                        position = 0;
                        break;
                    case "肉类":
                        position = 1;
                        break;
                    case "禽类":
                        position = 2;
                        break;
                    case "牛羊肉":
                        position = 3;
                        break;
                    case "蔬菜":
                        position = 4;
                        break;
                    case "海鲜":
                        position = 5;
                        break;
                    case "豆制品":
                        position = 6;
                        break;
                    case "红烧":
                        position = 8;
                        break;
                    case "爆炒":
                        position = 7;
                        break;
                    case "焖炖":
                        position = 9;
                        break;
                    case "煲汤":
                        position = 10;
                        break;
                }
                // Checking a button fires onCheckedChanged, which relabels it with its count and
                // scrolls the matching RecipeFragment to that tag.
                switch (position) {
                    case 0:
                        rgIngredients.check(R.id.rb_featured_dishes);
                        break;
                    case 1:
                        rgIngredients.check(R.id.rb_meat);
                        break;
                    case 2:
                        rgIngredients.check(R.id.rb_birds);
                        break;
                    case 3:
                        rgIngredients.check(R.id.rb_cattle_sheep);
                        break;
                    case 4:
                        rgIngredients.check(R.id.rb_vegetables);
                        break;
                    case 5:
                        rgIngredients.check(R.id.rb_fish);
                        break;
                    case 6:
                        rgIngredients.check(R.id.rb_beans);
                        break;
                    case 7:
                        rgProcess.check(R.id.rb_cook);
                        break;
                    case 8:
                        rgProcess.check(R.id.rb_sauce);
                        break;
                    case 9:
                        rgProcess.check(R.id.rb_stew);
                        break;
                    case 10:
                        rgProcess.check(R.id.rb_soup);
                        break;
                }
                break;
            case 58349://滚动到指定fragment的tag处
                // Accepts 0 to 3, matching the personal strip's buttons in order; onCheckedChanged
                // handles no case for that strip, so checking here only changes the selection.
                int position1 = (int) msgEvent.data;
                switch (position1) {
                    case 0:
                        rgMe.check(R.id.rb_recent);
                        break;
                    case 1:
                        rgMe.check(R.id.rb_collection);
                        break;
                    case 2:
                        rgMe.check(R.id.rb_upload);
                        break;
                    case 3:
                        rgMe.check(R.id.rb_draft);
                        break;
                }
                break;
            case 58350:
                // Only stores the menu and asks for status; the start command itself is sent from
                // handleWorkStatus once the reply shows the device is idle.
                if (null == controlUtils) {
                    initCMD();
                }
                controlUtils.sendCmd(CommandConst.byteTemplateGetStaticAt64);
                currentMenu = (MenuModule) msgEvent.data;
                isStartMenuEvent = true;
                break;
            case 58353:
                // Lets a child page hide or show the personal strip directly, independent of the
                // page-change listener.
                boolean isHide = (boolean) msgEvent.data;
                if (isHide) {
                    rgMe.setVisibility(View.GONE);
                } else {
                    rgMe.setVisibility(View.VISIBLE);
                }
                break;
            case 58356://接收列表滚动的事件，做渐隐渐现效果
                currentEvent = what;
                // The fade-in is delayed, so a scroll that resumes within 500 ms cancels it by
                // changing currentEvent.
                startDelayedFade();
                break;
            case 58357://接收列表滚动的事件，做渐隐渐现效果
                currentEvent = what;
                // Skips the fade-out if the strip is already faded, so repeated scroll events do
                // not restart it.
                if (ismenuHide) {
                    return;
                }
                // Only one strip is visible at a time, so the first one shown gets the animation
                // and the personal strip is the fallback.
                if (rgIngredients.isShown()) {//只对显示的view做渐隐动画
                    rgIngredients.startAnimation(hideAnim);
                } else if (rgProcess.isShown()) {
                    rgProcess.startAnimation(hideAnim);
                } else {
                    rgMe.startAnimation(hideAnim);
                }
                break;
        }
    }

    public void startDelayedFade() {
        // The Handler is bound to the calling thread's looper; the check inside runs after 500 ms,
        // and if a 58357 arrived meanwhile no fade-in happens.
        new Handler().postDelayed(() -> {
            //当前事件为滚动结束的事件时，开始渐现动画
            if (currentEvent == 58356) {
                if (rgIngredients.isShown()) {//只对显示的view做渐现动画
                    rgIngredients.startAnimation(showAnim);
                } else if (rgProcess.isShown()) {
                    rgProcess.startAnimation(showAnim);
                } else {
                    rgMe.startAnimation(showAnim);
                }
            }
        }, 500);
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // The back key goes to the home page instead of popping this fragment, and returning true
        // consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //返回主页
            Utils.returnToIndex(mContext);
            return true;
        }
        return super.onKey(view, keyCode, event);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // When a group is cleared checkedId is -1, the lookup returns null and the method returns
        // without work.
        RadioButton rbUnCheck = group.findViewById(checkedId);
        if (rbUnCheck == null) return;
        int groupId = group.getId();
        switch (groupId) {
            case R.id.rg_ingredients:
                if (rbUnCheck.isChecked()) {
                    // Does nothing until the tag list has arrived through event 1000, since each
                    // button's tag indexes into it.
                    if (ingredientTags.size() > 0) {
                        // Removes the count from the previously checked button before adding one
                        // to the new button, so only one label carries a count.
                        stripCountSuffix(checkedIngredientButton);
                        String ingreText = rbUnCheck.getText().toString();
                        int position = Integer.parseInt((String) rbUnCheck.getTag());
                        // For example a button "肉类" with tag "1" whose tag has 12 children becomes
                        // "肉类\n12"; the logged text below includes that count.
                        rbUnCheck.setText(ingreText + "\n" + ingredientTags.get(position).getChildCount());
                        checkedIngredientButton = rbUnCheck;
                        RecipeFragment recipeFragment = (RecipeFragment) fragments.get(0);
                        // Index 0 is the ingredient RecipeFragment; the same tag index selects the
                        // section to scroll to.
                        recipeFragment.scrollToTag(position);
                        /**
                         * J7分项统计-食材选择
                         */
                        JYUmOnlineStatistics.logEventWithParam(mContext, "J7", "FoodMaterial_Cookbook", rbUnCheck.getText().toString());
                    }
                }
                break;
            case R.id.rg_process:
                if (rbUnCheck.isChecked()) {
                    // Mirrors the ingredient branch, using processTags and the process
                    // RecipeFragment at index 1.
                    if (processTags.size() > 0) {
                        stripCountSuffix(checkedProcessButton);
                        String ingreText = rbUnCheck.getText().toString();
                        int position = Integer.parseInt((String) rbUnCheck.getTag());
                        rbUnCheck.setText(ingreText + "\n" + processTags.get(position).getChildCount());
                        checkedProcessButton = rbUnCheck;
                        RecipeFragment recipeFragment = (RecipeFragment) fragments.get(1);
                        recipeFragment.scrollToTag(position);
                        /**
                         * J7分项统计-工艺选择
                         */
                        JYUmOnlineStatistics.logEventWithParam(mContext, "J7", "FoodProcess_Cookbook", rbUnCheck.getText().toString());
                    }
                }
                break;
        }
    }

    private void stripCountSuffix(RadioButton button) {
        // Null when no button in the strip has been labelled with a count yet.
        if (button == null) return;
        String text = button.getText().toString();
        String[] split = text.split("\n");
        // Keeps the text before the first line break, e.g. "肉类\n12" becomes "肉类"; a label without
        // a break stays unchanged.
        button.setText(split[0]);//去除之前的数量字符串后缀
    }

    @Override
    public void onCmdCallBack(Message msg) {
        // Only replies with what 0 and a non-null byte array are handled; everything else is
        // ignored.
        switch (msg.what) {
            case 0:
                if (msg.obj == null) {
                    return;
                }
                byte[] ret = (byte[]) msg.obj;
                String status_code;
                // Each byte becomes a two-character hex string, so the code below compares text
                // like "00b2" rather than numbers.
                ArrayList<String> info = ConverUtils.bytesToHexList(ret, ret.length);

                StringBuilder sbfuncode = new StringBuilder();
                // Bytes 10 and 11 form the function code, e.g. bytes 0x00 and 0xb2 give "00b2".
                sbfuncode.append(info.get(10)).append(info.get(11));
                status_code = sbfuncode.toString();
                switch (status_code) {
                    case "00b2":
                    case "5000":
                        // Both codes carry a status frame; for "5000" the parser is told the data
                        // starts two entries further on.
                        int dataIndex = 0;
                        if ("5000".equals(status_code)) {
                            dataIndex = 2;
                        }
                        workStatusBean = CmdResolveUtils.parseWorkStatus(info, dataIndex);
                        handleWorkStatus();
                        break;
                    case "00b0":
                        StringBuilder status = new StringBuilder();
                        status.append(info.get(14)).append(info.get(15));
                        // Bytes 14 and 15 hold the result; "0000" is the only value acted on, and
                        // any other result is ignored.
                        if (status.toString().equals("0000")) {//当开始制作返回成功
                            // A start the app itself requested opens the work page; any other
                            // successful start just re-queries status so the prompt bar updates.
                            if (isDiyCmdSent) {
                                isDiyCmdSent = false;
                                openWorkPage();
                            } else {
                                controlUtils.sendCmd(CommandConst.byteTemplateGetStaticAt64);
                            }
                        }
                        break;
                    case "00b1": //当结束制作返回成功
                        StringBuilder status1 = new StringBuilder();
                        status1.append(info.get(14)).append(info.get(15));
                        if (status1.toString().equals("0000")) {
                            // The cooking has ended, so the prompt is hidden and the next tap on
                            // it would open the work page rather than the finish page.
                            promptLayout.setVisibility(View.GONE);
                            cookFinished = false;
                        }
                        break;
                    case "80a0"://当食谱完成返回成功
                        StringBuilder status2 = new StringBuilder();
                        status2.append(info.get(14)).append(info.get(15));
                        if (status2.toString().equals("0000")) {
                            // Uses the menu last stored in currentMenu, which needs to be set by
                            // an earlier status reply or event.
                            showPrompt(currentMenu.getMenuname() + " — 烹饪完成");
                            cookFinished = true;
                        }
                        break;
                    case "8100":
                        // Re-queries status so the prompt reflects the device's new state.
                        controlUtils.sendCmd(CommandConst.byteTemplateGetStaticAt64);
                        break;
                    case "5002"://打开食谱的外链页面
                        StringBuilder menu = new StringBuilder();
                        // Bytes 14 to 17 form an eight-digit hex menu code that is turned into
                        // decimal text, e.g. "00000010" gives "16", the form used for database
                        // lookups.
                        menu.append(info.get(14)).append(info.get(15)).append(info.get(16)).append(info.get(17));
                        String code = String.valueOf(Integer.parseInt(menu.toString(), 16));
                        try {
                            MenuModule menuModule = menuDao.getByCode(code, Cons.getModuleInfo().getProductType());
                            // A code missing from the local menu table opens nothing.
                            if (menuModule == null) {
                                return;
                            }
                            Intent intentWeb = new Intent(mContext, WebBarActivity.class);
                            // Type -1 and the "from" tag are passed with the menu's target URL so
                            // WebBarActivity knows how it was opened.
                            intentWeb.putExtra("WebBarActivity.url", menuModule.getTargeturl());
                            intentWeb.putExtra("WebBarActivity.url.type", -1);
                            intentWeb.putExtra("from", "CCJMainFragment");
                            startActivity(intentWeb);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }

                break;
        }
    }

    private void handleWorkStatus() {
        //异常上报优先
        if (!workStatusBean.getError().equals("-1") && showErrorDialog(workStatusBean)) {
            return;
        }
        if (isStartMenuEvent) {//需要启动指定食谱时，先查询机器状态再判断
            // Cleared first so only this one status reply decides whether the stored menu starts.
            isStartMenuEvent = false;
            // Work status "00" means idle here: the menu's hex parameter is sent as the start
            // command, and isDiyCmdSent makes the "00b0" reply open the work page.
            if ("00".equals(workStatusBean.getWork_status())) {
                byte[] cmd = ConverUtils.hexStringToBytes(currentMenu.getParam());
                if (controlUtils == null) {
                    initCMD();
                }
                controlUtils.sendCmd(cmd);
                isDiyCmdSent = true;
                JYUmOnlineStatistics.logEventWithParam(mContext, "J7", "DIY_Launch", "DIY");
                JYUmOnlineStatistics.logEventWithParam(mContext, "J7", "Mode_DIY", currentMenu.getMenuname());
                return;
            } else {
                // A busy device gets a toast, and the rest of the method still updates the prompt
                // with what it is already cooking.
                T.showToast(mContext, "设备正在工作");
            }
        }
        // When idle there is nothing to describe, so the prompt is hidden and no menu lookup
        // happens.
        if ("00".equals(workStatusBean.getWork_status())) {
            if (promptLayout.isShown()) {
                promptLayout.setVisibility(View.GONE);
            }
            return;
        }
        // 上报的菜谱编码为16进制
        String code = String.valueOf(Long.parseLong(workStatusBean.getMenu_code(), 16));
        // Function modes "03" and "04" get a placeholder menu named "DIY" holding the reported
        // code whenever the current menu does not match it.
        if ("03".equals(workStatusBean.getFunction_mode()) || "04".equals(workStatusBean.getFunction_mode())) {
            if (currentMenu == null || !currentMenu.getMenuCode().equals(code)) {
                currentMenu = new MenuModule();
                currentMenu.setName("DIY");
                currentMenu.setMenucode(code);
            }
        }
        // A database lookup happens only when the code has changed; if it throws, currentMenu
        // keeps its previous value.
        if (currentMenu == null || !code.equals(currentMenu.getMenucode())) {
            try {
                currentMenu = menuDao.getByCode(code, Cons.getModuleInfo().getProductType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // When the database returns no menu, the server is asked; on a successful reply the method
        // runs again with the converted menu, and a failure leaves the prompt unchanged.
        if (currentMenu == null) {
            JYHttpDS1 jyHttpDS1 = new JYHttpDS1();
            jyHttpDS1.getMenuInfo(code, Cons.getModuleInfo().getProductType(), new JYHttpDS1.LorvirexCallBack<BaseResult<MenuDetail>>() {
                @Override
                public void Success(BaseResult<MenuDetail> result) {
                    if (result != null && result.getCode() == 0 && result.getData() != null) {
                        currentMenu = result.getData().toMenuModule();
                        // The rerun reads workStatusBean again, so it uses the latest status
                        // received by then, not necessarily the one that started the fetch.
                        handleWorkStatus();
                    }
                }

                @Override
                public void failed(String failMsg) {

                }
            });
        } else {
            showStatusPrompt();
        }
    }

    private void showStatusPrompt() {
        // Codes "01" to "06" each set a label after the menu name; only "04" marks cooking
        // finished, and other codes leave both prompt and flag unchanged.
        switch (workStatusBean.getWork_status()) {
            case "01": //制作中
                showPrompt(currentMenu.getMenuname() + " — 制作中");
                cookFinished = false;
                break;
            case "02": //收汁中
                showPrompt(currentMenu.getMenuname() + " — 收汁中");
                cookFinished = false;
                break;
            case "03": //补炊中
                showPrompt(currentMenu.getMenuname() + " — 补炊中");
                cookFinished = false;
                break;
            case "04": //烹饪完成
                showPrompt(currentMenu.getMenuname() + " — 烹饪完成");
                cookFinished = true;
                break;
            case "05": //暂停中
                showPrompt(currentMenu.getMenuname() + " — 暂停中");
                cookFinished = false;
                break;
            case "06": //DIY暂停中
                showPrompt(currentMenu.getMenuname() + " — DIY暂停中");
                cookFinished = false;
                break;
        }
    }

    private void showPrompt(String text) {
        // Makes the bar visible on every update, since an idle status or a "00b1" reply may have
        // hidden it.
        promptLayout.setVisibility(View.VISIBLE);
        promptText.setText(text);
    }

    private void openWorkPage() {
        Bundle bundle = new Bundle();
        // currentMenu can still be null here, for example when the bar is tapped before any status
        // has arrived.
        bundle.putSerializable("MODULE_KEY", currentMenu);
        if (cookFinished) {
            FUtils.showFragmentWithArgs(FinishFragment.class, fragmentManager, bundle);
        } else {
            FUtils.showFragmentWithArgs(WorkFragment.class, fragmentManager, bundle);
        }
    }

    /**
     * 显示异常弹窗
     */
    private boolean showErrorDialog(WorkStatusBean workStatusBean) {
        // While a dialog is already up and the fragment is visible no second dialog is stacked; if
        // the fragment is hidden, a new dialog is shown.
        if (isErrorDialogShow && !CCJMainFragment.this.isHidden()) {
            return true;
        }
        isErrorDialogShow = true;
        // The error text from the status frame is shown as the message, and confirming returns to
        // the home page and logs that error.
        DialogUtils.showConfirmDialog(mContext, "异常提醒", workStatusBean.getError(), null, "知道了", new DialogUtils.SelectCallBack() {
            @Override
            public void selectYes() {
                Utils.returnToIndex(mContext);
                JYUmOnlineStatistics.logEventWithParam(getActivity(), "J7", "Error", workStatusBean.getError());
            }

            @Override
            public void selectNo() {

            }

            @Override
            public void selectNormal() {

            }
        });
        // Returning false lets handleWorkStatus go on updating the prompt behind the dialog.
        return false;
    }

    private void initAnim() {
        // Fades the strip to 60% opacity over 300 ms, and fill-after keeps that opacity once the
        // animation ends.
        hideAnim = new AlphaAnimation(1.0f, 0.6f);
        hideAnim.setDuration(300);
        hideAnim.setFillAfter(true);
        showAnim = new AlphaAnimation(0.6f, 1.0f);
        showAnim.setDuration(300);
        showAnim.setFillAfter(true);
        showAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The strip is fully visible again, so the next scroll start may fade it out.
                ismenuHide = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        hideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Marks the strip as faded so event 58357 skips further fade-outs until the
                // fade-in has finished.
                ismenuHide = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        Intent intentOne = getActivity().getIntent();
        // A launching screen can ask for the work page to open at once, passing the menu in
        // "DevUtils.MenuModule".
        boolean isStartCook = intentOne.getBooleanExtra("DevUtils.STARTCOOK", false);
        L.d("CCJMainFragment", "onStart----------" + isStartCook);
        //判断是否需要直接进入工作页面
        if (isStartCook) {
            // The flag is written back as false so a later onStart on the same activity, e.g.
            // after returning from another screen, does not open the work page again.
            intentOne.putExtra("DevUtils.STARTCOOK", false);
            currentMenu = (MenuModule) getActivity().getIntent().getSerializableExtra("DevUtils.MenuModule");
            openWorkPage();//跳转到工作页面
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // onStop drops the controller, so each resume after a stop builds a new one here.
        if (null == controlUtils) {
            initCMD();
        } else if (moduleInfo != null && !TextUtils.isEmpty(moduleInfo.getDid())) {
            // A different global device means another screen switched modules; this fragment's
            // device is restored as the global one before initCMD.
            if (!moduleInfo.getDid().equals(Cons.getModuleInfo().getDid())) {
                Cons.setModuleInfo(moduleInfo);
                initCMD();
            }
        } else {
            // Without a usable saved device id, the current global module is adopted as this
            // fragment's device.
            moduleInfo = Cons.getModuleInfo();
            initCMD();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != controlUtils) {
            // Unregistering while stopped keeps device replies from updating views that are not on
            // screen.
            controlUtils.removeCallback(this);
            controlUtils = null;
        }
    }

    private void clearImageMemory() {
        try {
            // Glide's memory cache may only be cleared on the main thread, so other threads skip
            // it, and any exception is only printed.
            if (Looper.myLooper() == Looper.getMainLooper()) {//只能在主线程执行
                Glide.get(mContext).clearMemory();//清理内存缓存
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
