/*
 * Two-page user center that swaps a portrait page and a real-name page inside one "content"
 * container. On create it registers itself as the ActivityHolder callback, so pages can drive
 * navigation by calling onResult with a "bindType" extra. On destroy it unregisters only if it is
 * still the registered callback. The back key is consumed, so onResult is the only way to move
 * between pages.
 */
package com.obdavex.sandbox.platform.activity;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import com.obdavex.sandbox.platform.bean.FYSPPlatConfig;
import com.obdavex.sandbox.platform.manager.ActivityHolder;
import com.obdavex.sandbox.platform.manager.BindTypeListener;
import com.obdavex.sandbox.platform.page.FYSPUserPortraitDialog;
import com.obdavex.sandbox.platform.page.FYSPUserRealNameDialog;
import com.brivania.core.utils.FYResUtils;

/**
 * FYSPUserCenterActivity.java
 *
 */
public class FYSPUserCenterActivity extends Activity implements BindTypeListener {

    /**
     * The realNameDialog.
     */
    private FYSPUserRealNameDialog realNameDialog;

    /**
     * The portraitDialog.
     */
    private FYSPUserPortraitDialog portraitDialog;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Same orientation rule as the real-name activity: follow the activity behind on API 26,
        // else config "1" gives portrait and any other value gives landscape.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
        }else {
            if("1".equals(FYSPPlatConfig.getInstance().getOrientation())){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }else{
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }

        // Registered before the first page is committed, so a page that looks up the callback once
        // attached finds this activity.
        ActivityHolder.getInstance().callback = this;

        setContentView(FYResUtils.getLayoutId("fysp_activity_user_center"));
        if(portraitDialog == null) {
            portraitDialog = new FYSPUserPortraitDialog();
        }
        getFragmentManager().beginTransaction().replace(FYResUtils.getId("content"),portraitDialog).commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed; pages move only through onResult.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The identity check keeps an older instance being destroyed from unhooking a newer
        // instance that has already registered itself.
        if (ActivityHolder.getInstance().callback == this) {
            ActivityHolder.getInstance().callback = null;
        }
    }

    @Override
    public final void onResult(Bundle extras) {
        // Example: bindType "portraitRealName" shows the real-name page and drops the portrait
        // reference, while "RealBackPortraitCenter" brings back a portrait page and drops the
        // real-name reference. Any other value, null included, changes nothing, and a null extras
        // bundle throws here.
        String bindType = extras.getString("bindType");
        if("portraitRealName".equals(bindType)){
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if(realNameDialog == null) {
                realNameDialog = new FYSPUserRealNameDialog();
            }
            ft.replace(FYResUtils.getId("content"),realNameDialog).commitAllowingStateLoss();
            // Dropping the replaced page's reference means the next switch back builds a fresh
            // page instead of reusing the old fragment.
            portraitDialog = null;
        }else if("RealBackPortraitCenter".equals(bindType)){
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if(portraitDialog == null) {
                portraitDialog = new FYSPUserPortraitDialog();
            }
            ft.replace(FYResUtils.getId("content"),portraitDialog).commitAllowingStateLoss();
            realNameDialog = null;
        }
    }
}
