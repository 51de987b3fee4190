/*
 * Presenter contract: a view is handed over in attachView and released in detachView.
 */
package app.oversea.mvp.contract;

public interface BaseListener<T> {

    void attachView(T view);

    void detachView();
}
