/*
 * Process-wide holder, created lazily, for a single button-visibility listener. Setting a listener
 * replaces the previous one, and getListener returns null until one is set.
 */
package com.brivania.service.callback;

/**
 * 保存客服界面的按钮监听，页面 js 通过它显示/隐藏返回按钮
 */
public class ListenerManager {

    private static ListenerManager instance;

    private ButtonVisibilityListener listener;

    public static ListenerManager getInstance() {
        if (instance == null) {
            instance = new ListenerManager();
        }
        return instance;
    }

    public ButtonVisibilityListener getListener() {
        return listener;
    }

    public void setListener(ButtonVisibilityListener listener) {
        this.listener = listener;
    }
}
