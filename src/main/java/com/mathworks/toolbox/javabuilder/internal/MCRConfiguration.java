package com.mathworks.toolbox.javabuilder.internal;

import java.io.File;
import java.net.URLDecoder;

/**
 * Provides pointers to MCR directories.
 */
public class MCRConfiguration {
    /**
     * Used only to build the MCR_license.txt path. The other paths go through File.
     */
    private final static String SLASH = System.getProperty("file.separator");
    
    /*
     * This class initializer determines whether
     * this component is installed as a toolbox
     * component in the standard MATLAB install
     * or stand-alone in an MCR or stand-alone directory.
     */
    private static class IsInstalledMCR {
        private static boolean get() {
            String proxyLibraryPath = getProxyLibraryDir();
            File proxyLibraryDir = new File(proxyLibraryPath);
            // Two levels above the proxy library directory, for example root/runtime/arch gives
            // root.
            File rootDir = proxyLibraryDir.getParentFile().getParentFile();
            File verFile = new File(
                rootDir.getAbsolutePath() + SLASH + "MCR_license.txt");
            // Only the presence of MCR_license.txt is checked, not its contents.
            return verFile.exists();
        }
                 
        /**
         * The holder-class idiom: the value is computed once, on the first call to isInstalledMCR,
         * and thread safety comes from class initialization.
         */
        static final boolean VALUE = get();
    }
    
    public static boolean isInstalledMCR() {
        return IsInstalledMCR.VALUE;
    }
    
    /*
     * This class initializer determines the directory path for
     * the binaries of the current module.
     */
    private static class ModuleDir {
        /**
         * Example: root/bin/ followed by the architecture name from PlatformInfo.
         */
        static final File VALUE = new File(new File(getMCRRoot(), "bin"), PlatformInfo.getArch());
    }

    public static File getModuleDir() {
        return ModuleDir.VALUE;
    }

    /*
     * This class initializer walks relative to the critical
     * shared library to establish an anchor for the rest
     * of the directory structure.
     */
    private static class MCRRoot {
        private static File get() {
            String proxyLibraryPath = getProxyLibraryDir();
            File proxyLibraryDir = new File(proxyLibraryPath);
            // Not checked for null. A proxy directory less than two levels deep would throw
            // NullPointerException, and later uses of this holder then fail with
            // NoClassDefFoundError.
            return proxyLibraryDir.getParentFile().getParentFile();
        }
                 
        static final File VALUE = get();
    }

    public static File getMCRRoot() {
        return MCRRoot.VALUE;
    }
    
    /*
     * This class initializer establishes the toolbox prefix
     * below the MCRRoot value.
     */
    private static class ToolboxPrefix {
        static final File VALUE = new File(new File(getMCRRoot(), "mcr"), "toolbox");
    }
    
    public static File getToolboxPrefix() {
        return ToolboxPrefix.VALUE;
    }
    
    private static class ToolboxMATLABDir {
        static final File VALUE = new File(getToolboxPrefix(), "matlab");
    }
    
    public static File getToolboxMATLABDir() {
        return ToolboxMATLABDir.VALUE;
    }
    
    private static class ToolboxDeployDir {
        static final File VALUE = new File(new File(getToolboxPrefix(), "compiler"), "deploy");
    }

    public static File getToolboxDeployDir() {
        return ToolboxDeployDir.VALUE;
    }

    public static class MCRRoot_MCR {
        static final File VALUE = new File(getMCRRoot(), "mcr");
    }

    public static File getMCRRoot_MCR() {
        return MCRRoot_MCR.VALUE;
    }

    /*
     * This class initializer establishes the directory 
     * that contains the MCR wrapper library. Specifically,
     * this class discovers a directory that represents a 
     * full MCR including runtime comprising a version number.
     */
    private static class ProxyLibraryDir {
        private static String get() {
            String libraryName = getProxyLibraryName();
            
            String path;
            String libraryPathVariableName;
            if(PlatformInfo.isWindows()) {
                libraryPathVariableName = "PATH";
            } else if(PlatformInfo.isMacintosh()) {
                libraryPathVariableName = "DYLD_LIBRARY_PATH";
            } else {
                libraryPathVariableName = "LD_LIBRARY_PATH";
            }
            
            final boolean onWindows = PlatformInfo.isWindows();
            final String targetArch = PlatformInfo.getArch();
            
            path = System.getenv(libraryPathVariableName);
            if(null != path && !path.isEmpty()) {
                // Segments are searched in path order, and the first one holding the library wins.
                for(String segment : path.split(File.pathSeparator)) {
                    File dir = new File(new File(segment), libraryName);
                    if(dir.exists()) {
                        if (onWindows) {
                            // On Windows, validate the arch by 
                            // checking that it is the bitiness 
                            // of the running VM.
                            if (segment.contains(targetArch))
                                return segment;
                        }
                        else {
                            // On Unix, just return the
                            // segment.
                            return segment;
                        }
                    }
                }
            }

            // If a deployed component falls through the above, try this.
            try {
                String s = URLDecoder.decode(MCRConfiguration.class.getProtectionDomain().getCodeSource().getLocation().getPath(), "UTF-8");
                int n = s.indexOf("/toolbox/javabuilder/jar");
                // n > 0 requires a non-empty prefix before the toolbox directory in the jar
                // location.
                if(n > 0) {
                    path = s.substring(0, n) + "/runtime/" + PlatformInfo.getArch();
                    File dir = new File(new File(path), libraryName);
                    if(dir.exists()) {
                        return path;
                    }
                }
            } catch(Exception e) {
                // Any failure of this fallback is ignored so that the descriptive error below is
                // reported instead.
                ;
            }

            int[] versionNums = MWMCRVersion.getMCRVersionNums();
            String versionStr = versionNums[0] + "." + versionNums[1];
            throw new UnsatisfiedLinkError(
                "Failed to find the required library " + libraryName
                + " on java.library.path."
                + "\nThis library is typically installed along with MATLAB or the MATLAB Runtime. Its absence may indicate an issue with that installation or "
                + "\nthe current path configuration, or a mismatch with the architecture of the Java interpreter on the path."
                + "\nMATLAB Runtime version this component is attempting to use: " + versionStr + "."
                + "\nJava interpreter architecture: " + targetArch + "."
                + "\n");
        }
        
        /**
         * If get() throws, every later call fails with NoClassDefFoundError rather than repeating
         * the search.
         */
        static final String VALUE = ProxyLibraryDir.get();
    }
    
    public static String getProxyLibraryDir() {
        return ProxyLibraryDir.VALUE;
    }

    /*
     * This class initializer establishes the library to
     * use as the wrapper. Specifically,
     * this class discovers the OS-specific name of the
     * library file to load for the MCR. The name is
     * decorated so that it includes the release
     * identifier.
     */
    private static class ProxyLibraryName {
        private static String get() {
            int[] versionNums = MWMCRVersion.getMCRVersionNums();
            
            String major = Integer.toString(versionNums[0]);
            String minor = Integer.toString(versionNums[1]);
            String micro = Integer.toString(versionNums[2]);

            String microSuffix = "";
            // A micro version of 0 is left out. For example, 9.5.0 gives "mclmcrrt9_5.dll" and
            // 9.5.2 gives "mclmcrrt9_5_2.dll".
            if(0 != versionNums[2]) {
                microSuffix = "_" + micro;
            }

            String releaseSuffix = "";
            if(0 != versionNums[2]) {
                releaseSuffix = "." + micro;
            }
            
            if (PlatformInfo.isWindows()) {
                return "mclmcrrt" + major + "_" + minor + microSuffix + ".dll";
            } else if (PlatformInfo.isMacintosh()) {
                return "libmwmclmcrrt." + major + '.' + minor + releaseSuffix + ".dylib";
            } else {
                // For example, 9.5.2 on Linux gives "libmwmclmcrrt.so.9.5.2".
                return "libmwmclmcrrt.so." + major + '.' + minor + releaseSuffix;
            }
        }
        
        static final String VALUE = ProxyLibraryName.get();
    }
    
    public static String getProxyLibraryName() {
        return ProxyLibraryName.VALUE;
    }
    
    /**
     * Returns whether the MCL should load library dependencies using LoadLibrary
     * (on Windows) or via dlopen (on the other platforms).
     * 
     * @return true to indicate loading as in Windows; false to indicate dlopen.
     */
    public static boolean useSystemLoadLibrary() {
        String prop = System.getProperty("mathworks.LibraryLoadMethod");
        if(null == prop) {
            // No override, so base the method off the platform.
            return PlatformInfo.isWindows();
        } else {
            // The property must match "system" for true; anything else is false.
            return "system".equals(prop.toLowerCase());
        }
    }
}
