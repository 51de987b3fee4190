/*
 * A WebView with a two-way page bridge that also forwards page events to one listener. The
 * constructor installs a single Bridge; native handlers are then added per namespace with
 * addJavascriptObject. Bridge.call finds a handler by reflection and posts its result back on the
 * UI thread, while callHandler builds a script and normalises what the page returns. No
 * WebViewClient or DownloadListener is set here until setListener is called.
 */
package com.brivania.service.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivania.core.utils.FYLog;
import com.brivania.core.webview.CompletionHandler;
import com.brivania.core.webview.OnReturnValue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 客服页面的 WebView，带 js 桥：
 * 页面 -> 原生：页面调用 window._fybridge.call("命名空间.方法", 参数JSON, 回调id)，
 * 由 addJavascriptObject 加入的对象的 @JavascriptInterface 方法 (Object, CompletionHandler) 处理，
 * complete 的值交回页面的 window._fyComplete(回调id, 值)。
 * 原生 -> 页面：callHandler 调用页面在 window._fyHandlers 里注册的函数，返回值交给 OnReturnValue。
 */
public class AdvancedWebView extends WebView {

    /**
     * Bridge appears on the page's window object under this exact name.
     */
    private static final String BRIDGE_NAME = "_fybridge";

    private final Map<String, Object> javascriptObjects = new HashMap<String, Object>();

    public interface Listener {
        void onPageStarted(String url, Bitmap favicon);

        void onPageFinished(String url);

        void onPageError(int errorCode, String description, String failingUrl);

        void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent);

        void onExternalPageRequest(String url);
    }

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptInterface(new Bridge(), BRIDGE_NAME);
    }

    public void setListener(Activity activity, final Listener listener) {
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                listener.onPageStarted(url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                listener.onPageFinished(url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only main-frame failures are reported, so a broken image or script inside a
                // loaded page raises no page error.
                if (request.isForMainFrame()) {
                    listener.onPageError(error.getErrorCode(), String.valueOf(error.getDescription()), request.getUrl().toString());
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // WebView 打不开的链接（tel:、mailto: 等）交给外部
                String scheme = request.getUrl().getScheme();
                if ("http".equals(scheme) || "https".equals(scheme)) {
                    return false;
                }
                listener.onExternalPageRequest(request.getUrl().toString());
                // Returning true keeps the WebView from loading the link; http and https links
                // return false and load in place.
                return true;
            }
        });
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                // guessFileName builds a name from the Content-Disposition header, the URL path
                // and the MIME type, e.g. a URL ending in report.pdf with no header gives
                // report.pdf.
                listener.onDownloadRequested(url, URLUtil.guessFileName(url, contentDisposition, mimeType), mimeType, contentLength, contentDisposition, userAgent);
            }
        });
    }

    // 允许 https 页面加载 http 资源
    public void setMixedContentAllowed(boolean allowed) {
        getSettings().setMixedContentMode(allowed ? WebSettings.MIXED_CONTENT_ALWAYS_ALLOW : WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 页面不打开文件选择等界面，没有要交回页面的结果
    }

    public void addJavascriptObject(Object object, String namespace) {
        // A null namespace is filed under "", where calls without a dot look; registering a
        // namespace again replaces the earlier object.
        javascriptObjects.put(namespace == null ? "" : namespace, object);
    }

    /**
     * 调用页面注册的函数；返回值以字符串交回（非字符串的值按其 JSON 文本），页面没有该函数时为 null
     */
    @SuppressWarnings("unchecked")
    public <T> void callHandler(String method, Object[] args, final OnReturnValue<T> handler) {
        // Example: method "getUser" with args {1, "a"} applies window._fyHandlers["getUser"] to
        // [1,"a"]. Null args become an empty array, and a missing handler or _fyHandlers object
        // makes the script return null instead of throwing.
        String script = "(function(h){return h?h.apply(null," + new JSONArray(Arrays.asList(args == null ? new Object[0] : args))
                + "):null})((window._fyHandlers||{})[" + JSONObject.quote(method) + "])";
        evaluateJavascript(script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String json) {
                if (handler == null) {
                    return;
                }
                Object value;
                try {
                    // evaluateJavascript returns the result as JSON text; text that fails to parse
                    // is kept as is.
                    value = new JSONTokener(json).nextValue();
                } catch (Exception e) {
                    value = json;
                }
                // A JS string arrives unquoted and JS null or undefined arrives as null; anything
                // else arrives as its raw JSON text, so a returned 3 arrives as "3".
                handler.onValue((T) (value instanceof String ? value : value == null || value == JSONObject.NULL ? null : json));
            }
        });
    }

    /**
     * 页面调用原生的唯一入口
     */
    private class Bridge {

        @JavascriptInterface
        public void call(String method, String args, final String callbackId) {
            // The last dot splits the namespace from the method: "svc.open" targets namespace svc
            // and method open, while "a.b.c" targets namespace a.b.
            int dot = method == null ? -1 : method.lastIndexOf('.');
            Object target = javascriptObjects.get(dot < 0 ? "" : method.substring(0, dot));
            Method handlerMethod = null;
            try {
                // Only a public method taking exactly (Object, CompletionHandler) matches,
                // inherited public methods included.
                handlerMethod = target == null ? null : target.getClass().getMethod(method.substring(dot + 1), Object.class, CompletionHandler.class);
            } catch (NoSuchMethodException e) {
                // 下面按不存在处理
            }
            // The annotation check keeps ordinary public methods with the right signature out of
            // the page's reach.
            if (handlerMethod == null || handlerMethod.getAnnotation(JavascriptInterface.class) == null) {
                FYLog.d("js 调用的方法不存在:" + method);
                return;
            }
            try {
                // The page's args string is passed unparsed as the Object argument; the handler
                // may call complete later and from any thread.
                handlerMethod.invoke(target, args, new CompletionHandler<Object>() {
                    @Override
                    public void complete(Object value) {
                        // The value is sent as a quoted String.valueOf, so the page receives "5"
                        // rather than 5; null stays JS null.
                        final String script = "window._fyComplete(" + JSONObject.quote(callbackId) + ","
                                + (value == null ? "null" : JSONObject.quote(String.valueOf(value))) + ")";
                        // JavascriptInterface calls arrive on a background thread and
                        // evaluateJavascript must run on the UI thread, so the script is posted to
                        // this view.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                evaluateJavascript(script, null);
                            }
                        });
                    }
                });
            } catch (Exception e) {
                // A failure here, including one thrown inside the handler, is only logged; the
                // page gets no completion from this path.
                FYLog.e("js 调用失败:" + method + " " + e);
            }
        }
    }
}
