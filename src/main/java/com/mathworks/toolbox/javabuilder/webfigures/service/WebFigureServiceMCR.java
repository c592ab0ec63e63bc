package com.mathworks.toolbox.javabuilder.webfigures.service;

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
 * Component wrapper for the renderwebfigure function, one runtime instance per object.
 */
public class WebFigureServiceMCR extends MWComponentInstance<WebFigureServiceMCR>
{
    /**
     * Keep track of all the live component instances, so they can
     * be disposed at shutdown time.
     */
    private static final Set<Disposable> sInstances = new HashSet<Disposable>();

    
    private static final MWFunctionSignature sRenderwebfigureSignature =
        new MWFunctionSignature(/*returns*/  1,
                                /*varargout*/ false,
                                /*name*/     "renderwebfigure",
                                /*inputs*/   3,
                                /*varargin*/ false);


    /**
     * Wraps the given MATLAB Runtime instance and registers this
     * component as a live instance.
     */
    private WebFigureServiceMCR(MWMCR mcr) throws MWException
    {
        super(mcr);
        synchronized(WebFigureServiceMCR.class) {
            // Registered under the class lock so disposeAllInstances can reach every instance that
            // has not been disposed.
            sInstances.add(this);
        }
    }

    /**
     * Creates a new instance of the <code>WebFigureServiceMCR</code>
     * component using default options.
     *
     * @exception        MWException An error has occurred during 
     *                   the creation of the component.
     */
    public WebFigureServiceMCR() throws MWException
    {
        this(ServiceMCRFactory.newInstance());
    }

    private static MWComponentOptions getPathToComponentOptions(String path)
    {
        // The same path is used both for CTF extraction and as the CTF source directory.
        MWComponentOptions options = 
            new MWComponentOptions(new MWCtfExtractLocation(path), 
                                   new MWCtfDirectorySource(path));
        return options;
    }

    /**
     * Creates a new instance of the <code>WebFigureServiceMCR</code>
     * component using the specified path to locate
     * the CTF archive and default options.
     *
     * @param path       Path to CTF Archive without the CTF archive 
     *                   itself.
     * @exception        MWException An error has occurred during 
     *                   the creation of the component.  
     * @see              MWCtfDirectorySource
     *                   for details on how the
     *                   path is used.                 
     * @see              MWComponentOptions
     *                   for component lookup options.
     */
    public WebFigureServiceMCR(String path) throws MWException
    {
        this(ServiceMCRFactory.newInstance(getPathToComponentOptions(path)));
    }

    /**
     * Creates a new instance of the <code>WebFigureServiceMCR</code>
     * component using the specified options for locating
     * the CTF archive and log file.
     *
     * @param options    specifier and source for the CTF archive
     *                   and MATLAB Runtime log file.
     * @exception        MWException An error has occurred during 
     *                   the creation of the component.  
     * @see              MWComponentOptions
     *                   for component lookup options.
     */
    public WebFigureServiceMCR(MWComponentOptions options) throws MWException
    {
        this(ServiceMCRFactory.newInstance(options));
    }
    
    /** Frees native resources associated with this object */
    public void dispose()
    {
        try {
            // Deregistration happens in finally, so the instance leaves the live set even if the
            // native dispose throws.
            super.dispose();
        } finally {
            synchronized(WebFigureServiceMCR.class) {
                sInstances.remove(this);
            }
        }
    }
    
    /**
         * Invokes the standalone application wrapped by this class.
         * The output, if any, will be sent to stdout.
         *
         * @param args  Arguments to pass to the command-line application.
         */
    public static void main(String[] args)
    {
        try {
            MWMCR mcr = ServiceMCRFactory.newInstance();
            try {
                mcr.runMain( sRenderwebfigureSignature, args);
            } finally {
                // Also reached when runMain throws, so the runtime instance is disposed on that
                // path too.
                mcr.dispose();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
         * Frees native resources associated with the remote resources
         * for all live instances of this class.
     */
    public static void disposeAllInstances()
    {
        synchronized(WebFigureServiceMCR.class) {
              // dispose on each instance also removes it from sInstances. The class lock is
              // reentrant, so the nested lock does not block, and the loop walks a copy of the
              // set.
              for (Disposable instance : new HashSet<Disposable>(sInstances)) {
                  instance.dispose();
              }
              sInstances.clear();
          }
    }

    /**
         * Executes the renderwebfigure function.                                       
         */
    public void renderwebfigure(List lhs, List rhs) throws MWException
    {
        fMCR.invoke(lhs, rhs, sRenderwebfigureSignature);
    }

    /**
         * Executes the renderwebfigure function.                                       
         */
    public void renderwebfigure(Object[] lhs, Object[] rhs) throws MWException
    {
        fMCR.invoke(Arrays.asList(lhs), Arrays.asList(rhs), sRenderwebfigureSignature);
    }

    /**
         * Executes the renderwebfigure function.                                       
         */
    public Object[] renderwebfigure(int numArgsOut, 
                                    Object... args) throws MWException
    {
        // Output slots start null and are filled by invoke; the array has exactly numArgsOut
        // entries.
        Object[] lhs = new Object[numArgsOut];
        // Converts the varargs into the argument list shape this function signature expects.
        List rhs = MWMCR.getRhsCompat(args, sRenderwebfigureSignature);
        fMCR.invoke(Arrays.asList(lhs), rhs, sRenderwebfigureSignature);
        return lhs;
    }
}
