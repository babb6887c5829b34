package com.alvotec.core.render.layout;

import java.awt.Color;

/**
 * A rectangle of the layout with its fill and drawing colours.
 */
public class Component {
    public int x = 0;
    public int y = 0;
    public int width = 0;
    public int height = 0;
    /**
     * Defaults are black on white; the one-argument constructor changes only the drawing colour.
     */
    public Color background = Color.WHITE;
    public Color color = Color.BLACK;

    public Component() {
    }

    public Component(Color color) {
        this.color = color;
    }
}
