package com.brivania.antiaddiction.api;

import com.brivania.antiaddiction.model.FYANLimitPayInfo;
import com.brivania.antiaddiction.model.FYANRealNameInfo;
import com.brivania.core.volley.FYVolley;

/**
 * 防沉迷服务端接口
 */
public interface IAntiAddictionApi {

    /**
     * 获取防沉迷配置
     */
    void getConfig(FYVolley.FYVolleyResponse response);

    /**
     * 查询是否实名
     */
    void isRealName(FYANRealNameInfo realNameInfo, FYVolley.FYVolleyResponse response);

    /**
     * 上传实名信息
     */
    void addRealName(FYANRealNameInfo realNameInfo, FYVolley.FYVolleyResponse response);

    /**
     * 查询当月累计充值金额
     */
    void getCountAmount(FYANLimitPayInfo limitPayInfo, FYVolley.FYVolleyResponse response);
}
