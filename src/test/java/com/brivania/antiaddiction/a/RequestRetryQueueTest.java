/*
 * Runs RequestRetryQueue against the host's local server to check its retry timing. A failing task
 * is tried every 10 s, and the wait stretches after repeated failures. One success removes the
 * task and brings back the short wait.
 */
package com.brivania.antiaddiction.a;

import static org.junit.Assert.assertEquals;

import com.brivania.core.queue.FYRequestQueueTask;
import com.dalmenex.wdhh.AppTestCase;

import java.util.HashMap;

import org.junit.Test;

public class RequestRetryQueueTest extends AppTestCase {

    private RequestRetryQueue queue;

    /**
     * Seeds the queue's list and map directly under keyFor(id), then starts the queue.
     */
    private void add(String id, String path) {
        String url = "http://127.0.0.1:" + host.server.getPort() + path;
        queue.cacheList.add(queue.keyFor(id));
        queue.cacheMap.put(queue.keyFor(id), new FYRequestQueueTask(id, url, new HashMap<String, String>()));
        queue.start();
    }

    private int tries() {
        return host.server.getRecorded("/anti/missing").size();
    }

    @Test
    public void failuresStretchTheWaitAndASuccessResetsIt() {
        queue = new RequestRetryQueue("RetryTest", null);
        add("t1", "/anti/missing");
        for (int i = 1; i <= 11; i++) {
            host.advance(10000);
            assertEquals(i, tries());
        }
        // After 11 failures the next try needs 20 s: the next 10 s add nothing, and the 10 s after
        // that bring try 12.
        host.advance(10000);
        assertEquals(11, tries());
        host.advance(10000);
        assertEquals(12, tries());

        // Pointing the task at a path that answers makes the next try succeed, and the queue then
        // drops it.
        queue.cacheMap.get(queue.keyFor("t1")).setUrl("http://127.0.0.1:" + host.server.getPort() + "/core/server/time");
        host.advance(20000);
        assertEquals(0, queue.cacheList.size());
        // A new failing task is tried after only 10 s, which shows that the success reset the
        // stretched wait.
        add("t2", "/anti/missing");
        host.advance(10000);
        assertEquals(13, tries());
    }
}
