/*
 * Process-wide registry of debugger modules, created lazily on the first getInstance call. Every
 * caller shares one map, so a registration made anywhere is visible to the debugger screens.
 */
package com.brivania.debuger.manager;

import com.brivania.core.utils.FYStringUtils;
import com.brivania.debuger.model.FYDRegistModuleInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The modules registered with the debugger, by module key ("combine", "gamereport", ...).
 */
public class FYDRegisteMoudleManager {

    private static FYDRegisteMoudleManager instance;

    /**
     * Returned as is by getRegistModuleInfo, so callers add and remove modules directly on this
     * map.
     */
    private final Map<String, FYDRegistModuleInfo> registModuleInfo = new HashMap<>();

    public static FYDRegisteMoudleManager getInstance() {
        if (instance == null) {
            instance = new FYDRegisteMoudleManager();
        }
        return instance;
    }

    public Map<String, FYDRegistModuleInfo> getRegistModuleInfo() {
        return registModuleInfo;
    }

    public boolean isRegisteredModule(String module) {
        return registModuleInfo.containsKey(module);
    }

    public String version(String module) {
        FYDRegistModuleInfo info = registModuleInfo.get(module);
        // An unknown module gives an empty string; a registered one gives its version passed
        // through clearNull.
        return info == null ? "" : FYStringUtils.clearNull(info.getVersion());
    }
}
