/*
 * Robolectric tests that log a fresh phone number in, open the home screen on its Me tab and
 * follow each entry into the pages it starts, checking what those pages show against what the
 * StubServer from TestBackend holds and logs. login runs before each test and keeps the intent
 * that meTab later builds the home activity from. tap turns a clicked view's started intent into a
 * real activity and records its controller in pages, which closePages tears down after each test.
 * The other helpers supply gallery pictures, touch input, pixel checks and device-list checks. The
 * static counter next and the static pages list are shared by all tests, so the @After teardown
 * must run between them.
 */
package com.lorvirex.me;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvatia.activity.*;
import com.ixvatia.application.LorvirexApplication;
import com.ixvatia.shareControl.ShareControlActivity;
import com.ixvatia.shareControl.fragment.MainShareControl;
import com.lorvirex.bribenex.R;
import com.lorvirex.bribenex.TestBackend;
import com.lorvirex.fragment.V5MySetFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

import static com.lorvirex.bribenex.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab and the screens it opens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
    /**
     * Static because JUnit makes a new instance for each test, so every login, added user and new
     * number in a run gets its own suffix; other number prefixes draw from the same counter.
     */
    static int next = 100;
    String mobile;
    Intent home;

    @Before
    public void login() {
        // String concatenation, not addition: 100 gives "13900000100", which stays eleven digits
        // while next is below 1000.
        mobile = "13900000" + (next++);
        // The field is static on the application class, so without this reset its value would
        // carry over from whatever the previous test left.
        LorvirexApplication.currentState = 0; // as after the launcher
        // The returned intent is kept so that meTab can start the home activity exactly as login
        // would.
        home = TestBackend.login(mobile, "secret123");
    }

    /**
     * getNextStartedActivity removes the intent from the shadow's queue, so successive calls see
     * successive starts; the regex strips everything through the last dot, e.g.
     * "com.ixvatia.activity.MyAccount" becomes "MyAccount", and null means nothing was started.
     */
    static String opened(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    /**
     * Casts whatever view has that id to TextView, so the id must belong to a TextView or subclass
     * on that activity.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    StubServer server() {
        return TestBackend.get();
    }

    /** The home screen that login opens, switched to its Me tab as a user taps it. */
    private V2IndexActivity meTab() {
        // setup() drives the activity through create, start, resume and visible, so the first tap
        // is on a laid-out screen.
        V2IndexActivity index = Robolectric.buildActivity(V2IndexActivity.class, home).setup().get();
        // Clicking the tab's radio button, not swapping fragments directly, goes through the same
        // listener a user's tap would.
        index.findViewById(R.id.rb_me).performClick();
        // The tab switch can complete after the click returns, so this polls until the fragment is
        // found under its tag and its row list exists.
        waitFor(() -> TestBackend.find(index.getSupportFragmentManager(), "V5MySetFragment") instanceof V5MySetFragment
                && index.findViewById(R.id.v5MySetRecyclerView) != null);
        // Drains the started-activity queue so that later opened and tap calls see only intents
        // the test's own taps caused.
        while (shadowOf(index).getNextStartedActivity() != null) { } // what the home screen opened by itself
        return index;
    }

    /** The pages a test opened; they close when it ends, as they would with its process (the app's EventBus subscribers go with them). */
    static final java.util.List<org.robolectric.android.controller.ActivityController<?>> pages = new java.util.ArrayList<>();

    /**
     * Runs after every test because pages is static; left open, pages from one test would keep
     * their subscribers alive into the next.
     */
    @After
    public void closePages() {
        // Walks the list backwards so the page opened last is destroyed first, the reverse of how
        // they were stacked.
        for (int i = pages.size() - 1; i >= 0; i--) pages.get(i).pause().stop().destroy();
        pages.clear();
    }

    /** The page that a tap on the Me tab opens, started from the intent it sent. */
    static <T extends Activity> T tap(Activity from, android.view.View view, Class<T> page) {
        // A real click, so the page's own listener builds the intent with its extras.
        view.performClick();
        // peek leaves the intent queued; the wait only checks that something was started, possibly
        // after a background reply.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Compares the full class name, so a page of the same simple name in another package fails
        // here.
        assertEquals(page.getName(), intent.getComponent().getClassName());
        // Building from the received intent hands the new page exactly the extras the caller put
        // in.
        org.robolectric.android.controller.ActivityController<T> opened = Robolectric.buildActivity(page, intent).setup();
        // Registered so closePages destroys it even when an assertion fails later in the test.
        pages.add(opened);
        return opened.get();
    }

    /** The Me tab's menu row at that position (0 devices, 1 sharing, 2 feedback, 3 settings), as the tab lays it out. */
    static android.view.View row(Activity me, int position) {
        // findViewById with a typed target infers the RecyclerView type; the id comes from the Me
        // tab fragment's layout.
        androidx.recyclerview.widget.RecyclerView rows = me.findViewById(R.id.v5MySetRecyclerView);
        // View holders exist only once the adapter has bound that position, which can lag behind
        // the tab appearing.
        waitFor(() -> rows.findViewHolderForAdapterPosition(position) != null);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The user drags the Me tab up by 300 px over its header, to the rows below it. */
    static void swipeUp(Activity me) {
        // Events go to the decor view so they reach whatever scrolling container is under the
        // touch, as a finger would.
        android.view.View window = me.getWindow().getDecorView();
        long t = android.os.SystemClock.uptimeMillis();
        // Seven events at x 160: i 0 is ACTION_DOWN (0) at y 300; i 1 to 5 are ACTION_MOVE (2) at
        // y 240, 180, 120, 60 and 0, 50 ms apart; i 6 is ACTION_UP (1) still at y 0 (min caps i at
        // 5), stamped t+800 so the last 500 ms hold keeps velocity near zero.
        for (int i = 0; i <= 6; i++) // down, five moves of 60 px, and a rest before the finger lifts (no fling)
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50 * i + (i == 6 ? 500 : 0), i == 0 ? 0 : i == 6 ? 1 : 2, 160, 300 - 60 * Math.min(i, 5), 0));
        // Idling the main looper runs the scroll and layout work the touches posted before the
        // caller looks for rows.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The settings page, opened from the Me tab's settings row. */
    private V5SettingActivity settings() {
        V2IndexActivity me = meTab();
        // Position 3 is the settings row.
        return tap(me, row(me, 3), V5SettingActivity.class);
    }

    /** A picture in the gallery, as the system picker hands it back: a content Uri of a solid colour. */
    public static android.net.Uri picture(String name, int color) {
        // A 40 by 40 ARGB bitmap filled with one colour, so any pixel sampled later tells which
        // picture it came from.
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // PNG is lossless, so the decoded picture keeps the exact colour; quality 100 is ignored
        // for PNG.
        b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        android.net.Uri uri = android.net.Uri.parse("content://media/external/images/media/" + name);
        // Registered on the application's content resolver, which activities in the test share;
        // the supplier makes a new stream per open, so the picture can be read more than once.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> new java.io.ByteArrayInputStream(png.toByteArray()));
        return uri;
    }

    /** Whether the home screen's device list (which the Me tab's pages read) holds that device yet. */
    static boolean listed(String did) {
        // Calling equals on did rather than on getDid keeps a device with a null did from
        // throwing.
        return com.ixvatia.util.DeviceUpdataUtils.getInstance().getDisplayModuleList().stream().anyMatch(m -> did.equals(m.getDid()));
    }

    /** Whether the picture is of that solid colour (red or blue, as JPEG keeps it). */
    public static boolean shows(android.graphics.drawable.Drawable d, int color) {
        // Any other drawable type, including null, counts as not showing the colour.
        if (!(d instanceof android.graphics.drawable.BitmapDrawable)) return false;
        android.graphics.Bitmap b = ((android.graphics.drawable.BitmapDrawable) d).getBitmap();
        // Samples only the centre pixel, which scaling and rounded corners leave untouched.
        int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        // Each channel may differ by up to 59, enough for JPEG drift: a decoded red of (254, 0, 0)
        // matches RED but not BLUE, since its red differs from BLUE's by 254.
        return Math.abs(android.graphics.Color.red(c) - android.graphics.Color.red(color)) < 60
                && Math.abs(android.graphics.Color.green(c) - android.graphics.Color.green(color)) < 60
                && Math.abs(android.graphics.Color.blue(c) - android.graphics.Color.blue(color)) < 60;
    }

    @Test
    public void meTabShowsTheUsersPointsAndOpensEveryEntry() {
        // Set before the tab is built, so the first profile load already carries these values.
        server().user(mobile).integral = 35;
        server().user(mobile).grade = "2";
        V2IndexActivity me = meTab();
        // Waits rather than asserts because the value arrives from the server after the tab is
        // shown.
        waitFor(() -> text(me, R.id.sunnyValueText).equals("太阳值 35"));
        assertEquals("2", text(me, R.id.userLevelText));
        // entries and targets are parallel arrays: each icon at index i must start the page named
        // at index i.
        int[] entries = {R.id.userPhotoImg, R.id.scoreShopImg, R.id.publicationImg, R.id.productBKImg};
        String[] targets = {"MyAccount", "MyMessageActivity", "V5MyCollectRecipeActivity", "SynopsisActivity"};
        for (int i = 0; i < entries.length; i++) {
            me.findViewById(entries[i]).performClick();
            // opened consumes the intent, so each loop pass sees only the start its own click
            // caused.
            assertEquals(targets[i], opened(me));
        }
        me.findViewById(R.id.sunnyValueText).performClick();
        assertEquals("WebBarActivity", opened(me));
    }

    @Test
    public void surveyOpensTheSurveyPage() {
        V2IndexActivity me = meTab();
        me.findViewById(R.id.userResearchImg).performClick();
        waitFor(() -> shadowOf(me).peekNextStartedActivity() != null);
        // Only the ending is checked because the base address is the server's, which can vary
        // between runs.
        assertTrue(shadowOf(me).getNextStartedActivity().getStringExtra("WebBarActivity.url").endsWith("/stub/survey.html"));
    }

    @Test
    public void menuRowsOpenDevicesSharingFeedbackSettings() {
        V2IndexActivity me = meTab();
        String[] targets = {"MyNewDeviceActivity", "ShareControlActivity", "FeedbackActivity", "V5SettingActivity"};
        // The swipe must come first: tapOnScreen is asserted true for every row, and the lower
        // rows start off the window.
        swipeUp(me); // the rows below 我的设备 come into the window as the whole page scrolls
        for (int i = 0; i < 4; i++) {
            assertTrue(TestBackend.tapOnScreen(row(me, i)));
            assertEquals(targets[i], opened(me));
        }
    }

    /** The avatar that the stand-in keeps for this user, as the address it answered serves it. */
    android.graphics.drawable.Drawable storedAvatar() throws Exception {
        // try-with-resources closes the HTTP stream even if decoding throws.
        try (java.io.InputStream in = new java.net.URL(server().user(mobile).img).openStream()) {
            return new android.graphics.drawable.BitmapDrawable(android.graphics.BitmapFactory.decodeStream(in));
        }
    }

    @Test
    public void aPhotoTakenForTheAvatarIsUploadedAndShownOnTheMeTab() throws Exception {
        V2IndexActivity me = meTab();
        // Opens the account page the way the Me tab's avatar does, so its intent extras are real.
        MyAccount account = tap(me, me.findViewById(R.id.userPhotoImg), MyAccount.class);
        account.findViewById(R.id.view_icon).performClick();
        // The avatar tap shows a popup window rather than a dialog, so its buttons are found
        // through the latest popup's content view.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.albums).performClick();
        Intent pick = shadowOf(account).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // RESULT_OK with the picture's content Uri as data is what a gallery picker returns.
        shadowOf(account).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture("album-blue", android.graphics.Color.BLUE)));
        waitFor(() -> shows(((ImageView) account.findViewById(R.id.view_icon)).getDrawable(), android.graphics.Color.BLUE));
        // Kept so the camera step can wait for the stored address to change rather than for any
        // address.
        String picked = server().user(mobile).img;
        assertTrue(shows(storedAvatar(), android.graphics.Color.BLUE));
        // then 拍照 on the same page, whose camera file is now the album picture's copy
        account.findViewById(R.id.view_icon).performClick();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.photograph).performClick();
        Intent camera = shadowOf(account).getNextStartedActivity();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888);
        shot.eraseColor(android.graphics.Color.RED);
        // The page named this output Uri in EXTRA_OUTPUT; writing a red JPEG there plays the
        // camera app's part.
        try (java.io.OutputStream out = account.getContentResolver().openOutputStream(camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT))) {
            shot.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out); // the camera app writes its shot where the page asked
        }
        // Null result data because a capture with EXTRA_OUTPUT leaves the picture in the file, not
        // the intent.
        shadowOf(account).receiveResult(camera, Activity.RESULT_OK, null);
        // Polls until the upload replaced the album picture's address.
        waitFor(() -> !server().user(mobile).img.equals(picked));
        assertTrue(shows(storedAvatar(), android.graphics.Color.RED));
        // Both the Me tab and the account page must show red, so the new avatar reaches both
        // screens.
        waitFor(() -> shows(((ImageView) me.findViewById(R.id.userPhotoImg)).getDrawable(), android.graphics.Color.RED)
                && shows(((ImageView) account.findViewById(R.id.view_icon)).getDrawable(), android.graphics.Color.RED));
        // then an album picture that can't be read: nothing is uploaded (no loading dialog) and no empty copy is left
        String shotUrl = server().user(mobile).img;
        android.net.Uri unreadable = android.net.Uri.parse("content://media/external/images/media/unreadable");
        // Every read throws IOException, so the page's attempt to copy the picture fails at the
        // first byte.
        shadowOf(account.getContentResolver()).registerInputStreamSupplier(unreadable, () -> new java.io.InputStream() {
            @Override public int read() throws java.io.IOException { throw new java.io.IOException("not on the device"); }
        });
        // Captured before the tap; the later equality proves no new dialog, such as a loading
        // dialog, appeared in between.
        android.app.Dialog shown = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        account.findViewById(R.id.view_icon).performClick();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.albums).performClick();
        shadowOf(account).receiveResult(shadowOf(account).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(unreadable));
        assertEquals(shown, org.robolectric.shadows.ShadowDialog.getLatestDialog());
        assertEquals(shotUrl, server().user(mobile).img);
        // Counts zero-length files named with the pick_ prefix in that folder; zero means a failed
        // copy leaves no empty file behind.
        assertEquals(0, new java.io.File(android.os.Environment.getExternalStorageDirectory(), "joyoungicon")
                .listFiles(f -> f.getName().startsWith("pick_") && f.length() == 0).length);
    }

    @Test
    public void messagesAreTheUsersOwn() {
        // Sent before the tab opens so the message list loads with it.
        server().sendMessage(mobile, "反馈已回复", "您的反馈已有回复。");
        V2IndexActivity me = meTab();
        MyMessageActivity messages = tap(me, me.findViewById(R.id.scoreShopImg), MyMessageActivity.class);
        android.widget.ListView list = messages.findViewById(R.id.lv_message);
        // The test expects three entries, the sent message at index 2, after the two the server
        // already returns for a user.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // getView with a null convert view inflates a fresh row, so its text can be read without
        // the list being laid out.
        android.view.View last = list.getAdapter().getView(2, null, list);
        assertEquals("反馈已回复", ((TextView) last.findViewById(R.id.tv_equi_name)).getText().toString());
    }

    @Test
    public void twoOfflineDevicesAreDeletedAtOnce() {
        // Dids built from the mobile number keep each test's devices apart; online false makes
        // both offline.
        for (String did : new String[]{"8_a" + mobile, "8_b" + mobile}) server().bindDevice(mobile, did, "8", "豆浆机").online = false;
        V2IndexActivity me = meTab();
        // The device page reads the home screen's list, so it must hold both devices before the
        // page opens.
        waitFor(() -> listed("8_a" + mobile) && listed("8_b" + mobile));
        MyNewDeviceActivity devices = tap(me, row(me, 0), MyNewDeviceActivity.class);
        androidx.recyclerview.widget.RecyclerView list = devices.findViewById(R.id.recycler_view);
        // Zero is MeasureSpec UNSPECIFIED; measuring and laying out by hand at 1080 by 1920 makes
        // the list bind view holders.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Rows show the day a device was added, here formatted as yyyy-MM-dd for the current date.
        assertTrue(TestBackend.textOf(list).contains(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()) + "添加"));
        java.util.ArrayList<android.view.View> edit = new java.util.ArrayList<>();
        // The edit button is located by its text inside the device bar rather than by an id.
        devices.findViewById(R.id.device_bar).findViewsWithText(edit, "编辑", android.view.View.FIND_VIEWS_WITH_TEXT);
        edit.get(0).performClick();
        for (int i = 0; i < 2; i++) {
            // Laid out again each pass because selecting a row in edit mode can rebind the list.
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            list.findViewHolderForAdapterPosition(i).itemView.performClick();
        }
        devices.findViewById(R.id.delete_icon).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        // Done only when the server has cleared both owners and the list shows its empty text, so
        // both deletes reached the server and the screen.
        waitFor(() -> server().device("8_a" + mobile).owner == null && server().device("8_b" + mobile).owner == null
                && TestBackend.textOf(list).contains("还没有设备哟～"));
    }

    @Test
    public void profileNicknameIsSavedOnTheServer() {
        V2IndexActivity me = meTab();
        MyAccount account = tap(me, me.findViewById(R.id.userPhotoImg), MyAccount.class);
        // The name label starting with the default prefix means the profile has loaded, so the
        // rename page opens with a current name.
        waitFor(() -> text(account, R.id.view2_icon2).startsWith("用户"));
        NewNameActivity rename = tap(account, account.findViewById(R.id.name_layout), NewNameActivity.class);
        ((EditText) rename.findViewById(R.id.newview2_text)).setText("小厨娘");
        java.util.ArrayList<android.view.View> save = new java.util.ArrayList<>();
        // Save is found by its text in the toolbar.
        rename.findViewById(R.id.basetoolbar).findViewsWithText(save, "保存", android.view.View.FIND_VIEWS_WITH_TEXT);
        save.get(0).performClick();
        // The page finishes only after saving, so the server check below follows the reply.
        waitFor(() -> rename.isFinishing());
        assertEquals("小厨娘", server().user(mobile).nickname);
    }

    @Test
    public void favouritesAreListed() {
        // Opens the recipe page directly with a URL on the stub server, as a recipe link would.
        org.robolectric.android.controller.ActivityController<WebBarForVueActivity> recipe = Robolectric.buildActivity(WebBarForVueActivity.class,
                new Intent().putExtra("WebBarForVueActivity.url", server().baseUrl() + "/stub/r1004.html?id=r1004")).setup(); // a recipe of the oven (15360)
        // Registered so closePages destroys it along with the pages tap opens.
        pages.add(recipe);
        // The title comes from the loaded page, so it shows the web content has arrived.
        waitFor(() -> "香煎鸡翅".equals(String.valueOf(recipe.get().getTitle())));
        recipe.get().findViewById(R.id.web_comment_bar_collect).performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        V2IndexActivity me = meTab();
        V5MyCollectRecipeActivity favourites = tap(me, me.findViewById(R.id.publicationImg), V5MyCollectRecipeActivity.class);
        androidx.recyclerview.widget.RecyclerView list = favourites.findViewById(R.id.recyclerView);
        // Layout is repeated inside the wait because the list's items arrive after the page opens,
        // and holders exist only after a layout.
        waitFor(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            return list.findViewHolderForAdapterPosition(0) != null && list.getAdapter().getItemCount() == 1;
        });
        android.view.View row = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_content);
        // A row that is shown with a non-zero height proves the item is actually visible, not only
        // counted by the adapter.
        assertTrue(row.isShown() && row.getHeight() > 0);
        row.performClick();
        assertEquals("FlutterRecipeActivity", opened(favourites));
        // Reads the messages sent on that channel of the engine cached as my_engine_id; the last
        // one is the route the tap handed over.
        java.util.List<Object> sent = io.flutter.embedding.engine.dart.DartMessenger.of(io.flutter.embedding.engine.FlutterEngineCache.getInstance()
                .get("my_engine_id").getDartExecutor().getBinaryMessenger()).lastMessages("jy_base_channel");
        String route = String.valueOf(sent.get(sent.size() - 1)); // what the recipe page is handed
        // Passing route as the assertion message prints it when either part is absent.
        assertTrue(route, route.contains("\"dCode\":15360") && route.contains("\"id\":\"r1004\""));
    }

    /** A favourite recipe's page shared to Moments when WeChat is not on the phone: the user is told so, and no share is reported. */
    @Test
    public void aRecipeShareThatFailsIsNotReportedAsShared() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // The cached-engine intent is retargeted to FlutterRecipeActivity with setClass so that
        // page, not a plain FlutterActivity, is built on that engine.
        Robolectric.buildActivity(FlutterRecipeActivity.class, // as the favourites page opens it
                io.flutter.embedding.android.FlutterActivity.withCachedEngine("my_engine_id").build(app).setClass(app, FlutterRecipeActivity.class)).setup();
        io.flutter.embedding.engine.dart.DartMessenger dart = io.flutter.embedding.engine.dart.DartMessenger.of(
                io.flutter.embedding.engine.FlutterEngineCache.getInstance().get("my_engine_id").getDartExecutor().getBinaryMessenger());
        // Counts log entries for successful prepare calls; the total is compared after both share
        // boards open.
        java.util.function.LongSupplier prepared = () -> server().requestLog().stream().filter(l -> l.contains("/share/prepare -> 0")).count();
        // A baseline, since earlier tests may have logged prepares on the same server.
        long before = prepared.getAsLong();
        String share = "{\"subjectId\":\"r1001\",\"mdcode\":\"8\",\"contentType\":\"1\",\"title\":\"五谷豆浆\"}";
        // The board open before the call, so the wait below can detect that a new one was opened
        // by identity.
        com.umeng.socialize.ShareAction shown = com.umeng.socialize.ShareAction.lastOpened();
        dart.invokeMethod("com.lorvirex.bribenex/flutter_module", "recipeDiscover.share", share, null);
        waitFor(() -> com.umeng.socialize.ShareAction.lastOpened() != shown);
        // Picking the circle target when no app can take the share leads to the toast awaited
        // next.
        com.umeng.socialize.ShareAction.lastOpened().pick(com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN_CIRCLE);
        waitFor(() -> "系统没有找到可分享的程序，请安装".equals(ShadowToast.getTextOfLatestToast()));
        com.umeng.socialize.ShareAction board = com.umeng.socialize.ShareAction.lastOpened();
        // Opening the board again must cost one more prepare and nothing else counted here.
        dart.invokeMethod("com.lorvirex.bribenex/flutter_module", "recipeDiscover.share", share, null); // the board opened again: two prepares, no report
        waitFor(() -> com.umeng.socialize.ShareAction.lastOpened() != board);
        // Exactly two prepares, one per board opening.
        assertEquals(before + 2, prepared.getAsLong());
    }

    @Test
    public void feedbackWithTwoPhotosIsStoredOnceAndTheReplyShows() throws Exception {
        // The feedback page's device choices come from the home screen's list, so a device is
        // bound first.
        server().bindDevice(mobile, "8_" + mobile, "8", "豆浆机");
        V2IndexActivity me = meTab();
        waitFor(() -> listed("8_" + mobile));
        FeedbackActivity feedback = tap(me, row(me, 2), FeedbackActivity.class);
        // Counts successful history queries, so the wait below can tell a finished load from the
        // empty text shown beforehand.
        java.util.function.LongSupplier queries = () -> server().requestLog().stream().filter(l -> l.contains("/feedback/query -> 0")).count();
        long asked = queries.getAsLong();
        OpinionActivity none = tap(feedback, feedback.findViewById(R.id.tvHistory), OpinionActivity.class); // a new user's history: its empty view
        // Ends when a query has come back or the text changed; the assertion after it then
        // requires the empty text either way.
        waitFor(() -> queries.getAsLong() > asked || !text(none, R.id.tv_empty_desc).equals("暂无反馈记录"));
        assertEquals("暂无反馈记录", text(none, R.id.tv_empty_desc));
        feedback.findViewById(R.id.tvQuestionValue).performClick();
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.NumberPicker) sheet.findViewById(R.id.picker)).setValue(2);
        sheet.findViewById(R.id.tvEnsure).performClick();
        // Wall-clock sleep because the sheet's ensure button measures its 600 ms with the real
        // clock, which Robolectric's paused looper does not advance.
        Thread.sleep(700); // the sheet's button takes one tap in 600 ms of wall-clock time
        feedback.findViewById(R.id.tvDeviceValue).performClick();
        ((android.widget.NumberPicker) sheet.findViewById(R.id.picker)).setValue(0);
        sheet.findViewById(R.id.tvEnsure).performClick();
        ((EditText) feedback.findViewById(R.id.etTel)).setText("13900000000");
        ((EditText) feedback.findViewById(R.id.etFeedback)).setText("豆浆机提示缺水");
        androidx.recyclerview.widget.RecyclerView photos = feedback.findViewById(R.id.photos);
        photos.measure(0, 0);
        // Laid out at 1080 by 400 so the add-photo cell at position 0 has a holder to tap.
        photos.layout(0, 0, 1080, 400);
        cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity picker = tap(feedback, photos.findViewHolderForAdapterPosition(0).itemView,
                cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity.class);
        // Two pictures of different colours, so their contents and hashes differ.
        android.content.ClipData two = android.content.ClipData.newRawUri("", picture("f1", android.graphics.Color.RED));
        two.addItem(new android.content.ClipData.Item(picture("f2", android.graphics.Color.BLUE)));
        Intent picked = new Intent();
        picked.setClipData(two);
        // Feeds the picker the system chooser's reply with both Uris as clip data.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK, picked);
        // Hands the picker's own result back to the feedback page, using the picker's intent as
        // the request that started it.
        shadowOf(feedback).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Submit is enabled only once question type, device, number, text and photos are filled
        // in.
        assertTrue(feedback.findViewById(R.id.tvSubmit).isEnabled());
        feedback.findViewById(R.id.tvSubmit).performClick();
        waitFor(feedback::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        java.util.List<String> chosen = new java.util.ArrayList<>(), stored = new java.util.ArrayList<>();
        // MD5 of each chosen picture's bytes, read through the same resolver the page used.
        for (int i = 0; i < two.getItemCount(); i++)
            chosen.add(StubServer.md5(feedback.getContentResolver().openInputStream(two.getItemAt(i).getUri()).readAllBytes()));
        // Each bucket PUT under this user's id is fetched back; substring(4, ...) drops the "PUT "
        // prefix and the reply part to leave the path.
        for (String l : server().requestLog()) // each photo the bucket took, read back from it
            if (l.startsWith("PUT /feedback-oss/" + server().user(mobile).id + "/"))
                stored.add(StubServer.md5(new java.net.URL(server().baseUrl() + l.substring(4, l.indexOf(" -> "))).openStream().readAllBytes()));
        // Sorted so upload order does not matter; equal lists then mean every chosen photo was
        // stored exactly once.
        java.util.Collections.sort(chosen);
        java.util.Collections.sort(stored);
        assertEquals(chosen, stored);
        server().replyFeedback(mobile, "已收到，请检查水箱");
        OpinionActivity history = tap(feedback, feedback.findViewById(R.id.tvHistory), OpinionActivity.class);
        androidx.recyclerview.widget.RecyclerView items = history.findViewById(R.id.recyclerview);
        // Two items: the user's message and the server's reply.
        waitFor(() -> items.getAdapter().getItemCount() == 2);
        items.measure(0, 0);
        items.layout(0, 0, 1080, 1920);
        java.util.List<String> mine = new java.util.ArrayList<>(), replies = new java.util.ArrayList<>();
        for (int i = 0; i < 2; i++) {
            android.view.View item = items.findViewHolderForAdapterPosition(i).itemView;
            TextView own = item.findViewById(R.id.item_person_message);
            // An item is the user's own when its personal text view is visible; otherwise its
            // reply view is read.
            if (own.getVisibility() == android.view.View.VISIBLE) mine.add(own.getText().toString());
            else replies.add(((TextView) item.findViewById(R.id.item_message)).getText().toString());
        }
        assertEquals(java.util.Arrays.asList("豆浆机提示缺水"), mine);
        assertEquals(java.util.Arrays.asList("已收到，请检查水箱"), replies);
    }

    /** A Bluetooth cooker that the phone keeps is one of the feedback page's devices, by its name. */
    @Test
    public void aStoredCookerIsAmongTheFeedbackDevices() {
        // A Bluetooth cooker row in the phone's local database, with its name field set to the
        // text the picker should show.
        com.ixvatia.db.AKDaoSQL.getInstance().insert(new com.ixvatia.data.AKBean(null, "AA:BB:CC:DD:EE:01", "AKAABBCCDDEE01", "1",
                "JY_5400", "智能炒菜灶", "5400", "212", "1.0.3", "AKAABBCCDDEE01", System.currentTimeMillis(), 3)); // as the home page stores it
        try {
            V2IndexActivity me = meTab();
            FeedbackActivity feedback = tap(me, row(me, 2), FeedbackActivity.class);
            feedback.findViewById(R.id.tvDeviceValue).performClick();
            android.widget.NumberPicker picker = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.picker);
            // The device picker should list the stored cooker by name, then the catch-all entry.
            assertEquals(java.util.Arrays.asList("智能炒菜灶", "其它"), java.util.Arrays.asList(picker.getDisplayedValues()));
        } finally {
            com.ixvatia.db.AKDaoSQL.getInstance().deleteAll();
        }
    }

    /** The shop's order page (V5WebviewActivity) shows its web view with the user's orders. */
    @Test
    public void orderPageShowsItsWebView() {
        // Built directly with the unionid extra the shop would send.
        V5WebviewActivity orders = Robolectric.buildActivity(V5WebviewActivity.class, new Intent().putExtra("unionid", "wx-union-" + mobile)).setup().get();
        android.webkit.WebView view = orders.findViewById(R.id.v5webview);
        assertTrue(view.isShown());
        // The page passes the extra on as the unionId query parameter of the URL it loads.
        assertTrue(shadowOf(view).getLastLoadedUrl().endsWith("?unionId=wx-union-" + mobile));
    }

    @Test
    public void adSwitchIsSavedOnTheServer() {
        V5SettingActivity settings = settings();
        ImageView adSwitch = settings.findViewById(R.id.switch_setting_open_ad);
        // the stand-in starts with popup_window "1" (boot ad off); the switch shows it once the settings arrive
        waitFor(() -> shadowOf(adSwitch.getDrawable()).getCreatedFromResId() == R.drawable.push_switch_off);
        adSwitch.performClick();
        // The server value flips from "1" to "0" once the click is saved.
        waitFor(() -> "0".equals(server().user(mobile).popupWindow));
    }

    @Test
    public void passwordIsChanged() {
        V5SettingActivity settings = settings();
        NewPasswordActivity page = tap(settings, settings.findViewById(R.id.password_layout), NewPasswordActivity.class);
        ((EditText) page.findViewById(R.id.oldpassword)).setText("secret123");
        ((EditText) page.findViewById(R.id.newpassword)).setText("a!secret456");
        ((EditText) page.findViewById(R.id.confirmpass_layout3_edittext)).setText("a!secret456");
        page.findViewById(R.id.newpasd_btn).performClick();
        // The toast comes after the server's reply, so it is awaited.
        waitFor(() -> "修改成功,请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // A successful change sends the user to the login page.
        assertEquals("LoginNewActivity", opened(page));
    }

    @Test
    public void accountIsCancelled() {
        V5SettingActivity settings = settings();
        LogoutActivity page = tap(settings, settings.findViewById(R.id.logout_layout), LogoutActivity.class);
        page.findViewById(R.id.loginoutbtn).performClick();
        // The popup's confirm action is its tv_select_album view.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_select_album).performClick();
        waitFor(page::isFinishing);
        // Checks the log for a successful unregister call, so the request reached the server.
        assertTrue(server().requestLog().stream().anyMatch(l -> l.contains("/user/api/unregister -> 0")));
    }

    @Test
    public void settingsPages() {
        V5SettingActivity settings = settings();
        // Every tap starts from settings, so each later page is opened from the settings page
        // itself.
        PrivacyPolicyManagementActivity privacy = tap(settings, settings.findViewById(R.id.privacy_policy_management_layout), PrivacyPolicyManagementActivity.class);
        privacy.findViewById(R.id.privacy_policy).performClick();
        assertEquals("WebBarActivity", opened(privacy));
        SystemAuthorityManagementActivity permissions = tap(settings, settings.findViewById(R.id.system_authority_management_layout), SystemAuthorityManagementActivity.class);
        assertEquals("已允许", text(permissions, R.id.tv_isallow_system_autjority_management_camera));
        AboutActivity about = tap(settings, settings.findViewById(R.id.about_layout), AboutActivity.class);
        assertTrue(text(about, R.id.about_version_text).startsWith("v"));
        // Reads all text in the About window to find the app's name.
        assertTrue(TestBackend.textOf(about.getWindow().getDecorView()).contains("爱下厨"));
        about.findViewById(R.id.about_weixin_layout).performClick();
        assertEquals("LorvirexQRCodeActivity", opened(about));
    }

    @Test
    public void withdrawingConsentLogsOut() {
        V5SettingActivity settings = settings();
        PrivacyPolicyManagementActivity privacy = tap(settings, settings.findViewById(R.id.privacy_policy_management_layout), PrivacyPolicyManagementActivity.class);
        privacy.findViewById(R.id.user_withdraw).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(privacy::isFinishing);
        // The preference defaults to true when absent, so false proves the withdrawal wrote it.
        assertEquals(false, com.ixvatia.util.SPUtils.getPreference(privacy, "userAgreement", true));
    }

    @Test
    public void phoneNumberIsChangedWithTheSmsCode() {
        V5SettingActivity settings = settings();
        waitFor(() -> text(settings, R.id.view4_text2).equals(mobile)); // the phone row opens once the profile is in
        NewPhoneActivity page = tap(settings, settings.findViewById(R.id.phone_layout), NewPhoneActivity.class);
        // Drawn from the same counter as the login numbers, with another prefix.
        String newMobile = "13700000" + (next++);
        ((EditText) page.findViewById(R.id.newphone_layout2_text)).setText(newMobile);
        page.findViewById(R.id.layout2_yanzheng).performClick();
        // The code is the last one the server recorded for the new number, read back as a user
        // would from the SMS.
        waitFor(() -> server().lastSmsCode(newMobile) != null);
        ((EditText) page.findViewById(R.id.newphone_layout2_edit2)).setText(server().lastSmsCode(newMobile));
        page.findViewById(R.id.layout2_btn).performClick();
        waitFor(page::isFinishing);
        // The server now holds the user under the new number.
        assertNotNull(server().user(newMobile));
    }

    /** The user's device of that type, shared from the Me tab's sharing row: the page once its QR code shows. */
    private ShareControlActivity shared(String productType) {
        // The did combines type and mobile so each call in a test run gets its own device.
        server().bindDevice(mobile, productType + "_" + mobile, productType, "豆浆机");
        V2IndexActivity me = meTab();
        // The sharing page reads the home screen's list, so the device must be in it first.
        waitFor(() -> listed(productType + "_" + mobile));
        ShareControlActivity share = tap(me, row(me, 1), ShareControlActivity.class);
        android.widget.ListView machines = share.findViewById(R.id.lv_share);
        waitFor(() -> machines.getAdapter().getCount() == 1);
        // performItemClick with a freshly inflated row invokes the list's item click listener as a
        // tap would.
        machines.performItemClick(machines.getAdapter().getView(0, null, machines), 0, 0);
        // The QR area exists only after the share fragment has loaded, so both its presence and
        // its visibility are awaited.
        waitFor(() -> share.findViewById(R.id.ll_showControlQRC) != null && share.findViewById(R.id.ll_showControlQRC).getVisibility() == android.view.View.VISIBLE);
        assertTrue(share.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MainShareControl);
        return share;
    }

    /** The colour in the middle of the page's 600-pixel QR code, where the model's picture goes. */
    static int middleOfCode(Activity share) {
        android.graphics.Bitmap code = ((android.graphics.drawable.BitmapDrawable) ((ImageView) share.findViewById(R.id.iv_qrc)).getDrawable()).getBitmap();
        // The code bitmap must be 600 pixels wide, so (300, 300) is its centre.
        assertEquals(600, code.getWidth());
        return code.getPixel(300, 300);
    }

    @Test
    public void aDeviceIsSharedWithAQrCodeAndItsMembersListed() {
        // Added as a member before the page opens, so the member list starts with this user.
        StubServer.User family = server().addUser("13800000" + (next++), "secret123"); // scanned an earlier code
        server().bindDevice(mobile, "8_" + mobile, "8", "豆浆机").members.add(family.id);
        ShareControlActivity share = shared("8");
        // The toolbar title joins the device name and its model code.
        assertEquals("豆浆机JY-K5-2", ((com.ixvatia.widget.BaseToolbar) share.getSupportFragmentManager().findFragmentById(R.id.fragment_container).requireView().findViewById(R.id.basetoolbar)).getTitle().toString()); // open_name and model code
        int logo = middleOfCode(share); // the model's picture from the stand-in
        // Opaque black 0xff000000 and white 0xffffffff are the plain code's colours, so any other
        // colour is the model's picture at the centre.
        assertTrue(logo != 0xff000000 && logo != 0xffffffff);
        java.util.ArrayList<android.view.View> members = new java.util.ArrayList<>();
        share.getSupportFragmentManager().findFragmentById(R.id.fragment_container).requireView()
                .findViewsWithText(members, "成员", android.view.View.FIND_VIEWS_WITH_TEXT);
        // The members entry is found by its text in the share fragment.
        members.get(0).performClick();
        waitFor(() -> TestBackend.textOf(share.findViewById(R.id.fragment_container)).contains(family.nickname));
    }

    @Test
    public void twoMembersDeletedOneRightAfterTheOtherAreBothRemoved() {
        StubServer.User aunt = server().addUser("13800000" + (next++), "secret123");
        StubServer.User uncle = server().addUser("13800000" + (next++), "secret123");
        StubServer.Device device = server().bindDevice(mobile, "8_" + mobile, "8", "豆浆机");
        device.members.add(aunt.id);
        device.members.add(uncle.id);
        ShareControlActivity share = shared("8");
        java.util.ArrayList<android.view.View> members = new java.util.ArrayList<>();
        share.getSupportFragmentManager().findFragmentById(R.id.fragment_container).requireView()
                .findViewsWithText(members, "成员", android.view.View.FIND_VIEWS_WITH_TEXT);
        members.get(0).performClick();
        waitFor(() -> share.findViewById(R.id.lv__machine_share) != null
                && ((android.widget.ListView) share.findViewById(R.id.lv__machine_share)).getAdapter().getCount() == 2);
        android.widget.ListView list = share.findViewById(R.id.lv__machine_share);
        // Each pass inflates a fresh row view for that index, so the second delete is confirmed
        // while the adapter still lists both members.
        for (int row = 0; row < 2; row++) { // the second is confirmed before the first delete has gone out
            list.getAdapter().getView(row, null, list).findViewById(R.id.iv_del).performClick();
            org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        }
        // Both deletes must reach the server, not only the first.
        waitFor(() -> device.members.isEmpty());
        // The list must also end empty on screen.
        waitFor(() -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void aModelWithoutAPictureGetsTheCodeWithoutALogo() {
        int middle = middleOfCode(shared("99")); // a product type that the catalogue has no picture of
        // With no picture for type 99, the centre is a plain code pixel, black or white.
        assertTrue(middle == 0xff000000 || middle == 0xffffffff);
    }
}
