/*
 * Sends the anti-addiction requests to the health and payment endpoints. They read the
 * configuration, look up and submit a player's real-name data, and ask for a player's monthly paid
 * amount. Each method builds a fresh parameter map from the core config, device and server-time
 * singletons, signs it with the game key through FYSignUtils, and passes it with the caller's
 * listener to one FYVolley instance that every call shares. The HTTP method is stored on that
 * shared instance, so each method sets it just before its request. Results reach the caller only
 * through the listener.
 */
package com.brivania.antiaddiction.service;

import com.brivania.antiaddiction.api.IAntiAddictionApi;
import com.brivania.antiaddiction.manager.UrlConfig;
import com.brivania.antiaddiction.model.FYANLimitPayInfo;
import com.brivania.antiaddiction.model.FYANRealNameInfo;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.manager.FYServerConfigManager;
import com.brivania.core.utils.FYDeviceInfo;
import com.brivania.core.utils.FYSignUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;

import java.util.HashMap;
import java.util.Map;

public class FYAntiActionHttpUtil implements IAntiAddictionApi {

    /**
     * All four requests share this client, and each call overwrites its HTTP method. A request
     * must therefore set the method right before calling request and never rely on a value an
     * earlier call left behind.
     */
    private FYVolley volley = new FYVolley(0);

    private static FYAntiActionHttpUtil instance;

    /**
     * Creates the single instance lazily on first use; the constructor is private, so every caller
     * goes through here.
     */
    public static FYAntiActionHttpUtil getInstance() {
        if (instance == null) {
            instance = new FYAntiActionHttpUtil();
        }
        return instance;
    }

    private FYAntiActionHttpUtil() {
    }

    @Override
    public void getConfig(FYVolley.FYVolleyResponse listener) {
        String url = UrlConfig.getInstance().getUrl() + "health/config/get";
        // The nonce is the first 8 characters of a random UUID, so each request carries a fresh
        // random value.
        String sign_nonce = FYStringUtils.getRandomUUID().substring(0, 8);
        Map<String, String> params = new HashMap<>();
        params.put("app_id", FYCoreConfigManager.getInstance().FY_GAME_APPID);
        params.put("channel_id", FYCoreConfigManager.getInstance().FY_GAME_CHANNELID);
        params.put("device_id", FYDeviceInfo.getDeviceUUID());
        params.put("timestamp", FYServerConfigManager.getInstance().getServerTime());
        params.put("sdk_version", "3.3.1");
        params.put("sign_type", "md5");
        params.put("sign_nonce", sign_nonce);
        params.put("sign_version", "1.0");
        // The signature covers every parameter put so far. The sign field is added afterwards, so
        // it is not part of its own input, and any parameter added after this line would be sent
        // unsigned.
        String sign = FYSignUtils.sign(params, FYCoreConfigManager.getInstance().FY_GAME_APPKEY);
        params.put("sign", sign);
        // Method 0 is used here and in isRealName and getCountAmount; only addRealName uses 1.
        volley.setHttpMethod(0);
        volley.request(url, params, listener);
    }

    @Override
    public void isRealName(FYANRealNameInfo realNameInfo, FYVolley.FYVolleyResponse listener) {
        String url = UrlConfig.getInstance().getUrl() + "health/certification/get";
        String sign_nonce = FYStringUtils.getRandomUUID().substring(0, 8);
        Map<String, String> params = new HashMap<>();
        params.put("app_id", FYCoreConfigManager.getInstance().FY_GAME_APPID);
        params.put("channel_id", FYCoreConfigManager.getInstance().FY_GAME_CHANNELID);
        params.put("union_id", realNameInfo.getUnionId());
        params.put("open_id", realNameInfo.getOpenId());
        params.put("device_id", FYDeviceInfo.getDeviceUUID());
        params.put("timestamp", FYServerConfigManager.getInstance().getServerTime());
        params.put("sign_type", "md5");
        params.put("sign_nonce", sign_nonce);
        params.put("sign_version", "1.0");
        params.put("sdk_version", "3.3.1");
        String sign = FYSignUtils.sign(params, FYCoreConfigManager.getInstance().FY_GAME_APPKEY);
        params.put("sign", sign);
        volley.setHttpMethod(0);
        volley.request(url, params, listener);
    }

    @Override
    public void addRealName(FYANRealNameInfo realNameInfo, FYVolley.FYVolleyResponse listener) {
        String url = UrlConfig.getInstance().getUrl() + "health/certification/set";
        String sign_nonce = FYStringUtils.getRandomUUID().substring(0, 8);
        // The type stays empty when neither age nor birthday is set, and an age gives "3".
        // Birthday is checked second, so it wins: with age "18" and a birthday both set, the type
        // ends as "2".
        String type = "";
        if (!FYStringUtils.isEmpty(realNameInfo.getIdentityAge())) {
            type = "3";
        }
        if (!FYStringUtils.isEmpty(realNameInfo.getIdentityBirthday())) {
            type = "2";
        }
        Map<String, String> params = new HashMap<>();
        params.put("app_id", FYCoreConfigManager.getInstance().FY_GAME_APPID);
        params.put("channel_id", FYCoreConfigManager.getInstance().FY_GAME_CHANNELID);
        params.put("device_id", FYDeviceInfo.getDeviceUUID());
        // The open_id, birthday and age values go through clearNull, while union_id is put exactly
        // as the getter returns it.
        params.put("open_id", FYStringUtils.clearNull(realNameInfo.getOpenId()));
        params.put("union_id", realNameInfo.getUnionId());
        params.put("birthday", FYStringUtils.clearNull(realNameInfo.getIdentityBirthday()));
        params.put("type", type);
        params.put("age", FYStringUtils.clearNull(realNameInfo.getIdentityAge()));
        params.put("timestamp", FYServerConfigManager.getInstance().getServerTime());
        params.put("sign_type", "md5");
        params.put("sign_nonce", sign_nonce);
        params.put("sign_version", "1.0");
        params.put("sdk_version", "3.3.1");

        String sign = FYSignUtils.sign(params, FYCoreConfigManager.getInstance().FY_GAME_APPKEY);
        params.put("sign", sign);

        // This is the only request that sets method 1 on the shared client.
        volley.setHttpMethod(1);
        volley.request(url, params, listener);
    }

    @Override
    public void getCountAmount(FYANLimitPayInfo limitPayInfo, FYVolley.FYVolleyResponse listener) {
        String url = UrlConfig.getInstance().getUrl() + "pay/api/getUserMonAmount";
        String sign_nonce = FYStringUtils.getRandomUUID().substring(0, 8);
        Map<String, String> params = new HashMap<>();
        params.put("app_id", FYCoreConfigManager.getInstance().FY_GAME_APPID);
        params.put("channel_id", FYCoreConfigManager.getInstance().FY_GAME_CHANNELID);
        params.put("device_id", FYStringUtils.clearNull(FYDeviceInfo.getDeviceUUID()));
        // server_id is put as given, while the player and open ids go through clearNull.
        params.put("server_id", limitPayInfo.getServerId());
        params.put("player_id", FYStringUtils.clearNull(limitPayInfo.getPlayerId()));
        params.put("open_id", FYStringUtils.clearNull(limitPayInfo.getOpenId()));
        params.put("timestamp", FYServerConfigManager.getInstance().getServerTime());
        params.put("sign_type", "md5");
        params.put("sdk_version", "3.3.1");
        params.put("sign_nonce", sign_nonce);
        params.put("sign_version", "1.0");
        String sign = FYSignUtils.sign(params, FYCoreConfigManager.getInstance().FY_GAME_APPKEY);
        params.put("sign", sign);
        volley.setHttpMethod(0);
        volley.request(url, params, listener);
    }
}
