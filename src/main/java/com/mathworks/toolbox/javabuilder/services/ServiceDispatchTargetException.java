/*
 * Thrown when an action run against a service peer fails; the peer cache's dispatch wraps any
 * Throwable from the action in it as the cause. Each constructor passes straight to
 * ServiceException.
 */
package com.mathworks.toolbox.javabuilder.services;

public class ServiceDispatchTargetException extends ServiceException
{

    /**
     * Default constructor
     */
    public ServiceDispatchTargetException()
    {
    
    }
    
    /**
     * Constructor
     */
    public ServiceDispatchTargetException(String message)
    {
        super(message);
    }
    
    /**
     * Constructor
     */
    public ServiceDispatchTargetException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public ServiceDispatchTargetException(Throwable cause)
    {
        super(cause);
    }
}
