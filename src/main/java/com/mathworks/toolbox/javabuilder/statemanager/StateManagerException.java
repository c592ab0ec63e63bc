/*
 * Checked base exception for state manager errors; each constructor passes its arguments straight
 * to Exception.
 */
package com.mathworks.toolbox.javabuilder.statemanager;

/**
 * General exception for state manager problems. 
 */
public class StateManagerException extends Exception {
	public StateManagerException() {
		super();
	}

	public StateManagerException(String message) {
		super(message);
	}

	public StateManagerException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Proxies use this to wrap RemoteException.
	 */
	public StateManagerException(Throwable cause) {
		super(cause);
	}
}
