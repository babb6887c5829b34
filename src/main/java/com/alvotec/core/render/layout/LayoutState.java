package com.alvotec.core.render.layout;

public class LayoutState {

    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;

    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_PRIMARY = 1;

    public static final int ALIGN_CENTER = 2;
    public static final int ALIGN_TOP = 3;

    public static final int ALIGN_BOTTOM = 4;
    // Checked by the layout loops; while it stays 0 they run to completion.
    public static int loopBreak;
    private int kind = 0;
    private int mode = 0;
    private float scale = 1.0f;
    private float size = 1.0f;
    private boolean visible = false;
    private float weight = 0.0f;

    public int getKind() {
        return this.kind;
    }

    public void setFixedSize(float size) {
        this.mode = ALIGN_TOP;
        this.size = size;
    }

    public void setKind(int st) {
        this.kind = st;
    }

    public void setVisible(boolean vis) {
        this.visible = vis;
    }

    public int getMode() {
        return this.mode;
    }

    public void setRelativeSize(float relSize) {
        this.mode = ALIGN_BOTTOM;
        this.size = relSize;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public float getScale() {
        return this.scale;
    }

    public void setRatioSize(float ratio) {
        this.mode = ALIGN_CENTER;
        this.size = ratio;
    }

    public float getSize() {
        return this.size;
    }

    public void setScale(float sc) {
        this.scale = sc;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public float getWeight() {
        return this.weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }
}
