/*
 * Checks MWLogger.getLogger, which configures a java.util.logging Logger from system properties
 * named after the logger with the suffixes logLevel, logFile, logToParent and remoteLogging.
 * setProperty and logger record what each test touches, and cleanUp clears those properties and
 * closes every handler, so loggers and their file or socket handlers do not carry over between
 * tests. The tests cover a console handler at level ALL, OFF with no handler for a missing or
 * unknown level, a file handler in place of the console, and a socket handler to a local server.
 */
package com.mathworks.toolbox.javabuilder.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SocketHandler;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests of the logger set up from system properties named after the logger.
 */
public class MWLoggerTest {
    @Rule
    public TemporaryFolder fFolder = new TemporaryFolder();

    /**
     * Property names set during the test, cleared in cleanUp because System properties outlive the
     * test.
     */
    private final List<String> fProperties = new ArrayList<String>();
    /**
     * Loggers fetched during the test; the LogManager keeps loggers by name across tests, so their
     * handlers are removed in cleanUp.
     */
    private final List<Logger> fLoggers = new ArrayList<Logger>();

    private void setProperty(String aName, String aValue) {
        fProperties.add(aName);
        System.setProperty(aName, aValue);
    }

    private Logger logger(String aName) {
        Logger logger = MWLogger.getLogger(aName);
        fLoggers.add(logger);
        return logger;
    }

    @After
    public void cleanUp() {
        for (String name : fProperties)
            System.clearProperty(name);
        for (Logger logger : fLoggers) {
            for (Handler handler : logger.getHandlers()) {
                logger.removeHandler(handler);
                // Closing releases the file or socket the handler opened.
                handler.close();
            }
        }
    }

    @Test
    public void levelPropertyTurnsOnConsoleLogging() {
        setProperty("h2.fine.logLevel", "FINE");
        Logger logger = logger("h2.fine");
        assertEquals(Level.FINE, logger.getLevel());
        assertEquals(1, logger.getHandlers().length);
        assertTrue(logger.getHandlers()[0] instanceof ConsoleHandler);
        // The handler passes every record, so the logger's own level alone decides what is
        // printed.
        assertEquals(Level.ALL, logger.getHandlers()[0].getLevel());

        // The logger is configured once: later property changes do not apply.
        setProperty("h2.fine.logLevel", "SEVERE");
        assertSame(logger, logger("h2.fine"));
        assertEquals(Level.FINE, logger.getLevel());
        assertEquals(1, logger.getHandlers().length);
    }

    @Test
    public void missingOrUnknownLevelLogsNothing() {
        // LOUD is not a Level name, so h2.bad is expected to behave like h2.unset, which has no
        // property at all.
        setProperty("h2.bad.logLevel", "LOUD");
        for (String name : new String[] {"h2.unset", "h2.bad"}) {
            Logger logger = logger(name);
            assertEquals(Level.OFF, logger.getLevel());
            assertEquals(0, logger.getHandlers().length);
        }
    }

    @Test
    public void logFileTakesThePlaceOfTheConsole() throws Exception {
        File log = new File(fFolder.getRoot(), "h2.log");
        setProperty("h2.file.logLevel", "INFO");
        setProperty("h2.file.logFile", log.getPath());
        setProperty("h2.file.logToParent", "false");
        Logger logger = logger("h2.file");
        assertFalse(logger.getUseParentHandlers());
        assertEquals(1, logger.getHandlers().length);
        assertTrue(logger.getHandlers()[0] instanceof FileHandler);
        logger.info("written to file");
        // Flushed before reading, as the FileHandler may still be buffering the record.
        logger.getHandlers()[0].flush();
        assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("written to file"));
    }

    @Test
    public void remoteLoggingConnectsToHostAndPort() throws Exception {
        // Port 0 picks a free port, and the socket is bound to the loopback address only.
        ServerSocket server = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
        try {
            setProperty("h2.remote.logLevel", "INFO");
            setProperty("h2.remote.remoteLogging", "127.0.0.1:" + server.getLocalPort());
            Logger logger = logger("h2.remote");
            assertEquals(1, logger.getHandlers().length);
            assertTrue(logger.getHandlers()[0] instanceof SocketHandler);
        } finally {
            // Run here, before the server closes, so the SocketHandler is closed while its peer is
            // still open; the After method then finds no handlers left.
            cleanUp();
            server.close();
        }
    }
}
