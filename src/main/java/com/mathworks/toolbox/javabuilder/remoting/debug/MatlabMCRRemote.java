/*
 * Runs inside MATLAB as the RMI server for MCRRemote. export makes this object remotely callable
 * and binds it under a name in a registry that is created once per process on the first free port
 * from 5543 upward; unexport reverses both steps. run blocks its caller until dispose is called.
 * invoke calls the named function through the native MCR, directly when already on the MATLAB
 * thread and otherwise queued with whenMatlabIdle, while the calling RMI thread waits for the
 * worker. Diagnostics go to a settable static PrintStream that discards output by default.
 */
package com.mathworks.toolbox.javabuilder.remoting.debug;

import com.mathworks.toolbox.javabuilder.MWArray;
import com.mathworks.toolbox.javabuilder.internal.MWFunctionSignature;
import com.mathworks.toolbox.javabuilder.internal.MWMCR;

import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;
import java.util.List;

public class MatlabMCRRemote implements MCRRemote
{
    // Nothing happens here deliberately because the user has not specified the stream
    private static class NullOutputStream extends OutputStream
    {

        public void write(int in)
        {
            // Nothing need to be written
        }
        
    }

    // Do not want to incur if statements every time there is a write
    private static PrintStream sOut = new PrintStream(new NullOutputStream());
    
    /**
     * A null argument installs a fresh discarding stream, so later println calls need no null
     * check. A non-null argument first flushes the old stream, which is then replaced but not
     * closed.
     */
    public static void setOutputStream(PrintStream out) 
    {
        // Check if stream is null
        if (null == out)
        {
            // Do not fail on write
            sOut = new PrintStream(new NullOutputStream());
        }
        else
        {
            // Get rid of old output stream
            sOut.flush();
            
            sOut = out;
        }
    }
    
    /**
     * Process-wide registry holder: all state is static, and getInstance and getPort are
     * synchronized static methods, so they share the class lock.
     */
    private static class MatlabRMIRegistry 
    {
        private static final int DEFAULT_REGISTRY_PORT = 5543;
        /**
         * Gives the scan range 5543 through 5642 inclusive.
         */
        private static final int MAX_REGISTRY_PORTS = 100;
        /**
         * Holds the last port tried. After a fully failed scan it is 5643, one past the range, and
         * getPort reports that value; before any scan it reports 5543.
         */
        private static int sPort = DEFAULT_REGISTRY_PORT;
        private static Registry sRegistry = null;

        @SuppressWarnings("unused")
        private static String sHostName = null;
        
        // Synchronize this.  It has to be.  Consider this method like a lock.  We
        // don't want multiple threads walking through here.
        public synchronized static Registry getInstance()
        {            
            // Check if a registry has been created
            if (null == sRegistry)
            {   
                sPort = DEFAULT_REGISTRY_PORT;

                // The registry was not created.  Try to create one! Let RemoteException
                // go.  They mean that a registry is already running or something bad
                // has happened.  We are going to fail only if we have tried
                // for a range of ports and didn't work
                for(sPort = DEFAULT_REGISTRY_PORT; sPort < DEFAULT_REGISTRY_PORT + MAX_REGISTRY_PORTS; sPort++)
                {
                    try
                    {
                        sOut.println("Attempting to create registry on port " + sPort);
                        // createRegistry throws RemoteException when the port cannot be used, for
                        // example because another process holds it, and the loop then moves on to
                        // the next port.
                        sRegistry = LocateRegistry.createRegistry(sPort);
                        
                        // If we were successful, we can return right now
                        if (null != sRegistry)
                        {
                            // sRegistry stays set, so later calls skip the scan and reuse this
                            // registry.
                            return sRegistry;
                        }
                    }
                    catch(java.rmi.RemoteException ex)
                    {
                        // This could have been thrown from a different process.  Try again.
                    }
                }

                // No port worked.
                sOut.println("Creation failed - no available port could be found.");
                // sRegistry stays null, so the next call scans all ports again. export then hits
                // the null registry inside its catch-all and returns false.
                return null;
            }
            
            return sRegistry;
        }
        
        public synchronized static int getPort()
        {
            return sPort;
        }
    }
    
    /**
     * Set by run and cleared by dispose, both synchronized on this instance.
     */
    private boolean fRunning = false;
    /**
     * Name bound by the last successful export; unexport unbinds only when it is non-null.
     */
    private String fName = null;
    
    public int getRegistryPort()
    {
        return MatlabRMIRegistry.getPort();
    }
    
    /**
     * Reports every failure by returning false instead of throwing.
     */
    public boolean export(String client)
    {
        Remote remote = null;
        
        try
        {
            sOut.println("Exporting object and binding to the registry");
            // Port 0 lets RMI choose the port; the returned stub, not this object, is what gets
            // bound.
            remote = UnicastRemoteObject.exportObject(this, 0);
        }
        catch(java.rmi.RemoteException ex)
        {
           sOut.println("Export failed");
           ex.printStackTrace(sOut);
           return false;
        }

        try
        {
            Registry registry = MatlabRMIRegistry.getInstance();
            // rebind replaces any existing binding under the same name.
            registry.rebind(client, remote);
            sOut.println("Export succeeded");
            fName = client;

            return true;
        }
        catch (Exception e)
        {
            // Could not export
            try
            {
                // Undoes the export so that a failed bind does not leave this object reachable
                // over RMI.
                UnicastRemoteObject.unexportObject(this, true);
            }
            catch(java.rmi.RemoteException ex)
            {
                sOut.println("Export failed");
                ex.printStackTrace(sOut);
                return false;
            }
            sOut.println("Could not create or access the registry");
            
            return false;
        }
    }
    
    /**
     * Unbinds the stored name if there is one, then unexports this object in finally. Returns true
     * only when unbinding succeeded or nothing was bound, and unexporting also succeeded. If
     * unbinding fails, fName stays set.
     */
    public boolean unexport()
    {
        boolean returnValue = false;
        
        try
        {
            if (null != fName)
            {
                Registry registry = MatlabRMIRegistry.getInstance();            
                registry.unbind(fName);
                fName = null;
            }

            returnValue = true;
        }
        catch(NotBoundException ex)
        {
            sOut.println("Error unbinding object: not bound");
        }
        catch(NullPointerException ex)
        {
            // Reached when getInstance returns null because no registry could be created.
            sOut.println("Could not create or access the registry");
        }
        catch(java.rmi.RemoteException ex)
        {
            sOut.println("Error unbinding object");
        }
        finally
        {
            try
            {
                // Passing true forces the unexport even while calls are in progress.
                UnicastRemoteObject.unexportObject(this, true);
            }
            catch(java.rmi.RemoteException ex)
            {
                sOut.println("Error unexporting object");
                return false;
            }
        }
        
        return returnValue;
    }
    
    /**
     * Blocks the calling thread until dispose sets fRunning to false. The loop rechecks the flag,
     * so spurious wakeups do not end the wait. Because run resets the flag, calling run after
     * dispose blocks again.
     */
    public synchronized void run() throws InterruptedException
    {
        fRunning = true;
        
        while(fRunning)
        {
            wait();
        }
    }

    /**
     * Releases only a thread waiting in run; it neither unbinds nor unexports.
     */
    public synchronized void dispose() throws java.rmi.RemoteException
    {
        fRunning = false;
        notifyAll();
    }

    /**
     * Carries one function call from the RMI thread to whichever thread runs it, and reports
     * completion through iDone and wait/notify on the worker itself.
     */
    private static class InvokeWorker implements Runnable
    {
        /**
         * Written before iDone is set inside the synchronized block, so a thread returning from
         * waitForResult sees it.
         */
        private Exception iException = null;
        private String iFunction = null;
        private List iInputs = null;
        private MCRRemote.ResultSink iResultSink = null;
        private boolean iDone = false;

        public InvokeWorker(String function, List inputs, MCRRemote.ResultSink sink)
        {
            iFunction = function;
            iInputs = inputs;
            iResultSink = sink;
        }
        
        @SuppressWarnings("unchecked")
        public void run()
        {
            try
            {
                // getNargout is a remote call back to the client's sink, so a failure there is
                // also captured as the worker's exception.
                Object[] outputs = new Object[iResultSink.getNargout()];
                
                // mclFeval fills outputs through the list iterator; Arrays.asList writes through
                // to the array.
                MWMCR.getNativeMCR().mclFeval(MWMCR.getNativeMCR().mclGetActiveMCR(),
                                              iFunction, outputs.length, Arrays.asList(outputs).listIterator(),
                                              iInputs.size(), iInputs.listIterator());
                try
                {
                    // put passes the results to the client over RMI. The local arrays are then
                    // disposed, whether or not put succeeded.
                    iResultSink.put(Arrays.asList(outputs));
                }
                finally
                {
                    MWArray.disposeArray(outputs);
                }
            }
            catch(Exception ex)
            {
                iException = new RemoteException(ex.getMessage());
            }
            finally
            {
                // Runs in finally, so waiting threads are released on both success and failure.
                synchronized(this)
                {
                    iDone = true;
                    notifyAll();
                }
            }
        }
        
        public Exception getException()
        {
            return iException;
        }
        
        /**
         * Loops on iDone, so it returns at once if run finished before the wait began.
         */
        public void waitForResult() throws InterruptedException
        {
            synchronized(this)
            {
                while(iDone == false)
                {
                    wait();
                }
            }
        }
        
    }

    @SuppressWarnings("unchecked")
    public void invoke(ResultSink resultSink, List inputs, MWFunctionSignature functionSignature)
            throws RemoteException
    {
        // Only the name is taken from the signature.
        InvokeWorker worker = new InvokeWorker(functionSignature.name, inputs, resultSink);
        boolean isMatlabThread;
        
        // Ask MATLAB whether this call arrived on its own thread
        try
        {
            // The MATLAB classes are looked up by reflection at call time; any lookup or call
            // failure becomes a RemoteException.
            Class nativeClass = Class.forName("NativeMatlab");
            Method isMatlabThreadMethod = nativeClass.getMethod("nativeIsMatlabThread");
            isMatlabThread = (Boolean)isMatlabThreadMethod.invoke(null);
        }
        catch (Exception ex)
        {
            throw new RemoteException("Unable to invoke nativeIsMatlabThread method on " +
                    "NativeMatlab class: " + ex.getMessage());
        }

        if (isMatlabThread)
        {
            // Runs on the current thread, so the waitForResult below returns immediately because
            // iDone is already true.
            worker.run();
        }
        else
        {
            // Hand the worker to MATLAB to run when it is idle
            try
            {
                Class firingClass = Class.forName("Matlab");
                Method firingMethod = firingClass.getMethod("whenMatlabIdle", new Class[] { Runnable.class } );
                // whenMatlabIdle queues the worker, and this RMI thread then blocks in
                // waitForResult until the MATLAB thread has run it.
                firingMethod.invoke(null, worker);
            }
            catch (Exception ex)
            {
               throw new RemoteException("Unable to invoke whenMatlabIdle method on " + 
                       "Matlab class: " + ex.getMessage());
            }
        }
        
        try
        {
            worker.waitForResult();
            
            // Check the exception
            if (worker.getException() != null)
            {
                // Only the message crosses to the client; the original exception's class and stack
                // are not passed on.
                throw new RemoteException(worker.getException().getMessage());
            }
        }
        catch(InterruptedException ex)
        {
            // Interruption ends only the wait; a worker that is already queued may still run
            // afterwards.
            throw new RemoteException("The MATLAB function invocation was interrupted before completion");
        }
    }
}
