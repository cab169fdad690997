/*
 * Thin wrappers that send events to Umeng's MobclickAgent, either bare, with one key/value pair,
 * or with a map of parameters. The static block runs once, on first use of the class, and signs in
 * the profile with the id from Cons.userInfo only if a user is set at that moment.
 */
package com.ixvatia.util;

import android.content.Context;

import com.ixvatia.model.JyUser;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class JYUmOnlineStatistics {
    static {
        JyUser user = Cons.userInfo;
        if (user != null) {
            MobclickAgent.onProfileSignIn("userid", user.getId());
        }
    }

    public static void logEvent(Context context, String event) {
        MobclickAgent.onEvent(context, event);
    }

    public static void logEventWithParams(Context context, String event, Map<String, String> params) {
        MobclickAgent.onEvent(context, event, params);
    }

    public static void logEventWithParam(Context context, String event, String key, String val) {
        Map<String, String> map = new HashMap<>(1);
        map.put(key, val);
        logEventWithParams(context, event, map);
    }

    /**
     * Signs the profile out; nothing here signs it back in after the static block has run.
     */
    public static void logOff(){
        MobclickAgent.onProfileSignOff();
    }
}
