/*
 * Talks to the passport server's Facebook check-bind, bind and login endpoints and turns each JSON
 * reply into calls on the view held by GenericBase. Every request adds the access token to the
 * helper's common parameters, adds the current login token and union id for check and bind, and
 * signs the map with the app key last. In each callback, a transport failure, an empty body or
 * unparsable JSON toasts header-derived text and reports failure; otherwise the reply's status
 * decides what happens. An unbound check result chains straight into bindFacebook, and a
 * successful login writes the returned identity into the shared FYPOLoginUserInfo singleton.
 */
package facebook.bind;

import app.oversea.mvp.GenericBase;
import app.oversea.net.HttpRequestHelper;
import app.login.config.UrlProvider;
import com.brivania.core.networkservice.FYNetErrorResponse;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYBaseToast;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYSignUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;
import com.brivania.platform.oversea.FYPlatformOversea;
import com.brivania.platform.oversea.bean.FYPOLoginUserInfo;
import com.brivania.platform.oversea.bean.FYPOlatConfig;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookBindPresenterImpl extends GenericBase<FacebookBindView> implements FacebookBindPresenter {
    @Override
    public void unbindFacebook(String accessToken) {

    }

    @Override
    public void checkFacebookBind(final String accessToken) {
        // The login token is read once, when the request is built, so a token that changes while
        // the request is in flight is not seen here.
        final String token = FYPOLoginUserInfo.getInstance().getToken();
        HttpRequestHelper helper = HttpRequestHelper.getInstance();
        FYVolley.FYVolleyResponse callback = new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean success, String result, Map headers) {
                // Built from the response headers before any check; its getDataValue text is the
                // toast shown on each early failure path below.
                FYNetErrorResponse response = new FYNetErrorResponse(headers, true);
                if (!success) {
                    FYBaseToast.show(response.getDataValue());
                    view.onRequestFailed();
                    return;
                }
                FYLog.d(result);
                if (FYStringUtils.isEmpty(result)) {
                    FYBaseToast.show(response.getDataValue());
                    view.onRequestFailed();
                    return;
                }
                JSONObject dataObject = FYJSONUtils.jsonToJSONObject(result);
                // A null parse result is handled the same way as an empty body: a header-text
                // toast and onRequestFailed.
                if (dataObject == null) {
                    FYBaseToast.show(response.getDataValue());
                    view.onRequestFailed();
                    return;
                }
                JSONObject data = dataObject.optJSONObject("data");
                // optInt gives 0 for a missing or non-numeric status, which counts as success
                // here when there is data.
                String status = String.valueOf(dataObject.optInt("status"));
                // optString gives an empty string for a missing message, so message is never null
                // when it reaches the toast below.
                String message = String.valueOf(dataObject.optString("message"));
                // Success needs both status 0 and a data object; for example, status 0 with data
                // {bound 1, confirm x} reaches the confirm branch, while status 0 with no data
                // falls to the final else.
                if ("0".equals(status) && data != null) {
                    // bound is read as an int and compared as text; a bound value other than 0 or
                    // 1 gives the view no callback but is still reported as success below.
                    String bound = String.valueOf(data.optInt("bound"));
                    if ("0".equals(bound)) {
                        //如果facebook没有被绑定，直接绑定
                        bindFacebook(accessToken);
                    } else if ("1".equals(bound)) {
                        //如果facebook已经被绑定，请求确认绑定
                        String confirm = data.optString("confirm");
                        try {
                            // The view gets the server's confirm text, the bound flag and the
                            // access token under the key code; a JSONException here is only
                            // printed, and the view then gets no callback.
                            JSONObject jsonData = new JSONObject();
                            jsonData.put("confirm", confirm);
                            jsonData.put("bound", bound);
                            jsonData.put("code", accessToken);
                            view.onBindConfirm(jsonData);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The raw body follows a 0 flag on this path, while both failure branches send
                    // a 1 flag.
                    report(FacebookBindPresenterImpl.this, "facebook,0," + result);
                } else if ("3110617".equals(status) || "3110604".equals(status)) {
                    view.onRequestFailedWithMessage("");
                    report(FacebookBindPresenterImpl.this, "facebook,1," + result);
                } else {
                    FYBaseToast.show(message);
                    view.onRequestFailed();
                    report(FacebookBindPresenterImpl.this, "facebook,1," + result);
                }
            }
        };
        String url = UrlProvider.getInstance().getPassportUrl() + "/facebook/checkBind";
        Map params = helper.buildCommonParams();
        params.put("access_token", accessToken);
        params.put("token", token);
        params.put("union_id", FYPOLoginUserInfo.getInstance().getUnionId());
        // Signing must come after every other parameter is added, because a value put into the map
        // afterwards is not covered by the sign.
        params.put("sign", FYSignUtils.sign(params, FYPOlatConfig.getInstance().getmAppKey()));
        helper.volley.setHttpMethod(1);
        helper.volley.request(url, params, callback);
    }

    /**
     * Static trace helper for the check flow: the presenter is only null-checked, and the trace
     * carries id 41021, desc bind_check, the current user's open id and the given extra text.
     */
    public static void report(FacebookBindPresenterImpl presenter, String extra) {
        if (presenter == null) {
            throw new NullPointerException();
        }
        FYLogTraceInfo logTraceInfo = new FYLogTraceInfo();
        logTraceInfo.setId("41021");
        logTraceInfo.setProject("fypo");
        logTraceInfo.setProjectVersion(FYPlatformOversea.FYPlatformOverseaVersion);
        logTraceInfo.setOpenId(FYPOLoginUserInfo.getInstance().getOpenId());
        logTraceInfo.setDesc("bind_check");
        logTraceInfo.setLevel("1");
        logTraceInfo.setExtra(extra);
        FYLogTrace.getInstance().report(logTraceInfo);
    }

    @Override
    public void loginWithFacebook(String accessToken) {
        HttpRequestHelper helper = HttpRequestHelper.getInstance();
        FYVolley.FYVolleyResponse callback = new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean success, String result, Map headers) {
                FYNetErrorResponse response = new FYNetErrorResponse(headers, true);
                // Transport failure or an empty body shows a toast and reports an empty message.
                if (!success) {
                    FYBaseToast.show(response.getDataValue());
                    view.onLoginFailedWithMessage("");
                    return;
                }
                if (FYStringUtils.isEmpty(result)) {
                    FYBaseToast.show(response.getDataValue());
                    view.onLoginFailedWithMessage("");
                    return;
                }
                JSONObject dataObject = FYJSONUtils.jsonToJSONObject(result);
                if (dataObject == null) {
                    FYBaseToast.show(response.getDataValue());
                    view.onLoginFailedWithMessage("");
                    return;
                }
                JSONObject data = dataObject.optJSONObject("data");
                String status = String.valueOf(dataObject.optInt("status"));
                String message = String.valueOf(dataObject.optString("message"));
                // A reply without data fails even when its status is 0; the toast prefers the
                // server message and falls back to header text, and the view gets the whole raw
                // body.
                if (data == null) {
                    if (FYStringUtils.isEmpty(message)) {
                        FYBaseToast.show(response.getDataValue());
                    } else {
                        FYBaseToast.show(message);
                    }
                    view.onLoginFailedWithMessage(result);
                    return;
                }
                // Status 0 with data overwrites the shared user info; is_trial is kept as text, so
                // a missing value becomes 0, and a missing status also reads as 0 and counts as
                // success.
                if ("0".equals(status)) {
                    FYPOLoginUserInfo fypoLoginInfo = FYPOLoginUserInfo.getInstance();
                    fypoLoginInfo.setUnionId(data.optString("union_id"));
                    fypoLoginInfo.setIsTrial(String.valueOf(data.optInt("is_trial")));
                    fypoLoginInfo.setOpenId(data.optString("open_id"));
                    fypoLoginInfo.setToken(data.optString("token"));
                    fypoLoginInfo.setUsername(data.optString("username"));
                    view.onLoginSuccess(fypoLoginInfo);
                } else {
                    // Any other status passes only the message text to the view, not the raw body
                    // as in the no-data branch.
                    FYBaseToast.show("" + message);
                    view.onLoginFailedWithMessage(message);
                }
            }
        };
        String url = UrlProvider.getInstance().getPassportUrl() + "/facebook/login";
        Map params = helper.buildCommonParams();
        // Unlike check and bind, login sends only the access token and the sign, without the
        // stored login token or union id.
        params.put("access_token", accessToken);
        params.put("sign", FYSignUtils.sign(params, FYPOlatConfig.getInstance().getmAppKey()));
        helper.volley.setHttpMethod(1);
        helper.volley.request(url, params, callback);
    }

    @Override
    public void bindFacebook(String accessToken) {
        // As in the check, the login token and union id come from the current user info at call
        // time; checkFacebookBind reaches this method with its own access token when bound is 0.
        String token = FYPOLoginUserInfo.getInstance().getToken();
        HttpRequestHelper helper = HttpRequestHelper.getInstance();
        FYVolley.FYVolleyResponse callback = new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean success, String result, Map headers) {
                FYNetErrorResponse response = new FYNetErrorResponse(headers, true);
                if (!success) {
                    FYBaseToast.show(response.getDataValue());
                    view.onRequestFailed();
                    return;
                }
                FYLog.d(result);
                if (FYStringUtils.isEmpty(result)) {
                    FYBaseToast.show(response.getDataValue());
                    view.onRequestFailed();
                    return;
                }
                JSONObject dataObject = FYJSONUtils.jsonToJSONObject(result);
                if (dataObject == null) {
                    FYBaseToast.show(response.getDataValue());
                    view.onRequestFailed();
                    return;
                }
                JSONObject data = dataObject.optJSONObject("data");
                String status = String.valueOf(dataObject.optInt("status"));
                String message = String.valueOf(dataObject.optString("message"));
                // Status 0 alone is enough here, even without data; the data object is serialized
                // and passed through clearNull before it reaches the view.
                if ("0".equals(status)) {
                    // The success toast text comes from the string resource named fy_bind_info,
                    // not from the reply.
                    FYBaseToast.show(FYResUtils.getStringRes(FYResUtils.getStringId("fy_bind_info")));
                    String jsonData = FYStringUtils.clearNull(FYJSONUtils.jsonObjectToJSON(data));
                    view.onBindSuccess(jsonData);
                } else if ("3110617".equals(status) || "3110604".equals(status)) {
                    view.onRequestFailedWithMessage("");
                    FYBaseToast.show("" + message);
                } else {
                    FYBaseToast.show(message);
                    view.onRequestFailed();
                    //绑定结果为失败
                    FYLogTraceInfo logTraceInfo = new FYLogTraceInfo();
                    // Only a failed bind is traced, with id 41016 and desc bind_result, and its
                    // extra is 1 followed by the message; success and the two statuses above send
                    // no trace.
                    logTraceInfo.setId("41016");
                    logTraceInfo.setProject("fypo");
                    logTraceInfo.setProjectVersion(FYPlatformOversea.FYPlatformOverseaVersion);
                    logTraceInfo.setDesc("bind_result");
                    logTraceInfo.setLevel("1");
                    logTraceInfo.setExtra(1 + "," + message);
                    FYLogTrace.getInstance().report(logTraceInfo);
                }
            }
        };
        String url = UrlProvider.getInstance().getPassportUrl() + "/facebook/bind";
        Map params = helper.buildCommonParams();
        params.put("access_token", accessToken);
        params.put("token", token);
        params.put("union_id", FYPOLoginUserInfo.getInstance().getUnionId());
        params.put("sign", FYSignUtils.sign(params, FYPOlatConfig.getInstance().getmAppKey()));
        helper.volley.setHttpMethod(1);
        helper.volley.request(url, params, callback);
    }

    @Override
    public void cancelBind(String accessToken) {
    }
}
