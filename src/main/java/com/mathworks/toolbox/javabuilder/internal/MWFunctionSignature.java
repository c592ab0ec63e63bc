package com.mathworks.toolbox.javabuilder.internal;

import java.io.Serializable;

/**
 * Java based container for all the info that was encoded
 * in this function's C MCC function signature.
 */
public class MWFunctionSignature implements Serializable {
    // Visible fields
    public final String name;
    /**
     * Counts of declared inputs and outputs; varargin and varargout are tracked separately by the
     * flags below.
     */
    public final int numInputs;
    public final int numOutputs;
    public final boolean hasVarargin;
    public final boolean hasVarargout;

    /**
     * Arguments follow the signature's layout (outputs first, then name, then inputs), not the
     * field order.
     */
    public MWFunctionSignature(int numOut,
                               boolean hasVarOut,
                               String name,
                               int numIn,
                               boolean hasVarIn) {
        this.name = name;
        this.numInputs = numIn;
        this.numOutputs = numOut;
        this.hasVarargin = hasVarIn;
        this.hasVarargout = hasVarOut;
    }
}
