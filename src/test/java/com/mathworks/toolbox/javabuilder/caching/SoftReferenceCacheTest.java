/*
 * Checks a cache that hands out one Future per key. The first get for a key runs its Callable, and
 * later gets for that key return the same Future without running their own Callable. Counting
 * Callables show how many computations actually ran. Two latches hold a computation open on
 * another thread, so a second caller arrives while it is still running. A Callable that throws is
 * reported by Future.get as an ExecutionException.
 */
package com.mathworks.toolbox.javabuilder.caching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/**
 * Tests of SoftReferenceCache: one computation per key, shared with concurrent callers, and
 * failures passed through the future.
 */
public class SoftReferenceCacheTest
{
    /**
     * Returns a Callable that increments aCalls each time it runs and then yields aValue; the
     * count, not the value, shows whether the cache called it.
     */
    private static Callable<String> counting(final AtomicInteger aCalls, final String aValue)
    {
        return () -> {
            aCalls.incrementAndGet();
            return aValue;
        };
    }

    @Test
    public void computesOncePerKey() throws Exception
    {
        SoftReferenceCache<String, String> cache = new SoftReferenceCache<String, String>();
        AtomicInteger calls = new AtomicInteger();
        Future<String> first = cache.get("a", counting(calls, "A"));
        // This Callable would give "other", so reading "A" and a count of 1 below shows it never
        // ran.
        Future<String> second = cache.get("a", counting(calls, "other"));
        assertSame(first, second);
        assertEquals("A", second.get());
        assertEquals(1, calls.get());

        // A new key computes afresh, taking the count from 1 to 2.
        Future<String> b = cache.get("b", counting(calls, "B"));
        assertNotSame(first, b);
        assertEquals("B", b.get());
        assertEquals(2, calls.get());
    }

    @Test
    public void concurrentCallerWaitsForRunningComputation() throws Exception
    {
        final SoftReferenceCache<String, String> cache = new SoftReferenceCache<String, String>();
        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        final AtomicInteger calls = new AtomicInteger();
        Thread computer = new Thread(() -> {
            try {
                cache.get("k", () -> {
                    calls.incrementAndGet();
                    started.countDown();
                    // Parks the computation inside the cache after started is counted down, so the
                    // main thread's get on "k" arrives while this one is still running.
                    release.await();
                    return "slow";
                });
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        computer.start();
        try {
            assertTrue(started.await(10, TimeUnit.SECONDS));
            Future<String> waiting = cache.get("k", counting(calls, "fast"));
            // Released only after the second get has returned its Future; releasing earlier could
            // let the computation finish first, and the test would no longer cover a running
            // computation.
            release.countDown();
            assertEquals("slow", waiting.get(10, TimeUnit.SECONDS));
            assertEquals(1, calls.get());
        } finally {
            // Counted down again so a failed assertion cannot leave the computer thread blocked;
            // counting down a latch already at zero does nothing.
            release.countDown();
            computer.join(10000);
        }
    }

    @Test
    public void computerFailureSurfacesAsExecutionException() throws Exception
    {
        SoftReferenceCache<String, String> cache = new SoftReferenceCache<String, String>();
        final Future<String> f = cache.get("k", () -> {
            throw new IllegalStateException("bad input");
        });
        ExecutionException e = assertThrows(ExecutionException.class, () -> f.get());
        assertEquals("bad input", e.getCause().getMessage());
    }
}
