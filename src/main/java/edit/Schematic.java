package edit;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

import org.jnbt.ByteArrayTag;
import org.jnbt.CompoundTag;
import org.jnbt.IntTag;
import org.jnbt.ListTag;
import org.jnbt.NBTOutputStream;
import org.jnbt.ShortTag;
import org.jnbt.StringTag;
import org.jnbt.Tag;

/**
 * This is a class used to convert a given picture to Minecraft
 * Schematic.
 */
public class Schematic {
	public static final int NORTH = 0;
	public static final int EAST = 1;
	public static final int SOUTH = 2;
	public static final int WEST = 3;
	/**
	 * Alignment values overlap the direction values numerically, so they only have meaning in the
	 * position parameter.
	 */
	public static final int LEFT = 0;
	public static final int CENTER = 1;
	public static final int RIGHT = 2;
	
	/**
	 * Contains blockID for each pixel we have read.
	 * Defines what we place on certain positions.
	 */
	private byte[] blockID = null;
	/**
	 * Contains block's damage (wool color or such).
	 */
	private byte[] damage = null;
	
	/**
	 * Source image
	 */
	private BufferedImage image = null;
	
	/**
	 * Handles positions of the map/picture in Schematic.
	 * @param compoundTag
	 * @param cardinalDirection
	 * @return true if everything went okay
	 */
	private boolean calculatePicturePosition(Map<String, Tag> compoundTag, int cardinalDirection, int position) {
		// Dimensions must fit in a short; larger images wrap when cast.
		short width = (short)image.getWidth();
		short height = (short)image.getHeight();

		short putLength = -1;
		short putWidth = -1;
		short putHeight = -1;
		
		// Default that must be overwritten
		short offsetX = -100;
		short offsetY = 0;
		short offsetZ = -100;
		
		switch(cardinalDirection) {
		// Going north from here
		case NORTH:
			// Facing north or south, the picture spans Length and is one block thick in Width;
			// east and west swap these.
			putLength = width;
			putWidth = 1;
			putHeight = height;
			offsetX = -1;
			switch(position) {
			case Schematic.LEFT:
				offsetZ = 0;
				break;
			case Schematic.CENTER:
				// For width 10 this gives -(5 - 1) = -4. Integer division rounds odd widths down,
				// so width 9 gives -3.
				offsetZ = (short) -(width / 2 - 1);
				break;
			case Schematic.RIGHT:
				offsetZ = (short) -(width - 1);
				break;
			default:
				return false;
			}
			break;
		// Facing east (we must be on west side of picture)
		case EAST:
			putLength = 1;
			putWidth = width;
			putHeight = height;
			
			offsetZ = -1;
			switch(position) {
			case Schematic.LEFT:
				offsetX = (short) -(width - 1);
				break;
			case Schematic.CENTER:
				offsetX = (short) -(width / 2 - 1);
				break;
			case Schematic.RIGHT:
				offsetX = 0;
				break;
			default:
				return false;
			}
			break;
		// South
		case SOUTH:
			putLength = width;
			putWidth = 1;
			putHeight = height;
			
			offsetX = 1;
			switch(position) {
			case Schematic.LEFT:
				offsetZ = (short) -(width - 1);
				break;
			case Schematic.CENTER:
				offsetZ = (short) -(width / 2 - 1);
				break;
			case Schematic.RIGHT:
				offsetZ = 0;
				break;
			default:
				return false;
			}
			break;
		// West
		case WEST:
			putLength = 1;
			putWidth = width;
			putHeight = height;
			
			offsetZ = 1;
			switch(position) {
			case Schematic.LEFT:
				offsetX = 0;
				break;
			case Schematic.CENTER:
				offsetX = (short) -(width / 2 - 1);
				break;
			case Schematic.RIGHT:
				offsetX = (short) -(width - 1);
				break;
			default:
			    return false;
			}
			break;
		default:
		    return false;
		}
		
		compoundTag.put("Length", new ShortTag("Length", putLength));
		compoundTag.put("Width", new ShortTag("Width", putWidth));
		compoundTag.put("Height", new ShortTag("Height", putHeight));
		
		compoundTag.put("WEOffsetX", new IntTag("WEOffsetX", offsetX));
		compoundTag.put("WEOffsetY", new IntTag("WEOffsetY", offsetY));
		compoundTag.put("WEOffsetZ", new IntTag("WEOffsetZ", offsetZ));
		return true;
	}
	
	/**
	 * Some basic checks for the file given to this class.
	 * It checks for the existing of the file - error code 1 if found.
	 * @param outputFile
	 * @return 1 if the file exists, otherwise 0
	 */
	private int checkOutputFile(File outputFile) {
		// exists() alone already covers every case isFile() would add.
		if(outputFile.exists() || outputFile.isFile()) {
			return 1;
		}
		return 0;
	}
	
	/**
	 * Converts the image to Minecraft Schematic
	 * @return error code
	 */
	public int convert(BufferedImage image, File outputFile, boolean overwrite, int cardinalDirection, int position) {
		// Error codes: 2 no image, 3 file exists and overwrite is off, 5 a color has no block, 1 file
		// cannot be opened, 4 write failed, 0 written.
		if(image == null) {
			return 2;
		}
		
		int check = this.checkOutputFile(outputFile);
		if(check == 1 && !overwrite) {
			return 3;
		}
		
		this.image = image;
		
		// Build the compound tag from the image
		CompoundTag t = this.createCompoundTag(cardinalDirection, position);
		if(t == null) {
			return 5;
		}
		
		try (FileOutputStream fos = new FileOutputStream(outputFile);
				NBTOutputStream outputStream = new NBTOutputStream(new GZIPOutputStream(fos))) {
			outputStream.writeTag(t);
			return 0;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return 1;
		} catch (IOException e) {
			e.printStackTrace();
			return 4;
		}
	}
	
	/**
	 * Creates the compound tag to be written to file.
	 * @param cardinalDirection
	 * @param position
	 * @return compound tag to be written to Minecraft Schematic, or null if a color has no block
	 */
	private CompoundTag createCompoundTag(int cardinalDirection, int position) {
		Map<String, Tag> map = new HashMap<String, Tag>();
		
		if(!this.determineBlockBytes(map, cardinalDirection, position)) {
			return null;
		}
		this.calculatePicturePosition(map, cardinalDirection, position);
		
		map.put("WEOriginY", new IntTag("WEOriginY", 0));
		map.put("WEOriginX", new IntTag("WEOriginX", 0));
		map.put("WEOriginZ", new IntTag("WEOriginZ", 0));
		map.put("Materials", new StringTag("Materials", "Alpha"));
		map.put("Entities", new ListTag("Entities", CompoundTag.class, new LinkedList<Tag>()));
		map.put("TileEntities", new ListTag("TileEntities", CompoundTag.class, new LinkedList<Tag>()));
		
		// Create the final CompoundTag
		return new CompoundTag("Schematic", map);
	}
	
	/**
	 * This method determines the block to be placed (Wool / Stone / ...) based on
	 * pixel's color.
	 * @param map
	 * @param cardinalDirection
	 */
	private boolean determineBlockBytes(Map<String, Tag> map, int cardinalDirection, int position) {
		final int height = image.getHeight();
		final int width = image.getWidth();
		
		this.damage = new byte[width*height];
		this.blockID = new byte[width*height];
		
		// East and south read each row left to right, west and north right to left, so the stored
		// rows are mirrored between the two groups. index runs x fastest, then y.
		if(cardinalDirection == Schematic.EAST || cardinalDirection == Schematic.SOUTH) {
			int index = 0;
			for(int y=0;y<height;y++) {
				for(int x=0;x < width;x++) {
					int ok = this.determineBlockType(index, x, y);
					if(ok == 1) {
						return false;
					}
					
					index++;
				}
			}
		}
		
		if(cardinalDirection == Schematic.WEST || cardinalDirection == Schematic.NORTH) {
			int index = 0;
			for(int y=0;y<height;y++) {
				for(int x=width-1;x >= 0;x--) {
					int ok = this.determineBlockType(index, x, y);
					if(ok == 1) {
						return false;
					}
					index++;
				}
			}
		}
		
		map.put("Blocks", new ByteArrayTag("Blocks", this.blockID));
		map.put("Data", new ByteArrayTag("Data", this.damage));
		return true;
	}
	
	/**
	 * y counts from the image's bottom row, so index 0 holds a pixel of the picture's bottom row.
	 * new Color(rgb) drops alpha, so the key is built from RGB alone.
	 */
	private int determineBlockType(int index, int x, int y) {
		// Get pixel at x,y
		final int rgb = this.image.getRGB(x, image.getHeight() - 1 - y);
		
		// Test for the pixel color
		Color c = new Color(rgb);
		
		// To hex first
		String red = String.format("%02x", c.getRed());
		String green = String.format("%02x", c.getGreen());
		String blue = String.format("%02x", c.getBlue());
		String rgbHex = red+green+blue;	
		rgbHex = rgbHex.toUpperCase();
		
		// Palette IDs are below 128, so the byte cast keeps them, and -1 from a failed lookup
		// stays -1.
		this.blockID[index] = (byte)Blocks.getIDFromHex(rgbHex);
		
		// Check if the above operation was valid
		if(this.blockID[index] == -1) {
			// Returning 1 makes determineBlockBytes stop before adding the Blocks and Data tags.
			JOptionPane.showMessageDialog(null, "Error: Color [" + rgbHex + "] doesn't have an assigned block!");
			return 1;
		}
		
		// Get block's damage (wool's color or something)
		if(this.blockID[index] == 35) {
			// 35 is 0x23, the ID shared by all wool colors; only wool needs a damage value to pick
			// its color.
			this.damage[index] = (byte)Blocks.getDamageFromHex(rgbHex);
		} else {
			this.damage[index] = 0;
		}
		return 0;
	}

	/**
	 * Sets the source image to memory
	 * @param input
	 * @return whether the image was read
	 */
	public boolean setImage(File input) {
		try {
			// ImageIO.read can return null without throwing, so true does not guarantee that an
			// image is set.
			this.image = ImageIO.read(input);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			this.image = null;
			return false;
		}
	}
}
