/*
 * Holds one queued request (id, URL, params) and converts it to and from the map that
 * FYRequestQueue stores.
 */
package com.brivania.core.queue;

import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

public class FYRequestQueueTask
{
	private String taskId;

	private String url;

	private Map params;

	/**
	 * Not written by getMap, so a reloaded task starts at 0.
	 */
	private int failureTimes;

	public FYRequestQueueTask(String taskId, String url, Map params)
	{
		this.taskId = taskId;
		this.url = url;
		this.params = params;

		this.failureTimes = 0;
	}

	/**
	 * Empty id, URL or params are left out of the map, and getTask later reads them back as null.
	 */
	public Map getMap()
	{
		Map map = new HashMap();
		if (!FYStringUtils.isEmpty(taskId))
		{
			map.put("taskId", taskId);
		}
		if (!FYStringUtils.isEmpty(url))
		{
			map.put("url", url);
		}
		if (params != null && !params.isEmpty())
		{
			map.put("params", params);
		}
		return map;
	}

	public static FYRequestQueueTask getTask(Map map)
	{
		try
		{
			String taskId = (String) map.get("taskId");
			String url = (String) map.get("url");
			// The params value must be a HashMap; another Map type, or a null map argument, throws
			// inside the try, and the method returns null.
			HashMap params = (HashMap) map.get("params");

			return new FYRequestQueueTask(taskId, url, params);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public String getTaskId()
	{
		return taskId;
	}

	public void setTaskId(String taskId)
	{
		this.taskId = taskId;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public Map getParams()
	{
		return params;
	}

	public void setParams(Map params)
	{
		this.params = params;
	}

	public int getFailureTimes()
	{
		return failureTimes;
	}

	public void setFailureTimes(int failureTimes)
	{
		this.failureTimes = failureTimes;
	}
}
