/*
 * Positions cells in a horizontal flow: a main row, then add-on cells continuing on the same line,
 * then further rows stacked below. layout walks these three groups in order, carrying a running x
 * and y. It hands each cell to layoutItem, which sets the cell's colour, width, height and
 * position from its LayoutState style and the panel's settings, and finally stores the total width
 * and height. paint visits the cells in the same order and delegates drawing to each one. Set the
 * configuration before calling layout, and call layout before paint, since paint only draws the
 * coordinates that layout wrote.
 */
package com.alvotec.core.render.layout;

import java.awt.Color;
import java.awt.Graphics;

class FlowPanel extends Component {
    private static final String MISSING_ITEM_MESSAGE;

    /**
     * The main row, placed from x offset 0 on the panel's top band of height rowHeight.
     */
    public Cell[] cells = null;
    /**
     * Placed after the main row on the same line, with addOnHeight as the base height. Each is
     * pushed down by rowHeight - addOnHeight so that, with a default full-height style, its bottom
     * lines up with the main row's bottom.
     */
    public Cell[] addOnCells = null;
    public Cell[][] rows = null;
    /**
     * The base unit: width of a scale-1 cell, base for computeSpacing, and multiplier for a row's
     * weight advance.
     */
    private int moduleWidth = 1;
    /**
     * When true, every cell whose scale is not exactly 1 gets wideRatio modules instead of scale
     * modules; for example, ratio 2.0 with module 3 gives width 6.
     */
    private boolean fixedWideRatio = false;
    private float wideRatio = 2.0f;
    /**
     * With the defaults, add-on cells start 80 - 64 = 16 pixels lower than main cells.
     */
    private int rowHeight = 80;
    private int addOnHeight = 64;
    private float paddingX = 1.0f;
    private float paddingY = 1.0f;
    private float marginX = 1.0f;
    private float spacingFactor = 1.0f;
    /**
     * Added once, before the first add-on cell; setAddOnGap keeps it positive.
     */
    private int addOnGap = 1;
    /**
     * Cells of style kind 0 get fillColor and every other kind gets alternateColor.
     */
    private Color fillColor = Color.BLACK;
    private Color alternateColor = Color.WHITE;

    // Message printed for a null item, decoded when the class loads.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            // The same five-key XOR cycle as in Caption, with different keys.
            switch (index % 5) {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 66;
                    break;
                case 3:
                    key = 51;
                    break;
                default:
                    key = 4;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        MISSING_ITEM_MESSAGE = new String(chars).intern();
    }

    public FlowPanel() {
    }

    /**
     * offsetX is relative to the panel's x, and rowBase is the vertical offset of the cell's row.
     * mainRow picks rowHeight or addOnHeight as baseSize, which drives both the default height and
     * the alignment.
     */
    private void layoutItem(Cell cell, int offsetX, int rowBase, boolean mainRow) {
        int baseSize;
        if (cell.style.getKind() == 0) {
            cell.color = this.fillColor;
            if (LayoutState.loopBreak != 0) {
                cell.color = this.alternateColor;
            }
        } else {
            cell.color = this.alternateColor;
        }
        widthBlock:
        {
            // The float comparison is exact, so a scale of 1.0001 goes through the ratio path.
            if (cell.style.getScale() == 1.0f) {
                cell.width = this.moduleWidth;
                if (LayoutState.loopBreak == 0) {
                    break widthBlock;
                }
            }
            if (this.fixedWideRatio) {
                // The product is truncated: ratio 2.5 with module 3 gives 7.
                cell.width = (int) (this.wideRatio * this.moduleWidth);
                if (LayoutState.loopBreak != 0) {
                    cell.width = (int) (cell.style.getScale() * this.moduleWidth);
                }
            } else {
                cell.width = (int) (cell.style.getScale() * this.moduleWidth);
            }
        }
        cell.x = offsetX + this.x;
        if (mainRow) {
            baseSize = this.rowHeight;
        } else {
            baseSize = this.addOnHeight;
        }
        heightBlock:
        {
            // Mode 0 gives the full base height. ALIGN_BOTTOM rounds size*base and the other modes
            // truncate it. For example, size 0.45 with base 64 is 28.8, so it becomes 29 for
            // bottom alignment and 28 for top or centre.
            if (cell.style.getMode() != 0) {
                if (cell.style.getMode() != LayoutState.ALIGN_BOTTOM) {
                    cell.height = (int) (cell.style.getSize() * baseSize);
                    if (LayoutState.loopBreak == 0) {
                        break heightBlock;
                    }
                }
                cell.height = (int) (cell.style.getSize() * baseSize + 0.5d);
                if (LayoutState.loopBreak != 0) {
                    if (mainRow) {
                        cell.height = this.rowHeight;
                    } else {
                        cell.height = this.addOnHeight;
                    }
                }
            } else if (mainRow) {
                cell.height = this.rowHeight;
            } else {
                cell.height = this.addOnHeight;
            }
        }
        // A positive weight overrides the height above. The weight is truncated before
        // multiplying, so weight 2.5 with width 3 gives 6, and weight 0.5 gives 0.
        if (cell.style.getWeight() > 0.0f) {
            cell.height = ((int) cell.style.getWeight()) * cell.width;
        }
        cell.y = this.y;
        // ALIGN_TOP leaves the cell at the band top. ALIGN_CENTER centres it, so a height of 40 in
        // an 80 band moves down 20. ALIGN_BOTTOM moves it down by baseSize - height. Mode 0 and
        // any other value get no shift.
        switch (cell.style.getMode()) {
            case LayoutState.ALIGN_TOP:
                break;
            case LayoutState.ALIGN_CENTER:
                cell.y += (int) ((baseSize - cell.height) / 2.0f);
                if (LayoutState.loopBreak == 0) {
                    break;
                }
            case LayoutState.ALIGN_BOTTOM:
                cell.y += baseSize - cell.height;
                break;
        }
        // The row offset is added after alignment so that the whole row moves as a unit.
        cell.y += rowBase;
        if (!mainRow) {
            cell.y += this.rowHeight - this.addOnHeight;
        }
    }


    public void setWideRatio(float wideRatio) {
        this.wideRatio = wideRatio;
    }


    public void setModuleWidth(int moduleWidth) {
        this.moduleWidth = moduleWidth;
    }

    public void setFillColor(Color fillColor) {
        this.fillColor = fillColor;
    }


    /**
     * Draws in the same order layout places the cells: main row, add-ons, then the extra rows.
     */
    public void paint(Graphics g, int xPos, int yPos) {
        int i;
        if (this.cells != null) {
            i = 0;
            while (true) {
                if (i >= this.cells.length) {
                    break;
                }
                this.cells[i].paint(g, xPos, yPos);
                i++;
                if (LayoutState.loopBreak != 0) {
                    break;
                }
            }
        }
        if (this.addOnCells != null) {
            i = 0;
            while (true) {
                if (i >= this.addOnCells.length) {
                    break;
                }
                this.addOnCells[i].paint(g, xPos, yPos);
                i++;
                if (LayoutState.loopBreak != 0) {
                    break;
                }
            }
        }
        if (this.rows != null) {
            i = 0;
            while (i < this.rows.length) {
                int j = 0;
                while (j < this.rows[i].length) {
                    this.rows[i][j].paint(g, xPos, yPos);
                    j++;
                    if (LayoutState.loopBreak != 0) {
                        break;
                    }
                }
                i++;
                if (LayoutState.loopBreak != 0) {
                    return;
                }
            }
        }
    }

    public void setFixedWideRatio(boolean fixedWideRatio) {
        this.fixedWideRatio = fixedWideRatio;
    }


    /**
     * Returns true in every case. The panel's width is runningX after the last cell placed, and
     * its height is the stacked band heights.
     */
    public boolean layout() {
        int i;
        int j;
        int runningX = 0;
        int runningY = 0;

        if (this.cells != null) {
            i = 0;
            while (true) {
                if (i >= this.cells.length) {
                    break;
                }
                cellBlock:
                {
                    // A null entry prints the message and is skipped without moving runningX.
                    if (this.cells[i] == null) {
                        System.out.println(MISSING_ITEM_MESSAGE);
                        if (LayoutState.loopBreak == 0) {
                            break cellBlock;
                        }
                    }
                    layoutItem(this.cells[i], runningX, 0, true);
                    runningX += this.cells[i].width;
                    // Main-row gaps go only between cells. Add-on and row cells add the gap even
                    // after their last cell, so that gap counts in the width.
                    if (this.cells[i].style.hasGapAfter() && i < this.cells.length - 1) {
                        runningX += computeSpacing(this.moduleWidth);
                    }
                }
                i++;
                if (LayoutState.loopBreak != 0) {
                    break;
                }
            }
            // Set only when a main row exists; add-ons sit inside this band and do not add height.
            runningY = this.rowHeight;
        }

        if (this.addOnCells != null) {
            // The gap is added even when there is no main row.
            runningX += this.addOnGap;
            i = 0;
            while (true) {
                if (i >= this.addOnCells.length) {
                    break;
                }
                addOnCellBlock:
                {
                    if (this.addOnCells[i] == null) {
                        System.out.println(MISSING_ITEM_MESSAGE);
                        if (LayoutState.loopBreak == 0) {
                            break addOnCellBlock;
                        }
                    }
                    layoutItem(this.addOnCells[i], runningX, 0, false);
                    runningX += this.addOnCells[i].width;
                    if (this.addOnCells[i].style.hasGapAfter()) {
                        runningX += computeSpacing(this.moduleWidth);
                    }
                }
                i++;
                if (LayoutState.loopBreak != 0) {
                    break;
                }
            }
        }

        // Every row must hold at least one cell, since its first cell's weight sets the row
        // advance.
        if (this.rows != null) {
            i = 0;
            while (i < this.rows.length) {
                j = 0;
                while (j < this.rows[i].length) {
                    layoutItem(this.rows[i][j], runningX, runningY, true);
                    runningX += this.rows[i][j].width;
                    if (this.rows[i][j].style.hasGapAfter()) {
                        runningX += computeSpacing(this.moduleWidth);
                    }
                    j++;
                    if (LayoutState.loopBreak != 0) {
                        break;
                    }
                }
                // x restarts at 0 between extra rows but not after the last one, so the last row's
                // extent becomes the width.
                if (i < this.rows.length - 1) {
                    runningX = 0;
                }
                if (this.rows[i][0].style.getWeight() > 0.0) {
                    // The sum is truncated after multiplying: runningY 80 with weight 2.5 and
                    // module 3 gives (int) 87.5 = 87.
                    runningY = (int) (runningY + this.rows[i][0].style.getWeight() * this.moduleWidth);
                    if (LayoutState.loopBreak != 0) {
                        runningY += this.rowHeight;
                    }
                } else {
                    runningY += this.rowHeight;
                }
                i++;
                if (LayoutState.loopBreak != 0) {
                    break;
                }
            }
        }

        this.width = runningX;
        this.height = runningY;
        return true;
    }


    public int getModuleWidth() {
        return this.moduleWidth;
    }


    public void setPaddingX(float paddingX) {
        this.paddingX = paddingX;
    }


    public void setRowHeight(int rowHeight) {
        this.rowHeight = rowHeight;
    }


    public void setAlternateColor(Color alternateColor) {
        this.alternateColor = alternateColor;
    }


    public void setPaddingY(float paddingY) {
        this.paddingY = paddingY;
    }


    public void setAddOnHeight(int addOnHeight) {
        this.addOnHeight = addOnHeight;
    }


    public boolean isFixedWideRatio() {
        return this.fixedWideRatio;
    }


    public float getWideRatio() {
        return this.wideRatio;
    }


    /**
     * Truncates factor times base, with a floor of 1. Factor 0.2 with base 3 gives 0.6, so it
     * returns 1; factor 2 gives 6.
     */
    public int computeSpacing(int baseSpacing) {
        float spacing = this.spacingFactor * baseSpacing;
        if (spacing > 1.0f) {
            return (int) spacing;
        }
        return 1;
    }


    public void setMarginX(float marginX) {
        this.marginX = marginX;
    }


    public int getRowHeight() {
        return this.rowHeight;
    }


    public void setSpacingFactor(float spacingFactor) {
        this.spacingFactor = spacingFactor;
    }


    public void setAddOnGap(int addOnGap) {
        // Values of zero or below are ignored and the previous gap is kept.
        if (addOnGap > 0) {
            this.addOnGap = addOnGap;
        }
    }


    public int getAddOnHeight() {
        return this.addOnHeight;
    }

    public float getPaddingX() {
        return this.paddingX;
    }

    public float getPaddingY() {
        return this.paddingY;
    }

    public float getMarginX() {
        return this.marginX;
    }

    public float getSpacingFactor() {
        return this.spacingFactor;
    }

    public int getAddOnGap() {
        return this.addOnGap;
    }

    public Color getFillColor() {
        return this.fillColor;
    }

    public Color getAlternateColor() {
        return this.alternateColor;
    }
}
