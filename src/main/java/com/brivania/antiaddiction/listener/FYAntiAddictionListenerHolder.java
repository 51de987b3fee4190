/*
 * Keeps one FYAntiAddictionListener in a lazily created process-wide instance; getListener returns
 * whatever setListener last stored.
 */
package com.brivania.antiaddiction.listener;

/**
 * 保存游戏传入的防沉迷回调，新设置的替换旧的
 */
public class FYAntiAddictionListenerHolder {

    private static FYAntiAddictionListenerHolder instance;

    private FYAntiAddictionListener listener;

    public static FYAntiAddictionListenerHolder getInstence() {
        if (instance == null) {
            instance = new FYAntiAddictionListenerHolder();
        }
        return instance;
    }

    /**
     * Null until doInit sets one.
     */
    public FYAntiAddictionListener getListener() {
        return listener;
    }

    public void setListener(FYAntiAddictionListener listener) {
        // There is no null check, so passing null clears the listener.
        this.listener = listener;
    }
}
