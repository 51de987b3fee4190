/*
 * Hosts the real-name page. It fixes the screen orientation from platform config, then puts an
 * FYSPLoginRealNameDialog into the "content" container, passing on the isForce and isTwoRealName
 * extras it was started with. The back key is consumed, so the user cannot leave the page with it.
 */
package com.obdavex.sandbox.platform.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import com.obdavex.sandbox.platform.bean.FYSPPlatConfig;
import com.obdavex.sandbox.platform.page.FYSPLoginRealNameDialog;
import com.brivania.core.utils.FYResUtils;

/**
 * FYSPRealNameActivity.java
 *
 */
public class FYSPRealNameActivity extends Activity {

    private FYSPLoginRealNameDialog loginRealNameDialog;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only on API 26 exactly is orientation left to follow the activity behind. Otherwise
        // config value "1" gives portrait, and anything else, null included, gives landscape.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
        }else {
            if("1".equals(FYSPPlatConfig.getInstance().getOrientation())){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }else{
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }

        setContentView(FYResUtils.getLayoutId("fysp_activity_user_center"));

        // Both extras are read unchecked; an intent started with no extras makes getExtras()
        // return null and this line throws.
        String isForce = getIntent().getExtras().getString("isForce");
        String isTwoRealName = getIntent().getExtras().getString("isTwoRealName");

        Bundle bundle = new Bundle();
        bundle.putString("isForce", isForce);
        bundle.putString("isTwoRealName", isTwoRealName);
        loginRealNameDialog = new FYSPLoginRealNameDialog();
        loginRealNameDialog.setArguments(bundle);
        try {
            // commitAllowingStateLoss lets the replace run even after state has been saved; any
            // exception is swallowed, which leaves the container empty.
            getFragmentManager().beginTransaction().replace(FYResUtils.getId("content"),loginRealNameDialog).commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
