/*
 * Applies the reply to a user detail request and reports one FYSPResponse through loginCallBack
 * per call. Failed transport, an empty body or unparsable JSON show the header-derived error toast
 * and report -1. A status of 0 with a "data" object reports 0 with the user id, age, both names
 * and the certification status, and writes the name and certification status to the debug log;
 * this path shows no toast and carries no token or user type. Every other reply reports -1 with no
 * toast.
 */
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

public final class UserDetailCallback implements FYVolley.FYVolleyResponse {
    final ApiCallbackHelper apiCallbackHelper;
    final FYSPLoginViewControl loginViewControl;

    public UserDetailCallback(ApiCallbackHelper apiCallbackHelper, FYSPLoginViewControl fYSPLoginViewControl) {
        this.apiCallbackHelper = apiCallbackHelper;
        this.loginViewControl = fYSPLoginViewControl;
    }

    @Override
    public final void onResponse(boolean isSuccess, String response, Map headers) {
        // Used only for the error toast on transport failure, an empty body and unparsable JSON.
        FYNetErrorResponse fYNetErrorResponse = new FYNetErrorResponse(headers, false);
        if (isSuccess) {
            // An empty body shows the error toast and reports -1.
            if (FYStringUtils.isEmpty(response)) {
                ToastHelper.show(fYNetErrorResponse.getDataValue());
                FYSPResponse fYSPResponse = new FYSPResponse();
                fYSPResponse.setStatus(-1);
                this.loginViewControl.loginCallBack(fYSPResponse);
                return;
            }
            // A null result is a body that is not a JSON object.
            JSONObject json = FYJSONUtils.jsonToJSONObject(response);
            if (json == null) {
                ToastHelper.show(fYNetErrorResponse.getDataValue());
                FYSPResponse fYSPResponse = new FYSPResponse();
                fYSPResponse.setStatus(-1);
                this.loginViewControl.loginCallBack(fYSPResponse);
                return;
            }
            json.optString("message");
            // Only a status of 0 with a "data" object is success; a missing or non-numeric status
            // reads as -1.
            if ("0".equals(String.valueOf(json.optInt("status", -1))) && json.optJSONObject("data") != null) {
                // Read a second time here; the check above already proved it is non-null.
                JSONObject data = json.optJSONObject("data");
                String userId = data.optString("user_id");
                String age = data.optString("age");
                // A missing name or username falls back to "".
                String idNoUserName = String.valueOf(data.optString("name", ""));
                String userName = String.valueOf(data.optString("username", ""));
                FYLog.d("idNoUserName:" + idNoUserName);
                // Read as an int, so a missing value becomes "0" and a value of 1 becomes "1".
                String certificationStatus = String.valueOf(data.optInt("certification_status"));
                FYLog.d("certificationStatus:" + certificationStatus);
                FYSPResponse fYSPResponse = new FYSPResponse();
                fYSPResponse.setStatus(0);
                fYSPResponse.setDataValue("user_id", userId);
                fYSPResponse.setDataValue("age", age);
                fYSPResponse.setDataValue("idNoUserName", idNoUserName);
                fYSPResponse.setDataValue("userName", userName);
                // The certification status is passed on under the key "isCertificate".
                fYSPResponse.setDataValue("isCertificate", certificationStatus);
                this.loginViewControl.loginCallBack(fYSPResponse);
                return;
            }
            // A non-zero status, or no "data", reports -1 with no toast and no trace.
            FYSPResponse fYSPResponse = new FYSPResponse();
            fYSPResponse.setStatus(-1);
            this.loginViewControl.loginCallBack(fYSPResponse);
            return;
        }
        // Reached only when the request failed; the reply body is not read.
        ToastHelper.show(fYNetErrorResponse.getDataValue());
        FYSPResponse fYSPResponse = new FYSPResponse();
        fYSPResponse.setStatus(-1);
        this.loginViewControl.loginCallBack(fYSPResponse);
    }
}
