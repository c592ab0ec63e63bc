/*
 * Tests MWCharArray and MWCellArray. The char test edits text in place through one-based indices.
 * The cell test fills a 1x4 cell through both its own one-based setters and the zero-based asList
 * view, then checks that stored arrays are copies, while a wrapped Java object is kept as the same
 * instance.
 */
package com.mathworks.toolbox.javabuilder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class MWCharCellArrayTest
{
    @Test
    public void charArraysHoldText()
    {
        // A string becomes a 1xN char row, here 1x5.
        MWCharArray c = new MWCharArray("hello");
        assertEquals(MWClassID.CHAR, c.classID());
        assertArrayEquals(new int[] {1, 5}, c.getDimensions());
        assertEquals("hello", c.toString());
        assertEquals('e', c.get(2));
        c.set(1, 'j');
        assertEquals("jello", c.toString());
        assertEquals(new MWCharArray("jello"), c);
    }

    @Test
    public void cellsHoldCopiesOfArraysAndJavaObjects()
    {
        MWCellArray cell = new MWCellArray(new int[] {1, 4});
        // The list has one entry per cell, is zero-based, and writes through it reach the cell
        // array.
        List<MWArray> cells = cell.asList();
        assertEquals(4, cells.size());
        assertNull(cell.getCell(4));

        MWNumericArray n = new MWNumericArray(new double[] {1, 2});
        cells.set(0, n);
        // Changing n after storing it does not change cell 1, which still reads 1.0, so the cell
        // holds a copy.
        n.set(1, 9.0);
        cell.set(2, "abc");
        MWCellArray inner = new MWCellArray(new int[] {1, 1});
        inner.set(1, 7.0);
        cells.set(2, inner);
        Object javaObject = new StringBuilder("java");
        cells.set(3, new MWJavaObjectRef(javaObject));

        MWArray first = cell.getCell(1);
        assertEquals(1.0, ((MWNumericArray)first).getDouble(1), 0);
        // Disposing what getCell returned leaves the stored cell readable, so getCell hands out a
        // copy.
        first.dispose();
        assertEquals(1.0, ((MWNumericArray)cell.getCell(1)).getDouble(1), 0);
        assertEquals("abc", cells.get(1).toString());
        assertTrue(cells.get(1) instanceof MWCharArray);
        assertEquals(7.0, ((MWNumericArray)((MWCellArray)cell.getCell(3)).getCell(1)).getDouble(1), 0);
        // Unlike arrays, the Java object comes back as the very instance passed in.
        assertSame(javaObject, ((MWJavaObjectRef)cell.getCell(4)).get());
        // toArray()[0] is the first row, and its entry [1] is the second cell as char[][].
        assertArrayEquals(new char[][] {{'a', 'b', 'c'}}, (char[][])((Object[])cell.toArray()[0])[1]);
    }
}
