/*
 * Lazily creates one shared holder for a single user-center listener, letting one component
 * register it and another retrieve it; each set replaces the previous listener.
 */
package com.brivania.platform.oversea.uiListener;

public class FYPOUseCenterManagerLisenHoder {

    private static FYPOUseCenterManagerLisenHoder instance;

    private FYPOUserCenterManagerListenter listener;

    public static FYPOUseCenterManagerLisenHoder getInstence() {
        if (instance == null) {
            instance = new FYPOUseCenterManagerLisenHoder();
        }
        return instance;
    }

    public FYPOUserCenterManagerListenter getListener() {
        return listener;
    }

    public void setListener(FYPOUserCenterManagerListenter listener) {
        this.listener = listener;
    }


}
