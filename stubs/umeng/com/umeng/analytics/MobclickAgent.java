// Stand-in for Umeng analytics (com.umeng.analytics): nothing is uploaded; events are kept in memory so a test can read them.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    private static final List<String> events = new ArrayList<>();
    private static String profileId;

    public static void onResume(Context context) { }

    public static void onPause(Context context) { }

    public static void onPageStart(String page) { }

    public static void onPageEnd(String page) { }

    public static void onEvent(Context context, String eventId) {
        onEvent(context, eventId, (Map<String, String>) null);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        synchronized (events) {
            events.add(map == null || map.isEmpty() ? eventId : eventId + " " + map);
        }
    }

    public static void onProfileSignIn(String provider, String puid) { profileId = puid; }

    public static void onProfileSignOff() { profileId = null; }

    public static void onKillProcess(Context context) { }

    /** Test helper: events recorded so far ("id" or "id {k=v}"), oldest first. */
    public static List<String> recordedEvents() {
        synchronized (events) { return new ArrayList<>(events); }
    }

    /** Test helper: the signed-in profile id, or null. */
    public static String signedInProfile() { return profileId; }
}
