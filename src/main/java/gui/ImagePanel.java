package gui;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Preview of the converted image. Each pixel is painted as a zoom x zoom square without
 * smoothing, so single blocks stay sharp, and dragging moves the picture.
 */
public class ImagePanel extends JPanel {

	private static final long serialVersionUID = 1L;
	/**
	 * Last mouse position; a drag moves the picture by the distance from here.
	 */
	private int clickX = 0;
	private int clickY = 0;
	private BufferedImage image = null;
	/**
	 * Top left corner of the picture in the panel.
	 */
	private int imageX = 0;
	private int imageY = 0;
	/**
	 * Size of one image pixel on screen; never below 1.
	 */
	private int zoom = 1;

	public int getZoom() {
		return zoom;
	}

	/**
	 * Moves the picture by the distance from the last mouse position to x, y.
	 */
	public void movePicture(final int x, final int y) {
		imageX += x - clickX;
		imageY += y - clickY;
		setClickPosition(x, y);
		repaint();
	}

	@Override
	protected void paintComponent(final Graphics g) {
		super.paintComponent(g);
		// Graphics scales with nearest neighbour unless told otherwise.
		if (image != null)
			g.drawImage(image, imageX, imageY, image.getWidth() * zoom, image.getHeight() * zoom, null);
	}

	public void setClickPosition(final int x, final int y) {
		clickX = x;
		clickY = y;
	}

	public void setImage(final BufferedImage image) {
		this.image = image;
		repaint();
	}

	/**
	 * One step in (true) or out (false); zooming out stops at 1.
	 */
	public void zoom(final boolean in) {
		if (in)
			zoom++;
		else if (zoom > 1)
			zoom--;
		repaint();
	}
}
