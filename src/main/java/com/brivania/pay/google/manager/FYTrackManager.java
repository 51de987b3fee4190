/*
 * Turns each payment event into a signed request sent to the tracking endpoint through one named
 * request queue held by a lazily created singleton. track fills the common config, device and user
 * fields, encodes eventInfo as JSON, signs the map with the app key, queues it under a fresh id
 * and ticks the queue.
 */
package com.brivania.pay.google.manager;

import com.brivania.core.base.FYAPP;
import com.brivania.core.manager.FYServerConfigManager;
import com.brivania.core.queue.FYRequestQueue;
import com.brivania.core.queue.FYRequestQueueTask;
import com.brivania.core.utils.FYDeviceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYNetworkUtils;
import com.brivania.core.utils.FYSignUtils;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

public class FYTrackManager {

    public static FYTrackManager instance;

    public FYRequestQueue mQueue;

    public FYTrackManager() {
        mQueue = new FYRequestQueue("FY_TRACK_MANAGER");
        mQueue.tick();
    }

    public static FYTrackManager getInstance() {
        if (instance == null) {
            instance = new FYTrackManager();
        }
        return instance;
    }

    public void track(String userId, String openId, String unionId, String orderId, String event, Map eventInfo, String playerId) {
        String tempOrderId = orderId;

        // An empty or null order id is sent as not_found, so events recorded outside an order
        // still carry a value.
        if (FYStringUtils.isEmpty(tempOrderId)) {
            tempOrderId = "not_found";
        }

        // The request id and the sign nonce come from separate UUIDs; the nonce keeps the first
        // eight characters.
        String reqId = FYStringUtils.getRandomUUID();
        // The URL is resolved on each call, so an environment change applies to the next event.
        String url = FYPayURLManager.getInstance().getTrackURL();

        String signNonce = FYStringUtils.getRandomUUID().substring(0,8);

        FYPayConfigManager fyPayConfigManager = FYPayConfigManager.getInstance();

        Map payParams = new HashMap();
        payParams.put("app_id", fyPayConfigManager.appId);
        payParams.put("device_id", FYDeviceInfo.getDeviceUUID());
        payParams.put("channel_id", fyPayConfigManager.channelId);
        payParams.put("payment_code", FYStringUtils.clearNull(fyPayConfigManager.paymentCode));
        payParams.put("player_id", playerId);
        payParams.put("user_id", userId);
        payParams.put("open_id", openId);
        payParams.put("union_id", unionId);
        payParams.put("network_mode", FYNetworkUtils.networkType(FYAPP.getInstance().getApplication()));
        payParams.put("event", event);
        payParams.put("event_info", FYJSONUtils.mapToJSON(eventInfo));
        // event_time uses the accurate server time, unlike the timestamp that iab puts into order
        // params.
        payParams.put("event_time", FYServerConfigManager.getInstance().getServerAccurateTime());
        payParams.put("os", "1");
        payParams.put("order_id", FYStringUtils.clearNull(tempOrderId));
        payParams.put("sign_type", "md5");
        payParams.put("sign_nonce", signNonce);
        payParams.put("sign_version", "1.0");
        // sign is added last so it covers every other key in the map.
        payParams.put("sign", FYSignUtils.sign(payParams, fyPayConfigManager.appKey));
        FYRequestQueueTask task = new FYRequestQueueTask(reqId, url, payParams);
        mQueue.addTask(task);
        // Ticking after each add starts sending without waiting for another call.
        mQueue.tick();
    }

}
