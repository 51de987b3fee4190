// Stand-in for Google Play Billing's SkuDetails (see BillingClient): one product of the catalog.
package com.android.billingclient.api;

import java.text.NumberFormat;
import java.util.Currency;

public class SkuDetails {
    private final String sku;
    private final String title;
    private final String description;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;

    SkuDetails(String sku, String title, String description, long priceAmountMicros, String priceCurrencyCode) {
        this.sku = sku;
        this.title = title;
        this.description = description;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /** The price as Play shows it: formatted for the device's locale, with the currency. */
    public String getPrice() {
        // The price is formatted with the device's locale here, while Play supplies an already
        // formatted price string.
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setCurrency(Currency.getInstance(priceCurrencyCode));
        return format.format(priceAmountMicros / 1000000.0);
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }
}
