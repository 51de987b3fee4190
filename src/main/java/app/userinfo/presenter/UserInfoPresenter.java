/*
 * Presenter contract that adds a loadUserInfo request to BaseListener.
 */
package app.userinfo.presenter;

import app.oversea.mvp.contract.BaseListener;

public interface UserInfoPresenter extends BaseListener {

    public void loadUserInfo();

}
