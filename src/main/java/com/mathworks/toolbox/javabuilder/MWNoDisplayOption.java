package com.mathworks.toolbox.javabuilder;

/**
 * Starts the runtime without a display. It has no effect on Windows.
 */
public class MWNoDisplayOption extends MWMCROption
{
    public String[] toStringArray()
    {
        // A new array is returned on each call, so a caller may change it without affecting later
        // calls.
        return new String[] {"-nodisplay"};
    }
}
