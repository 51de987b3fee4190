/*
 * Process-wide store of call history, created lazily on the first getInstance call and shared by
 * every reader. The list adapter reads it once per row.
 */
package com.brivania.debuger.service;

import com.brivania.debuger.model.FYDebuggerLogInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * History of logged calls, by module key followed by method name (e.g. "combinedoLogin").
 */
public class FYDLogService {

    private static FYDLogService instance;

    /**
     * The getter hands out this map itself, not a copy. A key with no entry counts as no logged
     * calls, the same as an empty list.
     */
    private final Map<String, ArrayList<FYDebuggerLogInfo>> arrayListHashMap = new HashMap<>();

    public static FYDLogService getInstance() {
        if (instance == null) {
            instance = new FYDLogService();
        }
        return instance;
    }

    public Map<String, ArrayList<FYDebuggerLogInfo>> getArrayListHashMap() {
        return arrayListHashMap;
    }
}
