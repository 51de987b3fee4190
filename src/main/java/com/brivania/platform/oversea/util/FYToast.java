/*
 * Shows short centred toasts built from an inflated layout whose fyShowErrorMsg text view holds
 * the message. The two-argument show is throttled through isFastClick and a shared static
 * timestamp, so only one toast can appear within any two seconds; the three-argument show uses a
 * different layout and is never throttled.
 */
package com.brivania.platform.oversea.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brivania.core.utils.FYResUtils;

/**
 * Custom toast.
 */

public class FYToast {
    /**
     * Holds the time of the last call that isFastClick let through; it starts at 0, so the first
     * call always passes.
     */
    private static long lastClickTime;

    public static void show(Activity activity, String userMsg) {
        // The throttle runs before the null check, so even a call with a null activity starts a
        // new two-second window.
        if (isFastClick()){
            return;
        }
        if (activity == null) {
            return;
        }
        View toastRoot = activity.getLayoutInflater().inflate(FYResUtils.getLayoutId("fypo_toast_view"), null);
        TextView messageView = toastRoot.findViewById(FYResUtils.getId("fyShowErrorMsg"));
        messageView.setText(userMsg);
        Toast toast = new Toast(activity);
        // Shifts the toast by 4 dp from centre, converted to pixels for this activity's screen.
        int yOffset = XDisplayUtil.dpToPxInt(activity, 4.0F);
        toast.setGravity(Gravity.CENTER, 0, yOffset);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastRoot);
        toast.show();
    }

    // Returns true when called again within 2 seconds of the last accepted call.
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        // With lastClickTime at 10000, a call at 11500 differs by 1500 and is blocked without
        // moving the window, while a call at 12001 differs by 2001 and passes. A difference of
        // zero or less, as from an equal or earlier clock reading, is never counted as fast.
        if ( time - lastClickTime > 0 && time - lastClickTime < 2000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }



    /**
     * Uses the fy_toast_view layout instead of fypo_toast_view.
     */
    public static void show(Activity activity, Context context, String userMsg) {
        if (activity == null) {
            return;
        }

        View toastRoot = activity.getLayoutInflater().inflate(FYResUtils.getLayoutId("fy_toast_view"), null);
        TextView messageView = toastRoot.findViewById(FYResUtils.getId("fyShowErrorMsg"));
        messageView.setText(userMsg);
        // The layout is inflated from the activity, but the Toast itself is created with the
        // separate context argument.
        Toast toast = new Toast(context);
        int yOffset = XDisplayUtil.dpToPxInt(activity, 4.0F);
        toast.setGravity(Gravity.CENTER, 0, yOffset);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastRoot);
        toast.show();
    }

}
