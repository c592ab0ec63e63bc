package com.mathworks.toolbox.javabuilder.webfigures;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;

/**
 * A Jetty server on an ephemeral loopback port for the servlet tests, and a client for it that
 * keeps the session cookie as a browser does.
 */
public class LoopbackServer implements AutoCloseable {
    private final Server fServer = new Server();
    private final ServerConnector fConnector = new ServerConnector(fServer);
    private String fSessionCookie;

    public LoopbackServer(Handler pHandler) throws Exception {
        fConnector.setHost("127.0.0.1");
        // Port 0 lets the operating system choose a free port; root() reads the real port after
        // the server has started.
        fConnector.setPort(0);
        fServer.addConnector(fConnector);
        fServer.setHandler(pHandler);
        fServer.start();
    }

    /** http://127.0.0.1:port */
    public String root() {
        return "http://127.0.0.1:" + fConnector.getLocalPort();
    }

    /** Forgets the session, as a new browser would. */
    public void newSession() {
        fSessionCookie = null;
    }

    /** A GET of a path or a whole URL, with header name and value pairs. */
    public Reply get(String pPathOrUrl, String... pHeaders) throws IOException {
        // Only a URL beginning "http:" is taken whole; anything else is appended to root().
        URL url = new URL(pPathOrUrl.startsWith("http:") ? pPathOrUrl : root() + pPathOrUrl);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // pHeaders must have an even length; an odd last name has no value and fails with
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pHeaders.length; i += 2) {
            connection.setRequestProperty(pHeaders[i], pHeaders[i + 1]);
        }
        if (fSessionCookie != null) {
            // Set after the caller's headers, so the kept session cookie replaces any Cookie given
            // in pHeaders.
            connection.setRequestProperty("Cookie", fSessionCookie);
        }
        try {
            Reply reply = new Reply();
            // getResponseCode sends the request, so it comes before any response header is read.
            reply.fStatus = connection.getResponseCode();
            String cookie = connection.getHeaderField("Set-Cookie");
            if (cookie != null) {
                // Keeps only the name=value part before the first ';' and drops the attributes,
                // since only that part is sent back.
                fSessionCookie = cookie.split(";")[0];
            }
            reply.fContentType = connection.getContentType();
            reply.fContentEncoding = connection.getContentEncoding();
            // For a status of 400 or more getInputStream throws, so the error stream is read
            // instead; it may be null when there is no body.
            InputStream in = reply.fStatus < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            reply.fBody = out.toByteArray();
            return reply;
        } finally {
            connection.disconnect();
        }
    }

    @Override
    public void close() throws Exception {
        fServer.stop();
    }

    /** One response: status, content type and encoding, and the body as sent. */
    public static class Reply {
        public int fStatus;
        public String fContentType;
        public String fContentEncoding;
        public byte[] fBody;

        public String text() {
            return new String(fBody, StandardCharsets.UTF_8);
        }
    }
}
