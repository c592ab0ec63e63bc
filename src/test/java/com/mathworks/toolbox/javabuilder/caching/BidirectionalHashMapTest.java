/*
 * Each test builds its own BidirectionalHashMap from String keys to Integer values. After each
 * put, putAll, remove, removeValue or clear, it checks both the forward view (get, containsKey,
 * size, keySet) and getKeys, which returns the set of keys mapped to a value.
 */
package com.mathworks.toolbox.javabuilder.caching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Tests that BidirectionalHashMap keeps its reverse lookup in step with every change.
 */
public class BidirectionalHashMapTest
{
    @Test
    public void reverseLookupFollowsPutsAndRemoves()
    {
        BidirectionalHashMap<String, Integer> map = new BidirectionalHashMap<String, Integer>();
        // put returns the previous value, or null when the key is new.
        assertNull(map.put("a", 1));
        map.put("b", 1);
        // Several keys may share one value, and getKeys returns all of them.
        assertEquals(new HashSet<String>(Arrays.asList("a", "b")), map.getKeys(1));
        assertEquals(2, map.size());
        // size counts keys, while values() holds each distinct value once.
        assertEquals(1, map.values().size());

        // Moving a key to a new value takes it out of the old value's keys.
        assertEquals(Integer.valueOf(1), map.put("a", 2));
        assertEquals(Collections.singleton("b"), map.getKeys(1));
        assertEquals(Collections.singleton("a"), map.getKeys(2));

        // Re-putting the same pair changes nothing.
        assertEquals(Integer.valueOf(2), map.put("a", 2));
        assertEquals(Collections.singleton("a"), map.getKeys(2));

        // Removing the last key of a value drops the value.
        assertEquals(Integer.valueOf(1), map.remove("b"));
        assertFalse(map.containsValue(1));
        // Once no key maps to a value, getKeys returns null, not an empty set.
        assertNull(map.getKeys(1));
        // Removing a key that is absent returns null.
        assertNull(map.remove("b"));
        assertTrue(map.containsValue(2));
        assertEquals(Integer.valueOf(2), map.get("a"));
    }

    @Test
    public void removeValueDropsEveryKey()
    {
        BidirectionalHashMap<String, Integer> map = new BidirectionalHashMap<String, Integer>();
        Map<String, Integer> all = new LinkedHashMap<String, Integer>();
        all.put("a", 1);
        all.put("b", 1);
        all.put("c", 2);
        // putAll must record reverse entries the same way put does, so getKeys(1) is {a, b}.
        map.putAll(all);
        // removeValue returns the keys it removed and drops each of them from the forward map.
        assertEquals(new HashSet<String>(Arrays.asList("a", "b")), map.removeValue(1));
        assertEquals(Collections.singleton("c"), map.keySet());
        assertFalse(map.containsKey("a"));
        assertFalse(map.containsValue(1));
        // A value that no key maps to gives null.
        assertNull(map.removeValue(1));
        map.clear();
        assertTrue(map.isEmpty());
        // clear empties the reverse lookup as well.
        assertNull(map.getKeys(2));
    }

    @Test
    public void nullKeyOrValueIsRefused()
    {
        final BidirectionalHashMap<String, Integer> map = new BidirectionalHashMap<String, Integer>();
        assertThrows(NullPointerException.class, () -> map.put(null, 1));
        assertThrows(NullPointerException.class, () -> map.put("a", null));
        // A refused null key or value leaves nothing behind.
        assertTrue(map.isEmpty());
    }
}
