package com.mathworks.toolbox.javabuilder.statemanager;

/**
 * ImmutableStateManager provides an abstract base class for implementations
 * which do not support remove() and set(); both throw UnsupportedOperationException.
 */
public abstract class ImmutableStateManager implements StateManager {
	/**
	 * Subclasses only need to supply contains and get; every write path fails.
	 */
	public void remove(String key) throws UnsupportedOperationException {
		throw new UnsupportedOperationException();
	}

	public void set(String key, Object value) throws UnsupportedOperationException {
		throw new UnsupportedOperationException();
	}
}
