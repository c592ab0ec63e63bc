package com.mathworks.toolbox.javabuilder.internal;

/**
 * Stand-in, not part of the library: lets the stand-in for the native runtime read the value of
 * a handle, as native code reads a pointer. It goes through the protected NativePtr.get(), which
 * NativeArray overrides to deserialize lazily and to refuse disposed arrays.
 */
public final class StubNativePtrs
{
    private StubNativePtrs()
    {
    }

    /**
     * @param aPtr A handle
     * @return Its value, 0 for NULL
     */
    public static long valueOf(NativePtr aPtr)
    {
        return aPtr.get();
    }
}
