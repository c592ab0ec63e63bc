package com.mathworks.toolbox.javabuilder.statemanager;

/**
 * Default singleton StateManagerContext instance.  Provides no main or thread scopes.
 */
public class DefaultStateManagerContext extends HashMapStateManagerContext {
	// Singleton instance of default state manager context
	private static DefaultStateManagerContext sInstance = new DefaultStateManagerContext();

	// Prevent instantiation
	private DefaultStateManagerContext() {}

	// Get singleton instance of default state manager context
	public static DefaultStateManagerContext getInstance() {
		// The same instance is returned on every call, so scopes set on it are shared by every
		// caller in the JVM.
		return sInstance;
	}
}
