package com.mathworks.toolbox.javabuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Contains a CTF archive deployed as a file in a directory. The path names the directory only;
 * the archive's file name comes from the component.
 */
public class MWCtfDirectorySource extends MWCtfSource {

    private File fDirectory;

    /**
     * @param dir Path of the directory that holds the CTF archive
     */
    public MWCtfDirectorySource(String dir)
    {
        // Nothing is checked here. A missing directory or file shows up as an IOException when
        // open is called.
        fDirectory = new File(dir);
    }

    public InputStream open(String filename) throws IOException {
        // Each call opens a new stream, and the caller owns it.
        return new FileInputStream(new File(fDirectory, filename));
    }

    @Override
    public String toString() {
        return fDirectory.toString();
    }
}
