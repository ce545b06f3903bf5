/*
 * Tests ImageConverter through the call order it needs: load a picture with setImage, resizeImage,
 * then convert against a palette and read getConvertedImage and the block counters. Each test
 * writes its own PNG into a temporary folder that the rule removes afterwards. Block counters are
 * static and add up over conversions, so setUp zeroes them before each test and the dither test
 * zeroes them again between its two runs.
 */
package edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageConverterTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Writes a PNG of the given ARGB pixels, row by row, and returns its file.
	 */
	public static File picture(final TemporaryFolder folder, final int width, final int... argb) throws IOException {
		// Height is argb.length / width, so a count that isn't a multiple of width drops its
		// partial last row.
		final BufferedImage image = new BufferedImage(width, argb.length / width, BufferedImage.TYPE_INT_ARGB);
		image.setRGB(0, 0, width, argb.length / width, argb, 0, width);
		// newFile makes an empty, uniquely named file; ImageIO.write then replaces its content.
		final File file = folder.newFile();
		ImageIO.write(image, "png", file);
		return file;
	}

	private static int rgb(final String name) {
		return Blocks.getColorFromName(name).getRGB();
	}

	private ImageConverter load(final File file) {
		final ImageConverter converter = new ImageConverter();
		// 0 means the picture loaded; the other return codes are checked in
		// setImageReportsMissingFileAndNoImage.
		assertEquals(0, converter.setImage(file.getPath()));
		return converter;
	}

	@Before
	public void setUp() {
		Blocks.initialize();
		Blocks.resetCounters();
	}

	@Test
	public void setImageReportsMissingFileAndNoImage() throws IOException {
		final ImageConverter converter = new ImageConverter();
		// A path that doesn't exist returns 1, while a file that exists but can't be decoded as an
		// image returns 3.
		assertEquals(1, converter.setImage(new File(folder.getRoot(), "missing.png").getPath()));
		final File text = folder.newFile("text.png");
		Files.writeString(text.toPath(), "not a picture");
		assertEquals(3, converter.setImage(text.getPath()));
	}

	@Test
	public void resizeFollowsAspectRatioAndFitHeight() throws IOException {
		// 200 zeroed values at width 20 make a 20 x 10 picture with every pixel fully transparent,
		// so its aspect ratio is 2:1.
		final ImageConverter converter = load(picture(folder, 20, new int[200]));
		final Color[] colors = { Blocks.getColorFromName("White Wool") };
		// width, height, keep aspect ratio, fit height -> resulting width and height
		final int[][] cases = { { 8, 3, 0, 0, 8, 3 }, { 8, 3, 1, 0, 8, 4 }, { 8, 3, 1, 1, 6, 3 } };
		// Traces: without the ratio, 8 x 3 is used as given; keeping it from width 8 gives height
		// 8 * 10 / 20 = 4; fitting height 3 gives width 3 * 20 / 10 = 6.
		for (final int[] c : cases) {
			assertTrue(converter.resizeImage(c[0], c[1], c[2] == 1, c[3] == 1));
			// The new size only shows in the converted image after convert runs again.
			assertTrue(converter.convert(colors, colors[0], false));
			assertEquals(c[4], converter.getConvertedImage().getWidth());
			assertEquals(c[5], converter.getConvertedImage().getHeight());
		}
		// A zero width or height is refused with false.
		assertFalse(converter.resizeImage(0, 3, false, false));
		assertFalse(converter.resizeImage(8, 0, false, false));
	}

	@Test
	public void pixelsBelowHalfAlphaGetTheTransparentBlock() throws IOException {
		// The mask keeps only the RGB bytes so the alpha byte can be set by hand below.
		final int red = rgb("Red Wool") & 0xFFFFFF;
		// Alpha 0x7F is 127 and 0x80 is 128, one on each side of half of 255, so the first pixel
		// goes transparent and the second stays red.
		final ImageConverter converter = load(picture(folder, 2, 0x7F000000 | red, 0x80000000 | red));
		final Color[] colors = { Blocks.getColorFromName("Red Wool"), Blocks.getColorFromName("Blue Wool") };
		assertTrue(converter.resizeImage(2, 1, false, false));
		assertTrue(converter.convert(colors, Blocks.getColorFromName("Air"), false));

		final BufferedImage converted = converter.getConvertedImage();
		assertEquals(rgb("Air"), converted.getRGB(0, 0));
		assertEquals(rgb("Red Wool"), converted.getRGB(1, 0));
		// Counters are kept per block and looked up by hex color; each of the two blocks must get
		// exactly one of the two pixels.
		assertEquals(1, Blocks.getBlockFromHex("FFFFFF").getCount());
		assertEquals(1, Blocks.getBlockFromHex("A32C28").getCount());
	}

	@Test
	public void ditherMixesTheNearestColors() throws IOException {
		final int[] grey = new int[64];
		Arrays.fill(grey, 0xFF7B7979);
		final ImageConverter converter = load(picture(folder, 8, grey));
		final Color[] colors = { Blocks.getColorFromName("White Wool"), Blocks.getColorFromName("Black Wool") };
		assertTrue(converter.resizeImage(8, 8, false, false));

		// Without dithering, every pixel of a uniform picture maps to the same nearest color,
		// whichever that is.
		assertTrue(converter.convert(colors, colors[0], false));
		final int plain = converter.getConvertedImage().getRGB(0, 0);
		for (int i = 0; i < 64; i++)
			assertEquals(plain, converter.getConvertedImage().getRGB(i % 8, i / 8));

		// Zeroed so that the counts checked below come only from the dithered run.
		Blocks.resetCounters();
		assertTrue(converter.convert(colors, colors[0], true));
		int white = 0;
		for (int i = 0; i < 64; i++)
			if (converter.getConvertedImage().getRGB(i % 8, i / 8) == rgb("White Wool"))
				white++;
		// Grey halfway between the two comes out about half white, half black, the error of each
		// pixel turning its right neighbour to the other color.
		assertEquals(rgb("Black Wool"), converter.getConvertedImage().getRGB(1, 0));
		// The bounds around 32 allow for the pattern not splitting exactly in half.
		assertTrue("white pixels: " + white, white > 24 && white < 40);
		// Every pixel adds one to the counter of the block whose color it got, so the two counts
		// must add up to 64.
		assertEquals(white, Blocks.getBlockFromHex("DBDBDB").getCount());
		assertEquals(64 - white, Blocks.getBlockFromHex("1A1717").getCount());
	}
}
