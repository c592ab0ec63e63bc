/*
 * Abstracts running an action on the peer reached through a state manager context, scope and name,
 * so requests need not know how peers are bound or cached.
 */
package com.mathworks.toolbox.javabuilder.services;

import com.mathworks.toolbox.javabuilder.statemanager.StateManagerContext;
import com.mathworks.toolbox.javabuilder.statemanager.StateManagerException;

import java.rmi.RemoteException;

// Dispatches actions to the peer bound to a resource
public interface StatefulServicePeerActionDispatcher  <P extends StatefulServicePeer>
{
    /**
     * In the peer cache, the resource is read from the context at that scope and name; a missing
     * one raises ObjectNotFoundException, and failures of the action itself arrive as
     * ServiceDispatchTargetException.
     */
    public <R> R dispatch(StatefulServicePeerAction<P, R> action,
                          StateManagerContext context, 
                          String resourceScope, 
                          String resourceName) throws ServiceDispatchTargetException, ServiceResourceMismatchException, 
                                                       ServicePeerCreationError, RemoteException, StateManagerException;
}
