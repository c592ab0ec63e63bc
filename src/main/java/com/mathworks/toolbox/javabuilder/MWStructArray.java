package com.mathworks.toolbox.javabuilder;

import com.mathworks.toolbox.javabuilder.internal.MWArrayUtils;
import com.mathworks.toolbox.javabuilder.internal.MWMCR;
import com.mathworks.toolbox.javabuilder.internal.NativePtr;
import com.mathworks.toolbox.javabuilder.remoting.AbstractMWArrayVisitor;

import java.beans.IntrospectionException;
import java.util.Map;
import java.util.Properties;

/**
 * Array for creating and manipulating the values of
 * MATLAB structures.
 */
public class MWStructArray extends MWBuiltinArray{
    /**
     * Create an empty structure array.
     */
    public MWStructArray(){
        super(MWUtil.CreateEmptyArray(MWClassID.STRUCT));
    }

    /**
     * Create a structure array.
     * 
     * @param dims The dimensions of the array to be created;
     * @param fields The names of the fields of the structure;
     */
    public MWStructArray(int[] dims, String[] fields){
        super(MWUtil.CreateStructArray(dims, fields));
    }

    /**
     * Create a structure array.
     * 
     * @param m Size of first dimension;
     * @param n Size of second dimension;
     * @param fields The names of the fields of the structure;
     */
    public MWStructArray(int m, int n, String[] fields){
        super(MWUtil.CreateStructArray(m, n, fields));
    }

    /**
     * Constructs this array from the given native data array.
     * 
     * @param array NativeArray;
     */
    MWStructArray(NativeArray array){
        super(array);
    }

    MWStructArray(NativePtr ptr) {
        super(ptr);
    }

    public Object clone() throws CloneNotSupportedException 
    {
        return super.clone();
    }
    
    public Object sharedCopy() {
        return new MWStructArray(this.getNativeArray().sharedCopy());
    }
    /**
     * @see com.mathworks.toolbox.javabuilder.MWArray#classID()
     */
    public MWClassID classID() {
        return MWClassID.STRUCT;
    }

    /**
     * Returns the number of fields in a MATLAB structure
     */
    public int numberOfFields() {
        return MWMCR.getNativeMCR().mxGetNumberOfFields(this.getNativeArray());
    }
    
    /**
     * Returns the names of the fields in a MATLAB structure
     */
    public String[] fieldNames() {
        return MWMCR.getNativeMCR().mxGetFieldNames(this.getNativeArray());
    }
    
    /**
     * Returns the index of the named field in a MATLAB structure
     */
    public int fieldIndex(String fieldName) {
        return MWMCR.getNativeMCR().mxGetFieldNumber(this.getNativeArray(), fieldName);
    }
    
    /**
     * Set a value on this array at the specified index.
     */
    public void set(int index, Object value) {
        // Struct contents are addressed by one linear index that covers fields and elements
        // together. A 2x3 struct with 4 fields has indices 1 to 24.
        MWUtil.SetCell(this.getNativeArray(), index, value);
    }

    /**
     * Set a value on this array at the specified subscripts.
     * The length of the subscripts array must equal the number of
     * array dimensions.
     * 
     * @param subscripts int[];
     */
    public void set(int subscripts[], Object value) {
        // The subscripts are first turned into a single linear index that includes the field
        // position.
        this.set(MWUtil.CalcStructSingleSubscript(this.getNativeArray(), subscripts), value);
    }

    /**
     * Set a value of a field on this array at the specified subscripts.
     * This method is the counter-part of 
     * {@link MWStructArray#get(String, int[])}
     * 
     * @param field  String;
     * @param subscripts int[];
     * @param value  Object;
     */
    public void set(String field, int subscripts[], Object value){
        set(MWUtil.CalcStructSingleSubscript(this.getNativeArray(), field, subscripts), value);
    }

    /**
     * Set a value of a field on this array at the specified index.
     * This method is the counter-part of 
     * {@link MWStructArray#get(String, int)}
     * 
     * @param field The field of the structure to use;
     * @param index Index to put the value;
     * @param value  Object;
     */
    public void set(String field, int index, Object value){
        // The field name and element index are combined into the same linear index that set(int,
        // Object) takes.
        this.set(MWUtil.CalcStructSingleSubscript(this.getNativeArray(), field, index), value);
    }

    /**
     * Return the value at specified index as a Java data array.
     *
     * @param index
     * @return Object;
     */
    public Object get(int index) {
        // The MWArray from getField is disposed in finally, after its contents have been converted
        // and also when toArray throws. A missing field returns null.
        MWArray m = null;
        try {
            m = this.getField(index);
            return (m != null) ? m.toArray() : null;
        } finally {
            if (m != null) { m.dispose(); }
        }
    }

    /**
     * Return the value at specified subscripts as a Java data array.
     *
     * @param subscripts
     * @return Object;
     */
    public Object get(int subscripts[]) {
        MWArray m = null;
        try {
            m = this.getField(subscripts);
            return (m != null) ? m.toArray() : null;
        } finally {
            if (m != null) { m.dispose();}
        }
    }

    /**
     * Return the value of a field at given subscripts as a Java data array.
     *
     * @param field  String;
     * @param subscripts
     * @return Object;
     */
    public Object get(String field, int subscripts[]) {
        MWArray m = null;
        try {
            m = this.getField(field, subscripts);
            return (m != null) ? m.toArray() : null;
        } finally {
            if (m != null) { m.dispose(); }
        }
    }

    /**
     * Return the value of a field at given index as a Java data array.
     *
     * @param field  String;
     * @param index
     * @return Object;
     */
    public Object get(String field, int index) {
        MWArray m = null;
        try {
            m = this.getField(field, index);
            return (m != null) ? m.toArray() : null;
        } finally {
            if (m != null) { m.dispose();}
        }
    }

    /**
     * Get one field at given index.
     * 
     * @param index The index value to use;
     * @return MWArray;
     */
    public MWArray getField(int index) {
        // The returned MWArray belongs to the caller, who must dispose it, as the get methods
        // above do.
        return (MWArray)MWUtil.GetCell(this.getNativeArray(), index);
    }

    /**
     * Get one field at given subscripts.
     * 
     * @param subscripts The subscripts values to use;
     * @return MWArray;
     */
    public MWArray getField(int subscripts[]) {
        return (MWArray)MWUtil.GetCell(this.getNativeArray(), 
                MWUtil.CalcStructSingleSubscript(this.getNativeArray(), subscripts));
    }

    /**
     * Get one field at given subscripts.
     * 
     * @param field String;
     * @param subscripts The subscripts to use;
     * @return MWArray;
     */
    public MWArray getField(String field, int[] subscripts) {
        return (MWArray)MWUtil.GetCell(this.getNativeArray(),
                MWUtil.CalcStructSingleSubscript(this.getNativeArray(), field, subscripts));
    }

    /**
     * Get one field at given index.
     * 
     * @param field String;
     * @param index The index to use;
     * @return MWArray;
     */
    public MWArray getField(String field, int index) {
        return (MWArray)MWUtil.GetCell(this.getNativeArray(), 
                MWUtil.CalcStructSingleSubscript(this.getNativeArray(), field, index));
    }

    /**
     * Return Java data buffer array referred by this MWArray.
     * @return The data object;
     */
    public Object getData() {
        MWArray obj = null;
        // One slot for every field of every element. A 2x2 struct with 3 fields gives 12 slots,
        // filled from indices 1 to 12.
        Object[] rval = new Object[this.numberOfElements() * this.numberOfFields()];
        try {
            for (int i = 0; i < rval.length; i ++) {
                // Linear indices start at 1, hence i + 1.
                obj = this.getField(i + 1);
                // Null fields leave their slot null.
                if (obj != null) {
                    rval[i] = obj.toArray(); 
                    obj.dispose(); 
                    // Cleared after each dispose, so finally only releases an element whose
                    // toArray threw.
                    obj = null;
                }
            }
        } finally {
            if (obj != null) { obj.dispose(); }
        }
        return rval;
    }

    /**
     * Returns multi-dimensional Java array corresponding
     * to this MM array.
     *
     * @return The multi-dimensional Java array;
     */
    public Object[] toArray() {
        // length covers every field of every element.
        final int nf = this.numberOfFields();
        final int length = nf * this.numberOfElements();
        MWArray[] obj = new MWArray[length];
        int[] dims = this.getDimensions();
        // The result shape is the field count followed by the dimensions. A 1x2 struct with 3
        // fields gives sizes {3, 1, 2} and length 6.
        int[] sizes = new int[dims.length + 1];
        sizes[0] = this.numberOfFields();
        for (int i = 0; i < dims.length; i ++) {
            sizes[i + 1] = dims[i];
        }
        try {
            // Every field of every element is fetched with indices 1 to length before conversion.
            for (int i = 0; i < length; i ++) {
                obj[i] = this.getField(i + 1);
            }
            return MWUtil.cells2Array(obj, sizes);
        } finally {
            // All fetched fields are released here, including when cells2Array throws.
            MWArray.disposeArray(obj);
        }
    }
    
   public <T> T applyVisitor(AbstractMWArrayVisitor<T> visitor)
   {
      return visitor.visit(this);
   }
   
    /**
     * Validates class id and dimensions
     */
    protected void validate() {
        super.validate();
        // A class ID other than STRUCT is rejected. The native array is released before throwing,
        // so a rejected array is not left held.
        if (this.getNativeArray().classID() != MWClassID.STRUCT) {
            MWClassID classID = getNativeArray().classID();
            dispose();
            throw new ArrayStoreException("Cannot initialize struct array with type: "
                    + classID.toString());
        }
    }
    
    /**
     * Create an <code>MWStructArray</code> from a Map.
     * @param map Map to be converted
     * @return the converted <code>MWStructArray</code>
     * @throws MWException if the conversion fails
     */
    public static MWStructArray fromMap(Map<String, Object> map)
    throws MWException{
        // The class token tells MWArrayUtils which array type to build.
        return MWArrayUtils.structFromMap(map, MWStructArray.class);
    }
    
    /**
     * Create an <code>MWStructArray</code> from a JavaBean.
     * @param bean JavaBean to be converted
     * @return the converted <code>MWStructArray</code>
     * @throws MWException if the conversion fails
     */
    public static MWStructArray fromBean(Object bean)
    throws IntrospectionException, MWException{
        // Bean properties are read through introspection, which can throw IntrospectionException.
        return MWArrayUtils.structFromBean(bean, MWStructArray.class);
    }
    
    /**
     * Create an <code>MWStructArray</code> from java.util.Properties.
     * @param prop properties
     * @return the converted <code>MWStructArray</code>
     */
    public static MWStructArray fromProperties(Properties prop) {
        return MWArrayUtils.structFromProperties(prop, MWStructArray.class);
    }
}
