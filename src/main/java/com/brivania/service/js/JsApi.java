/*
 * Receives calls from the page through the WebView bridge; FYServiceActivity registers it as
 * "FYServiceJSInterface". asynHandler reads the "action" field from the JSON params.
 * "getSourceSign" returns the openId and its MD5 signature to the page's callback. "showBack"
 * passes a visibility flag on to whichever ButtonVisibilityListener ListenerManager holds.
 */
package com.brivania.service.js;

import android.webkit.JavascriptInterface;

import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYMD5Utils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.webview.CompletionHandler;
import com.brivania.service.callback.ListenerManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * js 调用原生的接口
 */
public class JsApi {
    /**
     * action=getSourceSign / showBack
     *
     * @param params
     * @param callback
     */
    @JavascriptInterface
    public void asynHandler(Object params, CompletionHandler<String> callback) {


        // If params cannot be turned into an object, or the action is unknown, nothing happens and
        // the callback is never completed.
        JSONObject object = FYJSONUtils.jsonToJSONObject(String.valueOf(params));


        if (object != null) {
            String action = object.optString("action");
            if ("getSourceSign".equals(action)) {
                String openId = object.optJSONObject("data").optString("openId");
                // The openId is hashed with "&" and the fixed source key, and the openId is sent
                // back unchanged next to the sign.
                String sign = FYMD5Utils.md5(openId + "&YOUR_SOURCE_SIGN_KEY");
                JSONObject jsonob = new JSONObject();
                try {
                    jsonob.put("openId", openId);
                    jsonob.put("sign", sign);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String datajs = FYJSONUtils.jsonObjectToJSON(jsonob);
                callback.complete(datajs);

            } else if ("showBack".equals(action)) {
                // "show" is read as a boolean by FYStringUtils.isEnable. This action never
                // completes the callback, and it is dropped when ListenerManager holds no
                // listener.
                String isHasBack = object.optJSONObject("data").optString("show");
                boolean isBack = FYStringUtils.isEnable(isHasBack);
                if (ListenerManager.getInstance().getListener() != null) {
                    ListenerManager.getInstance().getListener().setBackVisible(isBack);
                }
            }
        }

    }


}
