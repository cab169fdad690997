package com.lorvirex.sweeper;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.ixvatia.activity.V2IndexActivity;
import com.lorvirex.bribenex.R;
import com.lorvirex.bribenex.TestBackend;
import com.lorvirex.sweeper.activity.MapMainActivitty;
import com.lorvirex.sweeper.activity.SweeperConfigActivity;
import com.lorvirex.sweeper.customview.ListTile;
import com.lorvirex.sweeper.customview.MapView;
import com.lorvirex.sweeper.customview.RemoteControllerView;
import com.lorvirex.sweeper.fragment.*;

import com.ixvatia.ssm.ControlEquiUtlis;
import com.lorvirex.sdk.config.Cons_Sdk;
import com.lorvirex.sdk.service.JoyounglinkServers;

import stub.server.ModelsSweeper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static com.lorvirex.bribenex.TestBackend.textOf;
import static com.lorvirex.bribenex.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sweeper robot (20480), opened from the home tab's device list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the remote's buttons are hit-tested with Regions of Paths
public class SweeperTest {

    /** Map page from the device list: the flat's map, a whole-house clean whose area grows, pause, recall to the dock. */
    @Test
    public void mapPageShowsTheMapAndStartsPausesAndRecallsAClean() {
        MapMainActivitty page = openMapPage("13800008501", "20480_0001");
        TextView status = page.findViewById(R.id.recipesmanage_title_tv_status);
        TextView area = page.findViewById(R.id.sweeper_area_value);
        waitFor(() -> "待机中".equals(status.getText().toString()) && page.mapRows == 100);
        page.findViewById(R.id.sweeper_cb_strength_3).performClick(); // suction 强劲, as the robot reports it back
        waitFor(() -> "强劲".equals(((TextView) page.findViewById(R.id.sweeper_tv_sution_title)).getText().toString()));
        page.findViewById(R.id.sweeper_iv_start).performClick();
        MapView map = page.findViewById(R.id.v_map);
        waitFor(() -> "清洁中".equals(status.getText().toString()) && !"0.00".equals(area.getText().toString())
                && !map.trajectoryPath.isEmpty()); // the path so far, drawn on the map
        assertEquals("暂停清洁", ((TextView) page.findViewById(R.id.sweeper_tv_start)).getText().toString());
        page.findViewById(R.id.sweeper_iv_start).performClick();
        waitFor(() -> "清洁暂停".equals(status.getText().toString()));
        page.findViewById(R.id.sweeper_ll_recharge).performClick();
        waitFor(() -> "充电中".equals(status.getText().toString()));
    }

    /** The settings screens the map page opens, one change each: do-not-disturb, a timed clean, the remote's spot clean. */
    @Test
    public void settingsTimerAndRemoteScreensChangeTheRobot() {
        MapMainActivitty page = openMapPage("13800008502", "20480_0002");
        TextView status = page.findViewById(R.id.recipesmanage_title_tv_status);
        waitFor(() -> "待机中".equals(status.getText().toString()));

        SweeperConfigActivity settings = config(page, R.id.map_title_tv_right);
        settings.findViewById(R.id.index6).performClick();
        long asked = calls("/rms/tsl/out/method/excute");
        waitFor(() -> shown(settings, NoDisturbFragment.class) && calls("/rms/tsl/out/method/excute") > asked);
        ((Switch) settings.findViewById(R.id.vSwitch)).setChecked(true);
        pickTime(settings, R.id.ltIndex1);
        pickTime(settings, R.id.ltIndex2);
        String from = ((ListTile) settings.findViewById(R.id.ltIndex1)).getDescription();
        shadowOf(settings).clickMenuItem(R.id.menu_text);
        waitFor(() -> shown(settings, SweeperSettingsFragment.class));
        settings.findViewById(R.id.index6).performClick(); // read back from the robot
        waitFor(() -> shown(settings, NoDisturbFragment.class) && ((Switch) settings.findViewById(R.id.vSwitch)).isChecked()
                && from.equals(((ListTile) settings.findViewById(R.id.ltIndex1)).getDescription()));

        SweeperConfigActivity timer = config(page, R.id.sweeper_timer_tv_edit);
        waitFor(() -> shown(timer, TimingCleanFragment.class));
        shadowOf(timer).clickMenuItem(R.id.menu_text);
        waitFor(() -> shown(timer, TimingEditFragment.class));
        pickTime(timer, R.id.ltIndex1);
        choose(timer, R.id.ltIndex2, WeekDaysFragment.class, R.id.ltIndex1); // 周一
        choose(timer, R.id.ltIndex4, SweeperModeFragment.class, R.id.ltIndex1);
        choose(timer, R.id.ltIndex5, SuctionFragment.class, R.id.ltIndex3); // 强劲
        choose(timer, R.id.ltIndex6, WaterVolumeFragment.class, R.id.ltIndex2);
        shadowOf(timer).clickMenuItem(R.id.menu_text);
        waitFor(() -> shown(timer, TimingCleanFragment.class) && textOf(timer.findViewById(R.id.recyclerView)).contains("强劲"));
        assertTrue(textOf(timer.findViewById(R.id.recyclerView)).contains("周一"));

        page.findViewById(R.id.sweeper_ll_icon_3).performClick();
        SweeperConfigActivity remote = Robolectric.buildActivity(SweeperConfigActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        RemoteControllerView pad = remote.findViewById(R.id.rcView);
        waitFor(() -> pad.getWidth() > 0);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, pad.getWidth() / 2f, pad.getHeight() / 2f, 0));
        }
        waitFor(() -> pad.isPlaying());
        assertEquals(3, ModelsSweeper.statusAndMode(TestBackend.get(), "20480_0002")[1]); // the robot's spot clean (work mode 3)
    }

    /** The remote's centre tapped and the remote left before the robot's answers are handled: they reach a page that is gone, without a crash; the robot spot-cleans. */
    @Test
    public void remoteLeftBeforeTheRobotAnswers() {
        MapMainActivitty page = openMapPage("13800008507", "20480_0007");
        waitFor(() -> "待机中".equals(((TextView) page.findViewById(R.id.recipesmanage_title_tv_status)).getText().toString()));
        page.findViewById(R.id.sweeper_ll_icon_3).performClick();
        org.robolectric.android.controller.ActivityController<SweeperConfigActivity> remote =
                Robolectric.buildActivity(SweeperConfigActivity.class, shadowOf(page).getNextStartedActivity()).setup();
        RemoteControllerView pad = remote.get().findViewById(R.id.rcView);
        waitFor(() -> pad.getWidth() > 0);
        java.util.List<Throwable> crashes = new java.util.ArrayList<>();
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(crashes::add); // a callback's throw, which ends the app
        io.reactivex.plugins.RxJavaPlugins.setIoSchedulerHandler(s -> io.reactivex.schedulers.Schedulers.trampoline()); // each request answered in turn
        try {
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, pad.getWidth() / 2f, pad.getHeight() / 2f, 0));
            }
            remote.pause().stop().destroy(); // back, at once
            shadowOf(android.os.Looper.getMainLooper()).idle(); // the answers: the config, then the spot clean
        } finally {
            io.reactivex.plugins.RxJavaPlugins.setIoSchedulerHandler(null);
            io.reactivex.plugins.RxJavaPlugins.setErrorHandler(null);
        }
        assertTrue(crashes.toString(), crashes.isEmpty());
        assertEquals(3, ModelsSweeper.statusAndMode(TestBackend.get(), "20480_0007")[1]);
    }

    /** A timed clean the robot has, opened from the list and its days changed: back from the days the editor still says 编辑, as it still saves over that plan. */
    @Test
    public void timedCleanEditedStaysTheEditor() {
        MapMainActivitty page = openMapPage("13800008508", "20480_0008");
        waitFor(() -> "待机中".equals(((TextView) page.findViewById(R.id.recipesmanage_title_tv_status)).getText().toString()));
        java.util.Map<String, Object> plan = new java.util.HashMap<>(); // 周一 10:00, 纯扫, 强劲, 标准
        plan.put("mdcode", "20480");
        plan.put("dev_id", "20480_0008");
        plan.put("user_id", com.ixvatia.util.Cons.userInfo.getId());
        plan.put("method_name", "SET_TIMING_CLEAR_PLAN");
        com.google.gson.JsonObject args = new com.google.gson.JsonObject();
        for (String[] kv : new String[][]{{"timing_clear_plan_id", "0"}, {"start_time", "1598925600"}, {"timing_repetion", "1"},
                {"clean_model", "1"}, {"clean_power", "2"}, {"humidity", "1"}}) args.addProperty(kv[0], kv[1]);
        plan.put("args", args);
        boolean[] stored = {false};
        new com.ixvatia.datarespository.JYHttpDS1().excuteSweeperMethod(plan, new com.ixvatia.datarespository.JYHttpDS1.LorvirexCallBack<com.lorvirex.hurom.bean.BaseResult<Object>>() {
            @Override public void Success(com.lorvirex.hurom.bean.BaseResult<Object> r) { stored[0] = true; }
            @Override public void failed(String msg) { }
        });
        waitFor(() -> stored[0]);

        SweeperConfigActivity timer = config(page, R.id.sweeper_timer_tv_edit);
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> shown(timer, TimingCleanFragment.class) && (list[0] = laidOut(timer.findViewById(R.id.recyclerView))) != null
                && list[0].findViewHolderForAdapterPosition(0) != null);
        list[0].findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cl_item_clock_content).performClick();
        waitFor(() -> shown(timer, TimingEditFragment.class));
        TextView title = timer.findViewById(R.id.navTitle);
        assertEquals("编辑", title.getText().toString());
        choose(timer, R.id.ltIndex2, WeekDaysFragment.class, R.id.ltIndex3); // 周三 as well
        assertEquals("编辑", title.getText().toString());
    }

    /** A recalled clean becomes a record; its detail replays the record's map and path; delete removes it. */
    @Test
    public void cleaningRecordsListAndReplayTheMap() {
        MapMainActivitty page = openMapPage("13800008503", "20480_0003");
        TextView status = page.findViewById(R.id.recipesmanage_title_tv_status);
        waitFor(() -> "待机中".equals(status.getText().toString()));
        page.findViewById(R.id.sweeper_iv_start).performClick();
        waitFor(() -> "清洁中".equals(status.getText().toString()) && !"0.00".equals(((TextView) page.findViewById(R.id.sweeper_area_value)).getText().toString()));
        page.findViewById(R.id.sweeper_ll_recharge).performClick();
        waitFor(() -> "回充中".equals(status.getText().toString()) || "充电中".equals(status.getText().toString()));

        SweeperConfigActivity settings = config(page, R.id.map_title_tv_right);
        settings.findViewById(R.id.index3).performClick();
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> shown(settings, CleanRecordsFragment.class) && (list[0] = laidOut(settings.findViewById(R.id.recyclerView))) != null
                && list[0].findViewHolderForAdapterPosition(1) != null);
        assertTrue(textOf(list[0]).contains("清扫中断") && textOf(list[0]).contains("全局清洁"));
        list[0].findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> shown(settings, CleanRecordDetailFragment.class));
        MapView replay = settings.findViewById(R.id.clean_detail_mapview);
        waitFor(() -> !replay.slamPath.isEmpty() && !replay.trajectoryPath.isEmpty());
        assertEquals("清扫中断", ((TextView) settings.findViewById(R.id.clean_detail_state)).getText().toString());

        long listed = calls("/finish/log/list");
        shadowOf(settings).clickMenuItem(R.id.menu_text); // 删除
        waitFor(() -> shown(settings, CleanRecordsFragment.class) && calls("/finish/log/list") > listed);
        waitFor(() -> laidOut(settings.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(1) == null);
    }

    /** Device management in the settings: firmware upgrade until the robot reports it done, rename, delete. */
    @Test
    public void firmwareUpgradeRenameAndDeleteTheRobot() {
        MapMainActivitty page = openMapPage("13800008504", "20480_0004");
        TextView status = page.findViewById(R.id.recipesmanage_title_tv_status);
        waitFor(() -> "待机中".equals(status.getText().toString()));
        SweeperConfigActivity settings = config(page, R.id.map_title_tv_right);
        settings.findViewById(R.id.index12).performClick();
        waitFor(() -> dialog(v -> textOf(v).contains("新版本固件升级")) != null);
        ((AlertDialog) dialog(v -> textOf(v).contains("新版本固件升级"))).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> dialog(v -> textOf(v).contains("版本正在升级")) != null);
        android.app.Dialog upgrading = dialog(v -> textOf(v).contains("版本正在升级"));
        waitFor(() -> !upgrading.isShowing()); // closed by the robot's report that the upgrade is done

        settings.getSupportFragmentManager().popBackStack();
        waitFor(() -> shown(settings, SweeperSettingsFragment.class));
        settings.findViewById(R.id.index10).performClick();
        android.app.Dialog rename = dialog(v -> v.findViewById(R.id.edt_dev_name) != null);
        ((EditText) rename.findViewById(R.id.edt_dev_name)).setText("客厅扫地机");
        rename.findViewById(R.id.dig_confirm).performClick();
        waitFor(() -> "客厅扫地机".equals(TestBackend.get().device("20480_0004").dname));

        settings.findViewById(R.id.index14).performClick();
        dialog(v -> v.findViewById(R.id.dialog_confirm) != null).findViewById(R.id.dialog_confirm).performClick();
        waitFor(() -> settings.isFinishing() && page.isFinishing());
        assertEquals(null, TestBackend.get().device("20480_0004").owner);
        home.restart().start().resume(); // back on the home screen
        waitFor(() -> !textOf(laidOut(home.get().findViewById(R.id.recyclerView))).contains("扫地机")); // by either name
    }

    /** A zone drawn on the floor the map shows is cleaned: the robot reports the zone clean and a path inside the zone. */
    @Test
    public void zoneDrawnOnTheMapIsCleanedInsideIt() {
        MapMainActivitty page = openMapPage("13800008505", "20480_0005");
        TextView status = page.findViewById(R.id.recipesmanage_title_tv_status);
        TextView area = page.findViewById(R.id.sweeper_area_value);
        waitFor(() -> "待机中".equals(status.getText().toString()) && page.mapRows == 100);
        ((TabLayout) page.findViewById(R.id.tl_recipesmanage)).getTabAt(1).view.performClick(); // 区域扫
        page.findViewById(R.id.sweeper_cb_icon_0).performClick();
        MapView map = page.findViewById(R.id.v_map);
        float[] at = onFloor(map, map.mapSize, map.defaultSize, false); // a new zone is mapSize x defaultSize from the touch
        touch(map, at[0], at[1], at[0], at[1]);
        RectF zone = new RectF(map.areaRect3);
        page.findViewById(R.id.sweeper_iv_start).performClick();
        waitFor(() -> !"0.00".equals(area.getText().toString()) && !map.trajectoryPath.isEmpty()
                && ("清洁中".equals(status.getText().toString()) || "充电中".equals(status.getText().toString()))); // shown for the zone mode only
        RectF path = new RectF();
        map.trajectoryPath.computeBounds(path, true);
        zone.inset(-map.baseScale, -map.baseScale); // the robot plans on whole cells
        assertTrue(path + " outside " + zone, zone.contains(path));
    }

    /** Virtual walls and no-go areas drawn on the map and saved reach the robot; the page opened again shows them from its data. */
    @Test
    public void virtualWallsAndNoGoAreasAreSavedAndShownAgain() {
        MapMainActivitty page = openMapPage("13800008506", "20480_0006");
        waitFor(() -> "待机中".equals(((TextView) page.findViewById(R.id.recipesmanage_title_tv_status)).getText().toString()) && page.mapRows == 100);
        MapView map = page.findViewById(R.id.v_map);
        page.findViewById(R.id.sweeper_cb_icon_2).performClick(); // 虚拟墙
        float[] w = onFloor(map, 60, 0, false);
        touch(map, w[0], w[1], w[2], w[3]);
        float[] wall = map.getWallPoints().get(0);
        long saved = calls("/rms/tsl/out/method/excute");
        page.findViewById(R.id.ll_sweeper_test_icon_save).performClick();
        page.findViewById(R.id.sweeper_cb_icon_1).performClick(); // 禁区
        float[] at = onFloor(map, map.mapSize, map.defaultSize, true);
        touch(map, at[0], at[1], at[0], at[1]);
        RectF noGo = new RectF(map.areaRect1);
        page.findViewById(R.id.ll_sweeper_test_icon_save).performClick();
        waitFor(() -> calls("/rms/tsl/out/method/excute") >= saved + 2);

        MapMainActivitty again = Robolectric.buildActivity(MapMainActivitty.class, page.getIntent()).setup().get();
        // its map before the walls it asks for 1.5 s after opening, which read with no map yet stay NaN: the map file the first page saved, loaded as its download does
        waitFor(() -> again.mapRows == 100, again::loadTrackOrMap);
        MapView shown = again.findViewById(R.id.v_map);
        waitFor(() -> shown.areaRect1 != null && shown.getWallPoints().size() == 1 && !shown.virtualWallPath.isEmpty());
        for (int i = 0; i < 4; i++) assertEquals(wall[i], shown.getWallPoints().get(0)[i], 0.1f);
        android.graphics.Rect drawn = new android.graphics.Rect(), read = new android.graphics.Rect();
        noGo.round(drawn);
        shown.areaRect1.round(read);
        assertEquals(drawn, read);
    }

    /** A view point under which the map shows floor with a w x h map-pixel rectangle from it, and that rectangle's far corner. */
    private static float[] onFloor(MapView map, float w, float h, boolean fromBottom) {
        map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888))); // as on screen
        Bitmap b = map.mapBitmap;
        java.util.List<Integer> floor = java.util.List.of(map.wallColors[1], map.areaColors[0], map.areaColors[1]); // floor, also inside the robot's two rooms (its areas)
        for (int i = 0; i + h < b.getHeight(); i += 10) {
            int y = fromBottom ? b.getHeight() - 1 - (int) h - i : i;
            for (int x = 0; x + w < b.getWidth(); x += 10) {
                if (floor.contains(b.getPixel(x, y)) && floor.contains(b.getPixel((int) (x + w), y)) && floor.contains(b.getPixel(x, (int) (y + h)))
                        && floor.contains(b.getPixel((int) (x + w), (int) (y + h)))) {
                    float[] p = {x, y, x + w, y + h};
                    map.drawMatrix.mapPoints(p);
                    return p;
                }
            }
        }
        throw new AssertionError("no floor on the map");
    }

    private static void touch(View v, float x0, float y0, float x1, float y1) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** The showing dialog whose views match (the home screen may show its own dialogs meanwhile). */
    private static android.app.Dialog dialog(java.util.function.Predicate<View> views) {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && views.test(d.getWindow().getDecorView())) return d;
        }
        return null;
    }

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static long calls(String path) {
        return TestBackend.get().requestLog().stream().filter(l -> l.contains(path)).count();
    }

    private static SweeperConfigActivity config(MapMainActivitty page, int button) {
        page.findViewById(button).performClick();
        return Robolectric.buildActivity(SweeperConfigActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
    }

    private static boolean shown(SweeperConfigActivity a, Class<?> type) {
        androidx.fragment.app.Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.fragment);
        return type.isInstance(f) && f.getView() != null && f.getView().getParent() != null;
    }

    private static void pickTime(SweeperConfigActivity a, int tile) {
        a.findViewById(tile).performClick();
        dialog(v -> v.findViewById(R.id.tvEnsure) != null).findViewById(R.id.tvEnsure).performClick();
    }

    /** From the plan editor: open a choice screen, pick one option and save it. */
    private static void choose(SweeperConfigActivity a, int tile, Class<?> screen, int option) {
        a.findViewById(tile).performClick();
        waitFor(() -> shown(a, screen));
        a.findViewById(option).performClick();
        shadowOf(a).clickMenuItem(R.id.menu_text);
        waitFor(() -> shown(a, TimingEditFragment.class));
    }

    private static MapMainActivitty openMapPage(String mobile, String did) {
        Cons_Sdk.sessionId = null; // a new process: no session yet
        Intent start = TestBackend.login(mobile, "secret123");
        mqtt = TestBackend.bindable(JoyounglinkServers.class); // created when the device page first binds it, after login
        TestBackend.get().bindDevice(mobile, did, "20480", "扫地机器人");
        home = Robolectric.buildActivity(V2IndexActivity.class, start).setup();
        Intent page = TestBackend.tapDeviceTile(home.get(), "扫地机器人");
        home.pause().stop(); // the device page covers the home screen
        assertEquals(MapMainActivitty.class.getName(), page.getComponent().getClassName());
        return Robolectric.buildActivity(MapMainActivitty.class, page).setup().get();
    }

    private static android.app.Service mqtt;
    private static org.robolectric.android.controller.ActivityController<V2IndexActivity> home;

    /** What the app's exit does (V2IndexActivity, back twice), and the process ending with it (onKillProcess). */
    @After
    public void appExits() {
        ControlEquiUtlis.destroy();
        ControlEquiUtlis.sInstance = null;
        if (mqtt != null) mqtt.onDestroy();
    }
}
