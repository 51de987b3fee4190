/*
 * Bridges the billing client's connection callbacks back to a helper. A successful setup sets the
 * helper's connection flag and then runs the task given at construction, if there is one; a failed
 * setup or a later disconnect never runs it. Each outcome reports a connect trace whose extra is
 * "0" on success, "1," plus the response code on failure, or "1,onBillingServiceDisconnected" on
 * disconnect.
 */
package com.brivania.pay.google.helper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;

public class ConnectionStateListener implements BillingClientStateListener {

    private final FYIABHelper helper;
    private final Runnable runnable;

    public ConnectionStateListener(FYIABHelper helper, Runnable runnable) {
        this.helper = helper;
        this.runnable = runnable;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        FYLogTraceInfo traceInfo = FYIABHelper.createTraceInfo("51010", "connect");
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            helper.mIsConnection = true;
            if (runnable != null) {
                runnable.run();
            }
            traceInfo.setExtra("0");
        } else {
            traceInfo.setExtra("1," + responseCode);
        }
        FYLogTrace.getInstance().report(traceInfo);
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Clearing the flag makes the next executeService call reconnect instead of running its
        // task at once.
        helper.mIsConnection = false;
        FYLogTraceInfo traceInfo = FYIABHelper.createTraceInfo("51010", "connect");
        traceInfo.setExtra("1,onBillingServiceDisconnected");
        FYLogTrace.getInstance().report(traceInfo);

    }


}
