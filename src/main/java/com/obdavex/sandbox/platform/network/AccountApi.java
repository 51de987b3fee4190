/*
 * Sends signed account and payment requests to the platform server. Each endpoint method takes a
 * base URL from ServerUrlProvider and starts from the map built by buildCommonParams, which holds
 * app, device and OS fields. It then adds its own fields, signs the whole map and hands it, with
 * the caller's response listener, to the one FYVolley client that the singleton shares. The user
 * endpoints sign with the platform config's app key, while pay and userDetail sign with the core
 * config's game app key. Several methods read the current token from FYSPLoginUserInfo.
 */
package com.obdavex.sandbox.platform.network;

import com.obdavex.sandbox.platform.api.ISPAPI;
import com.obdavex.sandbox.platform.local.SandboxLocalStore;
import com.obdavex.sandbox.platform.bean.FYSPLoginUserInfo;
import com.obdavex.sandbox.platform.bean.FYSPPlatConfig;
import com.obdavex.sandbox.platform.bean.FYSPUserPayInfo;
import com.obdavex.sandbox.platform.manager.ServerUrlProvider;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.utils.FYDeviceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYMD5Utils;
import com.brivania.core.utils.FYSignUtils;
import com.brivania.core.volley.FYVolley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class AccountApi implements ISPAPI {
    /**
     * Created lazily by getInstance and then reused, so every call goes through the one HTTP
     * client below.
     */
    private static AccountApi instance;
    /**
     * Shared by all requests, so each method sets the HTTP method on it right before its request;
     * otherwise the previous call's setting would carry over.
     */
    private FYVolley http;

    private AccountApi() {
        this.http = new FYVolley(1);
    }

    public static AccountApi getInstance() {
        if (instance == null) {
            instance = new AccountApi();
        }
        return instance;
    }

    @Override // com.obdavex.sandbox.platform.api.ISPAPI
    public final void userConfig(FYVolley.FYVolleyResponse fyVolleyResponse) {
        String url = ServerUrlProvider.getInstance().resolveUrl() + "/user/config";
        Map<String, String> buildCommonParams = buildCommonParams();
        // The sign is put last so that it is computed over every other parameter. A field added
        // after this line would not be covered by the signature.
        buildCommonParams.put("sign", FYSignUtils.sign(buildCommonParams, FYSPPlatConfig.getInstance().getAppKey()));
        this.http.setHttpMethod(0);
        this.http.request(url, buildCommonParams, fyVolleyResponse);
    }

    @Override // com.obdavex.sandbox.platform.api.ISPAPI
    public final void userFastLogin(FYVolley.FYVolleyResponse fyVolleyResponse) {
        // Fast login reuses the token from the user info JSON kept in local storage. If that JSON
        // yields null, nothing is sent and the response listener is never handed to the client.
        String storedInfo = SandboxLocalStore.getInstance().getUserInfo();
        JSONObject jsonToJSONObject = FYJSONUtils.jsonToJSONObject(storedInfo);
        if (jsonToJSONObject != null) {
            // optString gives an empty string when the stored JSON has no token key, and that
            // empty token is still sent.
            String token = jsonToJSONObject.optString("token");
            String url = ServerUrlProvider.getInstance().resolveUrl() + "/user/fastLogin";
            Map<String, String> buildCommonParams = buildCommonParams();
            buildCommonParams.put("token", token);
            buildCommonParams.put("sign_type", "md5");
            buildCommonParams.put("sign", FYSignUtils.sign(buildCommonParams, FYSPPlatConfig.getInstance().getAppKey()));
            this.http.setHttpMethod(1);
            this.http.request(url, buildCommonParams, fyVolleyResponse);
        }
    }

    @Override // com.obdavex.sandbox.platform.api.ISPAPI
    public final void userLogin(String userName, String password, FYVolley.FYVolleyResponse fyVolleyResponse) {
        String url = ServerUrlProvider.getInstance().resolveUrl() + "/user/login";
        Map<String, String> buildCommonParams = buildCommonParams();
        buildCommonParams.put("username", userName);
        buildCommonParams.put("password", password);
        buildCommonParams.put("sign_type", "md5");
        buildCommonParams.put("sign", FYSignUtils.sign(buildCommonParams, FYSPPlatConfig.getInstance().getAppKey()));
        this.http.setHttpMethod(1);
        this.http.request(url, buildCommonParams, fyVolleyResponse);
    }

    @Override // com.obdavex.sandbox.platform.api.ISPAPI
    public final void userSetCertificate(String realName, String idNumber, FYVolley.FYVolleyResponse fyVolleyResponse) {
        String url = ServerUrlProvider.getInstance().resolveUrl() + "/user/certificate";
        Map<String, String> buildCommonParams = buildCommonParams();
        buildCommonParams.put("name", realName);
        buildCommonParams.put("identity_no", idNumber);
        // The token comes from the in-memory login info rather than from local storage, unlike in
        // userFastLogin.
        buildCommonParams.put("token", FYSPLoginUserInfo.getInstence().getToken());
        buildCommonParams.put("sign", FYSignUtils.sign(buildCommonParams, FYSPPlatConfig.getInstance().getAppKey()));
        this.http.setHttpMethod(1);
        this.http.request(url, buildCommonParams, fyVolleyResponse);
    }

    @Override // com.obdavex.sandbox.platform.api.ISPAPI
    public final void userRegister(String userName, String password, FYVolley.FYVolleyResponse fyVolleyResponse) {
        String url = ServerUrlProvider.getInstance().resolveUrl() + "/user/regist";
        Map<String, String> buildCommonParams = buildCommonParams();
        buildCommonParams.put("username", userName);
        buildCommonParams.put("password", password);
        buildCommonParams.put("sign_type", "md5");
        buildCommonParams.put("sign", FYSignUtils.sign(buildCommonParams, FYSPPlatConfig.getInstance().getAppKey()));
        this.http.setHttpMethod(1);
        this.http.request(url, buildCommonParams, fyVolleyResponse);
    }

    @Override // com.obdavex.sandbox.platform.api.ISPAPI
    public final void pay(FYSPUserPayInfo payInfo, FYVolley.FYVolleyResponse fyVolleyResponse) {
        String url = ServerUrlProvider.getInstance().resolveUrl() + "/order/pay";
        Map<String, String> buildCommonParams = buildCommonParams();
        buildCommonParams.put("order_id", payInfo.getOrderId());
        buildCommonParams.put("pay_amount", payInfo.getPayAmount());
        buildCommonParams.put("sign_type", "md5");
        buildCommonParams.put("token", FYSPLoginUserInfo.getInstence().getToken());
        buildCommonParams.put("notify_url", payInfo.getNotifyUrl());
        buildCommonParams.put("sandbox", "1");
        buildCommonParams.put("sign", FYSignUtils.sign(buildCommonParams, FYCoreConfigManager.getInstance().FY_GAME_APPKEY));
        this.http.setHttpMethod(1);
        this.http.request(url, buildCommonParams, fyVolleyResponse);
    }

    @Override // com.obdavex.sandbox.platform.api.ISPAPI
    public final void userDetail(String userId, FYVolley.FYVolleyResponse fyVolleyResponse) {
        // The userId argument is not added to the request, so the user is identified only by the
        // token from the login info.
        String url = ServerUrlProvider.getInstance().resolveUrl() + "/user/detail";
        Map<String, String> buildCommonParams = buildCommonParams();
        buildCommonParams.put("token", FYSPLoginUserInfo.getInstence().getToken());
        buildCommonParams.put("sign", FYSignUtils.sign(buildCommonParams, FYCoreConfigManager.getInstance().FY_GAME_APPKEY));
        this.http.setHttpMethod(1);
        this.http.request(url, buildCommonParams, fyVolleyResponse);
    }

    /**
     * Returns a new map on each call, so one request's fields never leak into the next. A device
     * UUID longer than 32 characters is replaced by its MD5 hash. For example, a 36-character
     * hyphenated UUID is hashed, while a 32-character one is sent as is.
     */
    private static Map<String, String> buildCommonParams() {
        String deviceUUID = FYDeviceInfo.getDeviceUUID();
        if (deviceUUID.length() > 32) {
            deviceUUID = FYMD5Utils.md5(deviceUUID);
        }
        HashMap hashMap = new HashMap();
        hashMap.put("app_id", FYSPPlatConfig.getInstance().getAppId());
        hashMap.put("device_id", deviceUUID);
        hashMap.put("os", "1");
        hashMap.put("sdk_version", "3.3.4");
        // sign_type is already set here, so the md5 entries that the endpoint methods add just
        // overwrite it with the same value.
        hashMap.put("sign_type", "md5");
        return hashMap;
    }
}
