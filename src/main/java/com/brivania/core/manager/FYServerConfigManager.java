/*
 * A lazily created singleton that estimates the server clock. Its constructor calls request, which
 * builds a signed parameter map from the app and channel settings and device details, then sends
 * it to the core URL. When the reply has status 0, the callback passes the server timestamp, the
 * send time and the receive time to setupServerTime, which stores an offset in mDiffTime.
 * getServerTime and getServerAccurateTime add that offset to the local clock. getStartUpId hashes
 * device, app, channel and server time once and keeps the result for later calls.
 */
package com.brivania.core.manager;

import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYDeviceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYMD5Utils;
import com.brivania.core.utils.FYNetworkUtils;
import com.brivania.core.utils.FYSignUtils;
import com.brivania.core.utils.FYStorageUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.utils.FYTimeUtils;
import com.brivania.core.volley.FYVolley;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FYServerConfigManager {

    /**
     * Set on the first getInstance call; because the constructor calls request, that first access
     * also starts the clock request.
     */
    private static FYServerConfigManager instance;

    private FYServerConfigManager() {
        request();
    }

    public static FYServerConfigManager getInstance() {
        if (instance == null) {
            instance = new FYServerConfigManager();
        }
        return instance;
    }

    /**
     * Holds whichever formatted time either getter produced last; each call overwrites it.
     */
    private String serverTime;
    /**
     * Offset added to the local clock; it stays 0 until a reply succeeds, so before that both
     * getters return plain local time. getServerAccurateTime adds it to seconds, so it is measured
     * in seconds.
     */
    private long mDiffTime;
    private String mStartUpId;
    private FYVolley mVolley = new FYVolley(0);

    public void request() {
        // Captured before sending and read inside the callback as the send time for the round-trip
        // estimate.
        final String cTime = FYTimeUtils.getTimestamp();
        String random = FYStringUtils.getRandomUUID().substring(0,8);
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("app_id", FYCoreConfigManager.getInstance().FY_GAME_APPID);
        reqMap.put("channel_id", FYCoreConfigManager.getInstance().FY_GAME_CHANNELID);
        reqMap.put("device_id", FYStringUtils.clearNull(FYDeviceInfo.getDeviceUUID()));
        reqMap.put("os", "1");
        reqMap.put("os_version", FYStringUtils.clearNull(FYDeviceInfo.getOSVersion()));
        reqMap.put("sdk_version", FYStringUtils.clearNull("3.3.4"));
        reqMap.put("network_mode", FYStringUtils.clearNull(FYNetworkUtils.networkType(FYAPP.getInstance().getApplication())));
        reqMap.put("device_type",FYStringUtils.clearNull(FYDeviceInfo.getDeviceModel()));
        reqMap.put("timestamp", FYStringUtils.clearNull(cTime));
        reqMap.put("sign_type", "md5");
        reqMap.put("sign_nonce", random);
        reqMap.put("sign_version", "1.0");
        // The signature covers every entry put so far; "sign" itself is added afterwards, and any
        // entry added after this line would not be signed.
        String sign = FYSignUtils.sign(reqMap, FYCoreConfigManager.getInstance().FY_GAME_APPKEY);
        reqMap.put("sign", sign);
        String url = FYCoreUrlManager.getInstance().coreUrl();

        mVolley.setHttpMethod(0);
        mVolley.request(url, reqMap, new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean isSuccess, String response, Map responseHeaders) {
                if (!isSuccess) {
                    return;
                }
                if (FYStringUtils.isEmpty(response)) {
                    return;
                }
                JSONObject jo = FYJSONUtils.jsonToJSONObject(response);
                if (jo == null) {
                    return;
                }
                // optInt yields 0 when "status" is absent, so a reply without a status is handled
                // like a success.
                String status = String.valueOf(jo.optInt("status"));
                if ("0".equals(status)) {
                    JSONObject data = jo.optJSONObject("data");
                    if (data == null) {
                        return;
                    }
                    String rTime = FYTimeUtils.getTimestamp();
                    String sTime = String.valueOf(data.optInt("timestamp"));
                    setupServerTime(sTime, cTime, rTime);
                }
            }
        });
    }

    public void doInit() {
    }

    private void setupServerTime(String sTime, String cTime, String rTime) {
        if (FYStringUtils.isEmpty(sTime)) {
            return;
        }
        if (FYStringUtils.isEmpty(cTime)) {
            return;
        }
        if (FYStringUtils.isEmpty(rTime)) {
            return;
        }
        // Long.valueOf throws NumberFormatException on text that is not digits; the checks above
        // only filter empty strings.
        long nowTime = Long.valueOf(sTime);
        long cltTime = Long.valueOf(cTime);
        long roundTime = Long.valueOf(rTime) - cltTime;
        // Assumes the server stamped its time halfway through the round trip. Example: sent at
        // 100, received at 104, server said 150: round trip 4, half 2, offset 150 - 2 - 100 = 48,
        // so at receipt the estimate is 104 + 48 = 152. Integer division drops the half second of
        // an odd round trip.
        mDiffTime = nowTime - roundTime / 2 - cltTime;
    }

    @Deprecated
    private void setupDevices(List devices) {

        if (devices == null || devices.isEmpty()) {
            return;
        }
        String deviceID = FYDeviceInfo.getDeviceUUID();
        FYLog.i("deviceID:" + deviceID);
        if (!devices.contains(deviceID)) {
            return;
        }
        FYStorageUtils storageUtils = new FYStorageUtils();
        storageUtils.setString("IS_DEBUG_DEVICE", "1");
    }

    /**
     * Null or empty input leaves the stored flag as it was; "1" stores "1" and any other non-empty
     * value stores "0".
     */
    public void setDebug(String isDeviceDebug) {

        if (isDeviceDebug == null || isDeviceDebug.isEmpty()) {
            return;
        }
        String deviceID = FYDeviceInfo.getDeviceUUID();
        FYLog.i("deviceID:" + deviceID);
        FYStorageUtils storageUtils = new FYStorageUtils();
        if ("1".equals(isDeviceDebug)) {
            storageUtils.setString("IS_DEBUG_DEVICE", "1");
        } else {
            storageUtils.setString("IS_DEBUG_DEVICE", "0");
        }
    }

    public String getServerTime() {

        long time = Long.valueOf(FYTimeUtils.getTimestamp()) + mDiffTime;
        serverTime = time + "";
        return serverTime;
    }

    /**
     * 服务器时间戳（精确到毫秒）
     */
    public String getServerAccurateTime() {

        double time = (System.currentTimeMillis() / 1000.0) + mDiffTime;
        // new BigDecimal(double) keeps the binary error of the sum, and rounding to 3 places
        // removes it. Example: 5000123 ms gives 5000.123, plus offset 48 gives "5048.123".
        serverTime = new BigDecimal(time).setScale(3, BigDecimal.ROUND_HALF_UP).toPlainString();
        return serverTime;
    }

    /**
     * 获取应用启动次数的唯一ID
     */
    public String getStartUpId() {

        FYLog.d("从内存获取启动唯一ID>>startup_id:" + mStartUpId);
        // Once generated, the ID is reused for the singleton's lifetime, so the server time at the
        // first call fixes it.
        if (!FYStringUtils.isEmpty(mStartUpId)) {
            return mStartUpId;
        }
        // Parts are joined with no separator before hashing.
        String cacheKey = FYDeviceInfo.getDeviceUUID() + FYCoreConfigManager.getInstance().FY_GAME_APPID +
                FYCoreConfigManager.getInstance().FY_GAME_CHANNELID + getServerTime();
        mStartUpId = FYMD5Utils.md5(cacheKey);
        FYLog.d("生成设启动唯一ID>>startup_id:" + mStartUpId);
        return mStartUpId;
    }
    
}
