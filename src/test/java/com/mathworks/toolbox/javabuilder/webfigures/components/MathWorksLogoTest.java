/*
 * Runs the component's main and checks its printed line. It then checks that disposeAllInstances
 * ends instances created before the call, so later calls to logoWF on them throw MWException.
 */
package com.mathworks.toolbox.javabuilder.webfigures.components;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.mathworks.toolbox.javabuilder.MWException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * Tests the component's standalone program, which runs logoWF with no output asked for.
 */
public class MathWorksLogoTest {
    @Test
    public void mainShowsTheDefaultFigure() throws Exception {
        // System.out is swapped for a UTF-8 capture and restored in finally, so later tests print
        // normally even if main throws.
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true, "UTF-8"));
        try {
            MathWorksLogo.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertTrue(captured.toString("UTF-8"), captured.toString("UTF-8").contains("WebFigure 560x420"));
    }

    @Test
    public void disposeAllInstancesEndsEveryInstance() throws Exception {
        MathWorksLogo first = new MathWorksLogo();
        MathWorksLogo second = new MathWorksLogo();
        MathWorksLogo.disposeAllInstances();
        assertThrows(MWException.class, () -> first.logoWF(1));
        assertThrows(MWException.class, () -> second.logoWF(1));
    }
}
