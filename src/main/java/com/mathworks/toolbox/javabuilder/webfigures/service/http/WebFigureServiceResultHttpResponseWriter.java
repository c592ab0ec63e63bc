package com.mathworks.toolbox.javabuilder.webfigures.service.http;

import com.mathworks.toolbox.javabuilder.services.ServiceException;
import com.mathworks.toolbox.javabuilder.webfigures.service.result.WebFigureServiceResult;

import javax.servlet.http.HttpServletResponse;

/**
 * Writes a WebFigureService result to an HTTP response.
 */
public interface WebFigureServiceResultHttpResponseWriter {
    /**
     * I/O failures while writing are reported as ServiceException.
     */
    public void write(HttpServletResponse pResponse, WebFigureServiceResult pResult) throws ServiceException;
}
