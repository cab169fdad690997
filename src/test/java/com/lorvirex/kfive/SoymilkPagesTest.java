package com.lorvirex.kfive;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ixvatia.activity.MainActivity;
import com.ixvatia.activity.V2IndexActivity;
import com.lorvirex.kfive.activity.SetAppointmentActivity;
import com.lorvirex.bribenex.R;
import com.lorvirex.bribenex.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.lorvirex.bribenex.TestBackend.find;
import static com.lorvirex.bribenex.TestBackend.tapOnScreen;
import static com.lorvirex.bribenex.TestBackend.waitFor;
import static org.robolectric.Shadows.shadowOf;

/**
 * Soymilk pages: each soymilk maker and the slow juicer opens its page from MainFragment's product
 * switch; the P3/G3/Q1 and K5-2 run a recipe picked on their page against the backend stand-in
 * (start, progress, finish, stop, fault) and the Q1-01 and K5-2 their wash from the menus (the Q1-01
 * also on its own wash page), the D667SG starts and stops one, the juicer runs a program (start,
 * status, stop), and the K5 cancels a start in its window and makes a drink to the finish the device reports.
 */
@RunWith(RobolectricTestRunner.class)
public class SoymilkPagesTest {
    static int n;
    stub.server.StubServer.Device dev;

    MainActivity open(String type, String name) {
        String mobile = "1390000" + String.format("%04d", ++n);
        Intent home = TestBackend.login(mobile, "secret123");
        // a new process: the pages' static flags and open dialogs start afresh
        com.lorvirex.g3.fragment.G3MainFragment.deviceReady = true;
        com.lorvirex.g3.fragment.G3MainFragment.hasError = com.lorvirex.p3.fragment.P3MainFragment.hasError = com.lorvirex.q1.fragment.Q1MainFragment.hasError = false;
        com.lorvirex.g3.dialog.GeneralDialog.currentDialog = com.lorvirex.q1.dialog.GeneralDialog.currentDialog = com.lorvirex.p3.dialog.GeneralDialog.dialog = null;
        com.lorvirex.p3.dialog.DialogUtils.dialog = null;
        dev = TestBackend.get().bindDevice(mobile, type + "_00" + n, type, name);
        com.jeremyliao.liveeventbus.LiveEventBus.get("commandConstKey", com.lorvirex.sdk.info.Message.class).observeForever(f -> {
            frames.incrementAndGet();
            if (f.getMsg().contains("\"cc00000100000f00000800b1")) stopAnswers.incrementAndGet(); // command bytes 10-11: 00b1
        });
        org.robolectric.android.controller.ActivityController<V2IndexActivity> index = Robolectric.buildActivity(V2IndexActivity.class, home).setup();
        Intent page = TestBackend.tapDeviceTile(index.get(), name);
        index.pause().stop(); // the device page covers the home screen
        mainPage = Robolectric.buildActivity(MainActivity.class, page).setup();
        return mainPage.get();
    }

    /** The device page open() opened, to pause and resume it. */
    org.robolectric.android.controller.ActivityController<MainActivity> mainPage;

    /** D667SG: the home menus come from the stand-in; pick one, book a start hours ahead and cancel the booking; start it, see the making progress, stop it. */
    @Test public void d667BooksCancelsStartsAndStops() {
        MainActivity main = open("2", "豆浆机667");
        waitFor(() -> find(main.getSupportFragmentManager(), "ControlFragment_667") != null && TestBackend.subscribed(dev));
        com.lorvirex.appointmentfor667.ControlFragment_667 page = (com.lorvirex.appointmentfor667.ControlFragment_667) find(main.getSupportFragmentManager(), "ControlFragment_667");
        waitFor(() -> page.homeGrid.getAdapter() != null && page.homeGrid.getAdapter().getCount() == 6);
        View w = pick667(main, page);
        android.widget.TextView stop = w.findViewById(R.id.btn_kfive_stop_and_clean);
        org.junit.Assert.assertEquals("全豆豆浆", ((android.widget.TextView) w.findViewById(R.id.tv_drik_name)).getText().toString());
        w.findViewById(R.id.btn_kfive_appointment).performClick(); // book: the time picker, three hours on
        Intent pick = started(main, com.lorvirex.appointmentfor667.SetAppointmentActivity.class);
        com.lorvirex.appointmentfor667.SetAppointmentActivity set = Robolectric.buildActivity(com.lorvirex.appointmentfor667.SetAppointmentActivity.class, pick).setup().get();
        set.hours.setCurrentItem((frameworkHour() + 3) % 24);
        set.findViewById(R.id.kfive_set_appointment_save).performClick();
        shadowOf(main).receiveResult(pick, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
        waitFor(() -> Integer.valueOf(2).equals(dev.state.get("state")) && dev.state.containsKey("booking"));
        // the cancel dialog is offered once the device reports the booking's countdown
        waitFor(() -> "取消预约".contentEquals(stop.getText()) && com.lorvirex.appointmentfor667.ContralUI.timerRunning);
        stop.performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitFor(() -> Integer.valueOf(0).equals(dev.state.get("state")) && !dev.state.containsKey("booking")
                && w.findViewById(R.id.btn_kfive_start).getVisibility() == View.VISIBLE);
        w.findViewById(R.id.btn_kfive_start).performClick();
        waitFor(() -> Integer.valueOf(3).equals(dev.state.get("state")) && stop.getVisibility() == View.VISIBLE && "停止".contentEquals(stop.getText())
                && com.lorvirex.appointmentfor667.ContralUI.cookingActive);
        org.junit.Assert.assertEquals("正在研磨食材", ((android.widget.TextView) w.findViewById(R.id.progress_text_desc)).getText().toString());
        stop.performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitFor(() -> Integer.valueOf(0).equals(dev.state.get("state")) && w.findViewById(R.id.btn_kfive_start).getVisibility() == View.VISIBLE);
    }

    /**
     * The hour that the pickers' android.text.format.Time.setToNow reads. Under Robolectric that is its own clock, not the
     * wall clock that presets the wheel, so a booking counted from the preset depended on the time of day.
     */
    static int frameworkHour() {
        android.text.format.Time now = new android.text.format.Time();
        now.setToNow();
        return now.hour;
    }

    /** The activity the page started for a result (the login's own starts come first). */
    static Intent started(android.app.Activity a, Class<?> c) {
        for (org.robolectric.shadows.ShadowActivity.IntentForResult i; (i = shadowOf(a).getNextStartedActivityForResult()) != null; )
            if (i.intent.getComponent() != null && c.getName().equals(i.intent.getComponent().getClassName())) return i.intent;
        throw new AssertionError("not started: " + c.getSimpleName());
    }

    /** Taps the first home menu of the 667 page; its making page shows. */
    static View pick667(MainActivity main, com.lorvirex.appointmentfor667.ControlFragment_667 page) {
        android.widget.GridView grid = page.homeGrid;
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        waitFor(() -> shown(main, "AppointmentMakeFragment"));
        return find(main.getSupportFragmentManager(), "AppointmentMakeFragment").getView();
    }


    /**
     * JYZ-V915: pick the soft-produce program, start it, see the speed the device reports, stop it; started again on the juicer, the page follows its elapsed time.
     * Stopped and back on the index, a DIY run at the speed tapped on the arc starts and stops, is saved as the quick menu (the juicer keeps its speed) and the new 快捷菜单 tile opens it.
     */
    @Test public void huromRunsAProgramAndStops() {
        MainActivity main = open("12288", "原汁机");
        pickHurom(main, 1);
        Fragment make = find(main.getSupportFragmentManager(), "HuromMakeFragment_1");
        android.widget.TextView btn = make.getView().findViewById(R.id.hurom_make_btn);
        waitFor(() -> TestBackend.subscribed(this.dev));
        tapOnScreen(btn);
        waitFor(() -> "停止".contentEquals(btn.getText())); // the stand-in device's 00e0 reply came back over MQTT
        // the device's answer, as the stand-in device builds it, delivered the way MQTT delivers it
        java.util.Map<String, Object> state = new java.util.HashMap<>();
        stub.server.DeviceModel dev = stub.server.DeviceModel.forType("12288");
        deliver(dev.apply(stub.server.StubServer.unhex("cc00000100000b00300000e00002000200 1e".replace(" ", "")), state));
        idle();
        deliver(dev.apply(stub.server.StubServer.unhex("cc00000100000700300000b20000"), state));
        idle();
        org.junit.Assert.assertEquals("47转/分钟", ((android.widget.TextView) make.getView().findViewById(R.id.mSpeedMin)).getText().toString()); // the speed the device reports
        java.util.concurrent.atomic.AtomicInteger stops = new java.util.concurrent.atomic.AtomicInteger(); // the stop's answers (00ea) that reached the app
        com.jeremyliao.liveeventbus.LiveEventBus.get("commandConstKey", com.lorvirex.sdk.info.Message.class).observeForever(m -> { if (m.msg != null && m.msg.contains("300000ea")) stops.incrementAndGet(); });
        btn.performClick();
        deliver(dev.apply(stub.server.StubServer.unhex("cc00000100000700300000ea0000"), state));
        idle();
        org.junit.Assert.assertEquals("开始", btn.getText().toString());
        waitFor(() -> Boolean.FALSE.equals(this.dev.state.get("running")) && stops.get() == 2); // the stop reached the juicer and its answer came back (after the one delivered above), so none arrives after the panel's report
        this.dev.state.putAll(java.util.Map.of("running", true, "work", 2, "speed", 47, "seconds", 30)); // started again on the juicer's own panel
        report(); // it reports 60 s
        android.widget.TextView elapsed = make.getView().findViewById(R.id.work_time);
        waitFor(() -> "停止".contentEquals(btn.getText()) && elapsed.getText().toString().startsWith("01分"));
        tapOnScreen(btn);
        // 开始 shows at the tap; the page holds the juicer as running (its back arrow would close the whole page) until the stop's answer comes back and zeroes the time
        waitFor(() -> "开始".contentEquals(btn.getText()) && Boolean.FALSE.equals(this.dev.state.get("running")) && "00分00秒".contentEquals(elapsed.getText()));
        tapOnScreen(make.getView().findViewById(R.id.huromequiadd_bt_back));
        View diy = pickHurom(main, 3).getView();
        View arc = diy.findViewById(R.id.mseekArc);
        waitFor(() -> TestBackend.onScreen(arc));
        for (int a : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) // a tap on the arc's left end: 95 rpm
            arc.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, a, 1, arc.getHeight() / 2f, 0));
        org.junit.Assert.assertEquals("95", ((android.widget.TextView) diy.findViewById(R.id.diy_speed)).getText().toString());
        android.widget.TextView start = diy.findViewById(R.id.diy_hurom_make_btn);
        tapOnScreen(start);
        waitFor(() -> "停止".contentEquals(start.getText()) && Integer.valueOf(4).equals(this.dev.state.get("work")) && Integer.valueOf(62).equals(this.dev.state.get("speed")));
        tapOnScreen(start);
        waitFor(() -> "开始".contentEquals(start.getText()) && Boolean.FALSE.equals(this.dev.state.get("running")));
        tapOnScreen(diy.findViewById(R.id.sava_menu));
        android.app.Dialog save = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        org.junit.Assert.assertEquals("将当前转速保存为快捷菜单：95转", ((android.widget.TextView) save.findViewById(R.id.clode_msg_title)).getText().toString());
        int seen = frames.get();
        tapOnScreen(save.findViewById(R.id.sava_clode));
        // the juicer keeps the speed; its answer and the status asked next came back, and the page is idle
        waitFor(() -> Integer.valueOf(62).equals(this.dev.state.get("quick")) && frames.get() >= seen + 2 && "开始".contentEquals(start.getText()));
        tapOnScreen(diy.findViewById(R.id.equiadd_iv_back));
        View quick = pickHurom(main, 5).getView();
        org.junit.Assert.assertEquals("快捷菜单 95", ((android.widget.TextView) quick.findViewById(R.id.equiadd_tv_title)).getText() + " " + ((android.widget.TextView) quick.findViewById(R.id.exponent_speed)).getText());
    }

    /** JYZ-V915 DIY: while the run goes, the juicer's status report shows the same rpm as the arc, not its raw gear. */
    @Test public void huromDiyRunShowsTheRpmItRunsAt() {
        MainActivity main = open("12288", "原汁机");
        waitFor(() -> TestBackend.subscribed(this.dev));
        View diy = pickHurom(main, 3).getView();
        View arc = diy.findViewById(R.id.mseekArc);
        waitFor(() -> TestBackend.onScreen(arc));
        for (int a : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) // a tap on the arc's left end: 95 rpm
            arc.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, a, 1, arc.getHeight() / 2f, 0));
        android.widget.TextView start = diy.findViewById(R.id.diy_hurom_make_btn);
        tapOnScreen(start);
        waitFor(() -> "停止".contentEquals(start.getText()) && Integer.valueOf(62).equals(this.dev.state.get("speed")));
        reported();
        org.junit.Assert.assertEquals("95", ((android.widget.TextView) diy.findViewById(R.id.diy_speed)).getText().toString());
        org.junit.Assert.assertEquals("95转/分钟", ((android.widget.TextView) diy.findViewById(R.id.mspeedmin)).getText().toString());
        tapOnScreen(start);
        waitFor(() -> "开始".contentEquals(start.getText()) && Boolean.FALSE.equals(this.dev.state.get("running")));
    }

    /** JYZ-V915: on the wash page, the app paused and resumed over it (the notification shade pulled down and back), 开始 still starts the wash. */
    @Test public void huromWashStartsAfterThePageIsPausedAndResumed() {
        MainActivity main = open("12288", "原汁机");
        View wash = pickHurom(main, 4).getView();
        android.widget.TextView btn = wash.findViewById(R.id.warsh_hurom_make_btn);
        waitFor(() -> TestBackend.subscribed(this.dev) && "开始".contentEquals(btn.getText()));
        mainPage.pause().resume();
        tapOnScreen(btn);
        waitFor(() -> "停止".contentEquals(btn.getText()) && Boolean.TRUE.equals(this.dev.state.get("running")) && Integer.valueOf(0x21).equals(this.dev.state.get("work")));
    }

    /** Scrolls the juicer's index grid to a tile, taps it once it is on screen and returns the page it opens. */
    static Fragment pickHurom(MainActivity main, int pos) {
        FragmentManager fm = main.getSupportFragmentManager();
        String page = pos == 3 ? "DIYHruomMakeFragment" : pos == 4 ? "WashingHuromFragment" : "HuromMakeFragment_1";
        waitFor(() -> find(fm, "HuromIndexFragment") != null && find(fm, "HuromIndexFragment").isVisible() && find(fm, page) == null);
        android.widget.GridView grid = find(fm, "HuromIndexFragment").getView().findViewById(R.id.hurom_grid);
        grid.setSelection(pos);
        waitFor(() -> grid.getChildCount() > pos - grid.getFirstVisiblePosition() && TestBackend.onScreen(grid.getChildAt(pos - grid.getFirstVisiblePosition())));
        grid.performItemClick(grid.getChildAt(pos - grid.getFirstVisiblePosition()), pos, pos);
        waitFor(() -> find(fm, page) != null && find(fm, page).getView() != null);
        return find(fm, page);
    }

    /** K5: the link's first answer unlocks the drink menus; pick one, book it hours ahead and cancel the booking; start it and cancel it in the window the device's preparation leaves (取消 and the seconds); start it again, the making page shows the grinding and then the finish the device reports, its button in the window. */
    @Test public void k5BooksCancelsAndMakesADrinkToTheFinish() {
        MainActivity main = open("4", "豆浆机K5");
        waitFor(() -> shown(main, "KFiveOperationFragment") && TestBackend.subscribed(dev));
        com.lorvirex.kfive.fragment.KFiveOperationFragment page = (com.lorvirex.kfive.fragment.KFiveOperationFragment) find(main.getSupportFragmentManager(), "KFiveOperationFragment");
        android.widget.GridView grid = page.getView().findViewById(R.id.kfive_gv_home);
        waitFor(() -> page.menuClickable && grid.getCount() > 0 && com.lorvirex.kfive.fragment.KFiveOperationFragment.DEV_STATU == 2); // the link reports the device online
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        waitFor(() -> shown(main, "KFiveMakeFragment"));
        View w = find(main.getSupportFragmentManager(), "KFiveMakeFragment").getView();
        org.junit.Assert.assertEquals("醇香豆浆", ((android.widget.TextView) w.findViewById(R.id.tv_drik_name)).getText().toString());
        android.widget.TextView stop = w.findViewById(R.id.btn_kfive_stop_and_clean);
        w.findViewById(R.id.btn_kfive_appointment).performClick(); // book: the time picker, three hours on
        Intent pick = started(main, SetAppointmentActivity.class);
        SetAppointmentActivity set = Robolectric.buildActivity(SetAppointmentActivity.class, pick).setup().get();
        set.hourWheel.setCurrentItem((frameworkHour() + 3) % 24);
        set.findViewById(R.id.kfive_set_appointment_save).performClick();
        find(main.getSupportFragmentManager(), "KFiveMakeFragment").onActivityResult(22, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
        waitFor(() -> Integer.valueOf(2).equals(dev.state.get("state")) && com.lorvirex.kfive.fragment.KFiveOperationFragment.equipmentStatus == 2);
        report(); // the device reports its booking
        waitFor(() -> com.lorvirex.kfive.activity.ContralUI.isBeginAppointment && "取消\n预约".contentEquals(stop.getText()));
        reported(); // and on the next poll
        org.junit.Assert.assertEquals("醇香豆浆", ((android.widget.TextView) w.findViewById(R.id.tv_drik_name)).getText().toString());
        org.junit.Assert.assertTrue(tapOnScreen(stop));
        org.junit.Assert.assertTrue(tapOnScreen(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ok)));
        // the page shows 开始 again at the tap; the device's answer to the cancel is waited for too (isAutoComeInFirst): a start tapped before it
        // has its own answer dropped, as that answer puts the page back to standby, and the page takes the making up as on entering (at grinding, without 停止)
        waitFor(() -> Integer.valueOf(0).equals(dev.state.get("state")) && w.findViewById(R.id.btn_kfive_start).getVisibility() == View.VISIBLE
                && com.lorvirex.kfive.activity.ContralUI.isAutoComeInFirst);
        startK5(w);
        // the device reports the preparation seconds left: the page's cancel window stays open, counting down
        reported();
        String shown = stop.getText().toString();
        waitFor(() -> stop.getText().toString().matches("取消\\n\\d+s") && !shown.contentEquals(stop.getText())); // the page counts down once a second
        org.junit.Assert.assertTrue(tapOnScreen(stop));
        org.junit.Assert.assertTrue(tapOnScreen(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ok)));
        waitFor(() -> Integer.valueOf(0).equals(dev.state.get("state")) && w.findViewById(R.id.btn_kfive_start).getVisibility() == View.VISIBLE
                && com.lorvirex.kfive.activity.ContralUI.isAutoComeInFirst); // and the device's answer to the cancel has come back
        startK5(w);
        dev.state.put("remain", 10); // half way: past the preparation
        report();
        // below the tip, the progress and the stages: wholly in the window, once the page has laid it out again
        waitFor(() -> "正在研磨食材".contentEquals(((android.widget.TextView) w.findViewById(R.id.progress_text_desc)).getText()) && "停止".contentEquals(stop.getText())
                && TestBackend.onScreen(stop), () -> { // an answer to the page's own query from before the half way can take it back to its 取消 window: the device reports again
            if (stop.getText().toString().startsWith("取消")) reported();
        });
        dev.state.put("hold", true); // the device stays finished: no poll takes it back to standby
        dev.state.put("state", 5);
        report();
        waitFor(() -> TestBackend.onScreen(stop) && "完成".contentEquals(stop.getText()));
    }

    /** Taps the K5 page's 开始: the device starts making. */
    void startK5(View w) {
        org.junit.Assert.assertTrue(tapOnScreen(w.findViewById(R.id.btn_kfive_start)));
        waitFor(() -> Integer.valueOf(3).equals(dev.state.get("state")));
    }

    /** K5: the server lists a new function for a drink of the page (醇香豆浆, menu code 1); back on the page once its drinks are in, the page's sync caches the function's detail. */
    @Test public void k5CachesTheDetailOfANewFunction() {
        TestBackend.get(); // the stand-in registers its endpoints as it starts
        String key = "/ia/appapi/menu?op_action=getNewFunction";
        stub.server.StubServer.Endpoint kept = stub.server.StubServer.ENDPOINTS.get(key);
        stub.server.StubServer.ENDPOINTS.put(key, (srv, uid, b, a) -> java.util.Map.of("items", java.util.List.of(java.util.Map.of("menu_id", "r1001", "menu_code", "1", "mname", "醇香豆浆", "img_url", "")), "page", java.util.Map.of("count", 1)));
        try {
            MainActivity main = open("4", "豆浆机K5");
            waitFor(() -> shown(main, "KFiveOperationFragment"));
            com.lorvirex.kfive.fragment.KFiveOperationFragment page = (com.lorvirex.kfive.fragment.KFiveOperationFragment) find(main.getSupportFragmentManager(), "KFiveOperationFragment");
            waitFor(() -> ((android.widget.GridView) page.getView().findViewById(R.id.kfive_gv_home)).getCount() > 0);
            mainPage.pause().stop().restart().start().resume(); // the user leaves the app and comes back to the page
            waitFor(() -> { try { return page.menuDao.getLocalById("r1001") != null; } catch (Exception e) { return false; } }); // the stand-in's detail of r1001
        } finally {
            stub.server.StubServer.ENDPOINTS.put(key, kept);
        }
    }

    /** P3/G3/Q1: tap a recipe, start it in the dialog; the working page shows; stop it there (confirm) and the device is back in standby. */
    void blenderJob(String type, String page, String work, int pos, int startBtn) {
        MainActivity main = open(type, "设备" + type);
        waitFor(() -> find(main.getSupportFragmentManager(), page) != null && TestBackend.subscribed(dev));
        android.widget.GridView grid = find(main.getSupportFragmentManager(), page).getView().findViewById(R.id.main_gv_displayLocalCook);
        recipe(grid, pos).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(startBtn).performClick();
        waitFor(() -> shown(main, work));
        org.junit.Assert.assertEquals(3, dev.state.get("state")); // cooking
        View w = find(main.getSupportFragmentManager(), work).getView();
        waitFor(() -> w.findViewById(R.id.linear_work_state2).getVisibility() == View.VISIBLE); // the cooking progress
        w.findViewById(R.id.btn_stop_work2).performClick();
        com.lorvirex.p3.dialog.DialogUtils.dialog.findViewById(R.id.dialog_confirm).performClick();
        waitFor(() -> !shown(main, work));
        org.junit.Assert.assertEquals(0, dev.state.get("state"));
    }

    /** The recipe's picture in the page's grid, scrolled to as the user would. */
    static View recipe(android.widget.GridView grid, int pos) {
        waitFor(() -> grid.getCount() > pos);
        grid.setSelection(pos);
        idle();
        return grid.getChildAt(pos - grid.getFirstVisiblePosition()).findViewById(R.id.cookbook_iv);
    }

    static boolean shown(MainActivity main, String cls) {
        Fragment f = find(main.getSupportFragmentManager(), cls);
        return f != null && f.isAdded() && !f.isHidden() && f.getView() != null;
    }

    @Test public void p3() { blenderJob("5", "P3MainFragment", "P3WorkAndFinishFragment", 3, R.id.p3_porridgestart); }
    @Test public void g3() { blenderJob("6", "G3MainFragment", "G3WorkAndFinishFragment", 1, R.id.g3_porridgestart); }
    @Test public void q1() { blenderJob("7", "Q1MainFragment", "Q1WorkAndFinishFragment", 5, R.id.q1_porridgestart); }
    @Test public void g3UnknownRecipeShowsOneHint() { unknownRecipeHint("6", "G3MainFragment"); }
    @Test public void q1UnknownRecipeShowsOneHint() { unknownRecipeHint("7", "Q1MainFragment"); }
    @Test public void p3FaultShownAgainAfterRecovery() { faultAgain("5", "P3MainFragment"); }
    @Test public void g3FaultShownAgainAfterRecovery() { faultAgain("6", "G3MainFragment"); }
    @Test public void q1FaultShownAgainAfterRecovery() { faultAgain("7", "Q1MainFragment"); }

    /** G3/Q1: a recipe the app does not know, started twice from elsewhere and reported working, shows one 有食谱正在制作中... over the page, gone when the device stops. */
    void unknownRecipeHint(String type, String page) {
        MainActivity main = open(type, "设备" + type);
        waitFor(() -> find(main.getSupportFragmentManager(), page) != null && TestBackend.subscribed(dev));
        for (int i = 0; i < 2; i++) TestBackend.get().sendToDevice(dev, stub.server.StubServer.unhex("cc00000100000d00000000b0000600abcdef0000"));
        reported();
        reported();
        org.junit.Assert.assertEquals(1, hints(main));
        TestBackend.get().sendToDevice(dev, stub.server.StubServer.unhex("cc00000100000700000000b10000")); // stop
        waitFor(() -> hints(main) == 0);
    }

    static int hints(MainActivity main) {
        android.view.ViewGroup decor = (android.view.ViewGroup) main.getWindow().getDecorView();
        int n = 0;
        for (int i = 0; i < decor.getChildCount(); i++)
            if (decor.getChildAt(i) instanceof android.widget.TextView && "有食谱正在制作中...".contentEquals(((android.widget.TextView) decor.getChildAt(i)).getText())) n++;
        return n;
    }

    /** P3/G3/Q1: a fault shows its dialog; the device recovers, and the same fault again shows it again. */
    void faultAgain(String type, String page) {
        MainActivity main = open(type, "设备" + type);
        waitFor(() -> find(main.getSupportFragmentManager(), page) != null && TestBackend.subscribed(dev));
        for (int i = 0; i < 2; i++) {
            dev.state.put("fault", 1); // no water
            report();
            waitFor(() -> com.lorvirex.p3.dialog.DialogUtils.dialog != null);
            com.lorvirex.p3.dialog.DialogUtils.dialog.findViewById(R.id.dialog_confirm).performClick();
            reported(); // recovered: standby
        }
    }

    /** K5-2: tap a drink, book it in the dialog for the time picked on its wheel, which the device gets; the work page shows the wait; stop the booking there (confirm). Start it then; the work page counts the device's preparation down and offers the stop meanwhile: stop it (confirm) and the device is back in standby. Started again (a 绿豆汤 in the 600 ml cup), past the preparation the page shows the making progress, no stop and that cup. */
    @Test public void k5newBooksStopsThenStartsADrinkShowsProgressAndStops() {
        MainActivity main = open("8", "豆浆机K5-2");
        waitFor(() -> find(main.getSupportFragmentManager(), "KFive08MainFragment") != null && TestBackend.subscribed(dev));
        com.lorvirex.kfive_new.fragment.KFive08MainFragment page = (com.lorvirex.kfive_new.fragment.KFive08MainFragment) find(main.getSupportFragmentManager(), "KFive08MainFragment");
        waitFor(() -> page.deviceState == 1); // standby, from the status query
        ((android.widget.GridView) page.getView().findViewById(R.id.main_gv_localCook)).performItemClick(null, 0, 0);
        android.app.Dialog book = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View sw = book.findViewById(R.id.appointment_switch_value);
        sw.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        sw.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
        com.lorvirex.widget.TimePicker picker = book.findViewById(R.id.mappTimePicker); // it shows, an hour on
        org.junit.Assert.assertTrue(picker.isShown() && picker.getHour().isShown() && picker.getHour().getHeight() > 0 && picker.getHour().isEnabled());
        picker.getHour().setValue((picker.getHour().getValue() + 2) % 24); // booked three hours on
        java.util.Calendar now = java.util.Calendar.getInstance();
        int booked = (picker.getHour().getValue() * 60 + picker.getMin().getValue() - now.get(java.util.Calendar.HOUR_OF_DAY) * 60 - now.get(java.util.Calendar.MINUTE) + 24 * 60) % (24 * 60);
        tapStart(book);
        waitFor(() -> shown(main, "WorkFragment") && "预约等待中...".contentEquals(((android.widget.TextView) find(main.getSupportFragmentManager(), "WorkFragment").getView().findViewById(R.id.tv_statusHint1)).getText()));
        org.junit.Assert.assertEquals(2, dev.state.get("state"));
        org.junit.Assert.assertEquals(booked, dev.state.get("aptTotal")); // the device starts it when the chosen time comes
        find(main.getSupportFragmentManager(), "WorkFragment").getView().findViewById(R.id.btn_cancel).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        waitFor(() -> Integer.valueOf(0).equals(dev.state.get("state")) && shown(main, "KFive08MainFragment") && page.deviceState == 1);
        View work = startDrink(main, page, 0, R.id.k5_capacity_value3);
        android.widget.TextView hint = work.findViewById(R.id.tv_statusHint1);
        View stop = work.findViewById(R.id.btn_cancel);
        // the device counts its preparation down: the page offers the stop meanwhile
        waitFor(() -> "准备中...".contentEquals(hint.getText()) && stop.getVisibility() == View.VISIBLE
                && ((android.widget.TextView) work.findViewById(R.id.tv_countdown)).getText().toString().endsWith("秒"));
        stop.performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        waitFor(() -> Integer.valueOf(0).equals(dev.state.get("state")) && shown(main, "KFive08MainFragment") && page.deviceState == 1);
        org.junit.Assert.assertFalse(main.isFinishing());
        View again = startDrink(main, page, 4, R.id.k5_capacity_value1); // 绿豆汤, in the 600 ml cup
        dev.state.put("remain", 10); // half way: past the preparation, the stop is gone
        report();
        waitFor(() -> "制作中...".contentEquals(((android.widget.TextView) again.findViewById(R.id.tv_statusHint1)).getText())
                && again.findViewById(R.id.btn_cancel).getVisibility() == View.GONE
                && "600".contentEquals(((android.widget.TextView) again.findViewById(R.id.tv_num1)).getText()));
    }

    /** K5-2: a drink started on the page and made to its end, until the finish page shows. */
    void drinkToTheFinish(MainActivity main, com.lorvirex.kfive_new.fragment.KFive08MainFragment page) {
        startDrink(main, page, 0, R.id.k5_capacity_value3);
        com.lorvirex.kfive_new.fragment.WorkFragment work = (com.lorvirex.kfive_new.fragment.WorkFragment) find(main.getSupportFragmentManager(), "WorkFragment");
        // the device stays finished until the finish page shows: the status queries the work page sent as it opened, still on
        // their way, would have it report its finish and then standby at once, and the page would go back to the drinks instead
        dev.state.put("hold", true);
        dev.state.put("remain", 0);
        dev.state.put("state", 4); // finished, no minute left
        report();
        // the page shows the finish page 2 s after each finish report it took (a runnable, its handler's only message 0): none is still to show it again
        waitFor(() -> shown(main, "FinishFragment") && !work.handler.hasMessages(0), () -> shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)));
        dev.state.remove("hold"); // the next query takes the device back to standby
    }

    /** K5-2: a drink made to the finish and the finish confirmed, the next drink started shows its making on the work page again. */
    @Test public void k5newFollowsTheNextDrinkAfterAFinish() {
        MainActivity main = open("8", "豆浆机K5-2");
        waitFor(() -> find(main.getSupportFragmentManager(), "KFive08MainFragment") != null && TestBackend.subscribed(dev));
        com.lorvirex.kfive_new.fragment.KFive08MainFragment page = (com.lorvirex.kfive_new.fragment.KFive08MainFragment) find(main.getSupportFragmentManager(), "KFive08MainFragment");
        waitFor(() -> page.deviceState == 1);
        drinkToTheFinish(main, page);
        int answered = stopAnswers.get();
        find(main.getSupportFragmentManager(), "FinishFragment").getView().findViewById(R.id.btn_finish).performClick();
        // the device's answer to the finish's 00b1 has come in before the next start: landing after it, it cleared the started drink
        waitFor(() -> stopAnswers.get() > answered && shown(main, "KFive08MainFragment") && Integer.valueOf(0).equals(dev.state.get("state")) && page.deviceState == 1, this::reported);
        View again = startDrink(main, page, 4, R.id.k5_capacity_value1);
        dev.state.put("remain", 10); // half way: past the preparation
        report();
        waitFor(() -> "制作中...".contentEquals(((android.widget.TextView) again.findViewById(R.id.tv_statusHint1)).getText())
                && "600".contentEquals(((android.widget.TextView) again.findViewById(R.id.tv_num1)).getText()));
    }

    /** K5-2: the finish page shown anew (as a later finish report of the work page shows it) still hears the device: told it is offline, it says so. */
    @Test public void k5newFinishPageShownAgainStillHearsTheDevice() {
        MainActivity main = open("8", "豆浆机K5-2");
        waitFor(() -> find(main.getSupportFragmentManager(), "KFive08MainFragment") != null && TestBackend.subscribed(dev));
        com.lorvirex.kfive_new.fragment.KFive08MainFragment page = (com.lorvirex.kfive_new.fragment.KFive08MainFragment) find(main.getSupportFragmentManager(), "KFive08MainFragment");
        waitFor(() -> page.deviceState == 1);
        drinkToTheFinish(main, page);
        com.ixvatia.util.FUtils.showFragmentWithArgs(com.lorvirex.kfive_new.fragment.FinishFragment.class, main.getSupportFragmentManager(), null); // hides every page, then shows it again
        idle();
        org.robolectric.shadows.ShadowToast.reset();
        com.jeremyliao.liveeventbus.LiveEventBus.get("send", String.class).post("{\"code\":\"103\"}"); // the answer to a command: the device is offline
        waitFor(() -> "设备离线".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    /** Starts a K5-2 drink from its dialog in the cup picked there: the work page shows. */
    View startDrink(MainActivity main, com.lorvirex.kfive_new.fragment.KFive08MainFragment page, int drink, int cup) {
        ((android.widget.GridView) page.getView().findViewById(R.id.main_gv_localCook)).performItemClick(null, drink, drink);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(cup).performClick();
        tapStart(org.robolectric.shadows.ShadowDialog.getLatestDialog());
        waitFor(() -> shown(main, "WorkFragment"));
        org.junit.Assert.assertEquals(3, dev.state.get("state"));
        return find(main.getSupportFragmentManager(), "WorkFragment").getView();
    }

    /** Taps a K5-2 dialog's start once it shows with its word 开始, neither 0 px high nor cut off by the dialog. */
    static void tapStart(android.app.Dialog d) {
        idle();
        View start = d.findViewById(R.id.mCookStart_img);
        android.widget.TextView word = (android.widget.TextView) ((android.view.ViewGroup) start.getParent()).getChildAt(1);
        android.graphics.Rect seen = new android.graphics.Rect(), wordSeen = new android.graphics.Rect(); // the parts of them on screen
        org.junit.Assert.assertTrue(start.isShown() && start.getHeight() > 0 && start.getGlobalVisibleRect(seen) && seen.height() == start.getHeight()
                && word.isShown() && word.getHeight() > 0 && word.getGlobalVisibleRect(wordSeen) && wordSeen.height() == word.getHeight() && "开始".contentEquals(word.getText()));
        start.performClick();
    }

    /** K5-2: a cold drink saved to its menus opens the cool dialog, whose start makes it (stopped then); 清洗 in the menus opens the wash dialog; its start runs the wash, whose page shows it washing. */
    @Test public void k5newWashesFromItsMenu() {
        String mobile = "1390000" + String.format("%04d", n + 1); // the user open() signs in next has saved a cold drink for the K5-2
        TestBackend.get().addUser(mobile, "secret123");
        stub.server.ModelsHome.saveUserMenu(TestBackend.get(), mobile, "8", "r1009", "9", "冰豆浆", "00090000030000000000", "2");
        MainActivity main = open("8", "豆浆机K5-2");
        waitFor(() -> find(main.getSupportFragmentManager(), "KFive08MainFragment") != null && TestBackend.subscribed(dev));
        com.lorvirex.kfive_new.fragment.KFive08MainFragment page = (com.lorvirex.kfive_new.fragment.KFive08MainFragment) find(main.getSupportFragmentManager(), "KFive08MainFragment");
        waitFor(() -> page.deviceState == 1 && page.myCookbookGrid.getCount() == 1);
        page.myCookbookGrid.performItemClick(null, 0, 0);
        tapStart(org.robolectric.shadows.ShadowDialog.getLatestDialog());
        waitFor(() -> shown(main, "WashFragment") && Integer.valueOf(3).equals(dev.state.get("state"))); // a cold drink's making page
        View cold = find(main.getSupportFragmentManager(), "WashFragment").getView();
        waitFor(() -> "制作中...".contentEquals(((android.widget.TextView) cold.findViewById(R.id.tv_washStatusPrompt)).getText())
                && cold.findViewById(R.id.btn_control).getVisibility() == View.VISIBLE);
        org.junit.Assert.assertEquals("取消制作", ((android.widget.TextView) cold.findViewById(R.id.btn_control)).getText().toString());
        cold.findViewById(R.id.btn_control).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        waitFor(() -> Integer.valueOf(0).equals(dev.state.get("state")) && shown(main, "KFive08MainFragment") && page.deviceState == 1);
        ((android.widget.GridView) page.getView().findViewById(R.id.main_gv_localCook)).performItemClick(null, 5, 5);
        tapStart(org.robolectric.shadows.ShadowDialog.getLatestDialog());
        waitFor(() -> shown(main, "WashFragment"));
        View w = find(main.getSupportFragmentManager(), "WashFragment").getView();
        waitFor(() -> "清洗中...".contentEquals(((android.widget.TextView) w.findViewById(R.id.tv_washStatusPrompt)).getText()));
    }

    /** K5-2: the wash page left by its back arrow, and so destroyed, no longer hears the device. */
    @Test public void k5newWashPageLeftNoLongerHearsTheDevice() {
        MainActivity main = open("8", "豆浆机K5-2");
        waitFor(() -> find(main.getSupportFragmentManager(), "KFive08MainFragment") != null && TestBackend.subscribed(dev));
        com.lorvirex.kfive_new.fragment.KFive08MainFragment page = (com.lorvirex.kfive_new.fragment.KFive08MainFragment) find(main.getSupportFragmentManager(), "KFive08MainFragment");
        waitFor(() -> page.deviceState == 1);
        ((android.widget.GridView) page.getView().findViewById(R.id.main_gv_localCook)).performItemClick(null, 5, 5); // 清洗
        tapStart(org.robolectric.shadows.ShadowDialog.getLatestDialog());
        waitFor(() -> shown(main, "WashFragment"));
        Fragment w = find(main.getSupportFragmentManager(), "WashFragment");
        tapOnScreen(w.getView().findViewById(R.id.iv_back));
        waitFor(() -> shown(main, "KFive08MainFragment") && !w.isAdded());
        org.junit.Assert.assertFalse(com.ixvatia.ssm.ControlEquiUtlis.sCallbacks.contains(w));
    }

    /** Q1-01: 轻松洗, scrolled to in the menus, opens the wash dialog; its start runs the wash, whose page shows it washing and then done. On its own wash page the wash starts and stops. */
    @Test public void q1_01EasyWashRunsToItsEnd() {
        MainActivity main = open("9", "豆浆机Q1-01");
        waitFor(() -> find(main.getSupportFragmentManager(), "Q1MainFragment") != null && TestBackend.subscribed(dev));
        android.widget.GridView grid = find(main.getSupportFragmentManager(), "Q1MainFragment").getView().findViewById(R.id.main_gv_displayLocalCook);
        recipe(grid, 8).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.mCookStart_img).performClick();
        waitFor(() -> shown(main, "Q1WorkAndFinishFragment"));
        View w = find(main.getSupportFragmentManager(), "Q1WorkAndFinishFragment").getView();
        android.widget.TextView cooking = w.findViewById(R.id.tv_cooking);
        waitFor(() -> "清洗中...".contentEquals(cooking.getText()));
        waitFor(() -> w.findViewById(R.id.linear_finish).getVisibility() == View.VISIBLE, this::reported); // the wash runs out
        org.junit.Assert.assertEquals("小阳提醒您，您的清洗已完成", ((android.widget.TextView) w.findViewById(R.id.tv_prompt3)).getText().toString());
        w.findViewById(R.id.btn_finish).performClick();
        waitFor(() -> shown(main, "Q1MainFragment") && !shown(main, "Q1WorkAndFinishFragment"));
        // 轻松洗's own page (Q1WashingFragment, which no menu opens), shown for it as the G3 and P3 pages show theirs; start the wash there and stop it
        android.os.Bundle wash = new android.os.Bundle();
        wash.putSerializable("Q1Cookbook", (java.io.Serializable) grid.getAdapter().getItem(8));
        com.ixvatia.util.FUtils.showFragmentWithArgs(com.lorvirex.q1.fragment.Q1WashingFragment.class, find(main.getSupportFragmentManager(), "Q1MainFragment").getParentFragmentManager(), wash);
        waitFor(() -> shown(main, "Q1WashingFragment"));
        android.widget.TextView btn = find(main.getSupportFragmentManager(), "Q1WashingFragment").getView().findViewById(R.id.warsh_hurom_make_btn);
        org.junit.Assert.assertTrue(tapOnScreen(btn));
        waitFor(() -> Integer.valueOf(3).equals(dev.state.get("state")));
        reported(); // it washes
        waitFor(() -> "停止".contentEquals(btn.getText()));
        org.junit.Assert.assertTrue(tapOnScreen(btn));
        waitFor(() -> Integer.valueOf(0).equals(dev.state.get("state")) && "启动".contentEquals(btn.getText()));
    }

    /** G3 branches: the device's report that the drink is done shows the finish page, whose button goes back to the menus; a fault report shows the fault dialog. */
    @Test public void g3FinishAndFaultReports() {
        MainActivity main = open("6", "豆浆机G3");
        waitFor(() -> find(main.getSupportFragmentManager(), "G3MainFragment") != null && TestBackend.subscribed(dev));
        android.widget.GridView grid = find(main.getSupportFragmentManager(), "G3MainFragment").getView().findViewById(R.id.main_gv_displayLocalCook);
        recipe(grid, 1).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.g3_porridgestart).performClick();
        waitFor(() -> shown(main, "G3WorkAndFinishFragment"));
        View w = find(main.getSupportFragmentManager(), "G3WorkAndFinishFragment").getView();
        dev.state.put("remain", 1);
        report(); // the last minute runs out: cooked
        waitFor(() -> w.findViewById(R.id.linear_finish).getVisibility() == View.VISIBLE);
        w.findViewById(R.id.btn_finish).performClick();
        waitFor(() -> shown(main, "G3MainFragment") && !shown(main, "G3WorkAndFinishFragment"));
        dev.state.put("fault", 1); // no water
        report();
        waitFor(() -> com.lorvirex.p3.dialog.DialogUtils.dialog != null);
        org.junit.Assert.assertEquals("无水故障，请检查", ((android.widget.TextView) com.lorvirex.p3.dialog.DialogUtils.dialog.findViewById(R.id.dialog_tv_message)).getText().toString());
    }

    /** The device's own status report over MQTT (what it answers a status query). */
    void report() {
        TestBackend.get().sendToDevice(dev, stub.server.StubServer.unhex("cc00000100000700000000b20000"));
    }

    static final java.util.concurrent.atomic.AtomicInteger frames = new java.util.concurrent.atomic.AtomicInteger();
    /** The K5-2's answers to a stop or a finish (00b1) that came in over MQTT. */
    static final java.util.concurrent.atomic.AtomicInteger stopAnswers = new java.util.concurrent.atomic.AtomicInteger();

    /** A status report, waited for until it came in over MQTT and the page handled it. */
    void reported() {
        int seen = frames.get();
        report();
        waitFor(() -> frames.get() > seen);
        idle();
    }

    static void idle() {
        for (int i = 0; i < 20; i++) shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
    }

    static void deliver(byte[] frame) {
        com.jeremyliao.liveeventbus.LiveEventBus.get("commandConstKey", com.lorvirex.sdk.info.Message.class)
                .post(new com.lorvirex.sdk.info.Message("t", "{\"data\":\"" + stub.server.StubServer.hex(frame) + "\"}"));
    }
}
