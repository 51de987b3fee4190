/*
 * Lazily creates one shared instance whose public callback field holds the BindTypeListener that
 * receives a result Bundle.
 */
package com.obdavex.sandbox.platform.manager;

/**
 * 持有外部回调的单例
 */
public final class ActivityHolder {
    private static ActivityHolder instance = null;
    public static ActivityHolder getInstance() {
        if (instance == null) {
            instance = new ActivityHolder();
        }
        return instance;
    }

    /**
     * 外部回调
     */
    public BindTypeListener callback;


}
