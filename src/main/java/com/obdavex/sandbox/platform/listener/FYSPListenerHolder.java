package com.obdavex.sandbox.platform.listener;

/**
 * Keeps the one game listener; it stays null until setListener is called.
 */
public class FYSPListenerHolder {

    private static FYSPListenerHolder instance = null;

    private FYSPPlatformListener listener;

    public static FYSPListenerHolder getInstence() {
        if (instance == null) {
            instance = new FYSPListenerHolder();
        }
        return instance;
    }

    /**
     * Returns null until setListener has run, so callers must check before dispatching.
     */
    public FYSPPlatformListener getListener() {
        return listener;
    }

    /**
     * A later call replaces the previous listener; only one is kept.
     */
    public void setListener(FYSPPlatformListener listener) {
        this.listener = listener;
    }
}
