package com.klg.jclass.cell;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.Serializable;

/**
 * Drawing helpers shared by the renderers.
 */
public class Utilities implements Serializable {

    /**
     * Draws small arrows at the right edge (text wider than the cell) and the bottom edge (text
     * taller than the cell) of the drawing area, telling the user the value is clipped.
     * @param size the size the value needs
     * @param arrowSize the arrow's size in pixels
     * @param outline whether to outline the arrows in the background colour
     */
    public static void drawClipArrows(Graphics g, JCCellInfo cellInfo, Dimension size, int arrowSize,
                                      boolean outline) {
        Rectangle area = cellInfo.getDrawingArea();
        Color fg = cellInfo.getForeground();
        Color bg = cellInfo.getBackground();
        if (size.width > area.width) {
            // This places the right arrow with its tip 1 pixel inside the right edge; for example,
            // width 50 and arrowSize 4 give x 45 and the tip at 49.
            int x = area.width - arrowSize - 1;
            // The arrow is 2 * arrowSize tall and is centred vertically.
            int y = (area.height - 2 * arrowSize) / 2;
            int[] xs = { x, x + arrowSize, x };
            int[] ys = { y, y + arrowSize, y + 2 * arrowSize };
            fillArrow(g, xs, ys, fg, bg, outline);
        }
        if (size.height > area.height) {
            // The down arrow is centred horizontally, with its tip 1 pixel above the bottom edge.
            int x = (area.width - 2 * arrowSize) / 2;
            int y = area.height - arrowSize - 1;
            int[] xs = { x, x + arrowSize, x + 2 * arrowSize };
            int[] ys = { y, y + arrowSize, y };
            fillArrow(g, xs, ys, fg, bg, outline);
        }
    }

    private static void fillArrow(Graphics g, int[] xs, int[] ys, Color fg, Color bg, boolean outline) {
        if (fg != null) {
            g.setColor(fg);
        }
        // When fg is null, the arrow is filled with whatever colour g already has.
        g.fillPolygon(xs, ys, 3);
        // The outline in the background colour sets the arrow apart from the clipped text under
        // it.
        if (outline && bg != null) {
            g.setColor(bg);
            g.drawPolygon(xs, ys, 3);
        }
    }
}
