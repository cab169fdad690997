/*
 * Reads the active network from the system ConnectivityManager and classifies it. All three public
 * methods go through activeNetwork, so each call queries the current state anew and nothing is
 * cached.
 */
package kitchen.a.ak_oven.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network state: getAPNType is 0 without a connection, 1 on Wi-Fi, 2, 3 or 4 on a 2G, 3G or 4G
 * (and later) mobile network.
 */
public class AKNetworkUtil {

    public static int getAPNType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A null info (no active network, or no ConnectivityManager) and a known but disconnected
        // network both give 0.
        if (info == null || !info.isConnected()) return 0;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return 1;
        // Wi-Fi has already returned, so only mobile subtypes reach here; NETWORK_TYPE_EDGE gives
        // 2 and NETWORK_TYPE_LTE gives 4.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return 4;
            // Any subtype not listed, unknown ones included, counts as 3.
            default:
                return 3;
        }
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Yields null when the service is unavailable, so callers must null-check, as all three
        // here do.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
