package com.lorvirex.y18;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ixvatia.activity.MainActivity;
import com.ixvatia.activity.V2IndexActivity;
import com.lorvirex.bribenex.R;
import com.lorvirex.bribenex.TestBackend;
import com.lorvirex.y18.activity.Y18DiyCreateMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.lorvirex.bribenex.TestBackend.find;
import static com.lorvirex.bribenex.TestBackend.waitFor;
import static org.robolectric.Shadows.shadowOf;

/** Blenders Y18/YJ08/YZ01, water heater ET05, water purifiers, each opened as a logged-in user's bound device. */
@RunWith(RobolectricTestRunner.class)
public class BlendersWaterPagesTest {
    static int n;

    MainActivity open(String type, String name) {
        String mobile = "1391100" + String.format("%04d", ++n);
        com.lorvirex.sdk.config.Cons_Sdk.sessionId = null;
        Intent home = TestBackend.login(mobile, "secret123");
        stub.server.StubServer.Device d = dev = TestBackend.get().bindDevice(mobile, type + "_11" + n, type, name);
        if (seed != null) seed.accept(d); // the stand-in's records of the device
        TestBackend.setCurrentDevice(d);
        Robolectric.buildActivity(V2IndexActivity.class, home).create();
        waitFor(() -> com.lorvirex.sdk.config.Cons_Sdk.dataKey != null && com.lorvirex.sdk.config.Cons_Sdk.sessionId != null);
        // Android creates the bound link service at the app's first bindService, after the session is known
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        Intent si = new Intent(app, com.lorvirex.sdk.service.JoyounglinkServers.class);
        android.app.Service service = Robolectric.buildService(com.lorvirex.sdk.service.JoyounglinkServers.class, si).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(si, new android.content.ComponentName(app, service.getClass()), service.onBind(si));
        com.ixvatia.ssm.ControlEquiUtlis.sCallbacks.clear(); // the last test's pages
        com.jeremyliao.liveeventbus.LiveEventBus.get("commandConstKey", com.lorvirex.sdk.info.Message.class).observeForever(x -> {
            if (x.getTopic() != null && x.getTopic().endsWith("/" + d.did)) FRAMES.incrementAndGet(); // this device's frames
        });
        page = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        return page.get();
    }

    org.robolectric.android.controller.ActivityController<MainActivity> page;

    @org.junit.After public void leave() {
        if (page != null) page.pause().stop().destroy(); // the user leaves the device page
        idle();
    }

    static Fragment page(MainActivity main, String cls) {
        waitFor(() -> find(main.getSupportFragmentManager(), cls) != null && find(main.getSupportFragmentManager(), cls).getView() != null);
        return find(main.getSupportFragmentManager(), cls);
    }

    static void idle() {
        for (int i = 0; i < 20; i++) shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
    }


    stub.server.StubServer.Device dev;
    java.util.function.Consumer<stub.server.StubServer.Device> seed;

    /** The stand-in device reports its status over MQTT, as the real one does on its own. */
    void report() {
        int seen = FRAMES.get();
        TestBackend.get().sendToDevice(dev, stub.server.StubServer.unhex("cc00000100000700300000b20000"));
        waitFor(() -> FRAMES.get() > seen); // delivered over MQTT to the app's resolvers
        idle();
    }

    static final java.util.concurrent.atomic.AtomicInteger FRAMES = new java.util.concurrent.atomic.AtomicInteger();

    static android.app.Dialog dialog() {
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    static String text(Fragment f, int id) {
        return ((android.widget.TextView) f.getView().findViewById(id)).getText().toString();
    }

    /** The page's link is up when a report of this device reaches it (the broker keeps the last one for a late subscriber). */
    void connected() {
        waitFor(() -> TestBackend.subscribed(dev));
        report();
    }

    static void tapItem(android.widget.AdapterView<?> grid, int pos) {
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > pos);
        grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
        idle();
    }

    /** A user taps a dialog's start image only once it is shown with a size. */
    static void tapShown(View v) {
        org.junit.Assert.assertTrue(com.lorvirex.bribenex.TestBackend.onScreen(v));
        v.performClick();
    }

    @Test public void y18RunsAHotProgramWithPauseResumeToTheFinishPage() throws InterruptedException {
        MainActivity main = open("12289", "破壁机Y18");
        Fragment idx = page(main, "Y18indexFragment");
        connected();
        Fragment work = startHotDrink(main, idx);
        tapShown(work.getView().findViewById(R.id.mBtn_pause));
        idle();
        org.junit.Assert.assertTrue(TestBackend.onScreen(dialog().findViewById(R.id.d_tool_box_tip_title)) && TestBackend.onScreen(dialog().findViewById(R.id.d_cancel)));
        tapShown(dialog().findViewById(R.id.d_confirm));
        waitFor(() -> "取消暂停".equals(text(work, R.id.mBtn_pause))); // the device's pause acknowledgement
        report();
        waitFor(() -> "暂停中...".equals(text(work, R.id.tv_work_state)));
        Thread.sleep(2000); // the user waits a while before resuming
        tapShown(work.getView().findViewById(R.id.mBtn_pause));
        waitFor(() -> "暂停制作".equals(text(work, R.id.mBtn_pause)));
        report();
        waitFor(() -> "制作中...".equals(text(work, R.id.tv_work_state)));
        // the countdown runs on from the device's remaining time; the hot drink is heated to boiling
        waitFor(() -> text(work, R.id.work_time_hit).equals("预计" + (num(dev.state, "remain") - 1) / 60 + "分钟后完成"));
        org.junit.Assert.assertEquals("100℃", text(work, R.id.mRight_top_val_tv));
        leaveFinishPage(main, "Y18WorkFinshFragment", "Y18indexFragment");
    }

    /** The stand-in runs the program to its end; the finish page shows its hint and the user leaves it by 我知道了. */
    void leaveFinishPage(MainActivity main, String finish, String index) {
        Fragment f = finishPage(main, finish);
        org.junit.Assert.assertTrue(text(f, R.id.tv_work_finsh_hit).contains("已完成"));
        tapShown(f.getView().findViewById(R.id.mwork_finsh));
        waitFor(() -> shown(main, index) && !shown(main, finish));
    }

    Fragment finishPage(MainActivity main, String finish) {
        for (int i = 0; i < 25 && !shown(main, finish); i++) report(); // a page shown before stays, hidden
        Fragment f = page(main, finish);
        org.junit.Assert.assertTrue(TestBackend.onScreen(f.getView().findViewById(R.id.tv_work_finsh_hit)));
        return f;
    }

    /** DIY grind runs at the cup's speed, 间歇 then 连续, each show it on the work page and end on the finish page, whose 存为食谱 opens the recipe editor in place of the device page; the recipe is finished there and sent. */
    @Test public void y18DiyRunIsSavedAsARecipeFromTheFinishPage() {
        MainActivity main = open("12289", "破壁机Y18");
        Fragment idx = page(main, "Y18indexFragment");
        connected();
        diyRun(main, idx, R.id.interrupt_rb, 7);
        leaveFinishPage(main, "Y18WorkFinshFragment", "Y18indexFragment");
        diyRun(main, idx, R.id.continuous_rb, 7);
        Fragment f = finishPage(main, "Y18WorkFinshFragment");
        org.junit.Assert.assertEquals("小阳提醒您，您的DIY已完成\n此刻尽享美味", text(f, R.id.tv_work_finsh_hit));
        tapShown(f.getView().findViewById(R.id.diycreate_tv));
        Intent editor;
        do editor = shadowOf(main).getNextStartedActivity(); while (!Y18DiyCreateMenuActivity.class.getName().equals(editor.getComponent().getClassName()));
        org.junit.Assert.assertFalse(editor.getBooleanExtra("submit", true));
        org.junit.Assert.assertTrue(main.isFinishing());
        android.app.Activity a = Robolectric.buildActivity(Y18DiyCreateMenuActivity.class, editor).setup().get();
        org.junit.Assert.assertTrue(TestBackend.onScreen(a.findViewById(R.id.diycookmanager_et_add_name)));
        com.lorvirex.fragment.HomeTabTest.finishY18Recipe(a, dev.owner); // named, pictured, a step added on its submit page, sent
    }

    /** Y18 recipe steps: the first step's picture chooser closed by 取消, a picture then picked for the second step goes to that step only. */
    @Test public void y18StepPictureCancelledThenPickedForAnotherStepGoesToThatStepOnly() {
        open("12289", "破壁机Y18");
        com.lorvirex.y18.activity.Y18CreateMenuSubmitActivity submit = Robolectric.buildActivity(com.lorvirex.y18.activity.Y18CreateMenuSubmitActivity.class, new Intent()).setup().get();
        for (int i = 0; i < 2; i++) {
            submit.findViewById(R.id.diycookmanager_tv_add_practice).performClick();
            dialog().findViewById(R.id.mDIYCookStart_save).performClick(); // grinding, continuous, as the dialog opens
        }
        android.view.ViewGroup steps = submit.findViewById(R.id.diycookmanager_ll_cook_process);
        steps.getChildAt(0).findViewById(R.id.diycookmanager_iv_cooking_camera_icon).performClick();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.cancel).performClick();
        steps.getChildAt(1).findViewById(R.id.diycookmanager_iv_cooking_camera_icon).performClick();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.albums).performClick();
        shadowOf(submit).receiveResult(shadowOf(submit).getNextStartedActivity(), android.app.Activity.RESULT_OK,
                new Intent().setData(com.lorvirex.me.MeTabTest.picture("y18step", android.graphics.Color.RED)));
        waitFor(() -> submit.practices.get(1).getImg1url() != null);
        org.junit.Assert.assertNull(submit.practices.get(0).getImg1url());
    }

    /** DIY 间歇 grind at speed 8, set on the speed bar: the device runs the three minutes set, its 8 s run and 2 s pause within them. */
    @Test public void y18DiyIntermittentGrindAboveSpeed7RunsTheTimeSet() {
        MainActivity main = open("12289", "破壁机Y18");
        Fragment idx = page(main, "Y18indexFragment");
        connected();
        diyRun(main, idx, R.id.interrupt_rb, 8);
        org.junit.Assert.assertEquals(180, num(dev.state, "total")); // the program's seconds: its run, pause and rest as sent
    }

    /** Starts a three-minute DIY grind on the dry-grind cup in the given work mode at the given speed (the cup's own is 7); returns once the work page shows that speed. */
    void diyRun(MainActivity main, Fragment idx, int mode, int speed) {
        waitFor(() -> !((com.lorvirex.y18.fragment.Y18indexFragment) idx).working); // the page has the device's idle status: its DIY tap checks this
        tapShown(idx.getView().findViewById(R.id.y18home_tv_diy));
        idle();
        tapShown(dialog().findViewById(R.id.y18orOven_diy_radiobutton_item_yc)); // the dry-grind cup: 90 s at speed mark 7
        for (int id : new int[] {R.id.speedseekbar, R.id.millingtime_seekbar, mode, R.id.mDIYCookStart}) {
            View v = dialog().findViewById(id);
            v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true); // the user scrolls the dialog down to it
            idle();
            // the stand-in runs a program on 30 s a status query and the work page sends three as it opens: a 90 s grind
            // is over (finish page) before the page can be seen, so the user sets three minutes
            if (id == R.id.millingtime_seekbar) {
                tapThreeMinutes((com.lorvirex.widget.TimerSelectSeekBar) v);
                continue;
            }
            if (id == R.id.speedseekbar) {
                tapMark((android.widget.SeekBar) v, speed - 1); // speed n is the bar's mark n - 1
                continue;
            }
            tapShown(v);
        }
        android.widget.TextView gear = page(main, "Y18WorkFragment").getView().findViewById(R.id.mLeft_top_val_tv);
        waitFor(() -> shown(main, "Y18WorkFragment") && (speed + "档").contentEquals(gear.getText())); // the speed, as the device reports it
        org.junit.Assert.assertEquals(speed, num(dev.state, "gear")); // as sent: a page shown before keeps its text until the next report
    }

    /** A finger taps the grind time bar at its 3m mark (step 10 of 13); its bubble then reads 180 s. */
    static void tapThreeMinutes(com.lorvirex.widget.TimerSelectSeekBar bar) {
        tapMark(bar, 10);
        org.junit.Assert.assertEquals(180, bar.getmProgress());
    }

    /** A finger taps a bar at its step {@code mark}. */
    static void tapMark(android.widget.SeekBar bar, int mark) {
        org.junit.Assert.assertTrue(TestBackend.onScreen(bar));
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * (float) mark / bar.getMax(), y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Y18: the back arrows of my recipes and of the running program's work page each return to the Y18 page. */
    @Test public void y18MyRecipesAndWorkPageBackArrowsReturnToTheY18Page() {
        MainActivity main = open("12289", "破壁机Y18");
        Fragment idx = page(main, "Y18indexFragment");
        connected();
        tapShown(idx.getView().findViewById(R.id.y18_my_cook_rl));
        Fragment my = page(main, "Y18MycookFragment");
        tapShown(my.getView().findViewById(R.id.recipesmanage_title_iv_back));
        waitFor(() -> shown(main, "Y18indexFragment") && !my.isAdded());
        Fragment work = startHotDrink(main, idx);
        tapShown(work.getView().findViewById(R.id.cooker_bt_back));
        waitFor(() -> shown(main, "Y18indexFragment") && !shown(main, "Y18WorkFragment"));
    }

    /** Starts the first hot drink from the Y18 page's start dialog; returns the work page once it shows 制作中... */
    Fragment startHotDrink(MainActivity main, Fragment idx) {
        tapItem(idx.getView().findViewById(R.id.y18home_gv_hotdrinks), 0);
        tapShown(dialog().findViewById(R.id.mImg_Start));
        Fragment work = page(main, "Y18WorkFragment");
        report();
        waitFor(() -> "制作中...".equals(text(work, R.id.tv_work_state)));
        return work;
    }

    @Test public void y18RefusesAProgramWithTheCupOff() {
        MainActivity main = open("12289", "破壁机Y18");
        Fragment idx = page(main, "Y18indexFragment");
        connected();
        dev.state.put("cup", 0); // the user lifts the cup off the base
        report();
        tapItem(idx.getView().findViewById(R.id.y18home_gv_hotdrinks), 0);
        tapShown(dialog().findViewById(R.id.mImg_Start));
        waitFor(() -> dialogShows("当前杯体不支持"));
    }

    /** Taps the word 预约 in the start dialog's line, as a finger does, and returns the booking dialog it opens. */
    static android.app.Dialog book() {
        android.widget.TextView line = dialog().findViewById(R.id.mAppointment_tv);
        org.junit.Assert.assertTrue(TestBackend.onScreen(line));
        android.text.Layout l = line.getLayout();
        int at = line.getText().toString().indexOf("预约");
        float x = line.getTotalPaddingLeft() + l.getPrimaryHorizontal(at) + 2, y = line.getTotalPaddingTop() + l.getLineBaseline(l.getLineForOffset(at)) - 2;
        line.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        line.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle();
        return dialog();
    }

    /** Swipes a wheel up by rows (down for fewer), a third of its height a row, as it shows three. */
    static void swipe(View wheel, int rows) {
        org.junit.Assert.assertTrue(TestBackend.onScreen(wheel));
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f, to = y - rows * wheel.getHeight() / 3f;
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, x, to, 0));
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_UP, x, to, 0));
        idle();
    }

    /** Y18: the booking dialog opens three hours on; turned back to two hours on (after 21:00 on to 23:00), 开始 is refused by the dialog's own check. Closed and opened again, the dialog books its three hours on as it opens. */
    @Test public void y18RefusesABookingUnderThreeHoursAwayThenBooksTheOpeningTime() {
        MainActivity main = open("12289", "破壁机Y18");
        Fragment idx = page(main, "Y18indexFragment");
        connected();
        tapItem(idx.getView().findViewById(R.id.y18home_gv_hotdrinks), 0);
        android.app.Dialog book = book();
        cn.carbswang.android.numberpickerview.library.NumberPickerView hour = book.findViewById(R.id.picker_hour);
        swipe(hour, hour.getValue() >= 3 ? -1 : 23 - hour.getValue());
        tapShown(book.findViewById(R.id.mCookStart_img));
        org.junit.Assert.assertEquals("预约时间需要在3小时以上", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        org.junit.Assert.assertTrue(book.isShowing());
        org.junit.Assert.assertEquals(0, num(dev.state, "state"));
        tapShown(book.findViewById(R.id.d_back));
        tapItem(idx.getView().findViewById(R.id.y18home_gv_hotdrinks), 0);
        android.app.Dialog booking = book();
        tapShown(booking.findViewById(R.id.mCookStart_img));
        org.junit.Assert.assertFalse(booking.isShowing());
        waitFor(() -> num(dev.state, "state") == 6); // booked
        int left = num(dev.state, "aptRemain"); // 180 booked, less a minute for each status query since
        org.junit.Assert.assertTrue(left + " of 180", left > 170 && left <= 180);
    }

    /** YJ08: its booking dialog opens an hour on; the hour wheel swiped two rows on books three hours (180 minutes), which the device counts down a minute a status query, and the work page shows what it has left. */
    @Test public void yj08BooksThreeHoursOnAndTheWorkPageShowsTheWait() {
        MainActivity main = open("12293", "破壁机12293");
        Fragment idx = page(main, "Yj08IndexFragment");
        connected();
        tapItem(idx.getView().findViewById(R.id.gv_hotdrinks), 0);
        android.app.Dialog book = book();
        swipe(book.findViewById(R.id.picker_hour), 2);
        tapShown(book.findViewById(R.id.mCookStart_img));
        Fragment work = page(main, "Yj08WorkFragment");
        report();
        waitFor(() -> "预约等待中...".equals(text(work, R.id.tv_work_state)) && text(work, R.id.work_time_hit)
                .equals("预计" + num(dev.state, "aptRemain") / 60 + "小时" + num(dev.state, "aptRemain") % 60 + "分后完成"));
        int left = num(dev.state, "aptRemain");
        org.junit.Assert.assertTrue(left + " of 180", left > 170 && left < 180);
    }

    /** YJ08: a booking refused for its time and closed; the booking dialog opened again books the hour on that it opens with. */
    @Test public void yj08BooksTheOpeningTimeAfterARefusedBooking() {
        MainActivity main = open("12293", "破壁机12293");
        Fragment idx = page(main, "Yj08IndexFragment");
        connected();
        tapItem(idx.getView().findViewById(R.id.gv_hotdrinks), 0);
        android.app.Dialog refused = book();
        cn.carbswang.android.numberpickerview.library.NumberPickerView minute = refused.findViewById(R.id.picker_minute);
        if (minute.getValue() > 0) swipe(minute, -1); // under an hour on
        else { swipe(refused.findViewById(R.id.picker_hour), 11); swipe(minute, 1); } // over twelve hours on
        tapShown(refused.findViewById(R.id.mCookStart_img));
        org.junit.Assert.assertEquals("预约时间需晚于当前时间", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        tapShown(refused.findViewById(R.id.d_back));
        tapItem(idx.getView().findViewById(R.id.gv_hotdrinks), 0);
        android.app.Dialog booking = book();
        tapShown(booking.findViewById(R.id.mCookStart_img));
        org.junit.Assert.assertFalse(booking.isShowing());
        waitFor(() -> num(dev.state, "state") == 6); // booked
    }

    /** Taps the first hot-drink program, starts it from its dialog, follows the stand-in device to the finish page and leaves it. */
    void runHotProgram(String type, String index, String work, String finish) {
        MainActivity main = open(type, "破壁机" + type);
        Fragment idx = page(main, index);
        connected();
        tapItem(idx.getView().findViewById(R.id.gv_hotdrinks), 0);
        tapShown(dialog().findViewById(R.id.mImg_Start));
        Fragment w = page(main, work);
        report();
        waitFor(() -> text(w, R.id.tv_work_state).startsWith("制作中"));
        leaveFinishPage(main, finish, index);
    }

    @Test public void yz01RunsAHotProgramToTheFinishPage() {
        runHotProgram("12291", "Yz01indexFragment", "Yz01WorkFragment", "Yz01WorkFinshFragment");
    }

    @Test public void yj08RunsAHotProgramToTheFinishPage() {
        runHotProgram("12293", "Yj08IndexFragment", "Yj08WorkFragment", "Yjo8WorkFinshFragment");
    }

    static int num(java.util.Map<String, Object> m, String k) {
        Object v = m.get(k);
        return v == null ? 0 : ((Number) v).intValue();
    }

    @Test public void et05SetsModeAndPowerAndBooksAnAppointment() {
        MainActivity main = open("5120", "热水器");
        com.lorvirex.et05.ET05MainFragment f = (com.lorvirex.et05.ET05MainFragment) page(main, "ET05MainFragment");
        connected();
        waitFor(() -> "60".contentEquals(f.targetTempValue.getText())); // the heater's status is shown, so the page takes taps
        f.getView().findViewById(R.id.ewh_model_opt).performClick();
        View pop = f.modelPopup.getContentView();
        pop.findViewById(R.id.ewh_model_winter).performClick();
        pop.findViewById(R.id.model_confirm).performClick();
        waitFor(() -> num(dev.state, "mode") == 32 && num(dev.state, "target") == 75); // winter also sets 75 ℃
        report();
        waitFor(() -> "冬季".contentEquals(f.modelStatus.getText()) && "75".contentEquals(f.targetTempValue.getText()));
        f.getView().findViewById(R.id.ewh_power_opt).performClick();
        pop = f.powerPopup.getContentView();
        pop.findViewById(R.id.ewh_power_threeth).performClick();
        pop.findViewById(R.id.power_confirm).performClick();
        waitFor(() -> num(dev.state, "power") == 3000);
        report();
        waitFor(() -> "3000".contentEquals(f.powerStatus.getText()));
        f.getView().findViewById(R.id.ewh_timing_opt).performClick();
        android.widget.PopupWindow shown = f.timingPopup;
        org.junit.Assert.assertTrue(TestBackend.tapOnScreen(shown.getContentView().findViewById(R.id.appointment_cancel)));
        org.junit.Assert.assertFalse(shown.isShowing()); // 取消 closes the 预约 popup
        f.getView().findViewById(R.id.ewh_timing_opt).performClick();
        pop = f.timingPopup.getContentView();
        TestBackend.tapOnScreen(pop.findViewById(R.id.appointment_off_on)); // a switch: no click listener of its own
        org.junit.Assert.assertTrue(TestBackend.tapOnScreen(pop.findViewById(R.id.appointment_confirm)));
        android.widget.TextView hint = f.getView().findViewById(R.id.ewh_appointment_hint);
        waitFor(() -> hint.getVisibility() == View.VISIBLE && hint.getText().toString().startsWith("预约已启动"));
        String booked = hint.getText().toString();
        page.pause().stop().destroy(); // the user leaves the page and opens it again: it shows the appointment the heater's records hold
        page = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        Fragment again = page(page.get(), "ET05MainFragment");
        waitFor(() -> booked.equals(text(again, R.id.ewh_appointment_hint)));
    }

    /** The heater reports a power that no option of the power popup shows: confirming it unchanged sends no power 0. */
    @Test public void et05PowerPopupSendsNothingForAnUnlistedPower() {
        seed = d -> { d.state.put("mode", 48); d.state.put("target", 60); d.state.put("current", 45); d.state.put("power", 1500); };
        MainActivity main = open("5120", "热水器");
        com.lorvirex.et05.ET05MainFragment f = (com.lorvirex.et05.ET05MainFragment) page(main, "ET05MainFragment");
        connected();
        waitFor(() -> "1500".contentEquals(f.powerStatus.getText()));
        f.getView().findViewById(R.id.ewh_power_opt).performClick();
        View pop = f.powerPopup.getContentView();
        org.junit.Assert.assertEquals(View.NO_ID, ((android.widget.RadioGroup) pop.findViewById(R.id.ewh_power_rg)).getCheckedRadioButtonId());
        pop.findViewById(R.id.power_confirm).performClick();
        idle();
        report();
        f.getView().findViewById(R.id.ewh_model_opt).performClick(); // a later command reaches the heater after it
        pop = f.modelPopup.getContentView();
        pop.findViewById(R.id.ewh_model_winter).performClick();
        pop.findViewById(R.id.model_confirm).performClick();
        waitFor(() -> num(dev.state, "mode") == 32);
        org.junit.Assert.assertEquals(1500, num(dev.state, "power"));
    }

    /** Filter life comes from the stand-in's REST answer; TDS and purification rate from the device's status frame. */
    Fragment purifier(String type, String page) {
        MainActivity main = open(type, "净水机" + type);
        Fragment f = page(main, page);
        connected();
        waitFor(() -> "70%".equals(text(f, R.id.p1))); // PP cotton: 54 of 180 days used
        report();
        waitFor(() -> "12".equals(text(f, R.id.tv_index_water_value)));
        org.junit.Assert.assertTrue(text(f, R.id.tv_de_rate), text(f, R.id.tv_de_rate).endsWith("93.5%")); // (186 - 12) / 186
        return f;
    }

    @Test public void purifierShowsFilterLifeTdsAndRate() {
        purifier("8193", "PurifyingFragment");
    }

    /** On the three-filter models an upgrade is offered and installed, and the filter page moves the third filter's box up into the first row. */
    @Test public void threeFilterPurifierShowsFilterLifeTdsAndRateAndOpensAFiltersPage() {
        seed = d -> d.state.put("firmware", "V2.0");
        Fragment f = purifier("8201", "PurifyingFragment8196");
        waitFor(() -> dialogShows("固件升级")); // asked by did (checkDevFirmWare): the stand-in has a newer firmware
        ((androidx.appcompat.app.AlertDialog) dialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        android.app.Activity fw = Robolectric.buildActivity(
                com.lorvirex.water8196.activity.Water_firmware_updateActivity8196.class, shadowOf(f.getActivity()).getNextStartedActivity()).setup().get();
        waitFor(() -> !dev.state.containsKey("firmware")); // the upgrade asked through the device cloud (firmWare)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10)); // the page's upgrade time
        waitFor(() -> fw.findViewById(R.id.tv_index_water_update_succes_).getVisibility() == View.VISIBLE);
        f.getView().findViewById(R.id.ll_p3).performClick(); // the third filter's row opens its filter page
        Intent buy = shadowOf(f.getActivity()).getNextStartedActivity();
        com.lorvirex.water8196.activity.Water_OneKeyBuyActivity8196 a = Robolectric.buildActivity(com.lorvirex.water8196.activity.Water_OneKeyBuyActivity8196.class, buy).setup().get();
        org.junit.Assert.assertSame(a.findViewById(R.id.row1), a.views.layoutRo1.getParent());
        org.junit.Assert.assertEquals("3\nCB", a.views.text4.getText().toString());
        org.junit.Assert.assertTrue(a.views.checkRo3.isChecked()); // the tapped filter is ticked
    }

    /** On the three-filter models a hold on the reset ring let go before the ring is full runs the ring back and resets nothing. */
    @Test public void threeFilterPurifierResetLetGoEarlyResetsNothing() {
        Fragment f = purifier("8201", "PurifyingFragment8196");
        f.getView().findViewById(R.id.ll_p3).performClick();
        com.lorvirex.water8196.activity.Water_OneKeyBuyActivity8196 a = Robolectric.buildActivity(
                com.lorvirex.water8196.activity.Water_OneKeyBuyActivity8196.class, shadowOf(f.getActivity()).getNextStartedActivity()).setup().get();
        a.views.progressCircle.performLongClick();
        waitFor(() -> a.progress > 10);
        a.views.progressCircle.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0)); // let go
        waitFor(() -> a.progress == 0 || a.progress == 100);
        org.junit.Assert.assertEquals(0, a.progress);
        idle();
        org.junit.Assert.assertFalse(dev.state.containsKey("used3")); // the CB filter keeps its days
    }

    @Test public void heaterTimerEditorSavesAPowerOnTimer() {
        MainActivity main = open("5121", "热水器");
        page(main, "ET05MainFragment");
        com.lorvirex.fragment.HomeTabTest.menu(main.findViewById(R.id.green_title), "定时设置"); // the heater page's title menu
        Class<com.lorvirex.et05.activity.TimerSettingActivity> c = com.lorvirex.et05.activity.TimerSettingActivity.class;
        Intent timer;
        do timer = shadowOf(main).getNextStartedActivity(); while (!c.getName().equals(timer.getComponent().getClassName()));
        com.lorvirex.et05.activity.TimerSettingActivity a = Robolectric.buildActivity(c, timer).setup().get();
        idle();
        a.findViewById(R.id.power_on_device_box).performClick();
        idle();
        View pop = a.mPopupWindow.getContentView();
        org.junit.Assert.assertTrue(TestBackend.onScreen(pop.findViewById(R.id.appointment_cancel))); // 取消 shows its word too
        org.junit.Assert.assertTrue(TestBackend.tapOnScreen(pop.findViewById(R.id.appointment_confirm)));
        android.widget.TextView time = a.findViewById(R.id.power_on_device_time);
        waitFor(() -> time.getText().toString().startsWith("时间:"));
        String saved = time.getText().toString();
        com.lorvirex.et05.activity.TimerSettingActivity again = Robolectric.buildActivity(c, timer).setup().get();
        android.widget.TextView time2 = again.findViewById(R.id.power_on_device_time), temp2 = again.findViewById(R.id.power_on_device_temp);
        waitFor(() -> saved.equals(time2.getText().toString())); // read back from the stand-in's task list
        org.junit.Assert.assertEquals("温度:30℃", temp2.getText().toString());
    }


    /** 加热: the user turns the wheel from 70 up to 75 ℃ and taps 开始; the device is sent 75 ℃. */
    MainActivity heat(String type, String index) {
        MainActivity main = open(type, "破壁机" + type);
        Fragment idx = page(main, index);
        connected();
        tapShown(idx.getView().findViewById(R.id.tv_tepidity));
        idle();
        View wheel = dialog().findViewById(R.id.wv_temp), root = dialog().getWindow().getDecorView();
        org.junit.Assert.assertTrue(TestBackend.onScreen(wheel));
        int[] at = new int[2];
        wheel.getLocationInWindow(at);
        float x = at[0] + wheel.getWidth() / 2f, y = at[1] + wheel.getHeight() / 2f, row = 36 * wheel.getResources().getDisplayMetrics().density; // 20sp + 16dp
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i <= 6; i++) // the finger goes down, moves five rows up, and rests before it lifts
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50 * i + (i == 6 ? 500 : 0), i == 0 ? 0 : i == 6 ? 1 : 2, x, y - row * Math.min(i, 5), 0));
        tapShown(dialog().findViewById(R.id.mStart));
        waitFor(() -> num(dev.state, "heat") == 75);
        return main;
    }

    /** The work page shows the device heating to 75 ℃. */
    void heating(MainActivity main, String work) {
        Fragment w = page(main, work);
        report();
        waitFor(() -> "加热中".equals(text(w, R.id.tv_work_state)) && "75℃".equals(text(w, R.id.mRight_top_val_tv)));
    }

    @Test public void yz01HeatsToThePickedTemperature() {
        heating(heat("12291", "Yz01indexFragment"), "Yz01WorkFragment"); // the start's answer opens the work page
    }

    @Test public void yj08HeatsToThePickedTemperatureForTheSetMinutes() {
        heating(heat("12293", "Yj08IndexFragment"), "Yj08WorkFragment");
        org.junit.Assert.assertEquals(30 * 60, num(dev.state, "total")); // the time bar opens at 30 minutes
        // the page writes into the app's one frame template, which its booking sends too: as a new run of the app, none of this heating left in it
        java.util.Arrays.fill(com.ixvatia.util.CommandConst.byteTemplateFieldDeclPartAt48, 14, 17, (byte) 0);
    }

    /** YJ08: a booking made after a heating reaches the device as a booking, none of the heating's temperature and minutes in its frame. */
    @Test public void yj08BooksAfterAHeating() {
        MainActivity main = heat("12293", "Yj08IndexFragment");
        com.lorvirex.yj08.fragment.Yj08IndexFragment idx = (com.lorvirex.yj08.fragment.Yj08IndexFragment) page(main, "Yj08IndexFragment");
        dev.state.put("state", 0); // the heating is over
        report();
        waitFor(() -> shown(main, "Yj08IndexFragment") && !idx.busy);
        tapItem(idx.getView().findViewById(R.id.gv_hotdrinks), 0);
        android.app.Dialog book = book();
        swipe(book.findViewById(R.id.picker_hour), 2);
        tapShown(book.findViewById(R.id.mCookStart_img));
        waitFor(() -> num(dev.state, "state") != 0);
        org.junit.Assert.assertEquals(6, num(dev.state, "state")); // booked, not heating
    }

    @Test public void y18KeepsWarmAtTheSetTemperature() {
        MainActivity main = open("12289", "破壁机Y18");
        Fragment idx = page(main, "Y18indexFragment");
        connected();
        tapShown(idx.getView().findViewById(R.id.y18home_tv_tepidity));
        idle();
        drag(dialog().findViewById(R.id.tempseekbar), 5); // from 30 to 55 ℃, 5 ℃ a step
        tapShown(dialog().findViewById(R.id.mStart));
        waitFor(() -> num(dev.state, "heat") == 55);
        Fragment work = page(main, "Y18WorkFragment");
        report();
        waitFor(() -> "55℃".equals(text(work, R.id.mRight_top_val_tv)));
    }

    /** Drags a dialog's bar by its thumb to a step, as a finger does: down on the thumb, five moves along the track, up 2 px off the step's place (no finger is finer). */
    static void drag(android.widget.SeekBar bar, int step) {
        org.junit.Assert.assertTrue(TestBackend.onScreen(bar));
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        float left = at[0] + bar.getPaddingLeft(), track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        float from = left + track * bar.getProgress() / bar.getMax(), to = left + track * step / bar.getMax() + 2, y = at[1] + bar.getPaddingTop() + bar.getThumb().getBounds().centerY();
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i <= 6; i++)
            bar.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50 * i, i == 0 ? 0 : i == 6 ? 1 : 2, from + (to - from) * Math.min(i, 5) / 5, y, 0));
        idle();
    }

    /** 搅拌: the user drags the speed to gear 6 and the time to 4 minutes and taps 开始; the device is sent both and heats nothing. */
    MainActivity stir(String type, String index) {
        MainActivity main = open(type, "破壁机" + type);
        Fragment idx = page(main, index);
        connected();
        tapShown(idx.getView().findViewById(R.id.tv_stir));
        idle();
        drag(dialog().findViewById(R.id.nsb_speed), 5); // the sixth mark
        drag(dialog().findViewById(R.id.nsb_temp), 30); // 60 s at step 12, then 10 s a step
        tapShown(dialog().findViewById(R.id.mDIYCookStart));
        waitFor(() -> num(dev.state, "state") == 1 && num(dev.state, "gear") == 6 && num(dev.state, "total") == 240 && num(dev.state, "heat") == 0);
        return main;
    }

    /** The work page shows the stir at gear 6 with the minutes the device has left of its 240 s. */
    void stirring(MainActivity main, String work) {
        Fragment w = page(main, work);
        report();
        waitFor(() -> "搅拌中".equals(text(w, R.id.tv_work_state)) && "6档".equals(text(w, R.id.mLeft_top_val_tv))
                && text(w, R.id.work_time_hit).equals("预计" + num(dev.state, "remain") / 60 + "分后完成"));
    }

    @Test public void yz01StirsAtThePickedSpeedForThePickedTime() {
        stirring(stir("12291", "Yz01indexFragment"), "Yz01WorkFragment"); // the start's answer opens the work page
    }

    @Test public void yj08StirsOnTheColdCupAtThePickedSpeedForThePickedTime() {
        seed = d -> d.state.put("cup", 1); // the cold cup, which takes no heating program
        try {
            stirring(stir("12293", "Yj08IndexFragment"), "Yj08WorkFragment");
        } finally {
            seed = null;
        }
    }

    static boolean has(View v, String s) {
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().contains(s)) return true;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) if (has(((android.view.ViewGroup) v).getChildAt(i), s)) return true;
        return false;
    }

    /** A dialog now showing with this text. */
    static boolean dialogShows(String s) {
        android.app.Dialog d = dialog();
        return d != null && d.isShowing() && has(d.getWindow().getDecorView(), s);
    }

    static int top(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return at[1];
    }

    /** The lid comes loose while a program runs: the work page shows the model's advice, title first, and 知道了 closes it. The YZ01's 知道了 also stops the program, and its stop's answer takes the user back to the device page; on the YJ08 the program holds and the back arrow leaves the work page for the device page. */
    void lidFault(String type, String index, String work, boolean okStops) {
        MainActivity main = open(type, "破壁机" + type);
        Fragment idx = page(main, index);
        connected();
        tapItem(idx.getView().findViewById(R.id.gv_hotdrinks), 1);
        tapShown(dialog().findViewById(R.id.mImg_Start));
        Fragment w = page(main, work);
        dev.state.put("fault", 3);
        report();
        waitFor(() -> dialogShows("上盖是否盖紧"));
        android.app.Dialog advice = dialog();
        View title = advice.findViewById(R.id.d_tool_box_tip_title), message = advice.findViewById(R.id.d_hit_content), ok = advice.findViewById(R.id.d_cancel);
        org.junit.Assert.assertEquals("异常提醒", ((android.widget.TextView) title).getText().toString());
        org.junit.Assert.assertTrue(TestBackend.onScreen(title) && TestBackend.onScreen(message) && top(title) < top(message) && top(message) < top(ok)); // read from the top
        tapShown(ok); // 知道了
        waitFor(() -> !advice.isShowing());
        if (!okStops) tapShown(w.getView().findViewById(R.id.cooker_bt_back)); // from the running program back to the device's page
        waitFor(() -> shown(main, index) && !shown(main, work));
        org.junit.Assert.assertEquals(okStops ? 0 : 1, ((Number) dev.state.get("state")).intValue()); // stopped, or still running under its fault
    }

    @Test public void yz01LidFaultShowsTheAdviceDialog() {
        lidFault("12291", "Yz01indexFragment", "Yz01WorkFragment", true);
    }

    /** A YZ01 user who opened the stop prompt and kept the program still gets the lid advice when the lid then comes loose. */
    @Test public void yz01LidFaultAfterAKeptStopPromptShowsTheAdvice() {
        MainActivity main = open("12291", "破壁机12291");
        Fragment idx = page(main, "Yz01indexFragment");
        connected();
        tapItem(idx.getView().findViewById(R.id.gv_hotdrinks), 1);
        tapShown(dialog().findViewById(R.id.mImg_Start));
        Fragment w = page(main, "Yz01WorkFragment");
        w.getView().findViewById(R.id.mBtn_stop).performClick();
        waitFor(() -> dialogShows("停止本次制作"));
        android.app.Dialog ask = dialog();
        tapShown(ask.findViewById(R.id.d_cancel)); // 取消: the program goes on
        waitFor(() -> !ask.isShowing());
        dev.state.put("fault", 3);
        report();
        waitFor(() -> dialogShows("上盖是否盖紧"));
    }

    @Test public void yj08LidFaultShowsTheAdviceDialog() {
        lidFault("12293", "Yj08IndexFragment", "Yj08WorkFragment", false);
    }

    /** A YJ08 user with the stop prompt open gets the lid advice over it; once the advice is closed, the prompt's 取消 closes the prompt. */
    @Test public void yj08StopPromptStillClosesAfterALidFaultShownOverIt() {
        MainActivity main = open("12293", "破壁机12293");
        Fragment idx = page(main, "Yj08IndexFragment");
        connected();
        tapItem(idx.getView().findViewById(R.id.gv_hotdrinks), 1);
        tapShown(dialog().findViewById(R.id.mImg_Start));
        page(main, "Yj08WorkFragment").getView().findViewById(R.id.mBtn_stop).performClick();
        waitFor(() -> dialogShows("停止本次制作"));
        android.app.Dialog ask = dialog();
        dev.state.put("fault", 3);
        report();
        waitFor(() -> dialogShows("上盖是否盖紧"));
        android.app.Dialog advice = dialog();
        tapShown(advice.findViewById(R.id.d_cancel)); // 知道了
        waitFor(() -> !advice.isShowing());
        tapShown(ask.findViewById(R.id.d_cancel)); // 取消: the program goes on
        waitFor(() -> !ask.isShowing());
    }

    @Test public void et05DryHeatingFaultShowsTheFaultDialog() {
        MainActivity main = open("5122", "热水器");
        com.lorvirex.et05.ET05MainFragment f = (com.lorvirex.et05.ET05MainFragment) page(main, "ET05MainFragment");
        connected();
        waitFor(() -> "60".contentEquals(f.targetTempValue.getText()));
        dev.state.put("fault", 2);
        report();
        waitFor(() -> dialogShows("干烧故障"));
    }

    @Test public void purifierFaultsOpenTheFaultPages() {
        MainActivity main = open("8193", "净水机");
        page(main, "PurifyingFragment");
        connected();
        dev.state.put("fault", 0xF090); // water-making timeout
        report();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent error = shadowOf(main).getNextStartedActivity();
        org.junit.Assert.assertEquals(com.lorvirex.waterpurifyingmachine.activity.WaterPurifying_ErrorActivity.class.getName(), error.getComponent().getClassName());
        MainActivity six = open("8196", "净水机");
        page(six, "PurifyingFragment8196");
        connected();
        dev.state.put("fault", 0x90F0);
        report();
        com.lorvirex.water8196.activity.WaterPurifying_ErrorFragment err = (com.lorvirex.water8196.activity.WaterPurifying_ErrorFragment) page(six, "WaterPurifying_ErrorFragment");
        waitFor(() -> err.errorValueView.getText().toString().contains("制水超时故障"));
    }

    /** The 8193's fault page asks the device for its fault list: an empty list ends the wait at once, a listed fault is shown. */
    @Test public void purifierFaultPageEndsItsWaitOnAnEmptyFaultList() {
        MainActivity main = open("8193", "净水机");
        page(main, "PurifyingFragment");
        connected();
        Class<com.lorvirex.waterpurifyingmachine.activity.WaterPurifying_ErrorActivity> c = com.lorvirex.waterpurifyingmachine.activity.WaterPurifying_ErrorActivity.class;
        org.robolectric.android.controller.ActivityController<?> none = Robolectric.buildActivity(c).setup();
        android.app.Dialog loading = dialog();
        waitFor(() -> !loading.isShowing()); // the device's answer: no faults
        org.junit.Assert.assertEquals("", ((android.widget.TextView) none.get().findViewById(R.id.tv_water_error_value)).getText().toString()); // not the timeout's 未知异常
        none.pause().stop().destroy();
        dev.state.put("fault", 0xF090); // water-making timeout
        org.robolectric.android.controller.ActivityController<?> one = Robolectric.buildActivity(c).setup();
        android.widget.TextView value = one.get().findViewById(R.id.tv_water_error_value);
        waitFor(() -> value.getText().toString().contains("制水超时故障"));
        one.pause().stop().destroy();
    }

    /** The 8201's upgrade page left during its countdown and brought back runs on to its end, without asking for the (by then installed) upgrade again. */
    @Test public void upgradePageBroughtBackDuringItsCountdownDoesNotAskAgain() {
        seed = d -> d.state.put("firmware", "V2.0");
        Fragment f = purifier("8201", "PurifyingFragment8196");
        waitFor(() -> dialogShows("固件升级"));
        ((androidx.appcompat.app.AlertDialog) dialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.android.controller.ActivityController<?> fw = Robolectric.buildActivity(
                com.lorvirex.water8196.activity.Water_firmware_updateActivity8196.class, shadowOf(f.getActivity()).getNextStartedActivity()).setup();
        waitFor(() -> !dev.state.containsKey("firmware")); // the upgrade asked through the device cloud
        fw.pause().stop(); // the user leaves the page
        fw.restart().start().resume(); // and comes back
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10)); // the page's upgrade time
        waitFor(() -> fw.get().findViewById(R.id.tv_index_water_update_succes_).getVisibility() == View.VISIBLE);
        org.junit.Assert.assertFalse(dialogShows("固件升级失败"));
        fw.pause().stop().destroy();
        seed = null;
    }


    static boolean shown(MainActivity main, String cls) {
        Fragment f = find(main.getSupportFragmentManager(), cls);
        return f != null && f.isAdded() && !f.isHidden();
    }

    /** Starts the model's wash from the index page, sees the countdown, stops it (or lets it end) and is back on the index page; returns the countdown first seen. */
    String wash(String type, String index, int washId, String washPage, boolean stop) {
        MainActivity main = open(type, "破壁机" + type);
        Fragment idx = page(main, index);
        connected();
        waitFor(() -> dev.did.equals(com.lorvirex.sdk.config.Cons_Sdk.deviceId)); // the link's (re)start is done
        report(); // and the link stays up
        idx.getView().findViewById(washId).performClick();
        idle();
        tapShown(dialog().findViewById(R.id.mImg_Start));
        Fragment w = page(main, washPage);
        report();
        waitFor(() -> text(w, R.id.wash_state_hit_tv).startsWith("预计"));
        String countdown = text(w, R.id.wash_state_hit_tv);
        if (stop) {
            w.getView().findViewById(R.id.mWashBtn).performClick();
            dialog().findViewById(R.id.d_confirm).performClick();
            waitFor(() -> num(dev.state, "state") == 0); // the stand-in stopped
        }
        for (int i = 0; i < 25 && !shown(main, index); i++) report(); // a run wash ends on its own
        waitFor(() -> shown(main, index) && !shown(main, washPage)); // back on the index page
        return countdown;
    }

    @Test public void y18WashRunsAndStops() {
        wash("12289", "Y18indexFragment", R.id.y18home_tv_wash, "Y18WashFragment", true);
    }

    /** Y18: the wash countdown starts from the seconds the device has left, whole minutes included (the stand-in's wash runs ten minutes). */
    @Test public void y18WashCountsDownTheWholeTimeLeft() {
        String countdown = wash("12289", "Y18indexFragment", R.id.y18home_tv_wash, "Y18WashFragment", true);
        org.junit.Assert.assertTrue(countdown, Integer.parseInt(countdown.replaceAll("\\D", "")) > 60);
    }

    @Test public void yj08WashRunsToItsEnd() { // its stop button sends another model's frame (a 00b0 template), which the stand-in does not take for a stop
        wash("12293", "Yj08IndexFragment", R.id.tv_wash, "Yj08WashFragment", false);
    }

    /** The YZ01's wash (a ten-minute program in the stand-in) counts down the whole time the device reports, not only its seconds part. */
    @Test public void yz01WashCountsDownTheWholeRemainingTime() {
        MainActivity main = open("12291", "破壁机12291");
        Fragment idx = page(main, "Yz01indexFragment");
        connected();
        idx.getView().findViewById(R.id.tv_wash).performClick();
        idle();
        tapShown(dialog().findViewById(R.id.mImg_Start));
        Fragment w = page(main, "Yz01WashFragment");
        report();
        waitFor(() -> text(w, R.id.wash_state_hit_tv).startsWith("预计"));
        int left = Integer.parseInt(text(w, R.id.wash_state_hit_tv).replaceAll("\\D", ""));
        org.junit.Assert.assertTrue(left + " s", left >= 60);
    }

    /** The purifier page's water-usage calendar, one-key filter reset / buy and firmware upgrade, from the stand-in's records. */
    @Test public void purifierUsageCalendarFilterResetAndFirmwareUpgrade() {
        java.time.LocalDate first = java.time.LocalDate.now().withDayOfMonth(1);
        seed = d -> {
            stub.server.ModelsBlendersWater.daily(d).put(first.toString(), 3);
            stub.server.ModelsBlendersWater.daily(d).put(first.plusDays(1).toString(), 5);
            d.state.put("firmware", "V2.0");
        };
        MainActivity main = open("8193", "净水机");
        Fragment f = page(main, "PurifyingFragment");
        connected();
        waitFor(() -> "70%".equals(text(f, R.id.p1)));
        waitFor(() -> dialogShows("固件升级")); // the stand-in has a newer firmware
        ((androidx.appcompat.app.AlertDialog) dialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        android.app.Activity fw = Robolectric.buildActivity(
                com.lorvirex.waterpurifyingmachine.activity.Water_firmware_updateActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> !dev.state.containsKey("firmware")); // the upgrade command
        waitFor(() -> fw.findViewById(R.id.tv_index_water_update_succes_).getVisibility() == View.VISIBLE); // after the upgrade time the server has it
        f.getView().findViewById(R.id.kline1).performClick();
        android.app.Activity usage = Robolectric.buildActivity(
                com.lorvirex.waterpurifyingmachine.activity.Water_usageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        android.widget.TextView total = usage.findViewById(R.id.tv_tatol_usage_water);
        waitFor(() -> total.getText().toString().equals("8\tL")); // 3 + 5 litres this month
        f.getView().findViewById(R.id.ll_p1).performClick(); // PP cotton: one-key reset and buy
        android.app.Activity buy = Robolectric.buildActivity(
                com.lorvirex.waterpurifyingmachine.activity.Water_OneKeyBuyActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        buy.findViewById(R.id.circleProgress).performLongClick(); // held for about 3 s
        waitFor(() -> num(dev.state, "used1") == 0); // the stand-in reset the first stage only
        org.junit.Assert.assertFalse(dev.state.containsKey("used2")); // the other stages keep their days
        idle();
        buy.findViewById(R.id.bt_one_key_buy).performClick();
        org.junit.Assert.assertEquals("http://m.shortlink.example/one-key-buy", shadowOf(buy).getNextStartedActivity().getDataString());
        seed = null;
    }

    /** The 8193's upgrade page opened while the device is offline: its upgrade command fails and the fail dialog shows over the countdown. */
    org.robolectric.android.controller.ActivityController<?> upgradeWhileOffline() {
        seed = d -> d.state.put("firmware", "V2.0");
        MainActivity main = open("8193", "净水机");
        page(main, "PurifyingFragment");
        connected();
        waitFor(() -> dialogShows("固件升级"));
        ((androidx.appcompat.app.AlertDialog) dialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        dev.online = false;
        org.robolectric.android.controller.ActivityController<?> fw = Robolectric.buildActivity(
                com.lorvirex.waterpurifyingmachine.activity.Water_firmware_updateActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        waitFor(() -> dialogShows("固件升级失败"));
        seed = null;
        return fw;
    }

    static long firmwareAsked() {
        return TestBackend.get().requestLog().stream().filter(l -> l.startsWith("POST /ia/appapi/userdev ")).count(); // getDevNewFirmWare
    }

    /** Closed from its fail dialog while it waits to ask the server again, the 8193's upgrade page asks no more. */
    @Test public void upgradePageClosedFromItsFailDialogAsksNoMore() {
        org.robolectric.android.controller.ActivityController<?> fw = upgradeWhileOffline();
        long seen = firmwareAsked();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(15)); // the countdown ends behind the dialog
        waitFor(() -> firmwareAsked() == seen + 1); // not upgraded: asked again in 5 s
        ((androidx.appcompat.app.AlertDialog) dialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        fw.pause().stop().destroy();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        report();
        org.junit.Assert.assertEquals(seen + 1, firmwareAsked());
    }

    /** Retried from the fail dialog once the device is back, the 8193's upgrade page counts its progress once, from 0. */
    @Test public void upgradeRetriedAfterTheDeviceWasOfflineCountsOnce() {
        org.robolectric.android.controller.ActivityController<?> fw = upgradeWhileOffline();
        dev.online = true;
        ((androidx.appcompat.app.AlertDialog) dialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // a tenth of the upgrade time
        org.junit.Assert.assertEquals("10%", ((android.widget.TextView) fw.get().findViewById(R.id.tv_index_water_value)).getText().toString());
        fw.pause().stop().destroy();
    }

    @Test public void y18CloudRecipesByTagOpenTheRecipePage() {
        MainActivity main = open("12289", "破壁机Y18");
        Fragment idx = page(main, "Y18indexFragment");
        connected();
        idx.getView().findViewById(R.id.y18_internet_cook_rl).performClick();
        page(main, "Y18InternetCookFragment");
        android.widget.GridView grid = page(main, "Y18RecipeFragment").getView().findViewById(R.id.gv_recipe); // the first tag, "热门"
        tapItem(grid, 1);
        Intent web = shadowOf(main).getNextStartedActivity();
        org.junit.Assert.assertEquals("http://127.0.0.1/menu/t1-3", web.getStringExtra("WebBarActivity.url")); // 核桃芝麻糊
    }

    /** YZ01's my recipes: both tabs are on screen, and tapping 收藏 turns the pager to its page, with the edit button. */
    @Test public void yz01MyRecipesSwitchesToTheFavouritesTab() {
        MainActivity main = open("12291", "破壁机YZ01");
        tapShown(page(main, "Yz01indexFragment").getView().findViewById(R.id.recipes_my_yz01));
        Fragment my = page(main, "Yz01MycookFragment");
        com.google.android.material.tabs.TabLayout tabs = my.getView().findViewById(R.id.yz01_tablayout);
        waitFor(() -> tabs.getTabCount() == 2); // built once the stand-in's list of the user's menus is in
        idle();
        tapShown(tabs.getTabAt(1).view);
        idle();
        androidx.viewpager.widget.ViewPager pager = my.getView().findViewById(R.id.y18_vp_water_heater);
        org.junit.Assert.assertEquals(1, pager.getCurrentItem());
        waitFor(() -> { pager.computeScroll(); return TestBackend.onScreen(((com.lorvirex.yz01.fragment.Yz01MycookFragment) my).recipeFragments.get(1).getView()); }); // the screen's frames (computeScroll) carry the pager's scroll to it
        org.junit.Assert.assertTrue(TestBackend.onScreen(my.getView().findViewById(R.id.recipesmanage_title_tv_right))); // 编辑
    }
}
