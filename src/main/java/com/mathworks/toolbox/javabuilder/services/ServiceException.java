package com.mathworks.toolbox.javabuilder.services;

/**
 * General exception for stateful service problems.
 */
public class ServiceException extends Exception
{
    /**
     * Checked exception; requests, peers and services declare it so processing failures reach the
     * caller.
     */
    public ServiceException()
    {
        super();
    }

    public ServiceException(String message)
    {
        super(message);
    }

    public ServiceException(String message, Throwable cause)
    {
        // Keeps the cause, so its stack trace is reported along with this exception.
        super(message, cause);
    }

    public ServiceException(Throwable cause)
    {
        // As with Exception(Throwable), the message is the cause's toString(), or null when the
        // cause is null.
        super(cause);
    }
}
