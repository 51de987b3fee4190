/*
 * Callbacks TrialPresenterImpl uses for trial login: success, request failure, or server-reported
 * failure.
 */
package app.login.trial;

import com.brivania.platform.oversea.bean.FYPOLoginUserInfo;

import app.oversea.mvp.contract.TipView;

public interface TrialView extends TipView {
    void onLoginSuccess(FYPOLoginUserInfo response);

    void onRequestFailed();

    void onLoginFailed(String error);

}
