/*
 * Keeps a list of request task keys and a map from key to task, both loaded from device storage
 * when the queue is built, and hands tasks out in list order. nextTask returns the first stored
 * task, removing and skipping keys whose task is missing. removeTask deletes a key from both
 * collections and from storage. retryDelay, failureTimes and busy are shared with
 * RequestQueueTicker and QueueResponseHandler, which send requests and schedule retries on the
 * main-thread handler.
 */
package app.login.queue;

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
 * 硬盘缓存的请求队列，防止数据丢失
 */

public class RequestQueue {

    // 队列回调
    public interface QueueListener {

    }

    // Wraps & Vars
    public FYVolley volley;
    public Handler handler;
    public FYStorageUtils storage;
    public String prefix;
    public String cryptKey;
    public QueueListener listener;

    public ArrayList<String> cacheList;
    public Map<String, FYRequestQueueTask> taskMap;
    public boolean busy;
    public int retryDelay;
    public int failureTimes;

    /**
     * 初始化硬盘请求队列
     */
    public RequestQueue(String keyPrefix, String crypt, QueueListener listener) {
        prefix = keyPrefix;
        cryptKey = null;
        this.listener = listener;
        cacheList = new ArrayList<>();
        taskMap = new HashMap<>();

        busy = false;
        retryDelay = 10 * 1000; // init 10 seconds
        failureTimes = 0;
        volley = new FYVolley(0);
        storage = new FYStorageUtils();
        // 主线程 handler
        handler = new Handler(Looper.getMainLooper());

        // The index list is stored under the prefixed name. For example, prefix "init" gives
        // "init_FYOP_INIT_REQUEST_QUEUE_LIST", the same key that removeTask edits.
        String key = buildKey("FYOP_INIT_REQUEST_QUEUE_LIST");
        loadCache(key);
    }

    /**
     * 读取硬盘队列
     */
    public final void loadCache(String queue) {

        List<String> array = null;
        try {
            array = storage.getList(queue);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        if (array == null || array.isEmpty()) {
            return;
        }

        // Every listed key enters cacheList even when its task map turns out missing or empty
        // below. nextTask later drops such keys.
        cacheList.addAll(array);

        for (String oneKey : array) {
            Map oneTask = null;

            // 读取加密串
            if (FYStringUtils.isEmpty(cryptKey)) {
                oneTask = storage.getMap(oneKey);
            } else {
                oneTask = storage.getDecryptMap(oneKey, cryptKey);
            }

            // Only non-empty maps become tasks, so a key without a usable map has no entry in
            // taskMap.
            if (oneTask != null && !oneTask.isEmpty()) {
                taskMap.put(oneKey, FYRequestQueueTask.getTask(oneTask));
            }

        }

        FYLog.d("flag:" + prefix + ">>cacheList:" + cacheList);
        FYLog.d("flag:" + prefix + ">>cacheMap:" + taskMap);
    }

    /**
     * 删除Task
     */
    public final void removeTask(String flagTaskId) {

        if (FYStringUtils.isEmpty(flagTaskId)) {
            FYLog.i("flagTaskId empty");
            return;
        }

        // This uses the same lock as nextTask's read, so that read sees a key either in both
        // collections or in neither.
        synchronized (this) {
            cacheList.remove(flagTaskId);
            taskMap.remove(flagTaskId);

            // 删除 list
            storage.removeListItem(buildKey("FYOP_INIT_REQUEST_QUEUE_LIST"), flagTaskId);

            // 删除 value
            storage.removeValue(flagTaskId);
        }
    }

    /**
     * helper from prefix to build key
     */
    public final String buildKey(String key) {
        // For example, prefix "q" and task id "7" give "q_7".
        return prefix + "_" + key;
    }

    /**
     * 找到下一个Task
     */
    public final FYRequestQueueTask nextTask() {

        // 获取第一个
        String firstTaskId = null;
        FYRequestQueueTask firstTask;
        synchronized (this) {
            if (cacheList.isEmpty()) {
                return null;
            }

            firstTaskId = cacheList.get(0);

            // An empty first key also ends the search with null, the same result as an empty
            // queue.
            if (FYStringUtils.isEmpty(firstTaskId)) {
                return null;
            }

            firstTask = taskMap.get(firstTaskId);
        }

        // 如果为空，移除
        if (firstTask == null) {
            // A key with no task is deleted, and the search recurses one level per such key until
            // it finds a live task or the list is empty.
            removeTask(firstTaskId);

            // 尝试下一个
            return nextTask();

        } else {
            return firstTask;
        }
    }

    /**
     * 设定锁
     */
    public static boolean setBusy(RequestQueue queue, boolean busy) {
        // Returns the flag value it just stored.
        queue.busy = busy;
        return busy;
    }
}
