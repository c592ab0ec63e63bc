/*
 * Wraps a local implementation object in a dynamic proxy of a remote interface, exports that proxy
 * over RMI, and returns a second, serializable proxy that forwards to the stub. A client call
 * passes through StrongReferenceInvocationHandler to the stub, across RMI, and into
 * ProxyInvocationHandler. That handler looks up the matching public method on the implementation,
 * calls it, optionally converts MWArray outputs, wraps Object[] results, and disposes the
 * arguments. A call to the interface's dispose method notifies the listener and then unexports the
 * server proxy.
 */
package com.mathworks.toolbox.javabuilder.remoting;

import com.mathworks.toolbox.javabuilder.Disposable;
import com.mathworks.toolbox.javabuilder.MWArray;
import com.mathworks.toolbox.javabuilder.MWCellArray;
import com.mathworks.toolbox.javabuilder.MWJavaObjectRef;
import com.mathworks.toolbox.javabuilder.MWStructArray;
import com.mathworks.toolbox.javabuilder.pooling.Poolable;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.NoSuchObjectException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class RemoteProxy {
	/**
	 * Throwing here stops instantiation even through reflection; the class offers only static
	 * methods.
	 */
	private RemoteProxy() {
		throw new AssertionError("com.mathworks.toolbox.javabuilder.RemoteProxy should never be instantiated directly!");
	}
	
	private static final int DEFAULT_GRACE_TIMEOUT = 5;
	private static final TimeUnit DEFAULT_GRACE_TIMEOUT_UNIT = TimeUnit.SECONDS;
	/**
	 * A single daemon thread runs the grace tasks, so pending tasks never keep the JVM alive.
	 */
	private static ScheduledThreadPoolExecutor sThreadPool = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread newThread = new Thread(r);
			newThread.setDaemon(true);
			return newThread;
		}
	});
	
	public static <T extends Remote> T newProxyFor(Object impl, Class<T> remoteInterface, boolean marshalOutputs) throws RemoteException {
		// Uses no dispose listener and the default 5-second grace timeout.
		return newProxyFor(impl, remoteInterface, marshalOutputs, null);
	}
	
	public static <T extends Remote> T newProxyFor(Object impl, Class<T> remoteInterface, boolean marshalOutputs, DisposeListener listener) throws RemoteException {
		return newProxyFor(impl, remoteInterface, marshalOutputs, listener, DEFAULT_GRACE_TIMEOUT, DEFAULT_GRACE_TIMEOUT_UNIT);
	}
	
	public static <T extends Remote> T newProxyFor(Object impl, Class<T> remoteInterface, boolean marshalOutputs, DisposeListener listener, int graceTimeout, TimeUnit unit) throws RemoteException {
		Method disposeMethod;
		
		// First check if the interface has a 'dispose' method
		try {
			// The dispose method must be public and take no arguments. Without it, no proxy is
			// created.
			disposeMethod = remoteInterface.getMethod("dispose");
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException("remoteInterface.dispose method not found!  remoteInterface MUST have a dispose method.");
		}
		
		final ProxyInvocationHandler methodInterceptor = new ProxyInvocationHandler(impl, marshalOutputs, listener, disposeMethod);
		// The server-side proxy implements only remoteInterface and routes every call to
		// methodInterceptor.
		final Remote proxy = (Remote)Proxy.newProxyInstance(remoteInterface.getClassLoader(), new Class<?>[] { remoteInterface }, methodInterceptor);
		
		// A timeout of zero or less skips this task. Otherwise the scheduled task keeps the proxy
		// reachable until it runs, 5 seconds after creation by default, and then drops its
		// reference.
		if (graceTimeout > 0) {
			sThreadPool.schedule(new Runnable() {
				private Remote iProxy = proxy;

				@Override
				public void run() {
					if (null != iProxy) {
						iProxy = null;
					}				
				}
			}, graceTimeout, unit);
		}
		
		
		// The exported stub is what crosses to clients. Calls on it reach methodInterceptor.
		Remote stub = UnicastRemoteObject.exportObject(proxy, 0);
		
		// The returned proxy holds both the exported proxy and its stub, so keeping it alive keeps
		// the exported proxy alive in this JVM.
		return (T)Proxy.newProxyInstance(remoteInterface.getClassLoader(), new Class<?>[] { remoteInterface }, new StrongReferenceInvocationHandler(proxy, stub));
	}
	
	/**
	 * Client-facing handler. In the creating JVM it keeps the exported proxy reachable; when
	 * serialized, only the stub is written.
	 */
	private static class StrongReferenceInvocationHandler implements InvocationHandler, Serializable {
		/**
		 * Transient, so after deserialization this field is null and only iStub is used.
		 */
		private transient Remote iRemoteProxy = null; // Just hold a reference to it so it doesn't get GC'd
		private Remote iStub;
		/**
		 * A fixed value lets both JVMs deserialize this handler with the same version.
		 */
		static final long serialVersionUID = -699737191887982174L;
		
		public StrongReferenceInvocationHandler(Remote proxy, Remote stub) {
			iRemoteProxy = proxy;
			iStub = stub;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			Object result = null;
			
			try {				
				// Each call is forwarded reflectively to the RMI stub and so reaches
				// ProxyInvocationHandler on the server.
				result = method.invoke(iStub, args);
			} catch (InvocationTargetException e) {
				// Rethrows the remote method's own exception instead of the reflective wrapper.
				throw e.getTargetException();
			}				
			
			// Unwrap results that the server wrapped in a NativeArrayContainer.
			if (result instanceof Object[]  &&  ((Object[]) result).length > 0  &&  ((Object[]) result)[0] instanceof NativeArrayContainer) {
				result = ((NativeArrayContainer) ((Object[]) result)[0]).get();
			}
			
			return result;
		}			
	}
	
    /**
     * Server-side handler behind the exported proxy, where RMI runs each incoming call.
     */
    private static class ProxyInvocationHandler implements InvocationHandler {
    	private Object iImpl;
    	private DisposeListener iListener = null;
    	private boolean iMarshalOutputs = false;
    	private Method iDisposeMethod = null;
    	/**
    	 * Together with iLastImplMethod this forms a one-entry method cache, guarded by this.
    	 */
    	private Method iLastProxyMethod = null;
    	private Method iLastImplMethod = null;
    	/**
    	 * Resolved once per handler so that alive() calls can be recognized by equality.
    	 */
    	private Method iPoolableAliveMethod = null;
    	
		public ProxyInvocationHandler(Object impl, boolean marshalOutputs, DisposeListener listener, Method disposeMethod) {
            iImpl = impl;
            iMarshalOutputs = marshalOutputs;
            iListener = listener;
            iDisposeMethod = disposeMethod;
            
            try {
            	iPoolableAliveMethod = Poolable.class.getMethod("alive");
            } catch (NoSuchMethodException e) {
            	// Poolable declares alive(), so the lookup cannot fail in practice.
            	throw new AssertionError(e);
            }
		}

		@Override
		public Object invoke(Object proxyArg, final Method proxyMethod, final Object[] args) throws Throwable {
			Object result = null;
			
			try {
                // Detect dispose method (to do automatic unexport)
                boolean disposeRequired = null != iDisposeMethod && iDisposeMethod.equals(proxyMethod);

                if (disposeRequired) {
                    if (null != iListener) {
                        // The listener runs before the implementation's dispose, while the proxy
                        // is still exported.
                        iListener.notifyDisposed((Remote)proxyArg); // proxyArg is the proxy
                    }
                }
                // Poolable.alive() is answered directly
                else if (iPoolableAliveMethod.equals(proxyMethod)) {
                    // Answered without touching the implementation, although the finally block
                    // still runs.
                    return true;
                }
                
                // Cache the implementation method for the last proxy method called. RMI runs each
                // call on its own thread, so the pair is read and written under one lock.
                Method implMethod;
                synchronized (this) {
                    // The cache keeps only one entry, so alternating calls a, b, a perform three
                    // lookups, while calls a, a, a perform one.
                    if (null == iLastProxyMethod || !iLastProxyMethod.equals(proxyMethod)) {
                        // impl must have a public method with the same name and parameter types,
                        // otherwise NoSuchMethodException reaches the caller. An impl that is not
                        // Disposable (a StateManager, say) has no dispose of its own: it is only unexported.
                        iLastImplMethod = (disposeRequired && !(iImpl instanceof Disposable)) ? null
                            : iImpl.getClass().getMethod(proxyMethod.getName(), proxyMethod.getParameterTypes());
                        iLastProxyMethod = proxyMethod;
                    }
                    implMethod = iLastImplMethod;
                }
                try {
                    // A null method, meaning dispose on a non-Disposable implementation, yields a
                    // null result.
                    result = (null == implMethod) ? null : implMethod.invoke(iImpl, args);
                } catch (InvocationTargetException e) {
                    // The caller sees the implementation's own exception where the remote method
                    // may throw it; an undeclared checked one arrives as a RemoteException's cause.
                    Throwable cause = e.getTargetException();
                    // Unchecked exceptions pass through unchanged.
                    if (cause instanceof RuntimeException || cause instanceof Error) {
                        throw cause;
                    }
                    // A checked exception is rethrown as itself when the proxy method declares its
                    // type or a supertype.
                    for (Class<?> declared : proxyMethod.getExceptionTypes()) {
                        if (declared.isInstance(cause)) {
                            throw cause;
                        }
                    }
                    throw new RemoteException(cause.getMessage(), cause);
                }
                
                // Marshal return val if required
                if (iMarshalOutputs) {
                    // Runs before the Object[] wrapping below, so the container holds converted
                    // values.
                    result = marshalMWArrayToObject(result);
                }
                
                if (disposeRequired) {
                    try {
                        // Forced, because this dispose call is itself still in progress on the
                        // object, and a non-forced unexport would be refused.
                        UnicastRemoteObject.unexportObject((Remote)(proxyArg), true);
                    } catch (NoSuchObjectException e) {
                        // An already unexported proxy is reported only when the system property is
                        // set to VERBOSE.
                        if ("VERBOSE".equals(System.getProperty("mathworks.javabuilder.remoting.debugLevel"))) {
                            e.printStackTrace();
                        }
                    }
                }
                
                // Object[] results are wrapped in a NativeArrayContainer and unwrapped again on the client side
                if (proxyMethod.getReturnType().equals(Object[].class)) {
                    result = new Object[] { new NativeArrayContainer(result) };
                }
            } finally {
                // Dispose the arguments once the call has finished
                MWArray.disposeArray(args);
            }
			
			return result;
		}

		/**
		 * Converts MWArray values, recursively, into plain or cross-JVM values. For an Object[],
		 * only its direct MWArray elements are replaced, in place, and the same array is returned.
		 */
		private static Object marshalMWArrayToObject(Object objectIn) {            
		    if (objectIn instanceof Object[]) {
		        Object[] objArray = (Object[])objectIn;
		        for (int ii = 0; ii < objArray.length; ++ii) {
		            if (objArray[ii] instanceof MWArray) {
		                objArray[ii] = marshalMWArrayToObject(objArray[ii]);
		            }
		        }

		        return objArray;
		    }
		    
		    if (objectIn instanceof MWArray) {
		        // The anonymous visitor sends char, numeric and logical arrays to defaultVisit and
		        // gives structs, cells and object references their own conversion.
		        return ((MWArray)objectIn).applyVisitor(new AbstractMWArrayVisitor<Object>() {

		            @Override
		            public Object visit(MWStructArray sArray) {
		                String[] sFieldNames = sArray.fieldNames();
		                int[] sDims = sArray.getDimensions();
		                // The cross-JVM struct has the same dimensions and field names as the
		                // source.
		                com.mathworks.extern.java.MWStructArray crossJVMSArray = new com.mathworks.extern.java.MWStructArray(sDims, sFieldNames); 

		                // The loop covers fields × elements indices passed to both getField and
		                // set, e.g. 2 fields and 3 elements gives indices 1 to 6.
		                int numFields = sArray.numberOfFields() * sArray.numberOfElements();
		                for (int ii = 1; ii <= numFields; ++ii) {
		                    // Each field value is converted recursively, so nested structs and
		                    // cells are converted too.
		                    crossJVMSArray.set(ii, marshalMWArrayToObject(sArray.getField(ii)));
		                }
		                
		                return crossJVMSArray;
		            }

		            @Override
		            public Object visit(MWCellArray cArray) {
		                com.mathworks.extern.java.MWCellArray crossJVMCArray = new com.mathworks.extern.java.MWCellArray(cArray.getDimensions());
                        // Indices are 1-based, running from 1 to numberOfElements, and each cell
                        // is converted recursively.
                        for (int ii = 1; ii <= cArray.numberOfElements(); ++ii) {
                            crossJVMCArray.set(ii, marshalMWArrayToObject(cArray.getCell(ii)));
                        }	                
                        return crossJVMCArray;
		            }

		            @Override
		            public Object defaultVisit(MWArray nothingSpecial) {
	                    // Char, numeric and logical arrays become their plain Java array form.
	                    return nothingSpecial.toArray();	            
		            }

		            @Override
		            public Object visit(MWJavaObjectRef oArray) {
		                // Passes on the referenced Java object itself rather than a converted
		                // array.
		                return oArray.get();
		            }
		        });
		    }
		    
		    // Not a MWArray or composite of an MWArray, so no need to marshal it.
		    return objectIn;
		}
    }
}
