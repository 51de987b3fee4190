/*
 * Keeps a stored first-in-first-out queue of requests and sends them one at a time on the main
 * thread. The constructor restores task ids and their stored maps from storage. start then posts a
 * step after retryDelay that sends the head task, removes it on success, lengthens the delay after
 * repeated failures and posts the next step. The loop stops and clears running when no task is
 * left, so start can restart it later. removeTask and peekTask share the object lock over the id
 * list and the task map.
 */
package com.obdavex.sandbox.platform.queue;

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
 * 一个请求队列
 */
public final class RequestQueue {
    private String queueName;
    QueueListener listener;
    public String encryptKey;
    public Map<String, FYRequestQueueTask> tasks;
    public ArrayList<String> taskIds;
    /**
     * True from start until a step finds the queue empty; it keeps a second start from posting a
     * parallel loop.
     */
    boolean running;
    /**
     * Delay before each step in milliseconds: 10000 at first and after every success.
     */
    int retryDelay;
    int failureCount;
    FYVolley volley;
    public FYStorageUtils storage;
    private Handler handler;

    public interface QueueListener {
        /**
         * 请求成功或失败
         *
         * @param success true表示成功
         * @param info    请求返回的信息
         */
        void onResult(boolean success, String info);
    }

    /**
     * Prefixes storage keys with the queue name so queues don't share entries; a queue named
     * upload stores its id list under upload_REQUEST_QUEUE_LIST.
     */
    public String buildKey(String key) {
        return queueName + "_" + key;
    }


    public RequestQueue(String name, QueueListener listener) {
        this.queueName = name;
        this.encryptKey = null;
        this.listener = listener;
        this.taskIds = new ArrayList<>();
        this.tasks = new HashMap<>();
        this.running = false;
        this.retryDelay = 10000;//默认重试间隔10秒
        this.failureCount = 0;//默认失败次数0次
        volley = new FYVolley(0);
        storage = new FYStorageUtils();
        handler = new Handler(Looper.getMainLooper());
        loadCache(buildKey("REQUEST_QUEUE_LIST"));
    }

    // 初始化时加载缓存
    private void loadCache(String cacheListKey) {
        List<String> cacheList;
        // A storage error while reading the id list is treated as an empty cache, so construction
        // still completes.
        try {
            cacheList = storage.getList(cacheListKey);
        } catch (Exception e) {
            e.printStackTrace();
            cacheList = null;
        }

        if (null != cacheList && !cacheList.isEmpty()) {
            // Every stored id is queued even if its map turns out to be missing; peekTask later
            // drops such ids.
            taskIds.addAll(cacheList);
            Map cacheMap = null;
            for (String taskId : cacheList) {
                if (FYStringUtils.isEmpty(encryptKey)) {
                    // 如果没有加密，直接读取数据
                    cacheMap = storage.getMap(taskId);
                } else {
                    // 如果有加密，则通过加密key尝试解密数据
                    cacheMap = storage.getDecryptMap(taskId, encryptKey);
                }

                if (cacheMap == null || cacheMap.isEmpty()) {
                    continue;
                }

                // 从map实例化一个task对象
                final FYRequestQueueTask cachedTask = FYRequestQueueTask.getTask(cacheMap);

                // 然后增加一个cache
                tasks.put(taskId, cachedTask);
            }

            FYLog.d("flag:" + queueName + ">>cacheList:" + taskIds);
            FYLog.d("flag:" + queueName + ">>cacheMap:" + tasks);
        }

    }

    void removeTask(String taskId) {
        if (FYStringUtils.isEmpty(taskId)) {
            FYLog.i("flagTaskId empty");
            return;
        }

        // Memory and storage are cleared under the same lock that peekTask uses, so it cannot read
        // the list and map between these steps.
        synchronized (this) {
            this.taskIds.remove(taskId);
            this.tasks.remove(taskId);
            storage.removeListItem(buildKey("REQUEST_QUEUE_LIST"), taskId);
            storage.removeValue(taskId);
        }

    }

    FYRequestQueueTask peekTask() {
        // Loops until the head id has a task, dropping each head id that has none. An empty list
        // or an empty head id returns null without removal, because removeTask ignores empty ids
        // and looping on one would never end.
        while (true) {
            FYRequestQueueTask task;
            String taskId;
            synchronized (this) {
                if (this.taskIds.isEmpty()) {
                    return null;
                }

                taskId = this.taskIds.get(0);
                if (FYStringUtils.isEmpty(taskId)) {
                    return null;
                }
                task = this.tasks.get(taskId);
            }
            if (null != task) {
                return task;
            }
            // task 为空，清理队列
            removeTask(taskId);
        }
    }

    /**
     * Only the first call while not running has effect, and the first request goes out after
     * retryDelay, not at once.
     */
    public void start() {
        if (running) {
            return;
        }

        running = true;
        scheduleNext();
    }

    final void scheduleNext() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final FYRequestQueueTask task = peekTask();
                if (task != null) {
                    // The next step is posted only after this response, so at most one request is
                    // in flight.
                    volley.request(task.getUrl(), task.getParams(), new FYVolley.FYVolleyResponse() {
                        @Override
                        public void onResponse(boolean isSuccess, String response, Map headers) {
                            if (isSuccess) {
                                removeTask(buildKey(task.getTaskId()));
                                failureCount = 0;
                                retryDelay = 10000;
                            } else {
                                // Backoff by the count of failures in a row: failures 1 to 10 keep
                                // the current delay (10000 after a success), the 11th raises it to
                                // 20000, the 21st to 30000, and from the 31st on it is 40000.
                                failureCount++;
                                if (failureCount > 10) {
                                    retryDelay = 20000;
                                }
                                if (failureCount > 20) {
                                    retryDelay = 30000;
                                }
                                if (failureCount > 30) {
                                    retryDelay = 40000;
                                }
                            }
                            if (listener != null) {
                                // The failure count is stored on the task only when a listener is
                                // set, and a success stores 0.
                                task.setFailureTimes(failureCount);
                                listener.onResult(isSuccess, response);
                            }
                            scheduleNext();
                        }
                    });
                } else {
                    // With nothing left the loop ends here; a later start posts it again.
                    running = false;
                }
            }
        }, retryDelay);
    }

}
