package com.mathworks.toolbox.javabuilder.webfigures;

import com.mathworks.toolbox.javabuilder.MWException;
import com.mathworks.toolbox.javabuilder.services.ServiceException;
import com.mathworks.toolbox.javabuilder.services.ServiceResourceMismatchException;
import com.mathworks.toolbox.javabuilder.webfigures.service.WebFigureBinder;
import com.mathworks.toolbox.javabuilder.webfigures.service.WebFigurePeer;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.rmi.RemoteException;

/**
 * Renders {@link WebFigure}s to images with specified options.
 */

public class WebFigureRenderer {
    /**
     * One binder per renderer; call dispose when done with this renderer.
     */
    private final WebFigureBinder binder;

    public WebFigureRenderer() throws MWException {
        binder = new WebFigureBinder();
    }

    /**
     * Renders the {@code WebFigure} to an encoded image, as specified in the {@code WebFigureRenderParameters}.
     * @param parameters The {@code WebFigureRenderParameters} object containing all the
     * information to turn the {@code WebFigure} into a viewable image file.
     * @return Bytes of the resulting image file.
     * @throws IOException If rendering or encoding the image fails.
     * @throws MWException If rendering the figure fails.
     * @throws ServiceException If the {@code WebFigure} could not be bound to the service.
     */
    public byte[] renderBytes(WebFigureRenderParameters parameters) throws IOException, MWException, ServiceException {
        try {
            // Each render binds a new peer, which is always disposed afterwards even when
            // rendering throws.
            WebFigurePeer peer = binder.bindResource(parameters.getWebFigure());
            try {
                return peer.renderEncoded(parameters.toMap());
            } finally {
                peer.dispose();
            }
        } catch (ServiceResourceMismatchException e) {
            // A resource mismatch cannot occur because only a WebFigure is bound, so it is treated
            // as a program error.
            throw new AssertionError("WebFigureBinder should not throw resource mismatch error when handed a WebFigure!");
        }
    }

    /**
     * Renders the {@code WebFigure} to a {@code BufferedImage} that can be converted to a
     * file as needed.
     * @param parameters The {@code WebFigureRenderParameters} object containing all the
     * information to turn the {@code WebFigure} into a {@code BufferedImage} for processing.
     * @return An intermediate {@code BufferedImage} with rendered {@code WebFigure}. 
     * @throws MWException If rendering the figure fails.
     * @throws ServiceException If the {@code WebFigure} could not be bound to the service.
    */
    public BufferedImage renderImage(WebFigureRenderParameters parameters) throws MWException, ServiceException {
        try {
            WebFigurePeer peer = binder.bindResource(parameters.getWebFigure());
            try {
                return peer.renderImage(parameters.toMap());
            } finally {
                peer.dispose();
            }
        } catch (ServiceResourceMismatchException e) {
            throw new AssertionError("WebFigureBinder should not throw resource mismatch error when handed a WebFigure!");
        } catch (RemoteException e) {
            // Unlike renderBytes, a RemoteException here is treated as impossible rather than
            // passed on as an IOException.
            throw new AssertionError("renderImage should not throw RemoteException!");
        }
    }


    public void dispose() {
        // After this the renderer must not be used to render again.
        binder.dispose();
    }
}
