package com.lorvirex.me;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixvatia.activity.*;
import com.ixvatia.application.LorvirexApplication;
import com.ixvatia.shareControl.ShareControlActivity;
import com.ixvatia.shareControl.fragment.MainShareControl;
import com.lorvirex.bribenex.R;
import com.lorvirex.bribenex.TestBackend;
import com.lorvirex.fragment.V5MySetFragment;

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

/** Jobs 45–60 and 97: the Me tab and the screens it opens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
    static int next = 100;
    String mobile;

    @Before
    public void login() {
        mobile = "13900000" + (next++);
        LorvirexApplication.currentState = 0; // as after the launcher
        TestBackend.login(mobile, "secret123");
        while (shadowOf((Activity) open(AppCompatActivity.class)).getNextStartedActivity() != null) { }
    }

    static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent()).setup().get();
    }

    static String opened(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    StubServer server() {
        return TestBackend.get();
    }

    private AppCompatActivity meTab() {
        AppCompatActivity host = open(AppCompatActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new V5MySetFragment()).commitNow();
        return host;
    }

    @Test
    public void job48_meTabShowsPointsAndOpensEveryEntry() {
        AppCompatActivity me = meTab();
        waitFor(() -> text(me, R.id.sunnyValueText).equals("太阳值 0"));
        int[] entries = {R.id.userPhotoImg, R.id.scoreShopImg, R.id.publicationImg, R.id.productBKImg};
        String[] targets = {"MyAccount", "MyMessageActivity", "V5MyCollectRecipeActivity", "SynopsisActivity"};
        for (int i = 0; i < entries.length; i++) {
            me.findViewById(entries[i]).performClick();
            assertEquals(targets[i], opened(me));
        }
        me.findViewById(R.id.sunnyValueText).performClick();
        assertEquals("WebBarActivity", opened(me));
    }

    @Test
    public void job49_surveyOpensTheSurveyPage() {
        AppCompatActivity me = meTab();
        me.findViewById(R.id.userResearchImg).performClick();
        waitFor(() -> shadowOf(me).peekNextStartedActivity() != null);
        assertTrue(shadowOf(me).getNextStartedActivity().getStringExtra("WebBarActivity.url").endsWith("/stub/survey.html"));
    }

    @Test
    public void job50to53_menuRowsOpenDevicesSharingFeedbackSettings() {
        AppCompatActivity me = meTab();
        androidx.recyclerview.widget.RecyclerView rows = me.findViewById(R.id.v5MySetRecyclerView);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        String[] targets = {"MyNewDeviceActivity", "ShareControlActivity", "FeedbackActivity", "V5SettingActivity"};
        for (int i = 0; i < 4; i++) {
            rows.findViewHolderForAdapterPosition(i).itemView.performClick();
            assertEquals(targets[i], opened(me));
        }
    }

    @Test
    public void job45_profileNicknameIsSavedOnTheServer() {
        MyAccount account = open(MyAccount.class);
        waitFor(() -> text(account, R.id.view2_icon2).startsWith("用户"));
        account.findViewById(R.id.name_layout).performClick();
        Intent edit = shadowOf(account).getNextStartedActivity();
        assertEquals(NewNameActivity.class.getName(), edit.getComponent().getClassName());
        NewNameActivity rename = Robolectric.buildActivity(NewNameActivity.class, edit).setup().get();
        ((EditText) rename.findViewById(R.id.newview2_text)).setText("小厨娘");
        java.util.ArrayList<android.view.View> save = new java.util.ArrayList<>();
        rename.findViewById(R.id.basetoolbar).findViewsWithText(save, "保存", android.view.View.FIND_VIEWS_WITH_TEXT);
        save.get(0).performClick();
        waitFor(() -> rename.isFinishing());
        assertEquals("小厨娘", server().user(mobile).nickname);
    }

    @Test
    public void job47_favouritesAreListed() {
        V5MyCollectRecipeActivity favourites = open(V5MyCollectRecipeActivity.class);
        waitFor(() -> server().requestLog().stream().anyMatch(l -> l.contains("favorites/detail/dev -> 0")));
    }

    @Test
    public void job52_feedbackIsSubmittedAndListed() {
        FeedbackActivity feedback = open(FeedbackActivity.class);
        feedback.findViewById(R.id.tvQuestionValue).performClick();
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.tvEnsure).performClick();
        feedback.findViewById(R.id.tvDeviceValue).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tvEnsure).performClick();
        ((EditText) feedback.findViewById(R.id.etTel)).setText("13900000000");
        ((EditText) feedback.findViewById(R.id.etFeedback)).setText("豆浆机提示缺水");
        feedback.findViewById(R.id.tvSubmit).performClick();
        waitFor(feedback::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        OpinionActivity history = open(OpinionActivity.class);
        waitFor(() -> history.findViewById(R.id.layout_empty).getVisibility() != android.view.View.VISIBLE);
    }

    @Test
    public void job53_adSwitchIsSavedOnTheServer() {
        V5SettingActivity settings = open(V5SettingActivity.class);
        ImageView adSwitch = settings.findViewById(R.id.switch_setting_open_ad);
        // the stand-in starts with popup_window "1" (boot ad off); the switch shows it once the settings arrive
        waitFor(() -> shadowOf(adSwitch.getDrawable()).getCreatedFromResId() == R.drawable.push_switch_off);
        adSwitch.performClick();
        waitFor(() -> "0".equals(server().user(mobile).popupWindow));
    }

    @Test
    public void job54_passwordIsChanged() {
        NewPasswordActivity page = open(NewPasswordActivity.class);
        ((EditText) page.findViewById(R.id.oldpassword)).setText("secret123");
        ((EditText) page.findViewById(R.id.newpassword)).setText("a!secret456");
        ((EditText) page.findViewById(R.id.confirmpass_layout3_edittext)).setText("a!secret456");
        page.findViewById(R.id.newpasd_btn).performClick();
        waitFor(() -> "修改成功,请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("LoginNewActivity", opened(page));
    }

    @Test
    public void job56_accountIsCancelled() {
        LogoutActivity page = open(LogoutActivity.class);
        page.findViewById(R.id.loginoutbtn).performClick();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_select_album).performClick();
        waitFor(page::isFinishing);
        assertTrue(server().requestLog().stream().anyMatch(l -> l.contains("/user/api/unregister -> 0")));
    }

    @Test
    public void job57_58_59_settingsPages() {
        PrivacyPolicyManagementActivity privacy = open(PrivacyPolicyManagementActivity.class);
        privacy.findViewById(R.id.privacy_policy).performClick();
        assertEquals("WebBarActivity", opened(privacy));
        SystemAuthorityManagementActivity permissions = open(SystemAuthorityManagementActivity.class);
        assertEquals("已允许", text(permissions, R.id.tv_isallow_system_autjority_management_camera));
        AboutActivity about = open(AboutActivity.class);
        assertTrue(text(about, R.id.about_version_text).startsWith("v"));
        about.findViewById(R.id.about_weixin_layout).performClick();
        assertEquals("LorvirexQRCodeActivity", opened(about));
    }

    @Test
    public void job57_withdrawingConsentLogsOut() {
        PrivacyPolicyManagementActivity privacy = open(PrivacyPolicyManagementActivity.class);
        privacy.findViewById(R.id.user_withdraw).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(privacy::isFinishing);
        assertEquals(false, com.ixvatia.util.SPUtils.getPreference(privacy, "userAgreement", true));
    }

    @Test
    public void job60_97_ordersPageLoadsTheShopWithTheUnionId() {
        V5WebviewActivity orders = Robolectric.buildActivity(V5WebviewActivity.class, new Intent().putExtra("unionid", "u42")).setup().get();
        assertEquals(V5WebviewActivityKt.MY_ORDER_URL + "?unionId=u42", shadowOf((android.webkit.WebView) orders.findViewById(R.id.v5webview)).getLastLoadedUrl());
    }

    @Test
    public void job55_phoneNumberIsChangedWithTheSmsCode() {
        NewPhoneActivity page = open(NewPhoneActivity.class);
        String newMobile = "13700000" + (next++);
        ((EditText) page.findViewById(R.id.newphone_layout2_text)).setText(newMobile);
        page.findViewById(R.id.layout2_yanzheng).performClick();
        waitFor(() -> server().lastSmsCode(newMobile) != null);
        ((EditText) page.findViewById(R.id.newphone_layout2_edit2)).setText(server().lastSmsCode(newMobile));
        page.findViewById(R.id.layout2_btn).performClick();
        waitFor(page::isFinishing);
        assertNotNull(server().user(newMobile));
    }

    @Test
    public void job51_aDeviceIsSharedWithAQrCodeAndItsMembersListed() {
        server().bindDevice(mobile, "8_" + mobile, "8", "豆浆机");
        ShareControlActivity share = open(ShareControlActivity.class);
        android.widget.ListView machines = share.findViewById(R.id.lv_share);
        waitFor(() -> machines.getAdapter().getCount() == 1);
        machines.performItemClick(machines.getAdapter().getView(0, null, machines), 0, 0);
        waitFor(() -> share.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null
                && server().requestLog().stream().anyMatch(l -> l.contains("/userdev/share -> 0")));
        assertTrue(share.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MainShareControl);
        com.ixvatia.shareControl.fragment.MemberManagement members = new com.ixvatia.shareControl.fragment.MemberManagement();
        android.os.Bundle args = new android.os.Bundle();
        args.putString(ShareControlActivity.EXTRA_DID, "8_" + mobile);
        members.setArguments(args);
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.ixvatia.shareControl.other.MessageEvent(members, true));
        waitFor(() -> server().requestLog().stream().anyMatch(l -> l.contains("/userdev/share/memlist -> 0")));
    }
}
