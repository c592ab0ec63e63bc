/*
 * Sets mathworks.webfigures.resourcePath to two temporary directories joined by a semicolon, then
 * reads resources through WebFigureResources.getResourceAsStream. The first directory holding a
 * name wins, and a later directory supplies names the first lacks. A name found in neither fails
 * with StateManagerException. A path that climbs out of the directories with .. is refused even
 * though the file exists.
 */
package com.mathworks.toolbox.javabuilder.webfigures.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.mathworks.toolbox.javabuilder.statemanager.HashMapStateManagerContext;
import com.mathworks.toolbox.javabuilder.statemanager.StateManagerContext;
import com.mathworks.toolbox.javabuilder.statemanager.StateManagerException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests resources read from local directories, given with mathworks.webfigures.resourcePath
 * before the class loads (each test class runs in its own JVM).
 */
public class WebFigureResourcesTest {
    @ClassRule
    public static final TemporaryFolder sFolder = new TemporaryFolder();

    private static final StateManagerContext CONTEXT = new HashMapStateManagerContext();

    private static void write(File pDir, String pName, String pText) throws IOException {
        File file = new File(pDir, pName);
        // Creates parent directories such as javascript/ before writing.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), pText.getBytes(StandardCharsets.UTF_8));
    }

    @BeforeClass
    public static void setResourcePath() throws IOException {
        File first = sFolder.newFolder("first");
        File second = sFolder.newFolder("second");
        write(first, "interface.html_tmpl", "first");
        write(second, "interface.html_tmpl", "second");
        write(second, "javascript/webfigure.js", "script");
        // secret.txt sits in the folder root, above both resource directories, so only a .. path
        // could reach it.
        write(sFolder.getRoot(), "secret.txt", "secret");
        System.setProperty("mathworks.webfigures.resourcePath", first + ";" + second);
    }

    private static String read(String pName) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(
            WebFigureResources.getResourceAsStream(pName, CONTEXT), StandardCharsets.UTF_8));
        try {
            // Each test file holds a single line with no newline, so the first line is its whole
            // content.
            return reader.readLine();
        } finally {
            reader.close();
        }
    }

    @Test
    public void resourcesComeFromTheFirstDirectoryHavingThem() throws Exception {
        assertTrue(WebFigureResources.USING_LOCAL_RESOURCE_DIR);
        assertEquals("first", read("/interface.html_tmpl"));
        assertEquals("script", read("/javascript/webfigure.js"));
        assertThrows(StateManagerException.class, () -> read("/webfigure.css"));
        assertThrows(StateManagerException.class, () -> read("/../secret.txt"));
    }
}
