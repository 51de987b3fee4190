package com.brivania.antiaddiction.listener;

/**
 * 桥接回调：act 为回调名，msg 为回调的 JSON
 */
public interface FYAntiAddictionBridgeCallback {

    /**
     * Every callback arrives through this one method; act tells them apart.
     */
    void callback(String act, String msg);
}
