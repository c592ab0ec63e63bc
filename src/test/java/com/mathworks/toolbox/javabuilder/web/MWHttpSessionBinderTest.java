package com.mathworks.toolbox.javabuilder.web;

import static org.junit.Assert.assertEquals;

import com.mathworks.toolbox.javabuilder.webfigures.LoopbackServer;

import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.Test;

/**
 * Tests, in a Jetty container on loopback, that an object bound into a session with the binder is
 * disposed when it is unbound or when the session ends.
 */
public class MWHttpSessionBinderTest {
    /**
     * Static because Jetty creates the servlet itself, so the servlet and the test can share the
     * count only this way.
     */
    private static final AtomicInteger sDisposed = new AtomicInteger();

    /** ?do=bind binds a counting Disposable, ?do=remove unbinds it, ?do=end ends the session. */
    @SuppressWarnings("serial")
    public static class SessionServlet extends HttpServlet {
        @Override
        protected void doGet(HttpServletRequest pRequest, HttpServletResponse pResponse) {
            String action = pRequest.getParameter("do");
            if ("bind".equals(action)) {
                // Binding alone must not dispose; each dispose adds one to the count.
                pRequest.getSession().setAttribute("object", new MWHttpSessionBinder(sDisposed::incrementAndGet));
            } else if ("remove".equals(action)) {
                pRequest.getSession().removeAttribute("object");
            } else {
                // Any action other than bind or remove ends the session.
                pRequest.getSession().invalidate();
            }
        }
    }

    @Test
    public void disposesWhenUnboundOrSessionEnds() throws Exception {
        // Reset because the static count outlives a single run in the same JVM.
        sDisposed.set(0);
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.addServlet(SessionServlet.class, "/session");
        try (LoopbackServer server = new LoopbackServer(context)) {
            server.get("/session?do=bind");
            assertEquals(0, sDisposed.get());
            server.get("/session?do=remove");
            assertEquals(1, sDisposed.get());

            server.get("/session?do=bind");
            // The cookie kept by LoopbackServer makes this end the session that the previous
            // request bound into.
            server.get("/session?do=end");
            assertEquals(2, sDisposed.get());
        }
    }
}
