package com.brivania.core.utils;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FYSignUtils {

    /**
     * 生成签名: keys sorted ascending, joined as key=value with "&", url-encoded, then
     * "&" + key appended and md5'd.
     */
    public static String sign(Map params, String key) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        List<String> keys = new ArrayList<>();
        for (Object k : params.keySet()) {
            keys.add(String.valueOf(k));
        }
        // Sorting makes the result independent of map order.
        Collections.sort(keys);

        StringBuilder paramSb = new StringBuilder();
        for (Iterator<String> iterator = keys.iterator(); iterator.hasNext(); ) {
            String k = iterator.next();
            paramSb.append(k);
            paramSb.append("=");
            paramSb.append(String.valueOf(params.get(k)));
            if (iterator.hasNext()) {
                paramSb.append("&");
            }
        }
        // Uri.encode leaves *'() as they are, so they are encoded here too.
        String paramStr = Uri.encode(paramSb.toString()).replace("*", "%2A").replace("'", "%27")
                .replace("(", "%28").replace(")", "%29");
        // For {b=2, a=1} and key "k", "a=1&b=2" encodes to "a%3D1%26b%3D2", and md5 is taken of
        // that plus "&k".
        return FYMD5Utils.md5(paramStr + "&" + key);
    }
}
