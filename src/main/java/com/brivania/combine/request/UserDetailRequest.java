/*
 * Handles the combine platform's user-detail step. buildParams turns an earlier response's user_id
 * and token into a signed request for the account detail address, and parseResponse maps the raw
 * reply to a FYCombineResponse. applyUserDetail merges that reply into the shared FYCombineUser
 * and into the earlier response. applyUserDetail calls parseResponse itself and changes state only
 * when the parsed status is 0. The user, open and union ids written to FYCombineUser here are the
 * ones the order request reads.
 */
package com.brivania.combine.request;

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

/** 
* Combine 平台[获取用户信息]
*/
public class UserDetailRequest {

    /**
     * 用户信息内容
     * @param result 原始返回信息
     */
    public Map buildParams(FYCombineResponse result, String openId) {
        String time = FYServerConfigManager.getInstance().getServerTime();
        String nonce = FYStringUtils.getRandomUUID().substring(0, 8);
        String passport = FYCombineConfigManager.getInstance().getCombineExtra("passport_code");
        String is_debug = FYCoreConfigManager.getInstance().FY_GAME_DEBUG;
        Map<String, String> params = new HashMap<>();
        params.put("sign_type", "md5");
        params.put("sign_nonce", nonce);
        params.put("sign_version", "1.0");
        params.put("timestamp", time);
        params.put("app_id", FYCoreConfigManager.getInstance().FY_GAME_APPID);
        params.put("channel_id", FYCoreConfigManager.getInstance().FY_GAME_CHANNELID);
        // user_id and token are read from the earlier response and cast to String, so a non-String
        // value there throws ClassCastException; the token is sent under the key code.
        params.put("user_id", (String) result.getDataValue("user_id"));
        params.put("code", (String) result.getDataValue("token"));
        params.put("extend", FYStringUtils.clearNull(openId));
        params.put("device_id", FYStringUtils.clearNull(FYDeviceInfo.getDeviceUUID()));
        params.put("passport_code", passport);
        params.put("os", "1");
        params.put("mac", FYStringUtils.clearNull(FYDeviceInfo.getMacAddress()));
        params.put("aaid", "");
        params.put("imei", FYStringUtils.clearNull(FYDeviceInfo.getIMEI()));
        params.put("device_type", FYStringUtils.clearNull(FYDeviceInfo.getDeviceModel()));
        params.put("os_version", FYStringUtils.clearNull(FYDeviceInfo.getOSVersion()));
        params.put("sdk_version", FYStringUtils.clearNull("3.3.4"));
        params.put("game_version", FYCombineUser.getInstance().getGameVersion());
        params.put("is_debug", is_debug);
        params.put("network_mode", FYNetworkUtils.networkType(FYAPP.getInstance().getApplication()));
        // Signed over every entry above with the app key; sign is added afterwards, so it is not
        // part of its own input.
        String sign = FYSignUtils.sign(params, FYCoreConfigManager.getInstance().FY_GAME_APPKEY);
        params.put("sign", sign);
        return params;
    }


    public String getUrl() {
        return FYCombineURLManager.getInstance().getBaseURL() + "/account/user/detail";
    }

    /**
     * Same failure ladder as the order request, except server and data failures report
     * LOGIN_FAILURE; e.g. {"status":0} with no data gives LOGIN_FAILURE and no message.
     */
    public FYCombineResponse parseResponse(boolean success, String result) {
        FYCombineResponse parsedResult = new FYCombineResponse();
        if (!success) {
            parsedResult.setStatus(FYCombineResponse.NET_ERROR);
            return parsedResult;
        }
        if (FYStringUtils.isEmpty(result)) {
            parsedResult.setStatus(FYCombineResponse.NET_ERROR);
            return parsedResult;
        }
        JSONObject jsonObj = FYJSONUtils.jsonToJSONObject(result);
        if (jsonObj == null || jsonObj.length() == 0) {
            parsedResult.setStatus(FYCombineResponse.NET_ERROR);
            return parsedResult;
        }
        int status = jsonObj.optInt("status", -1);
        if (status != 0) {
            parsedResult.setStatus(FYCombineResponse.LOGIN_FAILURE);
            String msg = jsonObj.optString("message", "");
            parsedResult.setExtraMessage(msg);
            return parsedResult;
        }
        JSONObject dataObj = jsonObj.optJSONObject("data");
        if (dataObj == null || dataObj.length() == 0) {
            parsedResult.setStatus(FYCombineResponse.LOGIN_FAILURE);
            return parsedResult;
        }
        parsedResult.setStatus(0);

        // Missing string fields become empty strings, so the later casts to String in
        // applyUserDetail see a String; user is stored as is and is null when the reply has no
        // user object.
        parsedResult.setDataValue("uuid", dataObj.optString("uuid", ""));
        parsedResult.setDataValue("open_id", dataObj.optString("open_id", ""));
        parsedResult.setDataValue("token", dataObj.optString("token", ""));
        parsedResult.setDataValue("union_id", dataObj.optString("union_id", ""));
        JSONObject userObj = dataObj.optJSONObject("user");
        parsedResult.setDataValue("user", userObj);
        parsedResult.setDataValue("data", dataObj);

        return parsedResult;
    }

    /**
     * On any non-zero parsed status the parsed result is returned at once, leaving FYCombineUser
     * and pre untouched. On success, pre (or a new response when pre is null) is updated in place
     * and returned, so the caller's object is changed.
     */
    public FYCombineResponse applyUserDetail(boolean success, String result, FYCombineResponse pre) {
        FYCombineResponse parsedResult = parseResponse(success, result);
        if (parsedResult.getStatus() != 0) {
            return parsedResult;
        }
        String uuid = String.valueOf(parsedResult.getDataValue("uuid"));
        String token = (String) parsedResult.getDataValue("token");
        String unionId = (String) parsedResult.getDataValue("union_id");
        String openId = (String) parsedResult.getDataValue("open_id");

        String passport_code = FYCombineConfigManager.getInstance().getCombineExtra("passport_code");
        String payment_code = FYCombineConfigManager.getInstance().getCombineExtra("payment_code");
        String channelId = FYCoreConfigManager.getInstance().FY_GAME_CHANNELID;

        // userExtra is never reassigned, so the shared user's extra is always set to the empty
        // string.
        String userId = "";
        String userExtra = "";
        String birthday = "";
        String age = "";
        // Values from pre are the fallback; each is replaced only by a non-empty value from the
        // user object. Without pre the values go into a new response.
        if (pre != null) {
            userId = FYStringUtils.clearNull((String) pre.getDataValue("user_id"));
            birthday = FYStringUtils.clearNull((String) pre.getDataValue("identity_birthday"));
            age = FYStringUtils.clearNull((String) pre.getDataValue("identity_age"));
         } else {
            pre = new FYCombineResponse();
         }
        // When the reply has no user object, userId, birthday and age stay at pre's values or
        // empty strings; e.g. pre user_id "100" with user user_id "" keeps "100", while user_id
        // "200" replaces it.
        JSONObject userObj = (JSONObject) parsedResult.getDataValue("user");
        if (userObj != null) {
            String aUserId = userObj.optString("user_id", "");
            if (!FYStringUtils.isEmpty(aUserId)) {
                userId = aUserId;
            }

            String aBirth = userObj.optString("birthday", "");
            if (!FYStringUtils.isEmpty(aBirth)) {
                birthday = aBirth;
            }
            String aAge = userObj.optString("age", "");
            if (!FYStringUtils.isEmpty(aAge)) {
                age = aAge;
            }
        }

        //设置全局参数
        FYCombineUser combineUser = FYCombineUser.getInstance();
        // Each shared-user value comes from this reply or the merge above; setUserJSON receives
        // null when no user object was present.
        combineUser.setUuid(uuid);
        combineUser.setToken(token);
        combineUser.setUserId(userId);
        combineUser.setExtra(userExtra);
        combineUser.setOpenId(openId);
        combineUser.setUnionId(unionId);
        combineUser.setIdentityAge(age);
        combineUser.setIdentityBirthday(birthday);
        combineUser.setUserJSON(userObj);
        //设置返回数据值
        pre.setDataValue("token", token);
        // These writes overwrite same-named keys from the earlier response and leave its other
        // keys as they were; platform and passport_code both carry the passport_code config value.
        pre.setDataValue("uuid", uuid);
        pre.setDataValue("platform", passport_code);
        pre.setDataValue("channel_id", channelId);
        pre.setDataValue("identity_age", age);
        pre.setDataValue("identity_birthday", birthday);
        pre.setDataValue("user_id", userId);
        pre.setDataValue("union_id", unionId);
        pre.setDataValue("open_id", openId);
        pre.setDataValue("payment_code", payment_code);
        pre.setDataValue("passport_code", passport_code);
       return pre;
    }

}
