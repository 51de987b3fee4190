/*
 * Shows a splash screen. It loads the splash layout by resource name, sets orientation from the
 * game config, fades the splash image in over a configured time, then opens the activity class
 * named in the combine config and closes itself. onCreate must set the layout before startSplash,
 * because startSplash looks up the image view inside that layout.
 */
package com.brivania.combine.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.brivania.combine.manager.FYCombineConfigManager;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStringUtils;

/**
 * 开屏界面
 */
public class FYCombineSplashActivity extends Activity {

    /**
     * Raw configured duration text, which is parsed into splashDuration in milliseconds, the unit
     * AlphaAnimation uses.
     */
    private String splashTime;
    private int splashDuration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResources().getIdentifier("fysdk_splash", "layout", getPackageName()));
        // Only the exact string "0" selects landscape; any other value, including null or empty,
        // gives portrait.
        if ("0".equals(FYCoreConfigManager.getInstance().FY_GAME_ORIENTATION)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//0
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//1
        }
        startSplash();
    }

    /**
     * Start Splash.
     */
    private void startSplash() {
        //需要显示的滞留时间
        splashTime = FYCombineConfigManager.getInstance().FY_PLATFORM_SPLASH_TIME;
        // Empty or non-integer settings fall back to 1000 ms: e.g. "2500" gives 2500 ms, while
        // "abc" throws NumberFormatException and gives 1000.
        if (!FYStringUtils.isEmpty(splashTime)) {
            try {
                splashDuration = Integer.valueOf(splashTime);
            } catch (Exception e) {
                FYLog.d(e.toString());
                splashDuration = 1000;
            }
        } else {
            splashDuration = 1000;
        }
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setRepeatMode(Animation.REVERSE);
        // A repeat count of 0 plays the fade once, so onAnimationEnd fires a single time and the
        // next activity is launched once.
        fadeIn.setRepeatCount(0);
        fadeIn.setDuration(splashDuration);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 进入主Activity
                enterMainActivity();
            }
        });
        ImageView img = (ImageView) findViewById(
                getResources().getIdentifier("fysdk_splash_image_view", "id", getPackageName()));
        img.setAnimation(fadeIn);
    }

    /**
     * Enter Main Activity.
     */
    private void enterMainActivity() {
        Class activityClass = null;
        try {
            // The target is resolved by class name at run time; if the name is not found, the
            // exception is printed, finish is not reached and the splash stays on screen.
            activityClass = Class.forName(FYCombineConfigManager.getInstance().FY_PLATFORM_ACTIVITY);
            Intent intent = new Intent(FYCombineSplashActivity.this, activityClass);
            startActivity(intent);
            FYCombineSplashActivity.this.finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
