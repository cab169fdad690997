package kitchen.a.ak_oven.drekkar;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Event bus between a WebView and the page it shows (the page runs drekkar.js: Drekkar.get(name)
 * .post/.register). The page sends through the JavaScript interface "DrekkarWebViewJSEndpoint";
 * events to the page go to Drekkar.get(name).raise(event, data). Buses are told apart by name, which
 * the pages here receive as their bridgeName parameter.
 */
public final class Drekkar {
    private static final Map<WebView, Endpoint> ENDPOINTS = new WeakHashMap<>();

    private Drekkar() {
    }

    /**
     * A new bus named name on webView; whenReady runs (off the main thread) once the page's bus has
     * started. The subscriber is the object the bus belongs to.
     */
    public static EventBus get(Object subscriber, String name, WebView webView, WhenReady whenReady) {
        EventBus bus = new EventBus(subscriber, name, webView);
        endpoint(webView).buses.add(bus);
        bus.whenReady(whenReady);
        return bus;
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    private static synchronized Endpoint endpoint(WebView webView) {
        Endpoint endpoint = ENDPOINTS.get(webView);
        if (endpoint == null) {
            endpoint = new Endpoint();
            ENDPOINTS.put(webView, endpoint);
            webView.addJavascriptInterface(endpoint, "DrekkarWebViewJSEndpoint");
        }
        return endpoint;
    }

    /** What the page calls; each message goes to the buses of that name on this WebView. */
    public static final class Endpoint {
        final List<EventBus> buses = new CopyOnWriteArrayList<>();

        @JavascriptInterface
        public int getHashCode() {
            return hashCode();
        }

        @JavascriptInterface
        public void send(int hashCode, String busName, String eventName, String data) {
            send(busName, eventName, data);
        }

        @JavascriptInterface
        public void send(String busName, String eventName, String data) {
            for (EventBus bus : buses) {
                if (bus.name.equals(busName)) bus.onMessage(eventName, data);
            }
        }
    }
}
