/*
 * Robolectric tests of the consent steps on the launcher: each builds LoadingActivity from a
 * launcher intent, with the preferences of a first start or ones set to an updated policy, taps
 * the dialog's accept or decline button, and checks the stored flags and the next activity
 * started. launch gives the main looper one second so the consent dialog is up when it returns.
 */
package com.ixvatia.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.ixvatia.util.SPUtils;
import com.lorvirex.bribenex.R;
import com.lorvirex.bribenex.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher asks for consent on a first start; accepting opens the guide, declining quits; an updated policy accepted goes on. */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    private LoadingActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // A launcher intent, so the activity starts as it would from the home screen.
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    @Test
    public void acceptingTheConsentOpensTheFirstRunGuide() {
        LoadingActivity activity = launch();
        // No preferences are stored in this test, so the latest dialog is the first-start consent.
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        consent.findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Accepting stores userAgreement as true; false is the default read when none is stored.
        assertEquals(true, SPUtils.getPreference(activity, "userAgreement", false));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aLoggedInUserWhoAcceptsTheUpdatedPolicyGoesHome() {
        TestBackend.login("13800000012", "secret123");
        // TestBackend.login stored userNewAgreement as true through consented, so it is reset to
        // false here to bring up the updated policy.
        SPUtils.putPreference(RuntimeEnvironment.getApplication(), "userNewAgreement", false);
        SPUtils.putPreference(RuntimeEnvironment.getApplication(), LoadingActivity.firstFlag, true);
        LoadingActivity activity = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // Waits until some activity is started, since home may open after the click returns.
        TestBackend.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(V2IndexActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Accepting stores the updated-policy flag as true.
        assertEquals(true, SPUtils.getPreference(activity, "userNewAgreement", false));
    }

    /** A logged-in user who never consented, whose ad setting is neither on nor off: accepting the policy still leaves the launcher for home. */
    @Test
    public void aLoggedInUserWhoAcceptsTheFirstPolicyLeavesTheLauncher() {
        TestBackend.login("13800000013", "secret123");
        TestBackend.get().user("13800000013").popupWindow = "";
        // Both agreement flags are cleared after the login set them, so this launch asks for the
        // first policy.
        SPUtils.putPreference(RuntimeEnvironment.getApplication(), "userAgreement", false);
        SPUtils.putPreference(RuntimeEnvironment.getApplication(), "userNewAgreement", false);
        SPUtils.putPreference(RuntimeEnvironment.getApplication(), LoadingActivity.firstFlag, true);
        LoadingActivity activity = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        TestBackend.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(V2IndexActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The launcher finishes itself once home is started.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void decliningTheConsentQuits() {
        LoadingActivity activity = launch();
        // btn_no is the decline button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
        // Declining leaves userAgreement unset or false, read here as false.
        assertEquals(false, SPUtils.getPreference(activity, "userAgreement", false));
    }
}
