/*
 * Sends a Google authorization code to one of three passport endpoints (bind check, bind, login)
 * and turns each JSON reply into toasts and GoogleView callbacks. Every request follows the same
 * steps: start from the common params, add the code, sign the map with the app key, then post it
 * through the shared volley with an anonymous callback. The bind calls also send the token and
 * union id read from the FYPOLoginUserInfo singleton, which loginWithGoogle fills on success.
 * checkGoogleBind can chain straight into bindGoogle with the same code, and it reports each
 * server verdict through reportBindCheck.
 */
package app.login.google;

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

import app.login.config.UrlProvider;
import app.oversea.mvp.GenericBase;
import app.oversea.net.HttpRequestHelper;

public class GooglePresenterImpl extends GenericBase<GoogleView>
        implements GooglePresenter {

    @Override
    public void checkGoogleBind(String code) {
        String token = FYPOLoginUserInfo.getInstance().getToken();
        final HttpRequestHelper httpInterface = HttpRequestHelper.getInstance();
        FYVolley.FYVolleyResponse callback = new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean success, String response, Map<String, String> header) {
                // Built from the headers before anything else, so its getDataValue text can serve
                // as the toast for a failed request, an empty body or unparseable JSON.
                FYNetErrorResponse errorResponse = new FYNetErrorResponse(header, true);
                if (!success) {
                    FYBaseToast.show(errorResponse.getDataValue());
                    view.onBindFailed();
                    return;
                }
                FYLog.d(response);

                if (FYStringUtils.isEmpty(response)) {
                    FYBaseToast.show(errorResponse.getDataValue());
                    view.onBindFailed();
                    return;
                }
                JSONObject ret = FYJSONUtils.jsonToJSONObject(response);
                if (ret == null) {
                    FYBaseToast.show(errorResponse.getDataValue());
                    view.onBindFailed();
                    return;
                }
                JSONObject data = ret.optJSONObject("data");
                // org.json optInt gives 0 for a missing or non-numeric status, so a reply with no
                // status and a data object is handled as status "0".
                String status = String.valueOf(ret.optInt("status"));
                // optString gives "" for a missing message, so the toasts below can show an empty
                // text but never fail on null.
                String message = String.valueOf(ret.optString("message"));
                // With status 0 and data, bound 0 binds at once with the same code, bound 1 asks
                // the view to confirm, and any other value only reports.
                if ("0".equals(status) && data != null) {
                    // A missing bound also reads as 0, so a data object without it takes the
                    // direct bind path, for example {"status":0,"data":{}} calls bindGoogle.
                    String bound = String.valueOf(data.optInt("bound"));
                    if ("0".equals(bound)) {  //直接绑定
                        // bindGoogle sends its own signed request with the same code and handles
                        // its own reply.
                        bindGoogle(code);
                    } else if ("1".equals(bound)) {  //提示账号已绑定
                        String confirm = data.optString("confirm");
                        try {
                            JSONObject json = new JSONObject();
                            json.put("confirm", confirm);
                            json.put("bound", bound);
                            json.put("code", code);
                            // The view gets the server's confirm text together with the bound flag
                            // and the original code, so that code is not lost.
                            view.onConfirmBind(json);
                        } catch (JSONException e) {
                            // If building the JSON fails, onConfirmBind is not called and no other
                            // view callback follows.
                            e.printStackTrace();
                        }

                    }

                    // Every status-0 reply with data is reported with the raw body appended,
                    // including bound values other than 0 and 1.
                    reportBindCheck(GooglePresenterImpl.this, "google,0,"+response);

                }
                else if ("3110617".equals(status)||"3110604".equals(status)) {

                    // The conflict callback gets an empty email and no toast is shown, unlike the
                    // same case in bindGoogle.
                    view.onBindConflict("");
                    reportBindCheck(GooglePresenterImpl.this, "google,1,"+response);
                }
                else {

                    // This branch also catches status 0 with no data object, which then shows the
                    // message and fails the bind.
                    FYBaseToast.show(message);
                    view.onBindFailed();
                    reportBindCheck(GooglePresenterImpl.this, "google,1,"+response);
                }
            }
        };

        String url = UrlProvider.getInstance().getPassportUrl() + "/google/checkBind";
        Map<String, String> params = httpInterface.buildCommonParams();
        params.put("authorization_code", code);
        params.put("token", token);
        params.put("union_id", FYPOLoginUserInfo.getInstance().getUnionId());
        // Signing happens before "sign" is added, so the signature covers every other parameter
        // but not itself.
        String sign = FYSignUtils.sign(params, FYPOlatConfig.getInstance().getmAppKey());
        params.put("sign", sign);
        // HttpRequestHelper is a singleton whose volley is shared, so the method is set right
        // before each request instead of relying on an earlier setting.
        httpInterface.volley.setHttpMethod(1);
        httpInterface.volley.request(url, params, callback);

    }



    @Override
    public void bindGoogle(String code) {
        // The view is sent an empty message before the request starts.
        view.onMessage("");
        String token = FYPOLoginUserInfo.getInstance().getToken();
        final HttpRequestHelper httpInterface = HttpRequestHelper.getInstance();
        FYVolley.FYVolleyResponse callback = new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean success, String response, Map<String, String> header) {
                FYNetErrorResponse errorResponse = new FYNetErrorResponse(header, true);
                if (!success) {
                    FYBaseToast.show(errorResponse.getDataValue());
                    view.onBindFailed();
                    return;
                }
                FYLog.d(response);
                if (FYStringUtils.isEmpty(response)) {
                    FYBaseToast.show(errorResponse.getDataValue());
                    view.onBindFailed();
                    return;
                }
                JSONObject ret = FYJSONUtils.jsonToJSONObject(response);
                if (ret == null) {
                    FYBaseToast.show(errorResponse.getDataValue());
                    view.onBindFailed();
                    return;
                }
                JSONObject data = ret.optJSONObject("data");
                String status = String.valueOf(ret.optInt("status"));
                String message = String.valueOf(ret.optString("message"));
                if ("0".equals(status)) {
                    // The toast text comes from the string resource named fy_bind_info, looked up
                    // by name at run time.
                    FYBaseToast.show(FYResUtils.getStringRes(FYResUtils.getStringId("fy_bind_info")));
                    // Unlike checkGoogleBind, status 0 is not tested for data, so the data object
                    // is serialized as is and passed through clearNull before reaching
                    // onBindSuccess.
                    String google = FYJSONUtils.jsonObjectToJSON(data);
                    google = FYStringUtils.clearNull(google);
                    view.onBindSuccess(google);
                }
                else if ("3110617".equals(status)||"3110604".equals(status)) {

                    view.onBindConflict("");
                    // In the conflict case this method also shows the server message.
                    FYBaseToast.show(""+message);
                } else {
                    view.onBindFailed();
                    FYBaseToast.show(message);

                    // Only the plain failure path sends a bind_result trace, with "1," and the
                    // server message as extra.
                    FYLogTraceInfo info = new FYLogTraceInfo();
                    info.setId("41016");
                    info.setProject("fypo");
                    info.setProjectVersion(FYPlatformOversea.FYPlatformOverseaVersion);
                    info.setDesc("bind_result");
                    info.setLevel("1");
                    info.setExtra("1," + message);
                    FYLogTrace.getInstance().report(info);
                }
            }
        };

        String url = UrlProvider.getInstance().getPassportUrl() + "/google/bind";
        Map<String, String> params = httpInterface.buildCommonParams();
        // Each bind call must carry a code the user has just authorized, plus the logged-in token
        // and union id.
        params.put("authorization_code", code);
        params.put("token", token);
        params.put("union_id", FYPOLoginUserInfo.getInstance().getUnionId());
        String sign = FYSignUtils.sign(params, FYPOlatConfig.getInstance().getmAppKey());
        params.put("sign", sign);
        httpInterface.volley.setHttpMethod(1);
        httpInterface.volley.request(url, params, callback);

    }

    @Override
    public void loginWithGoogle(String code) {
        final HttpRequestHelper httpInterface = HttpRequestHelper.getInstance();
        FYVolley.FYVolleyResponse callback = new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean success, String response, Map<String, String> header) {
                FYNetErrorResponse errorResponse = new FYNetErrorResponse(header, true);
                // A failed request, an empty body or an unparseable body shows a toast and calls
                // onLoginFailed("").
                if (!success) {
                    FYBaseToast.show(errorResponse.getDataValue());
                    view.onLoginFailed("");
                    return;
                }
                FYLog.d(response);
                if (FYStringUtils.isEmpty(response)) {
                    FYBaseToast.show(errorResponse.getDataValue());
                    view.onLoginFailed("");
                    return;
                }

                JSONObject ret = FYJSONUtils.jsonToJSONObject(response);
                if (ret == null) {
                    FYBaseToast.show(errorResponse.getDataValue());
                    view.onLoginFailed("");
                    return;
                }
                JSONObject data = ret.optJSONObject("data");
                String status = String.valueOf(ret.optInt("status"));
                String message = String.valueOf(ret.optString("message"));
                // A missing data object is checked before the status, so even status 0 without
                // data fails, and here the raw body, not "", goes to onLoginFailed.
                if (data == null) {
                    if (FYStringUtils.isEmpty(message))
                        FYBaseToast.show(errorResponse.getDataValue());
                    else
                        FYBaseToast.show(message);

                    view.onLoginFailed(response);
                    return;
                }
                if ("0".equals(status)) {
                    // The singleton is written before onLoginSuccess, so later bind calls read
                    // this token and union id.
                    FYPOLoginUserInfo userInfo = FYPOLoginUserInfo.getInstance();
                    userInfo.setUnionId(data.optString("union_id"));
                    // is_trial is read as an int and stored as text, so a missing value becomes
                    // "0".
                    userInfo.setIsTrial(String.valueOf(data.optInt("is_trial")));
                    userInfo.setOpenId(data.optString("open_id"));
                    userInfo.setToken(data.optString("token"));
                    userInfo.setUsername(data.optString("username"));
                    view.onLoginSuccess(userInfo);
                } else {
                    FYBaseToast.show(""+message);
                    view.onLoginFailed(message);
                }
            }
        };

        String url = UrlProvider.getInstance().getPassportUrl() + "/google/login";
        Map<String, String> params = httpInterface.buildCommonParams();
        // Login sends only the code, with no token or union id, because no user is logged in yet.
        params.put("authorization_code", code);
        String sign = FYSignUtils.sign(params, FYPOlatConfig.getInstance().getmAppKey());
        params.put("sign", sign);
        httpInterface.volley.setHttpMethod(1);
        httpInterface.volley.request(url, params, callback);
    }

    @Override
    public void onBindConflict(String email) {

    }

    /**
     * Sends a bind_check trace whose open id is read from the singleton when the report is made;
     * extra is "google,0," or "google,1," followed by the raw reply body.
     */
    public static void reportBindCheck(GooglePresenterImpl gp,String extra)
    {
        // 上报绑定检测
        FYLogTraceInfo info = new FYLogTraceInfo();
        info.setId("41021");
        info.setProject("fypo");
        info.setProjectVersion(FYPlatformOversea.FYPlatformOverseaVersion);
        info.setOpenId(FYPOLoginUserInfo.getInstance().getOpenId());
        info.setDesc("bind_check");
        info.setLevel("1");
        info.setExtra(extra);
        FYLogTrace.getInstance().report(info);
    }
}
