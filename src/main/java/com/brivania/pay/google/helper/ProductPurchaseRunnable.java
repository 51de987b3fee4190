/*
 * Starts a purchase for one product id: cached details launch the billing flow at once, otherwise
 * a details query is sent and the flow launches from its listener.
 */
package com.brivania.pay.google.helper;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;
import com.brivania.core.base.FYAPP;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;

public class ProductPurchaseRunnable implements Runnable {
    private final FYIABHelper helper;
    private final String productId;

    public ProductPurchaseRunnable(FYIABHelper helper, String productId) {
        this.helper = helper;
        this.productId = productId;
    }

    @Override
    public void run() {
        SkuDetails details = helper.mDetailMap.get(productId);
        if (details != null) {
            FYLogTraceInfo traceInfo = FYIABHelper.createTraceInfo("51004", "launch_billing");
            FYLogTrace.getInstance().report(traceInfo);
            // Same steps as FYIABHelper.launchBillingFlow, using the activity on top at the moment
            // of the call.
            BillingFlowParams flowParams = BillingFlowParams
                    .newBuilder()
                    .setSkuDetails(details)
                    .build();
            helper.mBillingClient.launchBillingFlow(FYAPP.getInstance().getTopActivity(), flowParams);
        } else {
            helper.queryDetails(productId);
            // The query trace is reported after the asynchronous query has been sent.
            FYLogTraceInfo traceInfo = FYIABHelper.createTraceInfo("51002", "query_details");
            FYLogTrace.getInstance().report(traceInfo);
        }
    }
}
