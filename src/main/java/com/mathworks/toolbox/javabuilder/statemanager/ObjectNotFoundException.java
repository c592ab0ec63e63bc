package com.mathworks.toolbox.javabuilder.statemanager;

/**
 * Exception thrown by a StateManager when the specified object cannot be found.
 */
public class ObjectNotFoundException extends StateManagerException {
	/**
	 * Subclass of StateManagerException, so callers catching the general exception also catch this
	 * one.
	 */
	public ObjectNotFoundException() {
		super();
	}

	public ObjectNotFoundException(String message) {
		super(message);
	}

	public ObjectNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

	public ObjectNotFoundException(Throwable cause) {
		super(cause);
	}
}
