package com.mathworks.toolbox.javabuilder.services;

import com.mathworks.toolbox.javabuilder.statemanager.StateManagerContext;

import java.io.Serializable;

/**
 * StatefulServiceRequest
 * 
 *  Encapsulates a command (including its arguments) to be executed
 *  in a stateful service (like the matlab engine)
 */
public interface StatefulServiceRequest<T, P extends StatefulServicePeer> extends Serializable
{
    /**
     * Reaches peers through the dispatcher by resource scope and name; processRequest returns the
     * T produced here.
     */
    public T process(StateManagerContext manager,
                     StatefulServicePeerActionDispatcher<P> dispatcher) throws ServiceException;
}
