/*
 * Builds and sends signed requests to the anti-addiction service for reading the config, checking
 * and uploading real-name data, and querying the accumulated recharge amount. Each method joins
 * the base URL from UrlConfig with its own path. It fills a parameter map with app and channel
 * ids, device id, server time and a short nonce. It then signs that map with the app key and adds
 * the result as sign. All requests share one FYVolley held by the singleton, so each method sets
 * the HTTP method code on it right before sending.
 */
package com.brivania.antiaddiction.net;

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

public final  class AntiAddictionApi implements IAntiAddictionApi {
    private static AntiAddictionApi instance;
    private FYVolley volley;
    private AntiAddictionApi(){
        volley = new FYVolley(0);
    }


    /**
     * 获取AntiAddictionApi的单例.
     *
     * @return the instance
     */
    public static AntiAddictionApi getInstance() {
        // Created on the first call; later calls return the same object, so every request goes
        // through the same volley field.
        if (instance == null) {
            instance = new AntiAddictionApi();
        }
        return instance;
    }

    @Override
    public final void getConfig(FYVolley.FYVolleyResponse response) {
        String url = UrlConfig.getInstance().getUrl() + "health/config/get";
        // The nonce is the first 8 characters of a fresh random UUID string, so it changes with
        // each request.
        String sign_nonce = FYStringUtils.getRandomUUID().substring(0, 8);
        String isDebug = FYCoreConfigManager.getInstance().FY_GAME_DEBUG;
        Map<String, String> params = new HashMap<>();
        params.put("app_id", FYCoreConfigManager.getInstance().FY_GAME_APPID);
        params.put("channel_id", FYCoreConfigManager.getInstance().FY_GAME_CHANNELID);
        params.put("device_id", FYDeviceInfo.getDeviceUUID());
        // timestamp comes from the server time manager rather than the device clock.
        params.put("timestamp", FYServerConfigManager.getInstance().getServerTime());
        params.put("sdk_version", "3.2.2.0430");
        params.put("sign_type", "md5");
        params.put("sign_nonce", sign_nonce);
        params.put("sign_version", "1.0");
        params.put("is_debug", isDebug);
        // The signature is computed over the map as filled so far, so a parameter put after this
        // line would not be covered by it; sign has to stay last.
        params.put("sign", FYSignUtils.sign(params, FYCoreConfigManager.getInstance().FY_GAME_APPKEY));
        // Because the volley instance is shared, the method code must be set on every call; this
        // one uses 0 like isRealName and getCountAmount, while addRealName uses 1.
        volley.setHttpMethod(0);
        volley.request(url, params, response);
    }

    /**
     * 查询是否实名
     *
     * @param fyanRealNameInfo 实名对象
     * @param response         请求实名信息的回调
     */
    @Override
    public final void isRealName(FYANRealNameInfo fyanRealNameInfo, FYVolley.FYVolleyResponse response) {
        String url = UrlConfig.getInstance().getUrl() + "health/certification/get";
        String sign_nonce = FYStringUtils.getRandomUUID().substring(0, 8);
        String isDebug = FYCoreConfigManager.getInstance().FY_GAME_DEBUG;
        Map<String, String> params = new HashMap<>();
        params.put("app_id", FYCoreConfigManager.getInstance().FY_GAME_APPID);
        params.put("channel_id", FYCoreConfigManager.getInstance().FY_GAME_CHANNELID);
        // The user is identified by union_id and open_id from the given info, which is
        // dereferenced directly and so must not be null.
        params.put("union_id", fyanRealNameInfo.getUnionId());
        params.put("open_id", fyanRealNameInfo.getOpenId());
        params.put("device_id", FYDeviceInfo.getDeviceUUID());
        params.put("timestamp", FYServerConfigManager.getInstance().getServerTime());
        params.put("sign_type", "md5");
        params.put("sign_nonce", sign_nonce);
        params.put("sign_version", "1.0");
        params.put("is_debug", isDebug);
        params.put("sdk_version", "3.2.2.0430");
        params.put("sign", FYSignUtils.sign(params, FYCoreConfigManager.getInstance().FY_GAME_APPKEY));
        volley.setHttpMethod(0);
        volley.request(url, params, response);
    }

    /**
     * 上传实名信息
     *
     * @param fyanRealNameInfo 实名对象
     * @param response         上传实名信息的回调
     */
    @Override
    public final void addRealName(FYANRealNameInfo fyanRealNameInfo, FYVolley.FYVolleyResponse response) {
        String url = UrlConfig.getInstance().getUrl() + "health/certification/set";
        String sign_nonce = FYStringUtils.getRandomUUID().substring(0, 8);
        String type = "";
        // type stays empty when neither value is given and becomes 3 for an age. Birthday wins
        // over age because it is checked second, so an age of 20 plus a set birthday gives type 2.
        if (!FYStringUtils.isEmpty(fyanRealNameInfo.getIdentityAge())) {
            type = "3";
        }
        if (!FYStringUtils.isEmpty(fyanRealNameInfo.getIdentityBirthday())) {
            type = "2";
        }
        String isDebug = FYCoreConfigManager.getInstance().FY_GAME_DEBUG;
        Map<String, String> params = new HashMap<>();
        params.put("app_id", FYCoreConfigManager.getInstance().FY_GAME_APPID);
        params.put("channel_id", FYCoreConfigManager.getInstance().FY_GAME_CHANNELID);
        params.put("device_id", FYDeviceInfo.getDeviceUUID());
        params.put("open_id", FYStringUtils.clearNull(fyanRealNameInfo.getOpenId()));
        params.put("union_id", fyanRealNameInfo.getUnionId());
        // birthday and age are both always put in the map, and type tells the service which of
        // them applies.
        params.put("birthday", FYStringUtils.clearNull(fyanRealNameInfo.getIdentityBirthday()));
        params.put("type", type);
        params.put("age", FYStringUtils.clearNull(fyanRealNameInfo.getIdentityAge()));
        params.put("timestamp", FYServerConfigManager.getInstance().getServerTime());
        params.put("sign_type", "md5");
        params.put("sign_nonce", sign_nonce);
        params.put("sign_version", "1.0");
        params.put("is_debug", isDebug);
        params.put("sdk_version", "3.2.2.0430");
        params.put("sign", FYSignUtils.sign(params, FYCoreConfigManager.getInstance().FY_GAME_APPKEY));
        // Set to 1 here; the next request on the shared volley resets the code to its own value
        // before sending.
        volley.setHttpMethod(1);
        volley.request(url, params, response);
    }

    /**
     * 查询累计充值的金额
     *
     * @param fyanLimitPayInfo 限制充值对象
     * @param response         查询累计充值的金额回调
     */
    @Override
    public final void getCountAmount(FYANLimitPayInfo fyanLimitPayInfo, FYVolley.FYVolleyResponse response) {
        String url = UrlConfig.getInstance().getUrl() + "pay/api/getUserMonAmount";
        String sign_nonce = FYStringUtils.getRandomUUID().substring(0, 8);
        // Unlike the other requests, this map carries no is_debug and identifies the player by
        // server_id and player_id along with open_id.
        Map<String, String> params = new HashMap<>();
        params.put("app_id", FYCoreConfigManager.getInstance().FY_GAME_APPID);
        params.put("channel_id", FYCoreConfigManager.getInstance().FY_GAME_CHANNELID);
        params.put("device_id", FYStringUtils.clearNull(FYDeviceInfo.getDeviceUUID()));
        params.put("server_id", fyanLimitPayInfo.getServerId());
        params.put("player_id", FYStringUtils.clearNull(fyanLimitPayInfo.getPlayerId()));
        params.put("open_id", FYStringUtils.clearNull(fyanLimitPayInfo.getOpenId()));
        params.put("timestamp", FYServerConfigManager.getInstance().getServerTime());
        params.put("sign_type", "md5");
        params.put("sdk_version", "3.2.2.0430");
        params.put("sign_nonce", sign_nonce);
        params.put("sign_version", "1.0");
        params.put("sign", FYSignUtils.sign(params, FYCoreConfigManager.getInstance().FY_GAME_APPKEY));
        volley.setHttpMethod(0);
        volley.request(url, params, response);
    }

}
