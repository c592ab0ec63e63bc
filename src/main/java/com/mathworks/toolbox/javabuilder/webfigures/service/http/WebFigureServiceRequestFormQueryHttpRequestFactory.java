/*
 * Turns an incoming servlet request into one of five service request objects, picking the type
 * from the path info and filling it from query parameters or headers. newServiceRequest dispatches
 * to the per-type builders, and any IllegalArgumentException raised while building becomes a
 * ServiceException. Render requests are filled by reflection through invokeSetterIfNonNull, so a
 * parameter that is absent leaves the request's own default in place, while the other types take
 * their values through constructors.
 */
package com.mathworks.toolbox.javabuilder.webfigures.service.http;

import com.mathworks.toolbox.javabuilder.services.ServiceException;
import com.mathworks.toolbox.javabuilder.webfigures.service.request.WebFigureGetPropertiesRequest;
import com.mathworks.toolbox.javabuilder.webfigures.service.request.WebFigureInterfaceRequest;
import com.mathworks.toolbox.javabuilder.webfigures.service.request.WebFigureJavaScriptRequest;
import com.mathworks.toolbox.javabuilder.webfigures.service.request.WebFigureRenderRequest;
import com.mathworks.toolbox.javabuilder.webfigures.service.request.WebFigureResourceRequest;
import com.mathworks.toolbox.javabuilder.webfigures.service.request.WebFigureServiceRequest;

import java.lang.reflect.InvocationTargetException;

import javax.servlet.http.HttpServletRequest;

/**
 * Picks the request type from the servlet path info. Exact paths come first; anything that matches
 * none of them is served as a static resource, and a null path info ends as ServiceException.
 */
public class WebFigureServiceRequestFormQueryHttpRequestFactory implements WebFigureServiceRequestHttpRequestFactory {
    @Override
    public WebFigureServiceRequest<?> newServiceRequest(HttpServletRequest pRequest) throws ServiceException {
        try {
            // Path info is the part of the URL after the servlet path, and it can be null, so the
            // string literals are compared against it and not the other way round.
            String lPathInfo = pRequest.getPathInfo();
            if ("/render".equals(lPathInfo)) {
                return newRenderRequest(pRequest);
            } else if ("/interface".equals(lPathInfo)) {
                return newInterfaceRequest(pRequest);
            } else if ("/properties".equals(lPathInfo)) {
                return newGetPropertiesRequest(pRequest);
            } else if (lPathInfo != null && lPathInfo.length() > 12 && "/javascript/".equals(lPathInfo.substring(0, 12))) {
                return newJavaScriptRequest(pRequest);
            } else {
                return newResourceRequest(pRequest);
            }
        } catch (IllegalArgumentException pException) {
            // This catches argument checks in the builders, such as the null checks in the
            // WebFigureJavaScriptRequest constructor.
            throw new ServiceException(pException);
        }
    }

    /**
     * Calls the public one-String-argument method of that name on the target's runtime class, and
     * skips the call when the argument is null. Reflection failures, including an exception thrown
     * by the setter itself, become AssertionError, which is not caught as IllegalArgumentException
     * in newServiceRequest.
     */
    private static void invokeSetterIfNonNull(Object pTarget, String pMethodName, String pArgument) {
        if (pArgument != null) {
            try {
                // getMethod only finds public methods, including inherited ones.
                pTarget.getClass()
                       .getMethod(pMethodName, String.class)
                       .invoke(pTarget, pArgument);
            } catch (NoSuchMethodException pMethodException) {
                throw new AssertionError("invokeSetterIfNonNull failed because " + pMethodException.getMessage());
            } catch (IllegalAccessException pIllegalAccessException) {
                throw new AssertionError("invokeSetterIfNonNull failed because " + pIllegalAccessException.getMessage());
            } catch (InvocationTargetException pInvocationTargetException) {
                throw new AssertionError("invokeSetterIfNonNull failed because " + pInvocationTargetException.getMessage());
            }
        }
    }

    @Override
    public WebFigureRenderRequest newRenderRequest(HttpServletRequest pRequest) throws ServiceException {
        // Each parameter is passed as its raw string, so any parsing into numbers is left to the
        // setters.
        WebFigureRenderRequest lRenderRequest = new WebFigureRenderRequest();
        invokeSetterIfNonNull(lRenderRequest, "setScope", pRequest.getParameter("scope"));
        invokeSetterIfNonNull(lRenderRequest, "setName", pRequest.getParameter("name"));
        invokeSetterIfNonNull(lRenderRequest, "setRotation", pRequest.getParameter("rotation"));
        invokeSetterIfNonNull(lRenderRequest, "setElevation", pRequest.getParameter("elevation"));
        invokeSetterIfNonNull(lRenderRequest, "setWidth", pRequest.getParameter("width"));
        invokeSetterIfNonNull(lRenderRequest, "setRotation", pRequest.getParameter("rotation"));
        invokeSetterIfNonNull(lRenderRequest, "setElevation", pRequest.getParameter("elevation"));
        invokeSetterIfNonNull(lRenderRequest, "setWidth", pRequest.getParameter("width"));
        invokeSetterIfNonNull(lRenderRequest, "setHeight", pRequest.getParameter("height"));
        invokeSetterIfNonNull(lRenderRequest, "setImageFormat", pRequest.getParameter("imageFormat"));
        invokeSetterIfNonNull(lRenderRequest, "setCropLeft", pRequest.getParameter("cropLeft"));
        invokeSetterIfNonNull(lRenderRequest, "setCropRight", pRequest.getParameter("cropRight"));
        invokeSetterIfNonNull(lRenderRequest, "setCropTop", pRequest.getParameter("cropTop"));
        invokeSetterIfNonNull(lRenderRequest, "setCropBottom", pRequest.getParameter("cropBottom"));
        return lRenderRequest;
    }

    @Override
    public WebFigureGetPropertiesRequest newGetPropertiesRequest(HttpServletRequest pRequest) throws ServiceException {
        // getParameter gives null for a missing parameter, and that null is passed on unchanged;
        // the name comes first, then the scope.
        return new WebFigureGetPropertiesRequest(pRequest.getParameter("name"), pRequest.getParameter("scope"));
    }

    @Override
    public WebFigureInterfaceRequest newInterfaceRequest(HttpServletRequest pRequest) throws ServiceException {
        return new WebFigureInterfaceRequest(pRequest.getParameter("name"), pRequest.getParameter("scope"));
    }

    @Override
    public WebFigureResourceRequest newResourceRequest(HttpServletRequest pRequest) throws ServiceException {
        // The whole path info, leading slash included, becomes the resource path.
        return new WebFigureResourceRequest(pRequest.getPathInfo());
    }

    @Override
    public WebFigureJavaScriptRequest newJavaScriptRequest(HttpServletRequest pRequest) throws ServiceException {
        String lAcceptEncoding = pRequest.getHeader("Accept-Encoding");
        String lUserAgent = pRequest.getHeader("User-Agent");
        // When the User-Agent contains "MSIE 6.", the Accept-Encoding value is dropped, so the
        // request is built as if the client had sent no encoding header.
        if (lUserAgent != null && lUserAgent.contains("MSIE 6.")) {
            lAcceptEncoding = null;
        }
        // getRequestURL rebuilds the URL without the query string. Cutting the 11 characters of
        // "/javascript" keeps the slash, so "/javascript/wf.js" gives "/wf.js".
        return new WebFigureJavaScriptRequest(pRequest.getRequestURL().toString(), pRequest.getPathInfo().substring("/javascript".length()), lAcceptEncoding);
    }
}
