/*
 * A persistent first-in, first-out queue of HTTP tasks that sends one request at a time through a
 * Handler on the main looper. Each task is keyed by flag + "_" + taskId and kept twice: in memory
 * in cacheList (order) and cacheMap (lookup), and in FYStorageUtils as a queue list plus one map
 * per task, encrypted when a password is set; the constructor reloads the stored tasks. tick
 * starts a run only if none is active. After the delay, the head task is requested and the
 * listener receives the reply. The listener must call next(taskId) to drop that task and continue,
 * or retry(interval) to resend the head; otherwise the run stops with isExecuting still true, and
 * later tick calls do nothing.
 */
package com.brivania.core.polling;

import android.os.Handler;
import android.os.Looper;

import com.brivania.core.model.FYCPollingQueueResponse;
import com.brivania.core.networkservice.FYNetErrorResponse;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStorageUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FYCPollingQueue {

    public interface FYCPollingQueueListener {
        void response(FYCPollingQueueResponse response);
    }

    // keys
    private static final String POLL_REQUEST_QUEUE_LIST = "FY_POLL_REQUEST_QUEUE_LIST";

    // request key
    private String flag;

    // request password
    private String password;

    // request listener
    private FYCPollingQueueListener requestQueueListener;

    /**
     * Insertion order; index 0 is the head that findFirst picks. It can hold ids with no entry in
     * cacheMap, which findFirst discards.
     */
    private ArrayList<String> cacheList;
    private Map<String, FYCPollingQueueTask> cacheMap;
    /**
     * Set by tick and cleared only when a scheduled run finds the queue empty.
     */
    private boolean isExecuting;

    public int getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(int timeInterval) {
        this.timeInterval = timeInterval;
    }

    // 轮询间隔
    private int timeInterval;

    public int getRetryTimes() {
        return retryTimes;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    // 重试次数
    private int retryTimes;
    private FYStorageUtils storageUtils;

    private Handler mHandler;
    private FYVolley volley;

    public FYCPollingQueue(String flag, FYCPollingQueueListener listener) {
        this(flag, null, listener);
    }

    public FYCPollingQueue(final String flag, String password, FYCPollingQueueListener listener) {
        this.flag = flag;
        this.password = password;
        this.requestQueueListener = listener;
        cacheList = new ArrayList<>();
        cacheMap = new HashMap<>();
        isExecuting = false;
        timeInterval = 1;
        retryTimes = 0;
        volley = new FYVolley(1);
        storageUtils = new FYStorageUtils();
        // Scheduled runs, and so findFirst and the start of each request, run on the main thread.
        mHandler = new Handler(Looper.getMainLooper());
        // flag must already be set, because appendFlag builds the stored key from it.
        loadFromStorage(appendFlag(POLL_REQUEST_QUEUE_LIST));
    }

    public void addTask(FYCPollingQueueTask task) {

        if (task == null) {
            FYLog.d("task null");
            return;
        }
        if (FYStringUtils.isEmpty(task.getTaskId())) {
            FYLog.d("taskId empty");
            return;
        }
        if (FYStringUtils.isEmpty(task.getUrl())) {
            FYLog.d("url empty");
            return;
        }
        synchronized (this) {
            // Adding does not start polling; tick does. Adding an id twice appends it twice to
            // cacheList but keeps one cacheMap entry. When next removes the first copy, findFirst
            // finds no task for the second copy and deletes it.
            addTaskToCache(appendFlag(task.getTaskId()), task);
            addTaskToStorage(appendFlag(task.getTaskId()), task);
        }
    }

    public void updateTask(String taskId, Map updateParams) {

        if (FYStringUtils.isEmpty(taskId)) {
            FYLog.i("taskId empty");
            return;
        }
        if (updateParams == null || updateParams.isEmpty()) {
            FYLog.i("params empty");
            return;
        }
        synchronized (this) {
            // The in-memory copy and the stored copy are merged separately. A task saved with
            // empty params is stored without params, so after a reload its params are null and
            // updates to it are dropped.
            updateTaskFromCache(appendFlag(taskId), updateParams);
            updateTaskFromStorage(appendFlag(taskId), updateParams);
        }
    }

    public void removeTask(String taskId) {

        if (FYStringUtils.isEmpty(taskId)) {
            FYLog.d("taskId empty");
            return;
        }
        removeTaskWithFlagTaskId(appendFlag(taskId));
        // Resets the retry count and interval even when the removed task is not the head.
        resetDelay();
    }

    public FYCPollingQueueTask getTask(String taskId) {

        if (FYStringUtils.isEmpty(taskId)) {
            return null;
        }
        synchronized (this) {
            if (cacheList.isEmpty()) {
                return null;
            }
            String flagTaskId = appendFlag(taskId);
            return cacheMap.get(flagTaskId);
        }
    }

    public List<FYCPollingQueueTask> getAllTask() {
        synchronized (this) {
            if (cacheList.isEmpty()) {
                // Returns null rather than an empty list when the queue is empty.
                return null;
            }
            List<FYCPollingQueueTask> tasks = new ArrayList<>();
            for (String flagTaskId : cacheList) {
                tasks.add(cacheMap.get(flagTaskId));
            }
            return tasks;
        }
    }

    public void tick() {
        if (this.isExecuting) {
            return;
        }
        isExecuting = true;
        startRequest();
    }

    private String appendFlag(String taskId) {
        // Example: flag "pay" and taskId "42" give "pay_42".
        return this.flag + "_" + taskId;
    }

    private void loadFromStorage(String key) {

        List list = null;
        try {
            // Storage errors are printed and the queue starts empty.
            list = storageUtils.getList(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (list == null || list.isEmpty()) {
            return;
        }
        // Every stored id is queued even if its map is missing; such ids get no cacheMap entry and
        // are removed later by findFirst.
        cacheList.addAll(list);

        for (Object obj : list) {
            String flagTaskId = (String) obj;
            Map map;
            if (FYStringUtils.isEmpty(password)) {
                map = storageUtils.getMap(flagTaskId);
            } else {
                map = storageUtils.getDecryptMap(flagTaskId, password);
            }
            if (map == null || map.isEmpty()) {
                continue;
            }
            // getTask returns null when the stored map has the wrong types; the null entry is then
            // discarded by findFirst.
            FYCPollingQueueTask task = FYCPollingQueueTask.getTask(map);
            cacheMap.put(flagTaskId, task);
        }
        FYLog.d("flag:" + flag + ">>cacheList:" + cacheList);
        FYLog.d("flag:" + flag + ">>cacheMap:" + cacheMap);
    }

    private void removeTaskWithFlagTaskId(String flagTaskId) {

        if (FYStringUtils.isEmpty(flagTaskId)) {
            FYLog.d("flagTaskId empty");
            return;
        }
        synchronized (this) {
            removeTaskFromCache(flagTaskId);
            removeTaskFromStorage(flagTaskId);
        }
    }

    /**
     * Repeatedly deletes head ids with no task until it finds a real task or the list is empty.
     * The nested calls take the same lock again, which Java allows. An empty-string head returns
     * null without being removed.
     */
    private FYCPollingQueueTask findFirst() {

        synchronized (this) {
            if (cacheList.isEmpty()) {
                return null;
            }
            String flagTaskId = cacheList.get(0);
            if (FYStringUtils.isEmpty(flagTaskId)) {
                return null;
            }
            FYCPollingQueueTask task = cacheMap.get(flagTaskId);
            if (task == null) {
                removeTaskWithFlagTaskId(flagTaskId);
                return findFirst();
            }
            return task;
        }
    }

    private void startRequest() {

        // Uses the interval current at scheduling time; for example, an interval of 3 gives a 3000
        // ms delay.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FYCPollingQueueTask task = findFirst();
                if (task != null) {
                    request(task);
                } else {
                    isExecuting = false;
                }
            }
        }, timeInterval * 1000);
    }

    private void request(final FYCPollingQueueTask task) {

        if (task == null) {
            return;
        }
        volley.request(task.getUrl(), task.getParams(), new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean isSuccess, String response, Map responseHeaders) {

                // The listener is called whether or not isSuccess is true. The status code comes
                // from responseHeaders, or 1001 when absent; the language flag only affects
                // message text, which is not used here.
                int httpStatus = new FYNetErrorResponse(responseHeaders, false).getNetCode();
                FYCPollingQueueResponse pollResponse = new FYCPollingQueueResponse();
                pollResponse.setResult(response);
                pollResponse.setHttpStatus(httpStatus);
                pollResponse.setTimeInterval(timeInterval);
                pollResponse.setTask(task);
                // The count passed on is the one before this attempt; upDelay counts it before the
                // listener runs, so a next() from the listener starts the next task at 0.
                pollResponse.setRetryTimes(retryTimes);
                upDelay();
                if (requestQueueListener != null) {
                    requestQueueListener.response(pollResponse);
                }
            }
        });
    }

    private void upDelay() {
        // Only counts attempts; the interval is left unchanged.
        this.retryTimes = this.retryTimes + 1;
    }

    private void resetDelay() {
        this.retryTimes = 0;
        this.timeInterval = 1;
    }

    private void addTaskToCache(String flagTaskId, FYCPollingQueueTask task) {
        cacheList.add(flagTaskId);
        cacheMap.put(flagTaskId, task);
    }

    public void next(String taskId) {
        // removeTask resets the interval to 1, so the next task starts after 1 s even if retry had
        // raised the interval.
        removeTask(taskId);
        startRequest();
    }

    /**
     * The head is not removed, so the same task is sent again after interval seconds. The new
     * interval also applies to later tasks until a removal resets it; for example, retry(5) waits
     * 5000 ms.
     */
    public void retry(int interval) {
        this.timeInterval = interval;
        startRequest();
    }

    private void addTaskToStorage(String flagTaskId, FYCPollingQueueTask task) {
        // Appends the id to the stored queue list and then writes the task map under its flagged
        // id.
        storageUtils.setListItem(appendFlag(POLL_REQUEST_QUEUE_LIST), flagTaskId);
        Map map = task.getMap();
        if (FYStringUtils.isEmpty(password)) {
            storageUtils.setMap(flagTaskId, map);
        } else {
            storageUtils.setEncryptMap(flagTaskId, map, password);
        }
    }

    private void updateTaskFromCache(String flagTaskId, Map updateParams) {

        FYCPollingQueueTask task = cacheMap.get(flagTaskId);
        if (task == null) {
            return;
        }
        Map map = task.getParams();
        if (map == null) {
            return;
        }
        // Changes the task's params map in place, so any caller holding that map sees the merged
        // values.
        map.putAll(updateParams);
        task.setParams(map);
        cacheMap.put(flagTaskId, task);
    }

    private void updateTaskFromStorage(String flagTaskId, Map updateParams) {

        // Reads the stored map, rebuilds the task, merges the updates and writes the whole task
        // map back.
        Map map;
        if (FYStringUtils.isEmpty(password)) {
            map = storageUtils.getMap(flagTaskId);
        } else {
            map = storageUtils.getDecryptMap(flagTaskId, password);
        }
        if (map == null) {
            return;
        }
        FYCPollingQueueTask task = FYCPollingQueueTask.getTask(map);
        if (task == null) {
            return;
        }
        map = task.getParams();
        if (map == null) {
            return;
        }
        map.putAll(updateParams);
        task.setParams(map);
        map = task.getMap();
        if (FYStringUtils.isEmpty(password)) {
            storageUtils.setMap(flagTaskId, map);
        } else {
            storageUtils.setEncryptMap(flagTaskId, map, password);
        }
    }

    private void removeTaskFromCache(String flagTaskId) {
        // List.remove(Object) drops only the first matching id.
        cacheList.remove(flagTaskId);
        cacheMap.remove(flagTaskId);
    }

    private void removeTaskFromStorage(String flagTaskId) {
        storageUtils.removeListItem(appendFlag(POLL_REQUEST_QUEUE_LIST), flagTaskId);
        storageUtils.removeValue(flagTaskId);
    }

    public void removeAllTask() {

        // Does not clear isExecuting or cancel a pending run; that run finds the queue empty and
        // clears isExecuting itself.
        synchronized (this) {
            if (cacheList.isEmpty()) {
                return;
            }
            // iterate over a copy, removal shrinks cacheList
            for (String flagTaskId : new ArrayList<>(cacheList)) {
                if (FYStringUtils.isEmpty(flagTaskId)) {
                    continue;
                }
                removeTaskFromCache(flagTaskId);
                removeTaskFromStorage(flagTaskId);
            }
        }
    }
}
