package com.mathworks.toolbox.javabuilder.internal;

import com.mathworks.toolbox.javabuilder.MWException;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.InvocationEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

import javax.swing.SwingUtilities;

/**
 * Provides utilities for running tasks while the AWT event queue keeps being pumped.
 */
public class MCRThreadUtilities {
    private static Method sEventQueue_dispatchEvent = null;
    private static boolean sAWTAutoShutdownFound;
    private static Method sAWTAutoShutdown_getInstance = null;
    private static Method sAWTAutoShutdown_notifyThreadBusy = null;
    private static Method sAWTAutoShutdown_notifyThreadFree = null;

    static {
        // dispatchEvent is protected in EventQueue, but this code needs to
        // ensure that it is accessible so that it is able to pump events.
        // 
        // The reflection calls have to be embedded in a doPrivileged to ensure
        // that the setAccessible call succeeds.
        try {
            sEventQueue_dispatchEvent = 
                AccessController.doPrivileged(new PrivilegedExceptionAction<Method>() {
                public Method run() { // no exception declared in run()
                    Method result = null;
                    try {
                        // Reflection is needed because EventQueue.dispatchEvent is protected.
                        result = EventQueue.class.getDeclaredMethod("dispatchEvent", new Class[]{AWTEvent.class});
                        result.setAccessible(true);
                    }
                    catch(Exception ex) {
                        // Don't repackage embedded exceptions, because the checked exceptions
                        // need special handling below. 
                        ex.printStackTrace();
                    }

                    // If lookup fails, null is returned, and runBackgroundTask later throws
                    // because of it.
                    return result;
                }
            });
        }
        catch(PrivilegedActionException ex) {
            // catch the exception overall only and ignore inner exceptions from run
            // (run does not have a throws context).
            // sEventQueue_dispatchEvent already initialized to null
            ex.printStackTrace();
        }

        // AWTAutoShutdown needs to be told that the EDT is busy.
        try {
            Class<?> cls = Class.forName("sun.awt.AWTAutoShutdown");
            // Class.forName never returns null, so this is true whenever no exception was thrown.
            sAWTAutoShutdownFound = (cls != null);
            if(sAWTAutoShutdownFound) {
                sAWTAutoShutdown_getInstance = cls.getMethod("getInstance");
                sAWTAutoShutdown_notifyThreadBusy = cls.getMethod("notifyThreadBusy", Thread.class);
                sAWTAutoShutdown_notifyThreadFree = cls.getMethod("notifyThreadFree", Thread.class);
            }
        }
        catch(ClassNotFoundException | NoSuchMethodException ex) {
            sAWTAutoShutdownFound = false;
        }
    }

    /**
     * Only one worker thread, so background tasks run one at a time in submit order.
     */
    private static ScheduledThreadPoolExecutor sThreadPool = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
        public Thread newThread(Runnable runnable) {
            Thread result = new Thread(runnable);
            // Daemon threads, so a pool thread does not keep the JVM alive.
            result.setDaemon(true);
            return result;
        }
    });

    /**
     * Invokes a <code>Callable</code> such that pending and newly-queued events are automatically
     * pulled from the <code>EventQueue</code> and processed while the <code>Callable</code> is running.
     * 
     * <p>The point of running events in background is so that any listeners within the MCR can still
     * be triggered while the main thread is blocked. This checks whether
     * we're currently running in the event dispatch thread and, if so,
     * runs the <code>Callable</code> in a background thread while pulling events from the
     * global event queue and dispatching them.</p>
     * 
     * <p>When not called from the EDT, the <code>Callable</code> is invoked
     * in the same thread that invoked this method.</p>
     * 
     * @param <T> The type of value that the <code>Callable</code> returns.
     * @param task The task to run and wait for, typically non-null.
     * @return The value provided by the <code>Callable</code>'s result.
     * @throws Exception Any problem that came up while running the call.
     */
    public static <T> T runWhilePumpingEventQueue(final Callable<T> task)
        throws Exception
    {
        if(SwingUtilities.isEventDispatchThread()) {
            return runBackgroundTask(task);
        } else {
            return task.call();
        }
    }

    /**
     * Wraps a <code>Callable</code> in an object that will monitor for completion.
     * 
     * <p>Once the wrapped interface is complete, the completion is posted in the
     * provided event queue with the goal of ensuring processing even if no other
     * events are present.</p>
     */
    private static class CallableWrapper<T> implements Callable<T> {
        private Callable<T> task;
        private EventQueue eventQueue;
        /**
         * Written on the EDT by the posted event and read on the same thread in the pump loop, so
         * it needs no volatile.
         */
        private boolean taskRun = false;

        /**
         * Assembles the callable wrapper.
         * 
         * @param task The task to wrap.
         * @param eventQueue The queue that will trigger after the task completes.
         */
        public CallableWrapper(final Callable<T> task, final EventQueue eventQueue) {
            this.task = task;
            this.eventQueue = eventQueue;
        }

        /**
         * Indicates whether the underlying task was run.
         * 
         * @return true if run; false otherwise.
         */
        public boolean isTaskRun() {
            return taskRun;
        }

        /**
         * Invokes the task then ensures the completion event gets pushed through.
         * 
         * @return The value the <code>Callable</code> provided.
         * @throws Exception Any unhandled exception from the underlying <code>Callable</code>.
         */
        @Override
        public T call() throws Exception {
            try {
                return task.call();
            } finally {
                // The posted event wakes the blocked getNextEvent call, so the pump loop can see
                // that the task has finished.
                eventQueue.postEvent(new InvocationEvent(this, new Runnable() {
                    @Override
                    public void run() {
                        taskRun = true;
                    }
                }));
            }
        }
    }

    /**
     * Background helper thread to indicate that a thread is busy.
     */
    private static class AWTKeepAliveHelperThread extends Thread {
        /**
         * The thread to report as busy to AWT
         */
        private Thread eventDispatchThread;

        /**
         * The thread should be terminated
         */
        private boolean stopRequested = false;

        /**
         * Constructs a thread that keeps reporting a target thread as busy.
         * 
         * @param eventDispatchThread The thread to report as busy.
         */
        public AWTKeepAliveHelperThread(Thread eventDispatchThread) {
            this.eventDispatchThread = eventDispatchThread;
        }

        /**
         * Instructs the background thread to stop what it's doing and exit.
         */
        public void requestStopAndJoin() throws InterruptedException {
            synchronized(this) {
                stopRequested = true;
                notify();
            }
            // Joining makes sure no busy notice can arrive after the notifyThreadFree call in
            // runBackgroundTask.
            join();
        }

        /**
         * Actually keeps the thread alive.
         */
        @Override
        public void run() {
            synchronized(this) {
                while(!stopRequested) {
                    try {
                        // Use reflection to access the class because the
                        // actual class and package is not public.
                        sAWTAutoShutdown_notifyThreadBusy.invoke(
                                sAWTAutoShutdown_getInstance.invoke(null), eventDispatchThread);
                    } catch(InvocationTargetException ex) {
                    } catch(IllegalAccessException ex) {
                    }
                    try {
                        // Re-reports the EDT as busy every 100 ms until a stop is requested. wait
                        // releases the lock, so requestStopAndJoin can get in.
                        wait(100);
                    } catch(InterruptedException ex) {
                        // Exit on any interrupted exception.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Runs a <code>Callable</code> while pulling AWT events from the <code>EventQueue</code>.
     * 
     * @param <T> The type of value that the call provides.
     * @param callable The task to run, typically non-null.
     * @return The value provided as a result.
     * @throws Exception Any unhandled exception from the call.
     */
    private static <T> T runBackgroundTask(Callable<T> callable)
        throws Exception
    {
        final EventQueue eventQueue = Toolkit.getDefaultToolkit().getSystemEventQueue();
        final CallableWrapper<T> wrapper = new CallableWrapper<T>(callable, eventQueue);
        // The task is submitted before the check below, so it runs even when the exception is
        // thrown.
        Future<T> future = sThreadPool.submit(wrapper);

        if(null == sEventQueue_dispatchEvent) {
            throw new MWException("Failed to reset access on EventQueue.dispatchEvent; task must run asynchronously");
        }
        
        try {
            AWTKeepAliveHelperThread awtKeepAliveHelperThread = null;
            if(sAWTAutoShutdownFound) {
                awtKeepAliveHelperThread = new AWTKeepAliveHelperThread(Thread.currentThread());
                awtKeepAliveHelperThread.start();
            }
            try {
                // The loop stops only after an event is dispatched, and the completion event
                // posted by the wrapper guarantees there is one to take.
                while(!future.isDone() && !future.isCancelled() && !wrapper.isTaskRun()) {
                    final AWTEvent event = eventQueue.getNextEvent();
                    sEventQueue_dispatchEvent.invoke(eventQueue, event);
                }
            }
            finally {
                if(awtKeepAliveHelperThread != null) {
                    awtKeepAliveHelperThread.requestStopAndJoin();
                }
            }
        } finally {
            if(sAWTAutoShutdownFound) {
                // Always releases the EDT busy state, even when pumping fails.
                sAWTAutoShutdown_notifyThreadFree.invoke(
                    sAWTAutoShutdown_getInstance.invoke(null), Thread.currentThread());
            }
        }
        
        // Rethrows a failure from the task, wrapped in ExecutionException.
        return future.get();
    }
}
