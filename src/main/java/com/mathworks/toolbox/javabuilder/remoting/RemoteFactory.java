/*
 * Remote factory whose newInstance builds a T from the given initializer arguments.
 */
package com.mathworks.toolbox.javabuilder.remoting;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteFactory<T extends Remote> extends Remote {
    T newInstance(Object... initializers) throws RemoteException;
}
