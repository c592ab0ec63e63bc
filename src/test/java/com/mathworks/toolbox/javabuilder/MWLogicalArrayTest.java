/*
 * Tests MWLogicalArray. Dense arrays are built from boolean or numeric Java data and read and
 * written by linear index and by subscripts. Sparse arrays are built from row, column and value
 * triplets, as an empty sparse array with room for entries, and from dense boolean data.
 */
package com.mathworks.toolbox.javabuilder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class MWLogicalArrayTest
{
    @Test
    public void logicalArraysReadAndWriteBack()
    {
        // Column-major order gives linear 1 = (1,1) true, 2 = (2,1) false, 3 = (1,2) false, 4 =
        // (2,2) true.
        MWLogicalArray a = new MWLogicalArray(new boolean[][] {{true, false}, {false, true}});
        assertEquals(MWClassID.LOGICAL, a.classID());
        assertTrue(a.getBoolean(4));
        assertFalse(a.getBoolean(new int[] {2, 1}));
        // (2,1) is linear index 2, so the write is visible through getBoolean(2).
        a.set(new int[] {2, 1}, true);
        assertTrue(a.getBoolean(2));
        assertArrayEquals(new boolean[][] {{true, false}, {true, true}}, (boolean[][])a.toArray());
        // Values print as 1 or 0, two spaces between columns and a newline between rows.
        assertEquals("1  0\n1  1", a.toString());

        // Numeric input maps nonzero to true and zero to false.
        assertTrue(new MWLogicalArray(5).getBoolean(1));
        assertFalse(new MWLogicalArray(0.0).getBoolean(1));
        MWLogicalArray fromNumbers = new MWLogicalArray(new double[] {0, 2});
        assertArrayEquals(new int[] {1, 2}, fromNumbers.getDimensions());
        assertFalse(fromNumbers.getBoolean(1));
        assertTrue(fromNumbers.getBoolean(2));
        try {
            // A 2x2 array has 4 elements, so index 5 is refused.
            a.getBoolean(5);
            fail();
        } catch (IndexOutOfBoundsException e) {
        }
    }

    @Test
    public void sparseLogicalArrays()
    {
        // Row and column arrays pair up by position, giving entries (2,3) and (1,1) in a 2x3
        // array.
        MWLogicalArray s = MWLogicalArray.newSparse(new int[] {2, 1}, new int[] {3, 1}, new boolean[] {true, true}, 2, 3);
        assertTrue(s.isSparse());
        assertEquals(2, s.numberOfNonZeros());
        assertTrue(s.getBoolean(new int[] {2, 3}));
        assertFalse(s.getBoolean(new int[] {1, 3}));

        // The arguments are rows, columns and the capacity for nonzeros, which stays 3 while none
        // are set.
        MWLogicalArray empty = MWLogicalArray.newSparse(4, 5, 3);
        assertArrayEquals(new int[] {4, 5}, empty.getDimensions());
        assertEquals(0, empty.numberOfNonZeros());
        assertEquals(3, empty.maximumNonZeros());

        // Only the true entry at (1,2) is stored, so the single column index is 2.
        MWLogicalArray dense = MWLogicalArray.newSparse(new boolean[][] {{false, true}});
        assertTrue(dense.isSparse());
        assertArrayEquals(new int[] {2}, dense.columnIndex());
    }
}
