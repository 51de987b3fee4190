/*
 * Runs one polling step: it takes the queue's next task and sends it through the queue's FYVolley
 * with a QueueResponseHandler, which schedules the following step. When no task is left, it clears
 * the busy flag and no further step is posted.
 */
package app.login.queue;

import com.brivania.core.queue.FYRequestQueueTask;

/**
 * 队列轮询器
 */
public class RequestQueueTicker implements Runnable {

    public final RequestQueue queue;

    public RequestQueueTicker(RequestQueue queue) {
        this.queue = queue;
    }

    @Override
    public void run() {
        // 找到下一个Task
        FYRequestQueueTask task = queue.nextTask();
        if (task != null) {

            queue.volley.request(task.getUrl(), task.getParams(), new QueueResponseHandler(queue, task));

        } else {
            // 解锁，下一次没Task，就不再重复激活了
            RequestQueue.setBusy(queue, false);
        }
    }
}
