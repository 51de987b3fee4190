/*
 * Computes MD5 request signatures for the web page, both as static helpers and as methods that
 * page scripts can call. For the parameter signatures, a JSON string is parsed into a map, its
 * keys are sorted, and the pairs are joined as key=value with "&"; the result is URL-encoded, "&"
 * plus a key is appended, and the whole string is hashed to lowercase hex. getServiceSign uses the
 * fixed service key when openId is "1" or app_id is empty, and the configured game app key
 * otherwise. getCommitServiceSign hashes the raw string and key without sorting or encoding.
 * getJSONType guesses a string's JSON kind from its first character.
 */
package com.brivania.service.js;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.brivania.core.manager.FYCoreConfigManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JSInterface {
    /**
     * Never returns null: null or unparsable input, such as "abc", gives an empty object.
     */
    public static JSONObject stringToJson(String str) {
        JSONObject object = new JSONObject();
        if (str != null) {
            try {
                object = new JSONObject(str);
            } catch (JSONException e) {
            }
        }
        return object;
    }

    /**
     * 将json串转换为HashMap对象
     *
     * @param json
     * @return
     */
    public static HashMap jsonToMap(JSONObject json) {
        // Null input returns null. Nested objects become nested maps, while arrays stay as
        // JSONArray values; a JSONException part way through returns the entries read so far.
        HashMap map = null;
        if (json != null) {
            map = new HashMap();
            try {
                Iterator<String> iterator = json.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    Object value = json.get(key);
                    if (value instanceof JSONObject) {
                        value = jsonToMap((JSONObject) value);
                    }
                    map.put(key, value);
                }
            } catch (JSONException j) {
            }
        }
        return map;
    }

    @JavascriptInterface
    public String getServiceSign(String source, String openId) throws JSONException {
        JSONObject obj = null;
        if (source != null) {
            obj = new JSONObject(source);
        }

        // An openId of "1" chooses the fixed key whatever the app_id. Otherwise optString returns
        // "" for a missing app_id, so both a missing and an empty app_id lead to the fixed key.
        // Malformed source has already thrown JSONException from the constructor above, instead of
        // being turned into an empty object the way stringToJson does.
        if (openId != null && openId.equals("1")) {
            return generateSign(JSInterface.jsonToMap(stringToJson(source)), "YOUR_SERVICE_SIGN_KEY");
        }

        if (obj.optString("app_id").equals("")) {
            return generateSign(JSInterface.jsonToMap(stringToJson(source)), "YOUR_SERVICE_SIGN_KEY");
        } else {
            return generateSign(JSInterface.jsonToMap(stringToJson(source)), FYCoreConfigManager.getInstance().FY_GAME_APPKEY);
        }

    }

    @JavascriptInterface
    public String getCommitServiceSign(String source, String openId) {
        // The source is hashed exactly as given: "a=1" with key K becomes md5("a=1&K"), with no
        // sorting and no URL encoding.
        if (openId != null && openId.equals("1")) {
            return JSInterface.md5Encrypt(source + "&" + "YOUR_SERVICE_SIGN_KEY");
        } else {
            return JSInterface.md5Encrypt(source + "&" + FYCoreConfigManager.getInstance().FY_GAME_APPKEY);
        }

    }

    /**
     * 提问服务
     *
     * @param source
     * @return
     */
    @JavascriptInterface
    public String getQuestionSign(String source) {
        // Question requests are signed with their own fixed key.
        return generateSign(JSInterface.jsonToMap(stringToJson(source)), "YOUR_QUESTION_SIGN_KEY");
    }

    @JavascriptInterface
    public String getServiceSign(String source) {
        // This one-argument form always signs with the configured game app key.
        return generateSign(JSInterface.jsonToMap(stringToJson(source)), FYCoreConfigManager.getInstance().FY_GAME_APPKEY);
    }

    @JavascriptInterface
    public String getServiceSignContent(String content, String valueA) {
        // Returns content unchanged and ignores valueA.
        return content;
    }

    /**
     * 生成签名
     *
     * @param map
     * @param key
     * @return
     */
    public String generateSign(HashMap<String, String> map, String key) {
        // An empty or null map gives "" and no hash is computed.
        if (map == null || map.isEmpty()) {
            return "";
        }
        ArrayList<String> array = new ArrayList<String>();
        for (String keys : map.keySet()) {
            array.add(keys);
        }

        /**对所有key字符串按照自然序的升序进行排序，按照该顺序拼接最终字符串*/
        Collections.sort(array);

        StringBuilder paramSb = new StringBuilder();
        for (Iterator<String> iterator = array.iterator(); iterator.hasNext(); ) {
            String keys = iterator.next();
            // String.valueOf turns a null value into "null" and a nested map into its toString
            // form.
            String values = String.valueOf(map.get(keys));

            /**key拼接*/
            paramSb.append(keys);
            /**固定拼接字符=*/
            paramSb.append("=");
            /**value拼接*/
            paramSb.append(values);
            if (iterator.hasNext()) {
                /**字符串拼接字符&*/
                paramSb.append("&");
            }
        }
        /**对拼接后的字符串进行url编码*/
        String paramStr = JSInterface.urlEncoding(paramSb.toString());
        /**拼接 key = paramStr + "&" + key*/
        paramStr = paramStr + "&" + key;
        /**md5 paramStr*/
        return JSInterface.md5Encrypt(paramStr);
    }

    /***
     * MD5加码 生成32位md5码
     */
    public static String md5Encrypt(String inStr) {
        // Null or empty input is returned as it is, without hashing.
        if (inStr == null || inStr.equals("")) {
            return inStr;
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        try {
            // The 16 digest bytes each become two lowercase hex digits, 32 characters in all; a
            // byte such as 0x0a gets its leading "0" here, giving "0a".
            byte[] md5Bytes = md5.digest(inStr.getBytes("UTF8"));
            StringBuffer hexValue = new StringBuffer();
            for (int i = 0; i < md5Bytes.length; i++) {
                int val = md5Bytes[i] & 0xff;
                if (val < 16) {
                    hexValue.append("0");
                }
                hexValue.append(Integer.toHexString(val));
            }
            return hexValue.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after a failure, in which case the input comes back unhashed.
        return inStr;
    }

    /***
     * Uri.encode 不对*'()进行编码，这里补充编码
     */
    public static String urlEncoding(String str) {
        // After the replacements, "(a)" comes out as "%28a%29".
        return Uri.encode(str).replace("*", "%2A").replace("'", "%27").replace("(", "%28").replace(")", "%29");
    }

    /**
     * description:json类型
     */
    public enum JSON_TYPE {
        /**
         * JSONObject
         */
        JSON_TYPE_OBJECT,
        /**
         * json数组
         */
        JSON_TYPE_ARRAY,
        /**
         * 不是json格式的字符串
         */
        JSON_TYPE_ERROR
    }

    /**
     * 如果是json字符串，则获取json格式
     *
     * @param str 原始字符串
     * @return 字符串类型 JSON_TYPE
     */
    public static JSON_TYPE getJSONType(String str) {
        if (TextUtils.isEmpty(str)) {
            return JSON_TYPE.JSON_TYPE_ERROR;
        }

        // Only the first character is checked, without parsing: "{abc" counts as an object, and
        // leading whitespace gives JSON_TYPE_ERROR.
        final char[] strChar = str.substring(0, 1).toCharArray();
        final char firstChar = strChar[0];

        if (firstChar == '{') {
            return JSON_TYPE.JSON_TYPE_OBJECT;
        } else if (firstChar == '[') {
            return JSON_TYPE.JSON_TYPE_ARRAY;
        } else {
            return JSON_TYPE.JSON_TYPE_ERROR;
        }
    }
}
