/*
 * Queries details for a caller-supplied list of in-app product ids and hands the answer to
 * LocalProductsResponseListener, which reaches the helper through the package-visible field.
 */
package com.brivania.pay.google.helper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.List;

public class QueryLocalProductsRunnable implements Runnable {

    final FYIABHelper helper;
    private final List productIds;

    public QueryLocalProductsRunnable(FYIABHelper helper, List productIds) {
        this.helper = helper;
        this.productIds = productIds;
    }

    @Override
    public void run() {
        List skuList = new ArrayList();
        // The ids are copied into a new list, so the request is built from that list rather than
        // the caller's.
        skuList.addAll(productIds);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        helper.mBillingClient.querySkuDetailsAsync(params.build(), new LocalProductsResponseListener(this));
    }
}
