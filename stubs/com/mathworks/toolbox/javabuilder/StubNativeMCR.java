/*
 * Keeps every array in one static map from a long handle to a StubArray, with handles drawn from a
 * counter that starts at 1, so handle 0 never names an array. Each mx method looks up its handle
 * through arrayOf and hands the work to StubArray; arrayOf throws IllegalStateException for handle
 * 0 or for a handle that has been destroyed. The application and component methods pass straight
 * through to StubRuntime. Other classes in the package use handleOf and wrap to turn a StubArray
 * into a new handle or into an MWArray or MWJavaObjectRef wrapper.
 */
package com.mathworks.toolbox.javabuilder;

import com.mathworks.toolbox.javabuilder.internal.NativeMCR;
import com.mathworks.toolbox.javabuilder.internal.NativePtr;
import com.mathworks.toolbox.javabuilder.internal.StubNativePtrs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in, not part of the library: the native runtime behind NativeMCR, in plain Java, found by
 * MWMCR.getNativeMCR() through META-INF/services. It holds arrays (StubArray) by handle; a shared
 * copy is a second handle to the same array, and destroying a handle drops only that handle.
 * Class IDs are the MWClassID ordinals, complexity IDs 0 (real) and 1 (complex). Integer indexes
 * arrive 0-based, int[] subscripts 1-based; data goes out column-major, nested for the to*Array
 * methods and flat for the get*Data methods; the boolean of the getters and setters picks the
 * real (true) or imaginary part. The application and component methods are StubRuntime's.
 */
public class StubNativeMCR implements NativeMCR
{
    private static final Map<Long, StubArray> sArrays = new ConcurrentHashMap<Long, StubArray>();
    private static final AtomicLong sNextHandle = new AtomicLong(1);

    /**
     * The array behind a live handle.
     */
    static StubArray arrayOf(NativePtr aPtr)
    {
        long handle = StubNativePtrs.valueOf(aPtr);
        StubArray array = sArrays.get(handle);
        if (null == array)
        {
            throw new IllegalStateException((0 == handle) ? "NULL array handle" : "No array has handle " + handle);
        }
        return array;
    }

    /**
     * A new handle to aArray.
     */
    static NativePtr handleOf(StubArray aArray)
    {
        long handle = sNextHandle.getAndIncrement();
        sArrays.put(handle, aArray);
        return new NativePtr(handle);
    }

    /**
     * A new wrapper that the caller owns: an MWJavaObjectRef for a Java object, else an MWArray
     * over a new handle to aArray; null for null.
     */
    static MWArray wrap(StubArray aArray)
    {
        if (null == aArray)
        {
            return null;
        }
        if (MWClassID.OPAQUE == aArray.fClass)
        {
            return new MWJavaObjectRef(((Object[])aArray.fReal)[0]);
        }
        return MWUtil.ArrayPtr2MWArray(new NativeArray(handleOf(aArray)));
    }

    private static MWClassID classOf(int aClassID)
    {
        return (aClassID >= 0 && aClassID < MWClassID.values().length) ? MWClassID.values()[aClassID] : MWClassID.UNKNOWN;
    }

    // ---------------------------------------------------------------------------------------------
    // Application and components: StubRuntime
    // ---------------------------------------------------------------------------------------------

    public boolean mclFeval(NativePtr componentHandle, String functionName, int nlhs, ListIterator lhs,
                            int nrhs, ListIterator rhs) throws MWException
    {
        return StubRuntime.mclFeval(componentHandle, functionName, nlhs, lhs, nrhs, rhs);
    }

    public void mclSetDefaultPrintHandlers(Callable<PrintStream> newOut, Callable<PrintStream> newErr)
    {
        StubRuntime.mclSetDefaultPrintHandlers(newOut, newErr);
    }

    public boolean mclInitializeApplication(String[] options)
    {
        return StubRuntime.mclInitializeApplication(options);
    }

    public NativePtr mclInitializeComponentInstance(boolean isJVMEnabled, String componentName, String ctfPath,
            String componentId, InputStream ctfFileStream, int length, Callable<PrintStream> stdoutHandler,
            Callable<PrintStream> stderrHandler) throws MWException
    {
        return StubRuntime.mclInitializeComponentInstance(isJVMEnabled, componentName, ctfPath, componentId,
                                                          ctfFileStream, length, stdoutHandler, stderrHandler);
    }

    public boolean mclTerminateInstance(NativePtr componentHandle)
    {
        return StubRuntime.mclTerminateInstance(componentHandle);
    }

    public void mclWaitForFiguresToDie(NativePtr componentHandle)
    {
        StubRuntime.mclWaitForFiguresToDie(componentHandle);
    }

    public void lock()
    {
        StubRuntime.lock();
    }

    public void unlock()
    {
        StubRuntime.unlock();
    }

    public NativePtr mclGetActiveMCR()
    {
        return StubRuntime.mclGetActiveMCR();
    }

    public boolean mclIsMCRInitialized()
    {
        return StubRuntime.mclIsMCRInitialized();
    }

    public boolean mclIsJVMEnabled()
    {
        return StubRuntime.mclIsJVMEnabled();
    }

    public boolean mclIsNoDisplaySet()
    {
        return StubRuntime.mclIsNoDisplaySet();
    }

    public String mclGetLogFileName()
    {
        return StubRuntime.mclGetLogFileName();
    }

    // ---------------------------------------------------------------------------------------------
    // Lifetime, copies, comparison
    // ---------------------------------------------------------------------------------------------

    public NativePtr mxDuplicateArray(NativePtr pa)
    {
        return handleOf(arrayOf(pa).copy());
    }

    public NativePtr mxCreateSharedCopy(NativePtr pa)
    {
        return handleOf(arrayOf(pa));
    }

    public void mxDestroyArray(NativePtr pa)
    {
        sArrays.remove(StubNativePtrs.valueOf(pa));
    }

    public void mxDestroyArray(byte[] buf)
    {
        // This method throws in this stub, as do the other methods whose message says they are
        // unused (mxSerialize, mxDeserialize, mclMxRefMvmId and the mxArrayTo*ObjectArray
        // converters). The native runtime carries these operations out instead.
        throw new UnsupportedOperationException("mxDestroyArray(byte[]) is not used by the library");
    }

    public boolean mxIsIdentical(NativePtr pa1, NativePtr pa2)
    {
        return arrayOf(pa1).equals(arrayOf(pa2));
    }

    public int mxCompareArray(NativePtr pa1, NativePtr pa2)
    {
        return arrayOf(pa1).compareTo(arrayOf(pa2));
    }

    public int mxGetHashValue(NativePtr pa)
    {
        return arrayOf(pa).hashCode();
    }

    public String mxArrayToString(NativePtr pa)
    {
        return arrayOf(pa).text();
    }

    /**
     * Java serialization of the StubArray; a Java object held in it must be Serializable.
     */
    public byte[] mclSerialize(NativePtr pa)
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // The bytes are the Java serialization of the StubArray. Only mclDeserialize in this
            // stub can read them, and neither side is compatible with the serialized form that the
            // native runtime produces or reads.
            out.writeObject(arrayOf(pa));
            out.close();
            return bytes.toByteArray();
        }
        catch (IOException e)
        {
            throw new IllegalArgumentException("Cannot serialize the array: " + e, e);
        }
    }

    public NativePtr mclDeserialize(byte[] buf, long id)
    {
        try
        {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(buf));
            return handleOf((StubArray)in.readObject());
        }
        catch (IOException e)
        {
            throw new IllegalArgumentException("Cannot deserialize an array: " + e, e);
        }
        catch (ClassNotFoundException e)
        {
            throw new IllegalArgumentException("Cannot deserialize an array: " + e, e);
        }
    }

    public byte[] mxSerialize(NativePtr pa)
    {
        throw new UnsupportedOperationException("mxSerialize is not used by the library");
    }

    public NativePtr mxDeserialize(byte[] buf)
    {
        throw new UnsupportedOperationException("mxDeserialize is not used by the library");
    }

    public long mclMxRefMvmId(NativePtr pa)
    {
        throw new UnsupportedOperationException("mclMxRefMvmId is not used by the library");
    }

    /**
     * Function handles and M objects are references; Java objects are held, not referred to.
     */
    public boolean mclMxIsRef(NativePtr pa)
    {
        MWClassID c = arrayOf(pa).fClass;
        return MWClassID.FUNCTION == c || MWClassID.OBJECT == c;
    }

    // ---------------------------------------------------------------------------------------------
    // Shape and class
    // ---------------------------------------------------------------------------------------------

    public boolean mxIsSparse(NativePtr pa)
    {
        return arrayOf(pa).fSparse;
    }

    public boolean mxIsComplex(NativePtr pa)
    {
        return null != arrayOf(pa).fImag;
    }

    public boolean mxIsEmpty(NativePtr pa)
    {
        return 0 == arrayOf(pa).numel();
    }

    public int mxGetClassID(NativePtr pa)
    {
        return (0 == StubNativePtrs.valueOf(pa)) ? MWClassID.UNKNOWN.ordinal() : arrayOf(pa).fClass.ordinal();
    }

    public int mxGetNumberOfDimensions(NativePtr pa)
    {
        return arrayOf(pa).fDims.length;
    }

    public int[] mxGetDimensions(NativePtr pa)
    {
        return arrayOf(pa).fDims.clone();
    }

    public int mxGetNumberOfElements(NativePtr pa)
    {
        return arrayOf(pa).numel();
    }

    public int mxGetNumberOfNonZeros(NativePtr pa)
    {
        return arrayOf(pa).nonZeros();
    }

    /**
     * nzmax of a sparse array, the element count of a full one.
     */
    public int mxGetAllocatedNonZeros(NativePtr pa)
    {
        StubArray a = arrayOf(pa);
        return a.fSparse ? a.fNzmax : a.numel();
    }

    public int mxGetNumberOfFields(NativePtr pa)
    {
        String[] fields = arrayOf(pa).fFields;
        return (null == fields) ? 0 : fields.length;
    }

    /**
     * 0-based field number, -1 for a name that is not a field.
     */
    public int mxGetFieldNumber(NativePtr pa, String name)
    {
        return arrayOf(pa).fieldNumber(name);
    }

    public String[] mxGetFieldNames(NativePtr pa)
    {
        String[] fields = arrayOf(pa).fFields;
        return (null == fields) ? new String[0] : fields.clone();
    }

    // ---------------------------------------------------------------------------------------------
    // Subscripts: int[] subscripts are 1-based, results 0-based
    // ---------------------------------------------------------------------------------------------

    public int mxCalcSingleSubscript(NativePtr pa, int[] subs)
    {
        return StubArray.linear(arrayOf(pa).fDims, subs);
    }

    /**
     * subs is the 1-based field number followed by the element's subscripts: the slot of the
     * array of shape {fields, dims...}.
     */
    public int mxCalcStructSingleSubscript(NativePtr pa, int[] subs)
    {
        StubArray a = arrayOf(pa);
        int[] dims = new int[a.fDims.length + 1];
        dims[0] = a.fFields.length;
        System.arraycopy(a.fDims, 0, dims, 1, a.fDims.length);
        return StubArray.linear(dims, subs);
    }

    public int mxCalcStructSingleSubscript(NativePtr pa, String fieldname, int[] subs)
    {
        StubArray a = arrayOf(pa);
        return StubArray.linear(a.fDims, subs) * a.fFields.length + field(a, fieldname);
    }

    /**
     * index is the 1-based linear index of the element.
     */
    public int mxCalcStructSingleSubscript(NativePtr pa, String fieldname, int index)
    {
        StubArray a = arrayOf(pa);
        int f = field(a, fieldname);
        if (index < 1 || index > a.numel())
        {
            throw new IndexOutOfBoundsException((index < 1) ? "Array index too small" : "Array index too large");
        }
        return (index - 1) * a.fFields.length + f;
    }

    private static int field(StubArray aArray, String aName)
    {
        int f = aArray.fieldNumber(aName);
        if (f < 0)
        {
            throw new IllegalArgumentException("Invalid field name: " + aName);
        }
        return f;
    }

    // ---------------------------------------------------------------------------------------------
    // Factories: classID is a class ID, the last int a complexity ID
    // ---------------------------------------------------------------------------------------------

    public NativePtr mxCreateEmptyArray(int mxClassId)
    {
        return handleOf(new StubArray(classOf(mxClassId), new int[] {0, 0}, null, false));
    }

    public NativePtr mxObject2mxArray(Object rdata, Object idata, int classID, int isComplex)
    {
        return handleOf(StubArray.fromJava(rdata, idata, classOf(classID), mxGetComplexID() == isComplex));
    }

    private NativePtr scalar(Object aReal, Object aImag, int aClassID, int aComplexity)
    {
        MWClassID c = classOf(aClassID);
        StubArray a = new StubArray((MWClassID.UNKNOWN == c) ? StubArray.classOf(aReal.getClass()) : c,
                                    new int[] {1, 1}, null, mxGetComplexID() == aComplexity);
        a.store(a.fReal, 0, aReal);
        if (null != a.fImag)
        {
            a.store(a.fImag, 0, aImag);
        }
        return handleOf(a);
    }

    public NativePtr mxScalar2mxArray(double rdata, double idata, int classID, int isComplex)
    {
        return scalar(rdata, idata, classID, isComplex);
    }

    public NativePtr mxScalar2mxArray(float rdata, float idata, int classID, int isComplex)
    {
        return scalar(rdata, idata, classID, isComplex);
    }

    public NativePtr mxScalar2mxArray(long rdata, long idata, int classID, int isComplex)
    {
        return scalar(rdata, idata, classID, isComplex);
    }

    public NativePtr mxScalar2mxArray(int rdata, int idata, int classID, int isComplex)
    {
        return scalar(rdata, idata, classID, isComplex);
    }

    public NativePtr mxScalar2mxArray(short rdata, short idata, int classID, int isComplex)
    {
        return scalar(rdata, idata, classID, isComplex);
    }

    public NativePtr mxScalar2mxArray(byte rdata, byte idata, int classID, int isComplex)
    {
        return scalar(rdata, idata, classID, isComplex);
    }

    public NativePtr mxScalar2mxArray(char data, int classID)
    {
        return scalar(data, null, classID, mxGetRealID());
    }

    public NativePtr mxScalar2mxArray(boolean rdata, boolean idata, int classID, int isComplex)
    {
        return scalar(rdata, idata, classID, isComplex);
    }

    public NativePtr mxCreateArray(int[] dims, int classID, int isComplex)
    {
        return handleOf(new StubArray(classOf(classID), dims, null, mxGetComplexID() == isComplex));
    }

    /**
     * rdata and idata are flat, column-major.
     */
    public NativePtr mxCreateNumericArray(int[] dims, Object rdata, Object idata, int classID, int isComplex)
    {
        MWClassID c = classOf(classID);
        if (MWClassID.UNKNOWN == c)
        {
            c = StubArray.fromJava(rdata, null, MWClassID.UNKNOWN, false).fClass;
        }
        StubArray a = new StubArray(c, dims, null, mxGetComplexID() == isComplex);
        a.setData(rdata, true);
        if (null != a.fImag && null != idata)
        {
            a.setData(idata, false);
        }
        return handleOf(a);
    }

    public NativePtr mxCreateStructArray(int[] dims, String[] fieldnames)
    {
        return handleOf(new StubArray(MWClassID.STRUCT, dims, (null == fieldnames) ? null : fieldnames.clone(), false));
    }

    /**
     * One 1-based row and column per value (a single value serves all), repeated positions add
     * up; -1 takes m and n from the largest index and nzmax from the non-zero count; no indexes
     * give an all-zero m x n.
     */
    public NativePtr mxCreateSparseMatrix(int[] irs, int[] jcs, Object prData, Object piData, int m, int n, int nzmax,
                                          int classID, int isComplex)
    {
        int rows = m;
        int cols = n;
        int count = (null == irs) ? 0 : irs.length;
        StubArray real = (null == prData) ? null : StubArray.fromJava(prData, null, MWClassID.UNKNOWN, false);
        StubArray imag = (null == piData) ? null : StubArray.fromJava(piData, null, MWClassID.UNKNOWN, false);
        MWClassID c = classOf(classID);
        if (MWClassID.UNKNOWN == c)
        {
            c = (null == real) ? MWClassID.DOUBLE : real.fClass;
        }
        for (int k = 0; k < count; k++)
        {
            rows = (m < 0) ? Math.max(rows, irs[k]) : rows;
            cols = (n < 0) ? Math.max(cols, jcs[k]) : cols;
        }
        StubArray a = new StubArray(c, new int[] {Math.max(rows, 0), Math.max(cols, 0)}, null,
                                    mxGetComplexID() == isComplex);
        for (int k = 0; k < count; k++)
        {
            if (irs[k] < 1 || jcs[k] < 1 || irs[k] > rows || jcs[k] > cols)
            {
                throw new IndexOutOfBoundsException("Sparse index (" + irs[k] + ", " + jcs[k] + ") outside "
                                                    + rows + "x" + cols);
            }
            int index = (irs[k] - 1) + (jcs[k] - 1) * rows;
            add(a, a.fReal, index, real, k, count);
            if (null != a.fImag)
            {
                add(a, a.fImag, index, imag, k, count);
            }
        }
        a.fSparse = true;
        a.fNzmax = Math.max(nzmax, a.nonZeros());
        return handleOf(a);
    }

    private static void add(StubArray aArray, Object aData, int aIndex, StubArray aValues, int k, int aCount)
    {
        if (null == aValues)
        {
            return;
        }
        if (aValues.slots() != aCount && 1 != aValues.slots())
        {
            throw new IllegalArgumentException("There are " + aCount + " index pairs and " + aValues.slots() + " values");
        }
        double v = aValues.doubleValue(aValues.fReal, (1 == aValues.slots()) ? 0 : k);
        double sum = aArray.doubleValue(aData, aIndex) + v;
        aArray.store(aData, aIndex, (MWClassID.LOGICAL == aArray.fClass) ? (Object)(0 != sum) : (Object)sum);
    }

    /**
     * A sparse copy of dense or sparse data.
     */
    public NativePtr mxCreateSparseMatrix(Object rdata, Object idata, int classID, int isComplex)
    {
        StubArray a = StubArray.fromJava(rdata, idata, classOf(classID), mxGetComplexID() == isComplex);
        if (2 != a.fDims.length)
        {
            throw new IllegalArgumentException("A sparse array has two dimensions");
        }
        a.fSparse = true;
        a.fNzmax = Math.max(a.fNzmax, a.nonZeros());
        return handleOf(a);
    }

    // ---------------------------------------------------------------------------------------------
    // Data out: nested (to*Array) and flat (get*Data); real picks the real part
    // ---------------------------------------------------------------------------------------------

    public Object mxArray2ObjectArray(NativePtr ptr, boolean real)
    {
        return arrayOf(ptr).nested(null, real);
    }

    public Object mxArrayToBooleanArray(NativePtr ptr, boolean real)
    {
        return arrayOf(ptr).nested(boolean.class, real);
    }

    public Object mxArrayToByteArray(NativePtr ptr, boolean real)
    {
        return arrayOf(ptr).nested(byte.class, real);
    }

    public Object mxArrayToCharArray(NativePtr ptr, boolean real)
    {
        return arrayOf(ptr).nested(char.class, real);
    }

    public Object mxArrayToDoubleArray(NativePtr ptr, boolean real)
    {
        return arrayOf(ptr).nested(double.class, real);
    }

    public Object mxArrayToFloatArray(NativePtr ptr, boolean real)
    {
        return arrayOf(ptr).nested(float.class, real);
    }

    public Object mxArrayToIntArray(NativePtr ptr, boolean real)
    {
        return arrayOf(ptr).nested(int.class, real);
    }

    public Object mxArrayToLongArray(NativePtr ptr, boolean real)
    {
        return arrayOf(ptr).nested(long.class, real);
    }

    public Object mxArrayToShortArray(NativePtr ptr, boolean real)
    {
        return arrayOf(ptr).nested(short.class, real);
    }

    public Object mxArrayToBooleanObjectArray(NativePtr ptr, boolean real)
    {
        throw new UnsupportedOperationException("mxArrayToBooleanObjectArray is not used by the library");
    }

    public Object mxArrayToByteObjectArray(NativePtr ptr, boolean real)
    {
        throw new UnsupportedOperationException("mxArrayToByteObjectArray is not used by the library");
    }

    public Object mxArrayToCharacterObjectArray(NativePtr ptr, boolean real)
    {
        throw new UnsupportedOperationException("mxArrayToCharacterObjectArray is not used by the library");
    }

    public Object mxArrayToDoubleObjectArray(NativePtr ptr, boolean real)
    {
        throw new UnsupportedOperationException("mxArrayToDoubleObjectArray is not used by the library");
    }

    public Object mxArrayToFloatObjectArray(NativePtr ptr, boolean real)
    {
        throw new UnsupportedOperationException("mxArrayToFloatObjectArray is not used by the library");
    }

    public Object mxArrayToIntegerObjectArray(NativePtr ptr, boolean real)
    {
        throw new UnsupportedOperationException("mxArrayToIntegerObjectArray is not used by the library");
    }

    public Object mxArrayToLongObjectArray(NativePtr ptr, boolean real)
    {
        throw new UnsupportedOperationException("mxArrayToLongObjectArray is not used by the library");
    }

    public Object mxArrayToShortObjectArray(NativePtr ptr, boolean real)
    {
        throw new UnsupportedOperationException("mxArrayToShortObjectArray is not used by the library");
    }

    /**
     * The rows of a char array (pages one after another) as Strings.
     */
    public Object mxArrayToStringArray(NativePtr ptr, boolean wantCellArray)
    {
        StubArray a = arrayOf(ptr);
        char[] chars = (char[])a.flat(char.class, true);
        int rows = a.fDims[0];
        String[] result = new String[(0 == chars.length) ? 0 : chars.length / a.fDims[1]];
        for (int r = 0; r < result.length; r++)
        {
            char[] row = new char[a.fDims[1]];
            for (int c = 0; c < row.length; c++)
            {
                row[c] = chars[(r / rows) * rows * row.length + c * rows + r % rows];
            }
            result[r] = new String(row);
        }
        return result;
    }

    /**
     * A copy of the elements in the array's own Java type; for cells and structs the elements' Java
     * forms.
     */
    public Object mxGetData(NativePtr ptr, boolean real)
    {
        StubArray a = arrayOf(ptr);
        return a.isValued() ? a.flat(StubArray.javaType(a.fClass), real) : a.flat(Object.class, real);
    }

    public Object mxGetBooleanData(NativePtr ptr, boolean real)
    {
        return arrayOf(ptr).flat(boolean.class, real);
    }

    public Object mxGetByteData(NativePtr ptr, boolean real)
    {
        return arrayOf(ptr).flat(byte.class, real);
    }

    public Object mxGetDoubleData(NativePtr ptr, boolean real)
    {
        return arrayOf(ptr).flat(double.class, real);
    }

    public Object mxGetFloatData(NativePtr ptr, boolean real)
    {
        return arrayOf(ptr).flat(float.class, real);
    }

    public Object mxGetIntData(NativePtr ptr, boolean real)
    {
        return arrayOf(ptr).flat(int.class, real);
    }

    public Object mxGetLongData(NativePtr ptr, boolean real)
    {
        return arrayOf(ptr).flat(long.class, real);
    }

    public Object mxGetShortData(NativePtr ptr, boolean real)
    {
        return arrayOf(ptr).flat(short.class, real);
    }

    public Object mxGetCharData(NativePtr ptr, boolean real)
    {
        return arrayOf(ptr).flat(char.class, real);
    }

    /**
     * The characters, column-major, as one String.
     */
    public Object mxGetStringData(NativePtr ptr, boolean real)
    {
        return new String((char[])arrayOf(ptr).flat(char.class, true));
    }

    /**
     * Flat column-major data (nested Java arrays are taken in column-major order); real false
     * writes the imaginary part.
     */
    public void mxSetData(NativePtr ptr, Object data, boolean real)
    {
        arrayOf(ptr).setData(data, real);
    }

    /**
     * 1-based subscripts of a 0-based linear index.
     */
    public int[] mxGetIndexArray(NativePtr ptr, int index)
    {
        StubArray a = arrayOf(ptr);
        int rest = a.checked(index);
        int[] subs = new int[a.fDims.length];
        for (int k = 0; k < subs.length; k++)
        {
            subs[k] = rest % a.fDims[k] + 1;
            rest /= a.fDims[k];
        }
        return subs;
    }

    // ---------------------------------------------------------------------------------------------
    // Elements: int indexes 0-based, int[] subscripts 1-based
    // ---------------------------------------------------------------------------------------------

    /**
     * Stores a Number, Boolean or Character; in a cell or struct, a copy of any value.
     */
    public void mxSetAt(NativePtr ptr, int index, Object val, boolean real)
    {
        StubArray a = arrayOf(ptr);
        Object data = a.partForWrite(real);
        if (data instanceof StubArray[])
        {
            ((StubArray[])data)[a.checked(index)] = StubArray.element(val);
        }
        else
        {
            a.store(data, a.checked(index), val);
        }
    }

    public void mxSetAt(NativePtr ptr, int index, double val, boolean real)
    {
        mxSetAt(ptr, index, (Object)val, real);
    }

    public void mxSetAt(NativePtr ptr, int index, float val, boolean real)
    {
        mxSetAt(ptr, index, (Object)val, real);
    }

    public void mxSetAt(NativePtr ptr, int index, long val, boolean real)
    {
        mxSetAt(ptr, index, (Object)val, real);
    }

    public void mxSetAt(NativePtr ptr, int index, int val, boolean real)
    {
        mxSetAt(ptr, index, (Object)val, real);
    }

    public void mxSetAt(NativePtr ptr, int index, short val, boolean real)
    {
        mxSetAt(ptr, index, (Object)val, real);
    }

    public void mxSetAt(NativePtr ptr, int index, byte val, boolean real)
    {
        mxSetAt(ptr, index, (Object)val, real);
    }

    public void mxSetAt(NativePtr ptr, int index, char val)
    {
        mxSetAt(ptr, index, (Object)val, true);
    }

    public void mxSetAt(NativePtr ptr, int index, boolean val)
    {
        mxSetAt(ptr, index, (Object)val, true);
    }

    public void mxSetAt(NativePtr ptr, int[] indices, Object val, boolean real)
    {
        mxSetAt(ptr, mxCalcSingleSubscript(ptr, indices), val, real);
    }

    public void mxSetAt(NativePtr ptr, int[] indices, double val, boolean real)
    {
        mxSetAt(ptr, mxCalcSingleSubscript(ptr, indices), (Object)val, real);
    }

    public void mxSetAt(NativePtr ptr, int[] indices, float val, boolean real)
    {
        mxSetAt(ptr, mxCalcSingleSubscript(ptr, indices), (Object)val, real);
    }

    public void mxSetAt(NativePtr ptr, int[] indices, long val, boolean real)
    {
        mxSetAt(ptr, mxCalcSingleSubscript(ptr, indices), (Object)val, real);
    }

    public void mxSetAt(NativePtr ptr, int[] indices, int val, boolean real)
    {
        mxSetAt(ptr, mxCalcSingleSubscript(ptr, indices), (Object)val, real);
    }

    public void mxSetAt(NativePtr ptr, int[] indices, short val, boolean real)
    {
        mxSetAt(ptr, mxCalcSingleSubscript(ptr, indices), (Object)val, real);
    }

    public void mxSetAt(NativePtr ptr, int[] indices, byte val, boolean real)
    {
        mxSetAt(ptr, mxCalcSingleSubscript(ptr, indices), (Object)val, real);
    }

    public void mxSetAt(NativePtr ptr, int[] indices, char val)
    {
        mxSetAt(ptr, mxCalcSingleSubscript(ptr, indices), (Object)val, true);
    }

    public void mxSetAt(NativePtr ptr, int[] indices, boolean val)
    {
        mxSetAt(ptr, mxCalcSingleSubscript(ptr, indices), (Object)val, true);
    }

    /**
     * Stores a copy of val (an MWJavaObjectRef or other Java object is held as a reference).
     */
    public void mxSetCell(NativePtr ptr, int index, Object val)
    {
        StubArray a = arrayOf(ptr);
        if (!(a.fReal instanceof StubArray[]))
        {
            throw new IllegalArgumentException("A " + a.fClass + " array has no cells");
        }
        ((StubArray[])a.fReal)[a.checked(index)] = StubArray.element(val);
    }

    /**
     * The element in the array's own Java type; for a cell or struct slot its Java form.
     */
    public Object mxGetObjectAt(NativePtr ptr, int index, boolean real)
    {
        StubArray a = arrayOf(ptr);
        Object data = a.part(real);
        return a.item(data, a.checked(index), Object.class);
    }

    private static Object at(NativePtr aPtr, int aIndex, boolean aReal, Class<?> aType)
    {
        StubArray a = arrayOf(aPtr);
        if (!aReal && null == a.fImag)
        {
            // The imaginary part of a real array is zero, without building a part of zeros.
            a.checked(aIndex);
            return StubArray.cast(0, aType);
        }
        return StubArray.cast(a.value(a.part(aReal), a.checked(aIndex)), aType);
    }

    public double mxGetDoubleAt(NativePtr ptr, int index, boolean real)
    {
        return (Double)at(ptr, index, real, double.class);
    }

    public float mxGetFloatAt(NativePtr ptr, int index, boolean real)
    {
        return (Float)at(ptr, index, real, float.class);
    }

    public long mxGetLongAt(NativePtr ptr, int index, boolean real)
    {
        return (Long)at(ptr, index, real, long.class);
    }

    public int mxGetIntAt(NativePtr ptr, int index, boolean real)
    {
        return (Integer)at(ptr, index, real, int.class);
    }

    public short mxGetShortAt(NativePtr ptr, int index, boolean real)
    {
        return (Short)at(ptr, index, real, short.class);
    }

    public byte mxGetByteAt(NativePtr ptr, int index, boolean real)
    {
        return (Byte)at(ptr, index, real, byte.class);
    }

    public char mxGetCharAt(NativePtr ptr, int index)
    {
        return (Character)at(ptr, index, true, char.class);
    }

    public boolean mxGetBooleanAt(NativePtr ptr, int index)
    {
        return (Boolean)at(ptr, index, true, boolean.class);
    }

    public Object mxGetObjectAt(NativePtr ptr, int[] indices, boolean real)
    {
        return mxGetObjectAt(ptr, mxCalcSingleSubscript(ptr, indices), real);
    }

    public double mxGetDoubleAt(NativePtr ptr, int[] indices, boolean real)
    {
        return mxGetDoubleAt(ptr, mxCalcSingleSubscript(ptr, indices), real);
    }

    public float mxGetFloatAt(NativePtr ptr, int[] indices, boolean real)
    {
        return mxGetFloatAt(ptr, mxCalcSingleSubscript(ptr, indices), real);
    }

    public long mxGetLongAt(NativePtr ptr, int[] indices, boolean real)
    {
        return mxGetLongAt(ptr, mxCalcSingleSubscript(ptr, indices), real);
    }

    public int mxGetIntAt(NativePtr ptr, int[] indices, boolean real)
    {
        return mxGetIntAt(ptr, mxCalcSingleSubscript(ptr, indices), real);
    }

    public short mxGetShortAt(NativePtr ptr, int[] indices, boolean real)
    {
        return mxGetShortAt(ptr, mxCalcSingleSubscript(ptr, indices), real);
    }

    public byte mxGetByteAt(NativePtr ptr, int[] indices, boolean real)
    {
        return mxGetByteAt(ptr, mxCalcSingleSubscript(ptr, indices), real);
    }

    public char mxGetCharAt(NativePtr ptr, int[] indices)
    {
        return mxGetCharAt(ptr, mxCalcSingleSubscript(ptr, indices));
    }

    public boolean mxGetBooleanAt(NativePtr ptr, int[] indices)
    {
        return mxGetBooleanAt(ptr, mxCalcSingleSubscript(ptr, indices));
    }

    /**
     * A new wrapper over a copy of the element, which the caller owns; null for an unset element.
     */
    public Object mxGetCell(NativePtr ptr, int index)
    {
        StubArray a = arrayOf(ptr);
        if (!(a.fReal instanceof StubArray[]))
        {
            throw new IllegalArgumentException("A " + a.fClass + " array has no cells");
        }
        StubArray element = ((StubArray[])a.fReal)[a.checked(index)];
        return wrap((null == element) ? null : element.copy());
    }

    // ---------------------------------------------------------------------------------------------
    // Class and complexity IDs, constants
    // ---------------------------------------------------------------------------------------------

    public int mxGetUnknownClassID()
    {
        return MWClassID.UNKNOWN.ordinal();
    }

    public int mxGetCellClassID()
    {
        return MWClassID.CELL.ordinal();
    }

    public int mxGetStructClassID()
    {
        return MWClassID.STRUCT.ordinal();
    }

    public int mxGetLogicalClassID()
    {
        return MWClassID.LOGICAL.ordinal();
    }

    public int mxGetCharClassID()
    {
        return MWClassID.CHAR.ordinal();
    }

    public int mxGetDoubleClassID()
    {
        return MWClassID.DOUBLE.ordinal();
    }

    public int mxGetSingleClassID()
    {
        return MWClassID.SINGLE.ordinal();
    }

    public int mxGetInt8ClassID()
    {
        return MWClassID.INT8.ordinal();
    }

    public int mxGetUint8ClassID()
    {
        return MWClassID.UINT8.ordinal();
    }

    public int mxGetInt16ClassID()
    {
        return MWClassID.INT16.ordinal();
    }

    public int mxGetUint16ClassID()
    {
        return MWClassID.UINT16.ordinal();
    }

    public int mxGetInt32ClassID()
    {
        return MWClassID.INT32.ordinal();
    }

    public int mxGetUint32ClassID()
    {
        return MWClassID.UINT32.ordinal();
    }

    public int mxGetInt64ClassID()
    {
        return MWClassID.INT64.ordinal();
    }

    public int mxGetUint64ClassID()
    {
        return MWClassID.UINT64.ordinal();
    }

    public int mxGetFunctionClassID()
    {
        return MWClassID.FUNCTION.ordinal();
    }

    public int mxGetOpaqueClassID()
    {
        return MWClassID.OPAQUE.ordinal();
    }

    public int mxGetObjectClassID()
    {
        return MWClassID.OBJECT.ordinal();
    }

    public int mxGetRealID()
    {
        return 0;
    }

    public int mxGetComplexID()
    {
        return 1;
    }

    public double mxGetEps()
    {
        return Math.ulp(1.0);
    }

    public double mxGetInf()
    {
        return Double.POSITIVE_INFINITY;
    }

    public double mxGetNaN()
    {
        return Double.NaN;
    }

    public boolean mxIsFinite(double value)
    {
        return !Double.isNaN(value) && !Double.isInfinite(value);
    }

    public boolean mxIsInf(double value)
    {
        return Double.isInfinite(value);
    }

    public boolean mxIsNaN(double value)
    {
        return Double.isNaN(value);
    }

    /**
     * Bytes per element; 8 (a pointer) for cells and structs.
     */
    public int mxGetElementSize(int mxClassID)
    {
        return StubArray.elementSize(classOf(mxClassID));
    }
}
