/*
 * Draws, measures and places a group of text labels as one caption. Each label gets the sub font
 * and colour when its state is 1, and the title font and colour otherwise. measure stores each
 * label's text width and line height. layoutBounds then lets each label place itself and takes the
 * extent of the label positions. Call measure before layoutBounds, because TextLabel.layout
 * centres and offsets the label using the width and height that measure writes.
 */
package com.alvotec.core.render.layout;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

class Caption extends Component {
    /**
     * Shared by both default fonts below; static initialisation finishes before any instance field
     * can build a Font from it.
     */
    private static final String FONT_NAME;

    /**
     * Stays null, or keeps its previous value, until layoutBounds finds labels spread out on both
     * axes.
     */
    public Rectangle bounds = null;
    /**
     * When null, paint and layoutBounds return at once and measure returns false.
     */
    public TextLabel[] labels = null;
    /**
     * Style 0 is Font.PLAIN; sizes are in points.
     */
    public Font titleFont = new Font(FONT_NAME, 0, 12);
    public Color titleColor = Color.BLACK;
    public Font subFont = new Font(FONT_NAME, 0, 10);
    public Color subColor = Color.BLACK;

    // Font family name, decoded when the class loads.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            // Each character is XORed with one of five keys, chosen by its index modulo 5, so the
            // keys repeat every five characters.
            switch (index % 5) {
                case 0:
                    key = 14;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 72;
                    break;
                default:
                    key = 87;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        // intern hands back the pooled instance for equal strings.
        FONT_NAME = new String(chars).intern();
    }

    public Caption() {
    }

    /**
     * The colour is stored on the label because TextLabel.paint draws in its own colour. The font
     * is set on g before each label, since TextLabel.paint reads the ascent from g's current font.
     */
    public void paint(Graphics g, int xPos, int yPos) {
        int i;
        if (this.labels == null) {
            return;
        }
        i = 0;
        while (i < this.labels.length) {
            if (this.labels[i].state == 1) {
                this.labels[i].color = this.subColor;
                g.setFont(this.subFont);
                if (LayoutState.loopBreak != 0) {
                    this.labels[i].color = this.titleColor;
                    g.setFont(this.titleFont);
                }
            } else {
                this.labels[i].color = this.titleColor;
                g.setFont(this.titleFont);
            }
            // xPos and yPos pass through unchanged as a shift added to every label's own position.
            this.labels[i].paint(g, xPos, yPos);
            i++;
            if (LayoutState.loopBreak != 0) {
                return;
            }
        }
    }


    public boolean measure() {
        int i;
        if (this.labels == null) {
            return false;
        }
        // The 1x1 image only supplies a Graphics2D for font metrics; nothing is drawn on it.
        Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
        i = 0;
        while (i < this.labels.length) {
            if (this.labels[i].state == 1) {
                g.setFont(this.subFont);
                if (LayoutState.loopBreak != 0) {
                    g.setFont(this.titleFont);
                }
            } else {
                g.setFont(this.titleFont);
            }
            // The width is the advance of the text in the selected font, so an empty text gives 0.
            // The height is the font's full line height, not the height of the text itself.
            this.labels[i].width = g.getFontMetrics().stringWidth(this.labels[i].text);
            this.labels[i].height = g.getFontMetrics().getHeight();
            i++;
            if (LayoutState.loopBreak != 0) {
                return true;
            }
        }
        // Returns true whenever labels is non-null, even for an empty array.
        return true;
    }

    public void layoutBounds() {
        int i;
        // The sentinels start inverted, so with an empty array minX stays above maxX and no bounds
        // are made.
        int minX = 65535;
        int maxX = -65535;
        int minY = 65535;
        int maxY = -65535;
        if (this.labels == null) {
            return;
        }
        i = 0;
        while (i < this.labels.length) {
            this.labels[i].layout();
            if (this.labels[i].x < minX) {
                minX = this.labels[i].x;
            }
            if (this.labels[i].x > maxX) {
                maxX = this.labels[i].x;
            }
            if (this.labels[i].y < minY) {
                minY = this.labels[i].y;
            }
            if (this.labels[i].y > maxY) {
                maxY = this.labels[i].y;
            }
            i++;
            if (LayoutState.loopBreak != 0) {
                break;
            }
        }
        // Both spreads must be strictly positive. For example, labels at (10,50) and (40,50) share
        // a y, so bounds are not replaced.
        if (minX < maxX && minY < maxY) {
            // The size spans only the label origins and excludes the labels' own widths and
            // heights.
            this.bounds = new Rectangle(minX, minY, maxX - minX, maxY - minY);
        }
    }
}
