package com.lorvirex.cooker;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ixvatia.activity.MainActivity;
import com.ixvatia.activity.V2IndexActivity;
import com.lorvirex.bribenex.R;
import com.lorvirex.bribenex.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.lorvirex.bribenex.TestBackend.find;
import static com.lorvirex.bribenex.TestBackend.tapOnScreen;
import static com.lorvirex.bribenex.TestBackend.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Cooker pages: health pot, three rice cookers and the pressure cooker against the device stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CookersPagesTest {
    static int n;
    stub.server.StubServer.Device dev;

    MainActivity open(String type, String name) {
        String mobile = "1391000" + String.format("%04d", ++n);
        Intent home = TestBackend.login(mobile, "secret123");
        dev = TestBackend.get().bindDevice(mobile, type + "_c0" + n, type, name);
        V2IndexActivity index = Robolectric.buildActivity(V2IndexActivity.class, home).setup().get();
        com.jeremyliao.liveeventbus.LiveEventBus.get("commandConstKey", com.lorvirex.sdk.info.Message.class).observeForever(f -> frames.incrementAndGet());
        page = Robolectric.buildActivity(MainActivity.class, TestBackend.tapDeviceTile(index, name)).setup();
        return page.get();
    }

    org.robolectric.android.controller.ActivityController<MainActivity> page;

    @org.junit.After public void leave() {
        if (page != null) page.pause().stop().destroy(); // the user leaves the device page
        idle();
    }

    static void idle() {
        for (int i = 0; i < 20; i++) shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
    }

    Fragment page(MainActivity main, String cls) {
        waitFor(() -> find(main.getSupportFragmentManager(), cls) != null && find(main.getSupportFragmentManager(), cls).getView() != null);
        return find(main.getSupportFragmentManager(), cls);
    }

    /** A finger taps the menu at that position in the laid-out page, once it is wholly on screen. */
    static void tapItem(android.widget.AdapterView<?> g, int pos) {
        idle();
        View item = g.getChildAt(pos - g.getFirstVisiblePosition());
        assertTrue(TestBackend.onScreen(item));
        assertTrue(g.performItemClick(item, pos, g.getAdapter().getItemId(pos)));
    }

    static String text(View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }

    /** The stand-in device answers a status query (00b2) and its frame comes over MQTT, as the page's poll would get it. */
    void report() {
        byte[] q = stub.server.StubServer.unhex("cc00000100000700000000b20000");
        int seen = frames.get();
        TestBackend.get().sendToDevice(dev, q);
        waitFor(() -> frames.get() > seen); // came in over MQTT
        idle();
    }

    /** The device reports its status until the page shows what the condition looks for. */
    void until(java.util.function.BooleanSupplier shows) {
        waitFor(shows, this::report);
    }

    static final java.util.concurrent.atomic.AtomicInteger frames = new java.util.concurrent.atomic.AtomicInteger();

    /** A finger drags the wheel up by that many items (down if negative), through the window. */
    static void drag(MainActivity main, View wheel, int items) {
        int[] at = new int[2];
        wheel.getLocationInWindow(at);
        float x = at[0] + wheel.getWidth() / 2f, y = at[1] + wheel.getHeight() / 2f;
        float to = y - items * (com.ixvatia.widget.kfive.WheelView.TEXT_SIZE * 3 / 2);
        View window = main.getWindow().getDecorView();
        long t = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_MOVE, x, to, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 150, android.view.MotionEvent.ACTION_UP, x, to, 0));
        idle();
    }

    /** The menu tapped: its time page shows the wheel and 启动, the wheel dragged by that many items, then 启动. */
    Fragment startHealthPot(MainActivity main, int menu, int items) {
        tapItem(page(main, "MenuChoiceFragment").getView().findViewById(R.id.main_gv_displayLocalCook), menu);
        View time = page(main, "YSH_TimeSetFragment").getView(), wheel = time.findViewById(R.id.hh), start = time.findViewById(R.id.healthpot_btn_start);
        idle();
        assertTrue(TestBackend.onScreen(wheel) && TestBackend.onScreen(start));
        drag(main, wheel, items);
        start.performClick();
        Fragment op = page(main, "MenuOperationFragment");
        waitFor(() -> "准备中".equals(text(op.getView(), R.id.tv_make_doing_tip)) && !text(op.getView(), R.id.tv_make_time).isEmpty());
        return op;
    }

    @Test public void healthPotBrewsTeaForTheSetTime() {
        MainActivity main = open("10240", "养生壶");
        connected();
        android.widget.AdapterView<?> menus = page(main, "MenuChoiceFragment").getView().findViewById(R.id.main_gv_displayLocalCook);
        tapItem(menus, 0);
        View time = page(main, "YSH_TimeSetFragment").getView();
        idle();
        assertTrue(TestBackend.onScreen(time.findViewById(R.id.hh)) && !menus.isShown());
        time.findViewById(R.id.healthpot_bt_back).performClick(); // back from the time page: the menus show again
        idle();
        assertTrue(TestBackend.onScreen(menus) && !time.isShown());
        Fragment op = startHealthPot(main, 0, 2); // 养生茶: from the preset 60 min up two steps of 5
        assertTrue(TestBackend.get().requestLog().toString().contains("/cms/v1/app/controlDev"));
        assertEquals(70, dev.state.get("minutes"));
        until(() -> "加热中".equals(text(op.getView(), R.id.tv_make_doing_tip)));
        assertEquals("70", text(op.getView(), R.id.tv_make_time)); // the device's minutes left: brewing has just begun
        assertEquals("养生茶", text(op.getView(), R.id.tv_drik_name));
        until(() -> "制作完成".equals(text(op.getView(), R.id.tv_make_doing_tip)));
    }

    static void confirm(String message) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing());
        assertEquals(message, ((android.widget.TextView) d.findViewById(android.R.id.message)).getText().toString());
        assertTrue(tapOnScreen(((androidx.appcompat.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE)));
    }

    @Test public void healthPotKeepsWarmShowsTheKettleAlarmAndStops() {
        MainActivity main = open("10240", "养生壶");
        connected();
        Fragment op = startHealthPot(main, 2, -2); // 烧水, keep-warm switch on, from 80 ℃ down two steps of 5
        assertEquals(70, dev.state.get("keepTemp"));
        until(() -> text(op.getView(), R.id.tv_make_doing_tip).startsWith("70℃保温"));
        dev.state.put("since", System.currentTimeMillis() - 20 * 60_000L); // kept warm 20 of its 60 minutes
        until(() -> text(op.getView(), R.id.tv_menu_descript).endsWith("保温约剩时间 40min"));
        dev.state.put("fault", "e1"); // kettle lifted off the base
        until(() -> "壶体未放置在底座上".equals(text(op.getView(), R.id.tv_make_doing_tip)));
        dev.state.remove("fault");
        assertTrue(tapOnScreen(op.getView().findViewById(R.id.bt_startup))); // the page's only stop
        confirm("是否停止设备工作");
        waitFor(() -> op.getView().findViewById(R.id.tv_menu_descript).getVisibility() == View.INVISIBLE);
        assertEquals(0, dev.state.get("stage"));
    }

    @Test public void healthPotKeepWarmSwitchedOffAndOnAgainSendsItsTemperature() {
        MainActivity main = open("10240", "养生壶");
        connected();
        tapItem(page(main, "MenuChoiceFragment").getView().findViewById(R.id.main_gv_displayLocalCook), 2); // 烧水
        View time = page(main, "YSH_TimeSetFragment").getView();
        idle();
        tapOnScreen(time.findViewById(R.id.healthpot_switch)); // keep-warm off
        assertTrue(!time.findViewById(R.id.hh).isShown());
        tapOnScreen(time.findViewById(R.id.healthpot_switch)); // and on again, back at 80 ℃
        assertTrue(tapOnScreen(time.findViewById(R.id.healthpot_btn_start)));
        Fragment op = page(main, "MenuOperationFragment");
        waitFor(() -> "准备中".equals(text(op.getView(), R.id.tv_make_doing_tip)));
        assertEquals(80, dev.state.get("keepTemp"));
    }

    void connected() {
        waitFor(() -> TestBackend.subscribed(dev));
    }

    /** The rice cooker's home page, menu tapped: the dialog it opens. */
    android.app.Dialog riceDialog(MainActivity main, int menu) {
        Fragment home = page(main, "RCRecipesHomeFragment");
        connected();
        tapItem(home.getView().findViewById(R.id.gv_home), menu);
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    Fragment startRice(MainActivity main, int menu, int... choices) {
        android.app.Dialog d = riceDialog(main, menu);
        for (int id : choices) d.findViewById(id).performClick();
        d.findViewById(R.id.rc_recipe_confirm).performClick();
        return page(main, "RCMakeFragment");
    }

    @Test public void riceCookerCooksTheChosenRice() {
        MainActivity main = open("11264", "电饭煲");
        android.app.Dialog d = riceDialog(main, 1);
        d.findViewById(R.id.rc_recipe_type_short).performClick();
        d.findViewById(R.id.rc_recipe_kougao_jindao).performClick();
        d.findViewById(R.id.rc_recipe_yuyue_yes).performClick(); // booked ten minutes on: too soon, the cooker starts at once
        android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        java.util.Calendar at = java.util.Calendar.getInstance();
        at.add(java.util.Calendar.MINUTE, 10);
        ((com.lorvirex.ricecooker.view.TimePicker) picker.findViewById(R.id.rc_recipe_cooktime)).setWheelPosition(at.get(java.util.Calendar.HOUR_OF_DAY), at.get(java.util.Calendar.MINUTE));
        picker.findViewById(R.id.rc_cooktime_confirm).performClick();
        assertEquals("到预约时间过短，饭煲会直接进入工作。", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(String.format("%02d:%02d", at.get(java.util.Calendar.HOUR_OF_DAY), at.get(java.util.Calendar.MINUTE)), text(d.getWindow().getDecorView(), R.id.rc_recipe_yuyue_time));
        d.findViewById(R.id.rc_recipe_confirm).performClick();
        Fragment make = page(main, "RCMakeFragment");
        waitFor(() -> text(make.getView(), R.id.rc_makefood_tip).equals("正在为您烹饪精华饭, 请耐心等待..."));
        assertEquals(2, dev.state.get("function"));
        assertEquals(2, dev.state.get("riceType")); // short-grain rice
        assertEquals(3, dev.state.get("texture")); // firm
        assertEquals("取消烹饪", text(make.getView(), R.id.rc_makefood_control));
        assertTrue(tapOnScreen(make.getView().findViewById(R.id.rc_makefood_control)));
        confirm("是否取消烹饪？");
        waitFor(() -> make.isHidden() && !page(main, "RCRecipesHomeFragment").isHidden());
        assertEquals(1, dev.state.get("status"));
        // back home, the menus scrolled to 米粥, a menu with the cooking-time wheel: started at once from its dialog
        android.widget.AdapterView<?> menus = page(main, "RCRecipesHomeFragment").getView().findViewById(R.id.gv_home);
        menus.getChildAt(8).requestRectangleOnScreen(new android.graphics.Rect(0, 0, 1, menus.getChildAt(8).getHeight()), true);
        tapItem(menus, 8);
        android.app.Dialog wheel = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(wheel.findViewById(R.id.rc_recipe_param_cooktime).isShown());
        assertTrue(tapOnScreen(wheel.findViewById(R.id.rc_recipe_confirm)));
        waitFor(() -> !make.isHidden() && text(make.getView(), R.id.rc_makefood_tip).equals("正在为您烹饪米粥, 请耐心等待..."));
        waitFor(() -> Integer.valueOf(9).equals(dev.state.get("function"))); // the start lands on the device
        assertEquals(3, dev.state.get("status")); // cooking
        assertEquals(45, dev.state.get("minutes")); // the wheel's preset cooking time
    }

    /** Booked for the picker's preset, eight hours on: the cooker holds the booking, counting it down, until the user cancels it. */
    @Test public void riceCookerHoldsABookingUntilCancelled() {
        MainActivity main = open("11264", "电饭煲");
        android.app.Dialog d = riceDialog(main, 1);
        Fragment home = page(main, "RCRecipesHomeFragment");
        d.findViewById(R.id.rc_recipe_yuyue_yes).performClick(); // the time picker, at its preset
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.rc_cooktime_confirm).performClick();
        d.findViewById(R.id.rc_recipe_confirm).performClick();
        Fragment make = page(main, "RCMakeFragment");
        waitFor(() -> text(make.getView(), R.id.rc_makefood_tip).equals("精华饭预约中") && Integer.valueOf(2).equals(dev.state.get("status"))); // the page shows it as it sends it; the cooker holds it
        dev.state.put("since", System.currentTimeMillis() - 90 * 60_000L); // booked an hour and a half ago
        report(); // the next poll: still booked, counted down by the clock
        int left = (int) dev.state.get("yuyue") - 90;
        waitFor(() -> String.format("剩余时间:%02d小时%02d分钟", left / 60, left % 60).equals(text(make.getView(), R.id.rc_makefood_tip2)));
        assertEquals("精华饭预约中", text(make.getView(), R.id.rc_makefood_tip));
        assertEquals(2, dev.state.get("status"));
        assertTrue(tapOnScreen(make.getView().findViewById(R.id.rc_makefood_control)));
        confirm("是否取消预约？");
        waitFor(() -> make.isHidden() && !home.isHidden());
        assertEquals(1, dev.state.get("status"));
        // menus with the cooking-time wheel: 杂粮粥's dialog closed by 关闭, then 稀饭 booked through 预约 and started
        android.widget.AdapterView<?> menus = home.getView().findViewById(R.id.gv_home);
        menus.getChildAt(9).requestRectangleOnScreen(new android.graphics.Rect(0, 0, 1, menus.getChildAt(9).getHeight()), true);
        tapItem(menus, 9);
        android.app.Dialog wheel = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("关闭", TestBackend.textOf((View) wheel.findViewById(R.id.rc_recipe_cancel).getParent())); // the close's word
        assertTrue(tapOnScreen(wheel.findViewById(R.id.rc_recipe_cancel)));
        assertFalse(wheel.isShowing());
        tapItem(menus, 7);
        wheel = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(wheel.findViewById(R.id.rc_recipe_param_cooktime).isShown());
        tapOnScreen(wheel.findViewById(R.id.rc_recipe_yuyue_yes));
        assertTrue(tapOnScreen(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.rc_cooktime_confirm)));
        assertTrue(tapOnScreen(wheel.findViewById(R.id.rc_recipe_confirm)));
        waitFor(() -> !make.isHidden() && text(make.getView(), R.id.rc_makefood_tip).equals("稀饭预约中"));
        waitFor(() -> Integer.valueOf(8).equals(dev.state.get("function"))); // the start lands on the device
        assertEquals(2, dev.state.get("status")); // booked
        assertEquals(90, dev.state.get("minutes")); // the wheel's preset cooking time
    }

    @Test public void riceCookerFaultResumeKeepWarmAndCancel() {
        MainActivity main = open("11264", "电饭煲");
        Fragment make = startRice(main, 1);
        Fragment home = page(main, "RCRecipesHomeFragment");
        waitFor(() -> text(make.getView(), R.id.rc_makefood_tip).startsWith("正在为您烹饪"));
        dev.state.put("fault", 1);
        until(() -> make.isHidden() && !home.isHidden()); // a fault leaves the making screen
        dev.state.remove("fault");
        // the home page picks the running cook up from the device's status
        until(() -> !make.isHidden() && text(make.getView(), R.id.rc_makefood_tip).startsWith("正在为您烹饪精华饭"));
        until(() -> text(make.getView(), R.id.rc_makefood_tip).startsWith("已保温"));
        dev.state.put("since", System.currentTimeMillis() - 25 * 60_000L); // keep-warm began 25 minutes ago
        until(() -> "已保温时间:25分钟".equals(text(make.getView(), R.id.rc_makefood_tip)));
        assertEquals("取消保温", text(make.getView(), R.id.rc_makefood_control));
        assertTrue(tapOnScreen(make.getView().findViewById(R.id.rc_makefood_control)));
        confirm("是否取消保温？");
        waitFor(() -> make.isHidden() && !home.isHidden());
        assertEquals("取消成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(1, dev.state.get("status"));
        // 蛋糕 can't be booked: a finger on its dialog's 预约 is told so, and nothing is booked
        android.widget.AdapterView<?> menus = home.getView().findViewById(R.id.gv_home);
        menus.getChildAt(12).requestRectangleOnScreen(new android.graphics.Rect(0, 0, 1, menus.getChildAt(12).getHeight()), true);
        tapItem(menus, 12);
        android.app.Dialog cake = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.RadioButton yes = cake.findViewById(R.id.rc_recipe_yuyue_yes);
        touch(cake, yes);
        assertEquals("蛋糕不能预约", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(yes.isChecked());
        assertTrue(((android.widget.RadioButton) cake.findViewById(R.id.rc_recipe_yuyue_no)).isChecked());
    }

    /** A finger down and up on a view of the dialog, wholly on screen. */
    static void touch(android.app.Dialog d, View v) {
        idle();
        assertTrue(TestBackend.onScreen(v));
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        d.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        d.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** 杂粮饭 offers no rice kind and no taste: a finger on either is told so, and its start sends none. */
    @Test public void riceCookerSendsNoRiceKindOrTasteTheMenuDoesNotOffer() {
        MainActivity main = open("11264", "电饭煲");
        android.app.Dialog d = riceDialog(main, 4);
        android.widget.RadioButton longGrain = d.findViewById(R.id.rc_recipe_type_long), firm = d.findViewById(R.id.rc_recipe_kougao_jindao);
        touch(d, longGrain);
        assertEquals("杂粮饭不能选择米种", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        touch(d, firm);
        assertEquals("杂粮饭不能选择口感", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(longGrain.isChecked() || firm.isChecked());
        assertTrue(tapOnScreen(d.findViewById(R.id.rc_recipe_confirm)));
        page(main, "RCMakeFragment");
        waitFor(() -> Integer.valueOf(5).equals(dev.state.get("function"))); // the start lands on the device
        assertEquals(0, dev.state.get("riceType"));
        assertEquals(0, dev.state.get("texture"));
    }

    @Test public void riceCookerNamesACloudMenuRunningOnIt() {
        MainActivity main = open("11264", "电饭煲");
        page(main, "RCRecipesHomeFragment");
        connected();
        waitFor(() -> !((com.lorvirex.ricecooker.fragment.RCMainFragment) find(main.getSupportFragmentManager(), "RCMainFragment")).menuModules.isEmpty());
        dev.state.putAll(java.util.Map.of("function", 22, "status", 3, "progress", 1, "minutes", 40)); // started on the cooker itself
        until(() -> {
            Fragment make = find(main.getSupportFragmentManager(), "RCMakeFragment");
            return make != null && make.getView() != null && !make.isHidden() && text(make.getView(), R.id.rc_makefood_tip).startsWith("正在为您烹饪煲仔饭");
        });
    }

    /** A cloud menu started on the cooker itself: the page it opens offers to cancel it, and that cancel stops the cooker. */
    @Test public void riceCookerCancelsTheCloudMenuRunningOnIt() {
        MainActivity main = open("11264", "电饭煲");
        Fragment home = page(main, "RCRecipesHomeFragment");
        connected();
        waitFor(() -> !((com.lorvirex.ricecooker.fragment.RCMainFragment) find(main.getSupportFragmentManager(), "RCMainFragment")).menuModules.isEmpty());
        dev.state.putAll(java.util.Map.of("function", 22, "status", 3, "progress", 1, "minutes", 40)); // started on the cooker itself
        Fragment[] make = new Fragment[1];
        until(() -> (make[0] = find(main.getSupportFragmentManager(), "RCMakeFragment")) != null && make[0].getView() != null && !make[0].isHidden()
                && text(make[0].getView(), R.id.rc_makefood_tip).startsWith("正在为您烹饪煲仔饭"));
        assertEquals("取消烹饪", text(make[0].getView(), R.id.rc_makefood_control));
        assertTrue(tapOnScreen(make[0].getView().findViewById(R.id.rc_makefood_control)));
        confirm("是否取消烹饪？");
        waitFor(() -> make[0].isHidden() && !home.isHidden());
        assertEquals(1, dev.state.get("status"));
    }

    /** T3 and SF30: the first local menu (标准饭) through the meal dialog's start, to the meal work page; booked, when asked, to be done hours ahead; the T3 made 香甜 when booked, 微甜 when started at once, which its work page shows back and the device was sent (1 微甜, 2 标准, 3 香甜). */
    Fragment startMeal(MainActivity main, String index, boolean firstVisit, boolean book) {
        Fragment idx = page(main, index);
        connected();
        if (firstVisit) { // the page's first-visit note, once it shows
            waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.t3_fitst) != null);
            org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.t3_fitst).performClick();
        }
        tapItem(idx.getView().findViewById(R.id.comm_cook), 0);
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (book) {
            d.findViewById(R.id.t3_appoint_check).performClick(); // the time picker pops up
            View time = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            android.widget.NumberPicker hour = time.findViewById(R.id.cooker_np_time2_1);
            hour.setValue((hour.getValue() + 2) % 24);
            time.findViewById(R.id.cooker_tv_confirm).performClick();
            idle();
            assertTrue(d.findViewById(R.id.t3_appoint_check).isSelected());
            assertTrue(text(d.getWindow().getDecorView(), R.id.t3_meal_appoint_time_tip).matches("3小时.*后完成\\(.*左右\\)"));
        }
        String sweet = !index.startsWith("T3") ? null : book ? "香甜" : "微甜";
        android.widget.RadioGroup sweets = d.findViewById(R.id.t3_cooker_rg_mf);
        for (int i = 0; sweet != null && i < sweets.getChildCount(); i++) if (sweet.equals(text(sweets, sweets.getChildAt(i).getId()))) tapOnScreen(sweets.getChildAt(i)); // the button with that word
        if (sweet != null) assertEquals(sweet, text(sweets, sweets.getCheckedRadioButtonId()));
        d.findViewById(R.id.t3_porridgestart).performClick();
        Fragment work = page(main, index.startsWith("T3") ? "T3MealWorkFragment" : "MealWorkFragment");
        waitFor(() -> text(work.getView(), R.id.t3_meal_work_state).equals(book ? "预约等待中..." : "烹饪中..."));
        if (sweet != null) waitFor(() -> text(work.getView(), R.id.t3_meal_sweetness).equals(sweet)); // the sweetness the T3 was sent
        if (sweet != null) assertEquals(java.util.List.of("微甜", "标准", "香甜").indexOf(sweet) + 1, dev.state.get("sweet"));
        return work;
    }

    static String shown(MainActivity main) {
        StringBuilder b = new StringBuilder();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (!f.isHidden()) b.append(f.getClass().getSimpleName()).append(' ');
        return b.toString();
    }

    static String dialogText(int id) {
        return text(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), id);
    }

    MainActivity mealBookAndStop(String type, String index, String stopText) {
        MainActivity main = open(type, "电饭煲");
        Fragment work = startMeal(main, index, type.equals("11266"), true);
        assertEquals(2, dev.state.get("state")); // the device holds the booking
        assertEquals(2, dev.state.get("function"));
        assertTrue(tapOnScreen(work.getView().findViewById(R.id.t3_meal_make_btn)));
        assertEquals(stopText, dialogText(R.id.error_msg));
        assertTrue(tapOnScreen(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dilg_btn_ok)));
        waitFor(() -> shown(main).contains(index));
        assertEquals(1, dev.state.get("state"));
        return main;
    }

    /** Back on the index page: 稀饭 started at once (its dialog's start), the porridge work page counts down, 停止烹饪 confirmed: the device stops and the index page returns. */
    void porridgeStop(MainActivity main, String index, String work, int start, String stopText) {
        tapItem(page(main, index).getView().findViewById(R.id.comm_cook), 5); // 稀饭
        assertTrue(tapOnScreen(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(start)));
        waitFor(() -> shown(main).contains(work) && "烹饪剩余时间".equals(text(find(main.getSupportFragmentManager(), work).getView(), R.id.t3_porridge_tv)));
        assertEquals(7, dev.state.get("function"));
        assertTrue(tapOnScreen(find(main.getSupportFragmentManager(), work).getView().findViewById(R.id.t3_btnstop)));
        assertEquals(stopText, dialogText(R.id.error_msg));
        assertTrue(tapOnScreen(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dilg_btn_ok)));
        waitFor(() -> shown(main).contains(index) && !shown(main).contains(work));
        assertEquals(1, dev.state.get("state"));
    }

    void mealFaultKeepWarmDone(String type, String index, String finish, String doneText) {
        MainActivity main = open(type, "电饭煲");
        Fragment work = startMeal(main, index, type.equals("11266"), false);
        dev.state.put("fault", "E1");
        until(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.error_msg) != null
                && dialogText(R.id.error_msg).equals("在工作状态时检测到无锅具、锅具材质或尺寸不合适"));
        dev.state.remove("fault");
        until(() -> "已保温".equals(text(work.getView(), R.id.t3_meal_work_state)));
        assertEquals("已保温", text(work.getView(), R.id.t3_meal_work_state));
        assertEquals("取消保温", text(work.getView(), R.id.t3_meal_make_btn));
        assertTrue(tapOnScreen(work.getView().findViewById(R.id.t3_meal_make_btn)));
        assertTrue(tapOnScreen(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dilg_btn_ok)));
        Fragment done = page(main, finish); // keep-warm ended: the done page
        assertEquals(doneText, text(done.getView(), R.id.t3_mealfinishtip));
        assertEquals(1, dev.state.get("state")); // the device is back in standby
    }

    /** Then keep-warm started on the T3 itself 2 h 05 min ago: the index page opens the keep-warm page, which shows that time and whose 取消保温, confirmed, stops the device and brings the index page back. */
    @Test public void t3BooksStandardRiceAndStopsThenPorridgeThenKeepWarm() {
        String stop = "确认要终止此次烹饪吗？";
        MainActivity main = mealBookAndStop("11266", "T3IndexFragment", stop);
        porridgeStop(main, "T3IndexFragment", "T3PorridgeWorkFragment", R.id.btn_cook, stop);
        dev.state.putAll(java.util.Map.of("function", 1, "state", 4, "since", System.currentTimeMillis() - 125 * 60_000L));
        until(() -> shown(main).contains("KeepwarmFragment"));
        View warm = find(main.getSupportFragmentManager(), "KeepwarmFragment").getView();
        until(() -> "02:05".equals(text(warm, R.id.keepwarm_time_hour) + ":" + text(warm, R.id.keepwarm_time_minute))); // the time kept warm
        assertEquals("保温时间到了8小时将自动退出", text(warm, R.id.keep_warm_info));
        assertTrue(tapOnScreen(warm.findViewById(R.id.btn_keepwarm)));
        assertEquals("确认要终止此次保温吗？", dialogText(R.id.error_msg));
        assertTrue(tapOnScreen(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dilg_btn_ok)));
        waitFor(() -> shown(main).contains("T3IndexFragment") && !shown(main).contains("KeepwarmFragment"));
        assertEquals(1, dev.state.get("state"));
    }

    /** 稀饭 cooking on the T3 when its time runs out: the porridge page shows the plain 烹饪中... and no 00:00 countdown. */
    @Test public void t3PorridgeWithNoTimeLeftShowsPlainCooking() {
        MainActivity main = open("11266", "电饭煲");
        Fragment idx = page(main, "T3IndexFragment");
        connected();
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.t3_fitst) != null);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.t3_fitst).performClick(); // the first-visit note
        tapItem(idx.getView().findViewById(R.id.comm_cook), 5); // 稀饭
        assertTrue(tapOnScreen(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_cook)));
        View work = page(main, "T3PorridgeWorkFragment").getView();
        waitFor(() -> "烹饪剩余时间".equals(text(work, R.id.t3_porridge_tv)));
        dev.state.put("minutes", 0); // no cooking time left
        until(() -> "烹饪中...".equals(text(work, R.id.t3_porridge_tv)));
        assertEquals(View.GONE, work.findViewById(R.id.t3_work_time_lay).getVisibility());
    }

    /** The meal dialog's booking popup closed with 取消 and the rice bucket never raised: the cook starts at once with the bucket reported closed. */
    @Test public void t3BookingCancelledStartsWithTheRiceBucketClosed() {
        MainActivity main = open("11266", "电饭煲");
        Fragment idx = page(main, "T3IndexFragment");
        connected();
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.t3_fitst) != null);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.t3_fitst).performClick();
        tapItem(idx.getView().findViewById(R.id.comm_cook), 0);
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        d.findViewById(R.id.t3_appoint_check).performClick(); // the time picker pops up
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.cooker_tv_cancel).performClick();
        idle();
        assertFalse(d.findViewById(R.id.t3_appoint_check).isSelected());
        d.findViewById(R.id.t3_porridgestart).performClick();
        Fragment work = page(main, "T3MealWorkFragment");
        waitFor(() -> text(work.getView(), R.id.t3_meal_work_state).equals("烹饪中..."));
        assertEquals(0, dev.state.get("barn"));
    }

    @Test public void t3FaultKeepWarmAndDonePage() {
        mealFaultKeepWarmDone("11266", "T3IndexFragment", "T3MealFinishFragment", "亲，您的标准饭已经完成。");
    }

    @Test public void sf30BooksStandardRiceAndStopsThenPorridge() {
        String stop = "您确认要终止此次烹饪吗？";
        porridgeStop(mealBookAndStop("11267", "SF30IndexFragment", stop), "SF30IndexFragment", "SF30PorridgeFragment", R.id.t3_commonuse_start, stop);
    }

    @Test public void sf30FaultKeepWarmAndDonePage() {
        mealFaultKeepWarmDone("11267", "SF30IndexFragment", "MealFinishFragment", "亲，您的标准饭烹饪已完成,\n您可以享受美味了!");
    }

    /** SF30: 稀饭 started from the index page, cooked and kept warm, the keep-warm stopped: the porridge page's done message names it. */
    @Test public void sf30PorridgeCookedToTheEndSaysItIsDone() {
        MainActivity main = open("11267", "电饭煲");
        Fragment idx = page(main, "SF30IndexFragment");
        connected();
        tapItem(idx.getView().findViewById(R.id.comm_cook), 5); // 稀饭
        assertTrue(tapOnScreen(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.t3_commonuse_start)));
        waitFor(() -> shown(main).contains("SF30PorridgeFragment"));
        View work = find(main.getSupportFragmentManager(), "SF30PorridgeFragment").getView();
        until(() -> "已保温".equals(text(work, R.id.t3_porridge_tv))); // cooked, then kept warm (the dialog's keep-warm is on)
        assertTrue(tapOnScreen(work.findViewById(R.id.t3_btnstop))); // the keep-warm stopped ends the cook
        assertTrue(tapOnScreen(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dilg_btn_ok)));
        waitFor(() -> work.findViewById(R.id.t3_make_finsh_info).isShown());
        assertEquals("亲, 您的稀饭烹饪已完成, \n您可以享受美味了!", text(work, R.id.t3_make_finsh_info));
    }

    /** The end time the booking's hint told (HH:MM). */
    String bookedEnd;

    /** 白米饭 started from its parameter page's 开始; booked, when asked: the reservation switched on, done in hours and minutes (a two-line hint). */
    Fragment startPressureCooker(MainActivity main, boolean book, int... choices) {
        Fragment home = page(main, "CookerFragment");
        connected();
        dev.state.put("hold", true); // the device stays in its first stage until a test lets it go on
        tapItem(home.getView().findViewById(R.id.main_gv_displayLocalCook), 0); // 白米饭
        Intent params = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(com.lorvirex.cooker.controller.ParameterActivity.class.getName(), params.getComponent().getClassName());
        android.app.Activity pa = Robolectric.buildActivity(com.lorvirex.cooker.controller.ParameterActivity.class, params).setup().get();
        for (int id : choices) pa.findViewById(id).performClick();
        if (book) {
            android.widget.ImageView sw = pa.findViewById(R.id.cooker_iv_switchtime);
            Object off = sw.getDrawable().getCurrent();
            assertTrue(tapOnScreen(sw)); // the time picker pops up, two hours on
            View time = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            android.widget.NumberPicker hour = time.findViewById(R.id.cooker_np_time2_1), minute = time.findViewById(R.id.cooker_np_time2_2);
            hour.setValue((hour.getValue() + 1) % 24);
            minute.setValue((minute.getValue() + 30) % 60);
            assertTrue(tapOnScreen(time.findViewById(R.id.cooker_tv_confirm)));
            idle();
            assertTrue(sw.isSelected());
            assertNotSame(off, sw.getDrawable().getCurrent()); // the switch looks on
            java.util.regex.Matcher hint = java.util.regex.Pattern.compile("(\\d+)小时(\\d+)分钟后(烹饪)?完成\\((?:明天)?(\\d\\d:\\d\\d)左右\\)").matcher(text(pa.getWindow().getDecorView(), R.id.cooker_tv_hint));
            assertTrue(hint.matches());
            bookedEnd = hint.group(4);
            assertTrue(tapOnScreen(pa.findViewById(R.id.parameter_iv_goon)));
            waitFor(() -> Integer.valueOf(5).equals(dev.state.get("work"))); // booked, for the time the hint tells
            assertEquals(Integer.parseInt(hint.group(1)) * 60 + Integer.parseInt(hint.group(2)), (int) dev.state.get("appointH") * 60 + (int) dev.state.get("appointM"));
        } else {
            assertTrue(tapOnScreen(pa.findViewById(R.id.parameter_iv_goon)));
        }
        // standby answers to the page's first queries can close the work page before the start lands;
        // the home page then opens it again from the device's next status
        until(() -> {
            Fragment w = find(main.getSupportFragmentManager(), "WorkStateFragment");
            return w != null && w.getView() != null && !w.isHidden() && (book ? "预约等待中...".equals(text(w.getView(), R.id.ylb_seekArcProgress))
                    : text(w.getView(), R.id.ylb_state_messText).startsWith("白米饭正在烹饪中"));
        });
        return find(main.getSupportFragmentManager(), "WorkStateFragment");
    }

    /** Then keep-warm started on the cooker itself 95 minutes ago: the keep-warm page tells how long it has kept warm. */
    @Test public void pressureCookerCooksWithTasteAndPressureStopsThenKeepsWarm() {
        MainActivity main = open("13313", "压力煲");
        Fragment work = startPressureCooker(main, false, R.id.cooker_rb_mfeel3, R.id.cooker_rb_press5);
        assertEquals("口感:浓郁", text(work.getView(), R.id.ylb_seekArcMess1));
        assertEquals(9, dev.state.get("cookbook"));
        assertEquals(3, dev.state.get("taste"));
        assertEquals(5, dev.state.get("pressure"));
        assertTrue(tapOnScreen(work.getView().findViewById(R.id.ylb_state_button)));
        assertEquals("确定要停止此次烹饪吗？", dialogText(R.id.error_msg));
        assertTrue(tapOnScreen(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dilg_btn_ok)));
        waitFor(() -> shown(main).contains("CookerFragment") && !shown(main).contains("WorkStateFragment"));
        assertEquals(0, dev.state.get("work"));
        dev.state.putAll(java.util.Map.of("cookbook", 1, "work", 4, "since", System.currentTimeMillis() - 95 * 60_000L));
        until(() -> shown(main).contains("DeviceInsulationFragment")
                && "已保温01:35".equals(text(find(main.getSupportFragmentManager(), "DeviceInsulationFragment").getView(), R.id.ylb_insulation_Progress)));
    }

    /** Stopped on the cooker itself while the user was away from the app: back on the work page, the cooker is not started again. */
    @Test public void pressureCookerStoppedWhileTheAppWasAwayIsNotStartedAgain() {
        MainActivity main = open("13313", "压力煲");
        java.util.Set<Fragment> works = java.util.concurrent.ConcurrentHashMap.newKeySet(); // each work page sends its start once
        main.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks() {
            @Override public void onFragmentStarted(androidx.fragment.app.FragmentManager fm, Fragment f) {
                if (f instanceof com.lorvirex.cooker.controller.WorkStateFragment) works.add(f);
            }
        }, false);
        startPressureCooker(main, false);
        waitFor(() -> Integer.valueOf(works.size()).equals(dev.state.get("starts"))); // a page reopened from the status sent one too: all have reached the cooker
        page.pause().stop(); // the user leaves the app
        dev.state.put("work", 0); // and stops the cooker on the cooker
        page.restart().resume(); // back to the work page
        until(() -> shown(main).contains("CookerFragment") && !shown(main).contains("WorkStateFragment"));
        assertEquals(0, dev.state.get("work"));
    }

    @Test public void pressureCookerBooksLidFaultFinishAndKeepWarm() {
        MainActivity main = open("13313", "压力煲");
        Fragment work = startPressureCooker(main, true);
        assertEquals("白米饭正在烹饪中，预计烹饪结束时间" + bookedEnd, text(work.getView(), R.id.ylb_state_messText)); // the end the hint told
        dev.state.remove("hold");
        until(() -> "猛火加热中...".equals(text(work.getView(), R.id.ylb_seekArcProgress))); // the booking is over
        dev.state.put("fault", 7);
        until(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.error_msg) != null
                && dialogText(R.id.error_msg).equals("由于机器的盖子未关紧,请检查"));
        assertTrue(tapOnScreen(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dilg_btn_ok)));
        dev.state.remove("fault");
        until(() -> "取消保温".equals(text(work.getView(), R.id.ylb_state_button))); // a stage lasts 3 s
        assertEquals("白米饭已烹饪完成，已进入保温中可以享用美食了！", text(work.getView(), R.id.ylb_state_messText));
        assertEquals("保温剩余时间05:00", text(work.getView(), R.id.ylb_seekArcProgress));
        assertEquals("亲,您的白米饭已烹饪完成,请查看", dialogText(R.id.error_msg));
        waitFor(() -> org.robolectric.shadows.ShadowToast.showedToast("完成烹饪，获得5积分")); // the finish is reported for points
    }

}
