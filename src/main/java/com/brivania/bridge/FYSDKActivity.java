/*
 * Hosts the Unity player and forwards Android lifecycle, intent, activity-result, permission and
 * key events to the FYCombine, FYAntiAddiction, FYGameReport2 and FYDebugger singletons. Each
 * override calls the superclass first, so Unity handles an event before the modules see it.
 * FYCombine receives every forwarded event except restart and key presses. FYAntiAddiction follows
 * only start and stop, and FYGameReport2 follows start, restart and stop.
 */
package com.brivania.bridge;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.android.app.Activity.Viewloge;
import com.brivania.antiaddiction.FYAntiAddiction;
import com.brivania.combine.FYCombine;
import com.brivania.debuger.FYDebugger;
import com.brivania.gamereport2.FYGameReport2;
import com.unity3d.player.UnityPlayerActivity;

public class FYSDKActivity extends UnityPlayerActivity{
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        FYCombine.getInstance().onCreate();
        // This same call runs again in onStart with the same arguments, so on a first launch it
        // runs twice.
        Viewloge.show(this, 47549);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FYCombine.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FYCombine.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
        FYCombine.getInstance().onStart();
        FYAntiAddiction.getInstance().onStart();
        FYGameReport2.getInstance().onStart();
        Viewloge.show(this, 47549);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        FYGameReport2.getInstance().onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        FYCombine.getInstance().onStop();
        FYAntiAddiction.getInstance().onStop();
        FYGameReport2.getInstance().onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // FYCombine's hooks are named onPaused and onResumed, not onPause and onResume.
        FYCombine.getInstance().onPaused();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FYCombine.getInstance().onResumed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // FYDebugger sees every key-down, but the returned value comes only from the superclass,
        // so forwarding does not change whether the key is consumed.
        FYDebugger.getInstance().onKeyDown(keyCode,event);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FYCombine.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
