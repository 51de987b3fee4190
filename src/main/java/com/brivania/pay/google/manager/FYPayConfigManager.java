package com.brivania.pay.google.manager;

/**
 * The game's values FYPayGoogle.doInit copies in; the track and purchase requests are signed with
 * appKey.
 */
public class FYPayConfigManager {

    /**
     * Reachable both as a public field and through getInstance. All values stay null until doInit
     * copies them in.
     */
    public static FYPayConfigManager instance;

    public String appId;
    public String appKey;
    public String channelId;
    public String gameIssued;
    public String paymentCode;

    public static FYPayConfigManager getInstance() {
        if (instance == null) {
            instance = new FYPayConfigManager();
        }
        return instance;
    }
}
