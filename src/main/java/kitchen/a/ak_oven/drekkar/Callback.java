package kitchen.a.ak_oven.drekkar;

/**
 * Handler of an event from the page: its name and its data (a JSONObject or JSONArray when the page
 * sent an object or a list, else the raw string, or null).
 */
public interface Callback {
    void run(String name, Object data);
}
