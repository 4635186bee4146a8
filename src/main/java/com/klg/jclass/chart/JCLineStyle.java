package com.klg.jclass.chart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

/**
 * How a line is drawn: width, colour, dash pattern, cap and join.
 */
public class JCLineStyle extends JCStyle
{
    public static final int NONE = 0;
    public static final int SOLID = 1;
    public static final int LONG_DASH = 2;
    public static final int SHORT_DASH = 3;
    public static final int LSL_DASH = 4;
    public static final int DASH_DOT = 5;
    public static final int CUSTOM = 6;

    public static final int CAP_BUTT = BasicStroke.CAP_BUTT;
    public static final int CAP_ROUND = BasicStroke.CAP_ROUND;
    public static final int CAP_SQUARE = BasicStroke.CAP_SQUARE;
    public static final int JOIN_MITER = BasicStroke.JOIN_MITER;
    public static final int JOIN_ROUND = BasicStroke.JOIN_ROUND;
    public static final int JOIN_BEVEL = BasicStroke.JOIN_BEVEL;

    protected int width = 1;
    protected int pattern = SOLID;
    /**
     * By default the cap is square and the join is miter.
     */
    protected int cap = CAP_SQUARE;
    protected int join = JOIN_MITER;
    /**
     * The custom arrays are stored by reference and the getters return them as they are.
     */
    protected float[] customPattern = null;
    protected float[] customLegendPattern = null;
    /**
     * There is one save slot, so each successful updateGraphics must be followed by resetGraphics
     * before the next one.
     */
    private transient Stroke savedStroke = null;
    private transient Color savedColor = null;

    public JCLineStyle() {}

    public JCLineStyle(int width, Color color, int pattern)
    {
        // The constructors assign fields directly and do not call changed().
        this.width = width;
        setColor(color);
        this.pattern = pattern;
    }

    public JCLineStyle(int width, Color color, int pattern, int cap, int join,
                       float[] customPattern, float[] customLegendPattern)
    {
        this(width, color, pattern);
        this.cap = cap;
        this.join = join;
        this.customPattern = customPattern;
        this.customLegendPattern = customLegendPattern;
    }

    public int getWidth()
    { return width; }

    public void setWidth(int v)
    {
        if (v == width)
            return;
        width = v;
        changed();
    }

    public int getPattern()
    { return pattern; }

    public void setPattern(int v)
    {
        if (v == pattern)
            return;
        pattern = v;
        changed();
    }

    public int getCap()
    { return cap; }

    public void setCap(int v)
    {
        if (v == cap)
            return;
        cap = v;
        changed();
    }

    public int getJoin()
    { return join; }

    public void setJoin(int v)
    {
        if (v == join)
            return;
        join = v;
        changed();
    }

    public float[] getCustomPatternArray()
    { return customPattern; }

    public float[] getCustomLegendPatternArray()
    { return customLegendPattern; }

    float[] dashes(int len)
    {
        // Dash lengths scale with the width, taken as at least 1: LONG_DASH at width 3 gives 24 on
        // and 12 off.
        float w = Math.max(1, width);
        switch (pattern)
            {
            case LONG_DASH:
                return new float[] { 8 * w, 4 * w };
            case SHORT_DASH:
                return new float[] { 3 * w, 3 * w };
            case LSL_DASH:
                return new float[] { 8 * w, 3 * w, 3 * w, 3 * w };
            case DASH_DOT:
                return new float[] { 8 * w, 3 * w, w, 3 * w };
            case CUSTOM:
                // A legend line (len >= 0) uses the legend pattern when one is set and otherwise
                // the main custom pattern.
                return (len >= 0 && customLegendPattern != null) ? customLegendPattern : customPattern;
            default:
                return null;
            }
    }

    /**
     * Set the graphics' colour and stroke for this style; false when nothing is to be drawn
     * (pattern NONE or no width). Each successful call is paired with resetGraphics.
     */
    public boolean updateGraphics(Graphics g)
    {
        return updateGraphics(g, -1);
    }

    /**
     * As updateGraphics(g), for a line of the given length (a legend symbol), which uses the
     * legend's custom pattern.
     */
    public boolean updateGraphics(Graphics g, int length)
    {
        // On false nothing is saved and the caller must not draw.
        if (g == null || pattern == NONE || width <= 0)
            return false;
        savedColor = g.getColor();
        // A null colour keeps the graphics' current colour.
        if (color != null)
            g.setColor(color);
        if (g instanceof Graphics2D)
            {
            Graphics2D g2 = (Graphics2D)g;
            savedStroke = g2.getStroke();
            float[] d = dashes(length);
            // A null or empty dash array gives a solid stroke; 10 is the miter limit.
            if (d != null && d.length > 0)
                g2.setStroke(new BasicStroke(width, cap, join, 10.0f, d, 0.0f));
            else
                g2.setStroke(new BasicStroke(width, cap, join));
            }
        return true;
    }

    public void resetGraphics(Graphics g)
    {
        if (g == null)
            return;
        // Only what updateGraphics saved is restored, and both slots are cleared so the next pair
        // starts fresh.
        if (savedColor != null)
            g.setColor(savedColor);
        if (savedStroke != null && g instanceof Graphics2D)
            ((Graphics2D)g).setStroke(savedStroke);
        savedColor = null;
        savedStroke = null;
    }

    /** Draw a circle of radius r around (x, y) in this style. */
    public void drawCircle(Graphics g, int x, int y, int r)
    {
        if (updateGraphics(g))
            {
            // The oval's box starts at (x - r, y - r) and is 2r wide and high.
            g.drawOval(x - r, y - r, 2 * r, 2 * r);
            resetGraphics(g);
            }
    }

    /**
     * Draw the line from (x1, y1) to (x2, y2) and, in the depth direction, along the back
     * plane from low to high: a grid line in the trough of a 3D bar chart. horizontal says
     * whether the back line runs along y (true) or x (false); delta is the depth offset.
     */
    public void drawSquaredLine(Graphics g, int x1, int y1, int x2, int y2, boolean horizontal,
                                int delta, int low, int high)
    {
        if (!updateGraphics(g))
            return;
        g.drawLine(x1, y1, x2, y2);
        // With horizontal true, x2 = 50, low 10, high 90 and delta 5, the back line runs at x 50
        // from y 15 to y 95.
        if (horizontal)
            g.drawLine(x2, low + delta, x2, high + delta);
        else
            g.drawLine(low + delta, y2, high + delta, y2);
        resetGraphics(g);
    }
}
