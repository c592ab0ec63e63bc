package com.mathworks.toolbox.javabuilder.caching;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Cache saved results keyed to characteristics of the input arguments
 * used to create those results.
 * 
 * Create a cache to avoid recalculating the same MATLAB results
 * with identical input data.
 *
 */
public interface Cache<K, V>
{
    /**
     * Get result for identical (in terms of its key) input arguments from cache if it exists, or
     * computes it and store it in the cache otherwise. Since Cache implementations may also limit
     * the number of elements held in the cache for a given invocation, a value may need to be
     * (re-)computed and thus requires a reference to the method that invoked it.
     *
     * @param aKey key to the current invocation, aka. identifier of its input arguments
     * @param aComputer object capable of computing the result associated with the key, aka. object
     *                  that can re-invoke the method (with its current input arguments for
     *                  instance) and produce a new result
     * 
     * @return the result to the current invocation
     * 
     * @throws InterruptedException Either upon receiving an interrupt on waiting for a value to be
     *                              computed or upon interrupt sent to computer.call().
     * @throws ExecutionException   If a call to computer.call() produced an exception, it will be
     *                              wrapped into an ExecutionException. Use 
     *                              getCause() to get back the original exception. 
     *                              Note: cancellation is not handled.
     */
    Future<V> get( K aKey, Callable<V> aComputer )
        throws InterruptedException, ExecutionException;
}
