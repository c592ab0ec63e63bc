package com.mathworks.toolbox.javabuilder.statemanager;

/**
 * Exception thrown by a StateManager when there is a storage problem.
 */
public class StateManagerStorageException extends StateManagerException {
	/**
	 * Used for storage failures as distinct from missing objects or scopes.
	 */
	public StateManagerStorageException() {
		super();
	}

	public StateManagerStorageException(String message) {
		super(message);
	}

	public StateManagerStorageException(String message, Throwable cause) {
		super(message, cause);
	}

	public StateManagerStorageException(Throwable cause) {
		super(cause);
	}
}
