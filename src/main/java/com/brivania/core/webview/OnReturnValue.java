/*
 * Callback that receives one returned value of type T through onValue.
 */
package com.brivania.core.webview;

public interface OnReturnValue<T> {

    void onValue(T retValue);
}
