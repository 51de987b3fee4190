/*
 * Connects a page (a fragment, a dialog, or a Context itself) to its presenter and runs the page's
 * setup and teardown. onCreateView and onCreate each bind the presenter and call initView, then
 * initData. onDestroy stops loading, unbinds the presenter and drops every reference the delegate
 * holds.
 */
package com.brivania.platform.oversea.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivania.core.utils.FYLog;
import com.brivania.platform.oversea.base.view.IFYPage;
import com.brivania.platform.oversea.base.view.IFYPageDelegate;
import com.brivania.platform.oversea.base.view.IFYPresenter;
import com.brivania.platform.oversea.base.view.IFYView;

/** BasePage 代理*/
public class FYPageDelegate<T extends IFYPresenter> implements IFYPageDelegate, IFYView {


    private IFYPage page;
    private IFYView view;
    private T mPresenter;
    private Context context;

    /**
     * A page that is neither FYBaseFragment nor FYBaseDialog must itself be a Context, or the cast
     * throws ClassCastException.
     */
    public FYPageDelegate(IFYPage page, IFYView view, T presenter) {
        if (presenter == null) {
            FYLog.d(view.getClass().getName()+"Presenter不能为空");
            return;
        }
        this.page = page;
        this.view = view;
        this.mPresenter = presenter;
        if (page instanceof FYBaseFragment) {
            context = ((FYBaseFragment) page).getActivity();
        } else if (page instanceof FYBaseDialog) {
            context = ((FYBaseDialog) page).getActivity();
        } else {
            context = (Context) page;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the returned view is not attached to
        // anything; the caller places it.
        View view = inflater.inflate(page.getLayoutId(), null, false);
        page.initView(view);
        // On this path initView runs before the presenter is bound, the reverse of onCreate.
        mPresenter.bindView(page);
        page.initData();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mPresenter.bindView(page);
        // No view is inflated on this path, so the page receives null.
        page.initView(null);
        page.initData();
    }

    @Override
    public void startLoading(String msg) {
        stopLoading();
    }

    @Override
    public void stopLoading() {
    }

    @Override
    public void showErrorMsg(String errorMsg) {
        FYLog.d(errorMsg+"--");
    }

    @Override
    public void showTipMsg(String message) {
        FYLog.d(message+"--");
    }

    @Override
    public void onDestroyView() {

    }

    @Override
    public void onDestroy() {
        stopLoading();
        // After these lines every field is null, so a later lifecycle call on this delegate would
        // throw.
        mPresenter.unBindView();
        mPresenter = null;
        view = null;
        page = null;
        context = null;
    }
}
