package com.mathworks.toolbox.javabuilder.webfigures;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mathworks.toolbox.javabuilder.webfigures.LoopbackServer.Reply;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.servlet.ServletContextHandler;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tests of the WebFiguresServlet in a Jetty container on loopback: the default page, rendering,
 * properties, scripts and static files, and a figure that the web application stores in its
 * session.
 */
public class WebFiguresServletTest {
    private static LoopbackServer sServer;

    /** Stores a 40x30 figure named "fig" in the session; its artwork is red, green / blue, white. */
    @SuppressWarnings("serial")
    public static class StoreServlet extends HttpServlet {
        /**
         * This override declares only IOException, so the checked exception from newInstance is
         * wrapped in one.
         */
        @Override
        protected void doGet(HttpServletRequest pRequest, HttpServletResponse pResponse) throws IOException {
            int[][][] artwork = {{{255, 0, 0}, {0, 255, 0}}, {{0, 0, 255}, {255, 255, 255}}};
            try {
                pRequest.getSession().setAttribute("fig",
                    WebFigure.newInstance(artwork, 40, 30, 30, 20, new double[] {0.5, 0.25, 1}));
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.setContextPath("/app");
        context.addServlet(WebFiguresServlet.class, "/WebFigures/*");
        context.addServlet(StoreServlet.class, "/store");
        sServer = new LoopbackServer(context);
    }

    @AfterClass
    public static void stop() throws Exception {
        sServer.close();
    }

    @Before
    public void storeFigure() throws IOException {
        // Without dropping the cookie, the store request would reuse the previous test's session.
        sServer.newSession();
        assertEquals(200, sServer.get("/app/store").fStatus);
    }

    private static BufferedImage image(Reply pReply) throws IOException {
        return ImageIO.read(new ByteArrayInputStream(pReply.fBody));
    }

    private static byte[] readAll(InputStream pIn) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = pIn.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    public void defaultPageShowsTheDefaultFigure() throws Exception {
        Reply page = sServer.get("/app/WebFigures");
        assertEquals(200, page.fStatus);
        assertTrue(page.fContentType, page.fContentType.startsWith("text/html"));
        // The iframe src is absolute, built from the request's own scheme, host and port, and
        // names the default figure in application scope.
        Matcher src = Pattern.compile("<iframe [^>]*src='([^']*)'").matcher(page.text());
        assertTrue(page.text(), src.find());
        assertEquals(sServer.root() + "/app/WebFigures/interface?name=" + DefaultWebFigure.DEFAULT_WEBFIGURE_NAME
            + "&scope=application", src.group(1));

        // The interface page carries the figure name as a value and contains no "$(" text. Its
        // script link is relative, so it is fetched under /app/WebFigures/, and the script defines
        // jsoncallback, the name the properties reply calls.
        String ui = sServer.get(src.group(1)).text();
        assertTrue(ui, ui.contains("value=\"" + DefaultWebFigure.DEFAULT_WEBFIGURE_NAME + "\""));
        assertFalse(ui, ui.contains("$("));
        Matcher script = Pattern.compile("src=\"(javascript/[^\"]*)\"").matcher(ui);
        assertTrue(ui, script.find());
        Reply js = sServer.get("/app/WebFigures/" + script.group(1));
        assertEquals(200, js.fStatus);
        assertTrue(js.text(), js.text().contains("function jsoncallback("));

        WebFigure figure = DefaultWebFigure.getInstance();
        // Asking for exactly the default figure's size, with no crops, should give an image of
        // that size.
        Reply png = sServer.get("/app/WebFigures/render?name=" + DefaultWebFigure.DEFAULT_WEBFIGURE_NAME
            + "&scope=application&width=" + figure.getWidth() + "&height=" + figure.getHeight()
            + "&rotation=0&elevation=0&imageFormat=png");
        assertEquals("image/png", png.fContentType);
        assertEquals(figure.getWidth(), image(png).getWidth());
        assertEquals(figure.getHeight(), image(png).getHeight());
    }

    @Test
    public void renderGivesTheAskedSizeLessTheCrops() throws IOException {
        // At 40 by 30, the figure's own size, the 2 by 2 artwork fills the four quadrants, so the
        // corners (0,0), (39,0) and (0,29) show red, green and blue.
        BufferedImage png = image(sServer.get("/app/WebFigures/render?name=fig&scope=session"
            + "&width=40&height=30&rotation=0&elevation=0&imageFormat=png"));
        assertEquals(0xff0000, png.getRGB(0, 0) & 0xffffff);
        assertEquals(0x00ff00, png.getRGB(39, 0) & 0xffffff);
        assertEquals(0x0000ff, png.getRGB(0, 29) & 0xffffff);

        // A half turn shows the other half of the artwork first.
        png = image(sServer.get("/app/WebFigures/render?name=fig&scope=session&width=40&height=30&rotation=180"));
        assertEquals(0x00ff00, png.getRGB(0, 0) & 0xffffff);

        // Crops come off the requested size: 40 - 5 - 5 = 30 wide and 30 - 2 - 3 = 25 high,
        // whatever the rotation and elevation. JPEG is sent with the type image/jpg.
        Reply jpg = sServer.get("/app/WebFigures/render?name=fig&scope=session&width=40&height=30"
            + "&cropLeft=5&cropRight=5&cropTop=2&cropBottom=3&rotation=30&elevation=20&imageFormat=jpg");
        assertEquals("image/jpg", jpg.fContentType);
        assertEquals(30, image(jpg).getWidth());
        assertEquals(25, image(jpg).getHeight());

        // Errors come back as 500 with a readable message in the body. The unknown-figure reply
        // must not include a stack frame of WebFiguresServlet.doGet.
        Reply zero = sServer.get("/app/WebFigures/render?name=fig&scope=session&width=0&height=30");
        assertEquals(500, zero.fStatus);
        assertTrue(zero.text(), zero.text().contains("width must not be 0"));
        Reply unknown = sServer.get("/app/WebFigures/render?name=nosuch&scope=session&width=40&height=30");
        assertEquals(500, unknown.fStatus);
        assertTrue(unknown.text(), unknown.text().contains("could not be found"));
        assertFalse(unknown.text(), unknown.text().contains("WebFiguresServlet.doGet"));
    }

    @Test
    public void propertiesAreJsonp() throws IOException {
        Reply reply = sServer.get("/app/WebFigures/properties?name=fig&scope=session");
        assertTrue(reply.fContentType, reply.fContentType.startsWith("application/javascript"));
        String body = reply.text().trim();
        assertTrue(body, body.startsWith("jsoncallback(") && body.endsWith(");"));
        // Cutting off jsoncallback( and the two trailing characters ); leaves the JSON object.
        JSONObject properties = new JSONObject(body.substring("jsoncallback(".length(), body.length() - 2));
        // The stored fractions 0.5, 0.25 and 1, times 255, give 127.5, 63.75 and 255, which are
        // written as 7f, 3f and ff, so each channel is truncated. Width, height, azimuth and
        // elevation echo the newInstance arguments 40, 30, 30 and 20.
        assertEquals("#7f3fff", properties.getString("backgroundColor"));
        assertEquals(40, properties.getInt("width"));
        assertEquals(30, properties.getInt("height"));
        assertEquals(30, properties.getInt("azimuth"));
        assertEquals(20, properties.getInt("elevation"));

        assertEquals(500, sServer.get("/app/WebFigures/properties?name=nosuch&scope=session").fStatus);
    }

    @Test
    public void scriptsAreEncodedAndStaticFilesTyped() throws IOException {
        // Without an Accept-Encoding header the script is sent with no Content-Encoding. The gzip
        // and deflate replies must decompress to exactly those plain bytes.
        Reply plain = sServer.get("/app/WebFigures/javascript/webfigure.js");
        assertEquals(null, plain.fContentEncoding);
        Reply gzip = sServer.get("/app/WebFigures/javascript/webfigure.js", "Accept-Encoding", "gzip");
        assertEquals("gzip", gzip.fContentEncoding);
        assertArrayEquals(plain.fBody, readAll(new GZIPInputStream(new ByteArrayInputStream(gzip.fBody))));
        Reply deflate = sServer.get("/app/WebFigures/javascript/webfigure.js", "Accept-Encoding", "deflate");
        assertEquals("deflate", deflate.fContentEncoding);
        assertArrayEquals(plain.fBody, readAll(new InflaterInputStream(new ByteArrayInputStream(deflate.fBody))));

        assertEquals("text/css", sServer.get("/app/WebFigures/webfigure.css").fContentType);
        // A missing static file or script answers 500, not 404.
        assertEquals(500, sServer.get("/app/WebFigures/nosuch.css").fStatus);
        assertEquals(500, sServer.get("/app/WebFigures/javascript/nosuch.js").fStatus);
    }
}
