/*
 * Adds fixed Chinese fallback messages to FYResponse for the anti-addiction status codes. When the
 * inherited message is empty, getMessage maps status 1, 8001, 9001, 11001 or 12001 to its text;
 * e.g. 8001 yields the network-error message. A non-empty inherited message, or a code with no
 * match, returns super.getMessage() unchanged.
 */
package com.brivania.antiaddiction.model;

import com.brivania.core.model.FYResponse;
import com.brivania.core.utils.FYStringUtils;

public class FYANResponse extends FYResponse {


    public static final int NO_REALNAME = 1;

    public static final int NET_ERROR = 8001;
    public static final int PARAM_ERROR = 9001;
    public static final int NO_LOGIN = 11001;
    public static final int INIT_FAILURE = 12001;

    @Override
    public String getMessage() {
        if (FYStringUtils.isEmpty(super.getMessage())) {
            int code = getStatus();
            if (code == NO_REALNAME) {
                return "未实名认证";
            } else if (code == NET_ERROR) {
                return "网络异常";
            } else if (code == PARAM_ERROR) {
                return "参数异常";
            } else if (code == NO_LOGIN) {
                return "未登录";
            } else if (code == INIT_FAILURE) {
                return "初始化失败";
            }
        }
        return super.getMessage();
    }

}
