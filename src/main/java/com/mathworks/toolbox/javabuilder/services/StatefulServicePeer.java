/*
 * Poolable object returned by bindResource; the peer cache calls dispose when it evicts a peer and
 * when it disposes itself.
 */
package com.mathworks.toolbox.javabuilder.services;

import com.mathworks.toolbox.javabuilder.pooling.Poolable;

import java.rmi.RemoteException;

public interface StatefulServicePeer extends Poolable
{
    public void dispose() throws RemoteException;
}
