package com.mathworks.toolbox.javabuilder.pooling;

import java.rmi.Remote;
import java.rmi.RemoteException;

// Remote interface for pooled objects; alive() is answered directly by the proxy handler in RemoteProxy.
public interface Poolable extends Remote {
    /**
     * Proxies from RemoteProxy answer true without calling the implementation.
     */
    boolean alive() throws RemoteException;
}
