/*
 * Each test builds its own MWCellArray or MWStructArray, writes through one addressing form and
 * reads back through another, so a wrong index mapping shows up as a mismatch. Refused input is
 * checked with assertThrows lambdas that name the exact exception type, so a change of exception
 * class breaks the test. No state is shared between tests.
 */
package com.mathworks.extern.java;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.mathworks.toolbox.javabuilder.MWException;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;

/**
 * Tests of the plain-Java arrays: indexing, struct fields, the struct factories and equality.
 */
public class MWArrayTest {
	/**
	 * Every subscript of a 2x3x4x2 array lands on its column-major linear index.
	 */
	@Test
	public void subscriptsMapToColumnMajorLinearIndices() {
		// The 2x3x4x2 array has 48 elements, and the loops store at each subscript its
		// column-major linear index, with strides 1, 2, 6 and 24 (each the product of the earlier
		// extents); for example (2,3,4,2) gives 2 + 2*2 + 3*6 + 1*24 = 48.
		MWCellArray a = new MWCellArray(new int[] {2, 3, 4, 2});
		for (int i = 1; i <= 2; i++)
			for (int j = 1; j <= 3; j++)
				for (int k = 1; k <= 4; k++)
					for (int l = 1; l <= 2; l++)
						a.set(new int[] {i, j, k, l}, i + (j - 1) * 2 + (k - 1) * 6 + (l - 1) * 24);
		// Reading linear indices 1 to 48 back must return each index itself, which holds only if
		// every subscript landed on the slot the formula predicts.
		for (int n = 1; n <= 48; n++)
			assertEquals(n, a.get(n));
		assertEquals(48, a.get(new int[] {2, 3, 4, 2}));

		// A single extent n is 1xn and takes two subscripts.
		MWCellArray row = new MWCellArray(new int[] {3});
		// The single extent is reported as a row, 1x3, so two subscripts are needed to reach its
		// elements.
		assertArrayEquals(new int[] {1, 3}, row.getDimensions());
		// Subscript (1,3) in a 1x3 array is linear index 1 + (3-1)*1 = 3.
		row.set(new int[] {1, 3}, "c");
		assertEquals("c", row.get(3));
	}

	@Test
	public void badIndicesAreRefused() {
		final MWCellArray a = new MWCellArray(2, 3);
		// Indices are one-based, so 0 is refused, and 7 is past the 6 elements of a 2x3 array.
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> a.get(0));
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> a.set(7, "x"));
		// (3,1) would be linear index 3, but row 3 is outside the 2 rows.
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> a.get(new int[] {3, 1}));
		// Three subscripts on a two-dimensional array are a count mismatch and give
		// IllegalArgumentException, not an index exception.
		assertThrows(IllegalArgumentException.class, () -> a.get(new int[] {1, 1, 1}));
		// A negative extent is refused when the array is built.
		assertThrows(NegativeArraySizeException.class, () -> new MWCellArray(new int[] {2, -1}));
		// The no-argument constructor makes an array with no elements, so every linear or
		// subscript access is out of range.
		final MWCellArray empty = new MWCellArray();
		assertTrue(empty.isEmpty());
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> empty.get(1));
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> empty.get(new int[] {1, 1}));
	}

	/**
	 * Struct fields are reached by field index plus subscripts, by name plus linear index and by
	 * name plus subscripts; all three address the same slot.
	 */
	@Test
	public void structFieldsShareOneSlotAcrossAccessForms() {
		// The duplicate "a" is kept once, in order of first appearance, so the struct has two
		// fields and fieldIndex counts from zero.
		MWStructArray s = new MWStructArray(2, 2, new String[] {"a", "b", "a"});
		assertArrayEquals(new String[] {"a", "b"}, s.fieldNames());
		assertEquals(1, s.fieldIndex("b"));

		// Element (1,2) of a 2x2 struct is linear element 1 + (2-1)*2 = 3.
		s.set("b", new int[] {1, 2}, "v");
		// With a field-less int[] the first subscript is the one-based field number (2 is "b") and
		// the rest are the element subscripts.
		assertEquals("v", s.get(new int[] {2, 1, 2}));
		assertEquals("v", s.get("b", 3));
		// A field that was never set reads as null.
		assertNull(s.get("a", 3));
		// Element 3 with 2 fields occupies slots 5 and 6.
		assertEquals("v", s.get(6));
		// Field 1 is "a" and element (2,2) is linear element 4, so the name-plus-subscripts read
		// below reaches the same slot.
		s.set(new int[] {1, 2, 2}, "w");
		assertEquals("w", s.get("a", new int[] {2, 2}));
		// The text gives the extents, then one tab-indented line per field name.
		assertEquals("1x2 struct array with fields:\n\ta\n\tb",
				new MWStructArray(1, 2, new String[] {"a", "b"}).toString());
	}

	@Test
	public void badStructIndicesAreRefused() {
		final MWStructArray s = new MWStructArray(2, 2, new String[] {"a", "b"});
		// The first subscript is the field number, and there are only 2 fields, so 3 is out of
		// range; 0 fails the same way because it is one-based.
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> s.get(new int[] {3, 1, 1}));
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> s.get(new int[] {0, 1, 1}));
		// A 2x2 struct needs a field number plus two subscripts, so two values are a count
		// mismatch.
		assertThrows(IllegalArgumentException.class, () -> s.get(new int[] {1, 1}));
		// An unknown field name is an IllegalArgumentException, unlike an out-of-range number.
		assertThrows(IllegalArgumentException.class, () -> s.get("c", 1));
		// The 2x2 struct has 4 elements, so linear element 5 is out of range.
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> s.get("a", 5));
		// Column 3 is outside the 2 columns even though the pair has the right count.
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> s.set("a", new int[] {1, 3}, "x"));
	}

	@Test
	public void fromMapMakesOneByOneStructOfTheEntries() throws MWException {
		// LinkedHashMap keeps insertion order, which the expected field order x then y depends on.
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("x", 1.5);
		m.put("y", "s");
		// The map becomes a 1x1 struct with one field per entry, and the values read back
		// unchanged, as the Double 1.5 and the String "s".
		MWStructArray s = MWStructArray.fromMap(m);
		assertArrayEquals(new int[] {1, 1}, s.getDimensions());
		assertArrayEquals(new String[] {"x", "y"}, s.fieldNames());
		assertEquals(1.5, s.get("x", 1));
		assertEquals("s", s.get("y", 1));
	}

	@Test
	public void fromPropertiesIncludesDefaults() {
		// "d" lives only in the defaults, so the count of 2 fields shows that inherited entries
		// are taken along with "k".
		Properties defaults = new Properties();
		defaults.setProperty("d", "1");
		Properties p = new Properties(defaults);
		p.setProperty("k", "2");
		MWStructArray s = MWStructArray.fromProperties(p);
		assertEquals(2, s.numberOfFields());
		assertEquals("1", s.get("d", 1));
		assertEquals("2", s.get("k", 1));
	}

	/**
	 * getName and isOn are readable properties named "name" and "on"; setHidden has no getter, and
	 * the inherited getClass is not taken, so the struct has exactly 2 fields.
	 */
	public static class Bean {
		public String getName() { return "n"; }
		public boolean isOn() { return true; }
		public void setHidden(int pValue) {}
	}

	/**
	 * Its getter throws, and fromBean must report that as an MWException.
	 */
	public static class FailingBean {
		public String getName() { throw new IllegalStateException("no name"); }
	}

	@Test
	public void fromBeanTakesReadablePropertiesButNotClass() throws Exception {
		MWStructArray s = MWStructArray.fromBean(new Bean());
		assertEquals(2, s.numberOfFields());
		assertEquals("n", s.get("name", 1));
		assertEquals(Boolean.TRUE, s.get("on", 1));
		assertThrows(MWException.class, () -> MWStructArray.fromBean(new FailingBean()));
	}

	@Test
	public void equalityFollowsTypeExtentsElementsAndFieldOrder() {
		MWCellArray a = new MWCellArray(1, 2);
		MWCellArray b = new MWCellArray(1, 2);
		a.set(1, "x");
		b.set(1, "x");
		assertEquals(a, b);
		assertEquals(a.hashCode(), b.hashCode());
		b.set(2, "y");
		assertNotEquals(a, b);
		// Both arrays have 2 elements, but 1x2 and 2x1 extents make them unequal.
		assertNotEquals(new MWCellArray(1, 2), new MWCellArray(2, 1));
		assertFalse(a.equals(null));
		assertFalse(a.equals("x"));
		// Arrays of different classes are unequal even when both are 1x1 with no content set.
		assertNotEquals(new MWCellArray(1, 1), new MWStructArray(1, 1, new String[0]));
		// The test pins the hash of a 0x3 array, which has no elements, to 17.
		assertEquals(17, new MWCellArray(0, 3).hashCode());

		MWStructArray s = new MWStructArray(1, 1, new String[] {"a", "b"});
		MWStructArray t = new MWStructArray(1, 1, new String[] {"a", "b"});
		assertEquals(s, t);
		assertEquals(s.hashCode(), t.hashCode());
		// The same field names in a different order make the structs unequal.
		assertNotEquals(s, new MWStructArray(1, 1, new String[] {"b", "a"}));

		// getData is a copy: replacing its slots leaves the array as it was.
		((Object[]) a.getData())[0] = "z";
		assertEquals("x", a.get(1));
	}
}
