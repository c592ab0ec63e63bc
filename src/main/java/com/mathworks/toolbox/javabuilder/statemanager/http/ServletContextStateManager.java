package com.mathworks.toolbox.javabuilder.statemanager.http;

import com.mathworks.toolbox.javabuilder.statemanager.StateManager;

import javax.servlet.ServletContext;

/**
 * A StateManager for objects stored in the servlet context.
 */
public class ServletContextStateManager implements StateManager {
	// ServletContext for storing objects in this state manager
	private ServletContext fContext;
	
	/**
	 * Constructor to create a StateManager which stores objects in a HTTP ServletContext.
	 * 
	 * @param context the HTTP ServletContext used for object storage by this StateManager.
	 */
	public ServletContextStateManager(ServletContext context) {
		fContext = context;
	}

	public boolean contains(String key) {
		// Presence means a non-null attribute, matching the null-means-absent rule of get.
		return fContext.getAttribute(key) != null;
	}

	public Object get(String key) {
		return fContext.getAttribute(key);
	}

	public void remove(String key) {
		fContext.removeAttribute(key);
	}

	public void set(String key, Object value) {
		// Attributes here are visible to every session of the web application, and a null value
		// removes the attribute.
		fContext.setAttribute(key, value);
	}
}
