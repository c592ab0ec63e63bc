/*
 * Checks the iframe strings that WebFigureHtmlGenerator builds from a request, a request with a
 * response, a servlet context, or a fixed base URL, with no WebFigure involved. Servlet objects
 * are dynamic proxies from fake() that answer from a map, so each test sets only the methods the
 * generator is expected to call. The expected strings pin the src URL, the size and style
 * attributes, and the MWException messages for bad input.
 */
package com.mathworks.toolbox.javabuilder.webfigures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.mathworks.toolbox.javabuilder.MWException;

import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

/**
 * Tests of the embed strings that need no WebFigure: where the iframe points, the default and
 * checked sizes, and the refusals of missing names and scopes.
 */
public class WebFigureHtmlGeneratorTest {
    /**
     * A fake whose methods answer from aAnswers by method name; a Map answer is looked up by the
     * first argument.
     */
    private static <T> T fake(Class<T> aType, final Map<String, Object> aAnswers) {
        // Methods missing from aAnswers return null, so any method returning a primitive needs an
        // answer, such as the Integer for getServerPort. A Map answer is keyed by args[0], so it
        // suits only methods that take arguments.
        return aType.cast(Proxy.newProxyInstance(aType.getClassLoader(), new Class<?>[] {aType}, (proxy, method, args) -> {
            Object answer = aAnswers.get(method.getName());
            return answer instanceof Map ? ((Map<?, ?>) answer).get(args[0]) : answer;
        }));
    }

    private static HttpServletRequest request(String aScheme) {
        Map<String, Object> answers = new HashMap<String, Object>();
        answers.put("getScheme", aScheme);
        answers.put("getServerName", "localhost");
        answers.put("getServerPort", 8080);
        answers.put("getContextPath", "/app");
        return fake(HttpServletRequest.class, answers);
    }

    @Test
    public void embedStringPointsAtRequestContext() throws MWException {
        String html = new WebFigureHtmlGenerator(request("http")).getFigureEmbedString("fig", "session");
        assertTrue(html, html.startsWith("<iframe scrolling='no' frameborder='0' "
                + "src='http://localhost:8080/app/WebFigures/interface?name=fig&scope=session'"
                + " width='560' height='420' style='null'>"));
        assertTrue(html, html.endsWith("</iframe>"));

        // The base path /abc/figs/ goes after the context path, giving /app/abc/figs/interface,
        // and 50% is accepted as a width.
        html = new WebFigureHtmlGenerator("/abc/figs/", request("https")).getFigureEmbedString("fig", "application", "50%", "300", "border: 0");
        assertTrue(html, html.contains("src='https://localhost:8080/app/abc/figs/interface?name=fig&scope=application'"
                + " width='50%' height='300' style='border: 0'>"));
    }

    @Test
    public void responseEncodesTheSource() throws MWException {
        Map<String, Object> encoded = new HashMap<String, Object>();
        // The key keeps its single quotes, so the generator must pass the quoted src to encodeURL
        // and write the answer as it is. That is why ENCODED appears without quotes.
        encoded.put("encodeURL", Collections.singletonMap("'http://localhost:8080/app/WebFigures/interface?name=f&scope=s'", "ENCODED"));
        String html = new WebFigureHtmlGenerator(request("http"), fake(HttpServletResponse.class, encoded)).getFigureEmbedString("f", "s");
        assertTrue(html, html.contains("src=ENCODED width="));
    }

    @Test
    public void servletContextRootIsServerRelative() throws Exception {
        // The JDK has no handler for the jndi protocol, so this handler exists only so that the
        // URL can be built.
        URL jndi = new URL("jndi", "", -1, "/localhost/app/", new URLStreamHandler() {
            protected URLConnection openConnection(URL aUrl) {
                return null;
            }
        });
        Map<String, Object> answers = new HashMap<String, Object>();
        answers.put("getResource", Collections.singletonMap("/", jndi));
        String html = new WebFigureHtmlGenerator("figs", fake(ServletContext.class, answers)).getFigureEmbedString("f", "s");
        // The first segment of the jndi path /localhost/app/ is dropped, which leaves the
        // server-relative root /app.
        assertTrue(html, html.contains("src='/app/figs/interface?name=f&scope=s'"));

        // Without a URL for "/" the root comes from the real path of a listed resource.
        answers.put("getResource", Collections.singletonMap("/WEB-INF/", new URL("file:/srv/app/WEB-INF/")));
        // getResource("/") now answers null, so the root comes from the listed /WEB-INF/ and its
        // file URL, giving /srv/app. figs and /figs join the root the same way.
        answers.put("getResourcePaths", Collections.singletonMap("/", Collections.singleton("/WEB-INF/")));
        html = new WebFigureHtmlGenerator("/figs", fake(ServletContext.class, answers)).getFigureEmbedString("f", "s");
        assertTrue(html, html.contains("src='/srv/app/figs/interface?name=f&scope=s'"));
    }

    @Test
    public void missingNamesAndBadSizesAreRefused() {
        final WebFigureHtmlGenerator generator = new WebFigureHtmlGenerator("http://localhost/app/WebFigures/");
        assertThrows(MWException.class, () -> generator.getFigureEmbedString(null, "s"));
        assertThrows(MWException.class, () -> generator.getFigureEmbedString("f", null, "border: 0"));
        // Refused sizes give messages that name the width or height. 0 and abc% are refused, while
        // 50% passed above.
        MWException e = assertThrows(MWException.class, () -> generator.getFigureEmbedString("f", "s", "0", "10", null));
        assertEquals("Invalid width value", e.getMessage());
        e = assertThrows(MWException.class, () -> generator.getFigureEmbedString("f", "s", "10", "abc%", null));
        assertEquals("Invalid height value", e.getMessage());
    }
}
