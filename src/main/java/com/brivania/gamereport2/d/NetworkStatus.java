/*
 * Reads the device's network state through ConnectivityManager, gated on the ACCESS_NETWORK_STATE
 * permission. Both methods branch on API level: from Android M they inspect the capabilities of
 * the active Network, and before M they fall back to NetworkInfo queries. They share no state and
 * can be called in any order.
 */
package com.brivania.gamereport2.d;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYPermissionUtils;

public final class NetworkStatus {

    /**
     * 获取当前网络类型
     *
     * @return 网络类型
     * 0:无权限或出错
     * 1:wifi
     * 2:非wifi（含无网络）
     */
    public static String getNetworkType(Context context) {
        try {
            // Without the permission the result is "0", the same code returned when an exception
            // is caught, so callers cannot tell those two cases apart.
            if (!FYPermissionUtils.checkPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
                return "0";
            }

            // Stays false unless a check below proves Wi-Fi, so a missing service, no active
            // network or null capabilities all end as "2".
            boolean isWifi = false;
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivityManager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Network network = connectivityManager.getActiveNetwork();
                    if (network != null) {
                        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                        if (capabilities != null) {
                            // Only the Wi-Fi transport counts; an active cellular or Ethernet
                            // network still yields "2".
                            isWifi = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                        }
                    }
                } else {
                    NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
                    if (activeInfo != null && activeInfo.isConnected()) {
                        // Before M the active network must be connected first, then the Wi-Fi
                        // entry is checked on its own, so a Wi-Fi that is still connecting while
                        // another network is active counts as Wi-Fi.
                        NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        if (info != null && info.isConnectedOrConnecting()) {
                            isWifi = true;
                        }
                    }
                }
            }

            return isWifi ? "1" : "2";
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * 判断是否连接网络
     *
     * @return true:连接了网络 false:没有连接网络
     */
    public static boolean isNetworkConnected(Context context) {
        if (!FYPermissionUtils.checkPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            return false;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network network = cm.getActiveNetwork();
                if (network != null) {
                    NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
                    if (capabilities != null) {
                        // An active network counts as connected only if it carries a Wi-Fi,
                        // cellular, Ethernet or VPN transport; any other transport returns false.
                        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
                    }
                }

            } else {
                NetworkInfo netinfo = cm.getActiveNetworkInfo();
                if (netinfo != null && netinfo.isConnected()) {
                    return true;
                }
            }
        } catch (Exception e) {
            // Failures are logged at debug level and reported as no connection.
            FYLog.d(e.getMessage());
            return false;
        }
        // Reached when no active network or capabilities are found, or, before M, when the active
        // info is missing or not connected.
        return false;
    }

}
