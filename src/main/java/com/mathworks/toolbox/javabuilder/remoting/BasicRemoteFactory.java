/*
 * Exports itself over RMI as a factory that builds instances of a local Disposable class and
 * returns each one wrapped by RemoteProxy behind the given remote interface. getStub exports the
 * factory once and caches the stub. shutdown and shutdownNow unexport it and clear the cache, so a
 * later getStub exports it again. newInstance picks a constructor that matches the call's
 * arguments and hands the new object to RemoteProxy.
 */
package com.mathworks.toolbox.javabuilder.remoting;

import com.mathworks.toolbox.javabuilder.Disposable;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.rmi.NoSuchObjectException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public class BasicRemoteFactory implements RemoteFactory {
    private Class<? extends com.mathworks.toolbox.javabuilder.Disposable> fLocalImplClass;
	private Class<? extends Remote> fRemoteInterfaceClass;
	private boolean fMarshalOutputs;
	/**
	 * Null means the factory is not exported; getStub and the shutdown methods use this field to
	 * tell whether they have work to do.
	 */
	private Remote fStub = null;
	
	public BasicRemoteFactory(Class<? extends com.mathworks.toolbox.javabuilder.Disposable> localImplClass,
	                          Class<? extends Remote> remoteInterfaceClass, boolean marshalOutputs)
	{
		fLocalImplClass = localImplClass;
		fRemoteInterfaceClass = remoteInterfaceClass;
		fMarshalOutputs = marshalOutputs;
	}
	
	public Remote getStub() throws RemoteException {
		if (null == fStub) {
			// Port 0 lets RMI choose an anonymous port.
			fStub = UnicastRemoteObject.exportObject(this, 0);	
		}
		return fStub;
	}
	
	public void shutdown() {
		if (null != fStub) {
			try {
				// Passing false asks RMI not to force the unexport while calls are in progress.
				UnicastRemoteObject.unexportObject(this, false);
			} catch (NoSuchObjectException e) {
				// Ignore.  Stub is already unexported.
			} finally {
				fStub = null;
			}
		}
	}
	
	public void shutdownNow() {
		if (null != fStub) {
			try {
				// Passing true unexports even while calls are still in progress.
				UnicastRemoteObject.unexportObject(this, true);
			} catch (NoSuchObjectException e) {
				// Ignore.  Stub is already unexported.
			} finally {
				fStub = null;
			}
		}
	}
	
	// Returns null if no matching constructor was found, otherwise throws anything it got from calling its constructor.
	private com.mathworks.toolbox.javabuilder.Disposable constructNewImpl(Object... args)
	throws InstantiationException, IllegalAccessException, InvocationTargetException
    {
        // Tries each public constructor in turn, in the order reflection lists them, and returns
        // the first one that accepts the arguments. An argument mismatch raises
        // IllegalArgumentException and moves on to the next constructor.
        for (Constructor constructor : fLocalImplClass.getConstructors()) {
            try {
                return (com.mathworks.toolbox.javabuilder.Disposable)constructor.newInstance(args);
            } catch (IllegalArgumentException e) {
                // Don't care unless we don't find a matching constructor.
            }
        }

        // No matching constructor found.
        return null;
    }
	
	@Override
	@SuppressWarnings("unchecked")
	public Remote newInstance(Object... args) throws RemoteException {
	    try {
	        com.mathworks.toolbox.javabuilder.Disposable impl = constructNewImpl(args);
	        if (null == impl) {
	            throw new IllegalArgumentException("A constructor could not be found for the given argument list.");
	        }
	        // The proxy is built with no dispose listener and with the default grace timeout.
	        return RemoteProxy.newProxyFor(impl, fRemoteInterfaceClass, fMarshalOutputs);
	    } catch(Throwable t) {
	        // Every failure, including the missing-constructor case just above, reaches the remote
	        // caller as a RemoteException.
	        throw new RemoteException("Error constucting object", t);
	    }
	}	
}
