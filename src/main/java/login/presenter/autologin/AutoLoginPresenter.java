/*
 * Contract for logging in again from stored session data.
 */
package login.presenter.autologin;

import app.oversea.mvp.contract.BaseListener;

public interface AutoLoginPresenter extends BaseListener {

    /**
     * 自动登录
     */
    void autoLogin();

}
