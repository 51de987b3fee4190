/*
 * Signs report parameters and submits them through a request queue named by FLAG. The constructor
 * builds the queue with a listener and ticks it once. Each tick call signs the map, wraps it in a
 * task with a fresh random id and the given URL, enqueues it and ticks the queue again. The
 * listener takes no action on any response.
 */
package com.brivania.gamereport2.service;

import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.queue.FYRequestQueue;
import com.brivania.core.queue.FYRequestQueueTask;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYSignUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.gamereport2.api.FYGServiceInterface;

import java.util.Map;

public class FYGService implements FYGServiceInterface{

    public static final String FLAG = "FYGameReport2";

    private FYRequestQueue queue;

    private FYRequestQueue.FYRequestQueueListener queueListener = new FYRequestQueue.FYRequestQueueListener() {
        @Override
        public void response(boolean hasNetwork, String responseBody, Map requestParams, FYRequestQueueTask currentTask) {
            if(!hasNetwork){
                return;
            }
        }
    };

    public FYGService(){
        queue = new FYRequestQueue(FLAG, queueListener);
        queue.tick();
    }

    @Override
    public void tick(Map params, String tickUrl) {
        if(queue == null){
            FYLog.d("queue is null");
            return;
        }
        if(params == null){
            FYLog.d("params is null");
            return;
        }
        String uuid = FYStringUtils.getRandomUUID();
        // This writes into the caller's map. The signature is made with the configured game app
        // key, and it is sent under "sign" along with the other entries.
        params.put("sign", FYSignUtils.sign(params, FYCoreConfigManager.getInstance().FY_GAME_APPKEY));
        // A new UUID is generated on every call, so two identical parameter maps still become
        // separate queue tasks.
        FYRequestQueueTask task = new FYRequestQueueTask(uuid, tickUrl, params);
        queue.addTask(task);
        queue.tick();
    }

}
