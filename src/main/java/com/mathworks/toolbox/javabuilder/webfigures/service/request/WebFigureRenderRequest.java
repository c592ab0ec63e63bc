/*
 * Turns a render request for a named figure, whose parameters arrive as strings, into encoded
 * image bytes. getParamsMap parses the fields that are set into a map of Double, Integer and
 * String values and leaves unset fields out. process checks that map and shrinks the size and crop
 * values when the cropped area would exceed MAX_PIXELS. It then passes the map to the figure's
 * peer through the dispatcher, using the inherited scope and name, and wraps the returned bytes in
 * a binary result whose content type is "image/" plus the format. equals and hashCode cover the
 * inherited identity and every string field.
 */
package com.mathworks.toolbox.javabuilder.webfigures.service.request;

import com.mathworks.toolbox.javabuilder.logging.MWLogger;
import com.mathworks.toolbox.javabuilder.services.ServiceException;
import com.mathworks.toolbox.javabuilder.services.StatefulServicePeerAction;
import com.mathworks.toolbox.javabuilder.services.StatefulServicePeerActionDispatcher;
import com.mathworks.toolbox.javabuilder.statemanager.StateManagerContext;
import com.mathworks.toolbox.javabuilder.webfigures.WebFigure;
import com.mathworks.toolbox.javabuilder.webfigures.service.WebFigurePeer;
import com.mathworks.toolbox.javabuilder.webfigures.service.result.WebFigureBinaryResourceResult;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

public class WebFigureRenderRequest extends NamedWebFigureServiceRequest<WebFigureBinaryResourceResult> {
    /**
     * Upper bound on the cropped area, width times height, that process lets through; 0x4000000 is
     * 67,108,864 pixels, which is 8192 squared.
     */
    public static final long MAX_PIXELS = 0x4000000;
    private static final Logger LOGGER = MWLogger.getLogger(WebFigure.class.getPackage().getName());
    /**
     * Every render field stays as the raw string it was set with and is parsed only when
     * getParamsMap runs; null means the parameter is left out of the map.
     */
    private String width = null;
    private String height = null;
    /**
     * The no-argument constructor keeps "png" as the format, while the full constructor overwrites
     * it with whatever it is given, including null.
     */
    private String imageFormat = "png";
    private String rotation = null;
    private String elevation = null;
    private String cropLeft = null;
    private String cropRight = null;
    private String cropTop = null;
    private String cropBottom = null;

    public WebFigureRenderRequest() {}

    /**
     * Null-tolerant comparison: two nulls match, and a null never matches a non-null string.
     */
    private static boolean stringsEqual(String string1, String string2) {
        return ((string1 == null && string2 == null) ||
                (string1 != null && string2 != null && string1.equals(string2)));
    }

    /**
     * Combines the hashes in order by multiplying by 31 each step and counting null as 0, so the
     * same values in a different order usually give a different hash.
     */
    private static int hashStrings(String... strings) {
        int hash = 0;
        for (String s : strings) {
            hash = 31 * hash + (s == null ? 0 : s.hashCode());
        }
        return hash;
    }

    @Override
    public int hashCode() {
        // Folds in the superclass hash so that requests for different figures with the same render
        // settings still tend to hash differently.
        return super.hashCode() * 31 + hashStrings(this.width, this.height, this.imageFormat,
                this.rotation, this.elevation, this.cropLeft, this.cropRight, this.cropTop,
                this.cropBottom);
    }

    @Override
    public boolean equals(Object obj) {
        // The superclass check runs first, so two requests match only if their inherited identity
        // matches as well as all nine render strings.
        if (!super.equals(obj)) {
            return false;
        }
        if (obj instanceof WebFigureRenderRequest) {
            WebFigureRenderRequest other = (WebFigureRenderRequest) obj;
            return (stringsEqual(other.width, this.width) &&
                    stringsEqual(other.height, this.height) &&
                    stringsEqual(other.imageFormat, this.imageFormat) &&
                    stringsEqual(other.rotation, this.rotation) &&
                    stringsEqual(other.elevation, this.elevation) &&
                    stringsEqual(other.cropLeft, this.cropLeft) &&
                    stringsEqual(other.cropRight, this.cropRight) &&
                    stringsEqual(other.cropTop, this.cropTop) &&
                    stringsEqual(other.cropBottom, this.cropBottom));
        }
        return false;
    }

    public WebFigureRenderRequest(
            String scope, String name, String width, String height, String imageFormat,
            String rotation, String elevation, String cropLeft, String cropRight,
            String cropTop, String cropBottom) {
        // The superclass takes name before scope, the reverse of this constructor's parameter
        // order.
        super(name, scope);

        this.width = width;
        this.height = height;
        this.imageFormat = imageFormat;
        this.cropLeft = cropLeft;
        this.cropRight = cropRight;
        this.cropTop = cropTop;
        this.cropBottom = cropBottom;
        this.rotation = rotation;
        this.elevation = elevation;
    }

    /**
     * Builds a fresh map on every call, so process can rewrite entries without touching the
     * request's own fields. A non-numeric string makes parseInt or parseDouble throw
     * NumberFormatException. Because process calls this before its try block, that exception
     * reaches the caller as it is rather than as a ServiceException.
     */
    private Map<String, Object> getParamsMap() {
        Map<String, Object> params = new HashMap<String, Object>();

        addDoubleParameter(params, "rotation", getRotation());
        addDoubleParameter(params, "elevation", getElevation());
        addIntegerParameter(params, "width", getWidth());
        addIntegerParameter(params, "height", getHeight());
        addStringParameter(params, "imageFormat", getImageFormat());
        addIntegerParameter(params, "cropLeft", getCropLeft());
        addIntegerParameter(params, "cropRight", getCropRight());
        addIntegerParameter(params, "cropTop", getCropTop());
        addIntegerParameter(params, "cropBottom", getCropBottom());

        return params;
    }

    @Override
    public String toString() {
        return super.toString() + " render: " + getParamsMap().toString();
    }

    @Override
    public WebFigureBinaryResourceResult process(
            StateManagerContext context,
            final StatefulServicePeerActionDispatcher<WebFigurePeer> dispatcher)
            throws ServiceException {

        // The map is final because the anonymous action below captures it, and any rescaled values
        // written into it here are what the peer receives.
        final Map<String, Object> params = getParamsMap();
        // Only an explicit zero is rejected here. A missing width or height skips this check and
        // the whole rescaling block below.
        if (params.get("width") != null) {
            if (((Integer) params.get("width")) == 0) {
                throw new ServiceException("width must not be 0");
            }
        }
        if (params.get("height") != null) {
            if (((Integer) params.get("height")) == 0) {
                throw new ServiceException("height must not be 0");
            }
        }
        if (null != params.get("width") && null != params.get("height")) {
            // Rescale to at most MAX_PIXELS, keeping the aspect ratio and the crop proportions
            long width = (Integer) params.get("width");
            long height = (Integer) params.get("height");

            long imgWidth = width;
            long imgHeight = height;
            long offsetX = 0, offsetY = 0;
            long offsetXR = 0, offsetYB = 0;

            // Each crop margin is subtracted from the full size to get the visible area, and an
            // absent margin counts as 0.
            if (null != params.get("cropLeft")) {
                offsetX = (Integer) params.get("cropLeft");
                imgWidth -= offsetX;
            }
            if (null != params.get("cropRight")) {
                offsetXR = (Integer) params.get("cropRight");
                imgWidth -= offsetXR;
            }
            if (null != params.get("cropTop")) {
                offsetY = (Integer) params.get("cropTop");
                imgHeight -= offsetY;
            }
            if (null != params.get("cropBottom")) {
                offsetYB = (Integer) params.get("cropBottom");
                imgHeight -= offsetYB;
            }
            // This check runs before the area test, so the divisions by imgWidth and imgHeight
            // below never see zero or a negative value.
            if (imgWidth <= 0 || imgHeight <= 0) {
                throw new ServiceException("cropped image width and height must be greater than 0");
            }
            if (imgWidth * imgHeight > MAX_PIXELS) {
                LOGGER.warning("Clipping to maximum resolution (requested image " + imgWidth + ","
                        + imgHeight + ")");
                long scaledWidth;
                long scaledHeight;
                // The longer side gets the square root of MAX_PIXELS times the aspect ratio, and
                // the shorter side gets MAX_PIXELS divided by that, so their product stays at or
                // just under MAX_PIXELS. Example: width 12000 and height 8000 with cropLeft and
                // cropRight of 1000 give a 10000 by 8000 area. scaledWidth is then sqrt(83886080)
                // truncated to 9158, and scaledHeight is 67108864 / 9158 = 7327.
                if (imgWidth > imgHeight) {
                    scaledWidth = (long) Math.sqrt(MAX_PIXELS * imgWidth / imgHeight);
                    scaledHeight = MAX_PIXELS / scaledWidth;
                } else {
                    scaledHeight = (long) Math.sqrt(MAX_PIXELS * imgHeight / imgWidth);
                    scaledWidth = MAX_PIXELS / scaledHeight;
                }
                // The full size and every margin are multiplied by the same per-axis factor,
                // scaled over visible, so the crop proportions are kept. Continuing the example,
                // width becomes 12000 * 9158 / 10000 = 10989, each side margin becomes 915, and
                // height becomes 7327.
                long newWidth = (width * scaledWidth) / imgWidth;
                long newOffsetX = (offsetX * scaledWidth) / imgWidth;
                long newOffsetXR = (offsetXR * scaledWidth) / imgWidth;
                long newHeight = (height * scaledHeight) / imgHeight;
                long newOffsetYB = (offsetYB * scaledHeight) / imgHeight;
                long newOffsetY = (offsetY * scaledHeight) / imgHeight;

                // All four crop keys are written even if they were absent before, so after
                // rescaling the peer gets explicit crop values, with 0 for margins that were never
                // set.
                params.put("width", (int) newWidth);
                params.put("cropLeft", (int) newOffsetX);
                params.put("cropRight", (int) newOffsetXR);
                params.put("height", (int) newHeight);
                params.put("cropTop", (int) newOffsetY);
                params.put("cropBottom", (int) newOffsetYB);
            }
        }
        try {
            // The dispatcher supplies the peer for this scope and name and runs renderEncoded on
            // it with the prepared map.
            byte[] data = dispatcher.dispatch(
                    new StatefulServicePeerAction<WebFigurePeer, byte[]>() {
                        @Override
                        public byte[] execute(WebFigurePeer peer) throws Throwable {
                            return peer.renderEncoded(params);
                        }
                    },
                    context, this.getScope(), this.getName());
            // The content type comes from the request's format string, not from the map.
            String contentType = "image/" + this.getImageFormat();
            return new WebFigureBinaryResourceResult(data, contentType);
        } catch (Throwable e) {
            throw new ServiceException(e);
        }
    }

    /**
     * These helpers skip null values, which is how unset fields stay out of the map.
     */
    private static void addStringParameter(
            Map<String, Object> params, String key, String param) {
        if (param != null) {
            params.put(key, param);
        }
    }

    private static void addDoubleParameter(
            Map<String, Object> params, String key, String param) {
        if (param != null) {
            params.put(key, Double.parseDouble(param));
        }
    }

    private static void addIntegerParameter(
            Map<String, Object> params, String key, String param) {
        if (param != null) {
            params.put(key, Integer.parseInt(param));
        }
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getImageFormat() {
        return imageFormat;
    }

    public void setImageFormat(String imageFormat) {
        this.imageFormat = imageFormat;
    }

    public String getCropLeft() {
        return cropLeft;
    }

    public void setCropLeft(String cropLeft) {
        this.cropLeft = cropLeft;
    }

    public String getCropRight() {
        return cropRight;
    }

    public void setCropRight(String cropRight) {
        this.cropRight = cropRight;
    }

    public String getCropTop() {
        return cropTop;
    }

    public void setCropTop(String cropTop) {
        this.cropTop = cropTop;
    }

    public String getCropBottom() {
        return cropBottom;
    }

    public void setCropBottom(String cropBottom) {
        this.cropBottom = cropBottom;
    }

    public String getRotation() {
        return rotation;
    }

    public void setRotation(String rotation) {
        this.rotation = rotation;
    }

    public String getElevation() {
        return elevation;
    }

    public void setElevation(String elevation) {
        this.elevation = elevation;
    }
}
