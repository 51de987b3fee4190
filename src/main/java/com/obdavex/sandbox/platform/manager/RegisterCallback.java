/*
 * Reports the outcome of a registration request to the login view control through one
 * loginCallBack per response. A failed request, empty body or unparsable JSON shows the
 * header-derived error toast and reports -1. Status 0 shows a registration-success toast and
 * reports 0 with no data fields, since nothing from "data" is read. Any other status toasts the
 * server's message, reports -1 and then sends a trace tagged login_result with id 13007.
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

public final class RegisterCallback implements FYVolley.FYVolleyResponse {
    final ApiCallbackHelper apiCallbackHelper;
    final FYSPLoginViewControl loginViewControl;

    public RegisterCallback(ApiCallbackHelper apiCallbackHelper, FYSPLoginViewControl fYSPLoginViewControl) {
        this.apiCallbackHelper = apiCallbackHelper;
        this.loginViewControl = fYSPLoginViewControl;
    }

    @Override
    public final void onResponse(boolean isSuccess, String response, Map headers) {
        // Its getDataValue text is the fallback toast when the server has supplied no message.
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
            // A null parse result means the body is not a JSON object.
            JSONObject json = FYJSONUtils.jsonToJSONObject(response);
            if (json == null) {
                ToastHelper.show(fYNetErrorResponse.getDataValue());
                FYSPResponse fYSPResponse = new FYSPResponse();
                fYSPResponse.setStatus(-1);
                this.loginViewControl.loginCallBack(fYSPResponse);
                return;
            }
            // Read before the status check because only the failure branch uses it.
            String message = json.optString("message");
            // Status is compared as the string of its int value; missing means -1, a failure.
            if ("0".equals(String.valueOf(json.optInt("status", -1)))) {
                ToastHelper.show("账号注册成功，请登录");
                FYSPResponse fYSPResponse = new FYSPResponse();
                fYSPResponse.setStatus(0);
                this.loginViewControl.loginCallBack(fYSPResponse);
                return;
            }
            // The failure toast uses the server's own message, which is empty when the key is
            // absent.
            ToastHelper.show(message);
            FYSPResponse fYSPResponse = new FYSPResponse();
            fYSPResponse.setStatus(-1);
            this.loginViewControl.loginCallBack(fYSPResponse);
            // The trace is sent after the callback, with the extra built as "1," plus the message,
            // e.g. "1,name taken".
            FYLogTraceInfo fYLogTraceInfo = new FYLogTraceInfo();
            fYLogTraceInfo.setId("13007");
            fYLogTraceInfo.setProject("sandbox");
            fYLogTraceInfo.setProjectVersion("3.3.4");
            fYLogTraceInfo.setDesc("login_result");
            fYLogTraceInfo.setExtra("1," + message);
            fYLogTraceInfo.setLevel("1");
            FYLogTrace.getInstance().report(fYLogTraceInfo);
        } else {
            // The request itself failed, so no body is looked at.
            ToastHelper.show(fYNetErrorResponse.getDataValue());
            FYSPResponse fYSPResponse = new FYSPResponse();
            fYSPResponse.setStatus(-1);
            this.loginViewControl.loginCallBack(fYSPResponse);
        }
    }
}
