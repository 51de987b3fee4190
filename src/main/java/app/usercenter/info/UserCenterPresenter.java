/*
 * Presenter contract for fetching the logged-in user's account details.
 */
package app.usercenter.info;

import app.oversea.mvp.contract.BaseListener;

/**
 * 用户个人信息代理.
 */
public interface UserCenterPresenter extends BaseListener {

    void loadUserInfo();
}
