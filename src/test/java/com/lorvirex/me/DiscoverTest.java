/*
 * Robolectric tests drive the Discover tab's Flutter method channel from the Java side and check
 * which pages open and what the test backend's device state becomes. Before each test,
 * openDiscover registers a fresh user with one bound device, logs in, opens the home activity,
 * loads its device modules, switches to the kitchen tab and drains earlier activity starts. Tests
 * then send channel calls through call(), which returns the last captured answer, and pick up each
 * page started in response through opened(). The search tests build SearchActivity directly and
 * read its lists, and the voice test reads the overlay through FrameLayoutText.
 */
package com.lorvirex.me;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvatia.activity.SearchActivity;
import com.ixvatia.activity.V2IndexActivity;
import com.ixvatia.application.LorvirexApplication;
import com.lorvirex.bribenex.R;
import com.lorvirex.bribenex.TestBackend;
import com.umeng.socialize.ShareAction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartMessenger;
import io.flutter.plugin.common.MethodChannel;

import static com.lorvirex.bribenex.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Discover tab's channel calls as the Flutter page sends them, search by text and by voice among them. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {
    /**
     * Each setup takes and increments this counter, so every test gets a distinct phone number and
     * device id, for example 13600000100 and then 13600000101.
     */
    static int next = 100;
    String mobile, did;
    V2IndexActivity home;
    /**
     * A one-slot holder that the anonymous Result callback can write to. It is not reset, so call
     * returns the latest value any callback stored.
     */
    final Object[] answer = new Object[1];

    @Before
    public void openDiscover() {
        mobile = "13600000" + (next++);
        // The prefix "8" matches the product type passed to bindDevice below and the dcode that
        // the first test queries.
        did = "8_" + mobile;
        // currentState is a static field, so it is set back to 0 before each test's login.
        LorvirexApplication.currentState = 0;
        TestBackend.get().addUser(mobile, "secret123");
        TestBackend.get().bindDevice(mobile, did, "8", "豆浆机");
        Intent intent = TestBackend.login(mobile, "secret123");
        home = Robolectric.buildActivity(V2IndexActivity.class, intent).setup().get();
        com.ixvatia.util.DeviceUpdataUtils.getInstance().loadModules(home); // as the launcher does for a logged-in user
        // The kitchen tab is clicked only after loading has produced at least one module.
        waitFor(() -> com.ixvatia.util.DeviceUpdataUtils.getModuleSet().size() > 0);
        home.findViewById(R.id.rb_kitchen).performClick();
        // Consumes every activity start made during setup, so that opened() sees only starts
        // caused by the test's own channel calls.
        while (shadowOf(home).getNextStartedActivity() != null) { }
    }

    Object call(String method, Object arguments) {
        // Takes the engine cached under the key "discover" and wraps its binary messenger.
        DartMessenger dart = DartMessenger.of(FlutterEngineCache.getInstance().get("discover").getDartExecutor().getBinaryMessenger());
        // Sends the method on the flutter_module channel, and the assertion requires invokeMethod
        // to report true.
        assertTrue(dart.invokeMethod("com.lorvirex.bribenex/flutter_module", method, arguments, new MethodChannel.Result() {
            public void success(Object o) { answer[0] = o; }
            // A failed call stores its error message, so the caller gets that text back instead of
            // an exception.
            public void error(String c, String m, Object d) { answer[0] = m; }
            // A not-implemented answer leaves the slot unchanged.
            public void notImplemented() { }
        }));
        return answer[0];
    }

    Intent opened() {
        // peek only looks at the next start and get removes it, so successive opened() calls
        // return successive pages.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity();
    }

    static Map<String, Object> args(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        // Reads arguments as key/value pairs: args("id", "r1002", "name", "x") gives {id=r1002,
        // name=x}. An odd count throws at kv[i + 1], and no arguments give an empty map.
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @Test
    public void discoverTabListsTheUsersDevicesOfAModel() {
        // Repeats the call until the answer's text contains the device bound in setup.
        // String.valueOf turns a null answer into "null", so polling continues instead of failing.
        waitFor(() -> String.valueOf(call("checkDevice", args("dcode", "8"))).contains(did));
    }

    /** A Discover recipe started on the K5-2 (which reports its cup): its page opens with the start dialog, and the start runs the recipe on the device. */
    @Test
    public void startButtonStartsTheRecipeOnTheDevice() {
        call("clickStartButton", args("id", "r1002", "name", "红枣米糊", "productType", "8", "menuCode", "9", "mtype", "1", "param", "00090000030000000000", "deviceId", did));
        Intent page = opened();
        assertEquals("com.ixvatia.activity.MainActivity", page.getComponent().getClassName());
        // The default false makes a missing extra fail the assertion.
        assertTrue(page.getBooleanExtra("DevUtils.STARTCOOK", false));
        com.ixvatia.activity.MainActivity main = Robolectric.buildActivity(com.ixvatia.activity.MainActivity.class, page).setup().get();
        // Waits for three things together: the device fragment exists, it reports deviceState 1,
        // and a dialog is showing.
        waitFor(() -> TestBackend.find(main.getSupportFragmentManager(), "KFive08MainFragment") != null
                && ((com.lorvirex.kfive_new.fragment.KFive08MainFragment) TestBackend.find(main.getSupportFragmentManager(), "KFive08MainFragment")).deviceState == 1
                && org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.mCookStart_img).performClick();
        // equals is called on the constant, so a state that is still absent (null) keeps the wait
        // going instead of throwing.
        waitFor(() -> Integer.valueOf(3).equals(TestBackend.get().device(did).state.get("state")));
        waitFor(() -> TestBackend.find(main.getSupportFragmentManager(), "WorkFragment") != null); // the start's answer opens the work page
    }

    /** A Discover cloud recipe started on the YJ08: its start dialog's 详情 opens the recipe's own detail page, not a DIY recipe's. */
    @Test
    public void startButtonOnTheYj08LinksTheRecipesDetailPage() {
        String yj08 = "12293_" + mobile;
        TestBackend.get().bindDevice(mobile, yj08, "12293", "破壁机");
        // Reloads the modules so that the home list picks up the second device bound just above.
        com.ixvatia.util.DeviceUpdataUtils.getInstance().loadModules(home);
        int[] polls = {0}; // an earlier list request of the home page, answered last, can replace that list: asked again each second
        // The second lambda runs on each poll and reloads the modules on polls 25, 50 and so on,
        // until the new device's id appears in the list.
        waitFor(() -> com.ixvatia.util.DeviceUpdataUtils.getInstance().getDisplayModuleList().stream().anyMatch(m -> yj08.equals(m.getDid())),
                () -> { if (++polls[0] % 25 == 0) com.ixvatia.util.DeviceUpdataUtils.getInstance().loadModules(home); });
        call("clickStartButton", args("id", "r1001", "name", "五谷豆浆", "productType", "12293", "menuCode", "2001", "mtype", "1", "param", "00000007000000020000", "deviceId", yj08));
        com.ixvatia.activity.MainActivity main = Robolectric.buildActivity(com.ixvatia.activity.MainActivity.class, opened()).setup().get();
        TextView[] info = new TextView[1]; // the cloud recipe's start dialog (the page's first-run tip may show over it)
        // Searches every shown dialog, not only the latest one, and the assignment inside anyMatch
        // keeps the first info view found.
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().anyMatch(d -> (info[0] = d.findViewById(R.id.tv_netMenu_info)) != null));
        ((android.text.Spanned) info[0].getText()).getSpans(0, info[0].length(), android.text.style.ClickableSpan.class)[0].onClick(info[0]); // 详情
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals("com.ixvatia.activity.WebBarActivity", detail.getComponent().getClassName());
        // The URL itself is the failure message. endsWith accepts any backend base address in
        // front of the path.
        assertTrue(detail.getStringExtra("WebBarActivity.url"), detail.getStringExtra("WebBarActivity.url").endsWith("/api/recipes/list/recipes.html?id=r1001"));
    }

    @Test
    public void shareOpensTheShareBoardWithTheRecipe() {
        // This method takes its arguments as a JSON string rather than a map.
        call("recipeDiscover.share", "{\"subjectId\":\"r1001\",\"mdcode\":\"8\",\"contentType\":\"1\",\"title\":\"五谷豆浆\"}");
        waitFor(() -> ShareAction.lastOpened() != null);
    }

    @Test
    public void pdfAndSearchPagesOpen() {
        call("openPDF", args("url", "http://127.0.0.1/manual.pdf"));
        Intent pdf = opened();
        assertEquals("http://127.0.0.1/manual.pdf", pdf.getStringExtra("pdf"));
        com.ixvatia.activity.PdfActivity viewer = Robolectric.buildActivity(com.ixvatia.activity.PdfActivity.class, pdf).setup().get();
        // The viewer loads the bundled asset page with the PDF address appended after "?".
        assertEquals("file:///android_asset/index.html?http://127.0.0.1/manual.pdf", shadowOf(viewer.webView).getLastLoadedUrl());
        // The delimiter \A makes next() return the whole asset as a single token.
        try (java.util.Scanner page = new java.util.Scanner(viewer.getAssets().open("index.html")).useDelimiter("\\A")) {
            assertTrue(page.next().contains("pdfjs/pdf.js"));
            viewer.getAssets().open("pdfjs/pdf.js").close(); // the viewer's pdf.js, brought in by the build
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        call("search", args());
        assertEquals(SearchActivity.class.getName(), opened().getComponent().getClassName());
    }

    @Test
    public void miniProgramCallIsHandled() {
        call("goToMiniProgram", args());
        // The mini-program call must not start any activity from the home page.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void searchFindsRecipesAndOpensOne() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent()).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("豆浆");
        search.findViewById(R.id.tv_search).performClick();
        RecyclerView results = search.findViewById(R.id.rv_search_result);
        // Waits for the two recipes the backend returns for the query "豆浆".
        waitFor(() -> results.getAdapter().getItemCount() == 2);
        results.measure(0, 0);
        // Without a measure and layout the RecyclerView creates no rows, and
        // findViewHolderForAdapterPosition would return null.
        results.layout(0, 0, 1080, 1920);
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals("r1001", detail.getStringExtra("recipeId"));
    }

    /** The hot words reordered (as a reload of the page may give them): a row that showed the recommended word shows an ordinary one as the layout has it. */
    @Test
    public void hotWordRowReusedForAnOrdinaryWordLosesTheRecommendedLook() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent()).setup().get();
        RecyclerView hot = search.findViewById(R.id.rv_search_hot);
        // Waits for the four hot words to load. The first layout then binds rows to them in their
        // original order.
        waitFor(() -> hot.getAdapter().getItemCount() == 4);
        hot.measure(0, 0);
        hot.layout(0, 0, 1080, 400);
        // Reverses the adapter's data in place. After notify and a second layout, the same rows
        // are rebound to different words.
        java.util.Collections.reverse(((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) hot.getAdapter()).getData());
        hot.getAdapter().notifyDataSetChanged();
        hot.measure(0, 0);
        hot.layout(0, 0, 1080, 400);
        for (int i = 0; i < hot.getChildCount(); i++) {
            TextView name = hot.getChildAt(i).findViewById(R.id.name);
            if (name.getText().toString().equals("豆浆")) continue; // the recommended word
            // Every ordinary word must show opaque grey 0xFF666666, with the word itself as the
            // failure message.
            assertEquals(name.getText().toString(), 0xFF666666, name.getCurrentTextColor());
            assertEquals(0, ((android.view.ViewGroup.MarginLayoutParams) name.getLayoutParams()).leftMargin);
        }
    }

    @Test
    public void voiceSearchReportsTheSpeechEngineResult() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent()).setup().get();
        android.view.View mic = search.findViewById(R.id.startspeech);
        // A single ACTION_DOWN at (10, 10) on the mic view starts the speech helper.
        mic.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        FrameLayoutText overlay = new FrameLayoutText(search);
        // Waits until the overlay shows text other than its initial prompt.
        waitFor(() -> overlay.text().length() > 0 && !overlay.text().equals("请说出您想找的食谱"));
    }

    /** The voice overlay the speech helper adds on top of the search page (its first child shows the text). */
    static class FrameLayoutText {
        final android.widget.FrameLayout container;

        FrameLayoutText(Activity a) {
            container = a.findViewById(R.id.fl_search_container);
        }

        String text() {
            // The overlay is looked for as the container's last child. On an empty container
            // getChildAt(-1) returns null, the instanceof check fails, and text() returns "".
            android.view.View last = container.getChildAt(container.getChildCount() - 1);
            return last instanceof android.widget.FrameLayout ? ((TextView) ((android.widget.FrameLayout) last).getChildAt(0)).getText().toString() : "";
        }
    }
}
