/*
 * Carries a figure's background colour, width, height, azimuth and elevation as a visitable
 * service result. The numeric values default to 0 and the colour array starts as null. The colour
 * is cloned on both set and get, so callers never share the stored array.
 */
package com.mathworks.toolbox.javabuilder.webfigures.service.result;

import com.mathworks.toolbox.javabuilder.services.ServiceException;

import java.util.Arrays;

public class WebFigureGetPropertiesResult implements WebFigureServiceResult {
    /**
     * setBackgroundColor must be called before getBackgroundColor or toString, because both of
     * them dereference this array.
     */
    private int[] backgroundColor = null;
    private int width = 0;
    private int height = 0;
    private int azimuth = 0;
    private int elevation = 0;

    @Override
    public int hashCode() {
        // Arrays.hashCode hashes the colour by content and gives 0 for null, which keeps it
        // consistent with the Arrays.equals check below.
        return (Arrays.hashCode(this.backgroundColor) ^
                Integer.valueOf(this.width).hashCode() ^
                Integer.valueOf(this.height).hashCode() ^
                Integer.valueOf(this.azimuth).hashCode() ^
                Integer.valueOf(this.elevation).hashCode());
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof WebFigureGetPropertiesResult)) {
            return false;
        }
        WebFigureGetPropertiesResult other = (WebFigureGetPropertiesResult) obj;
        return (Arrays.equals(other.backgroundColor, backgroundColor) &&
                other.width == width && other.height == height &&
                other.azimuth == azimuth && other.elevation == elevation);
    }

    @Override
    public String toString() {
        // Only the first three colour entries are printed, and the array must hold at least three.
        return ("{ backgroundColor: [" + backgroundColor[0] + "," +
                backgroundColor[1] + "," + backgroundColor[2] + "], width: " +
                width + ", height: " + height +
                ", azimuth: " + azimuth + ", elevation: " + elevation + " }");
    }

    public int[] getBackgroundColor() {
        return backgroundColor.clone();
    }

    public void setBackgroundColor(int[] backgroundColor) {
        // Copying on set means later edits to the caller's array do not change this result.
        this.backgroundColor = backgroundColor.clone();
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getAzimuth() {
        return azimuth;
    }

    public void setAzimuth(int azimuth) {
        this.azimuth = azimuth;
    }

    public int getElevation() {
        return elevation;
    }

    public void setElevation(int elevation) {
        this.elevation = elevation;
    }

    @Override
    public void visit(WebFigureServiceResultVisitor visitor) throws ServiceException {
        visitor.visit(this);
    }
}
