package com.brivania.service.callback;

/**
 * 同步更新 SDK中 头部按钮(返回按钮) 可视化
 */
public interface ButtonVisibilityListener {
    /**
     * true shows the header back button and false hides it.
     */
    public void setBackVisible(boolean backVisible);
}
