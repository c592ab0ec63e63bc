package com.mathworks.toolbox.javabuilder.webfigures.components;

import com.mathworks.toolbox.javabuilder.pooling.Poolable;

import java.rmi.RemoteException;

/**
 * MathWorksLogoRemote defines the Remote public interface for the
 * class com.mathworks.toolbox.javabuilder.webfigures.components.MathWorksLogo
 *
 */

public interface MathWorksLogoRemote extends Poolable {

    /**
     * This matches the varargs logoWF on MathWorksLogo, but with RemoteException in place of
     * MWException for remote callers.
     */
    public Object[] logoWF(final int nargout, Object... rhs)  
        throws RemoteException;

    /**
     * Frees native resources associated with the remote object
     */
    public void dispose() throws RemoteException;

}
