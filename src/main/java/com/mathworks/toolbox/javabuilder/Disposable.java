package com.mathworks.toolbox.javabuilder;

/**
 * Interface that indicates that the object contains resources that need to be disposed when the object is no longer in use.
 * 
 */
public interface Disposable {
	/**
	 * Method that causes the object to clean up any resources held. Once disposed, it is no longer valid to access
	 * any method or field of the object.
	 */
	public void dispose();
}
