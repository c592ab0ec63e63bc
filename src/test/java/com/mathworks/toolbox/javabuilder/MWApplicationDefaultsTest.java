package com.mathworks.toolbox.javabuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Tests that the runtime started with no options reports the defaults. The runtime starts once
 * per JVM, so this class holds the one test that starts it without options.
 */
public class MWApplicationDefaultsTest
{
    @Test
    public void initializeWithoutOptionsUsesTheDefaults()
    {
        // No options gives JVM enabled, display allowed and an empty logfile name. This must be
        // the first initialize in its JVM.
        MWApplication.initialize();
        assertTrue(MWApplication.isMCRInitialized());
        assertTrue(MWApplication.isMCRJVMEnabled());
        assertFalse(MWApplication.isMCRNoDisplaySet());
        assertEquals("", MWApplication.getMCRLogfileName());
    }
}
