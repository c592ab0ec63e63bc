/*
 * Binds WebFigure resources to peers that render them through a compiled MATLAB component. That
 * component class is reached only by reflection: the static block resolves its constructors and
 * methods once, and class initialisation fails if any of them is missing. Each binder owns one
 * component instance and gives it to every peer it creates. All peers of all binders share one
 * static lock, so renderwebfigure calls run one at a time. A peer turns a parameter map into a
 * BufferedImage or into encoded bytes. Disposing a peer frees its arrays; disposing the binder
 * frees the component instance.
 */
package com.mathworks.toolbox.javabuilder.webfigures.service;

import com.mathworks.toolbox.javabuilder.Disposable;
import com.mathworks.toolbox.javabuilder.Images;
import com.mathworks.toolbox.javabuilder.MWArray;
import com.mathworks.toolbox.javabuilder.MWCharArray;
import com.mathworks.toolbox.javabuilder.MWComponentOptions;
import com.mathworks.toolbox.javabuilder.MWException;
import com.mathworks.toolbox.javabuilder.MWNumericArray;
import com.mathworks.toolbox.javabuilder.MWStructArray;
import com.mathworks.toolbox.javabuilder.internal.MWMCR;
import com.mathworks.toolbox.javabuilder.logging.MWLogger;
import com.mathworks.toolbox.javabuilder.services.ServiceException;
import com.mathworks.toolbox.javabuilder.services.ServicePeerCreationError;
import com.mathworks.toolbox.javabuilder.services.ServiceResourceMismatchException;
import com.mathworks.toolbox.javabuilder.services.StatefulServiceBinder;
import com.mathworks.toolbox.javabuilder.webfigures.WebFigure;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

public class WebFigureBinder implements StatefulServiceBinder<WebFigure, WebFigurePeer>, Disposable
{
    private static final Constructor sWebFigureServiceMCR__defaultCtor;
    private static final Constructor sWebFigureServiceMCR__MWComponentOptionsCtor;
    private static final Method sWebFigureServiceMCR_renderwebfigure;
    private static final Method sWebFigureServiceMCR_dispose;

    static {
        try {
            // The component class is loaded by name. Any missing class, constructor or method
            // becomes an ExceptionInInitializerError, which leaves this class unusable.
            Class mcrClazz = Class.forName("com.mathworks.toolbox.javabuilder.webfigures.service.WebFigureServiceMCR");
            sWebFigureServiceMCR__defaultCtor = mcrClazz.getConstructor();
            sWebFigureServiceMCR__MWComponentOptionsCtor = mcrClazz.getConstructor(MWComponentOptions.class);
            // This resolves the renderwebfigure(int, Object...) overload: the first argument is
            // the number of outputs, and the call returns the output array.
            sWebFigureServiceMCR_renderwebfigure = mcrClazz.getMethod("renderwebfigure", int.class, Object[].class);
            sWebFigureServiceMCR_dispose = mcrClazz.getMethod("dispose");
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

  
    private static final Logger LOGGER = MWLogger.getLogger(WebFigure.class.getPackage().getName());
    
    /**
     * Typed as Object because the component class is known only reflectively; every call on it
     * goes through the Method fields above.
     */
    private Object fServiceMCR;
    /**
     * Set by dispose so that finalize does not dispose the component instance a second time.
     */
    private boolean fDisposed = false;
    
    /**
     * Static, so it is shared by every peer of every binder. It serializes rendering and peer
     * disposal across the whole JVM.
     */
    private static Lock sLock = new ReentrantLock();

  
    public WebFigureBinder() throws MWException
    {
        try {
            // An MWException from the constructor propagates and an unchecked one is rethrown as
            // AssertionError; the other failures are asserts, so with assertions off fServiceMCR
            // can stay null.
            fServiceMCR = sWebFigureServiceMCR__defaultCtor.newInstance();
        } catch (InstantiationException shouldNotOccur) {
            assert false : "WebFigureServiceMCR is an interface or abstract class";
        } catch (IllegalAccessException shouldNotOccur) {
            assert false : "WebFigureBinder does not have access to WebFigureServiceMCR";
        } catch (InvocationTargetException shouldNotOccur) {
            Throwable thrown = shouldNotOccur.getTargetException();
            if (thrown instanceof MWException)
                throw (MWException)thrown;
            else
                throw new AssertionError("WebFigureServiceMCR() threw an unchecked exception", thrown);
        }
    }
  
    public WebFigureBinder(MWComponentOptions options) throws MWException
    {
        try {
            // Error handling is the same as in the default constructor; only the options are
            // passed through.
            fServiceMCR = sWebFigureServiceMCR__MWComponentOptionsCtor.newInstance(options);
        } catch (InstantiationException shouldNotOccur) {
            assert false : "WebFigureServiceMCR is an interface or abstract class";
        } catch (IllegalAccessException shouldNotOccur) {
            assert false : "WebFigureBinder does not have access to WebFigureServiceMCR";
        } catch (InvocationTargetException shouldNotOccur) {
            Throwable thrown = shouldNotOccur.getTargetException();
            if (thrown instanceof MWException)
                throw (MWException)thrown;
            else
                throw new AssertionError("WebFigureServiceMCR() threw an unchecked exception", thrown);
        }
    }
  
    public WebFigurePeer bindResource(WebFigure resource)
        throws ServiceResourceMismatchException, ServicePeerCreationError
    {
        // Only resources whose type string equals WebFigure.RESOURCE_TYPE_NAME are bound. Any
        // other type raises a mismatch exception that carries the actual type.
        if (resource.getResourceType().equals(WebFigure.RESOURCE_TYPE_NAME)) {
            WebFigurePeer boundPeer = null;
            try {
                // MWException from the peer constructor, such as failure to build the identifier
                // array, is wrapped as ServicePeerCreationError.
                boundPeer = new WebFigurePeerImpl(fServiceMCR, resource, sLock);
            } catch (MWException e) {
                throw new ServicePeerCreationError(e);
            }
            return boundPeer;
        }
        else {
            throw new ServiceResourceMismatchException(resource.getResourceType());
        }
    }  
  
    private static class WebFigurePeerImpl implements WebFigurePeer
    {
        private transient Object fMCR;
        /**
         * The figure data and the UUID char array are passed to every render call and freed by
         * dispose.
         */
        private MWArray fSerialized;
        private MWCharArray fIdentifierArray;
        private boolean fDisposed = false;
        private Lock fLock;

        /**
         * On the MATLAB thread, tryLock fails only when another thread holds the lock; a
         * ReentrantLock already held by this thread is taken again. In that case an AssertionError
         * is thrown instead of blocking. Other threads wait, and the lock is released in finally
         * even if the callable throws.
         */
        private <T> T whileLocked(Callable<T> callable) throws Exception {
            if (MWMCR.isMatlabThread()) {
                if (!fLock.tryLock()) {
                    throw new AssertionError("Tried to re-enter WebFigurePeer critical section on the MATLAB thread");
                }
            } else {
                fLock.lock();
            }
            try {
                return callable.call();
            } finally {
                fLock.unlock();
            }
        }
            
        public WebFigurePeerImpl(Object mcr, WebFigure figure, Lock lock) throws MWException
        {
            fMCR = mcr;
            fSerialized = figure.getFigureData();
            fLock = lock;
            fIdentifierArray = new MWCharArray(figure.getUUID().toString());
        }

        public BufferedImage renderImage(Map<String, Object> params) 
            throws MWException, ServiceException
            {
                // After dispose the arrays are freed, so rendering stops here with an MWException
                // instead of passing them to the component.
                if (fDisposed) {
                                throw new MWException("WebFigurePeerImpl.dispose already called");
                }
                
                final MWStructArray paramsStruct;
                final Object[] results;
                BufferedImage renderedImage;

                LOGGER.entering("WebFigurePeerImpl", "render", params);

                long start = System.currentTimeMillis();
                try {
                    long mcrStart = System.currentTimeMillis();
                    // The parameter map becomes a MATLAB struct, which the finally clause at the
                    // end of this try disposes on every exit path.
                    paramsStruct = MWStructArray.fromMap(params);
                    try {
                        // The lock is taken here and again inside whileLocked. ReentrantLock
                        // counts holds by the same thread, so the second acquisition succeeds and
                        // the finally below releases this outer hold.
                        if (MWMCR.isMatlabThread()) {
                            if (!fLock.tryLock()) {
                                throw new AssertionError("Tried to re-enter RENDERWEBFIGURE on the MATLAB thread");
                            }
                        } else {
                            fLock.lock();
                        }
                        try {
                            results = whileLocked(new Callable<Object[]>() {
                                public Object[] call() throws Exception {
                                        // One output is requested, with three inputs: the
                                        // parameter struct, the figure data and the identifier.
                                        // Reflection wraps a failure in InvocationTargetException,
                                        // and any exception caught below becomes a
                                        // ServiceException.
                                        return (Object[])sWebFigureServiceMCR_renderwebfigure.invoke(fMCR, 1, new Object[]{paramsStruct, fSerialized, fIdentifierArray});
                                    } });
                        } catch (Exception e) {
                            throw new ServiceException(e);
                        } finally {
                            fLock.unlock();
                        }
                        try {
                            LOGGER.finest("renderwebfigure took " + (System.currentTimeMillis() - mcrStart) + "ms");
                            mcrStart = System.currentTimeMillis();
                            // The pixel count is the product of the dimensions and is only logged;
                            // for example, dimensions {4, 5, 3} give 60.
                            int[] dims = ((MWNumericArray) results[0]).getDimensions();
                            long area = 1;
                            for (int d : dims) area *= d;
                            LOGGER.finest("Rendered data size: " + area);

                            try {
                                // The numeric array is converted into the image. An
                                // IllegalArgumentException here is logged and rethrown unchanged,
                                // and the returned arrays are still disposed.
                                renderedImage = Images.renderArrayData((MWNumericArray) results[0]);
                            } catch (IllegalArgumentException e) {
                                LOGGER.throwing("WebFigurePeerImpl", "render", e);
                                throw e;
                            }
                            LOGGER.finest("MWArray -> BufferedImage took " + (System.currentTimeMillis() - mcrStart) + "ms");
                        } finally {
                            // Dispose of the arrays returned by renderwebfigure
                            MWArray.disposeArray(results);
                        }
                    } finally {
                        paramsStruct.dispose();
                    }
                }
                catch (MWException e) {
                                // MWException, for example from converting the parameter map, is
                                // logged and rethrown. The timing and exit logs below run on every
                                // path, including a ServiceException.
                                LOGGER.throwing("WebFigurePeerImpl", "render", e);
                  throw e;
                }
                finally {
                                LOGGER.finer("total time: " + (System.currentTimeMillis() - start));
                                LOGGER.exiting("WebFigurePeerImpl", "render");
                }
                
                return renderedImage;
            }
        
        public byte[] renderEncoded(Map<String, Object> params) 
            throws IOException, MWException, ServiceException
            {
                // Exceptions from rendering propagate unchanged, and no encoding is attempted.
                BufferedImage image = renderImage(params);

                // Initialize an output stream with the estimated size of this
                // compressed image.  Clearly, this estimation is gross; JPEG and PNG compression
                // will yield far better results, but it saves at least a fair amount of buffer
                // reallocation, if not a whole lot.
                int estimatedSize = image.getHeight() * image.getWidth() * 3;
                // For example, a 200x100 image gives an initial buffer capacity of 60000 bytes.
                LOGGER.finest("estimated encoded image size: " + estimatedSize);

                // Encode the rendered image to the format specified in imageFormat
                ByteArrayOutputStream out = new ByteArrayOutputStream(estimatedSize);
              
                long mcrStart = System.currentTimeMillis();
                try {
                    // The "imageFormat" entry in params picks the ImageIO writer. If no writer
                    // matches, ImageIO.write returns false without throwing, which is reported as
                    // an IOException.
                    if (!ImageIO.write(image, (String)params.get("imageFormat"), out)) {
                        throw new IOException("No image writer for format: " + params.get("imageFormat"));
                    }
                    LOGGER.finest("Final image encoding took " + (System.currentTimeMillis() - mcrStart) + "ms");
                } 
                catch (IOException e) {
                                // Logged under the method name "render", the same name renderImage
                                // logs under.
                                LOGGER.throwing("WebFigurePeerImpl", "render", e);
                    throw e;
                }
                
                // The bytes are in the format named by params' "imageFormat" entry.
                return out.toByteArray();
            }
        
        public void dispose()
        {
          // Only the flag is set under the monitor; the arrays are disposed under the render lock,
          // so they are not freed while renderwebfigure still uses them.
          synchronized(this) {
            fDisposed = true;
          }
          // lock() is used here instead of tryLock, so dispose waits for a render in progress to
          // finish before freeing the arrays.
          fLock.lock();
          try {
            fIdentifierArray.dispose();
            fSerialized.dispose();
          } finally {
            fLock.unlock();
          }
        }
        
        /**
         * Becomes false once dispose has set the flag, before the arrays are actually freed.
         */
        public boolean alive() { return ! fDisposed; }
    }

    protected void finalize() throws Throwable
    {
        try {
            // Disposes the runtime instance only if dispose() has not set the flag.
            if(! fDisposed) {
                fDisposed = true;
                try {
                    sWebFigureServiceMCR_dispose.invoke(fServiceMCR);
                } catch (Exception shouldNotOccur) {
                    assert false : "WebFigureServiceMCR.dispose should not throw";
                }
            }
        } finally {
            super.finalize();
        }
    }

    /**
     * The flag is set first so that a later finalize skips disposal. This method does not check
     * the flag itself, so each call invokes the component's dispose.
     */
    public synchronized void dispose()
    {
        fDisposed = true;
        try {
            sWebFigureServiceMCR_dispose.invoke(fServiceMCR);
        } catch (Exception shouldNotOccur) {
            assert false : "WebFigureServiceMCR.dispose should not throw";
        }
    }
  
    public boolean alive()
    {
        // Always reports true, whatever fDisposed holds.
        return true;
    }

}
