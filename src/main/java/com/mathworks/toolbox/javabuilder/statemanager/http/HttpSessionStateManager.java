package com.mathworks.toolbox.javabuilder.statemanager.http;

import com.mathworks.toolbox.javabuilder.statemanager.StateManager;

import javax.servlet.http.HttpSession;

/**
 * A StateManager backed by a HTTP Session.
 */
public class HttpSessionStateManager implements StateManager {
	// HTTP session in which this state manager is storing data
	private HttpSession fSession;
	
	/**
	 * Constructor to create a StateManager which is backed by an HTTP Session.
	 * 
	 * @param session the HTTP session used for object storage by this StateManager.
	 */
	public HttpSessionStateManager(HttpSession session) {
		fSession = session;
	}

	public boolean contains(String key) {
		// A key stored with a null value reports false, since only a non-null attribute counts as
		// present.
		return fSession.getAttribute(key) != null;
	}

	public Object get(String key) {
		return fSession.getAttribute(key);
	}

	public void remove(String key) {
		fSession.removeAttribute(key);
	}

	public void set(String key, Object value) {
		// Per the servlet API, a null value removes the attribute rather than storing null.
		fSession.setAttribute(key, value);
	}
}
