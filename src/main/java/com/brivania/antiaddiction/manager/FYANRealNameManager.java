/*
 * Asks a remote service for a user's real-name status and stores the answer (age, adult flag,
 * white-list flag) on the shared FYANAddictionManager. Each path then calls syncRealNameInfo with
 * the same info. isRealNameWithInfo records the info and starts the status query. A status of
 * 2110101 or 2110102 in the reply leads on to addRealName, which submits the info and reads its
 * reply the same way. A failed request, an empty or unparsable body, or any other status makes
 * both paths fall back to age 20 and adult true before syncing.
 */
package com.brivania.antiaddiction.manager;

import com.brivania.antiaddiction.model.FYANRealNameInfo;
import com.brivania.antiaddiction.service.FYAntiActionHttpUtil;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;

import java.util.Map;

import org.json.JSONObject;

public class FYANRealNameManager
{
	/**
	 * Fetched once when the object is built, so every call on this object writes to the same
	 * manager instance.
	 */
	private FYANAddictionManager manager = FYANAddictionManager.getInstance();

	public void isRealNameWithInfo(FYANRealNameInfo info)
	{
		// A null info returns without touching the manager or sending any request.
		if (info == null)
		{
			return;
		}
		manager.setInfo(info);
		startRequest(info);
	}

	/**
	 * 请求用户实名状态
	 */
	private void startRequest(final FYANRealNameInfo info)
	{
		if (info == null)
		{
			return;
		}

		// 记录本次请求的实名信息
		manager.setInfo(info);
		FYAntiActionHttpUtil.getInstance().isRealName(info, new FYVolley.FYVolleyResponse()
		{
			@Override
			public void onResponse(boolean success, String result, Map params)
			{
				if (!success)
				{
					// 认为已实名、已成年
					manager.setAge(20);
					manager.setAdult(true);
					manager.syncRealNameInfo(info);
					return;
				}
				// 成功的情况下对返回结果不为空的情况进行处理
				if (FYStringUtils.isEmpty(result))
				{
					// 认为已实名、已成年
					manager.setAge(20);
					manager.setAdult(true);
					manager.syncRealNameInfo(info);
				} else
				{

					JSONObject jsonObject = FYJSONUtils.jsonToJSONObject(result);
					if (jsonObject == null)
					{
						// 认为已实名、已成年
						manager.setAge(20);
						manager.setAdult(true);
						manager.syncRealNameInfo(info);
					} else
					{
						// optInt gives 0 when "status" is missing or not a number, so a reply
						// without a status takes the "0" branch below.
						String status = String.valueOf(jsonObject.optInt("status"));
						// 返回状态为0的情况下成功获取用户实名状态
						if ("0".equals(status))
						{
							JSONObject dataObject = jsonObject.optJSONObject("data");
							// 获取年龄
							int age = dataObject.optInt("age");
							manager.setAge(age);

							// The flags become the strings of their integer values, e.g. "1" or
							// "0", before FYStringUtils.isEnable decides them; a missing key reads
							// as 0.
							String adult = String.valueOf(dataObject.optInt("is_adult"));
							String whiteList = String.valueOf(dataObject.optInt("is_white_list"));
							// Both flags and the age are set before syncRealNameInfo, so the sync
							// sees the new values.
							manager.setWhiteList(FYStringUtils.isEnable(whiteList));
							manager.setAdult(FYStringUtils.isEnable(adult));
							manager.syncRealNameInfo(info);
						} else
						// 以下状态需执行实名
						if ("2110101".equals(status))
						{
							// Both of these statuses lead to addRealName; any other non-zero
							// status ends in the default adult values.
							addRealName(info);
						} else if ("2110102".equals(status))
						{
							addRealName(info);
						} else
						{
							// 认为已实名、已成年
							manager.setAge(20);
							manager.setAdult(true);
							manager.syncRealNameInfo(info);
						}
					}
				}
			}
		});
	}

	/**
	 * 添加用户实名状态
	 */
	public void addRealName(final FYANRealNameInfo info)
	{
		if (info == null)
		{
			return;
		}
		// 第三方信息为空时按默认处理
		if (manager.isEmptyThird(info))
		{
			// 认为已实名、已成年
			manager.setAge(20);
			manager.setAdult(true);
			manager.syncRealNameInfo(info);
			return;
		}
		// Reached only when isEmptyThird is false; otherwise no request is sent and the default
		// values are synced at once.
		FYAntiActionHttpUtil.getInstance().addRealName(info, new FYVolley.FYVolleyResponse()
		{
			@Override
			public void onResponse(boolean success, String result, Map params)
			{
				if (!success)
				{
					// 认为已实名、已成年
					manager.setAge(20);
					manager.setAdult(true);
					manager.syncRealNameInfo(info);
					return;
				}
				// 成功的情况下对返回结果不为空的情况进行处理
				if (FYStringUtils.isEmpty(result))
				{
					// 认为已实名、已成年
					manager.setAge(20);
					manager.setAdult(true);
					manager.syncRealNameInfo(info);
				} else
				{
					JSONObject jsonObject = FYJSONUtils.jsonToJSONObject(result);
					if (jsonObject == null)
					{
						// 认为已实名、已成年
						manager.setAge(20);
						manager.setAdult(true);
						manager.syncRealNameInfo(info);
					} else
					{
						// Here every non-zero status goes to the default, so addRealName does not
						// call itself again.
						String status = String.valueOf(jsonObject.optInt("status"));
						// 返回状态为0的情况下成功获取用户实名状态
						if ("0".equals(status))
						{
							JSONObject dataObject = jsonObject.optJSONObject("data");
							// 获取年龄
							int age = dataObject.optInt("age");
							manager.setAge(age);

							String adult = String.valueOf(dataObject.optInt("is_adult"));
							String whiteList = String.valueOf(dataObject.optInt("is_white_list"));
							manager.setWhiteList(FYStringUtils.isEnable(whiteList));
							manager.setAdult(FYStringUtils.isEnable(adult));
							manager.syncRealNameInfo(info);
						} else
						{
							// 认为已实名、已成年
							manager.setAge(20);
							manager.setAdult(true);
							manager.syncRealNameInfo(info);
						}
					}
				}
			}
		});
	}

}
