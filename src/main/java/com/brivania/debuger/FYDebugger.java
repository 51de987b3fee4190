package com.brivania.debuger;

import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStringUtils;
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

    private final Map<String, String> mModuleVersions = new HashMap<>();

    public static FYDebugger getInstance() {
        if (instance == null) {
            instance = new FYDebugger();
        }
        return instance;
    }

    private FYDebugger() {
        registModuleVersion(NAME, VERSION);
    }

    public String name() {
        return NAME;
    }

    public void registModule(FYDRegistModuleInfo info) {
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
    }

    public void log(FYDebuggerLogInfo info) {
        String key = info.getModule() + info.getMethod();
        ArrayList<FYDebuggerLogInfo> list = FYDLogService.getInstance().getArrayListHashMap().get(key);
        if (list == null) {
            list = new ArrayList<>();
            FYDLogService.getInstance().getArrayListHashMap().put(key, list);
        }
        list.add(info);
    }
}
