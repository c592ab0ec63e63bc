package com.mathworks.toolbox.javabuilder.statemanager.rmi;

import com.mathworks.toolbox.javabuilder.statemanager.StateManager;
import com.mathworks.toolbox.javabuilder.statemanager.StateManagerContext;
import com.mathworks.toolbox.javabuilder.statemanager.UndefinedScopeException;

import java.rmi.RemoteException;

/**
 * Client side proxy for a StateManagerContext subclass which is running on a server
 * and uses a remote interface to communicate with the server.
 */
public class StateManagerContextProxy implements StateManagerContext {
	// Remote StateManagerContext to which calls are forwarded
	private StateManagerContextRemote iRemoteStateManagerContext;
	
	/**
	 * Construct a StateManagerContextProxy that forwards method calls to the provided
	 * remote StateManagerContext interface proxy.
	 * 
	 * @param remoteStateManagerContext StateManagerContextRemote to which to forward method calls
	*/
	public StateManagerContextProxy(StateManagerContextRemote remoteStateManagerContext) {
		iRemoteStateManagerContext = remoteStateManagerContext;
	}

	public StateManager getContextScope(String scope) throws UndefinedScopeException {
		try {
			// Each call wraps the returned remote in a new proxy, so two calls give distinct but
			// equivalent local objects.
			return new StateManagerRemoteProxy(iRemoteStateManagerContext.getContextScope(scope));
		} catch(RemoteException e) {			
			// Transport failures are reported as an undefined scope, so callers cannot tell them
			// apart from a truly missing scope.
			throw new UndefinedScopeException(e);
		}
	}

	public boolean hasContextScope(String scope) {
		try {
			// Any transport failure yields false, the same answer as for an absent scope.
			return iRemoteStateManagerContext.hasContextScope(scope);
		} catch(RemoteException e) {
			// Assume scope is not defined.
			return false;
		}
	}
}
