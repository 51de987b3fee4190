/*
 * Lazily created singleton holding init settings as strings. Until a setter overrides them, the
 * defaults are "1" for appIssued and enableRegister, "60" for the report interval and "3600" for
 * trial time, while gameSection starts null.
 */
package com.obdavex.sandbox.platform.bean;

import com.brivania.core.utils.FYStringUtils;

import org.json.JSONArray;

public class FYSPInitServerConfig {
    /**
     * Created on the first getInstance call and reused after that; the private constructor leaves
     * getInstance as the only way to obtain one.
     */
    private static FYSPInitServerConfig instance;
    private String appIssued = "1";
    /**
     * Has no default, so getGameSection returns null until setGameSection is called. The getter
     * returns the stored array object itself.
     */
    private JSONArray gameSection;
    private String onlineReportInterval = "60";
    private String enableRegister = "1";
    private String trialTime = "3600";

    /**
     * Returns the raw field without clearNull, so it yields null if null was set, unlike
     * getEnableRegister, getTrialTime and getAppIssued.
     */
    public String getOnlineReportInterval() {
        return this.onlineReportInterval;
    }

    public void setOnlineReportInterval(String onlineReportInterval) {
        this.onlineReportInterval = onlineReportInterval;
    }

    public String getEnableRegister() {
        return FYStringUtils.clearNull(this.enableRegister);
    }

    public void setEnableRegister(String enableRegister) {
        this.enableRegister = enableRegister;
    }

    public JSONArray getGameSection() {
        return this.gameSection;
    }

    public void setGameSection(JSONArray gameSection) {
        this.gameSection = gameSection;
    }

    private FYSPInitServerConfig() {
    }

    public static FYSPInitServerConfig getInstance() {
        if (instance == null) {
            instance = new FYSPInitServerConfig();
        }
        return instance;
    }

    public String getTrialTime() {
        return FYStringUtils.clearNull(this.trialTime);
    }

    public void setTrialTime(String trialTime) {
        this.trialTime = trialTime;
    }

    public String getAppIssued() {
        return FYStringUtils.clearNull(this.appIssued);
    }

    public void setAppIssued(String appIssued) {
        this.appIssued = appIssued;
    }
}
