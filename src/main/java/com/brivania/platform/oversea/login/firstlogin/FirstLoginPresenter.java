/*
 * Runs the first login through visitorLogin; the response callback parses the JSON reply, copies
 * the returned fields into the shared FYPOLoginUserInfo instance and reports to the view held in
 * mView. A reply counts as success only when status reads as 0 and a data object is present; every
 * other outcome shows a toast and calls one failure callback.
 */
package com.brivania.platform.oversea.login.firstlogin;

import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYJSONUtils;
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
 * 首次登陆
 */

public class FirstLoginPresenter extends FYPresenter<FirstLoginContract.View> implements FirstLoginContract.Presenter {

    @Override
    public void doLogin() {
        FYPOHttpUtil.getInstance().visitorLogin(new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean isSuccess, String response, Map headers) {
                if (isSuccess) {
                    // A transport success with an empty body shows the network-error text and
                    // reports through onLoginFalseView, while a failed request or a rejected
                    // status goes to onErrorView instead.
                    if (FYStringUtils.isEmpty(response)) {
                        FYToast.show(FYAPP.getInstance().getTopActivity(), FYResUtils.getStringRes(FYResUtils.getStringId("fy_net_error")));
                        mView.onLoginFalseView("");
                        return;
                    }
                    JSONObject jsonObject = FYJSONUtils.jsonToJSONObject(response);
                    JSONObject data = jsonObject.optJSONObject("data");
                    // optInt yields 0 when status is missing or not a number, so such a reply
                    // with data is treated as success.
                    String status = String.valueOf(jsonObject.optInt("status"));
                    String message = String.valueOf(jsonObject.optString("message"));
                    if ("0".equals(status) && data != null) {
                        // Fields are written into the shared singleton, so later readers of it,
                        // such as the token lookup in GoogleLoginPresenter.googleBind, see this
                        // login's values.
                        FYPOLoginUserInfo loginUserInfo = FYPOLoginUserInfo.getInstance();
                        loginUserInfo.setUnionId(data.optString("union_id"));
                        // is_trial is stored as text: a numeric 1 becomes "1", and a missing value
                        // becomes "0".
                        loginUserInfo.setIsTrial(String.valueOf(data.optInt("is_trial")));
                        loginUserInfo.setOpenId(data.optString("open_id"));
                        loginUserInfo.setToken(data.optString("token"));
                        loginUserInfo.setUsername(data.optString("username"));
                        mView.onLoginSuccess(loginUserInfo);
                    } else {
                        mView.onErrorView();
                        // optString gives an empty string when message is missing, so the toast
                        // text can be blank.
                        FYToast.show(FYAPP.getInstance().getTopActivity(), message);
                    }
                } else {
                    mView.onErrorView();
                    FYToast.show(FYAPP.getInstance().getTopActivity(), FYResUtils.getStringRes(FYResUtils.getStringId("fy_net_error")));
                }
            }
        });
    }

    @Override
    public void doOnClickLogin(String error) {

    }
}
