package com.lorvirex.metab;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorvirex.bribenex.R;
import com.lorvirex.bribenex.TestBackend;
import com.lorvirex.fragment.V5MySetFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.lorvirex.bribenex.TestBackend.waitFor;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeScratchTest {
    static void idle() { int[] n = {0}; waitFor(() -> ++n[0] > 15); }

    static <T extends Activity> T start(Class<T> c, Intent i) {
        try {
            T a = Robolectric.buildActivity(c, i == null ? new Intent() : i).setup().get();
            idle();
            System.out.println("OK " + c.getSimpleName() + " toast=" + ShadowToast.getTextOfLatestToast() + " next=" + shadowOf(a).getNextStartedActivity());
            return a;
        } catch (Throwable t) {
            System.out.println("FAIL " + c.getSimpleName() + " " + t);
            StackTraceElement[] st = t.getStackTrace();
            for (int k = 0; k < Math.min(8, st.length); k++) System.out.println("   at " + st[k]);
            Throwable cause = t.getCause();
            if (cause != null) System.out.println("   cause " + cause);
            return null;
        }
    }

    @Test
    public void screens() {
        TestBackend.login("13800000011", "secret123");
        com.ixvatia.application.LorvirexApplication.currentState = 0;
        String[] names = {"V5MyCollectRecipeActivity", "MyAccount", "V5SettingActivity", "FeedbackActivity", "OpinionActivity", "SearchActivity",
            "NpsListActivity", "MyCookBookActivity", "MenuMangerActivity", "MyCollectDetailsActivity", "PrivacyPolicyManagementActivity", "NewPasswordActivity",
            "NewPhoneActivity", "LogoutActivity", "AboutActivity", "V5WebviewActivity", "IndividualizationActivity", "SystemAuthorityManagementActivity",
            "LorvirexQRCodeActivity", "PdfActivity", "SunShineActivity", "NewNameActivity", "SexChangeActivity", "ClipActivity"};
        for (String n : names) {
            try { start((Class<Activity>) Class.forName("com.ixvatia.activity." + n), null); } catch (ClassNotFoundException e) { throw new AssertionError(e); }
        }
        start(com.ixvatia.activity.CommentNewActivity.class, new Intent().putExtra("menu_id", "m1"));
        start(com.ixvatia.shareControl.ShareControlActivity.class, null);
        start(com.ixvatia.shareControl.CaptureShareControlActivity.class, null);
        start(com.lorvirex.recipeinfo.CategoryActivity.class, null);
        start(com.lorvirex.a8s.FoodlistShareActivity.class, new Intent().putExtra("dataStr", "{\"mainList\":[{\"name\":\"黄豆\",\"unit\":\"50克\"}],\"titleList\":[\"浸泡\",\"打浆\"]}"));
        start(com.lorvirex.fragment.WeexRecipeDetailActivity.class, new Intent().putExtra("recipeId", "r1"));
        start(com.lorvirex.community.images.ImageFolderActivity.class, null);
        start(com.lorvirex.community.ImageActivity.class, new Intent().putExtra("imageUrl", "http://x/1.png").putExtra("pictureArray", new String[]{"http://x/0.png", "http://x/1.png"}));
        com.ixvatia.activity.SearchActivity s = start(com.ixvatia.activity.SearchActivity.class, null);
        if (s != null) { s.search("豆浆"); idle(); System.out.println("SEARCH toast=" + ShadowToast.getTextOfLatestToast()); }
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new V5MySetFragment()).commitNow();
        idle();
        host.findViewById(R.id.userResearchImg).performClick();
        idle();
        System.out.println("SURVEY next=" + shadowOf(host).getNextStartedActivity());
        System.out.println("LOG " + String.join("\nLOG ", TestBackend.get().requestLog()));
    }
}
