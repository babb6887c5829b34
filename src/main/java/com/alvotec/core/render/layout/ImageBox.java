/*
 * Turns codes read through a Settings source into a drawable symbol made of three nested boxes:
 * bearer bars outermost, a quiet zone inside them, and a content panel of cells, with a label
 * group painted over them. The calls need an order: set the source, call configure and then
 * configureMargins (which reads the modes configure stores), and load cells with loadImage and
 * loadAddOn before applyLabels links labels to those cells. measure or fit then sizes everything.
 * paint draws at an offset taken from extraLeft and extraTop, either straight onto the target or
 * through an off-screen buffer that rotateImage turns by a right angle. configure, updateLayout
 * and measure dereference source without a check, so it must be set first.
 */
package com.alvotec.core.render.layout;

import com.alvotec.core.barcode.Settings;
import com.a.a.a.markup.MarkupParser;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

public class ImageBox extends Component {

	/**
	 * Innermost box holding the symbol's cells; layoutAt insets it by quietZone's left and top,
	 * and quietZone in turn sits inside bearerBars.
	 */
	private FlowPanel content = new FlowPanel();
	private Margin quietZone = new Margin();
	private Margin bearerBars = new Margin();
	private Caption labelGroup = new Caption();

	/**
	 * Supplies encodings, labels and layout ratios; loadImage and loadAddOn return 4096 while it
	 * is null.
	 */
	private Settings source = null;
	/**
	 * Set by configure from the source; configureMargins maps 1 to margins on all sides, 2 to one
	 * axis only, and anything else to none.
	 */
	private int bearerBarMode = 0;
	private int quietZoneMode = 0;

	/**
	 * Resolved by configure; withChecksum makes loadImage append a checksum and is passed on to
	 * the label builders, while showLabels gates label painting, applyLabels and the label height
	 * check in measure.
	 */
	private boolean withChecksum = false;
	private boolean showLabels = true;

	/**
	 * Handed to labelGroup as its title and sub fonts by updateLayout; labelColor and valueColor
	 * reach it through applyColors.
	 */
	public Font labelFont = new Font(fontName, Font.PLAIN, 9);
	public Color labelColor = Color.BLACK;
	public Font valueFont = new Font(fontName, Font.PLAIN, 9);
	public Color valueColor = Color.BLACK;

	/**
	 * Module width in pixels for the content panel; fit multiplies it by whole factors, and
	 * configureMargins makes the quiet zone ten times it.
	 */
	public int scale = 1;
	/**
	 * Row height used when the source gives no positive row ratio, and the base for the add-on
	 * height; fit may enlarge it.
	 */
	public int baseHeight = 80;

	/**
	 * Padding outside the measured box, filled by fit; paint adds it to width and height to get
	 * the drawing size and uses extraLeft and extraTop as offsets.
	 */
	public int extraLeft = 0;
	public int extraRight = 0;
	public int extraTop = 0;
	public int extraBottom = 0;

	public int pad = 0;
	public int defaultWidth = 32;
	public int defaultHeight = 80;
	/**
	 * Drawing offset for paint(Graphics); configureMargins also reads these as bearer-bar
	 * thickness, so call it before paint(Graphics, int) resets them to extraLeft and extraTop.
	 */
	public int offsetX = 3;
	public int offsetY = 3;

	/**
	 * Pushed into the boxes by applyColors; the setters only store them.
	 */
	public Color fillColor = Color.BLACK;
	public Color backColor = Color.WHITE;

	private boolean captionVisible = false;
	private String caption = "";
	private Font captionFont = new Font(fontName, Font.PLAIN, 12);
	private Color captionColor = Color.RED;
	/**
	 * The caption appears on roughly one paint in sampleRate; values below 2 mean every paint.
	 */
	private int sampleRate = 1;
	private int captionAlign = 0;

	/**
	 * Assigned in the static block; the instance font fields can read it because class
	 * initialization finishes before any constructor runs.
	 */
	private static final String fontName;
	public int addOnGap;

	// Decodes the XOR-obfuscated font name
	static {
		char[] chars = "".toCharArray();
		int len = chars.length;
		int start = 0;

		if (len > start) {
			do {
				int j = start;
				while (true) {
					char ch = chars[start];

					int key;
					// The key cycles through five values by character position.
					switch (j % 5) {
					case 0:
						key = 83;
						break;
					case 1:
						key = 118;
						break;
					case 2:
						key = 55;
						break;
					case 3:
						key = 17;
						break;
					default:
						key = 91;
					}

					chars[start] = (char) (ch ^ key);

					j++;

					// len is positive whenever this runs, so the inner loop handles one character
					// per pass and start then advances via j.
					if (len != 0) {
						break;
					}
					start = len;
				}
				start = j;
			} while (len > start);
		}

		fontName = new String(chars).intern();
	}

	public ImageBox() {

		if (LayoutState.loopBreak != 0) {
			Settings.flowFlag = !Settings.flowFlag;
		}
	}

	/**
	 * Places the nested boxes from the outside in: bearerBars at (x, y), quietZone inset by
	 * bearerBars' left and top, and content inset by quietZone's left and top. At (0, 0) with a
	 * bearer left of 3 and a quiet left of 20, content.x becomes 23.
	 */
	private void layoutAt(int x, int y) {
		bearerBars.x = x;
		bearerBars.y = y;

		quietZone.x = bearerBars.x + bearerBars.left;
		quietZone.y = bearerBars.y + bearerBars.top;

		content.x = quietZone.x + quietZone.left;
		content.y = quietZone.y + quietZone.top;
	}

	/**
	 * Later fills cover earlier ones: background first, then the bearer-bar rectangle, then the
	 * quiet-zone rectangle inside it, so after applyColors the bearer bars show only as a
	 * fillColor frame around the quiet zone. Zero-sized boxes are skipped.
	 */
	private void paint(Graphics g) {
		g.setColor(background);
		g.fillRect(offsetX, offsetY, width, height);

		if (bearerBars.width > 0 && bearerBars.height > 0) {
			g.setColor(bearerBars.background);
			g.fillRect(offsetX + bearerBars.x, offsetY + bearerBars.y, bearerBars.width, bearerBars.height);
		}

		if (quietZone.width > 0 && quietZone.height > 0) {
			g.setColor(quietZone.background);
			g.fillRect(offsetX + quietZone.x, offsetY + quietZone.y, quietZone.width, quietZone.height);
		}

		content.paint(g, offsetX, offsetY);

		if (showLabels)
			labelGroup.paint(g, offsetX, offsetY);

		if (this.captionVisible && isSampled()) {
			g.setColor(this.captionColor);
			g.setFont(this.captionFont);

			// Only alignment 0 draws, 12 pixels below the content's top edge.
			if (this.captionAlign == 0) {
				g.drawString(caption, offsetX + content.x, offsetY + content.y + 12);
			}
		}
	}

	/**
	 * Grows the symbol toward a target size. When stretching, the factor is the integer ratio: an
	 * available width of 250 over a width of 100 gives 2, doubling scale and the bearer bars but
	 * widening the quiet zone only horizontally, then re-measuring.
	 */
	private void fitWithin(boolean stretch, int alignment,
			int availableWidth, int availableHeight) {
		int loopBreak = LayoutState.loopBreak;
		updateLayout();
		measure();

		widthFit: if (availableWidth > width) {
			if (stretch) {
				int factor = availableWidth / width;
				quietZone.scale(factor, 1);
				bearerBars.scale(factor, factor);
				scale *= factor;
				updateLayout();
				measure();
			}

			// With LayoutState.loopBreak at 0, leftover width goes right for alignment 0, left for
			// 2, and is otherwise split with the odd pixel on the right: 5 gives left 2, right 3.
			int extraWidth = availableWidth - width;

			if (alignment == 0) {
				extraRight += extraWidth;
				if (loopBreak == 0) {
					break widthFit;
				}
			}

			if (alignment == 2) {
				extraLeft += extraWidth;
				if (loopBreak == 0) {
					break widthFit;
				}
			}

			extraLeft += extraWidth / 2;
			extraRight += extraWidth - extraWidth / 2;
		}

		// Stretching adds all spare height to baseHeight before re-measuring; whatever the new
		// measure still leaves is split between top and bottom.
		if (availableHeight > height) {
			if (stretch) {
				baseHeight += availableHeight - height;
				updateLayout();
				measure();
			}

			int extraHeight = availableHeight - height;

			extraTop += extraHeight / 2;
			extraBottom += extraHeight - extraHeight / 2;
		}
	}

	/**
	 * Scales both axes by whole ratios before padding: a target of 300 by 200 against a measured
	 * 100 by 80 gives widthScale 3 and heightScale 2, so scale triples, baseHeight doubles and
	 * both margins scale likewise. Space still spare after re-measuring is distributed as in
	 * fitWithin.
	 */
	private void fitScaled(boolean stretch, int alignment,
			int targetWidth, int targetHeight) {
		int loopBreak = LayoutState.loopBreak;
		updateLayout();
		measure();

		int widthScale = 1;
		int heightScale = 1;

		if (stretch) {
			if (targetWidth > width) {
				widthScale = targetWidth / width;
			}

			if (targetHeight > height) {
				heightScale = targetHeight / height;
			}
		}

		scale *= widthScale;
		baseHeight *= heightScale;
		quietZone.scale(widthScale, heightScale);
		bearerBars.scale(widthScale, heightScale);
		updateLayout();
		measure();

		int extraWidth = targetWidth - width;

		widthFit: if (extraWidth > 0) {
			if (alignment == 0) {
				extraRight += extraWidth;
				if (loopBreak == 0)
					break widthFit;
			}
			if (alignment == 2) {
				extraLeft += extraWidth;
				if (loopBreak == 0)
					break widthFit;
			}
			extraLeft += extraWidth / 2;
			extraRight += extraWidth - extraWidth / 2;
		}
		int extraHeight = targetHeight - height;

		if (extraHeight > 0) {
			extraTop += extraHeight / 2;
			extraBottom += extraHeight - extraHeight / 2;
		}
	}

	private boolean isSampled() {
		// roll runs from 0 to 999; with sampleRate 4, 250 of those values pass, about one paint in
		// four.
		int roll = (int) (Math.random() * 1000.0D);
		if (sampleRate < 2) {
			return true;
		}

		return roll % sampleRate == 0;
	}

	/**
	 * Rebuilds the content from the parser's codes. Old cells and labels are cleared first, so
	 * applyLabels must run again afterwards. Returns 4096 without a source and 0 otherwise, even
	 * when the source yields no modules or rows.
	 */
	public int loadImage(MarkupParser parser) {
		int loopBreak = LayoutState.loopBreak;
		if (this.source == null) {
			return 4096;
		}
		content.cells = null;
		content.rows = null;
		content.addOnCells = null;
		labelGroup.labels = null;
		labelGroup.bounds = null;
		int[] encoded = source.readCodes(parser);

		if (withChecksum) {
			encoded = source.addChecksum(encoded);
		}
		LayoutState[] modules = source.encodeModules(encoded);

		if ((modules != null) && (modules.length > 0)) {
			// One Cell per module, each taking that module's style.
			content.cells = new Cell[modules.length];

			for (int i = 0;; i++) {
				if (i >= modules.length) {
					break;
				}
				content.cells[i] = new Cell();
				content.cells[i].style = modules[i];

				if (loopBreak != 0)
					break;
			}
		}
		LayoutState[][] rows = source.encodeRows(encoded);

		if ((rows != null) && (rows.length > 0)) {
			// The grid is allocated with every row as wide as rows[0].
			content.rows = new Cell[rows.length][rows[0].length];

			for (int row = 0; row < rows.length; row++) {
				for (int col = 0; col < rows[row].length; col++) {
					content.rows[row][col] = new Cell();
					content.rows[row][col].style = rows[row][col];

					if (loopBreak != 0)
						break;
				}

				if (loopBreak != 0)
					break;
			}

		}
		return 0;
	}

	/**
	 * Returns 4096 without a source, 0 when add-on cells are built and 256 when encoding yields
	 * none; in that last case any earlier addOnCells stay in place, since only loadImage clears
	 * them.
	 */
	public int loadAddOn(int[] addOnCodes) {
		int loopBreak = LayoutState.loopBreak;
		if (this.source == null) {
			return 4096;
		}
		LayoutState[] addOnModules = source.encodeAddOnModules(addOnCodes, 1);

		if ((addOnModules != null) && (addOnModules.length > 0)) {
			content.addOnCells = new Cell[addOnModules.length];

			for (int i = 0;; i++) {
				if (i >= addOnModules.length) {
					break;
				}
				content.addOnCells[i] = new Cell();
				content.addOnCells[i].style = addOnModules[i];

				if (loopBreak != 0)
					break;
			}
			return 0;
		}

		return 256;
	}

	// Rotates the top-left region of the image by 90, 180 or 270 degrees; other angles give null
	protected Image rotateImage(Image src, int angle, int currentWidth,
			int currentHeight) {
		int loopBreak = LayoutState.loopBreak;
		// The requested region is clamped to the source size and taken from its top-left corner;
		// an interruption or an aborted grab returns null.
		int srcWidth = src.getWidth(null);
		int srcHeight = src.getHeight(null);

		if (currentWidth > srcWidth) {
			currentWidth = srcWidth;
		}

		if (currentHeight > srcHeight) {
			currentHeight = srcHeight;
		}

		int[] pixels = new int[srcWidth * srcHeight];
		int[] dest = new int[currentWidth * currentHeight];

		PixelGrabber dataGrabber = new PixelGrabber(src, 0, 0, srcWidth, srcHeight,
				pixels, 0, srcWidth);

		try {
			dataGrabber.grabPixels();
		} catch (InterruptedException e) {
			return null;
		}

		if ((dataGrabber.getStatus() & ImageObserver.ABORT) != 0) {
			return null;
		}
		MemoryImageSource imageSource = null;

		// At 90 the region turns counterclockwise into an image currentHeight wide: for a 3 by 2
		// region, source (2, 0) lands at index 0, the top-left, and (0, 0) at index 4, the
		// bottom-left.
		if (angle == 90) {
			for (int x = 0; x < currentWidth; x++) {
				for (int y = 0; y < currentHeight; y++) {
					dest[((currentWidth - x - 1) * currentHeight + y)] = pixels[(y * srcWidth + x)];

					if (loopBreak != 0)
						break;
				}

				if (loopBreak != 0)
					break;
			}

			imageSource = new MemoryImageSource(currentHeight, currentWidth,
					dest, 0, currentHeight);
		} else if (angle == 180) {
			// At 180 both coordinates are mirrored and the size stays the same.
			for (int x = 0; x < currentWidth; x++) {
				for (int y = 0; y < currentHeight; y++) {
					dest[((currentHeight - y - 1) * currentWidth + (currentWidth
							- x - 1))] = pixels[(y * srcWidth + x)];

					if (loopBreak != 0)
						break;
				}

				if (loopBreak != 0)
					break;
			}

			imageSource = new MemoryImageSource(currentWidth, currentHeight,
					dest, 0, currentWidth);
		} else if (angle == 270) {
			// At 270 the turn is clockwise: source (0, 0) lands at index currentHeight - 1, the
			// top-right.
			for (int x = 0; x < currentWidth; x++) {
				for (int y = 0; y < currentHeight; y++) {
					dest[(x * currentHeight + (currentHeight - y - 1))] = pixels[(y * srcWidth + x)];

					if (loopBreak != 0)
						break;
				}

				if (loopBreak != 0)
					break;
			}

			imageSource = new MemoryImageSource(currentHeight, currentWidth,
					dest, 0, currentHeight);
		} else {
			return null;
		}

		return Toolkit.getDefaultToolkit().createImage(imageSource);
	}

	/**
	 * Copies the stored colors into the boxes and labels; call it after changing fillColor or
	 * backColor and before painting.
	 */
	public void applyColors() {
		background = backColor;
		bearerBars.background = fillColor;
		quietZone.background = backColor;

		content.setFillColor(fillColor);
		content.setAlternateColor(backColor);

		labelGroup.background = backColor;
		labelGroup.titleColor = labelColor;
		labelGroup.subColor = valueColor;
	}

	public void setSampleRate(int sampleRate) {
		this.sampleRate = (sampleRate < 2 ? 1 : sampleRate);
	}

	public void setSource(Settings source) {
		this.source = source;
	}

	public void setFillColor(Color fillColor) {
		this.fillColor = fillColor;
	}

	public void setCaptionFont(Font captionFont) {
		this.captionFont = captionFont;
	}

	/**
	 * Draws the whole padded image at the target's origin. rotateMode 0 paints directly, while 1,
	 * 2 and 3 paint into an RGB buffer that is turned 90, 180 or 270 degrees. Any other non-zero
	 * mode leaves the angle at 0, rotateImage returns null and the unrotated buffer is drawn.
	 */
	public void paint(Graphics g, int rotateMode) {
		int loopBreak = LayoutState.loopBreak;
		int w = width + extraLeft + extraRight;
		int h = height + extraTop + extraBottom;
		offsetX = extraLeft;
		offsetY = extraTop;

		BufferedImage cachedImage = null;
		Graphics cachedImageGraphics = g;

		if (rotateMode != 0) {
			cachedImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			cachedImageGraphics = cachedImage.createGraphics();
			cachedImageGraphics.setColor(background);
			cachedImageGraphics.fillRect(0, 0, w, h);
		}

		g.setColor(background);
		cachedImageGraphics.fillRect(0, 0, w, h);

		paint(cachedImageGraphics);

		if (rotateMode != 0) {
			cachedImageGraphics.dispose();
			int angle = 0;

			if (rotateMode == 1) {
				angle = 90;
			}

			if (rotateMode == 2) {
				angle = 180;
			}

			if (rotateMode == 3) {
				angle = 270;
			}

			Image rotatedImage = rotateImage(cachedImage, angle, w, h);

			if (rotatedImage == null) {
				g.drawImage(cachedImage, 0, 0, null);
				if (loopBreak == 0) {
					return;
				}
			}

			g.drawImage(rotatedImage, 0, 0, null);
		}
	}

	/**
	 * Always renders through a buffer and draws it at the clip rectangle's x and y; the
	 * rectangle's size is not used. Direction 0 or an unknown value draws the buffer unrotated.
	 */
	public void renderRotated(Graphics g, int direction, Rectangle2D clipRect) {
		int loopBreak = LayoutState.loopBreak;
		int w = width + extraLeft + extraRight;
		int h = height + extraTop + extraBottom;
		offsetX = extraLeft;
		offsetY = extraTop;

		BufferedImage cachedImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);

		Graphics cachedImageGraphics = cachedImage.createGraphics();
		cachedImageGraphics.setColor(background);
		cachedImageGraphics.fillRect(0, 0, w, h);

		paint(cachedImageGraphics);
		cachedImageGraphics.dispose();

		int angle = 0;

		if (direction == 1) {
			angle = 90;
		}

		if (direction == 2) {
			angle = 180;
		}

		if (direction == 3) {
			angle = 270;
		}
		Image rotatedImage = null;

		if (direction != 0) {
			rotatedImage = rotateImage(cachedImage, angle, w, h);
		}

		if (rotatedImage == null) {
			g.drawImage(cachedImage, (int) clipRect.getX(),
					(int) clipRect.getY(), null);
			if (loopBreak == 0) {
				return;
			}
		}
		g.drawImage(rotatedImage, (int) clipRect.getX(), (int) clipRect.getY(),
				null);
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setCaptionVisible(boolean captionVisible) {
		this.captionVisible = captionVisible;
	}

	/**
	 * Uses the current width and height as the target before measure overwrites them; with
	 * LayoutState.loopBreak at 0, symbols without a row grid go through fitWithin and the others
	 * through fitScaled.
	 */
	public void fit(boolean stretch, int alignment) {
		int containerWidth = this.width;
		int containerHeight = this.height;
		if ((content.rows == null) || (content.rows.length == 0)) {
			fitWithin(stretch, alignment, containerWidth, containerHeight);
			if (LayoutState.loopBreak == 0) {
				return;
			}
		}
		fitScaled(stretch, alignment, containerWidth, containerHeight);
	}

	/**
	 * Asks the source to resolve each option; configureMargins reads the resulting modes, so this
	 * call comes first.
	 */
	public void configure(boolean checksumRequested, int quietZoneOption,
			int bearerBarOption, boolean labelsRequested) {
		withChecksum = source.resolveChecksum(checksumRequested);
		quietZoneMode = source.resolveQuietZones(quietZoneOption);
		bearerBarMode = source.resolveBearerBars(bearerBarOption);
		showLabels = source.resolveShowLabels(labelsRequested);
	}

	/**
	 * Links each symbol label to content.cells and each add-on label to content.addOnCells, so it
	 * must follow loadImage and loadAddOn. Symbol labels come first in the combined array; without
	 * symbol labels the group's labels are left unchanged.
	 */
	public void applyLabels(int[] codes, int[] addOnCodes) {
		int loopBreak = LayoutState.loopBreak;
		if (!showLabels)
			return;

		TextLabel[] symbolLabels = source
				.toLabels(codes, withChecksum);
		TextLabel[] addOnLabels = source.toAddOnLabels(addOnCodes, withChecksum,
				1);

		if ((symbolLabels != null) && (symbolLabels.length > 0)) {
			if ((addOnLabels != null) && (addOnLabels.length > 0)) {
				labelGroup.labels = new TextLabel[symbolLabels.length + addOnLabels.length];

				for (int i = 0; i < symbolLabels.length; i++) {
					labelGroup.labels[i] = symbolLabels[i];
					labelGroup.labels[i].cells = content.cells;

					if (loopBreak != 0)
						break;
				}

				for (int i = symbolLabels.length; i < labelGroup.labels.length; i++) {
					labelGroup.labels[i] = addOnLabels[(i - symbolLabels.length)];
					labelGroup.labels[i].cells = content.addOnCells;

					if (loopBreak != 0)
						break;
				}

				if (loopBreak == 0) {
					return;
				}
			}

			labelGroup.labels = new TextLabel[symbolLabels.length];

			for (int i = 0; i < labelGroup.labels.length; i++) {
				labelGroup.labels[i] = symbolLabels[i];
				labelGroup.labels[i].cells = content.cells;

				if (loopBreak != 0)
					break;
			}
		}
	}

	/**
	 * Row height comes from the source ratio when that is positive, truncated: scale 2 and ratio
	 * 40.5 give 81; otherwise it is baseHeight. The add-on height is the add-on ratio times
	 * baseHeight, also truncated.
	 */
	public void updateLayout() {
		content.setModuleWidth(scale);

		float proportion = source.getRowHeightRatio();

		if (proportion > 0.0F) {
			content.setRowHeight((int) (scale * proportion));
			if (LayoutState.loopBreak != 0)
				content.setRowHeight(baseHeight);
		} else {
			content.setRowHeight(baseHeight);
		}
		content.setFixedWideRatio(source.hasWideRatio());

		content.setWideRatio(source.getWideRatio());

		content.setSpacingFactor(source.getSpacingFactor());

		content.setAddOnHeight((int) (source.getAddOnHeightRatio() * baseHeight));

		content.setAddOnGap(addOnGap);

		labelGroup.titleFont = labelFont;
		labelGroup.subFont = valueFont;
	}

	public void setCaptionAlign(int captionAlign) {
		this.captionAlign = captionAlign;
	}

	public void setBackColor(Color backColor) {
		this.backColor = backColor;
	}

	/**
	 * The quiet zone is ten modules thick, 20 pixels at scale 2; mode 1 applies it to all sides, 2
	 * to left and right only. Bearer mode 1 uses offsetX for the sides and offsetY for top and
	 * bottom, and mode 2 sets only top and bottom. Each case stops at its break while
	 * LayoutState.loopBreak is 0.
	 */
	public void configureMargins(boolean checksumRequested, int quietZoneOption, int bearerBarOption, boolean labelsRequested) {
		int loopBreak = LayoutState.loopBreak;
		int zoneWidth = scale * 10;

		switch (quietZoneMode) {
		case 1:
			quietZone.left = zoneWidth;
			quietZone.right = zoneWidth;
			quietZone.top = zoneWidth;
			quietZone.bottom = zoneWidth;
			if (loopBreak == 0)
				break;
		case 2:
			quietZone.left = zoneWidth;
			quietZone.right = zoneWidth;
			quietZone.top = 0;
			quietZone.bottom = 0;
			if (loopBreak == 0)
				break;
		default:
			quietZone.left = 0;
			quietZone.right = 0;
			quietZone.top = 0;
			quietZone.bottom = 0;
		}

		switch (bearerBarMode) {
		case 1:
			bearerBars.left = offsetX;
			bearerBars.right = offsetX;
			bearerBars.top = offsetY;
			bearerBars.bottom = offsetY;
			if (loopBreak == 0)
				break;
		case 2:
			bearerBars.left = 0;
			bearerBars.right = 0;
			bearerBars.top = offsetY;
			bearerBars.bottom = offsetY;
			if (loopBreak == 0)
				break;
		default:
			bearerBars.left = 0;
			bearerBars.right = 0;
			bearerBars.top = 0;
			bearerBars.bottom = 0;
		}
	}

	/**
	 * Sizes nest outward: content 100 wide with quiet zones of 20 and bearer sides of 3 gives
	 * quietZone 140 and bearerBars 146, which becomes width.
	 */
	public void measure() {
		int loopBreak = LayoutState.loopBreak;
		updateLayout();
		layoutAt(0, 0);
		content.layout();
		labelGroup.measure();

		quietZone.width = (quietZone.left + content.width + quietZone.right);
		quietZone.height = (quietZone.top + content.height + quietZone.bottom);
		bearerBars.width = (bearerBars.left + quietZone.width + bearerBars.right);
		bearerBars.height = (bearerBars.top + quietZone.height + bearerBars.bottom);

		labelGroup.layoutBounds();
		width = bearerBars.width;
		height = bearerBars.height;

		// Labels that reach above the top push the whole stack down by the overhang and add it to
		// the height.
		if ((labelGroup.bounds != null) && (labelGroup.bounds.y < 0)) {
			int overhang = -labelGroup.bounds.y;
			layoutAt(0, overhang);
			content.layout();
			labelGroup.layoutBounds();
			height = (bearerBars.height + overhang);
		}

		// Height grows to at least the bottom edge of the first label.
		if ((labelGroup != null) && (showLabels)) {
			int decorBottom = 0;

			if (labelGroup.labels != null) {
				decorBottom = labelGroup.labels[0].y + labelGroup.labels[0].height;
			}

			if (height < decorBottom) {
				height = decorBottom;
			}
			if (Settings.flowFlag)
				LayoutState.loopBreak = loopBreak + 1;
		}
	}

	public void setCaptionColor(Color captionColor) {
		this.captionColor = captionColor;
	}

	public Settings getSource() {
		return this.source;
	}
}
