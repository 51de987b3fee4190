/*
 * Runs a Google Play purchase from order to server submission. iab saves the buyer's ids, parks an
 * unsigned request task in the pending queue keyed by product id and starts the billing flow
 * through FYIABHelper. The helper's callbacks match each reported purchase to a pending task of
 * that product, add the purchase token and channel order id, sign it and move it to the request
 * queue, whose listener traces the server's answer. Purchases that reach the matching code are
 * consumed, and each step is recorded through FYTrackManager and FYLogTrace. iab must run before
 * the callbacks for events to carry its ids.
 */
package com.brivania.pay.google.manager;

import com.brivania.core.base.FYAPP;
import com.brivania.core.manager.FYServerConfigManager;
import com.brivania.core.queue.FYRequestQueue;
import com.brivania.core.queue.FYRequestQueueTask;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYDeviceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYSignUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.pay.google.helper.FYIABHelper;
import com.brivania.pay.google.helper.ProductPurchaseRunnable;
import com.brivania.pay.google.helper.QueryLocalProductsRunnable;
import com.brivania.pay.google.model.FYPayInfo;
import com.brivania.pay.google.model.FYPayLocalProductResponse;
import com.brivania.pay.google.model.FYPayResponse;
import com.brivania.pay.google.model.FYPayUserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FYIABManager {

    public FYTrackManager mTrackManager;
    /**
     * Holds tasks built by iab until a purchase of their product arrives; it has no listener and
     * is not ticked in this class, so its tasks are only read and removed by the purchase
     * callbacks.
     */
    public FYRequestQueue mPreQueue;
    /**
     * Receives signed tasks moved from the pending queue; results of its requests reach
     * mReqQueueListener.
     */
    public FYRequestQueue mReqQueue;
    public FYIABHelper mIABHelper;
    public FYIABManagerCallback mCallback;

    /**
     * Copies of the last iab call's ids; roleId and openId label every log trace, while tracked
     * events read the FYPayUserInfo singleton instead.
     */
    public String roleId;
    public String userId;
    public String openId;
    public String unionId;
    /**
     * Order id of the most recent iab call; the cancel, failure, success and query events and the
     * submit-result trace use it, even when the purchase matched an older pending task.
     */
    public String mOrderId;
    public FYPayUserInfo mPayUserInfo;

    /**
     * mIABHelperCallback and mReqQueueListener are instance initializers, which Java runs before
     * this body, so the helper and the request queue receive non-null listeners.
     */
    public FYIABManager(FYIABManagerCallback callback) {
        this.mCallback = callback;
        mIABHelper = new FYIABHelper(mIABHelperCallback);
        mPreQueue = new FYRequestQueue("FYIABManager_PRE_QUEUE", "FYIABManager_PASSWORD");
        mReqQueue = new FYRequestQueue("FYIABManager_REQ_QUEUE", "FYIABManager_PASSWORD", mReqQueueListener);
        mTrackManager = FYTrackManager.getInstance();
        mPayUserInfo = FYPayUserInfo.getInstance();
        // roleId is left null here; log traces pass it through clearNull.
        unionId = "";
        userId = "";
        openId = "";
    }

    public FYIABHelper.FYIABHelperCallback mIABHelperCallback = new FYIABHelper.FYIABHelperCallback() {
        @Override
        public void queryLocalProductsCallback(FYPayLocalProductResponse response) {
            if (null!= mCallback){
                mCallback.queryLocalProductsCallback(response);
            }
        }
        @Override
        public void onPurchasesUpdated(FYPayResponse response) {
            // -2 is tracked as cancel and -1 as failure; both go to the caller unchanged and
            // nothing is consumed. Every other status falls through to the purchase path.
            if (response.getStatus() == -2) {
                track(mPayUserInfo.getUserId(),
                        mPayUserInfo.getOpenId(),
                        mPayUserInfo.getUnionId(),
                        mOrderId,
                        "callback",
                        "cancel",
                        mPayUserInfo.getRoleId());
                if (null != mCallback) {
                    mCallback.iabCallback(response);
                }
                return;
            }
            if (response.getStatus() == -1) {
                track(mPayUserInfo.getUserId(),
                        mPayUserInfo.getOpenId(),
                        mPayUserInfo.getUnionId(),
                        mOrderId,
                        "callback",
                        "failure",
                        mPayUserInfo.getRoleId());
                if (null != mCallback) {
                    mCallback.iabCallback(response);
                }
                return;
            }
            String orderId = (String) response.getDataValue("orderId");
            String productId = (String) response.getDataValue("productId");
            String token = (String) response.getDataValue("token");

            FYLog.d(response.toJSON());

            // Pending purchase tasks are matched against this product; the loop runs newest first
            // and stops at the first task of this product.
            List<FYRequestQueueTask> taskList = mPreQueue.getAllTask();

            if (taskList != null && taskList.size() != 0) {
                // A task of another product is passed over, so an older pending order of this
                // product is still found.
                for (int i = taskList.size() - 1; i >= 0; i--) {
                    FYRequestQueueTask task = taskList.get(i);
                    if (task == null) continue;
                    Map params = task.getParams();
                    if (params == null || params.isEmpty()) {
                        mPreQueue.removeTask(task.getTaskId());
                        continue;
                    }
                    String proId = (String) params.get("productId");
                    if (FYStringUtils.isEmpty(proId)) {
                        mPreQueue.removeTask(task.getTaskId());
                        continue;
                    }
                    if (proId.equals(productId)) {
                        // productId only serves matching; removing it before signing keeps it out
                        // of the signed params. The map is changed in place and set back on the
                        // task.
                        params.remove("productId");
                        params.put("channel_order_id", orderId);
                        Map channelExt = new HashMap();
                        // channel_ext is a JSON string of package name, purchase token and product
                        // id, each passed through clearNull.
                        channelExt.put("package_name", FYStringUtils.clearNull(FYAPP.getInstance().getApplication().getPackageName()));
                        channelExt.put("purchase_token", FYStringUtils.clearNull(token));
                        channelExt.put("product_id", FYStringUtils.clearNull(proId));

                        JSONObject json = new JSONObject(channelExt);
                        String strJson = FYJSONUtils.jsonObjectToJSON(json);
                        params.put("channel_ext", strJson);
                        FYLog.d("" + strJson);
                        // Signing comes after channel_order_id and channel_ext are set so the
                        // signature covers them; a key added after this line would be left
                        // unsigned.
                        params.put("sign", FYSignUtils.sign(params, FYPayConfigManager.getInstance().appKey));
                        task.setParams(params);

                        // Adding to the request queue before removing from the pending queue keeps
                        // the task in one of the two queues at every step.
                        mReqQueue.addTask(task);
                        mPreQueue.removeTask(task.getTaskId());

                        Map eventInfo = new HashMap();
                        eventInfo.put("status", "submit");
                        eventInfo.put("iab_order_id", orderId);
                        // The submit event carries the order id stored in the task, which differs
                        // from mOrderId when an older pending order of this product matched.
                        String orderId2 = (String) params.get("order_id");
                        mTrackManager.track(mPayUserInfo.getUserId(),
                                mPayUserInfo.getOpenId(),
                                mPayUserInfo.getUnionId(),
                                orderId2,
                                "callback",
                                eventInfo,
                                mPayUserInfo.getRoleId());
                        FYLogTraceInfo logInfo = new FYLogTraceInfo();
                        logInfo.setId("51006");
                        logInfo.setProject("ggpay");
                        logInfo.setProjectVersion("3.2.2.0409");
                        logInfo.setDesc("find_order");
                        logInfo.setLevel("1");
                        logInfo.setExtra("0");
                        logInfo.setPlayerId(FYStringUtils.clearNull(roleId));
                        logInfo.setOpenId(FYStringUtils.clearNull(openId));
                        FYLogTrace.getInstance().report(logInfo);
                        break;
                    } else {
                        // Each task of another product that is passed over reports its own
                        // find_order trace with a failure extra, so one purchase can produce
                        // several such traces before its match.
                        FYLogTraceInfo logInfo = new FYLogTraceInfo();
                        logInfo.setId("51006");
                        logInfo.setProject("ggpay");
                        logInfo.setProjectVersion("3.2.2.0409");
                        logInfo.setDesc("find_order");
                        logInfo.setLevel("1");
                        logInfo.setExtra("1," + "订单信息没有找到");
                        logInfo.setPlayerId(FYStringUtils.clearNull(roleId));
                        logInfo.setOpenId(FYStringUtils.clearNull(openId));
                        FYLogTrace.getInstance().report(logInfo);
                        continue;
                    }
                }

                // Reached after the loop whether or not a task matched; the tick then lets the
                // request queue send what it holds.
                FYLogTraceInfo logInfo = new FYLogTraceInfo();
                logInfo.setId("51007");
                logInfo.setProject("ggpay");
                logInfo.setProjectVersion("3.2.2.0409");
                logInfo.setDesc("submit");
                logInfo.setLevel("1");
                logInfo.setPlayerId(FYStringUtils.clearNull(roleId));
                logInfo.setOpenId(FYStringUtils.clearNull(openId));
                FYLogTrace.getInstance().report(logInfo);
                mReqQueue.tick();
            }

            // The token is consumed whether a task matched, none matched or the pending queue was
            // empty.
            mIABHelper.consume(token);

            Map eventInfo = new HashMap();
            eventInfo.put("status", "success");
            eventInfo.put("iab_order_id", orderId);
            mTrackManager.track(mPayUserInfo.getUserId(),
                    mPayUserInfo.getOpenId(),
                    mPayUserInfo.getUnionId(),
                    mOrderId,
                    "callback",
                    eventInfo,
                    mPayUserInfo.getRoleId());

            // The caller gets a fresh response with status 0 and none of the purchase data, so it
            // learns only that the purchase went through.
            FYPayResponse response2 = new FYPayResponse();
            response2.setStatus(0);

            if (null != mCallback) {
                mCallback.iabCallback(response2);
            }
        }

        @Override
        public void onConsumed(FYPayResponse response) {
            // Consume results are only logged; a failed consume does not reach the caller.
            FYLog.d(response.toJSON());
        }

        @Override
        public void onQueryPurchases(FYPayResponse response) {
            // Only a status-0 result is handled. Each listed purchase is tracked as query, matched
            // against pending tasks the same way as in onPurchasesUpdated and consumed; nothing is
            // passed to the caller.
            if (response.getStatus() != 0){
                return;
            }
            FYLog.d(response.toJSON());
            List<Map> purchasesList = (List<Map>)response.getDataValue("purchasesList");
            if (purchasesList == null || purchasesList.isEmpty()){
                return;
            }
            for (Map map : purchasesList){
                String orderId = (String)map.get("orderId");
                String productId = (String)map.get("productId");
                String token = (String)map.get("token");

                Map eventInfo = new HashMap();
                eventInfo.put("status", "query");
                eventInfo.put("iab_order_id", orderId);
                mTrackManager.track(mPayUserInfo.getUserId(),
                        mPayUserInfo.getOpenId(),
                        mPayUserInfo.getUnionId(),
                        mOrderId,
                        "callback",
                        eventInfo,
                        mPayUserInfo.getRoleId());

                // The pending list is fetched again for each listed purchase.
                List<FYRequestQueueTask> taskList = mPreQueue.getAllTask();
                if (taskList == null || taskList.size() == 0){
                    // With no pending tasks the purchase is consumed without any submit.
                    mIABHelper.consume(token);
                    continue;
                }
                for (int i = taskList.size() - 1; i >= 0; i--) {
                    FYRequestQueueTask task = taskList.get(i);
                    if (task == null) continue;
                    Map params = task.getParams();
                    if (params == null || params.isEmpty()) {
                        mPreQueue.removeTask(task.getTaskId());
                        continue;
                    }
                    String proId = (String) params.get("productId");
                    if (FYStringUtils.isEmpty(proId)) {
                        mPreQueue.removeTask(task.getTaskId());
                        continue;
                    }
                    if (proId.equals(productId)) {
                        params.remove("productId");
                        params.put("channel_order_id", orderId);
                        Map channelExt = new HashMap();
                        channelExt.put("package_name", FYStringUtils.clearNull(FYAPP.getInstance().getApplication().getPackageName()));
                        channelExt.put("purchase_token", FYStringUtils.clearNull(token));
                        channelExt.put("product_id", FYStringUtils.clearNull(proId));

                        JSONObject json = new JSONObject(channelExt);
                        String strJson = FYJSONUtils.jsonObjectToJSON(json);
                        params.put("channel_ext", strJson);
                        FYLog.d("" + strJson);
                        params.put("sign", FYSignUtils.sign(params, FYPayConfigManager.getInstance().appKey));
                        task.setParams(params);

                        mReqQueue.addTask(task);
                        mPreQueue.removeTask(task.getTaskId());

                        Map eventInfo2 = new HashMap();
                        eventInfo2.put("status", "submit");
                        eventInfo2.put("iab_order_id", orderId);
                        String orderId2 = (String) params.get("order_id");
                        mTrackManager.track(mPayUserInfo.getUserId(),
                                mPayUserInfo.getOpenId(),
                                mPayUserInfo.getUnionId(),
                                orderId2,
                                "callback",
                                eventInfo2,
                                mPayUserInfo.getRoleId());
                        FYLogTraceInfo logInfo = new FYLogTraceInfo();
                        logInfo.setId("51006");
                        logInfo.setProject("ggpay");
                        logInfo.setProjectVersion("3.2.2.0409");
                        logInfo.setDesc("find_order");
                        logInfo.setLevel("1");
                        logInfo.setExtra("0");
                        logInfo.setPlayerId(FYStringUtils.clearNull(roleId));
                        logInfo.setOpenId(FYStringUtils.clearNull(openId));
                        FYLogTrace.getInstance().report(logInfo);
                        break;
                    } else {
                        FYLogTraceInfo logInfo = new FYLogTraceInfo();
                        logInfo.setId("51006");
                        logInfo.setProject("ggpay");
                        logInfo.setProjectVersion("3.2.2.0409");
                        logInfo.setDesc("find_order");
                        logInfo.setLevel("1");
                        logInfo.setExtra("1," + "订单信息没有找到");
                        logInfo.setPlayerId(FYStringUtils.clearNull(roleId));
                        logInfo.setOpenId(FYStringUtils.clearNull(openId));
                        FYLogTrace.getInstance().report(logInfo);
                        continue;
                    }
                }

                // As in onPurchasesUpdated, the submit trace, the tick and the consume follow the
                // loop whether or not a task matched.
                FYLogTraceInfo logInfo = new FYLogTraceInfo();
                logInfo.setId("51007");
                logInfo.setProject("ggpay");
                logInfo.setProjectVersion("3.2.2.0409");
                logInfo.setDesc("submit");
                logInfo.setLevel("1");
                logInfo.setPlayerId(FYStringUtils.clearNull(roleId));
                logInfo.setOpenId(FYStringUtils.clearNull(openId));
                FYLogTrace.getInstance().report(logInfo);
                mReqQueue.tick();
                mIABHelper.consume(token);
            }
        }
    };

    /**
     * Purchase submits a former run left in the request queue go out again.
     */
    public void init() {
        mReqQueue.tick();
    }

    /**
     * Keeps the order as a pending task for the order's notify URL (payInfo extra) until Google
     * reports the purchase of its product, then starts the billing flow.
     */
    public void iab(FYPayInfo payInfo) {
        // These ids are also copied into the FYPayUserInfo singleton, which every tracked event
        // reads.
        mOrderId = payInfo.getOrderId();
        roleId = payInfo.getRoleId();
        userId = payInfo.getUserId();
        openId = payInfo.getOpenId();
        unionId = payInfo.getUnionId();
        mPayUserInfo.setOpenId(openId);
        mPayUserInfo.setUnionId(unionId);
        mPayUserInfo.setRoleId(roleId);
        mPayUserInfo.setUserId(userId);

        FYPayConfigManager configManager = FYPayConfigManager.getInstance();
        Map params = new HashMap();
        params.put("app_id", configManager.appId);
        params.put("channel_id", configManager.channelId);
        params.put("payment_code", FYStringUtils.clearNull(configManager.paymentCode));
        params.put("device_id", FYDeviceInfo.getDeviceUUID());
        params.put("order_id", mOrderId);
        // productId is the key the purchase callbacks match on; it is removed before the task is
        // signed.
        params.put("productId", payInfo.getProductId());
        params.put("pay_amount", payInfo.getAmount());
        params.put("player_id", roleId);
        params.put("user_id", userId);
        params.put("open_id", openId);
        params.put("union_id", unionId);
        params.put("os", "1");
        // The timestamp comes from server time, not the device clock.
        params.put("timestamp", FYServerConfigManager.getInstance().getServerTime());
        params.put("sign_type", "md5");
        // The nonce is the first eight characters of a fresh UUID.
        params.put("sign_nonce", FYStringUtils.getRandomUUID().substring(0, 8));
        params.put("sign_version", "1.0");
        // Signed when the purchase is matched, once channel_order_id and channel_ext are known.
        mPreQueue.addTask(new FYRequestQueueTask(FYStringUtils.getRandomUUID(), payInfo.getExtra(), params));
        // The task is queued before the billing flow starts, since the purchase callback looks for
        // it in the pending queue.
        mIABHelper.executeService(new ProductPurchaseRunnable(mIABHelper, payInfo.getProductId()));
    }

    /**
     * The result arrives through queryLocalProductsCallback of mIABHelperCallback, which forwards
     * it to mCallback.
     */
    public void queryLocalProducts(List<String> SKUs) {
        mIABHelper.executeService(new QueryLocalProductsRunnable(mIABHelper, SKUs));
    }

    /**
     * Wraps a single status string, such as cancel or failure, into the eventInfo map that
     * FYTrackManager sends as JSON.
     */
    public final void track(String userId, String openId, String unionId, String orderId, String event, String orderState, String roleId) {
        HashMap eventInfo = new HashMap();
        eventInfo.put("status", orderState);
        mTrackManager.track(userId, openId, unionId, orderId, event, eventInfo, roleId);
    }


    public FYRequestQueue.FYRequestQueueListener mReqQueueListener = new FYRequestQueue.FYRequestQueueListener() {
        @Override
        public void response(boolean success, String response, Map params, FYRequestQueueTask task) {
            FYLog.d(response);
            // Only successful requests with a JSON body are traced; any other outcome is only
            // logged. optInt gives 0 when status is absent, so a body without status counts as
            // accepted.
            if (success) {
                JSONObject json = FYJSONUtils.jsonToJSONObject(response);
                if (json == null) return;
                FYLogTraceInfo logInfo = new FYLogTraceInfo();
                logInfo.setId("51008");
                logInfo.setProject("ggpay");
                logInfo.setProjectVersion("3.2.2.0409");
                logInfo.setDesc("submit_result");
                logInfo.setLevel("1");
                logInfo.setPlayerId(FYStringUtils.clearNull(roleId));
                logInfo.setOpenId(FYStringUtils.clearNull(openId));
                int status = json.optInt("status");
                String message = json.optString("message");
                if (status == 0) {
                    // Example: status 0 with mOrderId "A1" gives extra "0,A1"; status 3 with
                    // message "x" gives "1,x,A1". mOrderId is the latest iab order, not the task's
                    // order_id.
                    logInfo.setExtra("0" + "," + FYStringUtils.clearNull(mOrderId));
                } else {
                    logInfo.setExtra("1" + "," + message + "," + FYStringUtils.clearNull(mOrderId));
                }
                FYLogTrace.getInstance().report(logInfo);
            }
        }
    };

    /**
     * iabCallback receives cancel, failure or a status-0 success from the purchase flow;
     * queryLocalProductsCallback receives the local product query result.
     */
    public interface FYIABManagerCallback {
        void iabCallback(FYPayResponse response);
        void queryLocalProductsCallback(FYPayLocalProductResponse response);
    }
}
