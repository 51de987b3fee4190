/*
 * Adds a product list to FYResponse and passes the inherited message through
 * FYStringUtils.clearNull. infoList is never cleared and stays null until it is assigned.
 */
package com.brivania.pay.google.model;

import com.brivania.core.model.FYResponse;
import com.brivania.core.utils.FYStringUtils;

import java.util.List;

/**
 * Desc   拉取到google的商品列表
 */
public class FYPayLocalProductResponse extends FYResponse{
    public List<FYPayLocalProductInfo> infoList;


    @Override
    public String getMessage() {
        return FYStringUtils.clearNull(super.getMessage());
    }


}
