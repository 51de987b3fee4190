/*
 * Provides static entry points that Unity code calls by class name to reach the Java SDK modules.
 * FYSDKBridgeDoInit passes a message to a module's init and sends that module's callbacks back to
 * Unity through UnitySendMessage. FYSDKBridgeCallFunc forwards a function name and argument to a
 * module and returns its string result.
 */
package com.brivania.bridge;

import com.brivania.antiaddiction.FYAntiAddiction;
import com.brivania.antiaddiction.listener.FYAntiAddictionBridgeCallback;
import com.brivania.combine.FYCombine;
import com.brivania.gamereport2.FYGameReport2;
import com.brivania.service.FYService;
import com.unity3d.player.UnityPlayer;

public class FYSDKBridge {

    public static void FYSDKBridgeDoInit(String cls, String msg) {
        // Only FYAntiAddiction and FYCombine are initialised here, and any other name does
        // nothing.
        switch (cls) {
            case "FYAntiAddiction":
                FYAntiAddiction.getInstance().bridgeDoInit(msg, new FYAntiAddictionBridgeCallback() {
                    @Override
                    public void callback(String act, String msg) {
                        // act becomes the Unity method name called on the game object named
                        // "FYAntiAddictionBridgeCallback", and msg is passed as its string
                        // argument.
                        UnityPlayer.UnitySendMessage("FYAntiAddictionBridgeCallback", act, msg);
                    }
                });
                break;
            case "FYCombine":
                FYCombine.getInstance().bridgeDoInit(msg, new FYCombine.FYCombineBridgeCallback() {
                    @Override
                    public void callback(String act, String msg) {
                        UnityPlayer.UnitySendMessage("FYCombineBridgeCallback", act, msg);
                    }
                });
                break;
        }
    }

    public static String FYSDKBridgeCallFunc(String cls, String func, String arg) {
        // An unknown class name returns "" instead of null. A null cls throws NullPointerException
        // from the string switch.
        String result = "";
        switch (cls) {
            case "FYCombine":
                result = FYCombine.getInstance().bridgeCallFunc(func, arg);
                break;
            case "FYAntiAddiction":
                result = FYAntiAddiction.getInstance().bridgeCallFunc(func, arg);
                break;
            case "FYGameReport2":
                result = FYGameReport2.getInstance().bridgeCallFunc(func, arg);
                break;
            case "FYService":
                result = FYService.getInstance().bridgeCallFunc(func, arg);
                break;
        }
        return result;
    }

}
