/*
 * Callback that receives one result value of type T through complete.
 */
package com.brivania.core.webview;

public interface CompletionHandler<T> {

    void complete(T retValue);
}
