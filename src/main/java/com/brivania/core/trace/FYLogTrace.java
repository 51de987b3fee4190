/*
 * Logs trace records as JSON text from getParams, through one shared instance made on first use; a
 * null record is skipped.
 */
package com.brivania.core.trace;

import com.brivania.core.utils.FYLog;

/**
 * Writes trace records to the log; it never throws.
 */
public class FYLogTrace {

    private static FYLogTrace instance;

    public static FYLogTrace getInstance() {
        if (instance == null) {
            instance = new FYLogTrace();
        }
        return instance;
    }

    public void report(FYLogTraceInfo info) {
        if (info != null) {
            FYLog.d("FYLogTrace>>" + info.getParams());
        }
    }
}
