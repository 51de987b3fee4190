/*
 * Handles the reply to one queued request. On success it drops the task and resets the queue's
 * failure count and delay. On failure it counts the failure, raises the delay to 20 seconds after
 * 10 failures and drops the task after 15. When a listener is set, a successful reply with status
 * "0" and a data object updates the shared server login config and reports the result. Every reply
 * then posts the next RequestQueueTicker after the current retryDelay, which keeps the polling
 * going.
 */
package app.login.queue;

import com.brivania.core.queue.FYRequestQueueTask;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;
import com.brivania.platform.oversea.bean.FYPOIntServerConfig;
import com.brivania.platform.oversea.manager.FYAction;

import java.util.Map;

import org.json.JSONObject;

public class QueueResponseHandler implements FYVolley.FYVolleyResponse {
    public final RequestQueue queue;
    public final FYRequestQueueTask task;

    public QueueResponseHandler(RequestQueue queue, FYRequestQueueTask task) {
        this.queue = queue;
        this.task = task;
    }

    @Override
    public void onResponse(boolean isOK, String result, Map headers) {
        if (isOK) {
            // 结束队列倍增，一旦成功一次，就是重新计数
            String key = queue.buildKey(task.getTaskId());
            queue.removeTask(key);

            queue.failureTimes = 0;
            queue.retryDelay = 10 * 1000;

        } else {
            // On failure the task stays at the head of the list, so the next tick sends the same
            // task again.
            String key = queue.buildKey(task.getTaskId());

            // 倍增queue间隔
            queue.failureTimes++;

            // The delay is 10 seconds for failures 1 to 10 and becomes 20 seconds from the 11th.
            // It is a single step, not a repeated doubling.
            if (queue.failureTimes > 10) {
                final int sec = 20;
                queue.retryDelay = sec * 1000;
            }

            // 如果一直失败，放弃该task
            final int maxTry = 15;
            // The count is kept per queue, not per task, and any success resets it. On the 16th
            // straight failure the current task is deleted from memory and storage, and the count
            // and delay return to 0 and 10 seconds.
            if (queue.failureTimes > maxTry) {
                // 放弃这个task队列
                queue.removeTask(key);
                // 并且恢复每10秒重试
                queue.failureTimes = 0;
                queue.retryDelay = 10 * 1000;
            }

        }

        // 解析初始化配置并回调初始化结果
        RequestQueue.QueueListener listener = queue.listener;

        if (listener != null) {
            // The task receives the queue-wide count just set above, which is 0 after a success or
            // a give-up.
            task.setFailureTimes(queue.failureTimes);
            FYAction.InitQueueListener initListener = (FYAction.InitQueueListener) listener;
            if (isOK) {
                JSONObject response = FYJSONUtils.jsonToJSONObject(result);
                if (response != null) {
                    String status = response.optString("status", "");
                    response.optString("message", "");
                    JSONObject data = response.optJSONObject("data");
                    // The task was already removed once isOK held. A reply that does not parse, or
                    // has another status or no data, therefore updates nothing and reports
                    // nothing.
                    if ("0".equals(status) && data != null) {
                        String enableGoogleLogin = String.valueOf(data.optInt("enable_google_login"));
                        String enableFacebookLogin = String.valueOf(data.optInt("enable_facebook_login"));
                        // A missing enable_trial_login gives "1" here, while the two other flags
                        // give "0" through optInt's default.
                        String enableTrialLogin = String.valueOf(data.optInt("enable_trial_login", 1));
                        String serviceUrl = data.optString("service_url");
                        String privacyUrl = data.optString("privacy_url");
                        FYLog.d("enableGoogleLogin:" + enableGoogleLogin + "enable_facebook_login:" + enableFacebookLogin + "enableTrialLogin:" + enableTrialLogin);
                        FYPOIntServerConfig.getInstance().setEnableGoogleLogin(FYStringUtils.isEnable(enableGoogleLogin));
                        FYPOIntServerConfig.getInstance().setEnableFackBookLogin(FYStringUtils.isEnable(enableFacebookLogin));
                        FYPOIntServerConfig.getInstance().setEnableTrialLogin(FYStringUtils.isEnable(enableTrialLogin));
                        FYPOIntServerConfig.getInstance().setmPrivacyUrl(privacyUrl);
                        FYPOIntServerConfig.getInstance().setmServiceUrl(serviceUrl);
                        // The listener's action receives "0," followed by the raw response body.
                        initListener.action.reportInitResult("0," + result);
                    }
                }
            }
        }

        // 下一轮
        queue.handler.postDelayed(new RequestQueueTicker(queue), queue.retryDelay);
    }
}
