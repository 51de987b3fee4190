package com.obdavex.sandbox.platform.manager;

import android.os.Bundle;

/**
 * 绑定账号完成后的回调
 */
public interface BindTypeListener {
    /**
     * 绑定登录回调
     * @param result 返回的结果数据
     */
    void onResult(Bundle result);
}
