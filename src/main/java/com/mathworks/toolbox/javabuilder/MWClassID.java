package com.mathworks.toolbox.javabuilder;

/**
 * The class of an array. The numeric value behind each constant is the class ID of the
 * loaded runtime, so it is read from the runtime rather than fixed here.
 */
public enum MWClassID
{
    /**
     * Order matters. isNumeric relies on DOUBLE through UINT64 being contiguous, so a new numeric
     * class goes inside that range and any other class goes outside it.
     */
    UNKNOWN, CELL, STRUCT, LOGICAL, CHAR, DOUBLE, SINGLE, INT8, UINT8, INT16, UINT16, INT32,
    UINT32, INT64, UINT64, FUNCTION, OPAQUE, OBJECT;

    /**
     * Returns the runtime's class ID for this class.
     */
    public int getValue()
    {
        switch (this)
        {
            case CELL: return MWUtil.GetCellClassID();
            case STRUCT: return MWUtil.GetStructClassID();
            case LOGICAL: return MWUtil.GetLogicalClassID();
            case CHAR: return MWUtil.GetCharClassID();
            case DOUBLE: return MWUtil.GetDoubleClassID();
            case SINGLE: return MWUtil.GetSingleClassID();
            case INT8: return MWUtil.GetInt8ClassID();
            case UINT8: return MWUtil.GetUint8ClassID();
            case INT16: return MWUtil.GetInt16ClassID();
            case UINT16: return MWUtil.GetUint16ClassID();
            case INT32: return MWUtil.GetInt32ClassID();
            case UINT32: return MWUtil.GetUint32ClassID();
            case INT64: return MWUtil.GetInt64ClassID();
            case UINT64: return MWUtil.GetUint64ClassID();
            case FUNCTION: return MWUtil.GetFunctionClassID();
            case OPAQUE: return MWUtil.GetOpaqueClassID();
            case OBJECT: return MWUtil.GetObjectClassID();
            // UNKNOWN lands here.
            default: return MWUtil.GetUnknownClassID();
        }
    }

    /**
     * True for the floating point and integer classes. LOGICAL and CHAR are not numeric.
     */
    public boolean isNumeric()
    {
        // Enum compareTo follows declaration order, so this test reads DOUBLE <= this <= UINT64.
        return DOUBLE.compareTo(this) <= 0 && UINT64.compareTo(this) >= 0;
    }

    /**
     * Maps a class ID of the runtime to its constant; an ID the runtime does not know maps to
     * UNKNOWN.
     */
    public static MWClassID valueOf(int aNativeId)
    {
        // A linear scan that asks the runtime for each constant's ID, up to 18 calls per lookup.
        // If two constants share an ID, the first declared wins.
        for (MWClassID id : values())
        {
            if (id.getValue() == aNativeId)
            {
                return id;
            }
        }
        return UNKNOWN;
    }
}
