/*
 * Attaches a view to a presenter and later detaches it.
 */
package com.brivania.platform.oversea.base.view;

/**Presenter
 * 在这写视图的绑定和解绑定
 * */
public interface IFYPresenter<T> {
    void bindView(T mainView);
    void unBindView();
}
