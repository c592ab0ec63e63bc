package com.mathworks.toolbox.javabuilder;

import com.mathworks.toolbox.javabuilder.remoting.AbstractMWArrayVisitor;

/**
 * A char array.
 */
public class MWCharArray extends MWBuiltinArray
{
    /**
     * Constructs a 1-by-n char array holding the characters of the string.
     */
    public MWCharArray(String str)
    {
        super(MWUtil.Object2mxArray(str, null, MWClassID.CHAR, MWComplexity.REAL));
    }

    MWCharArray(NativeArray array)
    {
        super(array);
    }

    @Override
    public <T> T applyVisitor(AbstractMWArrayVisitor<T> visitor)
    {
        // Dispatches to the visitor's char overload rather than defaultVisit.
        return visitor.visit(this);
    }
}
