/*
 * Handles Google sign-in and account binding against the platform server: login and both bind
 * methods each issue one FYPOHttpUtil request, and its callback turns the JSON reply into a toast
 * and a call on the view held in mView. Login writes the returned identity and token into the
 * shared FYPOLoginUserInfo instance; googleBind later reads that token, so it relies on a login
 * having filled it first. The two bind methods share the same reply handling and differ mainly in
 * which token they send.
 */
package com.brivania.platform.oversea.login.googlelogin;

import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;
import com.brivania.platform.oversea.base.FYPresenter;
import com.brivania.platform.oversea.bean.FYPOLoginUserInfo;
import com.brivania.platform.oversea.http.FYPOHttpUtil;
import com.brivania.platform.oversea.util.FYToast;

import java.util.Map;

import org.json.JSONObject;

/**
 * google登陆
 */

public class GoogleLoginPresenter extends FYPresenter<GoogleLoginContract.View> implements GoogleLoginContract.Presenter {


    @Override
    public void googleLogin(String code) {
        // The code goes straight into the login request; the method returns at once and every
        // result arrives in the callback.
        FYPOHttpUtil.getInstance().googleLogin(code, new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean isSuccess, String response, Map headers) {
                // Transport failure, an empty body and an unparseable body all end the same way,
                // with the network-error toast and onLoginError(""), so the view cannot tell them
                // apart.
                if (!isSuccess) {
                    FYToast.show(FYAPP.getInstance().getTopActivity(), FYResUtils.getStringRes(FYResUtils.getStringId("fy_net_error")));
                    mView.onLoginError("");
                    return;
                }
                if (FYStringUtils.isEmpty(response)) {
                    FYToast.show(FYAPP.getInstance().getTopActivity(), FYResUtils.getStringRes(FYResUtils.getStringId("fy_net_error")));
                    mView.onLoginError("");
                    return;
                }
                JSONObject jsonObject = FYJSONUtils.jsonToJSONObject(response);
                // A null from jsonToJSONObject is routed into the network-error path here, before
                // optJSONObject is called on it.
                if (jsonObject == null) {
                    FYToast.show(FYAPP.getInstance().getTopActivity(), FYResUtils.getStringRes(FYResUtils.getStringId("fy_net_error")));
                    mView.onLoginError("");
                    return;
                }
                JSONObject data = jsonObject.optJSONObject("data");
                // Missing or non-numeric status reads as 0 and so counts as success when there is
                // data.
                String status = String.valueOf(jsonObject.optInt("status"));
                String message = String.valueOf(jsonObject.optString("message"));
                if ("0".equals(status) && data != null) {
                    // The shared instance is updated in place; its token is what googleBind sends
                    // next.
                    FYPOLoginUserInfo loginUserInfo = FYPOLoginUserInfo.getInstance();
                    loginUserInfo.setUnionId(data.optString("union_id"));
                    loginUserInfo.setIsTrial(String.valueOf(data.optInt("is_trial")));
                    loginUserInfo.setOpenId(data.optString("open_id"));
                    loginUserInfo.setToken(data.optString("token"));
                    loginUserInfo.setUsername(data.optString("username"));
                    mView.onLoginSuccess(loginUserInfo);
                } else {
                    FYToast.show(FYAPP.getInstance().getTopActivity(), message + "");
                    // A rejected login passes the raw response text, not just the message, to the
                    // view.
                    mView.onLoginError(response);

                }

            }
        });
    }

    @Override
    public void googleBind( String code) {
        // The token comes from the shared user info, which the login paths fill on success.
        String token = FYPOLoginUserInfo.getInstance().getToken();
        FYPOHttpUtil.getInstance().googleBind(code, token, new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean isSuccess, String response, Map headers) {
                // Every failure path here reports through onGoogleVisBindFalse, matching the
                // handling in vistorGoogleBind.
                if (!isSuccess) {
                    FYToast.show(FYAPP.getInstance().getTopActivity(), FYResUtils.getStringRes(FYResUtils.getStringId("fy_net_error")));
                    mView.onGoogleVisBindFalse();
                    return;
                }
                FYLog.d(response);
                if (FYStringUtils.isEmpty(response)) {
                    FYToast.show(FYAPP.getInstance().getTopActivity(), FYResUtils.getStringRes(FYResUtils.getStringId("fy_net_error")));
                    mView.onGoogleVisBindFalse();
                    return;
                }
                JSONObject jsonObject = FYJSONUtils.jsonToJSONObject(response);
                if (jsonObject == null) {
                    FYToast.show(FYAPP.getInstance().getTopActivity(), FYResUtils.getStringRes(FYResUtils.getStringId("fy_net_error")));
                    mView.onGoogleVisBindFalse();
                    return;
                }
                JSONObject data = jsonObject.optJSONObject("data");
                // Unlike login, success needs only status 0, not data; since optInt gives 0 for a
                // missing status, a reply such as {"message":"x"} takes the success branch.
                String status = String.valueOf(jsonObject.optInt("status"));
                String message = String.valueOf(jsonObject.optString("message"));
                if ("0".equals(status)) {
                    String msg = FYResUtils.getStringRes(FYResUtils.getStringId("fy_bind_info"));
                    FYToast.show(FYAPP.getInstance().getTopActivity(), msg);
                    // The data object is serialised back to text and passed through clearNull
                    // before the view gets it.
                    String dataStr = FYJSONUtils.jsonObjectToJSON(data);
                    dataStr = FYStringUtils.clearNull(dataStr);
                    mView.onGoogleVisBindSuccess(dataStr);
                } else if ("3110617".equals(status) || "3110604".equals(status)) {
                    mView.logout("");
                } else {

                    mView.onGoogleVisBindFalse();
                    FYToast.show(FYAPP.getInstance().getTopActivity(), message);
                }
            }
        });
    }

    @Override
    public void googleUnbind(String code) {

    }

    @Override
    public void vistorGoogleBind(String access_token, String code) {
        // Sends the caller's access token in the token slot of the same googleBind request, in
        // place of the stored login token.
        FYPOHttpUtil.getInstance().googleBind(code, access_token, new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean isSuccess, String response, Map headers) {
                if (!isSuccess) {
                    FYToast.show(FYAPP.getInstance().getTopActivity(), FYResUtils.getStringRes(FYResUtils.getStringId("fy_net_error")));
                    mView.onGoogleVisBindFalse();
                    return;
                }
                FYLog.d(response);
                if (FYStringUtils.isEmpty(response)) {
                    FYToast.show(FYAPP.getInstance().getTopActivity(), FYResUtils.getStringRes(FYResUtils.getStringId("fy_net_error")));
                    mView.onGoogleVisBindFalse();
                    return;
                }
                JSONObject jsonObject = FYJSONUtils.jsonToJSONObject(response);
                if (jsonObject == null) {
                    FYToast.show(FYAPP.getInstance().getTopActivity(), FYResUtils.getStringRes(FYResUtils.getStringId("fy_net_error")));
                    mView.onGoogleVisBindFalse();
                    return;
                }
                JSONObject data = jsonObject.optJSONObject("data");
                String status = String.valueOf(jsonObject.optInt("status"));
                String message = String.valueOf(jsonObject.optString("message"));
                // Reply handling repeats googleBind's: status 0 is success with or without data.
                if ("0".equals(status)) {
                    String msg = FYResUtils.getStringRes(FYResUtils.getStringId("fy_bind_info"));
                    FYToast.show(FYAPP.getInstance().getTopActivity(), msg);
                    String dataStr = FYJSONUtils.jsonObjectToJSON(data);
                    dataStr = FYStringUtils.clearNull(dataStr);
                    mView.onGoogleVisBindSuccess(dataStr);
                } else if ("3110617".equals(status) || "3110604".equals(status)) {
                    mView.logout("");
                } else {
                    FYToast.show(FYAPP.getInstance().getTopActivity(), message);
                    mView.onGoogleVisBindFalse();
                }
            }
        });
    }
}
