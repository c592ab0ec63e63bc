package com.mathworks.extern.java;

import java.io.Serializable;

public class MWCellArray extends MWArray implements Serializable
{
	/**
	 * @see MWArray
	 *
	 */
	public MWCellArray() {
		super();
	}

	public MWCellArray(int rows, int cols) {
		super(rows, cols);
	}


	public MWCellArray(int[] dims) {
		super(dims);
	}


	public String toString()
	{
		// Empty cell arrays print as "[]", and others print their extents, for example "2x3 cell
		// array".
		return this.isEmpty() ? "[]" : (this.getDimsStr() + " cell array");
	}
	
	
	/**
	 * Determine equality of this cell array with another
	 * 
	 * @param o the other object to compare with.
	 * @return true if o is an MWCellArray with same dimensions and elements, otherwise false.
	 */
	public boolean equals(Object o) {
        // The type check comes first because the base equals casts its argument without checking.
        if (this == o)
            return true;
        else if ((null != o) && (o instanceof MWCellArray))
        	return super.equals(o);
        else
        	return false;
	}
}
