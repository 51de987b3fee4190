/*
 * Sends Facebook login and bind requests through FYPOHttpUtil and turns each reply into view
 * callbacks. A login with a Facebook token fills the shared FYPOLoginUserInfo instance on success.
 * A bind sends the Facebook token together with the current session token and hands the reply's
 * data to the view as a string. Each reply is checked in the same order: connection, empty body,
 * parsable JSON, then the numeric status, where 0 means success.
 */
package com.brivania.platform.oversea.login.fblogin;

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

public class FBLoginPresenter extends FYPresenter<FBLoginContract.View> implements FBLoginContract.Presenter {

    @Override
    public void faceBookLogin(String fbToken) {
        FYPOHttpUtil.getInstance().FaceBookLogin(fbToken, new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean connect, String resp, Map extra) {
                if(connect){
                    FYLog.d(resp);
                    if (FYStringUtils.isEmpty(resp)) {
                        FYToast.show(FYAPP.getInstance().getTopActivity(), FYResUtils.getStringRes(FYResUtils.getStringId("fy_net_error")));
                        mView.onLoginError("");
                        return;
                    }
                    JSONObject model = FYJSONUtils.jsonToJSONObject(resp);
                    if (model == null) {
                        FYToast.show(FYAPP.getInstance().getTopActivity(), FYResUtils.getStringRes(FYResUtils.getStringId("fy_net_error")));
                        mView.onLoginError("");
                        return;
                    }
                    JSONObject data = model.optJSONObject("data");
                    // A missing or non-numeric status reads as 0 through optInt, so success then
                    // depends only on data being present.
                    String status = String.valueOf(model.optInt("status"));
                    String message = String.valueOf(model.optString("message"));
                    if ("0".equals(status) && data != null) {
                        // Same field mapping as quick login; a missing is_trial is stored as "0".
                        FYPOLoginUserInfo loginUserInfo = FYPOLoginUserInfo.getInstance();
                        loginUserInfo.setUnionId(data.optString("union_id"));
                        loginUserInfo.setIsTrial(String.valueOf(data.optInt("is_trial")));
                        loginUserInfo.setOpenId(data.optString("open_id"));
                        loginUserInfo.setToken(data.optString("token"));
                        loginUserInfo.setUsername(data.optString("username"));
                        mView.onLoginSuccess(loginUserInfo);
                    } else {
                        // optString gives "" for a missing message, so the toast may be empty.
                        FYToast.show(FYAPP.getInstance().getTopActivity(), "" + message);
                        mView.onLoginError(resp);
                    }
                } else {
                    // When there is no connection, the view gets onLoginError("") after the
                    // network-error toast.
                    FYToast.show(FYAPP.getInstance().getTopActivity(), FYResUtils.getStringRes(FYResUtils.getStringId("fy_net_error")));
                    mView.onLoginError("");
                }

            }
        });

    }

    @Override
    public void faceBookBind(String fb_token) {
        // The current session token is read once from the shared user object, before the request,
        // and is sent along with the Facebook token.
        String token = FYPOLoginUserInfo.getInstance().getToken();
        FYPOHttpUtil.getInstance().fbBind(fb_token, token, new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean connect, String resp, Map extra) {
                if (connect) {
                    FYLog.d(resp);
                    if (FYStringUtils.isEmpty(resp)) {
                        FYToast.show(FYAPP.getInstance().getTopActivity(), FYResUtils.getStringRes(FYResUtils.getStringId("fy_net_error")));
                        mView.onfaceBookBindFail();
                        return;
                    }
                    JSONObject model = FYJSONUtils.jsonToJSONObject(resp);
                    if (model == null) {
                        FYToast.show(FYAPP.getInstance().getTopActivity(), FYResUtils.getStringRes(FYResUtils.getStringId("fy_net_error")));
                        mView.onfaceBookBindFail();
                        return;
                    }
                    JSONObject data = model.optJSONObject("data");
                    String status = String.valueOf(model.optInt("status"));
                    String message = String.valueOf(model.optString("message"));
                    // Unlike login, success here depends on the status alone, whatever data holds.
                    if ("0".equals(status)) {
                        //绑定成功
                        String msg = FYResUtils.getStringRes(FYResUtils.getStringId("fy_bind_info"));
                        FYToast.show(FYAPP.getInstance().getTopActivity(), msg);
                        // The data object is serialized and passed through FYStringUtils.clearNull
                        // before it reaches the view.
                        String dataStr = FYJSONUtils.jsonObjectToJSON(data);
                        dataStr = FYStringUtils.clearNull(dataStr);
                        mView.onfaceBookBindSuccess(dataStr);
                    } else if ("3110617".equals(status) || "3110604".equals(status)) {
                        mView.onLogout("");
                    } else {
                        // Any other status shows the server message and reports
                        // onfaceBookBindFail.
                        FYToast.show(FYAPP.getInstance().getTopActivity(), message);
                        mView.onfaceBookBindFail();
                    }
                } else {
                    FYToast.show(FYAPP.getInstance().getTopActivity(), FYResUtils.getStringRes(FYResUtils.getStringId("fy_net_error")));
                    mView.onfaceBookBindFail();
                }
            }
        });
    }

    @Override
    public void faceBookUnbind(String fb_token) {

    }

    @Override
    public void faceBookVistorBind(String fb_token) {

    }
}
