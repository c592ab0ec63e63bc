/*
 * Checks that Images.renderArrayData turns a height-by-width-by-3 UINT8 array into a BufferedImage
 * whose height and width come from the first two extents and whose pixels pack the three planes as
 * red, green and blue.
 */
package com.mathworks.toolbox.javabuilder;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;

import org.junit.Test;

public class ImagesTest
{
    @Test
    public void heightByWidthByThreeUint8ArraysBecomeImages()
    {
        byte[][][] rgb = new byte[2][3][3];
        for (int y = 0; y < 2; y++) {
            for (int x = 0; x < 3; x++) {
                rgb[y][x] = new byte[] {(byte)(40 * x + y), (byte)(200 + y), (byte)(100 * y + x)};
            }
        }
        BufferedImage image = Images.renderArrayData(new MWNumericArray(rgb, MWClassID.UINT8));
        assertEquals(3, image.getWidth());
        assertEquals(2, image.getHeight());
        for (int y = 0; y < 2; y++) {
            for (int x = 0; x < 3; x++) {
                // The & 0xFF undoes sign extension so bytes above 127, such as 200 + y, stay
                // positive, and masking getRGB drops the alpha byte.
                int expected = ((rgb[y][x][0] & 0xFF) << 16) | ((rgb[y][x][1] & 0xFF) << 8) | (rgb[y][x][2] & 0xFF);
                assertEquals(expected, image.getRGB(x, y) & 0xFFFFFF);
            }
        }
    }
}
