/*
 * Gathers device identifiers and system facts from the Build constants, system services and secure
 * settings, using the application context from FYAPP. getDeviceUUID keeps its value in
 * FYStorageUtils. getMacAddress and getIMEI answer "" when their lookup throws.
 */
package com.brivania.core.utils;

import android.Manifest;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.brivania.core.base.FYAPP;

public class FYDeviceInfo {

    private static final String DEVICE_UUID_KEY = "FY_DEVICE_UUID";

    /**
     * A random uuid made on the first call and kept, so it stays the same across launches.
     */
    public static String getDeviceUUID() {
        FYStorageUtils storageUtils = new FYStorageUtils();
        // getString answers "" for a missing key, which isEmpty treats as not yet made. The uuid
        // lives in the application's preferences, so clearing app data makes a new one.
        String uuid = storageUtils.getString(DEVICE_UUID_KEY);
        if (FYStringUtils.isEmpty(uuid)) {
            uuid = FYStringUtils.getRandomUUID();
            storageUtils.setString(DEVICE_UUID_KEY, uuid);
        }
        return uuid;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getMacAddress() {
        try {
            Context context = FYAPP.getInstance().getApplication();
            // A null manager or null connection info throws inside the try, and the catch gives
            // "".
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wifiManager.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Apps cannot read the IMEI from Android 10 on.
     */
    public static String getIMEI() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return "";
        }
        try {
            Context context = FYAPP.getInstance().getApplication();
            // READ_PHONE_STATE is checked first, so a missing grant returns "" instead of reaching
            // getDeviceId.
            if (!FYPermissionUtils.checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                return "";
            }
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidID() {
        // Unlike getMacAddress and getIMEI, this read has no try, so an exception here reaches the
        // caller.
        return Settings.Secure.getString(FYAPP.getInstance().getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
