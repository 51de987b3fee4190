package com.obdavex.sandbox.platform.local;

import com.brivania.core.utils.FYStorageUtils;

/**
 * Keeps the saved user JSON {user_id, username, password, token} under
 * FY_SANDBOX_PLATFORM_USER_DATA; an empty value means no user for auto login.
 */
public final class SandboxLocalStore {
    private static SandboxLocalStore instance;
    /**
     * Since the store is a single instance, this one FYStorageUtils serves every read.
     */
    public FYStorageUtils storage = new FYStorageUtils();

    private SandboxLocalStore() {
    }

    public static SandboxLocalStore getInstance() {
        if (instance == null) {
            instance = new SandboxLocalStore();
        }
        return instance;
    }

    /**
     * Returns the raw stored text; parsing the JSON is left to callers.
     */
    public String getUserInfo() {
        return this.storage.getString("FY_SANDBOX_PLATFORM_USER_DATA");
    }
}
