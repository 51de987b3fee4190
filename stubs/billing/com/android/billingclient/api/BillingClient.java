// Stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing 3.x, which
// only Google's Maven serves): the members the pay module calls, answering from
// stubs/billing/billing-catalog.txt as Play would for a user who buys nothing.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Product details come from the catalog file; a purchase flow ends with USER_CANCELED. Only a
 * test's own call to deliverNextPurchase makes the next flow end with a purchase, which the store
 * then holds as owned until it is consumed. Every answer arrives on the main thread after the call
 * returns, as Play's do.
 */
public class BillingClient {

    private static final int ITEM_NOT_OWNED = 8;

    /** Unconsumed purchases the store holds for the device; they outlive the app's process. */
    private static final List<Purchase> owned = new ArrayList<>();
    /** null: the next flow buys nothing; otherwise it buys, and reports to the app if true. */
    private static Boolean nextPurchase;
    private static Map<String, SkuDetails> catalog;

    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * For tests: the next purchase flow ends with a purchase of its product. With reportToApp
     * false the app is gone before the flow reports; the app finds the purchase among its owned
     * ones at its next start.
     */
    public static synchronized void deliverNextPurchase(boolean reportToApp) {
        nextPurchase = reportToApp;
    }

    /** For tests: the store forgets its purchases and any purchase still to deliver. */
    public static synchronized void reset() {
        owned.clear();
        nextPurchase = null;
    }

    /**
     * Setup always answers OK and the connection never drops here, so onBillingServiceDisconnected
     * is never called.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        handler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    /**
     * The activity is ignored and the calling thread is not checked, while Play Billing expects
     * this call on the UI thread.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final Purchase purchase;
        final boolean report;
        synchronized (BillingClient.class) {
            purchase = nextPurchase == null ? null : new Purchase("GPA." + UUID.randomUUID(),
                    params.skuDetails.getSku(), UUID.randomUUID().toString().replace("-", ""), System.currentTimeMillis());
            report = nextPurchase == null || nextPurchase;
            nextPurchase = null;
            if (purchase != null) {
                owned.add(purchase);
            }
        }
        if (report) {
            handler.post(() -> listener.onPurchasesUpdated(
                    new BillingResult(purchase == null ? BillingResponseCode.USER_CANCELED : BillingResponseCode.OK),
                    purchase == null ? null : Collections.singletonList(purchase)));
        }
        return new BillingResult(BillingResponseCode.OK);
    }

    /** The catalog's details of the requested in-app products, in the order asked; unknown ids are left out. */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener detailsListener) {
        final List<SkuDetails> found = new ArrayList<>();
        if (SkuType.INAPP.equals(params.type)) {
            for (String sku : params.skus) {
                SkuDetails details = catalog().get(sku);
                if (details != null) {
                    found.add(details);
                }
            }
        }
        handler.post(() -> detailsListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        synchronized (BillingClient.class) {
            List<Purchase> purchases = SkuType.INAPP.equals(skuType) ? new ArrayList<>(owned) : new ArrayList<Purchase>();
            return new Purchase.PurchasesResult(purchases);
        }
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener consumeListener) {
        int code = ITEM_NOT_OWNED;
        synchronized (BillingClient.class) {
            for (Purchase purchase : owned) {
                if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                    owned.remove(purchase);
                    code = BillingResponseCode.OK;
                    break;
                }
            }
        }
        final BillingResult result = new BillingResult(code);
        handler.post(() -> consumeListener.onConsumeResponse(result, params.purchaseToken));
    }

    /** Lines of the catalog file: id, title, description, price in micros, currency code, tab-separated. */
    private static synchronized Map<String, SkuDetails> catalog() {
        if (catalog == null) {
            catalog = new LinkedHashMap<>();
            try (InputStream in = BillingClient.class.getResourceAsStream("/billing-catalog.txt");
                 BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    String[] f = line.split("\t");
                    if (line.startsWith("#") || f.length < 5) {
                        continue;
                    }
                    catalog.put(f[0], new SkuDetails(f[0], f[1], f[2], Long.parseLong(f[3]), f[4]));
                }
            } catch (Exception e) {
                throw new IllegalStateException("billing-catalog.txt", e);
            }
        }
        return catalog;
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * This build never throws. Play Billing's build rejects a missing context or listener, and
         * in 3.x a builder without enablePendingPurchases.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }
}
