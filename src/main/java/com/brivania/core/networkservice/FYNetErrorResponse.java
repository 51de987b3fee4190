/*
 * Turns the map passed in from a network reply into user-facing error text and a numeric code. The
 * constructor resolves two string resources once, an English pair or a "_cn" pair. getDataValue
 * and getNetCode each read "status_code" from the map's "response_info" entry and fall back when
 * it is missing.
 */
package com.brivania.core.networkservice;

import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

public class FYNetErrorResponse {

    public static final int NET_ERROR_CODE = 1001;

    /***
     * 网络请求超时
     */
    public static final int  REQUEST_TIME_OUT=-1001;

    private Map dataMap;
    
    private String message;

    private String mNetErrorMessage;
    private int netErrorStringId;

    private String mNetRequestTimeoutMessage;
    private int netRequestTimeoutStringId;

    public FYNetErrorResponse(Map dataMap,boolean isEnglish) {
        // A null map becomes empty, so both readers take their fallback branch.
        this.dataMap = dataMap != null ? dataMap : new HashMap();
        if(isEnglish){
            netErrorStringId = FYResUtils.getStringId("fybase_net_error");
            netRequestTimeoutStringId = FYResUtils.getStringId("fybase_network_timeout");
            mNetErrorMessage= FYResUtils.getStringRes(netErrorStringId);
            mNetRequestTimeoutMessage=FYResUtils.getStringRes(netRequestTimeoutStringId);
            FYLog.d("mNetErrorMessage:"+mNetErrorMessage);
            FYLog.d("mNetRequestTimeoutMessage:"+mNetRequestTimeoutMessage);
        }else{
            netErrorStringId = FYResUtils.getStringId("fybase_net_error_cn");
            netRequestTimeoutStringId = FYResUtils.getStringId("fybase_network_timeout_cn");
            mNetErrorMessage= FYResUtils.getStringRes(netErrorStringId);
            mNetRequestTimeoutMessage=FYResUtils.getStringRes(netRequestTimeoutStringId);
            FYLog.d("mNetErrorMessage:"+mNetErrorMessage);
            FYLog.d("mNetRequestTimeoutMessage:"+mNetRequestTimeoutMessage);
        }
    }


    /**
     * No response_info or no status code is reported as a timeout (-1001), as is any code below
     * 400. Codes of 400 and above are appended to the net error message instead.
     */
    public String getDataValue(){

        if(dataMap.get("response_info")==null){
            return FYStringUtils.clearNull(mNetRequestTimeoutMessage) + "(" + REQUEST_TIME_OUT + ")";
        }

        Map responseInfo = new HashMap();
        try {
            // If response_info is not a Map, the cast fails and is logged, and responseInfo stays
            // empty, which leads to the timeout text.
            responseInfo = (Map)dataMap.get("response_info");
        }catch (Exception e){
            FYLog.d(e.toString());
        }
        if(responseInfo.get("status_code")==null){
            return FYStringUtils.clearNull(mNetRequestTimeoutMessage) + "(" + REQUEST_TIME_OUT + ")";
        }
        // The code stays 0 when status_code is not an Integer, for example a Long, and 0 then
        // takes the below-400 timeout branch.
        int code=0;
        try {
            code = (Integer) (responseInfo).get("status_code");
        }catch (Exception e){
            FYLog.d(e.toString());
        }
        if(code<400){
            return mNetRequestTimeoutMessage+"("+REQUEST_TIME_OUT+")";
        }
        // Example: status_code 404 gives the net error text followed by "(404)", while 200 gives
        // the timeout text with "(-1001)".
        message = mNetErrorMessage+"("+code+")";
        return FYStringUtils.clearNull(message);
    }

    public String getNetErrorDataValue(){
        // Always reports the fixed code 1001, whatever the map holds.
        return mNetErrorMessage+"("+NET_ERROR_CODE+")";
    }

    public int getNetCode(){
        // Starts at 1001, so a failed Integer cast also returns 1001. Unlike getDataValue, any
        // present code is returned as is, including codes below 400 such as 200.
        int code = NET_ERROR_CODE;
        if(dataMap.get("response_info")==null){
            return NET_ERROR_CODE;
        }
        Map responseInfo = new HashMap();
        try {
            responseInfo = (Map)dataMap.get("response_info");
        }catch (Exception e){
            FYLog.d(e.toString());
        }
        if(responseInfo.get("status_code")==null){
            return NET_ERROR_CODE;
        }
        try {
            code = (Integer) (responseInfo).get("status_code");
        }catch (Exception e){
            FYLog.d(e.toString());
        }
        return code;
    }
}
