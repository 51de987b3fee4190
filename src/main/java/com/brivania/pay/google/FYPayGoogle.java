/*
 * Entry point for Google in-app billing: a lazily created singleton that stores configuration,
 * forwards purchase and product-query requests to an FYIABManager, and relays that manager's
 * results to the caller's FYPayCallback. Until doInit runs, no callback is set and the manager is
 * not initialized. Each request logs a trace event through FYLogTrace before it is delegated, and
 * the dev settings are mirrored into FYPayURLManager.
 */
package com.brivania.pay.google;

import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.pay.google.manager.FYIABManager;
import com.brivania.pay.google.manager.FYPayConfigManager;
import com.brivania.pay.google.manager.FYPayURLManager;
import com.brivania.pay.google.model.FYPayInfo;
import com.brivania.pay.google.model.FYPayInitInfo;
import com.brivania.pay.google.model.FYPayLocalProductResponse;
import com.brivania.pay.google.model.FYPayResponse;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class FYPayGoogle {

    public static final String NAME = "FYPayGoogle";
    public static final String VERSION = "3.2.2.0409";

    public static FYPayGoogle instance;
    public FYPayCallback mCallback;
    public boolean isDev;
    public Map devURLMap;
    /**
     * Forwards both manager results to mCallback; until doInit sets a callback, results are
     * dropped silently.
     */
    public FYIABManager.FYIABManagerCallback mIABManagerCallback = new FYIABManager.FYIABManagerCallback() {
        @Override
        public void iabCallback(FYPayResponse response) {
            if (mCallback != null) {
                mCallback.iabCallback(response);
            }
        }

        @Override
        public void queryLocalProductsCallback(FYPayLocalProductResponse response) {
            if (mCallback != null) {
                mCallback.queryLocalProductsCallback(response);
            }
        }
    };
    /**
     * Declared after mIABManagerCallback because field initializers run in order; moving it above
     * would hand the manager a null callback.
     */
    public FYIABManager mIABManager = new FYIABManager(mIABManagerCallback);

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static FYPayGoogle getInstance() {
        if (instance == null) {
            instance = new FYPayGoogle();
        }
        return instance;
    }

    public void pay() {

    }

    public String name() {
        return NAME;
    }

    public String version() {
        return VERSION;
    }

    public void doInit(FYPayInitInfo info, FYPayCallback callback) {
        mCallback = callback;
        // The config values are set before mIABManager.init() runs, so they are in place when it
        // starts.
        FYPayConfigManager configManager = FYPayConfigManager.getInstance();
        configManager.appId = info.getAppId();
        configManager.appKey = info.getAppKey();
        configManager.channelId = info.getChannelId();
        configManager.gameIssued = info.getGameIssued();
        configManager.paymentCode = info.getPaymentCode();
        mIABManager.init();
    }

    public void iab(FYPayInfo payInfo) {
        // A null payInfo is ignored, with no trace and no callback.
        if (payInfo == null) {
            return;
        }
        FYLogTraceInfo startInfo = new FYLogTraceInfo();
        startInfo.setId("51001");
        startInfo.setProject("ggpay");
        startInfo.setProjectVersion(FYPayGoogle.VERSION);
        startInfo.setDesc("start_iab");
        startInfo.setLevel("1");
        startInfo.setOpenId(FYStringUtils.clearNull(payInfo.getOpenId()));
        startInfo.setPlayerId(FYStringUtils.clearNull(payInfo.getRoleId()));
        // Joins order id, product id and amount with commas; these three are not cleared, so
        // string concatenation writes any null among them as the text null.
        startInfo.setExtra(payInfo.getOrderId() + "," + payInfo.getProductId() + "," + payInfo.getAmount());
        FYLogTrace.getInstance().report(startInfo);
        mIABManager.iab(payInfo);
    }

    public void queryLocalProducts(final List<String> SKUs) {
        // A null or empty list returns at once, with no trace event and no callback.
        if (SKUs == null || SKUs.size() == 0) {
            return;
        }

        // The SKU list is serialized as a JSON array, for example ["a","b"], and stored as the
        // trace's extra field.
        String SKUsJson = new JSONArray(SKUs).toString();
        FYLogTraceInfo startInfo = new FYLogTraceInfo();
        startInfo.setId("51012");
        startInfo.setProject("ggpay");
        startInfo.setProjectVersion(FYPayGoogle.VERSION);
        startInfo.setDesc("query_local_products");
        startInfo.setLevel("1");
        startInfo.setExtra(SKUsJson);
        FYLogTrace.getInstance().report(startInfo);
        mIABManager.queryLocalProducts(SKUs);
    }

    public boolean isDev() {
        return isDev;
    }

    public void setDev(boolean dev) {
        // Keeps the flag here and pushes it to FYPayURLManager, so both hold the same value after
        // this call.
        isDev = dev;
        FYPayURLManager.getInstance().setDev(isDev);
    }

    public void setDevURLMap(Map map) {
        devURLMap = map;
        FYPayURLManager.getInstance().setDevURLMap(devURLMap);
    }

    public interface FYPayCallback {
        void iabCallback(FYPayResponse response);

        void queryLocalProductsCallback(FYPayLocalProductResponse response);
    }
}
