/*
 * Checks how the combine request classes turn a raw HTTP result into an FYCombineResponse. The
 * tests call the parsing methods directly with a success flag and a body, so no request is sent.
 * UserDetailRequest.applyUserDetail merges the user detail into the channel's response when one is
 * given, and marks FYCombineUser as logged in on success. PayOrderRequest.parseResponse copies the
 * order fields out. Each failure path maps to a fixed status code.
 */
package com.brivania.combine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivania.combine.manager.FYCombineUser;
import com.brivania.combine.model.FYCombineResponse;
import com.brivania.combine.request.PayOrderRequest;
import com.brivania.combine.request.UserDetailRequest;
import com.brivania.combine.service.FYCombineLoginService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CombineRequestTest {

    @Test
    public void userDetailFailuresAndSuccess() {
        UserDetailRequest request = new UserDetailRequest();
        // A failed call and a body that is not JSON both give 8001.
        assertEquals(8001, request.applyUserDetail(false, "", new FYCombineResponse()).getStatus());
        assertEquals(8001, request.applyUserDetail(true, "not json", new FYCombineResponse()).getStatus());
        // A nonzero server status becomes 10001, and the server's message is kept as the extra
        // message. Status 0 without the expected data fields is also 10001.
        FYCombineResponse refused = request.applyUserDetail(true, "{\"status\":3,\"message\":\"no\"}", new FYCombineResponse());
        assertEquals(10001, refused.getStatus());
        assertEquals("no", refused.getExtraMessage());
        assertEquals(10001, request.applyUserDetail(true, "{\"status\":0,\"data\":{}}", new FYCombineResponse()).getStatus());

        // The channel's response already holds user_id and identity_age. The detail adds open_id
        // and takes the nested user birthday as identity_birthday, while the channel's values
        // stay.
        FYCombineResponse channel = new FYCombineResponse();
        channel.setStatus(0);
        channel.setDataValue("user_id", "7");
        channel.setDataValue("identity_age", "20");
        FYCombineResponse user = request.applyUserDetail(true, "{\"status\":0,\"data\":{\"uuid\":\"u1\",\"open_id\":\"o1\","
                + "\"token\":\"t1\",\"union_id\":\"n1\",\"user\":{\"birthday\":\"2000-01-01\"}}}", channel);
        assertEquals(0, user.getStatus());
        assertEquals("7", user.getDataValue("user_id"));
        assertEquals("20", user.getDataValue("identity_age"));
        assertEquals("2000-01-01", user.getDataValue("identity_birthday"));
        assertEquals("o1", user.getDataValue("open_id"));
        assertTrue(FYCombineUser.getInstance().isLogin());
    }

    @Test
    public void aDetailWithoutTheChannelsResponseGivesANewOne() {
        String reply = "{\"status\":0,\"data\":{\"uuid\":\"u1\",\"open_id\":\"o1\",\"token\":\"t1\",\"union_id\":\"n1\"}}";
        // With no channel response passed, both applyUserDetail and
        // FYCombineLoginService.getLoginResponse build a new response that carries the reply's
        // fields.
        assertEquals("o1", new UserDetailRequest().applyUserDetail(true, reply, null).getDataValue("open_id"));
        assertEquals("t1", new FYCombineLoginService().getLoginResponse(true, reply, null).getDataValue("token"));
    }

    @Test
    public void createOrderFailuresAndSuccess() {
        PayOrderRequest request = new PayOrderRequest();
        // A failed call or an empty object gives 8001. A message without a status, or status 0
        // without data, gives 11002. Success copies order_id and notify_url.
        assertEquals(8001, request.parseResponse(false, "").getStatus());
        assertEquals(8001, request.parseResponse(true, "{}").getStatus());
        assertEquals(11002, request.parseResponse(true, "{\"message\":\"x\"}").getStatus());
        assertEquals(11002, request.parseResponse(true, "{\"status\":0}").getStatus());
        FYCombineResponse order = request.parseResponse(true, "{\"status\":0,\"data\":{\"order_id\":\"A1\",\"notify_url\":\"http://n\"}}");
        assertEquals(0, order.getStatus());
        assertEquals("A1", order.getDataValue("order_id"));
        assertEquals("http://n", order.getDataValue("notify_url"));
    }
}
