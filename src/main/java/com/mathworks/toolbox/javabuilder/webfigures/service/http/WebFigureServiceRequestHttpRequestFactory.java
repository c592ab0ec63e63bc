/*
 * Turns an incoming servlet request into one of the WebFigureService request types.
 * newServiceRequest picks the type for the request and builds it. The five typed methods each
 * build one kind: render, get-properties, interface, resource or JavaScript. Every method declares
 * the checked ServiceException, so a request that cannot be built reaches the caller as that
 * exception.
 */
package com.mathworks.toolbox.javabuilder.webfigures.service.http;

import com.mathworks.toolbox.javabuilder.services.ServiceException;
import com.mathworks.toolbox.javabuilder.webfigures.service.request.WebFigureGetPropertiesRequest;
import com.mathworks.toolbox.javabuilder.webfigures.service.request.WebFigureInterfaceRequest;
import com.mathworks.toolbox.javabuilder.webfigures.service.request.WebFigureJavaScriptRequest;
import com.mathworks.toolbox.javabuilder.webfigures.service.request.WebFigureRenderRequest;
import com.mathworks.toolbox.javabuilder.webfigures.service.request.WebFigureResourceRequest;
import com.mathworks.toolbox.javabuilder.webfigures.service.request.WebFigureServiceRequest;

import javax.servlet.http.HttpServletRequest;

/**
 * Builds WebFigureService requests from HTTP requests.
 */
public interface WebFigureServiceRequestHttpRequestFactory {
    /**
     * Picks the request type for the HTTP request and builds it.
     */
    public WebFigureServiceRequest<?> newServiceRequest(HttpServletRequest pRequest) throws ServiceException;

    /**
     * The typed methods return the concrete request class, so a caller that already knows the kind
     * needs no cast from the wildcard type.
     */
    public WebFigureRenderRequest newRenderRequest(HttpServletRequest pRequest) throws ServiceException;

    public WebFigureGetPropertiesRequest newGetPropertiesRequest(HttpServletRequest pRequest) throws ServiceException;

    public WebFigureInterfaceRequest newInterfaceRequest(HttpServletRequest pRequest) throws ServiceException;

    public WebFigureResourceRequest newResourceRequest(HttpServletRequest pRequest) throws ServiceException;

    /**
     * Like the other typed methods, it reads its input only from the given servlet request.
     */
    public WebFigureJavaScriptRequest newJavaScriptRequest(HttpServletRequest pRequest) throws ServiceException;
}
