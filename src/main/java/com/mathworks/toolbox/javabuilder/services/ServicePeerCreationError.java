/*
 * Raised when a service peer cannot be obtained. The peer cache wraps an interrupted wait or a
 * failed bind in it and keeps the original as the cause.
 */
package com.mathworks.toolbox.javabuilder.services;

public class ServicePeerCreationError extends ServiceException
{
        public ServicePeerCreationError()
        {}
        
        public ServicePeerCreationError(String message)
        {
            super(message);
        }
        
        public ServicePeerCreationError(String message, Throwable cause)
        {
            super(message, cause);
        }
        
        public ServicePeerCreationError(Throwable cause)
        {
            super(cause);
        }
}
