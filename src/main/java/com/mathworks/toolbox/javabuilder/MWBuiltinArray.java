package com.mathworks.toolbox.javabuilder;

import com.mathworks.toolbox.javabuilder.internal.MWMCR;
import com.mathworks.toolbox.javabuilder.internal.NativePtr;
import com.mathworks.toolbox.javabuilder.remoting.AbstractMWArrayVisitor;

import java.util.Arrays;

/**
 * An array whose data is kept in the native runtime. Every MWArray method goes to the native
 * array this object owns; the subclasses add typed access for their own classes.
 */
public class MWBuiltinArray extends MWArray
{
    /**
     * The native array, owned by this object. It stays set after dispose(), so a disposed array
     * fails with IllegalStateException rather than NullPointerException.
     */
    private NativeArray fArray;

    /**
     * Takes over the given native array and validates it.
     */
    MWBuiltinArray(NativeArray aArray)
    {
        // This is assigned before validate(), which reads the dimensions from it and disposes it
        // on failure.
        fArray = aArray;
        validate();
    }

    /**
     * Wraps a native pointer handle. A NativeArray is taken over as it is, so that only one
     * wrapper owns it.
     */
    MWBuiltinArray(NativePtr aPtr)
    {
        this((aPtr instanceof NativeArray) ? (NativeArray)aPtr : new NativeArray(aPtr));
    }

    NativeArray getNativeArray()
    {
        return fArray;
    }

    /**
     * Validates the dimensions: an array has at least two. The subclasses check the class id.
     */
    protected void validate()
    {
        if (numberOfDimensions() < 2)
        {
            // The native array is released before throwing, as the subclasses do.
            dispose();
            throw new ArrayStoreException("Invalid native array");
        }
    }

    /**
     * A deep copy: the clone owns a copy of the native data.
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // super.clone() copies fArray by reference. Replacing it keeps the clone from sharing, and
        // so from disposing, the original's native array.
        MWBuiltinArray copy = (MWBuiltinArray)super.clone();
        copy.fArray = fArray.deepCopy();
        return copy;
    }

    /**
     * A new wrapper of this array's class over a shared copy of the native array.
     */
    @Override
    public Object sharedCopy()
    {
        return MWUtil.ArrayPtr2MWArray(fArray.sharedCopy());
    }

    @Override
    public MWClassID classID()
    {
        return fArray.classID();
    }

    @Override
    public int numberOfDimensions()
    {
        return MWMCR.getNativeMCR().mxGetNumberOfDimensions(fArray);
    }

    @Override
    public int[] getDimensions()
    {
        return MWMCR.getNativeMCR().mxGetDimensions(fArray);
    }

    @Override
    public boolean isEmpty()
    {
        return MWMCR.getNativeMCR().mxIsEmpty(fArray);
    }

    @Override
    public boolean isSparse()
    {
        return MWMCR.getNativeMCR().mxIsSparse(fArray);
    }

    @Override
    public boolean equals(Object o)
    {
        // Equality is by data, not identity. Null, or any object that is not an MWBuiltinArray, is
        // unequal.
        return (o instanceof MWBuiltinArray) && fArray.dataEquals(((MWBuiltinArray)o).fArray);
    }

    @Override
    public int compareTo(Object o)
    {
        // Throws ClassCastException if the argument is not an MWBuiltinArray, and
        // NullPointerException if it is null.
        return MWMCR.getNativeMCR().mxCompareArray(fArray, ((MWBuiltinArray)o).fArray);
    }

    @Override
    public int hashCode()
    {
        return MWMCR.getNativeMCR().mxGetHashValue(fArray);
    }

    @Override
    public String toString()
    {
        return MWMCR.getNativeMCR().mxArrayToString(fArray);
    }

    @Override
    public int numberOfElements()
    {
        return MWMCR.getNativeMCR().mxGetNumberOfElements(fArray);
    }

    @Override
    public int numberOfNonZeros()
    {
        return MWMCR.getNativeMCR().mxGetNumberOfNonZeros(fArray);
    }

    @Override
    public int maximumNonZeros()
    {
        return MWMCR.getNativeMCR().mxGetAllocatedNonZeros(fArray);
    }

    @Override
    public void dispose()
    {
        fArray.dispose();
    }

    @Override
    public Object get(int index)
    {
        return MWUtil.getObjectAt(fArray, index, true);
    }

    @Override
    public Object get(int[] index)
    {
        return MWUtil.getObjectAt(fArray, index, true);
    }

    @Override
    public void set(int index, Object data)
    {
        MWUtil.setAt(fArray, index, data, true);
    }

    @Override
    public void set(int[] index, Object data)
    {
        MWUtil.setAt(fArray, index, data, true);
    }

    @Override
    public Object[] toArray()
    {
        return MWUtil.getArray(fArray, true);
    }

    @Override
    public Object getData()
    {
        return MWUtil.getData(fArray, true);
    }

    @Override
    public void setData(Object value)
    {
        MWUtil.setData(fArray, value, true);
    }

    /**
     * 1-based rows of the non-zero elements, in column-major order.
     */
    @Override
    public int[] rowIndex()
    {
        return nonZeroSubscripts(0);
    }

    /**
     * 1-based columns of the non-zero elements, in column-major order.
     */
    @Override
    public int[] columnIndex()
    {
        return nonZeroSubscripts(1);
    }

    /**
     * Every element is scanned, so the cost grows with the total element count even for a sparse
     * array. Example: for the 2-by-2 array [0 5; 7 0], rows are {2, 1} and columns are {1, 2}.
     */
    private int[] nonZeroSubscripts(int aDimension)
    {
        int n = numberOfElements();
        // Sized for the case where every element is non-zero, then trimmed to count by copyOf.
        int[] result = new int[n];
        int count = 0;
        for (int i = 1; i <= n; i++)
        {
            // An element is non-zero when its real or its imaginary part is.
            if (0 != MWUtil.getDoubleAt(fArray, i, true) || 0 != MWUtil.getDoubleAt(fArray, i, false))
            {
                // getIndexArray gives every subscript of element i. aDimension picks the row (0)
                // or the column (1).
                result[count++] = MWUtil.getIndexArray(fArray, i)[aDimension];
            }
        }
        return Arrays.copyOf(result, count);
    }

    @Override
    public <T> T applyVisitor(AbstractMWArrayVisitor<T> visitor)
    {
        return visitor.defaultVisit(this);
    }
}
