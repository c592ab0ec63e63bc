package com.mathworks.toolbox.javabuilder;

import java.awt.image.BufferedImage;
import java.awt.image.ComponentSampleModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Utility for converting Matlab images into java.awt.BufferedImage objects.
 */
public class Images {

	/**
	 * Renders numeric array data into an java.awt.BufferedImage. This method
	 * only handles numeric arrays with three dimensions. Both the first and
	 * second dimensions must be positive. The third dimension must have a size
	 * of three, and the data is interpreted as byte pixel color component values
	 * (red, green and blue for indices 0, 1 and 2 in the third dimension,
	 * respectively.) This method throws an IllegalArgumentException if the
	 * array dimensions do not satisfy these requirements.
	 * 
	 * @param image
	 *            The numeric array data to be rendered.
	 * @return An RGB color BufferedImage rendered from the array data.
	 * @throws NullPointerException
	 *             If image is null.
	 * @throws IllegalArgumentException
	 *             If array dimensions do not satisfy the requirements listed above.
	 */
	public static BufferedImage renderArrayData(MWNumericArray image) {
		final int[] dims = image.getDimensions();

		if (dims.length != 3 || dims[2] != 3 || dims[0] <= 0 || dims[1] <= 0) {
			throw new IllegalArgumentException(
					"renderArrayData can only convert numeric arrays with "
							+ "three dimensions (height,width,color component)."); //$NON-NLS-1$
		}

		byte [] data = image.getByteData();

		int width = dims[1];
		int height = dims[0];

		// Column-major height x width x 3 data stores each color as a contiguous plane of
		// width*height bytes. Example for height 2 and width 3: red starts at offset 0, green at 6
		// and blue at 12.
		int pixelStride = width * height; // number of elements per component
											// plane
		int scanlineStride = height; // elements per column

		DataBufferByte dbb = new DataBufferByte(data, data.length);
		// The sample model receives height as the step between horizontally adjacent pixels and 1
		// as the step between rows. This matches column-major storage, where pixel (x, y) of a
		// plane sits at y + x*height.
		WritableRaster raster = Raster.createWritableRaster(new ComponentSampleModel(
				DataBuffer.TYPE_BYTE, width, height, scanlineStride, 1,
				new int[] { 0, pixelStride, pixelStride + pixelStride }), dbb,
				null);

		BufferedImage rgbImage = new BufferedImage(width, height,
				BufferedImage.TYPE_INT_RGB);
		// setData copies the samples into the image's own raster, so the returned image does not
		// keep using the byte array.
		rgbImage.setData(raster);

		return rgbImage;
	}
}
