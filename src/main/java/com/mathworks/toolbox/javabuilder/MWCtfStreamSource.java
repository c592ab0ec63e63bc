package com.mathworks.toolbox.javabuilder;

import java.io.IOException;
import java.io.InputStream;

/**
 *  Contains a CTF archive deployed as an InputStream.
 */
public class MWCtfStreamSource extends MWCtfSource {

    private InputStream ctfStream;

    /**
     * Constructs a CTF source from an input stream.
     * @param ctfStream The stream that contains the CTF archive.
     */
    public MWCtfStreamSource(InputStream ctfStream)
    {
        this.ctfStream = ctfStream;
    }

    public InputStream open(String filename) throws IOException {
        // Every call returns the same stream instance and ignores filename. Once that stream has
        // been read or closed, later calls get it in that state.
        return ctfStream;
    }
    
    @Override
    public String toString() {
        return "MWCtfStreamSource[" + ctfStream.toString() + "]";
    }

}
