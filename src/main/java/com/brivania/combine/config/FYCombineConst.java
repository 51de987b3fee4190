/*
 * Holds the gateway base addresses for the production, overseas production, test and development
 * environments as compile-time constants.
 */
package com.brivania.combine.config;

public class FYCombineConst {
    public final static String FY_COMBINE_PRO_URL = "https://gate.sdk.example";
    public final static String FY_COMBINE_OVERSEA_PRO_URL = "https://sg-gate.sdk-global.example";
    public final static String FY_COMBINE_SIT_URL = "https://sit-gate.sdk.example";
    public final static String FY_COMBINE_DEV_URL = "http://dev-gate.sdk-dev.example";
}
