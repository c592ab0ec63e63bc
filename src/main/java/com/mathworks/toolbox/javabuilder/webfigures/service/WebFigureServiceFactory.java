/*
 * Creates WebFigureService instances. Each one holds a peer cache of size 32 that binds WebFigures
 * to rendering peers through its own WebFigureBinder, and so through its own component instance.
 * processRequest hands that cache and a state manager context to the request, and dispose releases
 * the cache.
 */
package com.mathworks.toolbox.javabuilder.webfigures.service;

import com.mathworks.toolbox.javabuilder.MWComponentOptions;
import com.mathworks.toolbox.javabuilder.MWException;
import com.mathworks.toolbox.javabuilder.services.ServiceException;
import com.mathworks.toolbox.javabuilder.services.StatefulServicePeerCache;
import com.mathworks.toolbox.javabuilder.services.StatefulServiceRequest;
import com.mathworks.toolbox.javabuilder.statemanager.StateManagerContext;
import com.mathworks.toolbox.javabuilder.webfigures.WebFigure;
import com.mathworks.toolbox.javabuilder.webfigures.service.result.WebFigureServiceResult;

public class WebFigureServiceFactory
{

    public static WebFigureService newWebFigureService() throws MWException
    {
        return new WebFigureServiceImpl();
    }

    public static WebFigureService newWebFigureService(MWComponentOptions opts) 
        throws MWException 
    {
        return new WebFigureServiceImpl(opts);
    }

    private static class WebFigureServiceImpl implements WebFigureService
    {
        /**
         * Used as the cache size in both constructors.
         */
        public final int DEFAULT_FIGURE_CACHE_SIZE = 32;

        private StatefulServicePeerCache<WebFigure, WebFigurePeer> fCache;

        public WebFigureServiceImpl() throws MWException
        {
            // MWException from creating the binder propagates out of this constructor and out of
            // the factory method that called it.
            fCache = new StatefulServicePeerCache<WebFigure, WebFigurePeer>
                         (new WebFigureBinder(), DEFAULT_FIGURE_CACHE_SIZE);
        }
      
        public WebFigureServiceImpl(MWComponentOptions opts) throws MWException
        {
            fCache = new StatefulServicePeerCache<WebFigure, WebFigurePeer>
                         (new WebFigureBinder(opts), DEFAULT_FIGURE_CACHE_SIZE);
        }
      
    public <T extends WebFigureServiceResult> T processRequest(StatefulServiceRequest<T, WebFigurePeer> request, StateManagerContext ctx)
        throws ServiceException
    {
      // Lookup and binding of peers happen inside the request's process method, which receives the
      // cache directly.
      return request.process(ctx, fCache);
    }
      
    public void dispose()
    {
      // Releasing the cache is the only cleanup done here; the binder is not referenced by this
      // class after construction.
      fCache.dispose();
    }
  }
}
