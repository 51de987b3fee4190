/*
 * Declares the first-login MVP pair: the presenter's doLogin starts the request, and the view gets
 * onLoginSuccess with filled user info, onLoginFalseView with error text, or onErrorView.
 */
package com.brivania.platform.oversea.login.firstlogin;

import com.brivania.platform.oversea.base.view.IFYPresenter;
import com.brivania.platform.oversea.base.view.IFYView;
import com.brivania.platform.oversea.bean.FYPOLoginUserInfo;

/**
 * 首次登陆
 */

public interface FirstLoginContract {

    interface View extends IFYView {

        //登陆成功
        void onLoginSuccess(FYPOLoginUserInfo userInfo);

        //登陆失败
        void onLoginFalseView(String error);

        void onErrorView();
    }

    interface Presenter extends IFYPresenter<View> {

        //登陆
        void doLogin();

        void doOnClickLogin(String error);
    }
}
