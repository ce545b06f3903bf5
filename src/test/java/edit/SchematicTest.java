/*
 * Checks Schematic.convert from end to end: a 3 x 2 picture is converted to wool and air, written
 * as a gzipped NBT file, read back with jnbt and its tags compared. It then checks the error codes
 * for a null image, an existing file that may not be replaced, and a color that no block has.
 * answerDialogs is public and static so GUI tests can answer their dialogs the same way.
 */
package edit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.Timer;

import org.jnbt.ByteArrayTag;
import org.jnbt.CompoundTag;
import org.jnbt.NBTInputStream;
import org.jnbt.NumberTag;
import org.jnbt.Tag;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SchematicTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Answers every dialog that opens until the timer is stopped: a file chooser picks chosen and
	 * an option pane is answered yes, so no test waits on a modal dialog.
	 */
	public static Timer answerDialogs(final File chosen) {
		// A Swing Timer fires on the event dispatch thread every 100 ms, and that thread keeps
		// handling events while a modal dialog blocks the code that opened it.
		final Timer timer = new Timer(100, e -> {
			for (final Window window : Window.getWindows()) {
				if (!(window instanceof JDialog) || !window.isShowing())
					continue;
				// The chooser or option pane is taken to be the first component of the dialog's
				// content pane.
				final Component content = ((JDialog) window).getContentPane().getComponent(0);
				if (content instanceof JFileChooser) {
					((JFileChooser) content).setSelectedFile(chosen);
					((JFileChooser) content).approveSelection();
				} else if (content instanceof JOptionPane)
					((JOptionPane) content).setValue(JOptionPane.YES_OPTION);
			}
		});
		// The caller must stop the returned timer, or it keeps answering dialogs opened later.
		timer.start();
		return timer;
	}

	@Test
	public void convertWritesGzippedSchematicFromBottomRow() throws IOException {
		Blocks.initialize();
		// The sixteen blocks starting at index 9 serve as the wool palette.
		final Block[] blocks = Blocks.getBlocks(false);
		final Color[] wool = new Color[16];
		for (int i = 0; i < 16; i++)
			wool[i] = blocks[9 + i].getColor();
		// Top row: White, Orange, transparent; bottom row: Red, Blue, Black.
		final File png = ImageConverterTest.picture(folder, 3, 0xFFDBDBDB, 0xFFEA7F36, 0, 0xFFA32C28, 0xFF263399, 0xFF1A1717);
		final ImageConverter converter = new ImageConverter();
		// Return values aren't checked here; ImageConverterTest covers them.
		converter.setImage(png.getPath());
		converter.resizeImage(3, 2, false, false);
		converter.convert(wool, Blocks.getColorFromName("Air"), false);

		final File out = new File(folder.getRoot(), "out.schematic");
		// With false as the third argument, a missing target file is written and the call returns
		// 0.
		assertEquals(0, new Schematic().convert(converter.getConvertedImage(), out, false, Schematic.NORTH, Schematic.RIGHT));

		// The file is NBT wrapped in gzip, read back in one root compound tag.
		final NBTInputStream in = new NBTInputStream(new GZIPInputStream(new FileInputStream(out)));
		final CompoundTag schematic = (CompoundTag) in.readTag();
		in.close();
		assertEquals("Schematic", schematic.getName());
		final Map<String, Tag> map = schematic.getValue();
		// North: the picture spans Length, one block thick, and each row is read right to left.
		final String[] names = { "Width", "Height", "Length", "WEOffsetX", "WEOffsetY", "WEOffsetZ" };
		final int[] values = { 1, 2, 3, -1, 0, -2 };
		for (int i = 0; i < names.length; i++)
			assertEquals(names[i], values[i], ((NumberTag) map.get(names[i])).intValue());
		// Six entries, one per block of the 1 x 2 x 3 volume: the bottom row comes first and the
		// top row second, each read right to left, so the transparent top-right pixel lands at
		// index 3 with 0 in both arrays.
		assertArrayEquals(new byte[] { 35, 35, 35, 0, 35, 35 }, ((ByteArrayTag) map.get("Blocks")).getValue());
		assertArrayEquals(new byte[] { 15, 11, 14, 0, 1, 0 }, ((ByteArrayTag) map.get("Data")).getValue());

		// A null image returns 2.
		assertEquals(2, new Schematic().convert(null, out, true, Schematic.NORTH, Schematic.LEFT));
		final File existing = folder.newFile("existing.schematic");
		Files.writeString(existing.toPath(), "keep");
		// An existing file with false as the third argument returns 3, and its content is left as
		// it was.
		assertEquals(3, new Schematic().convert(converter.getConvertedImage(), existing, false, Schematic.EAST, Schematic.LEFT));
		assertEquals("keep", Files.readString(existing.toPath()));

		// A color that no block has is reported after its error dialog, and nothing is written.
		final BufferedImage unknown = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
		unknown.setRGB(0, 0, 0x123456);
		// The error dialog is modal, so the timer has to be running before convert is called.
		final Timer answer = answerDialogs(null);
		assertEquals(5, new Schematic().convert(unknown, existing, true, Schematic.NORTH, Schematic.LEFT));
		answer.stop();
		// Even though true was passed, the failed conversion leaves the existing file unchanged.
		assertEquals("keep", Files.readString(existing.toPath()));
	}
}
