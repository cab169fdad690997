/*
 * Static helpers that read connectivity, telephony, Wi-Fi and location services.
 * getWifiMonitorInfo combines them into one WifiMonitorBean holding SSID, signal level, link
 * speed, MAC, band, network type, GPS state, Wi-Fi state and hidden flag. Most helpers show a
 * Toast and return a fallback value when a system service is missing, so callers must pass a
 * Context that can display one.
 */
package com.ixvatia.aspectwifi.internal;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.lorvirex.fragment.bleadddev.blemanager.utlits.LinkerUtils;
import com.ixvatia.data.newiotbean.devicebean.WifiMonitorBean;

import java.util.List;

public class WifiWatchManager {
    /**
     * Codes returned by getNetworkType, where 0 means unknown.
     */
    public static final int NETWORK_TYPE_2G = 0x02;
    public static final int NETWORK_TYPE_3G = 0x03;
    public static final int NETWORK_TYPE_4G = 0x04;
    public static final int NETWORK_TYPE_WIFI = 0x01;
    /**
     * Codes returned by getGpsState, which can also return -1 when there is no location service.
     */
    public static final int WIFI_GPS_ENABLED = 0x01;// gps启动 有权限
    public static final int WIFI_GPS_DISABLED = 0x02;//关闭
    public static final int WIFI_GPS_UNKNOWN = 0X00;//无法获取gps 权限


    //获取网络类型：1 wifi，2 2G，3 3G，4 4G，0 未知
    public static int getNetworkType(Context context) {
        // Stays 0 when a service or active network is missing, or when the active type is neither
        // Wi-Fi nor mobile.
        int network = 0;
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            Toast.makeText(context, "获取网络服务失败，请检查手机网络设置", Toast.LENGTH_SHORT).show();
            return network;
        }
        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
        if (null == activeNetInfo)
            return network;
        if (ConnectivityManager.TYPE_WIFI == activeNetInfo.getType()) {
            network = NETWORK_TYPE_WIFI;
        } else if (ConnectivityManager.TYPE_MOBILE == activeNetInfo
                .getType()) {
            int subtype = activeNetInfo.getSubtype();
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                Toast.makeText(context, "获取手机服务失败，网络类型未知", Toast.LENGTH_SHORT).show();
                return network;
            }
            // Roaming matters only for LTE, EVDO_0 and CDMA. Any subtype not listed, including LTE
            // while roaming, lands in the final else and counts as 2G, e.g. LTE roaming gives 2.
            if (TelephonyManager.NETWORK_TYPE_LTE == subtype
                    && !telephonyManager.isNetworkRoaming()) {
                network = NETWORK_TYPE_4G;
            } else if (TelephonyManager.NETWORK_TYPE_UMTS == subtype
                    || TelephonyManager.NETWORK_TYPE_HSDPA == subtype
                    || (TelephonyManager.NETWORK_TYPE_EVDO_0 == subtype && !telephonyManager
                    .isNetworkRoaming())) {
                network = NETWORK_TYPE_3G;
            } else if (TelephonyManager.NETWORK_TYPE_EDGE == subtype
                    || TelephonyManager.NETWORK_TYPE_GPRS == subtype
                    || (TelephonyManager.NETWORK_TYPE_CDMA == subtype && !telephonyManager
                    .isNetworkRoaming())) {
                network = NETWORK_TYPE_2G;
            } else {
                network = NETWORK_TYPE_2G;
            }
        }
        return network;
    }

//    两个标签值 wifi和mobile
    public static int getActiveNetworkType(Context context) {
        // Returns -1 for a null context, a missing service, or an absent or unavailable active
        // network; otherwise it returns the ConnectivityManager type constant.
        if (context == null) {
            return -1;
        }
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            Toast.makeText(context,"获取网络服务失败，请检查手机wifi设置",Toast.LENGTH_SHORT).show();
            return -1;
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo == null||! activeNetworkInfo.isAvailable()) {
            return -1;
        }else {
            return activeNetworkInfo.getType();
        }
    }


    //收集当前wifi的各种信息
    public static WifiMonitorBean getWifiMonitorInfo(Context context) {
        // The Wi-Fi service comes from the application context, while connectivity comes from the
        // given context.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        String ssid = null;
        if (wifiManager == null) {
            Toast.makeText(context, "获取Wifi服务失败，请检查网络", Toast.LENGTH_SHORT).show();
            return null;
        }
        WifiMonitorBean wifiMonitorBean = new WifiMonitorBean();
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();//当前的wifi信息
        if (wifiInfo != null) {
            ssid = wifiInfo.getSSID();
        }
        // SSID sources are tried in turn: WifiInfo, then the network's extra info, then a lookup
        // by network id.
        if (LinkerUtils.isEmpty(ssid) && networkInfo != null) {
            ssid = networkInfo.getExtraInfo();
        }
        if (LinkerUtils.isEmpty(ssid) && wifiInfo != null) {
            ssid = LinkerUtils.getSsidByNetworkId(context, wifiInfo.getNetworkId());
        }
//        去掉ssid两端的引号
        if (ssid != null && ssid.length() > 2) {
            wifiMonitorBean.setWifi_ssid(ssid.substring(1, ssid.length() - 1));
        }
        int frequency     = 0;
        if (wifiInfo != null) {
            // Maps RSSI to a level from 0 to 5, and that level is what gets stored as dbm.
            int dbm = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 6);//信号强度
            int wifi_state = wifiManager.getWifiState();
            int speed = wifiInfo.getLinkSpeed();
            String mac = wifiInfo.getMacAddress();
            int networkType = getNetworkType(context);
            int hiddenSSID = wifiInfo.getHiddenSSID() ? 1 : 0;//1为隐藏 0为没有隐藏
            if (ssid != null && ssid.length() > 2) {
                String wifiName = ssid.substring(1, ssid.length() - 1);
                List<ScanResult> scanResults = wifiManager.getScanResults();
                // Compares scan results with the unquoted name and takes the first match's
                // frequency; with no match the frequency stays 0.
                for (ScanResult s : scanResults) {
                    if (s.SSID.equals(wifiName)) {
                        frequency = s.frequency;
                        break;
                    }
                }
            }
            int gpsState = getGpsState(context);
            wifiMonitorBean.setDbm(dbm);
            wifiMonitorBean.setSpeed(speed);
            wifiMonitorBean.setMac(mac);
            // For example, 2437 MHz gives band 0 and 5180 MHz gives band 1, while 0 or any
            // out-of-range frequency leaves route_band unset.
            if (is24GHz(frequency)) {
                wifiMonitorBean.setRoute_band(0);//24g
            } else if (is5GHz(frequency)) {
                wifiMonitorBean.setRoute_band(1);//5g
            }
            wifiMonitorBean.setNetwork_type(networkType);
            wifiMonitorBean.setGps_enabled(gpsState);
            wifiMonitorBean.setWifi_state(wifi_state);
            wifiMonitorBean.setHide_ssid(hiddenSSID);
        }
        return wifiMonitorBean;
    }

    /**
     * //1-有
     * //0 - 未知
     * //2 - 没有
     * //-1 - 无法获取位置服务
     * json key: gps_enabled
     *
     * 关于gps 既要判断手机有无权限 还要 获取系统状态
     */
    public static int getGpsState(Context context) {
        // GPS on with fine location granted gives 1, GPS on without the permission stays 0, GPS
        // off gives 2 whatever the permission, and no location service gives -1.
        int     state           = WIFI_GPS_UNKNOWN;
//        获取手机 系统状态
        final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            Toast.makeText(context, "获取位置服务失败，可能影响网络使用", Toast.LENGTH_SHORT).show();
            return -1;
        }
        //        判断gps开关及有无定位权限
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                state = WIFI_GPS_ENABLED;
            }
        } else {
            state = WIFI_GPS_DISABLED;
        }
        return state;
    }


    /**
     * 移动网络(2/3/4G)是否可用
     */
    public static boolean isMobileNetworkAvailable(Context context) {
        // True only when the active network is mobile and available; a null context gives false.
        if (context != null) {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                Toast.makeText(context, "获取网络服务失败，请检查手机wifi设置", Toast.LENGTH_SHORT).show();
                return false;
            }
            //获取激活网络信息
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
//            说明手机目前可用网络为2/3/4G
            if (activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return activeNetworkInfo.isAvailable();
            }
        }
        return false;
    }

//    当前激活的网络是否可用
    public static boolean isWifiNetworkAvailable(Context context) {
        // Any active available network counts, so mobile data also returns true.
        if (context != null) {
            ConnectivityManager manager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                Toast.makeText(context, "获取网络服务失败，请检查手机wifi设置", Toast.LENGTH_SHORT).show();
                return false;
            }
            NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                return activeNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 是否为可用的wifi连接
     */
    public static boolean isWifiConnected(Context context) {
        if (context != null) {
            ConnectivityManager manager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                Toast.makeText(context, "获取网络服务失败，请检查手机wifi设置", Toast.LENGTH_SHORT).show();
                return false;
            }
            //获取激活网络信息
            NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
//            说明手机目前可用网络为Wifi
            if (activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return activeNetworkInfo.isAvailable();
            }
        }
        return false;
    }


    /**
     * Both bounds are open, so exactly 2400 or 2500 is rejected.
     */
    public static boolean is24GHz(int frequency) {
        return frequency > 2400 && frequency < 2500;
    }

    /**
     * Both bounds are open, so exactly 4900 or 5900 is rejected.
     */
    public static boolean is5GHz(int frequency) {
        return frequency > 4900 && frequency < 5900;
    }


}
