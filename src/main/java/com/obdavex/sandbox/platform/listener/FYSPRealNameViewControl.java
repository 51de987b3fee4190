/*
 * Its one callback hands a real-name result over as an FYSPResponse.
 */
package com.obdavex.sandbox.platform.listener;

import com.obdavex.sandbox.platform.bean.FYSPResponse;

public interface FYSPRealNameViewControl {
    void realNameCallBack(FYSPResponse response);
}
