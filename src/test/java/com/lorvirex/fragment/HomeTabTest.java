/*
 * Robolectric tests of the home screen V2IndexActivity and the pages it opens, all run against the
 * StubServer that TestBackend returns. Each test seeds the server with users, devices, recipes or
 * extra ENDPOINTS and logs in through home() or the NFC launcher path. It then drives the real
 * views and checks started intents, toasts, dialogs, popup windows, server state, messages sent on
 * the Flutter channel and WeChat SDK log lines. Lists are measured and laid out by hand (laidOut),
 * because view holders exist only for laid-out rows. Tests empty the started-activity queue before
 * a tap, so the next getNextStartedActivity call returns only that tap's intent. GeocoderHere is
 * registered as a shadow by the weather test to fix the geocoded city.
 */
package com.lorvirex.fragment;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.app.Application;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.NdefRecord;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.ixvatia.activity.V2IndexActivity;
import com.lorvirex.bribenex.R;
import com.lorvirex.bribenex.TestBackend;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;
import io.flutter.embedding.engine.dart.DartMessenger;
import io.flutter.embedding.engine.FlutterEngineCache;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.activity.KT06dActivity;
import com.ixvatia.activity.LoadingActivity;
import com.ixvatia.smart.MenuModule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

import static com.lorvirex.bribenex.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home tab: device list, weather and city, banners, NPS, special tiles, NFC, device menu. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    /**
     * Checks tile order and room filtering, that a pull-to-refresh picks up a device bound after
     * the first load, and what tapping an offline device does.
     */
    @Test
    public void devicesOnlineFirstFilteredByRoomAndRefreshed() {
        String mobile = "13900000012";
        StubServer s = TestBackend.get();
        s.bindDevice(mobile, "12288_h01", "12288", "离线榨汁机").online = false;
        s.bindDevice(mobile, "12288_h02", "12288", "客厅榨汁机").place = "客厅";
        V2IndexActivity index = home(mobile);
        // Three tiles are two devices plus the add slot, whose empty name tiles() also collects.
        // Online devices come first, so the expected order is 客厅榨汁机, 离线榨汁机, then "".
        waitFor(() -> tiles(index).size() == 3);
        assertEquals("离线榨汁机", tiles(index).get(1)); // online first; the add slot is last
        TabLayout tabs = index.findViewById(R.id.tabLayout);
        // Filtered to one room, the list shows the single device placed there plus the add slot,
        // so two names are expected.
        tabs.getTabAt(2).select(); // 客厅
        waitFor(() -> tiles(index).size() == 2);
        assertEquals("客厅榨汁机", tiles(index).get(0));
        // A device bound on the server after the list has loaded does not appear until the list
        // reloads, so autoRefresh starts the pull-to-refresh load that the next wait depends on.
        s.bindDevice(mobile, "12288_h03", "12288", "新榨汁机").place = "客厅";
        ((SmartRefreshLayout) index.findViewById(R.id.swipeRefreshLayout)).autoRefresh();
        waitFor(() -> tiles(index).size() == 3 && tiles(index).contains("新榨汁机"));
        // Tab 0 shows the list without a room filter again, so the offline device is listed once
        // more.
        tabs.getTabAt(0).select();
        waitFor(() -> tiles(index).contains("离线榨汁机"));
        // Empties every activity started so far, so the null check after the tap proves that the
        // tap itself started nothing.
        while (shadowOf(index).getNextStartedActivity() != null) { }
        tap(index, "离线榨汁机"); // an offline device opens no page
        assertEquals("设备离线", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(index).getNextStartedActivity());
    }

    /** A device of model 4 on the list has its pictures' zip fetched again once the server offers a newer one than the one kept. */
    @Test
    public void newerDeviceImageZipReplacesTheOneKept() throws Exception {
        // Keeps a file and an mdtime preference that say the pictures are one day old. The server
        // is told to offer a newer mdtime, and the test waits until the kept file holds exactly
        // the served bytes.
        String mobile = "13900000018";
        byte[] zip = "pictures of 2020-03-13".getBytes("UTF-8"); // text: every reply passes AppInterceptor, which reads it as a string
        // The getDevZip reply names a relative url and an mdtime later than the one stored below;
        // that difference is what makes the app download again.
        StubServer.ENDPOINTS.put("/ia/appapi/download?op_action=getDevZip", (srv, uid, b, p) -> java.util.Map.of("url", "ia/upload1/2015/12/24/Android.zip", "mdtime", "2020-03-13 09:00:00"));
        // Serves the zip bytes for the upload path that the previous reply names.
        StubServer.ENDPOINTS.put("/ia/upload1/*", (srv, uid, b, p) -> zip);
        // The kept file's path comes from the app's own ImagePath, so the app overwrites this same
        // file; the parent directories are created so that the write below succeeds.
        java.io.File kept = new java.io.File(com.lorvirex.kfive.util.ImagePath.getPath(RuntimeEnvironment.getApplication()));
        kept.getParentFile().mkdirs();
        java.nio.file.Files.write(kept.toPath(), "pictures of 2020-03-12".getBytes("UTF-8")); // the last download, as its mdtime says
        // commit() writes synchronously, so the stored mdtime is in place before the home screen
        // starts and compares it.
        RuntimeEnvironment.getApplication().getSharedPreferences("mdtime", Context.MODE_PRIVATE).edit().putString("mdtime", "2020-03-12 10:18:15").commit();
        TestBackend.get().bindDevice(mobile, "4_h18", "4", "早餐机");
        home(mobile);
        // A read that fails while the file is being rewritten counts as not yet done, and polling
        // continues.
        waitFor(() -> { try { return java.util.Arrays.equals(zip, java.nio.file.Files.readAllBytes(kept.toPath())); } catch (java.io.IOException e) { return false; } });
        // After the download, the stored mdtime has moved on to the value the server offered.
        assertEquals("2020-03-13 09:00:00", RuntimeEnvironment.getApplication().getSharedPreferences("mdtime", Context.MODE_PRIVATE).getString("mdtime", ""));
    }

    /**
     * The Config annotation installs GeocoderHere, so resolving the simulated position gives the
     * city 青岛市.
     */
    @Test
    @org.robolectric.annotation.Config(shadows = HomeTabTest.GeocoderHere.class)
    public void localWeatherAndPickedCity() {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted up front, so the home screen can read the position
        // without a runtime prompt.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(36.07);
        here.setLongitude(120.38);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The GPS provider is enabled and then fed this position, so the location request has an
        // answer to deliver.
        shadowOf(lm).simulateLocation(here);

        V2IndexActivity index = home("13900000013");
        TextView city = index.findViewById(R.id.tv_position_name);
        android.widget.ImageView icon = index.findViewById(R.id.weatherIconImg);
        // The weather icon is loaded after the position resolves. getCreatedFromResId tells which
        // drawable resource the image came from.
        waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.rain);
        assertEquals("青岛市", city.getText().toString());

        city.performClick();
        // Tapping the city starts the picker. The same intent is later passed to receiveResult as
        // the request that the result answers.
        Intent pick = shadowOf(index).getNextStartedActivity();
        assertEquals(com.lorvirex.city.CityPickerActivity.class.getName(), pick.getComponent().getClassName());
        com.lorvirex.city.CityPickerActivity picker = Robolectric.buildActivity(com.lorvirex.city.CityPickerActivity.class, pick).setup().get();
        android.widget.ListView cities = picker.findViewById(R.id.listview_all_city);
        waitFor(() -> cities.getAdapter().getCount() > 5);
        // A ListView creates row views only once it is measured and laid out. The 8000-pixel
        // height leaves room for the rows the loop searches for 济南市.
        cities.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        cities.layout(0, 0, 1080, 8000);
        for (int i = 0; i < cities.getChildCount(); i++) {
            TextView name = cities.getChildAt(i).findViewById(R.id.tv_item_city_name);
            if (name.getText().toString().equals("济南市")) name.performClick();
        }
        // The picker finishes with result code 23, which the home screen receives unchanged below.
        assertEquals(23, shadowOf(picker).getResultCode());
        // Robolectric does not hand results back on its own, so the picker's result intent is
        // delivered to the home screen's onActivityResult here.
        shadowOf(index).receiveResult(pick, 23, shadowOf(picker).getResultIntent());
        assertEquals("济南市", city.getText().toString());
        // The picked city is then saved to the server; the path is spelled exactly as the app
        // requests it.
        waitFor(() -> TestBackend.get().requestLog().toString().contains("/user/api/save/loacation"));
    }

    @Test
    public void npsSurveyCountAndList() {
        String mobile = "13900000015";
        TestBackend.get().addUser(mobile, "secret123");
        // Attaches one survey for this user. Its product name has a model part followed by a word,
        // which the row below shows without the trailing word.
        stub.server.ModelsHome.addNps(TestBackend.get(), mobile, "n1", "DJ13R-P3 豆浆机", "https://survey.example/n1");
        V2IndexActivity index = home(mobile);
        View entry = index.findViewById(R.id.rl_nps);
        waitFor(() -> entry.getVisibility() == View.VISIBLE);
        // The badge shows the number of open surveys: one here.
        assertEquals("1", ((TextView) index.findViewById(R.id.tv_nps)).getText().toString());
        entry.performClick();
        Intent list = shadowOf(index).getNextStartedActivity();
        com.ixvatia.activity.NpsListActivity nps = Robolectric.buildActivity(com.ixvatia.activity.NpsListActivity.class, list).setup().get();
        RecyclerView rows = nps.findViewById(R.id.rlv);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        // The recycler is laid out first, so the holder for row 0 exists.
        View row = laidOut(rows).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("DJ13R-P3", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("去填写", ((TextView) row.findViewById(R.id.tv_write)).getText().toString());
        row.performClick(); // the survey opens in the WeChat mini program: the request reaches the WeChat SDK
        assertTrue(wechatAsked());
    }

    @Test
    public void nfcTileMiniProgramTileAndSmartTouch() {
        // Three devices: an NFC model, a juicer, and one with operationSource "4" that the test
        // expects in the mini-program list. The added 智能触控 home module is what makes the touch
        // entry appear.
        String mobile = "13900000018";
        StubServer s = TestBackend.get();
        s.bindDevice(mobile, "38526_h01", "38526", "NFC豆浆机");
        s.bindDevice(mobile, "12288_h18", "12288", "榨汁机");
        s.bindDevice(mobile, "9999_h19", "9999", "小程序设备").operationSource = "4";
        stub.server.ModelsHome.addHomeModule("m1", "智能触控", 1);
        V2IndexActivity index = home(mobile);
        waitFor(() -> tiles(index).contains("NFC豆浆机"));
        // The messenger is taken once and reused, so assertFlutterRoute reads what each tap has
        // just sent on jy_base_channel.
        DartMessenger dart = dart();
        // Empties the queue, so the next intent read is the one the NFC tile starts.
        while (shadowOf(index).getNextStartedActivity() != null) { }
        tap(index, "NFC豆浆机");
        // The NFC model's tile opens FlutterBridgeActivity and sends routeNFC along with this
        // device's id.
        assertFlutterRoute(index, dart, "routeNFC", "38526_h01");

        View touch = index.findViewById(R.id.iv_touch);
        waitFor(() -> touch.getVisibility() == View.VISIBLE);
        touch.performClick();
        // The route name is also passed as the text to look for, because this message carries no
        // device id to check.
        assertFlutterRoute(index, dart, "routeNfcList", "routeNfcList");

        assertEquals(View.VISIBLE, index.findViewById(R.id.ll_miniprogram).getVisibility());
        // Row 0 of the mini-program list is the operationSource "4" device. Tapping it reaches the
        // WeChat SDK instead of starting a page.
        RecyclerView mini = laidOut(index.findViewById(R.id.rv_miniprogram_device));
        assertEquals("小程序设备", ((TextView) mini.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemNameText)).getText().toString());
        mini.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(wechatAsked());
        assertEquals(null, shadowOf(index).getNextStartedActivity()); // no device page of its own
    }

    @Test
    public void homeBannersOpenTheirTargets() {
        // Taps banner pages 1 to 6 in turn and checks the target each opens: a web page, a Vue
        // page, a recipe, the WeChat SDK, a device page and a Flutter route.
        V2IndexActivity index = home("13900000014");
        laidOut(index.findViewById(R.id.recyclerView));
        com.bigkoo.convenientbanner.ConvenientBanner<?> banner = index.findViewById(R.id.headerBannerImg);
        // The ConvenientBanner keeps its ViewPager as its first child.
        androidx.viewpager.widget.ViewPager pager = (androidx.viewpager.widget.ViewPager) banner.getChildAt(0);
        // At least seven pages must be loaded, because clickBanner counts positions in cycles of
        // seven.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() >= 7);
        // Empties the queue, so each clickBanner call returns only the intent its own tap started.
        while (shadowOf(index).getNextStartedActivity() != null) { }

        // Banner 1 passes a full web url, and only its path is compared.
        assertEquals("/stub/activity.html", android.net.Uri.parse(clickBanner(index, pager, 1).getStringExtra("WebBarActivity.url")).getPath());
        Intent vue = clickBanner(index, pager, 2);
        assertEquals(com.ixvatia.activity.WebBarForVueActivity.class.getName(), vue.getComponent().getClassName());
        // The Vue url carries the banner's id and the session id.
        assertTrue(vue.getStringExtra("WebBarForVueActivity.url").contains("id=7&sessionid="));
        assertEquals("r1001", clickBanner(index, pager, 3).getStringExtra("recipeId"));
        // Banner 4 starts no activity; it only sends a request to the WeChat SDK.
        assertEquals(null, clickBanner(index, pager, 4));
        assertTrue(wechatAsked());
        assertEquals("12288", clickBanner(index, pager, 5).getStringExtra("dcode"));
        clickBanner(index, pager, 6);
        // Banner 6 starts its page only after a delay, so the test waits for an intent before
        // reading it.
        waitFor(() -> shadowOf(index).peekNextStartedActivity() != null);
        assertFlutterRoute(index, dart(), "routeB", "\"type\":\"0\"");
    }

    @Test
    public void deviceMenuRenamesOpensIntroAndDeletes() {
        // Covers three entries of the juicer page's title-bar menu: a rename that is first refused
        // and then saved, the product introduction, and deletion with the return to the home
        // screen.
        String mobile = "13900000061";
        TestBackend.get().bindDevice(mobile, "12288_h61", "12288", "榨汁机");
        MainActivity main = devicePage(home(mobile), "榨汁机", R.id.hurom_green_title);
        com.ixvatia.util.TitleBar bar = main.findViewById(R.id.hurom_green_title);

        menu(bar, "修改设备名"); // more than 8 characters is refused
        android.app.Dialog tooLong = ShadowDialog.getLatestDialog();
        ((TextView) tooLong.findViewById(R.id.edt_dev_name)).setText("我家厨房里的榨汁机");
        tooLong.findViewById(R.id.dig_confirm).performClick();
        assertEquals("设备名不能超过8个字符", ShadowToast.getTextOfLatestToast());
        menu(bar, "修改设备名");
        rename("厨房榨汁机");
        // The server's record is checked first and the page title second, because the title
        // updates after the server call.
        waitFor(() -> "厨房榨汁机".equals(TestBackend.get().device("12288_h61").dname));
        waitFor(() -> "厨房榨汁机".equals(bar.getTitle()));

        menu(bar, "产品介绍");
        assertEquals(com.ixvatia.activity.WebBarActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        menu(bar, "删除设备");
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // An owner of null means the server has unbound the device from the user.
        waitFor(() -> TestBackend.get().device("12288_h61").owner == null);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        // After deletion, the device page returns to the home screen.
        assertEquals(V2IndexActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pressureCookerMenuOpensFromThePagesOwnButton() {
        // The pressure cooker's menu opens from its own more button, cooker_bt_more, and not from
        // the title bar. The same popup entries are then picked through pick().
        String mobile = "13900000161";
        TestBackend.get().bindDevice(mobile, "13313_h61", "13313", "压力煲");
        MainActivity main = devicePage(home(mobile), "压力煲", R.id.titleBar);
        main.findViewById(R.id.cooker_bt_more).performClick();
        pick("产品介绍");
        Intent intro = shadowOf(main).getNextStartedActivity();
        // The introduction url is a relative path with the model code as robottype.
        assertEquals("/api/machine/shebDetial.html?robottype=13313", intro.getStringExtra("WebBarActivity.url"));

        main.findViewById(R.id.cooker_bt_more).performClick();
        pick("修改设备名");
        rename("客厅压力煲");
        TextView header = main.findViewById(R.id.cooker_tv_title); // the page's own header, over the title bar's
        waitFor(() -> "客厅压力煲".contentEquals(header.getText()));
        main.findViewById(R.id.cooker_bt_more).performClick();
        pick("食谱管理");
        // shown() checks that the started activity is the recipe manager and that its grid is
        // displayed.
        shown(shadowOf(main).getNextStartedActivity(), com.lorvirex.p3.activity.RecipesManageActivity.class, R.id.recipesmanage_gd_list);
    }

    @Test
    public void ovenHeaterAndRecipeMachinesMenusRenameSetTimersAndUploadRecipes() {
        // Binds six models. The first five are opened in turn and each has its recipe editor
        // checked from 上传食谱, and the last one, 5121, has its timer page checked.
        String mobile = "13900000261";
        StubServer s = TestBackend.get();
        String[] types = {"15360", "12289", "15361", "16385", "17409", "5121"};
        for (String type : types) s.bindDevice(mobile, type + "_h61", type, "设备" + type);
        V2IndexActivity index = home(mobile);
        MainActivity oven = devicePage(index, "设备15360", R.id.titleBar);
        com.ixvatia.util.TitleBar bar = oven.findViewById(R.id.titleBar);
        // This model's menu labels the rename entry 更改设备名, while the juicer's says 修改设备名.
        menu(bar, "更改设备名");
        rename("厨房烤箱");
        waitFor(() -> "厨房烤箱".equals(TestBackend.get().device("15360_h61").dname) && "厨房烤箱".equals(bar.getTitle()));
        // 上传食谱 opens each module's recipe editor; the Y18's is finished through its submit page
        int[] bars = {R.id.titleBar, R.id.main_titleBar, R.id.green_title, R.id.titleBar, R.id.titleBar};
        // bars and editors are indexed like types: entry i holds the title bar id and the editor
        // class expected for types[i].
        Class<?>[] editors = {com.lorvirex.toaster_38i95.activity.DiyCreateMenuActivity.class, com.lorvirex.y18.activity.Y18DiyCreateMenuActivity.class,
                com.lorvirex.toaster_35i6.activity.DiyCreateMenuActivity.class, com.lorvirex.cookingmachine.activity.CreateMenuActivity.class,
                com.lorvirex.cookingmachine.activity.CreateMenuActivity.class};
        for (int i = 0; i < bars.length; i++) {
            // The oven page opened above is reused for i == 0, and every other model gets its own
            // page.
            MainActivity page = i == 0 ? oven : devicePage(index, "设备" + types[i], bars[i]);
            menu(page.findViewById(bars[i]), "上传食谱");
            // asSubclass turns the Class<?> of the array into the Activity type that shown()
            // takes.
            android.app.Activity editor = shown(shadowOf(page).getNextStartedActivity(), editors[i].asSubclass(android.app.Activity.class), R.id.diycookmanager_et_add_name);
            // Index 1 is model 12289. Its recipe is completed and uploaded, and the user id lets
            // the saved record be found on the server.
            if (i == 1) finishY18Recipe(editor, s.user(mobile).id);
        }
        MainActivity heater = devicePage(index, "设备5121", R.id.green_title);
        menu(heater.findViewById(R.id.green_title), "定时设置");
        // The heater's menu has a timer entry; its page must show the power-on box.
        shown(shadowOf(heater).getNextStartedActivity(), com.lorvirex.et05.activity.TimerSettingActivity.class, R.id.power_on_device_box);
    }

    /** The stir-fry machine's recipe saved to the drafts with a step and its description shows that description again when the draft is opened. */
    @Test
    public void stirFryRecipeDraftKeepsItsStepDescription() {
        // Fills in the submit page of the stir-fry machine for a recipe with id d63, adds one
        // step, saves it as a draft with the back key, reads the draft back from the local
        // database and reopens the page with it.
        String mobile = "13900000263";
        TestBackend.login(mobile, "secret123");
        // The device is set as current before the page is built, because the page is opened
        // directly and not through the device's home tile.
        TestBackend.setCurrentDevice(TestBackend.get().bindDevice(mobile, "16385_h63", "16385", "炒菜机"));
        MenuModule menu = new MenuModule();
        menu.setId("d63");
        menu.setName("小炒肉");
        android.app.Activity page = Robolectric.buildActivity(com.lorvirex.cookingmachine.activity.CreateMenuSubmitActivity.class, new Intent().putExtra("menu", menu)).setup().get();
        page.findViewById(R.id.diycookmanager_tv_add_practice).performClick();
        com.lorvirex.cookingmachine.dialog.SaveDialog.dialog.findViewById(R.id.btn_save).performClick(); // 炒菜, 3 minutes, as it opens
        ((TextView) page.findViewById(R.id.diycookmanager_et_cooking)).setText("先放油");
        // Pressing back on an unsaved recipe raises the save dialog; its confirm button stores the
        // draft.
        page.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick(); // 保存
        assertEquals("保存草稿箱成功", ShadowToast.getTextOfLatestToast());
        // The draft is read back from the local database by the id set above, so the reopened page
        // gets the stored record and not the object built in memory.
        MenuModule draft = new com.ixvatia.db.MenuDAOImpl(page).getById("d63");
        android.app.Activity again = Robolectric.buildActivity(com.lorvirex.cookingmachine.activity.CreateMenuSubmitActivity.class, new Intent().putExtra("menu", draft)).setup().get();
        assertEquals("先放油", ((TextView) again.findViewById(R.id.diycookmanager_et_cooking)).getText().toString());
    }

    @Test
    public void recipeManagementSavesARecipeToThePanelAndDeletesOne() {
        // Saves two network recipes for model 6 on the server. The test selects one in the recipe
        // manager, writes it to the device panel and deletes it. It then checks the grid, the
        // local database and the server's saved list.
        String mobile = "13900000062";
        StubServer server = TestBackend.get();
        server.bindDevice(mobile, "6_h62", "6", "豆浆机");
        stub.server.ModelsHome.saveUserMenu(server, mobile, "6", "r1003", "3", "玉米汁", "00000003000000020000"); // network recipes saved for the G3
        stub.server.ModelsHome.saveUserMenu(server, mobile, "6", "r1008", "8", "红豆浆", "00000008000000020000");
        MainActivity main = devicePage(home(mobile), "豆浆机", R.id.main_titleBar);
        com.ixvatia.db.MenuDAOImpl dao = new com.ixvatia.db.MenuDAOImpl(main); // the page stores the user's list for this device
        // The save-to-panel step waits on the device's reply, so the test also waits for
        // ControlEquiUtlis.sSubscribed before using the menu.
        waitFor(() -> dao.getByProductType("6").size() == 2 && com.ixvatia.ssm.ControlEquiUtlis.sSubscribed);
        menu(main.findViewById(R.id.main_titleBar), "食谱管理");
        com.lorvirex.p3.activity.RecipesManageActivity manage =
                Robolectric.buildActivity(com.lorvirex.p3.activity.RecipesManageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The exact text, including the four spaces, is what the page shows for two recipes.
        assertEquals("食谱总数    2", ((TextView) manage.findViewById(R.id.recipesmanage_tv_sum)).getText().toString());
        manage.findViewById(R.id.recipesmanage_title_tv_right).performClick(); // 编辑
        android.widget.GridView grid = manage.findViewById(R.id.recipesmanage_gd_list);
        // The grid's order is not fixed, so the test finds whether 玉米汁 sits at position 0 or 1.
        int yumi = "玉米汁".equals(((MenuModule) grid.getAdapter().getItem(0)).getName()) ? 0 : 1;
        // In edit mode, an item click selects that recipe for the save and delete buttons below.
        grid.performItemClick(grid.getAdapter().getView(yumi, null, grid), yumi, yumi);

        manage.findViewById(R.id.recipesmanager_tv_save).performClick(); // 保存到面板: the recipe's parameters go to the device, which confirms
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        waitFor(() -> "保存网络菜单成功".equals(ShadowToast.getTextOfLatestToast()));
        // Once the device replies, the selected recipe's mtype becomes "3", the value it was saved
        // with on the server.
        waitFor(() -> "3".equals(((MenuModule) grid.getAdapter().getItem(yumi)).getMtype())); // the device reports it as its network menu

        manage.findViewById(R.id.recipesmanager_tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        // Deletion removes the selected recipe from the grid, from the local database and,
        // asynchronously, from the server's list for this user.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("红豆浆", ((MenuModule) grid.getAdapter().getItem(0)).getName());
        assertEquals(1, dao.getByProductType("6").size());
        List<java.util.Map<String, Object>> saved = stub.server.ModelsHome.SAVED.get(server.user(mobile).id); // and on the server
        waitFor(() -> saved.size() == 1 && "r1008".equals(saved.get(0).get("menu_id")));
    }

    @Test
    public void juicerPageStoresTheUsersRecipes() {
        // The juicer page, like model 6's, copies the user's server recipes for its model into the
        // local database when it opens.
        String mobile = "13900000163";
        StubServer server = TestBackend.get();
        server.bindDevice(mobile, "12288_h63", "12288", "榨汁机");
        stub.server.ModelsHome.saveUserMenu(server, mobile, "12288", "r1002", "2", "红枣米糊", "00000002000000020000");
        MainActivity main = devicePage(home(mobile), "榨汁机", R.id.hurom_green_title);
        com.ixvatia.db.MenuDAOImpl dao = new com.ixvatia.db.MenuDAOImpl(main); // the page stores the user's list for this device, as the G3's does
        waitFor(() -> dao.getByProductType("12288").size() == 1);
        assertEquals("红枣米糊", dao.getByProductType("12288").get(0).getName());
    }

    @Test
    public void weexPanelDeviceDownloadsItsBundleAndUpgradesIt() throws Exception {
        String mobile = "13900000017";
        // Storage permissions are granted up front, so the bundle can be downloaded and unpacked
        // without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        stub.server.ModelsHome.putWeexBundle("16386", "1.0.0", weexZip("1.0.0"));
        // appcodetype 1 marks the device as one opened in a Weex panel, so its tile downloads a
        // bundle and does not open MainActivity.
        TestBackend.get().bindDevice(mobile, "16386_h17", "16386", "炒菜机").appcodetype = 1;
        V2IndexActivity index = home(mobile);
        waitFor(() -> tiles(index).contains("炒菜机"));
        while (shadowOf(index).getNextStartedActivity() != null) { }
        tap(index, "炒菜机");
        waitFor(() -> shadowOf(index).peekNextStartedActivity() != null);
        Intent panel = shadowOf(index).getNextStartedActivity();
        assertEquals(KT06dActivity.class.getName(), panel.getComponent().getClassName());
        // The intent's data path is the unpacked bundle's directory, so the index.js that weexZip
        // wrote must be there.
        assertTrue(new java.io.File(panel.getData().getPath(), "index.js").isFile());
        org.robolectric.android.controller.ActivityController<KT06dActivity> kt =
                Robolectric.buildActivity(KT06dActivity.class, panel).setup();
        // The panel stays open, which shows it accepted the unpacked bundle.
        assertTrue(!kt.get().isFinishing());
        // The first panel is torn down before the second tap, so only the new panel reacts to the
        // update.
        kt.pause().stop().destroy();

        // a newer bundle: the panel opens from disk, finds the update and, once accepted, downloads it
        stub.server.ModelsHome.putWeexBundle("16386", "1.0.1", weexZip("1.0.1"));
        tap(index, "炒菜机");
        Intent again = shadowOf(index).getNextStartedActivity();
        // isNeedReq in the bundle extra tells the panel to ask the server for a newer version
        // after opening from disk.
        assertTrue(again.getBundleExtra("APP_TYPE_WEEX_BUNDLE").getBoolean("isNeedReq"));
        KT06dActivity old = Robolectric.buildActivity(KT06dActivity.class, again).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Accepting the update closes the old panel and downloads the new version, and the home
        // screen then starts a panel on its directory.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        assertTrue(old.isFinishing());
        waitFor(() -> shadowOf(index).peekNextStartedActivity() != null);
        assertTrue(shadowOf(index).getNextStartedActivity().getData().getPath().endsWith("16386_1.0.1"));
        assertTrue(TestBackend.get().requestLog().toString().contains("/weex/bundle/16386_1.0.1.zip"));
    }

    @Test
    public void nfcTagOfANewDeviceBindsItInTheChosenRoomThenOpensIt() {
        // A tag for an unbound device opens the home screen's bind popup. Choosing the bathroom
        // and adding binds the device to the user with the model's name and that room.
        String mobile = "13900000021";
        Intent touched = nfcTag(mobile, "38526_n21", "38526");
        org.robolectric.android.controller.ActivityController<V2IndexActivity> home = homeFromTag(touched);
        V2IndexActivity index = home.get();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((android.widget.CheckBox) popup.findViewById(R.id.bathroom_checkbox)).setChecked(true);
        popup.findViewById(R.id.add_nfc_dev).performClick();
        waitFor(() -> TestBackend.get().device("38526_n21") != null && TestBackend.get().device("38526_n21").owner != null);
        StubServer.Device bound = TestBackend.get().device("38526_n21");
        assertEquals(TestBackend.get().user(mobile).id, bound.owner);
        // The device gets this display name for model 38526; the test gave it no name.
        assertEquals("豆浆机DJ06E-K520", bound.dname);
        assertEquals("浴室", bound.place);
        waitFor(() -> tiles(index).contains("豆浆机DJ06E-K520"));

        // the same tag again: the bound device opens in the Flutter panel
        LoadingActivity again = Robolectric.buildActivity(LoadingActivity.class, touched).setup().get();
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        // Empties the home screen's queue, so the Flutter page started after it resumes is the one
        // checked.
        while (shadowOf(index).getNextStartedActivity() != null) { }
        home.pause().resume(); // the home screen comes back to the front
        waitFor(() -> shadowOf(index).peekNextStartedActivity() != null);
        assertFlutterRoute(index, dart(), "routeNFC", "38526_n21");
    }

    @Test
    public void nfcTagOfAK530BindsItInTheRoomPickedOnItsOwnSheet() {
        // Model 41657 shows its own sheet, which already names 浴室 as its room, instead of the
        // checkbox popup.
        V2IndexActivity index = homeFromTag(nfcTag("13900000121", "41657_n21", "41657")).get();
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("浴室", ((TextView) sheet.findViewById(R.id.tv_room)).getText().toString());
        sheet.findViewById(R.id.tv_room).performClick();
        sheet.findViewById(R.id.tv_bind).performClick();
        waitFor(() -> TestBackend.get().device("41657_n21") != null && TestBackend.get().device("41657_n21").owner != null);
        StubServer.Device bound = TestBackend.get().device("41657_n21");
        assertEquals(List.of("不用手洗破壁豆浆机DJ12E-K530", "浴室"), List.of(bound.dname, bound.place));
        waitFor(() -> tiles(index).contains("不用手洗破壁豆浆机DJ12E-K530"));
    }

    @Test
    public void aTagThatIsNotNdefHeldToTheHomeScreenIsIgnored() {
        org.robolectric.shadows.ShadowNfcAdapter.setNfcHardwareExists(true); // a phone with NFC
        // With the system feature set, the home screen turns on reader mode, so the tag below is
        // delivered to it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_NFC, true);
        V2IndexActivity index = home("13900000221");
        android.nfc.NfcAdapter nfc = android.nfc.NfcAdapter.getDefaultAdapter(index);
        assertTrue(shadowOf(nfc).isInReaderMode());
        while (shadowOf(index).getNextStartedActivity() != null) { }
        shadowOf(nfc).dispatchTagDiscovered(org.robolectric.shadows.ShadowNfcAdapter.createMockTag()); // an NFC-A card without NDEF, a bank card say
        // Runs every task posted on the main looper, so any handling of the tag finishes before
        // the check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(index).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- helpers

    /** A logged-in user (past the first run) touches the NFC tag of this device. */
    private static Intent nfcTag(String mobile, String devId, String mdcode) {
        // Logs the user in, adds the device on the server without an owner, and marks the first
        // run as done. It then builds the ACTION_NDEF_DISCOVERED intent the system would send for
        // the tag.
        TestBackend.login(mobile, "secret123");
        TestBackend.get().addDevice(devId, mdcode); // the tag's device, provisioned and known to the cloud
        com.ixvatia.util.SPUtils.putPreference(RuntimeEnvironment.getApplication(), "firstFlag", true); // not the first run
        // The message holds four records: an application record for the app's package, one
        // external record, and two external-type records whose payloads carry the device id and
        // model code, both with empty record ids.
        NdefMessage tag = new NdefMessage(NdefRecord.createApplicationRecord("com.lorvirex.bribenex"),
                NdefRecord.createExternal("j", "nfc", "k520".getBytes()),
                new NdefRecord(NdefRecord.TNF_EXTERNAL_TYPE, "devId".getBytes(), new byte[0], devId.getBytes()),
                new NdefRecord(NdefRecord.TNF_EXTERNAL_TYPE, "mdcode".getBytes(), new byte[0], mdcode.getBytes()));
        return new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new android.os.Parcelable[]{tag});
    }

    /** The launcher opens the home screen for the touched tag, which shows its bind popup. */
    private static org.robolectric.android.controller.ActivityController<V2IndexActivity> homeFromTag(Intent touched) {
        // Starts the launcher with the tag intent and waits until it forwards to V2IndexActivity.
        // It builds that activity and waits until the bind popup shows. The controller is returned
        // so that a caller can pause and resume the home screen.
        LoadingActivity launcher = Robolectric.buildActivity(LoadingActivity.class, touched).setup().get();
        waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        Intent opened = shadowOf(launcher).getNextStartedActivity();
        assertEquals(V2IndexActivity.class.getName(), opened.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<V2IndexActivity> home = Robolectric.buildActivity(V2IndexActivity.class, opened).setup();
        Application app = RuntimeEnvironment.getApplication();
        waitFor(() -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());
        return home;
    }

    private static byte[] weexZip(String version) throws java.io.IOException {
        // Builds a zip in memory with a single index.js entry whose text includes the version, so
        // each version's archive differs.
        java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
            out.putNextEntry(new java.util.zip.ZipEntry("index.js"));
            out.write(("// weex panel " + version + "\n").getBytes("UTF-8"));
        }
        // The archive is read only after the try block has closed the ZipOutputStream; closing
        // writes the zip's closing records, and without them the bytes would not unpack.
        return zip.toByteArray();
    }

    /** Opens the device page from its home tile, as the user does (MainActivity with the model's fragment). */
    private static MainActivity devicePage(V2IndexActivity index, String name, int titleBar) {
        // Waits for the tile, empties the queue, taps, and checks that MainActivity was started.
        // It builds that page and waits for the given title bar id, because each model's fragment
        // uses its own bar and may attach after setup() returns.
        waitFor(() -> tiles(index).contains(name));
        while (shadowOf(index).getNextStartedActivity() != null) { }
        tap(index, name);
        Intent page = shadowOf(index).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), page.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, page).setup().get();
        waitFor(() -> main.findViewById(titleBar) != null);
        return main;
    }

    /** Taps the title bar's menu button (the last view of its end group) and then the entry. */
    public static void menu(com.ixvatia.util.TitleBar bar, String item) {
        // Assumes that the bar's last child is a ViewGroup and that its last child is the menu
        // button.
        ViewGroup end = (ViewGroup) bar.getChildAt(bar.getChildCount() - 1);
        end.getChildAt(end.getChildCount() - 1).performClick();
        pick(item);
    }

    /** Finishes the Y18's recipe in its editor: a picture picked from the gallery and uploaded, a step added in the DIY dialog, the recipe sent. */
    public static void finishY18Recipe(android.app.Activity editor, String uid) {
        // The permissions are granted before the picture button is tapped, so its permission check
        // passes at once and it goes on to the gallery.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA); // as the user allows them in the system's dialog
        editor.findViewById(R.id.diycookmanager_iv_add_diagrams).performClick();
        // The picture popup's album entry starts a pick intent.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.albums).performClick();
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null); // once the permission check has run
        Intent gallery = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The picture is handed back as if it had been picked in the gallery. The page then
        // uploads it and shows it again.
        shadowOf(editor).receiveResult(gallery, android.app.Activity.RESULT_OK, new Intent().setData(com.lorvirex.me.MeTabTest.picture("y18dish", android.graphics.Color.RED)));
        android.widget.ImageView picture = editor.findViewById(R.id.diycookmanager_iv_add_diagrams);
        // Waiting until a red image is shown proves the upload finished before the recipe is sent.
        waitFor(() -> com.lorvirex.me.MeTabTest.shows(picture.getDrawable(), android.graphics.Color.RED)); // shown from the address the stand-in answered
        ((TextView) editor.findViewById(R.id.diycookmanager_et_add_name)).setText("香蕉奶昔");
        ((TextView) editor.findViewById(R.id.diycookmanager_et_tale)).setText("早餐来一杯");
        editor.findViewById(R.id.next_checkbtn).performClick();
        android.app.Activity submit = Robolectric.buildActivity(com.lorvirex.y18.activity.Y18CreateMenuSubmitActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        // The submit page opens with one empty ingredient row, so the row at index 0 already
        // exists.
        ViewGroup firstIngredient = (ViewGroup) ((ViewGroup) submit.findViewById(R.id.diycookmanager_ll_add_ingredients)).getChildAt(0);
        ((TextView) firstIngredient.findViewById(R.id.diycookmanager_et_add1)).setText("香蕉");
        ((TextView) firstIngredient.findViewById(R.id.diycookmanager_et_add2)).setText("1根");
        submit.findViewById(R.id.diycookmanager_tv_add_practice).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mDIYCookStart_save).performClick(); // grinding, continuous, as the dialog opens
        // Saving the DIY dialog adds exactly one step to the cooking process.
        assertEquals(1, ((ViewGroup) submit.findViewById(R.id.diycookmanager_ll_cook_process)).getChildCount());
        submit.findViewById(R.id.y18diycreate_checkbtn_submit).performClick();
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server's saved list for this user has the new recipe first. An img_url starting with
        // upload/ shows that the uploaded picture's address was stored.
        java.util.Map<String, Object> made = stub.server.ModelsHome.SAVED.get(uid).get(0);
        assertEquals(java.util.List.of("香蕉奶昔", "12289"), java.util.List.of(made.get("mname"), made.get("dcode")));
        assertTrue(String.valueOf(made.get("img_url")).startsWith("upload/"));
    }

    /** Names the device in the open rename dialog and confirms. */
    private static void rename(String name) {
        // Relies on the rename dialog being the latest dialog shown.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edt_dev_name)).setText(name);
        dialog.findViewById(R.id.dig_confirm).performClick();
    }

    /** The page that the menu started is that page, and it shows this view; the page. */
    private static android.app.Activity shown(Intent started, Class<? extends android.app.Activity> page, int view) {
        // Checks that the intent targets this activity class, builds the activity, and asserts
        // that the given view is visible. The activity is returned for further steps.
        assertEquals(page.getName(), started.getComponent().getClassName());
        android.app.Activity opened = Robolectric.buildActivity(page, started).setup().get();
        assertTrue(opened.findViewById(view).isShown());
        return opened;
    }

    /** Taps the entry of the open device menu. */
    private static void pick(String item) {
        // Assumes every child of the latest popup's content view is a TextView. It taps the first
        // whose text matches and fails with an AssertionError if none does.
        ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getChildCount(); i++)
            if (item.contentEquals(((TextView) items.getChildAt(i)).getText())) {
                items.getChildAt(i).performClick();
                return;
            }
        throw new AssertionError("no menu entry " + item);
    }

    /** Shows banner page k and taps it; returns the activity it started, if any. */
    private static Intent clickBanner(V2IndexActivity index, androidx.viewpager.widget.ViewPager pager, int k) {
        // The pager's position runs over cycles of seven banners. It is moved to page k within the
        // current cycle: from 1402, 1402 % 7 is 2, so k = 3 gives 1400 + 3 = 1403.
        int n = 7;
        pager.setCurrentItem(pager.getCurrentItem() - pager.getCurrentItem() % n + k, false);
        // Pages get their positions only after measure and layout. The page whose left edge equals
        // the pager's scroll offset is the one on screen, and it receives the click.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 600);
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) pager.getChildAt(i).performClick();
        // Returns null when the tap started no activity.
        return shadowOf(index).getNextStartedActivity();
    }

    private static void assertFlutterRoute(V2IndexActivity index, DartMessenger dart, String route, String mention) {
        // Checks that the next started activity is FlutterBridgeActivity and that the last message
        // sent on jy_base_channel names the route and contains the given text. The message is also
        // the failure text.
        Intent page = shadowOf(index).getNextStartedActivity();
        assertEquals(com.ixvatia.activity.FlutterBridgeActivity.class.getName(), page.getComponent().getClassName());
        List<Object> sent = dart.lastMessages("jy_base_channel");
        String last = String.valueOf(sent.get(sent.size() - 1));
        assertTrue(last, last.contains("\"routeName\":\"" + route + "\"") && last.contains(mention));
    }

    private static DartMessenger dart() {
        // The Flutter engine is looked up in the engine cache under "my_engine_id".
        return DartMessenger.of(FlutterEngineCache.getInstance().get("my_engine_id").getDartExecutor().getBinaryMessenger());
    }

    /** Whether a request reached the WeChat SDK (WeChat is not installed on the host, so the SDK refuses it). */
    private static boolean wechatAsked() {
        // Scans the log lines of the WeChat SDK's tag for a sendReq entry.
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10"))
            if (item.msg.contains("sendReq")) return true;
        return false;
    }

    private static void tap(V2IndexActivity index, String name) {
        // Only tiles laid out within the 4000-pixel limit have holders. A tile beyond that has a
        // null holder and fails with "no tile".
        RecyclerView list = laidOut(index.findViewById(R.id.recyclerView));
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            TextView t = h == null ? null : h.itemView.findViewById(R.id.itemNameText);
            if (t != null && name.contentEquals(t.getText())) {
                h.itemView.performClick();
                return;
            }
        }
        throw new AssertionError("no tile " + name);
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // The width is fixed at 1080 pixels and the height may grow to 4000. The list is then laid
        // out at its measured height, so findViewHolderForAdapterPosition returns holders for the
        // rows placed.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    /** The platform geocoder's answer for the simulated position (Qingdao). */
    @org.robolectric.annotation.Implements(android.location.Geocoder.class)
    public static class GeocoderHere {
        @org.robolectric.annotation.Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(java.util.Locale.CHINESE);
            address.setAdminArea("山东省");
            address.setLocality("青岛市");
            return java.util.Collections.singletonList(address);
        }
    }

    private static V2IndexActivity home(String mobile) {
        // TestBackend.login returns the intent that opens the home screen for this user; building
        // it with setup() loads the home tab.
        Intent home = TestBackend.login(mobile, "secret123");
        return Robolectric.buildActivity(V2IndexActivity.class, home).setup().get();
    }

    /** Names on the device tiles in order (the add slot shows an empty name). */
    private static List<String> tiles(V2IndexActivity index) {
        // Positions without a holder, or without a name view, are skipped. The add slot's empty
        // name is kept, so it counts in sizes.
        RecyclerView list = laidOut(index.findViewById(R.id.recyclerView));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            TextView name = h == null ? null : h.itemView.findViewById(R.id.itemNameText);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }
}
