/*
 * Checks HttpServletRequestStateManagerContext, which keeps its session scope in HttpSession
 * attributes and its application scope in ServletContext attributes, and hands any other scope
 * name to DefaultStateManagerContext. The servlet objects are dynamic proxies that fake builds
 * over plain maps, so the tests can read back what the managers wrote. request nests these proxies
 * the way the context reaches them: request.getSession gives a session whose getId and
 * getServletContext answer from a map. All requests share one ServletContext backed by
 * fApplication.
 */
package com.mathworks.toolbox.javabuilder.statemanager.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.mathworks.toolbox.javabuilder.statemanager.DefaultStateManagerContext;
import com.mathworks.toolbox.javabuilder.statemanager.HashMapStateManager;
import com.mathworks.toolbox.javabuilder.statemanager.StateManager;
import com.mathworks.toolbox.javabuilder.statemanager.StateManagerException;
import com.mathworks.toolbox.javabuilder.statemanager.UndefinedScopeException;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.Test;

/**
 * Tests of the HTTP state manager context and the session and application managers it defines,
 * over small proxy fakes of the servlet interfaces.
 */
public class HttpServletRequestStateManagerContextTest {
	/**
	 * A fake whose attribute methods work on pAttributes and whose other methods answer from
	 * pAnswers by method name.
	 */
	private static <T> T fake(Class<T> pType, final Map<String, Object> pAttributes, final Map<String, Object> pAnswers) {
		// Methods are dispatched by name only and argument types are not checked, so overloads of
		// one name share one answer.
		return pType.cast(Proxy.newProxyInstance(pType.getClassLoader(), new Class<?>[] {pType}, (proxy, method, args) -> {
			String name = method.getName();
			if (name.equals("getAttribute"))
				return pAttributes.get(args[0]);
			// A null value for setAttribute removes the key, as in the servlet rule that setting
			// null is the same as removing.
			if (name.equals("removeAttribute") || (name.equals("setAttribute") && args[1] == null))
				return pAttributes.remove(args[0]);
			if (name.equals("setAttribute"))
				return pAttributes.put((String) args[0], args[1]);
			// Any other method, getSession included, returns its stored answer or null, whichever
			// overload is called.
			return pAnswers.get(name);
		}));
	}

	private final Map<String, Object> fApplication = new HashMap<String, Object>();
	/**
	 * One ServletContext over fApplication serves every request, which is how separate sessions
	 * share the application scope.
	 */
	private final ServletContext fServletContext = fake(ServletContext.class, fApplication, new HashMap<String, Object>());

	private HttpServletRequest request(String pSessionId, Map<String, Object> pSessionAttributes) {
		Map<String, Object> sessionAnswers = new HashMap<String, Object>();
		sessionAnswers.put("getId", pSessionId);
		sessionAnswers.put("getServletContext", fServletContext);
		Map<String, Object> requestAnswers = new HashMap<String, Object>();
		// Each request gets a new session proxy, but over the map passed in, so two requests given
		// the same map see the same session data.
		requestAnswers.put("getSession", fake(HttpSession.class, pSessionAttributes, sessionAnswers));
		return fake(HttpServletRequest.class, new HashMap<String, Object>(), requestAnswers);
	}

	@Test
	public void sessionAndApplicationScopesStoreInServletAttributes() throws StateManagerException {
		Map<String, Object> session = new HashMap<String, Object>();
		HttpServletRequestStateManagerContext context = new HttpServletRequestStateManagerContext(request("s1", session));
		context.getContextScope("session").set("fig", "f");
		context.getContextScope("application").set("shared", "a");
		assertEquals("f", session.get("fig"));
		assertEquals("a", fApplication.get("shared"));

		// A later request of the same session sees the session data and is the same context.
		HttpServletRequestStateManagerContext next = new HttpServletRequestStateManagerContext(request("s1", session));
		StateManager sm = next.getContextScope("session");
		assertTrue(sm.contains("fig"));
		assertEquals("f", sm.get("fig"));
		// context and next are built from different proxies with the same id s1 and map, and still
		// compare equal.
		assertEquals(context, next);
		assertEquals(context.hashCode(), next.hashCode());
		sm.remove("fig");
		assertFalse(sm.contains("fig"));

		// Another session has its own session scope but shares the application scope.
		HttpServletRequestStateManagerContext other = new HttpServletRequestStateManagerContext(request("s2", new HashMap<String, Object>()));
		// The session id s2 differs, so this context is not equal to the first and sees none of
		// its session data.
		assertNotEquals(context, other);
		assertFalse(other.getContextScope("session").contains("fig"));
		assertEquals("a", other.getContextScope("application").get("shared"));
	}

	@Test
	public void otherScopesFallBackToDefaultContext() throws StateManagerException {
		final HttpServletRequestStateManagerContext context = new HttpServletRequestStateManagerContext(request("s1", new HashMap<String, Object>()));
		assertFalse(context.hasContextScope("h2-main"));
		assertThrows(UndefinedScopeException.class, () -> context.getContextScope("h2-main"));

		HashMapStateManager main = new HashMapStateManager();
		// Registering in the shared default instance makes the scope visible through this context.
		DefaultStateManagerContext.getInstance().setContextScope("h2-main", main);
		try {
			assertTrue(context.hasContextScope("h2-main"));
			assertSame(main, context.getContextScope("h2-main"));
		} finally {
			// Set back to null in finally so the manager registered here does not stay in the
			// shared default instance for later tests.
			DefaultStateManagerContext.getInstance().setContextScope("h2-main", null);
		}
	}
}
