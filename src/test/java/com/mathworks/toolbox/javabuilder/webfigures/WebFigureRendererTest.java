/*
 * Renders a small grey WebFigure with WebFigureRenderer and checks the image size, one pixel, and
 * the size after crops in JPEG. It then checks that the generator's forms taking a figure use the
 * figure's width and height whenever a size is null or empty.
 */
package com.mathworks.toolbox.javabuilder.webfigures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.mathworks.toolbox.javabuilder.MWException;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * Tests of rendering a figure from Java, and of the embed strings of the generator's forms that
 * take a figure for its size.
 */
public class WebFigureRendererTest {
    private static WebFigure figure() throws Exception {
        // A 2 by 2 grey artwork is stretched to 64 by 48. Its top-right cell, 85, should appear in
        // the top-right pixel as 0x555555.
        int[][] grey = {{0, 85}, {170, 255}};
        return WebFigure.newInstance(grey, 64, 48, 0, 0, new double[] {1, 1, 1});
    }

    @Test
    public void rendersImagesAndBytes() throws Exception {
        WebFigureRenderer renderer = new WebFigureRenderer();
        // The renderer is disposed in finally, so a failed assertion does not leave it open.
        try {
            WebFigureRenderParameters parameters = new WebFigureRenderParameters(figure());
            BufferedImage image = renderer.renderImage(parameters);
            assertEquals(64, image.getWidth());
            assertEquals(48, image.getHeight());
            assertEquals(0x555555, image.getRGB(63, 0) & 0xffffff);

            parameters.setWidth(100);
            parameters.setHeight(80);
            parameters.setCropLeft(10);
            parameters.setCropRight(20);
            parameters.setCropTop(5);
            parameters.setCropBottom(15);
            parameters.setImageFormat("jpg");
            image = ImageIO.read(new ByteArrayInputStream(renderer.renderBytes(parameters)));
            // Crops come off the requested size: 100 - 10 - 20 = 70 wide and 80 - 5 - 15 = 60
            // high.
            assertEquals(70, image.getWidth());
            assertEquals(60, image.getHeight());
        } finally {
            renderer.dispose();
        }
    }

    @Test
    public void embedStringsTakeTheFigureSize() throws Exception {
        WebFigureHtmlGenerator generator = new WebFigureHtmlGenerator("http://localhost/app/WebFigures/");
        WebFigure figure = figure();
        String src = "src='http://localhost/app/WebFigures/interface?name=f&scope=session'";
        assertTrue(generator.getFigureEmbedString(figure, "f", "session"),
            generator.getFigureEmbedString(figure, "f", "session").contains(src + " width='64' height='48' style='null'>"));
        assertTrue(generator.getFigureEmbedString(figure, "f", "session", "border: 0")
            .contains(" width='64' height='48' style='border: 0'>"));
        // An empty height falls back to the figure's 48, and below a null width falls back to 64.
        // A width of -5 is refused.
        assertTrue(generator.getFigureEmbedString(figure, "f", "session", "50%", "")
            .contains(" width='50%' height='48' style='null'>"));
        assertTrue(generator.getFigureEmbedString(figure, "f", "session", null, "100", "border: 0")
            .contains(" width='64' height='100' style='border: 0'>"));

        MWException e = assertThrows(MWException.class, () -> generator.getFigureEmbedString(figure, "f", "session", "-5", null));
        assertEquals("Invalid width value", e.getMessage());
    }
}
