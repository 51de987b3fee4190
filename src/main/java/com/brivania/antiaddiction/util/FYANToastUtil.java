/*
 * Shows a short centered toast built from an inflated layout, and throttles the two-argument form
 * to one toast per 2 seconds. The throttle state is a static timestamp shared by all callers.
 */
package com.brivania.antiaddiction.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brivania.core.utils.FYResUtils;
import com.brivania.platform.oversea.util.XDisplayUtil;

public class FYANToastUtil {
    private static long lastClickTime;

    //显示 Toast
    public static void show(Activity activity, String msg) {
        // The throttle runs before the null check, so a call with a null activity can still
        // restart the 2-second window.
        if (isFastClick()) {
            return;
        }
        if (activity == null) return;
        View toastView = activity.getLayoutInflater().inflate(FYResUtils.getLayoutId("fyan_toast_view"), null);
        TextView showErrorMsg = toastView.findViewById(FYResUtils.getId("fyShowErrorMsg"));
        showErrorMsg.setText(msg);

        Toast toast = new Toast(activity);
        toast.setGravity(Gravity.CENTER, 0, XDisplayUtil.dpToPxInt(activity, 4));
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastView);
        toast.show();
    }

    /**
     * Uses a different layout, builds the toast on the given context, and has no throttle.
     */
    public static void show(Activity activity, Context context, String msg) {
        if (activity == null) return;

        View toastView = activity.getLayoutInflater().inflate(FYResUtils.getLayoutId("fy_toast_view"), null);
        TextView showErrorMsg = toastView.findViewById(FYResUtils.getId("fyShowErrorMsg"));
        showErrorMsg.setText(msg);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, XDisplayUtil.dpToPxInt(activity, 4));
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastView);
        toast.show();
    }

    //防止多次 Toast
    public static boolean isFastClick() {
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        // A call is suppressed only when 0 < elapsed < 2000 ms since the last toast that passed.
        // For example, after a toast at 1000, a call at 2500 is suppressed, and a call at 3100
        // passes and moves the mark to 3100. A clock that went backwards also passes.
        if (currentClickTime - lastClickTime > 0 && (currentClickTime - lastClickTime < 2000)) {
            flag = true;
        } else {
            flag = false;
            lastClickTime = currentClickTime;
        }
        return flag;
    }

}
