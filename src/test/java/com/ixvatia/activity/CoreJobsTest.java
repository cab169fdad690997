/*
 * Robolectric tests of the launcher, push clicks, the update prompt and the message list, each run
 * against the shared backend from TestBackend and checked through the intents the app starts.
 * returningUser logs a fresh number in through the login screens and then empties the
 * application's started-activity queue, so that started() afterwards reports only what the
 * launcher or home opened. launch builds LoadingActivity from a launcher intent and keeps its
 * controller in launched; the tests destroy that launcher before launching another. updateDialog
 * and myMessages likewise build the home screen and leave the activity they reach for the test to
 * inspect.
 */
package com.ixvatia.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvatia.util.AppManager;
import com.ixvatia.util.SPUtils;
import com.lorvirex.bribenex.R;
import com.lorvirex.bribenex.TestBackend;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.lorvirex.bribenex.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Splash ad, push click, update dialog and my messages, from the launcher or home. */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {
    /**
     * Counter behind returningUser's numbers: starting at 30, the first call uses "13800000030"
     * and the next "13800000031", so each call gets a number no earlier call here has used.
     */
    static int next = 30;

    /** A logged-in user who has seen the guide, as on the second launch; popup "0" lets the splash ad show. */
    private String returningUser(String popupWindow) {
        String mobile = "138000000" + (next++);
        TestBackend.login(mobile, "secret123");
        // Set after the login, so the launcher built later in the test sees this value.
        TestBackend.get().user(mobile).popupWindow = popupWindow;
        SPUtils.putPreference(RuntimeEnvironment.getApplication(), LoadingActivity.firstFlag, true);
        // Drains the home intent that the login started, so the test's next started() holds only
        // what the launcher opens.
        started();
        return mobile;
    }

    /**
     * Controller of the latest launch, kept so a test can pause, stop and destroy that launcher
     * before starting another.
     */
    private org.robolectric.android.controller.ActivityController<LoadingActivity> launched;

    private LoadingActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        launched = Robolectric.buildActivity(LoadingActivity.class, intent);
        LoadingActivity activity = launched.setup().get();
        // Runs 100 ms of posted main-looper work, so the launcher's first delayed steps have run
        // when the activity is returned; later steps still need waitFor.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    /** Class names of the activities started since the last call, oldest first (Robolectric hands out the latest first). */
    private static List<String> started() {
        List<String> names = new ArrayList<>();
        // The queue is popped until getNextStartedActivity returns null, so a call leaves it
        // empty; the regex keeps only what follows the last dot, so ".activity.V2IndexActivity"
        // becomes "V2IndexActivity".
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            names.add(0, i.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        return names;
    }

    @Test
    public void splashAdCountsDownAndATapOpensHomeAndItsTarget() {
        ShadowChoreographer.setPaused(true); // frames don't move the clock: the first tick comes in the millisecond the timer starts
        returningUser("0");
        LoadingActivity loading = launch();
        // The ad counts as shown once its image view exists and carries a click listener.
        waitFor(() -> loading.splashImage != null && loading.splashImage.hasOnClickListeners());
        assertEquals(View.VISIBLE, loading.splashLayout.getVisibility());
        TextView skip = loading.findViewById(R.id.close_view);
        assertEquals("跳过 3", skip.getText().toString()); // as the ad shows, before and after the first tick
        // Waits for the first change of the label and then asserts it went one step down, 3 to 2,
        // so a tick that skipped a second would fail here.
        waitFor(() -> !skip.getText().toString().equals("跳过 3"));
        assertEquals("跳过 2", skip.getText().toString());
        loading.splashImage.performClick();
        // The latest started intent is taken first: the ad page, which opened after home, so
        // started() below finds only home.
        Intent target = shadowOf(loading).getNextStartedActivity();
        assertEquals(WebBarActivity.class.getName(), target.getComponent().getClassName());
        assertEquals(List.of("V2IndexActivity"), started());
        // The ad link is a page on the backend, so the URL carries the backend's base address.
        assertEquals(TestBackend.get().baseUrl() + "/stub/ad.html", target.getStringExtra("WebBarActivity.url"));
        // Tapping the ad also finishes the launcher.
        assertTrue(loading.isFinishing());
    }

    @Test
    public void skipOrCountdownEndOpensHomeAloneAndPopupOffSkipsTheAd() {
        returningUser("0");
        LoadingActivity skipped = launch();
        waitFor(() -> skipped.splashImage != null && skipped.splashImage.hasOnClickListeners());
        // close_view is the skip label; its click opens home at once.
        skipped.findViewById(R.id.close_view).performClick();
        assertEquals(List.of("V2IndexActivity"), started());
        launched.pause().stop().destroy(); // the finished launcher goes away, and its countdown with it

        LoadingActivity waited = launch();
        waitFor(() -> waited.splashImage != null && waited.splashImage.hasOnClickListeners());
        // Five seconds of main-looper time outlast the three-second countdown, after which home
        // alone has opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(List.of("V2IndexActivity"), started());

        LoadingActivity swiped = launch(); // an upward swipe opens home and the ad's page
        waitFor(() -> swiped.splashImage != null && swiped.splashImage.hasOnClickListeners());
        View ad = swiped.findViewById(R.id.iv_bg_load);
        // An upward swipe: down at y 900, move to 700 after 50 ms, up at 550 after 100 ms, 350 px
        // in all, with x fixed at 500.
        long t = android.os.SystemClock.uptimeMillis();
        ad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 900, 0));
        ad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 500, 700, 0));
        ad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 500, 550, 0));
        // Peeked, not taken, so started() below still sees the ad page's intent and lists it after
        // home.
        Intent page = shadowOf(swiped).peekNextStartedActivity();
        assertEquals(List.of("V2IndexActivity", "AdWebActivity"), started());
        // Building AdWebActivity from that intent checks that the page loads the ad's URL in its
        // WebView.
        AdWebActivity web = Robolectric.buildActivity(AdWebActivity.class, page).setup().get();
        assertEquals(TestBackend.get().baseUrl() + "/stub/ad.html", shadowOf(web.webView).getLastLoadedUrl());
        launched.pause().stop().destroy();

        returningUser("1");
        LoadingActivity noAd = launch();
        // With popup "1" there is no ad to wait for, only the first started activity.
        waitFor(() -> shadowOf(noAd).peekNextStartedActivity() != null);
        assertEquals(List.of("V2IndexActivity"), started());
        // splashLayout stays null: the ad's layout was never set up.
        assertEquals(null, noAd.splashLayout);
    }

    @Test
    public void pushClickedWhileAwayOpensItsPageAfterTheLauncher() throws Exception {
        returningUser("1");
        AppManager.getInstance().returnToActivity(Void.class); // the app's pages are closed
        // A notification click arrives while no page is open; its extra type "0" leads, as
        // asserted below, to the message list.
        PushAgent.getInstance(RuntimeEnvironment.getApplication()).getNotificationClickHandler().handleMessage(RuntimeEnvironment.getApplication(),
                new UMessage(new JSONObject("{\"body\":{\"after_open\":\"go_custom\"},\"extra\":{\"type\":\"0\"}}")));
        LoadingActivity loading = launch();
        waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
        List<String> opened = started(); // home, then the message list above it
        assertEquals("V2IndexActivity", opened.get(0));
        // Only the first and last intents are checked: home at the bottom, the message list on
        // top.
        assertEquals("MyMessageActivity", opened.get(opened.size() - 1));

        // with home open, a web push opens its page at once
        AppManager.getInstance().returnToActivity(Void.class);
        Robolectric.buildActivity(V2IndexActivity.class).setup();
        // Drains what building home started, so the next intent taken is the push's page.
        started();
        PushAgent.getInstance(RuntimeEnvironment.getApplication()).getNotificationClickHandler().handleMessage(RuntimeEnvironment.getApplication(),
                new UMessage(new JSONObject("{\"body\":{\"after_open\":\"go_custom\"},\"extra\":{\"type\":\"2\",\"url\":\"http://127.0.0.1/stub/news.html?a=1\"}}")));
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebBarActivity.class.getName(), web.getComponent().getClassName());
        // The push's url extra reaches WebBarActivity unchanged, query string included.
        assertEquals("http://127.0.0.1/stub/news.html?a=1", web.getStringExtra("WebBarActivity.url"));
    }

    /**
     * Home screen from the last updateDialog call, kept so the download intent it starts can be
     * read.
     */
    private V2IndexActivity updating;

    private Dialog updateDialog(boolean force) {
        // The notes carry a literal "/n", which the dialog shows as a line break, as the first
        // update test asserts.
        TestBackend.get().setNewVersion("9.9.9", "http://127.0.0.1/stub/app.apk", "修复问题/n优化体验", force);
        Intent home = TestBackend.login("13800000099", "secret123");
        updating = Robolectric.buildActivity(V2IndexActivity.class, home).setup().get();
        // The update dialog is told apart from any other shown dialog by its content view.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(R.id.umeng_update_content) != null));
        // The backend lives for the whole run, so the new version is cleared at once and later
        // logins meet no update prompt.
        TestBackend.get().setNewVersion(null, null, null, false);
        // The waitFor above already found this dialog, so the Optional is never empty here.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.umeng_update_content) != null).findFirst().get();
    }

    @Test
    public void newVersionOffersAnUpdateThatOpensTheDownload() {
        Dialog dialog = updateDialog(false);
        assertEquals("修复问题\n优化体验", ((TextView) dialog.findViewById(R.id.umeng_update_content)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.umeng_update_id_cancel).getVisibility());
        // OK closes the dialog and starts a view intent whose data is the APK URL.
        dialog.findViewById(R.id.umeng_update_id_ok).performClick();
        assertTrue(!dialog.isShowing());
        Intent view = shadowOf(updating).getNextStartedActivity();
        assertEquals("http://127.0.0.1/stub/app.apk", view.getDataString());
    }

    @Test
    public void forcedUpdateHasNoCancel() {
        Dialog dialog = updateDialog(true);
        // With force set the cancel button is GONE, taken out of the layout.
        assertEquals(View.GONE, dialog.findViewById(R.id.umeng_update_id_cancel).getVisibility());
    }

    @Test
    public void myMessagesListsTheServersMessages() {
        Intent homeIntent = TestBackend.login("13800000046", "secret123");
        MyMessageActivity messages = myMessages(homeIntent);
        ListView list = messages.findViewById(R.id.lv_message);
        // Every user starts with two messages on the backend, so the list is complete at two rows.
        waitFor(() -> list.getAdapter().getCount() == 2);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("欢迎使用", ((TextView) first.findViewById(R.id.tv_equi_name)).getText().toString());
        assertEquals(View.GONE, messages.findViewById(R.id.linear_no_news).getVisibility());
        // The request log records each call as method, path and result code; this query returned
        // code 0.
        assertTrue(TestBackend.get().requestLog().stream().anyMatch(l -> l.startsWith("POST /rms/business/v3/user/api/message/query -> 0")));
    }

    @Test
    public void loadingMoreMessagesAddsTheNextPage() {
        Intent homeIntent = TestBackend.login("13800000146", "secret123");
        for (int i = 1; i <= 10; i++) TestBackend.get().sendMessage("13800000146", "通知" + i, "内容" + i); // 12 with the 2 every user has
        MyMessageActivity messages = myMessages(homeIntent);
        ListView list = messages.findViewById(R.id.lv_message);
        com.scwang.smartrefresh.layout.SmartRefreshLayout refresh = messages.findViewById(R.id.srl_message);
        waitFor(() -> list.getAdapter().getCount() == 10 // the first page of 10, its refresh finished
                && refresh.getState() == com.scwang.smartrefresh.layout.constant.RefreshState.None);
        // Loading more fetches the next page, which holds the last two messages, making 12 rows.
        refresh.autoLoadmore();
        waitFor(() -> list.getAdapter().getCount() == 12);
        // Row 11, the last, shows the tenth message sent, so the new page was appended after the
        // first.
        assertEquals("通知10", ((TextView) list.getAdapter().getView(11, null, list).findViewById(R.id.tv_equi_name)).getText().toString());
    }

    /** My Messages, opened from the home screen's Me tab. */
    private static MyMessageActivity myMessages(Intent homeIntent) {
        V2IndexActivity home = Robolectric.buildActivity(V2IndexActivity.class, homeIntent).setup().get();
        // The Me tab is selected first and given 500 ms, since the messages button sits on that
        // tab.
        home.findViewById(R.id.rb_me).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        home.findViewById(R.id.scoreShopImg).performClick();
        // scoreShopImg opens My Messages; intents started before it are skipped by the loop below
        // until MyMessageActivity turns up.
        Intent open = shadowOf(home).getNextStartedActivity();
        while (open != null && !open.getComponent().getClassName().equals(MyMessageActivity.class.getName())) open = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(MyMessageActivity.class, open).setup().get();
    }
}
