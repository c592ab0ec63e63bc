package com.mathworks.toolbox.javabuilder.webfigures.components;

import com.mathworks.toolbox.javabuilder.MWComponentOptions;
import com.mathworks.toolbox.javabuilder.MWCtfClassLoaderSource;
import com.mathworks.toolbox.javabuilder.MWCtfExtractLocation;
import com.mathworks.toolbox.javabuilder.MWException;
import com.mathworks.toolbox.javabuilder.internal.MWMCR;

/**
 * ComponentsMCRFactory provides a means to instantiate an MWMCR
 * that will be used to create instances of com.mathworks.toolbox.javabuilder.webfigures.components.MathWorksLogo
 * 
 */

public class ComponentsMCRFactory {
    
    /** Component's uuid */
    private static final String sComponentId = "components_B33EBE55F97D7C199BBA1BFCB3AE901D";
    
    /** Component name */
    private static final String sComponentName = "components";

    /** Component's default options. */
    private static final MWComponentOptions sDefaultComponentOptions = new MWComponentOptions(
            MWCtfExtractLocation.EXTRACT_TO_CACHE,
            new MWCtfClassLoaderSource(ComponentsMCRFactory.class)
        );
    
    /** Do not instantiate this class. */
    private ComponentsMCRFactory() {
    }

    /**
     * Internal method for creating new instances of
     * com.mathworks.toolbox.javabuilder.webfigures.components.MathWorksLogo
     *
     * @param options MWComponentOptions to customize this component.
     * @return instance of MWMCR
     */
    public static MWMCR newInstance(final MWComponentOptions options) throws MWException {
        /*
         * If no CTF archive has been specified, default to the archive
         * loaded through this class's class loader.
         * Force a copy since we may mutate some properties of the object.
         */
        MWComponentOptions opt = options;
        // A copy is made only when a default CTF source has to be filled in, so the caller's
        // options object is never changed.
        if (null == options.getCtfSource()) {
            opt = new MWComponentOptions(options);
            opt.setCtfSource(sDefaultComponentOptions.getCtfSource());
        }

        // The int array is the MCR version the component was built for.
        return MWMCR.newInstance(opt, ComponentsMCRFactory.class, sComponentName, sComponentId,
            new int[]{9,3,0});
    }
    
    /**
     * Internal method for creating new instances of
     * com.mathworks.toolbox.javabuilder.webfigures.components.MathWorksLogo
     *
     * @return instance of MWMCR
     */
    public static MWMCR newInstance() throws MWException {
        // With the default options a CTF source is always present, so no copy is made.
        return newInstance(sDefaultComponentOptions);
    }
}
