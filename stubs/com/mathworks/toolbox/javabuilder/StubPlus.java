package com.mathworks.toolbox.javabuilder;

import java.io.PrintStream;
import java.lang.reflect.Array;
import java.util.Arrays;

/**
 * Stand-in, not part of the library: the M built-in plus, computed in Java. It adds two arrays
 * element by element, a scalar being expanded to the other's size. The result class follows M:
 * an integer class wins (rounded and saturated), then single, else double.
 */
public class StubPlus implements StubMFunction
{
    public String name()
    {
        return "plus";
    }

    public void call(MWArray[] lhs, MWArray[] rhs, PrintStream out, PrintStream err) throws MWException
    {
        StubRuntime.checkInputCount(rhs, 2);
        if (lhs.length > 1)
        {
            throw new MWException("Too many output arguments.");
        }
        MWClassID classID = resultClass(rhs[0].classID(), rhs[1].classID());
        int na = rhs[0].numberOfElements();
        int nb = rhs[1].numberOfElements();
        // Only a scalar is expanded here, so arrays of differing but compatible sizes fail, which
        // M's implicit expansion would add.
        if (na != 1 && nb != 1 && !Arrays.equals(rhs[0].getDimensions(), rhs[1].getDimensions()))
        {
            throw new MWException("Matrix dimensions must agree.");
        }
        int[] dims = (1 == na) ? rhs[1].getDimensions() : rhs[0].getDimensions();
        double[] re = sum(toDoubles(rhs[0].getData()), toDoubles(rhs[1].getData()), classID);
        double[] im = null;
        if (isComplex(rhs[0]) || isComplex(rhs[1]))
        {
            im = sum(imag(rhs[0], na), imag(rhs[1], nb), classID);
        }
        if (lhs.length > 0)
        {
            lhs[0] = (null == im) ? MWNumericArray.newInstance(dims, re, classID)
                                  : MWNumericArray.newInstance(dims, re, im, classID);
        }
    }

    private static MWClassID resultClass(MWClassID a, MWClassID b) throws MWException
    {
        for (MWClassID c : new MWClassID[] {a, b})
        {
            if (!c.isNumeric() && MWClassID.LOGICAL != c && MWClassID.CHAR != c)
            {
                throw new MWException("Undefined operator '+' for input arguments of type '"
                                      + c.toString().toLowerCase() + "'.");
            }
        }
        boolean aInt = isInteger(a);
        boolean bInt = isInteger(b);
        if (aInt && bInt && a != b)
        {
            throw new MWException("Integers can only be combined with integers of the same class, or scalar doubles.");
        }
        // An integer with a single gives the integer class here, whereas M refuses that pair.
        if (aInt || bInt)
        {
            return aInt ? a : b;
        }
        return (MWClassID.SINGLE == a || MWClassID.SINGLE == b) ? MWClassID.SINGLE : MWClassID.DOUBLE;
    }

    private static boolean isInteger(MWClassID c)
    {
        return c.isNumeric() && MWClassID.DOUBLE != c && MWClassID.SINGLE != c;
    }

    private static boolean isComplex(MWArray a)
    {
        return (a instanceof MWNumericArray) && MWComplexity.COMPLEX == ((MWNumericArray)a).complexity();
    }

    private static double[] imag(MWArray a, int n)
    {
        return isComplex(a) ? toDoubles(((MWNumericArray)a).getImagData()) : new double[n];
    }

    /**
     * The flat data of any class as doubles: numbers as they are, true as 1, chars as codes.
     */
    private static double[] toDoubles(Object data)
    {
        double[] values = new double[Array.getLength(data)];
        for (int i = 0; i < values.length; i++)
        {
            Object v = Array.get(data, i);
            values[i] = (v instanceof Boolean) ? (((Boolean)v) ? 1 : 0)
                      : (v instanceof Character) ? (Character)v : ((Number)v).doubleValue();
        }
        return values;
    }

    private static double[] sum(double[] a, double[] b, MWClassID classID)
    {
        double[] c = new double[(1 == a.length) ? b.length : a.length];
        for (int i = 0; i < c.length; i++)
        {
            c[i] = toClass(a[(1 == a.length) ? 0 : i] + b[(1 == b.length) ? 0 : i], classID);
        }
        return c;
    }

    /**
     * Rounds a value to what the class can hold: single precision, or for integers the nearest
     * integer (halves away from zero, NaN to 0) saturated to the class's range.
     */
    private static double toClass(double v, MWClassID classID)
    {
        if (MWClassID.DOUBLE == classID)
        {
            return v;
        }
        if (MWClassID.SINGLE == classID)
        {
            return (float)v;
        }
        if (Double.isNaN(v))
        {
            return 0;
        }
        int bits = 8 << ((classID.ordinal() - MWClassID.INT8.ordinal()) / 2);
        boolean signed = 0 == (classID.ordinal() - MWClassID.INT8.ordinal()) % 2;
        double max = signed ? Math.pow(2, bits - 1) - 1 : Math.pow(2, bits) - 1;
        double min = signed ? -Math.pow(2, bits - 1) : 0;
        return Math.max(min, Math.min(max, Math.signum(v) * Math.floor(Math.abs(v) + 0.5)));
    }
}
