/*
 * Turns the details returned for a list of in-app products into FYPayLocalProductInfo entries and
 * hands them to the callback held by the query task's helper. An OK result with a non-empty list
 * gives status 0 with the entries stored under "localProductInfos"; any other result gives status
 * -1 with no data. Each delivered result also reports a trace with id 51013 and extra "0" or "1".
 */
package com.brivania.pay.google.helper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYLog;
import com.brivania.pay.google.model.FYPayLocalProductInfo;
import com.brivania.pay.google.model.FYPayLocalProductResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocalProductsResponseListener implements SkuDetailsResponseListener {

    /**
     * Kept only to reach the helper and its callback.
     */
    private final QueryLocalProductsRunnable task;

    public LocalProductsResponseListener(QueryLocalProductsRunnable task) {
        this.task = task;
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult,
                                     List<SkuDetails> skuDetailsList) {
        // A null result returns without calling the callback or reporting a trace.
        if (billingResult == null) {
            FYLog.d("onSkuDetailsResponse: null BillingResult");
            return;
        }
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK &&
                skuDetailsList != null && skuDetailsList.size() > 0) {
            FYPayLocalProductResponse payLocalProductResponse = new FYPayLocalProductResponse();
            List<FYPayLocalProductInfo> infos =
                    new ArrayList<FYPayLocalProductInfo>();
            // Entries keep the order of the returned details list.
            for (int i = 0; i < skuDetailsList.size(); i++) {
                SkuDetails skuDetails = skuDetailsList.get(i);
                FYPayLocalProductInfo localProductInfo = new FYPayLocalProductInfo();
                //解析商品信息，
                //价格格式化
                double price = skuDetails.getPriceAmountMicros() / 1000000.0;
                // Micros are divided by one million and printed with two decimals in the US
                // locale, so 1990000 micros gives "1.99" with a dot on any device locale; the
                // store's localized price string goes into formatPrice instead.
                String priceStr = String.format(Locale.US, "%.2f", price);
                //商品描述
                localProductInfo.setDesc(skuDetails.getDescription());
                //商品价格
                localProductInfo.setFormatPrice(skuDetails.getPrice());
                //价格数字
                localProductInfo.setPrice(priceStr);
                //商品标题
                localProductInfo.setTitle(skuDetails.getTitle());
                //设置商品现实信息
                localProductInfo.setFormatPrice(skuDetails.getPrice());
                //货币代码
                localProductInfo.setCurrencyCode(skuDetails.getPriceCurrencyCode());
                //商品id
                localProductInfo.setProductId(skuDetails.getSku());
                //添加至集合
                infos.add(localProductInfo);
            }
            if (infos.size() > 0) {
                payLocalProductResponse.setStatus(0);
                payLocalProductResponse.setDataValue("localProductInfos", infos);
                // The callback is called before the trace is reported.
                task.helper.mCallback.queryLocalProductsCallback(payLocalProductResponse);
                FYLogTraceInfo traceInfo = FYIABHelper.createTraceInfo("51013", "query_local_products_callback");
                traceInfo.setExtra("0");
                FYLogTrace.getInstance().report(traceInfo);
            } else {
                payLocalProductResponse.setStatus(-1);
                task.helper.mCallback.queryLocalProductsCallback(payLocalProductResponse);
                FYLogTraceInfo traceInfo = FYIABHelper.createTraceInfo("51013", "query_local_products_callback");
                traceInfo.setExtra("1");
                FYLogTrace.getInstance().report(traceInfo);
            }
        } else {
            // A non-OK code, a null list or an empty list all end here.
            FYPayLocalProductResponse payLocalProductResponse = new FYPayLocalProductResponse();
            payLocalProductResponse.setStatus(-1);
            task.helper.mCallback.queryLocalProductsCallback(payLocalProductResponse);
            FYLogTraceInfo traceInfo = FYIABHelper.createTraceInfo("51013", "query_local_products_callback");
            traceInfo.setExtra("1");
            FYLogTrace.getInstance().report(traceInfo);
        }
    }
}
