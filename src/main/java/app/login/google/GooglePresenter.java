package app.login.google;

import app.oversea.mvp.contract.BaseListener;

public interface GooglePresenter extends BaseListener {
    /**
     * Token is the Google authorization code, sent as authorization_code.
     */
    void checkGoogleBind(String token);

    void bindGoogle(String token);

    void loginWithGoogle(String token);

    void onBindConflict(String email);

}
