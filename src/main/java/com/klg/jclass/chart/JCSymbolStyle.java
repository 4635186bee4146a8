/*
 * Draws a single data-point symbol centred on a pixel, choosing a filled or outlined figure by the
 * shape constant and sizing it from half the requested size. The style's colour, if set, is
 * applied only for the draw and the graphics' previous colour is restored afterwards. Shape and
 * size setters notify the style's parents only when the value actually changes.
 */
package com.klg.jclass.chart;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;

/**
 * How a data point's symbol is drawn: its shape, size and colour.
 */
public class JCSymbolStyle extends JCStyle
{
    public static final int NONE = 0;
    public static final int DOT = 1;
    public static final int BOX = 2;
    public static final int TRIANGLE = 3;
    public static final int DIAMOND = 4;
    public static final int STAR = 5;
    public static final int VERT_LINE = 6;
    public static final int HORIZ_LINE = 7;
    public static final int CROSS = 8;
    public static final int CIRCLE = 9;
    public static final int SQUARE = 10;
    public static final int INVERT_TRIANGLE = 11;
    public static final int OPEN_DIAMOND = 12;
    public static final int OPEN_DIAMOND_WITH_DOT = 13;

    protected int shape = DOT;
    protected int size = 6;

    public JCSymbolStyle() {}

    public JCSymbolStyle(int shape, Color color, int size)
    {
        this.shape = shape;
        setColor(color);
        this.size = size;
    }

    public int getShape()
    { return shape; }

    public void setShape(int v)
    {
        if (v == shape)
            return;
        shape = v;
        changed();
    }

    public int getSize()
    { return size; }

    public void setSize(int v)
    {
        if (v == size)
            return;
        size = v;
        changed();
    }

    /** Draw the symbol centred on (x, y) with this style's size. */
    public void draw(Graphics g, int x, int y)
    {
        draw(g, x, y, size);
    }

    /** Draw the symbol centred on (x, y) with the given size. */
    public void draw(Graphics g, int x, int y, int sz)
    {
        // A null graphics, shape NONE or a size of zero or less draws nothing.
        if (g == null || shape == NONE || sz <= 0)
            return;
        Color old = g.getColor();
        // A null colour draws in the graphics' current colour.
        if (color != null)
            g.setColor(color);
        // Integer halving makes odd sizes asymmetric: sz = 7 gives h = 3, so DOT and BOX span x-3
        // to x+4, while the polygon and line shapes span only x-3 to x+3.
        int h = sz / 2;
        switch (shape)
            {
            case DOT:
                g.fillOval(x - h, y - h, sz, sz);
                break;
            case BOX:
                g.fillRect(x - h, y - h, sz, sz);
                break;
            case TRIANGLE:
                // Screen y grows downward, so the apex at y - h points up; INVERT_TRIANGLE swaps
                // the y values to point it down.
                g.fillPolygon(new Polygon(new int[] {x - h, x, x + h}, new int[] {y + h, y - h, y + h}, 3));
                break;
            case INVERT_TRIANGLE:
                g.fillPolygon(new Polygon(new int[] {x - h, x, x + h}, new int[] {y - h, y + h, y - h}, 3));
                break;
            case DIAMOND:
                g.fillPolygon(diamond(x, y, h));
                break;
            case OPEN_DIAMOND:
                g.drawPolygon(diamond(x, y, h));
                break;
            case OPEN_DIAMOND_WITH_DOT:
                g.drawPolygon(diamond(x, y, h));
                // The 2x2 dot covers x-1..x and y-1..y, so it sits just up and left of the exact
                // centre.
                g.fillRect(x - 1, y - 1, 2, 2);
                break;
            case STAR:
                g.drawLine(x - h, y, x + h, y);
                g.drawLine(x, y - h, x, y + h);
                g.drawLine(x - h, y - h, x + h, y + h);
                g.drawLine(x - h, y + h, x + h, y - h);
                break;
            case VERT_LINE:
                g.drawLine(x, y - h, x, y + h);
                break;
            case HORIZ_LINE:
                g.drawLine(x - h, y, x + h, y);
                break;
            case CROSS:
                g.drawLine(x - h, y - h, x + h, y + h);
                g.drawLine(x - h, y + h, x + h, y - h);
                break;
            case CIRCLE:
                g.drawOval(x - h, y - h, sz, sz);
                break;
            case SQUARE:
                g.drawRect(x - h, y - h, sz, sz);
                break;
            // An unknown shape draws nothing, but the colour is still restored below.
            default:
                break;
            }
        g.setColor(old);
    }

    private static Polygon diamond(int x, int y, int h)
    {
        // Vertices run left, top, right and bottom, each h pixels from the centre.
        return new Polygon(new int[] {x - h, x, x + h, x}, new int[] {y, y - h, y, y + h}, 4);
    }
}
