/*
 * Builds and sends signed requests to the passport service. buildCommonParams gathers app, device,
 * ad ID, network, time, nonce and language fields. Each request adds its own fields, signs the
 * whole map with the app key, and adds the sign last. All requests go through one shared FYVolley
 * whose HTTP method is set right before each request.
 */
package app.oversea.net;

import app.login.config.UrlProvider;
import app.oversea.adid.AaidProvider;
import app.oversea.login.LanguageUtils;

import com.brivania.core.base.FYAPP;
import com.brivania.core.manager.FYServerConfigManager;
import com.brivania.core.utils.FYDeviceInfo;
import com.brivania.core.utils.FYMD5Utils;
import com.brivania.core.utils.FYNetworkUtils;
import com.brivania.core.utils.FYSignUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;
import com.brivania.platform.oversea.FYPlatformOversea;
import com.brivania.platform.oversea.bean.FYPOLoginUserInfo;
import com.brivania.platform.oversea.bean.FYPOlatConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求
 */
public class HttpRequestHelper {
    public static HttpRequestHelper instance;
    public FYVolley volley;
    public String deviceId = "";

    /**
     * Created on the first call; later calls reuse the same instance and its volley.
     */
    public static HttpRequestHelper getInstance() {
        if (instance == null) {
            instance = new HttpRequestHelper();
        }
        return instance;
    }

    public HttpRequestHelper() {
        volley = new FYVolley(1);
    }

    /**
     * token 登录
     */
    public void loginWithToken(String username, String token, FYVolley.FYVolleyResponse callback) {

        String url = UrlProvider.getInstance().getPassportUrl() + "/fast/login";
        Map<String, String> paramsMap = buildCommonParams();

        paramsMap.put("username", username);
        paramsMap.put("token", token);

        // Signs every parameter, including username and token; sign is added after signing, so it
        // is not part of its own input.
        String sign = FYSignUtils.sign(paramsMap, FYPOlatConfig.getInstance().getmAppKey());
        paramsMap.put("sign", sign);

        // The shared volley keeps the last method set, so each request sets it again immediately
        // before sending.
        volley.setHttpMethod(1);
        volley.request(url, paramsMap, callback);
    }

    /**
     * 请求用户信息
     */
    public void fetchUserDetail(String token, FYVolley.FYVolleyResponse callback) {
        String url = UrlProvider.getInstance().getPassportUrl() + "/user/detail";

        Map<String, String> paramsMap = buildCommonParams();

        // token carries the token argument, and union_id replaces the empty default with the
        // logged-in user's id before signing.
        paramsMap.put("token", token);
        paramsMap.put("union_id", FYPOLoginUserInfo.getInstance().getUnionId());

        // union_id must be replaced before this line so that the signature covers the user's id
        // rather than the empty default.
        String sign = FYSignUtils.sign(paramsMap, FYPOlatConfig.getInstance().getmAppKey());
        paramsMap.put("sign", sign);

        volley.setHttpMethod(0);
        volley.request(url, paramsMap, callback);
    }


    public Map<String, String> buildCommonParams() {
        // deviceId is refreshed on every call; IDs longer than 32 characters are replaced by their
        // MD5 hash.
        deviceId = FYDeviceInfo.getDeviceUUID();
        if (deviceId.length() > 32) {
            deviceId = FYMD5Utils.md5(deviceId);
        }
        String time = FYServerConfigManager.getInstance().getServerTime();
        // The nonce is the first 8 characters of a new random UUID, so it changes with each
        // request.
        String nonce = FYStringUtils.getRandomUUID().substring(0, 8);

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("app_id", FYPOlatConfig.getInstance().getmAppId());
        paramsMap.put("channel_id", FYPOlatConfig.getInstance().getmChannelId());
        paramsMap.put("device_id", deviceId);
        paramsMap.put("os", "1");
        paramsMap.put("mac", FYStringUtils.clearNull(FYDeviceInfo.getMacAddress()));
        paramsMap.put("idfa", "");
        // The shared AaidProvider is created on demand; the first request may start the ad ID
        // fetch and send an empty aaid until that fetch finishes.
        if (AaidProvider.instance == null) {
            AaidProvider.instance = new AaidProvider();
        }
        paramsMap.put("aaid", AaidProvider.instance.getAdId());
        paramsMap.put("imei", FYStringUtils.clearNull(FYDeviceInfo.getIMEI()));
        paramsMap.put("network_mode", FYNetworkUtils.networkType(FYAPP.getInstance().getApplication()));
        paramsMap.put("device_type", FYStringUtils.clearNull(FYDeviceInfo.getDeviceModel()));
        paramsMap.put("os_version", FYStringUtils.clearNull(FYDeviceInfo.getOSVersion()));
        paramsMap.put("sdk_version", FYPlatformOversea.FYPlatformOverseaVersion);
        paramsMap.put("timestamp", time);
        paramsMap.put("sign_type", "md5");
        paramsMap.put("sign_nonce", nonce);
        paramsMap.put("sign_version", "1.0");
        paramsMap.put("source", "obdavex");
        // The value is zh_CN, zh or en, chosen from the system country.
        paramsMap.put("language", LanguageUtils.getLanguage());

        // union_id is always present in the map; callers that need it overwrite this empty default
        // before signing, as fetchUserDetail does.
        paramsMap.put("union_id", "");
        return paramsMap;
    }

}
