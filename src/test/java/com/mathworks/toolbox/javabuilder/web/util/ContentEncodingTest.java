/*
 * Checks how ContentEncoding picks an encoding from an Accept-Encoding header and how a system
 * property turns compression off. It also checks that each encoding's output decodes back through
 * the matching java.util.zip stream. The property is cleared after each test so that a disabling
 * value cannot leak into the next.
 */
package com.mathworks.toolbox.javabuilder.web.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.junit.After;
import org.junit.Test;

/**
 * Tests of the choice of encoding from an Accept-Encoding header and of the encodings themselves.
 */
public class ContentEncodingTest {
  private static final String DISABLE = "mathworks.www.disableHttpCompression";

  @After
  public void clearProperty() {
    System.clearProperty(DISABLE);
  }

  @Test
  public void headerSelectsPreferredEncoding() {
    assertSame(ContentEncoding.NONE, ContentEncoding.fromAcceptEncoding(null));
    // gzip wins even though deflate is listed first, so the choice follows a fixed preference, not
    // header order. A header with neither, such as br, identity, gives NONE.
    assertSame(ContentEncoding.GZIP, ContentEncoding.fromAcceptEncoding("deflate, gzip"));
    assertSame(ContentEncoding.X_GZIP, ContentEncoding.fromAcceptEncoding("x-gzip"));
    assertSame(ContentEncoding.DEFLATE, ContentEncoding.fromAcceptEncoding("deflate"));
    assertSame(ContentEncoding.NONE, ContentEncoding.fromAcceptEncoding("br, identity"));
  }

  @Test
  public void onlyTrueDisablesCompression() {
    // TRUE disables compression and yes does not, so only the word true, in any case, counts.
    System.setProperty(DISABLE, "TRUE");
    assertSame(ContentEncoding.NONE, ContentEncoding.fromAcceptEncoding("gzip"));
    System.setProperty(DISABLE, "yes");
    assertSame(ContentEncoding.GZIP, ContentEncoding.fromAcceptEncoding("gzip"));
  }

  private static byte[] readAll(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    // A read into a non-empty buffer returns at least one byte, or -1 at the end, so the loop
    // stops only at end of stream.
    for (int n; (n = in.read(buffer)) > 0; )
      out.write(buffer, 0, n);
    in.close();
    return out.toByteArray();
  }

  @Test
  public void encodingsRoundTrip() throws IOException {
    StringBuilder text = new StringBuilder();
    // 5000 numbered lines make the text much longer than the 4096-byte buffer, so readAll must
    // loop. The empty array checks that compressing nothing still gives a decodable stream.
    for (int i = 0; i < 5000; i++)
      text.append("figure ").append(i).append('\n');
    for (byte[] data : new byte[][] {text.toString().getBytes(StandardCharsets.UTF_8), new byte[0]}) {
      assertArrayEquals(data, readAll(new GZIPInputStream(new ByteArrayInputStream(ContentEncoding.GZIP.apply(data)))));
      assertArrayEquals(data, readAll(new GZIPInputStream(new ByteArrayInputStream(ContentEncoding.X_GZIP.apply(data)))));
      assertArrayEquals(data, readAll(new InflaterInputStream(new ByteArrayInputStream(ContentEncoding.DEFLATE.apply(data)))));
      // NONE returns the very array it was given, not a copy.
      assertSame(data, ContentEncoding.NONE.apply(data));
    }
  }
}
