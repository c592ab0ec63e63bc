package com.mathworks.toolbox.javabuilder.services;

import com.mathworks.toolbox.javabuilder.Disposable;
import com.mathworks.toolbox.javabuilder.statemanager.StateManagerContext;

/**
 * Stateful Service
 * <R>  Class of payload object to be returned from request
 * <P> Class of commands that can be performed within peer
 */
public interface StatefulService<R, P extends StatefulServicePeer> extends Disposable
{
    /**
     * Processes a request, in most cases forwarding the processing
     * task to the peer that is bound 
     * @param request
     * @param context
     * @throws ServiceException 
     */
    public <T extends R> T processRequest(StatefulServiceRequest<T, P> request,
                                          StateManagerContext context) throws ServiceException;
}
