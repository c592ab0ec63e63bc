package com.mathworks.toolbox.javabuilder;

import java.io.IOException;
import java.io.InputStream;

/**
 * Identifies the archive associated with a MATLAB application.  CTF
 * archives can be kept in a file or streamed from a stream object.
 */
public abstract class MWCtfSource implements MWComponentOption {
    /**
     * NONE returns null instead of a stream, so callers of open must treat null as "no archive".
     */
    public static final MWCtfSource NONE = new MWCtfSource()
    {
        public InputStream open(String filename) throws IOException {
            return null;
        }
    };

    protected MWCtfSource()
    {
    }

    /**
     * Open a CTF archive for reading.
     */
    public abstract InputStream open(String filename) throws IOException;

    public void apply(MWComponentOptions opts)
    {
        // This lets a source be passed as a component option. Applying it stores this source in
        // the given options.
        opts.setCtfSource(this);
    }
}
