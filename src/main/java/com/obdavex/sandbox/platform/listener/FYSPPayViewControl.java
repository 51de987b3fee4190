/*
 * Its one callback hands a pay result over as an FYSPResponse.
 */
package com.obdavex.sandbox.platform.listener;

import com.obdavex.sandbox.platform.bean.FYSPResponse;

public interface FYSPPayViewControl {
    void payCallBack(FYSPResponse response);
}
