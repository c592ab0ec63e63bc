/*
 * Acts as an MWMCR whose calls run in a remote MCRRemote peer, either given directly or looked up
 * by RMI name. invoke exports a local ResultSink so the server can call back with results, makes
 * the remote call, copies the results into the caller's outputs list in order, and unexports the
 * sink afterwards. A RemoteException is rethrown as an MWException with its message.
 */
package com.mathworks.toolbox.javabuilder.remoting.debug;

import com.mathworks.toolbox.javabuilder.MWArray;
import com.mathworks.toolbox.javabuilder.MWException;
import com.mathworks.toolbox.javabuilder.internal.MWFunctionSignature;
import com.mathworks.toolbox.javabuilder.internal.MWMCR;

import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class MCRRemoteClientMWMCR extends MWMCR
{
    
    /**
     * Local callback object: the server reads the output count from it and stores the results; get
     * returns null until put has been called.
     */
    public static class ResultSink implements MCRRemote.ResultSink
    {
        private ArrayList<java.lang.Object> iResult = null;
        private int iNargout; 
        
        public ResultSink(int nargout)
        {
            iNargout = nargout;
        }

        public int getNargout()
        {
            return iNargout;
        }

        public void put(List<java.lang.Object> result)
        {
            // Stores a copy, so later changes to the passed list do not affect the stored result.
            iResult = new ArrayList(result);
        }
        
        public List<java.lang.Object> get()
        {
            return iResult;
        }

    }
    
    private MCRRemote fRemoteImpl;
    
    public MCRRemoteClientMWMCR(MCRRemote peer) throws MWException
    {
        fRemoteImpl = peer;
    }
    
    public MCRRemoteClientMWMCR(String host) throws MWException
    {
        try
        {
            fRemoteImpl = (MCRRemote)Naming.lookup(host);
        }
        catch (Exception ex)
        {
            // Every lookup failure, whether the name is malformed or unbound, becomes this one
            // MWException, and the cause is not kept.
            throw new MWException("Cannot locate MATLAB for debugging.");
        }
    }

    @SuppressWarnings("unchecked")
    public void invoke(List outputs, List inputs, MWFunctionSignature functionSignature) throws MWException
    {
        // Initialize a resultSink and export it to be a remote object
        ResultSink resultSink = new ResultSink(outputs.size());

        try
        {
            // Port 0 lets RMI choose an anonymous port; the returned stub is what gets passed to
            // the server.
            MCRRemote.ResultSink remoteResultSink = 
                (MCRRemote.ResultSink)UnicastRemoteObject.exportObject(resultSink, 0);

            // Perform the invocation
            try
            {
                fRemoteImpl.invoke(remoteResultSink, inputs, functionSignature);
    
                // Copy back output returns into original output 
                ListIterator outit = outputs.listIterator();
                
                // Results fill outputs from index 0. For example, with 2 outputs and 3 results,
                // the third result is disposed through MWArray.disposeArray instead of being
                // dropped.
                for(Object tmp : resultSink.get())
                {
                    if (outit.hasNext())
                    {
                        outit.next();
                        outit.set(tmp);
                    }
                    else
                    {
                        MWArray.disposeArray(tmp);
                    }
                }
            }
            finally
            {
                // Unexport the remote sink
                UnicastRemoteObject.unexportObject(resultSink, true);
            }
        }
        catch(java.rmi.RemoteException ex)
        {
            throw new MWException("RMI Error: " + ex.getMessage());
        }

    }

    public void dispose()
    {
        // Only drops the reference; the remote peer is not asked to dispose.
        fRemoteImpl = null;
    }

    /**
     * Does nothing in this remote client.
     */
    public void waitForFigures()
    {
    }

}
