/*
 * Keeps a forward map from each key to one value and a reverse map from each value to the set of
 * keys that map to it, so lookups work both ways. put, remove and removeValue change both maps
 * together. The invariant is that a key is in a value's set exactly when the forward map sends it
 * to that value, and no value keeps an empty set. put rejects null keys and null values.
 */
package com.mathworks.toolbox.javabuilder.caching;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Implementation of a bi-directional hash (a map in both directions)
 *
 * @see BidirectionalMap
 */
public class BidirectionalHashMap<K, V> implements BidirectionalMap<K,V>
{
    private Map<K,V> fMap = new HashMap<K,V>();
    /**
     * An entry is removed as soon as its set becomes empty, so the keys of this map are exactly
     * the values currently mapped.
     */
    private Map<V,Set<K>> fReverseMap = new HashMap<V,Set<K>>();

    // Return the set of keys that map to an entry
    public Set<K> getKeys(V aEntry)
    {
        // Returns the internal set itself, not a copy, or null for an unknown value.
        return fReverseMap.get(aEntry);
    }

    // Remove the entry and every key that maps to it
    public Set<K> removeValue(V aEntry)
    {
        Set<K> keys = fReverseMap.get(aEntry);
        if ( null != keys )
        {
            for (K key : keys)
            {
                fMap.remove(key);
            }
            // The whole entry is dropped after its keys are gone, so no empty set is left behind.
            fReverseMap.remove(aEntry);
        }
        return keys;
    }

    // ---------------Map methods implementation---------------
    public int size()
    {
        return fMap.size();
    }

    public boolean isEmpty()
    {
        return fMap.isEmpty();
    }

    public boolean containsKey(Object aKey)
    {
        return fMap.containsKey(aKey);
    }

    public boolean containsValue(Object aEntry)
    {
        // This is a hash lookup on the reverse map, not a scan of the forward map.
        return fReverseMap.containsKey(aEntry);
    }

    public V get(Object aKey)
    {
        return fMap.get(aKey);
    }
    
    /**
     * Remove key from keyset associated with aEntry.
     * The keyset associated with aEntry must exist.
     */
    private void removeFromKeySet( K aKey, V aEntry )
    {
        Set<K> keys = fReverseMap.get( aEntry );
        assert ( null != keys ) : "BidirectionalHashMap internal consistency problem";
        // Removing the last key also removes the value, keeping the no-empty-set rule.
        keys.remove( aKey );
        if ( keys.isEmpty() ) {
            fReverseMap.remove( aEntry );
        }
    }

    public V put(K aKey, V aEntry)
    {
        if ( null == aKey || null == aEntry ) {
            throw new NullPointerException("BidirectionalHashMap does not accept null key or value");
        }
        V ret = null;
        // The old value is read before the put so its set can be fixed afterward. For example,
        // moving key a from x to y removes a from x's set, dropping x if that set empties, and
        // then adds a to y's set.
        V existingEntry = fMap.get( aKey );
        ret = fMap.put(aKey, aEntry);

        if ( null != existingEntry && !aEntry.equals( existingEntry ) ) {
            // remove this key from the existing mapping
            removeFromKeySet( aKey, existingEntry );
        }

        Set<K> keySet = fReverseMap.get( aEntry );
        if (null == keySet)
            keySet = new HashSet<K>();
        // When the key already maps to an equal value, its set already holds the key, so nothing
        // is added.
        if ( null == existingEntry || !aEntry.equals( existingEntry ) ) {
            keySet.add(aKey);
        }
        // This put is needed when the set was just created; for an existing set it stores the same
        // object again.
        fReverseMap.put(aEntry, keySet);
        return ret;
    }

    public V remove(Object aKey)
    {
        V removed = fMap.get(aKey);
        if ( null != removed )
        {
            // The cast is unchecked, but only a key found in the forward map reaches this line.
            removeFromKeySet( (K)aKey, removed);
            fMap.remove(aKey);
        }
        return removed;
    }

    public void putAll(Map<? extends K,? extends V> aMap)
    {
        Iterator<? extends Map.Entry<? extends K,? extends V>> iter = aMap.entrySet().iterator();
        while (iter.hasNext())
        {
            Map.Entry<? extends K,? extends V> entry = iter.next();
            // Going through put keeps the reverse map in step and applies its null check. A null
            // in aMap throws partway through, and the entries already added stay.
            this.put(entry.getKey(), entry.getValue());
        }
    }

    public void clear()
    {
        fMap.clear();
        fReverseMap.clear();
    }

    public Set<K> keySet()
    {
        return fMap.keySet();
    }

    public Collection<V> values()
    {
        // Each distinct value appears once, because these are the reverse map's keys.
        return fReverseMap.keySet();
    }

    public Set<Map.Entry<K,V>> entrySet()
    {
        return fMap.entrySet();
    }
}
