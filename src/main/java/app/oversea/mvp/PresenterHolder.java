/*
 * Binds a page delegate to its presenter and builds the page's view. The constructor stores both
 * only when a presenter is given; with none it logs and leaves them null, so createView must not
 * be called then. createView inflates the layout without a parent and lets the delegate set up its
 * views. It then attaches the presenter to the delegate and only after that calls initData, so
 * data setup can use an attached presenter.
 */
package app.oversea.mvp;

import app.oversea.mvp.contract.BaseListener;
import app.oversea.mvp.contract.PageView;
import app.oversea.mvp.contract.TipView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.brivania.core.utils.FYLog;
import com.brivania.platform.oversea.base.FYBaseDialog;
import com.brivania.platform.oversea.base.FYBaseFragment;

@SuppressWarnings("unchecked")
public class PresenterHolder<T extends BaseListener> implements TipView {

    /**
     * Presenter
     */
    public T presenter;
    /**
     * UI
     */
    public PageView delegate;

    public PresenterHolder(PageView delegate, TipView tipView, T presenter) {
        if (presenter == null) {
            FYLog.d(tipView.getClass().getName() + "Presenter不能为空");
        } else {
            this.delegate = delegate;
            this.presenter = presenter;
            // A delegate that is neither an FYBaseFragment nor an FYBaseDialog must be a Context,
            // or the cast below throws.
            if (delegate instanceof FYBaseFragment) {
                ((FYBaseFragment) delegate).getActivity();
            } else if (delegate instanceof FYBaseDialog) {
                ((FYBaseDialog) delegate).getActivity();
            } else {
                Context context = (Context) delegate;
            }
        }
    }

    public View createView(LayoutInflater inflater) {
        View view = inflater.inflate(delegate.getLayoutId(), null, false);
        delegate.initView(view);
        presenter.attachView(delegate);
        delegate.initData();
        return view;
    }

    @Override
    public void onMessage(String action) {
    }

    @Override
    public void onDetached() {
    }

}
