/*
 * Exercises FYService's web page. bridgeCallFunc checks the JSON and opens FYServiceActivity with
 * extras. The activity's WebView loads the page and, once it has finished, evaluates a doInit call
 * that carries the game's data. The helpers play the other side: pageLoaded fires the
 * WebViewClient callbacks and unpacks the doInit argument, and pageCalls invokes the _fybridge
 * interface the way page script would, then reports what was evaluated in reply. Other tests cover
 * back navigation, the WebView life cycle, signs per open id, and refusals of bad calls.
 */
package com.brivania.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;

import com.brivania.core.webview.OnReturnValue;
import com.brivania.service.activity.FYServiceActivity;
import com.brivania.service.widget.AdvancedWebView;
import com.dalmenex.wdhh.AppTestCase;
import com.dalmenex.wdhh.MainActivity;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

/** FYService as the engine calls it through FYSDKBridge.FYSDKBridgeCallFunc("FYService", func, json). */
public class ServiceTest extends AppTestCase {

    private static final String AFTER = "{\"gameVersion\":\"1.0.2\",\"openId\":\"o77\",\"serverId\":\"s1\",\"serverName\":\"一区\","
            + "\"playerId\":\"p9\",\"playerName\":\"阿福\",\"playerLevel\":\"30\",\"playerLevelVip\":\"2\"}";

    /**
     * Every open must leave FYServiceActivity on top. Its intent extras carry source, open_id,
     * sign, app_id and channel_id, which the tests check.
     */
    private Bundle open(String func, String json) {
        FYService.getInstance().bridgeCallFunc(func, json);
        host.settle();
        assertEquals(FYServiceActivity.class, host.top().getClass());
        return host.top().getIntent().getExtras();
    }

    private AdvancedWebView web() {
        return (AdvancedWebView) host.find("fyadvancewebview");
    }

    /** Plays the WebView's part: the page has loaded; returns the data FYServiceActivity hands to doInit. */
    private JSONObject pageLoaded() throws Exception {
        ShadowWebView shadow = shadowOf(web());
        // Firing onPageStarted and then onPageFinished mirrors a real load. After that, the last
        // evaluated script must be the doInit call.
        shadow.getWebViewClient().onPageStarted(web(), shadow.getLastLoadedUrl(), null);
        shadow.getWebViewClient().onPageFinished(web(), shadow.getLastLoadedUrl());
        String script = shadow.getLastEvaluatedJavascript();
        assertTrue(script, script.endsWith("[\"doInit\"])"));
        // The script embeds the arguments as a JSON array between apply(null, (11 characters) and
        // ):null}. The array's first element is a JSON string, which is parsed again into the init
        // object.
        String args = script.substring(script.indexOf("apply(null,") + 11, script.indexOf("):null}"));
        return new JSONObject(new JSONArray(args).getString(0));
    }

    /** Plays the page's script: window._fybridge.call(method, json, callbackId); returns what the page was sent back. */
    private String pageCalls(String method, String json, String callbackId) throws Exception {
        Object bridge = shadowOf(web()).getJavascriptInterface("_fybridge");
        // Reflection reaches call without naming the bridge's class, and setAccessible lets the
        // invoke go through even if that class is not public.
        Method call = bridge.getClass().getMethod("call", String.class, String.class, String.class);
        call.setAccessible(true);
        String before = shadowOf(web()).getLastEvaluatedJavascript();
        call.invoke(bridge, method, json, callbackId);
        host.settle();
        String after = shadowOf(web()).getLastEvaluatedJavascript();
        // Compares by reference: if no new script was evaluated, the same String object is still
        // held. null then means the page got no answer.
        return after == before ? null : after;
    }

    private static String md5(String s) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
    }

    @Test
    public void beforeLoginOpensThePageWhoseDoInitGetsTheGame() throws Exception {
        Bundle extras = open("beforeLogin", "{\"gameVersion\":\"1.0.2\"}");
        // beforeLogin is source 1 and has no open id, so open_id is the empty string.
        assertEquals("1", extras.getString("source"));
        assertEquals("", extras.getString("open_id"));
        String url = shadowOf(web()).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/service/"));
        // Reads the loaded page from the host's server to check that it defines the doInit handler
        // and names the Java interface.
        String page = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(page.contains("_fyHandlers.doInit") && page.contains("FYServiceJSInterface"));

        JSONObject init = pageLoaded();
        assertEquals("10001", init.getString("app_id"));
        assertEquals("1", init.getString("channel_id"));
        assertEquals("1", init.getString("source"));
        assertEquals("1.0.2", init.getString("game_version"));
        assertEquals("3.3.4", init.getString("sdk_version"));
        assertEquals("0", init.getString("is_debug"));
        // doInit carries the same sign the activity received, plus a non-empty device id.
        assertEquals(extras.getString("sign"), init.getString("sign"));
        assertFalse(init.getString("device_id").isEmpty());
    }

    @Test
    public void beforeEnterGamePageGetsTheSourceSign() throws Exception {
        Bundle extras = open("beforeEnterGame", "{\"gameVersion\":\"1.0.2\",\"openId\":\"o42\"}");
        assertEquals("2", extras.getString("source"));
        assertEquals("o42", pageLoaded().getString("open_id"));

        // The page asks for a source sign. The reply is evaluated as
        // window._fyComplete(callbackId, value), where value is a JSON string holding openId and
        // sign.
        String answer = pageCalls("FYServiceJSInterface.asynHandler", "{\"action\":\"getSourceSign\",\"data\":{\"openId\":\"o42\"}}", "cb1");
        assertTrue(answer, answer.startsWith("window._fyComplete(\"cb1\","));
        // Takes the text after the first comma, drops the closing parenthesis and wraps it in
        // brackets, so JSONArray can unquote the string value.
        String value = new JSONArray("[" + answer.substring(answer.indexOf(',') + 1, answer.length() - 1) + "]").getString(0);
        assertEquals("o42", new JSONObject(value).getString("openId"));
        assertFalse(new JSONObject(value).getString("sign").isEmpty());
    }

    @Test
    public void afterEnterGamePageTogglesBackAndCloses() throws Exception {
        Bundle extras = open("afterEnterGame", AFTER);
        assertEquals("3", extras.getString("source"));
        JSONObject init = pageLoaded();
        assertEquals("s1", init.getString("server_id"));
        assertEquals("阿福", init.getString("player_name"));
        assertEquals("30", init.getString("player_level"));
        assertEquals("2", init.getString("player_level_vip"));

        assertFalse(host.texts().contains("返回"));
        // showBack with show 1 adds the back label, and show 0 removes it.
        pageCalls("FYServiceJSInterface.asynHandler", "{\"action\":\"showBack\",\"data\":{\"show\":\"1\"}}", "");
        assertTrue(host.texts().contains("返回"));
        pageCalls("FYServiceJSInterface.asynHandler", "{\"action\":\"showBack\",\"data\":{\"show\":\"0\"}}", "");
        assertFalse(host.texts().contains("返回"));

        // the player opens a question: the page that can go back shows the back button
        ShadowWebView shadow = shadowOf(web());
        // Two history entries and a started #q1 page give the WebView somewhere to go back to, so
        // tapping fysurlback calls goBack once.
        shadow.pushEntryToHistory(shadow.getLastLoadedUrl());
        shadow.pushEntryToHistory(shadow.getLastLoadedUrl() + "#q1");
        shadow.getWebViewClient().onPageStarted(web(), shadow.getLastLoadedUrl() + "#q1", null);
        host.tap("fysurlback");
        assertEquals(1, shadow.getGoBackInvocations());

        // Keeps the reference so the WebView can still be checked after its activity is gone.
        // Returning to the game destroys the WebView and reveals MainActivity.
        AdvancedWebView web = web();
        host.tap("返回游戏");
        assertTrue(shadowOf(web).wasDestroyCalled());
        assertEquals(MainActivity.class, host.top().getClass());
    }

    @Test
    public void thePageTakesNoHttpIntoHttpsRestsBehindOtherScreensAndGoesWithTheBackKey() throws Exception {
        open("beforeLogin", "{\"gameVersion\":\"1\"}");
        AdvancedWebView web = web();
        // The page's settings refuse http content inside the https page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // Covering the page with another activity pauses the WebView. Once that activity finishes,
        // the back key closes the page, destroys the WebView and returns to MainActivity.
        host.top().startActivity(new Intent(host.top(), Activity.class));
        host.settle();
        assertTrue(shadowOf(web).wasOnPauseCalled());
        host.top().finish();
        host.settle();
        host.back();
        assertEquals(MainActivity.class, host.top().getClass());
        assertTrue(shadowOf(web).wasDestroyCalled());
    }

    @Test
    public void serviceSignsFollowTheOpenIdAndTheirKeys() throws Exception {
        // Each open's sign is the MD5 of openId, then &, then the page key. beforeLogin has no
        // open id, so only & and the key are hashed. The other two calls use o42 and o77.
        assertEquals(md5("&SIGN_KEY_PLACEHOLDER"), open("beforeLogin", "{\"gameVersion\":\"1\"}").getString("sign"));
        assertEquals(md5("o42&SIGN_KEY_PLACEHOLDER"), open("beforeEnterGame", "{\"gameVersion\":\"1\",\"openId\":\"o42\"}").getString("sign"));
        assertEquals(md5("o77&SIGN_KEY_PLACEHOLDER"), open("afterEnterGame", AFTER).getString("sign"));
        // the page may ask for any open id; its sign uses the source key
        String answer = pageCalls("FYServiceJSInterface.asynHandler", "{\"action\":\"getSourceSign\",\"data\":{\"openId\":\"x1\"}}", "cb7");
        // The getSourceSign reply uses a different key, the source key, over whatever open id the
        // page sent.
        assertTrue(answer, answer.contains(md5("x1&YOUR_SOURCE_SIGN_KEY")));
    }

    @Test
    public void theBridgeRefusesMissingFieldsAndUnknownCalls() throws Exception {
        String[][] refused = {
                {"beforeLogin", "", "infoJson 不能为空"},
                {"beforeLogin", "{gameVersion", "infoJson 格式错误"},
                {"openService", "{}", "funcName 不存在:openService"},
                {"beforeLogin", "{\"gameVersion\":\"\"}", "gameVerSion 不能为空"},
                {"beforeEnterGame", "{\"gameVersion\":\"1\"}", "openId 不能为空"},
                {"afterEnterGame", AFTER.replace("\"2\"", "\"\""), "vipLevel 不能为空"},
        };
        // Drains earlier log lines, so each refused call is matched only against the lines it
        // produced.
        host.newLogs();
        for (String[] call : refused) {
            // An empty body, broken JSON, an unknown function name and each missing required field
            // all leave MainActivity on top and log their message.
            FYService.getInstance().bridgeCallFunc(call[0], call[1]);
            host.settle();
            assertEquals(MainActivity.class, host.top().getClass());
            assertTrue(call[2], String.join("\n", host.newLogs()).contains(call[2]));
        }
        // doInit's app and channel replace the manifest's
        FYService.getInstance().bridgeCallFunc("doInit", "{\"appId\":\"20002\",\"channelId\":\"7\"}");
        Bundle extras = open("beforeLogin", "{\"gameVersion\":\"1\"}");
        assertEquals("20002", extras.getString("app_id"));
        assertEquals("7", extras.getString("channel_id"));
    }

    @Test
    public void theJsBridgeHandsValuesBothWays() throws Exception {
        open("beforeLogin", "{\"gameVersion\":\"1\"}");
        final List<Object> values = new ArrayList<>();
        OnReturnValue<Object> record = new OnReturnValue<Object>() {
            public void onValue(Object value) {
                values.add(value);
            }
        };
        ShadowWebView shadow = shadowOf(web());
        for (String pageAnswer : new String[]{"\"ok\"", "{\"a\":1}", "null"}) {
            // callHandler JSON-encodes the arguments, with the quote escaped, into the evaluated
            // script. The callback then receives the page's answer as JSON text.
            web().callHandler("ask", new Object[]{"q\"1", 2}, record);
            assertTrue(shadow.getLastEvaluatedJavascript().contains("apply(null,[\"q\\\"1\",2])"));
            shadow.getLastEvaluatedJavascriptCallback().onReceiveValue(pageAnswer);
        }
        // A JSON string answer arrives unquoted, an object arrives as its JSON text, and null
        // becomes Java null.
        assertEquals("ok", values.get(0));
        assertEquals("{\"a\":1}", values.get(1));
        assertNull(values.get(2));

        // only the added objects' (Object, CompletionHandler) methods answer the page
        assertNull(pageCalls("FYServiceJSInterface.hashCode", "{}", "cb2"));
        assertNull(pageCalls("Other.asynHandler", "{\"action\":\"getSourceSign\",\"data\":{\"openId\":\"o\"}}", "cb3"));
    }
}
