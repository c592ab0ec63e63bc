package com.mathworks.toolbox.javabuilder.statemanager;

/**
 * StateManagerContext interface class provides access to StateManagers
 * in different named scopes.
 * Expected implementations will return a StateManager instance for each given scope.
 */
public interface StateManagerContext {
	/**
	 * Returns a StateManager instance for the specified scope.
	 * @param scope the name of the scope for which to return a state manager
	 * @return a StateManager instance for the specified scope
	 */
	public StateManager getContextScope(String scope) throws UndefinedScopeException;
	
	/**
	 * Returns true if the context has defined scope for specified scope name.
	 * @param scope the name of the scope for which presence in the context is being tested for
	 * @return true if the context has defined scope for specified scope name
	 */
	public boolean hasContextScope(String scope);
}
