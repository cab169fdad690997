/*
 * Connects Java handlers to one named bus in a page shown by a WebView. Drekkar's endpoint
 * delivers the page's messages to onMessage. The first "DrekkarInit" marks the bus ready and
 * releases the queued whenReady callbacks. Other events are parsed and passed to each matching
 * registered handler. Outgoing posts become a JavaScript call that runs on the main thread only
 * while the WebView still exists.
 */
package kitchen.a.ak_oven.drekkar;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One named bus on a WebView (see Drekkar). Handlers and whenReady callbacks run on the bus's
 * background thread in the order the events came; posts are run in the page on the main thread.
 */
public class EventBus {
    /**
     * One daemon thread is shared by every bus, so handlers of all buses run one at a time in
     * submission order and do not keep the process alive.
     */
    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "drekkar");
        t.setDaemon(true);
        return t;
    });
    /**
     * Uses the main looper because WebView calls such as evaluateJavascript must be made on the UI
     * thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    final String name;
    /**
     * Held weakly, so the bus does not keep its owner or its WebView alive; once the WebView is
     * collected, post does nothing.
     */
    private final WeakReference<Object> subscriber;
    private final WeakReference<WebView> webView;
    /**
     * Each entry is {eventName, callback}. The copy-on-write list lets register and unregister run
     * while onMessage is iterating.
     */
    private final List<Object[]> subscribers = new CopyOnWriteArrayList<>();
    /**
     * This list and initialized are read and written only under the lock on initializers.
     */
    private final List<WhenReady> initializers = new ArrayList<>();
    private boolean initialized;

    EventBus(Object subscriber, String name, WebView webView) {
        this.subscriber = new WeakReference<>(subscriber);
        this.name = name;
        this.webView = new WeakReference<>(webView);
    }

    /**
     * The check and the add happen under one lock, so a callback cannot slip into the list after
     * DrekkarInit has drained it. After init, the callback runs at once on the background thread.
     */
    void whenReady(WhenReady callback) {
        synchronized (initializers) {
            if (!initialized) {
                initializers.add(callback);
                return;
            }
        }
        BACKGROUND.execute(() -> callback.run(this));
    }

    void onMessage(String eventName, String rawData) {
        if ("DrekkarInit".equals(eventName)) {
            List<WhenReady> ready;
            synchronized (initializers) {
                // A repeated DrekkarInit is ignored, so each whenReady callback runs at most once.
                if (initialized) return;
                initialized = true;
                ready = new ArrayList<>(initializers);
                initializers.clear();
            }
            for (WhenReady callback : ready) BACKGROUND.execute(() -> callback.run(this));
            return;
        }
        // Parsed once, so every matching handler gets the same object.
        Object data = parse(rawData);
        for (Object[] s : subscribers) {
            // A handler registered twice for one event runs twice.
            if (s[0].equals(eventName)) BACKGROUND.execute(() -> ((Callback) s[1]).run(eventName, data));
        }
    }

    /** Runs callback for each eventName the page posts on this bus. */
    public void register(String eventName, Callback callback) {
        subscribers.add(new Object[]{eventName, callback});
    }

    public void post(String eventName) {
        post(eventName, null);
    }

    /** Raises eventName in the page, with data (string, number, boolean, map, list, JSON or null). */
    public <T> void post(String eventName, T data) {
        // Names are quoted into JavaScript string literals. For example, bus "oven", event "state"
        // and data 5 give Drekkar.get("oven").raise("state", 5).
        String script = "Drekkar.get(" + JSONObject.quote(name) + ").raise(" + JSONObject.quote(eventName) + ", " + serialize(data) + ")";
        MAIN.post(() -> {
            WebView w = webView.get();
            if (w != null) w.evaluateJavascript(script, null);
        });
    }

    /** Stops the bus for its subscriber: the page's events are no longer handled. */
    public void unregister(Object subscriber) {
        // Only the owning subscriber can clear the handlers; queued whenReady callbacks are not
        // affected.
        if (subscriber == this.subscriber.get()) subscribers.clear();
    }

    private static String serialize(Object data) {
        if (data == null) return "null";
        if (data instanceof String) return JSONObject.quote((String) data);
        if (data instanceof Map) return new JSONObject((Map<?, ?>) data).toString();
        if (data instanceof Collection) return new JSONArray((Collection<?>) data).toString();
        // Numbers and booleans become their JSON text, for example true becomes true, through
        // String.valueOf.
        return String.valueOf(data);
    }

    private static Object parse(String raw) {
        if (raw == null) return null;
        try {
            String s = raw.trim();
            // Malformed JSON such as "{oops" falls through and is handed on as the raw string.
            if (s.startsWith("{")) return new JSONObject(s);
            if (s.startsWith("[")) return new JSONArray(s);
        } catch (JSONException ignored) {
        }
        return raw;
    }
}
