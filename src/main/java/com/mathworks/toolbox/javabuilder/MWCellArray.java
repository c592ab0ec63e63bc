package com.mathworks.toolbox.javabuilder;

import com.mathworks.toolbox.javabuilder.remoting.AbstractMWArrayVisitor;

import java.util.AbstractList;
import java.util.List;

/**
 * A cell array. Each cell holds another array.
 */
public class MWCellArray extends MWBuiltinArray
{
    /**
     * Constructs a cell array of the given dimensions with empty cells.
     */
    public MWCellArray(int[] dims)
    {
        super(MWUtil.CreateArray(dims, MWClassID.CELL, MWComplexity.REAL));
    }

    MWCellArray(NativeArray array)
    {
        super(array);
    }

    /**
     * Returns the cell at a 1-based index. The returned array belongs to the caller, who must
     * dispose it.
     */
    public MWArray getCell(int index)
    {
        return (MWArray)MWUtil.GetCell(getNativeArray(), index);
    }

    /**
     * The cells as a list in column-major order. set() writes through to this array. As with
     * getCell, every array that get() and set() return belongs to the caller.
     */
    public List<MWArray> asList()
    {
        return new AbstractList<MWArray>() {
            public MWArray get(int aIndex)
            {
                // List indices are 0-based and cell indices are 1-based, hence the +1.
                return getCell(aIndex + 1);
            }

            public MWArray set(int aIndex, MWArray aValue)
            {
                // The old cell is read before it is overwritten, so set() can return it as List
                // requires.
                MWArray previous = getCell(aIndex + 1);
                MWUtil.SetCell(getNativeArray(), aIndex + 1, aValue);
                return previous;
            }

            // There is no add or remove, so the list keeps the array's cell count.
            public int size()
            {
                return numberOfElements();
            }
        };
    }

    @Override
    public <T> T applyVisitor(AbstractMWArrayVisitor<T> visitor)
    {
        return visitor.visit(this);
    }
}
