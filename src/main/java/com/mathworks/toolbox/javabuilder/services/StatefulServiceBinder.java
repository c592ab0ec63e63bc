package com.mathworks.toolbox.javabuilder.services;

import com.mathworks.toolbox.javabuilder.Disposable;

import java.rmi.RemoteException;

/**
 * Stateful Service Binder
 * <R>  Class of resource to be bound
 * <P> Class of peer created for a bound resource
 */
public interface StatefulServiceBinder<R extends StatefulResource, P extends StatefulServicePeer> extends Disposable
{
    /**
     * Binds a resource to a service peer
     * @param resource
     */
    public P bindResource(R resource) throws ServiceResourceMismatchException, ServicePeerCreationError, RemoteException;


}
