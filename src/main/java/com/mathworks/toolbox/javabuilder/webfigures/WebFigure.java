package com.mathworks.toolbox.javabuilder.webfigures;

import com.mathworks.toolbox.javabuilder.Disposable;
import com.mathworks.toolbox.javabuilder.MWArray;
import com.mathworks.toolbox.javabuilder.MWClassID;
import com.mathworks.toolbox.javabuilder.MWNumericArray;
import com.mathworks.toolbox.javabuilder.logging.MWLogger;
import com.mathworks.toolbox.javabuilder.services.StatefulResource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.UUID;
import java.util.logging.Logger;

/**
 * <h2>WebFigure</h2>
 *
 * <p>The WebFigure class represents a data structure used to create a web
 * enabled MATLAB figure. It holds the serialized figure data together with
 * its size, view angles and background color.
 */
public class WebFigure implements StatefulResource, Disposable {
    /** The name associated with this resource type */
    public static final String RESOURCE_TYPE_NAME = WebFigure.class.getName();
    /** The name of the attribute holding the root of the service mapping for WebFigure. */
    public static final String SERVICE_ROOT_ATTRIBUTE = "mathworks.webfigures.service.root";
    /** The index 0 in a RGB triple is used to select the red component. */
    public static final int RED = 0;
    /** The index 1 in a RGB triple is used to select the green component. */
    public static final int GREEN = 1;
    /** The index 2 in a RGB triple is used to select the blue component. */
    public static final int BLUE = 2;

    /**
     * Logs under the package name, so all classes in this package share one logger.
     */
    private static final Logger LOGGER = MWLogger.getLogger(WebFigure.class.getPackage().getName());

    //required parameters
    private byte[] fFigureData;
    private int fWidth;
    private int fHeight;

    //optional parameters
    private int fAzimuth;
    private int fElevation;
    private int[] fBackgroundColor;

    /**
     * Identity is this random UUID, not the figure data; two figures built from equal inputs are
     * never equal.
     */
    private UUID fId = UUID.randomUUID();

    /**
     * Brings an angle into a range and rounds it toward zero to a multiple of {@code delta}.
     * @param arg An integer representing an angle.
     * @param min An integer holding the lower angle bound which {@code arg} shall not be lower than
     * @param max An integer holding the upper angle bound which {@code arg} shall not be higher than
     * @param delta step size of the result.
     * @return An integer representing the normalized angle.
     */
    private static int normalize(int arg, int min, int max, final int delta) {
        // Adds whole turns until arg reaches min; e.g. -400 with min -90 becomes -40.
        while(arg < min) {
            arg += 360;
        }

        while(arg > max) {
            arg -= 360;
        }

        // Java's % keeps the sign of arg, so this truncates toward zero: 47 gives 40 and -47 gives
        // -40.
        return (arg - (arg % delta));

    }

    /**
     * Private helper method to {@code serialize} objects.
     * @throws AssertionError If the Object present cannot be serialized.
     */
    private static byte[] serializeObject(Object obj) {
        // The array is stored as Java-serialized bytes, so the figure holds no live native array
        // and getFigureData returns a fresh copy each call.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream out = new ObjectOutputStream(baos);
            try {
                out.writeObject(obj);
            } finally {
                // Closing flushes the object stream into baos; toByteArray must only be read after
                // this.
                out.close();
            }
        } catch (IOException e) {
            throw new AssertionError("Error serializing Object (" + obj + ") : " + e);
        }
        return baos.toByteArray();
    }

    /**
     * Constructor to create a new WebFigure object.
     *
     * @param figureData The serializable Object that contains the plot data.
     * @param width The width of the figure.
     * @param height The height of the figure.
     * @param azimuth The azimuth of rotation within the figure.
     * @param elevation The elevation of rotation within the figure.
     * @param backgroundColor Array containing the RGB color values for coloring the figure background.
     */
    public WebFigure(
            final MWArray figureData,
            final int width,
            final int height,
            final int azimuth,
            final int elevation,
            final int[] backgroundColor) {
        this.fFigureData = serializeObject(figureData);
        this.fWidth = width;
        this.fHeight = height;
        this.fAzimuth = azimuth;
        this.fElevation = elevation;
        // Cloned so later changes to the caller's array do not alter this figure; a null array
        // throws NullPointerException.
        this.fBackgroundColor = backgroundColor.clone();
    }

    /**
     * Creates a WebFigure from raw figure data, stored as a uint8 array.
     * Azimuth and elevation are normalized to steps of 10 degrees.
     *
     * @param figureData WebFigure data, converted to a uint8 array
     * @param width The width of the figure
     * @param height The height of the figure
     * @param azimuth The azimuth of rotation within the figure
     * @param elevation The elevation of rotation within the figure
     * @param backgroundColor RGB background color with components from 0 to 1
     */
    public WebFigure(
            Object figureData,
            int width,
            int height,
            int azimuth,
            int elevation,
            double[] backgroundColor) throws Exception {
        MWNumericArray figControlProps = null;
        try {
        	// The temporary UINT8 array is serialized and then disposed in finally, so only the
        	// bytes outlive this constructor.
        	figControlProps = new MWNumericArray(figureData, MWClassID.UINT8);
            this.fFigureData = serializeObject(figControlProps);
            this.fWidth = width;
            this.fHeight = height;
            this.fAzimuth = azimuth;
            this.fElevation = elevation;
            // Components 0..1 are scaled and truncated, e.g. 0.5 gives 127; only the first three
            // entries are read, and fewer throws.
            this.fBackgroundColor = new int[]{
                (int) (backgroundColor[RED] * 255),
                (int) (backgroundColor[GREEN] * 255),
                (int) (backgroundColor[BLUE] * 255)
            };

            // Normalize elevation and azimuth to steps of 10 degrees.
            this.fElevation = normalize(this.fElevation, -90, 90, 10);
            // normalize leaves an elevation past a pole below -90, e.g. 100 gives -260.
            if(this.fElevation < -90 || this.fElevation > 90) {
                // Out of range elevation is mirrored back over the pole (-260 gives 80) and the
                // view turned around.
                this.fElevation = -180 - this.fElevation;
                this.fAzimuth += 180;
            }
            // Upper bound 360 is inclusive, so 360 stays 360 rather than becoming 0; 365 truncates
            // to 360.
            this.fAzimuth = normalize(this.fAzimuth, 0, 360, 10);
        } catch (Exception e) {
        	LOGGER.throwing("WebFigure", "<init>", e);
            throw e;
        } finally {
            MWArray.disposeArray(figControlProps);
        }
    }

    /**
     * Method used to return the deserialized figure data.
     */
    public MWArray getFigureData() {
        try {
            ObjectInputStream ois =
                new ObjectInputStream(new ByteArrayInputStream(this.fFigureData));
            try {
                // Each call deserializes a new MWArray, which the caller owns.
                return (MWArray)ois.readObject();
            } finally {
                ois.close();
            }
        } catch (IOException e) {
            throw new AssertionError("Error deserializing MWArray: "  + e.getMessage());
        } catch (ClassNotFoundException e) {
            throw new AssertionError("Error deserializing MWArray: "  + e.getMessage());
        }
    }

    /**
     * Method used to return the width of the WebFigure object.
     */
    public int getWidth() {
        return this.fWidth;
    }

    /**
     * Method used to return the height of the WebFigure object.
     */
    public int getHeight() {
        return this.fHeight;
    }

    /**
     * Method used to return the azimuth of rotation within the WebFigure object.
     */
    public int getAzimuth() {
        return this.fAzimuth;
    }

     /**
     * Method used to return the elevation of rotation within the WebFigure object.
     */
   public int getElevation() {
        return this.fElevation;
    }

    /**
     * Method used to return the background color within the WebFigure object.
     */
    public int[] getBackgroundColor() {
        // A copy, so callers cannot change the stored color.
        return this.fBackgroundColor.clone();
    }

    @Override
    public String getResourceType() {
        return RESOURCE_TYPE_NAME;
    }

    @Override
    public int hashCode() {
        return this.fId.hashCode();
    }

    /**
     * Returns a UUID which is attached to each WebFigure object.
     * @return UUID of the WebFigure
     */
    public UUID getUUID() {
        return this.fId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }

        WebFigure webFigure = (WebFigure)o;
        return this.fId.equals(webFigure.fId);
    }

    /**
     * This method does nothing.
     */
    @Override
    @Deprecated
    public void dispose() {
    }

    /**
     * Creates a new WebFigure; same as the matching constructor.
     */
    public static WebFigure newInstance(
            final Object figureData,
            final int width,
            final int height,
            final int azimuth,
            final int elevation,
            final double[] backgroundColor) throws Exception {
        return new WebFigure(
            figureData,
            width,
            height,
            azimuth,
            elevation,
            backgroundColor);
    }
}
