package com.mathworks.toolbox.javabuilder.internal;

import com.mathworks.toolbox.javabuilder.MWCellArray;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;

/**
 * Combines two lists into one so that they appear to be contiguous.
 * 
 * <p>Iterating off the end of the first list will jump right into the
 * second list. Returned iterators allow editing both halves at once,
 * which will correctly impact the underlying lists.</p>
 */
public class CombinedList
    extends AbstractList<Object>
    implements Serializable
{
    ////////////////////////////////////////////////////////////////////////////////
    // PRIVATE ///////////////////////////////////////////////////////////////////// 
    ///////////////////////////////////////////////////////////////////////////////
    private List<Object> iFirst;
    private List<Object> iSecond;

    ////////////////////////////////////////////////////////////////////////////////
    // TRANSFORM HELPERS /////////////////////////////////////////////////////////// 
    ///////////////////////////////////////////////////////////////////////////////
    private static List<Object> asList(final Object aList) {
        // Anything that is not already a List, an Object[] or an MWCellArray is wrapped as a
        // one-element list, so a scalar argument still counts as one element.
        if(!(aList instanceof java.util.List)) {
            if(aList instanceof Object[]) {
                // Convert build-time arrays into lists.
                return Arrays.asList((Object[])aList);
            } else if(aList instanceof MWCellArray) {
                // Convert MCR arrays into lists.
                MWCellArray mwcell = (MWCellArray)aList;
                // MWCellArray.asList yields a typed list, so it is wrapped in an adapter to
                // present it as a List<Object>.
                return new ListAdapter(mwcell.asList());
            } else {
                // The recursion ends at once, because the new argument is an Object[] and takes
                // the first branch.
                return asList(new Object[] { aList });
            }            
        } else {
            // Already a list, which is good.
            return (List<Object>)aList;
        }
    }
    
    /**
     * Read-through view over a typed list. Only get, set and size are overridden, so add and
     * remove throw UnsupportedOperationException from AbstractList.
     */
    private static class ListAdapter<T> extends AbstractList<Object> {
        private List<T> iInnerList;

        public ListAdapter(final List<T> aList) {
            iInnerList = aList;
        }

        public Object get(final int aI) {
            return iInnerList.get(aI);
        }

        public Object set(final int aI, final Object aElement) {
            // The cast is unchecked, so a value of the wrong type is stored without error and
            // fails only when the inner list is read as its own element type.
            return iInnerList.set(aI, (T)aElement);
        }

        public int size() {
            return iInnerList.size();
        }
    }
    
    ////////////////////////////////////////////////////////////////////////////////
    // PUBLIC ////////////////////////////////////////////////////////////////////// 
    ///////////////////////////////////////////////////////////////////////////////
    public CombinedList(final Object aFirst, final Object aSecond) {
        // Each half is wrapped or cast, not copied, so edits made through this list reach the
        // caller's lists. An Object[] half keeps the fixed size of Arrays.asList.
        iFirst = asList(aFirst);
        iSecond = asList(aSecond);
    }
    
    ////////////////////////////////////////////////////////////////////////////////
    // AbstractList //////////////////////////////////////////////////////////////// 
    ///////////////////////////////////////////////////////////////////////////////
    private List<Object> halfContaining(int aI) {
        // Index equal to the first size goes to the second half. With a first half of size 3,
        // index 3 maps to index 0 of the second half.
        if(aI < iFirst.size()) {
            return iFirst;
        } else {
            return iSecond;
        }
    }
    
    private int indexWithinHalf(int aI) {
        if(aI < iFirst.size()) {
            return aI;
        } else {
            return aI - iFirst.size();
        }
    }
    
    @Override
    public Object get(int aI) {
        return halfContaining(aI).get(indexWithinHalf(aI));
    }
    
    @Override
    public Object set(int aI, Object aVal) {
        return halfContaining(aI).set(indexWithinHalf(aI), aVal);
    }
    
    @Override
    public void add(int aI, Object aVal) {
        // An insert at the seam (index equal to the first size) goes to the front of the second
        // half, and an insert at size() appends to the second half.
        halfContaining(aI).add(indexWithinHalf(aI), aVal);
    }
    
    @Override
    public Object remove(int aI) {
        return halfContaining(aI).remove(indexWithinHalf(aI));    
    }

    @Override
    public int size() {
        // Size is computed on every call, so changes made directly to either underlying list show
        // up here at once.
        return iFirst.size() + iSecond.size(); 
    }

    /**
     * Constructs a new iterator that unifies access to both underlying lists.
     * 
     * @return An iterator that unifies both underlying lists.
     */
    @Override
    public ListIterator<Object> listIterator() {
        // Only the no-argument listIterator is overridden. listIterator(int) still comes from
        // AbstractList and walks through get and set by index.
        return new CombinedListIterator(iFirst.listIterator(), iSecond.listIterator());
    }
}
