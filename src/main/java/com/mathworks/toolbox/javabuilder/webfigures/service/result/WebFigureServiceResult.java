package com.mathworks.toolbox.javabuilder.webfigures.service.result;

import com.mathworks.toolbox.javabuilder.services.ServiceException;

/**
 * Result of a WebFigureService request. Writers handle each result type through a visitor.
 */
public interface WebFigureServiceResult {
    /**
     * Calls the visitor overload for this result's class.
     */
    public void visit(WebFigureServiceResultVisitor visitor) throws ServiceException;
}
