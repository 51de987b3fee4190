package login.presenter.account;

import app.oversea.mvp.GenericBase;
import app.oversea.mvp.contract.BaseListener;

/**
 * Desc:账号管理的Presenter
 */
public class AccountPresenter extends GenericBase<Object> implements BaseListener {

    /**
     * Takes no arguments and adds nothing to the superclass constructor.
     */
    public AccountPresenter() {


    }

}
