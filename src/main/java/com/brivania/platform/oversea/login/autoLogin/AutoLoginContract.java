/*
 * Defines quick login. The presenter starts fastLogin from saved data, and the view hears back
 * through a success, a rejected-login or an error callback.
 */
package com.brivania.platform.oversea.login.autoLogin;

import com.brivania.platform.oversea.base.view.IFYPresenter;
import com.brivania.platform.oversea.base.view.IFYView;
import com.brivania.platform.oversea.bean.FYPOLoginUserInfo;

public interface AutoLoginContract {
    interface Presenter extends IFYPresenter<AutoLoginContract.View> {
        /**
         * 快速登录
         */
        void fastLogin();

    }

    interface View extends IFYView {
        /**
         * Gets the raw response body.
         */
        void onLoginFalseView(String resp);

        void onLoginSuccess(FYPOLoginUserInfo loginUserInfo);

        void onErrorView();
    }

}
