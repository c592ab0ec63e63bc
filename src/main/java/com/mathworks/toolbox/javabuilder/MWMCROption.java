package com.mathworks.toolbox.javabuilder;

/**
 * An option for starting the runtime, given to MWApplication.initialize.
 */
public abstract class MWMCROption
{
    /**
     * @return The runtime's start-up arguments for this option
     */
    public abstract String[] toStringArray();
}
