/*
 * Puts a HashMapStateManagerContext behind RMI on the loopback address and drives it through a
 * StateManagerContextProxy built from the exported stub. export() makes a fresh export before each
 * test and unexport() disposes it after. The session and application managers are also held
 * locally, so a test can check that a write through the client lands in the server's own map. The
 * tests cover scope lookup, set, get, contains and remove across the wire, the refusal of unknown
 * and read-only scopes, and what the client sees once the server is disposed.
 */
package com.mathworks.toolbox.javabuilder.statemanager.rmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.mathworks.toolbox.javabuilder.remoting.LoopbackRMI;
import com.mathworks.toolbox.javabuilder.statemanager.HashMapStateManager;
import com.mathworks.toolbox.javabuilder.statemanager.HashMapStateManagerContext;
import com.mathworks.toolbox.javabuilder.statemanager.ImmutableStateManager;
import com.mathworks.toolbox.javabuilder.statemanager.StateManager;
import com.mathworks.toolbox.javabuilder.statemanager.StateManagerException;
import com.mathworks.toolbox.javabuilder.statemanager.UndefinedScopeException;

import java.rmi.NoSuchObjectException;
import java.rmi.server.UnicastRemoteObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tests of the state managers shared over RMI on the loopback address.
 */
public class StateManagerRMITest {
	/**
	 * These are the server-side managers, which tests read directly as well as through RMI. JUnit
	 * makes a new instance for each test, so each test starts with empty ones.
	 */
	private HashMapStateManager fSession = new HashMapStateManager();
	private HashMapStateManager fApplication = new HashMapStateManager();
	private StateManagerContextRemoteImpl fServer;
	private StateManagerContextProxy fClient;

	/**
	 * Switches RMI to loopback once for the class, before any object is exported.
	 */
	@BeforeClass
	public static void useLoopback() throws Exception {
		LoopbackRMI.use();
	}

	@Before
	public void export() throws Exception {
		HashMapStateManagerContext context = new HashMapStateManagerContext();
		context.setContextScope("session", fSession);
		context.setContextScope("application", fApplication);
		context.setContextScope("readonly", new ImmutableStateManager() {
			public boolean contains(String key) { return false; }
			public Object get(String key) { return null; }
		});
		fServer = new StateManagerContextRemoteImpl(context);
		// toStub needs an exported object, so the constructor has already exported fServer by
		// here. The client goes through the stub, never through fServer directly.
		fClient = new StateManagerContextProxy((StateManagerContextRemote)UnicastRemoteObject.toStub(fServer));
	}

	/**
	 * This runs after every test, including the one that has already disposed fServer, so a second
	 * dispose must not fail.
	 */
	@After
	public void unexport() {
		fServer.dispose();
	}

	@Test
	public void clientUsesTheServersManagers() throws StateManagerException {
		assertTrue(fClient.hasContextScope("session"));
		assertFalse(fClient.hasContextScope("request"));
		// Both managers are empty, so equal: each scope must still reach its own.
		StateManager session = fClient.getContextScope("session");
		StateManager application = fClient.getContextScope("application");
		session.set("k", "v");
		assertTrue(session.contains("k"));
		assertEquals("v", session.get("k"));
		assertEquals("v", fSession.get("k"));
		assertFalse(application.contains("k"));
		session.remove("k");
		assertFalse(fSession.contains("k"));
		assertNull(session.get("k"));
		assertThrows(UndefinedScopeException.class, () -> fClient.getContextScope("request"));
		// A write through the client to the ImmutableStateManager scope is expected to come back
		// as UnsupportedOperationException, not as a StateManagerException.
		StateManager readOnly = fClient.getContextScope("readonly");
		assertThrows(UnsupportedOperationException.class, () -> readOnly.set("k", "v"));
	}

	@Test
	public void disposeReleasesTheExportedManagers() throws StateManagerException {
		StateManager session = fClient.getContextScope("session");
		session.set("k", "v");
		fServer.dispose();
		// After dispose, a call on a manager fetched earlier is expected to fail with the RMI
		// NoSuchObjectException as its cause, while hasContextScope answers false instead of
		// throwing.
		StateManagerException e = assertThrows(StateManagerException.class, () -> session.get("k"));
		assertTrue(e.getCause() instanceof NoSuchObjectException);
		assertFalse(fClient.hasContextScope("session"));
	}
}
