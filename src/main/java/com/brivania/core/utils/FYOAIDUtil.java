package com.brivania.core.utils;

import com.brivania.core.api.FYOAIDControllerInterface;

/**
 * The OAID comes from a device vendor's SDK, which this build does not carry: it answers "" and
 * tells the listener so.
 */
public class FYOAIDUtil {

    private static FYOAIDUtil instance;

    public static FYOAIDUtil getInstance() {
        if (instance == null) {
            instance = new FYOAIDUtil();
        }
        return instance;
    }

    public String getOAID(FYOAIDControllerInterface listener) {
        if (listener != null) {
            // The listener hears the error before the "" is returned. A null listener is allowed.
            listener.onOAIDGetError("OAID not supported");
        }
        return "";
    }
}
