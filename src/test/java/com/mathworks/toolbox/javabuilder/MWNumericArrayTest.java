/*
 * Tests MWNumericArray. Java arrays go in row by row but are stored column-major, with one-based
 * linear and subscript access. Real and imaginary parts are read and set separately, and the class
 * ID follows either the Java element type or an explicit MWClassID. The remaining tests cover
 * refused indices and classes, copies with equality, ordering and disposal, and sparse arrays
 * built from triplets or dense data.
 */
package com.mathworks.toolbox.javabuilder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class MWNumericArrayTest
{
    @Test
    public void javaDataIsColumnMajorWithOneBasedIndexes()
    {
        // Java rows become array rows, so the 2x3 Java input yields extents {2, 3}.
        MWNumericArray a = new MWNumericArray(new double[][] {{1, 2, 3}, {4, 5, 6}}, MWClassID.DOUBLE);
        assertArrayEquals(new int[] {2, 3}, a.getDimensions());
        assertEquals(6, a.numberOfElements());
        // Linear index 2 is (2,1), the first element of the second Java row, 4.
        assertEquals(4.0, a.getDouble(2), 0);
        assertEquals(3.0, a.getDouble(new int[] {1, 3}), 0);
        // Flattened data runs down each column, giving 1, 4, 2, 5, 3, 6.
        assertArrayEquals(new double[] {1, 4, 2, 5, 3, 6}, a.getDoubleData(), 0);
        assertArrayEquals(new double[] {1, 4, 2, 5, 3, 6}, (double[])a.getData(), 0);
        // (2,2) is linear index 2 + (2-1)*2 = 4, which getInt(4) reads back.
        a.set(new int[] {2, 2}, 9);
        assertEquals(9, a.getInt(4));
        assertArrayEquals(new double[][] {{1, 2, 3}, {4, 9, 6}}, (double[][])a.toDoubleArray());
        // toArray rebuilds the Java row layout, so entry 0 is the first row.
        assertArrayEquals(new double[] {1, 2, 3}, (double[])a.toArray()[0], 0);
        assertEquals("1  2  3\n4  9  6", a.toString());

        // An int[][][] gives an INT32 array, and Java [i][j][k] is subscript (i+1, j+1, k+1).
        MWNumericArray cube = new MWNumericArray(new int[][][] {{{1, 2}, {3, 4}}, {{5, 6}, {7, 8}}});
        assertEquals(MWClassID.INT32, cube.classID());
        assertArrayEquals(new int[] {2, 2, 2}, cube.getDimensions());
        // (2,1,2) is cube[1][0][1] = 6 and linear index 2 + 0*2 + 1*4 = 6, so both reads agree.
        assertEquals(6, cube.getInt(new int[] {2, 1, 2}));
        assertEquals(6, cube.getInt(6));
        // Flat data given to newInstance is taken as column-major, so {1, 2, 3, 4} in 2x2 fills
        // the first column with 1 and 2.
        MWNumericArray flat = MWNumericArray.newInstance(new int[] {2, 2}, new int[] {1, 2, 3, 4}, MWClassID.DOUBLE);
        assertArrayEquals(new double[][] {{1, 3}, {2, 4}}, (double[][])flat.toDoubleArray());
    }

    @Test
    public void realAndImaginaryPartsAreSeparate()
    {
        // The second array holds the imaginary parts, which makes the array complex.
        MWNumericArray c = new MWNumericArray(new int[] {1, 2}, new int[] {3, -4});
        assertEquals(MWComplexity.COMPLEX, c.complexity());
        assertEquals(2, c.getInt(2));
        assertEquals(-4, c.getImagInt(2));
        assertArrayEquals(new double[] {3, -4}, c.getImagDoubleData(), 0);
        // Each complex element prints as "re + imi", or "re - imi" when the imaginary part is
        // negative.
        assertEquals("1 + 3i  2 - 4i", c.toString());

        MWNumericArray r = new MWNumericArray(new double[] {1, 2});
        // A real array reports an imaginary part of 0 for every element.
        assertEquals(MWComplexity.REAL, r.complexity());
        assertEquals(0.0, r.getImagDouble(2), 0);
        assertArrayEquals(new double[][] {{0, 0}}, (double[][])r.toImagDoubleArray());
        // Setting one imaginary value turns the whole array complex and leaves the real parts
        // alone.
        r.setImag(2, 5.0);
        assertEquals(MWComplexity.COMPLEX, r.complexity());
        assertEquals(5.0, r.getImagDouble(2), 0);
        assertEquals(2.0, r.getDouble(2), 0);
        r.setImagData(new double[] {7, 8});
        assertEquals(7.0, (Double)r.getImag(1), 0);
        assertEquals(1.0, (Double)r.get(1), 0);

        // An explicit imaginary 0.0 still makes the array complex.
        assertEquals(MWComplexity.COMPLEX, new MWNumericArray(1.0, 0.0).complexity());
    }

    @Test
    public void classesFollowTheJavaTypeOrTheGivenClass()
    {
        assertEquals(MWClassID.DOUBLE, new MWNumericArray(1.0).classID());
        assertEquals(MWClassID.SINGLE, new MWNumericArray(new float[] {1}).classID());
        assertEquals(MWClassID.INT8, new MWNumericArray((byte)1).classID());
        assertEquals(MWClassID.INT16, new MWNumericArray(new short[] {1}).classID());
        assertEquals(MWClassID.INT64, new MWNumericArray(1L).classID());
        // A String becomes a DOUBLE array of its character codes, which is why the next check
        // reads 65.
        assertEquals(MWClassID.DOUBLE, new MWNumericArray("A").classID());
        assertEquals(65, new MWNumericArray("A").getInt());
        // Long.MAX_VALUE - 1 cannot be represented as a double, so this read shows that INT64
        // values keep every bit.
        assertEquals(Long.MAX_VALUE - 1, new MWNumericArray(Long.MAX_VALUE - 1).getLong());
    }

    @Test
    public void badIndexesAndClassesAreRefused()
    {
        MWNumericArray a = new MWNumericArray(new double[] {1, 2});
        try {
            // Index 0 fails because indices start at 1.
            a.get(0);
            fail();
        } catch (IndexOutOfBoundsException e) {
            assertEquals("Array index too small", e.getMessage());
        }
        try {
            // Index 3 is past the 2 elements.
            a.set(3, 1.0);
            fail();
        } catch (IndexOutOfBoundsException e) {
        }
        try {
            // Row 2 does not exist in a 1x2 array, even though linear index 2 does.
            a.getDouble(new int[] {2, 1});
            fail();
        } catch (IndexOutOfBoundsException e) {
        }
        try {
            // CHAR is not a numeric class, so the constructor refuses it with an
            // ArrayStoreException naming the class.
            new MWNumericArray(MWClassID.CHAR);
            fail();
        } catch (ArrayStoreException e) {
            assertEquals("Cannot initialize numeric array with type: CHAR", e.getMessage());
        }
        try {
            // LOGICAL is refused the same way.
            new MWNumericArray(true, MWClassID.LOGICAL);
            fail();
        } catch (ArrayStoreException e) {
        }
    }

    @Test
    public void copiesCompareAndDispose() throws Exception
    {
        MWNumericArray a = new MWNumericArray(new double[] {1, 2});
        // The clone does not share data: the later change to b leaves a at 1.0.
        MWNumericArray b = (MWNumericArray)a.clone();
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        assertEquals(0, a.compareTo(b));
        b.set(1, 5.0);
        assertNotEquals(a, b);
        // a sorts before b because their first elements are 1.0 and 5.0.
        assertTrue(a.compareTo(b) < 0);
        assertEquals(1.0, a.getDouble(1), 0);

        // The shared copy stays readable after a is disposed.
        MWNumericArray s = (MWNumericArray)a.sharedCopy();
        assertEquals(a, s);
        a.dispose();
        // A second dispose on the same array must not throw.
        a.dispose();
        assertEquals(2.0, s.getDouble(2), 0);
    }

    @Test
    public void sparseArraysFromTriplets()
    {
        // Triplets at (1,2), (3,2) and (3,2) repeat one position, and its values 3 and 4 are
        // summed to 7, leaving 2 nonzeros; the last numbers give 3x3 extents and capacity 4.
        MWNumericArray s = MWNumericArray.newSparse(new int[] {1, 3, 3}, new int[] {2, 2, 2},
                                                    new double[] {5, 3, 4}, 3, 3, 4, MWClassID.DOUBLE);
        assertTrue(s.isSparse());
        assertArrayEquals(new int[] {3, 3}, s.getDimensions());
        assertEquals(2, s.numberOfNonZeros());
        assertEquals(4, s.maximumNonZeros());
        assertEquals(7.0, s.getDouble(new int[] {3, 2}), 0);
        assertArrayEquals(new int[] {1, 3}, s.rowIndex());
        assertArrayEquals(new int[] {2, 2}, s.columnIndex());
        assertFalse(new MWNumericArray(1.0).isSparse());

        // Each position is nonzero in either the real or the imaginary part, so both are stored,
        // for 2 nonzeros.
        MWNumericArray c = MWNumericArray.newSparse(new double[][] {{0, 1}}, new double[][] {{2, 0}}, MWClassID.DOUBLE);
        assertTrue(c.isSparse());
        assertEquals(MWComplexity.COMPLEX, c.complexity());
        assertEquals(2, c.numberOfNonZeros());
    }
}
