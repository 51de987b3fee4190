/*
 * Carries init-time values set by the caller and turns them into a JSON string through
 * FYJSONUtils.
 */
package com.brivania.combine.model;

import com.brivania.core.utils.FYJSONUtils;

import java.util.HashMap;
import java.util.Map;

public class FYCombineInitInfo {
    private String gameVersion;
    private String extra;

    public String getGameVersion() {
        return gameVersion;
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }


    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Only gameVersion goes into the JSON, and a null gameVersion is put into the map as null.
     * extra is kept on the object but left out.
     */
    public String getParams() {
        Map<String, Object> params = new HashMap<>();

        params.put("gameVersion", getGameVersion());


        return FYJSONUtils.mapToJSON(params);
    }
}
