package com.mathworks.toolbox.javabuilder;

/**
 * Starts the runtime with or without its JVM. The runtime starts with it unless told otherwise.
 */
public class MWJVMOption extends MWMCROption
{
    public static final MWJVMOption ENABLE = new MWJVMOption(true);

    public static final MWJVMOption DISABLE = new MWJVMOption(false);

    private final boolean fEnabled;

    /**
     * Private, so ENABLE and DISABLE are the only two instances and can be compared by reference.
     */
    private MWJVMOption(boolean enabled)
    {
        fEnabled = enabled;
    }

    public String[] toStringArray()
    {
        return fEnabled ? new String[] {"-jvm"} : new String[] {"-nojvm"};
    }
}
