package com.mathworks.toolbox.javabuilder;

import com.mathworks.toolbox.javabuilder.internal.NativePtr;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.Callable;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Stand-in, not part of the library: the application and component side of the native runtime
 * (start-up options, print handlers, component instances and function calls). StubNativeMCR
 * hands its mcl* methods to these. M functions are the StubMFunction services of the class path.
 */
final class StubRuntime
{
    /**
     * A running component instance: the print streams it was created with.
     */
    private static final class Instance
    {
        final Callable<PrintStream> fOut;
        final Callable<PrintStream> fErr;

        Instance(Callable<PrintStream> aOut, Callable<PrintStream> aErr)
        {
            fOut = aOut;
            fErr = aErr;
        }
    }

    private static final ReentrantLock sLock = new ReentrantLock();

    /**
     * Running instances by handle; NativePtr compares by value.
     */
    private static final Map<NativePtr, Instance> sInstances = new HashMap<NativePtr, Instance>();

    private static Map<String, StubMFunction> sFunctions = null;

    private static long sNextHandle = 1;

    private static NativePtr sActiveMCR = null;

    private static boolean sInitialized = false;
    private static boolean sJVMEnabled = true;
    private static boolean sNoDisplay = false;
    private static String sLogFile = "";

    private static Callable<PrintStream> sDefaultOut = new Callable<PrintStream>()
    {
        public PrintStream call()
        {
            return System.out;
        }
    };

    private static Callable<PrintStream> sDefaultErr = new Callable<PrintStream>()
    {
        public PrintStream call()
        {
            return System.err;
        }
    };

    private StubRuntime()
    {
    }

    /**
     * Runs the named function in the instance. Inputs that are not arrays are converted for the
     * call and disposed after it; each output slot is filled with a new array.
     */
    static boolean mclFeval(NativePtr componentHandle, String functionName, int nlhs, ListIterator lhs,
                            int nrhs, ListIterator rhs) throws MWException
    {
        Instance instance;
        synchronized (StubRuntime.class)
        {
            instance = sInstances.get(componentHandle);
        }
        if (null == instance)
        {
            return false;
        }
        StubMFunction function = functions().get(functionName);
        if (null == function)
        {
            throw new MWException("Undefined function or variable '" + functionName + "'.");
        }
        MWArray[] outputs = new MWArray[nlhs];
        MWArray[] inputs = new MWArray[nrhs];
        List<MWArray> converted = new ArrayList<MWArray>();
        boolean assigned = false;
        try
        {
            for (int i = 0; i < nrhs; i++)
            {
                Object input = rhs.next();
                if (input instanceof MWArray)
                {
                    inputs[i] = (MWArray)input;
                }
                else
                {
                    inputs[i] = toArray(input);
                    converted.add(inputs[i]);
                }
            }
            function.call(outputs, inputs, stream(instance.fOut), stream(instance.fErr));
            for (MWArray output : outputs)
            {
                if (null == output)
                {
                    throw new MWException("One or more output arguments not assigned during call to \""
                                          + functionName + "\".");
                }
            }
            assigned = true;
        }
        finally
        {
            MWArray.disposeArray(converted.toArray());
            if (!assigned)
            {
                MWArray.disposeArray(outputs);
            }
        }
        for (MWArray output : outputs)
        {
            lhs.next();
            lhs.set(output);
        }
        return true;
    }

    /**
     * Refuses a call of a function that takes exactly aCount inputs with any other number.
     */
    static void checkInputCount(MWArray[] aRhs, int aCount) throws MWException
    {
        if (aRhs.length < aCount)
        {
            throw new MWException("Not enough input arguments.");
        }
        if (aRhs.length > aCount)
        {
            throw new MWException("Too many input arguments.");
        }
    }

    /**
     * Converts a plain Java input the way the runtime does: strings and chars to char arrays,
     * booleans to logical arrays, numbers and numeric Java arrays to numeric arrays, anything
     * else to a reference to the Java object.
     */
    private static MWArray toArray(Object aValue)
    {
        if (null == aValue)
        {
            return new MWNumericArray();
        }
        if (aValue instanceof String || aValue instanceof Character || aValue instanceof char[])
        {
            return new MWCharArray((aValue instanceof char[]) ? new String((char[])aValue) : aValue.toString());
        }
        Class<?> element = aValue.getClass();
        while (element.isArray())
        {
            element = element.getComponentType();
        }
        if (boolean.class == element || Boolean.class == element)
        {
            return new MWLogicalArray(aValue);
        }
        if (element.isPrimitive() || Number.class.isAssignableFrom(element))
        {
            return new MWNumericArray(aValue);
        }
        return new MWJavaObjectRef(aValue);
    }

    private static PrintStream stream(Callable<PrintStream> aHandler) throws MWException
    {
        try
        {
            return aHandler.call();
        }
        catch (Exception e)
        {
            throw new MWException("Cannot open the print stream: " + e);
        }
    }

    private static synchronized Map<String, StubMFunction> functions()
    {
        if (null == sFunctions)
        {
            sFunctions = new HashMap<String, StubMFunction>();
            for (StubMFunction function : ServiceLoader.load(StubMFunction.class, StubRuntime.class.getClassLoader()))
            {
                if (!sFunctions.containsKey(function.name()))
                {
                    sFunctions.put(function.name(), function);
                }
            }
        }
        return sFunctions;
    }

    static synchronized void mclSetDefaultPrintHandlers(Callable<PrintStream> newOut, Callable<PrintStream> newErr)
    {
        sDefaultOut = newOut;
        sDefaultErr = newErr;
    }

    /**
     * Starts the runtime with -jvm, -nojvm, -logfile FILE and -nodisplay. An unknown option, a
     * -logfile without its file, or a second start fails.
     */
    static synchronized boolean mclInitializeApplication(String[] options)
    {
        if (sInitialized)
        {
            return false;
        }
        boolean jvm = true;
        boolean noDisplay = false;
        String logFile = "";
        for (int i = 0; i < options.length; i++)
        {
            if ("-jvm".equals(options[i]))
            {
                jvm = true;
            }
            else if ("-nojvm".equals(options[i]))
            {
                jvm = false;
            }
            else if ("-nodisplay".equals(options[i]))
            {
                noDisplay = true;
            }
            else if ("-logfile".equals(options[i]) && i + 1 < options.length)
            {
                logFile = options[++i];
            }
            else
            {
                return false;
            }
        }
        sJVMEnabled = jvm;
        sNoDisplay = noDisplay;
        sLogFile = logFile;
        sInitialized = true;
        return true;
    }

    /**
     * Starts an instance of the named component. Its CTF archive, when given, is read whole; the
     * functions it would hold are the StubMFunction services.
     */
    static NativePtr mclInitializeComponentInstance(boolean isJVMEnabled, String componentName, String ctfPath,
            String componentId, InputStream ctfFileStream, int length, Callable<PrintStream> stdoutHandler,
            Callable<PrintStream> stderrHandler) throws MWException
    {
        // This stub ignores isJVMEnabled, ctfPath and componentId, and reads the archive's bytes
        // only to discard them, whereas the real runtime unpacks the CTF archive and runs the
        // functions it holds.
        if (null != ctfFileStream)
        {
            try
            {
                new DataInputStream(ctfFileStream).readFully(new byte[length]);
            }
            catch (IOException e)
            {
                throw new MWException("Cannot read the CTF archive of " + componentName + ": " + e.getMessage());
            }
        }
        return register(new Instance(stdoutHandler, stderrHandler));
    }

    private static synchronized NativePtr register(Instance aInstance)
    {
        NativePtr handle = new NativePtr(sNextHandle++);
        sInstances.put(handle, aInstance);
        return handle;
    }

    /**
     * Ends an instance. False when the handle names no running instance.
     */
    static synchronized boolean mclTerminateInstance(NativePtr componentHandle)
    {
        return null != sInstances.remove(componentHandle);
    }

    /**
     * Instances of the stand-in open no figure windows, so there is nothing to wait for.
     */
    static void mclWaitForFiguresToDie(NativePtr componentHandle)
    {
    }

    static void lock()
    {
        sLock.lock();
    }

    static void unlock()
    {
        sLock.unlock();
    }

    /**
     * The instance that a desktop session runs in, started on first use with the default print
     * handlers then in force.
     */
    static synchronized NativePtr mclGetActiveMCR()
    {
        if (null == sActiveMCR)
        {
            sActiveMCR = register(new Instance(sDefaultOut, sDefaultErr));
        }
        return sActiveMCR;
    }

    static synchronized boolean mclIsMCRInitialized()
    {
        return sInitialized;
    }

    static synchronized boolean mclIsJVMEnabled()
    {
        return sJVMEnabled;
    }

    static synchronized boolean mclIsNoDisplaySet()
    {
        return sNoDisplay;
    }

    static synchronized String mclGetLogFileName()
    {
        return sLogFile;
    }
}
