// Stand-in for Umeng AIRec (com.umeng.airec): behaviour events are kept in memory, not uploaded.
package com.umeng.airec;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RecAgent {
    public enum BHV_EVT_TYPE { expose, click, like, comment, collect, stay, cart, buy, evaluate, share }

    private static final List<String> events = new ArrayList<>();
    private static String userId;
    private static boolean login;

    public static void onRecEvent(Context context, String traceIdStr, String traceIdFrom, String itemId, String itemType,
                                  Map<String, String> idfroms, BHV_EVT_TYPE bhvType, String exdatas, String bizId, String sceneId) {
        synchronized (events) {
            events.add(bhvType + " " + itemType + ":" + itemId + " scene=" + sceneId);
        }
    }

    public static void setUserId(String id) { userId = id; }

    public static void setLogin(boolean isLogin) { login = isLogin; }

    /** Test helper: events recorded so far ("type itemType:itemId scene=sceneId"), oldest first. */
    public static List<String> recordedEvents() {
        synchronized (events) { return new ArrayList<>(events); }
    }
}
