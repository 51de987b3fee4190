/*
 * Submits a player's age or birthday through AntiAddictionApi.addRealName and applies the reply to
 * the shared PlayTimeManager held in state. A null info is ignored. Info with neither age nor
 * birthday is not sent; it is reported and given the age-20, isPending fallback. The reply
 * callback mirrors RealNameQueryCallback: status 0 copies the age and flags from data, and every
 * other outcome takes the fallback. Each reply reports a set_realname trace with id 11011.
 */
package com.brivania.antiaddiction.manager;

import com.brivania.antiaddiction.model.FYANRealNameInfo;
import com.brivania.antiaddiction.net.AntiAddictionApi;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;

import java.util.Map;

import org.json.JSONObject;

/**
 * 提交实名信息并更新防沉迷状态
 */
public final class RealNameVerifier {

    /**
     * Public so RealNameQueryCallback can write the same PlayTimeManager through verifier.state;
     * it is fetched from getInstance when the verifier is created.
     */
    public PlayTimeManager state = PlayTimeManager.getInstance();


    /**
     * 由游戏开发者传入正确的年龄
     */
    public final void submitRealName(final FYANRealNameInfo realNameInfo) {
        // Null input returns without a trace and without calling start, so the state keeps
        // whatever it already held.
        if (realNameInfo == null) {
            return;
        }
        FYLog.d(realNameInfo.getIdentityBirthday());
        FYLog.d(realNameInfo.getIdentityAge());
        // Submission is skipped only when both values are empty; e.g. age "15" with no birthday
        // still goes to the server.
        if (FYStringUtils.isEmpty(realNameInfo.getIdentityAge()) && FYStringUtils.isEmpty(realNameInfo.getIdentityBirthday())) {
            FYLogTraceInfo errorInfo = new FYLogTraceInfo();
            errorInfo.setProject("anti");
            errorInfo.setProjectVersion("3.2.2.0430");
            errorInfo.setDesc("set_realname");
            errorInfo.setLevel("1");
            errorInfo.setId("11011");
            errorInfo.setOpenId(realNameInfo.getOpenId());
            errorInfo.setExtra("1," + "没有获取到实名信息");
            FYLogTrace.getInstance().report(errorInfo);
            // 没有获取到实名信息，不提交，按默认年龄处理
            state.userAge = 20;
            state.isPending = true;
            state.start(realNameInfo);
            return;
        }
        // State changes on this path happen only inside the callback, once addRealName delivers a
        // reply.
        AntiAddictionApi.getInstance().addRealName(realNameInfo, new FYVolley.FYVolleyResponse() {
            @Override
            public final void onResponse(boolean isSuccess, String result, Map headers) {
                // A failed call and an empty body both report extra "1" alone, while the
                // unparseable and unknown-status cases below append the raw body.
                if (!isSuccess) {
                    state.userAge = 20;
                    state.isPending = true;
                    state.start(realNameInfo);
                    FYLogTraceInfo errorInfo = new FYLogTraceInfo();
                    errorInfo.setProject("anti");
                    errorInfo.setProjectVersion("3.2.2.0430");
                    errorInfo.setDesc("set_realname");
                    errorInfo.setLevel("1");
                    errorInfo.setId("11011");
                    errorInfo.setOpenId(realNameInfo.getOpenId());
                    errorInfo.setExtra("1");
                    FYLogTrace.getInstance().report(errorInfo);
                    return;
                }
                if (FYStringUtils.isEmpty(result)) {
                    state.userAge = 20;
                    state.isPending = true;
                    state.start(realNameInfo);
                    FYLogTraceInfo errorInfo = new FYLogTraceInfo();
                    errorInfo.setProject("anti");
                    errorInfo.setProjectVersion("3.2.2.0430");
                    errorInfo.setDesc("set_realname");
                    errorInfo.setLevel("1");
                    errorInfo.setId("11011");
                    errorInfo.setOpenId(realNameInfo.getOpenId());
                    errorInfo.setExtra("1");
                    FYLogTrace.getInstance().report(errorInfo);
                    return;
                }

                JSONObject obj = FYJSONUtils.jsonToJSONObject(result);
                if (obj == null) {
                    state.userAge = 20;
                    state.isPending = true;
                    state.start(realNameInfo);
                    FYLogTraceInfo errorInfo = new FYLogTraceInfo();
                    errorInfo.setProject("anti");
                    errorInfo.setProjectVersion("3.2.2.0430");
                    errorInfo.setDesc("set_realname");
                    errorInfo.setLevel("1");
                    errorInfo.setId("11011");
                    errorInfo.setOpenId(realNameInfo.getOpenId());
                    errorInfo.setExtra("1" + "," + result);
                    FYLogTrace.getInstance().report(errorInfo);
                    return;
                }

                // As in the query callback, a missing or non-numeric status reads as 0 and takes
                // the success path, and a missing age stores 0.
                String status = String.valueOf(obj.optInt("status"));
                if ("0".equals(status)) {
                    JSONObject data = obj.optJSONObject("data");
                    int age = data.optInt("age");
                    state.userAge = age;
                    String isAdult = String.valueOf(data.optInt("is_adult"));
                    String isForbidden = String.valueOf(data.optInt("is_white_list"));
                    state.isForbidden = FYStringUtils.isEnable(isForbidden);
                    state.isPending = FYStringUtils.isEnable(isAdult);
                    state.start(realNameInfo);
                    FYLogTraceInfo infoInfo = new FYLogTraceInfo();
                    infoInfo.setProject("anti");
                    infoInfo.setProjectVersion("3.2.2.0430");
                    infoInfo.setDesc("set_realname");
                    infoInfo.setLevel("1");
                    infoInfo.setId("11011");
                    infoInfo.setOpenId(realNameInfo.getOpenId());
                    // Extra "0,0" marks isPending true and "0,1" marks it false, the same encoding
                    // the query callback uses.
                    if (state.isPending) {
                        infoInfo.setExtra("0" + "," + "0");
                    } else {
                        infoInfo.setExtra("0" + "," + "1");
                    }
                    FYLogTrace.getInstance().report(infoInfo);
                    return;
                }

                // Any nonzero status falls through to the fallback and reports extra "1," followed
                // by the raw response text.
                state.userAge = 20;
                state.isPending = true;
                state.start(realNameInfo);
                FYLogTraceInfo errorInfo = new FYLogTraceInfo();
                errorInfo.setProject("anti");
                errorInfo.setProjectVersion("3.2.2.0430");
                errorInfo.setDesc("set_realname");
                errorInfo.setLevel("1");
                errorInfo.setId("11011");
                errorInfo.setOpenId(realNameInfo.getOpenId());
                errorInfo.setExtra("1" + "," + result);
                FYLogTrace.getInstance().report(errorInfo);

            }
        });
    }

}
