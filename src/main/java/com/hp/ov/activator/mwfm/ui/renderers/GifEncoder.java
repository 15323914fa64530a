package com.hp.ov.activator.mwfm.ui.renderers;

import java.awt.AWTException;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Writes an image as a GIF file through ImageIO.
 */
public class GifEncoder
{
	public static void writeFile(BufferedImage image, File file) throws AWTException, IOException
	{
		if (!ImageIO.write(image, "gif", file))
		{
			throw new IOException("No GIF writer");
		}
	}
}
