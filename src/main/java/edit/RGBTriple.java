/*
 * Packs one color's red, green and blue values into three bytes.
 */
package edit;

public class RGBTriple {
	  public final byte[] channels;

	  public RGBTriple(int r, int g, int b) {
	    // Each cast keeps only the low eight bits, so 200 is stored as -56.
	    channels = new byte[]{(byte)r,(byte)g,(byte)b};
	  }
}
