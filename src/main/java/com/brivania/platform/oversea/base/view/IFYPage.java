/*
 * Hooks a page gives FYPageDelegate; initView receives null from onCreate.
 */
package com.brivania.platform.oversea.base.view;

import android.view.View;

/** 要想使用BasePage必须继承当前接口*/
public interface IFYPage {
    //设置页面的布局文件
    int getLayoutId();

    void initView(View view);

    //处理数据
    void initData();



}
