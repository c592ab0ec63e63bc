package com.mathworks.toolbox.javabuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 *  Contains a CTF archive deployed as a file.
 */
public class MWCtfFileSource extends MWCtfSource {

    private File ctfFile;

    /**
     * Constructs a CTF archive source from a file.
     * @param ctfFile The File that contains the CTF archive.
     */
    public MWCtfFileSource(File ctfFile)
    {
        this.ctfFile = ctfFile;
    }

    public InputStream open(String filename) throws IOException {
        // The filename argument is ignored. Each call opens a new stream on the same file, and the
        // caller owns it and must close it.
        return new FileInputStream(ctfFile);
    }

    @Override
    public int hashCode() {
        // Hash and equality both come from the wrapped File, so two sources for equal paths hash
        // alike and compare equal.
        return ctfFile.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof MWCtfFileSource &&
                ctfFile.equals(((MWCtfFileSource)obj).ctfFile);
    }
    
    @Override
    public String toString() {
        return ctfFile.toString();
    }
}
