package com.alvotec.core.render.layout;

import com.alvotec.core.barcode.Settings;
import com.a.a.a.markup.MarkupParser;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

public class ImageBox extends Component {

	private FlowPanel content = new FlowPanel();
	private Margin border = new Margin();
	private Margin margin = new Margin();
	private Caption decor = new Caption();

	private Settings source = null;
	private int fitMode = 0;
	private int sizeMode = 0;

	private boolean mirrored = false;
	private boolean showDecor = true;

	public Font labelFont = new Font(fontName, 0, 9);
	public Color labelColor = Color.BLACK;
	public Font valueFont = new Font(fontName, 0, 9);
	public Color valueColor = Color.BLACK;

	public int scale = 1;
	public int baseHeight = 80;

	public int extraLeft = 0;
	public int extraRight = 0;
	public int extraTop = 0;
	public int extraBottom = 0;

	public int pad = 0;
	public int defaultWidth = 32;
	public int defaultHeight = 80;
	public int offsetX = 3;
	public int offsetY = 3;

	public Color fillColor = Color.BLACK;
	public Color backColor = Color.WHITE;

	private boolean captionVisible = false;
	private String caption = "";
	private Font captionFont = new Font(fontName, 0, 12);
	private Color captionColor = Color.RED;
	private int sampleRate = 1;
	private int captionAlign = 0;

	private static final String fontName;
	public int align;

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

	private void layoutAt(int x, int y) {
		margin.x = x;
		margin.y = y;

		border.x = margin.x + margin.left;
		border.y = margin.y + margin.top;

		content.x = border.x + border.left;
		content.y = border.y + border.top;
	}

	private void paint(Graphics g) {
		g.setColor(background);
		g.fillRect(offsetX, offsetY, width, height);

		if (margin.width > 0 && margin.height > 0) {
			g.setColor(margin.background);
			g.fillRect(offsetX + margin.x, offsetY + margin.y, margin.width, margin.height);
		}

		if (border.width > 0 && border.height > 0) {
			g.setColor(border.background);
			g.fillRect(offsetX + border.x, offsetY + border.y, border.width, border.height);
		}

		content.paint(g, offsetX, offsetY);

		if (showDecor)
			decor.paint(g, offsetX, offsetY);

		if (this.captionVisible && isSampled()) {
			g.setColor(this.captionColor);
			g.setFont(this.captionFont);

			if (this.captionAlign == 0) {
				g.drawString(caption, offsetX + content.x, offsetY + content.y + 12);
			}
		}
	}

	private void fitWithin(boolean enableWidthFit, int scaleMode,
			int availableWidth, int availableHeight) {
		int loopBreak = LayoutState.loopBreak;
		updateLayout();
		measure();

		widthFit: if (availableWidth > width) {
			if (enableWidthFit) {
				int delta = availableWidth / width;
				border.scale(delta, 1);
				margin.scale(delta, delta);
				scale *= delta;
				updateLayout();
				measure();
			}

			int recharge = availableWidth - width;

			if (scaleMode == 0) {
				extraRight += recharge;
				if (loopBreak == 0) {
					break widthFit;
				}
			}

			if (scaleMode == 2) {
				extraLeft += recharge;
				if (loopBreak == 0) {
					break widthFit;
				}
			}

			extraLeft += recharge / 2;
			extraRight += recharge - recharge / 2;
		}

		if (availableHeight > height) {
			if (enableWidthFit) {
				baseHeight += availableHeight - height;
				updateLayout();
				measure();
			}

			int scale = availableHeight - height;

			extraTop += scale / 2;
			extraBottom += scale - scale / 2;
		}
	}

	private void fitScaled(boolean allowHeightScale, int mode,
			int targetWidth, int targetHeight) {
		int loopBreak = LayoutState.loopBreak;
		updateLayout();
		measure();

		int widthScale = 1;
		int heightScale = 1;

		if (allowHeightScale) {
			if (targetWidth > width) {
				widthScale = targetWidth / width;
			}

			if (targetHeight > height) {
				heightScale = targetHeight / height;
			}
		}

		scale *= widthScale;
		baseHeight *= heightScale;
		border.scale(widthScale, heightScale);
		margin.scale(widthScale, heightScale);
		updateLayout();
		measure();

		int extraWidth = targetWidth - width;

		widthFit: if (extraWidth > 0) {
			if (mode == 0) {
				extraRight += extraWidth;
				if (loopBreak == 0)
					break widthFit;
			}
			if (mode == 2) {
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
		int roll = (int) (Math.random() * 1000.0D);
		if (sampleRate < 2) {
			return true;
		}

		return roll % sampleRate == 0;
	}

	public int loadImage(MarkupParser parser) {
		int loopBreak = LayoutState.loopBreak;
		if (this.source == null) {
			return 4096;
		}
		content.leadItems = null;
		content.rows = null;
		content.tailItems = null;
		decor.items = null;
		decor.bounds = null;
		int[] encoded = source.readCodes(parser);

		if (mirrored) {
			encoded = source.addChecksum(encoded);
		}
		LayoutState[] leadItems = source.encodeModules(encoded);

		if ((leadItems != null) && (leadItems.length > 0)) {
			content.leadItems = new Cell[leadItems.length];

			for (int i = 0;; i++) {
				if (i >= leadItems.length) {
					break;
				}
				content.leadItems[i] = new Cell();
				content.leadItems[i].style = leadItems[i];

				if (loopBreak != 0)
					break;
			}
		}
		LayoutState[][] rows = source.encodeRows(encoded);

		if ((rows != null) && (rows.length > 0)) {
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

	public int loadAddOn(int[] palette) {
		int loopBreak = LayoutState.loopBreak;
		if (this.source == null) {
			return 4096;
		}
		LayoutState[] tailItems = source.encodeAddOnModules(palette, 1);

		if ((tailItems != null) && (tailItems.length > 0)) {
			content.tailItems = new Cell[tailItems.length];

			for (int i = 0;; i++) {
				if (i >= tailItems.length) {
					break;
				}
				content.tailItems[i] = new Cell();
				content.tailItems[i].style = tailItems[i];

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
		int width = src.getWidth(null);
		int height = src.getHeight(null);

		int tWidth = width;
		int tHeight = height;

		if (currentWidth > tWidth) {
			currentWidth = tWidth;
		}

		if (currentHeight > tHeight) {
			currentHeight = tHeight;
		}

		int[] pixels = new int[tWidth * tHeight];
		int[] dest = new int[currentWidth * currentHeight];

		PixelGrabber dataGrabber = new PixelGrabber(src, 0, 0, tWidth, tHeight,
				pixels, 0, tWidth);

		try {
			dataGrabber.grabPixels();
		} catch (InterruptedException e) {
			return null;
		}

		if ((dataGrabber.getStatus() & 0x80) != 0) {
			return null;
		}
		MemoryImageSource imageSource = null;

		if (angle == 90) {
			for (int x = 0; x < currentWidth; x++) {
				for (int y = 0; y < currentHeight; y++) {
					dest[((currentWidth - x - 1) * currentHeight + y)] = pixels[(y * tWidth + x)];

					if (loopBreak != 0)
						break;
				}

				if (loopBreak != 0)
					break;
			}

			imageSource = new MemoryImageSource(currentHeight, currentWidth,
					dest, 0, currentHeight);
		} else if (angle == 180) {
			for (int x = 0; x < currentWidth; x++) {
				for (int y = 0; y < currentHeight; y++) {
					dest[((currentHeight - y - 1) * currentWidth + (currentWidth
							- x - 1))] = pixels[(y * tWidth + x)];

					if (loopBreak != 0)
						break;
				}

				if (loopBreak != 0)
					break;
			}

			imageSource = new MemoryImageSource(currentWidth, currentHeight,
					dest, 0, currentWidth);
		} else if (angle == 270) {
			for (int x = 0; x < currentWidth; x++) {
				for (int y = 0; y < currentHeight; y++) {
					dest[(x * currentHeight + (currentHeight - y - 1))] = pixels[(y * tWidth + x)];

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

	public void applyColors() {
		background = backColor;
		margin.background = fillColor;
		border.background = backColor;

		content.setFillColor(fillColor);
		content.setAlternateColor(backColor);

		decor.background = backColor;
		decor.titleColor = labelColor;
		decor.subColor = valueColor;
	}

	public void setSampleRate(int rounds) {
		sampleRate = (rounds < 2 ? 1 : rounds);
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

	public void fit(boolean indicator, int maxWidth) {
		int containerWidth = this.width;
		int containerHeight = this.height;
		if ((content.rows == null) || (content.rows.length == 0)) {
			fitWithin(indicator, maxWidth, containerWidth, containerHeight);
			if (LayoutState.loopBreak == 0) {
				return;
			}
		}
		fitScaled(indicator, maxWidth, containerWidth, containerHeight);
	}

	public void configure(boolean mirrorDisabled, int sizeOption,
			int scaleOption, boolean decorFlag) {
		mirrored = source.resolveChecksum(mirrorDisabled);
		sizeMode = source.resolveQuietZones(sizeOption);
		fitMode = source.resolveBearerBars(scaleOption);
		showDecor = source.resolveShowLabels(decorFlag);
	}

	public void applyLabels(int[] extraLead, int[] extraTail) {
		int loopBreak = LayoutState.loopBreak;
		if (!showDecor)
			return;

		TextLabel[] leadLabels = source
				.toLabels(extraLead, mirrored);
		TextLabel[] tailLabels = source.toAddOnLabels(extraTail, mirrored,
				1);

		if ((leadLabels != null) && (leadLabels.length > 0)) {
			if ((tailLabels != null) && (tailLabels.length > 0)) {
				decor.items = new TextLabel[leadLabels.length + tailLabels.length];

				for (int i = 0; i < leadLabels.length; i++) {
					decor.items[i] = leadLabels[i];
					decor.items[i].items = content.leadItems;

					if (loopBreak != 0)
						break;
				}

				for (int i = leadLabels.length; i < decor.items.length; i++) {
					decor.items[i] = tailLabels[(i - leadLabels.length)];
					decor.items[i].items = content.tailItems;

					if (loopBreak != 0)
						break;
				}

				if (loopBreak == 0) {
					return;
				}
			}

			decor.items = new TextLabel[leadLabels.length];

			for (int i = 0; i < decor.items.length; i++) {
				decor.items[i] = leadLabels[i];
				decor.items[i].items = content.leadItems;

				if (loopBreak != 0)
					break;
			}
		}
	}

	public void updateLayout() {
		content.setGap(scale);

		float proportion = source.getRowHeightRatio();

		if (proportion > 0.0F) {
			content.setRowHeight((int) (scale * proportion));
			if (LayoutState.loopBreak != 0)
				content.setRowHeight(baseHeight);
		} else {
			content.setRowHeight(baseHeight);
		}
		content.setFixedWidth(source.hasWideRatio());

		float scaleFactor = source.getWideRatio();
		content.setScaleFactor(scaleFactor);

		float marginY = source.getSpacingFactor();
		content.setMarginY(marginY);

		float altRatio = source.getAddOnHeightRatio();
		content.setAltHeight((int) (altRatio * baseHeight));

		content.setMinSpacing(align);

		decor.titleFont = labelFont;
		decor.subFont = valueFont;
	}

	public void setCaptionAlign(int captionAlign) {
		this.captionAlign = captionAlign;
	}

	public void setBackColor(Color backColor) {
		this.backColor = backColor;
	}

	public void configureMargins(boolean mirrorFlag, int sizeOption, int scaleOption, boolean decorFlag) {
		int loopBreak = LayoutState.loopBreak;
		int btm = scale * 10;
		int tp = scale * 10;

		switch (sizeMode) {
		case 1:
			border.left = tp;
			border.right = tp;
			border.top = btm;
			border.bottom = btm;
			if (loopBreak == 0)
				break;
		case 2:
			border.left = tp;
			border.right = tp;
			border.top = 0;
			border.bottom = 0;
			if (loopBreak == 0)
				break;
		default:
			border.left = 0;
			border.right = 0;
			border.top = 0;
			border.bottom = 0;
		}

		switch (fitMode) {
		case 1:
			margin.left = offsetX;
			margin.right = offsetX;
			margin.top = offsetY;
			margin.bottom = offsetY;
			if (loopBreak == 0)
				break;
		case 2:
			margin.left = 0;
			margin.right = 0;
			margin.top = offsetY;
			margin.bottom = offsetY;
			if (loopBreak == 0)
				break;
		default:
			margin.left = 0;
			margin.right = 0;
			margin.top = 0;
			margin.bottom = 0;
		}
	}

	public void measure() {
		int loopBreak = LayoutState.loopBreak;
		updateLayout();
		layoutAt(0, 0);
		content.layout();
		decor.measure();

		border.width = (border.left + content.width + border.right);
		border.height = (border.top + content.height + border.bottom);
		margin.width = (margin.left + border.width + margin.right);
		margin.height = (margin.top + border.height + margin.bottom);

		decor.layoutBounds();
		width = margin.width;
		height = margin.height;

		if ((decor.bounds != null) && (((Rectangle) decor.bounds).y < 0)) {
			int count = 0 - ((Rectangle) decor.bounds).y;
			layoutAt(0, count);
			content.layout();
			decor.layoutBounds();
			height = (margin.height + count);
		}

		if ((decor != null) && (showDecor)) {
			int decorBottom = 0;

			if (decor.items != null) {
				decorBottom = decor.items[0].y + decor.items[0].height;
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
