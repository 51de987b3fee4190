package com.brivania.antiaddiction.listener;

import com.brivania.antiaddiction.model.FYANResponse;

/**
 * 防沉迷的回调.
 */

public interface FYAntiAddictionListener {
    /**
     * 反沉迷的总控制回调
     */
    public void fyanAntiAddictionCallback(FYANResponse response);

    //防沉迷的限制充值的回调
    public void fyanLimitPayCallback(FYANResponse response);

    //防沉迷的超时登录的回调
    public void fyanTimeOutCallback(FYANResponse response);
}
