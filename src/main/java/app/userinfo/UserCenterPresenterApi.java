/*
 * Presenter contract that adds a refreshUserInfo request to BaseListener.
 */
package app.userinfo;

import app.oversea.mvp.contract.BaseListener;

public interface UserCenterPresenterApi extends BaseListener {

    void refreshUserInfo();

}
