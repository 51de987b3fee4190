/*
 * Static entry points that show the login dialog or start the real-name activity. Each one fills a
 * DelayedAction with a DialogTask and a delay and then calls start(). The two real-name variants
 * first report trace event "13008" ("show_realname"), with extra "1" when optional and "0" when
 * forced. They then launch FYSPRealNameActivity with isForce "0" or "1" and isTwoRealName "0".
 */
package com.obdavex.sandbox.platform.flow;

import android.content.Intent;
import android.os.Bundle;

import com.obdavex.sandbox.platform.FYSandboxPlatform;
import com.obdavex.sandbox.platform.activity.FYSPRealNameActivity;
import com.obdavex.sandbox.platform.page.FYSPLoginDialog;
import com.obdavex.sandbox.platform.task.DelayedAction;
import com.brivania.core.base.FYAPP;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;

/**
 * DialogLauncher.java
 * 弹窗类
 */

public final class DialogLauncher {

    /**
     * 显示登录界面
     */
    public static void showLoginDialog() {
        // Login uses a delay of 200L, while both real-name launches set 300L.
        DelayedAction task = new DelayedAction();
        task.task = new DelayedAction.DialogTask() {
            @Override
            public final void run() {
                try {
                    FYSPLoginDialog dialog = new FYSPLoginDialog();
                    // A freshly built fragment is never added yet, so this check passes. Any
                    // exception while finding the top activity or showing the dialog is swallowed,
                    // and nothing appears.
                    if (!dialog.isAdded()) {
                        dialog.show(FYAPP.getInstance().getTopActivity()
                                .getFragmentManager(), "");
                    }
                } catch (Exception e) {

                }
            }
        };
        task.delay = 200L;
        task.start();
    }

    /**
     * 显示可选实名
     */
    public static void showRealNameOptional() {

        // 提示实名打点
        FYLogTraceInfo traceInfo = new FYLogTraceInfo();
        traceInfo.setId("13008");
        traceInfo.setProject("sandbox");
        traceInfo.setProjectVersion(FYSandboxPlatform.FYSandboxPlatformVersion);
        traceInfo.setDesc("show_realname");
        // Extra "1" marks the optional prompt; the forced variant sends "0" under the same id and
        // desc.
        traceInfo.setExtra("1");
        traceInfo.setLevel("1");
        FYLogTrace.getInstance().report(traceInfo);


        DelayedAction task = new DelayedAction();
        task.task = new DelayedAction.DialogTask() {
            @Override
            public final void run() {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("isForce", "0");
                bundle.putString("isTwoRealName", "0");
                intent.putExtras(bundle);

                // The activity is started from the application context rather than an activity,
                // and Android requires FLAG_ACTIVITY_NEW_TASK for that.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(FYAPP.getInstance().getApplication(), FYSPRealNameActivity.class);
                FYAPP.getInstance().getApplication().startActivity(intent);
            }
        };
        task.delay = 300L;
        task.start();
    }

    /**
     * 显示强制实名
     */
    public static void showRealNameForced() {

        // 提示实名打点
        FYLogTraceInfo traceInfo = new FYLogTraceInfo();
        traceInfo.setId("13008");
        traceInfo.setProject("sandbox");
        traceInfo.setProjectVersion(FYSandboxPlatform.FYSandboxPlatformVersion);
        traceInfo.setDesc("show_realname");
        traceInfo.setExtra("0");
        traceInfo.setLevel("1");
        FYLogTrace.getInstance().report(traceInfo);


        DelayedAction task = new DelayedAction();
        task.task = new DelayedAction.DialogTask() {
            @Override
            public final void run() {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The forced launch differs from the optional one only in isForce "1" and trace
                // extra "0"; the delay and target activity are the same.
                bundle.putString("isForce", "1");
                bundle.putString("isTwoRealName", "0");
                intent.putExtras(bundle);

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(FYAPP.getInstance().getApplication(),FYSPRealNameActivity.class);
                FYAPP.getInstance().getApplication().startActivity(intent);
            }
        };
        task.delay = 300L;
        task.start();
    }
}
