package com.mathworks.toolbox.javabuilder.statemanager;

import java.util.HashMap;
import java.util.Map;

/**
 * Default implementation of StateManagerContext interface using HashMap objects
 * to hold the state contexts.
 * This class is thread-safe.
 */
public class HashMapStateManagerContext implements StateManagerContext {
	// Map of context scope names to StateManager instances
	private Map<String,StateManager> fContextScopes = new HashMap<String,StateManager>();
	
	public synchronized void setContextScope(String scope, StateManager stateManager) {
		fContextScopes.put(scope, stateManager);
	}
	
	/**
	 * A scope mapped to null is treated the same as an absent scope and throws.
	 */
	public synchronized StateManager getContextScope(String scope) throws UndefinedScopeException {
		StateManager sm = fContextScopes.get(scope);
		if(null == sm) {
			throw new UndefinedScopeException(scope);
		}
		return sm;
	}
	
	/**
	 * This can return true for a scope registered with a null manager, while getContextScope
	 * throws for it.
	 */
	public synchronized boolean hasContextScope(String scope) {
		return fContextScopes.containsKey(scope);
	}

	public boolean equals(Object obj) {
		if(this == obj)
			return true;
		
		if(obj == null || getClass() != obj.getClass())
			return false;
		
		HashMapStateManagerContext other = (HashMapStateManagerContext)obj;

		// Because equality depends on the scope map, changing scopes alters hashCode for any map
		// holding this context as a key.
		return fContextScopes.equals(other.fContextScopes);
	}

	public int hashCode() {
		return fContextScopes.hashCode();
	}
}
