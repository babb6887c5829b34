package com.alvotec.core.render.layout;

import java.awt.Graphics;

/**
 * One bar, space or module, laid out by FlowPanel from its style and painted as a filled rectangle.
 */
public class Cell extends Component {
    public LayoutState style = null;

    public void paint(Graphics g, int xPos, int yPos) {
        g.setColor(this.color);
        // The position is relative to the given origin; the background colour is not painted here.
        g.fillRect(this.x + xPos, this.y + yPos, this.width, this.height);
    }
}
