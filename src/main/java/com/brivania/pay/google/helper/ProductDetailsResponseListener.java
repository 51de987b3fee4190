/*
 * Handles the details lookup started by FYIABHelper.queryDetails for one product. On success it
 * caches the first returned details under the requested id and launches the purchase flow;
 * otherwise it reports a status -1 purchase result with message "queryDetails failure" and clears
 * isPurchasing, because no flow was launched and so no purchase result will arrive.
 */
package com.brivania.pay.google.helper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYLog;
import com.brivania.pay.google.model.FYPayResponse;

import java.util.List;

public class ProductDetailsResponseListener implements SkuDetailsResponseListener {

    private final FYIABHelper helper;
    private final String productId;

    public ProductDetailsResponseListener(FYIABHelper helper, String productId) {
        this.helper = helper;
        this.productId = productId;
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult,
                                     List<SkuDetails> skuDetailsList) {
        // A null result returns without any callback, so isPurchasing keeps its value.
        if (billingResult == null) {
            FYLog.d("onSkuDetailsResponse: null BillingResult");
            return;
        }
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK
                && skuDetailsList != null && skuDetailsList.size() > 0) {
            FYLogTraceInfo traceInfo = FYIABHelper.createTraceInfo("51003", "query_details_result");
            traceInfo.setExtra("0");
            FYLogTrace.getInstance().report(traceInfo);
            SkuDetails skuDetails = skuDetailsList.get(0);
            // Caching under the requested id lets ProductPurchaseRunnable launch directly next
            // time without another query.
            helper.mDetailMap.put(productId, skuDetails);
            helper.launchBillingFlow(skuDetails);
        } else {
            FYPayResponse payResponse = new FYPayResponse();
            payResponse.setStatus(-1);
            payResponse.setMessage("queryDetails failure");
            if (helper.mCallback != null) {
                helper.mCallback.onPurchasesUpdated(payResponse);
            }
            FYLogTraceInfo traceInfo = FYIABHelper.createTraceInfo("51003", "query_details_result");
            traceInfo.setExtra("1," + responseCode);
            FYLogTrace.getInstance().report(traceInfo);
            helper.isPurchasing = false;
        }
    }
}
