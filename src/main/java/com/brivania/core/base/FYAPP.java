/*
 * Keeps the Application passed to init and, through lifecycle callbacks, tracks the activity most
 * recently created or resumed, clearing it when that activity is destroyed. Other code reads both
 * through the lazy singleton, and getApplication returns null until init runs.
 */
package com.brivania.core.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Holds the application and the activity on top, which every module reads for context, resources
 * and dialogs.
 */
public class FYAPP {

    private static FYAPP instance;

    private Application mApplication;
    /**
     * Not cleared on pause or stop, so it can point at an activity no longer in front. It is null
     * before any activity is created and after the tracked one is destroyed.
     */
    private Activity mTopActivity;

    public static FYAPP getInstance() {
        if (instance == null) {
            instance = new FYAPP();
        }
        return instance;
    }

    /**
     * Called from the application's attachBaseContext, so the top activity is known from the
     * first activity's onCreate on.
     */
    public void init(Application application) {
        mApplication = application;
        // Each init call registers another set of callbacks, and every set writes the same field.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mTopActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                mTopActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Only clears the field when the destroyed activity is the tracked one, so
                // destroying an older activity beneath it leaves the field alone.
                if (mTopActivity == activity) {
                    mTopActivity = null;
                }
            }
        });
    }

    public Application getApplication() {
        return mApplication;
    }

    public Activity getTopActivity() {
        return mTopActivity;
    }

    public String name() {
        return "FYAPP";
    }
}
