/*
 * Visitor with one visit overload for each of six array kinds, each returning a T. RemoteProxy
 * implements it to turn server-side arrays into values a client in another JVM can use.
 */
package com.mathworks.toolbox.javabuilder.remoting;

import com.mathworks.toolbox.javabuilder.MWCellArray;
import com.mathworks.toolbox.javabuilder.MWCharArray;
import com.mathworks.toolbox.javabuilder.MWJavaObjectRef;
import com.mathworks.toolbox.javabuilder.MWLogicalArray;
import com.mathworks.toolbox.javabuilder.MWNumericArray;
import com.mathworks.toolbox.javabuilder.MWStructArray;

// Visitor Pattern
public interface MWArrayVisitor<T> {
	public T visit(MWCharArray cArray);
	public T visit(MWNumericArray nArray);
	public T visit(MWJavaObjectRef oArray);
	public T visit(MWLogicalArray lArray);
	public T visit(MWStructArray sArray);
	public T visit(MWCellArray cArray);
}
