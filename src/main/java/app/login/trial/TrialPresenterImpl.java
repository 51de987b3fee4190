/*
 * Logs in as a trial user. onDestroy posts a signed request built only from the common params,
 * then reports an sw_login trace right away, whatever the outcome. The callback turns the JSON
 * reply into TrialView callbacks and toasts. On status 0 it writes union id, trial flag, open id,
 * token and username into the shared FYPOLoginUserInfo singleton before calling onLoginSuccess.
 */
package app.login.trial;

import com.brivania.core.base.FYAPP;
import com.brivania.core.networkservice.FYNetErrorResponse;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYBaseToast;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYNetworkUtils;
import com.brivania.core.utils.FYSignUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;
import com.brivania.platform.oversea.FYPlatformOversea;
import com.brivania.platform.oversea.bean.FYPOLoginUserInfo;
import com.brivania.platform.oversea.bean.FYPOlatConfig;

import java.util.Map;

import org.json.JSONObject;

import app.login.config.UrlProvider;
import app.oversea.mvp.GenericBase;
import app.oversea.net.HttpRequestHelper;

public class TrialPresenterImpl extends GenericBase<TrialView> implements
        TrialPresenter {

    @Override
    public void onDestroy() {
        final HttpRequestHelper httpInterface = HttpRequestHelper.getInstance();
        FYVolley.FYVolleyResponse callback = new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean success, String response, Map<String, String> header) {
                // Built from the headers first, so its text can back the toast on any failure
                // path.
                FYNetErrorResponse errorResponse = new FYNetErrorResponse(header, true);
                if (success) {
                    if (FYStringUtils.isEmpty(response)) {
                        FYBaseToast.show(errorResponse.getDataValue());
                        // An empty body passes "" to onLoginFailed, while the later failure cases
                        // pass the raw response.
                        view.onLoginFailed("");
                        return;
                    }
                    JSONObject ret = FYJSONUtils.jsonToJSONObject(response);
                    if (ret == null) {
                        FYBaseToast.show(errorResponse.getDataValue());
                        view.onLoginFailed(response);
                        return;
                    }
                    String message = String.valueOf(ret.optString("message"));
                    JSONObject data = ret.optJSONObject("data");
                    // A missing data object fails the login even when status is 0, because status
                    // is read only after this check.
                    if (data == null) {
                        if (FYStringUtils.isEmpty(message))
                            FYBaseToast.show(errorResponse.getDataValue());
                        else
                            FYBaseToast.show(message);

                        view.onLoginFailed(response);
                        return;
                    }
                    // optInt gives 0 for a missing status, so a reply with data and no status
                    // counts as success.
                    String status = String.valueOf(ret.optInt("status"));
                    if ("0".equals(status)) {
                        FYPOLoginUserInfo userInfo = FYPOLoginUserInfo.getInstance();
                        userInfo.setUnionId(data.optString("union_id"));
                        // A missing is_trial is stored as "0".
                        userInfo.setIsTrial(String.valueOf(data.optInt("is_trial")));
                        userInfo.setOpenId(data.optString("open_id"));
                        userInfo.setToken(data.optString("token"));
                        userInfo.setUsername(data.optString("username"));
                        view.onLoginSuccess(userInfo);
                    } else {
                        // A non-zero status hands the whole raw body to the view and toasts only
                        // the message.
                        view.onLoginFailed(response);
                        FYBaseToast.show(message);
                    }

                } else {
                    // A failed request calls onRequestFailed instead of onLoginFailed; the
                    // toast depends on whether the device has a network.
                    view.onRequestFailed();
                    if (!FYNetworkUtils.isNetworkAvailable(FYAPP.getInstance().getApplication())) {
                        FYBaseToast.show(errorResponse.getNetErrorDataValue());
                    } else {
                        FYBaseToast.show(errorResponse.getDataValue());
                    }

                }
            }
        };

        String url = UrlProvider.getInstance().getPassportUrl() + "/trial/login";
        Map<String, String> params = httpInterface.buildCommonParams();

        // Only the common params are signed; "sign" is added afterwards, so it is not part of its
        // own input.
        String sign = FYSignUtils.sign(params, FYPOlatConfig.getInstance().getmAppKey());
        params.put("sign", sign);
        // The shared volley's method is set right before each request.
        httpInterface.volley.setHttpMethod(1);
        httpInterface.volley.request(url, params, callback);

        // 上报 sw_login 事件
        FYLogTraceInfo info = new FYLogTraceInfo();
        // This trace is reported in onDestroy itself, not in the callback, so it does not depend
        // on the reply.
        info.setId("41011");
        info.setProject("fypo");
        info.setProjectVersion(FYPlatformOversea.FYPlatformOverseaVersion);
        info.setDesc("sw_login");
        info.setLevel("1");
        FYLogTrace.getInstance().report(info);

    }

}
