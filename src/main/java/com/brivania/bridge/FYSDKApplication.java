/*
 * Initialises the SDK at process start by handing the application to FYAPP and FYCombine before
 * any activity runs.
 */
package com.brivania.bridge;

import android.app.Application;
import android.content.Context;

import com.brivania.combine.FYCombine;
import com.brivania.core.base.FYAPP;

public class FYSDKApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FYCombine.getInstance().doApplicationOnCreate();

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so FYAPP is initialised before FYCombine's
        // application onCreate hook.
        FYAPP.getInstance().init(this);
        FYCombine.getInstance().doApplicationAttachBaseContext(base);

    }


}
