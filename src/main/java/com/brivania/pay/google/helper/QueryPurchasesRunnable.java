/*
 * Lists the in-app purchases the billing client reports as owned and passes them to the callback's
 * onQueryPurchases. A null result or an empty list gives status -1 with a message; otherwise each
 * purchase becomes a map of order id, product id, token and time, and the maps go out together
 * under "purchasesList" with status 0.
 */
package com.brivania.pay.google.helper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.brivania.pay.google.model.FYPayResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryPurchasesRunnable implements Runnable {

    private final FYIABHelper helper;

    public QueryPurchasesRunnable(FYIABHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        // This call returns its result directly, so run must happen after a successful connection,
        // as executeService arranges.
        Purchase.PurchasesResult result = helper.mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (result == null) {
            FYPayResponse payResponse = new FYPayResponse();
            payResponse.setStatus(-1);
            payResponse.setMessage("purchasesResult empty");
            if (helper.mCallback != null) {
                helper.mCallback.onQueryPurchases(payResponse);
            }
            return;
        }
        List<Purchase> purchases = result.getPurchasesList();
        // Having no owned purchases is reported as a failure, told apart from a null result only
        // by the message.
        if (purchases == null || purchases.size() == 0) {
            FYPayResponse payResponse = new FYPayResponse();
            payResponse.setStatus(-1);
            payResponse.setMessage("purchases empty");
            if (helper.mCallback != null) {
                helper.mCallback.onQueryPurchases(payResponse);
            }
            return;
        }
        // Unlike onPurchasesUpdated, every purchase is reported, not just the first; time is the
        // purchase time in milliseconds as a decimal string.
        List<Map<String, String>> purchasesList = new ArrayList<>();
        for (Purchase purchase : purchases){
            //订单号
            String orderId = purchase.getOrderId();
            //商品编号
            String sku = purchase.getSku();
            //token
            String purchaseToken = purchase.getPurchaseToken();
            //时间
            String purchaseTime = purchase.getPurchaseTime() + "";
            Map<String, String> map = new HashMap<>();
            map.put("orderId", orderId);
            map.put("productId", sku);
            map.put("token", purchaseToken);
            map.put("time", purchaseTime);
            purchasesList.add(map);
        }
        FYPayResponse payResponse = new FYPayResponse();
        payResponse.setStatus(0);
        payResponse.setDataValue("purchasesList", purchasesList);
        if (helper.mCallback != null) {
            helper.mCallback.onQueryPurchases(payResponse);
        }
    }
}
