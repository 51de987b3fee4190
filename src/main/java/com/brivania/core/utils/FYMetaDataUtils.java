/*
 * Reads one value from the application's manifest meta-data by key.
 */
package com.brivania.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class FYMetaDataUtils {

    /**
     * The manifest's meta-data value as text (numbers included); null when absent.
     */
    public static String getMetaData(Context context, String key) {
        try {
            // GET_META_DATA is needed for metaData to be filled; an unknown package or any other
            // exception is logged and gives null.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null || !info.metaData.containsKey(key)) {
                return null;
            }
            // String.valueOf renders values that are not text, so an integer 123 comes back as 123
            // and a boolean as true.
            return String.valueOf(info.metaData.get(key));
        } catch (Exception e) {
            FYLog.d("getMetaData:" + e.getMessage());
            return null;
        }
    }
}
