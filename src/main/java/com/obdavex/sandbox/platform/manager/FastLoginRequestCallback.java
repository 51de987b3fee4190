/*
 * Converts the result of a login request into an FYSPResponse for the login view control, calling
 * loginCallBack exactly once on every path. A transport failure, empty body, unparsable JSON or
 * missing "data" object shows the header-derived error text as a toast and reports status -1. A
 * non-zero server status shows the server's message instead, reports -1 and then files a
 * login_result trace. Otherwise a success toast is shown and status 0 is reported with the user's
 * id, token, age, names, certification status and user type.
 */
package com.obdavex.sandbox.platform.manager;

import com.obdavex.sandbox.platform.bean.FYSPResponse;
import com.obdavex.sandbox.platform.listener.FYSPLoginViewControl;
import com.obdavex.sandbox.platform.task.ToastHelper;
import com.brivania.core.networkservice.FYNetErrorResponse;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;

import java.util.Map;

import org.json.JSONObject;

public final class FastLoginRequestCallback implements FYVolley.FYVolleyResponse {
    final ApiCallbackHelper apiCallbackHelper;
    final FYSPLoginViewControl loginViewControl;

    public FastLoginRequestCallback(ApiCallbackHelper apiCallbackHelper, FYSPLoginViewControl fYSPLoginViewControl) {
        this.apiCallbackHelper = apiCallbackHelper;
        this.loginViewControl = fYSPLoginViewControl;
    }

    @Override
    public final void onResponse(boolean isSuccess, String response, Map headers) {
        FYSPResponse fYSPResponse;
        // Built from the response headers on every call; its getDataValue text is the toast used
        // wherever the server gives no message of its own.
        FYNetErrorResponse fYNetErrorResponse = new FYNetErrorResponse(headers, false);
        if (isSuccess) {
            // An empty body shows the toast and reports -1.
            if (FYStringUtils.isEmpty(response)) {
                ToastHelper.show(fYNetErrorResponse.getDataValue());
                fYSPResponse = new FYSPResponse();
                fYSPResponse.setStatus(-1);
                this.loginViewControl.loginCallBack(fYSPResponse);
                return;
            }
            // A null result means the body could not be parsed as a JSON object, which is handled
            // like an empty body.
            JSONObject json = FYJSONUtils.jsonToJSONObject(response);
            if (json == null) {
                ToastHelper.show(fYNetErrorResponse.getDataValue());
                fYSPResponse = new FYSPResponse();
                fYSPResponse.setStatus(-1);
                this.loginViewControl.loginCallBack(fYSPResponse);
                return;
            }
            String message = json.optString("message");
            // optInt yields 0 for a missing or non-numeric status, so such a body is treated as
            // success and goes on to the "data" check.
            if (!"0".equals(String.valueOf(json.optInt("status")))) {
                ToastHelper.show(message);
                fYSPResponse = new FYSPResponse();
                fYSPResponse.setStatus(-1);
                // Because the callback runs first, the view is notified even if building or
                // sending the trace throws.
                this.loginViewControl.loginCallBack(fYSPResponse);
                FYLogTraceInfo fYLogTraceInfo = new FYLogTraceInfo();
                fYLogTraceInfo.setId("13007");
                fYLogTraceInfo.setProject("sandbox");
                fYLogTraceInfo.setProjectVersion("3.3.4");
                fYLogTraceInfo.setDesc("login_result");
                // The extra field joins a leading "1" with the server message, e.g. message "bad
                // password" gives "1,bad password".
                fYLogTraceInfo.setExtra("1," + message);
                fYLogTraceInfo.setLevel("1");
                FYLogTrace.getInstance().report(fYLogTraceInfo);
                return;
            }
            JSONObject data = json.optJSONObject("data");
            if (data == null) {
                ToastHelper.show(fYNetErrorResponse.getDataValue());
                fYSPResponse = new FYSPResponse();
                fYSPResponse.setStatus(-1);
                this.loginViewControl.loginCallBack(fYSPResponse);
                return;
            }
            // The success toast is shown before any field is read, so it appears even if the later
            // values are empty.
            ToastHelper.show("登录成功");
            String userId = data.optString("user_id");
            String token = data.optString("token");
            // optString returns an empty string for a missing key, so an absent user_id, token or
            // age reaches the response as "".
            String age = data.optString("age");
            String idNoUserName = String.valueOf(data.optString("name", ""));
            String userName = String.valueOf(data.optString("username", ""));
            // These two are read as ints and turned into text; a missing or non-numeric value
            // becomes "0".
            String certificationStatus = String.valueOf(data.optInt("certification_status"));
            String userType = String.valueOf(data.optInt("user_type"));
            fYSPResponse = new FYSPResponse();
            fYSPResponse.setStatus(0);
            fYSPResponse.setDataValue("user_id", userId);
            fYSPResponse.setDataValue("token", token);
            fYSPResponse.setDataValue("age", age);
            fYSPResponse.setDataValue("idNoUserName", idNoUserName);
            fYSPResponse.setDataValue("userName", userName);
            // The certification status is stored under the key "isCertificate", not under its JSON
            // name.
            fYSPResponse.setDataValue("isCertificate", certificationStatus);
            fYSPResponse.setDataValue("user_type", userType);
            this.loginViewControl.loginCallBack(fYSPResponse);
            return;
        }
        // Reached only when the request itself failed; the body is ignored.
        ToastHelper.show(fYNetErrorResponse.getDataValue());
        fYSPResponse = new FYSPResponse();
        fYSPResponse.setStatus(-1);
        this.loginViewControl.loginCallBack(fYSPResponse);
    }
}
