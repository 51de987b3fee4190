/*
 * Shows the customer-service web page full screen inside an AdvancedWebView and passes the game's
 * launch data to it. onCreate sets the layout, registers this activity with ListenerManager so
 * JsApi's showBack action can reach setBackVisible, binds the views, copies the intent extras into
 * fields and configures the WebView, which then loads the base URL. Each time a page finishes
 * loading, those fields plus the device id, SDK version and debug flag are sent as JSON to the
 * page's "doInit" handler. The page title fills the header, full-screen media swaps the WebView
 * for a container, and all WebView cookies are cleared when the activity is destroyed.
 */
package com.brivania.service.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.utils.FYDeviceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.webview.OnReturnValue;
import com.brivania.service.FYService;
import com.brivania.service.callback.ButtonVisibilityListener;
import com.brivania.service.callback.ListenerManager;
import com.brivania.service.js.JsApi;
import com.brivania.service.manager.FYSUrlManager;
import com.brivania.service.widget.AdvancedWebView;
import com.brivania.service.widget.AndroidBug5497Workaround;
import com.brivania.service.widget.FYKefuReSourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客服系统主界面
 */
public class FYServiceActivity extends Activity implements View.OnClickListener, ButtonVisibilityListener {
    // 页面状态
    private int status = 1;

    //view
    private AdvancedWebView webView;
    private Button backButton;
    private TextView titleView;
    private TextView closeButton;

    private FrameLayout videoContainer;

    // 需要登录的接口参数.
    private String defaultText = "";
    /**
     * Filled once by readIntentExtras and read back in onPageFinished, where null values pass
     * through FYStringUtils.clearNull before going into the init JSON.
     */
    private String appId;
    private String source;
    private String openId;
    private String channelId;
    private String language;
    private String gameVersion;
    private String deviceModel;
    private String osVersion;
    private String os;
    private String serverId;
    private String serverName;
    private String playerId;
    private String playerName;
    private String playerLevel;
    private String playerLevelVip;
    private String sign;

    /**
     * Written only by onResume, with the device language at the time of each resume.
     */
    private String localLanguage;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Passes every activity result, with its request and result codes unchanged, on to the
        // WebView wrapper.
        webView.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();

            // 系统语言变化时关闭页面
            if (!FYStringUtils.isEmpty(language)) {
                localLanguage = FYKefuReSourceUtil.getLocalLanguage();
                if (!localLanguage.equals(language)) {
                    finish();
                }
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }

        // CookieManager is shared by every WebView in the process, so this clears all of the app's
        // WebView cookies, not just this page's. From API 21 the cookies are flushed and then
        // removed asynchronously; older versions remove them and then sync.
        CookieManager mCookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= 21) {
            mCookieManager.flush();
            CookieManager.getInstance().removeAllCookies(null);
        } else {
            // CookieSyncManager.getInstance throws unless createInstance has run first, so
            // createInstance must come before the sync call below.
            CookieSyncManager.createInstance(this);
            mCookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature only works before setContentView, so it must stay above the layout
        // call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(FYResUtils.getLayoutId("fyservicewebview"));

        //软键盘silde
        AndroidBug5497Workaround.assistActivity(this);

        // 注册
        ListenerManager.getInstance().setListener(this);
        initViews();

        // Extras must be read before configureWebView, because the posted load leads to
        // onPageFinished, which sends these fields to the page.
        readIntentExtras(getIntent());
        configureWebView(webView);
    }

    @Override
    public void onClick(View v) {
        // initViews attaches this listener only to the fysurlback and fybackgame views; the other
        // ids are matched here only if a listener is set on them elsewhere.
        if (v.getId() == FYKefuReSourceUtil.getId(this, "adrelayoutClose") ||
                v.getId() == FYKefuReSourceUtil.getId(this, "adbuttonclose")) {
            //返回游戏
            webView.destroy();
            finish();
        } else if (v.getId() == FYKefuReSourceUtil.getId(this, "fysurlback")) {
            // Moves back one entry in the WebView history; the back button is shown when the
            // history allows it or when the page asks for it.
            webView.goBack();
        } else if (v.getId() == FYKefuReSourceUtil.getId(this, "fybackgame")) {
            webView.destroy();
            finish();
        } else if (v.getId() == FYKefuReSourceUtil.getId(this, "adbuttonshuaxin")) {
            webView.reload();
        }
    }

    /**
     * Ids are looked up by name at runtime through FYKefuReSourceUtil rather than through R
     * constants. This must run after setContentView, or findViewById returns null and the
     * setOnClickListener calls below throw.
     */
    private void initViews() {
        // 初始化所有View
        webView = findViewById(FYKefuReSourceUtil.getId(this, "fyadvancewebview"));

        backButton = findViewById(FYKefuReSourceUtil.getId(this, "fysurlback"));
        titleView = findViewById(FYKefuReSourceUtil.getId(this, "fystitle"));
        closeButton = findViewById(FYKefuReSourceUtil.getId(this, "fybackgame"));
        videoContainer = findViewById(FYKefuReSourceUtil.getId(this, "flVideoContainer"));

        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait turns full screen off so the status bar shows, and landscape turns it back on;
        // any other orientation leaves the window flags as they are.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);    //取消全屏设置
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);  //设置非全屏
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
        }
    }

    /**
     * trans default data
     */
    private void readIntentExtras(Intent intent) {
        // A missing key gives null, which clearNull handles later. Levels are read from the keys
        // "player_lever" and "player_lever_vip" but sent to the page as "player_level" and
        // "player_level_vip".
        appId = intent.getExtras().getString("app_id");
        source = intent.getExtras().getString("source");
        openId = intent.getExtras().getString("open_id");
        channelId = intent.getExtras().getString("channel_id");
        language = intent.getExtras().getString("language");
        gameVersion = intent.getExtras().getString("game_version");
        deviceModel = intent.getExtras().getString("device_model");
        osVersion = intent.getExtras().getString("os_version");
        os = intent.getExtras().getString("os");
        serverId = intent.getExtras().getString("server_id");
        serverName = intent.getExtras().getString("server_name");
        playerId = intent.getExtras().getString("player_id");
        playerName = intent.getExtras().getString("player_name");
        playerLevel = intent.getExtras().getString("player_lever");
        playerLevelVip = intent.getExtras().getString("player_lever_vip");
        sign = intent.getExtras().getString("sign");
    }

    // 配置webview
    private void configureWebView(AdvancedWebView webView) {
        // JavaScript must be on for both the JsApi bridge and the doInit call made in
        // onPageFinished.
        webView.getSettings().setJavaScriptEnabled(true);

        // Page scripts reach JsApi.asynHandler under the name "FYServiceJSInterface".
        webView.addJavascriptObject(new JsApi(), "FYServiceJSInterface");

        // Every load is fetched from the network and never served from the WebView cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 不允许 https 页面加载 http 资源
        if (Build.VERSION.SDK_INT >= 21) {
            webView.setMixedContentAllowed(false);
        }
        // 加载url
        new android.os.Handler().post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(FYSUrlManager.getInstance().baseUrl());
            }
        });
        setupChromeClient();
        setupWebListener();
    }

    private void setupWebListener() {
        webView.setListener(this, new AdvancedWebView.Listener() {
            @Override
            public void onPageStarted(String url, Bitmap favicon) {
                // 可后退时显示返回按钮
                if (webView.canGoBack()) {
                    backButton.setVisibility(View.VISIBLE);
                } else {
                    backButton.setVisibility(View.GONE);
                }

            }

            @Override
            public void onPageFinished(String url) {

                // 向页面传递初始化参数
                JSONObject jsonob = new JSONObject();
                try {
                    String isdebug = FYCoreConfigManager.getInstance().FY_GAME_DEBUG;
                    jsonob.put("app_id", FYStringUtils.clearNull(appId));
                    jsonob.put("source", FYStringUtils.clearNull(source));
                    jsonob.put("open_id", FYStringUtils.clearNull(openId));
                    jsonob.put("channel_id", FYStringUtils.clearNull(channelId));
                    jsonob.put("language", FYStringUtils.clearNull(language));
                    jsonob.put("game_version", FYStringUtils.clearNull(gameVersion));
                    jsonob.put("device_model", FYStringUtils.clearNull(deviceModel));
                    jsonob.put("os_version", FYStringUtils.clearNull(osVersion));
                    jsonob.put("os", FYStringUtils.clearNull(os));
                    jsonob.put("server_id", FYStringUtils.clearNull(serverId));
                    jsonob.put("server_name", FYStringUtils.clearNull(serverName));
                    jsonob.put("player_id", FYStringUtils.clearNull(playerId));
                    jsonob.put("player_name", FYStringUtils.clearNull(playerName));
                    jsonob.put("player_level", FYStringUtils.clearNull(playerLevel));
                    jsonob.put("device_id", FYStringUtils.clearNull(FYDeviceInfo.getDeviceUUID()));
                    jsonob.put("player_level_vip", FYStringUtils.clearNull(playerLevelVip));
                    jsonob.put("sdk_version", FYStringUtils.clearNull(FYService.VERSION));
                    jsonob.put("is_debug", isdebug);
                    jsonob.put("sign", FYStringUtils.clearNull(sign));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String datajs = FYJSONUtils.jsonObjectToJSON(jsonob);
                FYLog.d(datajs);
                // Runs after every finished page, including later navigation and reloads, so the
                // page gets the init data each time; the handler's return value is ignored.
                webView.callHandler("doInit", new Object[]{datajs}, new OnReturnValue<String>() {
                    @Override
                    public void onValue(String s) {
                    }

                });
                //成功加载
            }

            // Load errors, downloads and external page requests are received here but trigger no
            // native action.
            @Override
            public void onPageError(int errorCode, String description, String failingUrl) {
                //加载出错

            }


            @Override
            public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {
                //下载请求
            }

            @Override
            public void onExternalPageRequest(String url) {
                // 外部链接请求
            }
        });
    }

    private void setupChromeClient() {
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, final String title) {
                super.onReceivedTitle(view, title);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //在此动态设置你的标题
                        titleView.setText(title);
                    }
                });

            }

            @Override
            public void onCloseWindow(WebView window) {
            }

            // Holds the callback passed with the most recent onShowCustomView.
            WebChromeClient.CustomViewCallback customViewCallback;

            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                // Full-screen content from the page, such as video, is shown by hiding the WebView
                // and placing the supplied view in videoContainer.
                webView.setVisibility(View.GONE);
                videoContainer.setVisibility(View.VISIBLE);
                videoContainer.addView(view);
                customViewCallback = callback;
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                webView.setVisibility(View.VISIBLE);
                videoContainer.setVisibility(View.GONE);
                // Clearing the container removes the old view, so the next onShowCustomView starts
                // with an empty container.
                videoContainer.removeAllViews();
                super.onHideCustomView();
            }
        });
    }

    @Override
    public void setBackVisible(boolean backVisible) {
        // JsApi calls this from the JavaScript bridge, which does not run on the UI thread, so
        // each change to the button is posted with runOnUiThread.
        FYLog.d(backVisible);
        if (backVisible) {
            this.runOnUiThread(new Runnable() {
                public void run() {
                    backButton.setVisibility(View.VISIBLE);
                }
            });

        } else {
            this.runOnUiThread(new Runnable() {

                public void run() {
                    backButton.setVisibility(View.GONE);
                }
            });

        }
    }
}
