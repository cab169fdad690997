package com.lorvirex.me;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ixvatia.activity.IndividualizationActivity;
import com.ixvatia.activity.LorvirexQRCodeActivity;
import com.ixvatia.activity.MyCookBookActivity;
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

/** Jobs 29, 33 and 87–91: recipe pages, H5 picture bridge, categories, cookbook, personalisation, QR pages, food-list share. */
@RunWith(RobolectricTestRunner.class)
public class RecipesTest {
    static int next = 100;

    @Before
    public void login() {
        LorvirexApplication.currentState = 0;
        TestBackend.login("13500000" + (next++), "secret123");
    }

    /** True once the backend got a request matching part after the first seen entries of its log. */
    static boolean sawSince(int seen, String part) {
        java.util.List<String> log = TestBackend.get().requestLog();
        return log.subList(seen, log.size()).stream().anyMatch(l -> l.contains(part));
    }

    static <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void job29_recipeDetailRendersTheWeexRecipePage() {
        WeexRecipeDetailActivity page = open(WeexRecipeDetailActivity.class, new Intent().putExtra("recipeId", "r1001"));
        assertEquals(TestBackend.get().baseUrl() + "/recipe/icook/weex/pages/recipedetail/RecipeDetail.js?recipeId=r1001", page.weexInstance.getBundleUrl());
    }

    @Test
    public void job33_h5PagePicksPicturesAndShowsThem() {
        WebBarActivity web = open(WebBarActivity.class, new Intent().putExtra("WebBarActivity.url", TestBackend.get().baseUrl() + "/stub/page.html"));
        WebBarActivity.getWebView(web).handleJsMessage(null, "{\"method\":\"getPicture\",\"callback\":\"onPicture\"}", null);
        waitFor(() -> web.getSupportFragmentManager().findFragmentByTag("actionSheet") != null);
        DialogFragment sheet = (DialogFragment) web.getSupportFragmentManager().findFragmentByTag("actionSheet");
        java.util.ArrayList<android.view.View> album = new java.util.ArrayList<>();
        sheet.getDialog().getWindow().getDecorView().findViewsWithText(album, "从相册选择", android.view.View.FIND_VIEWS_WITH_TEXT);
        album.get(0).performClick();
        assertEquals("com.lorvirex.community.images.ImageFolderActivity", shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        WebBarActivity.getWebView(web).handleJsMessage(null, "{\"method\":\"showPicture\",\"imageUrl\":\"b.png\",\"pictureArray\":[\"a.png\",\"b.png\"]}", null);
        waitFor(() -> shadowOf(web).peekNextStartedActivity() != null);
        assertEquals("b.png", shadowOf(web).getNextStartedActivity().getStringExtra("imageUrl"));
    }

    @Test
    public void job87_categoryPageShowsTheMenuAndLoadsItsRecipes() {
        MenuListBean menu = new MenuListBean();
        menu.name = "早餐";
        menu.toptagList = new java.util.ArrayList<>();
        int seen = TestBackend.get().requestLog().size();
        CategoryActivity page = open(CategoryActivity.class, new Intent().putExtra("menu", menu));
        waitFor(() -> sawSince(seen, "/rms/v2/app/menu"));
        assertTrue(!page.isFinishing());
    }

    @Test
    public void job88_cookbookLoadsMyRecipes() {
        int seen = TestBackend.get().requestLog().size();
        open(MyCookBookActivity.class, new Intent());
        waitFor(() -> sawSince(seen, "/rms/v2/app/userMenu"));
    }

    @Test
    public void job89_personalisationSwitchAndQrPages() {
        IndividualizationActivity page = open(IndividualizationActivity.class, new Intent());
        page.findViewById(R.id.individualization_setting_message).performClick();
        assertEquals(false, page.getSharedPreferences(IndividualizationActivity.PREFS_NAME, 0).getBoolean("isIndividualization", true));
        LorvirexQRCodeActivity qr = open(LorvirexQRCodeActivity.class, new Intent().putExtra("INDEX", 3));
        assertEquals("有趣的话题,每天都会有", ((TextView) qr.findViewById(R.id.tv_text)).getText().toString());
    }

    @Test
    public void job91_foodListIsShownAndSavedAsAnImage() {
        String data = "{\"mainList\":[{\"name\":\"黄豆\",\"unit\":\"50克\"}],\"otherList\":[],\"titleList\":[\"浸泡\",\"打浆\"]}";
        FoodlistShareActivity page = open(FoodlistShareActivity.class, new Intent().putExtra("dataStr", data));
        assertEquals(1, ((LinearLayout) page.findViewById(R.id.ll_share_foodlist_main_container)).getChildCount());
        page.findViewById(R.id.btn_share_foodlist_save).performClick();
        waitFor(() -> page.setStatusBar() != null);
        assertTrue(new File(page.setStatusBar()).exists());
    }

    @Test
    public void job30_h5CommentOpensTheCommentPageWhichLoadsTheComments() {
        WebBarActivity web = open(WebBarActivity.class, new Intent().putExtra("WebBarActivity.url", TestBackend.get().baseUrl() + "/stub/page.html"));
        WebBarActivity.getWebView(web).handleJsMessage(null, "{\"method\":\"comment\",\"menu_id\":\"r1001\"}", null);
        Intent comments = shadowOf(web).getNextStartedActivity();
        assertEquals("r1001", comments.getStringExtra("menu_id"));
        int seen = TestBackend.get().requestLog().size();
        open(com.ixvatia.activity.CommentNewActivity.class, comments);
        waitFor(() -> sawSince(seen, "/ia/appapi/menu2"));
    }

    @Test
    public void job34_90_weexPagesRenderTheirBundles() {
        com.ixvatia.activity.SynopsisActivity synopsis = open(com.ixvatia.activity.SynopsisActivity.class, new Intent());
        assertTrue(synopsis.weexInstance.getBundleUrl().endsWith("recipe/icook/weex/pages/synopsis/Synopsis.js"));
        String url = TestBackend.get().baseUrl() + "/weex/page.js";
        com.ixvatia.activity.WXPageActivitySmart page = open(com.ixvatia.activity.WXPageActivitySmart.class, new Intent().setData(android.net.Uri.parse(url)));
        assertEquals(url, page.weexInstance.getBundleUrl());
    }

    @Test
    public void job35_healthEvaluationOpensItsFlutterRoute() {
        WebBarActivity host = open(WebBarActivity.class, new Intent().putExtra("WebBarActivity.url", TestBackend.get().baseUrl() + "/stub/page.html"));
        com.ixvatia.util.kotlin.ExtensionFunctionKt.openHealthRoute(0, host);
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null
                && shadowOf(host).peekNextStartedActivity().getComponent().getClassName().endsWith("FlutterBridgeActivity"));
    }
}
