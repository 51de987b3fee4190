/*
 * Handles the server's answer to a real-name lookup and turns it into play-time state on the
 * verifier's shared PlayTimeManager. A failed call, an empty or unparseable body, or an
 * unrecognised status falls back to age 20 with isPending set, then calls start(realNameInfo).
 * Status 0 copies the age and flags from the data object. Statuses 2110101 and 2110102 leave the
 * state alone and pass the same info to RealNameVerifier.submitRealName. Every path reports one
 * get_realname trace with id 11010, whose extra field records the outcome.
 */
package com.brivania.antiaddiction.manager;

import com.brivania.antiaddiction.model.FYANRealNameInfo;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;

import java.util.Map;

import org.json.JSONObject;

public final class RealNameQueryCallback implements FYVolley.FYVolleyResponse
{

    @Override
    public final void onResponse(boolean isSuccess, String result, Map headers)
    {
        // On transport failure the fallback fields are set before start is called; extra "3,1"
        // separates this case from the plain "3" used for empty or unparseable bodies.
        if(!isSuccess)
        {
            verifier.state.userAge = 20;
            verifier.state.isPending = true;
            verifier.state.start(realNameInfo);
            FYLogTraceInfo errorInfo = new FYLogTraceInfo();
            errorInfo.setProject("anti");
            errorInfo.setProjectVersion("3.2.2.0430");
            errorInfo.setDesc("get_realname");
            errorInfo.setLevel("1");
            errorInfo.setId("11010");
            errorInfo.setOpenId(realNameInfo.getOpenId());
            errorInfo.setExtra("3" + "," + "1");
            FYLogTrace.getInstance().report(errorInfo);
            return;
        }
        if(FYStringUtils.isEmpty(result))
        {
            verifier.state.userAge = 20;
            verifier.state.isPending = true;
            verifier.state.start(realNameInfo);
            FYLogTraceInfo errorInfo = new FYLogTraceInfo();
            errorInfo.setProject("anti");
            errorInfo.setProjectVersion("3.2.2.0430");
            errorInfo.setDesc("get_realname");
            errorInfo.setLevel("1");
            errorInfo.setId("11010");
            errorInfo.setOpenId(realNameInfo.getOpenId());
            errorInfo.setExtra("3");
            FYLogTrace.getInstance().report(errorInfo);
            return;
        }
        // A null result here means the body could not be turned into a JSONObject; it takes the
        // same fallback with extra "3".
        JSONObject obj = FYJSONUtils.jsonToJSONObject(result);
        if(obj == null)
        {
            verifier.state.userAge = 20;
            verifier.state.isPending = true;
            verifier.state.start(realNameInfo);
            FYLogTraceInfo errorInfo = new FYLogTraceInfo();
            errorInfo.setProject("anti");
            errorInfo.setProjectVersion("3.2.2.0430");
            errorInfo.setDesc("get_realname");
            errorInfo.setLevel("1");
            errorInfo.setId("11010");
            errorInfo.setOpenId(realNameInfo.getOpenId());
            errorInfo.setExtra("3");
            FYLogTrace.getInstance().report(errorInfo);
            return;
        }
        // optInt yields 0 when status is absent or not numeric, so a body with no status field
        // takes the success path; e.g. {"status":2110101} becomes the string "2110101" for the
        // comparisons below.
        String status = String.valueOf(obj.optInt("status"));
        if("0".equals(status))
        {
            JSONObject data = obj.optJSONObject("data");
            // The age is copied as given, so a missing age stores 0 rather than the fallback 20.
            int age = data.optInt("age");
            verifier.state.userAge = age;
            // Both flags are read as ints and turned into strings for FYStringUtils.isEnable.
            // is_white_list feeds isForbidden and is_adult feeds isPending, and both are set
            // before start is called.
            String isAdult = String.valueOf(data.optInt("is_adult"));
            String isForbidden = String.valueOf(data.optInt("is_white_list"));
            verifier.state.isForbidden = FYStringUtils.isEnable(isForbidden);
            verifier.state.isPending = FYStringUtils.isEnable(isAdult);
            verifier.state.start(realNameInfo);
            FYLogTraceInfo infoInfo = new FYLogTraceInfo();
            infoInfo.setProject("anti");
            infoInfo.setProjectVersion("3.2.2.0430");
            infoInfo.setDesc("get_realname");
            infoInfo.setLevel("1");
            infoInfo.setId("11010");
            infoInfo.setOpenId(realNameInfo.getOpenId());
            // The extra records the decided isPending value: "0,0" when true, "0,1" when false.
            if(verifier.state.isPending)
            {
                infoInfo.setExtra(("0" + ",") + "0");
            } else
            {
                infoInfo.setExtra(("0" + ",") + "1");
            }
            FYLogTrace.getInstance().report(infoInfo);
            return;
        }
        // These two statuses report extra "1" or "2" and hand the unchanged info to
        // submitRealName, which either posts it or applies the fallback itself; no state is set
        // and start is not called here.
        if("2110101".equals(status))
        {
            FYLogTraceInfo errorInfo = new FYLogTraceInfo();
            errorInfo.setProject("anti");
            errorInfo.setProjectVersion("3.2.2.0430");
            errorInfo.setDesc("get_realname");
            errorInfo.setLevel("1");
            errorInfo.setId("11010");
            errorInfo.setOpenId(realNameInfo.getOpenId());
            errorInfo.setExtra("1");
            FYLogTrace.getInstance().report(errorInfo);
            verifier.submitRealName(realNameInfo);
        } else
        if("2110102".equals(status))
        {
            FYLogTraceInfo errorInfo = new FYLogTraceInfo();
            errorInfo.setProject("anti");
            errorInfo.setProjectVersion("3.2.2.0430");
            errorInfo.setDesc("get_realname");
            errorInfo.setLevel("1");
            errorInfo.setId("11010");
            errorInfo.setOpenId(realNameInfo.getOpenId());
            errorInfo.setExtra("2");
            FYLogTrace.getInstance().report(errorInfo);
            verifier.submitRealName(realNameInfo);
        } else
        {
            FYLogTraceInfo errorInfo = new FYLogTraceInfo();
            errorInfo.setProject("anti");
            errorInfo.setProjectVersion("3.2.2.0430");
            errorInfo.setDesc("get_realname");
            errorInfo.setLevel("1");
            errorInfo.setId("11010");
            errorInfo.setOpenId(realNameInfo.getOpenId());
            errorInfo.setExtra("3");
            FYLogTrace.getInstance().report(errorInfo);
            verifier.state.userAge = 20;
            verifier.state.isPending = true;
            verifier.state.start(realNameInfo);
        }
    }

    /**
     * The verifier supplies the shared state and the resubmit path. The info object is the one
     * passed to start and submitRealName, and it gives the openId for every trace.
     */
    final RealNameVerifier verifier;
    final FYANRealNameInfo realNameInfo;

    public RealNameQueryCallback(RealNameVerifier verifier, FYANRealNameInfo realNameInfo)
    {
        this.verifier = verifier;
        this.realNameInfo = realNameInfo;
    }
}
