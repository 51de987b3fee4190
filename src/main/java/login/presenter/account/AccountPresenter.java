/*
 * Account-management presenter bound to a TipView through GenericBase, adding no behaviour of its
 * own.
 */
package login.presenter.account;

import app.oversea.mvp.GenericBase;
import app.oversea.mvp.contract.BaseListener;
import app.oversea.mvp.contract.TipView;

/**
 * Desc:账号管理的Presenter
 */
public class AccountPresenter extends GenericBase<TipView> implements BaseListener {

    public AccountPresenter() {


    }

}
