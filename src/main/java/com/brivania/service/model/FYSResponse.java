/*
 * Uniform customer service response carrying a status code (0 success, -1 failure), a message and
 * a data map. toMap and toJSON emit only status, message and data; extraMessage is kept but never
 * serialized. The no-argument constructor starts as FAILURE with an empty message and an empty
 * map, and values are added with setDataValue.
 */
package com.brivania.service.model;

import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description : 客服接口-统一返回
 */
public class FYSResponse {

  // 状态 -1 失败， 0 成功
  private int status;
  // 提示信息
  private String message;
  // 附加信息
  private String extraMessage;
  private Map dataMap;

  public final static int SUCCESS = 0;
  public final static int FAILURE = -1;

  public FYSResponse() {
    this(FAILURE, "");
  }

  public FYSResponse(int status, String message) {
    this(status, message, new HashMap());
  }

  public FYSResponse(int status, String message, Map dataMap) {
    this.status = status;
    this.message = FYStringUtils.clearNull(message);
    // The constructor never leaves the map null, so the put and get calls below can use it
    // directly.
    this.dataMap = dataMap == null ? new HashMap() : dataMap;
  }

  /**
   * 装入json Map参数
   */
  public void setDataValue(String key, Object obj) {
    // An empty key or a null value is dropped without notice, so this method never stores a null.
    if (FYStringUtils.isEmpty(key)) {
      return;
    }
    if (obj == null) {
      return;
    }
    dataMap.put(key, obj);
  }

  public Object getDataValue(String key) {
    if (FYStringUtils.isEmpty(key)) {
      return null;
    }
    return dataMap.get(key);
  }

  /**
   * 转换成map
   */
  public Map toMap() {
    Map map = new HashMap();
    map.put("status", status);
    // Takes the raw field, not getMessage, so the fallback text "成功" or "失败" never reaches the map
    // or the JSON.
    map.put("message", message);
    map.put("data", dataMap);
    return map;
  }

  /**
   * 转成json串
   */
  public String toJSON() {
    return FYJSONUtils.mapToJSON(toMap());
  }

  public int getStatus() {
    return status;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public String getMessage() {
    // An empty message falls back to text chosen by status. Status 0 gives "成功", -1 gives "失败",
    // and any other code gives "".
    if (FYStringUtils.isEmpty(message)) {
      switch (status) {
        case SUCCESS:
          return "成功";
        case FAILURE:
          return "失败";
        default:
          return "";
      }
    }
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public Map getDataMap() {
    return dataMap;
  }

  public void setDataMap(Map dataMap) {
    this.dataMap = dataMap;
  }

  public String getExtraMessage() {
    return FYStringUtils.clearNull(extraMessage);
  }

  public void setExtraMessage(String msg) {
    this.extraMessage = msg;
  }

}
