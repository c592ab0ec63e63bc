package com.mathworks.toolbox.javabuilder;

/**
 * Where the runtime extracts a component's CTF archive.
 */
public class MWCtfExtractLocation implements MWComponentOption
{
    /**
     * Extracts to the runtime's own cache; it has no path.
     */
    public static final MWCtfExtractLocation EXTRACT_TO_CACHE = new MWCtfExtractLocation(null);

    private final String fPath;

    /**
     * @param path The directory to extract the archive to
     */
    public MWCtfExtractLocation(String path)
    {
        // A null path means the runtime's cache, the same as EXTRACT_TO_CACHE.
        fPath = path;
    }

    /**
     * @return The directory, or null for the runtime's cache
     */
    public String getPath()
    {
        return fPath;
    }

    public void apply(MWComponentOptions opts)
    {
        // Replaces any location set by an earlier option.
        opts.setExtractLocation(this);
    }
}
