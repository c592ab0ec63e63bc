/*
 * Its static initializer loads the nativemcl library from the module directory and binds its
 * native loadOJI method, which callLoadOJI then calls with this class's own class loader.
 */
package com.mathworks.toolbox.javabuilder.internal;

import java.io.File;

public class JBOSSHack {

    /**
     * Loads native library used for loading native code
     */
    static {
    DynamicLibraryUtils.loadLibraryAndBindNativeMethods(
        new File(MCRConfiguration.getModuleDir(), System.mapLibraryName("nativemcl")), JBOSSHack.class);
    }

    private static Class callLoadOJI(String library, String appdir) {
        return loadOJI(library, appdir, JBOSSHack.class.getClassLoader());
    }

    private static native Class loadOJI(String library, String appdir, ClassLoader loader);
}
