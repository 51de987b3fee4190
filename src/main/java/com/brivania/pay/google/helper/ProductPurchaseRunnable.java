package com.brivania.pay.google.helper;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;
import com.brivania.core.base.FYAPP;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;

public class ProductPurchaseRunnable implements Runnable {
    private final FYIABHelper outer;
    private final String productId;

    public ProductPurchaseRunnable(FYIABHelper outer, String productId) {
        this.outer = outer;
        this.productId = productId;
    }

    @Override
    public void run() {
        // Uses cached details when present; otherwise it queries them, and that listener launches
        // billing once the details arrive.
        SkuDetails details = outer.mDetailMap.get(productId);
        if (details != null) {
            FYLogTraceInfo traceInfo = FYIABHelper.createTraceInfo("51004", "launch_billing");
            FYLogTrace.getInstance().report(traceInfo);
            BillingFlowParams flowParams = BillingFlowParams
                    .newBuilder()
                    .setSkuDetails(details)
                    .build();
            outer.mBillingClient.launchBillingFlow(FYAPP.getInstance().getTopActivity(), flowParams);
        } else {
            outer.queryDetails(productId);
            // This trace is reported after the query has been sent, so it can arrive after the
            // query result trace.
            FYLogTraceInfo traceInfo = FYIABHelper.createTraceInfo("51002", "query_details");
            FYLogTrace.getInstance().report(traceInfo);
        }
    }
}
