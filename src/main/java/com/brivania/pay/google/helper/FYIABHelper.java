/*
 * Owns one billing client built for the top activity and routes its results to a single callback.
 * The constructor connects at once and, when setup succeeds, queries owned in-app purchases. Later
 * work is wrapped in runnables and passed to executeService, which runs them directly while
 * mIsConnection is true or otherwise reconnects and lets ConnectionStateListener run them after a
 * successful setup. Purchase, consume and query results become FYPayResponse objects with status 0
 * for success, -2 for a user cancel and -1 for other failures, and each step reports a trace built
 * by createTraceInfo.
 */
package com.brivania.pay.google.helper;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.brivania.core.base.FYAPP;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.pay.google.model.FYPayLocalProductResponse;
import com.brivania.pay.google.model.FYPayResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wraps the Google Play billing client and reports purchase results to a callback.
 */
public class FYIABHelper implements PurchasesUpdatedListener {

    /**
     * Receives every result; each call to it in this class checks it for null first.
     */
    public FYIABHelperCallback mCallback;
    /**
     * Cache of product details by product id, filled by ProductDetailsResponseListener and read by
     * ProductPurchaseRunnable so a repeat purchase can skip the details query.
     */
    public Map<String, SkuDetails> mDetailMap;
    /**
     * Set by ConnectionStateListener on setup success and cleared on disconnect; executeService
     * reads it to decide whether to reconnect.
     */
    public boolean mIsConnection;
    public BillingClient mBillingClient;
    /**
     * Cleared when a purchase result arrives or when a details query fails.
     */
    public boolean isPurchasing;

    public FYIABHelper(FYIABHelperCallback callback) {
        mCallback = callback;
        mBillingClient = BillingClient.newBuilder(getActivity())
                .enablePendingPurchases()
                .setListener(this)
                .build();
        mDetailMap = new HashMap<String, SkuDetails>();
        // The first connection's task reports items the user already owns through onQueryPurchases
        // once setup succeeds.
        startConnection(new Runnable() {
            @Override
            public void run() {
                QueryPurchasesRunnable task = new QueryPurchasesRunnable(FYIABHelper.this);
                executeService(task);
            }
        });
    }

    /**
     * Builds a trace entry for this billing module.
     */
    static FYLogTraceInfo createTraceInfo(String id, String desc) {
        // Every trace from this module shares the same project name, version and level; only the
        // id, description and extra differ.
        FYLogTraceInfo traceInfo = new FYLogTraceInfo();
        traceInfo.setId(id);
        traceInfo.setProject("ggpay");
        traceInfo.setProjectVersion("3.2.2.0409");
        traceInfo.setDesc(desc);
        traceInfo.setLevel("1");
        return traceInfo;
    }

    /**
     * Reports a launch trace before showing the purchase screen for the given details; the outcome
     * comes back through onPurchasesUpdated.
     */
    void launchBillingFlow(SkuDetails details) {
        FYLogTraceInfo traceInfo = createTraceInfo("51004", "launch_billing");
        FYLogTrace.getInstance().report(traceInfo);
        BillingFlowParams flowParams = BillingFlowParams
                .newBuilder()
                .setSkuDetails(details)
                .build();
        mBillingClient.launchBillingFlow(FYAPP.getInstance().getTopActivity(), flowParams);
    }

    void queryDetails(String productId) {
        ArrayList<String> skuList = new ArrayList<>();
        skuList.add(productId);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        // Queries a single in-app product; ProductDetailsResponseListener caches the answer and
        // launches the flow on success.
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        mBillingClient.querySkuDetailsAsync(params.build(), new ProductDetailsResponseListener(this, productId));
    }

    /**
     * 执行服务
     */
    public final void executeService(Runnable runnable) {
        // When connected, the task runs synchronously on the caller's thread; otherwise it runs
        // only if the new connection's setup returns OK, and it is not run at all on failure.
        if (mIsConnection) {
            runnable.run();
        } else {
            mBillingClient.startConnection(new ConnectionStateListener(this, runnable));
        }
    }

    /**
     * 建立连接
     */
    public final void startConnection(Runnable runnable) {
        // Unlike executeService, this starts a new connection even when one is already up.
        mBillingClient.startConnection(new ConnectionStateListener(this, runnable));
    }

    public final Activity getActivity() {
        return FYAPP.getInstance().getTopActivity();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult,
                                   List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        // An OK result with a null or empty purchase list falls through to the generic failure
        // branch with status -1.
        if (responseCode == BillingClient.BillingResponseCode.OK
                && purchases != null && purchases.size() > 0) {
            // Only the first purchase is reported; its order id, sku, token and purchase time, as
            // a decimal string of the millisecond value, go into the response data.
            Purchase purchase = purchases.get(0);
            //订单号
            String orderId = purchase.getOrderId();
            //商品编号
            String sku = purchase.getSku();
            //token
            String purchaseToken = purchase.getPurchaseToken();
            //时间
            String purchaseTime = purchase.getPurchaseTime() + "";
            FYPayResponse payResponse = new FYPayResponse();
            payResponse.setStatus(0);
            payResponse.setDataValue("orderId", orderId);
            payResponse.setDataValue("productId", sku);
            payResponse.setDataValue("token", purchaseToken);
            payResponse.setDataValue("time", purchaseTime);
            if (mCallback != null) {
                mCallback.onPurchasesUpdated(payResponse);
            }
            FYLogTraceInfo traceInfo = createTraceInfo("51005", "billing_result");
            // The trace extra is "0," followed by order id and sku, each passed through clearNull
            // and joined with a comma.
            String localProductInfoExtra = FYStringUtils.clearNull(orderId) + ","
                    + FYStringUtils.clearNull(sku);
            traceInfo.setExtra("0,"
                    + localProductInfoExtra);
            FYLogTrace.getInstance().report(traceInfo);
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            FYPayResponse payResponse = new FYPayResponse();
            payResponse.setStatus(-2);
            if (mCallback != null) {
                mCallback.onPurchasesUpdated(payResponse);
            }
            FYLogTraceInfo traceInfo = createTraceInfo("51005", "billing_result");
            traceInfo.setExtra("2");
            FYLogTrace.getInstance().report(traceInfo);
        } else {
            FYPayResponse payResponse = new FYPayResponse();
            payResponse.setStatus(-1);
            if (mCallback != null) {
                mCallback.onPurchasesUpdated(payResponse);

            }
            FYLogTraceInfo traceInfo = createTraceInfo("51005", "billing_result");
            traceInfo.setExtra("1," + responseCode);
            FYLogTrace.getInstance().report(traceInfo);
        }
        // Reset on every branch so another purchase can start.
        isPurchasing = false;
    }

    public void consume(String token) {
        // Params and listener are captured by the runnable below, so the consume can run later,
        // after a reconnect.
        final ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(token).build();
        FYLog.d("token:" + token);
        final ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                FYPayResponse payResponse = new FYPayResponse();
                // Only a successful consume echoes the token back; a failure carries status -1 and
                // no data.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    payResponse.setStatus(0);
                    payResponse.setDataValue("token", purchaseToken);
                } else {
                    payResponse.setStatus(-1);
                }
                if (mCallback != null) {
                    mCallback.onConsumed(payResponse);
                }

            }
        };
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ConsumeRunnable consumeRunnable = new ConsumeRunnable(consumeParams, listener);
                consumeRunnable.run();
            }
        };
        FYLogTraceInfo traceInfo = createTraceInfo("51011", "consume");
        FYLogTrace.getInstance().report(traceInfo);
        // Routing through executeService lets a consume issued while disconnected wait for a
        // reconnect.
        executeService(runnable);

    }

    /**
     * Issues the asynchronous consume on the helper's client when run; the result arrives at the
     * given listener.
     */
    private class ConsumeRunnable implements Runnable {
        private final ConsumeParams consumeParams;
        private final ConsumeResponseListener listener;
        public ConsumeRunnable(ConsumeParams consumeParams, ConsumeResponseListener listener) {
            this.consumeParams = consumeParams;
            this.listener = listener;
        }

        @Override
        public void run() {
            mBillingClient.consumeAsync(consumeParams, listener);
        }
    }

    /**
     * Implemented by the caller; each method receives one kind of result as a response object with
     * a status.
     */
    public interface FYIABHelperCallback {
        void onPurchasesUpdated(FYPayResponse payResponse);

        void onQueryPurchases(FYPayResponse payResponse);

        void onConsumed(FYPayResponse payResponse);

        void queryLocalProductsCallback(FYPayLocalProductResponse localProductResponse);
    }

}
