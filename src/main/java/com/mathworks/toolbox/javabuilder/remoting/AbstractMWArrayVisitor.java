/*
 * Base visitor that sends char, numeric and logical arrays to one shared defaultVisit hook. Cell,
 * struct and Java object reference arrays stay abstract, so every subclass must handle those three
 * kinds on its own as well as the shared case.
 */
package com.mathworks.toolbox.javabuilder.remoting;

import com.mathworks.toolbox.javabuilder.MWArray;
import com.mathworks.toolbox.javabuilder.MWCellArray;
import com.mathworks.toolbox.javabuilder.MWCharArray;
import com.mathworks.toolbox.javabuilder.MWJavaObjectRef;
import com.mathworks.toolbox.javabuilder.MWLogicalArray;
import com.mathworks.toolbox.javabuilder.MWNumericArray;
import com.mathworks.toolbox.javabuilder.MWStructArray;

public abstract class AbstractMWArrayVisitor<T> implements MWArrayVisitor<T> {
	@Override
	public T visit(MWCharArray cArray) {
		return defaultVisit(cArray);
	}

	@Override
	public T visit(MWNumericArray nArray) {
		return defaultVisit(nArray);
	}

	@Override
	public T visit(MWLogicalArray lArray) {
		return defaultVisit(lArray);
	}

	@Override
	public abstract T visit(MWCellArray cArray);

	@Override
	public abstract T visit(MWStructArray sArray);

	@Override
	public abstract T visit(MWJavaObjectRef oArray);
	
	/**
	 * Receives the char, numeric and logical cases that the concrete visit overloads forward here.
	 */
	public abstract T defaultVisit(MWArray mwArray);
}
