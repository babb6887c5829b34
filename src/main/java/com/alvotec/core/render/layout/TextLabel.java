/*
 * A text label tied to a span of cells. layout builds the bounding box of cells firstIndex through
 * lastIndex and places the label relative to it, using position, anchorMode, the offsets and the
 * label's own width and height. Only ANCHOR_START gives a position; other anchors leave x and y
 * unchanged. paint draws the text with its top at the placed point, shifted by the caller's
 * offset.
 */
package com.alvotec.core.render.layout;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

public class TextLabel extends Component {
    public static int counter = 0;
    public static int POS_INSIDE = 1;
    public static int POS_ABOVE = 2;
    public static int POS_OVERLAY = 3;
    public static int POS_FLOAT = 4;
    public static int POS_FIXED = 5;
    public static int POS_CUSTOM = 6;
    public static int POS_LEFT = 7;
    public static int POS_BELOW = 8;
    public static int POS_RIGHT = 9;
    public static int ANCHOR_START = 16;
    public static int ANCHOR_END = 32;
    public static int ANCHOR_CENTER = 48;

    public Cell[] cells = null;
    public int state = 0;
    public String text = "";
    /**
     * -1 in either index means the whole cells array.
     */
    public int firstIndex = -1;
    public int lastIndex = -1;
    public int position = POS_BELOW;
    public int anchorMode = ANCHOR_START;
    /**
     * Pixel gaps between the label and the cell box.
     */
    public int offsetX = 5;
    public int offsetY = 5;

    public TextLabel() {
        super(Color.BLACK);
    }

    public TextLabel(Cell[] cells) {
        super(Color.BLACK);
        this.cells = cells;
    }

    public void layout() {
        if (this.cells == null) {
            return;
        }
        // Both indexes reset to the full range, and the result persists for later calls. The cells
        // array must be non-empty and the indexes in range.
        if (this.firstIndex == -1 || this.lastIndex == -1) {
            this.firstIndex = 0;
            this.lastIndex = this.cells.length - 1;
        }
        int maxHeight = 0;
        for (int y = this.firstIndex; y <= this.lastIndex; y++) {
            maxHeight = Math.max(this.cells[y].height, maxHeight);
            if (LayoutState.loopBreak != 0) {
                break;
            }
        }
        // For example, a first cell at x 10 and a last cell at x 40 with width 3 give a box 33
        // wide starting at x 10.
        Rectangle labelBounds = new Rectangle(this.cells[this.firstIndex].x, this.cells[this.firstIndex].y, (this.cells[this.lastIndex].x - this.cells[this.firstIndex].x) + this.cells[this.lastIndex].width, maxHeight);
        if (this.position == POS_BELOW) {
            if (this.anchorMode != ANCHOR_START) {
                return;
            }
            // Centred under the box: a label 20 wide over the 33-wide box gets x = 10 + 6 = 16.
            this.x = labelBounds.x + ((labelBounds.width - this.width) / 2);
            this.y = (labelBounds.y + labelBounds.height) + this.offsetY;
            if (LayoutState.loopBreak == 0) {
                return;
            }
        }
        if (this.position == POS_LEFT) {
            if (this.anchorMode != ANCHOR_START) {
                return;
            }
            // The label's right edge sits offsetX left of the box, and it uses the same
            // below-the-box y as POS_BELOW.
            this.x = (labelBounds.x - this.width) - this.offsetX;
            this.y = (labelBounds.y + labelBounds.height) + this.offsetY;
            if (LayoutState.loopBreak == 0) {
                return;
            }
        }
        if (this.position == POS_RIGHT) {
            if (this.anchorMode != ANCHOR_START) {
                return;
            }
            this.x = (labelBounds.x + labelBounds.width) + this.offsetX;
            this.y = (labelBounds.y + labelBounds.height) + this.offsetY;
            if (LayoutState.loopBreak == 0) {
                return;
            }
        }
        if (this.position == POS_ABOVE && this.anchorMode == ANCHOR_START) {
            this.x = labelBounds.x + ((labelBounds.width - this.width) / 2);
            // The label's bottom sits offsetY above the box's top.
            this.y = (labelBounds.y - this.height) - this.offsetY;
        }
    }


    /**
     * drawString takes a baseline, so adding the ascent makes this.y the top of the text.
     */
    public void paint(Graphics g, int xPos, int yPos) {
        int ascent = g.getFontMetrics().getAscent();
        g.setColor(this.color);
        g.drawString(this.text, this.x + xPos, this.y + yPos + ascent);
    }

}
