/*
 * Login presenter bound to a TipView through GenericBase; it adds no members of its own.
 */
package login.presenter;

import app.oversea.mvp.GenericBase;
import app.oversea.mvp.contract.BaseListener;
import app.oversea.mvp.contract.TipView;

/**
 * Desc:登录的Presenter
 */
public class LoginPresenter extends GenericBase<TipView> implements BaseListener {

    public LoginPresenter() {
    }

}
