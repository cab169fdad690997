package com.ixvatia.login;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ixvatia.activity.V2IndexActivity;
import com.ixvatia.util.Cons;
import com.lorvirex.bribenex.R;
import com.lorvirex.sdk.config.Cons_Sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

import static com.lorvirex.bribenex.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: phone number, then password, logs in against the backend and opens the home screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void passwordLoginOpensHome() {
        StubServer server = com.lorvirex.bribenex.TestBackend.get();
        server.addUser("13800000001", "secret123");
        LoginNewActivity activity = Robolectric.buildActivity(LoginNewActivity.class).setup().get();

        ((CheckBox) activity.findViewById(R.id.loginCheckBox)).setChecked(true);
        ((EditText) activity.findViewById(R.id.phoneNum)).setText("13800000001");
        activity.findViewById(R.id.nextButton).performClick();
        waitFor(() -> activity.findViewById(R.id.edtPassword) != null);

        ((EditText) activity.findViewById(R.id.edtPassword)).setText("secret123");
        activity.findViewById(R.id.finishButton).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(V2IndexActivity.class.getName(), home.getComponent().getClassName());
        assertNotNull(Cons_Sdk.dataKey);
        assertEquals("13800000001", Cons.loginUser.getMobilenum());
    }
}
