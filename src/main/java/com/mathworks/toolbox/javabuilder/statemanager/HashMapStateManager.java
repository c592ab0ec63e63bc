package com.mathworks.toolbox.javabuilder.statemanager;

import java.util.HashMap;
import java.util.Map;

/**
 * Default implementation of StateManager interface using a HashMap for storage.
 * This class is thread-safe.
 */
public class HashMapStateManager implements StateManager {
	// Storage used by this state manager
	private Map<String,Object> fStorage = new HashMap<String,Object>();
	
	/**
	 * Locking on this instance keeps each single operation atomic, but a contains followed by get
	 * is not atomic as a pair.
	 */
	public synchronized boolean contains(String key) {
		return fStorage.containsKey(key);
	}

	public synchronized Object get(String key) {
		return fStorage.get(key);
	}

	public synchronized void remove(String key) {
		fStorage.remove(key);
	}

	public synchronized void set(String key, Object value) {
		fStorage.put(key, value);
	}

	public boolean equals(Object obj) {
		if(this == obj)
			return true;
		
		// Comparing exact classes means a subclass instance never equals a plain
		// HashMapStateManager, even with equal contents.
		if(obj == null || getClass() != obj.getClass())
			return false;
		
		HashMapStateManager other = (HashMapStateManager)obj;

		// Equality and hashCode follow the current contents, so a manager used as a map key must
		// not be changed while stored.
		return fStorage.equals(other.fStorage);
	}

	public int hashCode() {
		return fStorage.hashCode();
	}
}
