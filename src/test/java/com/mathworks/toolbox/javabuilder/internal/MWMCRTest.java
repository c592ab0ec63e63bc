/*
 * Exercises a component's runtime instance through Calc, a minimal component class that builds an
 * MWMCR in its constructor and calls M functions through fMCR.invoke. For each call, getRhsCompat
 * adapts the Java inputs to the signature, invoke fills a fresh lhs array of nargout slots, and
 * the test reads the MWNumericArray results. The tests cover mixed input kinds and varargin,
 * errors raised as MWException, where printed output goes, the isMatlabThread flag, each archive
 * source the constructor accepts, and the ways an instance ends. Outputs and instances are
 * disposed in finally blocks, so a failing assertion does not leave native resources open.
 */
package com.mathworks.toolbox.javabuilder.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.mathworks.toolbox.javabuilder.MWApplication;
import com.mathworks.toolbox.javabuilder.MWArray;
import com.mathworks.toolbox.javabuilder.MWClassID;
import com.mathworks.toolbox.javabuilder.MWComponentOption;
import com.mathworks.toolbox.javabuilder.MWComponentOptions;
import com.mathworks.toolbox.javabuilder.MWCtfClassLoaderSource;
import com.mathworks.toolbox.javabuilder.MWCtfDirectorySource;
import com.mathworks.toolbox.javabuilder.MWCtfExtractLocation;
import com.mathworks.toolbox.javabuilder.MWCtfFileSource;
import com.mathworks.toolbox.javabuilder.MWCtfStreamSource;
import com.mathworks.toolbox.javabuilder.MWException;
import com.mathworks.toolbox.javabuilder.MWJavaObjectRef;
import com.mathworks.toolbox.javabuilder.MWNumericArray;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests component instances from start to termination, and calls of their M functions, through a
 * component class written as the library's own are.
 */
public class MWMCRTest
{
    /**
     * The constructor arguments give the output count, the varargout flag, the name, the input
     * count and the varargin flag, as the calls below use them: PLUS takes two inputs to one
     * output, and SIZE has no fixed outputs, so the nargout passed to call decides how many come
     * back.
     */
    private static final MWFunctionSignature PLUS = new MWFunctionSignature(1, false, "plus", 2, false);
    private static final MWFunctionSignature SIZE = new MWFunctionSignature(0, true, "size", 1, false);
    private static final MWFunctionSignature DISP = new MWFunctionSignature(0, false, "disp", 1, false);

    @Rule
    public TemporaryFolder fTemp = new TemporaryFolder();

    private static class Calc extends MWComponentInstance<Calc>
    {
        Calc(MWComponentOption... options) throws MWException
        {
            // The options are wrapped in MWComponentOptions, so a Calc built with no options uses
            // the default archive source, as the empty option set in
            // newInstanceReadsTheArchiveFromEachSource shows.
            super(MWMCR.newInstance(new MWComponentOptions(options), Calc.class, "calc", "calc_test", new int[] {9, 7, 0}));
        }

        Object[] call(MWFunctionSignature sig, int nargout, Object... rhs) throws MWException
        {
            // Arrays.asList is backed by lhs, so the outputs that invoke writes into the list land
            // in the returned array, and the array's length sets how many outputs are requested.
            Object[] lhs = new Object[nargout];
            fMCR.invoke(Arrays.asList(lhs), MWMCR.getRhsCompat(rhs, sig), sig);
            return lhs;
        }
    }

    private static double[] values(Object array)
    {
        return ((MWNumericArray)array).getDoubleData();
    }

    @Test
    public void invokeTakesArraysJavaValuesVararginAndSeveralOutputs() throws MWException
    {
        Calc calc = new Calc();
        MWNumericArray a = new MWNumericArray(new double[] {1, 2, 3}, MWClassID.DOUBLE);
        Object[] sum = null;
        Object[] viaVarargin = null;
        Object[] dims = null;
        try {
            sum = calc.call(PLUS, 1, a, new double[] {10, 20, 30});
            assertArrayEquals(new double[] {11, 22, 33}, values(sum[0]), 0);
            // The second input comes as varargin.
            viaVarargin = calc.call(new MWFunctionSignature(1, false, "plus", 1, true), 1, a, 0.5);
            assertArrayEquals(new double[] {1.5, 2.5, 3.5}, values(viaVarargin[0]), 0);
            // The cast to Object passes the 2-by-3 array as one input rather than spreading its
            // rows over the varargs; size then reports 2 and 3 as two separate outputs.
            dims = calc.call(SIZE, 2, (Object)new double[][] {{1, 2, 3}, {4, 5, 6}});
            assertArrayEquals(new double[] {2, 3}, new double[] {values(dims[0])[0], values(dims[1])[0]}, 0);
            calc.waitForFigures();
        } finally {
            // All outputs and the input are disposed together in finally, releasing whatever was
            // made before a failure.
            MWArray.disposeArray(new Object[] {a, sum, viaVarargin, dims});
            calc.dispose();
        }
    }

    @Test
    public void errorsReachTheCallerAsMWException() throws MWException
    {
        Calc calc = new Calc();
        try {
            MWFunctionSignature unknown = new MWFunctionSignature(1, false, "nosuchfunction", 0, false);
            assertEquals("Undefined function or variable 'nosuchfunction'.",
                         assertThrows(MWException.class, () -> calc.call(unknown, 1)).getMessage());
            assertEquals("Matrix dimensions must agree.",
                         assertThrows(MWException.class,
                                      () -> calc.call(PLUS, 1, new double[] {1, 2}, new double[] {1, 2, 3})).getMessage());
        } finally {
            calc.dispose();
        }
    }

    @Test
    public void componentsCreatedAfterSetDefaultPrintStreamPrintToIt() throws Exception
    {
        // The current defaults are saved so the finally below can restore them; calc is created
        // while the buffer is the default and keeps printing to it after the restore.
        Callable<PrintStream> out = MWApplication.getDefaultOutputStream();
        Callable<PrintStream> err = MWApplication.getDefaultErrorStream();
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        Calc calc;
        MWApplication.setDefaultPrintStream(new PrintStream(printed, true));
        try {
            calc = new Calc();
        } finally {
            MWApplication.setDefaultPrintStreams(out, err);
        }
        try {
            calc.call(DISP, 0, "hello");
            assertEquals("hello", printed.toString().trim());
            // runMain passes its arguments as char inputs.
            calc.fMCR.runMain(DISP, new String[] {"hi"});
            // Both lines land in one buffer, and line separators are normalized so the comparison
            // holds on any platform.
            assertEquals("hello\nhi", printed.toString().trim().replace(System.lineSeparator(), "\n"));
        } finally {
            calc.dispose();
        }
    }

    @Test
    public void isMatlabThreadOnlyWhileAnMFunctionRuns() throws MWException
    {
        final boolean[] during = {false};
        // during[0] is set only if the running function calls toString on the wrapped object; the
        // assertions expect true there and false afterwards on the test thread.
        Object probe = new Object() {
            @Override
            public String toString()
            {
                during[0] = MWMCR.isMatlabThread();
                return "probe";
            }
        };
        Calc calc = new Calc();
        MWJavaObjectRef ref = new MWJavaObjectRef(probe);
        try {
            calc.call(DISP, 0, ref);
            assertTrue(during[0]);
            assertFalse(MWMCR.isMatlabThread());
        } finally {
            ref.dispose();
            calc.dispose();
        }
    }

    @Test
    public void newInstanceReadsTheArchiveFromEachSource() throws Exception
    {
        byte[] archive = "archive".getBytes("UTF-8");
        File dir = fTemp.newFolder();
        File file = new File(dir, "calc.ctf");
        Files.write(file.toPath(), archive);
        MWComponentOption[][] optionSets = {
            {},
            {new MWCtfClassLoaderSource(MWMCRTest.class)},
            {new MWCtfFileSource(file)},
            {new MWCtfStreamSource(new ByteArrayInputStream(archive))},
            {new MWCtfDirectorySource(dir.getPath()), new MWCtfExtractLocation(dir.getPath())},
        };
        // Each option set builds a new instance and runs plus(1, 2) = 3 on it, so every source
        // must yield a working component.
        for (MWComponentOption[] options : optionSets) {
            Calc calc = new Calc(options);
            Object[] sum = null;
            try {
                sum = calc.call(PLUS, 1, 1.0, 2.0);
                assertArrayEquals(new double[] {3}, values(sum[0]), 0);
            } finally {
                MWArray.disposeArray(sum);
                calc.dispose();
            }
        }
        // A file source naming a file that does not exist fails in the constructor, before any
        // call.
        assertThrows(MWException.class, () -> new Calc(new MWCtfFileSource(new File(dir, "missing.ctf"))));
    }

    @Test
    public void disposeFinalizeAndTerminateEndTheInstance() throws Throwable
    {
        Calc disposed = new Calc();
        Calc finalized = new Calc();
        Calc pending = new Calc();
        MWNumericArray array = new MWNumericArray(1.0, MWClassID.DOUBLE);
        disposed.dispose();
        // A second dispose must not throw.
        disposed.dispose();
        // Called directly, as the garbage collector would call it.
        finalized.finalize();
        // pending was never disposed, yet the loop below expects terminate to have ended it too,
        // and the array made earlier to throw on use.
        MWApplication.terminate();
        for (Calc calc : new Calc[] {disposed, finalized, pending}) {
            assertThrows(MWException.class, () -> calc.call(PLUS, 1, 1.0, 2.0));
        }
        assertThrows(IllegalStateException.class, () -> array.getDouble());
    }
}
