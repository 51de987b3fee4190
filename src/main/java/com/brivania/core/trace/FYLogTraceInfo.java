/*
 * Holds the fields of one trace record and turns them into JSON text for FYLogTrace.report. The
 * setters only store values. getParams reads all eight fields on each call and puts them under
 * snake_case keys such as project_version, open_id and player_id.
 */
package com.brivania.core.trace;

import com.brivania.core.utils.FYJSONUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * One trace record: event id, module, version, level, description and extra.
 */
public class FYLogTraceInfo {

    private String id;
    private String project;
    private String projectVersion;
    private String level;
    private String desc;
    private String extra;
    private String openId;
    private String playerId;

    public void setId(String id) {
        this.id = id;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public void setProjectVersion(String projectVersion) {
        this.projectVersion = projectVersion;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public String getParams() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("project", project);
        map.put("project_version", projectVersion);
        map.put("level", level);
        map.put("desc", desc);
        map.put("extra", extra);
        map.put("open_id", openId);
        map.put("player_id", playerId);
        // The map is a HashMap, so the order of keys in the text follows its iteration order, not
        // the order of the put calls.
        return FYJSONUtils.mapToJSON(map);
    }
}
