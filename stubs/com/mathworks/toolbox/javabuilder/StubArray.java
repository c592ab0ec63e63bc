package com.mathworks.toolbox.javabuilder;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in, not part of the library: one array as the native runtime holds it, for
 * StubNativeMCR. Elements are kept in column-major order (the first dimension varies fastest):
 * numeric, logical and char data in a primitive Java array of the class's width (unsigned classes
 * in the signed type of the same width), cells and struct slots (field varying fastest) as
 * StubArray[], and a reference (a Java object, a function handle) as Object[1]. Sparse arrays are
 * kept dense and flagged.
 * <p>
 * Conversions: a floating value stored into an integer class is rounded half away from zero and
 * saturated; integer values are stored and read as a C cast does (byte -1 stored as uint8 is 255,
 * and reads back as byte -1).
 */
final class StubArray implements Serializable
{
    private static final long serialVersionUID = 1L;

    final MWClassID fClass;
    final int[] fDims;
    final String[] fFields;
    Object fReal;
    Object fImag;
    boolean fSparse;
    int fNzmax;

    /**
     * A new array of zeros, false, NUL chars or empty cells.
     */
    StubArray(MWClassID aClass, int[] aDims, String[] aFields, boolean aComplex)
    {
        fClass = aClass;
        fDims = trim(aDims);
        fFields = (MWClassID.STRUCT == aClass && null == aFields) ? new String[0] : aFields;
        fReal = Array.newInstance(javaType(aClass), slots());
        fImag = (aComplex && aClass.isNumeric()) ? Array.newInstance(javaType(aClass), slots()) : null;
    }

    /**
     * A 1x1 array that refers to an object: a Java object (OPAQUE) or what a function handle or an
     * M object stands for.
     */
    static StubArray reference(Object aObject, MWClassID aClass)
    {
        StubArray a = new StubArray(aClass, new int[] {1, 1}, null, false);
        ((Object[])a.fReal)[0] = aObject;
        return a;
    }

    /**
     * At least two dimensions, no trailing singleton dimensions past the second.
     */
    private static int[] trim(int[] aDims)
    {
        int n = aDims.length;
        while (n > 2 && 1 == aDims[n - 1])
        {
            n--;
        }
        int[] dims = Arrays.copyOf(aDims, Math.max(2, n));
        for (int k = n; k < dims.length; k++)
        {
            dims[k] = 1;
        }
        return dims;
    }

    static Class<?> javaType(MWClassID aClass)
    {
        switch (aClass)
        {
            case DOUBLE: return double.class;
            case SINGLE: return float.class;
            case INT8: case UINT8: return byte.class;
            case INT16: case UINT16: return short.class;
            case INT32: case UINT32: return int.class;
            case INT64: case UINT64: return long.class;
            case LOGICAL: return boolean.class;
            case CHAR: return char.class;
            case CELL: case STRUCT: return StubArray.class;
            default: return Object.class;
        }
    }

    /**
     * The class a Java value or element type converts to by default.
     */
    static MWClassID classOf(Class<?> aType)
    {
        if (aType == double.class || aType == Double.class) return MWClassID.DOUBLE;
        if (aType == float.class || aType == Float.class) return MWClassID.SINGLE;
        if (aType == byte.class || aType == Byte.class) return MWClassID.INT8;
        if (aType == short.class || aType == Short.class) return MWClassID.INT16;
        if (aType == int.class || aType == Integer.class) return MWClassID.INT32;
        if (aType == long.class || aType == Long.class) return MWClassID.INT64;
        if (aType == boolean.class || aType == Boolean.class) return MWClassID.LOGICAL;
        if (aType == char.class || aType == Character.class) return MWClassID.CHAR;
        return MWClassID.DOUBLE;
    }

    static int elementSize(MWClassID aClass)
    {
        switch (aClass)
        {
            case DOUBLE: case INT64: case UINT64: case CELL: case STRUCT: return 8;
            case SINGLE: case INT32: case UINT32: return 4;
            case INT16: case UINT16: case CHAR: return 2;
            case INT8: case UINT8: case LOGICAL: return 1;
            default: return 0;
        }
    }

    int numel()
    {
        int n = 1;
        for (int d : fDims)
        {
            n *= d;
        }
        return n;
    }

    /**
     * Stored elements: one per element, one per field and element for structs.
     */
    int slots()
    {
        return numel() * ((null == fFields) ? 1 : fFields.length);
    }

    boolean isReference()
    {
        return Object.class == javaType(fClass);
    }

    boolean isValued()
    {
        return fClass.isNumeric() || MWClassID.LOGICAL == fClass || MWClassID.CHAR == fClass;
    }

    int fieldNumber(String aName)
    {
        return (null == fFields) ? -1 : Arrays.asList(fFields).indexOf(aName);
    }

    // ---------------------------------------------------------------------------------------------
    // Elements
    // ---------------------------------------------------------------------------------------------

    /**
     * The real part, or the imaginary part (zeros for a real array).
     */
    Object part(boolean aReal)
    {
        if (aReal)
        {
            return fReal;
        }
        return (null != fImag) ? fImag : Array.newInstance(javaType(fClass), slots());
    }

    /**
     * The part to write, adding an imaginary part to a real numeric array.
     */
    Object partForWrite(boolean aReal)
    {
        if (!aReal && null == fImag)
        {
            if (!fClass.isNumeric())
            {
                throw new IllegalArgumentException("A " + fClass + " array has no imaginary part");
            }
            fImag = Array.newInstance(javaType(fClass), slots());
        }
        return aReal ? fReal : fImag;
    }

    /**
     * Element i of aData as a Number (unsigned classes widened), Boolean or Character.
     */
    Object value(Object aData, int i)
    {
        switch (fClass)
        {
            case UINT8: return ((byte[])aData)[i] & 0xFF;
            case UINT16: return ((short[])aData)[i] & 0xFFFF;
            case UINT32: return ((int[])aData)[i] & 0xFFFFFFFFL;
            case UINT64:
                long v = ((long[])aData)[i];
                return (v >= 0) ? (Object)v : new BigInteger(Long.toUnsignedString(v));
            default: return Array.get(aData, i);
        }
    }

    double doubleValue(Object aData, int i)
    {
        return (Double)cast(value(aData, i), double.class);
    }

    /**
     * Converts a Number, Boolean or Character to the primitive type aType, as a C cast does.
     */
    static Object cast(Object aValue, Class<?> aType)
    {
        Object v = aValue;
        if (v instanceof Boolean)
        {
            v = ((Boolean)v) ? 1 : 0;
        }
        else if (v instanceof Character)
        {
            v = (int)(Character)v;
        }
        Number n = (Number)v;
        if (aType == double.class) return n.doubleValue();
        if (aType == float.class) return n.floatValue();
        if (aType == boolean.class) return 0 != n.doubleValue();
        long l = (n instanceof Double || n instanceof Float) ? (long)n.doubleValue() : n.longValue();
        if (aType == long.class) return l;
        if (aType == int.class) return (int)l;
        if (aType == short.class) return (short)l;
        if (aType == byte.class) return (byte)l;
        return (char)l;
    }

    /**
     * Stores a Number, Boolean or Character as element i of aData, which belongs to this array.
     */
    void store(Object aData, int i, Object aValue)
    {
        Object v = aValue;
        if (fClass.isNumeric() && MWClassID.DOUBLE != fClass && MWClassID.SINGLE != fClass
            && (v instanceof Double || v instanceof Float))
        {
            int bits = 8 * elementSize(fClass);
            boolean unsigned = fClass.name().startsWith("UINT");
            double min = unsigned ? 0 : -Math.pow(2, bits - 1);
            double max = unsigned ? Math.pow(2, bits) - 1 : Math.pow(2, bits - 1) - 1;
            double d = ((Number)v).doubleValue();
            d = Double.isNaN(d) ? 0 : Math.max(min, Math.min(max, Math.signum(d) * Math.floor(Math.abs(d) + 0.5)));
            v = (unsigned && d >= 0x1p63) ? (long)(d - 0x1p63) + Long.MIN_VALUE : (long)d;
        }
        Array.set(aData, i, cast(v, aData.getClass().getComponentType()));
    }

    /**
     * Element i of aData as a Java value: converted to aType, or for cells and structs the
     * element's own Java form.
     */
    Object item(Object aData, int i, Class<?> aType)
    {
        if (aData instanceof StubArray[])
        {
            StubArray e = ((StubArray[])aData)[i];
            return (null == e) ? null : e.toJava();
        }
        return (Object.class == aType) ? Array.get(aData, i) : cast(value(aData, i), aType);
    }

    /**
     * What toArray gives: the referenced object, or nested Java arrays of the array's own type.
     */
    Object toJava()
    {
        return isReference() ? ((Object[])fReal)[0] : nested(null, true);
    }

    /**
     * Nested Java arrays, the outer index being the first dimension (for structs, the field
     * followed by the dimensions); aType null for the array's own Java type.
     */
    Object nested(Class<?> aType, boolean aReal)
    {
        if (isReference())
        {
            return ((Object[])fReal).clone();
        }
        int[] dims = fDims;
        if (null != fFields)
        {
            dims = new int[fDims.length + 1];
            dims[0] = fFields.length;
            System.arraycopy(fDims, 0, dims, 1, fDims.length);
        }
        Class<?> type = (null != aType) ? aType : (isValued() ? javaType(fClass) : Object.class);
        Object result = Array.newInstance(type, dims);
        fillNested(result, part(aReal), type, dims, 0, 0);
        return result;
    }

    private void fillNested(Object aTarget, Object aData, Class<?> aType, int[] aDims, int aLevel, int aOffset)
    {
        int stride = 1;
        for (int k = 0; k < aLevel; k++)
        {
            stride *= aDims[k];
        }
        for (int k = 0; k < aDims[aLevel]; k++)
        {
            if (aLevel == aDims.length - 1)
            {
                Array.set(aTarget, k, item(aData, aOffset + k * stride, aType));
            }
            else
            {
                fillNested(Array.get(aTarget, k), aData, aType, aDims, aLevel + 1, aOffset + k * stride);
            }
        }
    }

    /**
     * The elements as one column-major Java array of aType.
     */
    Object flat(Class<?> aType, boolean aReal)
    {
        Object data = part(aReal);
        Object result = Array.newInstance(aType, slots());
        for (int i = 0; i < slots(); i++)
        {
            Array.set(result, i, item(data, i, aType));
        }
        return result;
    }

    /**
     * Replaces the real or imaginary elements by Java data given in column-major order.
     */
    void setData(Object aData, boolean aReal)
    {
        StubArray source = fromJava(aData, null, MWClassID.UNKNOWN, false);
        if (source.slots() != slots())
        {
            throw new IllegalArgumentException("The data has " + source.slots() + " elements, the array "
                                               + slots());
        }
        Object target = partForWrite(aReal);
        for (int i = 0; i < slots(); i++)
        {
            if (target instanceof StubArray[])
            {
                ((StubArray[])target)[i] = ((StubArray[])source.fReal)[i];
            }
            else
            {
                store(target, i, source.value(source.fReal, i));
            }
        }
    }

    /**
     * 0-based linear index of 1-based subscripts; the last subscript runs over the remaining
     * dimensions.
     */
    static int linear(int[] aDims, int[] aSubs)
    {
        int index = 0;
        int stride = 1;
        for (int k = 0; k < aSubs.length; k++)
        {
            int extent = (k < aDims.length) ? aDims[k] : 1;
            for (int j = k + 1; k == aSubs.length - 1 && j < aDims.length; j++)
            {
                extent *= aDims[j];
            }
            if (aSubs[k] < 1)
            {
                throw new IndexOutOfBoundsException("Array index too small");
            }
            if (aSubs[k] > extent)
            {
                throw new IndexOutOfBoundsException("Array index too large");
            }
            index += (aSubs[k] - 1) * stride;
            stride *= extent;
        }
        return index;
    }

    /**
     * Checks a 0-based index into the stored elements.
     */
    int checked(int aIndex)
    {
        if (aIndex < 0)
        {
            throw new IndexOutOfBoundsException("Array index too small");
        }
        if (aIndex >= slots())
        {
            throw new IndexOutOfBoundsException("Array index too large");
        }
        return aIndex;
    }

    int nonZeros()
    {
        if (!isValued())
        {
            return numel();
        }
        int count = 0;
        for (int i = 0; i < slots(); i++)
        {
            if (0 != doubleValue(fReal, i) || (null != fImag && 0 != doubleValue(fImag, i)))
            {
                count++;
            }
        }
        return count;
    }

    // ---------------------------------------------------------------------------------------------
    // Conversion from Java
    // ---------------------------------------------------------------------------------------------

    /**
     * Converts Java data: MWArrays are copied, Strings become char rows, scalars and rectangular
     * Java arrays (outer index first dimension, a plain array being a row) become arrays of
     * aClass, or of the class of their element type for UNKNOWN; arrays holding other objects
     * become 1xN cells and other objects references.
     */
    static StubArray fromJava(Object aData, Object aImag, MWClassID aClass, boolean aComplex)
    {
        if (aData instanceof MWBuiltinArray)
        {
            StubArray a = StubNativeMCR.arrayOf(((MWBuiltinArray)aData).getNativeArray()).copy();
            return (MWClassID.UNKNOWN == aClass || aClass == a.fClass) ? a : a.convert(aClass);
        }
        if (aData instanceof MWJavaObjectRef)
        {
            return reference(((MWJavaObjectRef)aData).get(), MWClassID.OPAQUE);
        }
        if (aData instanceof MWArray || null == aData)
        {
            MWClassID cls = (MWClassID.UNKNOWN == aClass) ? MWClassID.DOUBLE : aClass;
            return new StubArray(cls, new int[] {0, 0}, null, aComplex);
        }
        Object data = (aData instanceof String) ? ((String)aData).toCharArray() : aData;
        if (MWClassID.CELL == aClass || (data instanceof Object[] && !scalarLeaves(data)))
        {
            Object[] items = (data instanceof Object[]) ? (Object[])data : new Object[] {aData};
            StubArray cell = new StubArray(MWClassID.CELL, new int[] {1, items.length}, null, false);
            for (int i = 0; i < items.length; i++)
            {
                ((StubArray[])cell.fReal)[i] = element(items[i]);
            }
            return cell;
        }
        if (!data.getClass().isArray() && !scalarLeaves(data))
        {
            if (MWClassID.UNKNOWN == aClass || MWClassID.OPAQUE == aClass)
            {
                return reference(aData, MWClassID.OPAQUE);
            }
            throw new IllegalArgumentException("Cannot convert " + aData.getClass().getName() + " to " + aClass);
        }
        List<Integer> javaDims = new ArrayList<Integer>();
        Object leaf = data;
        while (null != leaf && leaf.getClass().isArray())
        {
            int n = Array.getLength(leaf);
            javaDims.add(n);
            if (0 == n)
            {
                for (Class<?> c = leaf.getClass().getComponentType(); c.isArray(); c = c.getComponentType())
                {
                    javaDims.add(0);
                }
                break;
            }
            leaf = Array.get(leaf, 0);
        }
        int[] shape = new int[javaDims.size()];
        for (int k = 0; k < shape.length; k++)
        {
            shape[k] = javaDims.get(k);
        }
        MWClassID cls = aClass;
        if (MWClassID.UNKNOWN == cls)
        {
            Class<?> type = data.getClass();
            while (type.isArray())
            {
                type = type.getComponentType();
            }
            cls = classOf(type.isPrimitive() || null == leaf ? type : leaf.getClass());
        }
        int[] dims = (shape.length > 1) ? shape : new int[] {1, (0 == shape.length) ? 1 : shape[0]};
        StubArray a = new StubArray(cls, dims, null, aComplex);
        a.fill(a.fReal, data, shape, 0, 0);
        if (null != a.fImag && null != aImag)
        {
            a.fill(a.fImag, (aImag instanceof String) ? ((String)aImag).toCharArray() : aImag, shape, 0, 0);
        }
        return a;
    }

    /**
     * A cell or struct element holding a copy of aValue; null stays an unset element.
     */
    static StubArray element(Object aValue)
    {
        return (null == aValue) ? null : fromJava(aValue, null, MWClassID.UNKNOWN, false);
    }

    private static boolean scalarLeaves(Object aData)
    {
        if (null == aData || aData instanceof Number || aData instanceof Boolean || aData instanceof Character)
        {
            return true;
        }
        if (!aData.getClass().isArray())
        {
            return false;
        }
        if (aData.getClass().getComponentType().isPrimitive())
        {
            return true;
        }
        for (Object o : (Object[])aData)
        {
            if (!scalarLeaves(o))
            {
                return false;
            }
        }
        return true;
    }

    private void fill(Object aTarget, Object aSource, int[] aShape, int aLevel, int aOffset)
    {
        if (aLevel == aShape.length)
        {
            store(aTarget, aOffset, (null == aSource) ? (Object)0 : aSource);
            return;
        }
        if (null == aSource || !aSource.getClass().isArray() || Array.getLength(aSource) != aShape[aLevel])
        {
            throw new IllegalArgumentException("The Java data is not a rectangular array of the same shape");
        }
        int stride = 1;
        for (int k = 0; k < aLevel; k++)
        {
            stride *= aShape[k];
        }
        for (int k = 0; k < aShape[aLevel]; k++)
        {
            fill(aTarget, Array.get(aSource, k), aShape, aLevel + 1, aOffset + k * stride);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Copies, comparison, text
    // ---------------------------------------------------------------------------------------------

    StubArray copy()
    {
        StubArray c = new StubArray(fClass, fDims, (null == fFields) ? null : fFields.clone(), null != fImag);
        c.fReal = copyData(fReal);
        c.fImag = (null == fImag) ? null : copyData(fImag);
        c.fSparse = fSparse;
        c.fNzmax = fNzmax;
        return c;
    }

    private static Object copyData(Object aData)
    {
        if (aData instanceof StubArray[])
        {
            StubArray[] elements = ((StubArray[])aData).clone();
            for (int i = 0; i < elements.length; i++)
            {
                elements[i] = (null == elements[i]) ? null : elements[i].copy();
            }
            return elements;
        }
        int n = Array.getLength(aData);
        Object copy = Array.newInstance(aData.getClass().getComponentType(), n);
        System.arraycopy(aData, 0, copy, 0, n);
        return copy;
    }

    /**
     * A copy converted to another class; only between numeric, logical and char classes.
     */
    StubArray convert(MWClassID aClass)
    {
        if (!isValued() || !(aClass.isNumeric() || MWClassID.LOGICAL == aClass || MWClassID.CHAR == aClass))
        {
            throw new IllegalArgumentException("Cannot convert a " + fClass + " array to " + aClass);
        }
        StubArray c = new StubArray(aClass, fDims, null, null != fImag);
        for (int i = 0; i < slots(); i++)
        {
            c.store(c.fReal, i, value(fReal, i));
            if (null != c.fImag)
            {
                c.store(c.fImag, i, value(fImag, i));
            }
        }
        c.fSparse = fSparse;
        c.fNzmax = fNzmax;
        return c;
    }

    /**
     * Identical: same class, dimensions, fields, sparsity, complexity and elements.
     */
    @Override
    public boolean equals(Object aOther)
    {
        if (!(aOther instanceof StubArray))
        {
            return false;
        }
        StubArray o = (StubArray)aOther;
        return fClass == o.fClass && Arrays.equals(fDims, o.fDims) && Arrays.equals(fFields, o.fFields)
            && fSparse == o.fSparse && Arrays.deepEquals(new Object[] {fReal, fImag}, new Object[] {o.fReal, o.fImag});
    }

    @Override
    public int hashCode()
    {
        return Arrays.deepHashCode(new Object[] {fClass.name(), fDims, fFields, fReal, fImag}) + (fSparse ? 1 : 0);
    }

    /**
     * Orders numeric, logical and char arrays by the first differing element (real, then
     * imaginary part), then by size and class; other arrays by their text.
     */
    int compareTo(StubArray aOther)
    {
        if (!isValued() || !aOther.isValued())
        {
            return Integer.signum(text().compareTo(aOther.text()));
        }
        for (int i = 0; i < Math.min(slots(), aOther.slots()); i++)
        {
            int c = Double.compare(doubleValue(fReal, i), aOther.doubleValue(aOther.fReal, i));
            if (0 == c)
            {
                c = Double.compare(doubleValue(part(false), i), aOther.doubleValue(aOther.part(false), i));
            }
            if (0 != c)
            {
                return c;
            }
        }
        int c = Integer.compare(slots(), aOther.slots());
        return (0 != c) ? c : Integer.signum(fClass.compareTo(aOther.fClass));
    }

    /**
     * The display text: a matrix row by row (one block per page of an N-D array), a char array
     * as its rows, a 1x1 struct as "name: value" lines, a reference as the object's text.
     */
    String text()
    {
        if (isReference())
        {
            return (0 == slots()) ? "[]" : String.valueOf(((Object[])fReal)[0]);
        }
        if (MWClassID.STRUCT == fClass)
        {
            StringBuilder b = new StringBuilder();
            if (1 == numel())
            {
                for (int f = 0; f < fFields.length; f++)
                {
                    b.append((0 == f) ? "" : "\n").append("    ").append(fFields[f]).append(": ")
                        .append(brief(((StubArray[])fReal)[f], false));
                }
                return b.toString();
            }
            b.append(dimsText(fDims)).append(" struct array with fields:");
            for (String f : fFields)
            {
                b.append("\n    ").append(f);
            }
            return b.toString();
        }
        if (0 == numel())
        {
            return "[]";
        }
        String[] items = new String[numel()];
        int width = 0;
        for (int i = 0; i < items.length; i++)
        {
            if (MWClassID.CELL == fClass)
            {
                items[i] = brief(((StubArray[])fReal)[i], true);
            }
            else if (MWClassID.CHAR == fClass)
            {
                items[i] = String.valueOf(((char[])fReal)[i]);
            }
            else
            {
                items[i] = format(value(fReal, i));
                if (null != fImag)
                {
                    String im = format(value(fImag, i));
                    items[i] += im.startsWith("-") ? " - " + im.substring(1) + "i" : " + " + im + "i";
                }
            }
            width = Math.max(width, items[i].length());
        }
        int rows = fDims[0];
        int cols = fDims[1];
        int pages = items.length / (rows * cols);
        StringBuilder b = new StringBuilder();
        for (int p = 0; p < pages; p++)
        {
            if (pages > 1)
            {
                b.append((0 == p) ? "" : "\n\n").append("(:,:");
                for (int k = 2, rest = p; k < fDims.length; rest /= fDims[k], k++)
                {
                    b.append(',').append(rest % fDims[k] + 1);
                }
                b.append(") =\n");
            }
            for (int r = 0; r < rows; r++)
            {
                b.append((0 == r) ? "" : "\n");
                for (int c = 0; c < cols; c++)
                {
                    String s = items[p * rows * cols + c * rows + r];
                    if (MWClassID.CHAR != fClass)
                    {
                        b.append((0 == c) ? "" : "  ");
                        for (int k = s.length(); MWClassID.CELL != fClass && k < width; k++)
                        {
                            b.append(' ');
                        }
                    }
                    b.append(s);
                }
            }
        }
        return b.toString();
    }

    private static String brief(StubArray aElement, boolean aBracketScalars)
    {
        if (null == aElement)
        {
            return "[]";
        }
        if (MWClassID.CHAR == aElement.fClass && 2 == aElement.fDims.length && 1 >= aElement.fDims[0])
        {
            return "'" + aElement.text() + "'";
        }
        if (aElement.isReference() || (aElement.isValued() && 1 == aElement.numel()))
        {
            return aBracketScalars ? "[" + aElement.text() + "]" : aElement.text();
        }
        return "[" + dimsText(aElement.fDims) + " " + aElement.fClass.name().toLowerCase() + "]";
    }

    private static String dimsText(int[] aDims)
    {
        StringBuilder b = new StringBuilder();
        for (int d : aDims)
        {
            b.append((0 == b.length()) ? "" : "x").append(d);
        }
        return b.toString();
    }

    private static String format(Object aValue)
    {
        if (aValue instanceof Boolean)
        {
            return ((Boolean)aValue) ? "1" : "0";
        }
        if (aValue instanceof Double || aValue instanceof Float)
        {
            double d = ((Number)aValue).doubleValue();
            if (Double.isNaN(d))
            {
                return "NaN";
            }
            if (Double.isInfinite(d))
            {
                return (d > 0) ? "Inf" : "-Inf";
            }
            if (d == Math.rint(d) && Math.abs(d) < 1e15)
            {
                return Long.toString((long)d);
            }
        }
        return aValue.toString();
    }
}
