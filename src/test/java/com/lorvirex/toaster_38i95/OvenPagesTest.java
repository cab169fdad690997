package com.lorvirex.toaster_38i95;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvatia.activity.MainActivity;
import com.ixvatia.activity.V2IndexActivity;
import com.lorvirex.bribenex.R;
import com.lorvirex.bribenex.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.lorvirex.toaster_38i95.activity.DiyEditeMenuAcrivity;

import stub.server.StubServer;

import static com.lorvirex.bribenex.TestBackend.find;
import static com.lorvirex.bribenex.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Oven pages: the two ovens, the stir-fry machine and the air fryer. Each page opens for the logged-in
 * user's bound device; a program started by tapping the page goes to the device cloud, and the
 * stand-in device's status frames (stub.server.ModelsOvens) come back over MQTT to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class OvenPagesTest {
    static int n;
    MainActivity main;
    StubServer.Device dev;

    static java.util.List<com.lorvirex.sdk.info.Message> frames;

    static void waitIdle() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        try { Thread.sleep(50); } catch (InterruptedException e) { throw new AssertionError(e); }
    }

    MainActivity open(String type, String fragment, byte[] query) {
        freshController();
        String mobile = "1370000" + String.format("%04d", ++n);
        com.lorvirex.sdk.config.Cons_Sdk.sessionId = null;
        Intent home = TestBackend.login(mobile, "secret123");
        dev = TestBackend.get().bindDevice(mobile, type + "_10" + n, type, "设备" + type);
        TestBackend.setCurrentDevice(dev);
        Robolectric.buildActivity(V2IndexActivity.class, home).create();
        waitFor(() -> com.lorvirex.sdk.config.Cons_Sdk.dataKey != null && com.lorvirex.sdk.config.Cons_Sdk.sessionId != null);
        main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        waitFor(() -> f(fragment) != null && f(fragment).getView() != null);
        waitFor(() -> TestBackend.subscribed(dev));
        if (frames == null) {
            frames = new java.util.concurrent.CopyOnWriteArrayList<>();
            com.jeremyliao.liveeventbus.LiveEventBus.get("commandConstKey", com.lorvirex.sdk.info.Message.class).observeForever(frames::add);
        }
        statusArrives(query);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(11)); // the link service subscribes once more 10 s after connecting
        statusArrives(query);
        return main;
    }

    /** The page's status timer, until the device's status comes back over MQTT. */
    void statusArrives(byte[] query) {
        frames.clear();
        for (int k = 0; frames.isEmpty(); k++) {
            if (k == 30) throw new AssertionError("no status from the device; backend saw " + TestBackend.get().requestLog());
            poll(query);
            for (int w = 0; w < 10 && frames.isEmpty(); w++) waitIdle();
        }
    }

    Fragment f(String cls) { return find(main.getSupportFragmentManager(), cls); }

    View v(String cls, int id) { return f(cls).getView().findViewById(id); }

    String text(String cls, int id) { return ((TextView) v(cls, id)).getText().toString(); }

    boolean shown(String cls) { Fragment x = f(cls); return x != null && x.getView() != null && !x.isHidden(); }

    /** What the page's status timer does: the status query through the app's device controller. */
    static void poll(byte[] query) {
        com.ixvatia.ssm.ControlEquiUtlis.sInstance.sendCmd(query);
    }

    static final byte[] START38 = com.ixvatia.util.CommandConst.byteTemplateCodeBlockAt60.clone();

    /** A fresh device connection per opened page, as after a new start of the app. */
    @org.junit.Before public void freshController() {
        com.lorvirex.toaster_38i95.fragment.Toaster38I95MainFragment.cookState = 0; // the 38i95's run state and start command, as the app starts with them
        System.arraycopy(START38, 0, com.ixvatia.util.CommandConst.byteTemplateCodeBlockAt60, 0, START38.length);
        com.ixvatia.ssm.ControlEquiUtlis.sInstance = null;
        com.ixvatia.ssm.ControlEquiUtlis.sConnected = false;
        com.ixvatia.ssm.ControlEquiUtlis.sSubscribed = false;
        com.ixvatia.ssm.ControlEquiUtlis.sCallbacks.clear();
        com.lorvirex.p3.dialog.DialogUtils.dialog = null;
        com.ixvatia.util.ExceptionDialogUtil.instance = null;
        com.lorvirex.airburst.dialog.ReservationDialog.dialog = null;
        com.lorvirex.airburst.dialog.UpdateParamDialog.dialog = null;
    }

    static final byte[] AIR_QUERY = com.ixvatia.util.CommandConst.byteTemplateGetStaticAt68;
    static final byte[] CCJ_QUERY = com.ixvatia.util.CommandConst.byteTemplateGetStaticAt64;
    static final byte[] OVEN38_QUERY = com.ixvatia.util.CommandConst.byteTemplateGetStaticAt60;
    static final byte[] OVEN35_QUERY = com.ixvatia.util.CommandConst.responseCmd;

    /** Taps the view showing this text (the title bar's views carry no ids). */
    static boolean tap(View root, String label) {
        if (root instanceof TextView && label.contentEquals(((TextView) root).getText())) return root.performClick();
        if (root instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) if (tap(((android.view.ViewGroup) root).getChildAt(i), label)) return true;
        return false;
    }

    /** Taps the label until the page starts an activity (a page may first ask the device for the run's values). */
    Intent tapUntilStarted(String page, String label) {
        for (int k = 0; k < 10; k++) {
            assertTrue(label, tap(f(page).getView(), label));
            for (int w = 0; w < 20 && shadowOf(main).peekNextStartedActivity() == null; w++) waitIdle();
            if (shadowOf(main).peekNextStartedActivity() != null) return shadowOf(main).getNextStartedActivity();
        }
        throw new AssertionError(page + " started nothing; backend saw " + TestBackend.get().requestLog());
    }

    static android.app.Dialog confirmDialog() { return com.lorvirex.p3.dialog.DialogUtils.dialog; }

    /** The latest dialog's start image, scrolled into its window and shown there before it is tapped. */
    static View startImage() {
        View start = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.mCookStart_img);
        start.requestRectangleOnScreen(new android.graphics.Rect(0, 0, start.getWidth(), start.getHeight()), true); // the user scrolls a tall dialog to it
        assertTrue(com.lorvirex.bribenex.TestBackend.onScreen(start));
        return start;
    }

    static android.app.Dialog ovenDialog() {
        com.ixvatia.util.ExceptionDialogUtil u = com.ixvatia.util.ExceptionDialogUtil.instance;
        return u == null ? null : u.dialog;
    }

    static String dialogText(android.app.Dialog d, int id) { return ((TextView) d.findViewById(id)).getText().toString(); }

    /**
     * Opens the recipe at this place of a recipe tab on its page (its detail link), where the page's cook button hands
     * it to the device (method and id as the page sends them), and opens the device page that this starts.
     */
    void cookFromTab(RecyclerView list, int position, String name, String method, String id) {
        waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        assertEquals(name, ((TextView) row.findViewById(lorvirex.com.akdevice.R.id.tv_name)).getText().toString());
        row.performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(TestBackend.get().baseUrl() + "/stub/" + id + ".html", page.getStringExtra("WebBarActivity.url"));
        com.ixvatia.activity.WebBarActivity web = Robolectric.buildActivity(com.ixvatia.activity.WebBarActivity.class, page).setup().get();
        com.ixvatia.util.DeviceUpdataUtils.getInstance().loadModules(web); // the user's devices, as the home screen listed them
        waitFor(() -> com.ixvatia.util.DeviceUpdataUtils.getInstance().getDisplayModuleList().size() > 1);
        com.ixvatia.activity.WebBarActivity.getWebView(web).handleJsMessage(null,
                "{\"method\":\"" + method + "\",\"product_type\":\"" + dev.productType + "\",\"menu_id\":\"" + id + "\"}", null);
        waitFor(() -> shadowOf(web).peekNextStartedActivity() != null);
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(web).getNextStartedActivity()).setup().get();
    }

    /** The device page opened again: the prompt names the running recipe, and the my tab's recent list holds it (name, then link). */
    void reopenedPageNames(String page, String tab, String prompt, String name, String id) {
        main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        waitFor(() -> f(page) != null && f(page).getView() != null && text(page, com.chad.library.R.id.tv_prompt).equals(prompt));
        com.lorvirex.cookingmachine.customview.VerticalViewPager pager = find(f(page).getChildFragmentManager(), tab).getView().findViewById(R.id.my_vvp);
        waitFor(() -> pager.pages.size() > 0 && pager.pages.get(0).getAdapter().getCount() == 1);
        View row = pager.pages.get(0).getAdapter().getView(0, null, pager.pages.get(0));
        assertEquals(name, TestBackend.textOf(row.findViewById(R.id.tv_menu_name)));
        row.findViewById(R.id.rl_content).performClick();
        assertEquals(TestBackend.get().baseUrl() + "/stub/" + id + ".html", shadowOf(main).getNextStartedActivity().getStringExtra("WebBarActivity.url"));
    }

    @Test public void airFryerRecipeFromTheTabRunsAndIsNamed() {
        open("17409", "AirburstMainFragment", AIR_QUERY);
        dev.state.put("tick", 1); // a minute a status query: the 10 minutes outlast the page's queries
        cookFromTab((RecyclerView) v("AirburstRecipeFragment", R.id.rv_recipe), 7, "香酥鸡米花", "cook", "a4004"); // 常用, 肉类, 果蔬 (a recipe each), 小食
        waitFor(() -> Integer.valueOf(4004).equals(dev.state.get("menu")));
        assertEquals(180, dev.state.get("temp")); // 180℃, stirred, 12 minutes less those the page's status queries took
        assertEquals(1, dev.state.get("stir"));
        assertTrue((Integer) dev.state.get("time") > 6 && (Integer) dev.state.get("time") <= 12);
        reopenedPageNames("AirburstMainFragment", "AirburstMyFragment", "香酥鸡米花 — 烹饪中", "香酥鸡米花", "a4004");
    }

    @Test public void airFryerDiyStartsCooksAndFinishes() {
        open("17409", "AirburstMainFragment", AIR_QUERY);
        while (java.time.LocalTime.now().getSecond() > 45) waitIdle(); // the booking and the page's status in one minute of the clock
        v("AirburstDIYFragment", R.id.btn_book).performClick(); // booked for the finish the picker shows, then given up
        waitFor(() -> com.lorvirex.airburst.dialog.ReservationDialog.dialog != null && com.lorvirex.airburst.dialog.ReservationDialog.dialog.isShowing());
        android.app.Dialog book = com.lorvirex.airburst.dialog.ReservationDialog.dialog;
        String finish = String.format("预计%02d：%02d完成", ((cn.carbswang.android.numberpickerview.library.NumberPickerView) book.findViewById(R.id.numberPicker_hour)).getValue(),
                ((cn.carbswang.android.numberpickerview.library.NumberPickerView) book.findViewById(R.id.numberPicker_minute)).getValue());
        book.findViewById(R.id.btn_start).performClick();
        waitFor(() -> shown("AirburstWorkFragment") && v("AirburstWorkFragment", R.id.tv_finish_time).isShown());
        assertEquals(finish, text("AirburstWorkFragment", R.id.tv_finish_time));
        v("AirburstWorkFragment", R.id.btn_update).performClick(); // 取消预约
        waitFor(() -> confirmDialog() != null && confirmDialog().isShowing());
        confirmDialog().findViewById(R.id.dialog_confirm).performClick();
        waitFor(() -> f("AirburstWorkFragment") == null && shown("AirburstMainFragment"));
        ((com.lorvirex.community.setting.SwitchView) v("AirburstDIYFragment", R.id.sv_preheating)).setChecked(true); // five minutes' preheat
        v("AirburstDIYFragment", R.id.btn_start).performClick();
        waitFor(() -> shown("AirburstWorkFragment") && text("AirburstWorkFragment", R.id.btn_update).equals("跳过预热"));
        String left = String.format("%02d", Integer.parseInt(text("AirburstWorkFragment", R.id.tv_minute)) - 1); // the preheat's minutes left, a minute less at the next status
        poll(AIR_QUERY);
        waitFor(() -> text("AirburstWorkFragment", R.id.tv_minute).equals(left));
        assertEquals(left, text("AirburstWorkFragment", R.id.tv_minute));
        assertTrue(TestBackend.tapOnScreen(v("AirburstWorkFragment", R.id.btn_update))); // 跳过预热
        waitFor(() -> Integer.valueOf(7).equals(dev.state.get("st")));
        poll(AIR_QUERY);
        waitFor(() -> text("AirburstWorkFragment", R.id.btn_update).equals("修改参数"));
        assertEquals("目标温度 200℃", text("AirburstWorkFragment", R.id.tv_target_temperature));
        assertEquals(200, dev.state.get("temp"));
        poll(AIR_QUERY);
        poll(AIR_QUERY);
        waitFor(() -> shown("AirburstFinishFragment"));
        Intent create = tapUntilStarted("AirburstFinishFragment", "创建"); // save the run as a menu
        assertEquals(com.lorvirex.cookingmachine.activity.CreateMenuActivity.class.getName(), create.getComponent().getClassName());
        assertTrue(((com.ixvatia.smart.MenuModule) create.getSerializableExtra("menu")).getDiyCreateData().contains("200℃"));
        v("AirburstFinishFragment", R.id.btn_work_again).performClick(); // cook again with the last values
        waitFor(() -> com.lorvirex.airburst.dialog.UpdateParamDialog.dialog != null && com.lorvirex.airburst.dialog.UpdateParamDialog.dialog.isShowing());
        android.app.Dialog again = com.lorvirex.airburst.dialog.UpdateParamDialog.dialog;
        ((cn.carbswang.android.numberpickerview.library.NumberPickerView) again.findViewById(R.id.numberPicker_minute)).setValue(9); // 10 minutes
        dev.state.put("tick", 1); // a minute a status query: the 10 minutes outlast the page's queries
        assertTrue(TestBackend.tapOnScreen(again.findViewById(R.id.tv_update))); // 确定
        waitFor(() -> shown("AirburstWorkFragment") && text("AirburstWorkFragment", R.id.btn_update).equals("修改参数")); // after the fryer's 00b3 reply
        assertEquals(7, dev.state.get("st"));
        assertEquals(200, dev.state.get("temp"));
        assertTrue(TestBackend.tapOnScreen(v("AirburstWorkFragment", R.id.btn_cancel))); // 取消烹饪
        waitFor(() -> confirmDialog() != null && confirmDialog().isShowing());
        confirmDialog().findViewById(R.id.dialog_confirm).performClick();
        waitFor(() -> f("AirburstWorkFragment") == null && shown("AirburstMainFragment"));
        assertEquals(0, dev.state.get("st"));
    }

    /** The fryer's booking dialog open as the phone turns: the page made again books from a dialog of its own. */
    @Test public void airFryerBookedAfterThePhoneTurnedShowsTheDialog() {
        open("17409", "AirburstMainFragment", AIR_QUERY);
        v("AirburstDIYFragment", R.id.btn_book).performClick();
        waitFor(() -> com.lorvirex.airburst.dialog.ReservationDialog.dialog != null && com.lorvirex.airburst.dialog.ReservationDialog.dialog.isShowing());
        android.app.Dialog first = com.lorvirex.airburst.dialog.ReservationDialog.dialog;
        android.app.Instrumentation ends = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        ends.callActivityOnPause(main); // the phone turned: Android ends the page and makes it again
        ends.callActivityOnStop(main);
        ends.callActivityOnDestroy(main);
        main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        waitFor(() -> f("AirburstDIYFragment") != null && f("AirburstDIYFragment").getView() != null);
        v("AirburstDIYFragment", R.id.btn_book).performClick();
        waitFor(() -> com.lorvirex.airburst.dialog.ReservationDialog.dialog != first && com.lorvirex.airburst.dialog.ReservationDialog.dialog.isShowing());
        com.lorvirex.airburst.dialog.ReservationDialog.dialog.findViewById(R.id.btn_start).performClick();
        waitFor(() -> Integer.valueOf(4).equals(dev.state.get("st"))); // booked
    }

    @Test public void airFryerPageLeftAndReturnedToStartsTheDiy() {
        open("17409", "AirburstMainFragment", AIR_QUERY);
        android.app.Instrumentation app = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        app.callActivityOnPause(main); // the user leaves the app
        app.callActivityOnStop(main);
        app.callActivityOnRestart(main); // and comes back to the fryer's page
        app.callActivityOnStart(main);
        app.callActivityOnResume(main);
        waitFor(() -> TestBackend.subscribed(dev));
        statusArrives(AIR_QUERY);
        v("AirburstDIYFragment", R.id.btn_start).performClick();
        waitFor(() -> shown("AirburstWorkFragment"));
        assertEquals(7, dev.state.get("st"));
    }

    @Test public void ovenRecipeTabStartsFermentation() {
        open("15362", "Toaster38I95MainFragment", OVEN38_QUERY);
        RecyclerView list = (RecyclerView) v("Toaster38I95RecipeFragment", R.id.rv_recipe);
        waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.findViewHolderForAdapterPosition(1) != null;
        });
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1); // 常用 › 酸奶发酵
        assertEquals("酸奶发酵", ((TextView) row.itemView.findViewById(lorvirex.com.akdevice.R.id.tv_name)).getText().toString());
        row.itemView.performClick();
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        View window = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(window.getWidth() >= 300 * window.getResources().getDisplayMetrics().density); // the dialogs' 300 dp minimum
        startImage().performClick();
        waitFor(() -> shown("Toaster38I95MakeFragment"));
        assertEquals(14, dev.state.get("menu"));
    }

    @Test public void ovenDraftFromTheDonePageOpensInTheEditor() {
        open("15362", "Toaster38I95MainFragment", OVEN38_QUERY);
        v("Toaster38I95DIYFragment", R.id.btn_commit).performClick();
        waitFor(() -> shown("Toaster38I95MakeFragment"));
        dev.state.put("tick", 1000);
        poll(OVEN38_QUERY);
        poll(OVEN38_QUERY);
        waitFor(() -> shown("Toaster38I95FinishFragment"));
        Intent create = tapUntilStarted("Toaster38I95FinishFragment", "创建");
        android.app.Activity editor = Robolectric.buildActivity(com.lorvirex.toaster_38i95.activity.DiyCreateMenuActivity.class, create).setup().get();
        ((TextView) editor.findViewById(R.id.diycookmanager_et_add_name)).setText("黄油吐司");
        editor.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        waitFor(() -> confirmDialog() != null && confirmDialog().isShowing());
        confirmDialog().findViewById(R.id.dialog_confirm).performClick(); // 保存草稿箱
        Intent back = shadowOf(editor).getNextStartedActivity();
        main = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        waitFor(() -> shown("Toaster38I95MainFragment") && f("MyFragment") != null && f("MyFragment").getView() != null);
        ((androidx.viewpager.widget.ViewPager) v("Toaster38I95MainFragment", R.id.vp_water_heater_toaster38i95)).setCurrentItem(2);
        ((android.widget.RadioGroup) v("Toaster38I95MainFragment", R.id.rg_me)).check(R.id.rb_draft);
        com.lorvirex.cookingmachine.customview.VerticalViewPager pager = ((com.lorvirex.cookingmachine.fragment.MyFragment) f("MyFragment")).viewPager;
        waitFor(() -> pager.getCurrentItem() == 3);
        waitFor(() -> pager.getChildCount() == 5 && ((android.widget.ListView) pager.getChildAt(4)).getAdapter().getCount() == 1);
        android.widget.ListView drafts = (android.widget.ListView) pager.getChildAt(4);
        drafts.getAdapter().getView(0, null, drafts).findViewById(R.id.rl_content).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(DiyEditeMenuAcrivity.class.getName(), edit.getComponent().getClassName());
        android.app.Activity editing = Robolectric.buildActivity(DiyEditeMenuAcrivity.class, edit).setup().get();
        assertEquals("黄油吐司", ((TextView) editing.findViewById(R.id.diycookmanager_et_add_name)).getText().toString());
    }

    @Test public void ovenHeldPreheatEntersBakingThenStopAsksAndReturnsToTheMenus() {
        open("15362", "Toaster38I95MainFragment", OVEN38_QUERY);
        v("Toaster38I95DIYFragment", R.id.yy_on_Rb).performClick(); // 预热 开: five minutes, then straight on to baking
        v("Toaster38I95DIYFragment", R.id.btn_commit).performClick();
        waitFor(() -> shown("Toaster38I95MakeFragment") && text("Toaster38I95MakeFragment", R.id.btn_control_switch).equals("进入烹饪"));
        com.lorvirex.toaster_38i95.fragment.Toaster38I95MakeFragment make = (com.lorvirex.toaster_38i95.fragment.Toaster38I95MakeFragment) f("Toaster38I95MakeFragment");
        int seen = make.preheatCount; // the start's status and the query after it
        String left = String.format("%02d", Integer.parseInt(make.secondText.getText().toString()) - 1); // the preheat's minutes left, a minute less at the next status
        poll(OVEN38_QUERY);
        waitFor(() -> make.preheatCount > seen); // the page sends the box's changes from its second preheat status on
        assertEquals(left, make.secondText.getText().toString());
        TestBackend.tapOnScreen(make.completeCheckBox); // hold the heat once preheated: from then on only 进入烹饪 goes on to baking
        waitFor(() -> Integer.valueOf(1).equals(dev.state.get("keep")));
        assertTrue(TestBackend.tapOnScreen(make.switchButton)); // 进入烹饪
        waitFor(() -> Integer.valueOf(7).equals(dev.state.get("st")));
        poll(OVEN38_QUERY);
        waitFor(() -> text("Toaster38I95MakeFragment", R.id.btn_control_switch).equals("修改参数"));
        assertTrue(TestBackend.tapOnScreen(make.stopButton)); // 停止
        waitFor(() -> ovenDialog() != null && ovenDialog().isShowing());
        assertEquals("您确定要停止本次制作吗？", dialogText(ovenDialog(), R.id.description1));
        ovenDialog().findViewById(R.id.ok).performClick();
        waitFor(() -> f("Toaster38I95MakeFragment") == null || f("Toaster38I95MakeFragment").isHidden());
        assertTrue(shown("Toaster38I95MainFragment"));
        assertEquals(1, dev.state.get("st"));
    }

    @Test public void ovenBookedFromItsRecipePageCountsDownToTheFinish() {
        MainActivity menus = open("15362", "Toaster38I95MainFragment", OVEN38_QUERY);
        cookFromTab((RecyclerView) v("Toaster38I95RecipeFragment", R.id.rv_recipe), 3, "戚风蛋糕", "reservation", "38i95_21"); // 蛋糕 › 戚风蛋糕, 预约 on its page
        android.app.Instrumentation ends = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        ends.callActivityOnPause(menus); // the page that started the new one finished the old one, which Android then ends
        ends.callActivityOnStop(menus);
        ends.callActivityOnDestroy(menus);
        assertTrue(TestBackend.tapOnScreen(startImage())); // booked an hour on, then the 50 minutes' bake
        waitFor(() -> shown("Toaster38I95MakeFragment") && text("Toaster38I95MakeFragment", R.id.tv_jieduan).startsWith("预计"));
        java.util.function.IntSupplier booked = () -> Integer.parseInt(text("Toaster38I95MakeFragment", R.id.tv_time_minute)) * 60
                + Integer.parseInt(text("Toaster38I95MakeFragment", R.id.tv_time_second)); // hours, minutes
        int left = booked.getAsInt() - 1; // the minutes to the booked finish, a minute less at the next status
        poll(OVEN38_QUERY);
        waitFor(() -> booked.getAsInt() == left);
        assertEquals(left, booked.getAsInt());
    }

    /** Booked from the recipe page, 戚风蛋糕 goes to the oven with its light on and no turning, as started at once it would. */
    @Test public void ovenBookedRecipeGoesWithItsLightAndTurning() {
        MainActivity menus = open("15362", "Toaster38I95MainFragment", OVEN38_QUERY);
        cookFromTab((RecyclerView) v("Toaster38I95RecipeFragment", R.id.rv_recipe), 3, "戚风蛋糕", "reservation", "38i95_21"); // light on, turning off
        android.app.Instrumentation ends = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        ends.callActivityOnPause(menus);
        ends.callActivityOnStop(menus);
        ends.callActivityOnDestroy(menus);
        assertTrue(TestBackend.tapOnScreen(startImage()));
        waitFor(() -> Integer.valueOf(4).equals(dev.state.get("st"))); // booked
        assertEquals(1, dev.state.get("light"));
        assertEquals(0, dev.state.get("turning"));
    }

    /** Booked from the recipe page with exactly an hour left to the finish: the make page shows 1:00, not 00:00. */
    @Test public void ovenBookedAnHourFromTheFinishShowsTheHour() {
        MainActivity menus = open("15362", "Toaster38I95MainFragment", OVEN38_QUERY);
        cookFromTab((RecyclerView) v("Toaster38I95RecipeFragment", R.id.rv_recipe), 3, "戚风蛋糕", "reservation", "38i95_21"); // 蛋糕 › 戚风蛋糕, 预约 on its page
        android.app.Instrumentation ends = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        ends.callActivityOnPause(menus);
        ends.callActivityOnStop(menus);
        ends.callActivityOnDestroy(menus);
        assertTrue(TestBackend.tapOnScreen(startImage()));
        waitFor(() -> shown("Toaster38I95MakeFragment") && text("Toaster38I95MakeFragment", R.id.tv_jieduan).startsWith("预计"));
        int bake = (Integer) dev.state.get("time");
        int[] k = {0};
        waitFor(() -> "1".equals(text("Toaster38I95MakeFragment", R.id.tv_time_minute)) && "00".equals(text("Toaster38I95MakeFragment", R.id.tv_time_second)),
                () -> { if (k[0]++ % 10 == 0) { dev.state.put("wait", 60 - bake); poll(OVEN38_QUERY); } }); // the finish an hour away
    }

    @Test public void stirFryDiyCooksAndFinishes() {
        open("16385", "CCJMainFragment", CCJ_QUERY);
        assertTrue(TestBackend.tapOnScreen(((com.google.android.material.tabs.TabLayout) v("CCJMainFragment", R.id.tablayout)).getTabAt(2).view)); // DIY
        View start = v("DiyFragment", R.id.iv_start);
        androidx.viewpager.widget.ViewPager pager = (androidx.viewpager.widget.ViewPager) v("CCJMainFragment", R.id.vp_water_heater);
        waitFor(() -> { pager.computeScroll(); return pager.getScrollX() == 2 * pager.getWidth(); }); // the screen's frames (computeScroll) carry the pager's scroll to the tab
        assertEquals("启动", TestBackend.textOf((View) start.getParent())); // the start image's word
        View braised = v("DiyFragment", R.id.rb_braised);
        TestBackend.tapOnScreen(braised); // the mode 红烧, taken by its radio group
        for (int other : new int[]{R.id.rb_stir, R.id.rb_stew, R.id.rb_soup, R.id.rb_stir_fry, R.id.rb_received_juice})
            assertNotEquals(look(braised), look(v("DiyFragment", other))); // the chosen mode looks chosen
        assertTrue(TestBackend.tapOnScreen(start));
        waitFor(() -> shown("WorkFragment") && text("WorkFragment", R.id.tv_TimePrompt).length() > 0);
        assertEquals("暂停烹饪", text("WorkFragment", R.id.btn_control_switch));
        assertEquals(2, dev.state.get("mode")); // 红烧, its preset 20 minutes
        assertEquals(1200, dev.state.get("total"));
        dev.state.put("tick", 1000);
        poll(CCJ_QUERY);
        poll(CCJ_QUERY);
        waitFor(() -> shown("FinishFragment"));
        Intent create = tapUntilStarted("FinishFragment", "创建"); // create a recipe from the run
        assertEquals(com.lorvirex.cookingmachine.activity.CreateMenuActivity.class.getName(), create.getComponent().getClassName());
    }

    /** The colour a view's background draws in its present state. */
    static int look(View v) {
        return ((android.graphics.drawable.GradientDrawable) v.getBackground().getCurrent()).getColor().getDefaultColor();
    }

    @Test public void stirFryRecipeFromTheTabRunsAndIsNamed() {
        open("16385", "CCJMainFragment", CCJ_QUERY);
        Fragment process = f("CCJMainFragment").getChildFragmentManager().getFragments().stream()
                .filter(x -> "工艺".equals(x.getArguments() == null ? null : x.getArguments().getString("tagName"))).findFirst().get();
        cookFromTab(process.getView().findViewById(R.id.rv_recipe), 5, "红烧牛腩", "ccjcook", "c3003"); // 爆炒 (three recipes), 红烧
        assertEquals(2, dev.state.get("mode")); // 红烧, 40 minutes
        assertEquals(2400, dev.state.get("total"));
        reopenedPageNames("CCJMainFragment", "MyFragment", "红烧牛腩 — 制作中", "红烧牛腩", "c3003");
    }

    @Test public void stirFryPausesContinuesAndShowsFaults() {
        open("16385", "CCJMainFragment", CCJ_QUERY);
        v("DiyFragment", R.id.iv_start).performClick();
        waitFor(() -> shown("WorkFragment") && text("WorkFragment", R.id.tv_TimePrompt).length() > 0);
        v("WorkFragment", R.id.btn_control_switch).performClick();
        waitFor(() -> text("WorkFragment", R.id.btn_control_switch).equals("继续烹饪"));
        assertEquals(5, dev.state.get("ws"));
        v("WorkFragment", R.id.btn_control_switch).performClick();
        waitFor(() -> text("WorkFragment", R.id.btn_control_switch).equals("暂停烹饪"));
        assertTrue((Integer) dev.state.get("ws") != 5);
        dev.state.put("fault", 3);
        poll(CCJ_QUERY);
        waitFor(() -> confirmDialog() != null && confirmDialog().isShowing());
        assertEquals("干烧保护", dialogText(confirmDialog(), R.id.dialog_tv_message));
    }

    /** Opens the KX-35I6 page and starts the local menu at this place of the grid from its start dialog. */
    void start35(int menu) {
        open("15361", "Toaster35I6MainFragment", OVEN35_QUERY);
        waitFor(() -> ((com.lorvirex.toaster_35i6.fragment.Toaster35I6MainFragment) f("Toaster35I6MainFragment")).workState == 1); // the oven reported standby
        android.widget.GridView g = (android.widget.GridView) v("Toaster35I6MainFragment", R.id.main_gv_localCook);
        waitFor(() -> g.getAdapter() != null && g.getAdapter().getCount() > 0);
        g.performItemClick(null, menu, menu);
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        View time = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.diy_time_seekbar);
        if (time != null && time.getVisibility() == View.VISIBLE) ((android.widget.SeekBar) time).setProgress(30); // DIY: half an hour
        dev.state.put("tick", 1); // a minute per status query: the run outlasts the page's queries
        startImage().performClick();
        waitFor(() -> shown("Toaster35I6MakeFragment"));
    }

    /** The KX-35I6's DIY dialog, 转叉 switched on and the dialog left, then opened again: started with 转叉 as it shows (关), the oven is sent no turning. */
    @Test public void oven35DiyOpenedAgainStartsWithTheTurretItShows() {
        open("15361", "Toaster35I6MainFragment", OVEN35_QUERY);
        waitFor(() -> ((com.lorvirex.toaster_35i6.fragment.Toaster35I6MainFragment) f("Toaster35I6MainFragment")).workState == 1);
        android.widget.GridView g = (android.widget.GridView) v("Toaster35I6MainFragment", R.id.main_gv_localCook);
        waitFor(() -> g.getAdapter() != null && g.getAdapter().getCount() > 0);
        int diy = 0;
        while (!"8".equals(((com.ixvatia.smart.MenuModule) g.getAdapter().getItem(diy)).getMuneCode())) diy++;
        g.performItemClick(null, diy, diy);
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog first = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        first.findViewById(R.id.turret_on_Rb).performClick(); // 转叉 开
        first.dismiss(); // left without starting
        g.performItemClick(null, diy, diy);
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != first && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog again = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(((android.widget.RadioButton) again.findViewById(R.id.turret_off_Rb)).isChecked()); // it shows 关
        ((android.widget.SeekBar) again.findViewById(R.id.diy_time_seekbar)).setProgress(30); // half an hour
        dev.state.put("tick", 1);
        startImage().performClick();
        waitFor(() -> shown("Toaster35I6MakeFragment"));
        assertEquals(0, dev.state.get("turning"));
    }

    @Test public void oven35BakesALocalMenuThenACloudRecipeCollectedAndPraisedOnItsFinishPage() {
        start35(0);
        waitFor(() -> text("Toaster35I6MakeFragment", R.id.tv_up_temperature).equals("上温160℃")); // the cake's upper heat, from the oven's status
        assertEquals("蛋糕", text("Toaster35I6MakeFragment", R.id.equiadd_tv_title));
        assertEquals(1, dev.state.get("menu"));
        dev.state.put("tick", 1000);
        waitFor(() -> shown("CompleteFragment"), () -> poll(OVEN35_QUERY)); // queried until the run is over
        v("CompleteFragment", R.id.toast35i6_meal_finish_btn).performClick(); // the oven back to standby
        waitFor(() -> Integer.valueOf(1).equals(dev.state.get("st")));
        // a cloud recipe cooked from its page: its finish page keeps 收藏 in the user's favourites and counts 点赞
        com.ixvatia.util.DeviceUpdataUtils.getInstance().loadModules(main); // the user's devices, as the app's start loads them
        waitFor(() -> com.ixvatia.util.DeviceUpdataUtils.getInstance().getDisplayModuleList().size() > 1);
        com.ixvatia.activity.WebBarActivity web = Robolectric.buildActivity(com.ixvatia.activity.WebBarActivity.class,
                new Intent().putExtra("WebBarActivity.url", TestBackend.get().baseUrl() + "/stub/r1007.html")).setup().get();
        com.ixvatia.activity.WebBarActivity.getWebView(web).handleJsMessage(null, "{\"method\":\"cook\",\"product_type\":\"15361\",\"product_types\":\"15361\",\"menu_id\":\"r1007\",\"sys\":1}", null);
        waitFor(() -> shadowOf(web).peekNextStartedActivity() != null);
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(web).getNextStartedActivity()).setup().get();
        statusArrives(OVEN35_QUERY);
        waitFor(() -> ((com.lorvirex.toaster_35i6.fragment.Toaster35I6MainFragment) f("Toaster35I6MainFragment")).workState == 1);
        dev.state.put("tick", 1); // as in start35: a minute per status query, so the run outlasts the page's own queries
        startImage().performClick();
        waitFor(() -> shown("Toaster35I6MakeFragment"));
        dev.state.put("tick", 1000);
        waitFor(() -> shown("CompleteFragment"), () -> poll(OVEN35_QUERY));
        v("CompleteFragment", R.id.toast_commit_tojoyoung).performClick(); // 收藏
        waitFor(() -> "收藏成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        v("CompleteFragment", R.id.toast_post_forum).performClick(); // 点赞
        waitFor(() -> "点赞成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(1, stub.server.ModelsHome.PRAISED.get("r1007").size());
        android.app.Activity favourites = Robolectric.buildActivity(com.ixvatia.activity.V5MyCollectRecipeActivity.class).setup().get(); // the Me tab's 收藏
        RecyclerView list = favourites.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("奶香吐司", ((com.ixvatia.activity.CollectAdapter) list.getAdapter()).getData().get(0).name);
    }

}
