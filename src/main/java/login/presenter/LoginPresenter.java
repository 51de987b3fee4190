package login.presenter;

import app.oversea.mvp.GenericBase;
import app.oversea.mvp.contract.BaseListener;

/**
 * Desc:登录的Presenter
 */
public class LoginPresenter extends GenericBase<Object> implements BaseListener {

    /**
     * Takes no arguments and adds nothing to the superclass constructor.
     */
    public LoginPresenter() {
    }

}
