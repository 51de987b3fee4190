/*
 * Covers three core utilities on Robolectric. It checks FYSignUtils.sign, then FYStorageUtils
 * storage of plain maps, encrypted maps and lists, with FYRequestQueueTask round trips, and then
 * FYRequestQueue's retry loop. The queue test creates its own AppHost, whose local server and
 * clock drive the requests, and stops it in finally. Queues with the same name share stored tasks,
 * which the test checks by opening a second queue.
 */
package com.brivania.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brivania.core.queue.FYRequestQueue;
import com.brivania.core.queue.FYRequestQueueTask;
import com.brivania.core.utils.FYSignUtils;
import com.brivania.core.utils.FYStorageUtils;
import com.dalmenex.wdhh.AppHost;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @Test
    public void signSortsEncodesAndAppendsTheKey() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "x y*(好)");
        // This is the text the hash expects. The keys are sorted (a before b) and joined as
        // key=value with &. The whole string is percent-encoded as UTF-8, with the space as %20
        // and * ( ) encoded as well. Finally &appkey is appended without encoding.
        String signed = "a%3Dx%20y%2A%28%E5%A5%BD%29%26b%3D2&appkey";
        // The digest is printed as 32 lowercase hex digits; %032x keeps the leading zeros that
        // BigInteger would drop.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(signed.getBytes("UTF-8"))));
        assertEquals(md5, FYSignUtils.sign(params, "appkey"));
    }

    @Test
    public void storageKeepsListsAndMapsWithNestedParams() {
        FYStorageUtils storage = new FYStorageUtils();
        Map<String, String> params = new HashMap<>();
        params.put("order_id", "42");
        FYRequestQueueTask task = new FYRequestQueueTask("t1", "http://host/path", params);

        // A task's map survives plain storage, and getTask rebuilds the task from it together with
        // its params.
        storage.setMap("plain", task.getMap());
        assertEquals(params, FYRequestQueueTask.getTask(storage.getMap("plain")).getParams());

        storage.setEncryptMap("secret", task.getMap(), "password");
        assertEquals("http://host/path", FYRequestQueueTask.getTask(storage.getDecryptMap("secret", "password")).getUrl());
        // Decrypting with another password yields null.
        assertNull(storage.getDecryptMap("secret", "other"));

        // An unset list reads as null, not as empty. Removing one item leaves the others.
        assertNull(storage.getList("list"));
        storage.setListItem("list", "a");
        storage.setListItem("list", "b");
        storage.removeListItem("list", "a");
        assertEquals(Arrays.asList("b"), storage.getList("list"));
    }

    @Test
    public void requestQueueKeepsFailedTasksAndBacksOff() {
        AppHost host = new AppHost();
        try {
            final List<Integer> failures = new ArrayList<>();
            FYRequestQueue queue = new FYRequestQueue("test", new FYRequestQueue.FYRequestQueueListener() {
                @Override
                public void response(boolean success, String result, Map params, FYRequestQueueTask task) {
                    // Records 0 for a success and the task's running failure count for a failure,
                    // so the last entry shows the current count.
                    failures.add(success ? 0 : task.getFailureTimes());
                }
            });
            queue.addTask(new FYRequestQueueTask("t1", "http://127.0.0.1:" + host.server.getPort() + "/none", new HashMap()));
            // tick() starts the queue. Nothing has answered after 9 s, so the first try falls
            // later than that.
            queue.tick();
            host.advance(9000);
            assertTrue(failures.isEmpty());
            for (int i = 0; i < 11; i++) {
                host.advance(10000);
            }
            assertEquals(Integer.valueOf(11), failures.get(failures.size() - 1));
            // A second queue with the same name reads the failed task back from storage.
            assertEquals(1, new FYRequestQueue("test").getAllTask().size());

            // Past ten failures in a row the queue waits 20 s.
            host.advance(10000);
            assertEquals(11, failures.size());
            host.advance(10000);
            assertEquals(12, failures.size());

            queue.removeTask("t1");
            queue.addTask(new FYRequestQueueTask("t2", "http://127.0.0.1:" + host.server.getPort() + "/core/server/time", new HashMap()));
            // A task on a path that answers succeeds within 21 s, which covers the stretched 20 s
            // wait. After that, storage holds no tasks.
            host.advance(21000);
            assertEquals(Integer.valueOf(0), failures.get(failures.size() - 1));
            assertNull(new FYRequestQueue("test").getAllTask());
        } finally {
            host.stop();
        }
    }
}
