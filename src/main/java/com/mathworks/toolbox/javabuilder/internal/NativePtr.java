package com.mathworks.toolbox.javabuilder.internal;

/**
 * This class stores pointers to native objects, for example, MWArray
 * subclasses and MCRInstance.
 */
public class NativePtr  {
    /**
     * Native pointers are kept in private instance variable of type <code>long</code>
     * The size of <code>long</code> in C and Java are the same.
     */
    private transient long fValue;

    /**
     * <code>NULL</code> is retained as a distinguishable object representing a <code>null</code>
     * native pointer.
     */
    public static final NativePtr NULL = new NativePtr(0L);

    // Only subclasses may create an uninitialized (NULL) pointer.
    protected NativePtr() {
        // Same as new NativePtr(0L); subclasses fill the value in later through set().
        this.fValue = NULL.fValue;
    }

    /**
     * Construct with raw memory address.
     * @param ptrValue the raw memory address
     */
    public NativePtr(long ptrValue) {
        // The value is stored as-is, and 0 means NULL.
        this.fValue = ptrValue;
    }

    /**
     * Explicitly copy this native pointer.
     * @param fp the pointer to copy
     */
    public NativePtr(final NativePtr fp) {
        // Copies only the address, not the native object, so both wrappers refer to the same
        // memory.
        this.fValue = fp.get();
    }

    /**
     * Copies the underlying pointer value from
     * src into this object.
     */
    protected void set(NativePtr src) {
        // Changes only this wrapper; any earlier address is overwritten, not released.
        fValue = src.get();
    }

    /**
     * Compares this object to a given object.
     * @return true if obj is a NativePtr and if the underlying native
     * pointer values are the same. Also returns true is they are both NULL.
     */
    public boolean equals(Object obj) {
        if (null == obj)
            return false;

        // Equality is by address alone, so a subclass instance equals a plain NativePtr holding
        // the same address.
        if (obj instanceof NativePtr)
          return (get() == ((NativePtr)obj).get());

        return false;
    }

    /**
     * @return A hash for this object's underlying native pointer value.
     */
    public int hashCode() {
        long pValue = get();
        // Folds the high and low 32 bits, as Long.hashCode does; for example 0x1_00000002 hashes
        // to 3.
        return (int)(pValue ^ (pValue>>>32));
    }

    /**
     * @return This object's current underlying native pointer value.
     */
    protected long get() {
        return fValue;
    }
}
