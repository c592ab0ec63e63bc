package com.mathworks.toolbox.javabuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Tests that the runtime starts with the options given, reports them, and starts only once. The
 * runtime starts once per JVM, so this class holds the one test that starts it with options.
 */
public class MWApplicationTest
{
    @Test
    public void initializeAppliesTheOptionsAndRefusesASecondCall()
    {
        // Each option changes one default: the JVM is off, the logfile is set and no-display is
        // on.
        MWApplication.initialize(MWJVMOption.DISABLE, new MWLogfileOption("run.log"), new MWNoDisplayOption());
        assertTrue(MWApplication.isMCRInitialized());
        assertFalse(MWApplication.isMCRJVMEnabled());
        assertEquals("run.log", MWApplication.getMCRLogfileName());
        assertTrue(MWApplication.isMCRNoDisplaySet());

        // A second initialize throws, and its message reports the settings already in force, with
        // the logfile name in quotes.
        RuntimeException e = assertThrows(RuntimeException.class, () -> MWApplication.initialize());
        assertTrue(e.getMessage(), e.getMessage().contains("JVM enabled : false\nLogfile name : \"run.log\"\n"));
    }
}
