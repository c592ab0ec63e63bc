package com.mathworks.extern.java;

import com.mathworks.toolbox.javabuilder.MWException;
import com.mathworks.toolbox.javabuilder.internal.MWArrayUtils;

import java.beans.IntrospectionException;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;

public class MWStructArray extends MWArray implements Serializable
{
	/**
	 * Default constructor for empty struct array
	 * 
	 * @see MWArray
	 */
	public MWStructArray() {
		super();
	}

	public MWStructArray(int rows, int cols, String[] fieldNames) {
		this(new int[] { rows, cols }, fieldNames);
	}

	public MWStructArray(int[] dims, String[] fieldNames){
		// The base constructor allocates one slot per element, and that storage is reallocated
		// once the field count is known. With no fields the storage becomes empty, so every access
		// throws.
		super(dims);
		
		// Field names must be stored before the reallocation, because it is sized from their
		// count. The set collapses duplicate names, and insertion order fixes each field's index.
		// A null array throws NullPointerException.
		this.updateFieldNames(fieldNames);
		
		// Initialize the array with the number of elements, based on 
		// the number of fields as well.
		this.initNativeArray(this.fieldNames.size() * this.numberOfElements());
	}

	/**
	 * Returns the zero-based index of the field specified.
	 * 
	 * @throws IllegalArgumentException if there is no such field
	 */
	public int fieldIndex(String s) {
		// Returns the name's position in insertion order, zero-based. A name that is not present
		// throws IllegalArgumentException.
		if(fieldNames.contains(s)){
			int cntr = 0;
            for (String name : fieldNames)
			{
                if(name.equals(s)){ 	
                    return cntr;
                }else
                    ++cntr;
			}
        }
        throw new IllegalArgumentException("Invalid field name");
	}

	/**
	 * Returns the number of fields in this array
	 * 
	 */
	public int numberOfFields() { return this.fieldNames.size(); }

	/**
	 * Return the fields defined for this struct array.
	 */
	public String[] fieldNames(){
        // Returns a new array on each call, in field index order.
        return this.fieldNames.toArray(new String[0]);
    }
	
	
	/**
	 * Returns the value at <code>index</code> in this structure array. The first element of
	 * <code>index</code> is the 1-based field index, followed by the element subscripts.
	 * 
	 * @param index the field index followed by the index of the array element
	 * @return the value of the field at the specified <code>index</code>.
	 */
	public Object get(int [] index) {
		// The first entry is the 1-based field index, followed by the element subscripts. Example
		// for extents {2,2}: {2,1,2} selects field 2 of element (1,2).
		return this.get(this.structIndexToOneBasedIndex(index));
	}
	
	/**
	 * Return the value of the element at the given linear <code>index</code> in the specified field, 
	 * <code>fieldName</code>
	 * 
	 * @see #get(int [])
	 * @param fieldName the field name as a string
	 * @param index the linear index of the element in the specified field
	 * @return the value of the required field
	 */
	public Object get(String fieldName, int index) {
		// Here index counts elements, from 1 to numberOfElements(), not storage slots. The
		// inherited get(int) takes a raw slot index instead.
		return this.get(this.structIndexToOneBasedIndex(fieldName, index));
	}
	
	/**
	 * Returns the value of in the specified field, <code>fieldName</code> at <code>index</code> (e.g. {1,1,1}) 
	 * in this structure array
	 * 
	 * @param index the multi-dimensional index of the array element
	 * @param fieldName the field name as a string
	 * @return the value of the required field
	 */
	public Object get(String fieldName, int[] index) {
		return this.get(this.structIndexToOneBasedIndex(fieldName, index));
	}
	
	/**
	 * Set the value at <code>index</code> in this structure array. The first element of
	 * <code>index</code> is the 1-based field index, followed by the element subscripts.
	 * 
	 * @param index the field index followed by the index of the element
	 * @param value the value to set
	 */
	public void set(int[] index, Object value) {
		this.set(this.structIndexToOneBasedIndex(index), value);
	}

	/**
	 * Set the value of the element at the given linear <code>index</code> in the specified field, 
	 * <code>fieldName</code> in this structure array
	 * 
	 * @param index the linear index of the element
	 * @param fieldName the field name as a string
	 * @param value the value to set
	 */	
	public void set(String fieldName, int index, Object value) {
		this.set(this.structIndexToOneBasedIndex(fieldName, index), value);
	}
	
	/**
	 * Set the value of the element at <code>index</code> in the specified field, <code>fieldName</code> 
	 * in this structure array
	 * 
	 * @param index the multi-dimensional index of the element
	 * @param fieldName the field name
	 * @param value the value to set
	 */
	public void set(String fieldName, int[] index, Object value) {
		this.set(this.structIndexToOneBasedIndex(fieldName, index), value);
	}
	
	/**
	 * Returns a summary of the dimensions and field names of this struct array.
	 */
	public String toString()
	{
		if(this.isEmpty())
			return "[]";
		
		String s = this.getDimsStr() + " struct array with ";
		
		if(this.fieldNames.size() == 0)
			s += "no fields.\n";
		
		else{
			s +="fields:\n"; 
            for (String fieldName : fieldNames) {
				s+="\t" + fieldName + "\n";
			}
		}
        // Drops the last character, which is the newline after the final field name or after
        // "no fields.". Example: "1x2 struct array with fields:\n\tA\n\tB".
        return s.substring(0, s.length() - 1);
	}

	/**
	 * A factory method that converts a java Map object to a structure array. The keys
	 * of the Map are converted to fieldnames for the struct.
	 * 
	 * @param properties the map to be converted
	 * @return MWStructArray containing the map data
	 * @throws MWException
	 */
	public static MWStructArray fromMap(Map<String,Object> properties) throws MWException {
		return MWArrayUtils.structFromMap(properties, MWStructArray.class);
	}
	
	/**
	 * A factory method that converts a java bean object to a structure array. The
	 * property names are converted in to fieldnames for the struct.
	 * 
	 * @param bean
	 *            the java bean to be converted
	 * @return MWStructArray containing properties data
	 * @throws IntrospectionException
	 * @throws MWException
	 */
	public static MWStructArray fromBean(Object bean) throws IntrospectionException, MWException {
		return MWArrayUtils.structFromBean(bean, MWStructArray.class);
	}
	
	/**
	 * A factory method that creates a structure array out of a java
	 * Properties object. The keys of the Properties object are converted
	 * into fieldnames for the struct.
	 * 
	 * @param properties
	 * @return MWStructArray containing properties data
	 */
	public static MWStructArray fromProperties(Properties properties) {
		return MWArrayUtils.structFromProperties(properties, MWStructArray.class);
	}
	
	/**
	 * An insertion-ordered set, so field indices follow the order names were added and every name
	 * appears once.
	 */
	private final LinkedHashSet<String> fieldNames = new LinkedHashSet<String>();
	
	/**
	 * Determine equality of this struct array with another.
	 * 
	 * @param o the other object to compare with.
	 * @return true if o is an MWStructArray with same dimensions, elements and field names, otherwise false.
	 */
	public boolean equals(Object o) {
        if (this == o)
            return true;
        else if ((null != o) && (o instanceof MWStructArray)) {
        	MWStructArray a = (MWStructArray) o;
            // Field names are compared in order. Structs with the same fields added in a different
            // order are therefore unequal.
            return super.equals(a) && 
                   Arrays.equals(a.fieldNames.toArray(new String[0]), this.fieldNames.toArray(new String[0]));
        }
        else
        	return false;
	}
	
    /**
	 * Get a hashcode for this array.
	 * 
	 * @return A hashcode value for this array.
	 */
    public int hashCode() {
        // Field names are mixed in the same order that equals compares them, which keeps equal
        // structs hashing alike.
        int hashCode = super.hashCode();
        
        if (this.fieldNames.size() > 0) {
            for (String name : this.fieldNames)
                hashCode = hashCode*7 + name.hashCode();
        }
        
        return hashCode < 0 ? hashCode*-1 : hashCode;
    }
	
	/**
	 * Add the given names to the set of field names.
	 * 
	 * @param fieldNames the field names to add
	 */
	private void updateFieldNames(String[] fieldNames){
		for(String s : fieldNames)
			this.fieldNames.add(s);
	}
	
	/**
	 * Converts the specified index array for structure to an equivalent linear index for the internal
	 * java array.
	 * 
	 * @param index structure index array
	 * @return equivalent java index
	 */
	private int structIndexToOneBasedIndex(int[] index){
		int dims = this.numberOfDimensions();
		//Validation for index - there must be dims+1 elements in the array, and the field index
		//must be > 0, but not greater than the number of fields.
		if(index.length != (dims + 1))
			throw new IllegalArgumentException("Invalid number of elements in the index array");
		// The field index is 1-based here, unlike fieldIndex(), which is zero-based.
		if((index[0] < 1) || (index[0] > this.fieldNames.size()))
			throw new ArrayIndexOutOfBoundsException("Invalid field index");
		
		//The first element in the index array is the field index. So omit this from the array
		//containing the subscripts of the required element.
		int[] idx = new int[dims];
		// The subscripts after the field index are range-checked by getOneBasedIndexForArray.
		System.arraycopy(index, 1, idx, 0, dims);
		
		//Each element occupies numberOfFields() consecutive slots in the internal java array,
		//one per field.
		int site = (this.getOneBasedIndexForArray(idx) - 1) * this.numberOfFields() + index[0];
		
		// The slots for one element are consecutive, one per field. Example with 3 fields: field 2
		// of the element at linear index 4 is slot (4-1)*3 + 2 = 11.
		return site;
	}
	
	/**
	 * Converts the index of the element in the specified field to an equivalent site
	 * in the internal java array.
	 * 
	 * @param field the name of the field for which the value is required
	 * @param index linear index of the element in the specified field
	 * @return the site equivalent to the specified field index
	 */
	private int structIndexToOneBasedIndex(String field, int index){
		//Validation for index. It must be > 0, but not > number of elements in the array
		if(index < 1 || index > this.numberOfElements())
			throw new ArrayIndexOutOfBoundsException("Invalid index");
		//fieldIndex is zero-based, so it is adjusted by adding 1.
		int fIndex = this.fieldIndex(field) + 1;
		
		//Each element occupies numberOfFields() consecutive slots in the internal java array,
		//one per field.
		int site = (index - 1) * this.numberOfFields() + fIndex;
		// Example with 2 fields: the field at zero-based index 1 of element 3 is slot (3-1)*2 + 2
		// = 6.
		return site;
	}

	/**
	 * Converts the multidimensional index of the element in the specified field to an equivalent site
	 * in the internal java array.
	 * 
	 * @param field the name of the field for which the value is required
	 * @param index multidimensional index of the element in the specified field
	 * @return the site equivalent to the specified field index
	 */
	private int structIndexToOneBasedIndex(String field, int[] index){
		//fieldIndex is zero-based, so it is adjusted by adding 1.
		int fIndex = this.fieldIndex(field) + 1;
		
		//Each element occupies numberOfFields() consecutive slots in the internal java array,
		//one per field.
		int site = (this.getOneBasedIndexForArray(index) - 1) * this.numberOfFields() + fIndex;
		// Here index holds only element subscripts, without a leading field index. Range checks
		// come from getOneBasedIndexForArray and fieldIndex.
		return site;
	}
}
