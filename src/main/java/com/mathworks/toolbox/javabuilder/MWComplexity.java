package com.mathworks.toolbox.javabuilder;

/**
 * Whether an array holds real data only or real and imaginary parts. The numeric value comes
 * from the loaded runtime.
 */
public enum MWComplexity
{
    REAL, COMPLEX;

    /**
     * Returns the runtime's complexity ID for this value.
     */
    public int getValue()
    {
        // Every value other than COMPLEX maps to the runtime's real ID.
        return (this == COMPLEX) ? MWUtil.GetComplexID() : MWUtil.GetRealID();
    }
}
