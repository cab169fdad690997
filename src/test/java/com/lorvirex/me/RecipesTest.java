/*
 * Drives the app's recipe-related screens under Robolectric against a stub backend, and asserts on
 * what each screen shows or what the stub then records. Before each test, login gives a fresh
 * phone number and logs it in, so server-side records such as bound devices, saved menus,
 * collections and comments start empty for that user. Screens are opened through open(), or
 * through Robolectric.buildActivity where the test must later leave the page. Web and Weex pages
 * are driven by calling their JavaScript bridge or Weex module methods directly. Asynchronous
 * answers are awaited with waitFor polling a condition.
 */
package com.lorvirex.me;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ixvatia.activity.IndividualizationActivity;
import com.ixvatia.activity.LorvirexQRCodeActivity;
import com.ixvatia.activity.WebBarActivity;
import com.ixvatia.application.LorvirexApplication;
import com.ixvatia.data.MenuListBean;
import com.lorvirex.a8s.FoodlistShareActivity;
import com.lorvirex.bribenex.R;
import com.lorvirex.bribenex.TestBackend;
import com.lorvirex.fragment.WeexRecipeDetailActivity;
import com.lorvirex.recipeinfo.CategoryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static com.lorvirex.bribenex.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recipe pages, H5 picture bridge, categories, cookbook, personalisation, QR pages, food-list share. */
@RunWith(RobolectricTestRunner.class)
public class RecipesTest {
    /**
     * Counter for the numbers handed to login; it goes up once per test, so the first login in a
     * run uses a number ending in 100 and the next one ending in 101.
     */
    static int next = 100;

    /**
     * Phone number of the user logged in for the current test. Tests build device ids, recipe ids
     * and expected nicknames from it.
     */
    String mobile;

    /**
     * Runs before every test. Tests such as the cookbook-time test read get(0) of the user's saved
     * menus, so they need a user with nothing saved yet.
     */
    @Before
    public void login() {
        // Resets the application's static state field before logging in, so a value left by an
        // earlier test does not carry over.
        LorvirexApplication.currentState = 0;
        mobile = "13500000" + (next++);
        TestBackend.login(mobile, "secret123");
    }

    /**
     * Creates an activity from the intent and runs it through setup(), that is create, start and
     * resume. The controller is dropped, so the page can never be paused or destroyed later. Tests
     * that must leave a page keep their own controller instead.
     */
    static <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void recipeDetailRendersTheWeexRecipePage() {
        WeexRecipeDetailActivity page = open(WeexRecipeDetailActivity.class, new Intent().putExtra("recipeId", "r1001"));
        // The bundle URL is the stub server's base URL, the fixed RecipeDetail.js path, and the
        // intent's recipeId as a query parameter, here r1001.
        assertEquals(TestBackend.get().baseUrl() + "/recipe/icook/weex/pages/recipedetail/RecipeDetail.js?recipeId=r1001", page.weexInstance.getBundleUrl());
        // the oven's page opened from home first; then 预约 on the fryer from its recipe page and 开始 on the K5-2 from its
        // recipe page each open the page of the device chosen there, which takes the booking or the start
        stub.server.StubServer.Device fryer = TestBackend.get().bindDevice(mobile, "17409_" + mobile, "17409", "空气炸锅");
        // The soy-milk maker that the last recipe in this test starts. Its type "8" matches the
        // productType sent with clickStartButton.
        stub.server.StubServer.Device k5 = TestBackend.get().bindDevice(mobile, "8_" + mobile, "8", "豆浆机");
        TestBackend.get().bindDevice(mobile, "15362_" + mobile, "15362", "烤箱");
        // The home screen has to be showing the bound devices before tapDeviceTile can find the
        // oven's tile and return the intent it starts.
        com.ixvatia.activity.V2IndexActivity home = open(com.ixvatia.activity.V2IndexActivity.class, new Intent());
        org.robolectric.android.controller.ActivityController<com.ixvatia.activity.MainActivity> oven =
                Robolectric.buildActivity(com.ixvatia.activity.MainActivity.class, TestBackend.tapDeviceTile(home, "烤箱")).setup();
        com.ixvatia.activity.MainActivity main = oven.get();
        waitFor(() -> TestBackend.find(main.getSupportFragmentManager(), "Toaster38I95MainFragment") != null);
        // the user leaves each device page before going to the next recipe: a page left open takes every device's
        // status frames, and one that throws on another device's frame (the oven page, once it has looked up the
        // fryer's menu as the K5's, or the fryer's work page on the K5's shorter frame) keeps them from the K5's page
        oven.pause().stop().destroy();
        // The static field is cleared so that, after the click below, it can only hold the dialog
        // that click opened, not one left from an earlier page.
        com.lorvirex.airburst.dialog.ReservationDialog.dialog = null;
        WeexRecipeDetailActivity wings = open(WeexRecipeDetailActivity.class, new Intent().putExtra("recipeId", "a4002"));
        // Calls the module method as the page's script would. The payload names the recipe, its
        // menuCode 4002 and the bound fryer's device id.
        com.taobao.weex.WXSDKEngine.callModuleMethod(wings.weexInstance, "recipeDetailModule", "clickOrderBtn", "{\"recipeId\":\"a4002\",\"mdcode\":\"17409\",\"mname\":\"奥尔良烤翅\",\"menuCode\":\"4002\","
                + "\"cmd\":\"00000fa2c850c80500140001005a0100000000000000000000000000000000\",\"deviceId\":\"" + fryer.did + "\"}");
        // Confirming the booking in the dialog makes the recipe page start the device page.
        // Robolectric records that intent instead of launching it.
        com.lorvirex.airburst.dialog.ReservationDialog.dialog.findViewById(R.id.btn_start).performClick();
        org.robolectric.android.controller.ActivityController<com.ixvatia.activity.MainActivity> fryerPage =
                Robolectric.buildActivity(com.ixvatia.activity.MainActivity.class, shadowOf(wings).getNextStartedActivity()).setup();
        com.ixvatia.activity.MainActivity booked = fryerPage.get();
        waitFor(() -> TestBackend.find(booked.getSupportFragmentManager(), "AirburstMainFragment") != null);
        // The stub fryer must take menu 4002, the menuCode sent above, and have a booking count
        // above zero before the test goes on.
        waitFor(() -> Integer.valueOf(4002).equals(fryer.state.get("menu")) && (Integer) fryer.state.get("subscribe") > 0);
        // the fryer's page shows the booking (its work page with the finish time); then the user leaves it
        waitFor(() -> {
            androidx.fragment.app.Fragment work = TestBackend.find(booked.getSupportFragmentManager(), "AirburstWorkFragment");
            // isShown is true only when the view and all its ancestors are visible, so a finish
            // time that exists but is hidden does not count.
            return work != null && work.getView() != null && work.getView().findViewById(R.id.tv_finish_time).isShown();
        });
        fryerPage.pause().stop().destroy();
        WeexRecipeDetailActivity milk = open(WeexRecipeDetailActivity.class, new Intent().putExtra("recipeId", "r1002"));
        // The start payload carries the K5's device id, so the started page is the K5's page.
        com.taobao.weex.WXSDKEngine.callModuleMethod(milk.weexInstance, "recipeDetailModule", "clickStartButton", "{\"id\":\"r1002\",\"name\":\"红枣米糊\",\"productType\":\"8\",\"menuCode\":\"9\",\"mtype\":\"1\","
                + "\"param\":\"00090000030000000000\",\"deviceId\":\"" + k5.did + "\"}");
        // No controller is kept here because nothing else runs after this page in the test.
        com.ixvatia.activity.MainActivity started = Robolectric.buildActivity(com.ixvatia.activity.MainActivity.class, shadowOf(milk).getNextStartedActivity()).setup().get();
        waitFor(() -> TestBackend.find(started.getSupportFragmentManager(), "KFive08MainFragment") != null);
        // The cook-start button is looked up on the most recent dialog, and only once the K5
        // fragment reports device state 1. Until then that dialog may not be the start dialog.
        waitFor(() -> ((com.lorvirex.kfive_new.fragment.KFive08MainFragment) TestBackend.find(started.getSupportFragmentManager(), "KFive08MainFragment")).deviceState == 1
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.mCookStart_img) != null);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.mCookStart_img).performClick();
        // The stub device reaching state 3 shows that the start command arrived.
        waitFor(() -> Integer.valueOf(3).equals(k5.state.get("state")));
        waitFor(() -> TestBackend.find(started.getSupportFragmentManager(), "WorkFragment") != null); // the start's answer opens the work page
    }

    @Test
    public void fryerRecipeWithPreheatSwitchedOffStartsWithoutPreheat() {
        // 修改参数 on a fryer recipe whose parameters preheat (five minutes, held): the user switches preheat off
        stub.server.StubServer.Device fryer = TestBackend.get().bindDevice(mobile, "17409_" + mobile, "17409", "空气炸锅");
        // Cleared for the same reason as the booking dialog above: the read after clickParamsBtn
        // must see only the dialog that call opened.
        com.lorvirex.airburst.dialog.UpdateParamStartDialog.dialog = null;
        open(com.ixvatia.activity.V2IndexActivity.class, new Intent()); // the home screen, with the user's devices
        WeexRecipeDetailActivity wings = open(WeexRecipeDetailActivity.class, new Intent().putExtra("recipeId", "a4002"));
        com.ixvatia.util.DeviceUpdataUtils.getInstance().loadModules(wings); // the user's devices, as the home screen lists them
        // Loading the modules is asynchronous. The click waits until the fryer's did is in the
        // display list, so the parameters dialog can refer to that device.
        waitFor(() -> com.ixvatia.util.DeviceUpdataUtils.getInstance().getDisplayModuleList().stream().anyMatch(m -> fryer.did.equals(m.getDid())));
        com.taobao.weex.WXSDKEngine.callModuleMethod(wings.weexInstance, "recipeDetailModule", "clickParamsBtn", "{\"recipeId\":\"a4002\",\"mdcode\":\"17409\",\"mname\":\"奥尔良烤翅\",\"menuCode\":\"4002\","
                + "\"cmd\":\"00000fa2c850c80500140001005a0100010000000100050100000000000000\",\"deviceId\":\"" + fryer.did + "\"}");
        android.app.Dialog params = com.lorvirex.airburst.dialog.UpdateParamStartDialog.dialog;
        com.lorvirex.community.setting.SwitchView preheat = params.findViewById(R.id.sv_preheating);
        // The switch starts selected because the recipe's parameters ask for preheat.
        assertTrue(preheat.isSelected());
        preheat.setChecked(false);
        // Starting from the dialog makes the recipe page start the fryer's page, built next with
        // its controller kept.
        params.findViewById(R.id.tv_update).performClick();
        org.robolectric.android.controller.ActivityController<com.ixvatia.activity.MainActivity> fryerPage =
                Robolectric.buildActivity(com.ixvatia.activity.MainActivity.class, shadowOf(wings).getNextStartedActivity()).setup();
        waitFor(() -> Integer.valueOf(4002).equals(fryer.state.get("menu")));
        assertEquals(0, fryer.state.get("preheat")); // cooks at once, no preheat
        // The fryer page is left so it stops taking status frames after the test.
        fryerPage.pause().stop().destroy();
    }

    @Test
    public void h5PagePicksPicturesAndShowsThem() {
        WebBarActivity web = open(WebBarActivity.class, new Intent().putExtra("WebBarActivity.url", TestBackend.get().baseUrl() + "/stub/page.html"));
        // Sends the bridge message as the page would, asking for a picture and naming onPicture as
        // the JavaScript callback for the result.
        WebBarActivity.getWebView(web).handleJsMessage(null, "{\"method\":\"getPicture\",\"callback\":\"onPicture\"}", null);
        waitFor(() -> web.getSupportFragmentManager().findFragmentByTag("actionSheet") != null);
        DialogFragment sheet = (DialogFragment) web.getSupportFragmentManager().findFragmentByTag("actionSheet");
        java.util.ArrayList<android.view.View> album = new java.util.ArrayList<>();
        // FIND_VIEWS_WITH_TEXT collects views whose text contains the string. get(0) below fails
        // with an exception if the album entry is missing.
        sheet.getDialog().getWindow().getDecorView().findViewsWithText(album, "从相册选择", android.view.View.FIND_VIEWS_WITH_TEXT);
        album.get(0).performClick();
        Intent picker = shadowOf(web).getNextStartedActivity();
        // Only the class name is checked, because the picker is started by name.
        assertEquals("com.lorvirex.community.images.ImageFolderActivity", picker.getComponent().getClassName());
        // two pictures picked: compressed, uploaded, and their addresses handed to the page's callback
        String[] paths = {picture(web, "a.png"), picture(web, "b.png")};
        // receiveResult delivers the picked paths to the page's onActivityResult under the key
        // "images.result", as the picker would return them.
        shadowOf(web).receiveResult(picker, android.app.Activity.RESULT_OK, new Intent().putExtra("images.result", paths));
        // The result reaches the page only as a javascript: URL loaded into the WebView, so the
        // test polls the last loaded URL.
        waitFor(() -> String.valueOf(shadowOf(WebBarActivity.getWebView(web)).getLastLoadedUrl()).startsWith("javascript:onPicture("));
        // Exactly two uploaded addresses must come back, each ending in /upload/f followed by
        // digits and .jpg, for example .../upload/f12.jpg. The PNG inputs are sent as JPEG.
        assertTrue(shadowOf(WebBarActivity.getWebView(web)).getLastLoadedUrl().matches("javascript:onPicture\\(\\{\"files\":\\[\"[^\"]*/upload/f\\d+\\.jpg\",\"[^\"]*/upload/f\\d+\\.jpg\"\\]\\}\\)"));
        // Asks the page to show picture b.png out of the two. The viewer must be opened on that
        // picture, not on the first one.
        WebBarActivity.getWebView(web).handleJsMessage(null, "{\"method\":\"showPicture\",\"imageUrl\":\"b.png\",\"pictureArray\":[\"a.png\",\"b.png\"]}", null);
        waitFor(() -> shadowOf(web).peekNextStartedActivity() != null);
        assertEquals("b.png", shadowOf(web).getNextStartedActivity().getStringExtra("imageUrl"));
    }

    /** A picture file as the media store lists it. */
    static String picture(android.content.Context c, String name) {
        // Files go in the app's own files directory, so no storage permission is needed in the
        // test.
        File f = new File(c.getFilesDir(), name);
        // A 40 by 30 bitmap filled with one colour is enough for the app to decode, compress and
        // upload.
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366cc);
        try (java.io.FileOutputStream o = new java.io.FileOutputStream(f)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o);
        } catch (java.io.IOException e) {
            // A write failure fails the test at once, instead of handing the page a path that does
            // not exist.
            throw new AssertionError(e);
        }
        return f.getAbsolutePath();
    }

    @Test
    public void categoryPageListsTheRecipesOfItsTag() {
        // A menu with a single tag whose code and name are both 早餐. The category page asks the
        // stub for the recipes of that tag.
        MenuListBean menu = new MenuListBean();
        menu.name = "早餐";
        com.ixvatia.data.ToptagListBean tag = new com.ixvatia.data.ToptagListBean();
        tag.setCode("早餐");
        tag.setName("早餐");
        menu.toptagList = new java.util.ArrayList<>(java.util.Collections.singletonList(tag));
        CategoryActivity page = open(CategoryActivity.class, new Intent().putExtra("menu", menu));
        // The fragment is attached before its list arrives, so the wait covers both the fragment
        // and a non-null menuList.
        waitFor(() -> TestBackend.find(page.getSupportFragmentManager(), "CategoryFragment") != null
                && ((com.lorvirex.recipeinfo.CategoryFragment) TestBackend.find(page.getSupportFragmentManager(), "CategoryFragment")).menuList != null);
        java.util.List<com.ixvatia.data.TagMenuListBean> list = ((com.lorvirex.recipeinfo.CategoryFragment) TestBackend.find(page.getSupportFragmentManager(), "CategoryFragment")).menuList;
        // Names are compared in the order the list holds them, so the stub's order is part of the
        // check.
        assertEquals("[五谷豆浆, 红枣米糊, 杂粮粥]", list.stream().map(m -> m.mname).collect(java.util.stream.Collectors.toList()).toString());
        assertEquals("[JY-K5-2 豆浆机, JY-K5-2 豆浆机, ]", list.stream().map(m -> m.models).collect(java.util.stream.Collectors.toList()).toString()); // the model each cooks on (the rice cooker's is not in the catalogue)
    }

    /** An edited DIY oven recipe is saved to the drafts when the user leaves and chooses to save. */
    @Test
    public void diyRecipeEditIsSavedAsADraft() {
        // The device id is built from the phone number so that each test binds its own oven.
        stub.server.StubServer.Device oven = TestBackend.get().bindDevice(mobile, "diy" + mobile, "15360", "烤箱");
        TestBackend.setCurrentDevice(oven);
        com.ixvatia.smart.MenuModule diy = new com.ixvatia.smart.MenuModule();
        diy.setId("d" + mobile);
        // The id and menuCode are both set from the phone number, and the later lookup by id reads
        // this same record.
        diy.setMenuCode("d" + mobile);
        diy.setName("旧名");
        diy.setDiyCreateData("{\"mname\":\"旧名\",\"content\":\"故事\",\"img1url\":\"a.png\"}");
        com.ixvatia.db.MenuDAOImpl dao = new com.ixvatia.db.MenuDAOImpl(org.robolectric.RuntimeEnvironment.getApplication());
        // The draft must be in the local database before the edit page opens. save is expected to
        // report 1.
        assertEquals(1, dao.save(diy));
        com.lorvirex.toaster_38i95.activity.DiyEditeMenuAcrivity page = open(com.lorvirex.toaster_38i95.activity.DiyEditeMenuAcrivity.class, new Intent().putExtra("menuModule", diy));
        page.nameEdit.setText("新名");
        // Back is sent straight to onKeyDown, so the page's leave handling runs and asks whether
        // to save the draft.
        page.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        assertEquals("保存草稿箱成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Reading the record back by the same id shows that the draft was updated in the database,
        // not only shown in a toast.
        assertEquals("新名", dao.getById("d" + mobile).getName());
    }

    /** A recipe collected on its H5 page shows in my collection, one the user made in the menu manager (with one saved to a panel) and my cookbook; their deletes remove them; one cooked shows on the recent tab; one saved from the network shows in the cookbook of its device type. */
    @Test
    public void myCollectionAndCookbookShowTheUsersRecipesAndDeleteThem() {
        com.ixvatia.activity.WebBarForVueActivity recipe = open(com.ixvatia.activity.WebBarForVueActivity.class,
                new Intent().putExtra("WebBarForVueActivity.url", TestBackend.get().baseUrl() + "/stub/r1002.html?id=r1002"));
        // The title comes from the loaded H5 page, so this waits until the page has loaded before
        // the collect button is used.
        waitFor(() -> "红枣米糊".equals(String.valueOf(recipe.getTitle())));
        recipe.findViewById(R.id.web_comment_bar_collect).performClick();
        waitFor(() -> "收藏成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        com.ixvatia.activity.MyCollectDetailsActivity collection = open(com.ixvatia.activity.MyCollectDetailsActivity.class, new Intent());
        // The adapter count changes before the RecyclerView lays out its rows. Both are awaited so
        // getChildAt(0) exists.
        waitFor(() -> collection.adapter.getItemCount() == 1 && collection.recyclerView.getChildCount() == 1);
        assertEquals("红枣米糊", TestBackend.textOf(collection.recyclerView.getChildAt(0).findViewById(R.id.tv_text_first)));
        collection.recyclerView.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        waitFor(() -> collection.adapter.getItemCount() == 0);

        // The current device decides whose cookbook is shown. Here it is an oven of the same type
        // as the DIY recipes made next.
        TestBackend.setCurrentDevice(TestBackend.get().bindDevice(mobile, "cb" + mobile, "15360", "烤箱"));
        for (String name : new String[]{"蜜汁鸡翅", "香烤鸡腿"}) {
            // A one-element array lets the anonymous callback store its result, since a local
            // variable it captures has to be effectively final.
            String[] made = new String[1]; // a DIY recipe as the oven's finish page submits it
            new com.ixvatia.datarespository.JYHttpDS1().addDiyMenu("{\"dcode\":\"15360\",\"mname\":\"" + name + "\",\"content\":\"外焦里嫩\",\"img_url\":\"\"}",
                    new com.ixvatia.datarespository.JYHttpDS1.LorvirexCallBack<com.lorvirex.hurom.bean.BaseResult<Object>>() {
                        // The code is turned into a string so that the success code 0 and a
                        // failure message can be checked with one assertEquals.
                        public void Success(com.lorvirex.hurom.bean.BaseResult<Object> r) { made[0] = "" + r.getCode(); }
                        public void failed(String msg) { made[0] = msg; }
                    });
            waitFor(() -> made[0] != null);
            assertEquals("0", made[0]);
        }
        stub.server.ModelsHome.saveUserMenu(TestBackend.get(), mobile, "6", "r1003", "3", "玉米汁", "00000003000000020000"); // saved to a G3's panel
        com.ixvatia.activity.MenuMangerActivity manager = open(com.ixvatia.activity.MenuMangerActivity.class, new Intent());
        // The menu manager lists all three of the user's recipes: the two DIY ones and the one
        // saved for the G3.
        waitFor(() -> manager.adapter.getItemCount() == 3 && manager.recyclerView.getChildCount() == 3);
        com.ixvatia.activity.MyCookBookActivity cookbook = open(com.ixvatia.activity.MyCookBookActivity.class, new Intent());
        // The cookbook of an oven shows only the two recipes made for its type, not the G3's.
        waitFor(() -> cookbook.listView.getChildCount() == 2);
        assertEquals("蜜汁鸡翅", TestBackend.textOf(cookbook.listView.getChildAt(0).findViewById(R.id.menu_title)));
        // a tick given up with 取消 is not deleted; the row ticked now shows its tick and is the one deleted
        cookbook.editButton.performClick();
        // In edit mode, an item click ticks that row. Cancel then has to drop the tick.
        cookbook.listView.performItemClick(cookbook.listView.getChildAt(1), 1, 1);
        cookbook.cancelButton.performClick();
        cookbook.editButton.performClick();
        cookbook.listView.performItemClick(cookbook.listView.getChildAt(0), 0, 0);
        waitFor(() -> ((android.widget.CheckBox) cookbook.listView.getChildAt(0).findViewById(R.id.device_menu_box)).isChecked()
                && !((android.widget.CheckBox) cookbook.listView.getChildAt(1).findViewById(R.id.device_menu_box)).isChecked());
        cookbook.findViewById(R.id.delete_menu).performClick();
        waitFor(() -> cookbook.listView.getChildCount() == 1);
        // The stub's saved list for this user, limited to the oven's type, must keep only the
        // recipe that was not deleted.
        assertEquals("[香烤鸡腿]", stub.server.ModelsHome.SAVED.get(TestBackend.get().user(mobile).id).stream().filter(m -> "15360".equals(m.get("dcode"))).map(m -> m.get("mname")).collect(java.util.stream.Collectors.toList()).toString());
        assertEquals("香烤鸡腿", TestBackend.textOf(cookbook.listView.getChildAt(0).findViewById(R.id.menu_title)));
        // a recipe cooked on the oven, as its page reports it, shows on the recent tab
        java.util.List<String> log = TestBackend.get().requestLog();
        // The log size is noted here, so that only requests made after this point are searched.
        int sent = log.size();
        new com.ixvatia.datarespository.JYHttpDS1().getUserMenu("r1004", 1, 0);
        // The wait is on the stub's log line for the userMenu POST with its 0 result, not on any
        // screen.
        waitFor(() -> log.subList(sent, log.size()).contains("POST /rms/v1/app/userMenu -> 0"));
        ((android.widget.RadioButton) cookbook.findViewById(R.id.lately_cook_book_radion)).setChecked(true);
        // Switching to the recent tab reloads the list. The row shows the name the stub holds for
        // r1004.
        waitFor(() -> cookbook.listView.getChildCount() == 1);
        assertEquals("香煎鸡翅", TestBackend.textOf(cookbook.listView.getChildAt(0).findViewById(R.id.menu_title)));
        // the cookbook of a G3, the type the network recipe was saved for: the recipe, with when it was saved
        TestBackend.setCurrentDevice(TestBackend.get().bindDevice(mobile, "g3" + mobile, "6", "豆浆机"));
        com.ixvatia.activity.MyCookBookActivity g3 = open(com.ixvatia.activity.MyCookBookActivity.class, new Intent());
        waitFor(() -> g3.listView.getChildCount() == 1);
        assertEquals("玉米汁", TestBackend.textOf(g3.listView.getChildAt(0).findViewById(R.id.menu_title)));
        // The saved time must be shown as year-month-day and hours:minutes:seconds, for example a
        // value shaped 0000-00-00 00:00:00.
        assertTrue(TestBackend.textOf(g3.listView.getChildAt(0).findViewById(R.id.menu_make_time)).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    /** A recipe saved in the afternoon shows that time of day in the cookbook. */
    @Test
    public void aRecipeSavedInTheAfternoonShowsItsTimeInTheCookbook() {
        stub.server.ModelsHome.saveUserMenu(TestBackend.get(), mobile, "6", "r1003", "3", "玉米汁", "00000003000000020000");
        // A fresh user has only this one saved menu, so get(0) is the record to change. Its save
        // time is set to an afternoon hour.
        stub.server.ModelsHome.SAVED.get(TestBackend.get().user(mobile).id).get(0).put("cdtime", "2024-05-01 15:30:00");
        TestBackend.setCurrentDevice(TestBackend.get().bindDevice(mobile, "g3" + mobile, "6", "豆浆机"));
        com.ixvatia.activity.MyCookBookActivity g3 = open(com.ixvatia.activity.MyCookBookActivity.class, new Intent());
        waitFor(() -> g3.listView.getChildCount() == 1);
        // The hour must stay in 24-hour form, 15 and not 03.
        assertEquals("2024-05-01 15:30:00", TestBackend.textOf(g3.listView.getChildAt(0).findViewById(R.id.menu_make_time)));
    }

    /** Two rows deleted in the menu manager before the first answer comes: those two go and the third stays. */
    @Test
    public void twoMenusDeletedAtOnceInTheMenuManagerLeaveTheThird() {
        String[] names = {"玉米汁", "红豆浆", "米糊"};
        for (int i = 0; i < names.length; i++)
            stub.server.ModelsHome.saveUserMenu(TestBackend.get(), mobile, "6", "r100" + (3 + i), "3", names[i], "00000003000000020000");
        com.ixvatia.activity.MenuMangerActivity manager = open(com.ixvatia.activity.MenuMangerActivity.class, new Intent());
        waitFor(() -> manager.adapter.getItemCount() == 3 && manager.recyclerView.getChildCount() == 3);
        // The third row's name is read before any delete, so it can be found again afterwards.
        String kept = TestBackend.textOf(manager.recyclerView.getChildAt(2).findViewById(R.id.tv_text_first));
        manager.recyclerView.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        // The second delete is clicked without waiting for the first answer, so both requests are
        // in flight together.
        manager.recyclerView.getChildAt(1).findViewById(R.id.btn_delete).performClick();
        waitFor(() -> manager.adapter.getItemCount() == 1 && manager.recyclerView.getChildCount() == 1);
        // The one row left must be the one that was never deleted.
        assertEquals(kept, TestBackend.textOf(manager.recyclerView.getChildAt(0).findViewById(R.id.tv_text_first)));
    }

    /** A saved recipe the list gives without a description shows by its name in the menu manager. */
    @Test
    public void aSavedRecipeWithoutADescriptionShowsInTheMenuManager() {
        stub.server.ModelsHome.saveUserMenu(TestBackend.get(), mobile, "6", "r1003", "3", "玉米汁", "00000003000000020000");
        // The stored record loses its content field, so the list the manager loads has no
        // description for it.
        stub.server.ModelsHome.SAVED.get(TestBackend.get().user(mobile).id).get(0).remove("content");
        com.ixvatia.activity.MenuMangerActivity manager = open(com.ixvatia.activity.MenuMangerActivity.class, new Intent());
        waitFor(() -> manager.adapter.getItemCount() == 1 && manager.recyclerView.getChildCount() == 1);
        assertEquals("玉米汁", TestBackend.textOf(manager.recyclerView.getChildAt(0).findViewById(R.id.tv_text_first)));
    }

    @Test
    public void personalisationSwitchAndQrPages() {
        IndividualizationActivity page = open(IndividualizationActivity.class, new Intent());
        // A single click switches personalisation off. The result is read back from the page's
        // preferences.
        page.findViewById(R.id.individualization_setting_message).performClick();
        // The default of true means this passes only if the page wrote false.
        assertEquals(false, page.getSharedPreferences(IndividualizationActivity.PREFS_NAME, 0).getBoolean("isIndividualization", true));
        // The INDEX extra chooses which QR page's text is shown. Index 3 is expected to show the
        // topic line.
        LorvirexQRCodeActivity qr = open(LorvirexQRCodeActivity.class, new Intent().putExtra("INDEX", 3));
        assertEquals("有趣的话题,每天都会有", ((TextView) qr.findViewById(R.id.tv_text)).getText().toString());
    }

    @Test
    public void foodListIsShownAndSavedAsAnImage() {
        // One main ingredient and two steps, so the main container should get exactly one row.
        String data = "{\"mainList\":[{\"name\":\"黄豆\",\"unit\":\"50克\"}],\"otherList\":[],\"titleList\":[\"浸泡\",\"打浆\"]}";
        FoodlistShareActivity page = open(FoodlistShareActivity.class, new Intent().putExtra("dataStr", data));
        assertEquals(1, ((LinearLayout) page.findViewById(R.id.ll_share_foodlist_main_container)).getChildCount());
        page.findViewById(R.id.btn_share_foodlist_save).performClick();
        // The image is saved asynchronously, and getImagePath stays null until it is written.
        waitFor(() -> page.getImagePath() != null);
        assertTrue(new File(page.getImagePath()).exists());
    }

    /** Once the food list is captured, its back, save and share buttons show again. */
    @Test
    public void afterSavingTheFoodListItsButtonsShowAgain() {
        String data = "{\"mainList\":[{\"name\":\"黄豆\",\"unit\":\"50克\"}],\"otherList\":[],\"titleList\":[\"浸泡\"]}";
        FoodlistShareActivity page = open(FoodlistShareActivity.class, new Intent().putExtra("dataStr", data));
        // Saving hides the page's buttons while it captures the image. The checks below run only
        // after the path is set.
        page.findViewById(R.id.btn_share_foodlist_save).performClick();
        waitFor(() -> page.getImagePath() != null);
        assertEquals(android.view.View.VISIBLE, page.findViewById(R.id.iv_share_foodlist_back).getVisibility());
        assertEquals(android.view.View.VISIBLE, page.findViewById(R.id.ll_share_foodlist_button).getVisibility());
    }

    /** Right after login the comment page loads the recipe's comments (none yet); each post shows in its list, under the user's nickname. */
    @Test
    public void h5CommentOpensTheCommentPageWhichLoadsTheComments() {
        WebBarActivity web = open(WebBarActivity.class, new Intent().putExtra("WebBarActivity.url", TestBackend.get().baseUrl() + "/stub/page.html"));
        // Building the id from the phone number gives a recipe with no comments yet.
        String recipe = "r30" + mobile; // a recipe nobody has commented on yet
        // The bridge's comment message starts the comment page. The menu_id must be passed on to
        // it unchanged.
        WebBarActivity.getWebView(web).handleJsMessage(null, "{\"method\":\"comment\",\"menu_id\":\"" + recipe + "\"}", null);
        Intent comments = shadowOf(web).getNextStartedActivity();
        assertEquals(recipe, comments.getStringExtra("menu_id"));
        com.ixvatia.activity.CommentNewActivity page = open(com.ixvatia.activity.CommentNewActivity.class, comments);
        waitFor(() -> page.recyclerView.getAdapter() instanceof com.ixvatia.adapter.ErrorAdapter); // answered: none yet
        for (String text : new String[]{"豆香很浓", "再来一杯"}) {
            // Tapping the comment field opens the input, and this is repeated for each post.
            page.findViewById(R.id.tv_comment).performClick();
            page.commentEditText.setText(text);
            page.sendButton.performClick();
            // shown, and the pull-down header that reloaded the list has closed, as it has by the time a user types again
            waitFor(() -> page.recipeComments.stream().anyMatch(c -> text.equals(c.getContent()))
                    && page.refreshLayout.getState() == com.scwang.smartrefresh.layout.constant.RefreshState.None);
        }
        assertEquals(2, page.recipeComments.size());
        // The nickname is "用户" followed by the number from its eighth character on. For
        // 13500000100 that gives 用户0100.
        assertEquals("用户" + mobile.substring(7), page.recipeComments.get(0).getDiscussant());
    }

    @Test
    public void weexPagesRenderTheirBundles() {
        com.ixvatia.activity.SynopsisActivity synopsis = open(com.ixvatia.activity.SynopsisActivity.class, new Intent());
        // The synopsis page renders a fixed bundle path, so only the end of the URL is compared.
        assertTrue(synopsis.weexInstance.getBundleUrl().endsWith("recipe/icook/weex/pages/synopsis/Synopsis.js"));
        String url = TestBackend.get().baseUrl() + "/weex/page.js";
        // This page takes its bundle from the intent's data URI and must render exactly that URL.
        com.ixvatia.activity.WXPageActivitySmart page = open(com.ixvatia.activity.WXPageActivitySmart.class, new Intent().setData(android.net.Uri.parse(url)));
        assertEquals(url, page.weexInstance.getBundleUrl());
    }

    /** A link the user taps inside a web page opens that link, not the page it was tapped on. */
    @Test
    public void tappedLinkInAWebPageOpensThatLink() {
        WebBarActivity web = open(WebBarActivity.class, new Intent().putExtra("WebBarActivity.url", TestBackend.get().baseUrl() + "/stub/page.html"));
        android.webkit.WebView view = WebBarActivity.getWebView(web);
        android.net.Uri link = android.net.Uri.parse(TestBackend.get().baseUrl() + "/stub/activity.html");
        // Hands the client a main-frame GET for the link, tapped by the user. A true result means
        // the page handles the link itself instead of leaving the WebView to load it.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, new android.webkit.WebResourceRequest() {
            public android.net.Uri getUrl() { return link; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        }));
        // The last URL the WebView loaded must be the tapped link, not page.html.
        assertEquals(link.toString(), shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void healthEvaluationOpensItsFlutterRoute() {
        WebBarActivity host = open(WebBarActivity.class, new Intent().putExtra("WebBarActivity.url", TestBackend.get().baseUrl() + "/stub/page.html"));
        // an evaluation the user finished opens its report (route C), by its id
        stub.server.ModelsMe.evaluated(TestBackend.get(), mobile, "健康程度测评", "e-" + mobile);
        com.ixvatia.util.kotlin.ExtensionFunctionKt.openHealthRoute(0, host);
        // The route and its businessId travel to Flutter over jy_base_channel on the cached
        // engine. The wait ends once a recent message on that channel holds this user's evaluation
        // id.
        waitFor(() -> String.valueOf(io.flutter.embedding.engine.dart.DartMessenger.of(io.flutter.embedding.engine.FlutterEngineCache.getInstance()
                .get("my_engine_id").getDartExecutor().getBinaryMessenger()).lastMessages("jy_base_channel")).contains("\"businessId\":\"e-" + mobile));
        // The route opens in FlutterBridgeActivity, which is recognised by its class name.
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null
                && shadowOf(host).peekNextStartedActivity().getComponent().getClassName().endsWith("FlutterBridgeActivity"));
    }
}
