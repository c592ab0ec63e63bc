package com.mathworks.toolbox.javabuilder;

/**
 * The options a component is created with: the source of its CTF archive and the location it
 * is extracted to. An option not given is null.
 */
public class MWComponentOptions
{
    /**
     * Null means not set. MWMCR.newInstance then uses MWCtfSource.NONE as the source and passes no
     * extract path.
     */
    private MWCtfSource fCtfSource = null;
    private MWCtfExtractLocation fExtractLocation = null;

    /**
     * Applies the given options in order, so a later option of the same kind wins.
     */
    public MWComponentOptions(MWComponentOption... options)
    {
        // A null array throws NullPointerException. With no options, both fields stay null.
        for (MWComponentOption option : options)
        {
            option.apply(this);
        }
    }

    /**
     * Copies every option of another set.
     */
    public MWComponentOptions(MWComponentOptions other)
    {
        // A shallow copy: the source and location objects are shared with the other set.
        fCtfSource = other.fCtfSource;
        fExtractLocation = other.fExtractLocation;
    }

    public MWCtfSource getCtfSource()
    {
        return fCtfSource;
    }

    public void setCtfSource(MWCtfSource source)
    {
        fCtfSource = source;
    }

    public MWCtfExtractLocation getExtractLocation()
    {
        return fExtractLocation;
    }

    public void setExtractLocation(MWCtfExtractLocation location)
    {
        fExtractLocation = location;
    }
}
