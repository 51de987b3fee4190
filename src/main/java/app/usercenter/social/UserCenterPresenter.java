/*
 * Presenter contract for loading account details and unbinding Facebook or Google with a login
 * token.
 */
package app.usercenter.social;

import app.oversea.mvp.contract.BaseListener;

/**
 * 用户个人信息代理.
 */
public interface UserCenterPresenter extends BaseListener {

    void loadUserInfo();

    void unbindFacebook(String token);

    void unbindGoogle(String token);
}
