package com.mathworks.toolbox.javabuilder;

import com.mathworks.toolbox.javabuilder.internal.MWMCR;
import com.mathworks.toolbox.javabuilder.internal.PlatformInfo;

import java.io.PrintStream;
import java.util.Vector;
import java.util.concurrent.Callable;

/**
 * Application-level initialization and termination methods for the MATLAB Runtime 
 * (MCR).
 */

public class MWApplication {
	/**
	 * Initialize a deployable package according to specified initialization options. 
	 * <p>
	 * Call this method when initializing a component; for example, call it
	 * before calling the component createXXX() method.
	 * <p>
	 * The application can pass command line arguments to its components by using the following MWMCROption classes.
     * <ul>
     *  <li>MWJVMOption</li>
     *  <li>MWLogfileOption</li>
     *  <li>MWNoDisplayOption</li>
     * </ul> 
     * </p>
	 * <p>
	 * If the MATLAB Runtime is already initialized, or initialization fails,
	 * a RuntimeException is thrown.
	 * </p>
     * @param options The initialization options.
	 * @deprecated Use the initialize method instead.
	 */
	@Deprecated
	public static void initializeApplication(MWMCROption... options) {
	    // Delegates unchanged, so the same exceptions apply.
	    initialize(options);
	}

	/**
	 * Initialize a deployable package according to specified initialization options. 
	 * <p>
	 * Call this method when initializing a component; for example, call it
	 * before calling the component createXXX() method.
	 * <p>
	 * The application can pass command line arguments to its components by using the following MWMCROption classes.
     * <ul>
     *  <li>MWJVMOption</li>
     *  <li>MWLogfileOption</li>
     *  <li>MWNoDisplayOption</li>
     * </ul> 
     * </p>
	 * <p>
	 * If the MATLAB Runtime is already initialized, a RuntimeException describing the
	 * current options is thrown. If initialization fails, a RuntimeException is thrown.
	 * </p>
     * @param options The initialization options.
	 */
	public static void initialize(MWMCROption... options) {	
	    // A second call after the runtime is up throws here and lists the options in force. The
	    // display flag is reported only on platforms other than Windows.
	    if (isMCRInitialized()) {
	        StringBuilder ex = new StringBuilder("MWApplication.initializeApplication should be called before initializing a component.\n");
	        ex.append("MATLAB Runtime is already initialized with following options:\n");
	        ex.append("JVM enabled : ").append(isMCRJVMEnabled());
	        ex.append("\nLogfile name : ").append("\"").append(getMCRLogfileName()).append("\"\n");
	        if (!PlatformInfo.isWindows()) {
	            ex.append("nodisplay set : ").append(isMCRNoDisplaySet()).append("\n");
	        }
	        
	        throw new RuntimeException(ex.toString());
	    }
	    
	    // Each option may expand to several strings. They are passed to the runtime flattened, in
	    // the order given; no options give an empty argument list.
	    Vector<String> options_vector = new Vector<String>();
	    for (MWMCROption option : options) {
	        String[] strings = option.toStringArray();
	        for (int i = 0; i < strings.length; i++) {
	            options_vector.add(strings[i]);
	        }
	    }
	    
	    String [] args = options_vector.toArray(new String[options_vector.size()]);
	    
	    if (!MWMCR.getNativeMCR().mclInitializeApplication(args)) {
			throw new RuntimeException("Application initialization failed.");
		}
	}
	
	/**
	 * Checks to see whether the MATLAB Runtime is initialized in the application.
	 * 
	 * @return <code>true</code> if application MCR initialization has been
	 *         performed, <code>false</code> otherwise
	 */
    public static boolean isMCRInitialized() {
        return MWMCR.getNativeMCR().mclIsMCRInitialized();
    }
	    
	/**
	 * Checks to see whether the Java Virtual Machine (JVM) is enabled in the MATLAB Runtime. 
	 * 
	 * @return <code>true</code> if the JVM is enabled, <code>false</code> otherwise
	 */
	public static boolean isMCRJVMEnabled() {
	    return MWMCR.getNativeMCR().mclIsJVMEnabled();
	}

	
	/**
	 * Checks to see whether the component was started with no display.
	 * 
	 * @return <code>true</code> if component was started with no display
	 * <code>false</code> otherwise
	 */
	public static boolean isMCRNoDisplaySet() {
	    return MWMCR.getNativeMCR().mclIsNoDisplaySet();
	}
	
	/**
	 * Gets logfile name. 
	 * 
	 * @return the name of the logfile
	 * 
	 */
	public static String getMCRLogfileName() {
	    return MWMCR.getNativeMCR().mclGetLogFileName();
	}
	
    /**
     * Set the default PrintStream to be used by newly created components. 
     * Components created after this call will printout data using the 
     * specified PrintStream.
     *
     * @param ps The new default PrintStream to use.  
     * 
     */
	public static void setDefaultPrintStream(PrintStream ps) {
	    // The same stream serves as both "stdout" and "stderr".
	    setDefaultPrintStreams(ps, ps);
	}
	
	/**
	 * The defaults read System.out and System.err on each call. A later System.setOut or
	 * System.setErr is therefore picked up by components created afterwards.
	 */
	private static Callable<PrintStream> defaultOutStream = new Callable<PrintStream>() {
        public PrintStream call() {
            return System.out;
        }
    };
    
    private static Callable<PrintStream> defaultErrStream = new Callable<PrintStream>() {
        public PrintStream call() {
            return System.err;
        }
    };
	
	/**
     * Set the default PrintStream to be used by newly created components. 
     * Components created after this call will printout results using the 
     * specified PrintStream.
     *
     * @param pso The new default PrintStream to use as "stdout".  
     * @param pse The new default PrintStream to use as "stderr".
     * 
     */
	public static void setDefaultPrintStreams(final PrintStream pso, final PrintStream pse) {
	    // The fixed streams are wrapped so that every later call returns the same instance.
	    setDefaultPrintStreams(new Callable<PrintStream>() {
	        public PrintStream call() throws Exception {
                return pso;
            }
	    }, new Callable<PrintStream>() {
            public PrintStream call() throws Exception {
                return pse;
            }
        });
	}
	
    /**
     * Set the default PrintStreams to be used by newly created components. 
     * Components created after this call will printout data using the 
     * specified PrintStreams.
     *
     * @param pso Executed when a new wrapped java.io.PrintStream for "stdout" 
     *     needs to be instantiated.
     * @param pse Executed when a new wrapped java.io.PrintStream for "stderr" 
     *     needs to be instantiated.
     * 
     */
	public static synchronized void setDefaultPrintStreams(Callable<PrintStream> pso, Callable<PrintStream> pse) {
	    // Both fields and the native handlers are updated under the class lock. The getters are
	    // synchronized too, because the fields are not volatile and otherwise would not be
	    // guaranteed visible to other threads.
	    defaultOutStream = pso;
        defaultErrStream = pse;
        // Only components created after this call use the new handlers.
        MWMCR.getNativeMCR().mclSetDefaultPrintHandlers(pso, pse);
	}
	
	/**
	 * Release the MCR instance. 
	 * 
	 */
	public static void terminate() {
		MWMCR.shutdown();
	}
	
	/**
	 * Returns the callback that supplies the default "stdout" PrintStream for
	 * newly created components.
	 * 
	 * @return the default "stdout" PrintStream callback
	 */
	public static synchronized Callable<PrintStream> getDefaultOutputStream() {
        return defaultOutStream;
    }
	
	/**
	 * This is the "stderr" counterpart of getDefaultOutputStream.
	 */
	public static synchronized Callable<PrintStream> getDefaultErrorStream() {
        return defaultErrStream;
    }
}
