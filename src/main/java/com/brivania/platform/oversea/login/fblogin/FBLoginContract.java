/*
 * Defines the Facebook presenter actions (token login, bind, unbind and visitor bind) and the view
 * callbacks each outcome reports to. Login results arrive through onLoginSuccess or onLoginError,
 * and bind results through the bind callbacks. onLogout carries the presenter's reaction to two
 * specific status codes.
 */
package com.brivania.platform.oversea.login.fblogin;

import com.brivania.platform.oversea.base.view.IFYPresenter;
import com.brivania.platform.oversea.base.view.IFYView;
import com.brivania.platform.oversea.bean.FYPOLoginUserInfo;

public interface FBLoginContract {
    interface Presenter extends IFYPresenter<View> {
        /**
         * 用fbToken登录
         */
        void faceBookLogin(String fbToken);

        /**
         * facebook绑定
         */
        void faceBookBind(String fb_token);


        /**
         * facebook解绑
         */
        void faceBookUnbind(String fb_token);


        /**
         * facebook游客绑定
         */
        void faceBookVistorBind(String fb_token);
    }

    interface View extends IFYView {
        void onLoginError(String resp);

        void onLoginSuccess(FYPOLoginUserInfo loginUserInfo);

        void onLogout(String message);

        /**
         * Receives the bound account data as a JSON string.
         */
        void onfaceBookBindSuccess(String data);

        void onfaceBookBindFail();

        void onVisBindSuccess();

        void onVisBindFalse();

        void onfaceBookUnbindSuccess();

        void onfaceBookUnbindFail();
    }
}
