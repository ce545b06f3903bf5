/*
 * Builds a Swing window that turns a loaded picture into a preview made only of the colours ticked
 * in a block list, then writes that preview to a .schematic file. Loading an image, editing a size
 * field or toggling any option funnels into update(), which resizes, converts, refreshes the
 * preview and refills the per-block count labels. The block list is a hand-scrolled panel of three
 * parallel arrays: labels, counts and checkboxes, one entry per block. createSchematic hands the
 * converted image and the two direction and position choices to Schematic.convert, and it maps the
 * returned status code to a dialog.
 */
package gui;

import edit.Block;
import edit.Blocks;
import edit.ImageConverter;
import edit.Schematic;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileNameExtensionFilter;

public class Gui extends JFrame {

	private static final long serialVersionUID = 1L;
	private JButton btCreateSchematic = null;
	private JButton btLoadImage = null;
	private JButton btUpdate = null;
	private JCheckBox cbAspectRatio = null;
	private JCheckBox cbDither = null;
	private JCheckBox cbFitHeight = null;
	private JComboBox comboBoxCardinalDirection = null;
	private JComboBox comboBoxPosition = null;
	private JComboBox comboBoxTransparent = null;
	private ImageConverter imageConverter = null;
	/**
	 * Stays false until the constructor finishes; the transparent-colour combo box checks it so
	 * that events fired while the window is still being built do not run update().
	 */
	private boolean initialized = false;
	private JPanel jContentPane = null;
	/**
	 * Pixel height of one row in the block list; scroll() and createScrollPaneComponents both use
	 * it to turn a row index into a y position.
	 */
	private final int labelHeight = 20;
	private JLabel lbAspectRatio = null;
	private JLabel lbCardinalDirection = null;
	private JLabel lbDither = null;
	private JLabel lbFitHeight = null;
	private JLabel lbInputFilePath = null;
	private JLabel lbMaxHeight = null;
	private JLabel lbMaxWidth = null;
	private JLabel lbPosition = null;
	private JLabel lbReplaceTransparent = null;
	private JLabel lbSchematic = null;
	private JLabel lbSize = null;
	private JLabel lbUseColor = null;
	private JButton payPalButton = null;
	private ImagePanel previewPanel = null;
	private JPanel schematicPanel = null;
	/**
	 * Index of the first visible block row; scroll() keeps it between 0 and the number of rows
	 * that do not fit in the panel.
	 */
	private int scroll = 0;
	private JPanel scrollPanel = null;
	/**
	 * Index i of the checkbox, label and count arrays refers to the same block, namely
	 * Blocks.getBlocks(false)[i].
	 */
	private JCheckBox[] scrollPanelCheckBoxes = null;
	private JLabel[] scrollPanelLabels = null;
	private JLabel[] scrollPanelCountLabels = null;
	private JPanel scrollPanelParent = null;
	private JTextField tfMaxHeight = null;
	private JTextField tfMaxWidth = null;

	/**
	 * initialized is set only after initialize() returns, so every component exists before event
	 * handlers may call update().
	 */
	public Gui() {
		super();
		initialize();
		initialized = true;
	}

	/**
	 * With overwrite false, a save dialog preset to outputFilePath picks the real target; with
	 * overwrite true, the path is used as given. Nothing happens when no converted image exists
	 * yet.
	 */
	private void createSchematic(final String outputFilePath, final boolean overwrite) {
		if (imageConverter.getConvertedImage() == null)
			return;

		File outputFile = new File(outputFilePath);

		final JFileChooser fileChooser = new JFileChooser();
		final FileNameExtensionFilter filter = new FileNameExtensionFilter(".schematic", "schematic");

		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setFileFilter(filter);
		fileChooser.setSelectedFile(outputFile);

		// Starts as JFileChooser.APPROVE_OPTION, so the overwrite path passes the
		// check below without showing a dialog.
		int check = JFileChooser.APPROVE_OPTION;

		if (!overwrite) {
			// Cancelling the dialog leaves check different from APPROVE_OPTION, so the method
			// returns before any file is written.
			check = fileChooser.showSaveDialog(null);

			outputFile = fileChooser.getSelectedFile();
		} else
			outputFile = new File(outputFilePath);

		if (check != JFileChooser.APPROVE_OPTION)
			return;

		final Schematic schem = new Schematic();

		// The combo boxes pass their selected index: direction 0-3 is North, East, South, West,
		// and position 0-2 is Left, Center, Right.
		check = schem.convert(imageConverter.getConvertedImage(), outputFile, overwrite, comboBoxCardinalDirection.getSelectedIndex(),
				comboBoxPosition.getSelectedIndex());

		// status codes returned by Schematic.convert
		switch (check) {
		case 0:
			JOptionPane.showMessageDialog(null, "Convertion successful!");
			break;
		case 1:
			JOptionPane.showMessageDialog(null, "Input-File does not exist!");
			break;
		case 2:
			JOptionPane.showMessageDialog(null, "Can't read input-file!");
			break;
		case 3:
			final int option = JOptionPane.showConfirmDialog(null, "Output-File already exists, overwrite?", "Attention!",
					JOptionPane.YES_NO_OPTION);
			// Retries the chosen file with overwrite true, so no save dialog is shown again and
			// convert receives overwrite true.
			if (option == JOptionPane.YES_OPTION)
				createSchematic(outputFile.getPath(), true);

			break;
		case 4:
			JOptionPane.showMessageDialog(null, "I/O-Error!");
			break;
		}
	}

	/**
	 * Rebuilds the block list from Blocks.getBlocks(false). It removes any earlier rows from the
	 * scroll panel first, so it can be run again without leaving duplicate components behind.
	 */
	private void createScrollPaneComponents() {
		Block[] blocks = Blocks.getBlocks(false);

		if (scrollPanelLabels != null) {
			for (int i = 0; i < scrollPanelLabels.length; i++)
				if (scrollPanelLabels[i] != null)
					getScrollPanel().remove(scrollPanelLabels[i]);
		}
		if (scrollPanelCountLabels != null) {
			for (int i = 0; i < scrollPanelCountLabels.length; i++)
				if (scrollPanelCountLabels[i] != null)
					getScrollPanel().remove(scrollPanelCountLabels[i]);
		}
		if (scrollPanelCheckBoxes != null) {
			for (int i = 0; i < scrollPanelCheckBoxes.length; i++)
				if (scrollPanelCheckBoxes[i] != null)
					getScrollPanel().remove(scrollPanelCheckBoxes[i]);
		}

		// The three arrays are sized to the current block count, which keeps them parallel for
		// scroll(), getColors() and update().
		scrollPanelLabels = new JLabel[blocks.length];
		scrollPanelCountLabels = new JLabel[blocks.length];
		scrollPanelCheckBoxes = new JCheckBox[blocks.length];

		int y;
		final int x = 30;
		int w = 100;

		for (int i = 0; i < Blocks.getBlocks(false).length; i++) {
			// Rows are stacked at multiples of labelHeight; with a labelHeight of 20, row 3 starts
			// at y = 60 before scrolling.
			y = labelHeight * i;

			JLabel label = new JLabel(Blocks.getBlocks(false)[i].getName());
			// Each row runs left to right: a right-aligned count in x 5-55, a checkbox at x 55,
			// then the block name from x 80.
			label.setBounds(x + 50, y, w, labelHeight);
			getScrollPanel().add(label);
			scrollPanelLabels[i] = label;

			label = new JLabel("(0)");
			label.setBounds(5, y, 50, labelHeight);
			label.setHorizontalAlignment(SwingConstants.RIGHT);
			scrollPanel.add(label);
			scrollPanelCountLabels[i] = label;

			JCheckBox cb = new JCheckBox();
			cb.setBounds(x + 25, y, 20, labelHeight);
			cb.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					update();
				}
			});
			// Blocks whose name contains "Wool" start ticked. setSelected does not fire the action
			// listener, so no update() runs here.
			if (Blocks.getBlocks(false)[i].getName().contains("Wool"))
				cb.setSelected(true);
			getScrollPanel().add(cb);
			cb.setBackground(scrollPanel.getBackground());
			scrollPanelCheckBoxes[i] = cb;
		}

		// scroll(0) clamps 9 to the valid range. With 30 blocks and a 500 px panel, 25 rows fit,
		// so the maximum is 5 and the list opens scrolled down 5 rows.
		scroll = 9;
		scroll(0);
	}

	private JButton getBtCreateSchematic() {
		if (btCreateSchematic == null) {
			btCreateSchematic = new JButton();
			btCreateSchematic.setBounds(new Rectangle(22, 112, 192, 37));
			btCreateSchematic.setText("Create schematic");
			btCreateSchematic.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					// The default output name swaps the last extension for .schematic, so
					// /pics/cat.png becomes /pics/cat.schematic. A name without a dot just gets
					// .schematic appended.
					final String inputFilePath = lbInputFilePath.getText();
					String outputFilePath;

					if (inputFilePath.contains("."))
						outputFilePath = inputFilePath.substring(0, inputFilePath.lastIndexOf(".")) + ".schematic";
					else
						outputFilePath = inputFilePath + ".schematic";

					createSchematic(outputFilePath, false);
				}
			});
		}
		return btCreateSchematic;
	}

	private JButton getBtLoadImage() {
		if (btLoadImage == null) {
			btLoadImage = new JButton();
			btLoadImage.setBounds(new Rectangle(211, 10, 117, 29));
			btLoadImage.setText("Load Image");
			btLoadImage.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					final JFileChooser fileChooser = new JFileChooser();

					fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

					final FileNameExtensionFilter filter = new FileNameExtensionFilter("Images", "bmp", "jpg", "jpeg", "png", "gif");

					fileChooser.setFileFilter(filter);

					final int check = fileChooser.showOpenDialog(null);

					if (check == JFileChooser.APPROVE_OPTION) {
						final String inputFilePath = fileChooser.getSelectedFile().getAbsolutePath();

						lbInputFilePath.setText(inputFilePath);

						// The image is set from the label text, which was just written with the
						// chosen absolute path.
						imageConverter.setImage(lbInputFilePath.getText());

						boolean ok = update();

						// The transparent-replacement choice is enabled only if the conversion
						// succeeded and the source image has a transparent pixel; otherwise it is
						// disabled together with its label.
						if (ok && imageConverter.hasTransparentPixel(imageConverter.getSourceImage())) {
							comboBoxTransparent.setEnabled(true);
							lbReplaceTransparent.setEnabled(true);
						} else {
							comboBoxTransparent.setEnabled(false);
							lbReplaceTransparent.setEnabled(false);
						}
					}
				}
			});
		}
		return btLoadImage;
	}

	private JButton getBtUpdate() {
		if (btUpdate == null) {
			btUpdate = new JButton();
			btUpdate.setBounds(new Rectangle(211, 52, 117, 29));
			btUpdate.setText("Update");
			btUpdate.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					System.out.println(getSize());
					update();
				}
			});
		}
		return btUpdate;
	}

	private JCheckBox getCbAspectRatio() {
		if (cbAspectRatio == null) {
			cbAspectRatio = new JCheckBox();
			cbAspectRatio.setBounds(new Rectangle(323, 238, 21, 21));
			cbAspectRatio.setSelected(true);
			cbAspectRatio.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					// Unticking aspect ratio also unticks and disables fit height, so update()
					// never passes fitHeight true while aspect ratio is off.
					if (cbAspectRatio.isSelected()) {
						cbFitHeight.setEnabled(true);
						lbFitHeight.setEnabled(true);
					} else {
						lbFitHeight.setEnabled(false);
						cbFitHeight.setEnabled(false);
						cbFitHeight.setSelected(false);
					}
					update();
				}
			});
		}
		return cbAspectRatio;
	}

	private JCheckBox getCbDither() {
		if (cbDither == null) {
			cbDither = new JCheckBox();
			cbDither.setBounds(new Rectangle(323, 306, 21, 21));
			cbDither.setSelected(true);
			cbDither.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					update();
				}
			});
		}
		return cbDither;
	}

	private JCheckBox getCbFitHeight() {
		if (cbFitHeight == null) {
			cbFitHeight = new JCheckBox();
			cbFitHeight.setBounds(new Rectangle(323, 272, 21, 21));
			cbFitHeight.setSelected(true);
			cbFitHeight.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					update();
				}
			});
		}
		return cbFitHeight;
	}

	/**
	 * Collects the colours of the ticked blocks in list order. It counts them first to size the
	 * array, then fills it by looking each colour up by its label text. If nothing is ticked, the
	 * array has zero length.
	 */
	private Color[] getColors() {
		int count = 0;

		for (int i = 0; i < scrollPanelCheckBoxes.length; i++) {
			if (scrollPanelCheckBoxes[i].isSelected())
				count++;
		}

		final Color[] colors = new Color[count];

		count = 0;

		for (int i = 0; i < scrollPanelCheckBoxes.length; i++) {
			if (scrollPanelCheckBoxes[i].isSelected()) {
				colors[count] = Blocks.getColorFromName(scrollPanelLabels[i].getText());
				count++;
			}
		}

		return colors;
	}

	private JComboBox getComboBoxCardinalDirection() {
		if (comboBoxCardinalDirection == null) {
			comboBoxCardinalDirection = new JComboBox();
			comboBoxCardinalDirection.setBounds(new Rectangle(254, 43, 111, 27));
			comboBoxCardinalDirection.setFocusable(false);
			comboBoxCardinalDirection.addItem("North");
			comboBoxCardinalDirection.addItem("East");
			comboBoxCardinalDirection.addItem("South");
			comboBoxCardinalDirection.addItem("West");
		}
		return comboBoxCardinalDirection;
	}

	private JComboBox getComboBoxPosition() {
		if (comboBoxPosition == null) {
			comboBoxPosition = new JComboBox();
			comboBoxPosition.setBounds(new Rectangle(254, 77, 111, 27));
			comboBoxPosition.setFocusable(false);
			comboBoxPosition.addItem("Left");
			comboBoxPosition.addItem("Center");
			comboBoxPosition.addItem("Right");
		}
		return comboBoxPosition;
	}

	private JComboBox getComboBoxTransparent() {
		if (comboBoxTransparent == null) {
			comboBoxTransparent = new JComboBox();
			comboBoxTransparent.setBounds(new Rectangle(193, 198, 126, 27));
			comboBoxTransparent.setEnabled(false);
			// The listener is attached before the items are added. Adding the first item to an
			// empty combo box selects it and fires an action event, and the initialized check
			// keeps that early event from calling update() before the other controls exist.
			comboBoxTransparent.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					if (initialized)
						update();
				}
			});
			comboBoxTransparent.setFocusable(false);
			// The transparent-replacement list uses Blocks.getBlocks(true), while the selectable
			// colour list uses getBlocks(false).
			for (int i = 0; i < Blocks.getBlocks(true).length; i++)
				comboBoxTransparent.addItem(Blocks.getBlocks(true)[i].getName());
		}
		return comboBoxTransparent;
	}

	/**
	 * Creates the converter on first use; initialize() also assigns it directly after the content
	 * pane is built.
	 */
	private ImageConverter getImageConverter() {
		if (imageConverter == null)
			imageConverter = new ImageConverter();
		return imageConverter;
	}

	private JPanel getJContentPane() {
		if (jContentPane == null) {
			lbSize = new JLabel();
			lbSize.setBounds(new Rectangle(369, 52, 390, 21));
			lbSize.setText("");
			lbReplaceTransparent = new JLabel();
			lbReplaceTransparent.setBounds(new Rectangle(162, 162, 197, 23));
			lbReplaceTransparent.setEnabled(false);
			lbReplaceTransparent.setText("Replace transparent pixels with:");
			lbUseColor = new JLabel();
			lbUseColor.setText("Use Color/Block?");
			lbUseColor.setBounds(new Rectangle(27, 2, 102, 21));
			lbDither = new JLabel();
			lbDither.setBounds(new Rectangle(167, 306, 151, 21));
			lbDither.setHorizontalAlignment(SwingConstants.RIGHT);
			lbDither.setText("Enable dither?");
			lbFitHeight = new JLabel();
			lbFitHeight.setBounds(new Rectangle(167, 272, 151, 21));
			lbFitHeight.setHorizontalAlignment(SwingConstants.RIGHT);
			lbFitHeight.setText("Adjust image to fit height?");
			lbAspectRatio = new JLabel();
			lbAspectRatio.setBounds(new Rectangle(167, 238, 151, 21));
			lbAspectRatio.setHorizontalAlignment(SwingConstants.RIGHT);
			lbAspectRatio.setText("Keep aspect ratio?");
			lbMaxWidth = new JLabel();
			lbMaxWidth.setBounds(new Rectangle(198, 94, 74, 21));
			lbMaxWidth.setHorizontalAlignment(SwingConstants.RIGHT);
			lbMaxWidth.setText("Max width:");
			lbMaxHeight = new JLabel();
			lbMaxHeight.setBounds(new Rectangle(198, 128, 75, 21));
			lbMaxHeight.setHorizontalAlignment(SwingConstants.RIGHT);
			lbMaxHeight.setText("Max height:");
			jContentPane = new JPanel();
			jContentPane.setLayout(new GridBagLayout());
			// On each resize, the block list is stretched to its parent minus the 25 px header row
			// where it starts. scroll(0) then re-clamps the offset, because the number of visible
			// rows has changed.
			jContentPane.addComponentListener(new ComponentListener() {
				@Override
				public void componentHidden(final ComponentEvent e) {
				}

				@Override
				public void componentMoved(final ComponentEvent e) {
				}

				@Override
				public void componentResized(final ComponentEvent e) {
					scrollPanel.setSize(new Dimension(scrollPanelParent.getWidth(), scrollPanelParent.getHeight() - 25));
					scroll(0);
				}

				@Override
				public void componentShown(final ComponentEvent e) {
				}
			});
			// GridBag layout: the block list fills column 1 across rows 0-8, the schematic
			// settings span columns 1-3 on row 9, and the controls sit in columns 2-3. The preview
			// takes column 4 from row 2 down with weight 1, so it absorbs any extra window space.
			GridBagConstraints grid = newGrid(1, 0, 1, 9, 0, 0);
			grid.fill = GridBagConstraints.BOTH;
			grid.ipadx = 195;
			jContentPane.add(getScrollPanelParent(), grid);
			
			grid = newGrid(1, 9, 3, 1, 0, 0);
			grid.fill = GridBagConstraints.BOTH;
			grid.ipady = 150;
			grid.ipadx = 375;
			jContentPane.add(getSchematicPanel(), grid);

			grid = newGrid(4, 2, 1, 8, 1, 1);
			grid.fill = GridBagConstraints.BOTH;
			jContentPane.add(getPreviewPanel(), grid);

			grid = newGrid(2, 0, 2, 1, 0, 0);
			grid.ipady = 3;
			jContentPane.add(getBtLoadImage(), grid);

			grid = newGrid(2, 1, 2, 1, 0, 0);
			grid.ipady = 3;
			jContentPane.add(getBtUpdate(), grid);

			jContentPane.add(lbMaxWidth, newGrid(2, 2, 1, 1, 0, 1));
			jContentPane.add(getTfMaxWidth(), newGrid(3, 2, 1, 1, 0, 1));
			jContentPane.add(lbMaxHeight, newGrid(2, 3, 1, 1, 0, 1));
			jContentPane.add(getTfMaxHeight(), newGrid(3, 3, 1, 1, 0, 1));
			jContentPane.add(lbReplaceTransparent, newGrid(2, 4, 2, 1, 0, 1));
			jContentPane.add(getComboBoxTransparent(), newGrid(2, 5, 2, 1, 0, 1));
			jContentPane.add(lbAspectRatio, newGrid(2, 6, 1, 1, 0, 1));
			jContentPane.add(getCbAspectRatio(), newGrid(3, 6, 1, 1, 0, 1));
			jContentPane.add(lbFitHeight, newGrid(2, 7, 1, 1, 0, 1));
			jContentPane.add(getCbFitHeight(), newGrid(3, 7, 1, 1, 0, 1));
			jContentPane.add(lbDither, newGrid(2, 8, 1, 1, 0, 1));
			jContentPane.add(getCbDither(), newGrid(3, 8, 1, 1, 0, 1));
			
			jContentPane.add(getLbInputFilePath(), newGrid(4, 0, 1, 1, 1, 0));
			jContentPane.add(lbSize, newGrid(4, 1, 1, 1, 1, 0));
		}
		return jContentPane;
	}

	private JLabel getLbInputFilePath() {
		if (lbInputFilePath == null) {
			lbInputFilePath = new JLabel();
			lbInputFilePath.setBounds(new Rectangle(369, 14, 390, 21));
		}
		return lbInputFilePath;
	}

	private JButton getPayPalButton() {
		if (payPalButton == null) {
			payPalButton = new PayPalDonationButton();
			payPalButton.setBounds(new Rectangle(236, 112, 112, 37));
			payPalButton.setHorizontalTextPosition(SwingConstants.CENTER);
		}
		return payPalButton;
	}

	private JPanel getPreviewPanel() {
		if (previewPanel == null) {
			previewPanel = new ImagePanel();
			previewPanel.setLayout(null);
			previewPanel.setBackground(new Color(255, 255, 255));
			previewPanel.addMouseWheelListener(new MouseWheelListener() {
				@Override
				public void mouseWheelMoved(final MouseWheelEvent e) {
					// Zooming does nothing until an image has been converted. A negative wheel
					// rotation, meaning scrolling up, passes true to zoom, and the size label is
					// rewritten with the new zoom factor.
					if (imageConverter.getConvertedImage() == null)
						return;
					previewPanel.zoom(e.getWheelRotation() < 0);
					final int w = imageConverter.getConvertedImage().getWidth();
					final int h = imageConverter.getConvertedImage().getHeight();
					lbSize.setText(w + " x " + h + "   Zoom: " + previewPanel.getZoom() + "x");
				}
			});
			previewPanel.addMouseListener(new MouseListener() {
				@Override
				public void mouseClicked(final MouseEvent e) {
				}

				@Override
				public void mouseEntered(final MouseEvent e) {
				}

				@Override
				public void mouseExited(final MouseEvent e) {
				}

				@Override
				public void mousePressed(final MouseEvent e) {
					// Each press hands its position to setClickPosition before any drag, and each
					// drag then passes the current position to movePicture to pan the image.
					previewPanel.setClickPosition(e.getX(), e.getY());
				}

				@Override
				public void mouseReleased(final MouseEvent e) {
				}
			});
			previewPanel.addMouseMotionListener(new MouseMotionListener() {
				@Override
				public void mouseDragged(final MouseEvent e) {
					previewPanel.movePicture(e.getX(), e.getY());
				}

				@Override
				public void mouseMoved(final MouseEvent e) {
				}
			});
		}
		return previewPanel;
	}

	private JPanel getSchematicPanel() {
		if (schematicPanel == null) {
			lbPosition = new JLabel();
			lbPosition.setBounds(new Rectangle(47, 79, 201, 21));
			lbPosition.setHorizontalTextPosition(SwingConstants.RIGHT);
			lbPosition.setText("Position - Relative to your Position");
			lbPosition.setHorizontalAlignment(SwingConstants.RIGHT);
			lbCardinalDirection = new JLabel();
			lbCardinalDirection.setBounds(new Rectangle(0, 46, 250, 21));
			lbCardinalDirection.setHorizontalTextPosition(SwingConstants.RIGHT);
			lbCardinalDirection.setText("Cardinal Direction - Relative to your Position");
			lbCardinalDirection.setHorizontalAlignment(SwingConstants.RIGHT);
			lbSchematic = new JLabel();
			lbSchematic.setBounds(new Rectangle(127, 13, 109, 22));
			lbSchematic.setText("Schematic config");
			schematicPanel = new JPanel();
			schematicPanel.setLayout(null);
			schematicPanel.setBounds(new Rectangle(0, 342, 370, 161));
			schematicPanel.setBackground(new Color(255, 255, 198));
			schematicPanel.add(lbSchematic, null);
			schematicPanel.add(lbCardinalDirection, null);
			schematicPanel.add(lbPosition, null);
			schematicPanel.add(getComboBoxPosition(), null);
			schematicPanel.add(getComboBoxCardinalDirection(), null);
			schematicPanel.add(getBtCreateSchematic(), null);
			schematicPanel.add(getPayPalButton(), null);
		}
		return schematicPanel;
	}

	/**
	 * The field is assigned and given its 500 px height before createScrollPaneComponents runs.
	 * That lets the calls inside it reach this panel through getScrollPanel() without building it
	 * again, and lets scroll() work out the visible rows.
	 */
	private JPanel getScrollPanel() {
		if (scrollPanel == null) {
			scrollPanel = new JPanel();
			scrollPanel.setLayout(null);
			scrollPanel.setBackground(getScrollPanelParent().getBackground());
			scrollPanel.setBounds(new Rectangle(0, 25, 155, 500));
			createScrollPaneComponents();
			// The wheel rotation, positive when scrolling down, is added to the row offset.
			scrollPanel.addMouseWheelListener(new MouseWheelListener() {
				@Override
				public void mouseWheelMoved(final MouseWheelEvent e) {
					scroll(e.getWheelRotation());
				}
			});
		}
		return scrollPanel;
	}

	private JPanel getScrollPanelParent() {
		if (scrollPanelParent == null) {
			scrollPanelParent = new JPanel();
			scrollPanelParent.setLayout(null);
			scrollPanelParent.setBackground(new Color(155, 245, 255));
			scrollPanelParent.add(getScrollPanel(), null);
			scrollPanelParent.add(lbUseColor, null);
		}
		return scrollPanelParent;
	}

	private JTextField getTfMaxHeight() {
		if (tfMaxHeight == null) {
			tfMaxHeight = new JTextField();
			tfMaxHeight.setMinimumSize(new Dimension(42, 21));
			tfMaxHeight.setPreferredSize(new Dimension(42, 21));
			tfMaxHeight.setHorizontalAlignment(SwingConstants.CENTER);
			tfMaxHeight.setText("125");
		}
		return tfMaxHeight;
	}

	private JTextField getTfMaxWidth() {
		if (tfMaxWidth == null) {
			tfMaxWidth = new JTextField();
			tfMaxWidth.setMinimumSize(new Dimension(42, 21));
			tfMaxWidth.setPreferredSize(new Dimension(42, 21));
			tfMaxWidth.setHorizontalAlignment(SwingConstants.CENTER);
			tfMaxWidth.setText("200");
		}
		return tfMaxWidth;
	}

	private void initialize() {
		// Blocks is initialised first because building the content pane reads Blocks.getBlocks for
		// both the block list and the transparent-colour combo box.
		Blocks.initialize();

		// The minimum size keeps the frame from shrinking below 391 x 400 px.
		setSize(800, 597);
		setMinimumSize(new Dimension(391, 400));
		setContentPane(getJContentPane());
		setTitle("Picture to WorldEdit-Schematic converter v1.1 - By Sample Author");
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		imageConverter = new ImageConverter();
	}

	public static void main(final String[] args) {
		new Gui().setVisible(true);
	}

	/**
	 * Builds a GridBagConstraints from a cell position, a span in cells and a pair of resize
	 * weights; fill and padding stay at their defaults unless the caller sets them.
	 */
	private GridBagConstraints newGrid(final int x, final int y, final int w, final int h, final double weightx, final double weighty) {
		final GridBagConstraints grid = new GridBagConstraints();
		grid.gridx = x;
		grid.gridy = y;
		grid.gridwidth = w;
		grid.gridheight = h;
		grid.weightx = weightx;
		grid.weighty = weighty;
		return grid;
	}

	/**
	 * Moves the block list by amount rows and clamps the result. The upper bound is the block
	 * count minus the rows that fit, for example 30 - 300/20 = 15. The lower clamp runs second, so
	 * when every row fits and that bound is negative, the offset ends at 0.
	 */
	private void scroll(final int amount) {
		scroll += amount;
		int h = Blocks.getBlocks(false).length - scrollPanel.getHeight() / labelHeight;
		if (scroll > h)
			scroll = h;
		if (scroll < 0)
			scroll = 0;
		for (int i = 0; i < scrollPanelLabels.length; i++) {
			// Every row moves up by scroll rows. With scroll 2 and a labelHeight of 20, row 0 goes
			// to y = -40 and row 2 to y = 0.
			h = labelHeight * i - scroll * labelHeight;
			JLabel label = scrollPanelLabels[i];
			label.setLocation(label.getX(), h);
			label = scrollPanelCountLabels[i];
			label.setLocation(label.getX(), h);
			final JCheckBox cb = scrollPanelCheckBoxes[i];
			cb.setLocation(cb.getX(), h);
		}
	}

	/**
	 * Returns false without changing the preview or counts when a size field is not a whole
	 * number, or when resizing or converting fails. Parse errors show a dialog, while failures
	 * reported by the converter return quietly from here.
	 */
	public boolean update() {
		int w = 0;
		int h = 0;
		try {
			w = Integer.parseInt(tfMaxWidth.getText());
			h = Integer.parseInt(tfMaxHeight.getText());
		} catch (final NumberFormatException e) {
			JOptionPane.showMessageDialog(null, "Invalid whidth and/or height!");
			return false;
		}

		// resizeImage receives the max width and height together with the aspect-ratio and
		// fit-height flags; for example, the default fields give 200 and 125.
		boolean ok = getImageConverter().resizeImage(w, h, getCbAspectRatio().isSelected(), getCbFitHeight().isSelected());

		if (!ok)
			return false;

		// Counters are cleared before convert runs and read back into the count labels after it,
		// so each label shows the value left by this call.
		Blocks.resetCounters();

		final Color[] colors = getColors();

		// The replacement colour for transparent pixels is looked up by the name shown in the
		// combo box, even when the box is disabled.
		ok = imageConverter.convert(colors, Blocks.getColorFromName(String.valueOf(comboBoxTransparent.getSelectedItem())), cbDither.isSelected());

		if (!ok)
			return false;

		previewPanel.setImage(imageConverter.getConvertedImage());

		h = imageConverter.getConvertedImage().getHeight(null);
		w = imageConverter.getConvertedImage().getWidth(null);

		lbSize.setText(w + " x " + h + "   Zoom: " + previewPanel.getZoom() + "x");

		// Count labels are refilled by index, which relies on the label array still matching the
		// order of Blocks.getBlocks(false).
		for (int i = 0; i < scrollPanelCountLabels.length; i++)
			scrollPanelCountLabels[i].setText("(" + Blocks.getBlocks(false)[i].getCount() + ")");

		return true;
	}
}
