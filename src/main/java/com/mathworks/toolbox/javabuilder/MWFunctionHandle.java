package com.mathworks.toolbox.javabuilder;

/**
 * A function handle. It is a reference into the runtime, so it cannot be serialized.
 */
public class MWFunctionHandle extends MWBuiltinArray
{
    /**
     * Package-private, so a handle is only ever built around an existing native array.
     */
    MWFunctionHandle(NativeArray array)
    {
        super(array);
    }
}
