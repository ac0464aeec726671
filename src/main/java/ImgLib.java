/*
 * Reads an image file into a BufferedImage through ImageIO; main does nothing.
 */
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ImgLib {
	public static BufferedImage readImage(String fileName)
		throws IOException
	{
		File f = new File( fileName );
		return ImageIO.read(f);
	}
	public static void main(String[] args) {
	}
}
