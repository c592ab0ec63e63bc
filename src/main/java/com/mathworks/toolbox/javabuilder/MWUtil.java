/*
 * Bridges the package's Java array wrappers and the native array runtime returned by
 * MWMCR.getNativeMCR(), holding no state of its own: every method is static and fetches the native
 * runtime on each call. Most methods first reject a null NativeArray with
 * IndexOutOfBoundsException, then forward their arguments to one native call and wrap or return
 * its result. Scalar element indices arriving here are 1-based, so they are checked to be at least
 * 1 and lowered by one before the native call, while subscript vectors pass through unchanged and
 * computed linear offsets come back raised by one. Null class ids and complexity flags default to
 * UNKNOWN and REAL. cells2Array alone does real work in Java, building a nested Object array from
 * a flat list of cells.
 */
package com.mathworks.toolbox.javabuilder;

import com.mathworks.toolbox.javabuilder.internal.MWMCR;

import java.lang.reflect.Array;

class MWUtil
{
    /**
     * Private so the class cannot be instantiated; callers use only the static methods.
     */
    private MWUtil()
    {
    }
       
    /**
     * Builds a rectangular Object array nested dims.length levels deep whose leaves hold the
     * toArray() result of each cell, reading cells in column-major order (the first dimension
     * varies fastest). Null or zero-length cells or dims give a zero-length array. cells must hold
     * at least the product of dims entries, or the flat lookup in cell2Rows throws
     * ArrayIndexOutOfBoundsException.
     */
    static Object[] cells2Array(MWArray[] cells, int[] dims)
    {
        if (cells == null || dims == null || cells.length == 0 || dims.length == 0)
        {
            return new Object[0];
        }
        
        // One 1-based counter per dimension, shared by every level of the cell2Rows recursion; the
        // last level reads all of them to compute which flat cell belongs in each slot.
        int[] indices = new int[dims.length];
        
        // Start every counter at 1, the first 1-based position.
        for (int i = 0; i < indices.length; i++)
        {
            indices[i] = 1;
        }
        
        // Kept as Object because Array.newInstance returns Object; it is cast to Object[] once
        // created.
        Object objCellArray = null;
        
        try
        {
            // Passing an int[] builds every level at once, e.g. dims {2,3} gives an Object[2][3]
            // whose inner arrays already exist, so cell2Rows only fills leaf slots. A zero entry
            // in dims yields empty inner arrays, and the recursion then stores nothing.
            objCellArray = Array.newInstance(Class.forName("java.lang.Object"), dims);
        }
        catch (Exception e)
        {
            // This should never happen
            return new Object[0];
        }
        
        // Starts the recursion at dimension 0 with the outermost array.
        cell2Rows(cells, (Object[]) objCellArray, dims, indices, 0);
        
        return (Object[]) objCellArray;
    }
        
    /**
     * Handles one dimension per recursion level: index is the dimension being walked and
     * objCellRows is the sub-array reached by the counters already fixed for the outer dimensions.
     * Outer levels descend into each child array; the last level stores the values.
     */
    private static void cell2Rows(MWArray[] cells, Object[] objCellRows,
                                  int[] dims, int[] indices, int index)
    {
        // At the last dimension objCellRows is an innermost array, so its slots receive cell
        // values directly instead of child arrays.
        if (index == dims.length - 1)
        {
            // Starts the last dimension's counter from the first position for this row.
            indices[index] = 1;
            
            while (indices[index] <= dims[index])
            {
                // Flat position of the current counters in column-major order: the sum over
                // dimensions of (counter - 1) times the product of all earlier dimension sizes.
                int cellIndex = 0;
                
                for (int i = 0; i < dims.length; i++)
                {
                    // mult becomes the stride of dimension i, the product of dims[0] through
                    // dims[i-1]; it is 1 for the first dimension and is recomputed for every
                    // element.
                    int mult = 1;
                    
                    for (int j = 0; j < i; j++)
                    {
                        mult *= dims[j];
                    }
                    
                    cellIndex += (indices[i] - 1) * mult;
                }
                
                // A null cell leaves a null slot rather than calling toArray. With dims {2,3} and
                // counters {2,3}, cellIndex is (2-1)*1 + (3-1)*2 = 5, so cells[5].toArray() lands
                // in slot 2 of row 1, i.e. result[1][2].
                objCellRows[indices[index] - 1] = cells[cellIndex] != null ? cells[cellIndex].toArray() : null;
                // The slot index is derived from the counter, so incrementing the counter also
                // moves to the next slot.
                indices[index]++;
            }
            
            // Leaves the counter at its start once the row is filled; the reset on entry would do
            // the same on the next visit.
            indices[index] = 1; // reset index
        }
        else
        {
            // i is the 0-based child position and stays equal to indices[index] - 1 as both
            // advance together.
            int i = 0;
            // Each level resets its own counter before looping, because a previous pass over this
            // dimension leaves it at dims[index] + 1 and the loop would otherwise be skipped.
            indices[index] = 1;
            
            while (indices[index] <= dims[index])
            {
                // The cast holds because Array.newInstance made every non-last level an Object[]
                // whose elements are themselves Object[]; deeper recursion reads the shared
                // counters set here.
                cell2Rows(cells, (Object[]) objCellRows[i++], dims, indices, index + 1);
                indices[index]++;
            }
        }
    }
    
    // mxArray manipulation and access functions
    
    static int CalcSingleSubscript(NativeArray m, int[] subs) 
    {
        // Turns a subscript vector into a 1-based linear index: the native offset is raised by
        // one, matching the 1-based scalar indices accepted by setAt and the getters below. subs
        // is passed unchanged, and a null array throws instead of yielding a position.
        if (m == null)
        {
            throw new IndexOutOfBoundsException("Attempt to index into an empty array");
        }
        
        return MWMCR.getNativeMCR().mxCalcSingleSubscript(m, subs) + 1;        
    }
    
    /**
     * Struct counterpart of CalcSingleSubscript, with the same null check and the same shift of
     * the returned offset by one.
     */
    static int CalcStructSingleSubscript(NativeArray m, int[] subs)
    {
        if (m == null)
        {
            throw new IndexOutOfBoundsException("Attempt to index into an empty array");
        }
        
        return MWMCR.getNativeMCR().mxCalcStructSingleSubscript(m, subs) + 1;
    }

    /**
     * Adds a field name to the struct lookup; fieldName is passed as given, and the returned
     * offset is raised by one like the other subscript methods.
     */
    static int CalcStructSingleSubscript(NativeArray m, String fieldName, int[] subs)
    {
        if (m == null)
        {
            throw new IndexOutOfBoundsException("Attempt to index into an empty array");
        }
        
        return MWMCR.getNativeMCR().mxCalcStructSingleSubscript(m, fieldName, subs) + 1;
    }

    static int CalcStructSingleSubscript(NativeArray m, String fieldName, int index)
    {
        // No lower-bound check is done on index here, unlike the scalar accessors further down.
        if (m == null)
        {
            throw new IndexOutOfBoundsException("Attempt to index into an empty array");
        }
        
        // Here index is passed through unchanged. Only the returned offset is shifted by 1.
        return MWMCR.getNativeMCR().mxCalcStructSingleSubscript(m, fieldName, index) + 1;
    }

    /**
     * A null classID becomes MWClassID.UNKNOWN's value before the native call, so the native side
     * always receives an int class id.
     */
    static NativeArray CreateEmptyArray(MWClassID classID)
    {
        return new NativeArray(MWMCR.getNativeMCR().mxCreateEmptyArray(classID == null ? MWClassID.UNKNOWN.getValue() : classID.getValue()));
    }
    
    /**
     * realData and imagData are handed over untouched; a null maxType becomes UNKNOWN and a null
     * cmplxFlag becomes REAL, and the returned native value is wrapped in a new NativeArray.
     */
    static NativeArray Object2mxArray(Object realData, Object imagData, MWClassID maxType, MWComplexity cmplxFlag)
    {
        return new NativeArray(MWMCR.getNativeMCR().mxObject2mxArray(realData, imagData, maxType == null ? MWClassID.UNKNOWN.getValue() : maxType.getValue(), cmplxFlag == null ? MWComplexity.REAL.getValue() : cmplxFlag.getValue()));        
    }
    
    /**
     * The numeric scalar overloads differ only in the Java primitive type of s and t, which makes
     * Java select the matching native overload; the defaulting of class id and complexity is the
     * same in each.
     */
    static NativeArray Scalar2mxArray(double s, double t, MWClassID maxType, MWComplexity cmplxFlag)
    {
        return new NativeArray(MWMCR.getNativeMCR().mxScalar2mxArray(s, t, maxType == null ? MWClassID.UNKNOWN.getValue() : maxType.getValue(), cmplxFlag == null ? MWComplexity.REAL.getValue() : cmplxFlag.getValue()));        
    }
    
    static NativeArray Scalar2mxArray(float s, float t, MWClassID maxType, MWComplexity cmplxFlag)
    {
        return new NativeArray(MWMCR.getNativeMCR().mxScalar2mxArray(s, t, maxType == null ? MWClassID.UNKNOWN.getValue() : maxType.getValue(), cmplxFlag == null ? MWComplexity.REAL.getValue() : cmplxFlag.getValue()));        
    }
    
    static NativeArray Scalar2mxArray(long s, long t, MWClassID maxType, MWComplexity cmplxFlag)
    {
        return new NativeArray(MWMCR.getNativeMCR().mxScalar2mxArray(s, t, maxType == null ? MWClassID.UNKNOWN.getValue() : maxType.getValue(), cmplxFlag == null ? MWComplexity.REAL.getValue() : cmplxFlag.getValue()));        
    }
    
    static NativeArray Scalar2mxArray(int s, int t, MWClassID maxType, MWComplexity cmplxFlag)
    {
        return new NativeArray(MWMCR.getNativeMCR().mxScalar2mxArray(s, t, maxType == null ? MWClassID.UNKNOWN.getValue() : maxType.getValue(), cmplxFlag == null ? MWComplexity.REAL.getValue() : cmplxFlag.getValue()));        
    }
    
    static NativeArray Scalar2mxArray(short s, short t, MWClassID maxType, MWComplexity cmplxFlag)
    {
        return new NativeArray(MWMCR.getNativeMCR().mxScalar2mxArray(s, t, maxType == null ? MWClassID.UNKNOWN.getValue() : maxType.getValue(), cmplxFlag == null ? MWComplexity.REAL.getValue() : cmplxFlag.getValue()));        
    }
    
    static NativeArray Scalar2mxArray(byte s, byte t, MWClassID maxType, MWComplexity cmplxFlag)
    {
        return new NativeArray(MWMCR.getNativeMCR().mxScalar2mxArray(s, t, maxType == null ? MWClassID.UNKNOWN.getValue() : maxType.getValue(), cmplxFlag == null ? MWComplexity.REAL.getValue() : cmplxFlag.getValue()));        
    }
    
    /**
     * The char overload passes a single value and no complexity flag; only the class id is
     * defaulted.
     */
    static NativeArray Scalar2mxArray(char s, MWClassID maxType)
    {
        return new NativeArray(MWMCR.getNativeMCR().mxScalar2mxArray(s, maxType == null ? MWClassID.UNKNOWN.getValue() : maxType.getValue()));        
    }
    
    /**
     * Unlike char, the boolean overload keeps the two-value form and the complexity flag with its
     * REAL default.
     */
    static NativeArray Scalar2mxArray(boolean s, boolean t, MWClassID maxType, MWComplexity cmplxFlag)
    {
        return new NativeArray(MWMCR.getNativeMCR().mxScalar2mxArray(s, t, maxType == null ? MWClassID.UNKNOWN.getValue() : maxType.getValue(), cmplxFlag == null ? MWComplexity.REAL.getValue() : cmplxFlag.getValue()));        
    }
    
    /**
     * Creates an array of the given dimensions without data; dims goes to the native call
     * unchecked.
     */
    static NativeArray CreateArray(int[] dims, MWClassID maxType, MWComplexity cmplxFlag)
    {
        return new NativeArray(MWMCR.getNativeMCR().mxCreateArray(dims, maxType == null ? MWClassID.UNKNOWN.getValue() : maxType.getValue(), cmplxFlag == null ? MWComplexity.REAL.getValue() : cmplxFlag.getValue()));
    }
    
    /**
     * Shorthand for two dimensions, e.g. (3, 4) becomes the vector {3, 4}.
     */
    static NativeArray CreateArray(int m, int n, MWClassID maxType, MWComplexity cmplxFlag)
    {
        return CreateArray(new int[] {m, n}, maxType, cmplxFlag);
    }
    
    /**
     * Creates a numeric array filled from realData and imagData, with the same null defaults for
     * class id and complexity.
     */
    static NativeArray CreateArray(int[] dims, Object realData, Object imagData, MWClassID maxType, MWComplexity cmplxFlag)
    {
        return new NativeArray(MWMCR.getNativeMCR().mxCreateNumericArray(dims, realData, imagData, maxType == null ? MWClassID.UNKNOWN.getValue() : maxType.getValue(), cmplxFlag == null ? MWComplexity.REAL.getValue() : cmplxFlag.getValue()));
    }
    
    /**
     * Struct array creation passes dims and fieldnames straight through; nothing is defaulted or
     * checked here.
     */
    static NativeArray CreateStructArray(int[] dims, String[] fieldnames)
    {
        return new NativeArray(MWMCR.getNativeMCR().mxCreateStructArray(dims, fieldnames));
    }

    /**
     * Two-dimensional shorthand, e.g. (1, 2) becomes {1, 2}.
     */
    static NativeArray CreateStructArray(int m, int n, String[] fieldnames)
    {
        return CreateStructArray(new int[] {m, n}, fieldnames);
    }

    /**
     * Sparse creation from explicit row indices ir, column starts jc and capacity nzmax; all are
     * forwarded without checks, only class id and complexity are defaulted.
     */
    static NativeArray CreateSparseMatrix(int[] ir, int[] jc, Object realData, Object imagData, int m, int n, int nzmax, MWClassID maxType, MWComplexity cmplxFlag)
    {
        return new NativeArray(MWMCR.getNativeMCR().mxCreateSparseMatrix(ir, jc, realData, imagData, m, n, nzmax, maxType == null ? MWClassID.UNKNOWN.getValue() : maxType.getValue(), cmplxFlag == null ? MWComplexity.REAL.getValue() : cmplxFlag.getValue()));
    }

    /**
     * Sparse creation from data alone, leaving layout to the native side.
     */
    static NativeArray CreateSparseMatrix(Object realData, Object imagData, MWClassID maxType, MWComplexity cmplxFlag)
    {
        return new NativeArray(MWMCR.getNativeMCR().mxCreateSparseMatrix(realData, imagData, maxType == null ? MWClassID.UNKNOWN.getValue() : maxType.getValue(), cmplxFlag == null ? MWComplexity.REAL.getValue() : cmplxFlag.getValue()));
    }

    /**
     * The native result is cast to Object[], so a result of any other type throws
     * ClassCastException here.
     */
    static Object[] getArray(NativeArray m, boolean real)
    {
        if (m == null)
        {
            throw new IndexOutOfBoundsException("Attempt to index into an empty array");
        }
        
        return (Object[])MWMCR.getNativeMCR().mxArray2ObjectArray(m, real);
    }
    
    /**
     * The typed array getters from here on share one pattern: reject a null array, then return the
     * native conversion as Object, leaving the caller to cast it; the real flag is forwarded
     * unchanged.
     */
    static Object getBooleanArray(NativeArray m, boolean real) 
    {
        if (null == m)
        {
            throw new IndexOutOfBoundsException("Attempt to index into an empty array");
        }
        
        return MWMCR.getNativeMCR().mxArrayToBooleanArray(m, real);
    }

    static Object getByteArray(NativeArray m, boolean real) 
    {
        if (null == m)
        {
            throw new IndexOutOfBoundsException("Attempt to index into an empty array");
        }
        
        return MWMCR.getNativeMCR().mxArrayToByteArray(m, real);
    }

    static Object getCharArray(NativeArray m, boolean real) 
    {
        if (null == m)
        {
            throw new IndexOutOfBoundsException("Attempt to index into an empty array");
        }
        
        return MWMCR.getNativeMCR().mxArrayToCharArray(m, real);
    }

    static Object getDoubleArray(NativeArray m, boolean real) 
    {
        if (null == m)
        {
            throw new IndexOutOfBoundsException("Attempt to index into an empty array");
        }
        
        return MWMCR.getNativeMCR().mxArrayToDoubleArray(m, real);
    }

    static Object getFloatArray(NativeArray m, boolean real) 
    {
        if (null == m)
        {
            throw new IndexOutOfBoundsException("Attempt to index into an empty array");
        }
        
        return MWMCR.getNativeMCR().mxArrayToFloatArray(m, real);
    }

    static Object getIntArray(NativeArray m, boolean real)
    {
        if (null == m)
        {
            throw new IndexOutOfBoundsException("Attempt to index into an empty array");
        }
        
        return MWMCR.getNativeMCR().mxArrayToIntArray(m, real);
    }

    static Object getLongArray(NativeArray m, boolean real)
    {
        if (null == m)
        {
            throw new IndexOutOfBoundsException("Attempt to index into an empty array");
        }
        
        return MWMCR.getNativeMCR().mxArrayToLongArray(m, real);
    }

    static Object getShortArray(NativeArray m, boolean real)
    {
        if (null == m)
        {
            throw new IndexOutOfBoundsException("Attempt to index into an empty array");
        }
        
        return MWMCR.getNativeMCR().mxArrayToShortArray(m, real);
    }

    /**
     * String variant of the same pattern, also returned as plain Object.
     */
    static Object getStringArray(NativeArray m, boolean real)
    {
        if (null == m)
        {
            throw new IndexOutOfBoundsException("Attempt to index into an empty array");
        }
        
        return MWMCR.getNativeMCR().mxArrayToStringArray(m, real);
    }
    
    /**
     * Picks the Java wrapper class for a native array from its class id; a null array yields the
     * shared MWArray.EMPTY_ARRAY instead of throwing as the accessors here do.
     */
    static MWArray ArrayPtr2MWArray(NativeArray m) 
    {
        if (m == null)
        {
            return MWArray.EMPTY_ARRAY;
        }
                
        // The class id is read once and tested in order, so the numeric test decides before any of
        // the class-specific comparisons.
        MWClassID id = m.classID();
        
        // Every numeric class maps to a single MWNumericArray wrapper.
        if (id.isNumeric())
        {
            return new MWNumericArray(m);
        }
        else if (id == MWClassID.LOGICAL)
        {
            return new MWLogicalArray(m);
        }
        else if (id == MWClassID.CHAR)
        {
            return new MWCharArray(m);
        }
        else if (id == MWClassID.CELL)
        {
            return new MWCellArray(m);
        }
        else if (id == MWClassID.STRUCT)
        {
            return new MWStructArray(m);
        }
        else if (id == MWClassID.FUNCTION)
        {
            return new MWFunctionHandle(m);
        }
        else
        {
            // Any class id matched by none of the tests above ends up in MWBuiltinArray.
            return new MWBuiltinArray(m);
        }
    }

    /**
     * Untyped data getter; the typed variants below differ only in which native getter is called,
     * so the caller picks the one matching the array's class.
     */
    static Object getData(NativeArray m, boolean real)
    {
        if (m == null)
        {
            throw new IndexOutOfBoundsException("Attempt to index into an empty array");
        }
        
        return MWMCR.getNativeMCR().mxGetData(m, real);
    }

    static Object getBooleanData(NativeArray m, boolean real)
    {
        if (m == null)
        {
            throw new IndexOutOfBoundsException("Attempt to index into an empty array");
        }
        
        return MWMCR.getNativeMCR().mxGetBooleanData(m, real);
    }
    
    static Object getByteData(NativeArray m, boolean real)
    {
        if (m == null)
        {
            throw new IndexOutOfBoundsException("Attempt to index into an empty array");
        }
        
        return MWMCR.getNativeMCR().mxGetByteData(m, real);
    }

    static Object getCharData(NativeArray m, boolean real)
    {
        if (m == null)
        {
            throw new IndexOutOfBoundsException("Attempt to index into an empty array");
        }
        
        return MWMCR.getNativeMCR().mxGetCharData(m, real);
    }

    static Object getDoubleData(NativeArray m, boolean real)
    {
        if (m == null)
        {
            throw new IndexOutOfBoundsException("Attempt to index into an empty array");
        }
        
        return MWMCR.getNativeMCR().mxGetDoubleData(m, real);
    }

    static Object getFloatData(NativeArray m, boolean real)
    {
        if (m == null)
        {
            throw new IndexOutOfBoundsException("Attempt to index into an empty array");
        }
        
        return MWMCR.getNativeMCR().mxGetFloatData(m, real);
    }

    static Object getIntData(NativeArray m, boolean real)
    {
        if (m == null)
        {
            throw new IndexOutOfBoundsException("Attempt to index into an empty array");
        }
        
        return MWMCR.getNativeMCR().mxGetIntData(m, real);
    }

    static Object getLongData(NativeArray m, boolean real)
    {
        if (m == null)
        {
            throw new IndexOutOfBoundsException("Attempt to index into an empty array");
        }
        
        return MWMCR.getNativeMCR().mxGetLongData(m, real);
    }

    static Object getShortData(NativeArray m, boolean real)
    {
        if (m == null)
        {
            throw new IndexOutOfBoundsException("Attempt to index into an empty array");
        }
        
        return MWMCR.getNativeMCR().mxGetShortData(m, real);
    }

    static Object getStringData(NativeArray m, boolean real)
    {
        if (m == null)
        {
            throw new IndexOutOfBoundsException("Attempt to index into an empty array");
        }
        
        return MWMCR.getNativeMCR().mxGetStringData(m, real);
    }
    
    /**
     * Writes vals into the array through one native call; vals is passed as given and only the
     * array is checked for null.
     */
    static void setData(NativeArray m, Object vals, boolean real)
    {
        if (m == null)
        {
            throw new IndexOutOfBoundsException("Attempt to index into an empty array");
        }
        
        MWMCR.getNativeMCR().mxSetData(m, vals, real);
    }

    /**
     * A null array gives an empty int array rather than throwing. The 1-based index is lowered by
     * one with no lower-bound check, so 0 reaches the native call as -1.
     */
    static int[] getIndexArray(NativeArray array, int index)
    {
        if (array == null)
        {
            return new int[0];
        }
        
        return MWMCR.getNativeMCR().mxGetIndexArray(array, index - 1);
    }
    
    /**
     * Scalar setAt overloads take a 1-based index: values below 1 throw here, the upper bound is
     * left to the native side, and index 1 becomes native offset 0.
     */
    static void setAt(NativeArray m, int index, Object value, boolean real) 
    { 
        if (m == null)
        {
            throw new IndexOutOfBoundsException("Attempt to index into an empty array");
        }
             
        if (index < 1)
        {
            throw new IndexOutOfBoundsException("Array index too small");
        }
        
        MWMCR.getNativeMCR().mxSetAt(m, index - 1, value, real);        
    }

    /**
     * Subscript-vector setAt overloads skip the lower-bound check and pass index unchanged,
     * leaving validation to the native call.
     */
    static void setAt(NativeArray m, int[] index, Object value, boolean real) 
    { 
        if (m == null)
        {
            throw new IndexOutOfBoundsException("Attempt to index into an empty array");
        }
             
        MWMCR.getNativeMCR().mxSetAt(m, index, value, real);
    }

    /**
     * Same 1-based handling as the Object overload; the primitive type of value selects the native
     * overload.
     */
    static void setAt(NativeArray m, int index, double value, boolean real) 
    { 
        if (m == null)
        {
            throw new IndexOutOfBoundsException("Attempt to index into an empty array");
        }
             
        if (index < 1)
        {
            throw new IndexOutOfBoundsException("Array index too small");
        }
        
        MWMCR.getNativeMCR().mxSetAt(m, index - 1, value, real);
    }

    static void setAt(NativeArray m, int[] index, double value, boolean real) 
    { 
        if (m == null)
        {
            throw new IndexOutOfBoundsException("Attempt to index into an empty array");
        }
             
        MWMCR.getNativeMCR().mxSetAt(m, index, value, real);
    }

    static void setAt(NativeArray m, int index, float value, boolean real) 
    { 
        if (m == null)
        {
            throw new IndexOutOfBoundsException("Attempt to index into an empty array");
        }
             
        if (index < 1)
        {
            throw new IndexOutOfBoundsException("Array index too small");
        }
        
        MWMCR.getNativeMCR().mxSetAt(m, index - 1, value, real);
    }

    static void setAt(NativeArray m, int[] index, float value, boolean real) 
    { 
        if (m == null)
        {
            throw new IndexOutOfBoundsException("Attempt to index into an empty array");
        }
             
        MWMCR.getNativeMCR().mxSetAt(m, index, value, real);
    }

    static void setAt(NativeArray m, int index, long value, boolean real) 
    { 
        if (m == null)
        {
            throw new IndexOutOfBoundsException("Attempt to index into an empty array");
        }
             
        if (index < 1)
        {
            throw new IndexOutOfBoundsException("Array index too small");
        }
        
        MWMCR.getNativeMCR().mxSetAt(m, index - 1, value, real);
    }

    static void setAt(NativeArray m, int[] index, long value, boolean real) 
    { 
        if (m == null)
        {
            throw new IndexOutOfBoundsException("Attempt to index into an empty array");
        }
             
        MWMCR.getNativeMCR().mxSetAt(m, index, value, real);
    }

    static void setAt(NativeArray m, int index, int value, boolean real) 
    { 
        if (m == null)
        {
            throw new IndexOutOfBoundsException("Attempt to index into an empty array");
        }
             
        if (index < 1)
        {
            throw new IndexOutOfBoundsException("Array index too small");
        }
        
        MWMCR.getNativeMCR().mxSetAt(m, index - 1, value, real);        
    }

    static void setAt(NativeArray m, int[] index, int value, boolean real) 
    {
        if (m == null)
        {
            throw new IndexOutOfBoundsException("Attempt to index into an empty array");
        }
             
        MWMCR.getNativeMCR().mxSetAt(m, index, value, real);
    }
    
    static void setAt(NativeArray m, int index, short value, boolean real) 
    { 
        if (m == null)
        {
            throw new IndexOutOfBoundsException("Attempt to index into an empty array");
        }
             
        if (index < 1)
        {
            throw new IndexOutOfBoundsException("Array index too small");
        }
        
        MWMCR.getNativeMCR().mxSetAt(m, index - 1, value, real);
    }

    static void setAt(NativeArray m, int[] index, short value, boolean real) 
    { 
        if (m == null)
        {
            throw new IndexOutOfBoundsException("Attempt to index into an empty array");
        }
             
        MWMCR.getNativeMCR().mxSetAt(m, index, value, real);
    }
    
    static void setAt(NativeArray m, int index, byte value, boolean real) 
    { 
        if (m == null)
        {
            throw new IndexOutOfBoundsException("Attempt to index into an empty array");
        }
             
        if (index < 1)
        {
            throw new IndexOutOfBoundsException("Array index too small");
        }
        
        MWMCR.getNativeMCR().mxSetAt(m, index - 1, value, real);
    }

    static void setAt(NativeArray m, int[] index, byte value, boolean real) 
    { 
        if (m == null)
        {
            throw new IndexOutOfBoundsException("Attempt to index into an empty array");
        }
             
        MWMCR.getNativeMCR().mxSetAt(m, index, value, real);
    }

    /**
     * The char overload has no real flag and writes a single character at the lowered index.
     */
    static void setAt(NativeArray m, int index, char value) 
    { 
        if (m == null)
        {
            throw new IndexOutOfBoundsException("Attempt to index into an empty array");
        }
             
        if (index < 1)
        {
            throw new IndexOutOfBoundsException("Array index too small");
        }
        
        MWMCR.getNativeMCR().mxSetAt(m, index - 1, value);
    }

    static void setAt(NativeArray m, int[] index, char value) 
    { 
        if (m == null)
        {
            throw new IndexOutOfBoundsException("Attempt to index into an empty array");
        }
             
        MWMCR.getNativeMCR().mxSetAt(m, index, value);
    }

    /**
     * The boolean overload likewise has no real flag; index 1 maps to native offset 0.
     */
    static void setAt(NativeArray m, int index, boolean value) 
    { 
        if (m == null)
        {
            throw new IndexOutOfBoundsException("Attempt to index into an empty array");
        }
             
        if (index < 1)
        {
            throw new IndexOutOfBoundsException("Array index too small");
        }
        
        MWMCR.getNativeMCR().mxSetAt(m, index - 1, value);
    }

    static void setAt(NativeArray m, int[] index, boolean value) 
    { 
        if (m == null)
        {
            throw new IndexOutOfBoundsException("Attempt to index into an empty array");
        }
             
        MWMCR.getNativeMCR().mxSetAt(m, index, value);
    }

    /**
     * Stores value into a cell at a 1-based index, using the same check and lowering as setAt.
     */
    static void SetCell(NativeArray m, int index, Object value)
    {
        if (m == null)
        {
            throw new IndexOutOfBoundsException("Attempt to index into an empty array");
        }
        
        if (index < 1)
        {
            throw new IndexOutOfBoundsException("Array index too small");
        }
        
        MWMCR.getNativeMCR().mxSetCell(m, index - 1, value);
    }
    
    /**
     * The offset from mxCalcSingleSubscript is used as is, without the +1 that CalcSingleSubscript
     * adds, so it stays in the 0-based numbering that mxSetCell receives in the scalar overload.
     */
    static void SetCell(NativeArray m, int[] index, Object value)
    {
        if (m == null)
        {
            throw new IndexOutOfBoundsException("Attempt to index into an empty array");
        }
        
        MWMCR.getNativeMCR().mxSetCell(m, MWMCR.getNativeMCR().mxCalcSingleSubscript(m, index), value);
    }    
    
    /**
     * Scalar getters mirror setAt: a null array or an index below 1 throws, and index 1 reads
     * native offset 0; the result is returned as Object.
     */
    static Object getObjectAt(NativeArray m, int index, boolean real) 
    { 
        if (m == null)
        {
            throw new IndexOutOfBoundsException("Attempt to index into an empty array");
        }
             
        if (index < 1)
        {
            throw new IndexOutOfBoundsException("Array index too small");
        }
        
        return MWMCR.getNativeMCR().mxGetObjectAt(m, index - 1, real);        
    }

    /**
     * Subscript-vector getters pass index through unchanged, with only the null check done here.
     */
    static Object getObjectAt(NativeArray m, int[] index, boolean real) 
    { 
        if (m == null)
        {
            throw new IndexOutOfBoundsException("Attempt to index into an empty array");
        }
             
        return MWMCR.getNativeMCR().mxGetObjectAt(m, index, real);        
    }
    
    /**
     * Returns a primitive double read at the lowered index; the other primitive getters below
     * follow the same steps with their own native call.
     */
    static double getDoubleAt(NativeArray m, int index, boolean real) 
    { 
        if (m == null)
        {
            throw new IndexOutOfBoundsException("Attempt to index into an empty array");
        }
             
        if (index < 1)
        {
            throw new IndexOutOfBoundsException("Array index too small");
        }
        
        return MWMCR.getNativeMCR().mxGetDoubleAt(m, index - 1, real);
    }

    static double getDoubleAt(NativeArray m, int[] index, boolean real) 
    { 
        if (m == null)
        {
            throw new IndexOutOfBoundsException("Attempt to index into an empty array");
        }
             
        return MWMCR.getNativeMCR().mxGetDoubleAt(m, index, real);
    }

    static float getFloatAt(NativeArray m, int index, boolean real) 
    { 
        if (m == null)
        {
            throw new IndexOutOfBoundsException("Attempt to index into an empty array");
        }
             
        if (index < 1)
        {
            throw new IndexOutOfBoundsException("Array index too small");
        }
        
        return MWMCR.getNativeMCR().mxGetFloatAt(m, index - 1, real);
    }

    static float getFloatAt(NativeArray m, int[] index, boolean real) 
    { 
        if (m == null)
        {
            throw new IndexOutOfBoundsException("Attempt to index into an empty array");
        }
             
        return MWMCR.getNativeMCR().mxGetFloatAt(m, index, real);
    }

    static long getLongAt(NativeArray m, int index, boolean real) 
    { 
        if (m == null)
        {
            throw new IndexOutOfBoundsException("Attempt to index into an empty array");
        }
             
        if (index < 1)
        {
            throw new IndexOutOfBoundsException("Array index too small");
        }
        
        return MWMCR.getNativeMCR().mxGetLongAt(m, index - 1, real);
    }

    static long getLongAt(NativeArray m, int[] index, boolean real) 
    { 
        if (m == null)
        {
            throw new IndexOutOfBoundsException("Attempt to index into an empty array");
        }
             
        return MWMCR.getNativeMCR().mxGetLongAt(m, index, real);
    }

    static int getIntAt(NativeArray m, int index, boolean real) 
    { 
        if (m == null)
        {
            throw new IndexOutOfBoundsException("Attempt to index into an empty array");
        }
             
        if (index < 1)
        {
            throw new IndexOutOfBoundsException("Array index too small");
        }
        
        return MWMCR.getNativeMCR().mxGetIntAt(m, index - 1, real);
    }

    static int getIntAt(NativeArray m, int[] index, boolean real) 
    { 
        if (m == null)
        {
            throw new IndexOutOfBoundsException("Attempt to index into an empty array");
        }
             
        return MWMCR.getNativeMCR().mxGetIntAt(m, index, real);
    }

    static short getShortAt(NativeArray m, int index, boolean real) 
    { 
        if (m == null)
        {
            throw new IndexOutOfBoundsException("Attempt to index into an empty array");
        }
             
        if (index < 1)
        {
            throw new IndexOutOfBoundsException("Array index too small");
        }
        
        return MWMCR.getNativeMCR().mxGetShortAt(m, index - 1, real);
    }

    static short getShortAt(NativeArray m, int[] index, boolean real) 
    { 
        if (m == null)
        {
            throw new IndexOutOfBoundsException("Attempt to index into an empty array");
        }
             
        return MWMCR.getNativeMCR().mxGetShortAt(m, index, real);
    }

    static byte getByteAt(NativeArray m, int index, boolean real) 
    { 
        if (m == null)
        {
            throw new IndexOutOfBoundsException("Attempt to index into an empty array");
        }
             
        if (index < 1)
        {
            throw new IndexOutOfBoundsException("Array index too small");
        }
        
        return MWMCR.getNativeMCR().mxGetByteAt(m, index - 1, real);
    }

    static byte getByteAt(NativeArray m, int[] index, boolean real) 
    { 
        if (m == null)
        {
            throw new IndexOutOfBoundsException("Attempt to index into an empty array");
        }
             
        return MWMCR.getNativeMCR().mxGetByteAt(m, index, real);
    }

    /**
     * The boolean getter has no real flag, matching the boolean setAt.
     */
    static boolean getBooleanAt(NativeArray m, int index) 
    { 
        if (m == null)
        {
            throw new IndexOutOfBoundsException("Attempt to index into an empty array");
        }
             
        if (index < 1)
        {
            throw new IndexOutOfBoundsException("Array index too small");
        }
        
        return MWMCR.getNativeMCR().mxGetBooleanAt(m, index - 1);
    }

    static boolean getBooleanAt(NativeArray m, int[] index) 
    { 
        if (m == null)
        {
            throw new IndexOutOfBoundsException("Attempt to index into an empty array");
        }
             
        return MWMCR.getNativeMCR().mxGetBooleanAt(m, index);
    }

    /**
     * The char getter has no real flag either; index 1 reads native offset 0.
     */
    static char getCharAt(NativeArray m, int index) 
    { 
        if (m == null)
        {
            throw new IndexOutOfBoundsException("Attempt to index into an empty array");
        }
             
        if (index < 1)
        {
            throw new IndexOutOfBoundsException("Array index too small");
        }
        
        return MWMCR.getNativeMCR().mxGetCharAt(m, index - 1);
    }

    static char getCharAt(NativeArray m, int[] index) 
    { 
        if (m == null)
        {
            throw new IndexOutOfBoundsException("Attempt to index into an empty array");
        }
             
        return MWMCR.getNativeMCR().mxGetCharAt(m, index);
    }

    /**
     * Reads a cell with the same 1-based check and lowering as getObjectAt.
     */
    static Object GetCell(NativeArray m, int index)
    {
        if (m == null)
        {
            throw new IndexOutOfBoundsException("Attempt to index into an empty array");
        }
        
        if (index < 1)
        {
            throw new IndexOutOfBoundsException("Array index too small");
        }
        
        return MWMCR.getNativeMCR().mxGetCell(m, index - 1);
    }
    
    static Object GetCell(NativeArray m, int[] index)
    {
        if (m == null)
        {
            throw new IndexOutOfBoundsException("Attempt to index into an empty array");
        }
        
        // As in SetCell, the native offset from mxCalcSingleSubscript goes straight to mxGetCell
        // without any shift.
        return MWMCR.getNativeMCR().mxGetCell(m, MWMCR.getNativeMCR().mxCalcSingleSubscript(m, index));
    }
    
    // End mxArray manipulation and access functions

    static int GetUnknownClassID()
    {
        // Class id values are asked from the native runtime on every call and never cached in this
        // class.
        return MWMCR.getNativeMCR().mxGetUnknownClassID();
    }
    
    static int GetCellClassID()
    {
        return MWMCR.getNativeMCR().mxGetCellClassID();
    }
    
    static int GetStructClassID()
    {
        return MWMCR.getNativeMCR().mxGetStructClassID();
    }
    
    static int GetLogicalClassID()
    {
        return MWMCR.getNativeMCR().mxGetLogicalClassID();
    }
    
    static int GetCharClassID()
    {
        return MWMCR.getNativeMCR().mxGetCharClassID();
    }
    
    static int GetDoubleClassID()
    {
        return MWMCR.getNativeMCR().mxGetDoubleClassID();
    }
    
    static int GetSingleClassID()
    {
        return MWMCR.getNativeMCR().mxGetSingleClassID();
    }
    
    static int GetInt8ClassID()
    {
        return MWMCR.getNativeMCR().mxGetInt8ClassID();
    }
    
    static int GetUint8ClassID()
    {
        return MWMCR.getNativeMCR().mxGetUint8ClassID();
    }
    
    static int GetInt16ClassID()
    {
        return MWMCR.getNativeMCR().mxGetInt16ClassID();
    }
    
    static int GetUint16ClassID()
    {
        return MWMCR.getNativeMCR().mxGetUint16ClassID();
    }
    
    static int GetInt32ClassID()
    {
        return MWMCR.getNativeMCR().mxGetInt32ClassID();
    }
    
    static int GetUint32ClassID()
    {
        return MWMCR.getNativeMCR().mxGetUint32ClassID();
    }
    
    static int GetInt64ClassID()
    {
        return MWMCR.getNativeMCR().mxGetInt64ClassID();
    }
    
    static int GetUint64ClassID()
    {
        return MWMCR.getNativeMCR().mxGetUint64ClassID();
    }
    
    static int GetFunctionClassID()
    {
        return MWMCR.getNativeMCR().mxGetFunctionClassID();
    }
    
    static int GetOpaqueClassID()
    {
        return MWMCR.getNativeMCR().mxGetOpaqueClassID();
    }
    
    static int GetObjectClassID()
    {
        return MWMCR.getNativeMCR().mxGetObjectClassID();
    }
    
    /**
     * Real and complex flag values also come from the native runtime on each call.
     */
    static int GetRealID()
    {
        return MWMCR.getNativeMCR().mxGetRealID();
    }
    
    static int GetComplexID()
    {
        return MWMCR.getNativeMCR().mxGetComplexID();
    }

    /**
     * Numeric constants are fetched from the native runtime each time they are requested.
     */
    static double getEps()
    {
        return MWMCR.getNativeMCR().mxGetEps();
    }
    
    static double getInf()
    {
        return MWMCR.getNativeMCR().mxGetInf();
    }
    
    static double getNaN()
    {
        return MWMCR.getNativeMCR().mxGetNaN();
    }
    
    /**
     * Classification of the value is done by the native runtime, not in Java.
     */
    static boolean isFinite(double d)
    {
        return MWMCR.getNativeMCR().mxIsFinite(d);
    }
    
    static boolean isInf(double d)
    {
        return MWMCR.getNativeMCR().mxIsInf(d);
    }
    
    static boolean isNaN(double d)
    {
        return MWMCR.getNativeMCR().mxIsNaN(d);
    }

    /**
     * Takes a raw int class id, such as those returned by the getters above, rather than an
     * MWClassID.
     */
    static int getElementSize(int classID)
    {
        return MWMCR.getNativeMCR().mxGetElementSize(classID);
    }
}
