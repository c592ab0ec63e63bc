/*
 * Serves remote invoke and dispose calls by running them on a local MWMCR. invoke sizes an output
 * array from the sink's requested output count, lets the MCR fill it, then sends it back through
 * the sink. An MWException becomes a RemoteException carrying only the message.
 */
package com.mathworks.toolbox.javabuilder.remoting.debug;

import com.mathworks.toolbox.javabuilder.MWException;
import com.mathworks.toolbox.javabuilder.internal.MWFunctionSignature;
import com.mathworks.toolbox.javabuilder.internal.MWMCR;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.List;

public class DeployedMCRRemote implements MCRRemote
{
    private MWMCR fImpl;

    public DeployedMCRRemote(MWMCR deployedMCR)
    {
        fImpl = deployedMCR;
    }
    
    @SuppressWarnings("unchecked")
    public void invoke(MCRRemote.ResultSink resultSink, List inputs, MWFunctionSignature functionSignature) throws RemoteException
    {
        Object[] output = new Object[resultSink.getNargout()];
        
        try
        {
            // Arrays.asList writes through to the array, so values the MCR sets in the list end up
            // in output.
            fImpl.invoke(Arrays.asList(output), inputs, functionSignature);
            resultSink.put(Arrays.asList(output));
        }
        catch (MWException ex)
        {
            throw new RemoteException("An error occurred while executing M code: " + ex.getMessage());
        }
    }

    public void dispose() throws RemoteException
    {
        MWMCR mcr;
        
        // The reference is detached under the lock, but the MCR is disposed after the lock is
        // released.
        synchronized(this)
        {
            mcr = fImpl;
            fImpl = null;
        }
        
        mcr.dispose();
    }

}
