package com.mathworks.toolbox.javabuilder;

import com.mathworks.toolbox.javabuilder.internal.MWMCR;
import com.mathworks.toolbox.javabuilder.internal.NativePtr;
import com.mathworks.toolbox.javabuilder.remoting.AbstractMWArrayVisitor;

/**
 *
 * <b>MWNumericArray</b> represents MATLAB numeric arrays. In addition to
 * constructing a <b>MWNumericArray</b> instance from arrays of standard Java
 * types (<b>MWNumericArray</b> constructor), you can use the generator method
 * <b>newInstance</b> (generate a new instance from arrays of standard Java
 * types) or use <b>MWArray</b>'s factory method.
 *
 * A <b>MWNumericArray</b> object can contain multidimensional real or complex
 * <b>double</b>, <b>float</b>, <b>byte</b>, <b>int</b>, <b>short</b>, or
 * <b>long</b> data. The <b>MWNumericArray</b> class provides methods to access
 * values of a <b>MWNumericArray</b>. The
 * <b>set</b>, <b>getDouble</b>, <b>getFloat</b>, <b>getByte</b>,
 * <b>getInt</b>, <b>getShort</b>, <b>getLong</b>, and <b>getImag</b> methods get or set scalar values
 * given a one or two dimensional index. These methods are equivalent to using
 * linear indexing as in MATLAB code.
 *
 * The following two examples shows how to get or set scalar data using one and two dimensional indices.
 * <pre>
 * {@code
 * // Create a column vector of 20 double zeros
 * MWNumericArray x = new MWNumericArray(new double[20][1], MWClassID.DOUBLE);
 * // Set the first element of x to be 1
 * x.set(1, 1.0);
 * // Get the first element of x. result contains the value 1.0
 * System.out.println(x.getDouble(1));
 *
 * // Create a 20 x 1 dimensional array of double zeros
 * MWNumericArray x = new MWNumericArray(new double[20][1], MWClassID.DOUBLE);
 * // Set the first element of x to be 1
 * x.set(new int[] { 1, 1 }, 1.0);
 * // Get the first element of x. result contains the value 1.0
 * System.out.println(x.getDouble(new int[] { 1, 1 }));
 * }
 * </pre>
 *
 * Convert a <b>MWNumericArray</b> to a standard Java type using the methods:
 * <b>toByteArray</b>, <b>toIntArray</b>,
 * <b>toFloatArray</b>, <b>toDoubleArray</b>, <b>toShortArray</b>,
 * or <b>toLongArray</b>. The following example displays the diagonal values in a two-dimensional array.
 *
 * <pre>
 * {@code
 * MWNumericArray x = new MWNumericArray(new double[20][20], MWClassID.DOUBLE);
 * double[][] y = (double[][]) x.toDoubleArray();
 * for(int i = 0; i < y.length; i++){
 *   System.out.println(y[i][i]);
 * }
 * }
 * </pre>
 *
 * When converting a multi-dimensional <b>MWNumericArray</b> to
 * an <b>Object</b> array, consider using the methods:
 * <b>toByteArray</b>, <b>toIntArray</b>,
 * <b>toFloatArray</b>, <b>toDoubleArray</b>, <b>toShortArray</b>,
 * or <b>toLongArray</b>. It is easier to index these arrays. Convert
 * the array using <b>toArray</b>, and you can then cast the resulting
 * <b>Object</b> array to an array of correct number of dimensions.
 *
 *
*/
public class MWNumericArray extends MWBuiltinArray
{
    /**
     * Instantiates uninitialized <b>MWNumericArray</b> object.
     */
    public MWNumericArray()
    {
        // With no arguments, the empty array is created as DOUBLE.
        super(MWUtil.CreateEmptyArray(MWClassID.DOUBLE));
    }

    /**
     * Instantiates uninitialized <b>MWNumericArray</b> object with
     * a type.
     * @param classID Array type
     */
    public MWNumericArray(MWClassID classID)
    {
        // An empty array of the requested class. A non-numeric class is rejected later by
        // validate().
        super(MWUtil.CreateEmptyArray(classID));
    }

    /**
     * Creates a real MATLAB scalar with a value.
     * @param  real Real data
     * @param  classID Array type
     */
    public MWNumericArray(double real, MWClassID classID)
    {
        // Imaginary part 0.0 together with REAL complexity, so no imaginary data is stored.
        super(MWUtil.Scalar2mxArray(real, 0.0, classID, MWComplexity.REAL));
    }

    /**
     * Creates a real MATLAB scalar with a value.
     * @param  real Real data
     */
    public MWNumericArray(double real)
    {
        // Same as above with class fixed to DOUBLE.
        super(MWUtil.Scalar2mxArray(real, 0.0, MWClassID.DOUBLE, MWComplexity.REAL));
    }

    /**
     * Creates a complex MATLAB scalar with a real and imaginary value.
     * @param  real Real data
     * @param  imag Imaginary data
     * @param  classID Array type
     */
    public MWNumericArray(double real, double imag, MWClassID classID)
    {
        // COMPLEX complexity keeps an imaginary part even when imag is 0.
        super(MWUtil.Scalar2mxArray(real, imag, classID, MWComplexity.COMPLEX));
    }

    /**
     * Creates a complex MATLAB scalar with a real and imaginary value.
     * @param  real Real data
     * @param  imag Imaginary data
     */
    public MWNumericArray(double real, double imag)
    {
        super(MWUtil.Scalar2mxArray(real, imag, MWClassID.DOUBLE, MWComplexity.COMPLEX));
    }

    /**
     * Creates a real MATLAB scalar with a value.
     * @param  real Real data
     * @param  classID Array type
     */
    public MWNumericArray(float real, MWClassID classID)
    {
        super(MWUtil.Scalar2mxArray(real, 0.0F, classID,
            MWComplexity.REAL));
    }

    /**
     * Creates a real MATLAB scalar with a value.
     * @param  real Real data
     */
    public MWNumericArray(float real)
    {
        // A float without a class becomes SINGLE, matching its Java width.
        super(MWUtil.Scalar2mxArray(real, 0.0F, MWClassID.SINGLE,
        MWComplexity.REAL));
    }

    /**
     * Creates a complex MATLAB scalar with a real and imaginary value.
     * @param  real Real data
     * @param  imag Imaginary data
     * @param  classID Array type
     */
    public MWNumericArray(float real, float imag, MWClassID classID)
    {
        super(MWUtil.Scalar2mxArray(real, imag, classID, MWComplexity.COMPLEX));
    }

    /**
     * Creates a complex MATLAB scalar with a real and imaginary value.
     * @param  real Real data
     * @param  imag Imaginary data
     */
    public MWNumericArray(float real, float imag)
    {
        super(MWUtil.Scalar2mxArray(real, imag, MWClassID.SINGLE, MWComplexity.COMPLEX));
    }

    /**
     * Creates a real MATLAB scalar with a value.
     * @param  real Real data
     * @param  classID Array type
     */
    public MWNumericArray(byte real, MWClassID classID)
    {
        super(MWUtil.Scalar2mxArray(real, 0, classID, MWComplexity.REAL));
    }

    /**
     * Creates a real MATLAB scalar with a value.
     * @param  real Real data
     */
    public MWNumericArray(byte real)
    {
        // A byte without a class becomes INT8.
        super(MWUtil.Scalar2mxArray(real, 0, MWClassID.INT8, MWComplexity.REAL));
    }

    /**
     * Creates a complex MATLAB scalar with a real and imaginary value.
     * @param  real Real data
     * @param  imag Imaginary data
     * @param  classID Array type
     */
    public MWNumericArray(byte real, byte imag, MWClassID classID)
    {
        super(MWUtil.Scalar2mxArray(real, imag, classID, MWComplexity.COMPLEX));
    }

    /**
     * Creates a complex MATLAB scalar with a real and imaginary value.
     * @param  real Real data
     * @param  imag Imaginary data
     */
    public MWNumericArray(byte real, byte imag)
    {
        super(MWUtil.Scalar2mxArray(real, imag, MWClassID.INT8, MWComplexity.COMPLEX));
    }

    /**
     * Creates a real MATLAB scalar with a value.
     * @param  real Real data
     * @param  classID Array type
     */
    public MWNumericArray(int real, MWClassID classID)
    {
        super(MWUtil.Scalar2mxArray(real, 0, classID, MWComplexity.REAL));
    }

    /**
     * Creates a real MATLAB scalar with a value.
     * @param  real Real data
     */
    public MWNumericArray(int real)
    {
        // An int without a class becomes INT32.
        super(MWUtil.Scalar2mxArray(real, 0, MWClassID.INT32, MWComplexity.REAL));
    }

    /**
     * Creates a complex MATLAB scalar with a real and imaginary value.
     * @param  real Real data
     * @param  imag Imaginary data
     * @param  classID Array type
     */
    public MWNumericArray(int real, int imag, MWClassID classID)
    {
        super(MWUtil.Scalar2mxArray(real, imag, classID, MWComplexity.COMPLEX));
    }

    /**
     * Creates a complex MATLAB scalar with a real and imaginary value.
     * @param  real Real data
     * @param  imag Imaginary data
     */
    public MWNumericArray(int real, int imag)
    {
        super(MWUtil.Scalar2mxArray(real, imag, MWClassID.INT32, MWComplexity.COMPLEX));
    }

    /**
     * Creates a real MATLAB scalar with a value.
     * @param  real Real data
     * @param  classID Array type
     */
    public MWNumericArray(short real, MWClassID classID)
    {
        super(MWUtil.Scalar2mxArray(real, 0, classID, MWComplexity.REAL));
    }

    /**
     * Creates a real MATLAB scalar with a value.
     * @param  real Real data
     */
    public MWNumericArray(short real)
    {
        // A short without a class becomes INT16.
        super(MWUtil.Scalar2mxArray(real, 0, MWClassID.INT16, MWComplexity.REAL));
    }

    /**
     * Creates a complex MATLAB scalar with a real and imaginary value.
     * @param  real Real data
     * @param  imag Imaginary data
     * @param  classID Array type
     */
    public MWNumericArray(short real, short imag, MWClassID classID)
    {
        super(MWUtil.Scalar2mxArray(real, imag, classID, MWComplexity.COMPLEX));
    }

    /**
     * Creates a complex MATLAB scalar with a real and imaginary value.
     * @param  real Real data
     * @param  imag Imaginary data
     */
    public MWNumericArray(short real, short imag)
    {
        super(MWUtil.Scalar2mxArray(real, imag, MWClassID.INT16, MWComplexity.COMPLEX));
    }

    /**
     * Creates a real MATLAB scalar with a value.
     * @param  real Real data
     */
    public MWNumericArray(long real)
    {
        // A long without a class becomes INT64. There is no real long constructor that takes a
        // class.
        super(MWUtil.Scalar2mxArray(real, 0L, MWClassID.INT64, MWComplexity.REAL));
    }

    /**
     * Creates a complex MATLAB scalar with a real and imaginary value.
     * @param  real Real data
     * @param  imag Imaginary data
     * @param  classID Array type
     */
    public MWNumericArray(long real, long imag, MWClassID classID)
    {
        super(MWUtil.Scalar2mxArray(real, imag, classID, MWComplexity.COMPLEX));
    }

    /**
     * Creates a complex MATLAB scalar with a real and imaginary value.
     * @param  real Real data
     * @param  imag Imaginary data
     */
    public MWNumericArray(long real, long imag)
    {
        super(MWUtil.Scalar2mxArray(real, imag, MWClassID.INT64, MWComplexity.COMPLEX));
    }

    /**
     * Creates a real MATLAB scalar from a boolean value.
     * @param  real Boolean data
     * @param  classID Array type
     */
     public MWNumericArray(boolean real, MWClassID classID)
    {
        // A boolean is stored as the given class. A non-numeric class fails in validate().
        super(MWUtil.Scalar2mxArray(real, false, classID, MWComplexity.REAL));
    }

    /**
     * Creates a complex MATLAB scalar with a real and imaginary boolean value.
     * @param  real Boolean data
     * @param  imag Boolean imaginary data
     * @param  classID Array type
     */
    public MWNumericArray(boolean real, boolean imag, MWClassID classID)
    {
        // Both boolean parts are stored with COMPLEX complexity under the given class.
        super(MWUtil.Scalar2mxArray(real, imag, classID, MWComplexity.COMPLEX));
    }

    /**
     * Creates real numeric array from <b>Object</b> of numeric type and type of <b>MWClassID</b>.
     * @param  data <b>Object</b> of numeric type
     * @param  classID Array type
     */
    public MWNumericArray(Object data, MWClassID classID)
    {
        // Passes null for the imaginary data with REAL complexity, so only data is used.
        super(MWUtil.Object2mxArray(data, null, classID, MWComplexity.REAL));
    }

    /**
     * Creates complex numeric array from <b>Object</b> of numeric type and
     * type of <b>MWClassID</b>.
     * @param  data <b>Object</b> containing the real data
     * @param  imagData <b>Object</b> containing the imaginary data
     * @param  classID Array type
     */
    public MWNumericArray(Object data, Object imagData, MWClassID classID)
    {
        // Real and imaginary data are converted together to one class under COMPLEX complexity.
        super(MWUtil.Object2mxArray(data, imagData, classID, MWComplexity.COMPLEX));
    }

    /**
     * Builds the native array for the single-argument constructor. The class is first inferred
     * from the data, and if that class is not numeric the data is converted again as DOUBLE. This
     * keeps every MWNumericArray built this way numeric, so validate() does not reject it.
     */
    private static NativeArray createNumericArray(Object data)
    {
        // Passing MWClassID.UNKNOWN lets Object2mxArray choose the class from the Java type of the
        // data instead of forcing one.
        NativeArray ptr = MWUtil.Object2mxArray(data, null, MWClassID.UNKNOWN, MWComplexity.REAL);

        // Only the inferred class is checked here. A numeric result is returned exactly as
        // Object2mxArray produced it, with no conversion to DOUBLE.
        if (!ptr.classID().isNumeric()) {
            // The first native array must be disposed before ptr is reassigned. Nothing else
            // refers to it, so without this call it would never be released.
            ptr.dispose();
            // This second attempt names DOUBLE explicitly, so its result is not checked again.
            // Whatever Object2mxArray returns for DOUBLE is passed to the superclass as is.
            ptr = MWUtil.Object2mxArray(data, null, MWClassID.DOUBLE, MWComplexity.REAL);
        }

        return ptr;
    }

    /**
     * Complex counterpart of the method above. The real and imaginary data are inferred together
     * and fall back to DOUBLE together, so both parts always share one class.
     */
    private static NativeArray createNumericArray(Object data, Object imagData)
    {
        // MWComplexity.COMPLEX is requested even while the class is still being inferred, so the
        // imaginary data takes part in the first conversion too.
        NativeArray ptr = MWUtil.Object2mxArray(data, imagData, MWClassID.UNKNOWN, MWComplexity.COMPLEX);

        if (!ptr.classID().isNumeric()) {
            // Disposed for the same reason as in the real version: the replaced native array has
            // no other owner.
            ptr.dispose();
            ptr = MWUtil.Object2mxArray(data, imagData, MWClassID.DOUBLE, MWComplexity.COMPLEX);
        }

        return ptr;
    }

    /**
     * Creates real numeric array from
     * <b>Object</b> of numeric type. The array type is inferred from the data;
     * if the inferred type is not numeric, the data is converted to <code>double</code>.
     * @param  data Numeric <b>Object</b>
     */
    public MWNumericArray(Object data)
    {
        // The class is inferred here rather than passed in. Callers who need a specific class
        // should use the (Object, MWClassID) constructor instead.
        super(createNumericArray(data));
    }

    /**
     * Creates complex numeric array from
     * <b>Object</b> of numeric type. The array type is inferred from the data;
     * if the inferred type is not numeric, the data is converted to <code>double</code>.
     * @param  data <b>Object</b> containing the real data
     * @param  imagData <b>Object</b> containing the imaginary data
     */
    public MWNumericArray(Object data, Object imagData)
    {
        // Same inference and DOUBLE fallback as the single-argument constructor, applied to both
        // the real and the imaginary data.
        super(createNumericArray(data, imagData));
    }

    /**
     * Package-private constructor that wraps an existing native array without converting it. The
     * generator and sparse factory methods below all create their instances through this
     * constructor.
     */
    MWNumericArray(NativeArray ptr)
    {
        super(ptr);
    }

    /**
     * Package-private constructor that wraps a native pointer handle. No data conversion happens
     * here, so the class check is left to the superclass.
     */
    MWNumericArray(NativePtr ptr)
    {
        super(ptr);
    }

   /**
    * Delegates to the superclass <b>clone</b>.
    *
    * @return Result of the superclass <b>clone</b>
    */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // Copy behaviour is entirely the superclass's.
        return super.clone();
    }

    /**
    * Returns <b>MWArray</b> that shares the same native <b>mxArray</b>.
    * @return <b>MWArray</b> that shares the same native <b>mxArray</b>
    *
    */
    @Override
    public Object sharedCopy()
    {
        // The new object wraps a handle from getNativeArray().sharedCopy() instead of copying the
        // data. As the method's own doc states, both objects then refer to the same native
        // mxArray.
        return new MWNumericArray( getNativeArray().sharedCopy() );
    }

    /**
    * Gets the complexity of the data.
    *
    * @return MWComplexity.COMPLEX if the data is complex,
    * MWComplexity.REAL otherwise
    */
    public MWComplexity complexity()
    {
        // An empty array is reported as REAL without asking the runtime for its complexity,
        // whatever complexity it was created with.
        if(isEmpty()) return MWComplexity.REAL;
        // For a non-empty array, complexity is read from the native array each time, never cached
        // on this object. A setImag or setImagData call is therefore reflected in the next result.
        return (MWMCR.getNativeMCR().mxIsComplex(getNativeArray()) ?
           MWComplexity.COMPLEX : MWComplexity.REAL);
    }

   /**
    * Sets the real scalar element at the specified index in the numeric array.
    * @param  index given one dimensional index
    * @param  value Value to set the real part of <b>MWNumericArray</b> at index
    */
    public void set(int index, double value)
    {
        // The last argument true selects the real part. All the setImag overloads pass false to
        // write the imaginary part through the same MWUtil.setAt call.
        MWUtil.setAt(getNativeArray(), index, value, true);
    }

   /**
    * Sets the real scalar element at the specified index in the numeric array.
    * @param  index given one dimensional index
    * @param  value Value to set the real part of <b>MWNumericArray</b> at index
    */
    public void set(int index, float value)
    {
        MWUtil.setAt(getNativeArray(), index, value, true);
    }

   /**
    * Set the real scalar element at the specified index in the numeric array.
    * @param  index given one dimensional index
    * @param  value Value to set the real part of the <b>MWNumericArray</b> at index
    */
    public void set(int index, byte value)
    {
        MWUtil.setAt(getNativeArray(), index, value, true);
    }

   /**
    * Set the real scalar element at the specified index in the numeric array.
    * @param  index given one dimensional index
    * @param  value Value to set the real part of the <b>MWNumericArray</b> at index
    */
    public void set(int index, int value)
    {
        MWUtil.setAt(getNativeArray(), index, value, true);
    }

   /**
    * Set the real scalar element at the specified index in the numeric array.
    * @param  index given one dimensional index
    * @param  value Value to set the real part of the <b>MWNumericArray</b> at index
    */
    public void set(int index, short value)
    {
        MWUtil.setAt(getNativeArray(), index, value, true);
    }

   /**
    * Set the real scalar element at the specified index in the numeric array.
    * @param  index given one dimensional index
    * @param  value Value to set the real part of the <b>MWNumericArray</b> at index
    */
    public void set(int index, long value)
    {
        MWUtil.setAt(getNativeArray(), index, value, true);
    }

   /**
    * Set the real scalar element at the specified two dimensional index in the numeric array.
    * @param  index given two dimensional index
    * @param  value Value to set the real part of the <b>MWNumericArray</b> at index
    */
    public void set(int[] index, double value)
    {
        // The int[] overloads pass the whole index array to MWUtil.setAt. In the class example, {
        // 1, 1 } addresses the first element, the same one that set(1, value) reaches.
        MWUtil.setAt(getNativeArray(), index, value, true);
    }

   /**
    * Set the real scalar element at the specified two dimensional index in the numeric array.
    * @param  index given two dimensional index
    * @param  value Value to set the real part of the <b>MWNumericArray</b> at index
    */
    public void set(int[] index, float value)
    {
        MWUtil.setAt(getNativeArray(), index, value, true);
    }

   /**
    * Set the real scalar element at the specified two dimensional index in the numeric array.
    * @param  index given two dimensional index
    * @param  value Value to set the real part of the <b>MWNumericArray</b> at index
    */
    public void set(int[] index, byte value)
    {
        MWUtil.setAt(getNativeArray(), index, value, true);
    }

   /**
    * Set the real scalar element at the specified two dimensional index in the numeric array.
    * @param  index given two dimensional index
    * @param  value Value to set the real part of the <b>MWNumericArray</b> at index
    */
    public void set(int[] index, int value)
    {
        MWUtil.setAt(getNativeArray(), index, value, true);
    }

   /**
    * Set the real scalar element at the specified two dimensional index in the numeric array.
    * @param  index given two dimensional index
    * @param  value Value to set the real part of the <b>MWNumericArray</b> at index
    */
    public void set(int[] index, short value)
    {
        MWUtil.setAt(getNativeArray(), index, value, true);
    }

   /**
    * Set the real scalar element at the specified two dimensional index in the numeric array.
    * @param  index given two dimensional index
    * @param  value Value to set the real part of the <b>MWNumericArray</b> at index
    */
    public void set(int[] index, long value)
    {
        MWUtil.setAt(getNativeArray(), index, value, true);
    }

   /**
    * Set the imaginary scalar element at the specified index in the numeric array.
    * @param  index given one dimensional index
    * @param  value Value to set the imaginary part of <b>MWNumericArray</b> at index
    */
    public void setImag(int index, Object value)
    {
        // The Object overload hands any value to MWUtil.setAt unchanged. The accepted types and
        // any conversion are decided there, not here.
        MWUtil.setAt(getNativeArray(), index, value, false);
    }

   /**
    * Set the imaginary scalar element at the specified index in the numeric array.
    * @param  index given one dimensional index
    * @param  value Value to set the imaginary part of <b>MWNumericArray</b> at index
    */
    public void setImag(int index, double value)
    {
        MWUtil.setAt(getNativeArray(), index, value, false);
    }

   /**
    * Set the imaginary scalar element at the specified index in the numeric array.
    * @param  index given one dimensional index
    * @param  value Value to set the imaginary part of <b>MWNumericArray</b> at index
    */
    public void setImag(int index, float value)
    {
        MWUtil.setAt(getNativeArray(), index, value, false);
    }

   /**
    * Set the imaginary scalar element at the specified one dimensional index in the numeric array.
    * @param  index given one dimensional index
    * @param  value Value to set the imaginary part of the <b>MWNumericArray</b> at index
    */
    public void setImag(int index, byte value)
    {
        MWUtil.setAt(getNativeArray(), index, value, false);
    }

   /**
    * Set the imaginary scalar element at the specified one dimensional index in the numeric array.
    * @param  index given one dimensional index
    * @param  value Value to set the imaginary part of the <b>MWNumericArray</b> at index
    */
    public void setImag(int index, int value)
    {
        MWUtil.setAt(getNativeArray(), index, value, false);
    }

   /**
    * Set the imaginary scalar element at the specified one dimensional index in the numeric array.
    * @param  index given one dimensional index
    * @param  value Value to set the imaginary part of the <b>MWNumericArray</b> at index
    */
    public void setImag(int index, short value)
    {
        MWUtil.setAt(getNativeArray(), index, value, false);
    }

   /**
    * Set the imaginary scalar element at the specified one dimensional index in the numeric array.
    * @param  index given one dimensional index
    * @param  value Value to set the imaginary part of the <b>MWNumericArray</b> at index
    */
    public void setImag(int index, long value)
    {
        MWUtil.setAt(getNativeArray(), index, value, false);
    }

   /**
    * Set the imaginary scalar element at the specified two dimensional index in the numeric array.
    * @param  index given two dimensional index
    * @param  value Value to set the imaginary part of the <b>MWNumericArray</b> at index
    */
    public void setImag(int[] index, Object value)
    {
        // Two-dimensional Object form; as with the one-dimensional Object overload, the value is
        // passed through to MWUtil.setAt unchanged.
        MWUtil.setAt(getNativeArray(), index, value, false);
    }

   /**
    * Set the imaginary scalar element at the specified two dimensional index in the numeric array.
    * @param  index given two dimensional index
    * @param  value Value to set the imaginary part of <b>MWNumericArray</b> at index
    */
    public void setImag(int[] index, double value)
    {
        MWUtil.setAt(getNativeArray(), index, value, false);
    }

   /**
    * Set the imaginary scalar element at the specified two dimensional index in the numeric array.
    * @param  index given two dimensional index
    * @param  value Value to set the imaginary part of <b>MWNumericArray</b> at index
    */
    public void setImag(int[] index, float value)
    {
        MWUtil.setAt(getNativeArray(), index, value, false);
    }

   /**
    * Set the imaginary scalar element at the specified two dimensional index in the numeric array.
    * @param  index given two dimensional index
    * @param  value Value to set the imaginary part of <b>MWNumericArray</b> at index
    */
    public void setImag(int[] index, byte value)
    {
        MWUtil.setAt(getNativeArray(), index, value, false);
    }

   /**
    * Set the imaginary scalar element at the specified two dimensional index in the numeric array.
    * @param  index given two dimensional index
    * @param  value Value to set the imaginary part of <b>MWNumericArray</b> at index
    */
    public void setImag(int[] index, int value)
    {
        MWUtil.setAt(getNativeArray(), index, value, false);
    }

   /**
    * Set the imaginary scalar element at the specified two dimensional index in the numeric array.
    * @param  index given two dimensional index
    * @param  value Value to set the imaginary part of <b>MWNumericArray</b> at index
    */
    public void setImag(int[] index, short value)
    {
        MWUtil.setAt(getNativeArray(), index, value, false);
    }

   /**
    * Set the imaginary scalar element at the specified two dimensional index in the numeric array.
    * @param  index given two dimensional index
    * @param  value Value to set the imaginary part of <b>MWNumericArray</b> at index
    */
    public void setImag(int[] index, long value)
    {
        MWUtil.setAt(getNativeArray(), index, value, false);
    }

   /**
    * Gets the real <b>double</b> data for row 1.
    *
    * @return Real data at row 1
    */
    public double getDouble()
    {
        // Delegates with index 1, the first element. Indices here start at 1, as in MATLAB linear
        // indexing, so getDouble() and getDouble(1) return the same value.
        return getDouble(1);
    }

   /**
    * Gets a real <b>double</b> value as the given row and column
    * index in the second dimension of the numeric array. You can also use one
    * dimension as using row vectors.
    *
    * @param  index Index into array
    * @return Real data at row and column index
    */
    public double getDouble(int index)
    {
        // The true flag reads the real part. The getImag* methods call the same MWUtil getter with
        // false.
        return MWUtil.getDoubleAt(getNativeArray(), index, true);
    }

   /**
    * Get a real <b>double</b> value at an index in the two-dimensional array.
    *
    * @param  index Two-dimensional indices
    * @return Real data at row and column indices
    */
    public double getDouble(int[] index)
    {
        // Two-dimensional index form. As the class example shows, { 1, 1 } and the linear index 1
        // address the same element.
        return MWUtil.getDoubleAt(getNativeArray(), index, true);
    }

   /**
    * Gets the imaginary <b>double</b> at row 1. If the array is real,
    * returns zero.
    *
    * @return Imaginary data at row 1
    */
    public double getImagDouble()
    {
        // Index 1 is passed, so this reads the imaginary part of the first element. Per the method
        // doc, a real array gives zero.
        return getImagDouble(1);
    }

   /**
    * Gets an imaginary <b>double</b>
    * value at a row and column index in a two-dimensional array.  If the numeric
    * array is real, this method returns zero.
    *
    * @param  index Index into array
    * @return Imaginary data at row and column index
    */
    public double getImagDouble(int index)
    {
        // The false flag selects the imaginary part. This is the only difference from
        // getDouble(int).
        return MWUtil.getDoubleAt(getNativeArray(), index, false);
    }

   /**
    * Gets an imaginary <b>double</b> value
    * at the given indices in a two-dimensional array.  If the
    * <b>MWNumericArray</b> is real, returns zero.
    * @param  index Indices into array
    * @return  Imaginary data at indices
    */
    public double getImagDouble(int[] index)
    {
        return MWUtil.getDoubleAt(getNativeArray(), index, false);
    }

   /**
    * Gets the real <b>float</b> at row 1.
    *
    * @return Real data at row 1
    */
    public float getFloat()
    {
        // The float getters use index 1 for the no-argument form, like the double getters.
        return getFloat(1);
    }

   /**
    * Gets a real <b>float</b> at the given
    * index.
    *
    * @param  index Index into array
    * @return Real data at row and column index
    */
    public float getFloat(int index)
    {
        // Reads through MWUtil.getFloatAt whatever the array's class is. The conversion to float
        // happens there.
        return MWUtil.getFloatAt(getNativeArray(), index, true);
    }

   /**
    * Get a real <b>float</b> value at an index in the two-dimensional array.
    *
    * @param  index Two-dimensional indices
    * @return Real data at row and column indices
    */
    public float getFloat(int[] index)
    {
        return MWUtil.getFloatAt(getNativeArray(), index, true);
    }

   /**
    * Gets the imaginary <b>float</b> at row 1. If the array is real,
    * returns zero.
    *
    * @return Imaginary data at row 1
    */
    public float getImagFloat()
    {
        return getImagFloat(1);
    }

   /**
    * Gets an imaginary <b>float</b>
    * value at a row index in a two-dimensional array.  If the <b>MWNumericArray</b>
    * is real, this method returns zero.
    *
    * @param  index Index into array
    * @return Imaginary data at row index
    */
    public float getImagFloat(int index)
    {
        return MWUtil.getFloatAt(getNativeArray(), index, false);
    }

   /**
    * Gets an imaginary <b>float</b> value
    * at the given indices in a two-dimensional array.  If the
    * <b>MWNumericArray</b> is real, returns zero.
    * @param  index Indices into array
    * @return  Imaginary data at indices
    */
    public float getImagFloat(int[] index)
    {
        return MWUtil.getFloatAt(getNativeArray(), index, false);
    }

   /**
    * Gets the real <b>byte</b> at row 1.
    *
    * @return Real byte data at row 1
    */
    public byte getByte()
    {
        // The byte getter with no index also starts from element 1.
        return getByte(1);
    }

   /**
    * Gets a real <b>byte</b> at index.
    *
    * @param  index Index into array
    * @return Real data at index
    */
    public byte getByte(int index)
    {
        // The value comes from MWUtil.getByteAt. Any narrowing from a wider class happens there,
        // not in this class.
        return MWUtil.getByteAt(getNativeArray(), index, true);
    }

   /**
    * Get a real <b>byte</b> value at an index in the two-dimensional array.
    *
    * @param  index Two-dimensional indices
    * @return Real data at row and column indices
    */
    public byte getByte(int[] index)
    {
        return MWUtil.getByteAt(getNativeArray(), index, true);
    }

   /**
    * Gets the imaginary <b>byte</b> at row 1. If the array is real,
    * returns zero.
    *
    * @return Imaginary data at row 1
    */
    public byte getImagByte()
    {
        return getImagByte(1);
    }

   /**
    * Gets an imaginary <b>byte</b>
    * value at an index in a two-dimensional array.  If the <b>MWNumericArray</b> is
    * real, this method returns zero.
    *
    * @param  index Index into array
    * @return Imaginary data at index
    */
    public byte getImagByte(int index)
    {
        return MWUtil.getByteAt(getNativeArray(), index, false);
    }

   /**
    * Gets an imaginary <b>byte</b> value
    * at the given indices in a two-dimensional array.  If the
    * <b>MWNumericArray</b> is real, returns zero.
    * @param  index Indices into array
    * @return  Imaginary data at indices
    */
    public byte getImagByte(int[] index)
    {
        return MWUtil.getByteAt(getNativeArray(), index, false);
    }

   /**
    * Gets the real <b>int</b> at row 1.
    *
    * @return Real data at row 1
    */
    public int getInt()
    {
        // Index 1 is the first element, consistent with the other no-argument getters.
        return getInt(1);
    }

   /**
    * Gets a real <b>int</b> at an index.
    *
    * @param  index Index into array
    * @return Real data at index
    */
    public int getInt(int index)
    {
        // Reads the real part through MWUtil.getIntAt.
        return MWUtil.getIntAt(getNativeArray(), index, true);
    }

   /**
    * Get a real <b>int</b> value at an index in a two-dimensional array.
    *
    * @param  index Two-dimensional indices
    * @return Real data at row and column indices
    */
    public int getInt(int[] index)
    {
        return MWUtil.getIntAt(getNativeArray(), index, true);
    }

   /**
    * Gets the imaginary <b>int</b> at row 1. If the array is real,
    * returns zero.
    *
    * @return Imaginary data at row 1
    */
    public int getImagInt()
    {
        return getImagInt(1);
    }

   /**
    * Gets an imaginary <b>int</b>
    * value at an index in a two-dimensional array.  If the <b>MWNumericArray</b> is
    * real, this method returns zero.
    *
    * @param  index Index into array
    * @return Imaginary data at index
    */
    public int getImagInt(int index)
    {
        return MWUtil.getIntAt(getNativeArray(), index, false);
    }

   /**
    * Gets an imaginary <b>int</b> value
    * at the given indices in a two-dimensional array.  If the
    * <b>MWNumericArray</b> is real, returns zero.
    * @param  index Indices into array
    * @return  Imaginary data at indices
    */
    public int getImagInt(int[] index)
    {
        return MWUtil.getIntAt(getNativeArray(), index, false);
    }

   /**
    * Gets the real <b>short</b> at row 1.
    *
    * @return Real data at row 1
    */
    public short getShort()
    {
        // Index 1 is the first element, consistent with the other no-argument getters.
        return getShort(1);
    }

   /**
    * Gets a real <b>short</b> at an index.
    *
    * @param  index Index into array
    * @return Real data at index
    */
    public short getShort(int index)
    {
        // Reads the real part through MWUtil.getShortAt.
        return MWUtil.getShortAt(getNativeArray(), index, true);
    }

   /**
    * Get a real <b>short</b> value at an index in a two-dimensional array.
    *
    * @param  index Two-dimensional indices
    * @return Real data at row and column indices
    */
    public short getShort(int[] index)
    {
        return MWUtil.getShortAt(getNativeArray(), index, true);
    }

   /**
    * Gets the imaginary <b>short</b> at row 1. If the array is real,
    * returns zero.
    *
    * @return Imaginary data at row 1
    */
    public short getImagShort()
    {
        return getImagShort(1);
    }

   /**
    * Gets an imaginary <b>short</b>
    * value at a row index in a two-dimensional array.  If the <b>MWNumericArray</b>
    * is real, this method returns zero.
    *
    * @param  index Index into array
    * @return Imaginary data at index
    */
    public short getImagShort(int index)
    {
        return MWUtil.getShortAt(getNativeArray(), index, false);
    }

   /**
    * Gets an imaginary <b>short</b> value
    * at the given indices in a two-dimensional array.  If the
    * <b>MWNumericArray</b> is real, returns zero.
    * @param  index Indices into array
    * @return  Imaginary data at indices
    */
    public short getImagShort(int[] index)
    {
        return MWUtil.getShortAt(getNativeArray(), index, false);
    }

   /**
    * Gets the real <b>long</b> at row 1.
    *
    * @return Real data at row 1
    */
    public long getLong()
    {
        // Index 1 is the first element, consistent with the other no-argument getters.
        return getLong(1);
    }

   /**
    * Gets a real <b>long</b> at an index.
    *
    * @param  index Index into array
    * @return Real data at index
    */
    public long getLong(int index)
    {
        // Reads the real part through MWUtil.getLongAt.
        return MWUtil.getLongAt(getNativeArray(), index, true);
    }

   /**
    * Get a real <b>long</b> value at an index in a two-dimensional array.
    *
    * @param  index Two-dimensional indices
    * @return Real data at indices
    */
    public long getLong(int[] index)
    {
        return MWUtil.getLongAt(getNativeArray(), index, true);
    }

   /**
    * Gets the imaginary <b>long</b> at row 1. If the array is real,
    * returns zero.
    *
    * @return Imaginary data at row 1
    */
    public long getImagLong()
    {
        return getImagLong(1);
    }

   /**
    * Gets an imaginary <b>long</b>
    * value at an index in a two-dimensional array.  If the <b>MWNumericArray</b> is
    * real, this method returns zero.
    *
    * @param  index Index into array
    * @return Imaginary data at index
    */
    public long getImagLong(int index)
    {
        return MWUtil.getLongAt(getNativeArray(), index, false);
    }

   /**
    * Gets an imaginary <b>long</b> value
    * at the given indices in a two-dimensional array.  If the
    * <b>MWNumericArray</b> is real, returns zero.
    * @param  index Indices into array
    * @return  Imaginary data at indices
    */
    public long getImagLong(int[] index)
    {
        return MWUtil.getLongAt(getNativeArray(), index, false);
    }

   /**
    * Gets the imaginary <b>Object</b> value
    * at an index in a two-dimensional array.  If the <b>MWNumericArray</b> is
    * real, this method returns zero.
    *
    * @param  index Index into array
    * @return Imaginary data at index
    */
    public Object getImag(int index)
    {
        // Unlike the typed getters, this returns whatever Object MWUtil.getObjectAt produces for
        // the imaginary part, so callers must cast the result themselves.
        return MWUtil.getObjectAt(getNativeArray(), index, false);
    }

   /**
    * Gets an imaginary <b>Object</b> value
    * at the indices in a two-dimensional array.  If the
    * <b>MWNumericArray</b> is real, this method returns zero.
    *
    * @param  index Indices into array
    * @return Imaginary data at indices
    */
    public Object getImag(int[] index)
    {
        return MWUtil.getObjectAt(getNativeArray(), index, false);
    }

   /**
    * Convert a real array to a <b>byte</b> array.
    *
    * @return Java <b>byte</b> array
    */
    public Object toByteArray()
    {
        // The to*Array methods return Object because the Java array depth follows the array's
        // dimensions. The class example casts a 20 x 20 array to double[][].
        return MWUtil.getByteArray(getNativeArray(), true);
    }

   /**
    * Convert a real array to a <b>double</b> array.
    *
    * @return Java <b>double</b> array
    */
    public Object toDoubleArray()
    {
        // The flag true converts the real part. The toImag* variants pass false to the same MWUtil
        // method.
        return MWUtil.getDoubleArray(getNativeArray(), true);
    }

   /**
    * Convert a real array to a <b>float</b> array.
    *
    * @return Java <b>float</b> array
    */
    public Object toFloatArray()
    {
        return MWUtil.getFloatArray(getNativeArray(), true);
    }

   /**
    * Convert a real array to a <b>int</b> array.
    *
    * @return Java <b>int</b> array
    */
    public Object toIntArray()
    {
        return MWUtil.getIntArray(getNativeArray(), true);
    }

   /**
    * Convert a real array to a <b>long</b> array.
    *
    * @return Java <b>long</b> array
    */
    public Object toLongArray()
    {
        return MWUtil.getLongArray(getNativeArray(), true);
    }

   /**
    * Convert a real array to a <b>short</b> array.
    *
    * @return Java <b>short</b> array
    */
    public Object toShortArray()
    {
        return MWUtil.getShortArray(getNativeArray(), true);
    }

   /**
    * Convert an imaginary array to a <b>byte</b> array.
    *
    * @return Java <b>byte</b> array
    */
    public Object toImagByteArray()
    {
        // Same conversion as toByteArray, but with false, so the imaginary part is returned.
        return MWUtil.getByteArray(getNativeArray(), false);
    }

   /**
    * Convert the imaginary numeric array to a <b>double</b> array.  If the <b>MWNumericArray</b>
    * is real, this method returns an <b>Object</b> containing a <b>double</b>
    * array of zeros.
    *
    * @return Java <b>double</b> array
    */
    public Object toImagDoubleArray()
    {
        // Per the method doc, a real array gives an array of zeros here rather than an exception.
        return MWUtil.getDoubleArray(getNativeArray(), false);
    }

   /**
    * Convert the imaginary numeric array to a <b>float</b> array.  If the <b>MWNumericArray</b>
    * is real, this method returns an <b>Object</b> containing a <b>float</b>
    * array of zeros.
    *
    * @return Java <b>float</b> array
    */
    public Object toImagFloatArray()
    {
        return MWUtil.getFloatArray(getNativeArray(), false);
    }

   /**
    * Convert the imaginary array to an <b>int</b> array.  If the <b>MWNumericArray</b>
    * is real, this method returns an <b>Object</b> containing an <b>int</b>
    * array of zeros.
    *
    * @return Java <b>int</b> array
    */
    public Object toImagIntArray()
    {
        return MWUtil.getIntArray(getNativeArray(), false);
    }

   /**
    * Convert the imaginary array to a <b>long</b> array.  If the <b>MWNumericArray</b>
    * is real, this method returns an <b>Object</b> containing a <b>long</b>
    * array of zeros.
    *
    * @return Java <b>long</b> array
    */
    public Object toImagLongArray()
    {
        return MWUtil.getLongArray(getNativeArray(), false);
    }

   /**
    * Convert the imaginary array to a <b>short</b> array.  If the <b>MWNumericArray</b>
    * is real, this method returns an <b>Object</b> containing a <b>short</b>
    * array of zeros.
    *
    * @return Java <b>short</b> array
    */
    public Object toImagShortArray()
    {
        return MWUtil.getShortArray(getNativeArray(), false);
    }

   /**
    * Convert an imaginary array to equivalent Java <b>byte</b>,
    * <b>double</b>, <b>int</b>, <b>float</b>,
    * <b>short</b>, or <b>long</b> array.
    *
    * @return Java <b>byte</b>, <b>double</b>,
    * <b>int</b>, <b>float</b>, <b>short</b>, or
    * <b>long</b> array
    */
    public Object toImagArray()
    {
        // Element type is chosen by MWUtil.getArray, so the caller must cast to the matching Java
        // array type and depth.
        return MWUtil.getArray(getNativeArray(), false);
    }

   /**
    * Returns a <b>byte []</b> array of real data.
    *
    * @return <b>byte []</b> containing real data
    */
    public byte[] getByteData()
    {
        // Unlike toByteArray, the get*Data methods cast to a one-dimensional Java array, so the
        // data comes back flat. The cast assumes MWUtil.getByteData returns a byte[]. Any other
        // type would throw ClassCastException here.
        return (byte[])MWUtil.getByteData(getNativeArray(), true);
    }

   /**
    * Returns a <b>double []</b> array of real data.
    *
    * @return <b>double []</b> containing real data
    */
    public double[] getDoubleData()
    {
        // Flat real data, cast to double[]. The same cast assumption applies as in getByteData.
        return (double[])MWUtil.getDoubleData(getNativeArray(), true);
    }

   /**
    * Returns a <b>float []</b> array of real data.
    *
    * @return <b>float []</b> containing real data
    */
    public float[] getFloatData()
    {
        return (float[])MWUtil.getFloatData(getNativeArray(), true);
    }

   /**
    * Returns an <b>int []</b> array of real data.
    *
    * @return <b>int []</b> containing real data
    */
    public int[] getIntData()
    {
        return (int[])MWUtil.getIntData(getNativeArray(), true);
    }

   /**
    * Returns a <b>long []</b> array of real data.
    *
    * @return <b>long []</b> containing real data
    */
    public long[] getLongData()
    {
        return (long[])MWUtil.getLongData(getNativeArray(), true);
    }

   /**
    * Returns a <b>short []</b> array of real data.
    *
    * @return <b>short []</b> containing real data
    */
    public short[] getShortData()
    {
        return (short[])MWUtil.getShortData(getNativeArray(), true);
    }

   /**
    * Returns a <b>byte []</b> array of imaginary
    * data.  If the <b>MWNumericArray</b> is real, this method returns an array of
    * zeros.
    *
    * @return <b>byte []</b> containing imaginary data
    */
    public byte[] getImagByteData()
    {
        // The flag false returns the imaginary part. Per the method doc, a real array yields
        // zeros.
        return (byte[])MWUtil.getByteData(getNativeArray(), false);
    }

   /**
    * Returns a <b>double []</b> array of imaginary
    * data.  If the <b>MWNumericArray</b> is real, this method returns an array of
    * zeros.
    *
    * @return <b>double []</b> containing imaginary data
    */
    public double[] getImagDoubleData()
    {
        return (double[])MWUtil.getDoubleData(getNativeArray(), false);
    }

   /**
    * Returns a <b>float []</b> array of imaginary
    * data.  If the <b>MWNumericArray</b> is real, this method returns an array of
    * zeros.
    *
    * @return <b>float []</b> containing imaginary data
    */
    public float[] getImagFloatData()
    {
        return (float[])MWUtil.getFloatData(getNativeArray(), false);
    }

   /**
    * Returns an <b>int []</b> array of imaginary
    * data.  If the <b>MWNumericArray</b> is real, this method returns an array of
    * zeros.
    *
    * @return <b>int []</b> containing imaginary data
    */
    public int[] getImagIntData()
    {
        return (int[])MWUtil.getIntData(getNativeArray(), false);
    }

   /**
    * Returns a <b>long []</b> array of imaginary
    * data.  If the <b>MWNumericArray</b> is real, this method returns an array of
    * zeros.
    *
    * @return <b>long []</b> containing imaginary data
    */
    public long[] getImagLongData()
    {
        return (long[])MWUtil.getLongData(getNativeArray(), false);
    }

   /**
    * Returns a <b>short []</b> array of imaginary
    * data.  If the <b>MWNumericArray</b> is real, this method returns an array of
    * zeros.
    *
    * @return <b>short []</b> containing imaginary data
    */
    public short[] getImagShortData()
    {
        return (short[])MWUtil.getShortData(getNativeArray(), false);
    }

    /**
     * Returns an <b>Object</b> holding the imaginary
     * data.  If the array is real, the method returns an <b>Object</b>
     * with an array of zeros.
     *
     * @return <b>Object</b> containing imaginary data
     *
     */
    public Object getImagData()
    {
        // Returns the imaginary data as an untyped Object. The element type is chosen by
        // MWUtil.getData.
        return MWUtil.getData(getNativeArray(), false);
    }

   /**
    * Sets an imaginary <b>Object</b> into the <b>MWNumericArray</b>.
    *
    * @param  data Imaginary data to put into array
    */
    public void setImagData(Object data)
    {
        // The flag false writes the imaginary part. Size and type checks on data are left to
        // MWUtil.setData.
        MWUtil.setData(getNativeArray(), data, false);
    }

    /*
     * Apply the visitor
     * @return The result of the visitor's visit method.
     */
    @Override
    public <T> T applyVisitor(AbstractMWArrayVisitor<T> visitor)
    {
        // Calls visitor.visit(this) with the static type MWNumericArray. This lets the visitor
        // pick its overload for numeric arrays instead of a more general one.
        return visitor.visit(this);
    }

    /**
     * Overrides the base validation to also require a numeric class.
     */
    @Override
    protected void validate()
    {
        // The superclass checks run first, so the numeric check below only sees arrays the base
        // class already accepts.
        super.validate();

        // Every construction path ends in a numeric class check. A constructor given an explicit
        // non-numeric MWClassID fails here instead of producing a mislabelled array.
        if(!getNativeArray().classID().isNumeric()) {
            // The native array is disposed before throwing. The object under construction is never
            // returned to the caller, so no one else could release the array.
            MWClassID classID = getNativeArray().classID();
            this.dispose();
            throw new ArrayStoreException("Cannot initialize numeric array with type: " + classID.toString());
        }
    }

    // Generator methods

   /**
    * Creates an uninitialized numeric array.
    *
    * @param dims Dimensions array
    * @param classID Array type
    * @param complexity <b>MWComplexity.REAL</b> or
    * <b>MWComplexity.COMPLEX</b>.
    * @return <b>MWNumericArray</b>
    */
    public static MWNumericArray newInstance(int dims[], MWClassID classID, MWComplexity complexity)
    {
        // The array is created with the given dims, class and complexity but no source data. Its
        // contents are whatever MWUtil.CreateArray sets.
        return new MWNumericArray(MWUtil.CreateArray(dims, classID, complexity));
    }

   /**
    * Creates a real numeric array from
    * <b>Object</b> containing a numerically typed Java array.
    *
    * @param dims Array dimensions
    * @param data   <b>Object</b> containing a numerically typed Java array
    * @param classID Array type
    * @return <b>MWNumericArray</b>
    */
    public static MWNumericArray newInstance(int dims[], Object data, MWClassID classID)
    {
        // Passes null for the imaginary data with REAL complexity, so only data fills the array.
        return new MWNumericArray(MWUtil.CreateArray(dims, data, null, classID, MWComplexity.REAL));
    }

   /**
    * Creates a complex numeric array from
    * <b>Object</b>s containing numerically typed Java arrays
    * for real and imaginary data.
    *
    * @param dims Array dimensions
    * @param data  <b>Object</b> containing a numerically typed Java array of real data
    * @param imagData  <b>Object</b> containing a numerically typed Java array of imaginary data
    * @param classID Array type
    * @return <b>MWNumericArray</b>
    */
    public static MWNumericArray newInstance(int dims[], Object data,
        Object imagData, MWClassID classID)
    {
        // Both data and imagData go to a single CreateArray call with COMPLEX, so the two parts
        // share dims and class.
        return new MWNumericArray(MWUtil.CreateArray(dims, data, imagData, classID,
            MWComplexity.COMPLEX));
    }

   /**
    * Creates a sparse array, using specified array indices and real data.
    *
    * @param i Array of row indices
    * @param j  Array of column indices
    * @param  real Real sparse data
    * @param  m   Length of column
    * @param  n   Length of row
    * @param  nzmax  Maximum number of nonzero elements
    * @param classID Array type
    * @return <b>MWNumericArray</b>
    */
    public static MWNumericArray newSparse(int[] i, int[] j, Object real, int m, int n, int nzmax, MWClassID classID)
    {
        // Row indices i, column indices j and real values are passed together. The imaginary
        // argument is null and the complexity is REAL.
        return new MWNumericArray(MWUtil.CreateSparseMatrix(i, j, real, null, m, n, nzmax, classID,
            MWComplexity.REAL));
    }

   /**
    * Creates a sparse array, using specified array indices and real data.
    *
    * @param i Array of row indices
    * @param j  Array of column indices
    * @param  real Real sparse data
    * @param  m   Length of column
    * @param  n   Length of row
    * @param classID Array type
    * @return <b>MWNumericArray</b>
    */
    public static MWNumericArray newSparse(int[] i, int[] j, Object real, int m, int n, MWClassID classID)
    {
        // This overload has no nzmax parameter, so -1 is passed in that position and the value is
        // left to CreateSparseMatrix.
        return new MWNumericArray(MWUtil.CreateSparseMatrix(i, j, real, null, m, n, -1, classID,
            MWComplexity.REAL));
    }

   /**
    * Creates a sparse array, using specified array indices and real data.
    *
    * @param  i Array of row indices
    * @param  j  Array of column indices
    * @param  real Real sparse data
    * @param classID Array type
    * @return <b>MWNumericArray</b>
    */
    public static MWNumericArray newSparse(int[] i, int[] j, Object real, MWClassID classID)
    {
        // With no size or capacity given, -1 is passed for m, n and nzmax alike.
        return new MWNumericArray(MWUtil.CreateSparseMatrix(i, j, real, null, -1, -1, -1, classID, MWComplexity.REAL));
    }

   /**
    * Creates a sparse array, using real data.
    *
    * @param  real Real sparse data
    * @param classID Array type
    * @return <b>MWNumericArray</b>
    */
    public static MWNumericArray newSparse(Object real, MWClassID classID)
    {
        // Builds the sparse array directly from real data, with no index arrays, through the
        // two-part CreateSparseMatrix overload.
        return new MWNumericArray(MWUtil.CreateSparseMatrix(real, null, classID, MWComplexity.REAL));
    }

   /**
    * Creates a sparse array, using specified array indices and
    * real and imaginary data.
    *
    * @param i Array of row indices
    * @param j  Array of column indices
    * @param  real Real sparse data
    * @param  imag Imaginary sparse  data
    * @param  m   Length of column
    * @param  n   Length of row
    * @param  nzmax  Maximum number of nonzero elements
    * @param classID Array type
    * @return <b>MWNumericArray</b>
    */
    public static MWNumericArray newSparse(int[] i, int[] j, Object real, Object imag, int m, int n, int nzmax,
            MWClassID classID)
    {
        // Complex sparse form: the real and imag values are taken at the same (i, j) positions,
        // with COMPLEX complexity.
        return new MWNumericArray(MWUtil.CreateSparseMatrix(i, j, real, imag, m, n, nzmax, classID,
                MWComplexity.COMPLEX));
    }

   /**
    * Creates a sparse array, using specified array indices and
    * real and imaginary data.
    *
    * @param i Array of row indices
    * @param j  Array of column indices
    * @param  real Real sparse data
    * @param  imag Imaginary sparse  data
    * @param  m   Length of column
    * @param  n   Length of row
    * @param classID Array type
    * @return <b>MWNumericArray</b>
    */
    public static MWNumericArray newSparse(int[] i, int[] j, Object real, Object imag, int m, int n, MWClassID classID)
    {
        // As with the real form, -1 is passed for the missing nzmax.
        return new MWNumericArray(MWUtil.CreateSparseMatrix(i, j, real, imag, m, n, -1, classID, MWComplexity.COMPLEX));
    }

   /**
    * Creates a sparse array, using specified array indices and
    * real and imaginary data.
    *
    * @param i Array of row indices
    * @param j  Array of column indices
    * @param  real Real sparse data
    * @param  imag Imaginary sparse  data
    * @param classID Array type
    * @return <b>MWNumericArray</b>
    */
    public static MWNumericArray newSparse(int[] i, int[] j, Object real, Object imag, MWClassID classID)
    {
        // -1 is passed for m, n and nzmax, as in the real form without sizes.
        return new MWNumericArray(MWUtil.CreateSparseMatrix(i, j, real, imag, -1, -1, -1, classID, MWComplexity.COMPLEX));
    }

   /**
    * Creates a sparse array, using real and imaginary
    * data from Java objects.
    *
    * @param  real  Real sparse data
    * @param  imag  Imaginary sparse data
    * @param classID Array type
    * @return <b>MWNumericArray</b>
    */
    public static MWNumericArray newSparse(Object real, Object imag, MWClassID classID)
    {
        return new MWNumericArray(MWUtil.CreateSparseMatrix(real, imag, classID, MWComplexity.COMPLEX));
    }

   /**
    * Creates an empty sparse array without index or data arrays.
    *
    * @param  m   Length of column
    * @param  n   Length of row
    * @param  nzmax  Maximum number of nonzero elements
    * @param classID Array type
    * @param complexity <b>MWComplexity.REAL</b> (real array) or
    * <b>MWComplexity.COMPLEX</b> (complex array)
    * @return <b>MWNumericArray</b>
    */
    public static MWNumericArray newSparse(int m, int n, int nzmax, MWClassID classID, MWComplexity complexity)
    {
        // Null index and data arrays give a sparse array described only by its m by n size,
        // capacity, class and the complexity chosen by the caller.
        return new MWNumericArray(MWUtil.CreateSparseMatrix(null, null, null, null, m, n, nzmax, classID,
                complexity));
    }

   /**
    * Gets <code>NaN</code> (Not-A-Number).
    *
    * @return <code>NaN</code> value
    */
    public static double getNaN()
    {
        // These static helpers delegate to MWUtil, so their values come from the same source the
        // rest of the class uses.
        return MWUtil.getNaN();
    }

   /**
    * Gets floating-point accuracy.
    *
    * @return Floating-point accuracy
    */
    public static double getEps()
    {
        return MWUtil.getEps();
    }

   /**
    * Gets infinity (<code>inf</code>).
    *
    * @return Infinity (<code>inf</code>)
    */
    public static double getInf()
    {
        return MWUtil.getInf();
    }

   /**
    * Indicates whether input is finite.
    *
    * @param  value <b>double</b> value
    * @return <code>true</code> if <b>value</b> is finite, else
    * <code>false</code>
    */
    public static boolean isFinite(double value)
    {
        return MWUtil.isFinite(value);
    }

   /**
    * Indicates whether input is infinite.
    *
    * @param  value <b>double</b> value
    * @return <code>true</code> if <b>value</b> is infinite, else
    * <code>false</code>
    */
    public static boolean isInf(double value)
    {
        return MWUtil.isInf(value);
    }

   /**
    * Indicates if the input is not-a-number (<code>NaN</code>).
    *
    * @param  value <b>double</b> value
    * @return <code>true</code> if <b>value</b> is <code>NaN</code>, else
    * <code>false</code>
    */
    public static boolean isNaN(double value)
    {
        return MWUtil.isNaN(value);
    }


}
