package com.mathworks.toolbox.javabuilder;

import java.io.PrintStream;

/**
 * Stand-in, not part of the library: an M function that the stand-in for the native runtime
 * serves in place of compiled M code. Implementations are registered in
 * META-INF/services/com.mathworks.toolbox.javabuilder.StubMFunction and computed in Java.
 */
public interface StubMFunction
{
    /**
     * @return The M function name that mclFeval is called with
     */
    String name();

    /**
     * Runs the function. The inputs are arrays that the caller owns (raw Java inputs have been
     * converted); each output slot is to be filled with a new array, which the caller then owns.
     *
     * @param lhs The outputs, one slot for each output asked for
     * @param rhs The inputs
     * @param out The instance's standard output
     * @param err The instance's standard error
     * @throws MWException An error of the M function
     */
    void call(MWArray[] lhs, MWArray[] rhs, PrintStream out, PrintStream err) throws MWException;
}
