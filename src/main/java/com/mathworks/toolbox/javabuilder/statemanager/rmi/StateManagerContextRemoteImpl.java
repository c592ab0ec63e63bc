package com.mathworks.toolbox.javabuilder.statemanager.rmi;

import com.mathworks.toolbox.javabuilder.remoting.RemoteProxy;
import com.mathworks.toolbox.javabuilder.statemanager.StateManager;
import com.mathworks.toolbox.javabuilder.statemanager.StateManagerContext;
import com.mathworks.toolbox.javabuilder.statemanager.UndefinedScopeException;

import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Server side remote implementation of a StateManagerContext remote interface.
 * This object takes method calls over RMI and forwards them to a wrapped local
 * StateManagerContext instance.
 */
public class StateManagerContextRemoteImpl implements StateManagerContextRemote {
	private StateManagerContext iLocalStateManagerContext;
	private Map<StateManager, StateManagerRemote> iStateManagerMap = new IdentityHashMap<StateManager, StateManagerRemote>();

	public StateManagerContextRemoteImpl(StateManagerContext localStateManagerContext) throws RemoteException {
		iLocalStateManagerContext = localStateManagerContext;

		// Make this remote
		UnicastRemoteObject.exportObject(this, 0); 
	}

	public synchronized StateManagerRemote getContextScope(String scope) throws UndefinedScopeException, RemoteException {
		StateManager sm = iLocalStateManagerContext.getContextScope(scope);
		// Caching by StateManager identity reuses one exported proxy per local manager, even
		// when two managers hold equal contents or a manager's contents change.
		StateManagerRemote stateManagerRemote = iStateManagerMap.get(sm);
		if(null == stateManagerRemote) {
			// The method is synchronized, so concurrent RMI calls export one proxy per manager.
			stateManagerRemote = RemoteProxy.newProxyFor(sm, StateManagerRemote.class, false);
			iStateManagerMap.put(sm, stateManagerRemote);
		}
		return stateManagerRemote;
	}

	public boolean hasContextScope(String scope) throws RemoteException {
		return iLocalStateManagerContext.hasContextScope(scope);
	}
	
	/**
	 * Unexport any objects exported by this remote implementation, including
	 * the StateManagerRemote objects.
	 */
	public synchronized void dispose() {
		// Forced unexport cuts off in-progress calls; an already unexported object is ignored so
		// dispose can run twice.
		try { UnicastRemoteObject.unexportObject(this, true); } catch(NoSuchObjectException e) {/*ignore*/}
		
		for(StateManagerRemote sm : iStateManagerMap.values()) {
			// Each cached remote is disposed even if an earlier one fails.
			try { sm.dispose(); } catch(RemoteException e) {/*ignore*/}
		}
	}
}
