/*
 * Tests the javabuilder MWStructArray. One test addresses fields by name plus element, by linear
 * slot, and by field number plus subscripts, then checks what toArray returns. The other builds
 * structs from a Map, a bean and Properties, where Java values arrive as MWArray field values.
 */
package com.mathworks.toolbox.javabuilder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;

public class MWStructArrayTest
{
    /**
     * Its getters become the fields "name" and "size".
     */
    public static class Bean
    {
        public String getName()
        {
            return "bean";
        }

        public int getSize()
        {
            return 3;
        }
    }

    @Test
    public void fieldsBySlotNameAndIndex()
    {
        MWStructArray s = new MWStructArray(1, 2, new String[] {"a", "b"});
        assertArrayEquals(new String[] {"a", "b"}, s.fieldNames());
        assertEquals(1, s.fieldIndex("b"));
        // fieldIndex is zero-based and returns -1 for a name that is not a field.
        assertEquals(-1, s.fieldIndex("c"));
        s.set("b", 2, 7.0);
        s.set("a", new int[] {1, 2}, "x");
        // Linear slot 1 is field "a" of element 1.
        s.set(1, new MWNumericArray(1));
        assertEquals(7.0, ((MWNumericArray)s.getField("b", 2)).getDouble(), 0);
        // slots run field first: a(1), b(1), a(2), b(2)
        assertEquals("x", s.getField(3).toString());
        // get returns plain Java data, here double[][] for field b of element (1,2), while
        // getField returns the MWArray.
        assertArrayEquals(new double[][] {{7}}, (double[][])s.get(new int[] {2, 1, 2}));
        assertNull(s.getField("b", 1));
        // The test reads a(1) at [0][0][0] and a(2) at [0][0][1].
        Object[][][] all = (Object[][][])s.toArray();
        assertArrayEquals(new int[][] {{1}}, (int[][])all[0][0][0]);
        assertArrayEquals(new char[][] {{'x'}}, (char[][])all[0][0][1]);
        try {
            // Setting an unknown field is refused, so set does not add fields.
            s.set("c", 1, 1.0);
            fail();
        } catch (IllegalArgumentException e) {
        }
        try {
            // The 1x2 struct has only 2 elements.
            s.getField("a", 3);
            fail();
        } catch (IndexOutOfBoundsException e) {
        }
    }

    @Test
    public void structsFromMapsBeansAndProperties() throws Exception
    {
        // LinkedHashMap fixes the order that the field names must follow.
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("n", 3.0);
        map.put("s", "text");
        // An MWArray value keeps its class, INT32, while the Double and String become numeric and
        // char fields.
        map.put("m", new MWNumericArray(new int[] {1, 2}));
        MWStructArray fromMap = MWStructArray.fromMap(map);
        assertArrayEquals(new String[] {"n", "s", "m"}, fromMap.fieldNames());
        assertEquals(3.0, ((MWNumericArray)fromMap.getField("n", 1)).getDouble(), 0);
        assertEquals("text", fromMap.getField("s", 1).toString());
        assertEquals(MWClassID.INT32, fromMap.getField("m", 1).classID());

        MWStructArray fromBean = MWStructArray.fromBean(new Bean());
        assertEquals("bean", fromBean.getField("name", 1).toString());
        // The int from getSize comes back as a numeric array whose getInt is 3.
        assertEquals(3, ((MWNumericArray)fromBean.getField("size", 1)).getInt());

        Properties p = new Properties();
        p.setProperty("k", "v");
        assertEquals("v", MWStructArray.fromProperties(p).getField("k", 1).toString());
    }
}
