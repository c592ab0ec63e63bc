package com.mathworks.toolbox.javabuilder;

import com.mathworks.toolbox.javabuilder.webfigures.WebFigure;

import java.io.PrintStream;
import java.util.Arrays;

/**
 * Stand-in, not part of the library: the M function logoWF of the webfigures components, which
 * makes the built-in default figure. Its artwork is a blank placeholder image of the figure's
 * size and background colour; it is returned as a reference to a WebFigure or, with no output
 * asked for (a standalone run), shown on the instance's standard output.
 */
public class StubLogoWF implements StubMFunction
{
    /** The figure's size: the size an embedded figure gets by default */
    private static final int WIDTH = 560;
    private static final int HEIGHT = 420;
    /** The background colour, also the colour of the whole blank artwork */
    private static final int GREY = 204;

    public String name()
    {
        return "logoWF";
    }

    public void call(MWArray[] lhs, MWArray[] rhs, PrintStream out, PrintStream err) throws MWException
    {
        byte[] blank = new byte[HEIGHT * WIDTH * 3];
        Arrays.fill(blank, (byte)GREY);
        MWNumericArray artwork = MWNumericArray.newInstance(new int[] {HEIGHT, WIDTH, 3}, blank, MWClassID.UINT8);
        WebFigure figure;
        try
        {
            figure = new WebFigure(artwork, WIDTH, HEIGHT, 0, 0, new int[] {GREY, GREY, GREY});
        }
        finally
        {
            artwork.dispose();
        }
        if (lhs.length > 0)
        {
            lhs[0] = new MWJavaObjectRef(figure);
        }
        else
        {
            out.println("WebFigure " + figure.getWidth() + "x" + figure.getHeight() + ", azimuth "
                        + figure.getAzimuth() + ", elevation " + figure.getElevation());
        }
    }
}
