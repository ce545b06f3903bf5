package edit;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Converts the source image to use only a few colors
 */
public class ImageConverter {
	/**
	 * Finished image
	 */
	private BufferedImage convertedImage;
	
	/**
	 * Contains same as sourceImage but resized
	 */
	private BufferedImage resizedImage;
	
	/**
	 * Image read from file
	 */
	private BufferedImage sourceImage;
	
	public ImageConverter() {
		this.convertedImage = null;
		this.resizedImage = null;
		this.sourceImage = null;
	}
	
	/**
	 * Needs resizeImage to have run; the source image is never converted directly. Block counts
	 * are added to Blocks for every pixel, so reset them first.
	 */
	public boolean convert(Color[] colors, Color transparentPixel, boolean dither) {
		if(this.resizedImage == null) {
			return false;
		}
		
		// Use Floyd-Steinberg matrix dithering
		if(dither) {
			return this.floydSteinbergDither(colors, transparentPixel);
		} else { // Simply change pixels to nearest color
			return this.createImage(colors, transparentPixel);
		}
	}
	
	private boolean createImage(Color[] colors, Color transparentPixel) {
		if(resizedImage == null) {
			return false;
		}
		
		final int w = resizedImage.getWidth();
		final int h = resizedImage.getHeight();
		
		int[] newColors = new int[w*h];
		int counter = 0;
		
		// Generate the new image in memory
		for(int y=0; y<h; y++) {
			for(int x=0; x<w; x++) {
				Color currentColor = new Color(this.resizedImage.getRGB(x,y), true);
				// Check if pixel is transparent
				if(currentColor.getAlpha() < 128) {
					// Alpha below 128 counts as transparent and gets transparentPixel instead of
					// the nearest palette color. Both transparentPixel and every palette color
					// must match a block in Blocks.current, or the count step has no block to
					// increase.
					newColors[counter] = transparentPixel.getRGB();
					Blocks.increaseBlockCount(transparentPixel.getRGB());
				} else {
					final int best = findNearestColor(currentColor, colors).getRGB();
					Blocks.increaseBlockCount(best);
					newColors[counter] = best;
				}
				counter++;
			}
		}
		
		// TYPE_INT_RGB keeps no alpha, so transparency survives only as transparentPixel's color.
		convertedImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		convertedImage.setRGB(0, 0, w, h, newColors, 0, w);
		return true;
	}
	
	/**
	 * Tries to find the nearest super rough approximate
	 * @param color The source color we want to mimic
	 * @param colors Available list of colors
	 * @return the closest color by squared RGB distance
	 */
	private Color findNearestColor(Color color, Color[] colors) {
		// 3 * 255² + 1 = 195076, one more than the largest possible distance, so the first palette
		// color always wins at first. The result is null only for an empty palette.
		int minDistanceSquared = 255*255 + 255*255 + 255*255 + 1;
		Color bestColor = null;
		
		for(byte i=0;i<colors.length;i++) {
			int Rdiff      = (color.getRed() & 0xFF)   - (colors[i].getRed()   & 0xFF);
			int Gdiff      = (color.getGreen() & 0xFF) - (colors[i].getGreen() & 0xFF);
			int Bdiff      = (color.getBlue() & 0xFF)  - (colors[i].getBlue()  & 0xFF);
			int distanceSquared = Rdiff*Rdiff + Gdiff*Gdiff + Bdiff*Bdiff;
			if (distanceSquared < minDistanceSquared) {
				minDistanceSquared = distanceSquared;
				bestColor = colors[i];
			}
		}
		return bestColor;
	}
	
	/**
	 * Floyd-Steinberg dithering for a better display.
	 * @param colors The colors to convert to
	 * @param transparentColor color used for transparent pixels
	 * @return false if there is no resized image
	 */
	public boolean floydSteinbergDither(Color[] colors, Color transparentColor) {
		if(resizedImage == null) {
			return false;
		}

		final int w = resizedImage.getWidth();
		final int h = resizedImage.getHeight();
		
		// Working copy indexed [x][y]. Error is pushed only into pixels not yet visited, so each
		// pixel is quantized after it has received its share.
		Color[][] oldColor = new Color[w][h];
		int[] newColors = new int[w*h];
		int counter = 0;
		
		// Read all colors to array
		for(int y=0; y<h; y++) {
			for(int x=0; x<w; x++) {
				oldColor[x][y] = new Color(resizedImage.getRGB(x, y), true);
				counter++;
			}
		}
		
		Color newColor = null;
		int counter1 = 0;
		
		// Generate the new image in memory
		for(int y=0; y<h; y++) {
			for(int x=0; x<w; x++) {
				// The nearest color is picked from the error-adjusted value, while the alpha test
				// below still reads the original image.
				newColor = findNearestColor(oldColor[x][y], colors);
				// Check if pixel is transparent
				if(new Color(resizedImage.getRGB(x,y), true).getAlpha() < 128) {
					Blocks.increaseBlockCount(transparentColor.getRGB());
					newColors[counter1] = transparentColor.getRGB();
				} else {
					Blocks.increaseBlockCount(newColor.getRGB());
					newColors[counter1] = newColor.getRGB();
				}
	            // Error is taken against the chosen palette color even for transparent pixels.
	            int errorR = (oldColor[x][y].getRed()   & 0xFF) - newColor.getRed();
	            int errorG = (oldColor[x][y].getGreen() & 0xFF) - newColor.getGreen();
	            int errorB = (oldColor[x][y].getBlue()  & 0xFF) - newColor.getBlue();
	            
	            // Weights 7, 5, 3 and 1 sixteenths go right, below, below-left and below-right.
	            // They sum to 16, so the whole error is spread when all neighbours exist.
	            if (x+1 < w) {
            		oldColor[x+1][y] = truncate(oldColor[x+1][y], errorR, errorG, errorB, 7);
	            }
	            if (y+1 < h) {
	            	oldColor[x][y+1] = truncate(oldColor[x][y+1], errorR, errorG, errorB, 5);
		            if (x-1 >= 0) {
		            	oldColor[x-1][y+1] = truncate(oldColor[x-1][y+1], errorR, errorG, errorB, 3);
		            }
		            if (x+1 < w) {
		            	oldColor[x+1][y+1] = truncate(oldColor[x+1][y+1], errorR, errorG, errorB, 1);
		            }
	            }
	            counter1++;
			}
		}
		
		this.convertedImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		this.convertedImage.setRGB(0, 0, w, h, newColors, 0, w);
		return true;
	}
	
	/**
	 * Directly read converted image
	 */
	public BufferedImage getConvertedImage() {
		return this.convertedImage;
	}
	
	/**
	 * Accessor for image
	 */
	public BufferedImage getSourceImage() {
		return this.sourceImage;
	}
	
	/**
	 * Check whether given image has transparency.
	 * @param image whatever image we got
	 * @return whether there is transparency or not
	 */
	public boolean hasTransparentPixel(Image image)
	{
		if (image instanceof BufferedImage)
		{
			BufferedImage bimage = (BufferedImage)image;
			return bimage.getColorModel().hasAlpha();
		}
		// Grabbing a single pixel is enough to obtain the image's color model; an interrupt is
		// ignored and the model is read anyway.
		PixelGrabber pg = new PixelGrabber(image, 0, 0, 1, 1, false);
		try
		{
			pg.grabPixels();
		}
		catch (InterruptedException e)
		{
		}
		ColorModel cm = pg.getColorModel();
		return cm.hasAlpha();
	}
	
	/**
	 * Resizes source image to wanted size
	 * @param width wanted width
	 * @param height wanted height
	 * @param keepAspectRatio should it keep aspect ratio?
	 * @param fitHeight should we use the given height instead of width?
	 * @return whether the image was resized
	 */
	public boolean resizeImage(int width, int height, boolean keepAspectRatio, boolean fitHeight) {
		if(this.sourceImage == null) return false;
		if(width < 1 || height < 1) return false;
		
		if(keepAspectRatio) {
			// Height over width: a 200x100 source with width 64 gives height 32; the cast
			// truncates toward zero, but never below one pixel.
			final double ratio = (double)this.sourceImage.getHeight() / this.sourceImage.getWidth();
			
			if(fitHeight) {
				// Choose height from the user's input
				width = Math.max(1, (int) (height / ratio));
			} else {
				// Choose width from the user's input
				height = Math.max(1, (int) (width * ratio));
			}
		}
		
		BufferedImage scaledImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = scaledImage.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(this.sourceImage, 0, 0, width, height, null);
        g.dispose();
        
        this.resizedImage = scaledImage;
        return true;
	}
	
	/**
	 * Reads the image to memory
	 * @param imagePath input image
	 * @return 0 on success, otherwise an error code
	 */
	public int setImage(String imagePath) {
		try {
			File source = new File(imagePath);
			
			if(!source.exists()) {
				return 1;
			} else if(!source.canRead()) {
				return 2;
			}
			
			this.sourceImage = ImageIO.read(source);
			// ImageIO.read returns null when no installed reader accepts the file, and that is
			// reported as 3, like an empty image.
			if(this.sourceImage == null || this.sourceImage.getWidth() < 1 || this.sourceImage.getHeight() < 1) {
				return 3;
			} else {
				return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			this.sourceImage = null;
			return 4;
		}
	}
	
	/**
	 * Adds a share of the quantization error to a color, clamping each channel to 0-255.
	 * @param oldColor the color to adjust
	 * @param errorR red error
	 * @param errorG green error
	 * @param errorB blue error
	 * @param multiplier share of the error in sixteenths
	 * @return the adjusted color
	 */
    private Color truncate(Color oldColor, int errorR, int errorG, int errorB, int multiplier) {
        // >> 4 divides by 16, rounding toward negative infinity: error 32 with multiplier 7 adds
        // 14, and error -10 with 7 subtracts 5.
        int r = oldColor.getRed()   + ((errorR * multiplier) >> 4);
        if      (r > 255) { r = 255; }
        else if (r < 0)   { r = 0;   }
        int g = oldColor.getGreen() + ((errorG * multiplier) >> 4);
        if      (g > 255) { g = 255; }
        else if (g < 0)   { g = 0;   }
        int b = oldColor.getBlue()  + ((errorB * multiplier) >> 4);
        if      (b > 255) { b = 255; }
        else if (b < 0)   { b = 0;   }

        return new Color(r, g, b);
    }
}
