package com.mathworks.toolbox.javabuilder.internal;

import java.util.ListIterator;

/**
 * Combines two list iterators so that they appear to be contiguous.
 * 
 * <p>Iterating off the end of the first list iterator will jump right into the
 * second one. Returned iterators allow editing both halves at once, which will
 * correctly impact the underlying lists.</p>
 */
class CombinedListIterator implements ListIterator<Object> {
    private ListIterator<Object> iFirst;
    private ListIterator<Object> iSecond;
    /**
     * iCurrent is always either iFirst or iSecond, and add, remove and set act on whichever half
     * it holds.
     */
    private ListIterator<Object> iCurrent;

    /**
     * Constructs a new iterator that unifies access to both underlying list iterators.
     * 
     * @param aFirst The first list iterator.
     * @param aSecond The second list iterator.
     */
    public CombinedListIterator(ListIterator<Object> aFirst, ListIterator<Object> aSecond) {
        iFirst = aFirst;
        iSecond = aSecond;
        // Iteration starts in the first half, even when that half is empty.
        iCurrent = iFirst;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void add(Object aElement) {
        // An add at the seam while still in the first half appends to the first list, not to the
        // second.
        iCurrent.add(aElement);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasNext() {
        if(iCurrent == iSecond) {
            return iCurrent.hasNext();
        } else {
            // While still in the first half, the second half counts too, so an empty first half
            // does not end the iteration early.
            return iFirst.hasNext() || iSecond.hasNext();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasPrevious() {
        if(iCurrent == iFirst) {
            return iCurrent.hasPrevious();
        } else {
            return iSecond.hasPrevious() || iFirst.hasPrevious();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object next() {
        // The switch to the second half happens only when next() is called at the seam. hasNext()
        // alone never switches.
        if(iCurrent == iFirst && !iCurrent.hasNext()) {
            iCurrent = iSecond;
        }
        
        return iCurrent.next();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int nextIndex() {
        if(iCurrent == iSecond || !iFirst.hasNext()) {
            // Once in the second half, the first iterator sits at its end, so its nextIndex()
            // equals its size. Example: a first size of 3 and a second nextIndex of 1 give 4.
            return iSecond.nextIndex() + iFirst.nextIndex();
        } else {
            return iFirst.nextIndex();
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Object previous() {
        // Mirrors next(): the switch back to the first half happens only when previous() is called
        // at the start of the second half.
        if(iCurrent == iSecond && !iCurrent.hasPrevious()) {
            iCurrent = iFirst;
        }
        
        return iCurrent.previous();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int previousIndex() {
        // At the very start of the second half this branch falls through to the first half, whose
        // previousIndex() then equals its size minus one.
        if(iCurrent == iSecond && iSecond.hasPrevious()) {
            return iSecond.previousIndex() + iFirst.nextIndex();
        } else {
            return iFirst.previousIndex();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void remove() {
        iCurrent.remove();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void set(Object aElement) {
        iCurrent.set(aElement);
    }
}
