/*
 * Serves a static web-figure resource by its path. The content type is taken from the path's
 * extension, and the resource stream is looked up through WebFigureResources with the state
 * manager context. The stream's whole content is copied into memory and returned as a binary
 * result, and the dispatcher is not used.
 */
package com.mathworks.toolbox.javabuilder.webfigures.service.request;

import com.mathworks.toolbox.javabuilder.io.Streams;
import com.mathworks.toolbox.javabuilder.services.ServiceException;
import com.mathworks.toolbox.javabuilder.services.StatefulServicePeerActionDispatcher;
import com.mathworks.toolbox.javabuilder.statemanager.StateManagerContext;
import com.mathworks.toolbox.javabuilder.statemanager.StateManagerException;
import com.mathworks.toolbox.javabuilder.web.util.ContentType;
import com.mathworks.toolbox.javabuilder.webfigures.internal.WebFigureResources;
import com.mathworks.toolbox.javabuilder.webfigures.service.result.WebFigureBinaryResourceResult;
import com.mathworks.toolbox.javabuilder.webfigures.service.result.WebFigureServiceResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class WebFigureResourceRequest implements WebFigureServiceRequest {
    private String fResourcePath;

    /**
     * The constructor and the setter both reject null, so process never works with a null path.
     */
    public WebFigureResourceRequest(String resourcePath) {
        if (null == resourcePath) {
            throw new IllegalArgumentException("resourcePath is null");
        }

        fResourcePath = resourcePath;
    }

    public String getResourcePath() {
        return fResourcePath;
    }

    public void setResourcePath(String resourcePath) {
        if (null == resourcePath) {
            throw new IllegalArgumentException("resourcePath is null");
        }

        fResourcePath = resourcePath;
    }

    @Override
    public WebFigureServiceResult process(
            StateManagerContext context,
            StatefulServicePeerActionDispatcher dispatcher) throws ServiceException {

        final String contentType = ContentType.fromExtension(fResourcePath).getName();
        try {
            final InputStream in = WebFigureResources.getResourceAsStream(fResourcePath, context);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // The entire resource is buffered before the result is built, and the finally
                // block closes the input stream whether the copy succeeds or fails.
                Streams.copyAllAvailable(in, out);
                return new WebFigureBinaryResourceResult(out.toByteArray(), contentType);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new ServiceException(e);
        } catch (StateManagerException e) {
            throw new ServiceException(e);
        }
    }
}
