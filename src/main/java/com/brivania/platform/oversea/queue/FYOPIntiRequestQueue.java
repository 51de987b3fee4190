/*
 * Keeps a persistent first-in, first-out queue of HTTP request tasks and sends them one at a time.
 * The queue lives in memory as an ordered key list plus a key-to-task map, and in FYStorageUtils
 * as a list under the flagged REQUEST_QUEUE_LIST key plus one record per task, encrypted when a
 * password is set. Keys are the task id prefixed with the flag and "_". After tick(), a loop on
 * the main-looper Handler waits `delay`, takes the head task and sends it through FYVolley. The
 * response removes the task or counts a failure, notifies the listener and schedules the next
 * round, until the queue is empty.
 */
package com.brivania.platform.oversea.queue;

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
 * 持久化的请求队列，按顺序逐个发送请求
 */
public class FYOPIntiRequestQueue {

    // 存放请求队列列表的表头
    private static final String REQUEST_QUEUE_LIST = "FYOP_INIT_REQUEST_QUEUE_LIST";

    // 监听回调
    public interface FYAntiRequestQueueListener {
        /**
         * The task passed here has its failure count set to the queue's current consecutive
         * failure count, after that count was updated for this response.
         */
        void response(
                boolean isConnected
                , String resp
                , Map httpInfo
                , FYRequestQueueTask task
        );
    }

    // 加密用密码，如果为空，则不加密
    private String password;

    // 监听回调接口
    private FYAntiRequestQueueListener requestQueueListener;

    // 队列标识，附加在存储key前
    private String flag;

    // 请求队列列表缓存
    private ArrayList<String> cacheList;

    // 请求队列缓存
    private Map<String, FYRequestQueueTask> cacheMap;

    // 是否在执行中
    private boolean isExecuting;

    // 请求等待时间
    private int delay;

    // 失败次数
    private int failureTimes;

    private FYVolley volley;
    private FYStorageUtils storageUtils;
    private Handler mHandler;

    /**
     * init
     */
    public FYOPIntiRequestQueue(String flag) {
        this(flag, null, null);
    }

    public FYOPIntiRequestQueue(String flag, String password) {
        this(flag, password, null);
    }

    public FYOPIntiRequestQueue(String flag, FYAntiRequestQueueListener requestQueueListener) {
        this(flag, null, requestQueueListener);
    }

    public FYOPIntiRequestQueue(String flag, String password, FYAntiRequestQueueListener requestQueueListener) {
        this.flag = flag;
        this.password = password;
        this.requestQueueListener = requestQueueListener;

        cacheList = new ArrayList<String>();
        cacheMap = new HashMap<String, FYRequestQueueTask>();
        isExecuting = false;
        delay = 1000 * 10; // 10s
        failureTimes = 0;
        volley = new FYVolley(0);
        storageUtils = new FYStorageUtils();
        // Runs on the main looper, so every scheduled round, and the next round it posts, starts
        // on the main thread.
        mHandler = new Handler(Looper.getMainLooper());

        // Restores tasks persisted earlier under the same flag, so the queue resumes where it left
        // off.
        loadFromStorage(appendFlag(REQUEST_QUEUE_LIST));
    }

    /**
     * 添加请求
     */
    public void addTask(FYRequestQueueTask task) {
        // Tasks without an id or url are dropped, because the id forms the storage key and the url
        // is what gets sent.
        if (task == null) {
            FYLog.i("task null");
            return;
        }

        if (FYStringUtils.isEmpty(task.getTaskId())) {
            FYLog.i("taskId empty");
            return;
        }

        if (FYStringUtils.isEmpty(task.getUrl())) {
            FYLog.i("url empty");
            return;
        }

        // Adding an id that is already queued appends a second list entry while the map keeps only
        // the newer task; after the first is removed, findFirst discards the leftover entry
        // because its map lookup is null.
        synchronized (this) {
            addTaskToCache(appendFlag(task.getTaskId()), task);
            addTaskToStorage(appendFlag(task.getTaskId()), task);
        }
    }

    /**
     * 更新请求参数
     */
    public void updateTask(String taskId, Map params) {
        if (FYStringUtils.isEmpty(taskId)) {
            FYLog.i("taskId empty");
            return;
        }
        if (params == null || params.isEmpty()) {
            FYLog.i("params empty");
            return;
        }
        synchronized (this) {
            // Given params are merged into the task's existing params in both memory and storage;
            // unknown ids or tasks with null params are left unchanged.
            updateTaskFromCache(appendFlag(taskId), params);
            updateTaskFromStorage(appendFlag(taskId), params);
        }
    }

    /**
     * 从队列中删除请求
     */
    public void removeTask(String taskId) {
        if (FYStringUtils.isEmpty(taskId)) {
            FYLog.i("taskId empty");
            return;
        }
        removeTaskWithFlagTaskId(appendFlag(taskId));
        // Removing any task also zeroes the failure count and restores the 10 s delay, even if it
        // was not the head task.
        resetDelay();
    }

    /**
     * 获取请求task
     */
    public FYRequestQueueTask getTask(String taskId) {
        if (FYStringUtils.isEmpty(taskId)) {
            return null;
        } else {
            synchronized (this) {
                // Returns null both for an empty queue and for an id that is not queued; lookup
                // uses the flagged key.
                if (cacheList.isEmpty()) {
                    return null;
                } else {
                    String flagTaskId = appendFlag(taskId);
                    FYRequestQueueTask task = cacheMap.get(flagTaskId);
                    return task;
                }
            }
        }
    }

    /**
     * 获取所有请求
     */
    public List<FYRequestQueueTask> getAllTask() {
        synchronized (this) {
            // Returns null rather than an empty list when nothing is queued; the result may hold
            // null entries for ids whose stored record was empty.
            if (!cacheList.isEmpty()) {
                List<FYRequestQueueTask> tasksList = new ArrayList<FYRequestQueueTask>();
                for (String flagTaskId : cacheList) {
                    FYRequestQueueTask task = cacheMap.get(flagTaskId);
                    tasksList.add(task);
                }
                return tasksList;
            }
        }
        return null;
    }

    /**
     * 触发队列开始执行，已在执行中则忽略
     */
    public void tick() {
        // A running loop clears isExecuting only once findFirst finds nothing, so extra ticks
        // meanwhile are ignored; the first send still waits the full delay.
        if (isExecuting) return;
        isExecuting = true;
        startRequest();
    }

    /**
     * 附加flag
     */
    private String appendFlag(String value) {
        // For example, flag "init" and id "42" give "init_42".
        return this.flag + "_" + value;
    }

    /**
     * 从硬盘读取队列任务列表和队列所有任务
     */
    private void loadFromStorage(String listKey) {
        List<String> list = null;
        try {
            list = storageUtils.getList(listKey);
        } catch (Exception e) {
            // A failed read is treated as an empty queue.
            e.printStackTrace();
        }
        if (list == null || list.isEmpty()) return;
        // Every stored id is queued, even those with no stored record; findFirst prunes those when
        // they reach the head.
        cacheList.addAll(list);
        for (String flagTaskId : list) {
            Map map;
            // The read mode must match how addTaskToStorage wrote the record, with or without the
            // password.
            if (FYStringUtils.isEmpty(password)) {
                map = storageUtils.getMap(flagTaskId);
            } else {
                map = storageUtils.getDecryptMap(flagTaskId, password);
            }
            if (map != null && !map.isEmpty()) {
                cacheMap.put(flagTaskId, FYRequestQueueTask.getTask(map));
            }
        }

        FYLog.d("flag:" + flag + ">>cacheList:" + cacheList);
        FYLog.d("flag:" + flag + ">>cacheMap:" + cacheMap);
    }

    /**
     * 从队列中删除请求，带flag的taskId
     */
    private void removeTaskWithFlagTaskId(String flagTaskId) {
        if (FYStringUtils.isEmpty(flagTaskId)) {
            FYLog.i("flagTaskId empty");
            return;
        }
        synchronized (this) {
            removeTaskFromCache(flagTaskId);
            removeTaskFromStorage(flagTaskId);
        }
    }

    /**
     * 查找第一个请求
     */
    private FYRequestQueueTask findFirst() {
        String flagTaskId;
        FYRequestQueueTask task;
        synchronized (this) {
            if (cacheList.isEmpty()) {
                return null;
            } else {
                flagTaskId = cacheList.get(0);
            }
            if (FYStringUtils.isEmpty(flagTaskId)) {
                return null;
            }
            task = cacheMap.get(flagTaskId);
        }
        // An id with no task data is deleted and the search repeats; each pass removes one entry,
        // so it ends on a real task or an empty list.
        if (task == null) {
            // 无对应任务数据，删除后继续查找
            removeTaskWithFlagTaskId(flagTaskId);
            return findFirst();
        } else {
            return task;
        }
    }

    /**
     * 开始请求
     */
    private void startRequest() {
        // The head task stays queued until its response arrives, so a failed task is retried in
        // the next round after the current delay.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final FYRequestQueueTask task = findFirst();
                if (task == null) {
                    isExecuting = false;
                } else {
                    request(task);
                }
            }
        }, delay);
    }

    private void request(final FYRequestQueueTask task) {
        volley.request(task.getUrl(), task.getParams(), new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean isConnected, String resp, Map httpInfo) {
                // A connected response counts as done regardless of the response body.
                if (isConnected) {
                    removeTaskWithFlagTaskId(appendFlag(task.getTaskId()));
                    resetDelay();
                } else {
                    upDelay(appendFlag(task.getTaskId()));
                }
                if (requestQueueListener != null) {
                    task.setFailureTimes(failureTimes);
                    requestQueueListener.response(isConnected, resp, httpInfo, task);
                }
                // The next round is always scheduled, so the loop keeps running until the queue
                // drains.
                startRequest();
            }
        });
    }


    /**
     * 时间加重
     */
    private void upDelay(String flagTaskId) {
        // Example: failures 1 to 10 keep 10 s; failures 11 to 15 wait 20 s; on failure 16 the head
        // task is dropped and counts reset, so the listener sees 0 and the next task starts at 10
        // s.
        failureTimes++;
        if (failureTimes > 10) {
            delay = 1000 * 20; // 20s
        }
        if (failureTimes > 15) {
            // 连续失败次数过多，删除当前任务
            removeTaskWithFlagTaskId(flagTaskId);
            resetDelay();
        }
    }

    /**
     * 重置加时
     */
    private void resetDelay() {
        failureTimes = 0;
        delay = 1000 * 10; // 10s
    }


    /**
     * 添加请求到内存
     */
    private void addTaskToCache(String flagTaskId, FYRequestQueueTask task) {
        // Appending to the tail keeps send order equal to insertion order.
        cacheList.add(flagTaskId);
        cacheMap.put(flagTaskId, task);
    }

    /**
     * 添加请求到硬盘
     */
    @SuppressWarnings("unchecked")
    private void addTaskToStorage(String flagTaskId, FYRequestQueueTask task) {
        // The id goes into the persisted list, and the task itself is stored separately under its
        // own key.
        storageUtils.setListItem(appendFlag(REQUEST_QUEUE_LIST), flagTaskId);
        Map map = task.getMap();
        if (FYStringUtils.isEmpty(password)) {
            storageUtils.setMap(flagTaskId, map);
        } else {
            storageUtils.setEncryptMap(flagTaskId, map, password);
        }
    }

    /**
     * 从内存中更新请求
     */
    @SuppressWarnings("unchecked")
    private void updateTaskFromCache(String flagTaskId, Map params) {
        FYRequestQueueTask task = cacheMap.get(flagTaskId);
        if (task == null) {
            return;
        }
        Map oParams = task.getParams();
        if (oParams == null) {
            return;
        }
        // Keys in params overwrite existing ones; the merge changes the task's own params map in
        // place.
        oParams.putAll(params);
        task.setParams(oParams);
        cacheMap.put(flagTaskId, task);
    }

    /**
     * 从硬盘中更新请求
     */
    @SuppressWarnings("unchecked")
    private void updateTaskFromStorage(String flagTaskId, Map params) {
        // Storage is updated by read, merge and rewrite, encrypting again when a password is set;
        // a missing record leaves storage unchanged.
        Map map;
        if (FYStringUtils.isEmpty(password)) {
            map = storageUtils.getMap(flagTaskId);
        } else {
            map = storageUtils.getDecryptMap(flagTaskId, password);
        }
        if (map == null) {
            return;
        }
        FYRequestQueueTask task = FYRequestQueueTask.getTask(map);
        if (task == null) {
            return;
        }
        Map oParams = task.getParams();
        if (oParams == null) {
            return;
        }
        oParams.putAll(params);
        task.setParams(oParams);
        Map tempMap = task.getMap();
        if (FYStringUtils.isEmpty(password)) {
            storageUtils.setMap(flagTaskId, tempMap);
        } else {
            storageUtils.setEncryptMap(flagTaskId, tempMap, password);
        }
    }

    /**
     * 从内存中删除请求
     */
    private void removeTaskFromCache(String flagTaskId) {
        // ArrayList.remove(Object) removes only the first matching entry.
        cacheList.remove(flagTaskId);
        cacheMap.remove(flagTaskId);
    }

    /**
     * 从硬盘中删除请求
     */
    private void removeTaskFromStorage(String flagTaskId) {
        // Removes the id from the persisted list and deletes the task's own record.
        storageUtils.removeListItem(appendFlag(REQUEST_QUEUE_LIST), flagTaskId);
        storageUtils.removeValue(flagTaskId);
    }


}
