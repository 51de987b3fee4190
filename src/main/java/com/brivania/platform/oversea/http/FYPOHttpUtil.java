/*
 * Sends signed account requests (config, trial, Google, Facebook and fast login, binding,
 * unbinding, user detail, clause acknowledgement, logout) through one shared FYVolley. Each call
 * builds its URL from the base URL plus a fixed path and starts from baseParam(). It then adds its
 * own fields, signs the map with the app key, and adds the result as "sign". Finally it sets the
 * HTTP method and passes the map and the caller's FYVolleyResponse to the request. The singleton,
 * the FYVolley and the deviceId field are shared by every call.
 */
package com.brivania.platform.oversea.http;

import com.brivania.core.base.FYAPP;
import com.brivania.core.manager.FYServerConfigManager;
import com.brivania.core.utils.FYDeviceInfo;
import com.brivania.core.utils.FYMD5Utils;
import com.brivania.core.utils.FYNetworkUtils;
import com.brivania.core.utils.FYSignUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;
import com.brivania.platform.oversea.aaid.FYAdvertisingIdStorage;
import com.brivania.platform.oversea.api.IAPI;
import com.brivania.platform.oversea.bean.FYPOLoginUserInfo;
import com.brivania.platform.oversea.bean.FYPOlatConfig;
import com.brivania.platform.oversea.manager.FYPOURLManager;
import com.brivania.platform.oversea.util.FYPStringUtils;

import java.util.HashMap;
import java.util.Map;

public class FYPOHttpUtil  implements IAPI {

    /**
     * Created lazily on the first getInstance call and reused for every call after that.
     */
    private static FYPOHttpUtil ourInstance;
    // 1 = POST, 0 = GET
    private FYVolley volley = new FYVolley(1);
    private FYPOHttpUtil() {
    }

    public static FYPOHttpUtil getInstance() {
        if (ourInstance == null) {
            ourInstance = new FYPOHttpUtil();
        }
        return ourInstance;
    }

    /**
     * Fetches configuration with GET, sending only the base parameters.
     */
    @Override
    public void getServerConfig(FYVolley.FYVolleyResponse response) {
        String path = FYPOURLManager.getInstance().getBaseURL() + "/config/get";

        Map map = baseParam();
        // The signature is computed before "sign" is put, so it covers every other parameter but
        // not itself.
        String sign = FYSignUtils.sign(map, FYPOlatConfig.getInstance().getmAppKey());
        map.put("sign",sign);
        // The method is set before each request because the single FYVolley is shared; whatever
        // was set last applies.
        volley.setHttpMethod(0);
        volley.request(path,map,response);
    }

    @Override
    public void visitorLogin(FYVolley.FYVolleyResponse response) {


        String path = FYPOURLManager.getInstance().getBaseURL() + "/trial/login";
        Map map = baseParam();
        String sign = FYSignUtils.sign(map, FYPOlatConfig.getInstance().getmAppKey());
        map.put("sign",sign);
        volley.setHttpMethod(1);
        volley.request(path,map,response);
    }

    @Override
    public void googleLogin(String code, FYVolley.FYVolleyResponse response) {

        String path = FYPOURLManager.getInstance().getBaseURL() + "/google/login";
        Map map = baseParam();
        // Call-specific fields are added before signing so the signature covers them too.
        map.put("authorization_code",code);
        String sign = FYSignUtils.sign(map, FYPOlatConfig.getInstance().getmAppKey());
        map.put("sign",sign);
        volley.setHttpMethod(1);
        volley.request(path,map,response);
    }

    @Override
    public void FaceBookLogin(String token, FYVolley.FYVolleyResponse response) {
        String path = FYPOURLManager.getInstance().getBaseURL() + "/facebook/login";
        Map map = baseParam();
        map.put("access_token",token);
        String sign = FYSignUtils.sign(map, FYPOlatConfig.getInstance().getmAppKey());
        map.put("sign",sign);
        volley.setHttpMethod(1);
        volley.request(path,map,response);
    }

    @Override
    public void fastLogin(String userName, String token, FYVolley.FYVolleyResponse response) {
        String path = FYPOURLManager.getInstance().getBaseURL() + "/fast/login";
        Map map = baseParam();
        map.put("username",userName);
        map.put("token",token);
        String sign = FYSignUtils.sign(map, FYPOlatConfig.getInstance().getmAppKey());
        map.put("sign",sign);
        volley.setHttpMethod(1);
        volley.request(path,map,response);
    }

    @Override
    public void userCenterDetail(String token, FYVolley.FYVolleyResponse response) {
        String path = FYPOURLManager.getInstance().getBaseURL() + "/user/detail";
        Map map = baseParam();
        map.put("token",token);
        // Replaces the empty union_id from baseParam with the stored login value; HashMap.put
        // overwrites the existing key.
        map.put("union_id",FYPOLoginUserInfo.getInstance().getUnionId());

        String sign = FYSignUtils.sign(map, FYPOlatConfig.getInstance().getmAppKey());
        map.put("sign",sign);
        // User detail is sent with GET, like config and clauseAck; the other calls use POST.
        volley.setHttpMethod(0);
        volley.request(path,map,response);

    }

    @Override
    public void googleBind(String code, String token, FYVolley.FYVolleyResponse response) {
        String path = FYPOURLManager.getInstance().getBaseURL() + "/google/bind";
        Map map = baseParam();
        map.put("authorization_code",code);
        map.put("token",token);
        map.put("union_id",FYPOLoginUserInfo.getInstance().getUnionId());
        String sign = FYSignUtils.sign(map, FYPOlatConfig.getInstance().getmAppKey());
        map.put("sign",sign);
        volley.setHttpMethod(1);
        volley.request(path,map,response);

    }

    @Override
    public void googleUnbind(String token,  FYVolley.FYVolleyResponse response) {
        String path = FYPOURLManager.getInstance().getBaseURL() + "/google/unbind";
        Map map = baseParam();
        map.put("token",token);
        map.put("union_id",FYPOLoginUserInfo.getInstance().getUnionId());
        String sign = FYSignUtils.sign(map, FYPOlatConfig.getInstance().getmAppKey());
        map.put("sign",sign);
        volley.setHttpMethod(1);
        volley.request(path,map,response);
    }

    @Override
    public void fbBind(String token, String accessToken, FYVolley.FYVolleyResponse response) {

        String path = FYPOURLManager.getInstance().getBaseURL() + "/facebook/bind";
        Map map = baseParam();
        map.put("access_token",token);
        map.put("token",accessToken);
        map.put("union_id",FYPOLoginUserInfo.getInstance().getUnionId());
        String sign = FYSignUtils.sign(map, FYPOlatConfig.getInstance().getmAppKey());
        map.put("sign",sign);
        volley.setHttpMethod(1);
        volley.request(path,map,response);

    }

    @Override
    public void fbUnBind(String token,  FYVolley.FYVolleyResponse response) {
        String path = FYPOURLManager.getInstance().getBaseURL() + "/facebook/unbind";
        Map map = baseParam();
        map.put("token",token);
        map.put("union_id",FYPOLoginUserInfo.getInstance().getUnionId());
        String sign = FYSignUtils.sign(map, FYPOlatConfig.getInstance().getmAppKey());
        map.put("sign",sign);
        volley.setHttpMethod(1);
        volley.request(path,map,response);
    }

    @Override
    public void clauseAck(String token, FYVolley.FYVolleyResponse response) {
        String path = FYPOURLManager.getInstance().getBaseURL() + "/user/clauseAck";
        Map map = baseParam();
        map.put("token",token);
        map.put("union_id",FYPOLoginUserInfo.getInstance().getUnionId());
        String sign = FYSignUtils.sign(map, FYPOlatConfig.getInstance().getmAppKey());
        map.put("sign",sign);
        // Uses GET, like getServerConfig and userCenterDetail.
        volley.setHttpMethod(0);
        volley.request(path,map,response);
    }

    @Override
    public void logout(String token, FYVolley.FYVolleyResponse response) {
        String path = FYPOURLManager.getInstance().getBaseURL() + "/user/logout";
        Map map = baseParam();

        map.put("token",token);
        // Logout sends the stored union_id together with the token, both inside the signature.
        map.put("union_id",FYPOLoginUserInfo.getInstance().getUnionId());
        String sign = FYSignUtils.sign(map, FYPOlatConfig.getInstance().getmAppKey());
        map.put("sign",sign);
        volley.setHttpMethod(1);
        volley.request(path,map,response);

    }


    /**设备id*/
    private String deviceId = "";
    /**
     * Builds a new map of app, device and signing fields on each call, so no request shares its
     * map with another. The deviceId field is overwritten each time.
     */
    public Map baseParam(){
        deviceId = FYDeviceInfo.getDeviceUUID();
        // Only IDs longer than 32 characters are replaced by their MD5 digest; a 40-character ID
        // is hashed, a 32-character one is sent unchanged.
        if (deviceId.length() > 32) {
           deviceId = FYMD5Utils.md5(deviceId);
        }

        // The timestamp comes from the server config manager, not the device clock.
        String time = FYServerConfigManager.getInstance().getServerTime();
        String uuId = FYStringUtils.getRandomUUID();
        // The nonce is the first 8 characters of a new random UUID string; substring throws if
        // that string is shorter than 8.
        String sign_nonce = uuId.substring(0, 8);
        Map<String,String> paramsMap = new HashMap<String, String>();
        paramsMap.put("app_id",FYPOlatConfig.getInstance().getmAppId());
        paramsMap.put("channel_id",FYPOlatConfig.getInstance().getmChannelId());
        paramsMap.put("device_id", deviceId);
        // The OS field is always the string "1".
        paramsMap.put("os",1+"");
        paramsMap.put("mac",FYStringUtils.clearNull(FYDeviceInfo.getMacAddress()));
        // idfa is always sent empty.
        paramsMap.put("idfa","");
        paramsMap.put("aaid", FYAdvertisingIdStorage.getInstance().getAdvertisingUUID());
        paramsMap.put("imei",FYStringUtils.clearNull(FYDeviceInfo.getIMEI()));
        paramsMap.put("network_mode", FYNetworkUtils.networkType(FYAPP.getInstance().getApplication()));
        paramsMap.put("device_type",FYStringUtils.clearNull(FYDeviceInfo.getDeviceModel()));
        paramsMap.put("os_version",FYStringUtils.clearNull(FYDeviceInfo.getOSVersion()));
        paramsMap.put("sdk_version", "3.0.0");
        paramsMap.put("timestamp",time);
        // The signing metadata travels inside the map, so it is part of the signed input as well.
        paramsMap.put("sign_type","md5");
        paramsMap.put("sign_nonce",sign_nonce);
        paramsMap.put("sign_version","1.0");
        paramsMap.put("source","obdavex");
        paramsMap.put("language", FYPStringUtils.getLocalLanguage());
        // Placeholder that each user-bound call overwrites with the stored union ID; other calls
        // send it empty.
        paramsMap.put("union_id","");
        return paramsMap;
    }

}
