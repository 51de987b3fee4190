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
 * Same parsing as LoginRequestCallback, used for fast login. Status 0 carries the user fields;
 * every failure sends -1.
 */
public final class FastLoginRequestCallback implements FYVolley.FYVolleyResponse {
    final ApiCallbackHelper apiCallbackHelper;
    final FYSPLoginViewControl loginViewControl;

    public FastLoginRequestCallback(ApiCallbackHelper apiCallbackHelper, FYSPLoginViewControl fYSPLoginViewControl) {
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
            // An empty body shows the toast and reports -1.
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
            // A missing or non-numeric "status" reads as 0, so only an explicit non-zero value is
            // a rejection.
            if (!"0".equals(String.valueOf(jsonToJSONObject.optInt("status")))) {
                ToastHelper.show(optString);
                fYSPResponse = new FYSPResponse();
                fYSPResponse.setStatus(-1);
                this.loginViewControl.loginCallBack(fYSPResponse);
                // The trace extra is "1," plus the server message and is sent after the view
                // callback.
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
            // A success status with no "data" object still ends as -1.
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
            // Int fields become strings, with "0" when missing; name and username default to "".
            String valueOf3 = String.valueOf(optJSONObject.optInt("certification_status"));
            String valueOf4 = String.valueOf(optJSONObject.optInt("user_type"));
            fYSPResponse3 = new FYSPResponse();
            fYSPResponse3.setStatus(0);
            fYSPResponse3.setDataValue("user_id", optString2);
            fYSPResponse3.setDataValue("token", optString3);
            fYSPResponse3.setDataValue("age", optString4);
            // "name" maps to "idNoUserName", and "username" maps to "userName".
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
