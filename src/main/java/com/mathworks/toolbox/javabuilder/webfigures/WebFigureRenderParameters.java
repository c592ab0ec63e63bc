/*
 * Holds the mutable options for rendering one WebFigure to an image, seeded from that figure's
 * azimuth, elevation, width and height. The remaining fields are an image format, defaulting to
 * png, and four crop margins, defaulting to 0. WebFigureRenderer binds getWebFigure() to a service
 * peer and passes toMap() to it as the option set. equals and hashCode compare all ten fields by
 * value, so parameter objects can serve as map keys while no setter is called on them.
 */
package com.mathworks.toolbox.javabuilder.webfigures;

import java.util.HashMap;
import java.util.Map;

/**
 * Options for rendering a {@link WebFigure} to an image.
 */

public class WebFigureRenderParameters {
    /**
     * Kept out of toMap; the renderer binds it separately from the option map.
     */
    private WebFigure webFigure;

    /**
     * Starts as the figure's azimuth, widened from int to double.
     */
    private double rotation;
    private double elevation;
    private int width;
    private int height;
    private String imageFormat = "png";
    private int cropLeft = 0;
    private int cropRight = 0;
    private int cropTop = 0;
    private int cropBottom = 0;


    /**
     * webFigure must be non-null, since its getters are called at once.
     */
    public WebFigureRenderParameters(WebFigure webFigure) {
        this.webFigure = webFigure;
        this.rotation = webFigure.getAzimuth();
        this.elevation = webFigure.getElevation();
        this.width = webFigure.getWidth();
        this.height = webFigure.getHeight();
    }

    /**
     * The copy shares the same WebFigure reference, so it compares equal to the original until
     * either one is changed.
     */
    public WebFigureRenderParameters(WebFigureRenderParameters other) {
        this.webFigure = other.webFigure;
        this.rotation = other.rotation;
        this.elevation = other.elevation;
        this.width = other.width;
        this.height = other.height;
        this.imageFormat = other.imageFormat;
        this.cropLeft = other.cropLeft;
        this.cropBottom = other.cropBottom;
        this.cropRight = other.cropRight;
        this.cropTop = other.cropTop;
    }

    public WebFigure getWebFigure() {
        return webFigure;
    }

    public double getRotation() {
        return rotation;
    }

    public double getElevation() {
        return elevation;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getImageFormat() {
        return imageFormat;
    }

    public int getCropLeft() {
        return cropLeft;
    }

    public int getCropRight() {
        return cropRight;
    }

    public int getCropTop() {
        return cropTop;
    }

    public int getCropBottom() {
        return cropBottom;
    }

    /**
     * Replaces only the figure; rotation, elevation, width and height keep the values taken from
     * the previous figure.
     */
    public void setWebFigure(WebFigure webFigure) {
        this.webFigure = webFigure;
    }

    public void setRotation(double rotation) {
        this.rotation = rotation;
    }

    public void setElevation(double elevation) {
        this.elevation = elevation;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setImageFormat(String imageFormat) {
        this.imageFormat = imageFormat;
    }

    public void setCropLeft(int cropLeft) {
        this.cropLeft = cropLeft;
    }

    public void setCropRight(int cropRight) {
        this.cropRight = cropRight;
    }

    public void setCropTop(int cropTop) {
        this.cropTop = cropTop;
    }

    public void setCropBottom(int cropBottom) {
        this.cropBottom = cropBottom;
    }

    @Override
    public String toString() {
        return "WebFigureRenderParameters( " +
               "webFigure = " + this.webFigure +
               ", rotation = " + this.rotation +
               ", elevation = " + this.elevation +
               ", width = " + this.width +
               ", height = " + this.height +
               ", imageFormat = " + this.imageFormat +
               ", cropLeft = " + this.cropLeft +
               ", cropRight = " + this.cropRight +
               ", cropTop = " + this.cropTop +
               ", cropBottom = " + this.cropBottom + ")";
    }

    /**
     * The figure is matched through WebFigure.equals, which compares the figure's UUID.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WebFigureRenderParameters that = (WebFigureRenderParameters) o;

        if (cropBottom != that.cropBottom) return false;
        if (cropLeft != that.cropLeft) return false;
        if (cropRight != that.cropRight) return false;
        if (cropTop != that.cropTop) return false;
        // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0.
        if (Double.compare(that.elevation, elevation) != 0) return false;
        if (height != that.height) return false;
        if (Double.compare(that.rotation, rotation) != 0) return false;
        if (width != that.width) return false;
        // Null-safe: two null formats count as equal, and a null never equals a non-null one.
        if (imageFormat != null ? !imageFormat.equals(that.imageFormat) : that.imageFormat != null)
            return false;
        if (webFigure != null ? !webFigure.equals(that.webFigure) : that.webFigure != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        result = webFigure != null ? webFigure.hashCode() : 0;
        // Folds the 64-bit pattern into an int the way Double.hashCode does. For example, rotation
        // 1.0 has the bits 0x3FF0000000000000, and the XOR with its upper half leaves the int
        // 0x3FF00000, which is 1072693248. Because -0.0 != +0.0 is false, both zeros hash to 0,
        // which stays consistent with equals.
        temp = rotation != +0.0d ? Double.doubleToLongBits(rotation) : 0L;
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = elevation != +0.0d ? Double.doubleToLongBits(elevation) : 0L;
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        // Multiplying by 31 before each add makes the hash depend on field order.
        result = 31 * result + width;
        result = 31 * result + height;
        result = 31 * result + (imageFormat != null ? imageFormat.hashCode() : 0);
        result = 31 * result + cropLeft;
        result = 31 * result + cropRight;
        result = 31 * result + cropTop;
        result = 31 * result + cropBottom;
        return result;
    }

    /**
     * Package-private. Each call builds a new HashMap holding nine entries keyed by field name.
     */
    Map<String, Object> toMap() {
        Map<String, Object> params = new HashMap<String, Object>();
        // Values are boxed as Double for rotation and elevation and Integer for the sizes and crops.
        params.put("rotation", getRotation());
        params.put("elevation", getElevation());
        params.put("width", getWidth());
        params.put("height", getHeight());
        params.put("imageFormat", getImageFormat());
        params.put("cropLeft", getCropLeft());
        params.put("cropRight", getCropRight());
        params.put("cropTop", getCropTop());
        params.put("cropBottom", getCropBottom());

        return params;
    }
}
