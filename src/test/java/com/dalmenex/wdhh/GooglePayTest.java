/*
 * Tests the payment flow when payment_code is "ggpay": product queries answered by the billing
 * client, and orders that are cancelled, fail, are delivered, are found on a later start, or whose
 * submit the server missed. Each test logs in through the base class, pays by tapping or by
 * FYCombine.doPay, then advances the clock 11 s so the submits recorded under NOTIFY and the final
 * month_amount response can be checked. BillingClient keeps purchases across hosts, which lets a
 * restarted host find them, so forgetPurchases resets it after every test.
 */
package com.dalmenex.wdhh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.brivania.combine.FYCombine;
import com.brivania.combine.model.FYCombinePayInfo;
import com.brivania.pay.google.FYPayGoogle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

/** The demo with payment "ggpay": Google billing through the billing stand-in, login by the sandbox. */
public class GooglePayTest extends AppTestCase {

    /**
     * Server path whose recorded requests are the purchase submits, each with order_id and
     * channel_ext.
     */
    private static final String NOTIFY = "/combine/pay/notify";

    @Override
    protected void configure() {
        host.setMetaData("FY_CONFIG_COMBINE_EXTRA_JSON", "{\"passport_code\":\"sandbox\",\"payment_code\":\"ggpay\"}");
    }

    @After
    public void forgetPurchases() {
        BillingClient.reset();
    }

    @Test
    public void localProductsAreTheStoresOnesForTheIds() throws Exception {
        host.tap("button05");
        // button05 queries every local product; the list is under data.local_product_infos.
        JSONArray all = products(host.lastResponse());
        // mc10000 and goldpass are not on sale
        assertEquals(15, all.length());
        JSONObject first = all.getJSONObject(0);
        assertEquals("com.obdavex.20035.gift2d", first.getString("product_id"));
        assertEquals("6280钻石 (wdhh)", first.getString("title"));
        assertEquals("1.99", first.getString("price"));
        // price is a plain number string, while format_price is the store's formatted form with
        // currency sign.
        assertEquals("$1.99", first.getString("format_price"));
        assertEquals("USD", first.getString("currency_code"));

        host.tap("button06");
        JSONArray some = products(host.lastResponse());
        assertEquals(2, some.length());
        assertEquals("com.obdavex.20035.mc350", some.getJSONObject(1).getString("product_id"));

        int before = host.responses().size();
        // An empty id list produces no response; settle runs pending work first, so a late
        // response would still change the count.
        FYCombine.getInstance().queryLocalProducts(new ArrayList<String>());
        host.settle();
        assertEquals(before, host.responses().size());
    }

    @Test
    public void thePriceIsAPlainNumberInEveryLocale() throws Exception {
        // The default locale is changed only around the query and restored in finally so later
        // tests are unaffected.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            FYCombine.getInstance().queryLocalProducts(Collections.singletonList("com.obdavex.20035.mc1150"));
            host.settle();
        } finally {
            Locale.setDefault(locale);
        }
        JSONObject product = products(host.lastResponse()).getJSONObject(0);
        // German formatting uses a decimal comma, yet price keeps "34.50" with a dot while
        // format_price starts "34,50".
        assertEquals("34.50", product.getString("price"));
        assertTrue(product.getString("format_price").startsWith("34,50"));
    }

    @Test
    public void anUnpaidFlowEndsTheOrderCancelledOrFailed() {
        // No purchase is set to be delivered, so the pay flow ends cancelled with status 11003 but
        // still carries an order id.
        registerAndLogin("gpayer01");
        skipRealName();
        host.tap("支付");
        JSONObject cancelled = lastWithKey("order_id");
        assertEquals(11003, cancelled.optInt("status"));
        String orderId = cancelled.optJSONObject("data").optString("order_id");
        assertFalse(orderId.isEmpty());

        // a product the store does not sell
        FYCombine.getInstance().doPay(payInfo("com.obdavex.20035.goldpass", "999"));
        host.settle();
        JSONObject failed = lastWithKey("order_id");
        assertEquals(11004, failed.optInt("status"));
        assertNotEquals(orderId, failed.optJSONObject("data").optString("order_id"));

        // After 11 s no submit was sent, since nothing was bought, but a trace event for the first
        // order records the cancel.
        host.advance(11000);
        assertTrue(host.server.getRecorded(NOTIFY).isEmpty());
        Map<String, String> event = host.server.getRecorded("/pay/trace/record").get(0);
        assertEquals(orderId, event.get("order_id"));
        assertTrue(event.get("event_info").contains("cancel"));
    }

    @Test
    public void aDeliveredPurchaseIsSubmittedConsumedAndPaid() {
        registerAndLogin("gpayer02");
        skipRealName();
        // true makes the next purchase flow report the purchase, so the order returns status 0.
        BillingClient.deliverNextPurchase(true);
        host.tap("支付");
        JSONObject paid = lastWithKey("order_id");
        assertEquals(0, paid.optInt("status"));
        String orderId = paid.optJSONObject("data").optString("order_id");

        host.advance(11000);
        Map<String, String> submit = host.server.getRecorded(NOTIFY).get(0);
        assertEquals(orderId, submit.get("order_id"));
        assertTrue(submit.get("channel_ext").contains("\"product_id\":\"com.obdavex.20035.gift2d\""));
        JSONObject settled = lastWithKey("month_amount");
        assertEquals(0, settled.optInt("status"));
        assertEquals("199", settled.optJSONObject("data").optString("month_amount"));
        // No owned purchases remain, which shows the delivered purchase was consumed after the
        // server accepted it.
        assertTrue(owned().isEmpty());
    }

    @Test
    public void aPurchaseFoundAtStartSettlesItsOwnPendingOrder() {
        registerAndLogin("gpayer03");
        skipRealName();
        // the app is gone before the flow reports the purchase
        BillingClient.deliverNextPurchase(false);
        host.tap("支付");
        // a newer pending order of another product
        FYCombine.getInstance().doPay(payInfo("com.obdavex.20035.mc30", "99"));
        host.settle();
        String newer = lastWithKey("order_id").optJSONObject("data").optString("order_id");
        // The unreported purchase is still owned and not consumed.
        assertEquals(1, owned().size());

        // A second host launched on the same BillingClient plays the next start; it finds the
        // owned purchase and submits it once, for the original order and not the newer mc30 order.
        AppHost restarted = new AppHost(false);
        restarted.launch();
        restarted.advance(11000);
        List<Map<String, String>> submits = host.server.getRecorded(NOTIFY);
        assertEquals(1, submits.size());
        assertNotEquals(newer, submits.get(0).get("order_id"));
        assertEquals(0, lastWithKey("month_amount").optInt("status"));
        assertTrue(owned().isEmpty());
    }

    @Test
    public void aSubmitTheServerMissedIsSentAgain() {
        registerAndLogin("gpayer04");
        skipRealName();
        BillingClient.deliverNextPurchase(true);
        host.tap("支付");
        String orderId = lastWithKey("order_id").optJSONObject("data").optString("order_id");

        // The first submit is attempted while the server is down, so nothing is recorded; the next
        // 11 s with the server back sends it again.
        host.server.stop();
        host.advance(11000);
        host.server.start();
        assertTrue(host.server.getRecorded(NOTIFY).isEmpty());
        host.advance(11000);
        assertEquals(orderId, host.server.getRecorded(NOTIFY).get(0).get("order_id"));
        assertEquals(0, lastWithKey("month_amount").optInt("status"));
    }

    /**
     * Asserts the query succeeded and returns its product array.
     */
    private static JSONArray products(JSONObject response) {
        assertEquals(0, response.optInt("status"));
        return response.optJSONObject("data").optJSONArray("local_product_infos");
    }

    /**
     * Reads the owned in-app purchases straight from the billing client reached through
     * FYPayGoogle's fields.
     */
    private static List<Purchase> owned() {
        return FYPayGoogle.getInstance().mIABManager.mIABHelper.mBillingClient
                .queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
    }

    /**
     * Builds a pay request with fixed player fields; the random game order id keeps every call
     * distinct.
     */
    private static FYCombinePayInfo payInfo(String goodsId, String amount) {
        FYCombinePayInfo info = new FYCombinePayInfo();
        info.setPlayerId("12020933");
        info.setPlayerName("role_name_001");
        info.setPlayerLevel("1");
        info.setServerId("1");
        info.setGoodsId(goodsId);
        info.setGoodsName(goodsId);
        info.setPayAmount(amount);
        info.setGameOrderId(java.util.UUID.randomUUID().toString());
        info.setVipLevel("1");
        info.setPaySignType("md5");
        return info;
    }
}
