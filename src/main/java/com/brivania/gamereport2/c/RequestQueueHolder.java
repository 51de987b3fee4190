/*
 * Owns a request queue for the game report module, which is created and ticked as soon as the
 * holder is built.
 */
package com.brivania.gamereport2.c;

import com.brivania.core.queue.FYRequestQueue;
import com.brivania.core.queue.FYRequestQueueTask;

import java.util.Map;

public final class RequestQueueHolder {

    public FYRequestQueue requestQueue;
    /**
     * Its response method has an empty body, so task results are not acted on here.
     */
    private FYRequestQueue.FYRequestQueueListener listener = new FYRequestQueue.FYRequestQueueListener() {
        @Override
        public final void response(boolean status, String response, Map params, FYRequestQueueTask task) {
        }
    };

    public RequestQueueHolder() {
        requestQueue = new FYRequestQueue("FYGameReport2", listener);
        requestQueue.tick();
    }
}
