/*
 * Keeps a lasting first-in, first-out queue of HTTP request tasks under a name prefix and sends
 * them one at a time through a main-Looper Handler. Each task is held in memory as an entry in
 * cacheList and cacheMap. Through FYStorageUtils it is also stored as an entry in a saved id list
 * plus one map per task, encrypted when a password is given. The constructor reloads both, so
 * tasks left over from an earlier run are sent again. tick starts a loop: startRequest waits delay
 * ms, takes the first task and sends it with FYVolley. On success the task is removed; on failure
 * it is kept and delay grows. The loop stops once the list is empty and needs another tick to
 * start again.
 */
package com.brivania.core.queue;

import android.os.Handler;
import android.os.Looper;

import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStorageUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求只能一条一条的发，then：
 * <p/>
 * ①以flag区分的队列存储在本地，
 * <p/>
 * ②下次创建队列时，就把之前还没来得及发的请求重新加载到队列里，发到服务器上去
 */
public class FYRequestQueue
{
	/**
	 * Prefix joined to every stored key and task id, so queues with different flags keep separate
	 * entries in the same storage.
	 */
	private String flag;
	/**
	 * When null or empty, task maps are stored plain; otherwise setEncryptMap and getDecryptMap
	 * are used with this value.
	 */
	private String password;

	/**
	 * Prefixed task ids in send order; findFirst always takes index 0, and cacheMap holds the task
	 * for each id.
	 */
	private ArrayList<String> cacheList;

	private Map<String, FYRequestQueueTask> cacheMap;

	private Handler mHandler;

	private FYVolley volley;

	/**
	 * Set by tick and cleared only when startRequest finds no task, so only one delayed chain runs
	 * at a time.
	 */
	private boolean isExecuting;

	private FYStorageUtils storageUtils;

	private FYRequestQueueListener requestQueueListener;

	/**
	 * 每次的时间间隔（单位：毫秒）
	 */
	private int delay;

	/**
	 * 连续请求错误次数，成功一次则归零
	 */
	private int failureTimes;

	private static final String REQUEST_QUEUE_LIST = "REQUEST_QUEUE_LIST";

	public FYRequestQueue(String flag)
	{
		this(flag, null, null);
	}

	public FYRequestQueue(String flag, String password)
	{
		this(flag, password, null);
	}

	public FYRequestQueue(String flag, FYRequestQueueListener listener)
	{
		this(flag, null, listener);
	}

	public FYRequestQueue(String flag, String password, FYRequestQueueListener listener)
	{
		this.flag = flag;
		this.password = password;
		this.requestQueueListener = listener;
		// The collections exist before loadFromStorage fills them, so reloaded ids sit ahead of
		// any task added later.
		cacheList = new ArrayList<>();
		cacheMap = new HashMap<>();

		isExecuting = false;
		delay = 10 * 1000;
		failureTimes = 0;

		volley = new FYVolley(0);

		storageUtils = new FYStorageUtils();

		// 获取队列，轮询请求
		mHandler = new Handler(Looper.getMainLooper());

		// 从本地获取缓存的队列
		loadFromStorage(appendFlag(REQUEST_QUEUE_LIST));
	}

	/**
	 * 可重入
	 */
	public void addTask(FYRequestQueueTask task)
	{
		if (task == null)
		{
			FYLog.i("task null");
			return;
		}
		if (FYStringUtils.isEmpty(task.getTaskId()))
		{
			FYLog.i("taskId empty");
			return;
		}
		if (FYStringUtils.isEmpty(task.getUrl()))
		{
			FYLog.i("url empty");
			return;
		}
		// Memory and storage change under the same lock as the other mutators, keeping the two
		// lists in the same order.
		synchronized (this)
		{
			// Adding the same taskId twice appends a second list entry while the map keeps one
			// task under that key.
			addTaskToCache(appendFlag(task.getTaskId()), task);

			addTaskToStorage(appendFlag(task.getTaskId()), task);
		}
	}

	/**
	 * 可重入
	 */
	public void updateTask(String taskId, Map params)
	{
		if (FYStringUtils.isEmpty(taskId))
		{
			FYLog.i("taskId empty");
			return;
		}
		if (params == null || params.isEmpty())
		{
			FYLog.i("params empty");
			return;
		}
		synchronized (this)
		{
			// 无论结果如何都更新，且需确保本地和内存一致
			updateTaskFromCache(appendFlag(taskId), params);

			updateTaskFromStorage(appendFlag(taskId), params);
		}
	}

	/**
	 * 可重入
	 */
	public void removeTask(String taskId)
	{
		if (FYStringUtils.isEmpty(taskId))
		{
			FYLog.i("taskId empty");
			return;
		}
		// Removing a task also resets delay and failureTimes, just as a successful send does.
		removeTaskWithFlagTaskId(appendFlag(taskId));
		// 重置请求间隔
		resetDelay();
	}

	/**
	 * 可重入
	 */
	public FYRequestQueueTask getTask(String taskId)
	{
		if (FYStringUtils.isEmpty(taskId))
		{
			return null;
		}
		synchronized (this)
		{
			if (cacheList.isEmpty())
			{
				return null;
			}
			String flagTaskId = appendFlag(taskId);
			// 以cacheMap中的task为准
			return cacheMap.get(flagTaskId);
		}
	}

	/**
	 * 可重入
	 */
	public List<FYRequestQueueTask> getAllTask()
	{
		synchronized (this)
		{
			// Returns null, not an empty list, when nothing is queued.
			if (cacheList.isEmpty())
			{
				return null;
			}

			// 以cacheList中的flagTaskId的顺序为准
			List<FYRequestQueueTask> list = new ArrayList<>();
			for (String flagTaskId : cacheList)
			{
				// An id with no task in cacheMap, such as one whose stored map could not be read
				// at load, adds null to the result.
				list.add(cacheMap.get(flagTaskId));
			}
			return list;
		}
	}

	public void tick()
	{
		// A second tick while a chain is pending returns at once; once the queue drains, tick must
		// be called again to resume.
		if (isExecuting)
		{
			return;
		}
		isExecuting = true;
		// 开始请求
		startRequest();
	}

	private String appendFlag(String content)
	{
		// For example, flag "pay" and task id "42" give "pay_42", and the stored list key becomes
		// "pay_REQUEST_QUEUE_LIST".
		return flag + "_" + content;
	}

	private void loadFromStorage(String key)
	{
		// 从本地获取的队列可能为null
		List<String> cacheListInFile = null;
		try
		{
			cacheListInFile = storageUtils.getList(key);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		if (cacheListInFile == null || cacheListInFile.isEmpty())
		{
			return;
		}

		// Ids are copied even when their map is missing; such an id stays listed until findFirst
		// meets it at the head and removes it.
		cacheList.addAll(cacheListInFile);
		for (String flagTaskId : cacheListInFile)
		{
			Map map;
			if (FYStringUtils.isEmpty(password))
			{
				map = storageUtils.getMap(flagTaskId);
			} else
			{
				map = storageUtils.getDecryptMap(flagTaskId, password);
			}
			if (map == null || map.isEmpty())
			{
				continue;
			}
			// A map that getTask cannot read is stored as a null value, which findFirst later
			// treats as stale data.
			FYRequestQueueTask task = FYRequestQueueTask.getTask(map);
			cacheMap.put(flagTaskId, task);
		}
		FYLog.d("flag:" + flag + ">>cacheList:" + cacheList);
		FYLog.d("flag:" + flag + ">>cacheMap:" + cacheMap);
	}

	private void removeTaskWithFlagTaskId(String flagTaskId)
	{
		if (FYStringUtils.isEmpty(flagTaskId))
		{
			FYLog.i("flagTaskId empty");
			return;
		}
		// 请求完毕，移除本次请求参数
		synchronized (this)
		{
			removeTaskFromCache(flagTaskId);
			removeTaskFromStorage(flagTaskId);
		}
	}

	/**
	 * 遍历队列，读取列表中第一条
	 */
	private FYRequestQueueTask findFirst()
	{
		synchronized (this)
		{
			if (cacheList.isEmpty())
			{
				return null;
			}
			String flagTaskId = cacheList.get(0);
			if (FYStringUtils.isEmpty(flagTaskId))
			{
				return null;
			}
			// A missing task at the head is removed from memory and storage and the search repeats
			// on the new head; Java locks are reentrant, so the nested synchronized calls are
			// allowed.
			FYRequestQueueTask task = cacheMap.get(flagTaskId);
			if (task == null)
			{
				// 「删除」脏数据
				removeTaskWithFlagTaskId(flagTaskId);
				return findFirst();
			} else
			{
				return task;
			}
		}
	}

	/**
	 * 延迟后请求队列中的第一条，队列为空时停止
	 */
	private void startRequest()
	{
		// The wait comes before every send, so even the first request after tick leaves no sooner
		// than delay ms later.
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				final FYRequestQueueTask task = findFirst();
				if (task != null)
				{
					request(task);
				} else
				{
					isExecuting = false;
				}
			}
		}, delay);
	}

	private void request(final FYRequestQueueTask task)
	{
		volley.request(task.getUrl(), task.getParams(), new FYVolley.FYVolleyResponse()
		{
			@Override
			public void onResponse(boolean success, String result, Map params)
			{
				// 请求失败，延长时间，继续请求此条，此条不会被删除
				if (success)
				{
					// 请求完毕，移除本次请求参数
					removeTaskWithFlagTaskId(appendFlag(task.getTaskId()));

					// 成功一次，清零一次
					resetDelay();
				} else
				{
					// The failed task stays at the head, so the next round retries it after the
					// longer delay and later tasks wait behind it.
					upDelay();
				}
				if (requestQueueListener != null)
				{
					// failureTimes is copied onto the task only when a listener is set; after a
					// success it reads 0.
					task.setFailureTimes(failureTimes);
					requestQueueListener.response(success, result, params, task);
				}
				// Each response schedules the next round, and the chain ends once findFirst
				// returns null.
				startRequest();
			}
		});
	}

	/**
	 * 提高请求间隔
	 */
	private void upDelay()
	{
		// For example, the 11th failure in a row sets 20 s, the 21st 30 s and the 31st 40 s; the
		// checks run in ascending order, so the last match wins and later failures keep 40 s.
		failureTimes++;
		// 连续失败超过10次
		if (failureTimes > 10)
		{
			delay = 20 * 1000;
		}
		// 连续失败超过20次
		if (failureTimes > 20)
		{
			delay = 30 * 1000;
		}
		// 连续失败超过30次
		if (failureTimes > 30)
		{
			delay = 40 * 1000;
		}
	}

	/**
	 * 重置请求间隔
	 */
	private void resetDelay()
	{
		failureTimes = 0;
		// Back to the starting 10 s interval.
		delay = 10 * 1000;
	}

	private void addTaskToCache(String flagTaskId, FYRequestQueueTask task)
	{
		// 记录带flag的唯一标识
		cacheList.add(flagTaskId);

		// 将请求参数装进带标识的task里
		cacheMap.put(flagTaskId, task);
	}

	private void addTaskToStorage(String flagTaskId, FYRequestQueueTask task)
	{
		// 将flagTaskId作为唯一的标识，存储到请求队列里去
		storageUtils.setListItem(appendFlag(REQUEST_QUEUE_LIST), flagTaskId);

		// 将新的未完成的task参数存储到本地，下次可以重新启动请求
		Map map = task.getMap();
		// 用flagTaskId作为唯一的标识
		if (FYStringUtils.isEmpty(password))
		{
			storageUtils.setMap(flagTaskId, map);
		} else
		{
			storageUtils.setEncryptMap(flagTaskId, map, password);
		}
	}

	private void updateTaskFromCache(String flagTaskId, Map params)
	{
		FYRequestQueueTask task = cacheMap.get(flagTaskId);
		if (task == null)
		{
			return;
		}
		// The task's params map is changed in place, and new keys overwrite old ones of the same
		// name; a task with null params is left unchanged.
		Map oldParams = task.getParams();
		if (oldParams == null)
		{
			return;
		}
		// 将新的参数map，合并到老的参数map里
		oldParams.putAll(params);

		// 将新的参数map，重新设置进task
		task.setParams(oldParams);

		// 将新的task重新装进队列
		cacheMap.put(flagTaskId, task);
	}

	private void updateTaskFromStorage(String flagTaskId, Map params)
	{
		// Storage is read back and rewritten on its own, so the stored map gets the merge even
		// when the task was not found in memory.
		Map map;
		if (FYStringUtils.isEmpty(password))
		{
			map = storageUtils.getMap(flagTaskId);
		} else
		{
			map = storageUtils.getDecryptMap(flagTaskId, password);
		}
		if (map == null)
		{
			return;
		}
		FYRequestQueueTask task = FYRequestQueueTask.getTask(map);
		if (task == null)
		{
			return;
		}
		Map oldParams = task.getParams();
		if (oldParams == null)
		{
			return;
		}
		// 将新的参数map，合并到老的参数map里
		oldParams.putAll(params);

		// 将新的参数map，重新设置进task
		task.setParams(oldParams);

		// 将新的task重新存进队列
		Map newMap = task.getMap();
		if (FYStringUtils.isEmpty(password))
		{
			storageUtils.setMap(flagTaskId, newMap);
		} else
		{
			storageUtils.setEncryptMap(flagTaskId, newMap, password);
		}
	}

	private void removeTaskFromCache(String flagTaskId)
	{
		// Drops the first matching id from the list along with its map entry.
		cacheList.remove(flagTaskId);
		cacheMap.remove(flagTaskId);
	}

	private void removeTaskFromStorage(String flagTaskId)
	{
		// 从list中移除
		storageUtils.removeListItem(appendFlag(REQUEST_QUEUE_LIST), flagTaskId);

		// 从本地移除
		storageUtils.removeValue(flagTaskId);
	}

	public interface FYRequestQueueListener
	{
		/**
		 * Called after every response with the task just tried, whether it was removed or kept.
		 */
		void response(boolean success, String result, Map params, FYRequestQueueTask task);
	}
}
