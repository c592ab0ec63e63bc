/*
 * Rendering peer for one bound WebFigure: renderImage produces the picture and renderEncoded
 * produces the same picture as encoded bytes. Both are driven by a map of render parameters.
 */
package com.mathworks.toolbox.javabuilder.webfigures.service;

import com.mathworks.toolbox.javabuilder.MWException;
import com.mathworks.toolbox.javabuilder.services.ServiceException;
import com.mathworks.toolbox.javabuilder.services.StatefulServicePeer;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Map;

public interface WebFigurePeer extends StatefulServicePeer 
{
    public abstract BufferedImage renderImage(Map<String, Object> params) 
        throws MWException, ServiceException;
    public abstract byte[] renderEncoded(Map<String, Object> params) 
        throws IOException, MWException, ServiceException;
}
