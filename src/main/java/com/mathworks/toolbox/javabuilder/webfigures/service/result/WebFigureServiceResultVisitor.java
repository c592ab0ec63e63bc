package com.mathworks.toolbox.javabuilder.webfigures.service.result;

import com.mathworks.toolbox.javabuilder.services.ServiceException;

// Visitor Pattern
public interface WebFigureServiceResultVisitor {
    /**
     * Has one overload per result class, so a visitor can treat each kind differently without
     * instanceof checks or casts.
     */
    public void visit(WebFigureBinaryResourceResult result) throws ServiceException;
    /**
     * Each new result class needs an overload here, which every visitor must then implement.
     */
    public void visit(WebFigureGetPropertiesResult result) throws ServiceException;
}
