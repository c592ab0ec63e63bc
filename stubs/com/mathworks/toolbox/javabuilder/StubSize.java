package com.mathworks.toolbox.javabuilder;

import java.io.PrintStream;

/**
 * Stand-in, not part of the library: the M built-in size of one array, computed in Java. It gives
 * the dimensions as a row vector, or one per output with the last output taking the product of
 * the rest.
 */
public class StubSize implements StubMFunction
{
    public String name()
    {
        return "size";
    }

    public void call(MWArray[] lhs, MWArray[] rhs, PrintStream out, PrintStream err) throws MWException
    {
        // Only size(A) is taken here, so M's size(A, dim) form fails with too many inputs.
        StubRuntime.checkInputCount(rhs, 1);
        int[] dims = rhs[0].getDimensions();
        if (lhs.length > 1)
        {
            int[] each = new int[lhs.length];
            for (int i = 0; i < each.length; i++)
            {
                each[i] = (i < dims.length) ? dims[i] : 1;
            }
            for (int i = each.length; i < dims.length; i++)
            {
                each[each.length - 1] *= dims[i];
            }
            for (int i = 0; i < each.length; i++)
            {
                lhs[i] = new MWNumericArray((double)each[i], MWClassID.DOUBLE);
            }
        }
        else if (lhs.length > 0)
        {
            double[] row = new double[dims.length];
            for (int i = 0; i < row.length; i++)
            {
                row[i] = dims[i];
            }
            lhs[0] = MWNumericArray.newInstance(new int[] {1, row.length}, row, MWClassID.DOUBLE);
        }
    }
}
