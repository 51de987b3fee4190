package com.brivania.pay.google.model;

import com.brivania.core.model.FYResponse;

/**
 * Desc   支付结果: status 0 success, -1 failure, -2 user cancel
 */
public class FYPayResponse extends FYResponse {
}
