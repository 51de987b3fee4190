package com.dalmenex.wdhh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivania.debuger.FYDebugger;
import com.brivania.debuger.activity.FYDebuggerActivity;
import com.brivania.debuger.model.FYDMethodInfo;
import com.brivania.debuger.model.FYDRegistModuleInfo;
import com.brivania.debuger.model.FYDebuggerLogInfo;

import java.util.ArrayList;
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
        host.tap("button00");
        host.tap("fysp_frist_close");
        host.tap("调试");
        host.tap("聚合渠道模块(3.3.4)");
        List<String> texts = host.texts();
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("聚合渠道模块", "初始化(doInit)", "combinedoInit",
                "登录(doLogin)", "combinedoLogin", "登出(doLogout)", "登录回调(FYCombineLoginCallback)", "combineFYCombineLoginCallback")));

        host.tap("登出(doLogout)");
        assertEquals("无接口调试信息", host.newToast());

        host.tap("登录(doLogin)");
        texts = host.texts();
        assertTrue(texts.toString(), texts.get(texts.size() - 1).matches("调用参数：\n信息：\n状态：成功\n时间：\\d{4}.*"));
        host.tap("fydebugerleftrow");
        host.tap("登录回调(FYCombineLoginCallback)");
        texts = host.texts();
        assertTrue(texts.toString(), texts.get(texts.size() - 1).matches("(?s)回调数据：\\{.*\"status\":10002.*"));
    }

    @Test
    public void aModuleShowsOnceRegisteredAndKeysItsOwnCalls() {
        FYDRegistModuleInfo module = new FYDRegistModuleInfo();
        module.setModule("service");
        module.setVersion("3.0.1");
        FYDMethodInfo login = new FYDMethodInfo();
        login.setMethod("doLogin");
        login.setMethodName("登录");
        module.setMethods(new ArrayList<>(Arrays.asList(login)));
        FYDebugger.getInstance().registModule(module);

        host.tap("调试");
        host.tap("客服系统模块(3.0.1)");
        // combine's doLogin calls are not the service's
        host.tap("登录(doLogin)");
        assertEquals("无接口调试信息", host.newToast());

        FYDebuggerLogInfo call = new FYDebuggerLogInfo();
        call.setModule("service");
        call.setMethod("doLogin");
        call.setStatus("成功");
        FYDebugger.getInstance().log(call);
        host.tap("fydebugerleftrow");
        host.tap("客服系统模块(3.0.1)");
        assertTrue(host.texts().contains("servicedoLogin"));
    }
}
