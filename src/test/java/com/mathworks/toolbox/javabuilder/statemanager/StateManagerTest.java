/*
 * Checks the in-memory state managers. HashMapStateManagerContext maps scope names to
 * StateManagers, HashMapStateManager stores key-value pairs, and ImmutableStateManager supplies
 * set and remove methods that refuse writes. Managers and contexts compare equal by content, and a
 * missing scope is reported as UndefinedScopeException carrying the scope name.
 */
package com.mathworks.toolbox.javabuilder.statemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Tests of the HashMap state managers, their contexts and the immutable base class.
 */
public class StateManagerTest {
	@Test
	public void contextScopeStoresAndRemovesObjects() throws StateManagerException {
		HashMapStateManagerContext context = new HashMapStateManagerContext();
		context.setContextScope("session", new HashMapStateManager());
		StateManager sm = context.getContextScope("session");
		sm.set("k", "v");
		assertTrue(sm.contains("k"));
		// Fetching the scope again returns the stored manager, so the value set through sm is
		// seen.
		assertEquals("v", context.getContextScope("session").get("k"));
		sm.remove("k");
		assertFalse(sm.contains("k"));
		// A removed key reads back as null rather than throwing.
		assertNull(sm.get("k"));
	}

	@Test
	public void undefinedScopeThrowsWithScopeName() {
		final HashMapStateManagerContext context = new HashMapStateManagerContext();
		assertFalse(context.hasContextScope("main"));
		UndefinedScopeException e = assertThrows(UndefinedScopeException.class, () -> context.getContextScope("main"));
		assertEquals("main", e.getMessage());
		// A scope registered with no manager is defined, yet cannot be fetched.
		context.setContextScope("main", null);
		assertTrue(context.hasContextScope("main"));
		assertThrows(UndefinedScopeException.class, () -> context.getContextScope("main"));
	}

	@Test
	public void equalityFollowsContents() throws StateManagerException {
		HashMapStateManager a = new HashMapStateManager();
		HashMapStateManager b = new HashMapStateManager();
		a.set("k", 1);
		assertNotEquals(a, b);
		b.set("k", 1);
		assertEquals(a, b);
		// Equal contents must give equal hash codes, as the equals contract requires.
		assertEquals(a.hashCode(), b.hashCode());

		HashMapStateManagerContext c = new HashMapStateManagerContext();
		HashMapStateManagerContext d = new HashMapStateManagerContext();
		c.setContextScope("s", a);
		d.setContextScope("s", b);
		// The contexts hold different manager objects with equal contents, so context equality
		// compares the managers by content.
		assertEquals(c, d);
		assertEquals(c.hashCode(), d.hashCode());
		assertNotEquals(new HashMapStateManagerContext(), DefaultStateManagerContext.getInstance());
	}

	@Test
	public void immutableManagerRefusesWrites() throws StateManagerException {
		// Only contains and get are supplied; set and remove are inherited from the base class.
		final StateManager sm = new ImmutableStateManager() {
			public boolean contains(String pKey) { return "k".equals(pKey); }
			public Object get(String pKey) { return contains(pKey) ? "v" : null; }
		};
		assertEquals("v", sm.get("k"));
		assertThrows(UnsupportedOperationException.class, () -> sm.set("k", "w"));
		assertThrows(UnsupportedOperationException.class, () -> sm.remove("k"));
	}
}
