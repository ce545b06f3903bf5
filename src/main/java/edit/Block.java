package edit;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/**
 * Contains information of one Minecraft block.
 * 
 */
public class Block {
	
	/**
	 * Contains the mappings from a block color to the block ID.
	 */
	private static Map<String, Byte> blockTable = null;
	/**
	 * Contains the color to wool color mappings.
	 */
	private static Map<String, Byte> colorTable = null;
	/**
	 * Block's damage
	 */
	private int damage;
	/**
	 * This one contains the color of this block presented in hexadecimal format.
	 */
	private String hexColor;
	/**
	 * Total amount of this block used in pixel art / used when generating
	 * used block table.
	 */
	private int count;
	/**
	 * Block's ID
	 */
	private int id;
	/**
	 * Block's name
	 */
	private String name;
	
	/**
	 * 
	 * @param blockID which block
	 * @param blockDamage block's special property (e.g. wool color)
	 * @param blockName what kind of block
	 * @param blockHexColor what color it is, presented in hexadecimal format (6 digits)
	 */
	public Block(int blockID, int blockDamage, String blockName, String blockHexColor) {
		this.id = blockID;
		this.damage = blockDamage;
		this.name = blockName;
		this.hexColor = blockHexColor;
		this.count = 0;
	}
	
	/**
	 * Same fields as the first constructor, with the color and damage parameters swapped. The
	 * argument types decide which one runs, and Blocks uses this order.
	 */
	public Block(int blockID, String blockHexColor, String blockName, int blockDamage) {
		this.id = blockID;
		this.damage = blockDamage;
		this.name = blockName;
		this.hexColor = blockHexColor;
		this.count = 0;
	}
	
	/**
	 * Builds the shared color-to-ID table once; later calls see a non-null table and return. Keys
	 * are six uppercase hex digits, and each pair matches a non-wool entry in
	 * Blocks.createDefaultColors.
	 */
	private void createBlockTable() {
		if(Block.blockTable == null) {
			Block.blockTable = new HashMap<String, Byte>();
			Block.blockTable.put("FFFFFF", (byte)0x00);
			Block.blockTable.put("7D7D7D", (byte)0x01);
			Block.blockTable.put("856042", (byte)0x03);
			Block.blockTable.put("757575", (byte)0x04);
			Block.blockTable.put("9C7F4E", (byte)0x05);
			Block.blockTable.put("D9D19E", (byte)0x0C);
			Block.blockTable.put("887E7D", (byte)0x0D);
			Block.blockTable.put("1D47A5", (byte)0x16);
			Block.blockTable.put("DAD29E", (byte)0x18);
			Block.blockTable.put("644332", (byte)0x19);
			Block.blockTable.put("F9EC4D", (byte)0x29);
			Block.blockTable.put("E6E6E6", (byte)0x2A);
			Block.blockTable.put("9B6E61", (byte)0x2D);
			Block.blockTable.put("5A6C5A", (byte)0x30);
			Block.blockTable.put("14121D", (byte)0x31);
			Block.blockTable.put("63DBD5", (byte)0x39);
			Block.blockTable.put("EFFBFB", (byte)0x50);
			Block.blockTable.put("9EA4B0", (byte)0x52);
			Block.blockTable.put("C57817", (byte)0x56);
			Block.blockTable.put("6E3533", (byte)0x57);
			Block.blockTable.put("544033", (byte)0x58);
			Block.blockTable.put("836A38", (byte)0x59);
		}
	}
	
	/**
	 * Maps each wool color to its damage value 0 to 15, the same pairs the wool entries in
	 * Blocks.createDefaultColors use. Built only while the table is null.
	 */
	private void createColorTable() {
		if(Block.colorTable == null) {
			Block.colorTable = new HashMap<String, Byte>();
			Block.colorTable.put("DBDBDB", (byte)0x00);
			Block.colorTable.put("EA7F36", (byte)0x01);
			Block.colorTable.put("BE4BC8", (byte)0x02);
			Block.colorTable.put("678AD3", (byte)0x03);
			Block.colorTable.put("C2B41C", (byte)0x04);
			Block.colorTable.put("3BBC2F", (byte)0x05);
			Block.colorTable.put("D9839A", (byte)0x06);
			Block.colorTable.put("424242", (byte)0x07);
			Block.colorTable.put("9EA5A5", (byte)0x08);
			Block.colorTable.put("277495", (byte)0x09);
			Block.colorTable.put("8135C3", (byte)0x0A);
			Block.colorTable.put("263399", (byte)0x0B);
			Block.colorTable.put("55331B", (byte)0x0C);
			Block.colorTable.put("374D18", (byte)0x0D);
			Block.colorTable.put("A32C28", (byte)0x0E);
			Block.colorTable.put("1A1717", (byte)0x0F);

		}
	}
	
	public Color getColor() {
		// Parses the six hex digits as RGB; the resulting Color is opaque.
		return new Color(Integer.valueOf(this.hexColor, 16));
	}
	
	public int getDamage() {
		return this.damage;
	}
	
	public String getHexColor() {
		return this.hexColor;
	}
	
	public int getID() {
		return this.id;
	}
	
	public int getIntColor() {
		// Unlike getColor().getRGB(), this carries no alpha bits: "FFFFFF" gives 0x00FFFFFF, not
		// 0xFFFFFFFF.
		return Integer.valueOf(this.hexColor, 16);
	}
	
	public void increaseCount() {
		this.count++;
	}
	
	public int getCount() {
		return this.count;
	}
	
	public void resetCount() {
		this.count = 0;
	}
	
	public String getName() {
		return this.name;
	}

}
