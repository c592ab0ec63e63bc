package com.mathworks.toolbox.javabuilder;

import com.mathworks.toolbox.javabuilder.internal.NativePtr;
import com.mathworks.toolbox.javabuilder.remoting.AbstractMWArrayVisitor;

/**
 * Class for creating and manipulating multidimensional and sparse
 * arrays of logical values.
 * 
 */
public class MWLogicalArray extends MWBuiltinArray{
    /**
     * Construct an empty logical array.
     */
    public MWLogicalArray() {
        super(MWUtil.CreateEmptyArray(MWClassID.LOGICAL));
    }

    /**
     * Construct a logical scalar from a primitive value.
     * @param value Primitive initialization value
     */
    public MWLogicalArray(boolean value){
        // Each scalar constructor passes its value together with a zero of the same primitive type
        // and REAL complexity. Keeping the pair the same type selects the matching Scalar2mxArray
        // overload.
        super(MWUtil.Scalar2mxArray(value, false, MWClassID.LOGICAL, MWComplexity.REAL));
    }

    public MWLogicalArray(double value){
        super(MWUtil.Scalar2mxArray(value, (double)0, MWClassID.LOGICAL, MWComplexity.REAL));
    }

    public MWLogicalArray(float value){
        super(MWUtil.Scalar2mxArray(value, (float)0, MWClassID.LOGICAL, MWComplexity.REAL));
    }

    public MWLogicalArray(byte value){
        super(MWUtil.Scalar2mxArray(value, (byte)0, MWClassID.LOGICAL, MWComplexity.REAL));
    }

    public MWLogicalArray(short value){
        super(MWUtil.Scalar2mxArray(value, (short)0, MWClassID.LOGICAL, MWComplexity.REAL));
    }

    public MWLogicalArray(int value){
        super(MWUtil.Scalar2mxArray(value, 0, MWClassID.LOGICAL, MWComplexity.REAL));
    }

    public MWLogicalArray(long value){
        super(MWUtil.Scalar2mxArray(value, (long)0, MWClassID.LOGICAL, MWComplexity.REAL));
    }

    public MWLogicalArray(Object value) {
        // Accepts any Java value or array that Object2mxArray converts. Null stands where the
        // scalar constructors pass their zero.
        super(MWUtil.Object2mxArray(value, null, MWClassID.LOGICAL, MWComplexity.REAL));
    }

    /**
     * Construct a logical array from the provided native data array.
     * 
     * @param array NativeArray;
     */
    MWLogicalArray(NativeArray array) {
        super(array);
    }

    MWLogicalArray(NativePtr ptr) {
        super(ptr);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public Object sharedCopy() {
        // This shares the native data through the native array's sharedCopy rather than going
        // through clone.
        return new MWLogicalArray(this.getNativeArray().sharedCopy());
    }

    /**
     * Set a value on this array at the specified index.
     */
    public void set(int index, boolean value) {
        MWUtil.setAt(this.getNativeArray(), index, value);
    }

    /**
     * Set a value on this array at the specified subscripts.
     * The length of the subscripts array must equal the number of
     * array dimensions.
     */
    public void set(int subscript[], boolean value) {
        MWUtil.setAt(this.getNativeArray(), subscript, value);
    }

    /**
     * Return this array's value at the specified index
     * as a boolean.
     */
    public boolean getBoolean(int index) {
        return MWUtil.getBooleanAt(this.getNativeArray(), index);
    }

    /**
     * Return this array's value at the specified subscripts
     * as a boolean.
     * The length of the subscripts array must equal the number of
     * array dimensions.
     */
    public boolean getBoolean(int subscript[]) {
        return MWUtil.getBooleanAt(this.getNativeArray(), subscript);
    }

    /**
     * @see com.mathworks.toolbox.javabuilder.MWArray#classID()
     */
    public MWClassID classID() {
        return MWClassID.LOGICAL;
    }

    /**
     * @see com.mathworks.toolbox.javabuilder.MWArray#applyVisitor(com.mathworks.toolbox.javabuilder.remoting.AbstractMWArrayVisitor)
     */
    public <T> T applyVisitor(AbstractMWArrayVisitor<T> visitor)
    {
        return visitor.visit(this);
    }
    
    /**
     * Validates class id and dimensions
     */
    protected void validate() {
        super.validate();
        // A class ID other than LOGICAL is rejected.
        if (this.getNativeArray().classID() != MWClassID.LOGICAL) {
            // The native array is released before throwing, so a rejected array is not left held.
            MWClassID classID = getNativeArray().classID();
            dispose();
            throw new ArrayStoreException("Cannot initialize logical array with type: "
                    + classID.toString());
        }
    }

    /**
     * Create an empty logical array with the specified dimensions.
     * 
     * @param dims The dimensions of the array to be created;
     * @return MWLogicalArray;
     */
    public static MWLogicalArray newInstance(int dims[]) {
        // Only dims, class and complexity are given; the initial contents are left to CreateArray.
        return new MWLogicalArray(MWUtil.CreateArray(dims, MWClassID.LOGICAL, MWComplexity.REAL));
    }

    /**
     * Create a logical array with the specified dimensions
     * and contents.
     * 
     * @param dims The dimensions of the array;
     * @param buf The Java 1-dimensional data array;
     * @return MWLogicalArray;
     */
    public static MWLogicalArray newInstance(int dims[], Object buf) {
        // buf is a one-dimensional Java array. The argument after it is null, and complexity is
        // REAL.
        return new MWLogicalArray(MWUtil.CreateArray(dims, buf, null, MWClassID.LOGICAL, MWComplexity.REAL));
    }

    /**
     * Create a sparse matrix from row indices, column indices and values.
     *
     * @param ir The row indeces;
     * @param jc The column indeces;
     * @param buf The values;
     * @return MWLogicalArray;
     */
    public static MWLogicalArray newSparse(int ir[], int jc[], Object buf) {
        // -1 marks rows, columns and maximum nonzeros as not given. The overloads below pass some
        // or all of them explicitly.
        return new MWLogicalArray(MWUtil.CreateSparseMatrix(ir, jc, buf, null, 
                -1, -1, -1, MWClassID.LOGICAL, MWComplexity.REAL));
    }

    /**
     * Create a sparse matrix with the given numbers of rows and columns.
     *
     * @param ir The row indeces;
     * @param jc The column indeces;
     * @param buf The values;
     * @param m The numbers of rows;
     * @param n The numbers of columns;
     * @return MWLogicalArray;
     */
    public static MWLogicalArray newSparse(int ir[], int jc[], Object buf, int m, int n) {
        // Rows and columns are fixed here; only maxnz is left at -1.
        return new MWLogicalArray(MWUtil.CreateSparseMatrix(ir, jc, buf, null, 
                m, n, 
                -1,
                MWClassID.LOGICAL, MWComplexity.REAL));
    }

    /**
     * Create a sparse matrix with the given numbers of rows and columns and
     * the given maximum number of nonzero values.
     *
     * @param ir The row indeces;
     * @param jc The column indeces;
     * @param buf The values;
     * @param m The numbers of rows;
     * @param n The numbers of columns;
     * @param maxnz The maximum number of nonzero values;
     * @return MWLogicalArray;
     */
    public static MWLogicalArray newSparse(int ir[], int jc[], Object buf, int m, int n, int maxnz) {
        return new MWLogicalArray(MWUtil.CreateSparseMatrix(ir, jc, buf, null, 
                m, n, maxnz, MWClassID.LOGICAL, MWComplexity.REAL));
    }

    /**
     * Create a sparse matrix with all elements set to 0.
     *
     * @param m The numbers of rows;
     * @param n The numbers of columns;
     * @param maxnz The maximum number of nonzero values;
     * @return MWLogicalArray;
     */
    public static MWLogicalArray newSparse(int m, int n, int maxnz) {
        // With no indices or values, this gives an all-zero m-by-n sparse matrix with room for
        // maxnz nonzeros.
        return new MWLogicalArray(MWUtil.CreateSparseMatrix(null, null,
                null, null,
                m, n, maxnz, MWClassID.LOGICAL, MWComplexity.REAL));
    }

    /**
     * Create a sparse matrix from an existing matrix (either sparse or dense).
     *
     * @param buf The source data;
     * @return MWLogicalArray;
     */
    public static MWLogicalArray newSparse(Object buf) {
        // buf may be sparse or dense source data.
        return new MWLogicalArray(MWUtil.CreateSparseMatrix(buf, null, 
                MWClassID.LOGICAL, MWComplexity.REAL));
    }
}
