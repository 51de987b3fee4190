/*
 * Turns the reply to a payment request into a single payCallBack on the pay view control. Status 0
 * in the JSON reports 0 with no toast, and any other status toasts the server's message and
 * reports -1. A failed request, an empty body or a body that is not a JSON object toasts the
 * header-derived error text and reports -1.
 */
package com.obdavex.sandbox.platform.manager;

import com.obdavex.sandbox.platform.bean.FYSPResponse;
import com.obdavex.sandbox.platform.listener.FYSPPayViewControl;
import com.obdavex.sandbox.platform.task.ToastHelper;
import com.brivania.core.networkservice.FYNetErrorResponse;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;

import java.util.Map;

import org.json.JSONObject;

public final class PayCallback implements FYVolley.FYVolleyResponse {
    final PayManager payManager;
    final FYSPPayViewControl payViewControl;

    public PayCallback(PayManager payManager, FYSPPayViewControl fYSPPayViewControl) {
        this.payManager = payManager;
        this.payViewControl = fYSPPayViewControl;
    }

    @Override
    public final void onResponse(boolean z, String str, Map map) {
        FYSPPayViewControl fYSPPayViewControl = this.payViewControl;
        // One response object is created up front, and only its status differs between paths.
        FYSPResponse fYSPResponse = new FYSPResponse();
        FYNetErrorResponse fYNetErrorResponse = new FYNetErrorResponse(map, false);
        if (z) {
            // An empty body shows the toast and reports -1.
            if (FYStringUtils.isEmpty(str)) {
                ToastHelper.show(fYNetErrorResponse.getDataValue());
                fYSPResponse.setStatus(-1);
                fYSPPayViewControl.payCallBack(fYSPResponse);
                return;
            }
            JSONObject jsonToJSONObject = FYJSONUtils.jsonToJSONObject(str);
            // When parsing yields null, control falls out of both ifs to the shared failure block
            // at the end, the same as for a failed request.
            if (jsonToJSONObject != null) {
                // optInt gives 0 for a missing or non-numeric status, so such a reply counts as a
                // successful payment.
                String valueOf = String.valueOf(jsonToJSONObject.optInt("status"));
                String valueOf2 = String.valueOf(jsonToJSONObject.optString("message"));
                if ("0".equals(valueOf)) {
                    fYSPResponse.setStatus(0);
                    fYSPPayViewControl.payCallBack(fYSPResponse);
                    return;
                }
                ToastHelper.show(valueOf2);
                fYSPResponse.setStatus(-1);
                fYSPPayViewControl.payCallBack(fYSPResponse);
                return;
            }
        }
        // Reached both when isSuccess is false and when the body cannot be parsed.
        ToastHelper.show(fYNetErrorResponse.getDataValue());
        fYSPResponse.setStatus(-1);
        fYSPPayViewControl.payCallBack(fYSPResponse);
    }
}
