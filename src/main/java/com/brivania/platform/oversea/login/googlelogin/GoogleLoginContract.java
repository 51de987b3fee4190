/*
 * Declares the Google account MVP pair: the presenter starts login, bind and unbind requests with
 * a Google code (the visitor bind also takes an access token), and the view receives a success or
 * failure callback per operation, plus logout.
 */
package com.brivania.platform.oversea.login.googlelogin;

import com.brivania.platform.oversea.base.view.IFYPresenter;
import com.brivania.platform.oversea.base.view.IFYView;
import com.brivania.platform.oversea.bean.FYPOLoginUserInfo;

/**
 * google登陆
 */

public interface GoogleLoginContract  {

    interface View extends IFYView {

        //google登陆成功
        void onLoginSuccess(FYPOLoginUserInfo userInfo);

        //google登陆失败
        void onLoginError(String error);

        //登出
        void logout(String error);

        //游客绑定google帐号成功
        void onGoogleVisBindSuccess(String loginUserInfo);

        //游客绑定google帐号失败
        void onGoogleVisBindFalse();

        //google帐号绑定成功
        void onGoogleBindSuccess();

        //google帐号绑定失败
        void onGoogleBindFail();

        //google帐号解绑成功
        void onGoogleUnbindSuccess();

        //google帐号解绑失败
        void onGoogleUnbindFail();
    }

    interface Presenter extends IFYPresenter<View> {

        //google登陆
        void googleLogin(String code);

        //游客绑定google帐号
        void vistorGoogleBind(String accessToken,String code);

        //google帐号绑定
        void googleBind( String code);

        //google帐号解绑
        void googleUnbind(String code);
    }
}
