/*
 * Declares the remote contract. The caller passes a ResultSink, which the server asks for the
 * number of outputs wanted and later fills with the result list, together with the inputs and the
 * function signature. dispose releases the server side.
 */
package com.mathworks.toolbox.javabuilder.remoting.debug;

import com.mathworks.toolbox.javabuilder.internal.MWFunctionSignature;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

public interface MCRRemote extends java.rmi.Remote
{
    public static interface ResultSink extends java.rmi.Remote
    {        
        public int getNargout() throws RemoteException;
        @SuppressWarnings("unchecked")
        public void put(List<java.lang.Object> result) throws RemoteException;
    }
    
    @SuppressWarnings("unchecked")
    void invoke(ResultSink resultSink, List inputs, MWFunctionSignature functionSignature) throws RemoteException;
    void dispose() throws RemoteException;
}
