package edit;

import java.awt.Color;
import java.util.ArrayList;

/**
 * Contains list of all blocks, how to identify them,
 * what they look like, etc.
 */
public class Blocks {
	
	/**
	 * Contains the blocks, which are used at this moment
	 */
	private static ArrayList<Block> current = null;
	/**
	 * Contains the custom user generated blocks.
	 */
	private static ArrayList<Block> customColors = new ArrayList<Block>();
	/**
	 * Contains the default colors, which are loaded first
	 */
	private static ArrayList<Block> defaultColors = null;
	
	private static boolean initialized = false;
	
	/**
	 * Rebuilds the default palette and makes it current. Wool entries all share ID 0x23 (35) and
	 * differ only in damage 0 to 15, so they are told apart by hex color, not by ID.
	 */
	private static void createDefaultColors() {
		Blocks.defaultColors = new ArrayList<Block>();
		Blocks.defaultColors.add(new Block(0x00, "FFFFFF", "Air", 0));
		Blocks.defaultColors.add(new Block(0x01, "7D7D7D", "Stone", 0));
		Blocks.defaultColors.add(new Block(0x03, "856042", "Dirt", 0));
		Blocks.defaultColors.add(new Block(0x04, "757575", "Cobblestone", 0));
		Blocks.defaultColors.add(new Block(0x05, "9C7F4E", "Planks", 0));
		Blocks.defaultColors.add(new Block(0x0C, "D9D19E", "Sand", 0));
		Blocks.defaultColors.add(new Block(0x0D, "887E7D", "Gravel", 0));
		Blocks.defaultColors.add(new Block(0x16, "1D47A5", "Lapis Lazuli", 0));
		Blocks.defaultColors.add(new Block(0x18, "DAD29E", "Sandstone", 0));
		Blocks.defaultColors.add(new Block(0x19, "644332", "Note Block", 0));
		// Wools
		Blocks.defaultColors.add(new Block(0x23, "DBDBDB", "White Wool", 0));
		Blocks.defaultColors.add(new Block(0x23, "EA7F36", "Orange Wool", 1));
		Blocks.defaultColors.add(new Block(0x23, "BE4BC8", "Magenta Wool", 2));
		Blocks.defaultColors.add(new Block(0x23, "678AD3", "Light Blue Wool", 3));
		Blocks.defaultColors.add(new Block(0x23, "C2B41C", "Yellow Wool", 4));
		Blocks.defaultColors.add(new Block(0x23, "3BBC2F", "Light Green Wool", 5));
		Blocks.defaultColors.add(new Block(0x23, "D9839A", "Pink Wool", 6));
		Blocks.defaultColors.add(new Block(0x23, "424242", "Gray Wool", 7));
		Blocks.defaultColors.add(new Block(0x23, "9EA5A5", "Light Gray Wool", 8));
		Blocks.defaultColors.add(new Block(0x23, "277495", "Cyan Wool", 9));
		Blocks.defaultColors.add(new Block(0x23, "8135C3", "Purple Wool", 10));
		Blocks.defaultColors.add(new Block(0x23, "263399", "Blue Wool", 11));
		Blocks.defaultColors.add(new Block(0x23, "55331B", "Brown Wool", 12));
		Blocks.defaultColors.add(new Block(0x23, "374D18", "Green Wool", 13));
		Blocks.defaultColors.add(new Block(0x23, "A32C28", "Red Wool", 14));
		Blocks.defaultColors.add(new Block(0x23, "1A1717", "Black Wool", 15));
		
		Blocks.defaultColors.add(new Block(0x29, "F9EC4D", "Gold", 0));
		Blocks.defaultColors.add(new Block(0x2A, "E6E6E6", "Iron", 0));
		Blocks.defaultColors.add(new Block(0x2D, "9B6E61", "Brick", 0));
		Blocks.defaultColors.add(new Block(0x30, "5A6C5A", "Moss Stone", 0));
		Blocks.defaultColors.add(new Block(0x31, "14121D", "Obsidian", 0));
		Blocks.defaultColors.add(new Block(0x39, "63DBD5", "Diamond", 0));
		Blocks.defaultColors.add(new Block(0x50, "EFFBFB", "SnowBlock", 0));
		Blocks.defaultColors.add(new Block(0x52, "9EA4B0", "Clay", 0));
		Blocks.defaultColors.add(new Block(0x56, "C57817", "Pumpkin", 0));
		Blocks.defaultColors.add(new Block(0x57, "6E3533", "Netherrack", 0));
		Blocks.defaultColors.add(new Block(0x58, "544033", "Soul Sand", 0));
		Blocks.defaultColors.add(new Block(0x59, "836A38", "Glowstone", 0));
		
		System.out.println("Default colors set.");
		// current refers to this same list, not a copy, so count changes show up through both.
		Blocks.useDefaultColors(true);
	}
	
	/**
	 * 
	 * @param includeAir whether to include the "Air" block or not
	 * @return the blocks currently in use
	 */
	public static Block[] getBlocks(boolean includeAir) {
		Block[] blocks = null;
		if(includeAir) {
			blocks = new Block[Blocks.current.size()];
			for(int i =0;i<Blocks.current.size();i++) {
				blocks[i] = Blocks.current.get(i);
			}
		} else {
			// Sized one smaller than current, so current must hold exactly one block named Air.
			blocks = new Block[Blocks.current.size() - 1];
			int counter = 0;
			for(int i=0;i<Blocks.current.size();i++) {
				if(Blocks.current.get(i).getName().compareTo("Air") != 0) {
					blocks[counter] = Blocks.current.get(i);
					counter++;
				}
			}
		}
		
		return blocks;
	}
	
	public static Color getColorFromName(String name) {
		for(int i=0;i<Blocks.current.size();i++) {
			if(Blocks.current.get(i).getName().compareTo(name) == 0) {
				return Blocks.current.get(i).getColor();
			}
		}
		
		return null;
	}
	
	/**
	 * Return all the colors we have in memory
	 */
	public static Color[] getColors() {
		Color[] colors = new Color[Blocks.current.size()];
		for(int i=0;i<colors.length;i++) {
			colors[i] = Blocks.current.get(i).getColor();
		}
		
		return colors;
	}
	
	/**
	 * Gets the blocks damage from the block color
	 * @param hex block color in hex, without alpha channel
	 * @return block's damage/wool color
	 */
	public static int getDamageFromHex(String hex) {
		// Returns the first block whose hex matches exactly; the match is case-sensitive, so
		// callers pass uppercase digits.
		for(int i=0;i<Blocks.current.size();i++) {
			if(Blocks.current.get(i).getHexColor().compareTo(hex) == 0) {
				return Blocks.current.get(i).getDamage();
			}
		}
		
		// -1 means no block in the current list has this color.
		return -1;
	}
	
	/**
	 * Gets the blocks ID from the block color
	 * @param hex block color in hex, without alpha channel
	 * @return block's ID, or -1 if no block has this color
	 */
	public static int getIDFromHex(String hex) {
		for(int i=0;i<Blocks.current.size();i++) {
			if(Blocks.current.get(i).getHexColor().compareTo(hex) == 0) {
				return Blocks.current.get(i).getID();
			}
		}
		
		return -1;
	}
	
	public static Block getBlockFromHex(String hex) {
		for(int i=0;i<Blocks.current.size();i++) {
			if(Blocks.current.get(i).getHexColor().compareTo(hex) == 0) {
				return Blocks.current.get(i);
			}
		}
		
		return null;
	}
	
	/**
	 * Return all the integer colors we have in memory
	 */
	public static int[] getIntColors() {
		int[] colors = new int[Blocks.current.size()];
		for(int i=0;i<colors.length;i++) {
			colors[i] = Blocks.current.get(i).getIntColor();
		}
		return colors;
	}
	
	public static void initialize() {
		// Returns at once when initialized is set; otherwise rebuilds the defaults, which also
		// switches current back to them.
		if(Blocks.initialized) {
			return;
		}
		System.out.println("Initializing colors.");
		Blocks.createDefaultColors();
		Blocks.initialized = true;
	}
	
	public static void useDefaultColors(boolean b) {
		if(b) {
			// Assigns the list itself, so later counting and resetting act on the chosen list's
			// Block objects.
			Blocks.current = Blocks.defaultColors;
			System.out.println("Using default colors.");
		} else {
			Blocks.current = Blocks.customColors;
			System.out.println("Using custom colors.");
		}
	}
	
	public static void increaseBlockCount(int blockColor) {
		// Only the RGB channels build the key; alpha is ignored. Each channel gives two digits, joined
		// and uppercased to match the stored keys, e.g. 0x1D, 0x47, 0x05 gives "1D4705".
		Color c = new Color(blockColor, true);
		String red = String.format("%02x", c.getRed());
		String green = String.format("%02x", c.getGreen());
		String blue = String.format("%02x", c.getBlue());
		String rgbHex = red+green+blue;	
		rgbHex = rgbHex.toUpperCase();
		// getBlockFromHex returns null for an unknown color, so blockColor must be the color of a
		// block in current.
		Blocks.getBlockFromHex(rgbHex).increaseCount();
	}
	
	/**
	 * Call this before running another block counting operation
	 */
	public static void resetCounters() {
		// Counts accumulate across conversions until this is called.
		for(int i=0;i<Blocks.current.size();i++) {
			Blocks.current.get(i).resetCount();
		}
	}
	
	
	private Blocks() { }
}
