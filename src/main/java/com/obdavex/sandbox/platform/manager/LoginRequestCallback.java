/*
 * Handles the server reply to a login request and reports exactly one FYSPResponse to the login
 * view control through loginCallBack. Failed transport, an empty or unparsable body and a missing
 * "data" object all show the error text carried in the headers and report status -1. A non-zero
 * server status toasts the server's message, reports -1 and then sends a login_result trace. A
 * usable reply shows the login-success toast and reports status 0 together with the user fields
 * copied from "data".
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

public final class LoginRequestCallback implements FYVolley.FYVolleyResponse {
    final ApiCallbackHelper apiCallbackHelper;
    final FYSPLoginViewControl loginViewControl;

    public LoginRequestCallback(ApiCallbackHelper apiCallbackHelper, FYSPLoginViewControl fYSPLoginViewControl) {
        this.apiCallbackHelper = apiCallbackHelper;
        this.loginViewControl = fYSPLoginViewControl;
    }

    @Override
    public final void onResponse(boolean isSuccess, String response, Map headers) {
        FYSPResponse fYSPResponse;
        // Wrapping the headers up front gives every failure branch the same fallback toast text
        // through getDataValue.
        FYNetErrorResponse fYNetErrorResponse = new FYNetErrorResponse(headers, false);
        if (isSuccess) {
            // An empty body shows the error toast and reports -1.
            if (FYStringUtils.isEmpty(response)) {
                ToastHelper.show(fYNetErrorResponse.getDataValue());
                fYSPResponse = new FYSPResponse();
                fYSPResponse.setStatus(-1);
                this.loginViewControl.loginCallBack(fYSPResponse);
                return;
            }
            // Parsing yields null when the body is not a JSON object; that case reports -1 just
            // like an empty body.
            JSONObject json = FYJSONUtils.jsonToJSONObject(response);
            if (json == null) {
                ToastHelper.show(fYNetErrorResponse.getDataValue());
                fYSPResponse = new FYSPResponse();
                fYSPResponse.setStatus(-1);
                this.loginViewControl.loginCallBack(fYSPResponse);
                return;
            }
            // The message is read before the status test because only the non-zero branch shows
            // and traces it.
            String message = json.optString("message");
            // A missing or non-numeric status gives optInt's default of 0 and therefore counts as
            // success here.
            if (!"0".equals(String.valueOf(json.optInt("status")))) {
                ToastHelper.show(message);
                fYSPResponse = new FYSPResponse();
                fYSPResponse.setStatus(-1);
                // Calling back first means the view learns of the failure even if the trace code
                // after it throws.
                this.loginViewControl.loginCallBack(fYSPResponse);
                FYLogTraceInfo fYLogTraceInfo = new FYLogTraceInfo();
                fYLogTraceInfo.setId("13007");
                fYLogTraceInfo.setProject("sandbox");
                fYLogTraceInfo.setProjectVersion("3.3.4");
                fYLogTraceInfo.setDesc("login_result");
                // For a message such as "token expired" the trace extra becomes "1,token expired".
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
            // Shown before the fields are extracted.
            ToastHelper.show("登录成功");
            String userId = data.optString("user_id");
            String token = data.optString("token");
            String age = data.optString("age");
            // name and username fall back to an empty string when absent.
            String idNoUserName = String.valueOf(data.optString("name", ""));
            String userName = String.valueOf(data.optString("username", ""));
            // Integer fields are stringified, so a missing certification_status or user_type is
            // passed on as "0".
            String certificationStatus = String.valueOf(data.optInt("certification_status"));
            String userType = String.valueOf(data.optInt("user_type"));
            fYSPResponse = new FYSPResponse();
            fYSPResponse.setStatus(0);
            fYSPResponse.setDataValue("user_id", userId);
            fYSPResponse.setDataValue("token", token);
            fYSPResponse.setDataValue("age", age);
            fYSPResponse.setDataValue("idNoUserName", idNoUserName);
            fYSPResponse.setDataValue("userName", userName);
            // For name, username and certification_status the response keys differ from the JSON
            // names.
            fYSPResponse.setDataValue("isCertificate", certificationStatus);
            fYSPResponse.setDataValue("user_type", userType);
            this.loginViewControl.loginCallBack(fYSPResponse);
            return;
        }
        // Only the isSuccess false case arrives here; no body is examined.
        ToastHelper.show(fYNetErrorResponse.getDataValue());
        fYSPResponse = new FYSPResponse();
        fYSPResponse.setStatus(-1);
        this.loginViewControl.loginCallBack(fYSPResponse);
    }
}
