/*
 * Runs the app as a Unity game. configure points FY_PLATFORM_ACTIVITY at FYSDKActivity and
 * installs a UnityPlayer receiver that records each message the SDK sends to the engine. The tests
 * then call FYSDKBridge as the engine would, settle or advance host time, and read answers back
 * with lastMessage or look in the FYSDK log with logged. They cover lifecycle forwarding to the
 * modules, the combine calls from init to user center, unknown names and bad JSON, and the
 * anti-addiction and report modules.
 */
package com.dalmenex.wdhh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivania.bridge.FYSDKActivity;
import com.brivania.bridge.FYSDKBridge;
import com.brivania.debuger.model.FYDebuggerLogInfo;
import com.brivania.debuger.service.FYDLogService;
import com.brivania.service.activity.FYServiceActivity;
import com.obdavex.sandbox.platform.activity.FYSPUserCenterActivity;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** A Unity game: FYSDKActivity after the splash, the engine calling FYSDKBridge. */
public class UnityHostTest extends AppTestCase {

    /**
     * Filled by the receiver installed in configure; each entry is the game object, method and
     * message joined by single spaces.
     */
    private final List<String> messages = new ArrayList<>();

    @Override
    protected void configure() {
        host.setMetaData("FY_PLATFORM_ACTIVITY", "com.brivania.bridge.FYSDKActivity");
        UnityPlayer.receiver = new UnityPlayer.MessageReceiver() {
            @Override
            public void receive(String gameObject, String method, String message) {
                messages.add(gameObject + " " + method + " " + message);
            }
        };
    }

    private JSONObject lastMessage(String method) throws Exception {
        // Searches from the newest message, so a repeated callback gives its latest answer. The
        // JSON starts at the first '{'; for example, "FYCombineBridgeCallback
        // FYCombineInitCallback {"status":0}" parses to status 0. Only the two named game objects
        // match, and if nothing matches the error lists every message received.
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).startsWith("FYCombineBridgeCallback " + method + " ")
                    || messages.get(i).startsWith("FYAntiAddictionBridgeCallback " + method + " ")) {
                return new JSONObject(messages.get(i).substring(messages.get(i).indexOf('{')));
            }
        }
        throw new AssertionError(method + " not in " + messages);
    }

    private boolean logged(String text) {
        // True if any log entry under tag FYSDK contains the text; because this is a substring
        // match, a longer message also counts.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FYSDK")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theGameActivityForwardsItsLifecycle() {
        assertEquals(FYSDKActivity.class, host.top().getClass());
        assertTrue(logged("method:onStart"));
        // Opening FYService puts FYServiceActivity on top, so the game activity stops and each
        // module must log onStop. Going back must log restart and start.
        FYSDKBridge.FYSDKBridgeCallFunc("FYService", "beforeLogin", "{\"gameVersion\":\"1.0.2\"}");
        host.settle();
        assertEquals(FYServiceActivity.class, host.top().getClass());
        assertTrue(logged("combine >>method:onStop"));
        assertTrue(logged("antiaddiction >>method:onStop"));
        assertTrue(logged("gamereport >>method:onStop"));
        host.back();
        assertEquals(FYSDKActivity.class, host.top().getClass());
        assertTrue(logged("gamereport >>method:onRestart"));
        assertTrue(logged("antiaddiction >>method:onStart"));
    }

    @Test
    public void combineAnswersTheEngineThroughUnitySendMessage() throws Exception {
        FYSDKBridge.FYSDKBridgeDoInit("FYCombine", "{\"gameVersion\":\"1.0.2\"}");
        host.settle();
        assertEquals(0, lastMessage("FYCombineInitCallback").optInt("status"));
        assertEquals("10001", FYSDKBridge.FYSDKBridgeCallFunc("FYCombine", "getAppId", ""));

        FYSDKBridge.FYSDKBridgeCallFunc("FYCombine", "doLogin", "");
        host.settle();
        // Registers through the dialog's fields, then logs in with the inherited helper. The login
        // callback sent to the engine must carry an open_id.
        host.tap("register");
        host.advance(500);
        host.type("et_username", "unity01");
        host.type("et_password", "secret123");
        host.tap("zoom_login");
        host.advance(500);
        login("unity01", "secret123");
        assertFalse(lastMessage("FYCombineLoginCallback").optJSONObject("data").optString("open_id").isEmpty());
        skipRealName();

        FYSDKBridge.FYSDKBridgeCallFunc("FYCombine", "doPay", "{\"playerId\":\"p1\",\"playerName\":\"n\",\"playerLevel\":\"1\","
                + "\"serverId\":\"1\",\"goodsId\":\"g1\",\"goodsName\":\"gold\",\"payAmount\":\"600\",\"gameOrderId\":\"go1\","
                + "\"vipLevel\":\"0\",\"paySignType\":\"md5\"}");
        host.settle();
        // A payAmount of 600 must show as "6.00元", which is the amount divided by 100 with two
        // decimals.
        assertTrue(host.texts().contains("6.00元"));
        host.tap("cancel");
        assertEquals(11003, lastMessage("FYCombinePayCallback").optInt("status"));

        FYSDKBridge.FYSDKBridgeCallFunc("FYCombine", "queryLocalProducts", "{\"products\":\"a,b\"}");
        host.settle();
        // The local product query is expected to answer -1 here.
        assertEquals(-1, lastMessage("FYCombineQueryLocalProductsCallback").optInt("status"));
        FYSDKBridge.FYSDKBridgeCallFunc("FYCombine", "doUserCenter", "{\"roleId\":\"r1\"}");
        host.settle();
        assertEquals(FYSPUserCenterActivity.class, host.top().getClass());

        // An unknown function name returns an empty string and is logged as not existing.
        assertEquals("", FYSDKBridge.FYSDKBridgeCallFunc("FYCombine", "nothing", "{}"));
        assertTrue(logged("func not exist:nothing"));
        FYSDKBridge.FYSDKBridgeCallFunc("FYCombine", "doPay", "{bad");
        // For malformed JSON, the debugger log's combinebridgeCallFunc entries must end with the
        // call's name and a format error.
        List<FYDebuggerLogInfo> calls = FYDLogService.getInstance().getArrayListHashMap().get("combinebridgeCallFunc");
        assertEquals("funcName:doPay>>infoJson 格式错误", calls.get(calls.size() - 1).getParams());
    }

    @Test
    public void theOtherModulesAnswerThroughTheBridge() throws Exception {
        FYSDKBridge.FYSDKBridgeDoInit("FYAntiAddiction", "1");
        host.settle();
        // Initialising anti-addiction must fetch the health config from the server exactly once.
        assertEquals(1, host.server.getRecorded("/anti/health/config/get").size());
        FYSDKBridge.FYSDKBridgeCallFunc("FYAntiAddiction", "isTimeOut", "");
        assertEquals(-1, lastMessage("FYANTimeOutCallback").optInt("status"));

        FYSDKBridge.FYSDKBridgeCallFunc("FYGameReport2", "start", "{\"gameVersion\":\"1.0.2\"}");
        // Advancing 11 seconds lets the report module's timed work run, after which the first
        // recorded event must have event_id 101.
        host.advance(11000);
        assertEquals("101", host.server.getRecorded("/report/events").get(0).get("event_id"));
        // An unknown module name also returns an empty string.
        assertEquals("", FYSDKBridge.FYSDKBridgeCallFunc("Unknown", "start", "{}"));
    }
}
