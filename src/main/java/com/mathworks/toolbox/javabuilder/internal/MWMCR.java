package com.mathworks.toolbox.javabuilder.internal;

import com.mathworks.toolbox.javabuilder.MWApplication;
import com.mathworks.toolbox.javabuilder.MWArray;
import com.mathworks.toolbox.javabuilder.MWCharArray;
import com.mathworks.toolbox.javabuilder.MWComponentOptions;
import com.mathworks.toolbox.javabuilder.MWCtfExtractLocation;
import com.mathworks.toolbox.javabuilder.MWCtfSource;
import com.mathworks.toolbox.javabuilder.MWException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.WeakHashMap;

/**
 * A component instance in the runtime, and the entry point to the runtime itself. The runtime
 * supplies its NativeMCR implementation as a service of the class path.
 */
public class MWMCR {

    /**
     * volatile so the double-checked initialization in getNativeMCR publishes a fully built
     * instance to other threads.
     */
    private static volatile NativeMCR sNativeMCR = null;

    /**
     * Pending shutdown tasks. They are held weakly, so a task does not keep its owner alive;
     * an owner that is collected releases its resources in its finalizer instead.
     */
    private static final Map<Runnable, Boolean> sShutdownTasks =
        Collections.synchronizedMap(new WeakHashMap<Runnable, Boolean>());

    /**
     * How many M functions the current thread is running for this runtime.
     */
    private static final ThreadLocal<int[]> sMatlabThreadDepth = new ThreadLocal<int[]>() {
        // One counter per thread. It is held in an array so it can be changed in place without
        // calling set().
        protected int[] initialValue() {
            return new int[1];
        }
    };

    static {
        // Runs the pending shutdown tasks when the JVM exits. The hook is registered once, when
        // the class is loaded.
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                shutdown();
            }
        });
    }

    private NativePtr fComponentHandle = null;

    private Runnable fTerminateTask = null;

    /**
     * For subclasses that reach a runtime by other means.
     */
    protected MWMCR() {
    }

    private MWMCR(NativePtr aComponentHandle) {
        fComponentHandle = aComponentHandle;
        // fTerminateTask holds the only strong reference to the registered task. Once this object
        // is collected, the task drops out of the shutdown set.
        fTerminateTask = scheduleShutdownTask(new Runnable() {
            public void run() {
                getNativeMCR().mclTerminateInstance(fComponentHandle);
            }
        });
    }

    /**
     * Returns the runtime's NativeMCR, found once through ServiceLoader.
     * @throws UnsatisfiedLinkError when no runtime is on the class path
     */
    public static NativeMCR getNativeMCR() {
        // The volatile field is read once, so the fast path costs a single volatile read.
        NativeMCR mcr = sNativeMCR;
        if (null == mcr) {
            synchronized (MWMCR.class) {
                if (null == sNativeMCR) {
                    // Loaded with this class's loader rather than the thread's context loader.
                    // Only the first implementation found is used.
                    Iterator<NativeMCR> it = ServiceLoader.load(NativeMCR.class, MWMCR.class.getClassLoader()).iterator();
                    if (!it.hasNext()) {
                        // Nothing is cached on failure, so a later call searches again.
                        throw new UnsatisfiedLinkError("The native runtime is missing: no implementation of "
                                                       + NativeMCR.class.getName() + " is on the class path.");
                    }
                    sNativeMCR = it.next();
                }
                mcr = sNativeMCR;
            }
        }
        return mcr;
    }

    /**
     * Registers a task to run at shutdown() or JVM exit. The returned Runnable runs it now; the
     * task runs at most once, and never at registration.
     */
    public static Runnable scheduleShutdownTask(final Runnable aTask) {
        // Only the check-and-set is locked, on this Runnable. The task itself runs outside the
        // lock, so a second caller returns at once instead of waiting for it.
        Runnable once = new Runnable() {
            private boolean fDone = false;

            public void run() {
                synchronized (this) {
                    if (fDone) return;
                    fDone = true;
                }
                // The task leaves the pending set before it runs, so shutdown() no longer sees it
                // even if aTask throws.
                sShutdownTasks.remove(this);
                aTask.run();
            }
        };
        // The task is held weakly, so the caller must keep the returned Runnable or the task may
        // be collected and never run.
        sShutdownTasks.put(once, Boolean.TRUE);
        return once;
    }

    /**
     * Runs every pending shutdown task, releasing the arrays and instances not yet disposed.
     */
    public static void shutdown() {
        List<Runnable> pending;
        // Iterating a synchronized map's view requires its lock. The copy lets the tasks run, and
        // remove themselves, without that lock and without ConcurrentModificationException.
        synchronized (sShutdownTasks) {
            pending = new ArrayList<Runnable>(sShutdownTasks.keySet());
        }
        // The order is not fixed, since the tasks come from a hash map.
        for (Runnable task : pending) {
            task.run();
        }
    }

    /**
     * True on a thread that is running an M function for this runtime.
     */
    public static boolean isMatlabThread() {
        // Example: inside a nested invoke the depth is 2, and it returns to 0 once both calls have
        // returned.
        return sMatlabThreadDepth.get()[0] > 0;
    }

    /**
     * Shapes the inputs to the signature: its fixed inputs, then the rest as varargin.
     */
    public static List getRhsCompat(Object[] rhs, MWFunctionSignature sig) {
        // Example: with numInputs 1, the inputs {a, b, c} are split into the fixed {a} and the
        // varargin {b, c}.
        if (!sig.hasVarargin || rhs.length < sig.numInputs) {
            return Arrays.asList(rhs);
        }
        return new CombinedList(Arrays.copyOfRange(rhs, 0, sig.numInputs),
                                Arrays.copyOfRange(rhs, sig.numInputs, rhs.length));
    }

    /**
     * Starts a component instance. The runtime is initialized first if it is not yet; the CTF
     * archive comes from the options' source, MWCtfSource.NONE when none is set.
     */
    public static MWMCR newInstance(MWComponentOptions aOptions, Class<?> aComponentClass,
                                    String aComponentName, String aComponentId, int[] aMCRVersion)
        throws MWException {
        // Checked and started under the class lock, so two components created at the same moment
        // do not both initialize the runtime.
        synchronized (MWMCR.class) {
            if (!MWApplication.isMCRInitialized()) {
                MWApplication.initialize();
            }
        }
        MWCtfSource source = (null == aOptions.getCtfSource()) ? MWCtfSource.NONE : aOptions.getCtfSource();
        MWCtfExtractLocation location = aOptions.getExtractLocation();
        byte[] ctf = null;
        try {
            // A null stream means there is no archive, and the runtime then gets a null stream
            // with length 0.
            InputStream in = source.open(aComponentName + ".ctf");
            if (null != in) {
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // The whole archive is read into memory, because its length is passed to the
                    // runtime along with the stream.
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    ctf = out.toByteArray();
                } finally {
                    // Closed even when reading fails. An IOException from either reading or
                    // closing goes to the catch below.
                    in.close();
                }
            }
        } catch (IOException e) {
            throw new MWException("Cannot read the CTF archive of " + aComponentName + " from "
                                  + source + ": " + e.getMessage());
        }
        // The JVM flag and the output streams are read once, here, and handed to the new instance.
        NativePtr handle = getNativeMCR().mclInitializeComponentInstance(
            getNativeMCR().mclIsJVMEnabled(), aComponentName,
            (null == location) ? null : location.getPath(), aComponentId,
            (null == ctf) ? null : new ByteArrayInputStream(ctf), (null == ctf) ? 0 : ctf.length,
            MWApplication.getDefaultOutputStream(), MWApplication.getDefaultErrorStream());
        return new MWMCR(handle);
    }

    /**
     * Runs an M function. Its outputs are set in place in lhs, whose size is the number of
     * outputs asked for.
     */
    public void invoke(List lhs, List rhs, MWFunctionSignature sig) throws MWException {
        // The per-thread count makes isMatlabThread() true while the function runs. The finally
        // block keeps the count right when the call throws.
        int[] depth = sMatlabThreadDepth.get();
        depth[0]++;
        try {
            if (!getNativeMCR().mclFeval(fComponentHandle, sig.name, lhs.size(), lhs.listIterator(),
                                         rhs.size(), rhs.listIterator())) {
                // A false return carries no detail, so only the function name can be reported.
                throw new MWException("Error calling function " + sig.name);
            }
        } finally {
            depth[0]--;
        }
    }

    /**
     * Runs the function as a standalone program: the arguments become char inputs, no output is
     * asked for, and it returns once the figures are closed.
     */
    public void runMain(MWFunctionSignature sig, String[] args) throws MWException {
        // The finally block disposes the char arrays whether or not the call succeeds.
        List<Object> rhs = new ArrayList<Object>();
        try {
            for (String arg : args) {
                rhs.add(new MWCharArray(arg));
            }
            // An empty list requests no outputs.
            invoke(new ArrayList<Object>(), rhs, sig);
        } finally {
            MWArray.disposeArray(rhs);
        }
        // Reached only when the call succeeds. A failure throws before the wait.
        waitForFigures();
    }

    /**
     * Terminates the instance; later calls do nothing.
     */
    public void dispose() {
        // The task's once-guard makes repeated calls, and the later shutdown, do nothing.
        fTerminateTask.run();
    }

    /**
     * Returns after all figure windows of this instance have been closed.
     */
    public void waitForFigures() {
        // Blocks the calling thread.
        getNativeMCR().mclWaitForFiguresToDie(fComponentHandle);
    }
}
