package com.mathworks.toolbox.javabuilder.statemanager.http;

import com.mathworks.toolbox.javabuilder.statemanager.DefaultStateManagerContext;
import com.mathworks.toolbox.javabuilder.statemanager.HashMapStateManagerContext;
import com.mathworks.toolbox.javabuilder.statemanager.StateManager;
import com.mathworks.toolbox.javabuilder.statemanager.UndefinedScopeException;

import javax.servlet.http.HttpServletRequest;

/**
 * An implementation of StateManagerContext for HTTP requests.  Defines
 * two scopes, "session" and "application", for session scope and application scope
 * storage available to a servlet.
 */
public class HttpServletRequestStateManagerContext extends HashMapStateManagerContext {
	private String fSessionId;
	
	public HttpServletRequestStateManagerContext(HttpServletRequest request) {
		// Each getSession call creates a session if none exists, so building this context always
		// leaves the request with a session.
		setContextScope("session", new HttpSessionStateManager(request.getSession()));
		setContextScope("application", new ServletContextStateManager(request.getSession().getServletContext()));
		// The session id is captured once; equality and hashCode depend only on it, so contexts
		// from separate requests in one session compare equal.
		fSessionId = request.getSession().getId();
	}
	
	/**
	 * Scopes missing here fall back to the shared default context; if that also lacks the scope,
	 * its UndefinedScopeException reaches the caller.
	 */
	public synchronized StateManager getContextScope(String scope) throws UndefinedScopeException {
		try {
			return super.getContextScope(scope);
		} catch(UndefinedScopeException e) {
			// If the scope is undefined, try to return a default.
			return DefaultStateManagerContext.getInstance().getContextScope(scope);
		}
	}
	
	/**
	 * Keep consistent with getContextScope: true exactly when either this context or the default
	 * one defines the scope.
	 */
	public synchronized boolean hasContextScope(String scope) {
		return super.hasContextScope(scope) ||
			DefaultStateManagerContext.getInstance().hasContextScope(scope);
	}

	public int hashCode() {
		return fSessionId.hashCode();
	}

	public boolean equals(Object object) {
		return (object instanceof HttpServletRequestStateManagerContext) &&
			fSessionId.equals(((HttpServletRequestStateManagerContext)object).fSessionId);
	}
}
