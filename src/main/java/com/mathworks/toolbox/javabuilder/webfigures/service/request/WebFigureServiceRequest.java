package com.mathworks.toolbox.javabuilder.webfigures.service.request;

import com.mathworks.toolbox.javabuilder.services.StatefulServiceRequest;
import com.mathworks.toolbox.javabuilder.webfigures.service.WebFigurePeer;
import com.mathworks.toolbox.javabuilder.webfigures.service.result.WebFigureServiceResult;

/**
 * Request processed by the WebFigureService. Requests may be used as cache keys, so
 * implementations should define equals and hashCode.
 */
public interface WebFigureServiceRequest<R extends WebFigureServiceResult> extends StatefulServiceRequest<R, WebFigurePeer> {
}
