package com.mathworks.toolbox.javabuilder;

import java.io.IOException;
import java.io.InputStream;

/**
 * Contains a CTF archive deployed as a resource beside a class, loaded through that class's
 * class loader.
 */
public class MWCtfClassLoaderSource extends MWCtfSource {

    private Class<?> fClass;

    /**
     * @param c The class whose package holds the CTF archive
     */
    public MWCtfClassLoaderSource(Class<?> c)
    {
        // getResourceAsStream on a Class resolves a name without a leading slash against that
        // class's package.
        fClass = c;
    }

    public InputStream open(String filename) throws IOException {
        // A missing resource gives null, which callers treat as no archive.
        return fClass.getResourceAsStream(filename);
    }

    @Override
    public String toString() {
        return fClass.toString();
    }
}
