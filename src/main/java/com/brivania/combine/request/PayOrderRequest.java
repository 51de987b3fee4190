/*
 * Builds the signed parameter map for the combine platform's order-creation call, gives its
 * address, and turns the server's JSON reply into a FYCombineResponse. buildParams pulls values
 * from the payment info, the caller's extra string and several shared singletons (core and combine
 * config, the combine user, server config and device info), so user and config must be filled in
 * before an order is built. parseResponse takes the transport success flag and raw body and
 * reports a network error, an order failure, or success with the order data.
 */
package com.brivania.combine.request;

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

/**
 * Combine平台 请求[支付下单]
 */
public class PayOrderRequest {
    /**
     * Returns a HashMap whose sign entry is computed over every other entry, so any key added
     * after the sign line is not covered by it.
     */
    public Map buildParams(FYCombinePayInfo payInfo, String extra) {
        FYCoreConfigManager coreConfig = FYCoreConfigManager.getInstance();
        FYCombineConfigManager combineConfig = FYCombineConfigManager.getInstance();
        FYCombineUser combineUser = FYCombineUser.getInstance();

        String time = FYServerConfigManager.getInstance().getServerTime();
        // Eight-character nonce taken from the start of a random UUID string, so each call sends a
        // different value.
        String nonce = FYStringUtils.getRandomUUID().substring(0, 8);
        String paymentCode = combineConfig.getCombineExtra("payment_code");
        String dataVersion = coreConfig.getGameExtra("data_version");
        String is_debug = FYCoreConfigManager.getInstance().FY_GAME_DEBUG;//是否测试

        //roleId是所在服 角色id唯一标识 service_id+playerId
        String roleId = FYMD5Utils.md5(payInfo.getServerId()+payInfo.getPlayerId());

        Map<String, String> params = new HashMap<>();
        params.put("pay_amount", payInfo.getPayAmount());
        params.put("game_order_id", payInfo.getGameOrderId());//游戏订单号
        params.put("goods_id", payInfo.getGoodsId());
        params.put("goods_name", payInfo.getGoodsName());
        params.put("app_id", coreConfig.FY_GAME_APPID);
        params.put("device_id", FYDeviceInfo.getDeviceUUID());
        params.put("startup_id", FYServerConfigManager.getInstance().getStartUpId());
        params.put("channel_id", coreConfig.FY_GAME_CHANNELID);
        params.put("payment_code", paymentCode);
        params.put("game_version", combineUser.getGameVersion());
        params.put("os", "1");
        params.put("player_id", payInfo.getPlayerId());
        // role_id is the MD5 of the server id and player id joined as strings with no separator,
        // e.g. server "s1" and player "42" hash the string "s142".
        params.put("role_id", roleId);
        params.put("player_name", payInfo.getPlayerName());//角色名
        params.put("player_level", payInfo.getPlayerLevel());//角色等级
        params.put("vip_level", payInfo.getVipLevel());//vip等级
        params.put("server_id", payInfo.getServerId());//服务器id
        params.put("user_id", combineUser.getUserId());//用户ID
        params.put("open_id", combineUser.getOpenId());
        params.put("union_id", combineUser.getUnionId());

        params.put("mac", FYStringUtils.clearNull(FYDeviceInfo.getMacAddress()));
        params.put("channel_ext", FYStringUtils.clearNull(extra));
        params.put("aaid", "");
        params.put("imei", FYDeviceInfo.getIMEI());
        params.put("sdk_version", "3.3.4");
        params.put("data_version", dataVersion);
        params.put("network_mode", FYNetworkUtils.networkType(FYAPP.getInstance().getApplication()));
        params.put("device_type", FYDeviceInfo.getDeviceModel());
        params.put("notify_ext", payInfo.getNotifyExt());
        params.put("timestamp", time);
        params.put("os_version", FYDeviceInfo.getOSVersion());
        params.put("sign_type", "md5");
        params.put("sign_nonce", nonce);
        params.put("sign_version", "1.0");
        params.put("is_debug", is_debug);
        params.put("pay_sign_type", payInfo.getPaySignType());

        // The signature is computed over the map with the app key while sign itself is still
        // absent, then stored under sign.
        String sign = FYSignUtils.sign(params, FYCoreConfigManager.getInstance().FY_GAME_APPKEY);
        params.put("sign", sign);

        return params;
    }


    public String getUrl() {
        return FYCombineURLManager.getInstance().getBaseURL() + "/pay/order/create";
    }

    /**
     * Checks in order: transport failure, empty body, and unparsable or empty JSON all give
     * NET_ERROR; only after those does the server's own status decide between order failure and
     * success.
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
        // A missing status field defaults to -1 and so counts as failure; e.g.
        // {"status":1,"message":"no stock"} returns CREATE_ORDER_FAILURE with "no stock" as the
        // extra message.
        int status = jsonObj.optInt("status", -1);
        if (status != 0) {
            parsedResult.setStatus(FYCombineResponse.CREATE_ORDER_FAILURE);
            String msg = jsonObj.optString("message", "");
            parsedResult.setExtraMessage(msg);
            return parsedResult;
        }
        JSONObject dataObj = jsonObj.optJSONObject("data");
        // A zero status with an absent or empty data object, e.g. {"status":0,"data":{}}, is still
        // an order failure, and no message is attached.
        if (dataObj == null || dataObj.length() == 0) {
            parsedResult.setStatus(FYCombineResponse.CREATE_ORDER_FAILURE);
            return parsedResult;
        }
        parsedResult.setStatus(0);
        // Missing order_id or notify_url become empty strings; the whole data object is also kept
        // under data for fields not copied out.
        String orderId = dataObj.optString("order_id", "");
        String notify_url = dataObj.optString("notify_url", "");
        parsedResult.setDataValue("order_id", orderId);
        parsedResult.setDataValue("notify_url", notify_url);
        parsedResult.setDataValue("data", dataObj);
        return parsedResult;
    }

}
