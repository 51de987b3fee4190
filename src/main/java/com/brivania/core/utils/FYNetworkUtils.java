/*
 * Reports the kind of the active network and whether it offers internet, both through
 * getCapabilities. Each method checks ACCESS_NETWORK_STATE first and turns any exception into its
 * failure answer.
 */
package com.brivania.core.utils;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

public class FYNetworkUtils {

    /**
     * 0:无权限或出错 1:wifi 2:非wifi（含无网络）
     */
    public static String networkType(Context context) {
        try {
            if (!FYPermissionUtils.checkPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
                return "0";
            }
            NetworkCapabilities capabilities = getCapabilities(context);
            // With no active network, capabilities is null, so this answers 2 rather than 0.
            return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ? "1" : "2";
        } catch (Exception e) {
            return "0";
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        try {
            if (!FYPermissionUtils.checkPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
                return false;
            }
            NetworkCapabilities capabilities = getCapabilities(context);
            // NET_CAPABILITY_INTERNET says the network claims internet access; it does not test a
            // connection.
            return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        } catch (Exception e) {
            return false;
        }
    }

    private static NetworkCapabilities getCapabilities(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No manager or no active network gives null, which networkType reads as not wifi and
        // isNetworkAvailable reads as not available.
        if (cm == null || cm.getActiveNetwork() == null) {
            return null;
        }
        return cm.getNetworkCapabilities(cm.getActiveNetwork());
    }
}
