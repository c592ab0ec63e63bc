import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in, not part of the library: the desktop's Matlab class, whose whenMatlabIdle
 * MatlabMCRRemote looks up by name to run work on the desktop's thread. One thread runs the
 * queued work in order, as the desktop's thread does when it is idle; it ends after a second
 * without work and a new one starts with the next.
 */
public class Matlab
{
    /** The thread now running the queued work, for NativeMatlab.nativeIsMatlabThread */
    static volatile Thread sDesktopThread = null;

    private static final ThreadPoolExecutor sDesktop = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS,
        new LinkedBlockingQueue<Runnable>(), new ThreadFactory()
        {
            public Thread newThread(Runnable r)
            {
                Thread thread = new Thread(r, "desktop");
                thread.setDaemon(true);
                sDesktopThread = thread;
                return thread;
            }
        });

    static
    {
        sDesktop.allowCoreThreadTimeOut(true);
    }

    /**
     * Queues the work for the desktop's thread and returns at once.
     */
    public static void whenMatlabIdle(Runnable work)
    {
        sDesktop.execute(work);
    }
}
