/*
 * Draws a cell border as nested one-pixel rectangles, one pass per unit of width, on only the
 * sides named in a bit mask. In borders look sunken, with shadow on top and left and highlight on
 * bottom and right; out borders reverse the two. Etched borders also swap the colours for the
 * inner half of the passes. Any type value other than the five constants draws every side in the
 * plain colour.
 */
package com.klg.jclass.table;

import java.awt.Color;
import java.awt.Graphics;
import java.io.Serializable;

/**
 * The standard borders: none, in (sunken), out (raised), etched in, etched out and plain.
 */
public class JCCellBorder implements CellBorderModel, Serializable {
    public static final int BORDER_NONE = 0;
    public static final int BORDER_IN = 1;
    public static final int BORDER_OUT = 2;
    public static final int BORDER_ETCHED_IN = 3;
    public static final int BORDER_ETCHED_OUT = 4;

    public static final int TOP = 1;
    public static final int LEFT = 2;
    public static final int BOTTOM = 4;
    public static final int RIGHT = 8;
    /**
     * THIN_LEFT and THIN_TOP keep the left or top side to its outermost line only, whatever the
     * width.
     */
    public static final int THIN_LEFT = 0x10;
    public static final int THIN_TOP = 0x20;

    protected int border_type;

    public JCCellBorder(int border_type) {
        this.border_type = border_type;
    }

    public int getBorderType() {
        return border_type;
    }

    public void drawBackground(Graphics g, int width, int sides, int x, int y, int w, int h,
                               Color highlight, Color shadow, Color plain) {
        if (border_type == BORDER_NONE || width <= 0) {
            return;
        }
        Color topLeft, bottomRight;
        switch (border_type) {
        case BORDER_IN:
        case BORDER_ETCHED_IN:
            topLeft = shadow;
            bottomRight = highlight;
            break;
        case BORDER_OUT:
        case BORDER_ETCHED_OUT:
            topLeft = highlight;
            bottomRight = shadow;
            break;
        default:
            topLeft = plain;
            bottomRight = plain;
        }
        // Each pass i draws a ring inset by i pixels. With width 2 and w 10, the top line spans x
        // to x+9 on pass 0 and x+1 to x+8 on pass 1.
        for (int i = 0; i < width; i++) {
            int lw = ((sides & THIN_LEFT) != 0 && i > 0) ? -1 : i;
            int tw = ((sides & THIN_TOP) != 0 && i > 0) ? -1 : i;
            // etched borders swap the colours of the inner half
            boolean inner = (border_type == BORDER_ETCHED_IN || border_type == BORDER_ETCHED_OUT) && i >= (width + 1) / 2;
            // The inner half starts at pass (width+1)/2. With width 3, passes 0 and 1 use the
            // outer colours and pass 2 the swapped ones.
            g.setColor(inner ? bottomRight : topLeft);
            if ((sides & TOP) != 0 && tw >= 0) {
                g.drawLine(x + i, y + tw, x + w - 1 - i, y + tw);
            }
            if ((sides & LEFT) != 0 && lw >= 0) {
                g.drawLine(x + lw, y + i, x + lw, y + h - 1 - i);
            }
            g.setColor(inner ? topLeft : bottomRight);
            // Bottom and right ignore the thin flags, so they always get the full width.
            if ((sides & BOTTOM) != 0) {
                g.drawLine(x + i, y + h - 1 - i, x + w - 1 - i, y + h - 1 - i);
            }
            if ((sides & RIGHT) != 0) {
                g.drawLine(x + w - 1 - i, y + i, x + w - 1 - i, y + h - 1 - i);
            }
        }
    }
}
