package com.mathworks.toolbox.javabuilder.internal;

import com.mathworks.toolbox.javabuilder.MWException;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.ListIterator;
import java.util.concurrent.Callable;

/**
 * This interface encapsulates the native methods used to access the MCR.
 */
public interface NativeMCR {

    /** ================= MCR support methods */

    /**
     * Evaluates the named function in the given component instance.
     */
    public boolean mclFeval(NativePtr componentHandle, String functionName, int nlhs, ListIterator lhs,
            int nrhs, ListIterator rhs) throws MWException;

    /**
     * Enables or disables MATLAB-based printing in the JVM.  This method
     * should be called before the first call to mclRunMain to ensure any
     * printing done within the JVM is enabled correctly.
     */
    public void mclSetDefaultPrintHandlers(Callable<PrintStream> newOut, Callable<PrintStream> newErr);

    /**
     * mclInitializeApplication must be called before calling any
     * other component-specific initializers.
     */
    public boolean mclInitializeApplication(String[] options);

    /**
     * Initializes the CTF path and component name of a compiled MATLAB program.
     * If successful, this method returns a non-NULL void* component - a pointer to a
     * handle that uniquely identifies the initialized instance of the compiled
     * MATLAB program.
     */
    public NativePtr mclInitializeComponentInstance(boolean isJVMEnabled, String componentName, String ctfPath,
            String componentId, InputStream ctfFileStream, int length, Callable<PrintStream> stdoutHandler,
            Callable<PrintStream> stderrHandler) throws MWException;

    /**
     * Terminates a running instance of a compiled MATLAB
     * program, freeing all resources used by the MCR and its underlying process.
     * If instance is null, mclTerminateInstance returns without effect.
     */
    public boolean mclTerminateInstance(NativePtr componentHandle);

    /**
     * Method which returns after all figure windows have been
     * closed.
     */
    public void mclWaitForFiguresToDie(NativePtr componentHandle);

    /** ================= Utility methods */

    /**
     * Locks mutex in MCR to supply basis for {@link com.mathworks.toolbox.javabuilder.MWCalcEngine.TypeReflector}
     * default methods.  Must eventually call {@link #unlock()}.
     */
    public void lock();

    /**
     * Unlocks mutex in MCR to {@link #lock()} to supply basis for
     * {@link com.mathworks.toolbox.javabuilder.MWCalcEngine.TypeReflector} default methods.
     */
    public void unlock();

    /** ================= MWArray methods */

    /**
     * Returns a pointer to a duplicate of <b>pa</b>.
     * Both pointers point to the same data.  Always test
     * for null return values.
     */
    public NativePtr mxDuplicateArray(NativePtr pa);

    /**
     * Returns true if the two arrays are identical.
     */
    public boolean mxIsIdentical(NativePtr pa1, NativePtr pa2);

    /**
     * Compares two unidentical arrays, ignoring their
     * names.  Returns 1 if the first array sorts higher than the second,
     * 0 if the two arrays are equivalent, and -1 if the second array sorts higher than
     * the first.  In comparing two arrays, the first array is considered to be higher
     * (or lower) depending on whether the first non-equivalent array element is higher
     * (or lower) than the second array's corresponding element.
     */
     public int mxCompareArray(NativePtr pa1, NativePtr pa2);

    /**
     * Returns 32-bit hash code for mxArray.
     */
    public int mxGetHashValue(NativePtr pa);

    /**
     * Returns <b>array</b> as a string.  This is intended
     * solely for debugging programs.  Calls MATLAB's internal function
     * disp() to convert the array to a string form.  Set MATLAB's more
     * flag off to prevent displaying one screen at a time.
     */
    public String mxArrayToString(NativePtr pa);

    /**
     * Returns true if <b>array</b> is sparse.  Returns false
     * if <b>array</b> is full, or not a numeric mxArray.
     */
    public boolean mxIsSparse(NativePtr pa);

    /**
     * Returns true if <b>array</b> is complex.
     */
    public boolean mxIsComplex(NativePtr pa);

    /**
     * Returns true if <b>array</b> is empty or 0-by-0, false if not.
     */
    public boolean mxIsEmpty(NativePtr pa);

    /**
     * Deallocates dynamic memory allocated by the mxMalloc
     * functions for a specified mxArray.  This routine should be called to
     * deallocate all memory allocated for a mxArray (including the array itself).
     * The mxDestroyArray function properly handles:
     * <ul><li>Unmapped arrays</li>
     * <li>Mapped arrays</li>
     * <li>Unmapped arrays that have allocated their own data buffers</li>
     * <li>Deeply nested structure and cell arrays of mxArrays</li></ul>
     */
    public void mxDestroyArray(NativePtr pa);

    /**
     * Deallocates dynamic memory allocated by the mxMalloc
     * functions for a specified mxArray.  This routine should be called to
     * deallocate all memory allocated for a mxArray (including the array itself).
     * The mxDestroyArray function properly handles:
     * <ul><li>Unmapped arrays</li>
     * <li>Mapped arrays</li>
     * <li>Unmapped arrays that have allocated their own data buffers</li>
     * <li>Deeply nested structure and cell arrays of mxArrays</li></ul>
     */
    public void mxDestroyArray(byte[] buf);

    /**
     * Returns the class of <b>array</b> as an mxClassID.  If
     * <b>array</b> is null, mxUNKNOWN_CLASS is returned.
     */
    public int mxGetClassID(NativePtr pa);

    /**
     * Returns the number of dimensions of <b>array</b>.
     */
    public int mxGetNumberOfDimensions(NativePtr pa);

    /**
     * Returns a pointer to an integer array containing the dimensions of <b>array</b>.
     * The order and length of the dimensions array is defined by mxGetNumberOfDimensions.
     */
    public int[] mxGetDimensions(NativePtr pa);

    /**
     * Returns the total number of elements in the n-dimensional <b>array</b> (i.e.,
     * the mathematical product of each dimension size).
     */
    public int mxGetNumberOfElements(NativePtr pa);

    /**
     * Returns a pointer to the NzmaxNZ field in <b>array</b>.
     * <b>array</b> must be a sparse mxArray, not full.
     */
    public int mxGetNumberOfNonZeros(NativePtr pa);

    /**
     * Returns a pointer to the NzmaxNZ field in <b>array</b>.
     * <b>array</b> must be a sparse mxArray, not full.<p>
     *
     * NOTE: If you use this function to obtain the length
     * of the array, and the associated matrix is a numeric,
     * 0-by-0 matrix, it is possible that the length of the
     * array may be reported as 0, even if the memory allocated
     * for the array is non-zero.  This may happen if the matrix was
     * created initially through mxCreateSparse as a small size. If the
     * matrix was then resized, through three successive calls to mexPutrv
     * to create a new array of size 100, for example, the array length
     * would also be allocated for size 100.  By passing the result
     * of mxGetClassID to mxGetClassSize, you can compute the number
     * of elements in the array.  If the computed value is more than
     * 1 and exceeds the result of mxGetNumberOfNonZeros, the underlying
     * array length is allocated for that number of elements.
     */
    public int mxGetAllocatedNonZeros(NativePtr pa);

    /**
     * Returns the number of fields in <b>array</b>.
     */
    public int mxGetNumberOfFields(NativePtr pa);

    /**
     * Returns the integer index that identifies <b>fieldName</b> in <b>array</b>.
     * If <b>fieldName</b> does not identify a field in <b>array</b>,
     * mxGetFieldNumber returns -1.
     */
    public int mxGetFieldNumber(NativePtr pa, String name);

    /**
     * Returns an array of pointers to string field names.
     */
    public String[] mxGetFieldNames(NativePtr pa);

    /**
     * Returns a pointer to a copy of <b>buf</b> converted
     * to a mxArray.  <b>buf</b> should have been previously created using
     * mxGetSerializationLength.  The mxArray returned from mxDeserialize should be
     * deleted using mxDestroyArray when it is no longer needed.
     */
    public NativePtr mxDeserialize(byte[] buf);

    /**
     * Deserializes an input byte array <em>buf</em> and returns deserialized mxArray.
     * This API is similar to mxDeserialize(void *buf, mxMVMId)
     * Extra parameter - mvm id to persists reference for a given JVM rather than the main JVM.
     */
    public NativePtr mclDeserialize(byte[] buf, long id);

    /**
     * Returns a pointer to a copy of <b>array</b> 
     * converted to a single contiguous memory buffer.
     * <b>array</b> can then be copied or written to bytestream.<p>
     *
     * Note: Use mxGetSerializationLength to find the length of buf before calling mxSerialize.
     */
    public byte[] mxSerialize(NativePtr pa);

    /**
     * Serializes mxarray <em>array</em> and returns it to a single contiguous memory buffer.
     * This API is similar to mxSerialize(void *buf, mxMVMId) but buffer allocated by mclMalloc()
     * so that caller should call mclFree(buf) to free memory.
     * Extra parameter added for mxarray reference support.
     */
    public byte[] mclSerialize(NativePtr pa);

    /**
     * Reference id read from a native array, the counterpart of the id that mclDeserialize takes.
     */
    public long mclMxRefMvmId(NativePtr pa);
    /**
     * True if the native array holds a reference rather than its own data.
     */
    public boolean mclMxIsRef(NativePtr pa);

    /**
     * Creates a new shared copy of <b>array</b>.
     * This method supports top level mxArray or mxArray within a struct or cell array.
     */
    public NativePtr mxCreateSharedCopy(NativePtr pa);

    /**
     * Creates an unallocated two-dimensional empty mxArray of elements.
     * This overload uses mxComplexity.REAL
     */
    public NativePtr mxCreateEmptyArray(int mxClassId);

    /**
     * Calculates an integer <b>index</b> into the data
     * of a multidimensional array, given an N-D index specified by the user
     * (where N is the number of dimensions).
     */
    public int mxCalcSingleSubscript(NativePtr pa, int[] subs);

    /**
     * Same as mxCalcSingleSubscript except that
     * <b>indices</b> is a pointer to the structure array.
     */
    public int mxCalcStructSingleSubscript(NativePtr pa, int[] subs);

    /**
     * Same as mxCalcStructSingleSubscript except
     * that <b>index</b> is the field index.  This is more efficient
     * than calculating the index from the <b>fieldname</b>.
     */
    public int mxCalcStructSingleSubscript(NativePtr pa, String fieldname, int[] subs);

    /**
     * Same as mxCalcStructSingleSubscript except
     * that <b>index</b> is the element's 1-based linear index.
     */
    public int mxCalcStructSingleSubscript(NativePtr pa, String fieldname, int index);

    /**
     * The classID parameters in these factories use the same numbering as mxGetClassID and the
     * mxGet*ClassID methods.
     */
    public NativePtr mxObject2mxArray(Object rdata, Object idata, int classID, int isComplex);

    /**
     * Scalar factories take real and imaginary parts separately, along with a classID and a complexity.
     */
    public NativePtr mxScalar2mxArray(double rdata, double idata, int classID, int isComplex);

    public NativePtr mxScalar2mxArray(float rdata, float idata, int classID, int isComplex);

    public NativePtr mxScalar2mxArray(long rdata, long idata, int classID, int isComplex);

    public NativePtr mxScalar2mxArray(int rdata, int idata, int classID, int isComplex);

    public NativePtr mxScalar2mxArray(short rdata, short idata, int classID, int isComplex);

    public NativePtr mxScalar2mxArray(byte rdata, byte idata, int classID, int isComplex);
    
    /**
     * Char scalars have no imaginary part and no complexity; the int argument is the classID.
     */
    public NativePtr mxScalar2mxArray(char data, int classID);

    /**
     * Logical scalars keep the same real and imaginary layout as the numeric overloads.
     */
    public NativePtr mxScalar2mxArray(boolean rdata, boolean idata, int classID, int isComplex);

    /**
     * isComplex is an int here and should be one of the values from mxGetRealID or mxGetComplexID.
     */
    public NativePtr mxCreateArray(int[] dims, int classID, int isComplex);

    /**
     * rdata and idata are Java arrays of data passed alongside the dimensions.
     */
    public NativePtr mxCreateNumericArray(int[] dims, Object rdata, Object idata, int classID, int isComplex);

    /**
     * Creates a struct array of the given dimensions whose fields are named by fieldnames.
     */
    public NativePtr mxCreateStructArray(int[] dims, String[] fieldnames);

    /**
     * Sparse creation from explicit index arrays, m by n, with room for nzmax non-zeros.
     */
    public NativePtr mxCreateSparseMatrix(int[] irs, int[] jcs, Object prData, Object piData, int m, int n, int nzmax, int classID, int isComplex);

    /**
     * Second sparse overload, built from real and imaginary data, a classID and a complexity.
     */
    public NativePtr mxCreateSparseMatrix(Object rdata, Object idata, int classID, int isComplex);

    /**
     * Each mxArrayTo*Array method converts a native array into a Java array of the named element
     * type.
     */
    public Object mxArray2ObjectArray(NativePtr ptr, boolean real);

    public Object mxArrayToBooleanArray(NativePtr ptr, boolean real);

    public Object mxArrayToByteArray(NativePtr ptr, boolean real);

    public Object mxArrayToCharArray(NativePtr ptr, boolean real);

    public Object mxArrayToDoubleArray(NativePtr ptr, boolean real);

    public Object mxArrayToFloatArray(NativePtr ptr, boolean real);

    public Object mxArrayToIntArray(NativePtr ptr, boolean real);

    public Object mxArrayToLongArray(NativePtr ptr, boolean real);

    public Object mxArrayToShortArray(NativePtr ptr, boolean real);

    /**
     * Boxed variants of the primitive converters above.
     */
    public Object mxArrayToBooleanObjectArray(NativePtr ptr, boolean real);

    public Object mxArrayToByteObjectArray(NativePtr ptr, boolean real);

    public Object mxArrayToCharacterObjectArray(NativePtr ptr, boolean real);

    public Object mxArrayToDoubleObjectArray(NativePtr ptr, boolean real);

    public Object mxArrayToFloatObjectArray(NativePtr ptr, boolean real);

    public Object mxArrayToIntegerObjectArray(NativePtr ptr, boolean real);

    public Object mxArrayToLongObjectArray(NativePtr ptr, boolean real);

    public Object mxArrayToShortObjectArray(NativePtr ptr, boolean real);

    /**
     * wantCellArray selects the cell form of the string result.
     */
    public Object mxArrayToStringArray(NativePtr ptr, boolean wantCellArray);

    /**
     * Each mxGet*Data method returns a native array's data as a Java object of the named type.
     */
    public Object mxGetData(NativePtr ptr, boolean real);

    public Object mxGetBooleanData(NativePtr ptr, boolean real);

    public Object mxGetByteData(NativePtr ptr, boolean real);

    public Object mxGetDoubleData(NativePtr ptr, boolean real);

    public Object mxGetFloatData(NativePtr ptr, boolean real);

    public Object mxGetIntData(NativePtr ptr, boolean real);

    public Object mxGetLongData(NativePtr ptr, boolean real);

    public Object mxGetShortData(NativePtr ptr, boolean real);

    public Object mxGetCharData(NativePtr ptr, boolean real);

    public Object mxGetStringData(NativePtr ptr, boolean real);

    /**
     * real selects whether the data is written to the real or the imaginary part.
     */
    public void mxSetData(NativePtr ptr, Object data, boolean real);

    /**
     * Returns the N-D subscripts matching a single linear index.
     */
    public int[] mxGetIndexArray(NativePtr ptr, int index);

    /**
     * Linear-index setters, one overload per primitive type; char and boolean take no real
     * flag.
     */
    public void mxSetAt(NativePtr ptr, int index, Object val, boolean real);

    public void mxSetAt(NativePtr ptr, int index, double val, boolean real);

    public void mxSetAt(NativePtr ptr, int index, float val, boolean real);

    public void mxSetAt(NativePtr ptr, int index, long val, boolean real);

    public void mxSetAt(NativePtr ptr, int index, int val, boolean real);

    public void mxSetAt(NativePtr ptr, int index, short val, boolean real);

    public void mxSetAt(NativePtr ptr, int index, byte val, boolean real);

    public void mxSetAt(NativePtr ptr, int index, char val);

    public void mxSetAt(NativePtr ptr, int index, boolean val);

    /**
     * N-D index overloads of the setters above, taking one subscript per dimension.
     */
    public void mxSetAt(NativePtr ptr, int[] indices, Object val, boolean real);

    public void mxSetAt(NativePtr ptr, int[] indices, double val, boolean real);

    public void mxSetAt(NativePtr ptr, int[] indices, float val, boolean real);

    public void mxSetAt(NativePtr ptr, int[] indices, long val, boolean real);

    public void mxSetAt(NativePtr ptr, int[] indices, int val, boolean real);

    public void mxSetAt(NativePtr ptr, int[] indices, short val, boolean real);

    public void mxSetAt(NativePtr ptr, int[] indices, byte val, boolean real);

    public void mxSetAt(NativePtr ptr, int[] indices, char val);

    public void mxSetAt(NativePtr ptr, int[] indices, boolean val);

    /**
     * Stores val in one cell, addressed by a linear index.
     */
    public void mxSetCell(NativePtr ptr, int index, Object val);

    /**
     * Linear-index getters, mirroring the mxSetAt overloads.
     */
    public Object mxGetObjectAt(NativePtr ptr, int index, boolean real);

    public double mxGetDoubleAt(NativePtr ptr, int index, boolean real);

    public float mxGetFloatAt(NativePtr ptr, int index, boolean real);

    public long mxGetLongAt(NativePtr ptr, int index, boolean real);

    public int mxGetIntAt(NativePtr ptr, int index, boolean real);

    public short mxGetShortAt(NativePtr ptr, int index, boolean real);

    public byte mxGetByteAt(NativePtr ptr, int index, boolean real);

    public char mxGetCharAt(NativePtr ptr, int index);

    public boolean mxGetBooleanAt(NativePtr ptr, int index);

    /**
     * N-D index getters, mirroring the int[] setters.
     */
    public Object mxGetObjectAt(NativePtr ptr, int[] indices, boolean real);

    public double mxGetDoubleAt(NativePtr ptr, int[] indices, boolean real);

    public float mxGetFloatAt(NativePtr ptr, int[] indices, boolean real);

    public long mxGetLongAt(NativePtr ptr, int[] indices, boolean real);

    public int mxGetIntAt(NativePtr ptr, int[] indices, boolean real);

    public short mxGetShortAt(NativePtr ptr, int[] indices, boolean real);

    public byte mxGetByteAt(NativePtr ptr, int[] indices, boolean real);

    public char mxGetCharAt(NativePtr ptr, int[] indices);

    public boolean mxGetBooleanAt(NativePtr ptr, int[] indices);

    /**
     * Reads one cell, addressed by a linear index.
     */
    public Object mxGetCell(NativePtr ptr, int index);

    /** ================= MWArray class IDs */

    public int mxGetUnknownClassID();

    /**
     * Class IDs come from the native library, not Java constants, so compare against these values
     * rather than literals.
     */
    public int mxGetCellClassID();

    public int mxGetStructClassID();

    public int mxGetLogicalClassID();

    public int mxGetCharClassID();

    public int mxGetDoubleClassID();

    public int mxGetSingleClassID();

    public int mxGetInt8ClassID();

    public int mxGetUint8ClassID();

    public int mxGetInt16ClassID();

    public int mxGetUint16ClassID();

    public int mxGetInt32ClassID();

    public int mxGetUint32ClassID();

    public int mxGetInt64ClassID();

    public int mxGetUint64ClassID();

    public int mxGetFunctionClassID();

    public int mxGetOpaqueClassID();

    public int mxGetObjectClassID();

    /** ================= MWArray complexity */

    public int mxGetRealID();

    /**
     * Values for the isComplex argument of mxCreateArray and mxCreateSparseMatrix.
     */
    public int mxGetComplexID();

    /** ================= MWArray constants */

    public double mxGetEps();

    /**
     * Infinity and NaN as reported by the native library.
     */
    public double mxGetInf();

    public double mxGetNaN();

    /** ================= MWArray finite, infinite, and NaN values */

    public boolean mxIsFinite(double value);

    /**
     * Classification done natively to match the native library's own tests.
     */
    public boolean mxIsInf(double value);

    public boolean mxIsNaN(double value);

    /** ================= MWArray primitives data size */

    public int mxGetElementSize(int mxClassID);

    /** ================= MCRInstance related methods */

    /**
     * Gets the active MCR instance.
     *
     * @return MCR instance pointer, a pointer to an MCRInstance object,
     *         or null if there is no active MCR instance.
     */
    public NativePtr mclGetActiveMCR();

    /**
     * Returns <code>true</code> if number of instances of MCRInstance has been initialized.
     */
    public boolean mclIsMCRInitialized();

    /**
     * Returns <code>true</code> if JVM has been enabled when intializing the MCR.
     */
    public boolean mclIsJVMEnabled();

    /**
     * Reports whether the runtime was started with no display.
     */
    public boolean mclIsNoDisplaySet();

    /**
     * Name of the runtime's log file.
     */
    public String mclGetLogFileName();
}
