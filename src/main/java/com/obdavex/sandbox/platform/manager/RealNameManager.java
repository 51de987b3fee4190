/*
 * Submits a user's name and ID card number for real-name verification and turns the server reply
 * into a status for the calling view. A success (status 0 in the JSON body with a data object)
 * marks the logged-in user as certified, stops the play timer kept by PlatformState, passes the
 * age to the view and traces result 13009 with extra 0. A refused verification traces the server
 * message instead. Transport failures and unusable bodies show the value FYNetErrorResponse
 * derives from the headers.
 */
package com.obdavex.sandbox.platform.manager;

import com.obdavex.sandbox.platform.bean.FYSPLoginUserInfo;
import com.obdavex.sandbox.platform.bean.FYSPResponse;
import com.obdavex.sandbox.platform.listener.FYSPRealNameViewControl;
import com.obdavex.sandbox.platform.network.AccountApi;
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
 * Realname Manager
 */

public final class RealNameManager {

    private static RealNameManager instance = null;

    /**
     * Created on the first call and reused after that.
     */
    public static RealNameManager getInstance() {
        if (instance == null) {
            instance = new RealNameManager();
        }
        return instance;
    }

    private RealNameManager() {

    }

    /**
     * Every path shows a toast and calls realNameCallBack, with status 0 on success or -1
     * otherwise.
     */
    public final void submitCertificate(String name, String cardid, final FYSPRealNameViewControl viewControl) {
        AccountApi.getInstance().userSetCertificate(name, cardid, new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean isOK, String jsonStr, Map headers) {
                // Built from the headers before branching so every failure path can toast its data
                // value.
                FYNetErrorResponse response = new FYNetErrorResponse(headers, false);
                if (isOK) {
                    if (FYStringUtils.isEmpty(jsonStr)) {
                        ToastHelper.show(response.getDataValue());
                        FYSPResponse spr = new FYSPResponse();
                        spr.setStatus(-1);
                        viewControl.realNameCallBack(spr);
                        return;
                    }
                    JSONObject jsonObject = FYJSONUtils.jsonToJSONObject(jsonStr);
                    // A body that is not a JSON object yields null here and is handled like an
                    // empty body.
                    if (jsonObject == null) {
                        ToastHelper.show(response.getDataValue());
                        FYSPResponse spr = new FYSPResponse();
                        spr.setStatus(-1);
                        viewControl.realNameCallBack(spr);
                        return;
                    }
                    String responseMsg = jsonObject.optString("message");
                    // optInt returns 0 when status is absent or not a number, so such a body takes
                    // the success branch and then needs a data object to pass.
                    int annoumentstatus = jsonObject.optInt("status");
                    boolean isRealNameSuccess;
                    if ("0".equals(String.valueOf(annoumentstatus))) {
                        isRealNameSuccess = true;
                    } else {
                        isRealNameSuccess = false;
                    }
                    if (isRealNameSuccess) {
                        JSONObject jo = jsonObject.optJSONObject("data");
                        if (jo == null) {
                            ToastHelper.show(response.getDataValue());
                            FYSPResponse spr = new FYSPResponse();
                            spr.setStatus(-1);
                            viewControl.realNameCallBack(spr);
                            return;
                        }

                        String age = jo.optString("age");
                        // Once the flag is "0", PlatformState's tick handler returns before
                        // counting this user, and stopTimer then ends the timer itself.
                        FYSPLoginUserInfo.getInstence().setIsCertificate("0");
                        final FYSPResponse spr = new FYSPResponse();
                        spr.setStatus(0);
                        spr.setDataValue("age", age);
                        // Birthday is always sent empty; only age comes from the server data.
                        spr.setDataValue("birthday", "");
                        PlatformState.getInstance().stopTimer();
                        viewControl.realNameCallBack(spr);

                        ToastHelper.show("认证成功");
                        FYLogTraceInfo log = new FYLogTraceInfo();
                        log.setId("13009");
                        log.setProject("sandbox");
                        log.setProjectVersion("3.3.4");
                        log.setDesc("realname_result");
                        log.setExtra("0");
                        log.setLevel("1");
                        FYLogTrace.getInstance().report(log);
                    } else {
                        // A refusal shows the server's own message, which is also traced after
                        // "1,".
                        ToastHelper.show(responseMsg);
                        final FYSPResponse spr = new FYSPResponse();
                        spr.setStatus(-1);
                        viewControl.realNameCallBack(spr);

                        FYLogTraceInfo log = new FYLogTraceInfo();
                        log.setId("13009");
                        log.setProject("sandbox");
                        log.setProjectVersion("3.3.4");
                        log.setDesc("realname_result");
                        log.setExtra("1," + responseMsg);
                        log.setLevel("1");
                        FYLogTrace.getInstance().report(log);
                    }
                } else {
                    // A failed request never reaches body parsing.
                    ToastHelper.show(response.getDataValue());
                    FYSPResponse spr = new FYSPResponse();
                    spr.setStatus(-1);
                    viewControl.realNameCallBack(spr);
                }


            }
        });
    }
}
