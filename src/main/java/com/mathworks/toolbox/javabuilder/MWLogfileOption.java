package com.mathworks.toolbox.javabuilder;

/**
 * Makes the runtime write its log to the given file.
 */
public class MWLogfileOption extends MWMCROption
{
    private final String fFileName;

    public MWLogfileOption(String fileName)
    {
        fFileName = fileName;
    }

    public String[] toStringArray()
    {
        // Two arguments: the flag, then the file name exactly as given, with no check here.
        return new String[] {"-logfile", fFileName};
    }
}
