/*
 * Tells whether this process or its caller holds a permission, by comparing the result with
 * PERMISSION_GRANTED.
 */
package com.brivania.core.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class FYPermissionUtils {

    public static boolean checkPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
