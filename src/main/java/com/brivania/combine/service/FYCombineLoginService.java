/*
 * Fetches account details after an earlier login step and turns the answer into the current user.
 * getParams signs a request built from the earlier response's user_id and token plus device and
 * config fields. getResponse maps the reply to a FYCombineResponse status. getLoginResponse calls
 * getResponse, merges the server's user fields over those of the earlier response, stores them in
 * the FYCombineUser singleton and returns the merged response. Each successful call overwrites the
 * stored user fields.
 */
package com.brivania.combine.service;

import com.brivania.combine.manager.FYCombineConfigManager;
import com.brivania.combine.manager.FYCombineURLManager;
import com.brivania.combine.manager.FYCombineUser;
import com.brivania.combine.model.FYCombineResponse;
import com.brivania.core.base.FYAPP;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.manager.FYServerConfigManager;
import com.brivania.core.utils.FYDeviceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYNetworkUtils;
import com.brivania.core.utils.FYSignUtils;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FYCombineLoginService implements FYCombineService<FYCombineResponse> {

    /**
     * 账号详情请求参数
     */
    @Override
    public Map getParams(FYCombineResponse response, String extend) {
        // Expects the earlier response to hold user_id and token as strings, and sends the token
        // as code. Every field except sign is put before signing, so the signature covers all of
        // them.
        String server_time = FYServerConfigManager.getInstance().getServerTime();
        String sign_nonce = FYStringUtils.getRandomUUID().substring(0, 8);
        String passport_code = FYCombineConfigManager.getInstance().getCombineExtra("passport_code");

        Map<String, String> map = new HashMap<>();
        map.put("sign_type", "md5");
        map.put("sign_nonce", sign_nonce);
        map.put("sign_version", "1.0");
        map.put("timestamp", server_time);

        map.put("app_id", FYCoreConfigManager.getInstance().FY_GAME_APPID);
        map.put("channel_id", FYCoreConfigManager.getInstance().FY_GAME_CHANNELID);

        map.put("user_id", (String) response.getDataValue("user_id"));
        map.put("code", (String) response.getDataValue("token"));
        map.put("extend", FYStringUtils.clearNull(extend));

        map.put("device_id", FYStringUtils.clearNull(FYDeviceInfo.getDeviceUUID()));
        map.put("passport_code", passport_code);
        map.put("os", "1");

        map.put("mac", FYStringUtils.clearNull(FYDeviceInfo.getMacAddress()));
        map.put("aaid", "");
        map.put("imei", FYStringUtils.clearNull(FYDeviceInfo.getIMEI()));
        map.put("device_type", FYStringUtils.clearNull(FYDeviceInfo.getDeviceModel()));
        map.put("os_version", FYStringUtils.clearNull(FYDeviceInfo.getOSVersion()));
        map.put("sdk_version", FYStringUtils.clearNull("3.6.0"));

        map.put("game_version", FYCombineUser.getInstance().getGameVersion());
        // The network mode is read through the application object from FYAPP.
        map.put("network_mode", FYNetworkUtils.networkType(FYAPP.getInstance().getApplication()));

        String sign = FYSignUtils.sign(map, FYCoreConfigManager.getInstance().FY_GAME_APPKEY);
        map.put("sign", sign);
        return map;
    }

    @Override
    public String getURL() {
        // Appends the account-detail path to the base URL from FYCombineURLManager.
        return FYCombineURLManager.getInstance().getBaseURL() + "/account/user/detail";
    }

    /**
     * Sorts failures into two kinds. A false success flag, an empty body, or JSON that is missing
     * or empty gives NET_ERROR. A status other than 0 (a missing status counts as -1) or a missing
     * or empty data object gives LOGIN_FAILURE, and the status case also carries the server
     * message. On success the status is 0, uuid, open_id, token and union_id are copied as strings
     * with empty defaults, and the raw user object and the whole data object are kept.
     */
    @Override
    public FYCombineResponse getResponse(boolean success, String result) {
        FYCombineResponse fyCombineResponse = new FYCombineResponse();
        if (!success) {
            fyCombineResponse.setStatus(FYCombineResponse.NET_ERROR);
            return fyCombineResponse;
        }
        if (FYStringUtils.isEmpty(result)) {
            fyCombineResponse.setStatus(FYCombineResponse.NET_ERROR);
            return fyCombineResponse;
        }

        JSONObject js = FYJSONUtils.jsonToJSONObject(result);
        if (js == null || js.length() == 0) {
            fyCombineResponse.setStatus(FYCombineResponse.NET_ERROR);
            return fyCombineResponse;
        }
        if (js.optInt("status", -1) != 0) {
            fyCombineResponse.setStatus(FYCombineResponse.LOGIN_FAILURE);
            fyCombineResponse.setExtraMessage(js.optString("message", ""));
            return fyCombineResponse;
        }
        JSONObject data = js.optJSONObject("data");
        if (data == null || data.length() == 0) {
            fyCombineResponse.setStatus(FYCombineResponse.LOGIN_FAILURE);
            return fyCombineResponse;
        }
        fyCombineResponse.setStatus(0);
        fyCombineResponse.setDataValue("uuid", data.optString("uuid", ""));
        fyCombineResponse.setDataValue("open_id", data.optString("open_id", ""));
        fyCombineResponse.setDataValue("token", data.optString("token", ""));
        fyCombineResponse.setDataValue("union_id", data.optString("union_id", ""));
        // user stays a JSONObject and may be null; getLoginResponse reads it back with a cast.
        fyCombineResponse.setDataValue("user", data.optJSONObject("user"));

        fyCombineResponse.setDataValue("data", data);
        return fyCombineResponse;
    }

    /**
     * A non-zero status from getResponse is returned as is, and neither FYCombineUser nor
     * userResponse is touched. On success the given userResponse is updated in place and returned,
     * so the caller's object receives the merged values.
     */
    public FYCombineResponse getLoginResponse(boolean success, String json, FYCombineResponse userResponse) {
        FYCombineResponse fyCombineResponse = getResponse(success, json);
        if (fyCombineResponse.getStatus() != 0) {
            return fyCombineResponse;
        }
        // uuid is read with String.valueOf, while the other values are cast to String.
        String uuid = String.valueOf(fyCombineResponse.getDataValue("uuid"));
        String token = (String) fyCombineResponse.getDataValue("token");
        String unionId = (String) fyCombineResponse.getDataValue("union_id");
        String openId = (String) fyCombineResponse.getDataValue("open_id");
        String passport_code = FYCombineConfigManager.getInstance().getCombineExtra("passport_code");
        String payment_code = FYCombineConfigManager.getInstance().getCombineExtra("payment_code");

        String userId = "";
        String identityBirthday = "";
        String identityAge = "";
        String channelId = FYCoreConfigManager.getInstance().FY_GAME_CHANNELID;
        // Values from the earlier user response are the fallbacks; without one the values go into
        // a new response.
        if (userResponse != null) {
            userId = FYStringUtils.clearNull((String) userResponse.getDataValue("user_id"));
            identityBirthday = FYStringUtils.clearNull((String) userResponse.getDataValue("identity_birthday"));
            identityAge = FYStringUtils.clearNull((String) userResponse.getDataValue("identity_age"));
        } else {
            userResponse = new FYCombineResponse();
        }

        // Only non-empty values in the server's user object replace the fallbacks. For example, an
        // earlier identity_age of "18" with a server age of "" keeps "18", while a server age of
        // "20" replaces it.
        JSONObject user = (JSONObject) fyCombineResponse.getDataValue("user");
        if (user != null) {
            String temp_user_id = user.optString("user_id", "");
            if (!FYStringUtils.isEmpty(temp_user_id)) {
                userId = temp_user_id;
            }
            String temp_identityBirthday = user.optString("birthday", "");
            if (!FYStringUtils.isEmpty(temp_identityBirthday)) {
                identityBirthday = temp_identityBirthday;
            }
            String temp_identityAge = user.optString("age", "");
            if (!FYStringUtils.isEmpty(temp_identityAge)) {
                identityAge = temp_identityAge;
            }
        }
        FYCombineUser fyCombineUser = FYCombineUser.getInstance();
        fyCombineUser.setUuid(uuid);
        fyCombineUser.setToken(token);
        fyCombineUser.setUserId(userId);
        // Extra is reset to empty on every successful login.
        fyCombineUser.setExtra("");
        fyCombineUser.setOpenId(openId);
        fyCombineUser.setUnionId(unionId);
        fyCombineUser.setIdentityAge(identityAge);
        fyCombineUser.setIdentityBirthday(identityBirthday);
        // The user JSON is stored as returned, possibly null.
        fyCombineUser.setUserJSON(user);

        userResponse.setDataValue("token", token);
        userResponse.setDataValue("uuid", uuid);
        // platform and passport_code both carry the same configured passport code.
        userResponse.setDataValue("platform", passport_code);
        userResponse.setDataValue("channel_id", channelId);
        userResponse.setDataValue("identity_age", identityAge);
        userResponse.setDataValue("identity_birthday", identityBirthday);
        userResponse.setDataValue("user_id", userId);
        userResponse.setDataValue("union_id", unionId);
        userResponse.setDataValue("open_id", openId);
        userResponse.setDataValue("payment_code", payment_code);
        userResponse.setDataValue("passport_code", passport_code);
        return userResponse;
    }
}
