package com.mathworks.toolbox.javabuilder.webfigures.components;

import com.mathworks.toolbox.javabuilder.Disposable;
import com.mathworks.toolbox.javabuilder.MWComponentOptions;
import com.mathworks.toolbox.javabuilder.MWCtfDirectorySource;
import com.mathworks.toolbox.javabuilder.MWCtfExtractLocation;
import com.mathworks.toolbox.javabuilder.MWException;
import com.mathworks.toolbox.javabuilder.internal.MWComponentInstance;
import com.mathworks.toolbox.javabuilder.internal.MWFunctionSignature;
import com.mathworks.toolbox.javabuilder.internal.MWMCR;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * MathWorksLogo is a Java wrapper class that allows you to call the compiled
 * function logoWF from Java programs. To use it from Java:
 *
 * <ul>
 *   <li>
 *     Create an instance of this class.
 *   <li>
 *     Call one of the logoWF methods in this class.
 *   <li>
 *     When your application finishes using this class, call the
 *     dispose method:
 *     <PRE>theMathWorksLogoInstance.dispose();</PRE>
 * </ul>
 *
 * All instances still alive can be disposed with disposeAllInstances().
 *
 * @see          com.mathworks.toolbox.javabuilder.internal.MWComponentInstance
 */
public class MathWorksLogo extends MWComponentInstance<MathWorksLogo> {
   
    /* Keep track of all the MathWorksLogo instances, so that we can
       dispose of their contained MWMCR instances, even if we don't
       have the original object reference */
    private static final Set<Disposable> sInstances = new HashSet<Disposable>();
    
    /**
     * Component's internal handle to its wrapped M-code.
     *
     * @param mcr  handle to the MATLAB runtime reference.
     * @throws MWException if an error occurs while constructing the internal interface
     */
    private MathWorksLogo(final MWMCR mcr) throws MWException {
        // The instance is added to sInstances only after super(mcr) succeeds, so a failed
        // construction leaves nothing to dispose.
        super(mcr);
        // add this to sInstances
        synchronized(MathWorksLogo.class) {
            // Every change to sInstances is made while holding the class lock, because instances
            // can be created and disposed from different threads.
            sInstances.add(this);
        }
    }
     
    /**
     * Constructs a new instance of the <code>MathWorksLogo</code> component
     * using the default component options.
     *
     * @throws MWException An error has occurred during the function call.
     */
    public MathWorksLogo() throws MWException {
        this(ComponentsMCRFactory.newInstance());
    }
    
    /* Convenience method for generating the MWComponentOptions */
    private static MWComponentOptions getPathToComponentOptions(String path) {
        MWComponentOptions componentOptions = new MWComponentOptions(
            new MWCtfExtractLocation(path),
            new MWCtfDirectorySource(path)
        );
        return componentOptions;
    }
    
    /**
     * Constructs a new instance of the <code>MathWorksLogo</code> component,
     *  using the given path as CTF directory source and extract location.
     *
     * @param ctfFilePath Path used as CTF directory source and extract location
     * @throws MWException An error has occurred during the function call.
     */
    public MathWorksLogo(String ctfFilePath) throws MWException {
        // The one path serves as both the CTF directory source and the extract location.
        this(ComponentsMCRFactory.newInstance(getPathToComponentOptions(ctfFilePath)));
    }
    
    /**
     * Constructs a new instance of the <code>MathWorksLogo</code> component, using the
     * specified options for the MCR that this class wraps around.
     *
     * @param componentOptions MCR Options
     * @throws MWException An error has occurred during the function call.
     */
    public MathWorksLogo(MWComponentOptions componentOptions) throws MWException {
        this(ComponentsMCRFactory.newInstance(componentOptions));
    }
   
   /**
    * Frees native resources associated with this object
    */
    public void dispose() {
        try {
            // The finally block removes the instance from tracking even when the native dispose
            // throws.
            super.dispose();
        } finally {
            synchronized(MathWorksLogo.class) {
                sInstances.remove(this);
            }
        } 
    }

    /** Disposes all tracked MathWorksLogo instances */
    public static void disposeAllInstances() {
        synchronized(MathWorksLogo.class) {
            // Each dispose() here calls back into sInstances.remove while the same thread holds
            // the lock, so the loop walks a copy of the set.
            for (Disposable i : new HashSet<Disposable>(sInstances)) {
                i.dispose();
            }
            // Any instances still left in the set are dropped after the loop, so the set is always
            // empty afterwards.
            sInstances.clear();
        }
    }
  
    /**
     * Signature of the compiled function logoWF.
     */
     private static final MWFunctionSignature sLogoWFSignature =
        new MWFunctionSignature(/* max outputs = */ 1,
                                /* has varargout = */ false,
                                /* function name (if different from Java method name) = */ "logoWF",
                                /* max inputs = */ 1,
                                /* has varargin = */ true);
    
    /**
     * M-function that displays the MathWorks logo in Java. 
     *
     * <p>M-Documentation:
     *
     * <p> When run from deployed code, the logo
     * appears on the default WebFigure page when the
     * WebFigure service is used.
     */
    public void logoWF(List lhs, List rhs) throws MWException {
      fMCR.invoke(lhs, rhs, sLogoWFSignature);
    }
    
    /**
     * M-function that displays the MathWorks logo in Java. 
     *
     * <p>M-Documentation:
     *
     * <p> When run from deployed code, the logo
     * appears on the default WebFigure page when the
     * WebFigure service is used.
     */
    public void logoWF(Object[] lhs, Object[] rhs) throws MWException {
        fMCR.invoke(java.util.Arrays.asList(lhs), java.util.Arrays.asList(rhs), sLogoWFSignature);
    }
      
    
    /**
     * M-function that displays the MathWorks logo in Java. 
     *
     * <p>M-Documentation:
     *
     * <p> When run from deployed code, the logo
     * appears on the default WebFigure page when the
     * WebFigure service is used.
     */
    public Object[] logoWF(final int nargout, Object... rhs)  throws MWException {
        // The output array has nargout slots, so a negative nargout throws
        // NegativeArraySizeException before anything is invoked.
        Object lhs[] = new Object[nargout];
        // getRhsCompat adapts the varargs inputs to the signature, which takes one input plus
        // varargin.
        fMCR.invoke(java.util.Arrays.asList(lhs),
                          MWMCR.getRhsCompat(rhs, sLogoWFSignature),
                          sLogoWFSignature);
        return lhs;
    }
    
    /**
     * Provides a standalone application for executing the
     * M-function logoWF.
     *
     */
    public static void main (String[] args)
    {
        try
        {
            MWMCR mcr = ComponentsMCRFactory.newInstance();
            try {
                mcr.runMain( sLogoWFSignature, args);
            } finally {
                // The runtime is disposed whether or not runMain throws; a failure's trace is
                // printed below.
                mcr.dispose();
            }

        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }
}
