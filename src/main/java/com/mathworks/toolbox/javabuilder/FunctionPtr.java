/*
 * Holds a native pointer value and a name in final fields. Each constructor computes the hash code
 * once from both, so equals and hashCode agree and stay fixed for the object's life.
 */
package com.mathworks.toolbox.javabuilder;

/**
 * Immutable pairing of a native function pointer value and a name.
 */
class FunctionPtr implements Cloneable {

	FunctionPtr() {
		this.ptr = 0;
		this.name = "";
		this.hc = calculateHashCode();
	}
	
	FunctionPtr(long ptr) {
		this.ptr = ptr;
		this.name = "";
		this.hc = calculateHashCode();
	}

	FunctionPtr(String name) {
		this.ptr = 0;
		this.name = name;
		this.hc = calculateHashCode();
	}

	FunctionPtr(long ptr, String name) {
		this.ptr = ptr;
		this.name = name;
		this.hc = calculateHashCode();
	}

	/**
	 * Builds a new instance from the same pointer and name rather than calling Object.clone.
	 */
	public Object clone() throws CloneNotSupportedException {
		return new FunctionPtr(ptr, name);
	}

	long getValue() {
		return ptr;
	}

	String getName() {
		return name;
	}

	public String toString() {
		return getName();
	}

	public boolean equals(Object o) {
		if (!(o instanceof FunctionPtr))
			return false;
		return (this.ptr == ((FunctionPtr) o).ptr)
				&& (this.name.equals(((FunctionPtr) o).name));
	}

	public int hashCode() {
		return hc;
	}

	private int calculateHashCode() {
		int result = 37 * 17 + name.hashCode();
		// Folds the 64-bit pointer into 32 bits by XOR of its high and low halves; for ptr 2^32+1
		// this adds 0.
		result = 37 * result + (int) (ptr ^ (ptr >>> 32));
		return result;
	}

	private final long ptr;

	private final String name;

	private final int hc;
}
