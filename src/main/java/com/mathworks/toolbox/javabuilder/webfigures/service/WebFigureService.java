package com.mathworks.toolbox.javabuilder.webfigures.service;

import com.mathworks.toolbox.javabuilder.services.StatefulService;
import com.mathworks.toolbox.javabuilder.webfigures.service.result.WebFigureServiceResult;

/**
 * Stateful service that processes WebFigure requests against peers bound to figures. Instances
 * come from WebFigureServiceFactory and must be disposed when no longer needed.
 */
public interface WebFigureService extends StatefulService<WebFigureServiceResult, WebFigurePeer>
{
}
