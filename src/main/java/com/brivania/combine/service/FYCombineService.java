package com.brivania.combine.service;

import com.brivania.combine.model.FYCombineResponse;

import java.util.Map;

/**
 * One combine server request: its params, its URL and the parsing of its answer.
 */
public interface FYCombineService<T> {

    /**
     * Returns a raw Map, so its key and value types are not checked.
     */
    Map getParams(T info, String extend);

    String getURL();

    FYCombineResponse getResponse(boolean success, String result);
}
