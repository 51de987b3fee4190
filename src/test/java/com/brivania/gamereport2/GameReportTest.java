/*
 * Drives FYGameReport2 the way the engine does: it passes a function name and JSON to
 * bridgeCallFunc, then runs the host's clock so the report queue sends each event. Sent events are
 * read back from the host's local server. /report/events is searched by event_id, and per-kind
 * paths such as /report/gs and /report/gm show where each event was routed. Fields are checked on
 * the call itself, so a refused call only writes a log line under tag FYSDK.
 */
package com.brivania.gamereport2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivania.core.utils.FYMD5Utils;
import com.dalmenex.wdhh.AppTestCase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * The game report as a Unity game drives it: FYSDKBridge hands each call to bridgeCallFunc and
 * FYSDKActivity forwards onStart/onStop/onRestart. The stand-in records the events whose sign holds.
 */
public class GameReportTest extends AppTestCase {

    @Override
    protected void configure() {
        // Only this named test gets FY_GAME_DEBUG set to 1 in the metadata.
        if ("debugModeSendsEveryReportToTheWholeUrl".equals(test.getMethodName())) {
            host.setMetaData("FY_GAME_DEBUG", "1");
        }
    }

    private static void call(String func, String json) {
        FYGameReport2.getInstance().bridgeCallFunc(func, json);
    }

    /** Signed events with that id, letting the report queue (one task each 10 s) send them. */
    private List<Map<String, String>> events(String id, int count) {
        // Advances in 5 s steps until count matching events have arrived, for at most 24 steps
        // (120 s). It returns whatever was found, so a shortfall shows up as a size or index
        // failure.
        for (int i = 0; i < 24 && events(id).size() < count; i++) {
            host.advance(5000);
        }
        return events(id);
    }

    private List<Map<String, String>> events(String id) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> event : host.server.getRecorded("/report/events")) {
            if (id.equals(event.get("event_id"))) {
                found.add(event);
            }
        }
        return found;
    }

    private List<String> sent(String path, String key) {
        List<String> values = new ArrayList<>();
        for (Map<String, String> event : host.server.getRecorded(path)) {
            // Each entry reads event_id:value, for example 101:2.0.1, so routing and field values
            // are checked in one list.
            values.add(event.get("event_id") + ":" + event.get(key));
        }
        return values;
    }

    @Test
    public void startReportsTheStartAndAnOnlineReportAtOnce() {
        call("start", "{\"gameVersion\":\"2.0.1\"}");
        // One start sends event 101 with first=1 and the SDK version, and also sends event 104 at
        // once with seq 0. 101 goes through /report/gs and 104 through /report/gm.
        Map<String, String> start = events("101", 1).get(0);
        assertEquals("2.0.1", start.get("game_version"));
        assertEquals("10001", start.get("app_id"));
        assertEquals("1", start.get("first"));
        assertEquals("3.2.0.0301", start.get("sdk_version"));
        Map<String, String> online = events("104", 1).get(0);
        assertEquals("0", online.get("seq"));
        assertEquals("1", online.get("action_position"));
        assertEquals(Arrays.asList("101:2.0.1"), sent("/report/gs", "game_version"));
        assertEquals(Arrays.asList("104:2.0.1"), sent("/report/gm", "game_version"));
    }

    @Test
    public void accountLoginReportsTheAccount() {
        call("accountLogin", "{\"openId\":\"o-1\",\"unionId\":\"u-1\",\"userId\":\"10001\"}");
        Map<String, String> login = events("102", 1).get(0);
        assertEquals("o-1", login.get("open_id"));
        assertEquals("u-1", login.get("union_id"));
    }

    @Test
    public void enterGameReportsTheRole() {
        call("enterGame", "{\"serverId\":\"s1\",\"playerId\":\"p9\",\"playerLev\":\"12\",\"vipLev\":\"\"}");
        Map<String, String> enter = events("103", 1).get(0);
        // The role id is the MD5 of serverId followed by playerId (s1p9 here). An empty vip level
        // is sent as 0.
        assertEquals(FYMD5Utils.md5("s1p9"), enter.get("role_id"));
        assertEquals("12", enter.get("player_level"));
        assertEquals("0", enter.get("vip_level"));
    }

    @Test
    public void commonEventSendsTheGamesIdAndParams() {
        // The params field is itself a JSON string. Its keys become top-level fields of event
        // 2001, next to the app id.
        call("commonEvent", "{\"eventId\":\"2001\",\"params\":\"{\\\"stage\\\":\\\"3\\\",\\\"os\\\":\\\"9\\\"}\"}");
        Map<String, String> event = events("2001", 1).get(0);
        assertEquals("3", event.get("stage"));
        assertEquals("9", event.get("os"));
        assertEquals("10001", event.get("app_id"));
    }

    private static final String ORDER = "{\"orderId\":\"FY1\",\"amount\":\"600\",\"goodsId\":\"gift2d\",\"sandbox\":\"1\"}";

    @Test
    public void startPayReportsTheOrder() {
        call("startPay", ORDER);
        Map<String, String> pay = events("1009", 1).get(0);
        assertEquals("FY1", pay.get("order_id"));
        assertEquals("600", pay.get("amount"));
    }

    @Test
    public void paySuccessReportsTheOrder() {
        call("paySuccess", ORDER);
        Map<String, String> pay = events("1010", 1).get(0);
        assertEquals("gift2d", pay.get("goods_id"));
        assertEquals("1", pay.get("sandbox"));
    }

    @Test
    public void aMissingOrMalformedFieldIsRefusedAndOnlyLogged() {
        // Each call breaks one rule: a missing serverId, a non-integer level, a missing sandbox
        // flag, params that are not JSON, an empty game version, and a body that is not JSON.
        // After 30 s nothing has reached /report/gs, and each refusal appears in the FYSDK log.
        call("enterGame", "{\"playerId\":\"p9\"}");
        call("enterGame", "{\"serverId\":\"s1\",\"playerId\":\"p9\",\"playerLev\":\"1a\"}");
        call("startPay", "{\"orderId\":\"FY1\",\"amount\":\"600\",\"goodsId\":\"gift2d\"}");
        call("commonEvent", "{\"eventId\":\"2001\",\"params\":\"not json\"}");
        call("start", "{\"gameVersion\":\"\"}");
        call("accountLogin", "not json");
        host.advance(30000);
        assertTrue(host.server.getRecorded("/report/gs").isEmpty());
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FYSDK")) {
            logs.add(item.msg);
        }
        for (String refusal : new String[]{"serverId 不能为空", "playLev 必须为整数", "sandbox不能为空", "params 不能为空",
                "gameVersion 不能为空", "funcName:accountLogin>>infoJson 格式错误"}) {
            assertTrue(refusal, logs.toString().contains(refusal));
        }
    }

    /** 104 every 60 s: seq counts the ticks, pause follows onStop/onStart, a new start keeps one timer. */
    @Test
    public void onlineReportRepeatsWithItsSequenceAndPauseFlag() {
        FYGameReport2 report = FYGameReport2.getInstance();
        // Timeline: start at 0 s sends seq 0, and the 60 s tick sends seq 1. onStop at 65 s makes
        // the 120 s tick carry pause=1. onStart at 125 s plus an account login turn
        // action_position to 2 for the 180 s tick (seq 3). The second start at 185 s sends seq 3
        // again at once, and the one remaining timer adds only seq 4 before 285 s.
        call("start", "{\"gameVersion\":\"2.0.1\"}");
        host.advance(65000);
        report.onStop();
        host.advance(60000);
        report.onRestart();
        report.onStart();
        call("accountLogin", "{\"openId\":\"o-1\"}");
        host.advance(60000);
        call("start", "{\"gameVersion\":\"2.0.1\"}");
        host.advance(100000);
        List<String> seqs = new ArrayList<>();
        for (Map<String, String> online : events("104")) {
            seqs.add(online.get("seq") + "," + online.get("pause") + "," + online.get("action_position"));
        }
        assertEquals(Arrays.asList("0,0,1", "1,0,1", "2,1,1", "3,0,2", "3,0,2", "4,0,2"), seqs);
    }

    @Test
    public void onlyAChangedAppChannelOrDataVersionCountsAsAFirstStart() {
        call("start", "{\"gameVersion\":\"1\"}");
        // Two starts with the same settings give first=1 and then first=0. A different appId gives
        // first=1 again.
        call("start", "{\"gameVersion\":\"1\"}");
        call("start", "{\"gameVersion\":\"1\",\"appId\":\"20002\"}");
        List<String> firsts = new ArrayList<>();
        for (Map<String, String> start : events("101", 3)) {
            firsts.add(start.get("app_id") + ":" + start.get("first"));
        }
        assertEquals(Arrays.asList("10001:1", "10001:0", "20002:1"), firsts);
    }

    @Test
    public void startWithAnotherAppKeySignsWithThatKey() {
        // A start signed with another app key is still routed to /report/gs with first=1, but
        // /report/events holds none of it, because that record keeps only events signed with the
        // expected key.
        call("start", "{\"gameVersion\":\"1\",\"appKey\":\"another_key\"}");
        host.advance(30000);
        assertEquals(Arrays.asList("101:1"), sent("/report/gs", "first"));
        assertTrue(events("101").isEmpty());
    }

    @Test
    public void debugModeSendsEveryReportToTheWholeUrl() {
        call("start", "{\"gameVersion\":\"1\"}");
        events("104", 1);
        // With debug on, both 101 and 104 go to the /report path itself, and none go to
        // /report/gs.
        assertEquals(Arrays.asList("101:1", "104:1"), sent("/report", "game_version"));
        assertTrue(host.server.getRecorded("/report/gs").isEmpty());
    }
}
