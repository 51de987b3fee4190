/*
 * Provides one lazily created instance of this stateless class through getInstance; the login,
 * register and user-detail callbacks take one in their constructors.
 */
package com.obdavex.sandbox.platform.manager;

public final class ApiCallbackHelper {
    private static ApiCallbackHelper instance;

    private ApiCallbackHelper() {
    }

    public static ApiCallbackHelper getInstance() {
        if (instance == null) {
            instance = new ApiCallbackHelper();
        }
        return instance;
    }
}
