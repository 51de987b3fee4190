package app.login.google;

import app.oversea.mvp.contract.BaseListener;

public interface GooglePresenter extends BaseListener {
    /**
     * The code is the Google authorization code, sent as authorization_code.
     */
    void checkGoogleBind(String code);

    void bindGoogle(String code);

    void loginWithGoogle(String code);

    void onBindConflict(String email);

}
