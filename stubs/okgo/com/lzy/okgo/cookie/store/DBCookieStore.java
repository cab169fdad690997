// Stand-in for OkGo 3.x (com.lzy.okgo): only the members this app calls.
package com.lzy.okgo.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import okhttp3.Cookie;
import okhttp3.HttpUrl;

/** Keeps cookies per host in memory and persists them (as Set-Cookie strings) in the app's private storage. */
public class DBCookieStore implements CookieStore {
    private final SharedPreferences prefs;
    private final Map<String, Map<String, Cookie>> cookies = new LinkedHashMap<>();

    public DBCookieStore(Context context) {
        // Cookies persist here as Set-Cookie strings in a SharedPreferences file, keyed
        // "host|name@domainpath"; OkGo's own DBCookieStore keeps them in its SQLite database.
        prefs = context.getSharedPreferences("okgo_cookie", Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            String[] key = e.getKey().split("\\|", 2);
            HttpUrl url = HttpUrl.parse("http://" + key[0] + "/");
            Cookie cookie = url == null ? null : Cookie.parse(url, String.valueOf(e.getValue()));
            if (cookie != null) hostMap(key[0]).put(key.length > 1 ? key[1] : cookie.name(), cookie);
        }
    }

    private Map<String, Cookie> hostMap(String host) {
        Map<String, Cookie> map = cookies.get(host);
        if (map == null) cookies.put(host, map = new LinkedHashMap<>());
        return map;
    }

    private static String cookieKey(Cookie cookie) {
        return cookie.name() + "@" + cookie.domain() + cookie.path();
    }

    @Override
    public synchronized void saveCookie(HttpUrl url, List<Cookie> list) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie cookie : list) {
            String key = cookieKey(cookie);
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                hostMap(url.host()).remove(key);
                editor.remove(url.host() + "|" + key);
            } else {
                hostMap(url.host()).put(key, cookie);
                if (cookie.persistent()) editor.putString(url.host() + "|" + key, cookie.toString());
            }
        }
        editor.apply();
    }

    @Override
    public synchronized List<Cookie> loadCookie(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        // Every stored host is scanned and filtered with Cookie.matches, while OkGo's store only
        // looks at cookies saved under the request's own host.
        for (Map<String, Cookie> map : cookies.values())
            for (Cookie cookie : map.values()) if (cookie.expiresAt() >= now && cookie.matches(url)) result.add(cookie);
        return result;
    }
}
