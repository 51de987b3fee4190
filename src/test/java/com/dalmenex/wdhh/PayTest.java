/*
 * Drives the pay flow end to end through the demo screen and the inherited host. A confirmed pay
 * must answer status 0 with an order id that also reaches the server's notify recording. A cancel
 * must answer 11003, and a pay with no login or with missing fields must be refused.
 */
package com.dalmenex.wdhh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.brivania.combine.FYCombine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class PayTest extends AppTestCase {

    @Test
    public void aConfirmedSandboxPayGivesTheOrder() {
        registerAndLogin("payer01");
        skipRealName();
        host.tap("支付");
        host.tap("sure");
        host.advance(500);
        host.tap("zoom_sure");

        JSONObject paid = host.lastResponse();
        assertEquals(0, paid.optInt("status"));
        String orderId = paid.optJSONObject("data").optString("order_id");
        assertFalse(orderId.isEmpty());
        // The first notify the server recorded must carry the same order id the client was given,
        // which ties the client's answer to the server-side record.
        assertEquals(orderId, host.server.getRecorded("/combine/pay/notify").get(0).get("order_id"));
    }

    @Test
    public void cancellingThePayDialogCancels() {
        registerAndLogin("payer02");
        skipRealName();
        host.tap("支付");
        host.tap("cancel");
        assertEquals(11003, host.lastResponse().optInt("status"));
    }

    @Test
    public void payNeedsItsFieldsAndALogin() {
        // No login has happened in this test, so this tap is expected to be refused with 11001.
        host.tap("支付");
        assertEquals(11001, host.lastResponse().optInt("status"));

        List<com.brivania.combine.model.FYCombineResponse> results = new ArrayList<>();
        // The recording callback collects every combine answer, so the pay check's result is read
        // as the list's last entry.
        FYCombine.getInstance().doInit(new com.brivania.combine.model.FYCombineInitInfo(), new StartAndLoginTest.RecordingCallback(results));
        com.brivania.combine.model.FYCombinePayInfo payInfo = new com.brivania.combine.model.FYCombinePayInfo();
        payInfo.setPlayerId("1");
        FYCombine.getInstance().doPay(payInfo);
        assertEquals(9001, results.get(results.size() - 1).getStatus());
        assertEquals("PlayerName不能为空", results.get(results.size() - 1).getMessage());
    }
}
