/*
 * Reads the display properties of a stored WebFigure, found by its name within the request's
 * scope, and copies azimuth, background color, elevation, height and width into a fresh result. A
 * missing figure and a state-manager failure both surface as ServiceException.
 */
package com.mathworks.toolbox.javabuilder.webfigures.service.request;

import com.mathworks.toolbox.javabuilder.services.ServiceException;
import com.mathworks.toolbox.javabuilder.services.StatefulServicePeerActionDispatcher;
import com.mathworks.toolbox.javabuilder.statemanager.StateManagerContext;
import com.mathworks.toolbox.javabuilder.statemanager.StateManagerException;
import com.mathworks.toolbox.javabuilder.webfigures.WebFigure;
import com.mathworks.toolbox.javabuilder.webfigures.service.result.WebFigureGetPropertiesResult;

public class WebFigureGetPropertiesRequest extends NamedWebFigureServiceRequest<WebFigureGetPropertiesResult> {
    public WebFigureGetPropertiesRequest(String pName, String pScope) {
        super(pName, pScope);
    }

    @Override
    public WebFigureGetPropertiesResult process(StateManagerContext pContext, StatefulServicePeerActionDispatcher pDispatcher) throws ServiceException {
        try {
            // The scope string selects the store, and the name is the key inside it. An object of
            // another type under that name would fail the cast with ClassCastException.
            WebFigure lWebFigure = (WebFigure) pContext.getContextScope(getScope()).get(getName());
            if (null == lWebFigure) {
                throw new ServiceException("getProperties: WebFigure not found (fName: " + getName() + ", fScope: " + getScope() + ")");
            }
            WebFigureGetPropertiesResult lResult = new WebFigureGetPropertiesResult();
            lResult.setAzimuth(lWebFigure.getAzimuth());
            // The color array is passed as returned, and the JSON writer later reads it at the
            // RED, GREEN and BLUE indexes.
            lResult.setBackgroundColor(lWebFigure.getBackgroundColor());
            lResult.setElevation(lWebFigure.getElevation());
            lResult.setHeight(lWebFigure.getHeight());
            lResult.setWidth(lWebFigure.getWidth());
            return lResult;
        } catch (StateManagerException pException) {
            throw new ServiceException(pException);
        }
    }
}
