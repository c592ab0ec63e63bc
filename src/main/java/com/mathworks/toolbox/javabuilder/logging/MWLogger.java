package com.mathworks.toolbox.javabuilder.logging;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.SocketHandler;

public class MWLogger {
    private static Set<String> sInitialized = new HashSet<String>();

    /**
     * Each class name's logger is configured only on its first request; later calls return it as
     * already set up.
     */
    public synchronized static Logger getLogger(String className) {
        Logger logger = Logger.getLogger(className);

        if (sInitialized.add(className)) { // First time through for this class

            // Check for remote log settings
            String remoteSettings = System.getProperty(className + ".remoteLogging");
            if (null != remoteSettings) {
                // Expects "host:port"; any other number of colon-separated parts skips remote
                // logging.
                String[] settings = remoteSettings.split(":");
                if (2 == settings.length) {
                    final String logHost = settings[0];

                    try {
                        final int logPort = Integer.parseInt(settings[1]);
                        Handler handler = new SocketHandler(logHost, logPort);
                        handler.setFormatter(new SimpleFormatter());
                        logger.addHandler(handler);
                    } catch (IOException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Check if new log level should be set
            String level = System.getProperty(className + ".logLevel");
            if (null != level) {
                try {
                    // Accepts level names like FINE or numeric values; an unset or unparsable
                    // level turns the logger off.
                    logger.setLevel(Level.parse(level));
                } catch (IllegalArgumentException e) {
                    // Unknown log level, so log nothing.
                    logger.setLevel(Level.OFF);
                }
            }
            else {
                // No log level set, so don't log.
                logger.setLevel(Level.OFF);
            }

            // Check if we need to add a file logger.
            String logFile = System.getProperty(className + ".logFile");
            if (null != logFile) {
                // Boolean.getBoolean is true only when the property equals "true", ignoring case.
                boolean shouldAppend = Boolean.getBoolean(className + ".appendLogFile");
                try {
                    logger.addHandler(new FileHandler(logFile, shouldAppend));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Check if we should log to parent as well.
            String logToParent = System.getProperty(className + ".logToParent");
            if (null != logToParent) {
                // Only applied when the property is present; otherwise parent handlers keep their
                // default.
                logger.setUseParentHandlers(Boolean.getBoolean(className + ".logToParent"));
            }

            // The console fallback is added only when logging is on and no file or socket handler
            // was configured. Handler level ALL leaves filtering to the logger level.
            if (null == logFile && null == remoteSettings && Level.OFF != logger.getLevel()) {
                // No logs are going to go anywhere, create a basic console logger
                Handler handler = new ConsoleHandler();
                handler.setLevel(Level.ALL);
                logger.addHandler(handler);
            }
        }

        return logger;
    }
}
