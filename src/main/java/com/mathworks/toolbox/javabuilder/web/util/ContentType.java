/*
 * Maps a resource name to a MIME media type by the text from its last dot onward. The lookup uses
 * a static table filled once at class load, and each constant holds only its media-type string.
 */
package com.mathworks.toolbox.javabuilder.web.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Abstraction for HTTP/MIME media types
 */
public class ContentType {
  /**
   * Keys keep the leading dot and are lowercase; the map is filled by the static block and only
   * read afterwards.
   */
  private static final Map<String, ContentType> EXTENSION_TO_CONTENT_TYPE = new HashMap<String, ContentType>();
  private String fName;
  
  private ContentType(final String name) {
    fName = name;
  }
  
  public String getName() {
    return fName;
  }
  
  public static final ContentType JAVASCRIPT = new ContentType("application/javascript");
  public static final ContentType BMP = new ContentType("image/bmp");
  public static final ContentType GIF = new ContentType("image/gif");
  public static final ContentType JPEG = new ContentType("image/jpeg");
  public static final ContentType PNG = new ContentType("image/png");
  public static final ContentType HTML = new ContentType("text/html");
  public static final ContentType TEXT = new ContentType("text/plain");
  public static final ContentType CSS = new ContentType("text/css");

  static {
    EXTENSION_TO_CONTENT_TYPE.put(".bmp", BMP);
    EXTENSION_TO_CONTENT_TYPE.put(".gif", GIF);
    EXTENSION_TO_CONTENT_TYPE.put(".htm", HTML);
    EXTENSION_TO_CONTENT_TYPE.put(".html", HTML);
    EXTENSION_TO_CONTENT_TYPE.put(".jpe", JPEG);
    EXTENSION_TO_CONTENT_TYPE.put(".jpeg", JPEG);
    EXTENSION_TO_CONTENT_TYPE.put(".jpg", JPEG);
    EXTENSION_TO_CONTENT_TYPE.put(".js", JAVASCRIPT);
    EXTENSION_TO_CONTENT_TYPE.put(".jsm", JAVASCRIPT);
    EXTENSION_TO_CONTENT_TYPE.put(".png", PNG);
    EXTENSION_TO_CONTENT_TYPE.put(".txt", TEXT);
    EXTENSION_TO_CONTENT_TYPE.put(".css", CSS);
  }
  
  public static ContentType fromExtension(final String resourceName) {
    if (null == resourceName) {
      throw new IllegalArgumentException("resourceName is null");
    } else {
      // A name with no dot at all is rejected with a message naming the resource.
      if (resourceName.lastIndexOf(".") == -1) {
        final String errstr = "Content type could not be derived from the extension of the following resource :\n" +
        resourceName + "\n";
        throw new IllegalArgumentException(errstr);
      }
      // The key runs from the last dot to the end, so "app.min.js" gives ".js" and JAVASCRIPT; an
      // unlisted or differently cased extension such as ".JPG" returns null instead of throwing.
      return EXTENSION_TO_CONTENT_TYPE.get(resourceName.substring(resourceName.lastIndexOf(".")));
    }    
  }
}
