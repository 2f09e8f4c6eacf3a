/*
 * Checks one call to zh.a with a stub client q and an event that has two producers. The test
 * requires the call to return a zq, and the client to receive that same event later on a thread
 * other than the test's. Two latches fix the order: the client waits on returned, which the test
 * counts down only after the call has come back, and latch then signals that the recorded fields
 * are ready.
 */
package com.google.android.gms.b;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.clearcut.LogEventParcelable;
import com.google.android.gms.common.api.q;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The event is filled, serialized and handed to the client on the executor's thread. */
public class ZhTest {

    /**
     * Written on the delivery thread and read only after latch.await, whose countdown orders the
     * writes before the reads.
     */
    private LogEventParcelable delivered;
    private Thread deliveryThread;
    private boolean returnedFirst;

    @Test
    public void fillsSerializesAndDeliversOnExecutor() throws Exception {
        final CountDownLatch returned = new CountDownLatch(1);
        final CountDownLatch latch = new CountDownLatch(1);
        q client = new q() {
            public void a(zp call) {
                try {
                    // Holds delivery until the call has returned, so a blocking call would fail.
                    returnedFirst = returned.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                }
                delivered = call.a;
                deliveryThread = Thread.currentThread();
                latch.countDown();
            }
        };
        ba payload = new ba();
        payload.k = new byte[] {9};
        LogEventParcelable event = new LogEventParcelable(payload);
        event.j = new LogEventParcelable.Producer() {
            public byte[] a() {
                return new byte[] {1, 2};
            }
        };
        event.k = new LogEventParcelable.Producer() {
            public byte[] a() {
                return new byte[] {3, 4, 5};
            }
        };

        assertTrue(new zh().a(client, event) instanceof zq);
        returned.countDown();
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        assertTrue(returnedFirst);

        assertSame(event, delivered);
        assertNotSame(Thread.currentThread(), deliveryThread);
        // The payload's k keeps its byte 9, and r receives the second producer's bytes. event.c
        // must equal the given bytes, which contain 9 and 3, 4, 5 but not the first producer's 1,
        // 2.
        assertArrayEquals(new byte[] {9}, payload.k);
        assertArrayEquals(new byte[] {3, 4, 5}, payload.r);
        assertArrayEquals(new byte[] {0x0a, 1, 9, 0x12, 3, 3, 4, 5}, event.c);
    }
}
