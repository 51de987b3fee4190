/*
 * Callbacks GooglePresenterImpl drives for Google login and binding: login success or failure,
 * bind confirmation, conflict, failure and success.
 */
package app.login.google;

import com.brivania.platform.oversea.bean.FYPOLoginUserInfo;

import org.json.JSONObject;

import app.oversea.mvp.contract.TipView;

public interface GoogleView extends TipView {
    void onLoginSuccess(FYPOLoginUserInfo response);

    void onConfirmBind(JSONObject response);

    void onBindFailed();

    void onLoginFailed(String msg);

    void onBindConflict(String email);

    void onBindSuccess(String data);

}
