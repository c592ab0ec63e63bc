/*
 * Static factory for the MATLAB Runtime instance (MWMCR) of the "service" component. By default
 * the CTF archive is extracted to the cache and read through this class's class loader. Caller
 * options may override the extraction settings while still falling back to that default source.
 */
package com.mathworks.toolbox.javabuilder.webfigures.service;

import com.mathworks.toolbox.javabuilder.MWComponentOptions;
import com.mathworks.toolbox.javabuilder.MWCtfClassLoaderSource;
import com.mathworks.toolbox.javabuilder.MWCtfExtractLocation;
import com.mathworks.toolbox.javabuilder.MWException;
import com.mathworks.toolbox.javabuilder.internal.MWMCR;

public class ServiceMCRFactory
{
    private ServiceMCRFactory() {}

    private static final String sComponentId = "service_48A82699003FDD6A5AC30A947275AA85";
    private static final String sComponentName = "service";
    private static final MWComponentOptions sDefaultComponentOptions = new MWComponentOptions
    (
          MWCtfExtractLocation.EXTRACT_TO_CACHE,
          new MWCtfClassLoaderSource(ServiceMCRFactory.class)
    );

    public static MWMCR newInstance(MWComponentOptions options) throws MWException
    {
        // When the caller's options name no CTF source, the default class-loader source is set on
        // a new options object built from them, so setCtfSource is never called on the caller's
        // object.
        if (null == options.getCtfSource()) {
            options = new MWComponentOptions(options);
            options.setCtfSource(sDefaultComponentOptions.getCtfSource());
        }
        return MWMCR.newInstance(options, ServiceMCRFactory.class, sComponentName, 
                                 sComponentId, new int[]{9,3,0});
    }

    public static MWMCR newInstance() throws MWException
    {
        // Passes the shared default options; the check above leaves them as they are because they
        // already carry a CTF source.
        return newInstance(sDefaultComponentOptions);
    }
}
