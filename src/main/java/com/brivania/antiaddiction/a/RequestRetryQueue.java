/*
 * Keeps a stored queue of request tasks and sends them one after another from the main thread. The
 * constructor reads the ordered task ids saved under prefix_REQUEST_QUEUE_LIST and turns each id's
 * stored map into a task. start posts a delayed step. Each step takes the head task and sends it
 * through volley with a ResponseHandler, and that handler schedules the next step. When no task is
 * found the chain ends and running is cleared, so a later start can resume it.
 */
package com.brivania.antiaddiction.a;

import android.os.Handler;
import android.os.Looper;

import com.brivania.core.queue.FYRequestQueueTask;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStorageUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络请求重试机制
 */
public final class RequestRetryQueue {

	private Handler handler;
	private String prefix;
	boolean running;
	int delayMillis;
	FYVolley volley;

	public ArrayList<String> cacheList;
	public Map<String, FYRequestQueueTask> cacheMap;
	public String decryptKey;
	public FYStorageUtils storage;
	ResultCallback listener;
	int failureCount;

	public RequestRetryQueue(String prefix, ResultCallback listener) {
		this.prefix = prefix;
		// decryptKey is still null when loadCache runs below, so loading during construction
		// always takes the plain getMap branch.
		this.decryptKey = null;
		this.listener = listener;
		this.cacheList = new ArrayList<String>();
		cacheMap = new HashMap<String, FYRequestQueueTask>();
		running = false;
		delayMillis = 10000;
		failureCount = 0;
		volley = new FYVolley(0);
		storage = new FYStorageUtils();
		handler = new Handler(Looper.getMainLooper());
		loadCache(keyFor("REQUEST_QUEUE_LIST"));
	}

	public final String keyFor(String key) {
		return prefix + "_" + key;
	}

	public final void start() {
		// A second start while the chain is running is ignored, which keeps two chains of delayed
		// steps from running side by side.
		if (running) {
			return;
		}
		running = true;
		scheduleNext();
	}

	private void loadCache(String key) {
		List<String> lists = null;
		try {
			lists = storage.getList(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A failed or empty read leaves both caches empty. An id whose stored map is missing or
		// empty stays in cacheList with no cacheMap entry, and nextTask later discards it.
		if (lists != null && !lists.isEmpty()) {
			this.cacheList.addAll(lists);
			for (String taskKey : lists) {
				Map taskMap;
				if (FYStringUtils.isEmpty(decryptKey)) {
					taskMap = storage.getMap(taskKey);
				} else {
					taskMap = storage.getDecryptMap(taskKey, decryptKey);
				}
				if (taskMap != null && !taskMap.isEmpty()) {
					cacheMap.put(taskKey, FYRequestQueueTask.getTask(taskMap));
				}
			}
			FYLog.d("flag:" + prefix + ">>cacheList:" + cacheList);
			FYLog.d("flag:" + prefix + ">>cacheMap:" + cacheMap);
		}
	}

	final void removeTask(String flagTaskId) {
		if (FYStringUtils.isEmpty(flagTaskId)) {
			FYLog.i("flagTaskId empty");
			return;
		}
		// Drops the id from both in-memory caches and from storage under the same lock that
		// nextTask uses to read the head of the list.
		synchronized (this) {
			cacheList.remove(flagTaskId);
			cacheMap.remove(flagTaskId);
			storage.removeListItem(keyFor("REQUEST_QUEUE_LIST"), flagTaskId);
			storage.removeValue(flagTaskId);
		}
	}

	/**
	 * Returns the head task without removing it. Head ids with no task are removed and the loop
	 * tries again: with list [a, b] and only b in cacheMap, a is removed and b is returned. It
	 * returns null when the list is empty or the head id is empty.
	 */
	final FYRequestQueueTask nextTask() {
		String flagTaskId;
		FYRequestQueueTask task;
		while (true) {
			synchronized (this) {
				if (cacheList.isEmpty()) {
					task = null;
					break;
				}
				flagTaskId = cacheList.get(0);
				if (FYStringUtils.isEmpty(flagTaskId)) {
					task = null;
					break;
				}
				task = cacheMap.get(flagTaskId);
			}
			if (task != null) {
				break;
			} else {
				removeTask(flagTaskId);
			}
		}
		return task;
	}

	final void scheduleNext() {
		// The step runs on the main looper after the current delayMillis, so a delay that
		// ResponseHandler has just changed applies to the next step.
		handler.postDelayed(new Runnable() {
			@Override
			public final void run() {
				FYRequestQueueTask task = nextTask();
				if (task != null) {
					volley.request(task.getUrl(), task.getParams(), new ResponseHandler(RequestRetryQueue.this, task));
				} else {
					running = false;
				}
			}
		}, delayMillis);

	}

	public interface ResultCallback {

		void onResult(boolean success, String message);
	}

}
