package com.mathworks.toolbox.javabuilder.internal;

/**
 * Supplies the major, minor and patch numbers of the MCR version.
 */
class MWMCRVersion {

    public static int[] getMCRVersionNums() {
        // Major, minor and patch, in that order; the array is new on each call, so callers may
        // modify it.
        return new int[] { 9, 7, 0 };
    }
}
