package com.mathworks.toolbox.javabuilder.services;

import com.mathworks.toolbox.javabuilder.Disposable;
import com.mathworks.toolbox.javabuilder.statemanager.ObjectNotFoundException;
import com.mathworks.toolbox.javabuilder.statemanager.StateManagerContext;
import com.mathworks.toolbox.javabuilder.statemanager.StateManagerException;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * LRU cache of peers keyed by the resource object from the context; binds run outside the lock as
 * FutureTasks, so concurrent requests for one resource share a single bind.
 */
public class StatefulServicePeerCache<R extends StatefulResource, P extends StatefulServicePeer> implements Disposable, StatefulServicePeerActionDispatcher<P>
{    
    /**
     * Upper bound on cached peers; once reached, each new resource evicts the least recently used
     * one.
     */
    private final int MAX_CACHE_SIZE;
    private StatefulServiceBinder<R, P> fStatefulServiceBinder;
    /**
     * Values are futures so a bind still in progress is visible to other threads.
     */
    private Map<Object, Future<P>> fCache = new HashMap<Object, Future<P>>();
    /**
     * Oldest first; holds the same keys as fCache.
     */
    private Vector<Object> fLeastRecentlyUsed = new Vector<Object>();
    private static final boolean ASSUME_RESOURCE_BINDINGS_ARE_IMMUTABLE = false;
    
    public StatefulServicePeerCache(StatefulServiceBinder<R, P> binder, int maximumCacheSize)
    {
        MAX_CACHE_SIZE = maximumCacheSize;
        fStatefulServiceBinder = binder;
    }

    private static class StatefulResourceKey
    {
        private StateManagerContext context = null;
        private String scope = null;
        private String name = null;

        public StatefulResourceKey(StateManagerContext c, String s, String n)
        {
            context = c;
            scope = s;
            name = n;
        }

        public boolean equals(Object o) 
        {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            StatefulResourceKey that = (StatefulResourceKey) o;

            if (!context.equals(that.context)) return false;
            if (!name.equals(that.name)) return false;
            if (!scope.equals(that.scope)) return false;

            return true;
        }
        
        public int hashCode()
        {
            int result;
            result = context.hashCode();
            result = 31 * result + scope.hashCode();
            result = 31 * result + name.hashCode();

            return result;
        }

    }

    /**
     * The resource fetched from the context is the cache key, so its equals and hashCode decide
     * which requests share a peer.
     */
    private P getServicePeer(StateManagerContext context, String scope, String name) throws RemoteException, ServiceResourceMismatchException, ServicePeerCreationError, StateManagerException
    {
        // If any of these expectations fail, then the service did not
        // do what it promised to do, and we need to fail on the client.
        final R finalResource = (R)context.getContextScope(scope).get(name);
        
        if (null == finalResource)
        {
            // A missing resource fails before any cache state is touched.
            throw new ObjectNotFoundException("The resource named '" + name + "' at scope '" + scope + "' could not be found");
        }
        
        Future<P> future = null;
        
        // We may need to run the task to bind if it is the first time 
        FutureTask<P> bindTask = null;

        try
        {
            synchronized(this)
            {
                future = fCache.get(finalResource);

                // If the future is not found in the hash, create one
                if (null == future)
                {
                   // Evicts the oldest entry; its get() waits while holding the lock if that bind
                   // is still running, and dispose or bind failures are ignored so the entry goes
                   // anyway.
                   if (fLeastRecentlyUsed.size() >= MAX_CACHE_SIZE)
                   {
                       // Remove the first element from the list and the hash, then dispose it
                        Future<P> oldest = fCache.get(fLeastRecentlyUsed.get(0));
                        fCache.remove(fLeastRecentlyUsed.get(0));

                        try
                        {
                            // A bind that had failed surfaces here as ExecutionException and is
                            // ignored.
                            oldest.get().dispose();
                        }
                        catch(java.rmi.RemoteException ex)
                        {
                            // Ignore errors while disposing the evicted peer
                        }
                        catch(InterruptedException ex)
                        {
                            // Ignore errors while disposing the evicted peer
                        }
                        catch(ExecutionException ex)
                        {
                            // Ignore errors while disposing the evicted peer
                        }

                        // Remove it from the list 
                        fLeastRecentlyUsed.remove(0);
                   }
                   
                   // Create a bind task; it is run outside the lock
                   bindTask = new FutureTask<P>(
                           new Callable<P>()
                           {
                               public P call() throws Exception
                               {
                                   // Runs on the requesting thread via bindTask.run, outside the
                                   // lock.
                                   return fStatefulServiceBinder.bindResource(finalResource);
                               }
                           }
                   );
                   // Assign it to future, which we return to the user
                   future = bindTask;
                   
                   // Place the future back in the map, though there is no object yet
                   fCache.put(finalResource, future);
                }
                else
                {
                    // Move the resource to the most-recently-used position
                    int index = fLeastRecentlyUsed.indexOf(finalResource);
                    // A hit is removed from its current position so the add below moves it to the
                    // most recent end.
                    fLeastRecentlyUsed.remove(index);
                }
                
                // Both a new entry and a hit end up last, which marks them as most recently used.
                fLeastRecentlyUsed.add(finalResource);
            }
            
            // Run the bind if we created it
            if (null != bindTask)
            {
                // Only the thread that created the task runs the bind; others asking for the same
                // resource block in future.get and receive the same peer or failure.
                bindTask.run();
            }
            
            // Wait for the bound peer
            return future.get();
        }
        catch (InterruptedException ex)
        {
            // The cache entry is left in place after an interrupt.
            throw new ServicePeerCreationError(ex);
        }
        catch (java.util.concurrent.ExecutionException ex)
        {
            synchronized(this)
            {
                // Remove only if the entry is still this future; another thread may have evicted
                // it and cached a new one meanwhile.
                if (fCache.get(finalResource) == future)
                {
                    // Binding failed! Remove the object from the cache 
                    fCache.remove(finalResource);
                    // Removes the first element equal to the resource.
                    fLeastRecentlyUsed.remove(finalResource);
                }
            }
            
            // Every thread waiting on this failed future gets its own ServicePeerCreationError.
            throw new ServicePeerCreationError(ex);
        }
    }

    /* (non-Javadoc)
     * @see com.mathworks.toolbox.javabuilder.services.StatefulServicePeerActionDispatcher#dispatch(com.mathworks.toolbox.javabuilder.services.StatefulServicePeerAction, com.mathworks.toolbox.javabuilder.statemanager.StateManagerContext, java.lang.String, java.lang.String)
     */
    public <R> R dispatch(StatefulServicePeerAction<P, R> action,
                          StateManagerContext context,
                          String scope,
                          String name)
            throws ServiceDispatchTargetException, ServiceResourceMismatchException, ServicePeerCreationError, RemoteException, StateManagerException
    {
        // Lookup and binding errors propagate unwrapped; only failures of the action itself are
        // wrapped below.
        P servicePeer = getServicePeer(context, scope, name);
        try
        {
            return action.execute(servicePeer);
        }
        // Catch an exception and send it to the user
        catch(Throwable ex)
        {
            // Any Throwable, Errors included, is wrapped.
            throw new ServiceDispatchTargetException(ex);
        }
    }
    
    /////////////////////////////////////////////////////////////////////////
    // Cache Specifics
    /////////////////////////////////////////////////////////////////////////           
    public synchronized void dispose()
    {
        // get() waits for pending binds; binds that failed throw ExecutionException, which is
        // ignored.
        Iterator it = fCache.values().iterator();
                
        while (it.hasNext())
        {
           try
           {
               ((StatefulServicePeer)(((Future)(it.next())).get())).dispose();
           }
           catch (java.rmi.RemoteException ex)
           {
               // Don't care if disposes throw up.  We do not know if
               // the peer object is connected to something that can go away
           }
           catch (InterruptedException ex)
           {
               // Don't care if disposes throw up.  We do not know if
               // the peer object is connected to something that can go away
           }
           catch (java.util.concurrent.ExecutionException ex)
           {
               // Don't care if disposes throw up.  We do not know if
               // the peer object is connected to something that can go away
           }
        }
        
        // Cleared whether or not each dispose succeeded.
        fCache.clear();
        fLeastRecentlyUsed.clear();
        
        // The binder is disposed last, after every peer it created.
        fStatefulServiceBinder.dispose();
    }
}
