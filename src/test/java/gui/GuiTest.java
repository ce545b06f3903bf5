/*
 * Drives Gui through its own components: private fields are read by name through reflection,
 * buttons are clicked, and synthetic mouse events go straight to the preview's registered
 * listeners. Each test gets a new Gui, and setUp loads a 4 x 2 picture into its converter and path
 * label. update then converts that picture, and the preview is painted into an offscreen image so
 * its pixels can be compared with the converted image. Modal dialogs are answered by
 * SchematicTest.answerDialogs.
 */
package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edit.Block;
import edit.Blocks;
import edit.ImageConverter;
import edit.ImageConverterTest;
import edit.SchematicTest;

import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.Timer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the window's own listeners on a picture made here; needs a display (Xvfb).
 */
public class GuiTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Gui gui;

	@SuppressWarnings("unchecked")
	private <T> T field(final String name) throws ReflectiveOperationException {
		final Field field = Gui.class.getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(gui);
	}

	/**
	 * Counts shown in the list add up to the picture, and only ticked blocks' colors appear.
	 */
	private void assertConvertedWithTickedBlocks() throws ReflectiveOperationException {
		final JCheckBox[] boxes = field("scrollPanelCheckBoxes");
		final JLabel[] counts = field("scrollPanelCountLabels");
		final Block[] blocks = Blocks.getBlocks(false);
		final Set<Integer> ticked = new HashSet<Integer>();
		int total = 0;
		for (int i = 0; i < blocks.length; i++) {
			if (boxes[i].isSelected())
				ticked.add(blocks[i].getColor().getRGB());
			// Each count label shows a number in parentheses; stripping them leaves a number that
			// parseInt can read, so every block's label must hold one.
			total += Integer.parseInt(counts[i].getText().replaceAll("[()]", ""));
		}
		final BufferedImage converted = this.<ImageConverter> field("imageConverter").getConvertedImage();
		// The counts add up to the pixel total only if each pixel was counted exactly once.
		assertEquals(converted.getWidth() * converted.getHeight(), total);
		// i runs through the pixels row by row, with x = i % width and y = i / width.
		for (int i = 0; i < total; i++)
			assertTrue(ticked.contains(converted.getRGB(i % converted.getWidth(), i / converted.getWidth())));
	}

	private BufferedImage paintPreview() throws ReflectiveOperationException {
		final ImagePanel preview = field("previewPanel");
		// The panel is never laid out in a visible window, so it gets a size here that is larger
		// than the 250 x 125 picture.
		preview.setSize(600, 400);
		final BufferedImage shot = new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB);
		// Painting onto the image's Graphics runs paintComponent without showing the window.
		preview.paint(shot.getGraphics());
		return shot;
	}

	@Before
	public void setUp() throws Exception {
		// A new Gui for each test keeps ticks, zoom and drag offsets from carrying over between
		// tests.
		gui = new Gui();
		// A 4x2 picture, shown 250 x 125 with the default settings.
		final ImageConverter converter = field("imageConverter");
		final JLabel path = field("lbInputFilePath");
		// The label holds the input path; the schematic test later reads it to build the file name
		// that must not appear.
		path.setText(ImageConverterTest.picture(folder, 4, 0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFFFF00, 0xFF808080, 0xFF000000,
				0xFFFFFFFF, 0xFFF9EC4D).getPath());
		assertEquals(0, converter.setImage(path.getText()));
	}

	@Test
	public void createSchematicOverwritesTheChosenFile() throws Exception {
		assertTrue(gui.update());
		final File chosen = folder.newFile("chosen.schematic");
		final Timer answer = SchematicTest.answerDialogs(chosen);
		// doClick runs the listener at once; the timer picks chosen in the file chooser and
		// answers yes to any confirmation, since that file already exists.
		this.<JButton> field("btCreateSchematic").doClick();
		answer.stop();
		// newFile created it empty, so a nonzero length shows that it was written.
		assertTrue(chosen.length() > 0);
		final String picture = this.<JLabel> field("lbInputFilePath").getText();
		assertFalse(new File(picture.substring(0, picture.lastIndexOf(".")) + ".schematic").exists());
	}

	@Test
	public void startsWithWoolTickedAndConvertsPicture() throws Exception {
		final Block[] blocks = Blocks.getBlocks(false);
		final JCheckBox[] boxes = field("scrollPanelCheckBoxes");
		final JLabel[] names = field("scrollPanelLabels");
		assertEquals(blocks.length, boxes.length);
		for (int i = 0; i < blocks.length; i++) {
			assertEquals(blocks[i].getName(), names[i].getText());
			// Only blocks whose names contain "Wool" start ticked.
			assertEquals(blocks[i].getName().contains("Wool"), boxes[i].isSelected());
		}

		assertTrue(gui.update());
		assertEquals("250 x 125   Zoom: 1x", this.<JLabel> field("lbSize").getText());
		assertConvertedWithTickedBlocks();
		final BufferedImage converted = this.<ImageConverter> field("imageConverter").getConvertedImage();
		// At zoom 1 with no drag, the picture is drawn at 0, 0, so the bottom-right panel pixel
		// equals the converted pixel.
		assertEquals(converted.getRGB(249, 124), paintPreview().getRGB(249, 124));
	}

	@Test
	public void tickingBlocksConvertsWithThem() throws Exception {
		assertTrue(gui.update());
		final JCheckBox[] boxes = field("scrollPanelCheckBoxes");
		final JLabel[] names = field("scrollPanelLabels");
		for (int i = 0; i < boxes.length; i++)
			if (names[i].getText().equals("Gold") || names[i].getText().equals("Yellow Wool"))
				boxes[i].doClick();
		assertConvertedWithTickedBlocks();
		final BufferedImage converted = this.<ImageConverter> field("imageConverter").getConvertedImage();
		// The bottom-right pixel now comes out as Gold.
		assertEquals(Blocks.getColorFromName("Gold").getRGB(), converted.getRGB(249, 124));
	}

	@Test
	public void wheelZoomsAndDragMovesThePreview() throws Exception {
		assertTrue(gui.update());
		final ImagePanel preview = field("previewPanel");
		final JLabel size = field("lbSize");
		// A negative rotation zooms in and a positive one zooms out; the last step shows that
		// zooming out stops at 1x.
		final int[] rotations = { -1, -1, 1, 1, 1 };
		final String[] zooms = { "2x", "3x", "2x", "1x", "1x" };
		for (int i = 0; i < rotations.length; i++) {
			// The listener is called directly, so the test relies on the Gui's own listener being
			// first in the array.
			preview.getMouseWheelListeners()[0].mouseWheelMoved(new MouseWheelEvent(preview, MouseEvent.MOUSE_WHEEL, 0, 0, 0, 0, 0,
					false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, rotations[i]));
			assertEquals("250 x 125   Zoom: " + zooms[i], size.getText());
		}

		final int corner = paintPreview().getRGB(0, 0);
		// Pressing at 10, 10 and dragging to 30, 25 moves the picture by 20, 15.
		preview.getMouseListeners()[0].mousePressed(new MouseEvent(preview, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 10, 1, false));
		preview.getMouseMotionListeners()[0].mouseDragged(new MouseEvent(preview, MouseEvent.MOUSE_DRAGGED, 0, 0, 30, 25, 0, false));
		final BufferedImage moved = paintPreview();
		// The corner pixel painted before the drag is now at 20, 15.
		assertEquals(corner, moved.getRGB(20, 15));
		// The point one pixel up and left of the moved picture shows the panel background, which
		// is expected to be white.
		assertEquals(0xFFFFFFFF, moved.getRGB(19, 14));
	}
}
