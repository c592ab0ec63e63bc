package com.mathworks.toolbox.javabuilder.internal;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.List;

/**
 * SerializableSubList represents a portion of a list.  Unlike a real subList, this object
 * is intended to be used for one method call and then discarded.
 */
class SerializableSubList extends AbstractList implements Serializable {

	/**
	 * The parent is shared, not copied, so changes to it show through this view.
	 */
	private List fParent;

	private int fFromIndex;

	private int fToIndex;

	SerializableSubList(List parent, int fromIndex, int toIndex) {
		fParent = parent;
		fFromIndex = fromIndex;
		fToIndex = toIndex;
	}

	public Object get(int index) {
		// Indices are shifted by fFromIndex; with fromIndex 2, get(0) returns parent.get(2). The
		// upper bound is not checked here.
		return fParent.get(index + fFromIndex);
	}

	public int size() {
		// The toIndex is exclusive; for example (2, 5) gives size 3.
		return fToIndex - fFromIndex;
	}

}
