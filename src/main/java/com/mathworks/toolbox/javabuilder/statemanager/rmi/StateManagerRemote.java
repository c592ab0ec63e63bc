/*
 * Remote form of StateManager called through RMI; every method can raise RemoteException, which
 * StateManagerRemoteProxy rethrows as StateManagerException.
 */
package com.mathworks.toolbox.javabuilder.statemanager.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote interface for StateManager objects.
 */
public interface StateManagerRemote extends Remote {
	public boolean contains(String key) throws RemoteException;
	public Object get(String key) throws RemoteException;
	/**
	 * Has no StateManager counterpart.
	 */
	public String add(Object value) throws RemoteException, UnsupportedOperationException;
	public void remove(String key) throws RemoteException, UnsupportedOperationException;
	public void set(String key, Object value) throws RemoteException, UnsupportedOperationException;
	/**
	 * Called from StateManagerContextRemoteImpl.dispose, which ignores its RemoteException.
	 */
	public void dispose() throws RemoteException;
}
