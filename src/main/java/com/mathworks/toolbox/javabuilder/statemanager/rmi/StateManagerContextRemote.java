/*
 * RMI-facing form of StateManagerContext: the server implementation wraps a local context, and the
 * client proxy converts RemoteException into UndefinedScopeException or a false answer.
 */
package com.mathworks.toolbox.javabuilder.statemanager.rmi;

import com.mathworks.toolbox.javabuilder.statemanager.UndefinedScopeException;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote interface for a StateManagerContext subclass.
 */
public interface StateManagerContextRemote extends Remote {
	public StateManagerRemote getContextScope(String scope) throws UndefinedScopeException, RemoteException;
	public boolean hasContextScope(String scope) throws RemoteException;
}
