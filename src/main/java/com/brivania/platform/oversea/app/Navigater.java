/*
 * Launches the login, bind and web screens for the oversea platform from static entry points. Each
 * login or bind method first passes a shared 1.5-second click throttle. It then starts
 * GoogleLoginActivity or FBLoginActivity from the application context, with a "type" extra naming
 * the flow. doSWLogin signs out of Google on the top activity after a delay and then switches
 * account. doWebNoTitle opens WebActivity with a url and a title.
 */
package com.brivania.platform.oversea.app;

import app.widget.countdown.CountdownTimer;
import app.widget.countdown.OnFinishListener;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.platform.oversea.FYPlatformOversea;
import com.brivania.platform.oversea.bean.FYPOlatConfig;
import com.brivania.platform.oversea.login.fblogin.FBLoginActivity;
import com.brivania.platform.oversea.login.googlelogin.GoogleLoginActivity;
import com.brivania.platform.oversea.webview.WebActivity;

public class Navigater{

    /**
     * Time in milliseconds of the last accepted launch. All throttled entry points share it, so a
     * Google launch also blocks a Facebook launch inside the window.
     */
    private static long lastClickTime;

    public static void doGPBind(){
        if(isFastClick()){
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("type", "googleBind");
        intent.setClass(FYAPP.getInstance().getApplication(), GoogleLoginActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context rather than from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        FYAPP.getInstance().getApplication().startActivity(intent);
    }

    public static void doGPVistorBind(){
        if(isFastClick()){
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("type", "GPVisBind");
        intent.setClass(FYAPP.getInstance().getApplication(), GoogleLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        FYAPP.getInstance().getApplication().startActivity(intent);
    }

    public static void doFBBind(){
        if(isFastClick()){
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("type", "FBBind");
        intent.setClass(FYAPP.getInstance().getApplication(), FBLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        FYAPP.getInstance().getApplication().startActivity(intent);
    }

    public static void doFBBindVistor(){
        if(isFastClick()){
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("type", "FBVisBind");
        intent.setClass(FYAPP.getInstance().getApplication(), FBLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        FYAPP.getInstance().getApplication().startActivity(intent);
    }

    /**
     * 延时300毫秒后退出谷歌登录并切换账号
     */
    public static void doSWLogin(){
        CountdownTimer countdownTimer = new CountdownTimer(300, 300);
        countdownTimer.finishListener = new OnFinishListener() {
            @Override
            public void onFinish() {
                // Google sign-out is requested before the account switch begins. signOut returns
                // an asynchronous task, so it may still be pending when switchAccount runs.
                Navigater.doGoogleLoginOut(FYAPP.getInstance().getTopActivity());
                FYPlatformOversea.getInstance().switchAccount();
            }
        };
        countdownTimer.start();
    }

    public static void doForceRealName(){
    }

    public static void doGoogleLogin(){
        if(isFastClick()){
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("type", "googleLogin");
        intent.setClass(FYAPP.getInstance().getApplication(), GoogleLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        FYAPP.getInstance().getApplication().startActivity(intent);
    }
    /**
     * A launch is rejected when it comes less than 1500 ms after the last accepted one, and a
     * rejected call leaves lastClickTime unchanged. For example, with an accept at 10000, a call
     * at 11200 (gap 1200) is dropped and one at 11600 (gap 1600) is accepted. A gap of zero or
     * less, such as after the clock moves backwards, is accepted.
     */
    private static boolean isFastClick(){
        long time = System.currentTimeMillis();
        if(time - lastClickTime > 0 && time - lastClickTime < 1500){
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static void doFBLogin(){
        if(isFastClick()){
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("type", "FBLogin");
        intent.setClass(FYAPP.getInstance().getApplication(), FBLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        FYAPP.getInstance().getApplication().startActivity(intent);
    }

    public static void doGoogleLoginOut(Activity cxt){
        String mGoogleWebClientId = FYPOlatConfig.getInstance().getmGoogleWebClientId();
        // With no web client ID configured, sign-out is skipped entirely.
        if(FYStringUtils.isEmpty(mGoogleWebClientId)){
            return;
        }
        // These options request a server auth code for the configured web client ID plus email.
        // Here they serve only to obtain a client whose signOut ends the Google session.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestServerAuthCode(mGoogleWebClientId)
                .requestEmail()
                .build();

        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(cxt, gso);
        mGoogleSignInClient.signOut();
    }

    public static void doWebNoTitle(String title, String url){
        // Unlike the login methods, this one has no click throttle. It starts from the top
        // activity, so no NEW_TASK flag is set, and the application context only resolves the
        // component.
        Intent intent = new Intent(FYAPP.getInstance().getApplication(), WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        FYAPP.getInstance().getTopActivity().startActivity(intent);
    }

}
