/*
 * Checks ContentType.fromExtension. The type comes from the text after the last dot and is matched
 * case-sensitively. Unknown extensions give null, and a null name or a name with no dot throws
 * IllegalArgumentException.
 */
package com.mathworks.toolbox.javabuilder.web.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

/**
 * Tests of the media type lookup by file extension.
 */
public class ContentTypeTest {
  @Test
  public void extensionGivesMediaType() {
    assertEquals("application/javascript", ContentType.fromExtension("scripts/webfigure.js").getName());
    // Only the last extension counts, so image.tar.png maps to PNG.
    assertSame(ContentType.PNG, ContentType.fromExtension("image.tar.png"));
    // Unknown and differently cased extensions give no type.
    assertNull(ContentType.fromExtension("archive.gz"));
    assertNull(ContentType.fromExtension("IMAGE.PNG"));
  }

  @Test
  public void nameWithoutExtensionIsRefused() {
    assertThrows(IllegalArgumentException.class, () -> ContentType.fromExtension(null));
    assertThrows(IllegalArgumentException.class, () -> ContentType.fromExtension("README"));
  }
}
