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
    private static long lastClickTime;

    /**
     * Every call, even one with a null activity, counts toward the 2-second throttle.
     */
    public static void show(Activity activity, String userMsg) {
        if (isFastClick()){
            return;
        }
        if (activity == null) {
            return;
        }
        View tosatRoot = activity.getLayoutInflater().inflate(FYResUtils.getLayoutId("fypo_toast_view"), null);
        TextView nameshow = tosatRoot.findViewById(FYResUtils.getId("fyShowErrorMsg"));
        nameshow.setText(userMsg);
        Toast toastStart = new Toast(activity);
        // 4 dp is turned into pixels for the vertical offset from centre.
        int pddingTob = XDisplayUtil.dpToPxInt(activity, 4.0F);
        toastStart.setGravity(Gravity.CENTER, 0, pddingTob);
        toastStart.setDuration(Toast.LENGTH_SHORT);
        toastStart.setView(tosatRoot);
        toastStart.show();
    }

    // Returns true when called again within 2 seconds of the last accepted call.
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        // The greater-than-zero test lets a call through if the clock went backwards.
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

        View tosatRoot = activity.getLayoutInflater().inflate(FYResUtils.getLayoutId("fy_toast_view"), null);
        TextView nameshow = tosatRoot.findViewById(FYResUtils.getId("fyShowErrorMsg"));
        nameshow.setText(userMsg);
        Toast toastStart = new Toast(context);
        int pddingTob = XDisplayUtil.dpToPxInt(activity, 4.0F);
        toastStart.setGravity(Gravity.CENTER, 0, pddingTob);
        toastStart.setDuration(Toast.LENGTH_SHORT);
        toastStart.setView(tosatRoot);
        toastStart.show();
    }

}
