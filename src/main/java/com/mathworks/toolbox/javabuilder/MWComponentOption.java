package com.mathworks.toolbox.javabuilder;

/**
 * An option that can be passed when creating a component. Applying it records the option in a
 * set of component options.
 */
public interface MWComponentOption
{
    /**
     * Called once per option by the MWComponentOptions constructor, in the order given.
     */
    void apply(MWComponentOptions opts);
}
