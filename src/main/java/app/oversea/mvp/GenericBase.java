/*
 * Base presenter that keeps the view it was attached to, typed as a TipView.
 */
package app.oversea.mvp;

import app.oversea.mvp.contract.BaseListener;
import app.oversea.mvp.contract.TipView;

/**
 * 基类
 */
@SuppressWarnings("unchecked")
public class GenericBase<T extends TipView> implements BaseListener {

    public T view;

    @Override
    public void attachView(Object mvpView) {
        // The cast is unchecked; an object that is not a TipView fails with ClassCastException
        // here.
        view = (T) mvpView;
    }

    @Override
    public void detachView() {
        // Requires a prior attachView; the view is told it is detached before the reference is
        // dropped.
        view.onDetached();
        view = null;
    }

}
