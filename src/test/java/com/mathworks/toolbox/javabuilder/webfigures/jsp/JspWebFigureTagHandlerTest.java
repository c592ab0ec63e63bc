package com.mathworks.toolbox.javabuilder.webfigures.jsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mathworks.toolbox.javabuilder.webfigures.DefaultWebFigure;
import com.mathworks.toolbox.javabuilder.webfigures.LoopbackServer;
import com.mathworks.toolbox.javabuilder.webfigures.LoopbackServer.Reply;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.JettyWebXmlConfiguration;
import org.eclipse.jetty.webapp.MetaInfConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.webapp.WebInfConfiguration;
import org.eclipse.jetty.webapp.WebXmlConfiguration;
import org.junit.Test;

/**
 * Tests the example web application's JSP page in Jetty with its JSP support: the web-figure tag
 * of the library's tag library writes the embed HTML of the default figure.
 */
public class JspWebFigureTagHandlerTest {
    /**
     * The page comes from example/webapp relative to the working directory, so this test must run
     * from the project root.
     */
    @Test
    public void pageEmbedsTheDefaultFigure() throws Exception {
        WebAppContext webapp = new WebAppContext(new File("example/webapp").getAbsolutePath(), "/");
        // The web app loads classes from the test class path first, so the tag and this test share
        // one DefaultWebFigure class and its instance.
        webapp.setParentLoaderPriority(true);
        // The tag library descriptor is found in the library's classes on the class path.
        webapp.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/classes/.*");
        // MetaInfConfiguration scans the jars matching the include pattern for the tag library,
        // and AnnotationConfiguration starts the container initializers that Jetty's JSP support
        // needs.
        webapp.setConfigurations(new Configuration[] {new WebInfConfiguration(), new WebXmlConfiguration(),
            new MetaInfConfiguration(), new AnnotationConfiguration(), new JettyWebXmlConfiguration()});
        try (LoopbackServer server = new LoopbackServer(webapp)) {
            Reply page = server.get("/");
            assertEquals(page.text(), 200, page.fStatus);
            // The attributes must be single-quoted and come in this order.
            Matcher iframe = Pattern.compile("<iframe [^>]*src='([^']*)' width='(\\d+)' height='(\\d+)'").matcher(page.text());
            assertTrue(page.text(), iframe.find());
            assertTrue(iframe.group(1), iframe.group(1).startsWith(server.root() + "/WebFigures/interface"));
            assertTrue(iframe.group(1), iframe.group(1).endsWith("?name=" + DefaultWebFigure.DEFAULT_WEBFIGURE_NAME + "&scope=session"));
            assertEquals(DefaultWebFigure.getInstance().getWidth(), Integer.parseInt(iframe.group(2)));
            assertEquals(DefaultWebFigure.getInstance().getHeight(), Integer.parseInt(iframe.group(3)));

            // The tag stored the figure in the session, where the interface page finds it.
            Reply ui = server.get(iframe.group(1));
            assertEquals(ui.text(), 200, ui.fStatus);
        }
    }
}
