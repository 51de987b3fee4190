/*
 * Extends the base FYResponse with named status codes. It overrides getMessage so that a response
 * with no message text falls back to a built-in text chosen by its status.
 */
package com.obdavex.sandbox.platform.bean;

import com.brivania.core.model.FYResponse;
import com.brivania.core.utils.FYStringUtils;

public class FYSPResponse extends FYResponse {
    public static final int INIT_FAILURE = 12001;
    public static final int LOGIN_CANCEL = 310202;
    public static final int LOGIN_FAILURE = 310201;
    public static final int NET_ERROR = 8001;
    public static final int NO_LOGIN = 11001;
    public static final int NO_REALNAME = 1;
    public static final int PARAM_ERROR = 9001;
    public static final int PAY_CANCEL = 310405;
    public static final int PAY_FAILURE = 310404;
    /**
     * REALNAME_CANCEL and VISITOR_REALNAME_TIME have no case in getMessage, so with an empty
     * message they get no built-in text.
     */
    public static final int REALNAME_CANCEL = 310402;
    public static final int VISITOR_REALNAME_TIME = 310403;

    @Override
    public String getMessage() {
        // The fallback applies only when the parent's message is empty; a non-empty message is
        // always returned unchanged.
        if (FYStringUtils.isEmpty(super.getMessage())) {
            // Example: status 9001 (PARAM_ERROR) with an empty message returns the parameter-error
            // text. Status 310402 matches no case and falls through to return the parent's empty
            // message.
            switch (getStatus()) {
                case NO_REALNAME:
                    return "未实名认证";
                case NET_ERROR:
                    return "网络异常";
                case PARAM_ERROR:
                    return "参数异常";
                case NO_LOGIN:
                    return "未登录";
                case INIT_FAILURE:
                    return "初始化失败";
                case LOGIN_FAILURE:
                    return "登录失败";
                case LOGIN_CANCEL:
                    return "登录取消";
                case PAY_FAILURE:
                    return "支付失败";
                case PAY_CANCEL:
                    return "取消支付";
            }
        }
        return super.getMessage();
    }
}
