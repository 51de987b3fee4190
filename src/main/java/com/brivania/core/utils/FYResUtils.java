/*
 * Turns resource names into ids of type id, layout, drawable or string through getIdentifier in
 * the package of the application from FYAPP, and reads string resources by id or by name.
 */
package com.brivania.core.utils;

import android.content.Context;

import com.brivania.core.base.FYAPP;

/**
 * Looks resources up by name in the application's package; 0 when unknown.
 */
public class FYResUtils {

    public static int getId(String name) {
        return getIdentifier(name, "id");
    }

    public static int getLayoutId(String name) {
        return getIdentifier(name, "layout");
    }

    public static int getDrawableId(String name) {
        return getIdentifier(name, "drawable");
    }

    public static int getStringId(String name) {
        return getIdentifier(name, "string");
    }

    /**
     * "" for 0 or an unknown id.
     */
    public static String getStringRes(int id) {
        if (id == 0) {
            return "";
        }
        try {
            // A nonzero id that is not a string resource throws here; the exception is logged and
            // "" is returned.
            return FYAPP.getInstance().getApplication().getString(id);
        } catch (Exception e) {
            FYLog.d("getStringRes:" + e.getMessage());
            return "";
        }
    }

    public static String getStringRes(String name) {
        return getStringRes(getStringId(name));
    }

    /**
     * getIdentifier answers 0 for a name it cannot find, and a missing application also gives 0,
     * so getStringRes(name) yields "" for an unknown name.
     */
    private static int getIdentifier(String name, String type) {
        Context context = FYAPP.getInstance().getApplication();
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
