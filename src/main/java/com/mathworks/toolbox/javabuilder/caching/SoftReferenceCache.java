package com.mathworks.toolbox.javabuilder.caching;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Implementation of Cache interface, using a BidirectionalHashMap as its cache
 * and SoftReferences to reduce memory consumption. Results inserted into this
 * cache are not constrained to a specific limit, but SoftReferences upholds
 * the following policy:
 *
 * <ul>
 * <li>Garbage collector clears softly referenced objects only in response
 * to a memory shortage.</li>
 *
 * <li>Garbage collector clears all such references to softly reachable objects
 * before throwing an OutOfMemoryError.</li>
 *
 * <li>Java guarantees that any reference object that refers to a softly
 * reachable object will be cleared before the virtual machine throws an
 * OutOfMemoryError.</li>
 * </ul>
 * Different Java implementations apply this policy to different extents. See
 * the jdk documentation for more details.   
 * <p/>
 * Details of the SoftReference caching policy:
 * <ul>
 * <li>An object is created and strongly referenced
 * <li>It is used normally
 * <li>When there is no more need for it, the strong reference is removed (the
 * object can now only be reached through SoftReferences)
 * <li>When memory runs out, references to all softly-reachable objects are
 * cleared (their referents become visible to GC, but the actual objects
 * are not yet garbage collected)
 * <li>The SoftReference is enqueued in the Reference Queue.
 * <li>On next access to the caches, the SR is removed from the SoftReference
 * Queue and the corresponding entry in the cache
 * </ul>  
 */
public final class SoftReferenceCache<K, V> implements Cache<K, V>
{
    /**
     * Cached references are stored as the map values. Reference uses identity equality, so
     * removeValue(ref) drops every key that shares one cleared reference.
     */
    private BidirectionalMap<K, Reference<? extends Future<V>>> fCache
            = new BidirectionalHashMap<K, Reference<? extends Future<V>>>();
    /**
     * The garbage collector enqueues a SoftReference here after clearing it.
     */
    private ReferenceQueue<Future<V>> fQueue = new ReferenceQueue<Future<V>>();

    public SoftReferenceCache()
    {
    }

    /**
     * Drains the queue, removing every entry whose future has been collected.
     */
    private synchronized void removeStaleValues()
    {
        Reference<? extends Future<V>> ref = fQueue.poll();
        while (ref != null)
        {
            fCache.removeValue(ref);
            ref = fQueue.poll();
        }
    }

    public Future<V> get(K aKey, Callable<V> aComputer)
        throws InterruptedException, ExecutionException
    {
        Future<V> result = null;
        FutureTask<V> futureTask = null;
        synchronized (this)
        {
            removeStaleValues();
            // Retrieve from cache
            Reference<? extends Future<V>> cachedValue = fCache.get(aKey);
            // The referent may already be cleared without the reference having been polled yet. In
            // that case result stays null and the value is recomputed.
            if (null != cachedValue)
            {
                // this is either a Future<V> returned by a valid Callable<V> or null
                result = cachedValue.get();
            }
            // Or calculate value
            if (null == result)
            {
                futureTask =
                  new FutureTask<V>(aComputer);
                // The future is cached before it runs. Concurrent callers for the same key then
                // get this future and block on it instead of computing again.
                result = futureTask; // polymorphism: FutureTask<V> is-a Future<V>.
                cachedValue = new SoftReference<Future<V>>(result, fQueue);
                // Done: store in cache
                fCache.put(aKey, cachedValue);
            }

            removeStaleValues();
        }
        if (null != futureTask)
        {
            // We calculated a new value: because it wasn't in the cache
            // We must run it outside the synchronized block.
            futureTask.run();
        }

        // The returned future may still be running for other callers. Exceptions from aComputer
        // surface through Future.get as ExecutionException.
        return result;
    }
}
