/*
 * Helpers for the oversea account UI: deferred account switching with optional Facebook or Google
 * sign-out, starting the Google login screen and the Facebook or Google bind screens, URL
 * detection, repeated-tap suppression, and locale handling. The launch helpers share one static
 * click timestamp through isDoubleClick, so a tap on any of them blocks the others for a short
 * window. Each launch helper reports a trace event whether or not its screen was started.
 * getLanguage derives a language code from the system country, and applyLanguage turns that code
 * into the locale used by an activity's resources.
 */
package app.oversea.login;

import app.widget.countdown.CountdownTimer;
import app.widget.countdown.OnFinishListener;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.brivania.core.base.FYAPP;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.platform.oversea.FYPlatformOversea;
import com.brivania.platform.oversea.bean.FYPOlatConfig;
import com.brivania.platform.oversea.login.fblogin.FBLoginActivity;
import com.brivania.platform.oversea.login.googlelogin.GoogleLoginActivity;

import java.util.Locale;
import java.util.regex.Pattern;

public class LanguageUtils {

    /**
     * 上一次点击时间
     */
    public static long lastClickTime;

    /**
     * 切换账号
     */
    public static void scheduleSwitchAccount() {
        // The switch runs in the timer's finish listener, so it is deferred until the timer
        // finishes instead of happening on the caller's stack.
        OnFinishListener finish = new OnFinishListener() {
            @Override
            public void onFinish() {
                FYPlatformOversea.getInstance().switchAccount();
            }
        };
        CountdownTimer countdownTimer = new CountdownTimer(800, 1800);
        // No tick listener is set; only the finish event is used here.
        countdownTimer.tickListener = null;
        countdownTimer.finishListener = finish;
        countdownTimer.start();
    }

    /**
     * facebook退出登录并切换账号
     */
    public static void logoutFacebookAndSwitch() {
        // Facebook is logged out only when an access token is current; the account switch runs in
        // either case.
        OnFinishListener finish = new OnFinishListener() {
            @Override
            public void onFinish() {
                // 判断是否有Facebook存在
                if (AccessToken.getCurrentAccessToken() != null) {
                    // 退出登录
                    LoginManager.getInstance().logOut();
                }

                FYPlatformOversea.getInstance().switchAccount();
            }
        };

        CountdownTimer countdownTimer = new CountdownTimer(800, 1800);
        countdownTimer.tickListener = null;
        countdownTimer.finishListener = finish;
        countdownTimer.start();
    }

    /**
     * google退出登录并切换账号
     */
    public static void signOutGoogleAndSwitch() {
        OnFinishListener finish = new OnFinishListener() {
            @Override
            public void onFinish() {
                // The Google session is signed out on the current top activity before switching.
                // signOut returns a task that is not awaited, so switchAccount starts without
                // waiting for it.
                signOutGoogle(FYAPP.getInstance().getTopActivity());

                FYPlatformOversea.getInstance().switchAccount();
            }
        };

        // These timer arguments are shorter than the 800 and 1800 used by the plain and Facebook
        // switch helpers.
        CountdownTimer countdownTimer = new CountdownTimer(300, 1300);
        countdownTimer.tickListener = null;
        countdownTimer.finishListener = finish;
        countdownTimer.start();
    }

    /**
     * Does nothing when no Google web client ID is configured. Otherwise it builds a client with
     * default sign-in, a server auth code request for that ID and email, and signs that client
     * out.
     */
    public static void signOutGoogle(final Activity activity) {
        // 调用GoogleSignOut API
        String mWebClientId = FYPOlatConfig.getInstance().getmGoogleWebClientId();
        if (!FYStringUtils.isEmpty(mWebClientId)) {
            GoogleSignInOptions googleLogSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    // Request authCode
                    .requestServerAuthCode(mWebClientId)
                    .requestEmail().build();
            GoogleSignInClient mClient = GoogleSignIn.getClient(activity, googleLogSignInOptions);
            mClient.signOut();
        }
    }

    /**
     * 谷歌登录.
     */
    public static void loginGoogle() {
        // The screen opens only for a non-repeated tap, but the trace below is reported on every
        // call.
        if (!isDoubleClick()) {
            // 谷歌登录
            Intent intent = new Intent();
            // The type extra tells GoogleLoginActivity which flow to run; the same activity also
            // receives googleBind and GPVisBind.
            intent.putExtra("type", "googleLogin");
            intent.setClass(FYAPP.getInstance().getApplication(), GoogleLoginActivity.class);
            // NEW_TASK is required because the activity is started from the application context
            // rather than from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            FYAPP.getInstance().getApplication().startActivity(intent);
        }
        FYLogTraceInfo traceInfo = new FYLogTraceInfo();
        traceInfo.setId("41009");
        traceInfo.setProject("fypo");
        traceInfo.setProjectVersion(FYPlatformOversea.FYPlatformOverseaVersion);
        traceInfo.setDesc("google_login");
        traceInfo.setLevel("1");
        FYLogTrace.getInstance().report(traceInfo);
    }

    /**
     * 绑定脸书账号.
     */
    public static void bindFacebook() {
        // Same pattern as loginGoogle, but it opens FBLoginActivity with type FBBind and reports
        // trace 41014.
        if (!isDoubleClick()) {
            Intent intent = new Intent();
            intent.putExtra("type", "FBBind");
            intent.setClass(FYAPP.getInstance().getApplication(), FBLoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            FYAPP.getInstance().getApplication().startActivity(intent);
        }
        FYLogTraceInfo traceInfo = new FYLogTraceInfo();
        traceInfo.setId("41014");
        traceInfo.setProject("fypo");
        traceInfo.setProjectVersion(FYPlatformOversea.FYPlatformOverseaVersion);
        traceInfo.setDesc("facebook_bind");
        traceInfo.setLevel("1");
        FYLogTrace.getInstance().report(traceInfo);
    }

    /**
     * 绑定Google账号.
     */
    public static void bindGoogle() {
        if (!isDoubleClick()) {
            // 谷歌绑定
            Intent intent = new Intent();
            intent.putExtra("type", "googleBind");
            intent.setClass(FYAPP.getInstance().getApplication(), GoogleLoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            FYAPP.getInstance().getApplication().startActivity(intent);
        }
        FYLogTraceInfo traceInfo = new FYLogTraceInfo();
        traceInfo.setId("41013");
        traceInfo.setProject("fypo");
        traceInfo.setProjectVersion(FYPlatformOversea.FYPlatformOverseaVersion);
        traceInfo.setDesc("google_bind");
        traceInfo.setLevel("1");
        FYLogTrace.getInstance().report(traceInfo);
    }

    /**
     * 游客升级时绑定Google.
     */
    public static void bindGuestGoogle() {
        if (!isDoubleClick()) {
            // 游客升级时绑定google
            Intent intent = new Intent();
            intent.putExtra("type", "GPVisBind");
            intent.setClass(FYAPP.getInstance().getApplication(), GoogleLoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            FYAPP.getInstance().getApplication().startActivity(intent);
        }

        // This trace uses the same id 41013 and description as bindGoogle, so reports do not tell
        // a guest upgrade apart from a normal bind.
        FYLogTraceInfo traceInfo = new FYLogTraceInfo();
        traceInfo.setId("41013");
        traceInfo.setProject("fypo");
        traceInfo.setProjectVersion(FYPlatformOversea.FYPlatformOverseaVersion);
        traceInfo.setDesc("google_bind");
        traceInfo.setLevel("1");
        FYLogTrace.getInstance().report(traceInfo);
    }

    /**
     * 判断是否为网址.
     */
    public static boolean isUrl(CharSequence charSequence) {
        if (charSequence != null && charSequence.length() > 0) {
            return Pattern.matches("[a-zA-Z]+://[^\\s]*", charSequence);
        } else {
            return false;
        }
    }

    /**
     * 判断是否重复点击.
     */
    public static boolean isDoubleClick() {
        // lastClickTime is shared by every launch helper. A call within 1500 ms of the last
        // accepted one is rejected and does not move the timestamp, so the window counts from the
        // accepted tap. Example: accepted at 10000, a call at 11000 (1000) is rejected, and one at
        // 11600 (1600) is accepted. The first call sees lastClickTime 0 and passes. An interval of
        // 0 or less, as in the same millisecond, is also accepted.
        long time = System.currentTimeMillis();
        long interval = time - lastClickTime;
        if (interval > 0 && interval < 1500) {
            return true;
        } else {
            lastClickTime = time;
            return false;
        }
    }

    /**
     * 界面使用请求语言: zh_CN 简体, zh 繁体, 其余英文.
     */
    public static void applyLanguage(Activity activity) {
        String language = getLanguage();
        // Apart from zh_CN and zh, getLanguage returns en, which maps to English here.
        Locale locale = "zh_CN".equals(language) ? Locale.SIMPLIFIED_CHINESE
                : "zh".equals(language) ? Locale.TRADITIONAL_CHINESE : Locale.ENGLISH;
        Configuration config = activity.getResources().getConfiguration();
        // The activity's configuration object is changed in place and then pushed back to its
        // resources, so resources loaded afterwards use the chosen locale.
        config.setLocale(locale);
        activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());
    }

    /**
     * 根据系统地区获取语言.
     */
    public static String getLanguage() {
        Locale locale;
        // From Android N the first entry of the locale list is used; older versions read the
        // single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = FYAPP.getInstance().getApplication().getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = FYAPP.getInstance().getApplication().getResources().getConfiguration().locale;
        }
        String country = locale.getCountry();
        // Only the country decides, so en_CN gives zh_CN and zh_SG gives en. HK, TW and MO give
        // zh, and every other country gives en.
        if ("CN".equals(country)) {
            return "zh_CN";
        } else if ("HK".equals(country) || "TW".equals(country) || "MO".equals(country)) {
            return "zh";
        } else {
            return "en";
        }
    }

}
