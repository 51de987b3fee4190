package com.obdavex.sandbox.platform.manager;

import com.obdavex.sandbox.platform.bean.FYSPResponse;
import com.obdavex.sandbox.platform.listener.FYSPLoginViewControl;
import com.obdavex.sandbox.platform.task.ToastHelper;
import com.brivania.core.networkservice.FYNetErrorResponse;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;

import java.util.Map;

import org.json.JSONObject;

/**
 * Turns a user-detail response into an FYSPResponse. Unlike login, no token or user_type is
 * returned.
 */
public final class UserDetailCallback implements FYVolley.FYVolleyResponse {
    final ApiCallbackHelper apiCallbackHelper;
    final FYSPLoginViewControl loginViewControl;

    public UserDetailCallback(ApiCallbackHelper apiCallbackHelper, FYSPLoginViewControl fYSPLoginViewControl) {
        this.apiCallbackHelper = apiCallbackHelper;
        this.loginViewControl = fYSPLoginViewControl;
    }

    @Override
    public final void onResponse(boolean z, String str, Map map) {
        FYSPLoginViewControl fYSPLoginViewControl = this.loginViewControl;
        FYNetErrorResponse fYNetErrorResponse = new FYNetErrorResponse(map, false);
        if (z) {
            // An empty body shows the error toast and reports -1.
            if (FYStringUtils.isEmpty(str)) {
                ToastHelper.show(fYNetErrorResponse.getDataValue());
                FYSPResponse fYSPResponse5 = new FYSPResponse();
                fYSPResponse5.setStatus(-1);
                fYSPLoginViewControl.loginCallBack(fYSPResponse5);
                return;
            }
            JSONObject jsonToJSONObject = FYJSONUtils.jsonToJSONObject(str);
            if (jsonToJSONObject == null) {
                ToastHelper.show(fYNetErrorResponse.getDataValue());
                FYSPResponse fYSPResponse = new FYSPResponse();
                fYSPResponse.setStatus(-1);
                fYSPLoginViewControl.loginCallBack(fYSPResponse);
                return;
            }
            jsonToJSONObject.optString("message");
            // Only a status of 0 with a "data" object is success; a missing or non-numeric status
            // reads as -1.
            if ("0".equals(String.valueOf(jsonToJSONObject.optInt("status", -1))) && jsonToJSONObject.optJSONObject("data") != null) {
                JSONObject optJSONObject = jsonToJSONObject.optJSONObject("data");
                String optString = optJSONObject.optString("user_id");
                String optString2 = optJSONObject.optString("age");
                String valueOf = String.valueOf(optJSONObject.optString("name", ""));
                String valueOf2 = String.valueOf(optJSONObject.optString("username", ""));
                FYLog.d("idNoUserName:" + valueOf);
                // certification_status becomes "0" when missing, because optInt falls back to 0.
                String valueOf3 = String.valueOf(optJSONObject.optInt("certification_status"));
                FYLog.d("certificationStatus:" + valueOf3);
                FYSPResponse fYSPResponse2 = new FYSPResponse();
                fYSPResponse2.setStatus(0);
                fYSPResponse2.setDataValue("user_id", optString);
                fYSPResponse2.setDataValue("age", optString2);
                fYSPResponse2.setDataValue("idNoUserName", valueOf);
                fYSPResponse2.setDataValue("userName", valueOf2);
                fYSPResponse2.setDataValue("isCertificate", valueOf3);
                fYSPLoginViewControl.loginCallBack(fYSPResponse2);
                return;
            }
            // A non-zero status, or no "data", reports -1 with no toast and no trace.
            FYSPResponse fYSPResponse3 = new FYSPResponse();
            fYSPResponse3.setStatus(-1);
            fYSPLoginViewControl.loginCallBack(fYSPResponse3);
            return;
        }
        // A failed request shows the network error text from the response map and reports -1.
        ToastHelper.show(fYNetErrorResponse.getDataValue());
        FYSPResponse fYSPResponse4 = new FYSPResponse();
        fYSPResponse4.setStatus(-1);
        fYSPLoginViewControl.loginCallBack(fYSPResponse4);
    }
}
