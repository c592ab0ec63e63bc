package com.mathworks.toolbox.javabuilder;

import com.mathworks.toolbox.javabuilder.remoting.AbstractMWArrayVisitor;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Base class for MATLAB arrays. Each Java MWArray value represents a MATLAB array.
 * <p>
 * Use isEmpty, numberOfDimensions, getDimensions and numberOfElements to
 * retrieve metadata about a MATLAB array. Use get and set methods to obtain or
 * modify element data.
 * </p>
 */
public abstract class MWArray
implements Cloneable, Comparable, Serializable, Disposable {
	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies fields shallowly. It cannot throw here because this class implements
        // Cloneable.
        return super.clone();
    }

    /**
     * MWArray shallow copy. Creates and returns a new MWArray that references
     * the same element values contained in the MWArray's MATLAB array. Use the clone
     * operation if you wish to copy the metadata as well as element data.
     * 
     * @return Shallow copy of MWArray
     * @see #clone()
     */
	public abstract Object sharedCopy();

    /**
     * MATLAB array type class id.
     * 
     * @return Type class id for MWArray
     * @see com.mathworks.toolbox.javabuilder.MWClassID
     */
    public abstract MWClassID classID();

    /**
     * Number of dimensions in this array.
     * 
     * @return Number of dimensions
     */
    public abstract int numberOfDimensions();
    
    
	/**
	 * Returns the dimensional extents of the array. i.e. the size of this array
	 * in each array dimension.
	 * 
	 * @return the dimensional extents
	 */
	public abstract int[] getDimensions();

	/**
	 * Determine whether this array contains any elements. A MATLAB array is
	 * empty if any of its dimensional extents are zero.
	 * 
	 * @return <code>true</code> if this array contains at least one zero length
	 *         dimension extent, <code>false</code> otherwise
	 */
    public abstract boolean isEmpty();

    /**
     * Determine sparse storage status.
     * 
     * @return Is array stored in sparse form
     */
    public abstract boolean isSparse();
    
    /**
	 * Determine equality of this MWArray with another. A and B are equal if and only if
	 * they have equivalent type and metadata (dimensions, sparsity, complexity)
	 * and all elements are equals().
	 * 
	 * @param o
	 *            The array to compare with
	 * @return true if o is an MWArray with equivalent metadata and elements,
	 *         otherwise false
	 */
    public abstract boolean equals(Object o);

    /**
     * Because this is raw Comparable, the argument may be any object.
     */
    public abstract int compareTo(Object o);
    
    /**
	 * Get a hashcode for this array.
	 * 
	 * @return A hashcode value for this array.
	 */
	public abstract int hashCode();

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
    public abstract String toString();

    /**
     * Total number of logical elements in the array. This is the product of
     * the extents of the dimensions.
     * 
     * @return The number of elements in this array
     * @see #maximumNonZeros()
     * @see #numberOfNonZeros()
     */
	public abstract int numberOfElements();

    /**
     * Number of non-zero logical elements in this array.
     * 
     * @return The total number of non-zeros
     * @see #numberOfElements()
     * @see #maximumNonZeros()
     */
    public abstract int numberOfNonZeros();
    
    /**
     * Maximum number of non-zero matrix locations possible.
     * 
     * @return the maximum number of non-zeros
     * @see #numberOfElements()
     * @see #numberOfNonZeros()
     */
    public abstract int maximumNonZeros();
	
    
    /**
     * Cause MWArray to release its native MATLAB array data. Once dispose has
     * been called, it is no longer valid to use any other MWArray operation.
     */
    public abstract void dispose();

    /**
     * Element access by 1-based linear index, with range: {@code 1<=index<=numberOfElements()}.
     * 
     * @param index
     *            The site for a single element
     * @return the element at the given index
     */
	public abstract Object get(int index);

    /**
     * Element access by 1-based subscripts, one per dimension.
     * 
     * @param dims
     *            The array of indices for a single element
     * @return the element at the given subscripts
     */
    public abstract Object get(int [] dims);

    /**
     * Set element in an MWArray by 1-based linear index.
     * 
     * @param index
     *            Element access index
     * @param data
     *            Data that is appropriate for the array
     */
    public abstract void set(int index, Object data);

    /**
     * Set element by 1-based subscripts, one per dimension.
     * 
     * @param dims
     *            The indices of the dimensions of this element.
     * @param data
     *            Data that is appropriate for the array
     */
    public abstract void set(int [] dims, Object data);

    /**
     * Conversion to a Java Object array, in Fortran axis ordering.
     * 
     * @return An array of Java Objects created in Fortran axis ordering
     */
    public abstract Object [] toArray();

    /**
     * Get the array data as a Java array.
     * <p>
     * Synopsis:
     * 
     * <pre>
     * Object array = A.getData();
     * </pre>
     * @return A Java based array representation.
     */
	public abstract Object getData();

    /**
     * Set the array data from a Java array.
     * <p>
     * Synopsis:
     * 
     * <pre>
     * A.setData(value);
     * </pre>
     * 
     * @param value An array in Fortran axis ordering.
     */
	public abstract void setData(Object value);

    /**
     * Row indices for the sparse matrix.
     * 
     * @return The row index vector.
     */
	public abstract int [] rowIndex();

    /**
     * Column indices for the sparse matrix.
     * 
     * @return The column index vector.
     */
	public abstract int [] columnIndex();
	
	/**
	 * Apply a visitor to this MWArray
	 * 
	 * @param visitor the visitor to apply
	 * @return the result produced by the visitor
	 */
	public abstract <T> T applyVisitor(AbstractMWArrayVisitor<T> visitor);
	
	/**
	 * Dispose an object: a {@link Disposable} is disposed directly, and the
	 * elements of an {@code Object[]} or {@link java.lang.Iterable} are
	 * disposed recursively. Other objects and <code>null</code> are ignored.
	 * 
	 * @param array
	 *            reference to be disposed, collectively
	 * 
	 * @see #dispose()
	 */
    public static void disposeArray(Object array) {
        // Null references, including null elements met during recursion, are skipped.
        if (array == null) {
            return;
        }

        // Disposable is tested first, so an object that is both Disposable and Iterable is
        // disposed once directly and its elements are left alone. Primitive arrays match none of
        // the branches and are ignored.
        if (array instanceof Disposable) {
            ((Disposable) array).dispose();
        } else if (array instanceof Object[]) {
            // Nested arrays such as MWArray[][] are handled through the recursion.
            for (Object obj : (Object[]) array) {
                disposeArray(obj);
            }
        } else if (array instanceof Iterable) {
            for (Object obj : (Iterable<?>) array) {
                disposeArray(obj);
            }
        }
    }
	
	/**
	 * The empty array. Includes support for serialization.
	 */
	private final static class EmptyArray extends MWArray {
		
		/**
		 * This is a singleton: clone and sharedCopy return the same instance, which holds no data.
		 */
		@Override
		public Object clone() throws CloneNotSupportedException {
			return this;
		}

		@Override
		public Object sharedCopy() {
			return this;
		}

		@Override
		public MWClassID classID() { return MWClassID.UNKNOWN; }

		@Override
		public int numberOfDimensions() { return 2; }

		@Override
		public int[] getDimensions() { return new int [] {0,0}; }

		@Override
		public boolean isEmpty() { return true; }

		@Override
		public boolean isSparse() { return false; }

		@Override
		public boolean equals(Object o) {
	        // Equal to any empty MWArray whose class id is UNKNOWN, whatever its extents. Empty
	        // arrays with any other class id are not equal.
	        return (null != o &&
		        		o instanceof MWArray &&
		        		((MWArray)o).isEmpty() &&
		        		this.classID() == ((MWArray)o).classID());
	    	}

		@Override
		public int compareTo(Object o) {
	        // Anything that is not equal compares as less, whatever its value.
	        return this.equals(o) ? 0 : -1;
		}
		
		@Override
		public int hashCode() {
			return 0;
		}

		@Override
		public String toString() {
			return "[]";
		}

		@Override
		public int numberOfElements() {
			return 0;
		}

		@Override
		public int numberOfNonZeros() {
			return 0;
		}

		@Override
		public int maximumNonZeros() {
			return 0;
		}

		/**
		 * Does nothing, so disposing the shared EMPTY_ARRAY, for example through disposeArray,
		 * leaves it usable.
		 */
		@Override
		public void dispose() {
		}

		@Override
		public Object get(int index) {
			// Returns null for any index without a range check, including zero or negative
			// indices.
			return null;
		}

		@Override
		public Object get(int[] dims) {
			return null;
		}

		@Override
		public void set(int index, Object data) {
			// Every mutator on the empty array throws UnsupportedOperationException.
			throw new UnsupportedOperationException();
		}

		@Override
		public void set(int[] dims, Object data) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Object[] toArray() {
			return new Object [] {};
		}

		@Override
		public Object getData() {
			// Returns null, unlike toArray, which returns an empty array.
			return null;
		}

		@Override
		public void setData(Object value) {
			throw new UnsupportedOperationException();
		}

		@Override
		public int[] rowIndex() {
			return new int [] {};
		}

		@Override
		public int[] columnIndex() {
			return new int [] {};
		}
		
	    /**
	     * Deserialization replaces any copy that is read with EMPTY_ARRAY, so identity comparisons
	     * against it still hold after a round trip.
	     */
	    protected Object readResolve() throws ObjectStreamException {
	        return EMPTY_ARRAY;
	    }
		
	    @Override
	    public <T> T applyVisitor(AbstractMWArrayVisitor<T> visitor) {
	    	throw new UnsupportedOperationException();
	    }
	}
	
	/**
	 * This is the shared instance that EmptyArray.readResolve returns.
	 */
	public static final MWArray EMPTY_ARRAY = new EmptyArray();
}
