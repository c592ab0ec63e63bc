package com.mathworks.toolbox.javabuilder;

import java.io.PrintStream;
import java.io.PrintWriter;

public class MWException extends Exception
{

    /**
     * Empty by default, so the print methods show only the header line when no M-code stack was
     * supplied.
     */
    private String mwStackTrace[] = new String[0];

    /**
     * Create a new MWException with a default error message.
     */
    public MWException()
    {
        super("Unspecified error");
    }

    /**
     * Create a new MWException with the specified message.
     *
     * @param msg the exception message
     */
    public MWException(String msg)
    {
        super(msg);
    }

    /**
     * Create a new MWException with the specified message, stack trace and stack
     * depth.
     *
     * @param msg the exception message
     * @param __mwStackTrace an array containing the stack trace
     * @param __mwStackDepth the number of stack frames in the array
     */
    public MWException(String msg, String[] __mwStackTrace, int __mwStackDepth)
    {
        super(msg);
        // Only the first __mwStackDepth entries are copied. A depth larger than the given array
        // throws ArrayIndexOutOfBoundsException, and a negative depth throws
        // NegativeArraySizeException.
        mwStackTrace = new String[__mwStackDepth];

        for (int i = 0; i < __mwStackDepth; ++i) {
            mwStackTrace[i] = __mwStackTrace[i];
        }
    }

    /**
     * Overriding the printStackTrace() method in the Throwable base class to print the
     * M-stack trace on STDERR.
     */
    public void printStackTrace()
    {
        // This goes through the PrintStream overload, so the M-code trace comes before the Java
        // trace.
        printStackTrace(System.err);
    }

    /**
     * Overriding the printStackTrace() method in the Throwable base class to print the
     * M-stack trace.
     *
     * @param stream the PrintStream to write the trace to
     */
    public void printStackTrace(PrintStream stream)
    {
        // Holding the stream's lock keeps the M-code lines and the Java trace together when other
        // threads print to the same stream.
        synchronized(stream) {
            stream.println("... Matlab M-code Stack Trace ...");

            for (int i = 0; i < mwStackTrace.length; i++) {
                stream.println(mwStackTrace[i]);
            }

             //print the Java stack as well
            super.printStackTrace(stream);
         }
    }


    /**
     * Same output as the PrintStream version, written to a PrintWriter.
     */
    public void printStackTrace(PrintWriter writer)
    {
        synchronized (writer)
        {
            writer.println("... Matlab M-code Stack Trace ...");

            for (int i = 0; i < mwStackTrace.length; i++) {
                writer.println(mwStackTrace[i]);
            }

             //print the Java stack as well
            super.printStackTrace(writer);
         }
    }
}
