/*
 * Callback that receives a remote proxy just before its dispose call runs.
 */
package com.mathworks.toolbox.javabuilder.remoting;

import java.rmi.Remote;

public interface DisposeListener {
	public void notifyDisposed(Remote disposed);
}
