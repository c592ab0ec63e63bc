package com.mathworks.toolbox.javabuilder.statemanager;

/**
 * Exception thrown when a StateManagerContext tries to get a StateManager instance
 * from a context for an undefined scope.
 */
public class UndefinedScopeException extends StateManagerException {
	/**
	 * Thrown by HashMapStateManagerContext.getContextScope when no manager is registered, with the
	 * scope name as message.
	 */
	public UndefinedScopeException() {
		super();
	}

	public UndefinedScopeException(String message) {
		super(message);
	}

	public UndefinedScopeException(String message, Throwable cause) {
		super(message, cause);
	}

	public UndefinedScopeException(Throwable cause) {
		super(cause);
	}
}
