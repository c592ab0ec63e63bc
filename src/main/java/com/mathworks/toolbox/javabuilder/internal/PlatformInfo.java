package com.mathworks.toolbox.javabuilder.internal;

import java.util.Locale;

/**
 * Facts about the platform the JVM runs on, as the runtime's directory layout needs them.
 */
public class PlatformInfo {

    /**
     * Lower-cased with Locale.ENGLISH so the checks do not depend on the default locale, for
     * example Turkish dotted and dotless i.
     */
    private static final String sOsName = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH);

    private static final String sOsArch = System.getProperty("os.arch", "").toLowerCase(Locale.ENGLISH);

    private PlatformInfo() {
    }

    public static boolean isWindows() {
        return sOsName.startsWith("windows");
    }

    public static boolean isMacintosh() {
        return sOsName.startsWith("mac");
    }

    /**
     * The runtime's architecture directory name for the bitness of the running JVM, for example
     * glnxa64 for a 64-bit JVM on Linux.
     */
    public static String getArch() {
        // sun.arch.data.model is not set on every JVM, so os.arch is checked too. Both amd64 and
        // aarch64 contain 64.
        boolean is64Bit = "64".equals(System.getProperty("sun.arch.data.model")) || sOsArch.contains("64");
        if (isWindows()) {
            return is64Bit ? "win64" : "win32";
        }
        if (isMacintosh()) {
            // On the Mac only aarch64 gives maca64. Every other architecture gives maci64.
            return sOsArch.equals("aarch64") ? "maca64" : "maci64";
        }
        return is64Bit ? "glnxa64" : "glnx86";
    }
}
