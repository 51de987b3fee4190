package app.oversea.mvp.contract;

import android.view.View;

/**
 * Page contract that createView calls in order: layout id, initView, then initData.
 */
public interface PageView {

    int getLayoutId();

    // 初始化视图
    void initView(View rootView);

    // 设置监听事件
    void initData();
}
