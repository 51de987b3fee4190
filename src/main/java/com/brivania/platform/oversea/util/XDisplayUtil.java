package com.brivania.platform.oversea.util;

import android.content.Context;

/**
 * 尺寸换算
 */
public class XDisplayUtil {

    /**
     * dp to px for the context's screen density, rounded.
     */
    public static int dpToPxInt(Context context, float dp) {
        // For example, 10dp at density 2.75 gives 27.5, which rounds to 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
