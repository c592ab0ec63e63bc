package com.mathworks.toolbox.javabuilder.webfigures.service;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * Tests the component's standalone program: it runs renderwebfigure with the command-line
 * arguments, which are no figure to render, so the function's refusal is reported.
 */
public class WebFigureServiceMCRTest {
    @Test
    public void mainRunsRenderwebfigure() throws Exception {
        // Restored in finally, so later tests print to the real stream even if main throws.
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setErr(new PrintStream(captured, true, "UTF-8"));
        try {
            WebFigureServiceMCR.main(new String[] {"figure"});
        } finally {
            System.setErr(err);
        }
        // One argument is given, so renderwebfigure refuses it.
        assertTrue(captured.toString("UTF-8"), captured.toString("UTF-8").contains("renderwebfigure takes 3 inputs"));
    }
}
