/*
 * Copies the bytes an input stream reports as available into an output stream through one reused
 * buffer; the two-argument overload uses a 64 KiB buffer.
 */
package com.mathworks.toolbox.javabuilder.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Streams {
    public static final int DEFAULT_BUFFER_SIZE = 64 * 1024;

    public static void copyAllAvailable(InputStream input, OutputStream output, int bufferSize) throws IOException {
        // The buffer shrinks to the count available at entry, so 100 available bytes with the
        // default gives a 100-byte buffer.
        if (bufferSize > input.available()) {
            bufferSize = input.available();
        }
        byte[] buffer = new byte[bufferSize];
        int amtRead;
        while (input.available() > 0) {
            amtRead = input.read(buffer);
            if (amtRead > 0) {
                output.write(buffer, 0, amtRead);
            }
        }
    }

    public static void copyAllAvailable(InputStream input, OutputStream output) throws IOException {
        copyAllAvailable(input, output, DEFAULT_BUFFER_SIZE);
    }
}
