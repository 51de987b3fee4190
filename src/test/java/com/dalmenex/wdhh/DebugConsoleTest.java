/*
 * Drives the SDK's debugger console with the game debug meta-data set, using the shared host to
 * tap, read the visible texts and check the top activity. It covers opening and closing the module
 * list, reading one module's logged calls and callbacks, and checking that a module registered by
 * a bridge call lists only its own calls.
 */
package com.dalmenex.wdhh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivania.bridge.FYSDKBridge;
import com.brivania.debuger.activity.FYDebuggerActivity;
import com.brivania.service.FYService;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The console in game debug mode (FY_GAME_DEBUG "1"). */
public class DebugConsoleTest extends AppTestCase {

    @Override
    protected void configure() {
        host.setMetaData("FY_GAME_DEBUG", "1");
    }

    @Test
    public void theDebugButtonOpensTheModuleList() {
        host.tap("调试");
        assertEquals(FYDebuggerActivity.class, host.top().getClass());
        // no exit in game debug mode; only registered modules show
        assertEquals(Arrays.asList("请选择需要对接调试的SDK", "关闭", "聚合渠道模块(3.3.4)"), host.texts());

        host.tap("关闭");
        assertEquals(MainActivity.class, host.top().getClass());
    }

    @Test
    public void aMethodShowsItsLoggedCalls() {
        // Starting a login and closing its first screen yields the cancelled login callback, whose
        // status 10002 is checked at the end of this test.
        host.tap("button00");
        host.tap("fysp_frist_close");
        host.tap("调试");
        host.tap("聚合渠道模块(3.3.4)");
        List<String> texts = host.texts();
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("聚合渠道模块", "初始化(doInit)", "combinedoInit",
                "登录(doLogin)", "combinedoLogin", "登出(doLogout)", "登录回调(FYCombineLoginCallback)", "combineFYCombineLoginCallback")));

        // doLogout was never called, so the console shows a toast instead of a call record.
        host.tap("登出(doLogout)");
        assertEquals("无接口调试信息", host.newToast());

        host.tap("登录(doLogin)");
        texts = host.texts();
        // The newest call record is the last text; its time field starts with four digits.
        assertTrue(texts.toString(), texts.get(texts.size() - 1).matches("调用参数：\n信息：\n状态：成功\n时间：\\d{4}.*"));
        // Returns to the method list before opening the callback entry.
        host.tap("fydebugerleftrow");
        host.tap("登录回调(FYCombineLoginCallback)");
        texts = host.texts();
        // (?s) lets .* match across the line breaks of the multi-line record.
        assertTrue(texts.toString(), texts.get(texts.size() - 1).matches("(?s)回调数据：\\{.*\"status\":10002.*"));
    }

    @Test
    public void aModuleShowsOnceTheGameCallsItAndKeysItsOwnCalls() {
        // Calling the service through the bridge, as a game would, is what makes its module appear
        // in the list.
        FYSDKBridge.FYSDKBridgeCallFunc("FYService", "doInit", "{\"appId\":\"10001\",\"channelId\":\"1\"}");
        host.tap("调试");
        host.tap("客服系统模块(" + FYService.VERSION + ")");
        List<String> texts = host.texts();
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("客服系统模块", "初始化(doInit)", "servicedoInit")));

        // combine's doInit at start is not the service's
        host.tap("初始化(doInit)");
        texts = host.texts();
        // Three texts means exactly one record, the third, so the combine module's startup doInit
        // is not counted under the service.
        assertEquals(texts.toString(), 3, texts.size());
        assertTrue(texts.toString(), texts.get(2).matches("调用参数：\\{\"appId\":\"10001\",\"channelId\":\"1\"\\}\n信息：\n状态：成功\n时间：\\d{4}.*"));
    }
}
