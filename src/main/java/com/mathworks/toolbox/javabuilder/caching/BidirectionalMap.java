package com.mathworks.toolbox.javabuilder.caching;

import java.util.Map;
import java.util.Set;

/**
 * A map in both directions between keys and values.
 * <p/>
 * removeValue and getKeys are added to Map for reverse lookup.
 */
public interface BidirectionalMap<K, V> extends Map<K, V>
{
    // Return a set of keys for this Entry reference
    Set<K> getKeys(V aEntry);

    // Remove the mapping for this Entry 
    Set<K> removeValue(V aEntry);

}
