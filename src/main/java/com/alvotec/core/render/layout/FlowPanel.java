package com.alvotec.core.render.layout;

import java.awt.Color;
import java.awt.Graphics;

class FlowPanel extends Component {
    private static final String MISSING_ITEM_MESSAGE;

    public Cell[] leadItems = null;
    public Cell[] tailItems = null;
    public Cell[][] rows = (Cell[][]) null;
    private int gap = 1;
    private boolean fixedWidth = false;
    private float scaleFactor = 2.0f;
    private int rowHeight = 80;
    private int altHeight = 64;
    private float paddingX = 1.0f;
    private float paddingY = 1.0f;
    private float marginX = 1.0f;
    private float marginY = 1.0f;
    private int minSpacing = 1;
    private Color fillColor = Color.BLACK;
    private Color alternateColor = Color.WHITE;

    // Message printed for a null item, decoded when the class loads.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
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

    private void layoutItem(Cell cellItem, int offsetX, int rowBase, boolean secondary) {
        int baseSize;
        Cell cell = cellItem;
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
            if (cell.style.getScale() == 1.0f) {
                cell.width = this.gap;
                if (LayoutState.loopBreak == 0) {
                    break widthBlock;
                }
            }
            if (this.fixedWidth) {
                cell.width = (int) (this.scaleFactor * ((float) this.gap));
                if (LayoutState.loopBreak != 0) {
                    cell.width = (int) (cell.style.getScale() * ((float) this.gap));
                }
            } else {
                cell.width = (int) (cell.style.getScale() * ((float) this.gap));
            }
        }
        cell.x = offsetX + this.x;
        if (secondary) {
            baseSize = this.rowHeight;
        } else {
            baseSize = this.altHeight;
        }
        heightBlock:
        {
            if (cell.style.getMode() != 0) {
                if (cell.style.getMode() != 4) {
                    cell.height = (int) (cell.style.getSize() * ((float) baseSize));
                    if (LayoutState.loopBreak == 0) {
                        break heightBlock;
                    }
                }
                cell.height = (int) ((cell.style.getSize() * ((float) baseSize)) + 0.5d);
                if (LayoutState.loopBreak != 0) {
                    if (secondary) {
                        cell.height = this.rowHeight;
                    } else {
                        cell.height = this.altHeight;
                    }
                }
            } else if (secondary) {
                cell.height = this.rowHeight;
            } else {
                cell.height = this.altHeight;
            }
        }
        if (cell.style.getWeight() > 0.0f) {
            cell.height = ((int) cell.style.getWeight()) * cell.width;
        }
        cell.y = this.y;
        switch (cell.style.getMode()) {
            case 3:
                break;
            case 2:
                cell.y += (int) ((((float) baseSize) - ((float) cell.height)) / 2.0f);
                if (LayoutState.loopBreak == 0) {
                    break;
                }
            case 4:
                cell.y += (int) (((float) baseSize) - ((float) cell.height));
                break;
        }
        cell.y += rowBase;
        if (!secondary) {
            cell.y += this.rowHeight - this.altHeight;
        }
    }


    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }


    public void setGap(int gap) {
        this.gap = gap;
    }

    public void setFillColor(Color fc) {
        this.fillColor = fc;
    }


    public void paint(Graphics g, int xPos, int yPos) {
        int i;
        if (this.leadItems != null) {
            i = 0;
            while (true) {
                if (i >= this.leadItems.length) {
                    break;
                }
                this.leadItems[i].paint(g, xPos, yPos);
                i++;
                if (LayoutState.loopBreak != 0) {
                    break;
                }
            }
        }
        if (this.tailItems != null) {
            i = 0;
            while (true) {
                if (i >= this.tailItems.length) {
                    break;
                }
                this.tailItems[i].paint(g, xPos, yPos);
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

    public void setFixedWidth(boolean fixed) {
        this.fixedWidth = fixed;
    }


    public boolean layout() {
        int i;
        int j;
        int runningX = 0;
        int runningY = 0;

        if (this.leadItems != null) {
            i = 0;
            while (true) {
                if (i >= this.leadItems.length) {
                    break;
                }
                leadItem:
                {
                    if (this.leadItems[i] == null) {
                        System.out.println(MISSING_ITEM_MESSAGE);
                        if (LayoutState.loopBreak == 0) {
                            break leadItem;
                        }
                    }
                    layoutItem(this.leadItems[i], runningX, 0, true);
                    runningX += this.leadItems[i].width;
                    if (this.leadItems[i].style.hasGapAfter() && i < this.leadItems.length - 1) {
                        runningX += computeSpacing(this.gap);
                    }
                }
                i++;
                if (LayoutState.loopBreak != 0) {
                    break;
                }
            }
            runningY = 0 + this.rowHeight;
        }

        if (this.tailItems != null) {
            runningX += this.minSpacing;
            i = 0;
            while (true) {
                if (i >= this.tailItems.length) {
                    break;
                }
                tailItem:
                {
                    if (this.tailItems[i] == null) {
                        System.out.println(MISSING_ITEM_MESSAGE);
                        if (LayoutState.loopBreak == 0) {
                            break tailItem;
                        }
                    }
                    layoutItem(this.tailItems[i], runningX, 0, false);
                    runningX += this.tailItems[i].width;
                    if (this.tailItems[i].style.hasGapAfter()) {
                        runningX += computeSpacing(this.gap);
                    }
                }
                i++;
                if (LayoutState.loopBreak != 0) {
                    break;
                }
            }
        }

        if (this.rows != null) {
            i = 0;
            while (i < this.rows.length) {
                j = 0;
                while (j < this.rows[i].length) {
                    layoutItem(this.rows[i][j], runningX, runningY, true);
                    runningX += this.rows[i][j].width;
                    if (this.rows[i][j].style.hasGapAfter()) {
                        runningX += computeSpacing(this.gap);
                    }
                    j++;
                    if (LayoutState.loopBreak != 0) {
                        break;
                    }
                }
                if (i < this.rows.length - 1) {
                    runningX = 0;
                }
                if (this.rows[i][0].style.getWeight() > 0.0) {
                    runningY = (int) (runningY + this.rows[i][0].style.getWeight() * this.gap);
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


    public int getGap() {
        return this.gap;
    }


    public void setPaddingX(float px) {
        this.paddingX = px;
    }


    public void setRowHeight(int h) {
        this.rowHeight = h;
    }


    public void setAlternateColor(Color c) {
        this.alternateColor = c;
    }


    public void setPaddingY(float py) {
        this.paddingY = py;
    }


    public void setAltHeight(int h) {
        this.altHeight = h;
    }


    public boolean isFixedWidth() {
        return this.fixedWidth;
    }


    public float getScaleFactor() {
        return this.scaleFactor;
    }


    public int computeSpacing(int baseSpacing) {
        float spacingFactor = this.marginY * baseSpacing;
        if (spacingFactor > 1.0f) {
            return (int) spacingFactor;
        }
        return 1;
    }


    public void setMarginX(float mx) {
        this.marginX = mx;
    }


    public int getRowHeight() {
        return this.rowHeight;
    }


    public void setMarginY(float my) {
        this.marginY = my;
    }


    public void setMinSpacing(int minSpacing) {
        if (minSpacing > 0) {
            this.minSpacing = minSpacing;
        }
    }


    public int getAltHeight() {
        return this.altHeight;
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

    public float getMarginY() {
        return this.marginY;
    }

    public int getMinSpacing() {
        return this.minSpacing;
    }

    public Color getFillColor() {
        return this.fillColor;
    }

    public Color getAlternateColor() {
        return this.alternateColor;
    }
}
