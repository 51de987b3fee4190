/*
 * Checks the internal debug mode of an app whose platform activity is FYSDKActivity. Five
 * volume-down keys in a row show the debug button, and a confirmed exit from the console returns
 * to that activity with the button hidden again.
 */
package com.dalmenex.wdhh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.brivania.bridge.FYSDKActivity;

import java.util.List;

import org.junit.Test;

/** The internal debug mode, which keys turn on in a Unity game (FYSDKActivity) out of debug mode. */
public class DebugExitTest extends AppTestCase {

    @Override
    protected void configure() {
        host.setMetaData("FY_PLATFORM_ACTIVITY", "com.brivania.bridge.FYSDKActivity");
    }

    /**
     * Sends the volume-down key the given number of times; zero sends none.
     */
    private void volumeDown(int times) {
        for (int i = 0; i < times; i++) {
            host.key(KeyEvent.KEYCODE_VOLUME_DOWN);
        }
    }

    @Test
    public void exitClosesTheConsoleAndHidesTheButton() {
        volumeDown(5);
        host.tap("调试");
        List<String> texts = host.texts();
        assertTrue(texts.toString(), texts.contains("内部调试"));
        host.tap("退出");
        assertTrue(host.texts().contains("确定退出调试模式？"));
        host.tap("确定");
        assertEquals(FYSDKActivity.class, host.top().getClass());
        assertFalse(host.texts().contains("调试"));
    }

    @Test
    public void onlyFiveVolumeDownsInARowShowTheButton() {
        assertFalse(host.texts().contains("调试"));
        volumeDown(4);
        // A volume-up resets the run, so four downs, an up and four more show nothing, and only
        // the fifth down in a row shows the button.
        host.key(KeyEvent.KEYCODE_VOLUME_UP);
        volumeDown(4);
        assertFalse(host.texts().contains("调试"));
        volumeDown(1);
        assertTrue(host.texts().contains("调试"));
    }
}
