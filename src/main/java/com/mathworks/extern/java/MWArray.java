package com.mathworks.extern.java;

import java.io.Serializable;
import java.util.Arrays;

/*
 * 
 * This class represents a MATLAB array. This is the root class for various subclasses that
 * represent various components of data types that exist in MATLAB.
 * 
 * This is an abstract class and the derived classes specialize on each MATLAB type.
 *
 * Note:
 * 1. This is not a numeric array. It does not provide arithmetic, math, statistical or other
 * functions that numeric data supports.
 * 
 * 2. The assumption is that the index starts from 1. This assumption will be used for all indexing - linear, matrix, and 
 * multidimensional, following MATLAB's standard index scheme.
 *
 * 3. This abstract class provides basic get/set functionality for array elements. Derived classes may
 * add or override accessors that suit the data format.
 */

abstract public class MWArray implements  Serializable
{
	/*
	 * Returns a textual description of this array.
	 */
	abstract public String toString();
	
	/**
	 * Default constructor. Produces an empty MWArray object.
	 * 
	 */
	protected MWArray()
	{
		// A default-constructed array reports 0x0 extents and has no slots. Because the max valid
		// index is 0, every get or set on it throws ArrayIndexOutOfBoundsException.
		this.dims = new int[] { 0, 0};
		this.flatArray = new Object[0];
		// The axis weights stay empty here. No subscript can pass the range check against 0x0
		// extents, so they are never read.
		this.axisWtArr = new int[0];
		this.numOfElem = 0;
		//Set max valid index for this array
		this.setMaxValidIndex(0);
	}
	
	/**
	 * Creates a MWArray consisting of <code>rows</code> elements along row dimension 
	 * and <code>cols</code> elements along column dimension. All elements are initially <code>null</code>.
	 * 
	 * @param rows the number of elements along the row dimension of the array
	 * @param cols the number of elements along the column dimension of the array
	 */
	protected MWArray(int rows, int cols)
	{
		this(new int[] { rows, cols });
	}

	/**
	 * Creates a MWArray with the specified dimensional extents in the <code>dims</code> array.
	 * All elements are initially <code>null</code>.
	 * 
	 * @param dims the dimensional extents of the array
	 * @throws NegativeArraySizeException if any extent is negative
	 */
	protected MWArray(int [] dims)
	{
		// The element count comes from the caller's extents before they are normalized below. A
		// negative extent therefore throws NegativeArraySizeException before any field is set. A
		// one-entry extent {n} counts n elements, and an empty extent array counts 0.
		this.setNumOfElem(dims);
		
		// The extents are copied, so later changes to the caller's array do not alter this one. A
		// single extent n becomes 1xn, and no extents become 0x0. After this step dims always has
		// at least two entries, which the weight array and the subscript conversion rely on.
		if (dims.length > 1)
			this.dims = dims.clone();
		else if (dims.length == 1)
			this.dims = new int[] {1, dims[0]};
		else this.dims = new int[] { 0, 0};
		// This must run after dims is normalized, because it reads dims[0] and dims[1]
		// unconditionally.
		this.createAxisWeightArray();
		
		//Initialize the flat array based on the numberOfElems()
		this.initNativeArray(this.numOfElem);
	}


	/**
	 * Returns the number of dimensions of this array
	 * 
	 * @return the number of dimensions
	 * 
	 */
	public int numberOfDimensions() { return this.dims.length; }
	
	
	/**
	 * Returns the dimensional extents of the array.
	 * i.e., the size of this array in each array dimension.
	 * 
	 * @return the dimensional extents
	 * 
	 */
	public int[] getDimensions() { return this.dims.clone(); }
	
	
	/**
	 * Returns the number of elements in this array
	 * 
	 * @return the number of elements
	 */
	public int numberOfElements() {
		return this.numOfElem; 
	}

	/*
	 * An accessor method to return the value of the element located at <code>index</code>, specified as
	 * a 1-based linear index in column-major (MATLAB) order. If the index is out of range, an
	 * ArrayIndexOutOfBoundsException is thrown.
	 * 
	 * @param index the linear index
	 * @return the object at the index specified
	 */

	public Object get(int index) {
		//First determine whether the index exists.
		if(index < 1 || index > this.getMaxValidIndex())
			throw new ArrayIndexOutOfBoundsException("Invalid index");
		
		//Return the MWArray.
		return this.flatArray[index - 1];
	}
	
	/*
	 * An accessor method to return the value of the element located at <code>index</code>, a 1-based list of indices in 
	 * each dimension. The ordering is Fortran-style, with the first element corresponding to
	 * the first dimension index, and the last element corresponding to the last dimension index.
	 * 
	 * @param index the 1 based multidimensional index e.g. {1,1,1}
	 * @return the object at the index specified
	 */
	public Object get(int [] index) {
		//Obtain the equivalent java array element index.
		int arrayIndex = this.getOneBasedIndexForArray(index);
		
		//Return the MWArray.
		return this.get(arrayIndex);
	}
	
	/*
	 * Set the value of the element located at <code>index</code>, a 1-based linear index
	 * in column-major (MATLAB) order.
	 *  
	 *  @param index the index of the element to be set
	 *  @param value the new value of the element
	 */
	public void set(int index, Object value) {
		//First determine whether the index exists.
		if(index < 1 || index > this.getMaxValidIndex())
			throw new ArrayIndexOutOfBoundsException("Invalid index");
		
		//Set the element.
		this.flatArray[index - 1] = value;
	}
	
	/*
	 * Set the value of the element located at <code>index</code>, a 1-based list of indices in 
	 * each dimension. The ordering is Fortran-style, with the first element corresponding to
	 * the first dimension index, and the last element corresponding 
	 * to the last dimension index. 
	 * 
	 * @param index the index of the element
	 * @param value the new value of the element
	 */

	public void set(int [] index, Object value) {
		//Obtain the java array element index.
		int arrayIndex = this.getOneBasedIndexForArray(index);
		
		//Set the element.
		this.set(arrayIndex, value);
	}
	
	/**
	 * Get array data as a Java Object
	 *
	 * @return Object containing a copy of the array contents.
	 * 
	 */
	public Object getData() {
		// Returns a new array holding the same element references. Replacing a slot in the copy
		// does not affect this array, but mutable elements are shared. For struct arrays the copy
		// covers every field slot, not just one slot per element.
		return this.flatArray.clone();
	}
	
	/**
	 * Determine whether this array contains any elements. 
	 * @return <code>true</code> if this array contains 0 elements, <code>false</code> otherwise
	 * 
	 */
	public boolean isEmpty() { return this.numOfElem == 0; }
	
	
	/**
	 * Get a hashcode for this array.
	 * 
	 * Implementation note: The <em>hashCode</em> of an empty array, as determined by
	 * {@link #isEmpty()}, is 17.
	 * 
	 * @return A hashcode value for this array.
	 */
	public int hashCode() {
		// An empty array hashes to 17 whatever its extents, so 0x0 and 0x3 share a hash while
		// still being unequal.
		int hash = 17;
		
		if (!this.isEmpty()) {
	        int [] dims = this.dims;
	        // Example for extents {1,2} with two null elements: (17*7 + 1)*7 + 2 = 842. Null
	        // elements are skipped entirely rather than counted as zero.
	        for (int i = 0, end = dims.length; i < end; i++)
	            hash = hash*7 + dims[i];
	        Object [] elements = this.flatArray;
	        if (elements.length > 0) {
	            for (Object d : elements)
	                hash = null == d ? hash : hash*7 + d.hashCode();
	        }
		}
		
		return hash < 0 ? hash*-1 : hash;
	}

	/**
	 * Determine equality of this MWArray with another
	 * 
	 * @param o The array to compare with
	 * @return true if o is an MWArray with same dimensional extents and elements, otherwise false
	 * 
	 */
	public boolean equals(Object o) {
		// The cast throws ClassCastException for a non-MWArray and NullPointerException for null.
		// MWCellArray and MWStructArray check the type before delegating here. Extents must match
		// exactly, so 1x2 and 2x1 are unequal, and elements are compared slot by slot with equals.
		MWArray l = (MWArray) o;
		return Arrays.equals(l.getDimensions(), this.getDimensions()) && Arrays.equals(l.getFlatArray(), this.getFlatArray());
	}
	
	private void setNumOfElem(int[] dims){
		// An empty extent list gives 0 elements, and any zero extent also makes the product 0.
		if(dims.length == 0)
			this.numOfElem = 0;
		else{
			int num = 1;
			for(int x : dims){
				// This function is used to set the number of elements in the array based on the
				// dimensions specified by the user. If any of the dimension has a negative size, an
				// NegativeArraySizeException will be thrown.
				if(x < 0)
					throw new NegativeArraySizeException("Negative index value provided : "+x);
				num *= x;
			}
			this.numOfElem = num;
		}
	}
	
	/**
	 * The dimension extents of this array.
	 */
	private int [] dims;
	
	/**
	 * These are per-dimension multipliers for turning subscripts into a linear index. Only entries
	 * from index 2 on are read; the first two dimensions are handled by getPageBasedIndex.
	 */
	private	int [] axisWtArr;
	
	/**
	 * The number of elements in this array
	 */
	private int numOfElem;
	
	/**
	 * The number of valid slots in flatArray[].
	 * It might not be the same as this.numOfElem, e.g. for struct arrays, which store one slot per field.
	 */
	private int maxValidIndex;

	
	private void createAxisWeightArray(){
		// This array is used for calculating the index into the flat array for Java indices.
		// Please refer to the getOneBasedIndexForArray(int[]) function documentation for more details.
		this.axisWtArr = new int[this.dims.length];
		// Entries 0 and 1 are filled but never read by getOneBasedIndexForArray. From entry 2 on,
		// each weight is the number of elements spanned by one step along that dimension. Example
		// for extents {2,3,4,5}: weight[2] = 2*3 = 6 and weight[3] = 6*4 = 24.
		this.axisWtArr[0] = this.dims[1];
		this.axisWtArr[1] = this.dims[0];
		if( this.dims.length > 2){
			
			this.axisWtArr[2] = this.axisWtArr[0] * this.axisWtArr[1];
			for(int cntr = 3; cntr < this.dims.length; ++cntr){

				this.axisWtArr[cntr] = this.axisWtArr[cntr - 1] * this.dims[cntr - 1];
			}
		}
	}
	
	
	
	/**
	 * The internal Java array of elements of this array.
	 */
	protected Object[] flatArray;
	
	/**
	 * Getter method for the flattened element values.
	 * 
	 * @return the flat array
	 */
	private Object[] getFlatArray() { return this.flatArray;}
	
	/**
	 * Getter/Setter methods that manipulate the max valid index. 
	 * Max valid index is the number of slots of the flatArray that hold valid elements.
	 * 
	 * @return the maximum valid index in this array
	 */
	protected int getMaxValidIndex() { return this.maxValidIndex; }
	/**
	 * Subclasses may set this above numberOfElements() when each element uses several slots. get
	 * and set bound their index by this value, not by the element count.
	 */
	protected void setMaxValidIndex(int maxValidIndex) { this.maxValidIndex = maxValidIndex; }

	
	/**
	 * Initialize the internal array.
	 * 
	 * @param totNumOfElements The total number of elements in this array.
	 */
	protected void initNativeArray(int totNumOfElements){
		// This replaces any earlier storage. A subclass that calls it after the base constructor
		// discards the slots allocated there.
		this.flatArray = new Object[totNumOfElements];
		this.setMaxValidIndex(totNumOfElements);
	}
		
	/**
	 * Converts the specified 1-based multidimensional index of an array element to its equivalent 
	 * 1-based linear index in column-major (MATLAB) order.
	 * 
	 * @param index The 1-based index in each dimension of this MWArray.
	 * @return the 1-based linear index
 	 */
	protected int getOneBasedIndexForArray(int[] index){
		//Validate the index array. If the number of elements in the index array is same as the total number of 
		//dimensions in the MWArray, then it is fine. Otherwise throw IllegalArgumentException.
		if(index.length != this.dims.length)
			throw new IllegalArgumentException("Invalid number of elements in the index array");
		
		//Make sure that each of the index is >= 1 and <= size of the corresponding dimension.
		for(int i = 0; i < index.length; i++){
			// The subscript count must equal the number of dimensions, so an array built from a
			// single extent needs two subscripts, {1, k}. Each subscript is also checked against
			// its own extent, so an out-of-range subscript throws even when the combined linear
			// index would fall inside the array.
			if(index[i] < 1 || index[i] > this.dims[i])
				throw new ArrayIndexOutOfBoundsException("Invalid array index");
		}
		
		//To get the equivalent index for java arrays, take the weighted sum of the multidimensional index.
		int arrayIndex = this.getPageBasedIndex(index[0],index[1]);
		
		if(index.length > 2){
			// Example for extents {2,3,4,5} and subscripts {2,3,4,5}: the page index is 1 + 2*2 +
			// 1 = 6. Adding (4-1)*6 = 18 and (5-1)*24 = 96 gives 120, the last element.
			for(int cntr = index.length - 1; cntr > 1; --cntr){
				arrayIndex += (index[cntr] - 1) * this.axisWtArr[cntr];
			}
			
		}
		
		return arrayIndex;
	}
	
		
	private int getPageBasedIndex(int rIndex, int cIndex){
		// This is column-major order within the first two dimensions. Example for extents {2,3}:
		// subscripts (2,3) give 1 + 2*2 + 1 = 6.
		return  (rIndex - 1) + (cIndex - 1)* this.dims[0] + 1;
	}

	
	protected String getDimsStr()
	{
		// Builds text such as "2x3x4" from the extents; a default-constructed array yields "0x0".
		String dt = "";
		for(int i = 0; i < this.dims.length; i++)
		{
			dt += this.dims[i];
			if(i != this.dims.length-1)
				dt += "x";
		}
		
		return dt;
	}
}
