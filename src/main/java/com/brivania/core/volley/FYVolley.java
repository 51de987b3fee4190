/*
 * Each request call records the method, encodes the params and copies the headers, then runs
 * execute on a shared cached thread pool. execute builds the URL or body and sends it with
 * HttpURLConnection. It collects the first value of each response header plus a response_info map
 * holding the status code, reads the body, and posts the outcome to the main looper. The callback
 * is posted once per request, whether the call succeeded, got an error status or threw.
 */
package com.brivania.core.volley;

import android.os.Handler;
import android.os.Looper;

import com.brivania.core.utils.FYLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP client of the SDK: 0 = GET (params in the query), 1 = POST (form-encoded body). The
 * request runs on a worker thread and the answer is delivered on the main thread.
 */
public class FYVolley {

    /**
     * A cached pool creates threads as needed and reuses idle ones, so requests run in parallel
     * with no fixed limit.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Used for both the connect and the read timeout, 15 s each.
     */
    private static final int TIMEOUT_MS = 15 * 1000;

    private int httpMethod;
    private Map<String, String> headers = new HashMap<>();

    public FYVolley(int method) {
        this.httpMethod = method;
    }

    public void setHttpMethod(int method) {
        this.httpMethod = method;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void request(final String url, Map params, final FYVolleyResponse response) {
        final int method = httpMethod;
        final String query = encode(params);
        // Copying the headers means a later setHeaders call, or a change to the caller's map, does
        // not affect a request already queued.
        final Map<String, String> requestHeaders = new HashMap<>(headers);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                execute(method, url, query, requestHeaders, response);
            }
        });
    }

    private static void execute(int method, String url, String query, Map<String, String> requestHeaders, final FYVolleyResponse response) {
        boolean success = false;
        String body = "";
        final Map<String, String> responseHeaders = new HashMap<>();
        try {
            String target = method == 0 && query.length() > 0 ? url + (url.contains("?") ? "&" : "?") + query : url;
            HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (method == 1) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                // The form content type is added only if the caller did not set a header with
                // exactly the key Content-Type.
                if (!requestHeaders.containsKey("Content-Type")) {
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                }
                OutputStream out = connection.getOutputStream();
                out.write(query.getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                // The null key holds the status line, and only the first value of each header is
                // kept.
                if (header.getKey() != null && !header.getValue().isEmpty()) {
                    responseHeaders.put(header.getKey(), header.getValue().get(0));
                }
            }
            Map<String, Object> responseInfo = new HashMap<>();
            responseInfo.put("status_code", code);
            ((Map) responseHeaders).put("response_info", responseInfo);
            // Only 2xx counts as success. For other codes the body comes from the error stream,
            // which may be null and then reads as "".
            success = code >= 200 && code < 300;
            body = read(success ? connection.getInputStream() : connection.getErrorStream());
            connection.disconnect();
        } catch (Exception e) {
            // No connection or a timeout: no response_info, so callers show a timeout.
            FYLog.d("FYVolley " + url + ":" + e);
        }
        final boolean isSuccess = success;
        final String result = body;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (response != null) {
                    response.onResponse(isSuccess, result, responseHeaders);
                }
            }
        });
    }

    private static String encode(Map params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        try {
            for (Object key : params.keySet()) {
                if (sb.length() > 0) {
                    sb.append("&");
                }
                // URLEncoder writes a space as + and a null value as the text null, so {"a b":
                // null} becomes a+b=null. Pairs follow the map's iteration order.
                sb.append(URLEncoder.encode(String.valueOf(key), "UTF-8"));
                sb.append("=");
                sb.append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
            }
        } catch (Exception e) {
            FYLog.d("FYVolley encode:" + e);
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws Exception {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // read returns -1 at end of stream; the loop also stops on 0.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    /**
     * headers holds the response headers and, once a status was received, response_info; it is
     * empty when the request failed before that.
     */
    public interface FYVolleyResponse {
        void onResponse(boolean isSuccess, String response, Map<String, String> headers);
    }
}
