/*
 * Style of one cell, as read by FlowPanel.layoutItem. kind picks the colour, scale the width, and
 * mode with size the height and vertical alignment. gapAfter adds spacing and weight overrides the
 * height. Static constants and the loopBreak flag are shared by the layout classes.
 */
package com.alvotec.core.render.layout;

public class LayoutState {

    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;

    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_PRIMARY = 1;

    /**
     * These values serve both as alignment and as height modes in FlowPanel; mode 0 means full
     * height with no shift.
     */
    public static final int ALIGN_CENTER = 2;
    public static final int ALIGN_TOP = 3;

    public static final int ALIGN_BOTTOM = 4;
    // Checked by the layout loops; while it stays 0 they run to completion.
    public static int loopBreak;
    private int kind = 0;
    private int mode = 0;
    private float scale = 1.0f;
    private float size = 1.0f;
    private boolean gapAfter = false;
    /**
     * Zero or less leaves the mode-based height in force.
     */
    private float weight = 0.0f;

    public int getKind() {
        return this.kind;
    }

    /**
     * Height becomes the truncated size*base, aligned to the top of the band.
     */
    public void setFixedSize(float size) {
        this.mode = ALIGN_TOP;
        this.size = size;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setGapAfter(boolean gapAfter) {
        this.gapAfter = gapAfter;
    }

    public int getMode() {
        return this.mode;
    }

    /**
     * Height is rounded to the nearest pixel and the cell sits at the bottom of the band.
     */
    public void setRelativeSize(float size) {
        this.mode = ALIGN_BOTTOM;
        this.size = size;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public float getScale() {
        return this.scale;
    }

    /**
     * Height is truncated and centred vertically in the band.
     */
    public void setRatioSize(float ratio) {
        this.mode = ALIGN_CENTER;
        this.size = ratio;
    }

    public float getSize() {
        return this.size;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public boolean hasGapAfter() {
        return this.gapAfter;
    }

    public float getWeight() {
        return this.weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }
}
