package app.login.queue;

import com.brivania.core.queue.FYRequestQueueTask;

/**
 * 队列轮询器
 */
public class RequestQueueTicker implements Runnable {

    public final RequestQueue _q;

    public RequestQueueTicker(RequestQueue q) {
        _q = q;
    }

    @Override
    public void run() {
        // 找到下一个Task
        FYRequestQueueTask task = _q.nextTask();
        // With an empty queue, busy is cleared and no further tick is posted.
        if (task != null) {

            // The task stays queued until the response handler removes it, so a failed request is
            // retried on the next tick.
            _q.volley.request(task.getUrl(), task.getParams(), new QueueResponseHandler(_q, task));

        } else {
            // 解锁，下一次没Task，就不再重复激活了
            RequestQueue.setBusy(_q, false);
        }
    }
}
