/*
 * Reports the Wi-Fi connection: isWifiEnabled is true only when the radio is enabled and the Wi-Fi
 * network is connected. getSSID returns the connected network's name, or an empty string when that
 * check fails. Android may report a placeholder SSID when the app lacks location permission.
 */
package com.velrotor.ezviz.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetStateUtil {

    public static String getSSID(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String ssid = "";
        if (isWifiEnabled(context)) {
            WifiInfo wifiInfo = wifi.getConnectionInfo();
            if (wifiInfo != null) {
                ssid = wifiInfo.getSSID();
                // strip the surrounding quotes of the SSID
                if (ssid.length() > 2 && ssid.charAt(0) == '"' && ssid.charAt(ssid.length() - 1) == '"') {
                    // Example: a value with quotes around Home becomes Home; a two-character value
                    // made only of quotes is left as is.
                    ssid = ssid.substring(1, ssid.length() - 1);
                }
            }
        }
        return ssid;
    }

    public static boolean isWifiEnabled(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        boolean isWifiEnabled = false;
        if (wifiManager != null) {
            int wifiState = wifiManager.getWifiState();
            if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                ConnectivityManager conman = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = conman.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                isWifiEnabled = networkInfo.isConnected();
            }
        }
        return isWifiEnabled;
    }
}
