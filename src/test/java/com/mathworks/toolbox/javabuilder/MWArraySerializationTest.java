/*
 * Covers Java serialization of javabuilder arrays and their disposal. roundTrip writes an object
 * to an in-memory buffer with ObjectOutputStream and reads a fresh copy back, so the first test
 * can compare copies with the original, including a cell nested in a struct that holds a Java
 * object reference. The second test disposes a nested mix of arrays, a List and a Java reference
 * in one disposeArray call, then checks that each one refuses further use and that a disposed
 * array cannot be serialized.
 */
package com.mathworks.toolbox.javabuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

import org.junit.Test;

public class MWArraySerializationTest
{
    /**
     * Nothing is written to disk; each call returns a new deserialized object.
     */
    private static Object roundTrip(Object aObject) throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(aObject);
        out.close();
        return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    }

    @Test
    public void arraysComeBackEqual() throws Exception
    {
        // As UINT8 the byte -2 is read back as 256 - 2 = 254 by getInt(2).
        MWNumericArray n = new MWNumericArray(new byte[][] {{1, -2}}, new byte[][] {{3, 4}}, MWClassID.UINT8);
        MWCellArray cell = new MWCellArray(new int[] {1, 2});
        cell.set(1, "text");
        // asList is zero-based, so list index 1 is cell 2, the one getCell(2) reads later.
        cell.asList().set(1, new MWJavaObjectRef(Arrays.asList("java")));
        MWStructArray s = new MWStructArray(1, 1, new String[] {"c"});
        s.set("c", 1, cell);

        // Two separate round trips must also equal each other, not only the original.
        MWNumericArray n2 = (MWNumericArray)roundTrip(n);
        MWNumericArray n3 = (MWNumericArray)roundTrip(n);
        assertEquals(n3, n2);
        assertEquals(n, n2);
        assertEquals(254, n2.getInt(2));
        assertEquals(4, n2.getImagInt(2));
        MWStructArray s2 = (MWStructArray)roundTrip(s);
        assertEquals(s, s2);
        MWCellArray cell2 = (MWCellArray)s2.getField("c", 1);
        assertEquals(Arrays.asList("java"), ((MWJavaObjectRef)cell2.getCell(2)).get());
    }

    @Test
    public void disposedArraysRefuseUse() throws Exception
    {
        MWNumericArray n = new MWNumericArray(1.0);
        MWCharArray c = new MWCharArray("c");
        MWStructArray s = new MWStructArray();
        MWJavaObjectRef ref = new MWJavaObjectRef("x");
        // The argument nests an array inside a List inside an array, and every MWArray and the
        // reference in it must end up disposed.
        MWArray.disposeArray(new Object[] {n, Arrays.asList(c, new Object[] {s, ref})});
        assertNull(ref.get());
        for (MWArray a : new MWArray[] {n, c, s}) {
            try {
                a.numberOfElements();
                fail();
            } catch (IllegalStateException e) {
                assertEquals("Attempt to use an MWArray that has been disposed", e.getMessage());
            }
        }
        // Serializing a disposed array must end in InvalidObjectException somewhere in the round
        // trip.
        try {
            roundTrip(n);
            fail();
        } catch (InvalidObjectException e) {
        }
    }
}
