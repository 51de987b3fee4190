/*
 * Keeps module versions and per-method call logs for a debugger console, and places a button that
 * opens FYDebuggerActivity on the top activity. Versions come in through the constructor,
 * registModuleVersion and sendVersion, and getSDKVersion reads them back; module infos go to
 * FYDRegisteMoudleManager and call logs to FYDLogService. The button appears from send when
 * FY_GAME_DEBUG is "1", or after five volume-down presses in onKeyDown, and hideDebugButton
 * removes it. logModuleVersion, reportSDKVersion and logSDKVersion only write to Logcat.
 */
package com.brivania.debuger;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.brivania.core.base.FYAPP;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.debuger.activity.FYDebuggerActivity;
import com.brivania.debuger.manager.FYDRegisteMoudleManager;
import com.brivania.debuger.model.FYDRegistModuleInfo;
import com.brivania.debuger.model.FYDebugerVersionInfo;
import com.brivania.debuger.model.FYDebuggerInfo;
import com.brivania.debuger.model.FYDebuggerLogInfo;
import com.brivania.debuger.service.FYDLogService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The integration debugger: modules register their methods and callbacks, and every call is
 * logged here for the console.
 */
public class FYDebugger {

    public static final String NAME = "FYDebugger";
    public static final String VERSION = "3.3.4";

    private static FYDebugger instance;

    /**
     * Module name to version; registering the same name again replaces the earlier version.
     */
    private final Map<String, String> mModuleVersions = new HashMap<>();

    /**
     * At most one button is held; its context is the activity it was made for.
     */
    private Button mDebugButton;
    /**
     * Counts consecutive volume-down presses seen by onKeyDown.
     */
    private int mKeyCount;

    public static FYDebugger getInstance() {
        if (instance == null) {
            instance = new FYDebugger();
        }
        return instance;
    }

    private FYDebugger() {
        // The debugger lists its own version, so getSDKVersion can report FYDebugger:3.3.4.
        registModuleVersion(NAME, VERSION);
    }

    public String name() {
        return NAME;
    }

    public void registModule(FYDRegistModuleInfo info) {
        // Keyed by module name, so registering the same module again replaces its info.
        FYDRegisteMoudleManager.getInstance().getRegistModuleInfo().put(info.getModule(), info);
    }

    public void registModuleVersion(String module, String version) {
        mModuleVersions.put(module, version);
    }

    public void logModuleVersion(String module, String version) {
        FYLog.d("FYDebugger>>module:" + module + ">>version:" + version);
    }

    /**
     * "name:version" of each listed module, comma separated.
     */
    public String getSDKVersion(String sdk, List<String> modules) {
        StringBuilder sb = new StringBuilder();
        if (modules == null) {
            return "";
        }
        for (String name : modules) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            // A name with no registered version prints with an empty version: [FYDebugger, X]
            // gives FYDebugger:3.3.4,X:.
            sb.append(name).append(":").append(FYStringUtils.clearNull(mModuleVersions.get(name)));
        }
        return sb.toString();
    }

    public void reportSDKVersion(String sdk, String version) {
        FYLog.d("FYDebugger>>report sdk:" + sdk + ">>version:" + version);
    }

    public void logSDKVersion(String sdk, String version) {
        FYLog.d("FYDebugger>>sdk:" + sdk + ">>version:" + version);
    }

    public void sendVersion(FYDebugerVersionInfo info) {
        registModuleVersion(info.getModule(), info.getVersion());
    }

    public void send(FYDebuggerInfo info) {
        FYLog.d("FYDebugger>>send:" + info.getParams());
        // In game debug mode the button sits on the activity the game calls the SDK from.
        if ("1".equals(FYCoreConfigManager.getInstance().FY_GAME_DEBUG)) {
            showDebugButton(FYAPP.getInstance().getTopActivity());
        }
    }

    /**
     * The game's activity passes every key-down here: five volume-down presses in a row turn the
     * internal debug mode on, that is the debug button shows, until the console's exit hides it.
     */
    public void onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
            mKeyCount = 0;
        } else if (++mKeyCount == 5) {
            mKeyCount = 0;
            showDebugButton(FYAPP.getInstance().getTopActivity());
        }
    }

    /**
     * A button on the activity's window that opens the debugger console.
     */
    private void showDebugButton(final Activity activity) {
        // Skips when there is no activity or the button is already on this one. Otherwise the old
        // button is taken off, because hideDebugButton runs first inside the UI task.
        if (activity == null || mDebugButton != null && mDebugButton.getContext() == activity) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideDebugButton();
                mDebugButton = new Button(activity);
                mDebugButton.setText("调试");
                mDebugButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.startActivity(new Intent(activity, FYDebuggerActivity.class));
                    }
                });
                // addContentView lays the button over the activity's content in the bottom end
                // corner.
                activity.addContentView(mDebugButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM));
            }
        });
    }

    public void hideDebugButton() {
        // Views must be removed on the UI thread. Clearing the field lets the next showDebugButton
        // add a new button.
        if (mDebugButton != null && mDebugButton.getParent() != null) {
            ((ViewGroup) mDebugButton.getParent()).removeView(mDebugButton);
        }
        mDebugButton = null;
    }

    public void log(FYDebuggerLogInfo info) {
        // Logs are grouped by module name followed directly by method name; each list is made on
        // first use and grows by one entry per call.
        String key = info.getModule() + info.getMethod();
        ArrayList<FYDebuggerLogInfo> list = FYDLogService.getInstance().getArrayListHashMap().get(key);
        if (list == null) {
            list = new ArrayList<>();
            FYDLogService.getInstance().getArrayListHashMap().put(key, list);
        }
        list.add(info);
    }
}
