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

/**
 * Turns a login response into an FYSPResponse for the login view: status 0 with the user fields,
 * or -1 on any failure.
 */
public final class LoginRequestCallback implements FYVolley.FYVolleyResponse {
    final ApiCallbackHelper apiCallbackHelper;
    final FYSPLoginViewControl loginViewControl;

    public LoginRequestCallback(ApiCallbackHelper apiCallbackHelper, FYSPLoginViewControl fYSPLoginViewControl) {
        this.apiCallbackHelper = apiCallbackHelper;
        this.loginViewControl = fYSPLoginViewControl;
    }

    @Override
    public final void onResponse(boolean z, String str, Map map) {
        FYSPResponse fYSPResponse;
        FYSPResponse fYSPResponse2;
        FYSPResponse fYSPResponse3;
        FYNetErrorResponse fYNetErrorResponse = new FYNetErrorResponse(map, false);
        if (z) {
            // An empty body shows the error toast and reports -1.
            if (FYStringUtils.isEmpty(str)) {
                ToastHelper.show(fYNetErrorResponse.getDataValue());
                fYSPResponse = new FYSPResponse();
                fYSPResponse.setStatus(-1);
                this.loginViewControl.loginCallBack(fYSPResponse);
                return;
            }
            JSONObject jsonToJSONObject = FYJSONUtils.jsonToJSONObject(str);
            if (jsonToJSONObject == null) {
                ToastHelper.show(fYNetErrorResponse.getDataValue());
                FYSPResponse fYSPResponse4 = new FYSPResponse();
                fYSPResponse4.setStatus(-1);
                this.loginViewControl.loginCallBack(fYSPResponse4);
                return;
            }
            String optString = jsonToJSONObject.optString("message");
            // "status" is compared as a string of its int value, so 0 and "0" both pass; a missing
            // or non-numeric status reads as 0.
            if (!"0".equals(String.valueOf(jsonToJSONObject.optInt("status")))) {
                ToastHelper.show(optString);
                fYSPResponse = new FYSPResponse();
                fYSPResponse.setStatus(-1);
                this.loginViewControl.loginCallBack(fYSPResponse);
                // Only server-rejected logins are traced, with extra "1," plus the server message,
                // after the view is told.
                FYLogTraceInfo fYLogTraceInfo = new FYLogTraceInfo();
                fYLogTraceInfo.setId("13007");
                fYLogTraceInfo.setProject("sandbox");
                fYLogTraceInfo.setProjectVersion("3.3.4");
                fYLogTraceInfo.setDesc("login_result");
                fYLogTraceInfo.setExtra("1," + optString);
                fYLogTraceInfo.setLevel("1");
                FYLogTrace.getInstance().report(fYLogTraceInfo);
                return;
            }
            JSONObject optJSONObject = jsonToJSONObject.optJSONObject("data");
            // A success status with no "data" object is still treated as a failure.
            if (optJSONObject == null) {
                ToastHelper.show(fYNetErrorResponse.getDataValue());
                fYSPResponse2 = new FYSPResponse();
                fYSPResponse2.setStatus(-1);
                this.loginViewControl.loginCallBack(fYSPResponse2);
                return;
            }
            ToastHelper.show("登录成功");
            String optString2 = optJSONObject.optString("user_id");
            String optString3 = optJSONObject.optString("token");
            String optString4 = optJSONObject.optString("age");
            String valueOf = String.valueOf(optJSONObject.optString("name", ""));
            String valueOf2 = String.valueOf(optJSONObject.optString("username", ""));
            // certification_status and user_type are ints turned into strings, so missing ones
            // become "0"; missing name or username become "".
            String valueOf3 = String.valueOf(optJSONObject.optInt("certification_status"));
            String valueOf4 = String.valueOf(optJSONObject.optInt("user_type"));
            fYSPResponse3 = new FYSPResponse();
            fYSPResponse3.setStatus(0);
            fYSPResponse3.setDataValue("user_id", optString2);
            fYSPResponse3.setDataValue("token", optString3);
            fYSPResponse3.setDataValue("age", optString4);
            // The response "name" is passed on as "idNoUserName" and "username" as "userName".
            fYSPResponse3.setDataValue("idNoUserName", valueOf);
            fYSPResponse3.setDataValue("userName", valueOf2);
            fYSPResponse3.setDataValue("isCertificate", valueOf3);
            fYSPResponse3.setDataValue("user_type", valueOf4);
            this.loginViewControl.loginCallBack(fYSPResponse3);
            return;
        }
        ToastHelper.show(fYNetErrorResponse.getDataValue());
        fYSPResponse = new FYSPResponse();
        fYSPResponse.setStatus(-1);
        this.loginViewControl.loginCallBack(fYSPResponse);
    }
}
