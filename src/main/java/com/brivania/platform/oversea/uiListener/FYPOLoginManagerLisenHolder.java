/*
 * Lazily creates one shared holder for a single login-manager listener, so one component can
 * register it and another fetch it; setting replaces the previous listener.
 */
package com.brivania.platform.oversea.uiListener;

public class FYPOLoginManagerLisenHolder {

    private static FYPOLoginManagerLisenHolder instance;

    private FYPOLoginManagerLisenter listener;

    public static FYPOLoginManagerLisenHolder getInstence() {
        if (instance == null) {
            instance = new FYPOLoginManagerLisenHolder();
        }
        return instance;
    }

    public FYPOLoginManagerLisenter getListener() {
        return listener;
    }

    public void setListener(FYPOLoginManagerLisenter listener) {
        this.listener = listener;
    }


}
