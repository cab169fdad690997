/*
 * One Robolectric test that logs in through TestBackend.login and checks the home intent it
 * returns, the logged-in user and that a session data key is held.
 */
package com.ixvatia.login;

import android.content.Intent;

import com.ixvatia.activity.V2IndexActivity;
import com.ixvatia.util.Cons;
import com.lorvirex.bribenex.TestBackend;
import com.lorvirex.sdk.config.Cons_Sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Phone number, then password, logs in against the backend and opens the home screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void passwordLoginOpensHomeWithTheSessionKeys() {
        Intent home = TestBackend.login("13800000001", "secret123");
        assertEquals(V2IndexActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("13800000001", Cons.userInfo.getMobilenum());
        // An empty dataKey would mean the login left no session key behind.
        assertFalse(Cons_Sdk.dataKey.isEmpty());
    }
}
