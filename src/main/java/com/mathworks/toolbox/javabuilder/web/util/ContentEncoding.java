/*
 * Compresses a response body for an HTTP Content-Encoding and chooses which encoding to use from a
 * request's Accept-Encoding header. Each constant is an anonymous subclass whose name is the
 * header token and whose apply returns the encoded bytes. fromAcceptEncoding first checks a system
 * property that can turn compression off. It then scans the preference array and returns the first
 * constant whose name appears in the header, falling back to NONE.
 */
package com.mathworks.toolbox.javabuilder.web.util;

import com.mathworks.toolbox.javabuilder.io.Streams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Abstraction for HTTP content encodings
 */
public abstract class ContentEncoding {
  private String fName;
  
  private ContentEncoding(String name) {
    fName = name;
  }
  
  public abstract byte[] apply(byte[] data) throws IOException;
  
  public String getName() {
    return fName;
  }
  
  /**
   * NONE has a null name and returns the same array unchanged; it is not in the preference array,
   * so its null name never reaches the header test.
   */
  public static final ContentEncoding NONE = new ContentEncoding(null) {
    public byte[] apply(byte[] data) throws IOException{
      return data;
    }
  };
  public static final ContentEncoding GZIP = new ContentEncoding("gzip") {
    public byte[] apply(byte[] data) throws IOException {
      final ByteArrayInputStream input = new ByteArrayInputStream(data);
      try {
        // The starting capacity is a guess of two thirds of the input size, e.g. 300 input bytes
        // start a 200-byte buffer, which grows if needed.
        final ByteArrayOutputStream output = new ByteArrayOutputStream(data.length * 2 / 3);
        final GZIPOutputStream gzipOut = new GZIPOutputStream(output);
        try {
          Streams.copyAllAvailable(input, gzipOut);
        } finally {
          // Closing the gzip stream writes the remaining compressed data and trailer, so
          // toByteArray must run after this close to get a complete result.
          gzipOut.close();
        }
        return output.toByteArray();
      } finally {
        input.close();
      }
    }
  };
  public static final ContentEncoding X_GZIP = new ContentEncoding("x-gzip") {
    public byte[] apply(byte[] data) throws IOException {
      // Produces exactly the GZIP bytes; only the advertised name differs.
      return ContentEncoding.GZIP.apply(data);
    }
  };
  public static final ContentEncoding DEFLATE = new ContentEncoding("deflate") {
    public byte[] apply(byte[] data) throws IOException {
      final ByteArrayInputStream input = new ByteArrayInputStream(data);
      try {
        final ByteArrayOutputStream output = new ByteArrayOutputStream(data.length * 2 / 3);
        final DeflaterOutputStream deflateOut = new DeflaterOutputStream(output);
        try {
          Streams.copyAllAvailable(input, deflateOut);
        } finally {
          deflateOut.close();
        }
        return output.toByteArray();
      } finally {
        input.close();
      }
    }
  };

  /**
   * The first entry found in the header wins, so the order of this array sets the preference.
   */
  private static final ContentEncoding[] sOrderOfPreference = {
                                                                  X_GZIP
                                                                  , GZIP
                                                                  , DEFLATE};
  /**
   * Parses the provided accept-encoding header to derive the best compression we can apply.
   * Always returns NONE when HTTP compression is disabled.
   */
  public static ContentEncoding fromAcceptEncoding(final String acceptEncoding) {
    ContentEncoding rval;
    if (null == acceptEncoding) {
      rval = NONE;
    } else {
      final String prop = System.getProperty("mathworks.www.disableHttpCompression");
      //For HTTP download compression is enabled by default
      final boolean disableHttpCompression = (null == prop) ? false : Boolean.valueOf(prop).booleanValue();
      if (disableHttpCompression) {
        rval = NONE;
      } else {
        ContentEncoding encoding = null;
        //walk the list of content encodings, return the first one we find
        for (int i = 0; i < sOrderOfPreference.length; i++) {
          // This is a case-sensitive substring test on the raw header, so "deflate, gzip" yields
          // GZIP because GZIP comes before DEFLATE here.
          if (acceptEncoding.contains(sOrderOfPreference[i].getName())) {
            encoding = sOrderOfPreference[i];
            break;
          }
        }
        if (null != encoding) {
          rval = encoding;
        } else {
          rval = NONE;
        }
      }
    }
    return rval;
  }
}
