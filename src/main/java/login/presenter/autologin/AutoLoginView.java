/*
 * Auto-login callbacks; the message variant gets either the raw response body or the server
 * message.
 */
package login.presenter.autologin;

import app.oversea.mvp.contract.TipView;
import com.brivania.platform.oversea.bean.FYPOLoginUserInfo;

/**
 * Desc:自动登录view
 */
public interface AutoLoginView extends TipView {

    void onLoginSuccess(FYPOLoginUserInfo userInfo);

    void onLoginFailed();

    void onLoginFailedWithMessage(String errorMsg);

}
