package com.mathworks.toolbox.javabuilder;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in, not part of the library: the M function renderwebfigure of the webfigures service,
 * which renders a figure to an image. Its inputs are the render parameters (a 1x1 struct with any
 * of rotation, elevation, width, height, cropLeft, cropRight, cropTop, cropBottom), the figure data
 * and the figure's id; its output is a uint8 height x width x 3 image of the figure at the asked
 * size less the crops.
 *
 * <p>The figure data is taken as the figure's artwork, a uint8 image (height x width, grey, or
 * height x width x 3, RGB), scaled to the asked size by the nearest pixel. The view turns it like a
 * panorama: the rotation shifts it sideways by rotation/360 of its width and the elevation up by
 * elevation/180 of its height, wrapping round. Sizes not given are the artwork's own.
 */
public class StubRenderWebFigure implements StubMFunction
{
    public String name()
    {
        return "renderwebfigure";
    }

    public void call(MWArray[] lhs, MWArray[] rhs, PrintStream out, PrintStream err) throws MWException
    {
        if (rhs.length != 3 || !(rhs[0] instanceof MWStructArray) || !(rhs[1] instanceof MWNumericArray))
        {
            throw new MWException("renderwebfigure takes 3 inputs: the render parameters struct, the figure data"
                                  + " and the figure id");
        }
        MWStructArray params = (MWStructArray)rhs[0];
        int[] dims = rhs[1].getDimensions();
        int planes = (dims.length > 2) ? dims[2] : 1;
        if (dims.length > 3 || (planes != 1 && planes != 3) || dims[0] == 0 || dims[1] == 0)
        {
            throw new MWException("The figure data is not an image: " + Arrays.toString(dims));
        }
        int artHeight = dims[0];
        int artWidth = dims[1];
        byte[] art = ((MWNumericArray)rhs[1]).getByteData();

        int width = (int)param(params, "width", artWidth);
        int height = (int)param(params, "height", artHeight);
        int cropLeft = (int)param(params, "cropLeft", 0);
        int cropTop = (int)param(params, "cropTop", 0);
        int outWidth = width - cropLeft - (int)param(params, "cropRight", 0);
        int outHeight = height - cropTop - (int)param(params, "cropBottom", 0);
        if (outWidth <= 0 || outHeight <= 0)
        {
            throw new MWException("Nothing is left of a " + width + "x" + height + " image after cropping");
        }
        long shiftX = Math.round(param(params, "rotation", 0) / 360 * artWidth);
        long shiftY = Math.round(param(params, "elevation", 0) / 180 * artHeight);

        // Column-major height x width x 3, one plane per colour
        byte[] image = new byte[outHeight * outWidth * 3];
        for (int x = 0; x < outWidth; x++)
        {
            int artX = (int)floorMod((long)(x + cropLeft) * artWidth / width + shiftX, artWidth);
            for (int y = 0; y < outHeight; y++)
            {
                int artY = (int)floorMod((long)(y + cropTop) * artHeight / height + shiftY, artHeight);
                for (int c = 0; c < 3; c++)
                {
                    int plane = (planes == 3) ? c : 0;
                    image[(c * outWidth + x) * outHeight + y] = art[(plane * artWidth + artX) * artHeight + artY];
                }
            }
        }
        if (lhs.length > 0)
        {
            lhs[0] = MWNumericArray.newInstance(new int[] {outHeight, outWidth, 3}, image, MWClassID.UINT8);
        }
    }

    private static long floorMod(long a, long n)
    {
        return ((a % n) + n) % n;
    }

    /**
     * The number in a field of the struct, or the default when the struct lacks the field.
     */
    private static double param(MWStructArray params, String field, double defaultValue)
    {
        List<String> fields = Arrays.asList(params.fieldNames());
        if (!fields.contains(field))
        {
            return defaultValue;
        }
        MWArray value = params.getField(field, 1);
        try
        {
            return ((MWNumericArray)value).getDouble();
        }
        finally
        {
            value.dispose();
        }
    }
}
