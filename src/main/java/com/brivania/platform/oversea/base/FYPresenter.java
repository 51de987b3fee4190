/*
 * Keeps the view passed to bindView in mView; unBindView stops that view's loading and clears it,
 * so it needs a bound view.
 */
package com.brivania.platform.oversea.base;

import com.brivania.platform.oversea.base.view.IFYPresenter;
import com.brivania.platform.oversea.base.view.IFYView;

public class FYPresenter<T extends IFYView> implements IFYPresenter<T> {
    public T mView;

    @Override
    public void bindView(T mMainView) {
        this.mView = mMainView; }
    @Override
    public void unBindView() {
        mView.stopLoading();
        mView = null;
    }
}
