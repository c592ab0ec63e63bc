package com.mathworks.toolbox.javabuilder;

import java.io.PrintStream;

/**
 * Stand-in, not part of the library: the M built-in disp, computed in Java. It prints the text of
 * its one input to the instance's standard output.
 */
public class StubDisp implements StubMFunction
{
    public String name()
    {
        return "disp";
    }

    public void call(MWArray[] lhs, MWArray[] rhs, PrintStream out, PrintStream err) throws MWException
    {
        StubRuntime.checkInputCount(rhs, 1);
        if (lhs.length > 0)
        {
            throw new MWException("Too many output arguments.");
        }
        out.println(rhs[0].toString());
    }
}
