/*
 * Holds the app's start-up identity (game version, app id, app key and channel id) and serializes
 * it to JSON for reporting. The constructor seeds every field with an empty string, so a field
 * never set reads as empty. A setter can still store null, which the getters then pass through
 * FYStringUtils.clearNull.
 */
package com.brivania.gamereport2.bean;

import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

public class FYStartInfo {

    private String gameVersion;
    private String appId;
    private String appKey;
    private String channelId;

    public FYStartInfo() {
        gameVersion = "";
        appId = "";
        appKey = "";
        channelId = "";
    }

    public String getAppId() {
        return FYStringUtils.clearNull(appId);
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return FYStringUtils.clearNull(appKey);
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getChannelId() {
        return FYStringUtils.clearNull(channelId);
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }


    public String getGameVersion() {
        return FYStringUtils.clearNull(gameVersion);
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    /**
     * appKey is placed in the map beside the other three values, so it is part of the returned
     * string.
     */
    public String getParams() {
        Map<String, Object> data = new HashMap<>();
        data.put("gameVersion", getGameVersion());
        data.put("appId", getAppId());
        data.put("appKey", getAppKey());
        data.put("channelId", getChannelId());
        return FYJSONUtils.mapToJSON(data);
    }
}
