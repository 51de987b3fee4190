/*
 * Creates a payment order. getParams gathers the order, player and device fields with the
 * logged-in user's ids and signs them. getURL gives the order-creation endpoint, and getResponse
 * turns the server reply into a FYCombineResponse. user_id, open_id, union_id and game_version are
 * read from the FYCombineUser singleton, so they reflect whatever the login flow last stored
 * there.
 */
package com.brivania.combine.service;

import com.brivania.combine.manager.FYCombineConfigManager;
import com.brivania.combine.manager.FYCombineURLManager;
import com.brivania.combine.manager.FYCombineUser;
import com.brivania.combine.model.FYCombinePayInfo;
import com.brivania.combine.model.FYCombineResponse;
import com.brivania.core.base.FYAPP;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.manager.FYServerConfigManager;
import com.brivania.core.utils.FYDeviceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYMD5Utils;
import com.brivania.core.utils.FYNetworkUtils;
import com.brivania.core.utils.FYSignUtils;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FYCombinePayService implements FYCombineService<FYCombinePayInfo> {

    @Override
    public Map getParams(FYCombinePayInfo payInfo, String extend) {
        FYCoreConfigManager fyCoreConfigManager = FYCoreConfigManager.getInstance();
        FYCombineUser fyCombineUser = FYCombineUser.getInstance();

        String server_time = FYServerConfigManager.getInstance().getServerTime();
        String sign_nonce = FYStringUtils.getRandomUUID().substring(0, 8);

        String paymentCode = FYCombineConfigManager.getInstance().getCombineExtra("payment_code");
        // data_version comes from the game extras of the core config.
        String data_version = fyCoreConfigManager.getGameExtra("data_version");

        // role_id is the MD5 of the server id and player id joined with no separator. For server
        // "12" and player "345", the hashed input is "12345".
        String role_id = FYMD5Utils.md5(payInfo.getServerId() + payInfo.getPlayerId());
        Map<String, String> params = new HashMap<>();
        params.put("pay_amount", payInfo.getPayAmount());
        params.put("game_order_id", payInfo.getGameOrderId());
        params.put("goods_id", payInfo.getGoodsId());
        params.put("goods_name", payInfo.getGoodsName());
        params.put("app_id", fyCoreConfigManager.FY_GAME_APPID);

        // Unlike mac and channel_ext, most device and pay-info values here are put without
        // clearNull, so they reach the signer exactly as their getters return them.
        params.put("device_id", FYDeviceInfo.getDeviceUUID());
        params.put("startup_id", FYServerConfigManager.getInstance().getStartUpId());
        params.put("channel_id", fyCoreConfigManager.FY_GAME_CHANNELID);
        params.put("payment_code", paymentCode);
        params.put("game_version", fyCombineUser.getGameVersion());
        params.put("os", "1");
        params.put("player_id", payInfo.getPlayerId());
        params.put("role_id", role_id);
        params.put("player_name", payInfo.getPlayerName());
        params.put("player_level", payInfo.getPlayerLevel());
        params.put("vip_level", payInfo.getVipLevel());
        params.put("server_id", payInfo.getServerId());
        params.put("user_id", fyCombineUser.getUserId());
        params.put("open_id", fyCombineUser.getOpenId());
        params.put("union_id", fyCombineUser.getUnionId());
        params.put("mac", FYStringUtils.clearNull(FYDeviceInfo.getMacAddress()));
        params.put("channel_ext", FYStringUtils.clearNull(extend));
        params.put("aaid", "");
        params.put("imei", FYDeviceInfo.getIMEI());
        params.put("sdk_version", "3.6.0");
        params.put("data_version",data_version);
        params.put("network_mode",FYNetworkUtils.networkType(FYAPP.getInstance().getApplication()));
        params.put("device_type",FYDeviceInfo.getDeviceModel());
        params.put("notify_ext", payInfo.getNotifyExt());
        params.put("timestamp", server_time);
        params.put("os_version", FYDeviceInfo.getOSVersion());
        params.put("sign_type", "md5");
        params.put("sign_nonce", sign_nonce);
        params.put("sign_version", "1.0");
        params.put("pay_sign_type", payInfo.getPaySignType());

        // The signature is computed over all fields above; only sign itself is added after it.
        String sign = FYSignUtils.sign(params, FYCoreConfigManager.getInstance().FY_GAME_APPKEY);
        params.put("sign", sign);
        return params;
    }

    @Override
    public String getURL() {
        // Appends the order-creation path to the base URL from FYCombineURLManager.
        return FYCombineURLManager.getInstance().getBaseURL() + "/pay/order/create";
    }

    /**
     * Sorts failures the same way as the login reply handling, except that server rejections and a
     * missing data object give CREATE_ORDER_FAILURE. A status other than 0, including a missing
     * status read as -1, also copies the server message.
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
            fyCombineResponse.setStatus(FYCombineResponse.CREATE_ORDER_FAILURE);
            fyCombineResponse.setExtraMessage(js.optString("message", ""));
            return fyCombineResponse;
        }
        JSONObject data = js.optJSONObject("data");
        if (data == null || data.length() == 0) {
            fyCombineResponse.setStatus(FYCombineResponse.CREATE_ORDER_FAILURE);
            return fyCombineResponse;
        }
        fyCombineResponse.setStatus(0);
        // On success the order id and notify URL are copied as strings with empty defaults. The
        // whole data object is kept under data for callers that need other fields.
        fyCombineResponse.setDataValue("order_id", data.optString("order_id", ""));
        fyCombineResponse.setDataValue("notify_url", data.optString("notify_url", ""));
        fyCombineResponse.setDataValue("data", data);
        return fyCombineResponse;
    }
}
