package com.mathworks.toolbox.javabuilder.statemanager;

/**
 * StateManager interface class provides storage which implementations of state managers
 * can use to manage a set of objects indexed by a key.
 * Implementations of StateManager are assumed to be thread-safe.
 */
public interface StateManager {
	/**
	 * Returns true if an object is stored at specified key.
	 * @param key the key for which the presence of an object is being tested for
	 * @return true if an object is stored at specified key
	 */
	public boolean contains(String key) throws StateManagerException, IllegalArgumentException;
	
	/**
	 * Gets the object stored in the StateManager for specified key.  Returns
	 * null if there is no object stored in this state manager for the specified
	 * key.
	 * 
	 * @param key the name of the object to retrieve
	 * @return the object for specified key, or null if there is no object for
	 * the key.
	 */
	public Object get(String key) throws StateManagerException, IllegalArgumentException;
	
	/**
	 * Removes an object for specified key from this StateManager.
	 *  
	 * @param key the name of the object to remove
	 */
	public void remove(String key) throws StateManagerException, IllegalArgumentException;
	
	/**
	 * Stores an object under the specified key.
	 * 
	 * @param key the name under which to save the object
	 * @param value the object to save or update in the state manager
	 */
	public void set(String key, Object value) throws StateManagerException, IllegalArgumentException;
}
