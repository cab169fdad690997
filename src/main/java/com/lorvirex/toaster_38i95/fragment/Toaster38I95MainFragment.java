/*
 * Hosts a three-page pager (recipes, DIY, personal) for one toaster model and drives it through a
 * ControlEquiUtlis command channel. Bus events reach callbackEvent, which dims or restores the
 * filter radio groups, checks buttons and starts menus. Device replies reach onCmdCallBack, which
 * sorts them by bytes 10 and 11. A start reply opens the make fragment, and a status report
 * resolves the running menu (built locally, read from menuDao or fetched by loadMenuDetail) before
 * showCookState updates the prompt. startCook and the appointment dialog's selectStart both fill
 * the shared static CommandConst.byteTemplateCodeBlockAt60 from the menu's hex param and send it,
 * while cookPending and selectedMenu hold the start until its reply arrives.
 */
package com.lorvirex.toaster_38i95.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorvirex.cookingmachine.bean.TagInfo;
import com.lorvirex.cookingmachine.fragment.MyFragment;
import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.fragment.BaseFragment;
import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.bribenex.R;
import com.lorvirex.toaster_38i95.activity.DiyCreateMenuActivity;
import com.lorvirex.toaster_38i95.dialog.Toaster38i95DialogFactory;
import com.lorvirex.toaster_38i95.javabean.CmdResolveUtils;
import com.lorvirex.toaster_38i95.javabean.Toaster38I95Status;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.activity.callback.KeyListenear;
import com.ixvatia.adapter.CommunityViewPagerAdapter;
import com.ixvatia.data.jsondata.MenuDetail;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.CommandUtils;
import com.ixvatia.util.Cons;
import com.ixvatia.util.ConverUtils;
import com.ixvatia.util.ExceptionDialogUtil;
import com.ixvatia.util.FUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.MsgEvent;
import com.ixvatia.util.T;
import com.ixvatia.util.TitleBar;
import com.ixvatia.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class Toaster38I95MainFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        OnCmdCallBack {

    /**
     * Key under which openMakeFragment stores currentMenu in the make fragment's argument bundle.
     */
    public static final String moduleKey = "MODULE_KEY_38I95";
    /**
     * Category tags delivered by bus event 1000; onCheckedChanged indexes this list with an
     * ingredient button's tag to append a child count.
     */
    public List<TagInfo> tagInfos;
    public List<Fragment> fragments;
    /**
     * Static, so it is shared by every instance; showCookState sets it to 1 through 5, and
     * launchPendingCook only starts a cook while it is still 0 or 1.
     */
    public static int cookState;
    public RadioGroup meGroup;
    public RadioGroup ingredientGroup;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public String[] tabTitles;
    /**
     * Last ingredient button whose text got a count appended; resetIngredientText strips that
     * count before the next button is decorated.
     */
    public RadioButton checkedIngredientButton;
    // 控件
    public LinearLayout promptLayout;
    public TextView promptText;

    /**
     * Created in onCreate by initControlEquip; every sending path re-creates it if it is still
     * null.
     */
    public ControlEquiUtlis controlEquip;
    /**
     * Menu the device is believed to be running; it supplies the prompt and toast names and is
     * what openMakeFragment passes on.
     */
    public MenuModule currentMenu;
    /**
     * Menu whose start command was sent last; a "0000" result on an "00b3" reply copies it into
     * currentMenu.
     */
    public MenuModule selectedMenu;
    /**
     * Static flag, true from sending a start command until an "00b3" reply with result "0000" is
     * handled; any other result leaves it set.
     */
    public static boolean cookPending = false;
    public Context context;
    public AlphaAnimation fadeOutAnimation;
    /**
     * True once the fade-out has finished and false once the fade-in has finished; codes 1 and 2
     * skip a second fade-out while it is true.
     */
    public boolean faded = false;
    public AlphaAnimation fadeInAnimation;
    /**
     * Last of the bus codes 0, 1 or 2; the delayed fade-in only runs if this is still 0 when the
     * delay ends.
     */
    public int eventCode;
    /**
     * Keeps at most one delayed fade-in posted at a time.
     */
    public boolean hideScheduled = false;

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // Order matters: bindViews assigns mTitleBar before initTitleBar uses it, and
        // initFragments fills fragments and tabTitles before setupViewPager hands them to the
        // adapter.
        initAnimations();
        bindViews(view);
        initTitleBar();
        initFragments();
        setupViewPager();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Static list shared across instances; on first creation it is still null when bindViews
     * passes it to the title bar, and initTitleBar fills it afterwards.
     */
    public static List<String> titleMenuItems;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for toasts and cast to MainActivity in launchPendingCook and onDestroy, so the host
        // must be a MainActivity.
        this.context = context;
    }

    /**
     * 初始化ViewPager
     */
    private void setupViewPager() {
        CommunityViewPagerAdapter pagerAdapter = new CommunityViewPagerAdapter(
                getChildFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        // With only three pages, a limit of 3 keeps every page created once loaded instead of
        // destroying pages that scroll away.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(@NonNull TabLayout.Tab tab) {
                // Tab positions line up with tabTitles because the adapter was built from the same
                // array, so the logged value is the tapped tab's title.
                JYUmOnlineStatistics.logEventWithParam(getActivity(), "38i95", "HomeCategory", tabTitles[tab.getPosition()]);
            }

            @Override
            public void onTabUnselected(@NonNull TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(@NonNull TabLayout.Tab tab) {

            }
        });
    }

    private void initAnimations() {
        // Dims from full to 60% alpha over 300 ms; fillAfter keeps the dimmed alpha after the
        // animation ends, until a fade-in or clearAnimation replaces it.
        fadeOutAnimation = new AlphaAnimation(1.0f, 0.6f);
        fadeOutAnimation.setDuration(300);
        fadeOutAnimation.setFillAfter(true);

        fadeInAnimation = new AlphaAnimation(0.6f, 1.0f);
        fadeInAnimation.setDuration(300);
        fadeInAnimation.setFillAfter(true);

        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only a finished fade-in clears the flag, so a fade-out that starts during a
                // fade-in can run.
                faded = false;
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
                // Set only when the fade-out completes, so codes 1 or 2 arriving mid-animation can
                // restart it.
                faded = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void initFragments() {
        // Titles and fragments are parallel lists: index 0 is the recipe page (ingredient group
        // shown), 1 the DIY page, and 2 the MyFragment page (me group shown, cast in the meGroup
        // listener).
        this.fragments = new ArrayList<>();
        tabTitles = new String[]{"食谱", "DIY", "我的"};
        fragments.add(new Toaster38I95RecipeFragment());
        fragments.add(new Toaster38I95DIYFragment());
        fragments.add(new MyFragment());
    }

    private void initTitleBar() {
        mTitleBar.setTitle(Cons.getModuleInfo().getName());
        mTitleBar.setLeftButton(R.drawable.back_icon, this);
        mTitleBar.setRightIcon(R.drawable.redorange_icon_menu);

        // The static list is created lazily and cleared before refilling, so a recreated fragment
        // gets three or four items instead of a growing list.
        if (titleMenuItems == null) {
            titleMenuItems = new ArrayList<>();
        }
        titleMenuItems.clear();

        titleMenuItems.add("上传食谱");
        titleMenuItems.add("更改设备名");
        titleMenuItems.add("删除设备");

        // The sharing item is added only when the share flag equals "1", ignoring case, which
        // gives four items instead of three.
        if (Cons.getShareFlag().equalsIgnoreCase("1")) {
            titleMenuItems.add("设备共享");
        }

        mTitleBar.setMenuItems(titleMenuItems);
        // 上传食谱: the DIY recipe editor, which returns to the device page itself; its steps are added on the submit page.
        mTitleBar.setOnMenuMangerListener(() -> {
            startActivity(new Intent(getActivity(), DiyCreateMenuActivity.class));
            // Finishing the host right after launching the editor keeps this screen off the back
            // stack.
            getActivity().finish();
        });
    }

    /**
     * Maps mtype "0", "1" and "2" to the same number; null, another string or a null currentMenu
     * leave type at 0.
     */
    private void openMakeFragment() {
        int type = 0;
        if (currentMenu != null && currentMenu.getMtype() != null && currentMenu.getMtype().equals("0")) {
            type = 0;
        } else if (currentMenu != null && currentMenu.getMtype() != null && currentMenu.getMtype().equals("1")) {
            type = 1;
        } else if (currentMenu != null && currentMenu.getMtype() != null && currentMenu.getMtype().equals("2")) {
            type = 2;
        }
        // This dereferences currentMenu, so callers must set it first; the request is made before
        // the make fragment is shown with the menu in its arguments.
        new JYHttpDS1().getUserMenu(currentMenu.getId(), type, 0);
        Bundle b = new Bundle();
        b.putSerializable(moduleKey, this.currentMenu);
        FUtils.showFragmentWithArgs(Toaster38I95MakeFragment.class, fragmentManager, b);

    }

    private void initControlEquip() {
        if (controlEquip == null) {
            // The packet is built from a null payload and the "00b2" code; registering this
            // fragment as callback routes every device reply into onCmdCallBack until onDestroy
            // removes it.
            controlEquip = ControlEquiUtlis.obtain(CommandUtils.buildPacket(null, ConverUtils.hexToBytes("00b2")), 1);
            controlEquip.addCallback(this);
        }
    }

    /**
     * 事件回调
     *
     * @param event
     */
    @Override
    public void callbackEvent(MsgEvent event) {
        // Each case reads event.data as the type its code implies, so a mismatched payload throws
        // a ClassCastException.
        super.callbackEvent(event);
        switch (event.code) {
            // Code 0 starts a delayed fade-in unless one is already posted; scheduleFadeIn
            // rechecks the code when the delay ends.
            case 0:
                eventCode = event.code;
                if (!hideScheduled) {
                    scheduleFadeIn();
                }
                break;
            // Codes 1 and 2 dim whichever filter group is visible, unless a fade-out already
            // completed.
            case 1:
            case 2:
                eventCode = event.code;
                if (faded)
                    break;
                // The ingredient group is only visible on page 0; on any other page the me group
                // gets the animation, even on page 1 where it is hidden.
                if (ingredientGroup.isShown()) {
                    ingredientGroup.startAnimation(fadeOutAnimation);
                } else {
                    meGroup.startAnimation(fadeOutAnimation);
                }
                break;
            // An int 0 to 3 checks the recent, collection, upload or draft button, and the meGroup
            // listener then selects the MyFragment page with the same index; other values do
            // nothing.
            case 58349:
                int code = (int) event.data;
                switch (code) {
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
                    default:
                        break;
                }
                break;
            // Only stores the list; the counts show up the next time an ingredient button is
            // checked.
            case 1000:
                tagInfos = (List<TagInfo>) event.data;
                break;
            case 58348:
                // Matches the exact tag name to a fixed button; checking it triggers
                // onCheckedChanged, which appends the count and scrolls the recipe page. Unknown
                // names change nothing.
                TagInfo tag = (TagInfo) event.data;
                String name = tag.getTagname();
                switch (name) {
                    case "常用":
                        ingredientGroup.check(R.id.rb_featured_dishes);
                        break;
                    case "蛋糕":
                        ingredientGroup.check(R.id.rb_meat);
                        break;
                    case "面包":
                        ingredientGroup.check(R.id.rb_birds);
                        break;
                    case "饼干":
                        ingredientGroup.check(R.id.rb_cattle_sheep);
                        break;
                    case "肉类":
                        ingredientGroup.check(R.id.rb_vegetables);
                        break;
                    case "主食":
                        ingredientGroup.check(R.id.rb_fish);
                        break;
                    default:
                        break;
                }
                break;
            case 58353:
                // true hides the me group and false shows it.
                if ((boolean) event.data) {
                    meGroup.setVisibility(View.GONE);
                } else {
                    meGroup.setVisibility(View.VISIBLE);
                }
                break;
            case 58352:
                // A visible prompt means a working state is shown, so a new start is refused with
                // a toast.
                if (promptLayout.isShown()) {
                    T.showToast(context, "设备正在工作");
                    return;
                }
                // The menu's param hex is sent as the command unchanged; cookPending makes the
                // next "00b3" reply with "0000" open the make fragment for selectedMenu.
                currentMenu = (MenuModule) event.data;
                selectedMenu = currentMenu;
                cookPending = true;
                if (controlEquip == null) {
                    initControlEquip();
                }
                controlEquip.sendCmd(ConverUtils.hexStringToBytes(currentMenu.getParam()));
                break;
            case 100000000:
                // The bundle carries cookStatus, which shadows the static field inside this case,
                // and a serialized menu under "info".
                Bundle bb = (Bundle) event.data;
                int cookState = bb.getInt("cookStatus");
                MenuModule menu = (MenuModule) bb.getSerializable("info");
                // Any status above 1 for the menu already held opens the make fragment. Otherwise
                // statuses 2 to 5 only toast the name and state, for example status 5 with name
                // "Toast" gives "Toast—烹饪中", and other statuses are ignored.
                if (menu != null && cookState > 1 && currentMenu != null && currentMenu.getMenuCode().equals(menu.getMenuCode())) {
                    openMakeFragment();
                    return;
                }
                switch (cookState) {
                    // The values 2 to 5 are the ones showCookState stores for device statuses 4 to
                    // 7.
                    case 5://烹饪中
                        showToast(((currentMenu == null ||
                                currentMenu.getMenuname() == null ||
                                "".equals(currentMenu.getMenuname())) ? "未知食谱" : currentMenu.getMenuname()) + "—烹饪中");
                        break;
                    case 4://保持中
                        showToast(((currentMenu == null || currentMenu.getMenuname() == null ||
                                currentMenu.getMenuname() == null || "".equals(currentMenu.getMenuname())) ? "未知食谱" : currentMenu.getMenuname()) + "—保持中");
                        break;
                    case 3://预热中
                        showToast(((currentMenu == null ||
                                currentMenu.getMenuname() == null ||
                                "".equals(currentMenu.getMenuname())) ? "未知食谱" : currentMenu.getMenuname()) + "—预热中");
                        break;
                    case 2://预约中
                        showToast(((currentMenu == null ||
                                currentMenu.getMenuname() == null ||
                                "".equals(currentMenu.getMenuname())) ? "未知食谱" : currentMenu.getMenuname()) + "—预约中");
                        break;
                }
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creating the channel here means it exists before the views are built and before onResume
        // can start a pending cook.
        initControlEquip();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_toaster38i95, container, false);
    }

    private void bindViews(View view) {

        mTitleBar = (TitleBar) view.findViewById(R.id.titleBar);
        mTitleBar.requestFocus();

        // On first creation titleMenuItems is still null here; initTitleBar sets the filled list
        // afterwards.
        mTitleBar.setMenuItems(titleMenuItems);

        //工作提示语句
        promptLayout = (LinearLayout) view.findViewById(R.id.lienar_prompt_toaster38i95);
        promptLayout.setOnClickListener(this);
        promptText = (TextView) view.findViewById(R.id.tv_prompt_toaster38i95);
        tabLayout = (TabLayout) view.findViewById(R.id.tablayout_toaster38i95);
        viewPager = (ViewPager) view.findViewById(R.id.vp_water_heater_toaster38i95);

        //食材类型选择
        ingredientGroup = (RadioGroup) view.findViewById(R.id.rg_ingredients);
        //我的各类选择
        meGroup = (RadioGroup) view.findViewById(R.id.rg_me);
        ingredientGroup.setOnCheckedChangeListener(this);
        // Each me button selects page 0 to 3 of the fragment at index 2; the listener is
        // registered before initFragments runs but only fires on later checks.
        meGroup.setOnCheckedChangeListener((radioGroup, i) -> {
            switch (i) {
                case R.id.rb_recent:
                    ((MyFragment) fragments.get(2)).selectPage(0);
                    break;
                case R.id.rb_collection:
                    ((MyFragment) fragments.get(2)).selectPage(1);
                    break;
                case R.id.rb_upload:
                    ((MyFragment) fragments.get(2)).selectPage(2);
                    break;
                case R.id.rb_draft:
                    ((MyFragment) fragments.get(2)).selectPage(3);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The ingredient group shows only on page 0 and the me group only on page 2;
                // clearAnimation on the hidden group drops any dimmed fill it kept.
                if (position == 0) {
                    ingredientGroup.setVisibility(View.VISIBLE);
                } else {
                    ingredientGroup.setVisibility(View.GONE);
                    ingredientGroup.clearAnimation();
                }
                if (position == 2) {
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

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * 切换工作状态提示语
     */
    private void showCookState(int status) {
        // Device work status 4, 5, 6 and 7 becomes cookState 2, 3, 4 and 5, with a prompt such as
        // "Toast—预热中" for status 5. Statuses 0 to 3 and 8 set 1 and hide the prompt, and any other
        // value changes nothing.
        switch (status) {
            case 4:
                cookState = 2;
                showPrompt(((currentMenu == null ||
                        currentMenu.getMenuname() == null ||
                        "".equals(currentMenu.getMenuname())) ? "未知食谱" : currentMenu.getMenuname()) + "—预约中");

                break;
            case 5:
                cookState = 3;
                showPrompt(((currentMenu == null ||
                        currentMenu.getMenuname() == null ||
                        "".equals(currentMenu.getMenuname())) ? "未知食谱" : currentMenu.getMenuname()) + "—预热中");

                break;
            case 6:
                cookState = 4;
                showPrompt(((currentMenu == null ||
                        currentMenu.getMenuname() == null ||
                        currentMenu.getMenuname() == null ||
                        "".equals(currentMenu.getMenuname())) ? "未知食谱" : currentMenu.getMenuname()) + "—保持中");
                break;
            case 7:
                cookState = 5;
                showPrompt(((currentMenu == null ||
                        currentMenu.getMenuname() == null ||
                        "".equals(currentMenu.getMenuname())) ? "未知食谱" : currentMenu.getMenuname()) + "—烹饪中");
                break;
            case 0:
            case 1:
            case 2:
            case 3:
            case 8:
                cookState = 1;
                // Hiding the prompt lets bus event 58352 start a menu again.
                promptLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void showToast(String s) {
        T.showToast(context, s);
    }

    private void showPrompt(String text) {
        // While this layout is visible, bus event 58352 refuses to start a menu.
        promptLayout.setVisibility(View.VISIBLE);
        promptText.setText(text);
    }

    @Override public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // Only the ingredient group uses this listener, since the me group has its own lambda.
        RadioButton rb = radioGroup.findViewById(id);
        switch (radioGroup.getId()) {
            case R.id.rg_ingredients:
                JYUmOnlineStatistics.logEventWithParam(getActivity(), "38i95", "HomeCategory", "FoodMaterial_"+rb.getText().toString());

                // The previous button gets its plain label back before the new one is decorated,
                // so only one button shows a count.
                resetIngredientText(checkedIngredientButton);

                String text = rb.getText().toString();
                if (rb.isChecked()) {
                    //标签位置
                    int position = Integer.parseInt((String) rb.getTag());
                    if (tagInfos != null && tagInfos.get(position) != null) {
                        //文字换行显示食材数量
                        rb.setText(text + "\n" + tagInfos.get(position).getChildCount());

                    }
                    checkedIngredientButton = rb;
                    //食谱食材
                    if (fragments != null && fragments.get(viewPager.getCurrentItem()) != null) {
                        if (fragments.get(viewPager.getCurrentItem()) instanceof Toaster38I95RecipeFragment) {
                            ((Toaster38I95RecipeFragment) fragments.get(viewPager.getCurrentItem())).scrollToTag(position);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lienar_prompt_toaster38i95:
                // With no known menu name a toast is shown instead, because openMakeFragment needs
                // currentMenu.
                if (currentMenu == null || currentMenu.getMenuname() == null || currentMenu.getMenuname().equals("")) {
                    showToast("未知食谱正在工作中");
                } else {
                    openMakeFragment();
                }

                break;
            case R.id.img_menu:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            default:
                break;
        }
    }

    @Override public void onCmdCallBack(Message msg) {
        if (msg.what == 0) {
            // A reply needs at least 16 bytes because indices up to 15 are read below.
            byte[] b = (byte[]) msg.obj;
            ConverUtils.bytesToHexSpaced(b);
            if (b.length < 16) {//判断长度
                return;
            }
            ArrayList<String> parse = ConverUtils.bytesToHexList(b, b.length);
            // The full hex list is posted as event 58351 before this fragment handles it, so other
            // listeners see every reply of 16 bytes or more.
            EventBus.getDefault().post(new MsgEvent(58351, parse));
            // The reply type is the hex of bytes 10 and 11 joined; the result code used below is
            // the hex of bytes 14 and 15.
            switch (parse.get(10) + parse.get(11)) {
                case "00b1":
                    if ((parse.get(14) + parse.get(15)).equals("0000")) {
                        promptLayout.setVisibility(View.GONE);
                    }
                    break;
                case "00b3":
                    // Only a pending start is confirmed here; a non-"0000" result leaves
                    // cookPending set and opens nothing.
                    if (cookPending) {
                        String code = parse.get(14) + parse.get(15);
                        if (code.equals("0000")) {
                            if (selectedMenu != null) {
                                currentMenu = selectedMenu;
                            }
                            openMakeFragment();
                            cookPending = false;
                        }
                    }
                    break;
                case "00b2":
                case "5000":
                    // Both codes are status reports. With no menu held, code 8 builds a local DIY
                    // menu, any other code is looked up in menuDao, and on a miss the menu is
                    // fetched and this returns. An empty held code skips the local lookup, a
                    // matching code only updates the state, and a different code fetches again.
                    Toaster38I95Status devStatus = CmdResolveUtils.devStatusResolve(parse);
                    if (currentMenu == null) {//当前没有记录的食谱
                        try {
                            if (devStatus.getMenuCode() == 8) {//DIY食谱
                                // Code 8 needs no lookup, so a DIY placeholder is built with both
                                // code setters set to "8" so later reports compare equal.
                                currentMenu = new MenuModule(5,0,"DIY",0,0,0);
                                currentMenu.setMenuCode("8");
                                currentMenu.setMenucode("8");

                            } else {
                                currentMenu = menuDao.getByCode(String.valueOf(devStatus.getMenuCode()), Cons.getModuleInfo().getProductType());
                                if (currentMenu == null) {
                                    loadMenuDetail("" + devStatus.getMenuCode(), devStatus.getWorkStatu());
                                    // Returning here leaves showCookState to loadMenuDetail's
                                    // success callback, which passes on the work status captured
                                    // now.
                                    return;
                                }
                            }
                            showCookState(devStatus.getWorkStatu());
                        } catch (Exception e) {
                            // A failed lookup is only printed, so the state update for this report
                            // is skipped.
                            e.printStackTrace();
                        }

                    } else {
                        if (currentMenu.getMenuCode().equals("")) {
                            if (devStatus.getMenuCode() == 8) {
                                currentMenu = null;
                                currentMenu = new MenuModule(5,0,"DIY",0,0,0);
                                currentMenu.setMenuCode("8");
                                currentMenu.setMenucode("8");
                                showCookState(devStatus.getWorkStatu());

                            } else {
                                loadMenuDetail("" + devStatus.getMenuCode(), devStatus.getWorkStatu());
                            }

                        } else if (currentMenu.getMenuCode().equals(String.valueOf(devStatus.getMenuCode()))) {
                            showCookState(devStatus.getWorkStatu());
                        } else {
                            loadMenuDetail("" + devStatus.getMenuCode(), devStatus.getWorkStatu());
                        }


                    }
                    break;
            }
        }
    }

    /**
     * Fetches the menu by code and product type. On result code 0 it converts, stamps the product
     * type and saves it, and only after the save succeeds does it set currentMenu and show the
     * captured workState. A failed request, nonzero code or failed save leaves currentMenu
     * unchanged, so the next report tries again.
     */
    public void loadMenuDetail(String rid, int workState) {

        new JYHttpDS1().getMenuInfo(rid, Cons.getModuleInfo().getProductType(),
                new JYHttpDS1.LorvirexCallBack<BaseResult<MenuDetail>>() {
                    @Override
                    public void Success(BaseResult<MenuDetail> baseInfo) {
                        if (baseInfo != null) {
                            if (baseInfo.getCode() == 0) {
                                MenuModule menu = baseInfo.getData().toMenuModule();
                                menu.setProductType(Cons.getModuleInfo().getProductType());
                                try {
                                    menuDao.save(menu);
                                    currentMenu = menu;
                                    showCookState(workState);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void failed(String errorMsg) {

                    }
                });
    }

    /**
     * Menus with subscribe 5 go through the appointment dialog, whose selectStart builds the
     * command. All others are built here at once with a zero appointment time.
     */
    public void startCook(MenuModule menuModule) {

        if (getActivity() == null) {
            return;
        }

        JYUmOnlineStatistics.logEventWithParam(getActivity(), "38i95", "Cookbook", menuModule.getMenuname()+"_Launch");

        if (menuModule.getSubscribe() == 5) {
            JYUmOnlineStatistics.logEventWithParam(getActivity(), "38i95", "Cookbook", menuModule.getMenuname()+"_OrderLaunch");
            Toaster38i95DialogFactory.createAppointmentDialog(context,
                    menuModule,
                    appointmentCallback).show();
        } else {
            Toaster38I95Status status = new Toaster38I95Status();
            // This packet only serves as a check: a non-null packet of 14 bytes or fewer aborts
            // with a toast before the template is touched.
            byte[] flag = CommandUtils.buildPacket(ConverUtils.hexToBytes(menuModule.getParams().getParam1()), ConverUtils.hexToBytes("00b3"));
            // The menu code is parsed as a decimal integer, so a non-numeric code throws before
            // anything is sent.
            byte[] cookId = CommandUtils.toFourBytes(Integer.parseInt(menuModule.getMuneCode()));
            if (flag != null && flag.length <= 14) {
                T.showToast(context, "食谱错误!");
                return;
            }
            // The template is a static array changed in place, so each start overwrites these
            // offsets and bytes not written keep whatever an earlier start left.
            System.arraycopy(cookId, 0, CommandConst.byteTemplateCodeBlockAt60, 14, cookId.length);
            // The status fields are decoded from the same param hex string that 58352 starts would
            // send as-is.
            parseStatus(menuModule.getParam(), status);
            byte[] upTemperature = CommandUtils.toSingleByte(status.getUpTemperature());
            byte[] belowTemperature = CommandUtils.toSingleByte(status.getBelowTemperature());
            byte[] cookTime = CommandUtils.toTwoBytes((long) status.getCookingTime());
            byte[] isSubscribe = CommandUtils.toSingleByte(status.getIsSubscribe());
            byte[] isPreHeat = CommandUtils.toSingleByte(status.getIsPreheat());
            byte[] preHeatSign = CommandUtils.toSingleByte(status.getPreheatSign());
            byte[] preHeatTime = CommandUtils.toTwoBytes((long) status.getPreheatTime());
            byte[] subscribeTime = CommandUtils.toTwoBytes(0L);
            byte[] preHeatKeep = CommandUtils.toSingleByte(status.getPreheatKeep());
            // Offsets used: 14 menu code, 18 upper and 19 lower temperature, 23 cook time, 30
            // subscribe flag, 31 preheat flag, 33 subscribe time, 35 preheat sign, 36 preheat time
            // and 38 preheat keep.
            System.arraycopy(upTemperature, 0, CommandConst.byteTemplateCodeBlockAt60, 18, upTemperature.length);
            System.arraycopy(belowTemperature, 0, CommandConst.byteTemplateCodeBlockAt60, 19, belowTemperature.length);
            System.arraycopy(cookTime, 0, CommandConst.byteTemplateCodeBlockAt60, 23, cookTime.length);
            System.arraycopy(isSubscribe, 0, CommandConst.byteTemplateCodeBlockAt60, 30, isSubscribe.length);
            System.arraycopy(isPreHeat, 0, CommandConst.byteTemplateCodeBlockAt60, 31, isPreHeat.length);
            System.arraycopy(subscribeTime, 0, CommandConst.byteTemplateCodeBlockAt60, 33, subscribeTime.length);
            System.arraycopy(preHeatSign, 0, CommandConst.byteTemplateCodeBlockAt60, 35, preHeatSign.length);
            System.arraycopy(preHeatTime, 0, CommandConst.byteTemplateCodeBlockAt60, 36, preHeatTime.length);
            System.arraycopy(preHeatKeep, 0, CommandConst.byteTemplateCodeBlockAt60, 38, preHeatKeep.length);
            // The last byte takes the light status and the one before it the turning status; each
            // becomes 1 only when its status is exactly 1.
            if (status.getLightStatus() == 1) {
                CommandConst.byteTemplateCodeBlockAt60[CommandConst.byteTemplateCodeBlockAt60.length - 1] = 1;
            } else {
                CommandConst.byteTemplateCodeBlockAt60[CommandConst.byteTemplateCodeBlockAt60.length - 1] = 0;
            }
            if (status.getTurningStatus() == 1) {
                CommandConst.byteTemplateCodeBlockAt60[CommandConst.byteTemplateCodeBlockAt60.length - 2] = 1;
            } else {
                CommandConst.byteTemplateCodeBlockAt60[CommandConst.byteTemplateCodeBlockAt60.length - 2] = 0;
            }

            cookPending = true;
            // currentMenu is cleared so the next status report resolves the running menu from the
            // device's own code, while selectedMenu waits for the "00b3" confirmation.
            currentMenu = null;
            selectedMenu = menuModule;
            if (controlEquip == null) {
                initControlEquip();
            }
            controlEquip.sendCmd(CommandConst.byteTemplateCodeBlockAt60);
        }
    }

    /**
     * The param is read as fixed-width big-endian hex fields: characters 0 to 7 are the menu code,
     * so "00000012…" gives 18, and the rest follow in 2- or 4-character fields up to character 54.
     * A shorter string throws StringIndexOutOfBoundsException and a non-hex one throws
     * NumberFormatException.
     */
    private void parseStatus(String param, Toaster38I95Status status) {
        status.setMenuCode(Integer.parseInt(param.substring(0, 8), 16));
        status.setUpTemperature(Integer.parseInt(param.substring(8, 10), 16));
        status.setBelowTemperature(Integer.parseInt(param.substring(10, 12), 16));
        status.setMinTemperature(Integer.parseInt(param.substring(12, 14), 16));
        status.setMaxTemperature(Integer.parseInt(param.substring(14, 16), 16));
        status.setTemperatureStep(Integer.parseInt(param.substring(16, 18), 16));
        status.setCookingTime(Integer.parseInt(param.substring(18, 22), 16));
        status.setMinTime(Integer.parseInt(param.substring(22, 26), 16));
        status.setMaxTime(Integer.parseInt(param.substring(26, 30), 16));
        status.setTimeStep(Integer.parseInt(param.substring(30, 32), 16));
        status.setIsSubscribe(Integer.parseInt(param.substring(32, 34), 16));
        status.setIsPreheat(Integer.parseInt(param.substring(34, 36), 16));
        status.setSubscribeSign(Integer.parseInt(param.substring(36, 38), 16));
        status.setSubscribeTime(Integer.parseInt(param.substring(38, 42), 16));
        status.setPreheatSign(Integer.parseInt(param.substring(42, 44), 16));
        status.setPreheatTime(Integer.parseInt(param.substring(44, 48), 16));
        status.setPreheatKeep(Integer.parseInt(param.substring(48, 50), 16));
        status.setTurningStatus(Integer.parseInt(param.substring(50, 52), 16));
        status.setLightStatus(Integer.parseInt(param.substring(52, 54), 16));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume so a start requested through the host intent runs once the page
        // is visible.
        launchPendingCook();
    }

    private void launchPendingCook() {
        boolean startCook = ((MainActivity) context).getIntent().getBooleanExtra("DevUtils.STARTCOOK", false);
        ((MainActivity) context).getIntent().putExtra("DevUtils.STARTCOOK", false);
        MenuModule menuModule = (MenuModule) ((MainActivity) context).getIntent().getSerializableExtra("DevUtils.MenuModule");
        // A start only happens for device type "15362" while cookState is 0 or 1; a missing menu
        // or a busier state gives the same "cooking" toast.
        if (startCook && "15362".equalsIgnoreCase(Cons.deviceType)) {
            if (menuModule != null && (cookState == 0 || cookState == 1)) {
                startCook(menuModule);
            } else {
                T.showToast(context, "食谱正在烹饪中!");
            }
        }
    }

    private void resetIngredientText(RadioButton checkedIngredientButton) {
        if (checkedIngredientButton != null) {
            // Keeps only the text before the first newline, which removes the count appended in
            // onCheckedChanged.
            String[] before = checkedIngredientButton.getText().toString().split("\n");
            checkedIngredientButton.setText(before[0]);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes to the index screen through Utils, and returning true stops the default
            // back handling.
            Utils.returnToIndex(context);
            return true;
        }
        return super.onKey(v, keyCode, event);
    }

    /**
     * 预约弹窗回调
     */
    public Toaster38i95DialogFactory.DialogSelectCallBack appointmentCallback = new Toaster38i95DialogFactory.DialogSelectCallBack() {
        @Override
        public void selectDetail(MenuModule menuModule) {

        }

        @Override
        public void selectAppointment(MenuModule menuModule) {

        }

        @Override
        public void selectLights(int status) {

        }

        @Override
        public void selectTurret(int status) {

        }

        @Override
        public void selectStart(Toaster38I95Status s, int which, MenuModule menuModule) {
            Toaster38I95Status status = s;
            // The appointment time comes from the dialog's status before parseStatus overwrites
            // the other fields, and it fills offset 33 instead of startCook's zero.
            int appointTime = status.getSubscribeTime();
            byte[] flag = CommandUtils.buildPacket(ConverUtils.hexToBytes(menuModule.getParams().getParam1()), ConverUtils.hexToBytes("00b3"));
            byte[] cookId = CommandUtils.toFourBytes(Integer.parseInt(menuModule.getMuneCode()));
            if (flag != null && flag.length <= 14) {
                if (context != null) {
                    T.showToast(context, "食谱错误!");
                }
                return;
            }
            System.arraycopy(cookId, 0, CommandConst.byteTemplateCodeBlockAt60, 14, cookId.length);
            parseStatus(menuModule.getParam(), status);
            byte[] upTemperature = CommandUtils.toSingleByte(status.getUpTemperature());
            byte[] belowTemperature = CommandUtils.toSingleByte(status.getBelowTemperature());
            byte[] cookTime = CommandUtils.toTwoBytes((long) status.getCookingTime());
            byte[] isSubscribe = CommandUtils.toSingleByte(status.getIsSubscribe());
            byte[] isPreHeat = CommandUtils.toSingleByte(status.getIsPreheat());
            byte[] preHeatSign = CommandUtils.toSingleByte(status.getPreheatSign());
            byte[] preHeatTime = CommandUtils.toTwoBytes((long) status.getPreheatTime());
            byte[] subscribeTime = CommandUtils.toTwoBytes((long) appointTime);
            byte[] preHeatKeep = CommandUtils.toSingleByte(status.getPreheatKeep());
            System.arraycopy(upTemperature, 0, CommandConst.byteTemplateCodeBlockAt60, 18, upTemperature.length);
            System.arraycopy(belowTemperature, 0, CommandConst.byteTemplateCodeBlockAt60, 19, belowTemperature.length);
            System.arraycopy(cookTime, 0, CommandConst.byteTemplateCodeBlockAt60, 23, cookTime.length);
            System.arraycopy(isSubscribe, 0, CommandConst.byteTemplateCodeBlockAt60, 30, isSubscribe.length);
            System.arraycopy(isPreHeat, 0, CommandConst.byteTemplateCodeBlockAt60, 31, isPreHeat.length);
            System.arraycopy(subscribeTime, 0, CommandConst.byteTemplateCodeBlockAt60, 33, subscribeTime.length);
            System.arraycopy(preHeatSign, 0, CommandConst.byteTemplateCodeBlockAt60, 35, preHeatSign.length);
            System.arraycopy(preHeatTime, 0, CommandConst.byteTemplateCodeBlockAt60, 36, preHeatTime.length);
            System.arraycopy(preHeatKeep, 0, CommandConst.byteTemplateCodeBlockAt60, 38, preHeatKeep.length);

            // As in startCook, the last byte carries the light status and the second-to-last byte
            // carries turning.
            if (status.getLightStatus() == 1) {
                CommandConst.byteTemplateCodeBlockAt60[CommandConst.byteTemplateCodeBlockAt60.length - 1] = 1;
            } else {
                CommandConst.byteTemplateCodeBlockAt60[CommandConst.byteTemplateCodeBlockAt60.length - 1] = 0;
            }

            // Preheat stays on only when the flag is 1, the keep time is positive and the sign is
            // 1. Then byte 38 follows preheatKeep, bytes 31 and 35 become 1 and byte 37 becomes 5;
            // otherwise all four are zeroed, replacing what the copies above wrote.
            if (status.getIsPreheat() != null &&
                    status.getIsPreheat() == 1 &&
                    status.getPreheatKeepTime() != null &&
                    status.getPreheatKeepTime() > 0 &&
                    status.getPreheatSign() != null &&
                    status.getPreheatSign() == 1) {

                if (status.getPreheatKeep() == 1) {
                    CommandConst.byteTemplateCodeBlockAt60[38] = 1;
                } else {
                    CommandConst.byteTemplateCodeBlockAt60[38] = 0;
                }

                CommandConst.byteTemplateCodeBlockAt60[31] = 1;
                CommandConst.byteTemplateCodeBlockAt60[35] = 1;
                CommandConst.byteTemplateCodeBlockAt60[37] = 5;
            } else {
                CommandConst.byteTemplateCodeBlockAt60[38] = 0;
                CommandConst.byteTemplateCodeBlockAt60[31] = 0;
                CommandConst.byteTemplateCodeBlockAt60[35] = 0;
                CommandConst.byteTemplateCodeBlockAt60[37] = 0;
            }

            // A positive appointment sets byte 32 and zeroes bytes 31, 35 and 37, so an appointed
            // start never carries preheat even when the branch above enabled it. For example, 30
            // gives byte 32 = 1 and 30 written at offset 33.
            if (appointTime > 0) {
                CommandConst.byteTemplateCodeBlockAt60[32] = 1;
                CommandConst.byteTemplateCodeBlockAt60[31] = 0;
                CommandConst.byteTemplateCodeBlockAt60[35] = 0;
                CommandConst.byteTemplateCodeBlockAt60[37] = 0;
            } else {
                CommandConst.byteTemplateCodeBlockAt60[32] = 0;
            }

            if (status.getTurningStatus() == 1) {
                CommandConst.byteTemplateCodeBlockAt60[CommandConst.byteTemplateCodeBlockAt60.length - 2] = 1;
            } else {
                CommandConst.byteTemplateCodeBlockAt60[CommandConst.byteTemplateCodeBlockAt60.length - 2] = 0;
            }

            cookPending = true;
            currentMenu = null;
            // Unlike startCook, the chosen menu is held at once, so status reports before the
            // confirmation already show its name.
            currentMenu = menuModule;
            selectedMenu = menuModule;
            if (controlEquip == null) {
                initControlEquip();
            }
            controlEquip.sendCmd(CommandConst.byteTemplateCodeBlockAt60);

        }
    };
    public ExceptionDialogUtil.SelectCallBack exceptionCallback = new ExceptionDialogUtil.SelectCallBack() {

        @Override public void selectNormal() {

        }

        // Confirming the device error dialog sends the shared return template over the channel.
        @Override public void selectYes() {
            if (controlEquip == null) {
                initControlEquip();
            }
            controlEquip.sendCmd(CommandConst.byteTemplateReturnAt60);
        }

        @Override public void selectNo() {

        }
    };

    /**
     * Posts one restore after 1000 ms on the calling thread's Looper. It only runs if code 0 is
     * still the latest, so a 0 at 0 ms followed by a 1 at 500 ms skips the fade-in.
     */
    public void scheduleFadeIn() {
        hideScheduled = true;
        new Handler().postDelayed(() -> {
            hideScheduled = false;
            if (eventCode == 0) {
                if (ingredientGroup.isShown()) {
                    ingredientGroup.startAnimation(fadeInAnimation);
                } else {
                    meGroup.startAnimation(fadeInAnimation);
                }
            }
        }, 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops device replies from reaching this fragment, and the host's key
        // listener is cleared.
        controlEquip.removeCallback(this);
        ((MainActivity) context).setKeyListener((KeyListenear) null);
    }

    public void showErrorDialog(Integer errorCode) {
        // Codes 1 to 8 map to upper or lower cavity sensor open or short messages; 0, negatives
        // and values above 8 show no dialog.
        if (errorCode != 0 && errorCode <= 8) {
            String error = "";
            switch (errorCode){
                case 1:
                    error = "上腔体传感器开路";
                    break;
                case 2:
                    error = "上腔体传感器短路";
                    break;
                case 3:
                    error = "下腔体传感器开路";
                    break;
                case 4:
                    error = "下腔体传感器短路";
                    break;
                case 5:
                    error = "上、下腔体传感器开路";
                    break;
                case 6:
                    error = "上腔体短路，下腔体开路";
                    break;
                case 7:
                    error = "上腔体开路，下腔体短路";
                    break;
                case 8:
                    error = "上、下腔体传感器短路";
                    break;
                default:
                    return;
            }
                // The dialog needs a live activity, so nothing is shown once the host is gone or
                // destroyed.
                if (getActivity() == null || getActivity().isDestroyed()) {
                    return;
                }
                ExceptionDialogUtil.getInstance(getActivity())
                        .showToasterDialog(getActivity(), 0, exceptionCallback, "设备异常", true, 0, error, "我知道了");
            }
    }
}
