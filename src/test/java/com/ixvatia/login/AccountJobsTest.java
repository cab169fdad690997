/*
 * Robolectric tests that drive LoginNewActivity through its own fields and buttons against the
 * shared backend, then read the backend's stored users, SMS codes and request log to check what
 * reached the server. Each test keeps its login screen in the field login, which tap, type,
 * smsCode and homeOpened all act on, so openLogin or enterNumber runs before them. tap waits out
 * the app's 600 ms guard between taps on the same view and then idles the looper, so one view can
 * be tapped again and again. The two expired-session tests start from a logged-in home screen
 * instead and expect MockActivity.
 */
package com.ixvatia.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvatia.activity.MockActivity;
import com.ixvatia.activity.V2IndexActivity;
import com.ixvatia.util.Cons;
import com.lorvirex.bribenex.R;
import com.lorvirex.bribenex.TestBackend;
import com.umeng.socialize.UMShareAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import stub.server.StubServer;

import static com.lorvirex.bribenex.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SMS-code login, registering, resetting a password, WeChat sign-in and an expired login. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * The one backend of the run, so users and logs from other tests stay on it; each test uses
     * numbers of its own.
     */
    private final StubServer server = TestBackend.get();
    /**
     * Login screen of the current test, built by openLogin; every helper below reads views from
     * it.
     */
    private LoginNewActivity login;

    /** The login screen after consent, with the number entered and "next" tapped. */
    private void enterNumber(String mobile) {
        openLogin();
        ((CheckBox) login.findViewById(R.id.loginCheckBox)).setChecked(true);
        ((EditText) login.findViewById(R.id.phoneNum)).setText(mobile);
        // Next sends the number on; the page that follows depends on whether the backend knows it,
        // as the tests below show.
        login.findViewById(R.id.nextButton).performClick();
    }

    private void openLogin() {
        // Consent and SDK setup come before the activity, as on a device after the launcher.
        TestBackend.consented();
        login = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
    }

    private void tap(int id) {
        View view = login.findViewById(id);
        long last = com.ixvatia.util.kotlin.ExtensionFunctionKt.getLastClickTime(view); // the app ignores taps on a view closer than 600 ms
        // Zero means the view was never tapped, so no wait; otherwise waitFor's real sleeps let
        // the wall clock pass 600 ms, as the check uses System.currentTimeMillis.
        if (last != 0) waitFor(() -> System.currentTimeMillis() - last >= 600);
        view.performClick();
        // Lets 100 ms of main-looper work posted by the tap run before the test checks the screen.
        idle(100);
    }

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private String smsCode(String mobile) {
        tap(R.id.sendCodeBtn);
        // The code is read from the backend's record of sent SMS, the number the user would
        // receive.
        waitFor(() -> server.lastSmsCode(mobile) != null);
        return server.lastSmsCode(mobile);
    }

    private boolean answered(String line) {
        // A substring match, so a path alone or a path with its "-> code" suffix both work.
        return server.requestLog().stream().anyMatch(l -> l.contains(line));
    }

    private String homeOpened() {
        // Waits until some activity is started and returns its class name, taking the intent off
        // the queue.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void smsCodeLogsInAndAWrongCodeIsRefused() {
        server.addUser("13800000051", "secret123");
        enterNumber("13800000051");
        // Waits for the next page's SMS-login link.
        waitFor(() -> login.findViewById(R.id.vCodeLoginText) != null);
        tap(R.id.vCodeLoginText);
        // The title shows the number grouped 3-4-4, "138-0000-0051".
        assertEquals("手机号码\n138-0000-0051", ((TextView) login.findViewById(R.id.titleText)).getText().toString());
        String code = smsCode("13800000051");
        type(R.id.vCodeText, "12345");
        tap(R.id.finishBtn);
        assertTrue(ShadowToast.showedToast(login.getString(R.string.please_input_vcode)));
        // A six-digit code that differs from the real one: "111111" if the real code is "000000",
        // else "000000".
        type(R.id.vCodeText, code.equals("000000") ? "111111" : "000000");
        tap(R.id.finishBtn);
        waitFor(() -> ShadowToast.showedToast("验证码错误"));
        // The wrong code leaves the user on the login screen.
        assertNull(shadowOf(login).peekNextStartedActivity());
        type(R.id.vCodeText, code);
        tap(R.id.finishBtn);
        assertEquals(V2IndexActivity.class.getName(), homeOpened());
        assertEquals("13800000051", Cons.userInfo.getMobilenum());
    }

    @Test
    public void newNumberRegistersWithAStrongPasswordAndIsLoggedIn() {
        enterNumber("13800000061");
        waitFor(() -> login.findViewById(R.id.passwordEt) != null);
        // An unknown number leads to the registration page.
        assertEquals(login.getString(R.string.phoneRegister), ((TextView) login.findViewById(R.id.titleText)).getText().toString());
        String code = smsCode("13800000061");
        tap(R.id.regCheckBox);
        type(R.id.vCodeText, code);
        // Eight characters of letters and digits, with no upper case or symbol, is refused as
        // weak; "Abc@12345" below passes.
        type(R.id.passwordEt, "abc12345");
        tap(R.id.finishBtn);
        assertTrue(ShadowToast.showedToast("您的密码不够安全，请根据要求设置密码"));
        // The weak password never reached the backend's register path.
        assertFalse(answered("/user/api/register"));
        type(R.id.passwordEt, "Abc@12345");
        tap(R.id.finishBtn);
        assertEquals(V2IndexActivity.class.getName(), homeOpened());
        assertEquals("Abc@12345", server.user("13800000061").passwd);
        // After registering the app logs in with the new password, and that call returned code 0.
        assertTrue(answered("/user/api/login/passwd -> 0"));
    }

    @Test
    public void forgottenPasswordIsResetWithAnSmsCode() {
        server.addUser("13800000071", "old-pass1");
        enterNumber("13800000071");
        waitFor(() -> login.findViewById(R.id.forgetPasswordText) != null);
        tap(R.id.forgetPasswordText);
        assertEquals(login.getString(R.string.findPassword), ((TextView) login.findViewById(R.id.titleText)).getText().toString());
        // The reset page hides the agreement checkbox row.
        assertEquals(View.GONE, login.findViewById(R.id.checkBox_ll).getVisibility());
        String code = smsCode("13800000071");
        type(R.id.vCodeText, code);
        type(R.id.passwordEt, "New@12345");
        tap(R.id.finishBtn);
        waitFor(() -> ShadowToast.showedToast("密码找回成功"));
        // The backend now holds the new password.
        assertEquals("New@12345", server.user("13800000071").passwd);
        type(R.id.edtPassword, "New@12345"); // back on the password page
        tap(R.id.finishButton);
        assertEquals(V2IndexActivity.class.getName(), homeOpened());
    }

    @Test
    public void weChatSignInBindsANewAccountToAPhoneNumberAndThenLogsStraightIn() {
        openLogin();
        tap(R.id.wxLoginImgBtn);
        assertTrue(login.getWindow().getAttributes().alpha < 1f); // agreement prompt
        ((CheckBox) login.findViewById(R.id.loginCheckBox)).setChecked(true);
        tap(R.id.wxLoginImgBtn); // without WeChat nothing goes to the server
        idle(500);
        // The latest dialog may be null or a closed one; either way no loading dialog is up.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading == null || !loading.isShowing());
        // No WeChat login request reached the backend.
        assertFalse(answered("/login/wechat/app"));
        assertNull(shadowOf(login).peekNextStartedActivity());

        // The WeChat profile the share API hands back on the next tap; set to null in finally so
        // later tests run without one.
        UMShareAPI.profile = Map.of("unionid", "wx-union-81", "openid", "wx-open-81", "name", "微信用户");
        try {
            tap(R.id.wxLoginImgBtn); // a new WeChat account: bind a phone number
            // A WeChat account the backend does not know leads to AuthorizedLoginFragment,
            // searched at any depth of nested fragments.
            waitFor(() -> TestBackend.find(login.getSupportFragmentManager(), "AuthorizedLoginFragment") != null);
            type(R.id.phoneNum, "13800000081");
            tap(R.id.nextButton);
            // The binding page titles the number the same 3-4-4 way as the SMS login.
            assertEquals("绑定手机号码\n138-0000-0081", ((TextView) login.findViewById(R.id.titleText)).getText().toString());
            type(R.id.vCodeText, smsCode("13800000081"));
            tap(R.id.finishBtn);
            assertEquals(V2IndexActivity.class.getName(), homeOpened());
            // The bind request to weixin/insert may land after home opens, hence the wait for its
            // code 0.
            waitFor(() -> answered("/user/api/weixin/insert -> 0"));

            // Clearing the logged-in user lets a fresh login screen start the second sign-in.
            Cons.setLoginUser(null);
            openLogin(); // the bound account logs straight in
            ((CheckBox) login.findViewById(R.id.loginCheckBox)).setChecked(true);
            tap(R.id.wxLoginImgBtn);
            assertEquals(V2IndexActivity.class.getName(), homeOpened());
            // The same WeChat profile now logs in as the bound number.
            assertEquals("13800000081", Cons.userInfo.getMobilenum());
        } finally {
            UMShareAPI.profile = null;
        }
    }

    @Test
    public void theAgreementPromptClosedWithTheBackKeyUndimsTheLoginScreen() {
        openLogin();
        tap(R.id.wxLoginImgBtn);
        assertTrue(login.getWindow().getAttributes().alpha < 1f); // agreement prompt
        // The prompt is the latest PopupWindow the application has shown.
        android.widget.PopupWindow prompt = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View frame = prompt.getContentView().getRootView();
        // Back is sent as a down then an up event to the popup's root view, the pair a key press
        // makes.
        frame.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        frame.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        idle(100);
        assertFalse(prompt.isShowing());
        // The window's alpha is back to exactly 1, the dimming undone.
        assertEquals(1f, login.getWindow().getAttributes().alpha, 0f);
    }

    @Test
    public void aTabSwitchWithAnExpiredSessionAsksToLogInAgain() {
        Intent homeIntent = TestBackend.login("13800000092", "secret123");
        V2IndexActivity home = Robolectric.buildActivity(V2IndexActivity.class, homeIntent).setup().get();
        // One second lets home's startup requests and the activities it opens on its own settle
        // before the queue is drained.
        idle(1000);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what home opened by itself
        }
        // From here on every session request gets the expired code.
        server.expireSessions();
        // Index of the first request after expiry, so only later log lines are searched.
        int seen = server.requestLog().size();
        home.findViewById(R.id.rb_kitchen).performClick();
        // The kitchen tab's session check is answered with the expired code.
        waitFor(() -> server.requestLog().subList(seen, server.requestLog().size()).stream().anyMatch(l -> l.endsWith("/rms/v1/app/session -> " + StubServer.CODE_EXPIRED)));
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(MockActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void expiredLoginAsksToLogInAgain() {
        Intent homeIntent = TestBackend.login("13800000091", "secret123");
        // Sessions expire before home is built, so home's first requests already meet the expired
        // code.
        server.expireSessions();
        Robolectric.buildActivity(V2IndexActivity.class, homeIntent).setup();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent mock = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MockActivity.class.getName(), mock.getComponent().getClassName());
        // Built from the intent home started, to inspect its dialog.
        MockActivity expired = Robolectric.buildActivity(MockActivity.class, mock).setup().get();
        assertEquals("登录已过期", ((TextView) expired.dialog.findViewById(lorvirex.com.akdevice.R.id.dialog_title)).getText().toString());
        // OK on the expiry dialog opens login, clears Cons.userInfo and finishes MockActivity, as
        // the asserts below check.
        expired.dialog.findViewById(R.id.ok).performClick();
        assertEquals(LoginNewActivity.class.getName(), shadowOf(expired).getNextStartedActivity().getComponent().getClassName());
        assertNull(Cons.userInfo);
        assertTrue(expired.isFinishing());
    }
}
