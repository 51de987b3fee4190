/*
 * Feedback calls a presenter can make on its bound view.
 */
package com.brivania.platform.oversea.base.view;

// BaseView
public interface IFYView {
    void startLoading(String msg);

    void stopLoading();

    void showErrorMsg(String errMsg);

    void showTipMsg(String message);

}
