package com.mathworks.toolbox.javabuilder.statemanager.rmi;

import com.mathworks.toolbox.javabuilder.statemanager.StateManager;
import com.mathworks.toolbox.javabuilder.statemanager.StateManagerException;

import java.rmi.RemoteException;

/**
 * Client side proxy for a StateManager object which is running on a server
 * and uses a remote interface to communicate with the server.
 */
public class StateManagerRemoteProxy implements StateManager {
	// Remote StateManager to which calls are forwarded
	private StateManagerRemote iRemoteStateManager;
	
	/**
	 * Construct a StateManagerRemoteProxy that forwards method calls to the provided
	 * remote StateManager interface proxy.
	 * 
	 * @param remoteStateManagerRemote StateManagerRemote to which to forward method calls
	*/
	public StateManagerRemoteProxy(StateManagerRemote remoteStateManagerRemote) {
		iRemoteStateManager = remoteStateManagerRemote;
	}

	public boolean contains(String key) throws StateManagerException {
		try {
			return iRemoteStateManager.contains(key);
		} catch(RemoteException e) {
			// Transport failures surface as the general checked exception with the RemoteException
			// as cause.
			throw new StateManagerException(e);
		}
	}

	public Object get(String key) throws StateManagerException {
		try {
			return iRemoteStateManager.get(key);
		} catch(RemoteException e) {
			throw new StateManagerException(e);
		}
	}
	
	/**
	 * Not part of StateManager, so it is reachable only through this concrete type.
	 */
	public String add(Object value) throws StateManagerException, UnsupportedOperationException {
		try {
			return iRemoteStateManager.add(value);
		} catch(RemoteException e) {
			throw new StateManagerException(e);
		}
	}

	public void remove(String key) throws StateManagerException, UnsupportedOperationException {
		try {
			iRemoteStateManager.remove(key);
		} catch(RemoteException e) {
			throw new StateManagerException(e);
		}
	}

	public void set(String key, Object value) throws StateManagerException, UnsupportedOperationException {
		try {
			iRemoteStateManager.set(key, value);
		} catch(RemoteException e) {
			throw new StateManagerException(e);
		}
	}
}
