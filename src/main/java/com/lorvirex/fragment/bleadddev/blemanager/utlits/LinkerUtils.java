/*
 * Converts between byte arrays and hex text and looks up the name of a configured Wi-Fi network.
 * bytesToHexString and hexToBytes are thin wrappers over bytesToHex and hexStringToBytes. The
 * Wi-Fi lookup reads the configured networks through WifiManager, and no method keeps state.
 */
package com.lorvirex.fragment.bleadddev.blemanager.utlits;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Hex and Wi-Fi helpers shared by the BLE link code and the Wi-Fi monitor.
 */
public class LinkerUtils {

    public static boolean isEmpty(String s) {
        // Android reports the text "<unknown ssid>" when the SSID is not available, so that
        // placeholder counts as empty along with null and "".
        return s == null || s.length() == 0 || "<unknown ssid>".equals(s);
    }

    /**
     * Upper-case hex without separator, e.g. {0x0A, 0xFF} gives "0AFF"; null gives "".
     */
    public static String bytesToHexString(byte[] data) {
        return bytesToHex(data, "");
    }

    public static String bytesToHex(byte[] data, String separator) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            if (i > 0) sb.append(separator);
            // The high nibble is masked after the shift because bytes are signed: 0xFF shifts to
            // -1, and & 0x0F turns that into 15, so the pair is "FF".
            sb.append(PackUtil.HEX_DIGITS[(data[i] >> 4) & 0x0F]).append(PackUtil.HEX_DIGITS[data[i] & 0x0F]);
        }
        return sb.toString();
    }

    public static byte[] hexStringToBytes(String hex) {
        if (hex == null) {
            return new byte[0];
        }
        // An odd length drops the last character, so "ABC" gives the single byte 0xAB. Any pair
        // that is not hex makes parseInt throw NumberFormatException.
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // parseInt yields 0..255 and the cast keeps the low eight bits, so "FF" becomes the
            // byte -1.
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    public static byte[] hexToBytes(String hex, String separator) {
        return hexStringToBytes(hex == null ? null : hex.replace(separator, ""));
    }

    /**
     * The SSID (still quoted) of the configured network with this id, or null.
     */
    @SuppressLint("MissingPermission")
    public static String getSsidByNetworkId(Context context, int networkId) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<WifiConfiguration> configs = wifiManager == null ? null : wifiManager.getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration config : configs) {
                if (config.networkId == networkId) {
                    return config.SSID;
                }
            }
        }
        return null;
    }
}
