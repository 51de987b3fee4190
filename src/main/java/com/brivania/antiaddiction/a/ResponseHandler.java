/*
 * Handles the outcome of one queued request. Success removes the task and resets the backoff, and
 * failure raises the delay. In both cases the listener is told and the queue's next step is
 * scheduled.
 */
package com.brivania.antiaddiction.a;

import com.brivania.core.queue.FYRequestQueueTask;
import com.brivania.core.volley.FYVolley;

import java.util.Map;

/**
 * 请求结果回调处理
 */
final class ResponseHandler implements FYVolley.FYVolleyResponse {
	
	final RequestRetryQueue queue;
	final FYRequestQueueTask task;

	ResponseHandler(RequestRetryQueue queue, FYRequestQueueTask task) {
		this.queue = queue;
		this.task = task;
	}

	@Override
	public final void onResponse(boolean success, String msg, Map headers) {
		if (success) {
			queue.removeTask(queue.keyFor(task.getTaskId()));
			queue.failureCount = 0;
			queue.delayMillis = 10000;
		} else {
			queue.failureCount++;
			// 如果失败超过10、20、30次，等待时间延长到20、30、40秒
			if (queue.failureCount > 10) {
				// The checks run in order and the last one that matches wins: on failure 25 the
				// first two match, which leaves 30000 ms.
				queue.delayMillis = 20000;
			}
			if (queue.failureCount > 20) {
				queue.delayMillis = 30000;
			}
			if (queue.failureCount > 30) {
				queue.delayMillis = 40000;
			}
		}
		if (queue.listener != null) {
			task.setFailureTimes(queue.failureCount);
			queue.listener.onResult(success, msg);
		}
		queue.scheduleNext();
	}
}
