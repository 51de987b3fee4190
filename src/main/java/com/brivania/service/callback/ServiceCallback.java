package com.brivania.service.callback;

/**
 * 客服 Unity 回调（只作为已废弃的 bridgeDoInit 的参数类型）
 */
public interface ServiceCallback {
}
